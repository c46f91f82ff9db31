/*
 * Fills the first page of a product detail screen: an image carousel, price and promotion details,
 * coupon chips, shop details, a preview of up to three comments, a variant summary and a delivery
 * address with a province/city picker. `onCreateView` inflates the layout and `initview` binds
 * every view and listener, so both must run before the host `ProductDetailActivity` calls the
 * public setters such as `setData`, `setProvinces`, `setAddress`, `setGrade`, `setOrderComments`
 * and `setDeliveryWay`. `setData` stores `detailBean`, which `initUI`, `ImageAdapter`,
 * `checkShowUserAddress`, `RegionalInventoryCheck` and the variant click all read afterwards.
 * Delivery, region inventory and address checks go out through `HttpClient` or `requestJ`, and an
 * address check reply comes back through `onSuccess`. A chosen address is written into the
 * app-wide `Constants.locationBean` and saved to shared preferences.
 */
package com.lanrevik.renvara.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.HttpClient;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.ChooseCityNewActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.activity_search.ProductDetailActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.manager.ColorAndSizeManager;
import com.lanrevik.renvara.model.CouponInfo;
import com.lanrevik.renvara.model.DimensionListModel;
import com.lanrevik.renvara.model.FlowModel;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.OrderCommentQueryModel;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.model.ProvinceBean;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.InterceptViewPager;
import com.lanrevik.renvara.view.PromotionView;
import com.lanrevik.renvara.view.RatingBar;
import com.lanrevik.renvara.widgets.CustScrollView;
import com.lanrevik.renvara.widgets.ProductDetailWaterFloatImageView;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cast of `getActivity()` assumes the fragment sits in a `ProductDetailActivity`, and some
 * calls use the cached `activity` field without a check, so any other host fails with a
 * `ClassCastException`.
 */
@SuppressLint("NewApi")
public class VerticalFragment1 extends BaseFragment {
    /**
     * Passed to `RatingBar.setProgress` as the size of the scale, so a score of "4" fills 4 of 5
     * stars.
     */
    public static final int COMMENT_STARS_TOTAL = 5;
    /**
     * Inflated once per `onCreateView`, and every `findViewById` in this class goes through it.
     */
    public View rootView;
    /**
     * Cached in `initview`. Its `isMVP` flag decides, in several places, whether the user's stored
     * address replaces the address picked on screen.
     */
    ProductDetailActivity activity;
    /**
     * Null until `setData` runs, so methods that read it must not be called before then.
     */
    ProductDetailBean detailBean;
    InterceptViewPager viewPager;
    /**
     * Carousel counter shown as "current/total", for example "2/5".
     */
    TextView linaer_index;
    private IconTextView tv_ProductName;
    TextView tv_unconfirmedPromoteTitle;
    private ViewGroup product_property_layout;

    ImageView iv_image;
    TextView tv_city;
    TextView tv_man;
    TextView tv_shop;
    TextView tv_shopCount;
    TextView tv_price;
    TextView tv_goods;
    TextView tv_shop_serve;
    TextView tv_goodsgrade;
    TextView tv_logistics;
    TextView tv_logisticsgrade;
    TextView tv_service;
    TextView tv_servicegrade;
    TextView tv_goodscomment;
    private ImageView iv_kaipiao;
    private ImageView tv_self;
    private ImageView tv_selfdetal;
    private ImageView tv_auto_shipping;
    private ImageView iv_period;
    private ImageView iv_quick_delivery;
    private ImageView iv_yongquan;
    private TextView tv_LimitMax;
    private TextView tv_LimitMin;
    private PromotionView promotionView;
    private TextView size_value_tv;
    ViewGroup rl_choose_size;
    RelativeLayout rl_chooseaddress;
    TextView tv_choose_address;
    TextView tv_delivery_desc;
    LinearLayout ll_comment;
    LinearLayout linear_draw;
    LinearLayout linear_more;

    LinearLayout frame_layout;
    /**
     * Set only by `onActivityResult`. When it is non-null, `setData` checks this location instead
     * of the global one, and a successful address check copies it back into the global location.
     */
    private LocationBean curChoosedLocationBean;
    //当收藏店铺或取消收藏店铺及收藏商品或取消收藏商品后，这个文本框都要有相应变化
    TextView contact_sale;
    public View line_coupon;
    RelativeLayout relative_coupons;
    LinearLayout linear_shop_server;
    LinearLayout linear_gift;
    RelativeLayout relative_gift;
    public View view_line;
    TextView tv_check_goodscomment;
    Toast toast;
    /**
     * Set to true when a carousel image is tapped, just before the image viewer opens.
     */
    public boolean vertical;
    private CustScrollView mScrollView;

    private CommonAdapter mAdapter;
    /**
     * Returns the field itself rather than a copy, so callers see the list that `setData` clears
     * and refills.
     */
    public ArrayList<String> getList() {
        return listUrl;
    }

