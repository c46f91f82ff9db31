/*
 * Shows the frequently-asked-questions screen, with one tab and one CustomQuestionFragment per
 * question category. onCreate recolours the header and requests the categories, and reload
 * requests them again. The reply builds the tab titles and fragments and links them to the
 * ViewPager, which the tab layout follows. ApiUpdateSwitch.isApiUpdated chooses both the endpoint
 * and the JSON key read from the reply. The call icon dials the customer service number.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evlatro.loadstate.NoDataLoadState;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.TableViewPagerAdapter;
import com.lanrevik.renvara.fragment.CustomQuestionFragment;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.CustomQuestionTypeModel;
import com.lanrevik.renvara.utils.CallPhoneUtilKt;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.widgets.CusTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类   名：常见问题
 */
public class CustomQuestionActivity extends BaseActivity {

    private CusTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tv_user;
    private ImageView iv_call;
    private TableViewPagerAdapter mAdapter;
    private List<String> mTitles = null;
    private List<Fragment> mFragments;

    {
        activity_LayoutId = R.layout.activity_customquestion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, which must have set the content view for these header
        // lookups to find anything.
        findViewById(R.id.lay_top_title).setBackgroundColor(getResources().getColor(R.color.price_carpart));
        ((ImageView) findViewById(R.id.iv_left)).setImageResource(R.drawable.fanhui);
        ((TextView) findViewById(R.id.txt_top_title)).setTextColor(getResources().getColor(R.color.white_text_color));
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.PRICE, this);
        // Categories are requested once when the screen is created; reload requests them again.
        GetQuestionType();
    }

    protected void initView() {
        super.initView();
        setTitleText("常见问题");
        tv_user = findViewById(R.id.tv_user);
        // Requires a logged-in user, because the result of getUsers() is dereferenced directly.
        tv_user.setText("Hi," + LesvinAppApplication.getUsers().getShopName());
        iv_call = findViewById(R.id.iv_call);
        iv_call.setOnClickListener(v -> {
            CallPhoneUtilKt.call(this, Constants.CUSTOMER_PHONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTabLayout = (CusTabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout.setupWithViewPager(mViewPager, true);
        // Colour 0 is fully transparent, so no underline indicator is drawn.
        mTabLayout.setSelectedTabIndicatorColor(0);//设置下划线
        //Tab选中的监听
        mTabLayout.addOnTabSelectedListener(new CusTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CusTabLayout.Tab tab) {
                // Choosing a tab scrolls the pager to the same position with animation.
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(CusTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(CusTabLayout.Tab tab) {
            }
        });
    }

    /**
     * Rebuilds the titles and fragments from scratch on every call, with tab order following the
     * list order. Title and fragment share each index, so both lists always have the same size.
     */
    private void setTabLayout(List<CustomQuestionTypeModel> list_type) {
        mTitles = new ArrayList<>();
        //创建Fragment的List数据
        mFragments = new ArrayList<>();

        for (int i = 0; i < list_type.size(); i++) {
            //将tab的名字添加到tab的Titles的集合中
            mTitles.add(list_type.get(i).getDictionaryName());
            CustomQuestionFragment mFragment = CustomQuestionFragment.newInstance(list_type.get(i));
            mFragments.add(mFragment);
        }
        // A new adapter replaces any previous one, so after a reload the old tabs are dropped.
        mAdapter = new TableViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void reload() {
        super.reload();
        GetQuestionType();
    }

    private void GetQuestionType() {
        // The flag selects either the JSON endpoint or the older form-parameter endpoint.
        // notifyDataChanged checks the same flag to choose between the "data" and "Data" keys, so
        // the flag must not change between request and response.
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject j_body = new JSONObject();
            client.postRequestJ("GetQuestionType", URL.GetQuestionType, j_body, getActivityKey());
        } else {
            RequestParams j_body = new RequestParams();
            client.postRequest("GetQuestionType", URL.GetQuestionType_OLD, j_body, getActivityKey());
        }
    }

    @Override
    public void notifyDataChanged(JSONObject obj) {
        super.notifyDataChanged(obj);
        try {
            // If "body" is missing or not an object, body is null, and the optString call below
            // throws. The catch-all then logs it and nothing is shown.
            JSONObject body = obj.optJSONObject("body");
            String method = obj.optString("method");
            switch (method) {
                case "GetQuestionType":
                    List<CustomQuestionTypeModel> mlistQuestions;
                    if (ApiUpdateSwitch.isApiUpdated) {
                        mlistQuestions = GsonParseUtil.parseArray(body.optString("data"), CustomQuestionTypeModel.class);
                    } else {
                        mlistQuestions = GsonParseUtil.parseArray(body.optString("Data"), CustomQuestionTypeModel.class);
                    }
                    // A null or empty category list shows the no-data state instead of tabs.
                    if (mlistQuestions != null && mlistQuestions.size() > 0) {
                        mLoadState.hideLoadViewState(NoDataLoadState.class);
                        setTabLayout(mlistQuestions);
                    } else {
                        mLoadState.showLoadViewState(NoDataLoadState.class);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
