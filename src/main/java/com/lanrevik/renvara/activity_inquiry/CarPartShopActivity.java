/*
 * Shows the car parts that fit one vehicle condition, loaded in one of three ways: by part group
 * in a single unpaged request (GetParts), by keyword search in pages of 10 (FindParts), or by OE
 * code in pages of 10 (GetOeParts). PartsProductList picks the request, and the reply comes back
 * to notifyDataChanged under the tag it was sent with; that method rebuilds carShopModels and
 * repaints the list. Picked parts live in the static shared list
 * CarPartProductManager.mBatchPickParts, the "bag". List rows and bag rows change it by posting a
 * CarPartProductEvent whose what code is 1 (remove), 2 (clear) or 3 (add). onHandleEvent applies
 * the change and then handleBatchPick refreshes the counters, the buttons and both adapters.
 * initView has to run before onCreate's own body, because that body uses refreshLayout and
 * mCarPartFitCondition, which initView sets.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.rv.wrapper.HeaderAndFooterWrapper;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoDataNoReloadLoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.BatchPickCarpartDialog;
import com.lanrevik.renvara.eventbus.CarPartProductEvent;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.AllCarShopModel;
import com.lanrevik.renvara.model.CarDetailType;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.NoCarPartFitDataState;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen state sits in fields shared by the view callbacks, the EventBus handler and the network
 * reply handler, and all of them run on the main thread.
 */