    /**
     * Inflates without attaching to `container` and calls `initview` straight away, so every view
     * field is bound before any setter can run. It then records a page-shown analytics event.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.vertical_fragment1, null);
        initview();
        //神策埋点代码
        SensorBuryData.trackShowElement("loaded_show","VerticalFragment1","商品详情页 - 加载","showElement");

        return rootView;
    }

    /**
     * Adds no behaviour of its own, because all view binding already happens in `onCreateView`.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stays 0 until the coupon row's first layout pass reports a width. If `setData` runs earlier,
     * the first coupon chip's width plus its 12dp gap already exceeds 0, so the coupon loop stops
     * before adding any chip.
     */
    int linear_draw_width=0;
    /**
     * Binds view fields, wires the listeners and builds the comment adapter over `orderComments`.
     * Setters later only fill data into these views, so this method must finish first.
     */
    private void initview() {
        mScrollView = rootView.findViewById(R.id.custScrollView);
        // Passes every scroll offset to the host's `onFragmentScroll`. When the fragment is
        // detached, `requireNonNull` throws, and the catch block only prints the exception.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    ((ProductDetailActivity) (Objects.requireNonNull(getActivity()))).onFragmentScroll(scrollX, scrollY, oldScrollX, oldScrollY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Taken while the fragment is attached in `onCreateView`. The address click listener and
        // the request methods read `isMVP` from this reference.
        activity=(ProductDetailActivity)getActivity();
        viewPager = (InterceptViewPager) rootView.findViewById(R.id.viewpagerGuide);
        tv_ProductName = rootView.findViewById(R.id.tv_ProductName);
        // Adds a 5dp gap between the product name's icon and its text.
        tv_ProductName.setIconPadding(MassageUtils.dip2px(5));
        tv_unconfirmedPromoteTitle = rootView.findViewById(R.id.tv_unconfirmedPromoteTitle);
        product_property_layout = rootView.findViewById(R.id.product_property_layout);
        tv_price = (TextView) rootView.findViewById(R.id.tv_price);
        relative_gift = (RelativeLayout) rootView.findViewById(R.id.relative_gift);
        linear_gift = (LinearLayout) rootView.findViewById(R.id.linear_gift);
        iv_image = rootView.findViewById(R.id.iv_image);
        tv_city = (TextView) rootView.findViewById(R.id.tv_city);
        tv_man = (TextView) rootView.findViewById(R.id.tv_man);
        tv_shop = (TextView) rootView.findViewById(R.id.tv_shop);
        tv_shopCount = (TextView) rootView.findViewById(R.id.tv_shopnames);

        tv_selfdetal = (ImageView) rootView.findViewById(R.id.tv_selfdetal);
        tv_self = (ImageView) rootView.findViewById(R.id.tv_self);
        tv_auto_shipping = rootView.findViewById(R.id.tv_auto_shipping);
        iv_period = rootView.findViewById(R.id.iv_period);
        iv_quick_delivery = rootView.findViewById(R.id.iv_quick_delivery);
        relative_coupons = (RelativeLayout) rootView.findViewById(R.id.relative_coupons);
        view_line = rootView.findViewById(R.id.view_line);
        line_coupon = rootView.findViewById(R.id.line_coupon);
        tv_LimitMax = (TextView) rootView.findViewById(R.id.tv_LimitMax);
        tv_LimitMin = (TextView) rootView.findViewById(R.id.tv_LimitMin);

        linear_draw = (LinearLayout) rootView.findViewById(R.id.linear_draw);
        // A one-shot layout listener: it removes itself on its first call and stores the measured
        // width of the coupon row. The API-level branch exists only because the removal method was
        // renamed in Jelly Bean.
        ViewTreeObserver vto2 = linear_draw.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    linear_draw.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    linear_draw.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                linear_draw_width = linear_draw.getMeasuredWidth();
            }
        });
        linear_more = (LinearLayout) rootView.findViewById(R.id.linear_more);
        frame_layout = (LinearLayout) rootView.findViewById(R.id.frame_layout);
        contact_sale = (TextView) rootView.findViewById(R.id.contact_sale);
        tv_shop_serve = (TextView) rootView.findViewById(R.id.tv_shop_serve);
        linear_shop_server = (LinearLayout) rootView.findViewById(R.id.linear_shop_server);
        tv_goods = (TextView) rootView.findViewById(R.id.tv_goods);
        tv_goodsgrade = (TextView) rootView.findViewById(R.id.tv_goodsgrade);
        tv_logistics = (TextView) rootView.findViewById(R.id.tv_logistics);
        tv_logisticsgrade = (TextView) rootView.findViewById(R.id.tv_logisticsgrade);
        tv_service = (TextView) rootView.findViewById(R.id.tv_service);
        tv_servicegrade = (TextView) rootView.findViewById(R.id.tv_servicegrade);
        tv_goodscomment = (TextView) rootView.findViewById(R.id.tv_goodscomment);
        tv_check_goodscomment = (TextView) rootView.findViewById(R.id.tv_check_goodscomment);

        // Moves the host's pager to page index 2 and updates its title to match. A detached
        // fragment throws inside the try block, and the exception is only printed.
        tv_check_goodscomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((ProductDetailActivity) (Objects.requireNonNull(getActivity()))).viewpager.setCurrentItem(2);
                    ((ProductDetailActivity) (Objects.requireNonNull(getActivity()))).controlTitle(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rl_choose_size = rootView.findViewById(R.id.rl_choose_size);
        size_value_tv = rootView.findViewById(R.id.size_value_tv);

        rl_chooseaddress = (RelativeLayout) rootView.findViewById(R.id.rl_chooseaddress);
        tv_choose_address = (TextView) rootView.findViewById(R.id.tv_choose_address);
        // In MVP mode, the switch arrow is hidden and the user's stored address is shown.
        // Otherwise the label shows the global location's POI name, or the default city constant
        // when that name is empty.
        if (activity.isMVP) {
            rootView.findViewById(R.id.iv_address_switch).setVisibility(View.GONE);
            tv_choose_address.setText(LesvinAppApplication.getUsers().getAddress());
        } else {
            if (TextUtils.isEmpty(Constants.locationBean.getPoiName())) {
                tv_choose_address.setText(Constants.DEFAULT_LOCATION_SHANGHAI_CITY);
            } else {
                tv_choose_address.setText(Constants.locationBean.getPoiName());
            }
        }
        // In MVP mode, a tap is only tracked and the address cannot be changed. Otherwise it opens
        // the city chooser with request code 1, which `onActivityResult` matches.
        rl_chooseaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isMVP) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    Intent intent = new Intent(getActivity(), ChooseCityNewActivity.class);
                    startActivityForResult(intent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });

        tv_delivery_desc = rootView.findViewById(R.id.tv_delivery_desc);
        ll_comment = rootView.findViewById(R.id.ll_comment);
        iv_kaipiao = rootView.findViewById(R.id.iv_kaipiao);
        iv_yongquan = rootView.findViewById(R.id.iv_yongquan);

        promotionView = rootView.findViewById(R.id.promotion_view);
        // The promotion view's "show more" action asks the host to open its promotion detail view.
        promotionView.setShowMoreClickListener(new Callback() {
            @Override
            public void callback(Object item) {
                ((ProductDetailActivity) (Objects.requireNonNull(getActivity()))).showPromotionDetailView();
            }

        });


        // The adapter's data is the `orderComments` field itself, so `setOrderComments` refills
        // that same list and then notifies the adapter instead of building a new one.
        singleAdapter = new SingleAdapter<OrderCommentQueryModel>(getActivity(), orderComments, R.layout.item_goodscommentfragment) {

            @Override
            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, final OrderCommentQueryModel o, int pos) {
                // An empty comment shows a fixed placeholder text instead of a blank row.
                if (TextUtils.isEmpty(o.getComment())) {
                    holder.setText(R.id.tv_comment, "该用户没有填写评价");
                } else {
                    holder.setText(R.id.tv_comment, o.getComment());
                }
                holder.setText(R.id.tv_commenttime, o.getCreateTime());
                // `INVISIBLE` rather than `GONE` keeps the marker's space, so own and other users'
                // rows keep the same layout.
                if (o.isOwn()) {
                    holder.findViewById(R.id.tv_my).setVisibility(View.VISIBLE);
                } else {
                    holder.findViewById(R.id.tv_my).setVisibility(View.INVISIBLE);
                }
                // The score string must parse as an integer, for example "4" gives 4 of 5 stars.
                // An empty score leaves the bar as bound before.
                if (!TextUtils.isEmpty(o.getScore())) {

                    ((RatingBar) holder.findViewById(R.id.rating_order)).setProgress(Integer.parseInt(o.getScore()), COMMENT_STARS_TOTAL);
                }
                holder.setText(R.id.tv_shopname, o.getTraderName());
                // Copies the image array into a list for the photo adapter. A null or empty array
                // gives an empty grid.
                List<String> list = new ArrayList<>();
                if (o.getImages() != null && o.getImages().length > 0) {
                    for (int i = 0; i < o.getImages().length; i++) {
                        list.add(o.getImages()[i]);
                    }
                }
                // Each bind creates a new photo adapter for a 5-column grid. The selector is set
                // to a transparent drawable so tapped cells show no highlight.
                ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(getActivity(), list);
                ((GridView) holder.findViewById(R.id.gridview)).setNumColumns(5);
                ((GridView) holder.findViewById(R.id.gridview)).setAdapter(adapter);
                ((GridView) holder.findViewById(R.id.gridview)).setSelector(new ColorDrawable(0));
                ((GridView) holder.findViewById(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int gridposition, long id) {
                        // Opens the image viewer with every image of this comment, under the key
                        // "URL", and the tapped index, under "position", so the viewer starts on
                        // that photo.
                        Intent intent = new Intent(getActivity(), ImageDialogActivity.class);

                        ArrayList<String> list = new ArrayList<String>();
                        if (o.getImages() != null) {
                            for (int i = 0; i < o.getImages().length; i++) {
                                list.add(o.getImages()[i]);
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("URL", list);//图片的url
                        bundle.putInt("position", gridposition);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.umeng_xp_fade_in, R.anim.umeng_xp_fade_out);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, gridposition);
                    }

                });

                // Hides the divider under the last comment only. For example, with 3 comments, the
                // row at pos 2 has no bottom line.
                if (pos == orderComments.size() - 1) {
                    holder.findViewById(R.id.bottom_line).setVisibility(View.INVISIBLE);
                } else {
                    holder.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                }
            }

        };
        // `VGUtil` places the adapter's rows straight into the `ll_comment` `LinearLayout` rather
        // than into a scrolling list.
        VGUtil vgUtil = new VGUtil(ll_comment, singleAdapter);
        vgUtil.bind();
    }

    /**
     * Builds the two-level province/city picker over `options1Items` and `options2Items`. It runs
     * only from `setProvinces` with a non-empty list, so `pvOptions` stays null until then.
     */
    private void initOptionPicker() {//条件选择器初始化

        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2).getPickerViewText();
                // Logs the combined province and city text. Only the UIDs are used for the
                // requests below.
                LogUtils.i("city=" + tx);
                // Requests delivery details for the picked province and city only when a user is
                // present. The regional inventory check also needs the user's `isCheck` value to
                // be "1".
                if (LesvinAppApplication.getApplication().getUsers() != null)
                    getProductDelivery(options1Items.get(options1).getUID(), options2Items.get(options1).get(options2).getUID());
                if (LesvinAppApplication.getApplication().getUsers() != null)
                    if ("1".equals(LesvinAppApplication.getApplication().getUsers().getIsCheck())) {
                        RegionalInventoryCheck(options2Items.get(options1).get(options2).getUID());
                    }

            }
        })

                .setTitleText("配送地址选择")
                .setContentTextSize(16)
                .setDividerColor(Color.GRAY)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(R.color.text_normal_color)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .setLayoutRes(R.layout.citypicker, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);

                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        //确定
                        Button btn_sure = (Button) v.findViewById(R.id.btn_sure);

                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // `returnData` hands the current wheel positions to the select
                                // listener above, and only then is the picker dismissed.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });


                    }
                })

                .build();


        // Both lists must be filled before this call, because the picker reads them as its
        // province and city levels.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器


    }

    /**
     * Null until `initOptionPicker` runs.
     */
    private OptionsPickerView pvOptions;

    /**
     * These are parallel lists: entry i of `options2Items` is the city list of entry i of
     * `options1Items`.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<List<ProvinceBean>> options2Items = new ArrayList<>();


    /**
     * Stores the product ID and group flag that later delivery and inventory requests send. Each
     * call appends provinces to the existing lists rather than replacing them. The picker is built
     * only for a non-empty list, but the delivery request always goes out with `uid1` and `uid2`,
     * which stay "" unless `setAddress` ran first.
     */
    public void setProvinces(List<ProvinceBean> plist, String userproductID, String isgroup) {
        this.userProductID = userproductID;
        this.isGroup = isgroup;

        //选项1
        if (plist != null && plist.size() > 0) {
            options1Items.addAll(plist);
            for (int i = 0; i < plist.size(); i++) {//遍历省份
                List<ProvinceBean> options2Items_01 = plist.get(i).getItems();
                options2Items.add(options2Items_01);
            }

            initOptionPicker();//条件选择器初始化

        }
        getProductDelivery(uid1, uid2);
    }

    public void setDelivery(String delivery) {
    }

    /**
     * Sent as `userProductID` and `IsGroup` by the delivery request, and the product ID also by
     * the inventory check. Both stay "" until `setProvinces` sets them.
     */
    String userProductID = "";
    String isGroup = "";
    /**
     * Province and city IDs chosen by `setAddress` for the first delivery request.
     */
    String uid1 = "";
    String uid2 = "";

    /**
     * When the global location has no city, the passed IDs are used. When it has a city that
     * differs from `Constants.LocationNormal`, its province and city IDs are used. When the city
     * equals that constant, the passed IDs are used again. For example, a located city "X" unequal
     * to the constant gives the global IDs. The `address` argument is not read.
     */
    public void setAddress(String address, String provinceID, String cityID) {

        if (TextUtils.isEmpty(Constants.locationBean.getLocationCity())) {
            uid1 = provinceID;
            uid2 = cityID;
        } else {
            if (TextUtils.isEmpty(Constants.locationBean.getLocationCity()) || !Constants.locationBean.getLocationCity().equals(Constants.LocationNormal)) {
                uid1 = Constants.locationBean.getProvinceId();
                uid2 = Constants.locationBean.getCityId();
            } else {
                uid1 = provinceID;
                uid2 = cityID;
            }
        }
    }

    /**
     * These getters expose the shop, coupon and favourite-count views so the host can change them
     * directly.
     */
    public LinearLayout getLinear_shop_server() {
        return linear_shop_server;
    }

    public TextView getTv_shop_serve() {
        return tv_shop_serve;
    }


    public RelativeLayout getRelativeLayout() {
        return relative_coupons;
    }

    public View getline_coupon() {
        return line_coupon;
    }

    public TextView gettvMan() {
        return tv_man;
    }

    /**
     * One carousel page view per image URL, rebuilt by each `initUI` call.
     */
    ArrayList<ProductDetailWaterFloatImageView> views = new ArrayList<ProductDetailWaterFloatImageView>();

    /**
     * Rebuilds the carousel from `listUrl`. It reads `detailBean` for the show type, so `setData`
     * must have run and filled `listUrl` first. It also resets `currPage` and the counter to the
     * first page.
     */
    void initUI() {
        views.clear();
        for (int i = 0; i < listUrl.size(); i++) {
            final ProductDetailWaterFloatImageView view1 = new ProductDetailWaterFloatImageView(getActivity());

            // The float overlay is always switched on, and the product's show type decides its
            // form.
            view1.setShowFloat(true, detailBean.getProductInfo().getShowType());
            // The view ID is the image index, and the click handler below sends it as the viewer's
            // start position.
            view1.setId(i);
            ImageLoadManager.Companion.getInstance().loadImage(getContext(),listUrl.get(i),view1.getImageView());
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vertical = true;
                    Intent intent = new Intent(getActivity(), ImageDialogActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("URL", listUrl);//图片的url
                    bundle.putInt("position", view1.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            views.add(view1);
        }
        // The counter always restarts at "1/total" because `currPage` is reset with it.
        linaer_index = (TextView) rootView.findViewById(R.id.linaer_index);
        currPage = 0;
        linaer_index.setText("1/" + views.size());

        // Keeps up to three pages on each side of the current one attached, so their images are
        // not reloaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ImageAdapter(views));
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                linaer_index.setText((getCurrPage() + 1) + "/" + views.size());
            }

            @Override
            public void onPageSelected(int position) {
                currPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Moves the pager to the first page, matching the reset counter.
        viewPager.setCurrentItem(0);
    }

    /**
     * Wraps `currPage` into 0 to size−1. Java's `%` keeps the sign, so −1 with 5 views gives −1,
     * and adding 5 gives 4. At least one view must exist, or the modulo divides by zero.
     */
    private int getCurrPage() {
        currPage = currPage % views.size();
        if (currPage < 0) {
            currPage = views.size() + currPage;
        }
        return currPage;
    }

    int currPage = 0;

    /**
     * Does nothing on the first page. Otherwise it moves one page back.
     */
    public void leftClick(View v) {
        if (currPage <= 0) {
            return;
        }

        currPage = --currPage;
        viewPager.setCurrentItem(currPage);
    }

    /**
     * Returns once `currPage` reaches `views.size()`. Otherwise it increments `currPage` and moves
     * the pager there.
     */
    public void rightClick(View v) {
        if (currPage >= views.size()) {
            return;
        }

        currPage = ++currPage;
        viewPager.setCurrentItem(currPage);
    }

    /**
     * Image URLs split from the product's image field in `setData`. `initUI` builds one page per
     * entry, and the whole list goes to the image viewer on tap.
     */
    ArrayList<String> listUrl = new ArrayList<String>();

    /**
     * Serves the prebuilt views from `initUI` instead of creating pages, so each position always
     * maps back to the same view object.
     */
    private class ImageAdapter extends PagerAdapter {
        private ArrayList<ProductDetailWaterFloatImageView> viewlist;

        public ImageAdapter(
                ArrayList<ProductDetailWaterFloatImageView> viewlist) {
            this.viewlist = viewlist;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Wraps the position in the same way as `getCurrPage`, so any index lands on a stored
            // view.
            position = position % viewlist.size();
            if (position < 0) {
                position = viewlist.size() + position;
            }
            ProductDetailWaterFloatImageView iv = viewlist.get(position);
            // The float overlay is set again each time a page is attached.
            iv.setShowFloat(true, detailBean.getProductInfo().getShowType());


            // A view may have only one parent, and `addView` throws `IllegalStateException` for a
            // view that is still attached elsewhere, so a reused page is detached first.
            ViewParent vp = iv.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(iv);
            }

            view.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // `instantiateItem` returns the page view itself, so a plain identity check matches a
            // page to its key.
            return arg0 == arg1;
        }

    }

    /**
     * Fills the whole page from one detail response: name, price, promotion rows, variant summary,
     * icons, shop details, coupons, favourite state, carousel and address check, in that order.
     * The product info, trader and coupon list are read without null checks on several paths, so
     * they must be present. It must run after `initview`.
     */
    public void setData(ProductDetailBean detailBean) {

        this.detailBean = detailBean;
        // A non-empty confirmed subtitle is appended in brackets to the name, for example "Tea"
        // and "500g" give "Tea(500g)".
        String confirmedSubtitle = detailBean.getProductInfo().getConfirmedSubtitle();
        String title_detail = "";
        if (!TextUtils.isEmpty(confirmedSubtitle)) {
            title_detail = "(" + confirmedSubtitle + ")";
        }
        //是否可以开发票
        if (detailBean.getProductInfo().getIsVAT() != 1) {
            iv_kaipiao.setVisibility(View.VISIBLE);
        } else {
            iv_kaipiao.setVisibility(View.GONE);
        }
        promotionView.setData(detailBean.getNewPromotionList());

        if (detailBean.getPromotionInfo() != null) {
            Object groupPrice = detailBean.getProductInfo().getListPrice();
            // The member-only list price label gets a 20sp size, and any other value gets 26sp,
            // before the text is set.
            if ("会员可见".equals(groupPrice)) {
                tv_price.setTextSize(20);
            } else {
                tv_price.setTextSize(26);
            }
            // The group price replaces the text only when it is non-empty. Otherwise the price
            // view keeps whatever text it already had.
            if (detailBean.getPromotionInfo() != null && !TextUtils.isEmpty(detailBean.getPromotionInfo().getGroupPrice())) {
                tv_price.setText(detailBean.getPromotionInfo().getGroupPrice());
            }
            if (detailBean.getTradersBean().getIsSelf().equals("1")) {
                tv_self.setVisibility(View.VISIBLE);
            } else {
                tv_self.setVisibility(View.GONE);
            }
            tv_ProductName.setText(detailBean.getProductInfo().getProductName() + title_detail);

            // The gift row and its divider are hidden first. Then `giftSale` shows them again for
            // types 2 and 5, and for type 3 only when the promotion ID equals that literal. Types
            // 1 and 4 leave them hidden.
            int promotionType = detailBean.getPromotionInfo().getPromotionType();

            relative_gift.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            switch (promotionType) {
                case 1:
                    break;
                case 2:
                    giftSale(detailBean);
                    break;
                case 3:
                    String PromotionId = detailBean.getPromotionInfo().getPromotionId();
                    if (PromotionId.equals("000000000000000000000000000000")) {
                        giftSale(detailBean);
                    }
                    break;
                case 4:

                    break;
                case 5:
                    giftSale(detailBean);
                    break;
            }

            // A deed limit of "0" shows the coupon-use icon, and any other value hides it.
            String limitDeed = detailBean.getPromotionInfo().getLimitTypeDeed();
            if (limitDeed.equals("0")) {
                iv_yongquan.setVisibility(View.VISIBLE);
            } else {
                iv_yongquan.setVisibility(View.GONE);
            }
            // A limit of 0 means no purchase cap and hides the label. A limit of 2 shows "限购2件".
            int limitMax = detailBean.getPromotionInfo().getLimitMax();
            if (limitMax != 0) {
                tv_LimitMax.setVisibility(View.VISIBLE);
                tv_LimitMax.setText("限购" + limitMax + "件");
            } else {
                tv_LimitMax.setVisibility(View.GONE);
            }
            // Values 0 and 1 both hide the minimum label. A value of 3 shows "3件起购".
            int limitMin = detailBean.getPromotionInfo().getLimitMin();
            if (limitMin != 0) {
                if (limitMin < 2) {
                    tv_LimitMin.setVisibility(View.GONE);
                } else {
                    tv_LimitMin.setVisibility(View.VISIBLE);
                    tv_LimitMin.setText(limitMin + "件起购");
                }

            } else {
                tv_LimitMin.setVisibility(View.GONE);
            }

        } else {
            // Without promotion info, the gift row and its divider are hidden as well.
            FlowModel flowModel = new FlowModel();
            flowModel.setState("1");
            flowModel.setStr("可使用优惠券");
            view_line.setVisibility(View.GONE);
            relative_gift.setVisibility(View.GONE);
        }
        // Without a promotion, the list price is shown directly, with the same size rule as above.
        if (detailBean.getPromotionInfo() == null) {
            Object groupPrice = detailBean.getProductInfo().getListPrice();
            if ("会员可见".equals(groupPrice)) {
                tv_price.setTextSize(20);
            } else {
                tv_price.setTextSize(26);
            }
            tv_price.setText(detailBean.getProductInfo().getListPrice());
            if (detailBean.getTradersBean().getIsSelf().equals("1")) {
                tv_self.setVisibility(View.VISIBLE);
            } else {
                tv_self.setVisibility(View.GONE);
            }
            tv_ProductName.setText(detailBean.getProductInfo().getProductName() + title_detail);
        }
        // Shows the current variant and quantity using the host's `numString` as the quantity.
        if (detailBean.getProductInfo() != null) {
            setSizeValue(detailBean.getProductInfo().getProductCode(), detailBean.getProductInfo().getProductColor(), detailBean.getProductInfo().getProductSize(), ((ProductDetailActivity) getActivity()).numString);
        }
        if (detailBean.getProductInfo() != null) {
            // Asks `ColorAndSizeManager` for the variant choice, using the product UID, the
            // current quantity and the host's warehouse ID. In the callback, a changed quantity is
            // copied to the host first. If the chosen variant has another product ID, the host
            // switches to it and reloads everything. Otherwise only the summary text is refreshed.
            rl_choose_size.setOnClickListener(view -> {
                if (detailBean != null && detailBean.getProductInfo() != null && !TextUtils.isEmpty(detailBean.getProductInfo().getUID())) {
                    String warehouseId = null;

                    if (getActivity() instanceof ProductDetailActivity) {
                        warehouseId = ((ProductDetailActivity) getActivity()).getWarehouseId();
                    }

                    ColorAndSizeManager.getInstance().request((BaseActivity) getActivity(), "getSizeByUserProductIdBatch", detailBean.getProductInfo().getUID(), ((ProductDetailActivity) getActivity()).numString, warehouseId, (product, numString) -> {
                        if (!((ProductDetailActivity) Objects.requireNonNull(getActivity())).numString.equals(numString)) {
                            ((ProductDetailActivity) getActivity()).numString = numString;
                        }
                        if (getActivity() instanceof ProductDetailActivity) {

                            if (!((ProductDetailActivity) getActivity()).getProductBeanId().equals(product.getUserProductId())) {
                                ((ProductDetailActivity) getActivity()).setProductBeanId(product.getUserProductId());
                                ((ProductDetailActivity) getActivity()).requestData();
                            } else {
                                setSizeValue(detailBean.getProductInfo().getProductCode(), detailBean.getProductInfo().getProductColor(), detailBean.getProductInfo().getProductSize(), ((ProductDetailActivity) getActivity()).numString);
                            }
                        }
                    });

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // A 12dp gap in pixels, added to each coupon chip's width when checking whether the chips
        // still fit.
        int dip2px = MassageUtils.dip2px(12);

        // Runs after the flags above, because it decides the property row's visibility from the
        // icons it sets.
        initProductPropertyLayout();

        tv_shop.setText(detailBean.getTradersBean().getShopName());

        if (detailBean.getTradersBean().getIsSelf().equals("1")) {
            tv_selfdetal.setVisibility(View.VISIBLE);
        } else {
            tv_selfdetal.setVisibility(View.GONE);
        }

        if (detailBean.getTradersBean() != null) {
            if (!TextUtils.isEmpty(detailBean.getTradersBean().getCity())) {
                tv_city.setText(detailBean.getTradersBean().getCity());
            }
        }

        // `+ ""` turns the numeric counts into text for `setText`.
        tv_man.setText(detailBean.getTradersBean().getFavoriteCount() + "");
        tv_shopCount.setText(detailBean.getTradersBean().getProductCount() + "");
        // The image field is comma-separated. "a.jpg,b.jpg" gives two carousel pages, and a value
        // without a comma gives one.
        String image = detailBean.getProductInfo().getImage();

        listUrl.clear();

        if (image.indexOf(",") != -1) {
            String[] spite = image.split(",");
            for (int i = 0; i < spite.length; i++) {
                listUrl.add(spite[i]);
            }
        } else {
            listUrl.add(image);
        }

        // Loads the shop logo with all corners rounded to radius 6 and a 2 margin, showing the
        // default icon while loading and on error.
        ImageLoadManager.Companion.getInstance().loadImage(getContext(),
                new ImageLoadOption.Builder(iv_image)
                        .url(detailBean.getTradersBean().getImage())
                        .placeHolder(R.drawable.moren_icon)
                        .errorHolder(R.drawable.moren_icon)
                        .corner(true)
                        .corner_radius(6)
                        .margin(2)
                        .cornerType(ImageLoadOption.CornerType.ALL)
                        .build());


        // The coupon list must be non-null. Up to three chips are added while their running width
        // fits the row. For example, with a 300px row and 136px per chip including the gap, totals
        // of 136 and 272 fit, but 408 stops the loop, so two chips are shown.
        final List<CouponInfo> couponInfos = detailBean.getCouponInfos();
        if (couponInfos.size() > 0) {
            linear_draw.setVisibility(View.VISIBLE);
            linear_draw.getWidth();

            linear_draw.removeAllViews();
            int widthTotal = 0;
            int count = couponInfos.size();
            if (couponInfos.size() < 3) {
                count = couponInfos.size();
            } else {
                count = 3;
            }
            for (int i = 0; i < count; i++) {//至多展示3条优惠券，超出可用宽度则不再添加
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = MassageUtils.dip2px(12);
                TextView tv = new TextView(getActivity());
                CouponInfo cInfo = couponInfos.get(i);
                // Type 1 shows "立减" plus the value. Type 4, and type 5 with a value, show the
                // value alone. Anything else shows a condition and a value, for example 100 and 20
                // give "满100减20".
                if (cInfo.getCouponType() == 1) {

                    tv.setText("立减" + cInfo.getCouponValue());
                } else if (cInfo.getCouponType() == 4 || (cInfo.getCouponType() == 5 && !TextUtils.isEmpty(cInfo.getCouponValue()))) {
                    tv.setText(cInfo.getCouponValue());
                } else {
                    tv.setText("满" + cInfo.getCondition() + "减" + cInfo.getCouponValue());
                }

                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setBackground(getResources().getDrawable(R.drawable.bg_coupon));
                } else {
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon));
                }
                tv.setPadding(MassageUtils.dip2px(8), MassageUtils.dip2px(2), MassageUtils.dip2px(8), MassageUtils.dip2px(2));
                tv.setTextColor(Color.parseColor("#FFF03744"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                // Measuring with `UNSPECIFIED` gives the chip's natural width before it is
                // attached, which the fit check needs.
                final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv.measure(spec, spec);

                widthTotal = widthTotal + tv.getMeasuredWidth() + dip2px;


                LogUtils.i("drawwidth2=" + linear_draw_width);
                if (widthTotal > linear_draw_width) {
                    break;
                }
                linear_draw.addView(tv, params);
            }
        } else {
            // Without coupons, the whole coupon row and its divider line are hidden.
            relative_coupons.setVisibility(View.GONE);
            line_coupon.setVisibility(View.GONE);
        }

        // "0" styles the button as not saved, with a red add button, and any other value styles it
        // as saved. The tag stores the same state.
        if (detailBean.getTradersBean().getIsFavorite().equals("0")) {
            //                    未收藏
            contact_sale.setTag("0");
            contact_sale.setBackgroundResource(R.drawable.bg_goto_shop);
            contact_sale.setTextColor(getResources().getColor(R.color.accent_red));
            contact_sale.setPadding(MassageUtils.dip2px(10), MassageUtils.dip2px(2), MassageUtils.dip2px(10), MassageUtils.dip2px(2));
            contact_sale.setText("收藏店铺");
        } else {
//          收藏
            contact_sale.setTag("1");
            contact_sale.setBackgroundResource(R.drawable.bg_favorite_shop);
            contact_sale.setTextColor(getResources().getColor(R.color.text_content_title));
            contact_sale.setPadding(MassageUtils.dip2px(10), MassageUtils.dip2px(2), MassageUtils.dip2px(10), MassageUtils.dip2px(2));
            contact_sale.setText("已收藏");
        }

        // Runs only after `listUrl` has been refilled above, because the carousel is built from
        // it.
        initUI();
        // In MVP mode, the user's stored province, city, town, coordinates and Th IDs are checked.
        // Otherwise the address picked on this page is checked if there is one, or else the global
        // location.
        if (activity.isMVP) {
            LocationBean bean = new LocationBean();
            bean.setProvinceId(LesvinAppApplication.getUsers().getProvinceId());
            bean.setCityId(LesvinAppApplication.getUsers().getCityId());
            bean.setTownId(LesvinAppApplication.getUsers().getTownId());
            bean.setLatitude(LesvinAppApplication.getUsers().getLat());
            bean.setLongitude(LesvinAppApplication.getUsers().getLon());

            bean.setThProvinceId(LesvinAppApplication.getUsers().getThProvinceId());
            bean.setThCityId(LesvinAppApplication.getUsers().getThCityId());
            bean.setThTownId(LesvinAppApplication.getUsers().getThTownId());

            checkShowUserAddress(bean);
        } else {
            if (curChoosedLocationBean != null)
                checkShowUserAddress(curChoosedLocationBean);
            else
                checkShowUserAddress(Constants.locationBean);
        }
    }

    /**
     * Without a product code, only the quantity is shown, or a "choose quantity" prompt. With a
     * code but no colour, size or quantity, a "choose colour and size" prompt is shown. Otherwise
     * the given parts are joined, for example "Red", "M" and "2" give "Red，M，2件".
     */
    @NonNull
    private String getSizeTabString(String productCode, String color, String size, String num) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(productCode)) {
            if (TextUtils.isEmpty(num)) {
                sb.append("选择 数量");
            } else {
                sb.append(num).append("件");
            }

        } else if (TextUtils.isEmpty(color) && TextUtils.isEmpty(size) && TextUtils.isEmpty(num)) {
            //color,size,num都没有选选择尺寸和颜色
            sb.append("选择 颜色 尺寸");
        } else {
            //都选择尺寸和颜色
            if (!TextUtils.isEmpty(color)) {
                sb.append(color).append("，");
            }
            if (!TextUtils.isEmpty(size)) {
                sb.append(size).append("，");
            }
            if (!TextUtils.isEmpty(num)) {
                sb.append(num).append("件");
            }

        }
        return sb.toString();
    }

    /**
     * Public so the host can refresh the variant summary after a quantity or variant change.
     */
    public void setSizeValue(String productCode, String color, String size, String num) {

        size_value_tv.setText(getSizeTabString(productCode, color, size, num));

    }

    /**
     * Sets the shipping, instalment and quick delivery icons and the promote title from the
     * product and trader flags. It then shows the property container only if at least one direct
     * child is `VISIBLE`, so an empty row takes no space.
     */
    private void initProductPropertyLayout() {

        if (detailBean.getProductInfo().getIsPost() == 0) {
            tv_auto_shipping.setVisibility(View.GONE);
        } else {
            tv_auto_shipping.setVisibility(View.VISIBLE);
        }
        if (detailBean.getProductInfo().getFenqi() == 0) {
            iv_period.setVisibility(View.GONE);
        } else {
            iv_period.setVisibility(View.VISIBLE);
        }

        if (AppUtil.showQuickDeliveryIcon(detailBean.getTradersBean().getBizType())){
            iv_quick_delivery.setVisibility(View.VISIBLE);
        } else {
            iv_quick_delivery.setVisibility(View.GONE);
        }

        String confirmedPromoteTitle = detailBean.getProductInfo().getConfirmedPromoteTitle();
        if (!TextUtils.isEmpty(confirmedPromoteTitle)) {
            tv_unconfirmedPromoteTitle.setText(detailBean.getProductInfo().getConfirmedPromoteTitle());
            tv_unconfirmedPromoteTitle.setVisibility(View.VISIBLE);
        } else {
            tv_unconfirmedPromoteTitle.setVisibility(View.GONE);
        }
        int childCount = product_property_layout.getChildCount();
        boolean b = false;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                if (product_property_layout.getChildAt(i).getVisibility() == View.VISIBLE){
                    b = true;
                }
            }
        }
        if (b){
            product_property_layout.setVisibility(View.VISIBLE);
        } else {
            product_property_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Created in `initview` and notified by `setOrderComments` after the backing list changes.
     */
    private SingleAdapter<OrderCommentQueryModel> singleAdapter;

    /**
     * Expects the three grade dimensions in order, at indexes 0, 1 and 2. With only two entries,
     * the first two pairs are filled, then `get(2)` throws, and the catch leaves the third pair
     * visible with its old text. A null or empty list hides all six views but keeps their space.
     */
    public void setGrade(List<DimensionListModel> dimensionList) {

        if (dimensionList != null && dimensionList.size() > 0) {
            try {
                tv_goods.setVisibility(View.VISIBLE);
                tv_goodsgrade.setVisibility(View.VISIBLE);
                tv_logistics.setVisibility(View.VISIBLE);
                tv_logisticsgrade.setVisibility(View.VISIBLE);
                tv_service.setVisibility(View.VISIBLE);
                tv_servicegrade.setVisibility(View.VISIBLE);
                tv_goods.setText(dimensionList.get(0).getDimensionName());
                tv_goodsgrade.setText(dimensionList.get(0).getAvgScore());
                tv_logistics.setText(dimensionList.get(1).getDimensionName());
                tv_logisticsgrade.setText(dimensionList.get(1).getAvgScore());
                tv_service.setText(dimensionList.get(2).getDimensionName());
                tv_servicegrade.setText(dimensionList.get(2).getAvgScore());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_goods.setVisibility(View.INVISIBLE);
            tv_goodsgrade.setVisibility(View.INVISIBLE);
            tv_logistics.setVisibility(View.INVISIBLE);
            tv_logisticsgrade.setVisibility(View.INVISIBLE);
            tv_service.setVisibility(View.INVISIBLE);
            tv_servicegrade.setVisibility(View.INVISIBLE);
        }
    }


    public TextView getContact_sale() {
        return contact_sale;
    }

    /**
     * The same list instance backs `singleAdapter`, so it is cleared and refilled rather than
     * reassigned.
     */
    ArrayList<OrderCommentQueryModel> orderComments = new ArrayList<>();

    /**
     * Keeps at most the first three comments, while the header shows the `totayl` count. For
     * example, 5 comments with a total of 12 give three rows and "(12)". An empty list dims the
     * "view all" link to half opacity and shows a count of 0. The list argument must be non-null.
     */
    public void setOrderComments(List<OrderCommentQueryModel> orderComments, int totayl) {
        this.orderComments.clear();
        if (orderComments.size() > 0) {
            tv_goodscomment.setText("商品评价   (" + totayl + ")");
            if (orderComments.size() > 3) {
                this.orderComments.addAll(orderComments.subList(0, 3));
            } else {
                this.orderComments.addAll(orderComments);
            }
        }

        if (this.orderComments.size() > 0) {
            // The adapter is notified in both branches, so an empty list also removes rows left
            // from an earlier call.
            singleAdapter.notifyDatasetChanged();
        } else {
            singleAdapter.notifyDatasetChanged();
            tv_check_goodscomment.setAlpha(0.5f);
            tv_goodscomment.setText("商品评价   (" + 0 + ")");
        }

    }

    /**
     * An empty text hides the delivery description line, and any other text is shown as given.
     */
    public void setDeliveryWay(String deliveryWay) {
        if (TextUtils.isEmpty(deliveryWay)) {
            tv_delivery_desc.setVisibility(View.GONE);
        } else {
            tv_delivery_desc.setVisibility(View.VISIBLE);
            tv_delivery_desc.setText(deliveryWay);
        }
    }

    /**
     * Posts a form request for delivery details, tagged with the activity's `toString()`. In MVP
     * mode, the user's stored province and city are sent instead of the arguments.
     */
    public void getProductDelivery(String provinceID, String cityID) {
        RequestParams params = new RequestParams();
        params.put("userId", LesvinAppApplication.getUsers().getUID());
        params.put("userProductID", userProductID);
        params.put("provinceID", provinceID);
        if (activity.isMVP) {
            params.put("provinceID", LesvinAppApplication.getUsers().getProvinceId());
            params.put("cityID", LesvinAppApplication.getUsers().getCityId());
        } else {
            params.put("provinceID", provinceID);
            params.put("cityID", cityID);
        }
        params.put("IsGroup", isGroup);
        HttpClient.instances().postRequest("GetUserProductDeliveryDetail", URL.HTTP_URL_GetUserProductDeliveryDetail, params, getActivity().toString());
    }

    /**
     * 检测商品所在平台和用户地址匹配是否可以购买
     */
    private void checkShowUserAddress(LocationBean locationBean) {
        JSONObject object = new JSONObject();
        try {
            object.put("provinceId", locationBean.getProvinceId());
            object.put("cityId", "" + locationBean.getCityId());
            object.put("lon", "" + locationBean.getLongitude());
            object.put("lat", "" + locationBean.getLatitude());
            object.put("townId", "" + locationBean.getTownId());
            JSONArray jsonArray = new JSONArray();
            JSONObject object1 = new JSONObject();
            if (detailBean.getPromotionInfo() != null) {
                object1.put("isGroup", "1");
                object1.put("userProductId", detailBean.getProductInfo().getUID());
                object1.put("groupId", detailBean.getPromotionInfo().getUID());
            } else {
                object1.put("isGroup", "0");
                object1.put("userProductId", detailBean.getProductInfo().getUID());
            }
            jsonArray.put(object1);
            object.put("userProductInfoList", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJ(object, "CheckShowUserAddress", URL.HTTP_URL_CheckShowProductListJ, false);
    }

    /**
     * The envelope holds a "method" name and a "body" string that is itself JSON. Only the address
     * check reply is handled here. A true "flag" commits the chosen location, if any, to the
     * global location, and a false one shows a toast saying the user is outside the sales area.
     */
    @Override
    protected void onSuccess(String strData) {
        super.onSuccess(strData);
        try {
            JSONObject obj = new JSONObject(strData);
            // "body" arrives as a JSON string, so it is parsed a second time. A missing body gives
            // "", which throws the `JSONException` caught below.
            JSONObject jbody = new JSONObject(obj.optString("body"));
            if ("CheckShowUserAddress".equals(obj.optString("method"))) {
                if (jbody.optBoolean("success")) {
                    JSONObject data = jbody.optJSONObject("data");

                    boolean isCheckShow = data.optBoolean("flag");
                    if (isCheckShow) {
                        if (curChoosedLocationBean != null) {
                            resetLocalBean(curChoosedLocationBean);
                        }
                    } else {
                        Toast("您不在商品销售区域");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 区域查询库存
     **/
    public void RegionalInventoryCheck(String cityID) {
        if (ApiUpdateSwitch.isApiUpdated){
            JSONObject object = new JSONObject();
            try {
                if (activity.isMVP) {
                    object.put("cityId", LesvinAppApplication.getUsers().getCityId());
                } else {
                    object.put("cityId", cityID);
                }
                object.put("userProductId", userProductID);
                object.put("traderId", detailBean.getTradersBean().getUID());
            } catch (Exception e) {

            }
            HttpClient.instances().postRequestJ("CheckUserProductRegionInventory", URL.HTTP_URL_CheckUserProductRegionInventory, object, getActivity().toString());
        } else {
            RequestParams requestParams = new RequestParams();
            if (activity.isMVP) {
                requestParams.put("cityId", LesvinAppApplication.getUsers().getCityId());
            } else {
                requestParams.put("cityId", cityID);
            }
            requestParams.put("userProductId", userProductID);
            requestParams.put("traderId", detailBean.getTradersBean().getUID());
            HttpClient.instances().postRequest("CheckUserProductRegionInventory", URL.HTTP_URL_CheckUserProductRegionInventory_OLD, requestParams, getActivity().toString());
        }
    }

    /**
     * Shows the gift row and rebuilds its list with one single-line, 10dp, end-truncated name for
     * each promotion item whose `isGift` is 1. Removing the old views first stops gifts from
     * piling up across repeated `setData` calls.
     */
    public void giftSale(ProductDetailBean detailBean) {
        view_line.setVisibility(View.VISIBLE);
        relative_gift.setVisibility(View.VISIBLE);
        linear_gift.removeAllViews();
        for (int i = 0; i < detailBean.getPromotionInfo().getItemsModel().size(); i++) {
            if (detailBean.getPromotionInfo().getItemsModel().get(i).getIsGift() == 1) {
                TextView tv = new TextView(getActivity());
                tv.setText(detailBean.getPromotionInfo().getItemsModel().get(i).getProductName());
                tv.setSingleLine();
                tv.setTextColor(Color.BLACK);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                linear_gift.addView(tv);
            }
        }
    }


    //返回配送地址
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult:" + "Fragment");
        if (requestCode == 1) {
            if (data != null) {
                String locationUID = data.getStringExtra("UID");

                String locationCity = data.getStringExtra("city");

                String locationCityId = data.getStringExtra("cityId");

                String locationProvince = data.getStringExtra("province");
                String locationProvinceId = data.getStringExtra("provinceId");
                String locationTownId = data.getStringExtra("townId");

                String locationStreeId = data.getStringExtra("streetId");
                String poiName = data.getStringExtra("poiName");
                String latitude = data.getStringExtra("Latitude");
                String longitude = data.getStringExtra("Longitude");

                curChoosedLocationBean = new LocationBean();
                curChoosedLocationBean.setUID(locationUID);
                curChoosedLocationBean.setCityId(locationCityId);
                curChoosedLocationBean.setProvinceId(locationProvinceId);
                curChoosedLocationBean.setTownId(locationTownId);
                curChoosedLocationBean.setStreetId(locationStreeId);
                curChoosedLocationBean.setLocationCity(locationCity);
                curChoosedLocationBean.setLocationProvince(locationProvince);
                // The adcode is cleared because the chooser's result does not supply one.
                curChoosedLocationBean.setLocationAdcode("");
                curChoosedLocationBean.setPoiName(poiName);
                curChoosedLocationBean.setLongitude(Double.valueOf(longitude));
                curChoosedLocationBean.setLatitude(Double.valueOf(latitude));

                resetLocalBean(curChoosedLocationBean);
            }
        }
    }


    /**
     * Shows the new POI name and copies each location field into the app-wide
     * `Constants.locationBean`, so other screens read the new address. The whole bean is then
     * saved as Gson JSON in shared preferences under the "LocationTitle" and "LocationValue" keys.
     */
    private void resetLocalBean(LocationBean resetLocalBean) {
        tv_choose_address.setText(resetLocalBean.getPoiName());
        Constants.locationBean.setUID(resetLocalBean.getUID());
        Constants.locationBean.setCityId(resetLocalBean.getCityId());
        Constants.locationBean.setProvinceId(resetLocalBean.getProvinceId());
        Constants.locationBean.setTownId(resetLocalBean.getTownId());
        Constants.locationBean.setStreetId(resetLocalBean.getStreetId());
        Constants.locationBean.setLocationCity(resetLocalBean.getLocationCity());
        Constants.locationBean.setLocationProvince(resetLocalBean.getLocationProvince());
        Constants.locationBean.setLocationAdcode("");
        Constants.locationBean.setPoiName(resetLocalBean.getPoiName());
        try {
            Constants.locationBean.setLongitude(resetLocalBean.getLongitude());
            Constants.locationBean.setLatitude(resetLocalBean.getLatitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MassageUtils.saveToSP(getContext(), "LocationTitle", "LocationValue", new Gson().toJson(Constants.locationBean));
    }

    /**
     * Only logs. Views stay referenced by the fields until `onCreateView` binds new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("verticalFragment1:onDestroyView");
    }
}
