/*
 * Runs the offline direct-delivery screen. Its parts are a header with the user's sales contact,
 * credit quota and call button; a swipeable pager of the user's orders; a resource list whose
 * height is computed from its modules; tab and brand filters with price sorting; and a paged
 * product list with add-to-cart. Requests made here go through client.postRequest with a method
 * name, and notifyDataChanged handles the responses by dispatching on that name. loadData starts
 * the chain: the resource response requests the tab list, and a chosen tab requests its products
 * and brands. The filter handlers share page, TypeId, selectbranner and priceDisplay_type for
 * product paging, while order paging uses pageIndex and select_pos.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.activity_search.dialog.GridViewDialog;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.Distri;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.model.LineDirectBrandName;
import com.lanrevik.renvara.model.LineDirectCourme;
import com.lanrevik.renvara.model.LineDirectData;
import com.lanrevik.renvara.model.LineDirectTab;
import com.lanrevik.renvara.model.ResourceInfoModle;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.Constants.Environment;
import com.lanrevik.renvara.utils.JSONSolveNULL;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.MenuChoose;
import com.lanrevik.renvara.utils.MenuChoose.OnItemSelectClickListener;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ResourcesManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so the pull-to-refresh list reports pull-up gestures back here,
 * where they load the next product page.
 */
