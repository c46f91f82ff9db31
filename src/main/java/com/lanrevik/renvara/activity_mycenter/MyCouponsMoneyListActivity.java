/*
 * Lists the user's platform cash coupons in a pull-to-refresh XListView, filtered by a status
 * string isused that the three tab handlers or the MenuChoose menu set to "0", "1" or "2" before
 * resetting page to 1 and calling data(). data() posts a GetMyCrashCoupons request, and the reply
 * arrives in notifyDataChanged, which clears listsData on page 1, appends one CouponInfo per
 * usable entry and passes the list to CommunityAdapter through geneItems. onLoad then stops the
 * list's refresh and load-more indicators and compares page with total to decide whether
 * pull-to-load stays on. A spinning progress overlay runs from initView until the first reply or
 * error stops it in cancelanimation.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.CouponInfo;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.MenuChoose;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the XListView listener in initView, so pulling down calls onRefresh and pulling up
 * calls onLoadMore.
 */
public class MyCouponsMoneyListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView mListView;
    TextView tv_price, tv_xiaoliang, tv_guoqi;
    View v_price, v_xiaoliang, v_guoqi;
    RelativeLayout show_pressbar;
    ImageView infoOperating;
    AnimationDrawable animDance;
    LinearLayout no_linear_lay;
    LinearLayout linear_menu;
    TextView tv_UserVehicle;
    /**
     * Menu labels in index order (unused, used, expired); the chosen index becomes isused
     * directly, so the order must match the status codes the tabs use.
     */
    String[] menuTxt = {"未使用", "已使用", "已过期"};
    /**
     * The same object is handed to CommunityAdapter in initView and again through shuaxin, so
     * clearing or appending here changes what the list shows at once.
     */
    ArrayList<CouponInfo> listsData = new ArrayList<CouponInfo>();
    CommunityAdapter communityAdapter = null;
    /**
     * Compared with page in onLoad; at its starting value of 1, any page of 1 or more turns
     * pull-to-load off.
     */
    int total = 1;
    /**
     * A value of 1 marks a fresh load: only then does notifyDataChanged clear listsData and
     * dismiss the loading dialog, while higher values from onLoadMore make replies append.
     */
    int page = 1;
    /**
     * Status code sent with every request; getView also reads it to pick the amount colour, so
     * rows are coloured by the current tab, not by the tab that fetched them.
     */
    String isused = "0";

    public MyCouponsMoneyListActivity() {
        activity_LayoutId = R.layout.mycoupons_money_lay;
    }

    /**
     * Marks the first tab as selected (visible underline, black text, the other two gray) and
     * reloads page 1 with status "0"; priceClick and guoqiClick repeat this for "1" and "2".
     */
    public void xiaoliangClick(View v) {
        v_xiaoliang.setVisibility(View.VISIBLE);
        v_price.setVisibility(View.INVISIBLE);
        v_guoqi.setVisibility(View.INVISIBLE);
        tv_price.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        tv_xiaoliang.setTextColor(getResources().getColor(R.color.txt_black));
        tv_guoqi.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        // This dialog is dismissed only in notifyDataChanged when page is 1, or in
        // handleErrorMessage.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        isused = "0";
        page = 1;
        data();
    }

    public void priceClick(View v) {
        v_xiaoliang.setVisibility(View.INVISIBLE);
        v_price.setVisibility(View.VISIBLE);
        v_guoqi.setVisibility(View.INVISIBLE);
        tv_price.setTextColor(getResources().getColor(R.color.txt_black));
        tv_xiaoliang.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        tv_guoqi.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        isused = "1";
        page = 1;
        data();
    }

    public void guoqiClick(View v) {
        v_xiaoliang.setVisibility(View.INVISIBLE);
        v_price.setVisibility(View.INVISIBLE);
        v_guoqi.setVisibility(View.VISIBLE);
        tv_price.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        tv_xiaoliang.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
        tv_guoqi.setTextColor(getResources().getColor(R.color.txt_black));
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        isused = "2";
        page = 1;
        data();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whether_list = true;
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("我的平台券");

        v_xiaoliang = findViewById(R.id.v_xiaoliang);
        v_price = findViewById(R.id.v_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_guoqi = (TextView) findViewById(R.id.tv_guoqi);
        v_guoqi = findViewById(R.id.v_guoqi);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        communityAdapter = new CommunityAdapter(listsData);
        mListView.setAdapter(communityAdapter);
        // The false call overrides the true one above, so pull-to-load starts off and only onLoad
        // turns it on, when page is below total.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDivider(null);

        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
        // On a menu pick the position becomes isused (position 2 gives "2") and onRefresh reloads
        // from page 1 behind a loading dialog.
        MenuChoose menuChoose = new MenuChoose(this, menuTxt, linear_menu, new MenuChoose.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int postion, TextView textView) {
                LoadingDialog.getInstance().ShowLoading(MyCouponsMoneyListActivity.this, contentView, false);
                isused = postion + "";
                onRefresh();
            }

            @Override
            public void onDefault(int postion) {

            }
        }, true, inflater.inflate(R.layout.menu_item, null), 0);
        //旋转图开始
        show_pressbar = (RelativeLayout)findViewById(R.id.show_pressbar);
        infoOperating = (ImageView) show_pressbar.findViewById(R.id.img_progress);
        // The progress image's background must be an AnimationDrawable or this cast throws; the
        // animation started here is stopped by cancelanimation.
        animDance = (AnimationDrawable)infoOperating.getBackground();
        animDance.start();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    protected void loadData() {
        data();
    }

    /**
     * The request carries only option and isused; the reply comes back asynchronously to
     * notifyDataChanged, matched by the method name "GetMyCrashCoupons".
     */
    public void data() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "GetMyCrashCoupons");
        requestParams.put("isused", isused);
        client.postRequest("GetMyCrashCoupons", URL.HTTP_URL_GetMyCrashCoupons, requestParams, getActivityKey());
    }

    @Override
    public void onRefresh() {
        mListView.stopLoadMore();
        mListView.setPullLoadEnable(false);
        page = 1;
        data();
    }

    @Override
    public void onLoadMore() {
        page++;
        data();

    }

    /**
     * Rebinds the adapter to the list and then settles the list's indicators through onLoad.
     */
    private void geneItems(ArrayList<CouponInfo> data) {
        communityAdapter.shuaxin(data);
        onLoad();
    }

    /**
     * Example: page 1 with total 1 disables pull-to-load; page 1 with total 3 enables it, so a
     * pull-up calls onLoadMore.
     */
    private void onLoad() {
        // HH is the 24-hour field, so 14:05:00 shows as 14:05:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currTime = format.format(new Date());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(currTime);

        if (page >= total) {
            mListView.setPullLoadEnable(false);
            mListView.stopLoadMore();
        } else {
            mListView.setPullLoadEnable(true);
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(MyCouponsMoneyListActivity.this);
        mListView.setPullLoadEnable(false);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        cancelanimation(infoOperating);
        return super.handleErrorMessage(msg);
    }
    @Override
    public void notifyDataChanged(JSONObject jobj) {
        // On page 1 the old rows are dropped before parsing, so switching status shows only the
        // new status's coupons.
        if (page == 1) {
            LoadingDialog.getInstance().DissLoading(MyCouponsMoneyListActivity.this);
            listsData.clear();
        }
        try {
            JSONObject body = new JSONObject(jobj.optString("body"));
            if ("GetMyCrashCoupons".equals(jobj.optString("method"))) {
                JSONArray wuliuinfoArr = body.optJSONArray("Data");
                // A missing or empty array stops both indicators; the loop below then adds
                // nothing, but geneItems still runs, so the empty layout and toast appear on page
                // 1.
                if (wuliuinfoArr == null || wuliuinfoArr.length() == 0) {
                    mListView.setPullLoadEnable(false);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
                for (int i = 0; wuliuinfoArr != null && i < wuliuinfoArr.length(); i++) {
                    JSONObject object = wuliuinfoArr.optJSONObject(i);
                    JSONObject optJSONObject = object.optJSONObject("CrashCouponInfo");
                    CouponInfo couponInfo = new CouponInfo();
                    // Entries without a CrashCouponInfo object are skipped entirely rather than
                    // added as blank rows.
                    if (null != optJSONObject) {
                        couponInfo.setCouponTypeString(optJSONObject.optString("couponTypeString"));
                        couponInfo.setConditionTypeString(optJSONObject.optString("conditionTypeString"));
                        couponInfo.setCouponValue(optJSONObject.optString("couponValueString"));
                        couponInfo.setConditionString(optJSONObject.optString("conditionString"));
                        // The start and end values shown as "start至end" in getView come from
                        // MassageUtils.timeSplit applied to these fields.
                        couponInfo.setCreatedDate(MassageUtils.timeSplit(optJSONObject.optString("receiveStartDate")));
                        couponInfo.setEndDate(MassageUtils.timeSplit(optJSONObject.optString("receiveEndDate")));
                        // Shop name is set only when a TrderInfo object is present.
                        JSONObject object1 = optJSONObject.optJSONObject("TrderInfo");
                        if (object1 != null) {
                            couponInfo.setShopName(object1.optString("ShopName"));
                        }
                        listsData.add(couponInfo);
                    }

                }
                geneItems(listsData);
                // After the adapter update, an empty list shows no_linear_lay and a long toast
                // saying there are no platform coupons.
                if (listsData != null && listsData.size() > 0) {
                    no_linear_lay.setVisibility(View.GONE);
                } else {
                    no_linear_lay.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "没有平台券", Toast.LENGTH_LONG).show();
                }
                cancelanimation(infoOperating);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base handler runs whether or not parsing threw a JSONException.
        super.notifyDataChanged(jobj);
    }


    /**
     * animDance is nulled after its first stop, so later calls skip everything, including hiding
     * show_pressbar; the overlay is hidden once, on the first reply or error.
     */
    private void cancelanimation(ImageView img) {
        if(img != null) {
            if(animDance != null) {
                animDance.stop();
                animDance = null;
                img.clearAnimation();
                show_pressbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reload() {
        loadData();
    }

    /**
     * Feeds the XListView from listsData by position; getView does not go through getItem or
     * getItemId.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<CouponInfo> listsData = new ArrayList<>();

        CommunityAdapter(ArrayList<CouponInfo> listMaterial) {
            this.listsData = listMaterial;
            notifyDataSetChanged();
        }

        /**
         * Called by geneItems with the activity's own list, so this only swaps in the same
         * reference and triggers a redraw.
         */
        public void shuaxin(ArrayList<CouponInfo> data) {
            this.listsData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return listsData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 优化ListView提高效率
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyCouponsMoneyListActivity.this).inflate(R.layout.mycoupons_money_item_lay, null);
                holder.tv_couponValue = (TextView) convertView.findViewById(R.id.tv_CouponValue);
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tv_conditionString = (TextView) convertView.findViewById(R.id.tv_ConditionString);
                holder.tv_symbol = (TextView) convertView.findViewById(R.id.tv_symbol);
                holder.tv_conditionTypeString = (TextView) convertView.findViewById(R.id.tv_CondtionTypeString);
                //按列表宽度以187:668的比例设置高度
                LinearLayout subject_ll=(LinearLayout)convertView.findViewById(R.id.subject_ll);
                LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) subject_ll.getLayoutParams();
                // Example: a measured width of 1080 px gives 1080 × 187 / 668 ≈ 302.3, truncated
                // to 302 px; recycled rows keep the height set at their first inflation.
                ll_params.height = (int) (mListView.getMeasuredWidth() * 187.0F / 668.0F);
                subject_ll.setLayoutParams(ll_params);
                convertView.setTag(holder);// 给View添加一个格外的数据


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_data.setText(listsData.get(position).getCreatedDate()+"至"+listsData.get(position).getEndDate());
            holder.tv_conditionString.setText(listsData.get(position).getConditionString());
            holder.tv_couponValue.setText(listsData.get(position).getCouponValue());

            // Status "0" shows the amount and symbol in red2, while "1" and "2" both use coup_3.
            if(isused.equals("0")){
                holder.tv_couponValue.setTextColor(getResources().getColor(R.color.txt_red2));
                holder.tv_symbol.setTextColor(getResources().getColor(R.color.txt_red2));
            }else if(isused.equals("1")){
                holder.tv_couponValue.setTextColor(getResources().getColor(R.color.coup_3));
                holder.tv_symbol.setTextColor(getResources().getColor(R.color.coup_3));
            }else if(isused.equals("2")){
                holder.tv_couponValue.setTextColor(getResources().getColor(R.color.coup_3));
                holder.tv_symbol.setTextColor(getResources().getColor(R.color.coup_3));
            }
            holder.tv_conditionTypeString.setText(listsData.get(position).getConditionTypeString());
            return convertView;
        }

        public final class ViewHolder {
            public TextView tv_couponValue;
            public TextView tv_ShopName;
            public TextView tv_data;
            public TextView tv_conditionString;
            public TextView tv_symbol;
            public TextView tv_conditionTypeString;
            public LinearLayout linearlayout;

        }
    }
}
