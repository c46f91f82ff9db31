/*
 * Full-width popup list of input suggestions. setUpData binds an adapter that receives the typed
 * keyword, and show styles the list once it appears.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.widget.adapter.KeFuInputTipsAdapter;
import com.hyphenate.util.DensityUtil;
import com.dortemex.kefu.R;

import java.util.List;

/**
 * 说明：输入提示
 */
public class KeFuInputTipsPopWindow extends ListPopupWindow {


    private Context mContext;

    public KeFuInputTipsPopWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.kefu_shape_white_solid_top_radius_8));
    }

    /**
     * Each call builds a new adapter; the listener receives clicks on the popup's list rows.
     */
    public void setUpData(String keyWord, List<InputTipsBean> inputTipsBeans, AdapterView.OnItemClickListener listener) {

        KeFuInputTipsAdapter adapter = new KeFuInputTipsAdapter(mContext, inputTipsBeans);
        adapter.setKeyWord(keyWord);
        this.setAdapter(adapter);
        this.setOnItemClickListener(listener);

    }

    @Override
    public void show() {
        // The popup's ListView exists only after super.show(), so the padding and divider are
        // applied here, behind a null check. The top padding is 4dp converted to pixels.
        super.show();
        if (getListView() != null) {
            getListView().setPadding(0, DensityUtil.dip2px(mContext, 4), 0, 0);
            getListView().setDivider(mContext.getResources().getDrawable(R.drawable.kefu_line_divider));
        }

    }
}
