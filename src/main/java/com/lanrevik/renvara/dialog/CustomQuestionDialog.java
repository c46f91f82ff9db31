/*
 * Shows one custom question and its answer in a closable dialog. onCreate reads a
 * CustomQuestionModel from the arguments under "question", and initView fills the title and
 * content from it. If the argument is missing, the texts are left as the layout defines them. The
 * close icon only dismisses the dialog.
 */
package com.lanrevik.renvara.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baijiayun.livecore.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.model.CustomQuestionModel;

public class CustomQuestionDialog extends BaseDialog {

    private TextView mTitle;
    private TextView mContent;
    private ImageView mCancel;
    private CustomQuestionModel mQuestion;

    public CustomQuestionDialog() {
    }

    @Override
    protected int layoutRes() {
        return com.lanrevik.renvara.R.layout.pop_customquestion;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The unqualified R here is the imported library R class, so tv_title and tv_content
        // resolve through it, while the layout and iv_cancel use the app's R.
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mContent = (TextView) view.findViewById(R.id.tv_content);
        mCancel = (ImageView) view.findViewById(com.lanrevik.renvara.R.id.iv_cancel);
        mCancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // This relies on onCreate having already read the argument; it runs before the view is
        // built in the fragment lifecycle.
        if (mQuestion != null) {
            mTitle.setText(mQuestion.getQuestionDesc());
            mContent.setText(mQuestion.getAnswer());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (CustomQuestionModel) bundle.getSerializable("question");
        }
    }

}