@SuppressLint("InflateParams")
public class LineDirectActivity extends BaseActivity implements OnRefreshListener2<ListView> {
	public PullToRefreshListView xpulltotefreshlistView;
	List<LineDirectCourme> lineDirectCourmes = new ArrayList<LineDirectCourme>();
	/**
	 * Screen width in pixels, read once at construction; the pager and resource-list sizes below
	 * all scale from it.
	 */
	private int width = MassageUtils.getSceenWidth();
	List<BaseMode> BaseModes = new ArrayList<BaseMode>();
	private ListView mListView;
	private ImageView icon_screen,icon_head_screen,icon_price,icon_head_price,image_call;
	private TextView tv_screen,tv_head_screen,tv_price,tv_head_price;
	/**
	 * TypeId is the tab id last sent with product and brand requests, and requestListData keeps it
	 * when passed an empty string. tempProductId is the id reported when adding to cart fails.
	 */
	private String TypeId = "", tempProductId;
	/**
	 * Price sort value sent as PriceDisplay; priceClick alternates it between "1" and "0", and
	 * every product request reuses it.
	 */
	private String priceDisplay_type = "1";
	List<LineDirectBrandName> gridviewlineDirects = new ArrayList<LineDirectBrandName>();
	String total = "";
	/**
	 * Index of the order card last selected; it is restored when the pager is rebuilt after more
	 * orders load.
	 */
	int select_pos = 0;
	LinearLayout linear_direct_menu,linear_menu;
	String selectbranner = "";
	RelativeLayout pager_layout;
	private LinearLayout linear_select,linear_top;
	MyAdapter adapter;
	/**
	 * Brand checked states kept between dialog openings: copied from the dialog on confirm,
	 * cleared when a tab is picked, and handed back to the dialog before it is shown again.
	 */
	Map<String, Boolean> map = new HashMap<String, Boolean>();
	GridViewDialog gridViewDialog;
	ViewPager view_page;
	TextView tv_Sign, tv_sale_name, tv_money,tv_no_order,tv_text;
	View headview,no_search_data;
	private ListView head_mListView;
	/**
	 * Page number for order pager requests (20 per page), kept apart from page, which pages the
	 * product list.
	 */
	int pageIndex=1;
	Distri distri=null;
	MenuChoose menuChoose,menuChoose_Direct;
	boolean isPromotion;
	@Override
	protected void initView() {
		super.initView();
		setTitleText("线下直送");
		xpulltotefreshlistView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistVie);
		xpulltotefreshlistView.setOnRefreshListener(this);
		linear_top=(LinearLayout) findViewById(R.id.linear_top);
		// Only pull-from-end is allowed: pulling up loads the next product page, and
		// onPullDownToRefresh does nothing.
		xpulltotefreshlistView.setMode(Mode.PULL_FROM_END);
		mListView = xpulltotefreshlistView.getRefreshableView();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list position also counts the header rows ahead of the data, headview among
				// them, so 2 is subtracted to index the adapter's list.
				EWUtils.toProductDetail(LineDirectActivity.this,
						adapter.getListData().get(arg2 - 2).getUserProductId());
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}
		});
		headview = inflater.inflate(R.layout.line_direct_head, null);
		mListView.addHeaderView(headview);
		linear_select=(LinearLayout) findViewById(R.id.linear_select);
		
		no_search_data = inflater.inflate(R.layout.no_linedirect_data, null);
		// Consuming every touch on the empty-result footer keeps the touch from reaching the
		// list's own handling, so tapping the footer does not run the item-click handler above.
		no_search_data.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(0);
		
		// Besides the header toggling below, this records in the global
		// Constants.RenvaRaScrollStatus whether the list is moving, so other code can read it.
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// 用户触摸滑动时
					Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
				} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					// 由于用户的操作，屏幕产生惯性滑动时
					Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
				} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 当屏幕停止滚动时
					Constants.RenvaRaScrollStatus = Constants.RenvaRaNoScroll;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// linear_top is a pinned copy of the filter bar. It stays hidden while the head
				// view has scrolled less than its height minus the filter bar height, 1px and
				// 38dp, and one of the first two rows is on top. Example: head 800px, filter bar
				// 100px and 38dp = 114px at 3x density give 585px, so after a 600px scroll the
				// pinned bar appears.
				if (Math.abs(headview.getTop())<(headview.getMeasuredHeight()- 
						(linear_select.getMeasuredHeight()+1+MassageUtils.dip2px(38)))&&firstVisibleItem<2) {
					linear_top.setVisibility(View.GONE);
				}else {
					linear_top.setVisibility(View.VISIBLE);
				}
			}
		});
		
		view_page=(ViewPager) findViewById(R.id.view_page);
		pager_layout=(RelativeLayout) findViewById(R.id.pager_layout);
		tv_Sign=(TextView) findViewById(R.id.tv_Sign);
		tv_sale_name=(TextView) findViewById(R.id.tv_sale_name);

		tv_text=(TextView) findViewById(R.id.tv_text);
		icon_screen=(ImageView) findViewById(R.id.icon_screen);
		icon_head_screen=(ImageView) findViewById(R.id.icon_head_screen);

		linear_menu=(LinearLayout) findViewById(R.id.linear_menu);
		linear_direct_menu=(LinearLayout) findViewById(R.id.linear_direct_menu);

		icon_price=(ImageView) findViewById(R.id.icon_price);
		icon_head_price=(ImageView) findViewById(R.id.icon_head_price);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_head_price=(TextView) findViewById(R.id.tv_head_price);

		tv_screen=(TextView) findViewById(R.id.tv_screen);
		tv_head_screen=(TextView) findViewById(R.id.tv_head_screen);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_no_order=(TextView) findViewById(R.id.tv_no_order);
		image_call=(ImageView) findViewById(R.id.image_call);
		head_mListView=(ListView) findViewById(R.id.head_pulltorefreshlistView);
		head_mListView.setDividerHeight(0);
		// ResourcesManager is given the head list and the shared BaseModes list to fill. It needs
		// head_mListView, so it must be created after that lookup.
		resourcesManager=new ResourcesManager("lineDirect", this, BaseModes,head_mListView, client, null, mCache, getActivityKey());
	}

	ResourcesManager resourcesManager;
	/**
	 * Public entry that reruns the whole initial load chain.
	 */
	public void loadDataResource() {
		loadData();
	}

	public LineDirectActivity() {
		// The layout id is assigned in the constructor so it is in place before onCreate runs.
		activity_LayoutId = R.layout.line_direct_lay;
	}

	/**
	 * A failed request also ends the pull-up spinner and closes any loading dialog the request
	 * methods opened, otherwise they stay on screen; the base class then handles the error.
	 */
	@Override
	public int handleErrorMessage(Message msg) {
		xpulltotefreshlistView.onRefreshComplete();
		LoadingDialog.getInstance().DissLoading(this);
		return super.handleErrorMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Holds a product between the stock check and the add-to-cart call: the add button stores it
	 * before requesting GetDeliveryTime, and that response adds it.
	 */
	LineDirectData Curr_lineDirectData;
	private void AddToCart(LineDirectData productbean) {

		// Null input only closes the loading dialog that the add button opened.
		if (productbean == null) {
			LoadingDialog.getInstance().DissLoading(LineDirectActivity.this);

			return;
		}
		// IsGroup 0 marks a plain product and any other value a promotion, which decides which id
		// tempProductId records for error reporting.
		if (productbean.getIsGroup()==0) {
			isPromotion = false;
		} else {
			isPromotion = true;
		}

		tempProductId = isPromotion?productbean.getPromotionUid():productbean.getUserProductId();
		// Always adds a quantity of 1; the result arrives as an AddProductToCart response in
		// notifyDataChanged.
		ShoppingCartUtils.addProduct(isPromotion,productbean.getUserProductId(), productbean.getPromotionUid(), 1, client, getActivityKey());
	}
	
	/**
	 * Asks the server for stock and delivery data for one SKU; the GetDeliveryTime branch of
	 * notifyDataChanged then decides whether Curr_lineDirectData is added to the cart.
	 */
	public void getGetDeliveryTime(String userStrsku){
		RequestParams params=new RequestParams();
		params.put("userSku", userStrsku);
		params.put("ver", "1.1");
		client.postRequest("GetDeliveryTime", URL.HTTP_URL_GetDeliveryTime, params,getActivityKey());
	}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines with Earth radius 6371
	 * km. The variables named Lon hold latitudes and those named Lat hold longitudes, which is the
	 * arrangement the formula needs. Example: two points on the equator one degree of longitude
	 * apart give acos(cos 0.01745) = 0.01745 rad, times 6371, about 111.2 km.
	 */
	public double getDistance(LatLng _fromLatLng, LatLng _toLatLng)
	{
	    //返回千米为单位的地理距离
	    double Lat1 = _fromLatLng.longitude*Math.PI/180;
	    double Lon1 = _fromLatLng.latitude*Math.PI/180;
	    double Lat2 = _toLatLng.longitude*Math.PI/180;
	    double Lon2 = _toLatLng.latitude*Math.PI/180;
	    return 6371*Math.acos((Math.sin(Lon1)*Math.sin(Lon2)+Math.cos(Lon1)*Math.cos(Lon2)*Math.cos(Lat2-Lat1)));//千米
	}
	
	/**
	 * 
	 * @param v
	 *            筛选点击
	 */
	public void shuaiXuanClick(View v) {
		// There is nothing to filter until a GetBrandListByTabId response has filled the brand
		// list.
		if (gridviewlineDirects.size() == 0) {
			return;
		}
		// The dialog is built once and reused. Later taps refresh it with the current brand list,
		// which a brand response replaces with a new list object, and with the saved checked
		// states before showing it.
		if (gridViewDialog == null) {
			gridViewDialog = new GridViewDialog(this, gridviewlineDirects);
			gridViewDialog.setLinstener(new GridViewDialog.OnDialogClickListener() {
				// On confirm the saved states are replaced by the dialog's, the list restarts at
				// page 1, and the checked brand ids are joined into selectbranner, each followed
				// by a comma. Example: brands 12 and 30 checked give "12,30," or "30,12,", since
				// HashMap order is not fixed.
				@Override
				public void onDialogSureClick() {
					map.clear();
					map.putAll(gridViewDialog.getBrannerMap());
					page=1;
					selectbranner="";
					for (Entry<String, Boolean> entry : gridViewDialog.getBrannerMap().entrySet()) {
						if (entry.getValue()) {
							selectbranner+=entry.getKey()+",";
						}
					}
					// Both filter labels and icons turn red while any brand is selected and black
					// otherwise, keeping the pinned bar and the in-list bar in step.
					if (! TextUtils.isEmpty(selectbranner)) {
						tv_screen.setTextColor(getResources().getColor(R.color.txt_red2));
						tv_head_screen.setTextColor(getResources().getColor(R.color.txt_red2));
						icon_screen.setImageResource(R.drawable.icon_shuaixuan_red);
						icon_head_screen.setImageResource(R.drawable.icon_shuaixuan_red);
					}else {
						tv_screen.setTextColor(getResources().getColor(R.color.txt_black));
						tv_head_screen.setTextColor(getResources().getColor(R.color.txt_black));
						icon_screen.setImageResource(R.drawable.icon_shuaixuan);
						icon_head_screen.setImageResource(R.drawable.icon_shuaixuan);
					}
					// The empty tab id keeps the current TypeId; the "_" method name routes the
					// response to the same product-list branch.
					requestListData("", priceDisplay_type, true,"GetProductListByTabId_");
				}
				@Override
				public void onDialogCancleClick() {

				}
			});
		} else {
			gridViewDialog.shuaxin(gridviewlineDirects);
			gridViewDialog.setBrannerMap(map);
			gridViewDialog.show();
		}
	}

	/**
	 * 
	 * @param v
	 *            价格排序
	 */
	public void priceClick(View v) {
		// Sorting restarts the list at page 1. The tag records the last state: tag "3" leads to
		// PriceDisplay "1" and tag "2", and anything else to PriceDisplay "0" and tag "3".
		// Repeated taps therefore alternate the two orders, starting from whatever tag the layout
		// sets.
		page=1;
		if (tv_price.getTag().toString().equals("3")) {
			priceDisplay_type = "1";
			tv_price.setTag("2");
			icon_price.setImageResource(R.drawable.icon_price_down_red);
			icon_head_price.setImageResource(R.drawable.icon_price_down_red);
		} else {
			priceDisplay_type = "0";
			tv_price.setTag("3");
			icon_price.setImageResource(R.drawable.icon_prices_red);
			icon_head_price.setImageResource(R.drawable.icon_prices_red);
		}
		tv_price.setTextColor(getResources().getColor(R.color.txt_red2));
		tv_head_price.setTextColor(getResources().getColor(R.color.txt_red2));

		requestListData("", priceDisplay_type, true,"GetProductListByTabId_");
	}


	/**
	 * Starts the screen's load chain: distributor and credit info, the resource interface for type
	 * "7" through ResourcesManager, and the first order page. The tab list and the product list
	 * follow from their responses in notifyDataChanged.
	 */
	protected void loadData() {
		super.loadData();
		RequestParams params = new RequestParams();
		client.postRequest("GetUserManagerAndQplPayInfoByUserId",
				URL.HTTP_URL_GetUserManagerAndQplPayInfoByUserId, params,getActivityKey());
		resourcesManager.initInterface("7", false, true);
		
		getRequestData();
	}
	/**
	 * Requests order page pageIndex at 20 per page; onPageSelected advances pageIndex before
	 * calling this again.
	 */
	public void getRequestData(){
		RequestParams params = new RequestParams();
		params.put("PageIndex", pageIndex+"");
		params.put("PageSize", "20");
		client.postRequest("GetCustomerOrderByUserId",
				URL.HTTP_URL_GetCustomerOrderByUserId, params,getActivityKey());
	}
	/**
	 * Row count of the last product page response; onLoad disables pull-up when it is 0.
	 */
	int number;
	/**
	 * Single entry for all responses: the body string is parsed and the method name picks the
	 * branch. Names containing the three resource keys in the outer condition go to
	 * ResourcesManager, names matched nowhere have no further effect, and a JSONException stops
	 * handling of that response.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") @Override
	public void notifyDataChanged(JSONObject object) {
		super.notifyDataChanged(object);
		JSONObject object2 = null;
		JSONArray array = null;
		try {
			object2 = new JSONObject(object.optString("body"));
			String method = object.optString("method");
			if (method.equals("GetUserManagerAndQplPayInfoByUserId")) {
				// Without a Data object the else branch shows the no-sales text and hides the call
				// button.
				JSONObject json = object2.optJSONObject("Data");
				if(json!=null){
					distri=JSON.parseObject(json.toString(), Distri.class);
					if (! TextUtils.isEmpty(distri.getShopName())) {
						tv_sale_name.setText(distri.getShopName());
					}else {
						tv_sale_name.setText("暂无销售");
						// Without a shop name, the placeholder text is aligned to the parent's
						// right edge.
						LayoutParams lParams = (LayoutParams) tv_sale_name.getLayoutParams();
						lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tv_sale_name.setLayoutParams(lParams);
					}
					// IsQplPay 0 shows no quota and 1 or 3 shows the quota amount. Any other value
					// turns the field into an apply button that opens the application page for the
					// current environment as a content-type 7 jump.
					if (distri.getIsQplPay()==0) {
						tv_money.setText("暂无额度");
					}else if (distri.getIsQplPay()==1||distri.getIsQplPay()==3) {
						tv_money.setText("¥"+distri.getQuota());
					}else {
						tv_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.while_border_btn));
						tv_money.setPadding(MassageUtils.dip2px(8), MassageUtils.dip2px(5), MassageUtils.dip2px(8), MassageUtils.dip2px(2));
						tv_money.setTextColor(getResources().getColor(R.color.txt_gray));
						tv_money.setText("申请开通");
						tv_money.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								FastEntry fastEntry=new FastEntry();
								fastEntry.setContentType("7");
								fastEntry.setPositionMackTitle("");
								if (Environment.OFFICIALLY==Constants.environment) {
									fastEntry.setUrl(URL.HTTP_APPLICANT_URL);
								}else {
									fastEntry.setUrl(URL.HTTP_APPLICANT_URL_TEST);
								}
								assignmentJump(fastEntry);
								SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
							}
						});
					}
					// The button is hidden when there is no number, but the click handler below
					// still checks again before calling.
					if (TextUtils.isEmpty(distri.getMobile())) {
						image_call.setVisibility(View.GONE);
					}
					image_call.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (TextUtils.isEmpty(distri.getMobile())) {
								Toast.makeText(LineDirectActivity.this, "暂无商家电话!", Toast.LENGTH_LONG).show();
								SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
								return ;
							}
							// Calling needs CALL_PHONE. The confirmation dialog appears only after
							// that permission is granted, and only its confirm starts ACTION_CALL,
							// whose failure is caught and shown as a toast.
							PermissionUtil.requestPermission(
									LineDirectActivity.this,
									new String[] { Manifest.permission.CALL_PHONE },
									() -> {
										//就绪操作
										new GDialogContext(LineDirectActivity.this, "", "是否拨打 "+distri.getMobile()+" ？",
												"不拨打", "拨打", new GDialogContext.OnGDialogClickListener() {
											
											@Override
											public void onDialogSureClick() {
												Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel: "+distri.getMobile()));
												try {
													startActivity(intent);
												} catch (Exception e) {
													Toast.makeText(LineDirectActivity.this, "拨打电话失败,查看是否被第三方软件禁用!", Toast.LENGTH_LONG).show();
													e.printStackTrace();
												}
											}
											
											@Override
											public void onDialogCancelClick() {
												
											}
										});
								});
							SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
						}
					});
				}else {
					tv_sale_name.setText("暂无销售");
					image_call.setVisibility(View.INVISIBLE);
				}
			}else if("GetResourceMarkInfoBy".equals(method)){
				JSONObject data;
				// The resource payload sits under "data" or "Data" depending on the global
				// ApiUpdateSwitch flag.
				if (ApiUpdateSwitch.isApiUpdated) {
					data = object2.optJSONObject("data");
				} else {
					data = object2.optJSONObject("Data");
				}
				ResourceInfoModle modle=JSON.parseObject(data.toString(), ResourceInfoModle.class);
				List<FastEntryModleJ> Bean = modle.getItems();
				int totalH=0;
				String groupId="";
				// Adds up, module by module, the pixel height the head list needs, and records the
				// group id for the tab request.
				for (int i = 0; i < Bean.size(); i++) {
					FastEntryModleJ ModleJ = Bean.get(i);
					// groupId comes from a module whose non-empty item list starts with content
					// type 19. When several modules match, the last one wins; when none does, the
					// tab request is sent with an empty id.
					if (ModleJ.getItems()!=null&&ModleJ.getItems().size()>0&&ModleJ.getItems().get(0).getContentType()==19) {//获取二级id
						groupId=ModleJ.getItems().get(0).getContentKey();
					}
					FastEntryModleJ modleJ = MassageUtils.getFastEntryType(ModleJ);
					//按资源类型累计头部列表的高度
					if (modleJ.getMOD_ETTYPE() == 1) {
						if (ModleJ.getItems()!=null&&ModleJ.getItems().size()>0) {
							FastEntryModleType fastEntry=ModleJ.getItems().get(0);
							String styleBaseID = ModleJ.getStyleBaseId();
							// Styles A to E split the first item's scaled height across the
							// module's items. Example: width 1080, an item of 750x300 and 2 items
							// give 1080*300/750 = 432, then 216. Multiplying before dividing means
							// integer rounding happens only at the divisions.
							if (styleBaseID.equals("A")||styleBaseID.equals("B")|| styleBaseID.equals("C")||styleBaseID.equals("D")||styleBaseID.equals("E")){
								int h=Integer.parseInt(fastEntry.getPositionHeight());
		    					int w=Integer.parseInt(fastEntry.getPositionWidth());
		    					totalH+= (width*h/w)/ModleJ.getItems().size();
							}else if( styleBaseID.equals("F")){
								int h=Integer.parseInt(ModleJ.getItems().get(0).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(0).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							}else if( styleBaseID.equals("E")){
								int h=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							} else if( styleBaseID.equals("G")){
								int h=Integer.parseInt(ModleJ.getItems().get(0).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(0).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							} else if( styleBaseID.equals("J")){
								int h=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							} else if( styleBaseID.equals("H")){
								int h=Integer.parseInt(ModleJ.getItems().get(0).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(0).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							} else if( styleBaseID.equals("K")){
								int h=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionHeight());
		    					int w=Integer.parseInt(ModleJ.getItems().get(ModleJ.getItems().size()-1).getPositionWidth());
		    					totalH+= (width*h/w)/3;
							} else if(styleBaseID.equals("L")||styleBaseID.equals("N")||styleBaseID.equals("M")||styleBaseID.equals("P")){
								int baseH=750;
								if (MassageUtils.getSceenWidth()>750) {
									baseH=1080;
								}
								int h=Integer.parseInt(fastEntry.getPositionHeight());
		    					
		    					totalH+= width*h/baseH;
							}
							
						}
		                
					} else if (modleJ.getMOD_ETTYPE() == 2) {
						// Module types 2, 3 and 4 use fixed proportions: half the width,
						// width*190/375, or 188dp. At width 1080 these give 540, 547, and 188dp in
						// pixels.
						totalH+=(int)(width*375/750.0f);
					} else if (modleJ.getMOD_ETTYPE() == 3) {
						totalH+=(int)(width*190.0f/375.0f);
					}else if (modleJ.getMOD_ETTYPE() == 4) {
						totalH+=MassageUtils.dip2px(188);
					}
				}
				// The computed total is set as the head list's height before ResourcesManager
				// fills it with the modules.
				android.widget.LinearLayout.LayoutParams lp=(android.widget.LinearLayout.LayoutParams) head_mListView.getLayoutParams();
				lp.height=totalH;
				head_mListView.setLayoutParams(lp);
				resourcesManager.getResultTreatment(object2);
				//请求二级分类
				RequestParams params=new RequestParams();
				params.put("GroupId",groupId);
				client.postRequest("GetTabListByGroupId",URL.HTTP_URL_GetTabListByGroupId, params, getActivityKey());
			}else if (!method.contains("GetBannersListBannerType")&&!method.contains("ViewCurrentBuyLimitPromotionByGroupID")&&!method.contains("GetStarShopByGroupID")) {
				if (method.equals("GetCustomerOrderByUserId")) {
					array = object2.optJSONArray("Data");
					total=object2.optString("Total");
					if (array != null && array.length() > 0) {
						// Page 1 replaces the orders and later pages append, so the pager holds
						// every order loaded so far.
						if (pageIndex==1) {
							lineDirectCourmes.clear();
						}
						tv_no_order.setVisibility(View.GONE);
						List<LineDirectCourme> lineDirectcourmes_temp = JSON.parseArray(array.toString(), LineDirectCourme.class);
						lineDirectCourmes.addAll(lineDirectcourmes_temp);
						// The pager is sized from the screen width: at width 1080 it is 970px wide
						// and 547px tall.
						LayoutParams layoutparams = (LayoutParams) view_page
								.getLayoutParams();
						layoutparams.width = (int) (width * 0.8986667f);
						layoutparams.height = (int) (width * 190f / 375f);
						// Each time, a new adapter and a new listener get a copy of the whole
						// list. setCurrentItem(select_pos) brings the pager back to the card the
						// user was on before more orders were appended.
						view_page.setAdapter(new MyPagerAdapter(lineDirectCourmes));
						tv_Sign.setText("1/" + total);
						view_page.setOnPageChangeListener(new MyOnPageChangeListener2(lineDirectCourmes));
						view_page.setCurrentItem(select_pos);
						view_page.setOffscreenPageLimit(3);
					}else {
						tv_no_order.setVisibility(View.VISIBLE);
					}

				} else if (method.equals("GetTabListByGroupId")) {
					array = object2.optJSONArray("Data");
					if (array != null) {
						
						// Both menus show the same tab names. A pick in either one resets the
						// brand filter and page, mirrors the selection onto the other menu with
						// selectPos, and requests that tab's products and then its brands.
						final List<LineDirectTab> lineDirectcourmes = JSON.parseArray(
								array.toString(), LineDirectTab.class);
						String[] typeName =new String[lineDirectcourmes.size()];
						for (int i = 0; i < lineDirectcourmes.size(); i++) {
							typeName[i]=lineDirectcourmes.get(i).getTabName();
						}
						menuChoose = new MenuChoose(this, typeName, linear_menu, new OnItemSelectClickListener() {
							@Override
							public void onItemClick(int poi, TextView tv) {
								page=1;
								map.clear();
								tv_screen.setTextColor(getResources().getColor(R.color.txt_black));
								tv_head_screen.setTextColor(getResources().getColor(R.color.txt_black));
								icon_screen.setImageResource(R.drawable.icon_shuaixuan);
								icon_head_screen.setImageResource(R.drawable.icon_shuaixuan);
								selectbranner = "";
								menuChoose_Direct.selectPos(poi);
								// requestListData must run before getBrannder, because it stores
								// the tab id in TypeId, and getBrannder sends TypeId rather than
								// its argument.
								requestListData(lineDirectcourmes.get(poi).getUID(), priceDisplay_type, true,"GetProductListByTabId");
								getBrannder(lineDirectcourmes.get(poi).getUID());
							}
							@Override
							public void onDefault(int poi) {
								page=1;
								map.clear();
								tv_screen.setTextColor(getResources().getColor(R.color.txt_black));
								tv_head_screen.setTextColor(getResources().getColor(R.color.txt_black));
								icon_screen.setImageResource(R.drawable.icon_shuaixuan);
								icon_head_screen.setImageResource(R.drawable.icon_shuaixuan);
								
								selectbranner = "";
								requestListData(lineDirectcourmes.get(poi).getUID(), priceDisplay_type, true,"GetProductListByTabId");
								getBrannder(lineDirectcourmes.get(poi).getUID());
							}
						}, false, lineDirectcourmes.size());
						menuChoose_Direct = new MenuChoose(this, typeName, linear_direct_menu, new OnItemSelectClickListener() {
							
							@Override
							public void onItemClick(int poi, TextView tv) {
								page=1;
								map.clear();
								tv_screen.setTextColor(getResources().getColor(R.color.txt_black));
								tv_head_screen.setTextColor(getResources().getColor(R.color.txt_black));
								icon_screen.setImageResource(R.drawable.icon_shuaixuan);
								icon_head_screen.setImageResource(R.drawable.icon_shuaixuan);
								selectbranner = "";
								menuChoose.selectPos(poi);
								requestListData(lineDirectcourmes.get(poi).getUID(), priceDisplay_type, true,"GetProductListByTabId");
								getBrannder(lineDirectcourmes.get(poi).getUID());
							}
							
							@Override
							public void onDefault(int poi) {
								
							}
						}, false, lineDirectcourmes.size());
					}
				} else if (method.equals("GetBrandListByTabId")) {
					array = object2.optJSONArray("Data");
					if (array != null) {
						// The brand list is replaced by a new list object; a dialog already built
						// keeps the old one until shuaiXuanClick refreshes it.
						gridviewlineDirects.clear();
						gridviewlineDirects = JSON.parseArray(array.toString(),LineDirectBrandName.class);
					}
				} else if (method.equals("GetProductListByTabId")||method.equals("GetProductListByTabId_")) {
					// Both product method names land here; the trailing "_" only marks requests
					// made from filter, sort and paging.
					array = object2.optJSONArray("Data");
					if (array != null) {
						number=array.length();
						List<LineDirectData> linDattemp = JSON.parseArray(
								array.toString(), LineDirectData.class);
						// On page 1 the old rows are dropped, and the empty-result footer is shown
						// only when that first page has no rows. Removing the footer before adding
						// it keeps it from being added twice.
						if (page==1) {
							linDatas.clear();
							if (number==0) {
								mListView.removeFooterView(no_search_data);
								mListView.addFooterView(no_search_data);
							}else if (mListView.getFooterViewsCount()>0) {
								mListView.removeFooterView(no_search_data);
							}
						}
						// The adapter copies linDatas; an empty list becomes a single placeholder
						// row.
						linDatas.addAll(linDattemp);
						adapter.shuaXin(linDatas);
						
					}
					// onLoad runs even when Data is missing, so the spinner always ends, but
					// number then keeps its previous value.
					onLoad();
				} else if ("AddProductToCart".equals(method)) {
					JSONObject data = object2.optJSONObject("data");
					if (data != null) {
						// The failure message comes from data.errorMsg, or from the body's message
						// when data is absent. Either one is shown and reported with the id and
						// promotion flag saved by the last AddToCart.
						if (data.optBoolean("success")) {
							Toast.makeText(this,"添加成功", Toast.LENGTH_SHORT).show();
						} else {
							String error = data.optString("errorMsg");
							showTopLine(error);
							AppUtil.reportAddProductToCartError(tempProductId, isPromotion, error);
						}
					}else {
						String error = object2.optString("message");
						showTopLine(error);
						AppUtil.reportAddProductToCartError(tempProductId, isPromotion, error);
					}
				}else if (method.equals("GetDeliveryTime")) {
					// Adds to cart when the user has no bound warehouse or either warehouse has
					// stock. Example: values "1", "0", "0" show the no-stock toast, while "1",
					// "0", "5" add the item. A missing Data object throws JSONException, which is
					// caught below.
					JSONObject _object2 = object2.getJSONObject("Data");
					String objectisBindedWarehouse = JSONSolveNULL.NullToStr(_object2.optString("isBindedWarehouse"));
					String serverWarehouseStock = JSONSolveNULL.NullToStr(_object2.optString("serverWarehouseStock"));
					String tuhuWarehouseStock = JSONSolveNULL.NullToStr(_object2.optString("tuhuWarehouseStock"));
					if (objectisBindedWarehouse.equals("0")||(!serverWarehouseStock.equals("0")||!tuhuWarehouseStock.equals("0"))){//未绑定仓库或任一仓库有库存
						AddToCart(Curr_lineDirectData);
					} else {
						Toast("暂无库存");
					}
				}
			} else {
				resourcesManager.PitResultTreatment(method, object2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every product row loaded so far for the current tab, brand filter and sort order.
	 */
	ArrayList<LineDirectData> linDatas = new ArrayList<LineDirectData>();
	/**
	 * Product page sent with the next request; every filter, sort or tab change resets it to 1,
	 * and pull-up raises it.
	 */
	int page = 1;

	/**
	 * Sends one product page (8 rows) for the current tab, price order, brand filter and page. An
	 * empty str keeps the previous TypeId, and isLock shows a full-screen loading dialog. The
	 * method name is only the label notifyDataChanged dispatches on; both names hit the same URL.
	 */
	public void requestListData(String str, String priceDisplay,boolean isLock, String method) {
		if(!TextUtils.isEmpty(str)){
			TypeId = str;
		}
		if (isLock) {
			LoadingDialog.getInstance().ShowLoading_Lockfull_X(this, contentView,
					false, 0, false);
		}
		RequestParams params = new RequestParams();
		params.put("TabId", TypeId);
		params.put("PriceDisplay", priceDisplay);
		params.put("BrandId", selectbranner);
		params.put("pageSize", "8");
		params.put("PageIndex", page+"");
		
		client.postRequest(method,URL.HTTP_URL_GetProductListByTabId, params,getActivityKey());
	}

	/**
	 * Requests the brands for the current TypeId. str is not read, so callers must set TypeId
	 * first.
	 */
	public void getBrannder(String str) {
		LoadingDialog.getInstance().ShowLoading(this, contentView, false);
		RequestParams params = new RequestParams();
		params.put("TabId", TypeId);
		client.postRequest("GetBrandListByTabId",
				URL.HTTP_URL_GetBrandListByTabId, params,getActivityKey());
	}

	/**
	 * Ends the pull-up animation and allows another pull only when the last page returned rows. A
	 * page of 0 rows stops paging until a later page-1 request returns rows again.
	 */
	@SuppressWarnings("deprecation")
	public void onLoad() {
		xpulltotefreshlistView.onRefreshComplete();
		if (number == 0) {
			xpulltotefreshlistView.setMode(Mode.DISABLED);
		} else {
			xpulltotefreshlistView.setMode(Mode.PULL_FROM_END);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onLoadData();
	}

	/**
	 * Advances page before the request and passes isLock false, so no full-screen dialog appears
	 * during pull-up paging.
	 */
	public void onLoadData() {
		page++;
		requestListData("", priceDisplay_type, false,"GetProductListByTabId_");
	}

	/**
	 * Pager adapter for the order cards, working on its own copy of the order list.
	 */
	class MyPagerAdapter extends PagerAdapter {
		List<LineDirectCourme> lineDirectcourme;

		@Override
		public int getCount() {
			return lineDirectcourme.size();
		}
		
		public MyPagerAdapter(List<LineDirectCourme> lineDirectcourmes){
			this. lineDirectcourme =new ArrayList<LineDirectCourme>();
			lineDirectcourme.clear();
			lineDirectcourme.addAll(lineDirectcourmes);
		}
		/**
		 * Builds one order card with the date, order number and total. It also shows the distance
		 * between the order and sales coordinates when all four are present, or an in-delivery
		 * label otherwise. Example: a distance of 3.456 km is shown with one decimal, as 3.5.
		 * Tapping the distance opens that order's detail.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container,final int pos) {
			View view = View.inflate(LineDirectActivity.this,
					R.layout.line_direct_order_item, null);
			TextView tv_createtime = (TextView) view
					.findViewById(R.id.tv_createtime);
			TextView tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

			final LineDirectCourme lineDirectCourme = lineDirectcourme.get(pos);
			tv_createtime.setText(lineDirectCourme.getCreatedDate());
			tv_status.setText("NO."+lineDirectCourme.getOrderNo());
			tv_price.setText("¥" + lineDirectCourme.getTotalFinalPrice());
			if (!TextUtils.isEmpty(lineDirectCourme.getLatitude())
					&& !TextUtils.isEmpty(lineDirectCourme.getLongitude())
					&& !TextUtils.isEmpty(lineDirectCourme.getSalesLatitude())
					&& !TextUtils.isEmpty(lineDirectCourme
							.getSalesLongitude())) {
				LatLng fromLatLng=new LatLng(Double.parseDouble(lineDirectCourme.getLatitude()),Double.parseDouble(lineDirectCourme.getLongitude()));
				LatLng toLatLng=new LatLng(Double.parseDouble(lineDirectCourme.getSalesLatitude()),Double.parseDouble(lineDirectCourme
						.getSalesLongitude()));
				double mitanse=getDistance(fromLatLng, toLatLng);
				tv_distance.setText("货物离您" + new DecimalFormat("#.0").format(mitanse) + "KM");
			}else {
				tv_distance.setText("货物配送中");
			}
			tv_distance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(LineDirectActivity.this, OrderDetailActivity2.class).putExtra("orderNo", lineDirectCourme.getOrderNo()));
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			// The view is added to the container and returned as the page key, which
			// isViewFromObject compares by identity and destroyItem removes.
			if (view != null) {

				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Shows the current position against the total, and loads the next order page when the last
	 * loaded card is selected.
	 */
	public class MyOnPageChangeListener2 implements OnPageChangeListener {
		List<LineDirectCourme> lineDirectcourme;
		public MyOnPageChangeListener2(List<LineDirectCourme> lineDirectcourmes){
			this.lineDirectcourme =new ArrayList<LineDirectCourme>();
			lineDirectcourme.clear();
			lineDirectcourme.addAll(lineDirectcourmes);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Invalidates the pager's container on every scroll frame so it is redrawn along with
			// the moving pages.
			if (pager_layout != null) {
				pager_layout.invalidate();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			tv_Sign.setText((arg0 + 1) + "/"+ total);
			select_pos = arg0;
			// Example: with 20 orders loaded, selecting index 19 raises pageIndex to 2 and
			// requests the next 20; the rebuilt pager then returns to index 19 through select_pos.
			if (arg0==(lineDirectcourme.size()-1)) {
				pageIndex++;
				LoadingDialog.getInstance().ShowLoading_Lockfull(LineDirectActivity.this, contentView,false, 0);
				getRequestData();
			}
		}
	}

	/**
	 * Product list adapter with two row types: 0 for products, and 1 for the placeholder that
	 * shuaXin inserts when the list is empty.
	 */
	class MyAdapter extends BaseAdapter {
        ArrayList<LineDirectData> lineDirects=new ArrayList<LineDirectData>();
        public ArrayList<LineDirectData> getListData(){
        	return  lineDirects;
        }
		@Override
		public int getCount() {
			return lineDirects.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read through getListData instead; getItem and getItemId return fixed
			// values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Replaces the rows with a copy of the given list, or with one type-1 placeholder when it
		 * is empty, then refreshes the list.
		 */
		public void shuaXin(List<LineDirectData> lineDirect){
			lineDirects.clear();
			if (lineDirect.size()==0) {
				LineDirectData bean=new LineDirectData();
				bean.setType(1);//空数据占位
				lineDirects.add(bean);
			}else {
				lineDirects.addAll(lineDirect);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemViewType(int position) {
			if (lineDirects.get(position).getType()==1) {
				return 1;
			}
			return 0;
		}
		
		/**
		 * Two view types keep a recycled placeholder view from being handed to a product row,
		 * whose tag must be a Holder.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		/**
		 * One holder field is reused for whichever row is being bound; getView sets it before each
		 * use.
		 */
		Holder holder;
		@SuppressLint({ "InflateParams" }) @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type= getItemViewType(position);
			// New views are inflated and tagged by type; recycled views give back their tag.
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.line_diret_product_list_item, null);
					holder = new Holder();
					holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
					holder.tv_ProductName = (TextView) convertView.findViewById(R.id.tv_ProductName);
					holder.tv_MinListPrice = (TextView) convertView.findViewById(R.id.tv_MinListPrice);
					holder.tv_ProductCount = (ImageView) convertView.findViewById(R.id.tv_ProductCount);
					holder.tv_auto_promotion = (TextView) convertView.findViewById(R.id.tv_auto_promotion);
						convertView.setTag(holder);
					break;
				case 1:
					// The placeholder row only inflates home_image, and nothing is bound to it.
					convertView = inflater.inflate(R.layout.home_image, null);
					homeholder=new HomeHolder();
					convertView.setTag(homeholder);
					break;

				default:
					break;
				}
			}else {
				//取出holder
				switch (type) {
				case 0:
					holder = (Holder) convertView.getTag();
					break;
				case 1:
					homeholder = (HomeHolder) convertView.getTag();
					break;

				default:
					break;
				}
			}
			if (type==0) {
				final LineDirectData lineDirectData = lineDirects.get(position);
       			if(lineDirectData.getIsGroup()==1) {
					holder.tv_auto_promotion.setVisibility(View.VISIBLE);
				}else{
					holder.tv_auto_promotion.setVisibility(View.GONE);
				}
				holder.tv_ProductName.setText(lineDirectData.getProductTitle());
				holder.tv_MinListPrice.setText("¥" + lineDirectData.getListPrice());
				ImageLoadManager.Companion.getInstance().loadImage(LineDirectActivity.this, lineDirectData.getImages(), holder.iv_pic);
		        // The add button shows a full-screen loading dialog. Self-operated items (IsSelf
		        // 1) are first checked through GetDeliveryTime, with the item kept in
		        // Curr_lineDirectData for that response; other items go straight to AddToCart.
		        holder.tv_ProductCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LoadingDialog.getInstance().ShowLoading_Lockfull_X(LineDirectActivity.this, contentView,
								false, 0, false);
						if (lineDirectData.getIsSelf()==1) {
							Curr_lineDirectData=lineDirectData;
							getGetDeliveryTime(lineDirectData.getUserSKU());
						}else {
							AddToCart(lineDirectData);
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				});
			}
			return convertView;
		}

		/**
		 * tv_ProductCount is an image that acts as the add-to-cart button.
		 */
		class Holder {
			ImageView iv_pic,tv_ProductCount;
			TextView tv_ProductName,tv_MinListPrice,tv_auto_promotion;
		}
		HomeHolder homeholder;
		class HomeHolder {
			ImageView imageview;
		}
	}

}
