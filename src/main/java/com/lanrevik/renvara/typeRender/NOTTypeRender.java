/*
 * A placeholder renderer for rows that need no content: it looks up no views, attaches no
 * listeners and binds no data, so the inflated layout is shown exactly as it is.
 */
package com.lanrevik.renvara.typeRender;

import android.content.Context;
import android.widget.ListView;

import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.model.BaseMode;

/**
 * 空的占位渲染，不绑定任何视图和数据
 */
public class NOTTypeRender extends BaseTypeRender<BaseMode> {
    /**
     * Passes every argument to the base renderer unchanged.
     */
    public NOTTypeRender(Context context, int position, BaseTypeAdapter<BaseMode> baseTypeAdapter, ListView listview, int resID, String falg_page) {
        super(context, position, baseTypeAdapter, listview, resID, falg_page);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void bindDatas(BaseMode baseMode) {

    }
}
