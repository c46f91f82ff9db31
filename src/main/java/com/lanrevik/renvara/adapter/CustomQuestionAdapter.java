/*
 * Shows each CustomQuestionModel as a row, passing the layout id and list to the CommonAdapter
 * base class; convert fills only the tv_desc text, using the model's question description.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CustomQuestionModel;

import java.util.List;

public class CustomQuestionAdapter extends CommonAdapter<CustomQuestionModel> {
    public CustomQuestionAdapter(Context context, int layoutId, List<CustomQuestionModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CustomQuestionModel customQuestionModel, int position) {
        holder.<TextView>getView(R.id.tv_desc).setText(customQuestionModel.getQuestionDesc());
    }
}
