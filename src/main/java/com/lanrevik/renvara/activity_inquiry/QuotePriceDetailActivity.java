/*
 * Shows the detail screen for one price inquiry: callers launch it through one of the static
 * startActivity overloads, which pass the inquiry status, its id and optionally a closed-status
 * type as intent extras. onCreate copies those extras into a Bundle, picks a fragment slot and tag
 * by status, attaches a QuotePriceDetailFragment through setContentFragment, and then sends a
 * "QPL_viewInquiryDetail" tracking event whose JSON holds a status label for some of the statuses.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.fragment.QuotePriceDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuotePriceDetailActivity extends BaseActivity {

    /**
     * Only one of these four fragment fields is set per launch, chosen by the status switch in
     * onCreate; all hold the same fragment class and differ only in the tag used.
     */
    private QuotePriceDetailFragment mQuotePriceedDetailFragment;
    private QuotePriceDetailFragment mTobeQuotePriceDetailFragment;
    private QuotePriceDetailFragment toBeQuotePriceDetailFailFragment;
    private QuotePriceDetailFragment mQuotePriceDetailFragment;
    private List<Object> mQuotePrices = new ArrayList<>();

    /**
     * Stays 0 when the activity was started through the overload without ClosedStatusType, because
     * getIntExtra falls back to 0.
     */
    int closedStatusType;

    {
        //设置布局ID
        activity_LayoutId = R.layout.activity_quoteprice_detail;
    }

    /**
     * Leaves ClosedStatusType out, so the fragment later receives 0 for it.
     */
    public static void startActivity(Activity activity, int iquiryStatus, String InquiryUid) {
        Intent intent = new Intent(activity, QuotePriceDetailActivity.class);
        intent.putExtra("iquiryStatus", iquiryStatus);
        intent.putExtra("InquiryUid", InquiryUid);
        activity.startActivity(intent);
    }

    // 关闭时, 需要配置询价单关闭状态
    public static void startActivity(Activity activity, int iquiryStatus, String InquiryUid, int ClosedStatusType) {
        Intent intent = new Intent(activity, QuotePriceDetailActivity.class);
        intent.putExtra("iquiryStatus", iquiryStatus);
        intent.putExtra("InquiryUid", InquiryUid);
        intent.putExtra("ClosedStatusType", ClosedStatusType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color),0);
        StatusBarUtil.setLightMode(this);

        // With no extras nothing is attached and no tracking event is sent, leaving only the
        // layout and title.
        if (getIntent().getExtras() != null) {
            int iquiryStatus = getIntent().getIntExtra("iquiryStatus", 0);
            String InquiryUid = getIntent().getStringExtra("InquiryUid");

            closedStatusType = getIntent().getIntExtra("ClosedStatusType", 0);

            //组装Fragment参数
            Bundle bundle = new Bundle();
            bundle.putInt("iquiryStatus", iquiryStatus);
            bundle.putString("InquiryUid", InquiryUid);
            bundle.putInt("ClosedStatusType", closedStatusType);

            // Stays empty for STATUS_HAS_ORDER and unknown statuses, so their tracking event
            // carries no status label.
            JSONObject resParam = new JSONObject();

            // JSONObject.put throws a checked JSONException; by the time it runs, the fragment for
            // that case is already attached, so a failure here only affects the tracking data.
            try {
                switch (iquiryStatus) {
                    // Both to-be-quoted codes share one fragment and tag; for example,
                    // STATUS_TOBEQUOTED_SP gives the tag "toquotepricedetailfragment" and the
                    // "toBeQuote" label.
                    case QuotePriceCenterActivity.STATUS_TOBEQUOTED:
                    case QuotePriceCenterActivity.STATUS_TOBEQUOTED_SP:
                        mTobeQuotePriceDetailFragment = new QuotePriceDetailFragment();
                        mTobeQuotePriceDetailFragment.setArguments(bundle);
                        setContentFragment(mTobeQuotePriceDetailFragment, "toquotepricedetailfragment");
                        resParam.put("inquieyStatus ", AutoTrackProperty.viewInquiryDetailStatusMap.get("toBeQuote"));
                        break;

                    case QuotePriceCenterActivity.STATUS_QUOTED:
                        mQuotePriceedDetailFragment = new QuotePriceDetailFragment();
                        mQuotePriceedDetailFragment.setArguments(bundle);
                        setContentFragment(mQuotePriceedDetailFragment, "quotepriceeddetailfragment");
                        resParam.put("inquieyStatus ", AutoTrackProperty.viewInquiryDetailStatusMap.get("quotePriceed"));
                        break;

                    case QuotePriceCenterActivity.STATUS_HAS_ORDER:
                        mQuotePriceDetailFragment = new QuotePriceDetailFragment();
                        mQuotePriceDetailFragment.setArguments(bundle);
                        setContentFragment(mQuotePriceDetailFragment, "quotepricedetailfragment");
                        break;

                    case QuotePriceCenterActivity.STATUS_QUOTECLOSED:
                        toBeQuotePriceDetailFailFragment = new QuotePriceDetailFragment();
                        toBeQuotePriceDetailFailFragment.setArguments(bundle);
                        setContentFragment(toBeQuotePriceDetailFailFragment, "tobequotepricedetailfailfragment");
                        resParam.put("inquieyStatus ", AutoTrackProperty.viewInquiryDetailStatusMap.get("closed"));

                        break;

                    // Any status not listed falls back to the same slot and tag as
                    // STATUS_HAS_ORDER.
                    default:
                        mQuotePriceDetailFragment = new QuotePriceDetailFragment();
                        mQuotePriceDetailFragment.setArguments(bundle);
                        setContentFragment(mQuotePriceDetailFragment, "quotepricedetailfragment");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the switch whatever the status, including after a caught exception.
            AutoTrackUtil.INSTANCE.track_click("QPL_viewInquiryDetail", resParam);
        }
    }

    /**
     * 初始化布局View
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleText("询价详情");
    }

    /**
     * Looks the tag up first so a fragment already held by the manager under that tag is shown
     * rather than added a second time; in that case the newly built fragment passed in is never
     * attached.
     */
    private void setContentFragment(Fragment fragment, String tag) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (fm.findFragmentByTag(tag) != null) {
            //如果Fragment已经存在，只show
            transaction.show((fm.findFragmentByTag(tag))).commit();
        } else {
            //第一次创建Fragment
            transaction.add(R.id.framelayout, fragment, tag);
            // commit schedules the transaction asynchronously, so the fragment is not attached yet
            // when this method returns.
            transaction.commit();
        }

    }
}
