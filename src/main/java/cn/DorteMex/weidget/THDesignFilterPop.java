/*
 * Builds a full-width, content-height popup from the layout_filter_pop layout and makes it
 * focusable, touchable and outside-touchable, with a plain ColorDrawable background. A touch
 * interceptor consumes ACTION_OUTSIDE events before the window handles them. A PopCallBack can be
 * stored through setPopCallBack.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.DorteMex.designlibrary.R;

public class THDesignFilterPop extends PopupWindow {

    private PopCallBack mPopCallBack;
    private Context mContext;
    private LayoutInflater mInflater;
    private View mContentView;


    public THDesignFilterPop(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.layout_filter_pop, null);
        setContentView(mContentView);

        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景，并使其可获取焦点、可点击
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes the event so the window's own outside-touch
        // handling does not receive it; all other events pass through.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        initView();
        initListener();
    }

    public void setPopCallBack(PopCallBack callBack) {
        this.mPopCallBack = callBack;
    }

    private void initListener() {

    }

    private void initView() {
    }

    public interface PopCallBack {
        void onSelected();

        void onUnSelected();
    }
}
