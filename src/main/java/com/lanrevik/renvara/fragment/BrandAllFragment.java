/*
 * Loads every brand from the server and shows it as a list grouped and sorted by the first letter
 * of each name, with a side letter bar for jumping between letters. onViewCreated sends the
 * GetBrands request, and onActivityCreated prepares the empty-view manager and content container
 * that onSuccess needs, so both must be ready before the response is handled. A successful
 * response flows through GetBrands into initPinpai, which copies the brands, assigns first
 * letters, sorts them, and rebuilds the adapter, side bar, listeners and empty state. A
 * NormalEvent with what 1 sends the same request with a keyword, and the result replaces the shown
 * list by the same path.
 */
package com.lanrevik.renvara.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.AllBrandsAdapter;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.sortlistview.CharacterParser;
import com.lanrevik.renvara.view.sortlistview.PinyinComparator;
import com.lanrevik.renvara.view.sortlistview.SideBar;
import com.lanrevik.renvara.view.sortlistview.SideBarLetterComparator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌--所有品牌Fragment
 */
public class BrandAllFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; every view lookup in this class goes through it, so nothing can be
     * looked up before onCreateView has run.
     */
    private View rootView;

    /**
     * Filled only with the first letters actually present in the data, and hidden when there are
     * none.
     */
    private SideBar sideBar;
    private TextView dialog;
    private AllBrandsAdapter sortAdapter;
    private ListView sortListView;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private EmptyViewLayoutManager mEmptyViewManager;
    private ViewGroup lay_content;
    /**
     * Raw parsed brands, cleared and refilled on each successful response, so a keyword search
     * replaces the full list rather than adding to it.
     */
    List<Brand> allBrand = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_brand_all, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here, before onActivityCreated has run initView.
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }


    /**
     * 初始化空视图管理器
     */
    private void initView() {
        /**初始化emptyview**/
        mEmptyViewManager = EmptyViewLayoutManager.newInstance(R.layout.no_brand);
        // Container that the empty view is attached to and removed from.
        lay_content = rootView.findViewById(R.id.lay_content);
    }

    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "GetBrands");
        request(requestParams, "GetBrands", URL.HTTP_URL_GetAllBrands, true);
    }


    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject response = new JSONObject(result);
            // The body arrives as a nested JSON string, so it is parsed a second time.
            JSONObject body = new JSONObject(response.optString("body"));
            if ("GetBrands".equals(response.optString("method"))) {
                boolean success = body.optBoolean("Success");
                // When Success is false nothing is changed and the previous list stays on screen.
                if (success) {
                    mEmptyViewManager.removeEmpty(lay_content);
                    GetBrands(body);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onFail(String result) {
        super.onFail(result);
    }

    /**
     * 获取所有品牌数据
     *
     * @param json
     */
    public void GetBrands(JSONObject json) {

        try {
            // If Data is missing or is not an array, getJSONArray throws before allBrand is
            // cleared, so the old list is kept and the view is not rebuilt.
            JSONArray jsonArray = json.getJSONArray("Data");
            allBrand.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Brand brand = new Brand();
                brand.setBrandName(jsonObject.optString("BrandName"));
                // IsHot is stored here, but initPinpai copies only the name, UID and image into
                // the displayed list.
                brand.setIsHot(jsonObject.optInt("IsHot"));
                brand.setUID(jsonObject.optString("UID"));
                brand.setBrandImg(jsonObject.optString("BrandImg"));
                allBrand.add(brand);
            }

            initPinpai(allBrand);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every successful response and rebuilds all list state: views are looked up again, a
     * new adapter is created and the listeners are set again.
     */
    public void initPinpai(List<Brand> arrayBrand) {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), ((Brand) sortAdapter.getItem(position)).getBrandName(),
                        Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });


        // Copies only name, UID and image; filledData then makes a second copy that also carries
        // the sort letter.
        ArrayList<Brand> listCountry = new ArrayList<Brand>();
        for (int i = 0; i < arrayBrand.size(); i++) {
            Brand brand = new Brand();
            brand.setBrandName(arrayBrand.get(i).getBrandName());
            brand.setUID(arrayBrand.get(i).getUID());
            brand.setBrandImg(arrayBrand.get(i).getBrandImg());
            listCountry.add(brand);
        }
        List<Brand> SourceDateList = filledData(listCountry);

        //排序
        Collections.sort(SourceDateList, pinyinComparator);
        // Distinct letters come back from a HashSet in no fixed order, so they are sorted here
        // before being given to the side bar.
        List<String> list = getSortLetters(SourceDateList);
        Collections.sort(list, new SideBarLetterComparator());

        // With no letters the bar is hidden; for a non-empty list filledData always assigns a
        // letter or "#", so this branch is reached only for an empty list.
        if (list.size() > 0) {
            sideBar.setB(list);
        } else {
            sideBar.setVisibility(View.INVISIBLE);
        }
        sortAdapter = new AllBrandsAdapter(getContext(), SourceDateList);
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (sortAdapter.getCount() > 0) {
                    // The section value is cast straight to a char: for example, section 66
                    // becomes "B", which is highlighted on the side bar.
                    int section = sortAdapter.getSectionForPosition(firstVisibleItem);
                    char firstChar =(char) section;
                    sideBar.setCurStr(String.valueOf(firstChar));
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation happens only when chooseClick is 0. Otherwise only the click is
                // tracked.
                if (LesvinAppApplication.chooseClick == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // UID and name are packed into JSON such as
                        // {"brandId":"12","searchWord":"Abc"}, then URL-encoded and appended as
                        // the ewRouterQuery parameter.
                        jsonObject.put("brandId", SourceDateList.get(position).getUID());
                        jsonObject.put("searchWord", SourceDateList.get(position).getBrandName());
                        EWUtils.handleEW(getActivity(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + URLEncoder.encode(jsonObject.toString()));
                    } catch (Exception e) {

                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = sortAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                sortListView.setSelection(position);
            }
        });
        // An empty result shows the empty view and hides both the bar and the list. Otherwise both
        // are made visible again, undoing an earlier empty state.
        if (arrayBrand.size() == 0) {
            mEmptyViewManager.setEmpty(lay_content);
            sideBar.setVisibility(View.INVISIBLE);
            sortListView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyViewManager.removeEmpty(lay_content);
            sideBar.setVisibility(View.VISIBLE);
            sortListView.setVisibility(View.VISIBLE);
        }
    }


    private List<String> getSortLetters(List<Brand> SourceDateList) {
        // The set removes duplicate letters, and brands without a letter are skipped.
        Set<String> letters = new HashSet<>();
        for (Brand brand : SourceDateList) {
            if (!TextUtils.isEmpty(brand.getSortLetters())) {
                letters.add(brand.getSortLetters());
            }
        }
        return new ArrayList<>(letters);
    }


    /**
     * 为ListView填充数据
     *
     * @param arrayBrand 品牌列表
     * @return 带首字母的品牌列表
     */
    private List<Brand> filledData(ArrayList<Brand> arrayBrand) {
        List<Brand> mSortList = new ArrayList<Brand>();

        for (int i = 0; i < arrayBrand.size(); i++) {
            Brand brand = new Brand();
            brand.setBrandName(arrayBrand.get(i).getBrandName());
            brand.setUID(arrayBrand.get(i).getUID());
            brand.setBrandImg(arrayBrand.get(i).getBrandImg());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(arrayBrand.get(i).getBrandName());
            // Only the first character of the pinyin is kept, upper-cased: for example, "nike"
            // gives "N", while a name whose pinyin starts with "3" fails the A–Z test and is
            // grouped under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                brand.setSortLetters(sortString.toUpperCase());
            } else {
                brand.setSortLetters("#");
            }
            mSortList.add(brand);
        }
        return mSortList;
    }

    /**
     * Hides the soft keyboard, then sends the same GetBrands option and method with a keyWord
     * added, so onSuccess treats the filtered result exactly like the full list.
     */
    private void search(String key) {

        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                    .getWindowToken(), 0);
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "GetBrands");
        requestParams.put("keyWord", key);
        request(requestParams, "GetBrands", URL.HTTP_URL_GetAllBrands, true);
    }

    @Override
    public void onUserEvent(NormalEvent normalEvent) {
        if (normalEvent != null) {
            // Only what 1 triggers a search, and the sticky event is removed so it is not
            // delivered again later.
            if (normalEvent.getWhat() == 1) {
                search(normalEvent.getMsg());
                EventBus.getDefault().removeStickyEvent(normalEvent);
            }
        }
    }
}
