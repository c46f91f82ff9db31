/*
 * Shows a full-screen popup with three sort choices: ascending, descending and unread first.
 * Tapping a row marks its check icon, hides the other two and reports the matching SortRule to the
 * listener. Tapping the root layout outside the rows dismisses the popup. The row handlers never
 * call dismiss, so closing after a choice is left to the listener. Before showing, a caller can
 * restore the marks from stored sort and status strings with the reset overloads, and can hide the
 * unread row with setUnreadStatus.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class QuotePriceSortPopup extends PopupWindow {
    // 0.标识“未读”
    public static final String UNREAD_VALUE = "0";

    /**
     * The three check icons act as one selection: each click handler, and each reset branch that
     * touches them, shows exactly one and hides the other two.
     */
    private ImageView iv_asc, iv_desc, iv_unread;
    private RelativeLayout rl_asc, rl_desc, rl_unread;
    private QuotePriceSortListener mListener;

    /**
     * Each constant carries the string returned by getmValue; "asc" and "desc" are the same
     * literals that reset compares sortTag against.
     */
    public enum SortRule {
        // 1.升序
        ASC("asc"),
        // 2.降序
        DESC("desc"),
        // 3.未读优先
        UNREAD(UNREAD_VALUE);

        private String mValue;

        SortRule(String value) {
            this.mValue = value;
        }

        public String getmValue() {
            return mValue;
        }
    }

    public QuotePriceSortPopup(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.popup_quoteprice_sort, null);
        // The content is MATCH_PARENT with a transparent background, so this root listener turns
        // every tap that misses a row into a dismiss.
        layout.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rl_asc = (RelativeLayout) layout.findViewById(R.id.rl_asc);
        rl_desc = (RelativeLayout) layout.findViewById(R.id.rl_desc);
        rl_unread = (RelativeLayout) layout.findViewById(R.id.rl_unread);
        iv_asc = (ImageView) layout.findViewById(R.id.iv_asc);
        iv_desc = (ImageView) layout.findViewById(R.id.iv_desc);
        iv_unread = (ImageView) layout.findViewById(R.id.iv_unread);

        // The row still updates its icon when no listener is set; the onSort callback is simply
        // skipped.
        rl_asc.setOnClickListener(v -> {
            iv_asc.setVisibility(View.VISIBLE);
            iv_desc.setVisibility(View.INVISIBLE);
            iv_unread.setVisibility(View.INVISIBLE);
            if (mListener != null) {
                mListener.onSort(SortRule.ASC);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rl_desc.setOnClickListener(v -> {
            iv_asc.setVisibility(View.INVISIBLE);
            iv_desc.setVisibility(View.VISIBLE);
            iv_unread.setVisibility(View.INVISIBLE);
            if (mListener != null) {
                mListener.onSort(SortRule.DESC);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rl_unread.setOnClickListener(v -> {
            iv_asc.setVisibility(View.INVISIBLE);
            iv_desc.setVisibility(View.INVISIBLE);
            iv_unread.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onSort(SortRule.UNREAD);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The popup is focusable, so it takes key input such as back. Outside touches are off, but
        // the full-screen root catches those taps itself.
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Restores the default state, with descending marked.
     */
    public void reset() {
        iv_asc.setVisibility(View.INVISIBLE);
        iv_unread.setVisibility(View.INVISIBLE);
        iv_desc.setVisibility(View.VISIBLE);
    }

    /**
     * An unread status wins over sortTag. For example, quoteStatus "0" with sortTag "asc" marks
     * unread. A null or empty sortTag falls back to descending. A non-empty sortTag other than
     * "asc" or "desc" leaves the icons as they were.
     */
    public void reset(String sortTag, String quoteStatus) {
        if (!TextUtils.isEmpty(quoteStatus) && quoteStatus.equals(UNREAD_VALUE)) {
            iv_unread.setVisibility(View.VISIBLE);
            iv_desc.setVisibility(View.INVISIBLE);
            iv_asc.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(sortTag)) {
            if (sortTag.equals("asc")) {
                iv_asc.setVisibility(View.VISIBLE);
                iv_unread.setVisibility(View.INVISIBLE);
                iv_desc.setVisibility(View.INVISIBLE);
            } else if (sortTag.equals("desc")) {
                iv_asc.setVisibility(View.INVISIBLE);
                iv_unread.setVisibility(View.INVISIBLE);
                iv_desc.setVisibility(View.VISIBLE);
            }
        } else {
            iv_asc.setVisibility(View.INVISIBLE);
            iv_unread.setVisibility(View.INVISIBLE);
            iv_desc.setVisibility(View.VISIBLE);
        }

    }

    //不处理未读选项
    public void reset(String sortTag) {
        // This works like the two-argument reset without the status check. The unread icon is
        // hidden in the asc, desc and empty branches, and an unknown tag changes nothing.
        if (!TextUtils.isEmpty(sortTag)) {
            if (sortTag.equals("asc")) {
                iv_asc.setVisibility(View.VISIBLE);
                iv_unread.setVisibility(View.INVISIBLE);
                iv_desc.setVisibility(View.INVISIBLE);
            } else if (sortTag.equals("desc")) {
                iv_asc.setVisibility(View.INVISIBLE);
                iv_unread.setVisibility(View.INVISIBLE);
                iv_desc.setVisibility(View.VISIBLE);
            }
        } else {
            iv_asc.setVisibility(View.INVISIBLE);
            iv_unread.setVisibility(View.INVISIBLE);
            iv_desc.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 控制未读选项显示状态
     *
     * @param state
     */
    public void setUnreadStatus(boolean state) {
        // GONE takes the whole row out of the layout so the other rows close up. The unread icon
        // and the listener are not touched.
        if(state) {
            rl_unread.setVisibility(View.VISIBLE);
        } else {
            rl_unread.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener turns off the onSort callbacks; the icon changes still happen.
     */
    public void setQuotePriceSortListener(QuotePriceSortListener listener) {
        this.mListener = listener;
    }

    /**
     * onSort runs on each row tap, once per tap, with the rule of the tapped row.
     */
    public interface QuotePriceSortListener {
        void onSort(SortRule rule);
    }
}
