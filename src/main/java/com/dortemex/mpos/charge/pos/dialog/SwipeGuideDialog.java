/*
 * Shows a card-presentation guide dialog with two tabs, chip insert and magnetic swipe. Each tab
 * swaps the guide text, recolors both tab labels and their tag bars, and starts a frame animation
 * in iv_anim. The constructor inflates the layout, caches the views and sizes the content panel;
 * click listeners switch tabs. onWindowFocusChanged puts the dialog back on the chip tab. The
 * animationDrawable field is shared by the listeners and the focus callback and is reassigned on
 * every tab switch.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;

/**
 * Function:刷卡方式引导弹窗
 */
public class SwipeGuideDialog extends Dialog {

    ImageView iv_anim;
    TextView tv_insert_card_tag, tv_swipe_card_tag, tv_guide, tv_insert_card, tv_swipe_card, tv_ok;
    /**
     * Re-read from iv_anim after each setImageResource, because the animation to start is the one
     * the ImageView now holds, not the previous tab's; the resource must be an AnimationDrawable
     * or the cast throws.
     */
    protected AnimationDrawable animationDrawable;
    /**
     * Kept so the click handlers can resolve colors from the activity's resources.
     */
    private Activity ac;

    private LinearLayout ll_dialog;

    public SwipeGuideDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.ac = activity;
        setContentView(R.layout.sdk_dialog_swipe_guide);
        ll_dialog = findViewById(R.id.ll_dialog);
        iv_anim = (ImageView) findViewById(R.id.iv_anim);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        tv_insert_card = (TextView) findViewById(R.id.tv_insert_card);
        tv_swipe_card = (TextView) findViewById(R.id.tv_swipe_card);
        tv_insert_card_tag = (TextView) findViewById(R.id.tv_insert_card_tag);
        tv_swipe_card_tag = (TextView) findViewById(R.id.tv_swipe_card_tag);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Content width is 85% of the screen with wrapped height; e.g. a 1080 px wide display
        // gives (int)(1080 * 0.85) = 918 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (screenWidth * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);

        tv_insert_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_guide.setText("芯片卡使用方式：芯片朝上");
                // The selected tab gets head_colors text and a scrollbar_color tag bar, while the
                // other tab is set back to text_about_color and alertdialog_line, so only one tab
                // ever looks active.
                tv_insert_card.setTextColor(ac.getResources().getColor(R.color.head_colors));
                tv_swipe_card.setTextColor(ac.getResources().getColor(R.color.text_about_color));
                tv_swipe_card_tag.setBackgroundResource(R.color.alertdialog_line);
                tv_insert_card_tag.setBackgroundResource(R.color.scrollbar_color);
                iv_anim.setImageResource(R.drawable.insert_card_guide);
                animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                // The analytics click is reported after the UI has been updated.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_swipe_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the chip handler with the two tabs' roles swapped; keep both
                // handlers in step when changing colors or resources.
                tv_guide.setText("磁条卡使用方式：磁条朝下");
                tv_swipe_card.setTextColor(ac.getResources().getColor(R.color.head_colors));
                tv_insert_card.setTextColor(ac.getResources().getColor(R.color.text_about_color));
                tv_insert_card_tag.setBackgroundResource(R.color.alertdialog_line);
                tv_swipe_card_tag.setBackgroundResource(R.color.scrollbar_color);
                iv_anim.setImageResource(R.drawable.swipe_guide);
                animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping either tab never closes the dialog; only this button calls dismiss here.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * hasFocus is not checked, so any focus change, gained or lost, resets to the chip tab and
     * restarts its animation, undoing a swipe-tab selection.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            tv_guide.setText("芯片卡使用方式：芯片朝上");
            tv_insert_card.setTextColor(ac.getResources().getColor(R.color.head_colors));
            tv_swipe_card.setTextColor(ac.getResources().getColor(R.color.text_about_color));
            tv_swipe_card_tag.setBackgroundResource(R.color.alertdialog_line);
            tv_insert_card_tag.setBackgroundResource(R.color.scrollbar_color);
            iv_anim.setImageResource(R.drawable.insert_card_guide);
            animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
