/*
 * Shows a vehicle's parts catalog as tabs over an expandable list, plus an optional
 * hot-and-history list, and opens CarPartShopActivity for a tapped catalog entry. initView builds
 * both lists and reads vehicleId, carselected and vin from the arguments, and onViewCreated then
 * fires three requests whose replies all land in onSuccess, which switches on the reply's method
 * field. The catalog reply adds one tab per top-level catalog and caches them in mCarParts. The
 * hot reply inserts a "热门" tab at index 0 and sets hasHot, which the tab listener uses to map tab
 * positions back into mCarParts. The hots and searchCarFitHistoryModels lists are shared by
 * reference with CarFitHotExpandAdapter.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartShopActivity;
import com.lanrevik.renvara.adapter.AllCarExpandAdapter;
import com.lanrevik.renvara.adapter.CarFitHotExpandAdapter;
import com.lanrevik.renvara.model.CarFitHotModel;
import com.lanrevik.renvara.model.CarPartsCatalog;
import com.lanrevik.renvara.model.ChildHotModel;
import com.lanrevik.renvara.model.SearchCarFitHistoryModel;
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.widgets.CusTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CarPartFitFragment extends BaseFragment {
	
	/**
	 * Group name given to the single entry appended to hots when the history reply is non-empty.
	 */
	public static final String TAG_HISTORY = "历史";
	
	RecyclerView recyclerView;
	CusTabLayout tabLayout;
	RecyclerView recyclerView_hot;
	
	AllCarExpandAdapter adapter;
	CarFitHotExpandAdapter hotExpandAdapter;

	/**
	 * Backing list of the catalog adapter; it is cleared and refilled in place, never reassigned,
	 * because the adapter was built on this instance.
	 */
	List<CarPartsCatalog> carPartsCatalogs = new ArrayList<>();
	/**
	 * Every top-level catalog from the last catalog reply, in tab order but without the hot tab;
	 * selecting a tab copies one entry's items into carPartsCatalogs.
	 */
	List<CarPartsCatalog> mCarParts = new ArrayList<>();
	/**
	 * Backing list of the hot adapter: hot groups are inserted at the front and the history entry
	 * appended at the end, so history stays last whichever reply arrives first.
	 */
	List<ChildHotModel> hots = new ArrayList<>();
	/**
	 * True once a hot tab sits at position 0, which shifts every catalog tab one place to the
	 * right.
	 */
	boolean hasHot = false;
	
	String mCarSelected = "";
	String mVin = "";//	Vin码

	String vehicleId = "";
	
	/**
	 * Shared with the hot adapter; filled by the history reply and cleared when the adapter
	 * reports delete-all.
	 */
	List<SearchCarFitHistoryModel> searchCarFitHistoryModels = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_carpart, null);
		initView(contentView);
		return contentView;
	}

	private void initView(View view) {
		recyclerView = view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new TobeQuotePriceItemDecoration(getContext(), LinearLayoutManager
				.VERTICAL, 1, R.color.epc_decoration));
		adapter = new AllCarExpandAdapter(carPartsCatalogs);
		adapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<CarPartsCatalog, CarPartsCatalog>() {
			@Override
			public void onGroupClicked(CarPartsCatalog groupItem) {
				// Group and child taps both open the shop page for the tapped catalog, using the
				// vehicleId read from the arguments.
				route(groupItem, vehicleId);

			}

			@Override
			public boolean onGroupLongClicked(CarPartsCatalog groupItem) {
				return false;
			}

			@Override
			public boolean onInterceptGroupExpandEvent(CarPartsCatalog groupItem, boolean isExpand) {
				return false;
			}

			@Override
			public void onChildClicked(CarPartsCatalog groupItem, CarPartsCatalog childItem) {
				route(childItem, vehicleId);
			}
		});
		recyclerView.setAdapter(adapter);
		
		recyclerView_hot = view.findViewById(R.id.recyclerView_hot);
		recyclerView_hot.setLayoutManager(new LinearLayoutManager(getContext()));
		hotExpandAdapter = new CarFitHotExpandAdapter(hots, getActivity(), searchCarFitHistoryModels);
		hotExpandAdapter.setHistoryListener(new CarFitHotExpandAdapter.IHistoryListener() {
			@Override
			public void add(String searchKeyword) {
				AddCarKeyForApp(searchKeyword);
			}
			@Override
			public void deleteAll() {
				// Cleared locally first so the adapter's shared list empties at once, then the
				// server copy is deleted; that reply has no branch in onSuccess.
				searchCarFitHistoryModels.clear();//全部删除
				DeleteCarKeyForApp();
			}
		});
		recyclerView_hot.setAdapter(hotExpandAdapter);
		
		
		tabLayout = view.findViewById(R.id.tabLayout);
		tabLayout.setRadius(MassageUtils.dip2px(2f));
		int linePadding = MassageUtils.dip2px(30f);
		tabLayout.setLinePadding(linePadding);
		tabLayout.addOnTabSelectedListener(new CusTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(CusTabLayout.Tab tab) {
				// The hot tab hides the catalog list; any other tab shows it and loads that tab's
				// catalog items.
				if(tab.getText().equals("热门")) {
					recyclerView.setVisibility(View.GONE);
					recyclerView_hot.setVisibility(View.VISIBLE);
				} else {
					recyclerView.setVisibility(View.VISIBLE);
					recyclerView_hot.setVisibility(View.GONE);
					//加载车型
					if (mCarParts != null && mCarParts.size() > 0) {
						carPartsCatalogs.clear();
						// With the hot tab at index 0, positions are off by one: tab 2 maps to
						// mCarParts.get(1); without it, tab 2 maps to mCarParts.get(2).
						if (hasHot)
							carPartsCatalogs.addAll(mCarParts.get(tab.getPosition() - 1).getItems());
						else
							carPartsCatalogs.addAll(mCarParts.get(tab.getPosition()).getItems());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onTabUnselected(CusTabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(CusTabLayout.Tab tab) {
			}
		});

		// Arguments are read here, before onViewCreated, so vehicleId is set when the catalog
		// request and the click handlers use it.
		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("vehicleId")) {
				vehicleId = arguments.getString("vehicleId");
			}
			if (arguments.containsKey("carselected")) {
				mCarSelected = arguments.getString("carselected");
			}
			if (arguments.containsKey("vin")) {
				mVin = arguments.getString("vin");
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Three independent requests whose replies may come back in any order; each is handled by
		// its own branch of onSuccess.
		GetCarPartsCatalogByThTid(vehicleId);
		GetHotEpcCatalogs();
		SearchCarKeyForApp();
	}
	
	/**
	 * 根据车型id获取分类目录
	 * @param vehicleId
	 */
    private void GetCarPartsCatalogByThTid(String vehicleId) {
        RequestParams params = new RequestParams();
        params.put("option", "GetCarPartsCatalogByThTid");
        params.put("thTid", vehicleId);
        // The name passed here is the string onSuccess matches against the reply's method field.
        request(params, "GetCarPartsCatalogByThTid", URL.HTTP_GetCarPartsCatalogByThTid, true);
    }
    
    /**
     * 获取热门
     */
    private void GetHotEpcCatalogs(){
        RequestParams params = new RequestParams();
        request(params, "GetHotEpcCatalogs", URL.HTTP_GetHotEpcCatalogs, true);
    }
    
    /**
     * 历史车型关键字
     */
    private void SearchCarKeyForApp(){
        RequestParams params = new RequestParams();
        // Limits the history reply to at most five keywords.
        params.put("top", "5");//搜索数量（显示数量）
        // Signed-out users send an empty loginUserId rather than leaving the key out.
        if(LesvinAppApplication.getUsers() != null){
            params.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        }else{
        	params.put("loginUserId", "");
        }
        request(params, "SearchCarKeyForApp", URL.SearchCarKeyForApp, true);
    }

    public void AddCarKeyForApp(String searchKeyword){
        RequestParams params = new RequestParams();
        params.put("searchKeyword", searchKeyword);
        if(LesvinAppApplication.getUsers() != null){
            params.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        } else{
        	params.put("loginUserId", "");
        }
        request(params, "AddCarKeyForApp", URL.AddCarKeyForApp, false);
    }
    
    public void DeleteCarKeyForApp(){
        RequestParams params = new RequestParams();
        if(LesvinAppApplication.getUsers() != null){
            params.put("loginUserId", LesvinAppApplication.getUsers().getUID());
        } else{
        	params.put("loginUserId", "");
        }
        request(params, "DeleteCarKeyForApp", URL.DeleteCarKeyForApp, false);
    }
	
	/**
	 * Packs the catalog id and name with the vehicle id, selection and VIN; oeName is always empty
	 * from this screen.
	 */
	private void route(CarPartsCatalog partsCatalog, String vehicleId) {
		Intent intent = new Intent(getContext(), CarPartShopActivity.class);
		intent.putExtra("partGroupId", partsCatalog.getCatalogUID());
		intent.putExtra("CatalogName", partsCatalog.getCatalogName());
		intent.putExtra("Tid", vehicleId);
		intent.putExtra("carselected", mCarSelected);
		intent.putExtra("oeName", "");
		intent.putExtra("vin", mVin);
		// Started through the host activity with request code 1, so the result reaches the
		// activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, 1);
	}


	@Override
	protected void onSuccess(String response) {
		super.onSuccess(response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// body arrives as a JSON string and is parsed a second time; if it is missing, the
			// JSONObject constructor throws and the catch below handles it.
			JSONObject body = new JSONObject(jsonObject.optString("body"));
			String method = jsonObject.optString("method");
			if("GetCarPartsCatalogByThTid".equals(method)){
				List<CarPartsCatalog> lstPartsCatalog = JSON.parseArray(body.optString("Data"), CarPartsCatalog.class);
				// Cleared even when the reply holds no catalogs, so the list then shows nothing.
				carPartsCatalogs.clear();
				if (lstPartsCatalog != null && lstPartsCatalog.size() > 0) {
					for (int i = 0; i < lstPartsCatalog.size(); i++) {
						// Catalog tabs are appended, so they follow a hot tab that is already at
						// index 0.
						CusTabLayout.Tab tab = tabLayout.newTab();
						tab.setText(lstPartsCatalog.get(i).getCatalogName());
						tabLayout.addTab(tab);
					}
					mCarParts.clear();
					mCarParts.addAll(lstPartsCatalog);
					// The first catalog's items fill the list before any tab is tapped.
					carPartsCatalogs.addAll(lstPartsCatalog.get(0).getItems());
				}
				adapter.notifyDataSetChanged();
			} else if("GetHotEpcCatalogs".equals(method)){
				// If Data is absent, optJSONArray returns null and the toString call throws, which
				// the catch swallows.
				List<CarFitHotModel> lstHotEpcCatalogs = GsonParseUtil.parseArray(body.optJSONArray("Data").toString(), CarFitHotModel.class);
				if (lstHotEpcCatalogs != null && lstHotEpcCatalogs.size() > 0) {
					CusTabLayout.Tab tab = tabLayout.newTab();
					tab.setText("热门");
					// Inserted at index 0 and selected, so the listener switches to the hot list.
					tabLayout.addTab(tab, 0, true);
					hasHot = true;
					//加入适配器
					List<ChildHotModel> childHots = new ArrayList<>();
					for(int i=0; i<lstHotEpcCatalogs.size(); i++) {
						// Null entries are skipped, and a null group name or sort number becomes
						// an empty string.
						if(lstHotEpcCatalogs.get(i) == null)continue;
						childHots.add(new ChildHotModel(lstHotEpcCatalogs.get(i).getGroupName() == null ? "":lstHotEpcCatalogs.get(i).getGroupName(), 
								lstHotEpcCatalogs.get(i).getSortNo() == null? "":lstHotEpcCatalogs.get(i).getSortNo(), lstHotEpcCatalogs.get(i)));
					}
					// Prepended so a history entry added by an earlier reply stays after the hot
					// groups.
					hots.addAll(0, childHots);
					hotExpandAdapter.notifyDataSetChanged();
				}
			} else if("SearchCarKeyForApp".equals(method)){
				List<SearchCarFitHistoryModel> list = GsonParseUtil.parseArray(body.optJSONArray("Data").toString(), SearchCarFitHistoryModel.class);
				if(list != null && list.size() > 0) {
					searchCarFitHistoryModels.addAll(list);
					//加入历史
					hots.add(new ChildHotModel(TAG_HISTORY, "", new CarFitHotModel()));
					hotExpandAdapter.notifyDataSetChanged();
				}
			} 
		} catch (Exception e) {
			// Parse failures are only logged; the lists keep whatever they already held.
			e.printStackTrace();
		}
	}

}
