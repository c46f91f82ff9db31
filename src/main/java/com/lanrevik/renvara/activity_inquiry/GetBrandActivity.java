/*
 * Lists car brands fetched by a GetBrands request, sorted and indexed by letter, with a search box
 * and a side letter bar. loadData posts the request, notifyDataChanged parses the data into
 * arrayBrand, and initPinpai rebuilds the adapter, side bar and listeners for whichever list it is
 * given, either the full list or the search matches. The request_type extra decides what a tap
 * does. The default GET_GID opens ManualStepTypeActivity and passes its RESULT_OK back to the
 * caller, while any other value posts a sticky CarTypeEvent with the brand name and finishes.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.CarBrandAdapter;
import com.lanrevik.renvara.model.CarBrandJ;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.amap.ToastUtil;
import com.lanrevik.renvara.view.sortlistview.CarBrandComparator;
import com.lanrevik.renvara.view.sortlistview.CharacterParser;
import com.lanrevik.renvara.view.sortlistview.SideBar;
import com.lanrevik.renvara.view.sortlistview.SideBarLetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandActivity extends BaseActivity {

	public static final int GET_GID = 1;
	public static final int GET_BRAND = 16;
	public static final String REQUEST_TYPE = "request_type";


	/**
	 * Full brand list from the last response; search filters it into a new list, and clearing the
	 * box shows this list again.
	 */
	List<CarBrandJ> arrayBrand = new ArrayList<CarBrandJ>();
	/**
	 * 侧边栏选择
	 */
	private SideBar sideBar;
	private TextView dialog;                         //侧边栏字母显示
	private CarBrandAdapter adapter;                 //品牌列表适配器
	private ListView sortListView;
	private EditText searchContentEt;                //搜索输入框
	private CharacterParser characterParser;        //汉字转拼音
	private CarBrandComparator pinyinComparator;    //品牌比较器

	private EmptyViewLayoutManager mEmptyViewManager ;

	//请求类型
	private int request_type = GET_GID;

	public GetBrandActivity() {
		activity_LayoutId = R.layout.activity_get_brand;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		request_type = getIntent().getIntExtra(REQUEST_TYPE,GET_GID);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
		StatusBarUtil.setLightMode(this);
	}

	@Override
	protected void loadData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("option", "GetBrands");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.showFullProgressView();
		client.postRequestJ("GetBrands", URL.HTTP_GetVehicleBrandsForCarPARJ, jsonObject, this.getActivityKey());

	}

	@Override
	public void notifyDataChanged(JSONObject jsonObject) {
		this.cancelDialog();
		super.notifyDataChanged(jsonObject);
		try {
			JSONObject jsonOBJ = new JSONObject(jsonObject.optString("body"));
			String method = jsonObject.optString("method");
			if ("GetBrands".equals(method)) {
				arrayBrand.clear();
				// A null parse is replaced by an empty list so that initPinpai and search can
				// iterate it.
				arrayBrand = JsonParser.parseArray(jsonOBJ.optString("data"), CarBrandJ.class);
				if (arrayBrand == null) {
					arrayBrand = new ArrayList<CarBrandJ>();
				}
				if (arrayBrand == null || arrayBrand.size() == 0) {

					mEmptyViewManager.setEmpty(contentView);

				}
				initPinpai(arrayBrand);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		super.initView();

		setShowLoading(false);
		setTitleText("品牌");

		// The empty view must exist before any response arrives, because notifyDataChanged and
		// initPinpai both use it.
		mEmptyViewManager = EmptyViewLayoutManager.newInstance();
		mEmptyViewManager.setLayoutRes(R.layout.no_brand);

		initSearchBar();
		initList();
	}

	private void initSearchBar() {
		searchContentEt = findViewById(R.id.search_content_et);
		searchContentEt.setHint(R.string.hint_manual_step_brand_search);
		View cleanBtn = findViewById(R.id.cancel_btn);
		cleanBtn.setOnClickListener(v -> {
			searchContentEt.setText("");

			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});
		//搜索框增加文字变化监听
		searchContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0) {
					cleanBtn.setVisibility(View.VISIBLE);
				}else{
					cleanBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied box, whether cleared by the clean button or by deleting text,
				// restores the full list without pressing enter.
				if(TextUtils.isEmpty(s.toString())) {
					searchContentEt.setHint(R.string.hint_manual_step_brand_search);
					initPinpai(arrayBrand);
				}
			}
		});

		//搜索框增加回车监听
		searchContentEt.setOnKeyListener((v, keyCode, event) -> {
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				search(searchContentEt.getText().toString());
			}
			return false;
		});
	}

	private void initList() {
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CarBrandComparator();

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
	}

	//按品牌搜索，只比较品牌名称是否有相同
	private void search(String brandNameWord) {

		InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		if (manager != null) {
			manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
		// Matching is a plain substring test on the brand name, so a keyword matches any brand
		// containing it anywhere. With a non-empty keyword and a loaded list, the list is always
		// redrawn, even with zero matches, and then the empty view shows. An empty keyword or an
		// empty brand list only shows the toast.
		if (!TextUtils.isEmpty(brandNameWord)) {
			if (arrayBrand != null && arrayBrand.size() != 0) {
				List<CarBrandJ> brandSearch = new ArrayList<CarBrandJ>();
				for (CarBrandJ arrbrand : arrayBrand) {
					if (arrbrand.getBrandName().contains(brandNameWord)) {
						brandSearch.add(arrbrand);
					}
				}
				initPinpai(brandSearch);
				return;
			}
		}
		ToastUtil.show(this, "没有相关品牌");

	}

	public void initPinpai(List<CarBrandJ> mList) {

		//根据a-z进行排序
		List<CarBrandJ> SourceDataList = new ArrayList<CarBrandJ>(mList);

		Collections.sort(SourceDataList, pinyinComparator);

		// The letters come from a HashSet in no fixed order, which is why they are sorted again
		// before reaching the side bar.
		List<String> b = getSortLetters(SourceDataList);
		Collections.sort(b, new SideBarLetterComparator());

		if (b.size() > 0)
			sideBar.setB(b);
		else
			sideBar.setVisibility(View.INVISIBLE);

		//设置适配器
		adapter = new CarBrandAdapter(this, SourceDataList);
		sortListView.setAdapter(adapter);

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The adapter's section for the top visible row is taken as a character code and
				// highlighted on the side bar.
				if (adapter.getCount() > 0) {
					// 当前第一个可见元素对应的首字母
					char firstLetter = (char) adapter.getSectionForPosition(firstVisibleItem);
					sideBar.setCurStr(String.valueOf(firstLetter));

				}

			}
		});
		//点击条目时，返回品牌名称和id
		sortListView.setOnItemClickListener((parent, view, position, id) -> {
			// GET_GID opens the type step with type 0, the brand name and the brand code, and
			// waits for a result. Other request types hand the brand name over through a sticky
			// EventBus event, so a subscriber that registers later still receives it.
			if (request_type == GET_GID) {
				String brand_name = SourceDataList.get(position).getBrandName();
				String brand = SourceDataList.get(position).getBrand();
				Intent intent = new Intent(GetBrandActivity.this, ManualStepTypeActivity.class);
				intent.putExtra(ManualStepTypeActivity.TYPE, (short) 0);
				intent.putExtra(ManualStepTypeActivity.TYPE_NAME, brand_name);
				intent.putExtra(ManualStepTypeActivity.TYPE_BRAND, brand);
				startActivityForResult(intent, 0);
			} else {
				CarTypeEvent event = new CarTypeEvent();
				event.setMsg("get_car_success");
				event.setBrandName(SourceDataList.get(position).getBrandName());
				EventBus.getDefault().postSticky(event);
				setResult(RESULT_OK);
				finish();
			}

			SensorsDataAutoTrackHelper.trackListView(parent,view,position);
		});

		sideBar.setOnTouchingLetterChangedListener(s -> {
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			// A value of -1 means no brand starts with the touched letter, so the list stays where
			// it is.
			if (position != -1) {
				sortListView.setSelection(position);
			}

		});

		// An empty input shows the no-brand layout and hides the side bar. Otherwise the empty
		// view is removed, which undoes the result of an earlier empty search.
		if (mList.size() == 0) {
			mEmptyViewManager.setEmpty(contentView);

			sideBar.setVisibility(View.INVISIBLE);
		} else {
			mEmptyViewManager.removeEmpty(contentView);
			sideBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 收集品牌列表中出现的首字母（去重）
	 */
	private List<String> getSortLetters(List<CarBrandJ> mList) {
		// Blank letters are skipped and duplicates collapse in the set, so A, B, A and a blank
		// give A and B.
		List<String> sortLetters = new ArrayList<String>();
		Set<String> letterSet = new HashSet<>();
		for (CarBrandJ mc : mList) {
			if (!TextUtils.isEmpty(mc.getLetterNumber())) {
				letterSet.add(mc.getLetterNumber());
			}
		}
		sortLetters.addAll(letterSet);
		return sortLetters;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the type step also finishes this screen and forwards the same data to
		// its caller; other results leave the list open for another choice.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
