/*
 * Shows a horizontal, scrolling row of quick-message buttons and passes taps to a listener set
 * from outside. Every constructor calls init once, which inflates the layout and sets up the list.
 * setData then builds a fresh adapter for the given menu and relays its clicks through a wrapper.
 * The wrapper reads the listener field at tap time, so setOnItemClickListener works whether it is
 * called before or after setData.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.tuhukefu.bean.QuickMsgBean;
import com.android.tuhukefu.bean.ShortcutMenuBean;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.widget.adapter.KeFuQuickMenuAdapter;
import com.android.tuhukefu.widget.recycleview.SpacesItemDecoration;
import com.hyphenate.util.DensityUtil;
import com.dortemex.kefu.R;

/**
 * 快捷菜单View
 */
public class KeFuQuickMenuView extends LinearLayout {
    /**
     * Read only when a button is tapped; while it is null, taps are ignored.
     */
    private OnItemClickListener<QuickMsgBean> onItemClickListener;
    private RecyclerView rvQuickMenu;

    public KeFuQuickMenuView(Context context) {
        super(context);
        init();
    }

    public KeFuQuickMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeFuQuickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeFuQuickMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnItemClickListener(OnItemClickListener<QuickMsgBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * so findViewById can reach the list. The layout manager and the decoration built from 12dp in
     * pixels are set once here, so setData only swaps adapters.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.kefu_widget_quick_menu, this, true);
        rvQuickMenu = (RecyclerView) findViewById(R.id.rvQuickMenu);
        rvQuickMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvQuickMenu.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(getContext(), 12), 0));
    }

    public void setData(ShortcutMenuBean shortcutMenuBean) {
        // A null menu or an empty button list returns early and leaves any earlier adapter in
        // place. getButtons must not return null, or this check throws.
        if (shortcutMenuBean == null || shortcutMenuBean.getButtons().isEmpty()) {
            return;
        }
        // Each call replaces the previous adapter and its click wrapper with new ones.
        KeFuQuickMenuAdapter keFuQuickMenuAdapter = new KeFuQuickMenuAdapter(getContext(), shortcutMenuBean.getButtons());
        rvQuickMenu.setAdapter(keFuQuickMenuAdapter);
        keFuQuickMenuAdapter.setOnItemClickListener(new OnItemClickListener<QuickMsgBean>() {
            @Override
            public void onItemClick(QuickMsgBean item) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

}