public class CarPartShopActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private CommonAdapter<CarPartProductModel> adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Backs the main adapter. It is cleared and refilled in place rather than replaced, so the
     * adapter built in initRecyclerView keeps pointing at the live data.
     */
    private List<CarPartProductModel> carShopModels = new ArrayList<>();
    private TextView tv_carpart_add_description;

    private String partGroupId = "";
    private String keyword = "";
    /**
     * Next page to ask for in the paged searches. Callers set it to 1 to start over, and
     * notifyDataChanged moves it forward only after a non-empty page comes back.
     */
    private int page = 1;
    /**
     * Vehicle and query parameters used to build every request. getIntentExtra puts an empty model
     * here when the launching bundle carries none.
     */
    private CarPartFitConditionModel mCarPartFitCondition;
    private TextView tv_selectedName, tv_vin_value;
    /**
     * mEnquiry makes the add-inquiry button hand result 1 back to the caller instead of opening
     * AddComponentActivity. mIsSearch makes PartsProductList use the paged keyword search instead
     * of the part-group request.
     */
    private boolean mEnquiry, mIsSearch;
    private String level;
    /**
     * Overlay for the empty states, registered on refreshLayout in onCreate.
     */
    private LoadState loadState;
    private ImageView cancel_btn;
    private EditText search_content_et;
    private TextView tv_batch_num;
    private View view_batch;
    private TextView tv_brand, tv_clear;
    private ImageView iv_cancel;
    private Animation mAnimBottomIn;
    /**
     * Both animations are loaded only at the end of initBatchDialog. That is why every use first
     * checks them for null.
     */
    private Animation mAnimBottomOut;
    private RelativeLayout rl_bag;
    private RecyclerView recyclerView_bag;
    private CommonAdapter<CarPartProductModel> mBagAdapter;
    private ImageView iv_batch_bag;
    private HeaderAndFooterWrapper bag_headerAndFooterWrapper;
    /**
     * Reused holder for events posted from bag rows and from the clear button. A new event object
     * is created on each post.
     */
    private CarPartProductEvent mPartProductEvent;
    /**
     * Created lazily on the first showDetailDialog call and reused after that.
     */
    private BatchPickCarpartDialog mBatchPickCarpartDialog;
    private TextView tv_addInquiry;

    /**
     * Stores the layout resource in the inherited activity_LayoutId field. Setting it in the
     * constructor makes it available before any lifecycle callback runs.
     */
    public CarPartShopActivity() {
        activity_LayoutId = R.layout.activity_carpartfit_shop;
    }

    /**
     * Launches the screen for one part group. Only when enquiry is true is it started for a
     * result, so only then is requstCode used and result 1 can come back to the caller.
     */
    public static void startActivityForResultFromGroup(Activity activity, String partGroupId, String level, CarPartFitConditionModel mCarPartFitCondition, boolean enquiry, int requstCode) {

        Intent intent = new Intent(activity, CarPartShopActivity.class);
        intent.putExtra("partGroupId", partGroupId);
        intent.putExtra("carPartFitCondition", mCarPartFitCondition);
        intent.putExtra("level", level);
        intent.putExtra("enquiry", enquiry);
        if (enquiry) {
            activity.startActivityForResult(intent,requstCode);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Launches the screen as a keyword search. Because the "keyword" extra is present,
     * getIntentExtra sets mIsSearch to true even when the keyword is empty.
     */
    public static void startActivityForResultFromKeyWord(Activity activity, String keyword, CarPartFitConditionModel mCarPartFitCondition, boolean enquiry, int requstCode) {

        Intent intent = new Intent(activity, CarPartShopActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("enquiry", enquiry);
        intent.putExtra("carPartFitCondition", mCarPartFitCondition);
        if (enquiry) {
            activity.startActivityForResult(intent,requstCode);
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Launches with an OE code as the keyword and no "enquiry" extra, so mEnquiry stays false. The
     * OE request is used only if the condition's getFrom() returns "oesearch".
     */
    public static void startActivityForResultFromOESearch(Activity activity, String OE, CarPartFitConditionModel mDetailTypeItem) {
        Intent intent = new Intent(activity, CarPartShopActivity.class);
        intent.putExtra("keyword", OE);
        intent.putExtra("carPartFitCondition", mDetailTypeItem);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("车件适配");
        tv_selectedName = findViewById(R.id.tv_selectedName);
        tv_vin_value = findViewById(R.id.tv_vin_value);
        cancel_btn = findViewById(R.id.cancel_btn);
        search_content_et = findViewById(R.id.search_content_et);
        search_content_et.setHint("请输入配件名称或OE号");
        // The keyboard's search action starts a fresh first-page query right away, without waiting
        // for the debounce. A non-empty keyword is also sent to AddCarKeyForApp.
        search_content_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed here, while the debounced path below uses the raw text. For example, "
                // brake " searches "brake" from the keyboard but "  brake " after the pause.
                String key = search_content_et.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = key;
                    mIsSearch = true;
                    page = 1;
                    PartsProductList();
                    if (!TextUtils.isEmpty(keyword)) {
                        AddCarKeyForApp(keyword);
                    }
                    // Returning true consumes only the search action. Any other editor action
                    // falls through to the default handling.
                    return true;
                }
                return false;
            }
        });
        // Only toggles the clear button. The searching itself is driven by the debounced stream
        // below.
        search_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cancel_btn.setVisibility(View.VISIBLE);
                } else {
                    cancel_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // textChanges emits the current text as soon as it is subscribed, and skip(1) drops that
        // first value. The setText(keyword) call further down is a real change, so a launch
        // keyword also fires one debounced search 500 ms later.
        RxTextView.textChanges(search_content_et)
                // rx 过滤，只有稳定500毫秒才会请求
                .debounce(500, TimeUnit.MILLISECONDS)
                // 跳过第一次
                .skip(1)
                // 在主线程观察
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    // Every settled change restarts paging at page 1. An empty string makes
                    // PartsProductList and GetOeParts return without sending anything.
                    keyword = charSequence.toString();
                    mIsSearch = true;
                    page = 1;
                    PartsProductList();
                });
        // Clearing the text makes the keyword empty, so the debounced search sends no request and
        // the current list stays as it is.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_content_et.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Must run before the condition is read below, because it is what assigns
        // mCarPartFitCondition and keyword.
        getIntentExtra();

        // "暂无" is shown when the condition has no sales name or no VIN.
        if (!TextUtils.isEmpty(mCarPartFitCondition.getSalesName())) {
            tv_selectedName.setText(mCarPartFitCondition.getSalesName());
        } else {
            tv_selectedName.setText("暂无");
        }
        if (!TextUtils.isEmpty(keyword)) {
            search_content_et.setText(keyword);
        }
        if (TextUtils.isEmpty(mCarPartFitCondition.getVin())) {
            tv_vin_value.setText("暂无");
        } else {
            tv_vin_value.setText(mCarPartFitCondition.getVin());
        }

        tv_batch_num = findViewById(R.id.tv_batch_num);
        iv_batch_bag = findViewById(R.id.iv_batch_bag);
        // Opens or closes the bag sheet, but only when the bag has something in it. Closing plays
        // the slide-out and hides rl_bag in onAnimationEnd, so the sheet stays visible while it
        // animates. The listener is set again on every close because one mAnimBottomOut is shared
        // by all the close paths.
        iv_batch_bag.setOnClickListener(v -> {
            if (CarPartProductManager.mBatchPickParts.size() > 0) {
                if (rl_bag.getVisibility() == View.VISIBLE) {
                    if (mAnimBottomOut != null) {
                        mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rl_bag.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view_batch.startAnimation(mAnimBottomOut);
                    }

                } else {
                    rl_bag.setVisibility(View.VISIBLE);
                    if (mAnimBottomIn != null) {
                        view_batch.startAnimation(mAnimBottomIn);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_carpart_add_description = findViewById(R.id.tv_carpart_add_description);
        // Gives the "added parts" text the same open-or-close behaviour as the bag icon.
        tv_carpart_add_description.setOnClickListener(v -> {
            if (CarPartProductManager.mBatchPickParts.size() > 0) {
                if (rl_bag.getVisibility() == View.VISIBLE) {
                    if (mAnimBottomOut != null) {
                        mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rl_bag.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view_batch.startAnimation(mAnimBottomOut);
                    }

                } else {
                    rl_bag.setVisibility(View.VISIBLE);
                    if (mAnimBottomIn != null) {
                        view_batch.startAnimation(mAnimBottomIn);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_addInquiry = findViewById(R.id.tv_addInquiry);
        tv_addInquiry.setOnClickListener(v -> {
            addInquiry();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Needs to come after getIntentExtra, because initBatchDialog reads mCarPartFitCondition
        // for the brand label.
        initRecyclerView();
    }

    /**
     * Builds the bag sheet: its close triggers, the clear button, a list backed directly by the
     * shared bag, and the slide animations.
     */
    private void initBatchDialog() {
        rl_bag = findViewById(R.id.rl_bag);
        // A tap on rl_bag itself closes the sheet with the same slide-out used by the other close
        // paths.
        rl_bag.setOnClickListener(v -> {
            if (mAnimBottomOut != null) {
                mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view_batch.startAnimation(mAnimBottomOut);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view_batch = findViewById(R.id.view_batch);
        ViewGroup.LayoutParams layoutParams = view_batch.getLayoutParams();
        // The sheet is 70% of the screen height; for example, a 2000 px screen gives a 1400 px
        // sheet. The existing params object is changed in place and takes effect at the view's
        // next layout.
        layoutParams.height = (int) (ScreenUtil.getScreenHeight(this) * 0.7);
        recyclerView_bag = findViewById(R.id.recyclerView_bag);
        tv_brand = findViewById(R.id.tv_brand);
        tv_clear = findViewById(R.id.tv_clear);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            if (mAnimBottomOut != null) {
                mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view_batch.startAnimation(mAnimBottomOut);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Posts what=2, and onHandleEvent answers it by clearing every hasAdded flag and emptying
        // the bag.
        tv_clear.setOnClickListener(v -> {
            mPartProductEvent = new CarPartProductEvent();
            mPartProductEvent.setWhat(2);
            EventBus.getDefault().post(mPartProductEvent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        recyclerView_bag.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_bag.addItemDecoration(new DividerDecorationVertical(this, DividerItemDecoration.VERTICAL));
        // The adapter holds the static bag list itself, so onHandleEvent's add, remove and clear
        // show up as soon as bag_headerAndFooterWrapper is notified.
        mBagAdapter = new CommonAdapter<CarPartProductModel>(this, R.layout.item_carpartshop, CarPartProductManager.mBatchPickParts) {
            @Override
            protected void convert(ViewHolder holder, CarPartProductModel part, int position) {
                ((ImageView) holder.getView(R.id.iv_addInquiry)).setImageResource(R.drawable.icon_carpartfitshop_delete);
                // In the bag, the row's add icon becomes a delete icon that posts what=1 with this
                // part. That removes the part from the bag and clears its flag in the main list.
                holder.getView(R.id.iv_addInquiry).setOnClickListener((v) -> {
                    mPartProductEvent = new CarPartProductEvent();
                    mPartProductEvent.setPartproduct(part);
                    mPartProductEvent.setWhat(1);
                    EventBus.getDefault().post(mPartProductEvent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // Bag rows hide the price, the reference price and the divider, showing only the
                // name and the part number.
                holder.getView(R.id.tv_reference_price).setVisibility(View.GONE);
                holder.getView(R.id.tv_price).setVisibility(View.GONE);
                holder.getView(R.id.carpart_detail_split).setVisibility(View.GONE);
                TextView productname = holder.getView(R.id.tv_productname);
                productname.setText(part.getOeName());
                TextView tv_OENo = holder.getView(R.id.tv_OENo);
                tv_OENo.setText(part.getPartnum());
                // Price rule: a non-empty string that parses to a value above 0 shows "¥" followed
                // by the raw string. For example, "12.5" shows "¥12.5", while "0", "-3", "abc"
                // (parse failure caught) or an empty string all show "暂无" in the normal text
                // colour.
                if (!TextUtils.isEmpty(part.getPrice())) {
                    try {
                        if (Double.parseDouble(part.getPrice()) > 0) {
                            ((TextView) holder.getView(R.id.tv_price)).setText("\u00A5" + part.getPrice());
                            ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.price_carpart));
                        } else {
                            ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                            ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        }
                    } catch (Exception e) {
                        ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                    }
                } else {
                    ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                    ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                }
            }
        };
        // Taps on bag rows do nothing. Only the delete icon inside the row reacts.
        mBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper adds a footer after the items and is the adapter attached to the list, so
        // refreshes go through it rather than through mBagAdapter.
        bag_headerAndFooterWrapper = new HeaderAndFooterWrapper(mBagAdapter);
        View inflate = LayoutInflater.from(this).inflate(R.layout.footview_white_60, recyclerView_bag, false);
        bag_headerAndFooterWrapper.addFootView(inflate);
        recyclerView_bag.setAdapter(bag_headerAndFooterWrapper);

        // The sheet header shows the vehicle's sales name.
        tv_brand.setText(mCarPartFitCondition.getSalesName());
        // These are the last fields this method sets. Until here both animations are null, and
        // handleBatchPick covers that case by hiding rl_bag directly.
        mAnimBottomIn = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        mAnimBottomOut = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);

    }

    /**
     * The bag is a static shared list, so coming back to this screen reads it again to sync the
     * counters and the row flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handleBatchPick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here. super.onCreate has to have run initView so that refreshLayout
        // and mCarPartFitCondition exist before loadState is registered and the first request goes
        // out.
        super.onCreate(savedInstanceState);
        //设置弹出软键盘的模式：SOFT_INPUT_ADJUST_PAN
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        contentView.setBackgroundColor(getResources().getColor(R.color.white_text_color));
        StatusBarUtil.setColor(this, getResources().getColor(R.color.txt_white), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();
        // The callback registered with the load state opens AddComponentActivity unless the
        // condition came from "enquiry". It passes the current search text as "description" so the
        // part the user was looking for can be added by hand.
        loadState = LoadState.newInstance().register(refreshLayout, () -> {
            if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
                // With no VIN, the vehicle goes over as a CarDetailType.Item built from the basic
                // fields.
                if (TextUtils.isEmpty(mCarPartFitCondition.getVin())) {
                    Intent intent = new Intent(CarPartShopActivity.this, AddComponentActivity.class);
                    CarDetailType.Item item = new CarDetailType.Item();
                    item.setNian(mCarPartFitCondition.getNian());
                    item.setPaiLiang(mCarPartFitCondition.getPaiLiang());
                    item.setVehicleId(mCarPartFitCondition.getVehicleId());
                    item.setBrandName(mCarPartFitCondition.getBrandName());
                    item.setFamilyName(mCarPartFitCondition.getFamilyName());
                    item.setVehicleIdTuhu(mCarPartFitCondition.getVehicleIdTuhu());
                    item.setSalesName(mCarPartFitCondition.getSalesName());
                    item.setTid(mCarPartFitCondition.getTid());
                    item.setVin(mCarPartFitCondition.getVin());
                    intent.putExtra("item", item);
                    intent.putExtra("description", search_content_et.getText().toString());
                    startActivity(intent);
                } else {
                    // With a VIN, a VinCarVehicle is sent instead. It carries the extra catalogue
                    // fields, including the group access time, param and token.
                    Intent intent = new Intent(CarPartShopActivity.this, AddComponentActivity.class);
                    VinCarVehicle item = new VinCarVehicle();
                    item.setModelYear(mCarPartFitCondition.getNian());
                    item.setEngineDesc(mCarPartFitCondition.getPaiLiang());
                    item.setVehicleId(mCarPartFitCondition.getVehicleId());
                    item.setBrandName(mCarPartFitCondition.getBrandName());
                    item.setFamilyName(mCarPartFitCondition.getFamilyName());
                    item.setVehicleBrand(mCarPartFitCondition.getBrandName());
                    item.setVehicleName(mCarPartFitCondition.getSalesName());
                    item.setVin(mCarPartFitCondition.getVin());
                    item.setTid(mCarPartFitCondition.getTid());
                    item.setEpc_id(mCarPartFitCondition.getEpc_id());
                    item.setBrand_id(mCarPartFitCondition.getBrand_id());
                    item.setpChannel(mCarPartFitCondition.getChannel());
                    item.setpAccess_time(mCarPartFitCondition.getGroup_accesstime());
                    item.setParam(mCarPartFitCondition.getGroup_param());
                    item.setToken(mCarPartFitCondition.getGroup_token());
                    intent.putExtra("item", item);
                    intent.putExtra("description", search_content_et.getText().toString());
                    startActivity(intent);
                }
            }
        }).addLoadViewState(new NoCarPartFitDataState());
        // The first load is sent only after loadState is registered, because its reply may show or
        // hide a load state.
        PartsProductList();
    }

    /**
     * Builds the main list. Each row shows the name, the part number, the price and an add-to-bag
     * icon that reflects the part's hasAdded flag.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecorationVertical(this, DividerItemDecoration.VERTICAL));
        adapter = new CommonAdapter<CarPartProductModel>(this, R.layout.item_carpartshop, carShopModels) {
            @Override
            protected void convert(ViewHolder holder, CarPartProductModel carPartProductModel, int position) {
                TextView productname = holder.getView(R.id.tv_productname);
                productname.setText(carPartProductModel.getOeName());
                TextView tv_OENo = holder.getView(R.id.tv_OENo);
                tv_OENo.setText(carPartProductModel.getPartnum());

                // INVISIBLE rather than GONE keeps the row layout the same whichever of the
                // "added" label or the add icon is showing.
                if (carPartProductModel.isHasAdded()) {
                    holder.getView(R.id.tv_added).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_addInquiry).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.tv_added).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.iv_addInquiry).setVisibility(View.VISIBLE);
                }
                // Saves the bound position in the shared mClickItemPosition before posting what=3.
                // onHandleEvent then uses that index to flag the right row. Parts already in the
                // bag post nothing.
                holder.getView(R.id.iv_addInquiry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CarPartProductManager.Variable.mClickItemPosition = position;
                        if (!CarPartProductManager.mBatchPickParts.contains(carPartProductModel)) {
                            CarPartProductEvent mPartProductEvent = new CarPartProductEvent();
                            mPartProductEvent.setPartproduct(carPartProductModel);
                            mPartProductEvent.setWhat(3);
                            EventBus.getDefault().post(mPartProductEvent);
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("click_action ","询价/加入询价购物车");
                                AutoTrackUtil.INSTANCE.track_click("QPL_intentInquiry",obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Follows the same price rule as the bag rows: only a parsable value above 0 shows
                // "¥" plus the raw string.
                if (!TextUtils.isEmpty(carPartProductModel.getPrice())) {
                    try {
                        if (Double.parseDouble(carPartProductModel.getPrice()) > 0) {
                            ((TextView) holder.getView(R.id.tv_price)).setText("\u00A5" + carPartProductModel.getPrice());
                            ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.price_carpart));
                        } else {
                            ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                            ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        }
                    } catch (Exception e) {
                        ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                    }
                } else {
                    ((TextView) holder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                    ((TextView) holder.getView(R.id.tv_price)).setText("暂无");
                }
                // OE-search results hide the whole add-inquiry area, so parts cannot be put in the
                // bag from that mode.
                if ("oesearch".equals(mCarPartFitCondition.getFrom())) {//OE搜索底部不显示加入询价
                    holder.getView(R.id.rl_addInquiry).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_addInquiry).setVisibility(View.VISIBLE);
                }
            }
        };
        // The footer goes after the last item, so adapter positions still match indexes in
        // carShopModels.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        View inflate = LayoutInflater.from(this).inflate(R.layout.footview_white_60, recyclerView, false);
        headerAndFooterWrapper.addFootView(inflate);
        recyclerView.setAdapter(headerAndFooterWrapper);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the detail screen with request code 1. If that screen returns result 1,
                // onActivityResult passes it on and closes this screen too.
                CarPartProductManager.Variable.mClickItemPosition = position;
                CarPartShopDetailActivity.startActivityForResult(CarPartShopActivity.this, carShopModels.get(position), mCarPartFitCondition, mEnquiry, mIsSearch, 1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull to refresh resets page to 1. Load more sends the current page, which the previous
        // successful reply has already moved forward.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            PartsProductList();
        });
        // Refresh and load more are enabled only in keyword search mode, by PartsProductList.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            PartsProductList();
        });
        // Called last, so the bag sheet's setup runs after the main list and refreshLayout exist.
        initBatchDialog();
    }

    /**
     * Creates the bottom dialog once, sized to the full screen width and 70% of the height. Each
     * call sets fresh arguments with the given parts and the sales name before showing it.
     */
    private void showDetailDialog(List<CarPartProductModel> parts) {
        if (mBatchPickCarpartDialog == null) {
            mBatchPickCarpartDialog = new BatchPickCarpartDialog();
            mBatchPickCarpartDialog.setD_FgTag("PickPart").setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(this)).setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.7));
        }
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList.
        bundle.putSerializable("parts", (Serializable) parts);
        bundle.putString("brand", mCarPartFitCondition.getSalesName());
        mBatchPickCarpartDialog.setArguments(bundle);
        mBatchPickCarpartDialog.show(getSupportFragmentManager());
    }

    /**
     * 获取启动数据
     */
    private void getIntentExtra() {
        // Reads the launch extras. When the bundle is null, none of the fields below are assigned.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            partGroupId = bundle.getString("partGroupId");
            level = bundle.getString("level");
            // Search mode depends on whether the key is present, not on its value. The group
            // launcher never puts "keyword", so it always gets the GetParts path.
            if (bundle.containsKey("keyword")) {
                mIsSearch = true;
            } else {
                mIsSearch = false;
            }
            mEnquiry = bundle.getBoolean("enquiry");
            // Null when the extra is missing. TextUtils.isEmpty handles null in every place
            // keyword is checked.
            keyword = bundle.getString("keyword");
            mCarPartFitCondition = (CarPartFitConditionModel) bundle.getSerializable("carPartFitCondition");
            if (mCarPartFitCondition == null)
                mCarPartFitCondition = new CarPartFitConditionModel();
        }
        if (mIsSearch) {
            // The 100 ms delay gives the search box time to be ready before the soft keyboard is
            // asked for.
            new Handler().postDelayed(() -> {
                MassageUtils.showSoftInput(search_content_et);
            }, 100);
        }
    }

    //批量询价==========================================================================================
    private void handleBatchPick() {
        if (CarPartProductManager.mBatchPickParts.size() > 0) {
            tv_batch_num.setVisibility(View.VISIBLE);
            tv_batch_num.setText("" + CarPartProductManager.mBatchPickParts.size());
            tv_carpart_add_description.setText("已添加配件(" + CarPartProductManager.mBatchPickParts.size() + ")");
            tv_carpart_add_description.setTextColor(getResources().getColor(R.color.text_normal_color));
            iv_batch_bag.setImageResource(R.drawable.icon_carpart_batch_have);
            tv_addInquiry.setBackgroundResource(R.drawable.shape_red_right_round);
            tv_addInquiry.setEnabled(true);
        } else {
            tv_batch_num.setVisibility(View.INVISIBLE);
            tv_carpart_add_description.setText("没有添加配件");
            tv_carpart_add_description.setTextColor(getResources().getColor(R.color.light_gray));
            iv_batch_bag.setImageResource(R.drawable.icon_carpart_batch_empty);
            tv_addInquiry.setBackgroundResource(R.drawable.shape_gray_right_round);
            tv_addInquiry.setEnabled(false);
            if (mAnimBottomOut != null) {
                mAnimBottomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_bag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view_batch.startAnimation(mAnimBottomOut);
            } else {
                rl_bag.setVisibility(View.GONE);
            }
        }
        // Both wrappers may still be null if this runs before the lists are built, so each is
        // checked. Notifying them repaints the hasAdded flags and the bag rows.
        if (headerAndFooterWrapper != null) {
            headerAndFooterWrapper.notifyDataSetChanged();
        }
        if (bag_headerAndFooterWrapper != null) {
            bag_headerAndFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread, so it can change carShopModels and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleEvent(CarPartProductEvent mPartProductEvent) {
        if (mPartProductEvent == null || CarPartProductManager.mBatchPickParts == null) {
            return;
        }
        switch (mPartProductEvent.getWhat()) {
            case 1:
                // The instanceof test also turns away a null part.
                if (!(mPartProductEvent.getPartproduct() instanceof CarPartProductModel)) {
                    return;
                }
                CarPartProductModel parts = (CarPartProductModel) mPartProductEvent.getPartproduct();
                if (parts == null) {
                    return;
                }

                //清掉添加标识
                for (CarPartProductModel model : carShopModels) {
                    // Matching uses equals, so a fresh object from a new search still loses its
                    // flag when an equal part leaves the bag.
                    if (model != null && model.equals(parts)) {
                        model.setHasAdded(false);
                    }
                }

                CarPartProductManager.mBatchPickParts.remove(parts);

                break;

            case 2:
                // Clear all: every visible row is unflagged before the bag is emptied.
                for (int i = 0; i < carShopModels.size(); i++) {
                    carShopModels.get(i).setHasAdded(false);

                }
                CarPartProductManager.mBatchPickParts.clear();
                break;

            case 3:
                CarPartProductModel partproduct = (CarPartProductModel) mPartProductEvent.getPartproduct();
                if (partproduct == null) {
                    return;
                }

                // A row is flagged only when the saved index is valid and still points to an equal
                // part. For example, if the list was reloaded to 5 rows while the index was 7, no
                // row is flagged, but the part is still added to the bag.
                if (CarPartProductManager.Variable.mClickItemPosition != -1 && CarPartProductManager.Variable.mClickItemPosition < carShopModels.size() && partproduct.equals(carShopModels.get(CarPartProductManager.Variable.mClickItemPosition))) {
                    carShopModels.get(CarPartProductManager.Variable.mClickItemPosition).setHasAdded(true);

                    partproduct.setHasAdded(true);
                }
                if (!CarPartProductManager.mBatchPickParts.contains(partproduct)) {
                    // New picks go to the front of the bag, so the sheet lists the newest first.
                    // The contains check keeps out duplicates.
                    CarPartProductManager.mBatchPickParts.add(0, partproduct);
                }
                break;
        }
        // Any what value, including unknown ones, ends by syncing the counters and both lists.
        handleBatchPick();
    }

    /**
     * Sends a click event to analytics, then either hands result 1 back to an enquiry caller and
     * closes, or opens AddComponentActivity with this vehicle. The bag itself is left in the
     * shared list.
     */
    private void addInquiry() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("click_action ","询价/加入询价");
            AutoTrackUtil.INSTANCE.track_click("QPL_addInquiry",obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mEnquiry) {
            setResult(1,new Intent());
            finish();
        } else {
            // Uses the same VIN or no-VIN split as the load-state callback in onCreate, but sends
            // no "description" extra.
            if (TextUtils.isEmpty(mCarPartFitCondition.getVin())) {
                Intent intent = new Intent(CarPartShopActivity.this, AddComponentActivity.class);
                CarDetailType.Item item = new CarDetailType.Item();
                item.setNian(mCarPartFitCondition.getNian());
                item.setPaiLiang(mCarPartFitCondition.getPaiLiang());
                item.setVehicleId(mCarPartFitCondition.getVehicleId());
                item.setBrandName(mCarPartFitCondition.getBrandName());
                item.setFamilyName(mCarPartFitCondition.getFamilyName());
                item.setVehicleIdTuhu(mCarPartFitCondition.getVehicleIdTuhu());
                item.setSalesName(mCarPartFitCondition.getSalesName());
                item.setTid(mCarPartFitCondition.getTid());
                item.setVin(mCarPartFitCondition.getVin());
                intent.putExtra("item", item);
                startActivity(intent);
            } else {
                Intent intent = new Intent(CarPartShopActivity.this, AddComponentActivity.class);
                VinCarVehicle item = new VinCarVehicle();
                item.setModelYear(mCarPartFitCondition.getNian());
                item.setEngineDesc(mCarPartFitCondition.getPaiLiang());
                item.setVehicleId(mCarPartFitCondition.getVehicleId());
                item.setBrandName(mCarPartFitCondition.getBrandName());
                item.setFamilyName(mCarPartFitCondition.getFamilyName());
                item.setVehicleBrand(mCarPartFitCondition.getBrandName());
                item.setVehicleName(mCarPartFitCondition.getSalesName());
                item.setVin(mCarPartFitCondition.getVin());
                item.setTid(mCarPartFitCondition.getTid());
                item.setEpc_id(mCarPartFitCondition.getEpc_id());
                item.setBrand_id(mCarPartFitCondition.getBrand_id());
                item.setpChannel(mCarPartFitCondition.getChannel());
                item.setpAccess_time(mCarPartFitCondition.getGroup_accesstime());
                item.setParam(mCarPartFitCondition.getGroup_param());
                item.setToken(mCarPartFitCondition.getGroup_token());
                intent.putExtra("item", item);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取配件列表
     */
    private void PartsProductList() {
        if ("oesearch".equals(mCarPartFitCondition.getFrom())) {
            GetOeParts();
        } else {
            if (mIsSearch) {
                if (TextUtils.isEmpty(keyword)) return;
                FindParts();
                // Paging works only for the keyword search. The group request returns its whole
                // list at once, so pull to refresh and load more are switched off for it.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            } else {
                GetParts();
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }
        }
    }

    /**
     * Builds the group request from the condition, the level and partGroupId. If a put throws, the
     * error is only logged and the request still goes out with the fields filled so far.
     */
    private void GetParts() {
        JSONObject object = new JSONObject();
        try {

            if (mCarPartFitCondition != null) {

                object.put("brand_id", mCarPartFitCondition.getBrand_id());
                object.put("epc_id", mCarPartFitCondition.getEpc_id());
                object.put("access_time", mCarPartFitCondition.getAccess_time());
                object.put("level", this.level);
                object.put("param", mCarPartFitCondition.getParam());
                object.put("token", mCarPartFitCondition.getToken());
                object.put("vid", mCarPartFitCondition.getTid());
                object.put("groupId", this.partGroupId);
                object.put("channel", mCarPartFitCondition.getChannel());
                object.put("vin", mCarPartFitCondition.getVin());
            }

            // idName is the logged-in user's name, or the device UUID from MassageUtils when
            // nobody is logged in.
            if (LesvinAppApplication.getUsers() != null) {
                object.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                object.put("idName", MassageUtils.getUUID(this));
            }
            object.put("appName", "Android");
            object.put("appVersion", LesvinAppApplication.getApplication().getVersionName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "GetParts" tag is what notifyDataChanged uses to send the reply to the replace-all
        // branch.
        client.postRequestJ("GetParts", URL.GetParts, object, getActivityKey());
    }

    /**
     * Builds one keyword-search page of 10 from the condition, the keyword and the current page.
     */
    private void FindParts() {
        JSONObject object = new JSONObject();
        try {
            if (mCarPartFitCondition != null) {
                object.put("brand_id", mCarPartFitCondition.getBrand_id());
                object.put("epc_id", mCarPartFitCondition.getEpc_id());
                object.put("access_time", mCarPartFitCondition.getAccess_time());
                object.put("param", mCarPartFitCondition.getParam());
                object.put("token", mCarPartFitCondition.getToken());
                object.put("groupId", this.partGroupId);
                object.put("channel", mCarPartFitCondition.getChannel());
                object.put("vin", mCarPartFitCondition.getVin());
            }
            object.put("keyword", this.keyword);
            object.put("page", this.page);
            object.put("size", 10);
            object.put("relatedVehicleId", mCarPartFitCondition.getTid());
            if (LesvinAppApplication.getUsers() != null) {
                object.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                object.put("idName", MassageUtils.getUUID(this));
            }
            object.put("appName", "Android");
            object.put("appVersion", LesvinAppApplication.getApplication().getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page 1 is tagged "FindPartsFirst", so the reply handler knows to replace the list rather
        // than add to it.
        client.postRequestJ(page == 1 ? "FindPartsFirst" : "FindParts", URL.findParts, object, getActivityKey());
    }

    /**
     * 获取OE列表
     */
    private void GetOeParts() {
        if (TextUtils.isEmpty(keyword)) return;
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("decodedOeSimple", keyword);
        requestParams.put("pageIndex", "" + page);
        requestParams.put("pageSize", "" + 10);
        // The tag carries the same first-page-or-later information as in FindParts.
        client.postRequest(page == 1 ? "GetOePartsFirst" : "GetOeParts", URL.HTTP_SearchCarPartProducts, requestParams, getActivityKey());
    }

    /**
     * 历史搜索
     */
    public void AddCarKeyForApp(String searchKeyword) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("searchKeyword", searchKeyword);
        if (LesvinAppApplication.getUsers() != null) {
            requestParams.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        }
        client.postRequest("AddCarKeyForApp", URL.AddCarKeyForApp, requestParams, getActivityKey());
    }

    /**
     * Handles every reply for this screen, dispatching on the "method" tag given when the request
     * was sent. Both refresh indicators are stopped first, whatever the tag.
     */
    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {

            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            JSONObject body = jsonObject.optJSONObject("body");
            String mothod = jsonObject.optString("method");

            if ("GetParts".equals(mothod)) {
                // Group replies keep the list under body.data.list, and a non-empty result
                // replaces the whole list.
                List<CarPartProductModel> newCarPartProducts = JSON.parseArray(body.optJSONObject("data").optString("list"), CarPartProductModel.class);
                if (newCarPartProducts != null && newCarPartProducts.size() > 0) {
                    if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
                        loadState.hideLoadViewState(NoCarPartFitDataState.class);
                    } else {
                        loadState.hideLoadViewState(NoDataNoReloadLoadState.class);
                    }
                    carShopModels.clear();
                    carShopModels.addAll(newCarPartProducts);
                } else {
                    carShopModels.clear();
                    // Outside the "enquiry" flow, an empty result shows NoCarPartFitDataState,
                    // whose view leads to adding the part by hand. Inside that flow,
                    // NoDataNoReloadLoadState is shown instead.
                    if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
                        loadState.showLoadViewState(NoCarPartFitDataState.class);
                    } else {
                        loadState.showLoadViewState(NoDataNoReloadLoadState.class);
                    }
                }
                // Parts coming back from the server are new objects, so the flags are set again
                // from the bag by equals-based contains.
                for (int i = 0; i < carShopModels.size(); i++) {
                    if (CarPartProductManager.mBatchPickParts.contains(carShopModels.get(i))) {
                        carShopModels.get(i).setHasAdded(true);
                    }
                }
                headerAndFooterWrapper.notifyDataSetChanged();
            } else if ("FindParts".equals(mothod) || "FindPartsFirst".equals(mothod)) {
                boolean firstPage = "FindPartsFirst".equals(mothod);
                // Search replies keep the list directly under body.data.
                List<CarPartProductModel> newCarPartProducts = JSON.parseArray(body.optString("data"), CarPartProductModel.class);
                if (newCarPartProducts != null && newCarPartProducts.size() > 0) {
                    if (firstPage) {
                        if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
                            loadState.hideLoadViewState(NoCarPartFitDataState.class);
                        } else {
                            loadState.hideLoadViewState(NoDataNoReloadLoadState.class);
                        }
                        carShopModels.clear();
                    }
                    carShopModels.addAll(newCarPartProducts);
                    // Paging example: a non-empty first page sets page to 2, and a non-empty reply
                    // for page 2 sets it to 3. An empty later page changes neither the list nor
                    // page, so the next load more asks for the same page again.
                    page = firstPage ? 2 : page + 1;
                } else {
                    // An empty first page empties the list, resets page to 1 and shows the empty
                    // state.
                    if (firstPage) {
                        carShopModels.clear();
                        page = 1;
                        if (!"enquiry".equals(mCarPartFitCondition.getFrom())) {
                            loadState.showLoadViewState(NoCarPartFitDataState.class);
                        } else {
                            loadState.showLoadViewState(NoDataNoReloadLoadState.class);
                        }
                    }
                }

                for (int i = 0; i < carShopModels.size(); i++) {
                    if (CarPartProductManager.mBatchPickParts.contains(carShopModels.get(i))) {
                        carShopModels.get(i).setHasAdded(true);
                    }
                }
                headerAndFooterWrapper.notifyDataSetChanged();
            } else if ("GetOeParts".equals(mothod) || "GetOePartsFirst".equals(mothod)) {
                boolean firstPage = "GetOePartsFirst".equals(mothod);
                //OE的接口返回,转为配件去显示
                List<AllCarShopModel> newCarPartProducts = JSON.parseArray(body.optString("Data"), AllCarShopModel.class);
                if (newCarPartProducts != null && newCarPartProducts.size() > 0) {
                    if (firstPage) {
                        loadState.hideLoadViewState(NoDataNoReloadLoadState.class);
                        carShopModels.clear();
                    }
                    CarPartProductModel partProductModel;
                    for (int i = 0; i < newCarPartProducts.size(); i++) {
                        partProductModel = new CarPartProductModel();
                        AllCarShopModel model = newCarPartProducts.get(i);
                        // Null entries are skipped, so a page can add fewer rows than it returned.
                        if (model == null) {
                            continue;
                        }
                        // Only the first image URL is kept, and the OE code fills the part number
                        // column.
                        if (model.getImageUrl() != null && model.getImageUrl().length > 0) {
                            partProductModel.setImageUrl(model.getImageUrl()[0]);
                        }
                        partProductModel.setOeName(model.getOeName());
                        partProductModel.setPartCount("" + model.getPartCount());
                        partProductModel.setPartnum(model.getOeCode());
                        partProductModel.setPrice(model.getPrice());
                        partProductModel.setStdPartName(model.getStdPartName());
                        carShopModels.add(partProductModel);
                    }
                    // Paging moves forward the same way as in the keyword search. OE rows are not
                    // flagged from the bag, because their add area is hidden.
                    page = firstPage ? 2 : page + 1;
                } else {
                    if (firstPage) {
                        carShopModels.clear();
                        page = 1;
                        loadState.showLoadViewState(NoDataNoReloadLoadState.class);
                    }
                }
                headerAndFooterWrapper.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadState.showLoadViewState(NoDataNoReloadLoadState.class);
        }
    }

    /**
     * Result 1 with data, from the detail screen or any other child, is passed back to this
     * screen's own caller and the screen closes. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data!=null) {
            setResult(1,data );
            finish();
        }
    }

}
