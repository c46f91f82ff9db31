/*
 * Share sheet body inflated from share_content_view, with a bold title, a close icon and three
 * share targets. One shared click listener maps the tapped view's id to the matching
 * OnItemClickedListener callback. Every tap, handled or not, is reported to the Sensors analytics
 * helper.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

/**
 * description ：分享弹窗
 */
public class ShareContentView extends LinearLayout {

    private LinearLayout llWechat,llPengyouquan,llCopyLink;
    private ImageView ivClose;
    private TextView title;

    /**
     * Optional; while it is unset, taps are only tracked.
     */
    private OnItemClickedListener onItemClickedListener;

    public ShareContentView(Context context) {
        this(context, null);
    }

    public ShareContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setOnItemClicked(OnItemClickedListener onItemClicked) {
        this.onItemClickedListener = onItemClicked;
    }

    private void initView() {
        inflate(getContext(),R.layout.share_content_view,this);
        setOrientation(LinearLayout.VERTICAL);
        title = findViewById(R.id.tv_share_title);
        ivClose = findViewById(R.id.iv_close);
        llWechat = findViewById(R.id.ll_wechat);
        llPengyouquan = findViewById(R.id.ll_pengyouquan);
        llCopyLink = findViewById(R.id.ll_copy_link);

        // Fake bold thickens the glyphs through the paint, so the title looks bold without a bold
        // typeface.
        title.getPaint().setFakeBoldText(true);

        ivClose.setOnClickListener(listener);
        llWechat.setOnClickListener(listener);
        llPengyouquan.setOnClickListener(listener);
        llCopyLink.setOnClickListener(listener);
    }

    /**
     * Field initializers run right after the superclass constructor and before initView. This
     * listener therefore already exists when initView attaches it to the four views.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // With no callback registered, the tap is still tracked before returning, so analytics
            // records every click.
            if(onItemClickedListener==null){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            switch (view.getId()) {
                case R.id.ll_wechat:
                    onItemClickedListener.onWechatClicked();
                    break;
                case R.id.ll_pengyouquan:
                    onItemClickedListener.onPengyouquanClicked();
                    break;
                case R.id.ll_copy_link:
                    onItemClickedListener.onCopyLinkClicked();
                    break;
                case R.id.iv_close:
                    onItemClickedListener.onCloseClicked();
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * item 按钮点击监听
     */
    public interface OnItemClickedListener{
        /**
         * 微信好友
         */
        void onWechatClicked();

        /**
         * 朋友圈
         */
        void onPengyouquanClicked();

        /**
         * 复制链接
         */
        void onCopyLinkClicked();

        /**
         * 关闭
         */
        void onCloseClicked();
    }
}
