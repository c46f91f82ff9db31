/*
 * Shows one shop's page: a header with shop details, ratings and a favorite button above a paged
 * product list that can be sorted, filtered and searched, plus a right-hand filter drawer.
 * loadData takes the shop id from the intent and sends four separate JSON requests: trader info,
 * trader score, the first product page and the catalog list. Every reply comes back through
 * notifyDataChanged, which switches on the method name and updates the views. Filter state sits in
 * shared fields (keyword, brandId, catalogId, orderType, page, the Promotion flags and
 * extMap_item), and each request reads them when it is built, so callers change the fields first
 * and then call onRefresh or getCatalog. Brand and catalog picks made in FlowLayout live in its
 * static map and catalogID, which this activity stashes in onStop and puts back in onResume.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuParams;
import com.brivomex.UserInfos;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaeger.library.StatusBarUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCarActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.adapter.PoiKeyShopAdapter;
import com.lanrevik.renvara.adapter.ShopProductDetailItemAdapter;
import com.lanrevik.renvara.broadcast.LoginSuccessReceiver;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.listener.ILoginSuccess;
import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.model.CataLogJ;
import com.lanrevik.renvara.model.CatalogBean;
import com.lanrevik.renvara.model.ChildAttrItem;
import com.lanrevik.renvara.model.DimensionListModel;
import com.lanrevik.renvara.model.GroupAttrItem;
import com.lanrevik.renvara.model.ProductBean;
import com.lanrevik.renvara.model.RegionInventory;
import com.lanrevik.renvara.model.SelectChildAttrItems;
import com.lanrevik.renvara.model.TraderPauseInfo;
import com.lanrevik.renvara.model.im.ShopInfoForIMH5;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JSONSolveNULL;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.view.AttributePopupWindow;
import com.lanrevik.renvara.view.BrandPopupWindow;
import com.lanrevik.renvara.view.ScrollHorizontalScrollView;
import com.lanrevik.renvara.widgets.FlowLayout;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single shop's product list. OnRefreshListener2 supplies pull-up paging,
 * FlowLayout.ItemtxtOnclick receives brand and catalog chip taps from the drawer, and
 * ILoginSuccess reloads the whole page after a login.
 */
public class ShopProductdetailListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, FlowLayout.ItemtxtOnclick,ILoginSuccess {

	public static final String EXTRA_FROM = "extra_from";
	public static final String EXTRA_FROM_COUPONS = "extra_from_coupons";
	/**
	 * Sort code sent as "sort" when no ordering is chosen, and the value zonghePop returns to. The
	 * other codes are 1 (xiaoliangPop), 2 and 3 (pricePop with true or false) and 4 (cuxiaoPop).
	 */
	private final static int defaultOrderType = -1;
	/**
	 * Product count from the last SearchUserProduct reply. onLoad compares listsData.size() with
	 * it to decide whether more pages remain. Zero is treated as unknown, so paging stays enabled.
	 */
	int total = 0;
	/**
	 * Product that the GetDeliveryTime reply hands to AddToCart once stock is confirmed.
	 */
	ProductBean Curr_productbean;
	/**
	 * 1-based page number sent as pageNum. onRefresh resets it to 1, which makes the reply clear
	 * listsData. onPullUpToRefresh increments it, so the reply appends to the list.
	 */
	int page = 1;
	int orderType = defaultOrderType;
	/**
	 * Fallback brand list. GetProductAttribute sends it, and the brand picker restores it when a
	 * confirmed selection matches no brand UID.
	 */
	String saveBranndId = "";
	/**
	 * Comma-terminated list of brand UIDs, such as "12,34,". Request builders split it on commas
	 * into a JSON array. shuaiXuanData, the brand picker's onSure and a single-brand reply rewrite
	 * it; searchWord, reset and TxtOnCataLog clear it.
	 */
	String brandId = "";
	String price = "";
	/**
	 * Single selected catalog id; empty means no catalog filter. getCatalog and data() wrap it in
	 * a one-element JSON array.
	 */
	String catalogId = "";
	/**
	 * Search text sent as q. It is set only by the keyboard's search action and cleared when the
	 * search box is emptied or its chip is removed.
	 */
	String keyword = "";

	/**
	 * Shop id from the "treadID" intent extra, read in loadData and sent with every shop-scoped
	 * request.
	 */
	String traderid = "";
	FrameLayout frame_layout;
	String SiteID = "";
	String SellerID = "";
	/**
	 * Chat setting id from the trader info reply. An empty value, or the text "null" (what
	 * org.json's getString returns for a JSON null), greys out the chat button and makes chat()
	 * return early.
	 */
	String SettingID = "";
	String SettingName = "";
	/**
	 * Shop phone number from the trader info reply. call() refuses to dial when it is empty.
	 */
	String Phone = "";
	/**
	 * Attribute value selections keyed by ChildAttrItem; a value counts as chosen only when it
	 * maps to true. The drawer adapter, the attribute popup and data() all share this map, and it
	 * is emptied whenever attributes for a new catalog are requested.
	 */
	Map<ChildAttrItem, Boolean> extMap_item = new HashMap<ChildAttrItem, Boolean>();
	/**
	 * Drawer adapter. initSubData replaces it each time a SearchAttrs reply arrives.
	 */
	AttributeKeyAdapter attributeKeyAdapter = null;

	private PoiKeyShopAdapter Shopadapter;
	Ringtone ringtonenotification;
	private LinearLayout linear_chat;
	private TextView pause_tip;
	private ViewGroup pause_tip_layout;
	private TraderPauseInfo traderPauseInfo;
	private EditText et_Search;
	ImageView ivDeleteText;
	DrawerLayout mDrawerLayout;
	LinearLayout right_menu_layout;
	ImageView iv_shopimage;
	TextView tv_band,tv_select_band,tv_catalog,tv_select_catalog;
	private ExpandableListView listView;
	List<Brand> arrayBrand = new ArrayList<Brand>();
	List<Brand> arrayBrand2 = new ArrayList<Brand>();
	RelativeLayout relative_branner,relative_catalog,relative_top,relative_bottom;
	LinearLayout liear_layout,linear_open_catalog;
	RelativeLayout linear_attributs;
	LinearLayout linear_top,linear_open_all;
	private LinearLayout linear_bottom;
	EditText ed_startPrice,ed_endPrice;
	LinearLayout no_head_linear_lay;
	ImageView iv_goback;
	View no_search_data;
	LinearLayout ll_search_bac;
	private ViewGroup ll_attribute;
	private ViewGroup ll_category;
	ScrollHorizontalScrollView horizontal_category;
	RelativeLayout show_pressbar;
	private ListView mListView;
	ImageView imageView_down,imageView_catalogdown;
	FlowLayout flow_layout,flowLayout2,flow_catalog,flow_catalog2;
	private FlowLayout flowlayout;
	List<CatalogBean> items = new ArrayList<CatalogBean>();
	/**
	 * Toggle flags keyed by the literal strings "促销", "包邮" and "支持闪送". Request builders send "1"
	 * for is_group, is_post and is_quickarrival respectively when a flag is true, and "" when it
	 * is false or missing.
	 */
	public HashMap<String, Boolean> Promotion = new HashMap<String, Boolean>();
	/**
	 * Brand picker checks keyed by brand name. They are passed back to BrandPopupWindow so that
	 * reopening the picker shows the last confirmed choice.
	 */
	Map<String,Boolean> brands_select = new HashMap<String,Boolean>();
	/**
	 * For each drawer group position, the chosen values as a comma-terminated string such as
	 * "Blue,Red,". It is used only for the group row summary.
	 */
	HashMap<Integer, String> group_map = new HashMap<Integer, String>();
	private String collePeople;
	/**
	 * Maps each header attribute chip to every value of its group. An entry is recorded when the
	 * chip is tapped, and the popup's onSure uses it to highlight chips that have a selected
	 * value.
	 */
	Map<View, List<ChildAttrItem>> attributeSelectList = new HashMap<>();
	/**
	 * Chips found to hold at least one selected value during the last attribute confirmation;
	 * rebuilt from scratch each time.
	 */
	Map<View, Boolean> attributeSelectViews = new HashMap<>();
	private View headview;
	ImageView iv_mesage;
	private TextView tv_mesage;
	private RelativeLayout rlShopDesc;
	private TextView iv_favorite_tv;
	public  PullToRefreshListView xpulltotefreshlistView;
	/**
	 * Backing list of the product adapter. Replies append to it, and a page-1 reply clears it
	 * first.
	 */
	ArrayList<ProductBean> listsData = new ArrayList<ProductBean>();
	private TextView tv_jiaji;
	private TextView tv_jiaji_head;
	TextView tv_price,tv_price_head;
	TextView tv_screen,tv_screen_head;
	TextView tv_xiaoliang,tv_xiaoling_head;
	ImageView icon_price,icon_screen,icon_screen_head;
	View v_price,v_price_head,v_xiaoliang,v_xiaoling_head;
	TextView tv_shopname,tv_city,tv_product_count;
	private TextView tv_favoriteCount;
	TextView tv_goods,tv_goodsgrade,tv_logistics,tv_logisticsgrade,tv_service,tv_servicegrade;
	
	/**
	 * Set by AddToCart together with tempProductId, so that a failed AddProductToCart reply can
	 * report which product failed and whether it was a promotion add.
	 */
	boolean isPromotion;
	private String tempProductId;
	private ShopProductDetailItemAdapter productsAdapter = null;
	private TextView tv_free_shipping;
	private TextView tv_promotion;
	TextView tv_self;
	private ImageView tv_selfdetal;
	 FrameLayout frame_floating;
	 TextView tv_product_list_cart;
	 private BrandPopupWindow brandPopupWindow = null;
	 private PopupWindow productListHeadPopup = null;

