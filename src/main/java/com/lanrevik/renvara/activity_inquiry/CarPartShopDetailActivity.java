/*
 * Shows one car part's details and the car models it fits, and lets the user collect parts into a
 * shared batch list before starting an inquiry. Callers start it through startActivityForResult
 * with a part and a fit condition. initView reads those extras and builds the views; onCreate then
 * either fills the header at once or first asks the server for fresher detail, and always asks for
 * the fitting models. Both server replies arrive in notifyDataChanged, keyed by method name, and a
 * failed detail request still falls back to setData in handleErrorMessage. The batch list lives in
 * the static CarPartProductManager.mBatchPickParts: clicks post CarPartProductEvent objects on
 * EventBus, onHandleEvent removes or clears entries, and handleBatchPick redraws the counter,
 * bottom bar and slide-up bag panel from that list.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.transition.Transition;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.rv.wrapper.HeaderAndFooterWrapper;
import com.valralio.imageloader.ImageLoadListener;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.BatchPickCarpartDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.eventbus.CarPartProductEvent;
import com.lanrevik.renvara.manager.CarPartProductManager;
import com.lanrevik.renvara.model.CarDetailType;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.photo.FileUtils;
import com.lanrevik.renvara.view.CarPartProductImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CarPartShopDetailActivity extends BaseActivity {
    /**
     * Vehicle context for the part: VIN, model fields, EPC ids, source tag and group connection
     * values. It is never null after getIntentData, which substitutes an empty model when the
     * extra is missing.
     */
    private CarPartFitConditionModel mCarPartFitCondition;
    private RecyclerView recyclerview;
    private View footerView;
    private TextView tv_more;
    private TextView tv_adapterCartype;
    private TextView tv_shopname;
    private TextView tv_OENo;
    private TextView tv_partCount;
    private TextView tv_LeftOrRight;
    private LinearLayout ll_reference_price;
    private TextView tv_price;
    private TextView tv_OePicOrder;
    private TextView tv_addInquiry;

    private ImageView iv_batch_bag;
    private RelativeLayout rl_bag;
    private View view_batch;
    private TextView tv_clear;
    private RecyclerView recyclerView_bag;
    private TextView tv_brand;
    private ImageView iv_cancel;
    private TextView tv_carpart_add_description;
    private TextView tv_batch_num;
    /**
     * Slide-in and slide-out animations for the bag panel, loaded at the end of initBatchDialog.
     * Each hide path checks for null and, when the animation exists, lets its end callback set
     * rl_bag to GONE, so the panel disappears only after it has slid away.
     */
    private Animation mAnimBottomIn;
    private Animation mAnimBottomOut;
    private CommonAdapter<CarPartProductModel> mBagAdapter;
    private HeaderAndFooterWrapper bag_headerAndFooterWrapper;
    private BatchPickCarpartDialog mBatchPickCarpartDialog;

    /**
     * Loading dialog, created only for the search-with-VIN path in onCreate and null otherwise,
     * which is why FindPartsDetail and both reply handlers check it before show or dismiss.
     */
    private LoadingDialogKt progressUtil;
    /**
     * The part being shown. It starts as the intent extra and may be replaced by the first entry
     * of the FindPartsDetail reply.
     */
    private CarPartProductModel mCarPartProduct;

    /**
     * mIsSearch decides whether onCreate fetches fresh detail from the server. mEnquiry decides
     * whether the bottom inquiry button returns a result to the caller or opens
     * AddComponentActivity.
     */
    private boolean mIsSearch, mEnquiry;
    /**
     * Name under which the shown bitmap was saved for the big-image viewer; it is reused on later
     * taps and deleted in onDestroy.
     */
    private String screenPhotoName;
    /**
     * Set only when the image loaded and the source is not "oesearch"; watchBigImg refuses to open
     * the viewer until it is true.
     */
    private boolean mImageLoaded;
    /**
     * Last event posted from the bag panel: what=1 removes its part, what=2 clears the whole list.
     */
    private CarPartProductEvent mPartProductEvent;
    private CommonAdapter<String> adapter;
    private HeaderAndFooterWrapper headerAndFooterWrapper;
    /**
     * First four fitting models. It is filled only when the reply holds more than four, and it is
     * the collapsed content of the list.
     */
    private List<String> adapterCarTypes_4 = new ArrayList<>();
    /**
     * All fitting models from the reply. It is the expanded content and the source of the count
     * shown with "款".
     */
    private List<String> adapterCarTypes = new ArrayList<>();
    /**
     * Backing list of the fitting-models adapter. The footer toggle swaps its contents between the
     * two lists above.
     */
    private List<String> adapterCarTypes_ry = new ArrayList<>();
    private CarPartProductImageView iv_shopdetail;
    private ImageView iv_watch;
    private Drawable mMoreRightDrawable;
    /**
     * True while the fitting-models list is expanded. It starts false, so the first footer tap
     * expands the list.
     */
    private boolean mMore;
    private TextView tv_added;
    private Drawable mDrawableLeft;

    /**
     * The base class uses activity_LayoutId for the content layout, so it is set in the
     * constructor, before any view lookup.
     */
    public CarPartShopDetailActivity() {
        activity_LayoutId = R.layout.activity_carpartshopdetail;
    }

    /**
     * With enquiry true the caller is an inquiry sheet that waits for a result under requestCode.
     * With false the activity is started plainly and requestCode is not used. The product and the
     * condition travel as serializable extras and are read back in getIntentData.
     */
    public static void startActivityForResult(Activity context, CarPartProductModel product, CarPartFitConditionModel carPartFitCondition, boolean enquiry, boolean isSearch, int requestCode) {
        Intent intent = new Intent(context, CarPartShopDetailActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("carpartfitcondition", carPartFitCondition);
        intent.putExtra("search", isSearch);
        intent.putExtra("enquiry", enquiry);
        if (enquiry) {
            //为true表示从询价单跳转来   带请求码
            context.startActivityForResult(intent, requestCode);
        } else {
            //为false表示从搜索结果跳转来
            context.startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView.setBackgroundColor(getResources().getColor(R.color.white_text_color));
        cancelFullProgressView();
        // White status bar with dark icons, matching the white content background set above.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);

        // mCarPartFitCondition must already be set here; getIntentData assigns it from initView.
        // Parts opened from an OE search cannot be added to the batch, so the header's add button
        // is hidden for them.
        if ("oesearch".equals(mCarPartFitCondition.getFrom())) {
            tv_added.setVisibility(View.GONE);
        }

        // Only a search result that carries a VIN and does not come from OE search fetches detail
        // from the server. In that case setData waits for the reply or the error, so the header
        // stays empty until then. Every other route shows the intent's part directly. The dialog
        // has no dim and does not close on an outside touch.
        if (mIsSearch && !TextUtils.isEmpty(mCarPartFitCondition.getVin()) && !"oesearch".equals(mCarPartFitCondition.getFrom())) {
            progressUtil = LoadingDialogKt.newInstance();
            progressUtil.setD_FgTag("loading").setD_DimAmount(0.0f).setD_OutCancel(false);
            //如果是从搜索结果进来请求数据
            FindPartsDetail();
        } else {
            setData();
        }
        // Sent on every route and independent of the detail request. It uses the part number held
        // at this moment, which is the intent's part.
        GetVehicleListByPkid();
    }

    /**
     * Reads the extras put by startActivityForResult. A missing product or condition is replaced
     * by an empty model, so later getter calls need no null checks. Missing booleans read as
     * false.
     */
    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCarPartProduct = (CarPartProductModel) extras.getSerializable("product");
            mCarPartFitCondition = (CarPartFitConditionModel) extras.getSerializable("carpartfitcondition");
            mIsSearch = extras.getBoolean("search");
            mEnquiry = extras.getBoolean("enquiry");
        }
        if (mCarPartProduct == null) {
            mCarPartProduct = new CarPartProductModel();
        }

        if (mCarPartFitCondition == null) {
            mCarPartFitCondition = new CarPartFitConditionModel();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("商品详情");
        // Extras must be read before initBatchDialog, which uses mCarPartFitCondition for the bag
        // panel's title.
        getIntentData();
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The part details form the header of the fitting-models RecyclerView, so they scroll
        // together with the model rows. Inflating with the parent but without attaching gives
        // correct layout params without adding the view twice.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_carpartshopdetail_head, recyclerview, false);
        iv_shopdetail = headerView.findViewById(R.id.iv_shopdetail);
        iv_watch = headerView.findViewById(R.id.iv_watch);
        // Reacts only to ACTION_DOWN, but returns true for every event, so this view consumes the
        // whole gesture and no click is produced.
        iv_watch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    watchBigImg();
                }
                return true;
            }
        });
        tv_OENo = headerView.findViewById(R.id.tv_OENo);
        tv_price = headerView.findViewById(R.id.tv_price);
        ll_reference_price = headerView.findViewById(R.id.ll_reference_price);
        tv_OePicOrder = headerView.findViewById(R.id.tv_OePicOrder);
        tv_shopname = headerView.findViewById(R.id.tv_shopname);
        tv_adapterCartype = headerView.findViewById(R.id.tv_adapterCartype);
        tv_LeftOrRight = headerView.findViewById(R.id.tv_LeftOrRight);
        tv_partCount = headerView.findViewById(R.id.tv_partCount);
        tv_added = headerView.findViewById(R.id.tv_added);
        // Each row just shows one model name. The adapter reads adapterCarTypes_ry, so the header
        // wrapper must be notified after that list changes.
        adapter = new CommonAdapter<String>(CarPartShopDetailActivity.this, R.layout.item_dialog_baoyang_selectcar, adapterCarTypes_ry) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                TextView tv_car = holder.getView(R.id.tv_car);
                tv_car.setText(s);
            }
        };
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerAndFooterWrapper.addHeaderView(headerView);

        // The footer toggles between the first four models and all of them. Example: with 7 models
        // the collapsed list shows 4 rows and "更多"; a tap shows all 7 and "收起"; another tap
        // returns to 4. notifyDataChanged removes or hides the footer when there is nothing to
        // expand.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_carpartshopdetail, recyclerview, false);
        footerView.setOnClickListener(v -> {
            if (mMore) {
                tv_more.setText("更多");
                mMoreRightDrawable = getResources().getDrawable(R.drawable.more);
                mMoreRightDrawable.setBounds(0, 0, mMoreRightDrawable.getMinimumWidth(), mMoreRightDrawable.getMinimumHeight());
                tv_more.setCompoundDrawables(null, null, mMoreRightDrawable, null);
                mMore = false;
                adapterCarTypes_ry.clear();
                adapterCarTypes_ry.addAll(adapterCarTypes_4);
            } else {
                tv_more.setText("收起");
                mMoreRightDrawable = getResources().getDrawable(R.drawable.collapse);
                mMoreRightDrawable.setBounds(0, 0, mMoreRightDrawable.getMinimumWidth(), mMoreRightDrawable.getMinimumHeight());
                tv_more.setCompoundDrawables(null, null, mMoreRightDrawable, null);
                mMore = true;
                adapterCarTypes_ry.clear();
                adapterCarTypes_ry.addAll(adapterCarTypes);
            }
            headerAndFooterWrapper.notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // tv_more is looked up after the listener is set; this works because the listener reads it
        // only at click time.
        tv_more = footerView.findViewById(R.id.tv_more);
        headerAndFooterWrapper.addFootView(footerView);
        recyclerview.setAdapter(headerAndFooterWrapper);

        mDrawableLeft = getResources().getDrawable(R.drawable.icon_carpartshopdetail_add);
        // A part is added only once: when hasAdded is already true the tap adds nothing. On add,
        // the label becomes "已添加", the icon is removed, and an event with what=3 carries the part.
        // onHandleEvent has no case for 3, so here it only leads to a redraw through
        // handleBatchPick.
        tv_added.setOnClickListener(v -> {
            if (!mCarPartProduct.isHasAdded()) {
                tv_added.setText("已添加");
                tv_added.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mCarPartProduct.setHasAdded(true);
                CarPartProductEvent event = new CarPartProductEvent();
                event.setPartproduct(mCarPartProduct);
                event.setWhat(3);
                EventBus.getDefault().post(event);
                handleBatchPick();
                try {
                    JSONObject prop = new JSONObject();
                    prop.put("click_action ", "询价/加入询价购物车");
                    AutoTrackUtil.INSTANCE.track_click("QPL_intentInquiry", prop);
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // handleBatchPick enables this button only while the batch list is non-empty.
        tv_addInquiry = findViewById(R.id.tv_addInquiry);
        // With mEnquiry set, the caller gets result code 1 with an empty intent and this screen
        // closes. Otherwise the vehicle goes to AddComponentActivity under the extra "item". It
        // takes one of two shapes, chosen by whether the fit condition carries a VIN.
        tv_addInquiry.setOnClickListener(v -> {
            try {
                JSONObject prop = new JSONObject();
                prop.put("click_action ", "询价/加入询价");
                AutoTrackUtil.INSTANCE.track_click("QPL_addInquiry", prop);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            if (mEnquiry) {
                //为ture表示从询价单添加而来
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            } else {
                //为false表示从搜索结果添加而来
                if (TextUtils.isEmpty(mCarPartFitCondition.getVin())) {
                    //传递新车型
                    Intent intent = new Intent(this, AddComponentActivity.class);
                    // Without a VIN, only the model-selection fields are carried: year,
                    // displacement, both vehicle ids, brand, family, sales name and tid.
                    CarDetailType.Item item = new CarDetailType.Item();
                    item.setNian(mCarPartFitCondition.getNian());
                    item.setPaiLiang(mCarPartFitCondition.getPaiLiang());
                    item.setVehicleId(mCarPartFitCondition.getVehicleId());
                    item.setBrandName(mCarPartFitCondition.getBrandName());
                    item.setFamilyName(mCarPartFitCondition.getFamilyName());
                    item.setVehicleIdTuhu(mCarPartFitCondition.getVehicleIdTuhu());
                    item.setSalesName(mCarPartFitCondition.getSalesName());
                    item.setVin(mCarPartFitCondition.getVin());
                    item.setTid(mCarPartFitCondition.getTid());
                    intent.putExtra("item", item);
                    startActivity(intent);
                } else {
                    //传递vin车型
                    Intent intent = new Intent(this, AddComponentActivity.class);
                    // With a VIN, the object also carries the EPC and brand ids, the channel, and
                    // the group access time, param and token needed to continue the VIN session.
                    // Brand name is set both as brandName and as vehicleBrand.
                    VinCarVehicle vinCarVehicle = new VinCarVehicle();
                    vinCarVehicle.setModelYear(mCarPartFitCondition.getNian());
                    vinCarVehicle.setEngineDesc(mCarPartFitCondition.getPaiLiang());
                    vinCarVehicle.setVehicleId(mCarPartFitCondition.getVehicleId());
                    vinCarVehicle.setBrandName(mCarPartFitCondition.getBrandName());
                    vinCarVehicle.setFamilyName(mCarPartFitCondition.getFamilyName());
                    vinCarVehicle.setVehicleBrand(mCarPartFitCondition.getBrandName());
                    vinCarVehicle.setVehicleName(mCarPartFitCondition.getSalesName());
                    vinCarVehicle.setVin(mCarPartFitCondition.getVin());
                    vinCarVehicle.setTid(mCarPartFitCondition.getTid());
                    vinCarVehicle.setEpc_id(mCarPartFitCondition.getEpc_id());
                    vinCarVehicle.setBrand_id(mCarPartFitCondition.getBrand_id());
                    vinCarVehicle.setpChannel(mCarPartFitCondition.getChannel());
                    vinCarVehicle.setpAccess_time(mCarPartFitCondition.getGroup_accesstime());
                    vinCarVehicle.setParam(mCarPartFitCondition.getGroup_param());//第一次选组，建立连接参数
                    vinCarVehicle.setToken(mCarPartFitCondition.getGroup_token());//第一次选组，建立连接token
                    intent.putExtra("item", vinCarVehicle);
                    startActivity(intent);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv_batch_bag = findViewById(R.id.iv_batch_bag);
        tv_batch_num = findViewById(R.id.tv_batch_num);
        // With an empty batch list the tap does nothing. Otherwise a visible panel slides out and
        // is hidden when the animation ends. A hidden panel is made visible first so the slide-in
        // animation has something to draw.
        iv_batch_bag.setOnClickListener(v -> {
            if (CarPartProductManager.mBatchPickParts.size() > 0) {
                if (rl_bag.getVisibility() == View.VISIBLE) {
                    if (mAnimBottomOut != null) {
                        // Each hide path sets a new listener on the shared out-animation,
                        // replacing the earlier one. Every such listener sets rl_bag to GONE.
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
        // Same toggle as the bag icon, so tapping the "added parts" text also opens or closes the
        // panel.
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
        initBatchDialog();
    }

    /**
     * Builds the slide-up bag panel. rl_bag is the container that closes the panel when tapped,
     * view_batch is the sliding sheet, and recyclerView_bag lists the shared batch parts with a
     * delete icon on each row. The animations are loaded last, so any hide that runs before this
     * returns falls through the null checks.
     */
    private void initBatchDialog() {
        rl_bag = findViewById(R.id.rl_bag);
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
        // The sheet takes 70% of the screen height; for example, a 2000 px screen gives 1400 px.
        // The existing params object is edited in place before the first layout.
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
        // Clearing does not touch the list directly. It posts what=2 so that onHandleEvent empties
        // the list, resets the add button and redraws.
        tv_clear.setOnClickListener(v -> {
            mPartProductEvent = new CarPartProductEvent();
            mPartProductEvent.setWhat(2);
            EventBus.getDefault().post(mPartProductEvent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //商品信息
        recyclerView_bag.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_bag.addItemDecoration(new DividerDecorationVertical(this, 1));
        // The adapter is bound to the static CarPartProductManager.mBatchPickParts itself.
        // Removals in onHandleEvent therefore show up as soon as handleBatchPick notifies the
        // wrapper.
        mBagAdapter = new CommonAdapter<CarPartProductModel>(this, R.layout.item_carpartshop, CarPartProductManager.mBatchPickParts) {
            @Override
            protected void convert(ViewHolder holder, final CarPartProductModel part, int position) {
                //购物车
                ((ImageView) holder.getView(R.id.iv_addInquiry)).setImageResource(R.drawable.icon_carpartfitshop_delete);
                // The row icon becomes a delete button that posts what=1 with this row's part.
                holder.getView(R.id.iv_addInquiry).setOnClickListener(v -> {
                    mPartProductEvent = new CarPartProductEvent();
                    mPartProductEvent.setPartproduct(part);
                    mPartProductEvent.setWhat(1);
                    EventBus.getDefault().post(mPartProductEvent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                holder.getView(R.id.tv_reference_price).setVisibility(View.GONE);
                holder.getView(R.id.tv_price).setVisibility(View.GONE);
                holder.getView(R.id.carpart_detail_split).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_productname)).setText(part.getOeName());
                ((TextView) holder.getView(R.id.tv_OENo)).setText(part.getPartnum());
                // Same price rule as setData. A parseable positive number is shown with "¥" in the
                // price color. Empty, zero, negative or unparseable prices become "暂无" in the
                // normal text color.
                if (!TextUtils.isEmpty(part.getPrice())) {
                    try {
                        if (Double.parseDouble(part.getPrice()) > 0) {
                            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + part.getPrice());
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
        mBagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        bag_headerAndFooterWrapper = new HeaderAndFooterWrapper(mBagAdapter);
        View footview = LayoutInflater.from(this).inflate(R.layout.footview_white_60, recyclerView_bag, false);
        bag_headerAndFooterWrapper.addFootView(footview);
        recyclerView_bag.setAdapter(bag_headerAndFooterWrapper);
        tv_brand.setText(mCarPartFitCondition.getSalesName());
        mAnimBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        mAnimBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
    }

    /**
     * Re-syncs the add button with the part's hasAdded flag and redraws the batch state. Changes
     * made to the shared list while another screen was in front therefore show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCarPartProduct != null) {
            if (mCarPartProduct.isHasAdded()) {
                tv_added.setText("已添加");
                tv_added.setCompoundDrawables(null, null, null, null);
            } else {
                tv_added.setText("添加配件");
                tv_added.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
                tv_added.setCompoundDrawablePadding(5);
            }
        }
        handleBatchPick();
    }

    /**
     * Reuses one BatchPickCarpartDialog, anchored at the bottom with full screen width and 70% of
     * the screen height. Before each show it is given the list and the sales name as fresh
     * arguments.
     */
    private void showDetailDialog(List<CarPartProductModel> list) {
        if (mBatchPickCarpartDialog == null) {
            mBatchPickCarpartDialog = new BatchPickCarpartDialog();
            mBatchPickCarpartDialog.setD_FgTag("PickPart").setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(this)).setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.7));
        }
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass a serializable List
        // implementation such as ArrayList.
        bundle.putSerializable("parts", (Serializable) list);
        bundle.putString("brand", mCarPartFitCondition.getSalesName());
        mBatchPickCarpartDialog.setArguments(bundle);
        mBatchPickCarpartDialog.show(getSupportFragmentManager());
    }

    /**
     * Redraws everything that depends on the shared batch list. Example: 3 parts give a badge "3",
     * the text "已添加配件(3)", the full bag icon and an enabled red inquiry button. A null list leaves
     * every view as it was.
     */
    private void handleBatchPick() {
        if (CarPartProductManager.mBatchPickParts == null) {
            return;
        }
        if (CarPartProductManager.mBatchPickParts.size() > 0) {
            tv_batch_num.setVisibility(View.VISIBLE);
            tv_batch_num.setText(CarPartProductManager.mBatchPickParts.size() + "");
            tv_carpart_add_description.setText("已添加配件(" + CarPartProductManager.mBatchPickParts.size() + ")");
            tv_carpart_add_description.setTextColor(getResources().getColor(R.color.text_normal_color));
            iv_batch_bag.setImageResource(R.drawable.icon_carpart_batch_have);
            tv_addInquiry.setBackgroundResource(R.drawable.shape_red_right_round);
            tv_addInquiry.setEnabled(true);
        } else {
            // INVISIBLE keeps the badge's space, so the bar does not shift. With no parts the
            // panel is slid out, or hidden at once if the animations are not loaded yet.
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
        // Guards against a call before initBatchDialog has created the wrapper.
        if (bag_headerAndFooterWrapper != null) {
            bag_headerAndFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Only what=1 and what=2 change
     * state; any other value still triggers the redraw at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleEvent(CarPartProductEvent event) {
        if (event == null || CarPartProductManager.mBatchPickParts == null) {
            return;
        }

        switch (event.getWhat()) {
            case 1:
                // A part that is not a CarPartProductModel ends handling without a redraw.
                if (!(event.getPartproduct() instanceof CarPartProductModel)) {
                    return;
                }
                CarPartProductModel product = (CarPartProductModel) event.getPartproduct();
                if (product == null) {
                    return;
                }
                // If the removed part equals the one on screen, the add button returns to its
                // "添加配件" state so it can be added again.
                if (product.equals(mCarPartProduct)) {
                    mCarPartProduct.setHasAdded(false);
                    tv_added.setText("添加配件");
                    tv_added.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
                    tv_added.setCompoundDrawablePadding(4);
                }
                // Removal relies on CarPartProductModel.equals to find the entry in the shared
                // list.
                CarPartProductManager.mBatchPickParts.remove(product);
                break;
            case 2:
                CarPartProductManager.mBatchPickParts.clear();
                mCarPartProduct.setHasAdded(false);
                tv_added.setText("添加配件");
                tv_added.setCompoundDrawablesWithIntrinsicBounds(mDrawableLeft, null, null, null);
                tv_added.setCompoundDrawablePadding(4);
                break;
        }
        handleBatchPick();
    }

    /**
     * Opens the viewer only for a real loaded image, never for the placeholder. Saving touches
     * storage, so it runs on the io scheduler. The viewer then starts on the main thread with a
     * one-element path list at position 0.
     */
    private void watchBigImg() {
        if (iv_shopdetail.getDrawable() == null || !mImageLoaded) {
            return;
        }
        // If saving throws, or yields null, the failure is only logged and no viewer opens; RxJava
        // 2's create emitter turns a null item into an error.
        Observable.create((ObservableOnSubscribe<String>) subscriber -> {
            subscriber.onNext(saveBitmapImage());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> LogUtils.i(throwable.getMessage())).subscribe(s -> {
            Intent intent = new Intent(this, ImageDialogActivity.class);
            ArrayList<String> list = new ArrayList<>();
            list.add(s);
            Bundle bundle = new Bundle();
            bundle.putSerializable("URL", list);
            bundle.putInt("position", 0);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }, throwable -> LogUtils.i(throwable.getMessage()));
    }

    /** Reuses the saved image file if present, otherwise saves the shown bitmap and returns its path. */
    private String saveBitmapImage() {
        Drawable drawable = iv_shopdetail.getDrawable();
        String temp = null;
        if (screenPhotoName != null && FileUtils.isFileExist(screenPhotoName)) {
            temp = FileUtils.createSDDir(screenPhotoName).getPath();
        } else {
            // A drawable that is not a BitmapDrawable makes this cast throw, which reaches the
            // error handler in watchBigImg.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                // The current time in milliseconds makes the file name; it is stored so later taps
                // reuse the same file.
                screenPhotoName = "epc_" + System.currentTimeMillis();
                temp = FileUtils.saveBitmap(bitmap, screenPhotoName);
            }
        }
        return temp;
    }

    /**
     * Asks for the car models that fit this part number. The reply is handled in the
     * FindApplicableModels branch of notifyDataChanged. A failure while building the request is
     * only printed.
     */
    private void GetVehicleListByPkid() {
        try {
            JSONObject param = new JSONObject();
            param.put("partnum", mCarPartProduct.getPartnum());
            client.postRequestJ("FindApplicableModels", URL.findApplicableModels, param, getActivityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog first, then posts the VIN, EPC and brand ids, the part's own param
     * and token, the access time and the part number. Both the success and the error handler
     * dismiss the dialog.
     */
    private void FindPartsDetail() {
        if (progressUtil != null) {
            progressUtil.show(getSupportFragmentManager());
        }
        try {
            JSONObject param = new JSONObject();
            param.put("epc_id", mCarPartFitCondition.getEpc_id());
            param.put("brand_id", mCarPartFitCondition.getBrand_id());
            param.put("vin", mCarPartFitCondition.getVin());
            param.put("param", mCarPartProduct.getParam());
            param.put("token", mCarPartProduct.getToken());
            param.put("access_time", mCarPartFitCondition.getAccess_time());
            param.put("partnum", mCarPartProduct.getPartnum());
            // idName is the logged-in user's name, or a device UUID when no user is logged in.
            if (LesvinAppApplication.getUsers() != null) {
                param.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                param.put("idName", MassageUtils.getUUID(this));
            }
            param.put("appVersion", LesvinAppApplication.getApplication().getVersionName());
            client.postRequestJ("FindPartsDetail", URL.findPartsDetail, param, getActivityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from mCarPartProduct. It runs from onCreate, or after the detail reply or
     * its error.
     */
    private void setData() {
        loadImage();
        tv_shopname.setText(mCarPartProduct.getOeName());
        tv_OENo.setText(mCarPartProduct.getPartnum());
        // "<br>" tags are stripped from the count. A missing count, side or reference number shows
        // " - ".
        if (!TextUtils.isEmpty(mCarPartProduct.getPartCount())) {
            tv_partCount.setText(mCarPartProduct.getPartCount().replace("<br>", ""));
        } else {
            tv_partCount.setText(" - ");
        }
        if (!TextUtils.isEmpty(mCarPartProduct.getLeftOrRight())) {
            tv_LeftOrRight.setText(mCarPartProduct.getLeftOrRight());
        } else {
            tv_LeftOrRight.setText(" - ");
        }
        // The reference-price row appears only for a parsed price above zero. Example: "12.50"
        // shows "¥12.5", because the parsed double is printed; "0", "abc" or an empty price hide
        // the row.
        if (!TextUtils.isEmpty(mCarPartProduct.getPrice())) {
            try {
                double mPrice = Double.parseDouble(mCarPartProduct.getPrice());
                if (mPrice > 0) {
                    tv_price.setText("¥" + mPrice);
                    ll_reference_price.setVisibility(View.VISIBLE);
                } else {
                    ll_reference_price.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ll_reference_price.setVisibility(View.GONE);
            }
        } else {
            ll_reference_price.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mCarPartProduct.getRefernum())) {
            tv_OePicOrder.setText(mCarPartProduct.getRefernum());
        } else {
            tv_OePicOrder.setText(" - ");
        }
    }

    /**
     * With no URL, the placeholder is stretched to fill the view and the viewer icon is hidden. A
     * failed load falls back to the same state.
     */
    private void loadImage() {
        if (TextUtils.isEmpty(mCarPartProduct.getImageUrl())) {
            iv_shopdetail.setImageResource(R.drawable.carpartshopdetail_placeholder);
            iv_shopdetail.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_watch.setVisibility(View.GONE);
        } else {
            // On success from OE search, the image stays stretched without a viewer. Otherwise
            // setImageInfo receives the part and the viewer is enabled through mImageLoaded.
            ImageLoadManager.Companion.getInstance().loadImage(this, mCarPartProduct.getImageUrl(), iv_shopdetail, new ImageLoadListener() {
                @Override
                public void success(Drawable v, Transition<? super Drawable> transition) {
                    if ("oesearch".equals(mCarPartFitCondition.getFrom())) {
                        iv_shopdetail.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv_watch.setVisibility(View.GONE);
                    } else {
                        iv_shopdetail.setImageInfo(mCarPartProduct);
                        mImageLoaded = true;
                        iv_watch.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void fail() {
                    iv_shopdetail.setImageResource(R.drawable.carpartshopdetail_placeholder);
                    iv_shopdetail.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_watch.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Both requests reply here. The "method" field selects the branch, and "body" holds a JSON
     * string that is parsed again. Any exception is printed and the rest of the branch is skipped.
     */
    @Override
    public void notifyDataChanged(JSONObject json) {
        super.notifyDataChanged(json);
        try {
            // A missing body gives an empty string, which fails to parse and ends in the catch
            // block.
            JSONObject object = new JSONObject(json.optString("body"));
            String method = json.optString("method");
            if ("FindApplicableModels".equals(method)) {
                // Example: 7 names give "7款"; the first 4 are shown and the footer stays to expand
                // the list. 3 names are all shown and the footer is removed. An empty or missing
                // list gives "0款" and hides the footer. The count label is made visible in every
                // case.
                List<String> list = JSON.parseArray(object.optString("data"), String.class);
                tv_adapterCartype.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0) {
                    adapterCarTypes.addAll(list);
                    tv_adapterCartype.setText(adapterCarTypes.size() + "款");
                    if (list.size() > 4) {
                        // Copies indices 0 to 3 and stops at 4, so the collapsed list holds
                        // exactly four names.
                        for (int i = 0; i < list.size(); i++) {
                            if (i >= 4) {
                                break;
                            }
                            adapterCarTypes_4.add(list.get(i));
                        }
                        adapterCarTypes_ry.addAll(adapterCarTypes_4);
                    } else {
                        adapterCarTypes_ry.addAll(list);
                        headerAndFooterWrapper.removeFootView(footerView);
                    }
                    headerAndFooterWrapper.notifyDataSetChanged();
                } else {
                    tv_adapterCartype.setText("0款");
                    footerView.setVisibility(View.GONE);
                }

            } else if ("FindPartsDetail".equals(method)) {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                JSONObject data = object.optJSONObject("data");
                // A missing data object or an empty list keeps the intent's part; otherwise the
                // first entry replaces it entirely. setData runs either way, so the header is
                // filled once the dialog closes.
                List<CarPartProductModel> mList = data == null ? null : JSON.parseArray(data.optString("list"), CarPartProductModel.class);
                if (mList != null && mList.size() > 0) {
                    mCarPartProduct = mList.get(0);
                }
                setData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure, only the detail request needs handling here: the dialog closes and the intent's
     * part is shown. The final result comes from the base class.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        if (msg.obj != null) {
            // Unlike notifyDataChanged, the method name is read from inside the "body" object of
            // the message.
            String method = ((JSONObject) msg.obj).optJSONObject("body").optString("method");
            if ("FindPartsDetail".equals(method)) {
                if (progressUtil != null) {
                    progressUtil.dismiss();
                }
                setData();
            }
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Deletes the bitmap saved for the viewer, if one was saved, when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(screenPhotoName)) {
            FileUtils.delFile(screenPhotoName);
        }
    }
}
