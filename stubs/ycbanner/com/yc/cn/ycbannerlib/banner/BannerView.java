// Stands in for YCBanner (com.github.yangchong211:YCBanner, not served here): a paged banner that turns its pages every playDelay ms while shown.
package com.yc.cn.ycbannerlib.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yc.cn.ycbannerlib.banner.inter.OnBannerClickListener;

public class BannerView extends RelativeLayout {
    private final ViewPager pager;
    private int playDelay;
    private int hintGravity;
    private int hintMode;
    private boolean playing;
    private OnBannerClickListener clickListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            if (playing) {
                postDelayed(this, playDelay);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        play();
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        play();
    }

    /**
     * Gravity and mode are only kept, and no page hint is drawn, unlike YCBanner, which lays out
     * its hint view from them.
     */
    public void setHintGravity(int gravity) {
        this.hintGravity = gravity;
    }

    public void setHintMode(int mode) {
        this.hintMode = mode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    private void play() {
        removeCallbacks(turn);
        playing = playDelay > 0 && pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
        if (playing) {
            postDelayed(turn, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null
                && ev.getEventTime() - ev.getDownTime() < 300) {
            clickListener.onItemClick(pager.getCurrentItem());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(turn);
        playing = false;
    }
}