	/**
	 * Assigns the layout id in the constructor, so it is set before any lifecycle callback runs.
	 */
	public ShopProductdetailListActivity() {
		activity_LayoutId = R.layout.shopproductdetail_lay;
	}

	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			StatusBarUtil.setColor(this,getResources().getColor(R.color.white_text_color),0);
			StatusBarUtil.setLightMode(this);
			no_net = true;
			whether_list = true;
			// Pan mode moves the window to keep the focused field visible instead of resizing the
			// layout, so the list and the drawer keep their size while the keyboard is up.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			cancelFullProgressView();
			ringtonenotification = RingtoneManager.getRingtone(this,Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.msg));
			boolean loginissuee = false;
			String login_phone = "";
			if(LesvinAppApplication.getUsers() !=null){
				login_phone = LesvinAppApplication.getApplication().getUsers().getUID();
				loginissuee = true;
			}
			String Logshopname = "";
			if(LesvinAppApplication.getUsers() !=null){
				Logshopname = LesvinAppApplication.getApplication().getUsers().getShopName();
			}
			if(TextUtils.isEmpty(login_phone))
			{
				loginissuee = false;
			}else if(TextUtils.isEmpty(Logshopname))
			{
				loginissuee = false;
			}else{
				loginissuee = true;
			}
			if(loginLogGate == 0){
				Log.i("llc","登录成功");

			}

			LoginSuccessReceiver.addActivity(new WeakReference<>(this));
		}

	private int loginLogGate=0;
	/**
	 * Hides the keyboard using the window token of whichever view currently has focus, not the
	 * token of et.
	 */
	private void hideInputMethouManager(EditText et){
		InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ShopProductdetailListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Shows the loading overlay, then asks for the brand list. The SearchUserProductBrand reply
	 * opens the brand picker, so this click ends in that popup.
	 */
	public void shuaiXuanClick(View view){
		LoadingDialog.getInstance().ShowLoading(this,contentView,false);
		GetProductAttribute();

	}


	/**
	 * Converts the current filters into JSON array strings for the category query. For example,
	 * brandId "12,34," splits to ["12","34"], because String.split drops trailing empty pieces,
	 * and catalogId "5" becomes ["5"]. When a filter is empty its string stays "" and the field is
	 * left out of the body.
	 */
	public void getCatalog(){
		String b = "";
		String c = "";

		if(!TextUtils.isEmpty(brandId))
		{
			String[] brandsString =  brandId.split(",");
			try {
				b = JSON.toJSON(brandsString).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(!TextUtils.isEmpty(catalogId)){
			c = JSON.toJSONString(Collections.singletonList(catalogId));
		}
		SearchUserProductCategory(keyword,b,c);

	}
	/**
	 * Builds the category query from the keyword, the brand and catalog arrays, the location in
	 * Constants.locationBean and the Promotion flags. Paging and sort are sent blank and attr is
	 * always an empty array. The reply comes back tagged "SearchUserProductCategory".
	 */
	void SearchUserProductCategory(String q,String brand,String category){
		JSONObject json = new JSONObject();
		try {
			json.put("option","SearchUserProductCategory");
			json.put("q",q);
			if(!TextUtils.isEmpty(brand))
			{
				// brand and category arrive as JSON array text and are parsed back into arrays for
				// the body. Malformed text throws into the catch below, and the request is still
				// sent with whatever fields were added before the failure.
				JSONArray jsonArray = new JSONArray(brand);
				json.put("brand",jsonArray);
			}
			if(!TextUtils.isEmpty(category)){
				JSONArray jsonArray = new JSONArray(category);
				json.put("category",jsonArray);
			}
			json.put("attr",new JSONArray());
			json.put("tid","");
			json.put("lat",Constants.locationBean.getLatitude()+"");
			json.put("lon",Constants.locationBean.getLongitude()+"");
			json.put("is_self","");
			json.put("is_quickarrival","");
			json.put("is_self","");
			if (Promotion.get("促销") != null && Promotion.get("促销")) {
				json.put("is_group","1");
			}else{
				json.put("is_group","");
			}

			if(Promotion.get("包邮") !=null && Promotion.get("包邮")){
				json.put("is_post","1");
			}else{
				json.put("is_post","");
			}

			if(Promotion.get("支持闪送") !=null && Promotion.get("支持闪送")){
				json.put("is_quickarrival","1");
			}else{
				json.put("is_quickarrival","");
			}
			json.put("province",Constants.locationBean.getProvinceId()+"");
			json.put("city",Constants.locationBean.getCityId()+"");
			// trader_uid is a one-element array holding this shop's id, which keeps the category
			// list limited to this shop.
			json.put("trader_uid",new JSONArray(Collections.singletonList(traderid+"")));
			json.put("sort","");
			json.put("pageNum","");

		} catch (Exception e) {
			e.printStackTrace();
		}

		client.postRequestJ("SearchUserProductCategory",URL.HTTP_SearchUserProductCategoryJ,json,getActivityKey());
	}

	/**
	 * Clears the current attribute selections first, because they belong to the previous catalog.
	 * The request actually sent is SearchAttrs, whose reply rebuilds the drawer groups and the
	 * header attribute strip.
	 */
	void GetCatalogAttributes(String catalogID){
		extMap_item.clear();
		RequestParams params = new RequestParams();
		params.put("option", "GetCatalogAttributes");
		params.put("catalog",catalogID);
		SearchAttrs(catalogID);
	}
	/**
	 * For catalog "12" the body carries category ["12"] and catalog 12. Integer.valueOf throws on
	 * a non-numeric or comma-joined id; the catch swallows it and the request still goes out with
	 * only option and category.
	 */
	void SearchAttrs(String catalog){
		JSONObject json = new JSONObject();
		try {
			json.put("option","SearchAttrs");
			JSONArray jsonArray = new JSONArray(Arrays.asList(catalog.split(",")));
			json.put("category",jsonArray);
			json.put("catalog",Integer.valueOf(catalog));

		} catch (Exception e) {
			e.printStackTrace();
		}

		client.postRequestJ("SearchAttrs", URL.HTTP_SearchAttrsJ,json,getActivityKey());
	}

	/**
	 * Bookkeeping for the bottom bar animation. scrollFlag is true only while a finger drags the
	 * list, scrollDirection records that the bar has been slid away, and lastVisibleItemPosition
	 * holds the first visible row from the previous callback.
	 */
	private boolean scrollFlag = false;
	private boolean scrollDirection = false;
	private int lastVisibleItemPosition;


	public void zongheClick(View view)
	{


		showProductListHeadPopup();

	}

	/**
	 * Builds the sort popup on first use and reuses it afterwards, so the check marks set inside
	 * it persist between openings. Each option sets the label on both sort bars, calls its sort
	 * method (which goes back to page 1 and reloads) and dismisses the popup.
	 */
	private void showProductListHeadPopup() {
		if (productListHeadPopup == null) {
			productListHeadPopup = new PopupWindow(this);
			productListHeadPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			productListHeadPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			View viewTypePopup = LayoutInflater.from(this).inflate(R.layout.productlist_head_popup, null);
			LinearLayout sv_productlist_head_pop = (LinearLayout) viewTypePopup.findViewById(R.id.ll_productlist_head_pop);
			// The outer layout fills the screen, so a tap anywhere outside the option rows
			// dismisses the popup.
			sv_productlist_head_pop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			RelativeLayout popup_one = (RelativeLayout) viewTypePopup.findViewById(R.id.popup_one);
			TextView engine_combination_txt = (TextView) viewTypePopup.findViewById(R.id.txt_one);
			ImageView engine_combination_img = (ImageView) viewTypePopup.findViewById(R.id.iv_one);
			RelativeLayout popup_two = (RelativeLayout) viewTypePopup.findViewById(R.id.popup_two);
			TextView sales_volume_txt = (TextView) viewTypePopup.findViewById(R.id.txt_two);
			ImageView sales_volume_img = (ImageView) viewTypePopup.findViewById(R.id.iv_two);
			RelativeLayout popup_three = (RelativeLayout) viewTypePopup.findViewById(R.id.popup_three);
			TextView price_txt = (TextView) viewTypePopup.findViewById(R.id.txt_three);
			ImageView price_img = (ImageView) viewTypePopup.findViewById(R.id.iv_three);
			RelativeLayout popup_four = (RelativeLayout) viewTypePopup.findViewById(R.id.popup_four);
			TextView collection_txt = (TextView) viewTypePopup.findViewById(R.id.txt_four);
			ImageView collection_img = (ImageView) viewTypePopup.findViewById(R.id.iv_four);
			RelativeLayout popup_five = (RelativeLayout) viewTypePopup.findViewById(R.id.popup_five);
			popup_five.setVisibility(View.VISIBLE);
			TextView promotion_txt = (TextView) viewTypePopup.findViewById(R.id.txt_five);
			ImageView promotion_img = (ImageView) viewTypePopup.findViewById(R.id.iv_five);
			popup_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					engine_combination_img.setVisibility(View.VISIBLE);
					sales_volume_img.setVisibility(View.INVISIBLE);
					price_img.setVisibility(View.INVISIBLE);
					collection_img.setVisibility(View.INVISIBLE);
					promotion_img.setVisibility(View.INVISIBLE);
					ShopProductdetailListActivity.this.tv_xiaoling_head.setText("综合");
					ShopProductdetailListActivity.this.tv_xiaoliang.setText("综合");
					zonghePop(tv_xiaoling_head);
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			popup_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					engine_combination_img.setVisibility(View.INVISIBLE);
					sales_volume_img.setVisibility(View.VISIBLE);
					price_img.setVisibility(View.INVISIBLE);
					collection_img.setVisibility(View.INVISIBLE);
					promotion_img.setVisibility(View.INVISIBLE);
					ShopProductdetailListActivity.this.tv_xiaoling_head.setText("销量");
					ShopProductdetailListActivity.this.tv_xiaoliang.setText("销量");
					xiaoliangPop(tv_xiaoling_head);
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Both price rows set the same label. This one sends sort code 2, the one below sends
			// 3.
			popup_three.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					engine_combination_img.setVisibility(View.INVISIBLE);
					sales_volume_img.setVisibility(View.INVISIBLE);
					price_img.setVisibility(View.VISIBLE);
					collection_img.setVisibility(View.INVISIBLE);
					promotion_img.setVisibility(View.INVISIBLE);
					ShopProductdetailListActivity.this.tv_xiaoling_head.setText("价格");
					ShopProductdetailListActivity.this.tv_xiaoliang.setText("价格");
					pricePop(true);
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			popup_four.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					engine_combination_img.setVisibility(View.INVISIBLE);
					sales_volume_img.setVisibility(View.INVISIBLE);
					price_img.setVisibility(View.INVISIBLE);
					collection_img.setVisibility(View.VISIBLE);
					promotion_img.setVisibility(View.INVISIBLE);
					ShopProductdetailListActivity.this.tv_xiaoling_head.setText("价格");
					ShopProductdetailListActivity.this.tv_xiaoliang.setText("价格");
					pricePop(false);
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			popup_five.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					engine_combination_img.setVisibility(View.INVISIBLE);
					sales_volume_img.setVisibility(View.INVISIBLE);
					price_img.setVisibility(View.INVISIBLE);
					collection_img.setVisibility(View.INVISIBLE);
					promotion_img.setVisibility(View.VISIBLE);
					ShopProductdetailListActivity.this.tv_xiaoling_head.setText("促销");
					ShopProductdetailListActivity.this.tv_xiaoliang.setText("促销");
					cuxiaoPop();
					onRefresh();
					productListHeadPopup.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			productListHeadPopup.setContentView(viewTypePopup);
			// Focusable lets the popup take input and close on back; the transparent ColorDrawable
			// gives it a background without drawing anything visible.
			productListHeadPopup.setFocusable(true);
			productListHeadPopup.setTouchable(true);
			productListHeadPopup.setOutsideTouchable(false);
			productListHeadPopup.setBackgroundDrawable(new ColorDrawable(0));
		}
		productListHeadPopup.update();
		
		// Anchors the popup under whichever sort bar the user can see: the sticky copy when it is
		// showing, otherwise the label inside the list header.
		if (linear_top.getVisibility() == View.VISIBLE) {
			if (!productListHeadPopup.isShowing()) {
				ScreenUtil.showSortPopup(productListHeadPopup, linear_top);
			}
		} else {
			if (!productListHeadPopup.isShowing()) {
				ScreenUtil.showSortPopup(productListHeadPopup, tv_xiaoling_head);
			}
		}
	}

	/**
	 * With a non-null view, resets the sort code to the default and reloads page 1. With null, the
	 * sort code is left alone and loadData re-requests shop info, score, products and catalogs.
	 */
	private void zonghePop(View view){

		if(view!=null)
		{
			orderType = defaultOrderType;
		}
		// Jumps back to the top so the new first page starts in view. The loading overlay is given
		// the header's current height.
		mListView.setSelection(0);
		LoadingDialog.getInstance().ShowLoading_Lockfull_X(this,contentView,false,headview.getHeight(),false);
		if (view == null) {
			loadData();
		}else{
			onRefresh();
		}

	}


	/**
	 * Sets sort code 1, scrolls to the top and reloads page 1.
	 */
	public void xiaoliangPop(View view)
	{
		orderType = 1;
		mListView.setSelection(0);
		LoadingDialog.getInstance().ShowLoading_Lockfull_X(this,contentView,false,headview.getHeight(),false);
		onRefresh();
	}

	/**
	 * Toggles the "支持闪送" flag and recolors both copies of the button. It then reloads products and
	 * re-queries categories, because the flag is part of both requests.
	 */
	public void jiajiClick(View view)
	{

		if(Promotion.get("支持闪送") != null && Promotion.get("支持闪送")){
			Promotion.put("支持闪送",false);
			tv_jiaji.setTextColor(getResources().getColor(R.color.text_content_title));
			tv_jiaji_head.setTextColor(getResources().getColor(R.color.text_content_title));

		}else{
			tv_jiaji.setTextColor(getResources().getColor(R.color.accent_red));
			tv_jiaji_head.setTextColor(getResources().getColor(R.color.accent_red));
			Promotion.put("支持闪送",true);
		}
		onRefresh();
		getCatalog();

	}

	/**
	 * Same toggle as jiajiClick, for the "包邮" flag, which is sent as is_post.
	 */
	public void baoyouClick(View view)
	{

		if(Promotion.get("包邮") != null && Promotion.get("包邮")){
			Promotion.put("包邮",false);
			tv_price.setTextColor(getResources().getColor(R.color.text_content_title));
			tv_price_head.setTextColor(getResources().getColor(R.color.text_content_title));

		}else{
			tv_price.setTextColor(getResources().getColor(R.color.accent_red));
			tv_price_head.setTextColor(getResources().getColor(R.color.accent_red));
			Promotion.put("包邮",true);
		}
		onRefresh();
		getCatalog();

	}

	/**
	 * true gives sort code 2 and false gives 3. Unlike xiaoliangPop, this does not scroll back to
	 * the top before reloading.
	 */
	public void pricePop(boolean isDesc)
	{
		if(isDesc){
			orderType = 2;
		}else
		{
			orderType = 3;
		}
		LoadingDialog.getInstance().ShowLoading_Lockfull_X(this,contentView,false,headview.getHeight(),false);
		onRefresh();



	}
	/**
	 * Sets sort code 4 and reloads page 1 without scrolling to the top.
	 */
	public void cuxiaoPop()
	{
		orderType = 4;
		LoadingDialog.getInstance().ShowLoading_Lockfull_X(this,contentView,false,headview.getHeight(),false);
		onRefresh();
	}

	@Override
	protected void initView() {
		super.initView();

		ll_search_bac = (LinearLayout) findViewById(R.id.ll_search_bac);
		iv_mesage = (ImageView) findViewById(R.id.iv_mesage);
		tv_mesage = (TextView) findViewById(R.id.tv_mesage);
		setTitleText("商品列表");
		et_Search = (EditText) findViewById(R.id.et_Search);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		linear_chat = (LinearLayout) findViewById(R.id.linear_chat);



		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		// The go-back button only scrolls the list to its first row; it becomes visible from row
		// 21 in the scroll listener below.
		iv_goback.setOnClickListener(view -> {
			mListView.setSelection(0);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		xpulltotefreshlistView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistVie);
		// Two translationY animators on the bottom bar: animator_gone slides it down by the screen
		// height over 500 ms, and animator_gone2 brings it back to 0 over 1000 ms.
		ObjectAnimator animator_gone = ObjectAnimator.ofFloat(linear_bottom,"translationY",0, MassageUtils.getSceenHeight());
		final AnimatorSet set = new AnimatorSet();
		set.play(animator_gone);
		set.setDuration(500);
		final ObjectAnimator animator_gone2 = ObjectAnimator.ofFloat(linear_bottom,"translationY",MassageUtils.getSceenHeight(),0);
		final AnimatorSet set2 = new AnimatorSet();
		set2.play(animator_gone2);
		set2.setDuration(1000);
		xpulltotefreshlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// A scrollState of 0 is SCROLL_STATE_IDLE. When scrolling stops after the bar was
				// hidden, the flag resets and the bar slides back in.
				scrollFlag = scrollState == SCROLL_STATE_TOUCH_SCROLL;
				if(scrollState==0 && scrollDirection){
					scrollDirection = false;
					linear_bottom.clearAnimation();
					animator_gone2.start();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(scrollFlag){
					// Only a finger drag toward later rows hides the bar, and only once per hide,
					// guarded by scrollDirection. A fling continuing after the finger lifts does
					// not start a hide.
					if(firstVisibleItem > lastVisibleItemPosition && !scrollDirection){
						scrollDirection = true;
						animator_gone.start();
					}
				}
				lastVisibleItemPosition = firstVisibleItem;

				// The sticky sort bar stays hidden while the header has moved up less than 100 dp
				// and the first visible row is 0 or 1, when the header's own sort bar is still on
				// screen. Otherwise the sticky bar is shown.
				int top = Math.abs(headview.getTop());
				if ((top < MassageUtils.dip2px(100.f) )&& (firstVisibleItem<2))
				{
					linear_top.setVisibility(View.GONE);

				}
				else
					linear_top.setVisibility(View.VISIBLE);


				if(firstVisibleItem>=21){

					iv_goback.setVisibility(View.VISIBLE);
				}else{
					iv_goback.setVisibility(View.INVISIBLE);
				}

			}
		});
		// Locked closed, so a swipe cannot open the drawer; only openLeftLayout opens it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
				relative_bottom.setVisibility(View.GONE);
				SensorsDataAutoTrackHelper.trackDrawerOpened(arg0);
			}

			// Closing the drawer is what applies its filters: the price keyboards are hidden and
			// shuaiXuanData rebuilds brandId, validates the price range and reloads.
			@Override
			public void onDrawerClosed(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(ed_startPrice.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(ed_endPrice.getWindowToken(), 0);
				}
				shuaiXuanData();
				SensorsDataAutoTrackHelper.trackDrawerClosed(arg0);
			}
		});
		right_menu_layout = (LinearLayout) findViewById(R.id.right_menu_layout);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) right_menu_layout
				.getLayoutParams();
		// The drawer leaves a 60 dp strip of the list visible. For example, a 1080 px wide screen
		// at density 3 gives a width of 1080 - 180 = 900 px.
		params.width = MassageUtils.getSceenWidth() - MassageUtils.dip2px(60.f);
		et_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
										  KeyEvent arg2) {
				String strs = et_Search.getText().toString();
				hideInputMethouManager(et_Search);
				// The keyboard is hidden for any action, but only the search action clears the
				// drawer's brand and catalog chips and runs searchWord. Other actions return false
				// so the system handles them.
				if(arg1==EditorInfo.IME_ACTION_SEARCH)
				{
					if(flow_catalog != null){
						flow_catalog.removeAllViews();
					}
					if(flow_catalog2 != null){
						flow_catalog2.removeAllViews();
						flow_catalog2.setVisibility(View.GONE);
					}
					if(flowlayout !=null){
						flowlayout.removeAllViews();
					}
					if(flow_catalog2 !=null){
						flowLayout2.removeAllViews();
						flowLayout2.setVisibility(View.GONE);
					}
					searchWord(strs);
					return true;
				}
				return false;
			}
		});


		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_Search.setText("");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		et_Search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Emptying the box clears keyword without sending a request. The next reload for
				// any reason then runs without the old search text.
				if (s.length() > 0) {
					ivDeleteText.setVisibility(View.VISIBLE);
				} else {
					ivDeleteText.setVisibility(View.INVISIBLE);
					keyword = "";
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});

		no_search_data = inflater.inflate(R.layout.no_search_data, null);


		relative_top = (RelativeLayout) findViewById(R.id.relative_top);

		v_xiaoliang = findViewById(R.id.v_xiaoliang);
		v_price = findViewById(R.id.v_price);
		icon_price = (ImageView) findViewById(R.id.icon_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_jiaji = (TextView) findViewById(R.id.tv_jiaji);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		icon_screen = (ImageView) findViewById(R.id.icon_screen);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		show_pressbar = (RelativeLayout) findViewById(R.id.show_pressbar);
		mListView = xpulltotefreshlistView.getRefreshableView();

		headview = inflater.inflate(R.layout.shopdetail_head,null);
		// The shop header is added before setAdapter below, which ListView requires on older
		// platform versions; its views are looked up from headview.
		mListView.addHeaderView(headview);
		rlShopDesc = (RelativeLayout) headview.findViewById(R.id.rl_shop_desc);
		pause_tip_layout = (ViewGroup) headview.findViewById(R.id.pause_tip_layout);
		pause_tip = (TextView) headview.findViewById(R.id.pause_tip);
		v_xiaoling_head = headview.findViewById(R.id.v_xiaoliang_head);
		v_price_head = headview.findViewById(R.id.v_pricehead);
		tv_price_head = (TextView) headview.findViewById(R.id.tv_price_head);
		tv_jiaji_head = (TextView) headview.findViewById(R.id.tv_jiaji_head);
		tv_xiaoling_head = (TextView) headview.findViewById(R.id.tv_xiaoliang_head);
		iv_shopimage = (ImageView) headview.findViewById(R.id.iv_shopimage);
		tv_shopname = (TextView) headview.findViewById(R.id.tv_shopname);
		tv_favoriteCount = (TextView) headview.findViewById(R.id.tv_favoriteCount);
		tv_city = (TextView) headview.findViewById(R.id.tv_city);
		horizontal_category = (ScrollHorizontalScrollView) headview.findViewById(R.id.horizontal_category);
		ll_category = (LinearLayout) headview.findViewById(R.id.ll_category);
		ll_attribute = (LinearLayout) headview.findViewById(R.id.ll_attribute);
		tv_product_count = (TextView) headview.findViewById(R.id.tv_product_count);
		tv_screen_head = (TextView) headview.findViewById(R.id.tv_screen_head);
		icon_screen_head = (ImageView) headview.findViewById(R.id.icon_screen_head);
		iv_favorite_tv = (TextView) headview.findViewById(R.id.iv_favorite_tv);
		tv_selfdetal = (ImageView) headview.findViewById(R.id.tv_selfdetal);
		tv_goods = (TextView) headview.findViewById(R.id.tv_goods);
		tv_goodsgrade = (TextView) headview.findViewById(R.id.tv_goodsgrade);
		tv_logistics = (TextView) headview.findViewById(R.id.tv_logistics);
		tv_logisticsgrade = (TextView) headview.findViewById(R.id.tv_logisticsgrade);
		tv_service = (TextView) headview.findViewById(R.id.tv_service);
		tv_servicegrade = (TextView) headview.findViewById(R.id.tv_servicegrade);

		no_head_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);

		xpulltotefreshlistView.setOnRefreshListener(this);

		// Pull-up paging starts disabled. onLoad enables PULL_FROM_END only after a reply shows
		// that more products remain.
		xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter shares listsData, so replies change that list and then call shuaxin on the
		// adapter to redraw.
		productsAdapter = new ShopProductDetailItemAdapter(this,listsData, initProductsListClickListener());
		mListView.setAdapter(productsAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}

		});
		linear_attributs = (RelativeLayout) findViewById(R.id.linear_attributs);

		listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		// The drawer list's header holds the price range fields that data() reads as min_price and
		// max_price.
		View header = inflater.inflate(R.layout.slidemenu_headview, null);
		listView.addHeaderView(header);
		relative_branner = (RelativeLayout) findViewById(R.id.relative_branner);
		tv_catalog = (TextView) findViewById(R.id.tv_catalog);
		tv_select_catalog = (TextView) findViewById(R.id.tv_select_catalog);
		linear_open_all = (LinearLayout) findViewById(R.id.linear_open_all);
		linear_top = (LinearLayout) findViewById(R.id.linear_top);
		tv_band = (TextView) findViewById(R.id.tv_band);
		tv_select_band = (TextView) findViewById(R.id.tv_select_band);
		ed_startPrice = (EditText) header.findViewById(R.id.ed_startPrice);
		ed_endPrice = (EditText) header.findViewById(R.id.ed_endPrice);

		imageView_down = (ImageView) findViewById(R.id.imageView_down);
		// Starts with an empty adapter; initSubData swaps in a filled one when attributes arrive.
		attributeKeyAdapter = new AttributeKeyAdapter(null);
		listView.setAdapter(attributeKeyAdapter);
			  flow_layout = (FlowLayout) findViewById(R.id.flow_layout);
			  flowLayout2 = (FlowLayout) findViewById(R.id.flowlayout2);
			  flow_catalog = (FlowLayout) findViewById(R.id.flow_catalog);
			  flow_catalog2 = (FlowLayout) findViewById(R.id.flow_catalog2);
			   tv_free_shipping = (TextView) findViewById(R.id.tv_free_shipping);
			   tv_promotion = (TextView) findViewById(R.id.tv_promotion);
			   tv_self = (TextView) findViewById(R.id.tv_self);
			   tv_self.setVisibility(View.INVISIBLE);
				// The drawer toggles only flip the flag and the chip background. Nothing is
				// requested until the drawer closes and shuaiXuanData reloads.
				tv_promotion.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(Promotion.get("促销") !=null && Promotion.get("促销")){
							Promotion.put("促销",false);
							v.setBackgroundResource(R.drawable.flowlayout_no_select);
						}else{
							v.setBackgroundResource(R.drawable.flowlayout_select);
							Promotion.put("促销",true);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				tv_free_shipping.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(Promotion.get("包邮") !=null && Promotion.get("包邮")){
							Promotion.put("包邮",false);
							v.setBackgroundResource(R.drawable.flowlayout_no_select);
						}else{
							v.setBackgroundResource(R.drawable.flowlayout_select);
							Promotion.put("包邮",true);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});

			(findViewById(R.id.shuaixuan)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						openLeftLayout();
						SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					}
				});
				liear_layout = (LinearLayout) findViewById(R.id.liear_layout);
				linear_open_catalog = (LinearLayout) findViewById(R.id.linear_open_catalog);
				relative_catalog = (RelativeLayout) findViewById(R.id.relative_catalog);
				imageView_catalogdown = (ImageView) findViewById(R.id.imageView_catalogdown);


				// Expands or collapses the catalog chips beyond the first six. On collapse, the
				// placeholder text returns only when no catalog is selected.
				linear_open_catalog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (flow_catalog2.getVisibility() == View.GONE) {
							flow_catalog2.setVisibility(View.VISIBLE);
							tv_catalog.setVisibility(View.GONE);
							imageView_catalogdown.setImageResource(R.drawable.icon_up);
						} else if (flow_catalog2.getVisibility() == View.VISIBLE) {
							flow_catalog2.setVisibility(View.GONE);
							if (TextUtils.isEmpty(catalogId)) {
								tv_catalog.setVisibility(View.VISIBLE);
							} else {
								tv_catalog.setVisibility(View.GONE);
							}
							imageView_catalogdown.setImageResource(R.drawable.icon_down);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				 frame_floating = (FrameLayout) findViewById(R.id.frame_floating);
				// Opens the cart only for a logged-in user whose customer type is not "2"; other
				// taps do nothing beyond tracking.
				frame_floating.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserInfos users = LesvinAppApplication.getApplication().getUsers();
						if (users != null) {
							if (!LesvinAppApplication.getApplication().getUsers().getCustomerType().equals("2")) {
								Intent shoppingList = new Intent(ShopProductdetailListActivity.this, ShoppingCarActivity.class);
								shoppingList.putExtra("isMain", false);
								startActivity(shoppingList);
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
				tv_product_list_cart = (TextView) findViewById(R.id.tv_product_list_cart);

	}

	/**
	 * Callbacks for the product rows. Add-to-cart locks the frame with a loading overlay and calls
	 * AddToCart; a row tap opens product detail by the product's UID.
	 */
	private ShopProductDetailItemAdapter.ClickListener initProductsListClickListener() {
		return new ShopProductDetailItemAdapter.ClickListener() {

			@Override
			public void addToCartListener(ProductBean productbean) {
				LoadingDialog.getInstance().ShowLoading_Lockfull_X(ShopProductdetailListActivity.this,frame_layout,false,0,false);
				AddToCart(productbean);
			}

			@Override
			public void itemClickListener(ProductBean productbean) {
				EWUtils.toProductDetail(ShopProductdetailListActivity.this, productbean.getUID());
			}
		};
	}

	/**
	 * A new search drops the brand and catalog filters and starts from page 1, then reloads both
	 * products and categories for the new keyword.
	 */
	private void searchWord(String strs) {
		keyword = strs;
		LoadingDialog.getInstance().ShowLoading(this,contentView,false);
		select_brand = "";
		brandId = "";
		catalogId = "";
		page = 1;
		data();
		getCatalog();
	}

	/**
	 * Applies the drawer. It rebuilds brandId from FlowLayout's static selection map and colors
	 * the filter label when any filter is active. If the price range is reversed or not a number,
	 * it shows a message and returns before reloading; otherwise it takes the drawer's catalog and
	 * reloads page 1.
	 */
	public void shuaiXuanData()
	{
		icon_screen.setImageResource(R.drawable.white_gray_down);
		icon_screen_head.setImageResource(R.drawable.white_gray_down);
		brandId = "";
		// Each key mapped to true is appended with a trailing comma. For example, a map of
		// {"7":true, "9":false} gives "7,".
		for (Map.Entry<String, Boolean> entry : FlowLayout.map.entrySet()) {
			if(entry.getValue()) {
				brandId += entry.getKey()+",";
			}
		}

		boolean hasattr = false;
		for (Map.Entry<ChildAttrItem, Boolean> entry : extMap_item.entrySet()) {
			if(entry.getValue()){
				hasattr = true;
				break;
			}
		}

		boolean haspromotion = false;
		for (Map.Entry<String, Boolean> set : Promotion.entrySet()) {
			if(set.getValue()){
				haspromotion = true;
			}
		}



		boolean isSelectAttr = (hasattr
				|| haspromotion
				|| !TextUtils.isEmpty(brandId)
				|| !TextUtils.isEmpty(ed_startPrice.getText())
				|| !TextUtils.isEmpty(ed_endPrice.getText())
		);


		if(isSelectAttr)
		{
			tv_screen.setTextColor(getResources().getColor(R.color.accent_red));
			tv_screen_head.setTextColor(getResources().getColor(R.color.accent_red));
		}else {
			tv_screen.setTextColor(getResources().getColor(R.color.text_content_title));
			tv_screen_head.setTextColor(getResources().getColor(R.color.text_content_title));
			icon_screen.setImageResource(R.drawable.white_gray_down);
			icon_screen_head.setImageResource(R.drawable.white_gray_down);
		}

		// The range is checked only when both bounds are filled. For example, start "50" and end
		// "20" shows the message and stops; "abc" fails to parse and does the same. brandId has
		// already been rewritten at that point.
		if (!TextUtils.isEmpty(ed_endPrice.getText().toString().trim()) && !TextUtils.isEmpty(ed_startPrice.getText().toString().trim())) {
			try {
				if (Float.parseFloat(ed_endPrice.getText().toString()) < Float.parseFloat(ed_startPrice.getText().toString())) {
					Toast("价格区间请重新输入");
					return;
				}
			} catch (NumberFormatException e) {
				Toast("价格区间请重新输入");
				return;
			}

		}
		LoadingDialog.getInstance().ShowLoading(this,contentView,false);
		mListView.setSelection(0);
		// The drawer's catalog replaces catalogId only when one is picked, so an empty pick keeps
		// the catalog chosen from the header strip.
		String pickedCatalogId = flow_catalog.getCatalogID();
		if (!TextUtils.isEmpty(pickedCatalogId)) {
			catalogId = pickedCatalogId;
		}
		onRefresh();
	}

	/**
	 * Entry point for a full reload, also used after login. The four requests run independently
	 * and their replies can arrive in any order. The product page uses data(false), so it adds no
	 * loading overlay of its own.
	 */
	@Override
	protected void loadData()
	{
		traderid = this.getIntent().getStringExtra("treadID");
		String from = getIntent().getStringExtra(EXTRA_FROM);
		getTraderDetail();
		getTraderScore();
		data(false);
		getCatalog();
	}

	/**
	 * Requests the shop's header data; the GetTraderInfoByUidAndTid reply fills the name, city,
	 * counts, favorite state, chat and phone.
	 */
	public void getTraderDetail()
	{
		JSONObject json = new JSONObject();

		try {
			json.put("traderid",traderid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		client.postRequestJ("GetTraderInfoByUidAndTid", URL.HTTP_URL_TRADERJ,json,getActivityKey());



	}

	/**
	 * Requests the shop's rating dimensions; the QueryTraderScore reply fills up to three name and
	 * score pairs in the header.
	 */
	public void getTraderScore()
	{
		JSONObject json = new JSONObject();

		try {
			json.put("traderUID",traderid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		client.postRequestJ("QueryTraderScore", URL.HTTP_URL_QueryTraderScoreJ,json,getActivityKey());



	}
	/**
	 * The GetCartProductsCount reply sets shopCartNum and the cart badge.
	 */
	public void getShoppingcarNum() {

		 ShoppingCartUtils.queryCartProductCount(client,getActivityKey());
	}
	/**
	 * Local mirror of the cart count. It is replaced by each GetCartProductsCount reply and
	 * incremented on each successful add.
	 */
	int shopCartNum = 0;

	@Override
	protected void onStop() {
		super.onStop();
		map.putAll(FlowLayout.map);
		CATAlogID = FlowLayout.catalogID;
		FlowLayout.map.clear();
		FlowLayout.catalogID = "";
	}
	String select_brand = "";
	@Override
	protected void onResume() {
		super.onResume();
		FlowLayout.catalogID = CATAlogID;
		FlowLayout.map.putAll(map);
		map.clear();
		CATAlogID = "";
		if(LesvinAppApplication.getApplication().getUsers() != null) {
			getShoppingcarNum();
		}
		boolean isLogin = LesvinAppApplication.getApplication().getUsers() != null;
		if(!isLogin){
			frame_floating.setVisibility(View.INVISIBLE);
		}else{
			frame_floating.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Asks for the shop's brands, sending catalogId and saveBranndId each wrapped as a one-element
	 * array; for example, catalogId "5" becomes ["5"].
	 */
	public void GetProductAttribute()
	{
		RequestParams params = new RequestParams();
		params.put("option", "GetProductAttribute");
		params.put("catalog",catalogId);
		params.put("keyword",keyword);
		params.put("trader",traderid);
		params.put("brand",saveBranndId);
		SearchUserProductBrand(keyword,JSON.toJSONString(Collections.singletonList(catalogId)),JSON.toJSONString(Collections.singletonList(saveBranndId)),traderid);
	}

	/**
	 * Parses the array strings back into the body and leaves every flag blank, so the brand list
	 * ignores the Promotion toggles.
	 */
	void SearchUserProductBrand(String q, String category, String saveBranndId, String traderid) {
		JSONObject json = new JSONObject();
		try {
			json.put("option","SearchUserProductBrand");
			json.put("q", q);
			JSONArray jsonArray = new JSONArray(saveBranndId);
			json.put("brand", jsonArray);
			JSONArray jsonArrayProdctCategory = new JSONArray(category);
			json.put("category", jsonArrayProdctCategory);
			json.put("trader", traderid);

			json.put("attr", new JSONArray());
			json.put("tid","");
			json.put("lat", Constants.locationBean.getLatitude()+"");
			json.put("lon", Constants.locationBean.getLongitude()+"");
			json.put("is_post", "");
			json.put("is_self", "");
			json.put("is_group", "");
			json.put("is_quickarrival", "");
			json.put("province", Constants.locationBean.getProvinceId()+"");
			json.put("city", Constants.locationBean.getCityId()+"");
			json.put("trader_uid", new JSONArray(JSON.toJSONString(Arrays.asList("" + traderid))));
			json.put("sort", "");
			json.put("pageNum", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ApiUpdateSwitch.isApiUpdated chooses between the two brand endpoints; the body is the
		// same for both.
		if (ApiUpdateSwitch.isApiUpdated) {
			client.postRequestJ("SearchUserProductBrand", URL.HTTP_SearchUserProductBrandJ, json, getActivityKey());
		} else {
			client.postRequestJ("SearchUserProductBrand", URL.HTTP_SearchUserProductBrandJ_OLD, json, getActivityKey());
		}
	}

	/**
	 * Collects the current filters and sends one product page through SearchUserProduct; show
	 * controls whether a loading overlay is raised first.
	 */
	public void data(boolean show){
		RequestParams params = new RequestParams();
		params.put("option", "GetProducts");
		params.put("pageSize", "10");
		params.put("page", page+"");
		params.put("brand", brandId);
		params.put("min_price", ed_startPrice.getText().toString());
		params.put("max_price", ed_endPrice.getText().toString());
		params.put("catalog", catalogId);
		JSONArray extparam = new JSONArray();
		if(!extparam.toString().equals("[]")){
			params.put("extParam", extparam.toString());
		}
		params.put("keyword", keyword);
		params.put("order_rule",orderType+"");
		params.put("productName","");
		// extmap merges the chosen values per attribute key in map order. For example, two chosen
		// values "Red" and "Blue" under key "c1" become one entry, "Red,Blue" or "Blue,Red".
		extmap.clear();
		for (Map.Entry<ChildAttrItem, Boolean> entry : extMap_item.entrySet()) {
			if(entry.getValue()){
				String k = entry.getKey().getKey();
				String v = entry.getKey().getValue();
				if(extmap.get(k) !=null){
					String value = extmap.get(k)+","+v;
					extmap.put(k, value);
				}else{
					extmap.put(k, v);
				}
			}

		}
		JSONArray exKey = new JSONArray();

		for (Map.Entry<String, String> entry : extmap.entrySet()) {
			JSONObject json = new JSONObject();
			try {
				json.put("UID",entry.getKey());
				json.put("value", entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			exKey.put(json);
		}
		params.put("attr",exKey.toString());
		params.put("availability","");
		if (Promotion.get("促销") != null && Promotion.get("促销")) {
			params.put("is_group","1");
		}else{
			params.put("is_group", "");
		}

		if(Promotion.get("包邮") !=null && Promotion.get("包邮")){
			params.put("is_post","1");
		}else{
			params.put("is_post", "");
		}

		if(Promotion.get("支持闪送") !=null && Promotion.get("支持闪送")){
			params.put("is_quickarrival","1");
		}else{
			params.put("is_quickarrival", "");
		}

		params.put("is_self", "");
		params.put("trader",traderid);
		String b = "";
		String at = "";
		// The brand array comes from splitting brandId, so "12,34," gives ["12","34"].
		String[] brandsString =  brandId.split(",");
		try {
			b = JSON.toJSON(brandsString).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike extmap, this keeps one {UID, Value} object per chosen value; this array is what
		// SearchUserProduct receives as attr.
		JSONArray exKey2 = new JSONArray();
		for (Map.Entry<ChildAttrItem, Boolean> entry : extMap_item.entrySet()) {
			JSONObject json = new JSONObject();
			try {
				if (entry.getValue()) {
					json.put("UID", entry.getKey().getKey());
					json.put("Value", entry.getKey().getValue());
					exKey2.put(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		at = exKey2.toString();

		SearchUserProduct(b,JSON.toJSONString(Arrays.asList(catalogId)),at,show);


	}
	/**
	 * Reloads the current page with the loading overlay.
	 */
	public void data(){
		data(true);
	}

	/**
	 * Builds the product query from the fields as they are now. A page-1 reply replaces the list
	 * and any later page appends to it.
	 */
	void SearchUserProduct(String brand,String category,String attr,boolean show){
		if (show) {
			LoadingDialog.getInstance().ShowLoading(this,contentView,false);
		}

		JSONObject json = new JSONObject();
		try {
			json.put("option","SearchUserProduct");
			json.put("q",keyword);
			JSONArray jsonArrayBrand = new JSONArray(brand);

			json.put("brand",jsonArrayBrand);
			JSONArray jsonArray = new JSONArray(category);
			json.put("category",jsonArray);
			JSONArray jsonArray1 = new JSONArray(attr);
			json.put("attr",jsonArray1);
			json.put("trader",traderid);
			json.put("tid","");
			json.put("lat",Constants.locationBean.getLatitude()+"");
			json.put("lon",Constants.locationBean.getLongitude()+"");
			json.put("is_self","");
			if (Promotion.get("促销") != null && Promotion.get("促销")) {
				json.put("is_group","1");
			}else{
				json.put("is_group","");
			}

			if(Promotion.get("包邮") !=null && Promotion.get("包邮")){
				json.put("is_post","1");
			}else{
				json.put("is_post","");
			}

			if(Promotion.get("支持闪送") !=null && Promotion.get("支持闪送")){
				json.put("is_quickarrival","1");
			}else{
				json.put("is_quickarrival","");
			}
			json.put("trader_uid",new JSONArray(JSON.toJSONString(Arrays.asList(traderid+""))));
			// Sort, page and the fixed page size of 10 travel as strings.
			json.put("sort",orderType+"");
			json.put("pageNum",page+"");
			json.put("pageSize","10");
			json.put("province",Constants.locationBean.getProvinceId()+"");
			json.put("city",Constants.locationBean.getCityId()+"");

		} catch (Exception e) {
			e.printStackTrace();
		}

		client.postRequestJ("SearchUserProduct",URL.HTTP_SearchUserProductJ,json,getActivityKey());
	}

	void SearchUserProduct(String brand,String category,String attr){
		SearchUserProduct(brand,category,attr,true);
	}



	/**
	 * Restarts paging. The reply clears listsData because page is 1 again.
	 */
	public void onRefresh() {
		page = 1;
		data();
	}


	/**
	 * Redraws the adapter from listsData and hides the progress bar. It then finishes the refresh
	 * state through onLoad.
	 */
	private void geneItems(ArrayList<ProductBean> productListsItems) {


		productsAdapter.shuaxin(productListsItems);
		cancelanimation();
		// A synthetic ACTION_UP at the current uptime is passed straight to the list's
		// onTouchEvent, closing whatever touch sequence the list was tracking before onLoad
		// changes the pull mode.
		MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, mListView.getLeft(), mListView.getRight(), 0);
		mListView.onTouchEvent(motionEvent);
		onLoad();
	}



	/**
	 * Ends the refresh spinner and decides whether paging continues. For example, with total 25
	 * and 25 items loaded, the no-more footer is shown and pull-up is disabled; with 20 of 25
	 * loaded, the footer is removed and pull-up is enabled.
	 */
	private void onLoad() {
		xpulltotefreshlistView.onRefreshComplete();


		if (total > 0 && listsData.size() >= total) {
			if(foot_view == null){
				foot_view = inflater.inflate(R.layout.list_search_products_no_more, null);
				// The footer swallows every touch, so tapping it neither selects a row nor starts
				// a gesture on it.
				foot_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true;
					}
				});
			}

			// Removing before adding keeps at most one copy of the footer across repeated replies.
			mListView.removeFooterView(foot_view);
			mListView.addFooterView(foot_view);
			xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);

		} else {
			if(foot_view != null) {
				mListView.removeFooterView(foot_view);
			}
			xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		// While the empty-result layout is showing, pull-up stays disabled whatever the count
		// check chose.
		if(no_head_linear_lay.getVisibility() == View.VISIBLE){
			xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}



	@Override
	public int handleErrorMessage(Message msg) {
		xpulltotefreshlistView.onRefreshComplete();
		LoadingDialog.getInstance().DissLoading(this);
		cancelanimation();
		return super.handleErrorMessage(msg);
	}

	View foot_view = null;
	ArrayList<CataLogJ> cataLogs = new ArrayList<CataLogJ>();
	ArrayList<CataLogJ> cataLogs_bottom = new ArrayList<CataLogJ>();
	View view = null;
	HashMap<String, String> extmap = new HashMap<>();

	AttributePopupWindow attributePopupWindow = null;

	/**
	 * Reuses one popup and fills it with the tapped group's values and the current selections.
	 * Confirming replaces extMap_item, recolors every header chip that holds a chosen value, and
	 * reloads page 1.
	 */
	private void showAttributePopup(List<ChildAttrItem> items) {
		if (attributePopupWindow == null) {
			attributePopupWindow = new AttributePopupWindow(this);
		}
		attributePopupWindow.setList(items,extMap_item);
		attributePopupWindow.setOnSureClicklistener(new AttributePopupWindow.OnSureClicklistener() {
			@Override
			public void onSure(Map<ChildAttrItem, Boolean> me) {
				extMap_item.clear();
				extMap_item.putAll(me);
				attributeSelectViews.clear();
				// A chip is marked when any chosen value appears in the list recorded for it in
				// attributeSelectList.
				for (ChildAttrItem child : extMap_item.keySet()){
					if (extMap_item.get(child)) {
						for (View v : attributeSelectList.keySet()) {
							List<ChildAttrItem> list = attributeSelectList.get(v);
							if (list.contains(child)) {
								attributeSelectViews.put(v, true);
							}
						}
					}
				}
				for (View v : attributeSelectList.keySet()) {
					if (attributeSelectViews.containsKey(v)) {
						v.setBackgroundResource(R.drawable.flowlayout_select);
					}else {
						v.setBackgroundResource(R.drawable.flowlayout_no_select);
					}
				}
				LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,contentView,false);
				onRefresh();
			}
		});
		if (!attributePopupWindow.isShowing()) {
			ScreenUtil.showSortPopup(attributePopupWindow, ll_attribute);
		}

		
	}

	@Override
	public void notifyDataChanged(JSONObject jsonObject) {
		try {
               JSONObject response = new JSONObject(jsonObject.optString("body"));
			 String method = jsonObject.optString("method");
			LogUtils.i("method="+method);
			 switch (method) {
			 case "SearchUserProduct":
				{
					// A page-1 reply clears the old items before parsing, so a new filter never
					// shows stale rows.
					if(page == 1){
						listsData.clear();
						productsAdapter.shuaxin(listsData);
					}
					JSONObject data = response;
					total=data.optInt("total");
					JSONArray allImg = data.optJSONArray("data");
					// An empty data array ends paging. On the first page it also hides the loading
					// and the progress bar and shows the empty-result layout.
					if(allImg == null || allImg.length() ==0){
						xpulltotefreshlistView.onRefreshComplete();
						xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
						if(page == 1){
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							params.topMargin = MassageUtils.dip2px(140);
							params.bottomMargin = MassageUtils.dip2px(40);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL,
									RelativeLayout.TRUE);
							LoadingDialog.getInstance().DissLoading(this);
							show_pressbar.setVisibility(View.GONE);
							no_head_linear_lay.setVisibility(View.VISIBLE);
						}

					}else{
						no_head_linear_lay.setVisibility(View.GONE);
					}
					 for (int i = 0; allImg != null && i < allImg.length(); i++) {
						 JSONObject response_data = allImg.optJSONObject(i);
						 	ProductBean bean = new ProductBean();
						 	bean.setBarcode(response_data.optString("barcode"));
							 String images = response_data.optString("images");
							 // Only the first image is kept: "a.jpg,b.jpg" stores "a.jpg".
							 if (images.contains(",")) {
							 	bean.setImages(images.split(",")[0]);
							 } else {
							 	bean.setImages(images);
							 }
							 bean.setDeliveryProvinceName(response_data.optString("deliveryCityName"));
							 bean.setIsGroup(response_data.optInt("isGroup"));
							 bean.setIsPost(response_data.optInt("isPost"));
							 bean.setIsSelf(response_data.optInt("isSelf"));
							 bean.setfenqi(response_data.optInt("fenqi"));
							 bean.setNormalDelivery(response_data.optBoolean("normalDelivery"));
							 bean.setQuickArrival(response_data.optBoolean("quickArrival"));
							 bean.setProductName(response_data.optString("productName"));
							bean.setUserSKU(response_data.optString("userSKU"));
							// The product number field is filled from salesVolume as text.
							bean.setProductNo(response_data.optInt("salesVolume") + "");
							 bean.setUID(response_data.optString("uID"));
							 bean.setProductCount(response_data.optString("salesCount"));
							 bean.setShopName(response_data.optString("shopName"));
							 bean.setProductId(response_data.optString("productId"));
							 bean.setMinListPrice(response_data.optString("minListPrice"));
							 bean.setSalesPrice(response_data.optString("salesPrice"));
							 bean.setPriceFormart(response_data.optString("priceFormart"));
							 bean.setInventoryStatus(response_data.optString("inventoryStatus"));
							 bean.setPromotionId(response_data.optString("promotionId"));
							 bean.setConfirmedSubtitle(JSONSolveNULL.NullToStr(response_data.optString("confirmedSubtitle","")));
							 bean.setIsFactoryStoreProduct(response_data.optBoolean("isFactoryStoreProduct"));
							// showType is set only when the key holds a non-null value, so the
							// bean keeps its default otherwise.
							if (!response_data.isNull("showType"))
							{
								bean.setShowType(response_data.optString("showType"));
							}
							 JSONObject regionInventory = response_data.optJSONObject("regionInventory");
							 // A RegionInventory is always attached. Without a regionInventory
							 // object it keeps its defaults.
							 RegionInventory regionInventory1 = new RegionInventory();
							 if (regionInventory != null)
							 {
							 	regionInventory1.setAllInvnetory(regionInventory.optInt("allInvnetory"));
							 	regionInventory1.setMainInvnetory(regionInventory.optInt("mainInvnetory"));
							 	regionInventory1.setPrepareInvnetory(regionInventory.optInt("prepareInvnetory"));
							 }
							 bean.setRegionInventory(regionInventory1);
						 	bean.setSalesVolume(response_data.optInt("salesVolume"));
							// getString throws when trader_CustomerType is missing. The outer
							// catch then ends this case and geneItems is not reached for this
							// reply.
							bean.setTrader_CustomerType(response_data.getString("trader_CustomerType"));
						 	listsData.add(bean);
					}

					 geneItems(listsData);
					cancelDialog();
				}

			 break;
			 // Builds one drawer group per attribute, each holding rows of up to three values,
			 // then fills the drawer and the header attribute strip. The category strip is hidden,
			 // because a single catalog is now in view.
			 case "SearchAttrs": {
				extMap_item.clear();
				JSONArray jsonArray = response.optJSONArray("data");
				 List<GroupAttrItem> items = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.optJSONObject(i);
					GroupAttrItem groupAttrItem = new GroupAttrItem();
					groupAttrItem.setAttributeName(jsonObject1.optString("attrName"));
					JSONArray array = jsonObject1.optJSONArray("items");
					// Stays null until the first value starts a row; rows are then filled by
					// position, so 7 values become rows of 3, 3 and 1.
					List<ChildAttrItem> childAttrItems = null;
					List<SelectChildAttrItems> selectChildAttrItems = new ArrayList<>();
					if (array != null) {
						for (int j = 0; j < array.length(); j++) {
							JSONObject jsonObject2 = array.optJSONObject(j);
							ChildAttrItem childAttrItem = new ChildAttrItem();
							childAttrItem.setKey(jsonObject2.optString("attributeId"));
							// Each value carries its group's id as uid and its own attributeId as
							// key, and the key is what data() sends as UID.
							childAttrItem.setUid(jsonObject1.optString("id"));
							childAttrItem.setValue(jsonObject2.optString("attributeValue"));
							// every three values share one row of the attribute grid
							if (j % 3 == 0) {
								SelectChildAttrItems selectChildAttrItems1 = new SelectChildAttrItems();
								childAttrItems = new ArrayList<>();
								selectChildAttrItems1.setChildAttrItems(childAttrItems);
								selectChildAttrItems.add(selectChildAttrItems1);
							}
							childAttrItems.add(childAttrItem);

						}
					}
					groupAttrItem.setItems(selectChildAttrItems);
					items.add(groupAttrItem);
				}
				initSubData(items);
				ll_category.setVisibility(View.GONE);
				if (items.size() > 0) {
					horizontal_category.setVisibility(View.VISIBLE);
					ll_attribute.setVisibility(View.VISIBLE);
					SingleAdapter<GroupAttrItem> wordAdapter = new SingleAdapter<GroupAttrItem>(this, items, R.layout.item_category_down) {
						@Override
						public void onBindViewHolder(ViewGroup parent, ViewHolder holder, GroupAttrItem data, int pos) {
							holder.setText(R.id.txt_category,data.getAttributeName());

						}
					};
					// Tapping a header attribute chip flattens all rows of its group into one list
					// and opens the popup. The chip is recorded against that list so confirmation
					// can highlight it.
					VGUtil vgUtil = new VGUtil(ll_attribute, wordAdapter, new OnItemClickListener() {
						@Override
						public void onItemClick(ViewGroup parent, View v, int position) {
							List<ChildAttrItem> attrItems = new ArrayList<>();
							for (int i = 0; i < items.get(position).getItems().size() ; i++) {
								attrItems.addAll(items.get(position).getItems().get(i).getChildAttrItems());
							}
							showAttributePopup(attrItems);
							attributeSelectList.put(v, attrItems);
						}
					});
					vgUtil.bind();
					wordAdapter.notifyDatasetChanged();
				}else {
					horizontal_category.setVisibility(View.GONE);
				}



			}

					break;
			 case "GetTraderInfoByUidAndTid": {
				// Fills the shop header. getString on siteID, sellerID, settingID, settingName and
				// phone throws if a key is missing, which skips the remaining header updates
				// through the outer catch.
				JSONObject data = response.optJSONObject("data");
				 traderPauseInfo = new TraderPauseInfo();
				 traderPauseInfo.setIsPause(data.optBoolean("isPause"));
				 traderPauseInfo.setMessageTitle(data.optString("messageTitle"));
				 traderPauseInfo.setMessageContent(data.optString("messageContent"));
				 traderPauseInfo.setStartTime(data.optString("startTime"));
				 traderPauseInfo.setEndTime(data.optString("endTime"));
				 updatePauseLayout(traderPauseInfo);
				 tv_shopname.setText(data.optString("shopName"));
				if (!data.isNull("city")) {
					tv_city.setVisibility(View.VISIBLE);
					tv_city.setText(data.optString("city"));
				} else {
					tv_city.setVisibility(View.GONE);
				}
				collePeople = data.optString("favoriteCount");
				tv_favoriteCount.setText(collePeople + "人收藏");
				tv_product_count.setText(data.optString("productCount") + "件商品");
				String Edfavoritecount = data.optString("isFavorite");
				String iSself = data.optString("isSelf");
				SiteID = data.getString("siteID");
				SellerID = data.getString("sellerID");
				SettingID = data.getString("settingID");
				if (TextUtils.isEmpty(SettingID) || "null".equals(SettingID)) {
					linear_chat.setBackgroundColor(getResources().getColor(R.color.txt_dark_gray));
					iv_mesage.setVisibility(View.GONE);
					tv_mesage.setText("暂未开通客服");
				}
				// "0" means not self-operated and hides the badge; any other value shows it.
				if (iSself.equals("0")) {
					tv_selfdetal.setVisibility(View.GONE);
				}else {
					tv_selfdetal.setVisibility(View.VISIBLE);
				}
				SettingName = data.getString("settingName");
				Phone = data.getString("phone");

				// The tag stores the favorite state as "0" or "1". The click handler reads it to
				// choose between adding and removing.
				if ("0".equals(Edfavoritecount)) {
					iv_favorite_tv.setTag("0");
					iv_favorite_tv.setText("+  收藏");
					iv_favorite_tv.setTextColor(getResources().getColor(R.color.txt_white));
					iv_favorite_tv.setBackgroundResource(R.drawable.bg_round_accent_11);
				} else {
					iv_favorite_tv.setTag("1");
					iv_favorite_tv.setText("已收藏");
					iv_favorite_tv.setTextColor(getResources().getColor(R.color.light_gray));
					iv_favorite_tv.setBackgroundResource(R.drawable.bg_round_light_gray_stroke_11);
				}


				 // The listener is set again with each trader info reply. Guests are sent to
				 // LoginActivity; logged-in users get the add or remove request, and its reply
				 // flips the tag.
				 iv_favorite_tv.setOnClickListener(new View.OnClickListener() {

					 @Override
					 public void onClick(View arg0) {
						  UserInfos userInfos = LesvinAppApplication.getApplication().getUsers();
						if(userInfos == null){
							startActivity(new Intent(ShopProductdetailListActivity.this,LoginActivity.class));
						}else {
							if (arg0.getTag().equals("0")) {
								LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,contentView,false);
								JSONObject json = new JSONObject();
								try {
									json.put("traderId",traderid);

								} catch (Exception e) {
									e.printStackTrace();
								}
								client.postRequestJ("AddFavoriteShop", URL.HTTP_URL_AddFavoriteShopJ, json,getActivityKey() );
							} else {
								LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,contentView,false);
								JSONObject json = new JSONObject();
								try {
									json.put("traderId",traderid);
								} catch (Exception e) {
									e.printStackTrace();
								}
								client.postRequestJ("DelFavoriteShopByUid", URL.HTTP_URL_DelFavoriteShopByUidJ, json, getActivityKey());
							}
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
					}
				});
				 ImageLoadManager.Companion.getInstance().loadImage(this, data.optString("images"), iv_shopimage);
			}

			break;
			 case "AddFavoriteShop":
			 {
				 Toast("收藏成功");
				 if (!TextUtils.isEmpty(collePeople)) {
					 collePeople = "" + (Integer.parseInt(collePeople) + 1);
					 tv_favoriteCount.setText(collePeople + "人收藏");
				 }
				iv_favorite_tv.setTag("1");
				iv_favorite_tv.setText("已收藏");
				iv_favorite_tv.setTextColor(getResources().getColor(R.color.light_gray));
				iv_favorite_tv.setBackgroundResource(R.drawable.bg_round_light_gray_stroke_11);

			}
			break;
			 case "DelFavoriteShopByUid":
			 {
				 Toast("取消收藏");
				 // The count goes down only while it is above zero, so "0" stays "0".
				 if (!TextUtils.isEmpty(collePeople) && Integer.parseInt(collePeople) > 0) {
					 collePeople = "" + (Integer.parseInt(collePeople) - 1);
					 tv_favoriteCount.setText(collePeople + "人收藏");
				 }
				 iv_favorite_tv.setTag("0");
				 iv_favorite_tv.setText("+  收藏");
				 iv_favorite_tv.setTextColor(getResources().getColor(R.color.txt_white));
				 iv_favorite_tv.setBackgroundResource(R.drawable.bg_round_accent_11);
			}
			break;
			 case "AddProductToCart":
			 {
				 JSONObject data = response.optJSONObject("data");
				 if (data != null) {
					 if (data.optBoolean("success")) {
						 Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
						 LesvinAppApplication.setShoppingcarNum(++shopCartNum);
						 tv_product_list_cart.setVisibility(View.VISIBLE);
						 tv_product_list_cart.setText("" + shopCartNum);
						 // From 100 items on, the badge reads "99+" in 8 sp text.
						 if (shopCartNum >= 100) {
							 tv_product_list_cart.setText("99+");
							 tv_product_list_cart.setTextSize(8);
						 }
					 } else {
						 String errorMsg = data.optString("errorMsg");
						 showTopLine(errorMsg);
						 AppUtil.reportAddProductToCartError(tempProductId, isPromotion, errorMsg);
					 }
				 } else {
					 String message = response.optString("message");
					 showTopLine(message);
					 AppUtil.reportAddProductToCartError(tempProductId, isPromotion, message);
				 }
			 }
			 break;
			 case "GetDeliveryTime":
			 {
				 // getJSONObject throws when "Data" is missing, which ends this case through the
				 // outer catch.
				 JSONObject data = response.getJSONObject("Data");
				 String isBindedWarehouse = JSONSolveNULL.NullToStr(data.optString("isBindedWarehouse"));
				 String serverWarehouseStock = JSONSolveNULL.NullToStr(data.optString("serverWarehouseStock"));
				 String tuhuWarehouseStock = JSONSolveNULL.NullToStr(data.optString("tuhuWarehouseStock"));
				 // Stock counts as missing only for a bound warehouse ("0" means not bound) where
				 // both stock values are "0". The return leaves notifyDataChanged without calling
				 // super.
				 if (!isBindedWarehouse.equals("0") && serverWarehouseStock.equals("0") && tuhuWarehouseStock.equals("0")) {
					 cancelDialog();
					 Toast("暂无库存");
					 return;
				 }
				 AddToCart(Curr_productbean);
			 }
			 break;
			 case "QueryTraderScore":
				 // Dimensions are read by position: 0 for goods, 1 for logistics, 2 for service.
				 // With only two entries, index 2 throws into the inner catch, so the service
				 // views stay visible with their previous text.
				 List<DimensionListModel> dimensionList = JSON.parseArray(response.optString("data"), DimensionListModel.class);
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
				 break;
			 case "GetCartProductsCount":
			 {
				 JSONObject data = response.optJSONObject("data");
				 // A missing data object counts as zero, which hides the badge.
				 int count = data != null ? data.optInt("cartProductCount") : 0;
				 shopCartNum = count;
				 LogUtils.i("count=" + count);
				 if (count > 0) {
					 LesvinAppApplication.setShoppingcarNum(count);
					 tv_product_list_cart.setVisibility(View.VISIBLE);
					 tv_product_list_cart.setText("" + count);
					 if (count >= 100) {
						 tv_product_list_cart.setText("99+");
						 tv_product_list_cart.setTextSize(8);
					 }
				 } else {
					 tv_product_list_cart.setVisibility(View.GONE);
					 tv_product_list_cart.setText("0");
				 }
			 }
			 break;
			case "SearchUserProductBrand":
					{
						select_brand = "";
						arrayBrand.clear();
						items.clear();
						JSONArray data = response.optJSONArray("data");
						if (data == null || data.length() == 0) {
							FlowLayout.map.clear();
							tv_select_band.setText("");
							map.clear();
							relative_branner.setVisibility(View.GONE);
								linear_open_all.setVisibility(View.GONE);
							flow_layout.removeAllViews();
							flowLayout2.removeAllViews();
						}else {
							relative_branner.setVisibility(View.VISIBLE);
							for (int i = 0; i < data.length(); i++) {
								JSONObject brandJson = data.optJSONObject(i);
								if (brandJson != null) {
									Brand brand = new Brand();
									brand.setBrandName(brandJson.optString("brandName"));
									brand.setIsHot(brandJson.optInt("isHot"));
									brand.setUID(brandJson.optString("uID"));
									// When the shop has exactly one brand it becomes brandId
									// straight away, without the user picking it.
									if (i == 0 && data.length() == 1) {
										brandId = brand.getUID();
										brand.getBrandName();
									}
									arrayBrand.add(brand);
								}
							}



						}
						if (brandPopupWindow == null) {
							brandPopupWindow = new BrandPopupWindow(this);
						}
						// Passing brands_select keeps the last confirmed checks visible when the
						// picker reopens with a new list.
						brandPopupWindow.setList(arrayBrand,brands_select);
						brandPopupWindow.setOnSureClicklistener(new BrandPopupWindow.OnSureClicklistener() {
							@Override
							public void onSure(Map<String, Boolean> me) {
								brands_select.clear();
								brands_select.putAll(me);
								if(me.size()==0){
									tv_screen.setTextColor(getResources().getColor(R.color.text_content_title));
									tv_screen_head.setTextColor(getResources().getColor(R.color.text_content_title));
									brandId = "";
									LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,contentView,false);
									onRefresh();
								}else{
									tv_screen.setTextColor(getResources().getColor(R.color.accent_red));
									icon_screen.setImageResource(R.drawable.white_gray_down);
									icon_screen_head.setImageResource(R.drawable.white_gray_down);
									tv_screen_head.setTextColor(getResources().getColor(R.color.accent_red));
									brandId = "";
									for(int i = 0 ; i < arrayBrand.size() ;i ++){
										// For example, checks {"A":true, "B":false} with brand A's
										// UID "7" give brandId "7,".
										if(me.containsKey(arrayBrand.get(i).getBrandName()) && me.get(arrayBrand.get(i).getBrandName()) ){
											brandId +=arrayBrand.get(i).getUID() + ",";
										}
									}
									if(TextUtils.isEmpty(brandId)){
										tv_screen.setTextColor(getResources().getColor(R.color.text_content_title));
										tv_screen_head.setTextColor(getResources().getColor(R.color.text_content_title));
										icon_screen.setImageResource(R.drawable.white_gray_down);
										icon_screen_head.setImageResource(R.drawable.white_gray_down);
									}

									// When nothing matched, falls back to saveBranndId so the
									// reload keeps that brand list.
									if (TextUtils.isEmpty(brandId) && !TextUtils.isEmpty(saveBranndId)) {
										brandId = saveBranndId;
									}

									LogUtils.i("brandId="+brandId + "===="+saveBranndId);
									LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,contentView,false);
									onRefresh();

								}
							}
						});
						if (!brandPopupWindow.isShowing()) {
							if (linear_top.getVisibility() == View.VISIBLE) {
								ScreenUtil.showSortPopup(brandPopupWindow,linear_top);
							} else {
								ScreenUtil.showSortPopup(brandPopupWindow,tv_xiaoling_head);
							}
						}
					}
				break;
			case "SearchUserProductCategory":
					{
						JSONArray data = response.optJSONArray("data");
						if(data!=null)
						{
							if (data.length() == 0) {
								ll_category.removeAllViews();
								ll_attribute.removeAllViews();
								horizontal_category.setVisibility(View.GONE);
							}
							if(data.length()==1)
							{
								JSONObject datas = (JSONObject) data.opt(0);
								GetCatalogAttributes(datas.optString("catalogId"));
								// This break leaves the whole switch, skipping the multi-catalog
								// branch; super.notifyDataChanged still runs afterwards.
								break;
							}else if (data.length() > 1) {
								relative_catalog.setVisibility(View.VISIBLE);
								cataLogs.clear();
								flow_catalog.removeAllViews();

								cataLogs = (ArrayList<CataLogJ>) JSON.parseArray(data.toString(), CataLogJ.class);

								flow_catalog.setCatalog(cataLogs,false);
								// The expand control appears only beyond six catalogs, matching
								// the second chip row that starts at index 6.
								if (cataLogs.size() > 6) {
									linear_open_catalog.setVisibility(View.VISIBLE);
									tv_catalog.setVisibility(View.VISIBLE);
								}else {
									linear_open_catalog.setVisibility(View.GONE);
								}
								tv_select_catalog.setText("");
								cataLogs_bottom.clear();
								// Catalogs from index 6 on go to the collapsible row: with 9
								// catalogs, entries 6, 7 and 8.
								for(int i = 6 ; i < cataLogs.size() ;i ++){

									cataLogs_bottom.add(cataLogs.get(i));
								}
								flow_catalog2.removeAllViews();
								flow_catalog2.setCatalog(cataLogs_bottom,true);
								flow_catalog2.setItemtxtOnclick(this);
								flow_catalog.setItemtxtOnclick(this);
								cataLogs.clear();
								// Parsed again after the clear, so the header strip adapter and
								// its click handler index a full list.
								cataLogs = (ArrayList<CataLogJ>) JSON.parseArray(data.toString(), CataLogJ.class);

								ll_attribute.setVisibility(View.GONE);
								if (cataLogs!=null && cataLogs.size() > 0) {
									horizontal_category.setVisibility(View.VISIBLE);
									ll_category.setVisibility(View.VISIBLE);
									SingleAdapter<CataLogJ> singleAdapter = new SingleAdapter<CataLogJ>(this, cataLogs, R.layout.item_category) {
										@Override
										public void onBindViewHolder(ViewGroup parent, ViewHolder holder, CataLogJ data, int pos) {
											holder.setText(R.id.txt_category, data.getCatalogName());
										}
									};
									VGUtil vgUtil = new VGUtil(ll_category, singleAdapter, new OnItemClickListener() {
										@Override
										public void onItemClick(ViewGroup parent, View v, final int position) {
											// The chip text joins the keyword and the catalog
											// name; for example, keyword "oil" and catalog
											// "Filters" give "oil,Filters", which addSearchView
											// turns into two chips.
											categorys = keyword+","+cataLogs.get(position).getCatalogName();
											catalogId = cataLogs.get(position).getCatalogId();
											LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,relative_top,false);
											GetCatalogAttributes(catalogId);
											onRefresh();
											addSearchView(categorys);
										}
									});
									vgUtil.bind();
									singleAdapter.notifyDatasetChanged();
								}else {
									horizontal_category.setVisibility(View.GONE);
								}

							}
						} else {
							ll_category.removeAllViews();
							ll_attribute.removeAllViews();
							horizontal_category.setVisibility(View.GONE);
						}
					}
				break;
			default:
				break;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.notifyDataChanged(jsonObject);
	}

	/**
	 * Only shows the pause notice; when the shop is not paused the layout keeps whatever
	 * visibility it already had.
	 */
	private void updatePauseLayout(TraderPauseInfo traderPauseInfo) {
		if (traderPauseInfo.isPause()) {
			pause_tip_layout.setVisibility(View.VISIBLE);
			pause_tip.setText(traderPauseInfo.getMessageContent() + "");
		}
	}

	/**
	 * Replaces the search box with one chip per non-empty comma piece; for example, ",Filters"
	 * gives a single chip. Tapping a chip removes its filter, restores the box after the last chip
	 * is removed, and reloads products and categories.
	 */
	private void addSearchView(final String foodname) {
		ll_search_bac.removeAllViews();
		final List<String> tags = new ArrayList<>();
		String[] result = foodname.split(",");
		for (String tag : result) {
			if (!TextUtils.isEmpty(tag)) {
				tags.add(tag);
			}
		}

		ll_search_bac.setVisibility(View.VISIBLE);
		et_Search.setVisibility(View.GONE);


		final SingleAdapter wordAdapter = new SingleAdapter<String>(this, tags, R.layout.item_searchbac) {
			@Override
			public void onBindViewHolder(ViewGroup parent, ViewHolder holder, String data, int pos) {
				holder.setText(R.id.txt_searchtag, data);
			}
		};

		VGUtil vgUtil = new VGUtil(ll_search_bac, wordAdapter, new OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View v, int position) {
				// Removing the keyword chip clears the search text; removing any other chip drops
				// the catalog and all attribute choices.
				if (tags.get(position).equals(keyword)) {
					keyword = "";
					et_Search.setText("");
				}else {
					catalogId = "";
					extMap_item.clear();
				}
				if (tags.size() == 1) {
					ll_search_bac.setVisibility(View.GONE);
					et_Search.setVisibility(View.VISIBLE);
				}
				tags.remove(position);
				wordAdapter.notifyDatasetChanged();

				LoadingDialog.getInstance().DissLoading(ShopProductdetailListActivity.this);
				LoadingDialog.getInstance().ShowLoading(ShopProductdetailListActivity.this,relative_top,false);
				onRefresh();
				getCatalog();
			}
		});
		vgUtil.bind();
	}

	private void AddToCart(final ProductBean productbean) {

		if (productbean == null) {
			LoadingDialog.getInstance().DissLoading(this);
			return;
		}
		isPromotion = (productbean.getIsGroup()) == 0 ? false : true;

		tempProductId = isPromotion ? productbean.getPromotionId() : productbean.getUID();
		ShoppingCartUtils.addProduct(isPromotion,
				productbean.getUID(),
				productbean.getPromotionId(),
				1,
				client,
				getActivityKey());


	}


	/**
	 * Clears every drawer filter and redraws the brand and catalog chips from the lists already
	 * loaded, without sending a request. Placeholders reappear only for collapsed rows, and the
	 * attribute adapter is redrawn only when called with a view.
	 */
	public void reset(View v){
		price="";
		ed_endPrice.setText("");
		ed_startPrice.setText("");
		Promotion.clear();
		tv_free_shipping.setBackgroundResource(R.drawable.flowlayout_no_select);
		tv_promotion.setBackgroundResource(R.drawable.flowlayout_no_select);
		brandId = "";
		flow_layout.removeAllViews();
		FlowLayout.map.clear() ;
		flow_layout.setDate(arrayBrand,false);
		flowLayout2.removeAllViews();
		flowLayout2.setDate(arrayBrand2,false);
		extMap_item.clear();
		flow_catalog.removeAllViews();
		flow_catalog.setCatalog(cataLogs,false);
		flow_catalog2.removeAllViews();
		flow_catalog2.setCatalog(cataLogs_bottom,true);
		FlowLayout.catalogID = "" ;
		catalogId = "";
		extMap_item.clear();
		group_map.clear();
		select_brand = "";
		CATAlogID = "";
		map.clear();
		if (flowLayout2.getVisibility() == View.GONE) {
			tv_band.setVisibility(View.VISIBLE);
		}else {
			tv_band.setVisibility(View.GONE);
		}
		if (flow_catalog2.getVisibility() == View.GONE) {
			tv_catalog.setVisibility(View.VISIBLE);
		}else {
			tv_catalog.setVisibility(View.GONE);
		}
		tv_select_band.setText(select_brand);
		tv_select_catalog.setText("");
		if (v != null) {
			if (attributeKeyAdapter != null)
			attributeKeyAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Drawer adapter for attributes: groups are GroupAttrItem entries and children are rows of up
	 * to three values. Selection state lives in the outer extMap_item and group_map rather than in
	 * the adapter.
	 */
	class AttributeKeyAdapter extends BaseExpandableListAdapter{

		List<GroupAttrItem> items;

		/**
		 * Copies the given groups into its own list; null leaves it empty, which is the state used
		 * before any attributes arrive.
		 */
		public AttributeKeyAdapter(List<GroupAttrItem> items){
			this.items = new ArrayList<>();
			this.items.clear();
			if (items == null) {
				return;
			}
			this.items.addAll(items);
		}

		public List<GroupAttrItem> getItems(){
			return items;
		}
		
		public void Refresh(){
			this.notifyDataSetChanged();
		}
		
		public void keyRefresh(){
			this.items.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public View getChildView(final int i, final int j, boolean b, View view, ViewGroup viewGroup) {
			ChildHolder childHolder;
			final SelectChildAttrItems item = items.get(i).getItems().get(j);
			if (view == null) {
				childHolder = new ChildHolder();
				view = LayoutInflater.from(ShopProductdetailListActivity.this).inflate(R.layout.txt_cra_coupons_lay2, null);
				childHolder.tv_left = (TextView) view.findViewById(R.id.tv_left);
				childHolder.tv_center = (TextView) view.findViewById(R.id.tv_center);
				childHolder.tv_right = (TextView) view.findViewById(R.id.tv_right);
				view.setTag(childHolder);
			}else {
				childHolder = (ChildHolder) view.getTag();
			}

			TextView[] textViews = new TextView[]{childHolder.tv_left,childHolder.tv_center,childHolder.tv_right};
			// Recycled rows may hold cells and listeners from another row, so all three are hidden
			// and unhooked before filling.
			for (int k = 0; k < textViews.length ; k++){
				TextView c = textViews[k];
				c.setVisibility(View.INVISIBLE);
				c.setOnClickListener(null);
			}
			// The row size is at most three because SearchAttrs groups values in threes, which
			// matches the three cells.
			for (int k = 0; k < item.getChildAttrItems().size(); k++) {
				final int pos = k;
				final ChildAttrItem child = item.getChildAttrItems().get(k);
				textViews[k].setVisibility(View.VISIBLE);
				textViews[k].setText(child.getValue());
				if (extMap_item.get(child) != null && extMap_item.get(child)) {
					textViews[k].setBackgroundResource(R.drawable.flowlayout_select);
				}else {
					textViews[k].setBackgroundResource(R.drawable.flowlayout_no_select);
				}

				textViews[k].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChildAttrItem childAttrItem = item.getChildAttrItems().get(pos);
						if (extMap_item.get(childAttrItem) != null && extMap_item.get(childAttrItem)) {
							extMap_item.put(childAttrItem,false);
							v.setBackgroundResource(R.drawable.flowlayout_no_select);
							// Deselecting removes "value," from the group's summary; for example,
							// "Blue,Red," minus Red gives "Blue,".
							String selectedValues = group_map.get(i) == null ? "" : group_map.get(i).replace(childAttrItem.getValue() + ",", "");
							group_map.put(i,selectedValues);
						}else{
							String selectedValues = group_map.get(i);
							if (selectedValues!=null) {
								// Selecting puts the value in front: choosing Red and then Blue
								// gives "Blue,Red,".
								group_map.put(i,childAttrItem.getValue()+","+selectedValues);
							}else{
								group_map.put(i,childAttrItem.getValue()+",");
							}

							v.setBackgroundResource(R.drawable.flowlayout_select);
							extMap_item.put(childAttrItem,true);
						}
						// Redraws so the group row's summary reflects the change at once.
						notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}

			return view;


		}

		@Override
		public int getChildrenCount(int i) {

			return items.get(i).getItems().size();

		}

		@Override
		public Object getChild(int i, int j) {
			return null;
		}

		@Override
		public long getChildId(int i, int j) {
			return 0;
		}

		@Override
		public Object getGroup(int i) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int i) {
			return 0;
		}

		@Override
		public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
			GroupHolder groupHolder;

			if (view == null) {
				view = inflater.inflate(R.layout.choose_attributes_item, null);
				groupHolder = new GroupHolder();
				groupHolder.tv_key = (TextView) view.findViewById(R.id.tv_key);
				groupHolder.tv_value = (TextView) view.findViewById(R.id.tv_values);
				groupHolder.iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
				view.setTag(groupHolder);
			}else {
				groupHolder = (GroupHolder) view.getTag();
			}
			if (b) {
				groupHolder.iv_jiantou.setImageResource(R.drawable.icon_up);
			}else {
				groupHolder.iv_jiantou.setImageResource(R.drawable.icon_down);
			}

			String value = group_map.get(i);
			if (TextUtils.isEmpty(value)) {
				groupHolder.tv_value.setText("全部");
				groupHolder.tv_value.setTextColor(getResources().getColor(R.color.txt_black));
			}else {
				groupHolder.tv_value.setTextColor(getResources().getColor(R.color.accent_red));
				groupHolder.tv_value.setText(value.substring(0,value.length()-1));
			}
			groupHolder.tv_key.setText(items.get(i).getAttributeName());
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int i, int j) {
			return true;
		}

		private class GroupHolder {
			TextView tv_key;
			TextView tv_value;
			ImageView iv_jiantou;

		}

		private class ChildHolder {
			TextView tv_left;
			TextView tv_center;
			TextView tv_right;
		}
	}
	/**
	 * Installs a new adapter, which resets group expansion in the drawer as well as its contents.
	 */
	public void initSubData(final List<GroupAttrItem> items){
		attributeKeyAdapter = new AttributeKeyAdapter(items);
		listView.setAdapter(attributeKeyAdapter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		FlowLayout.map.clear() ;
		FlowLayout.catalogID = "";
		if(LoginSuccessReceiver.getActivitys().contains(this)) {
			LoginSuccessReceiver.getActivitys().remove(this);
		}
	}

	public void cancelClick(View v)
	{
		finish();

	}


	/**
	 * Toggles the drawer. This is the only way it opens, because swipe opening is locked.
	 */
	private void openLeftLayout() {
		if (mDrawerLayout.isDrawerOpen(right_menu_layout)) {
			mDrawerLayout.closeDrawer(right_menu_layout);
		} else {
			mDrawerLayout.openDrawer(right_menu_layout);
		}
	}

	/**
	 * Expands or collapses the second brand chip row. On collapse, the placeholder returns only
	 * when no brand is selected.
	 */
	public void deployall(View view){
		if (flowLayout2.getVisibility() == View.GONE) {
			flowLayout2.setVisibility(View.VISIBLE);
			tv_band.setVisibility(View.GONE);
			imageView_down.setImageResource(R.drawable.icon_up);
		}else if (flowLayout2.getVisibility() == View.VISIBLE) {
			flowLayout2.setVisibility(View.GONE);
			if (TextUtils.isEmpty(select_brand)) {
				tv_band.setVisibility(View.VISIBLE);
			}else {
				tv_band.setVisibility(View.GONE);
			}
			imageView_down.setImageResource(R.drawable.icon_down);
		}
	}

	private void cancelanimation() {
		show_pressbar.setVisibility(View.GONE);

	}
	@Override
	public void reload() {
		data();
	}

	@Override
	public  void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		data(false);
	}
	@Override
	public boolean onKeyDown(int kCode, KeyEvent kEvent){
		if(kCode==KeyEvent.KEYCODE_DEL) {
			return true;
		}
		// Back first closes an open drawer. Back with the drawer already closed finishes the
		// activity; other keys get the default handling, and DEL is swallowed before that.
		if(kCode == KeyEvent.KEYCODE_BACK && kEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (mDrawerLayout.isDrawerOpen(right_menu_layout)) {
				mDrawerLayout.closeDrawer(right_menu_layout);
				return true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(kCode, kEvent);
	}

	/**
	 * Redraws the saved search words once the background thread below has saved them.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(list !=null){
				Shopadapter.shuaxin(list);
			}
		};
	};

	ArrayList<String> list = new ArrayList<>();
	/**
	 * Keyword and catalog name joined by a comma for addSearchView.
	 */
	String categorys = "";

	/**
	 * Opens customer service chat only when the shop has a chat setting. It resets the unread
	 * flag, then passes the current token as URL-encoded JSON through KeFuParams.
	 */
	public void chat(View view) {
		if (TextUtils.isEmpty(SettingID) || "null".equals(SettingID)) {
			return;
		}


		Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;

		KeFuParams keFuParams = AppUtil.getCommonKeFuParams(this);
		keFuParams.setSourceText("商户详情");

					ShopInfoForIMH5 shopInfoForIMH5 = new ShopInfoForIMH5();
					shopInfoForIMH5.setToken(Constants.TOKEN_V2);
					Gson gson = new Gson();
					String storeStr = gson.toJson(shopInfoForIMH5);
					String encodeStoreStr = URLEncoder.encode(storeStr);
					keFuParams.setChatinfoId(encodeStoreStr);
					KeFuManager.getInstance().startChatBySdkKey(this, "YOUR_KEFU_SDK_KEY", keFuParams);

	}

	/**
	 * Asks for the CALL_PHONE permission, then confirms the number in a dialog before dialing. If
	 * startActivity fails, a message is shown instead.
	 */
	public void call(View view) {
		if (TextUtils.isEmpty(Phone)) {
			Toast.makeText(this, "暂无商家电话!", Toast.LENGTH_LONG).show();
			return;
		}
		PermissionUtil.requestPermission(this, new String[]{"android.permission.CALL_PHONE"},
				() -> new GDialogContext(this, "", "是否拨打 " + Phone + " ？", "不拨打", "拨打",
						new GDialogContext.OnGDialogClickListener() {
			@Override
			public void onDialogSureClick() {
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel: " + Phone));
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(ShopProductdetailListActivity.this,
							"拨打电话失败,查看是否被第三方软件禁用!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}

			@Override
			public void onDialogCancelClick() {
			}
		}));
	}

	@Override
	public void txtOnClick(TextView self_potion,int pos) {
		String img = self_potion.getText().toString();
		if (("," + select_brand).contains("," + img + ",")) {
			select_brand = ("," + select_brand).replace("," + img + ",", ",").substring(1);
		}else{
			select_brand = img + "," + select_brand;
		}
		if (TextUtils.isEmpty(select_brand)) {
			if (flowLayout2.getVisibility() != View.GONE) {
				tv_band.setVisibility(View.VISIBLE);
			}
		}else {
			tv_band.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(select_brand)) {
			tv_select_band.setText(select_brand);
		}else {
			if (select_brand.charAt(select_brand.length()-1) == ',') {
				tv_select_band.setText(select_brand.substring(0,select_brand.length()-1));
			}else {
				tv_select_band.setText(select_brand);
			}

		}

	}
	/**
	 * Holds FlowLayout's static selection between onStop and onResume.
	 */
	public HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	public String CATAlogID = "";
	@Override
	public void TxtOnCataLog(String CATalogName,String CATalogID,CataLogJ catalog,boolean isHeader) {

		brandId = "" ;
		if (TextUtils.isEmpty(CATalogName)) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_select_catalog.setText("");
		}else {
			tv_catalog.setVisibility(View.GONE);
			tv_select_catalog.setText(CATalogName);
		}
		if (TextUtils.isEmpty(CATalogID)) {
			tv_catalog.setVisibility(View.VISIBLE);
			tv_select_catalog.setText("");
		}
		if(isHeader)
		{
			for(int i=0;i<flow_catalog.getChildCount();i++)
			{
				View view = flow_catalog.getChildAt(i);
				view.setBackgroundResource(R.drawable.flowlayout_no_select);
			}
		}else
		{
			for(int i=0;i<flow_catalog2.getChildCount();i++)
			{
				View view = flow_catalog2.getChildAt(i);
				view.setBackgroundResource(R.drawable.flowlayout_no_select);
			}
		}
		this.catalogId = CATalogID;
		GetCatalogAttributes(catalogId);
	}


	@Override
	public void loginSuccess() {
		if(show_pressbar.getVisibility()==View.GONE){
			LoadingDialog.getInstance().ShowLoading(this,contentView,false);
		}
		loadData();
	}


	/**
	 * Saves a search word to the "ShopProductWord" list off the main thread. Entries are trimmed
	 * from the front once more than 19 are stored, a repeated word moves to the end, and the
	 * handler then redraws.
	 */
	class thread extends Thread{
		String key ;
		thread(String e){
			key = e;
		}
		@Override
		public void run() {

			if(list != null && list.size()>19){
				list.remove(list.remove(0));
			}

			if(list != null && list.size()>0){
				if(!list.contains(key)){
					list.add(key);
					MassageUtils.saveDataToLocate(ShopProductdetailListActivity.this, "ShopProductWord", list);
				}else{
					list.remove(key);
					list.add(key);
					MassageUtils.saveDataToLocate(ShopProductdetailListActivity.this, "ShopProductWord", list);
				}
			}else{
				list = new ArrayList<>();
				list.add(key);
				MassageUtils.saveDataToLocate(ShopProductdetailListActivity.this, "ShopProductWord", list);
			}
			handler.sendEmptyMessage(0);
			super.run();
		}
	}
	@Override
	protected void rightButton(View view) {

	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
