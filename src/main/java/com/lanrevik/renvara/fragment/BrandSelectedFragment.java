/*
 * Loads the curated brands from the server and shows them grouped into sections in a three-column
 * grid. onViewCreated sends the GetCarefullBrands request, while onActivityCreated creates the
 * sectioned adapter, its click handler, the empty-view manager and the grid layout. onSuccess
 * checks the method and Success flag, then getBrand parses Data into SelectedBrand groups, showing
 * the empty view for no groups or handing the list to the adapter otherwise. The click handler and
 * the adapter both read the same selectedBrands list, so section and item positions match what is
 * shown.
 */
package com.lanrevik.renvara.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gui.royal.sectionedrecyclerview.SectionedSpanSizeLookup;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.BrandSelectedSectionAdapter;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.SelectedBrand;
import com.lanrevik.renvara.recyclerview.DividerGridItemDecorationSelectedBrand;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.RequestParams;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌-精选品牌Fragment
 */
public class BrandSelectedFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private BrandSelectedSectionAdapter mAdapter;
    private EmptyViewLayoutManager mEmptyViewManager;

    /**
     * Replaced on each parse; the click handler indexes this field by section and item position.
     */
    private List<SelectedBrand> selectedBrands;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_brand_selected, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("option", "GetCarefullBrands");
        request(requestParams, "GetCarefullBrands", URL.HTTP_URL_GetCarefullBrands, true);
    }


    private void initView() {
        recyclerView = rootView.findViewById(R.id.my_recycle);
        // The adapter gets whatever this field holds at this point; the parsed list is handed over
        // later through refresh.
        mAdapter = new BrandSelectedSectionAdapter(getContext(), selectedBrands);
        mAdapter.setListener((view, section, relativePosition) -> {
            if (LesvinAppApplication.chooseClick == 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // section picks the group and relativePosition the brand within that group.
                    jsonObject.put("brandId", selectedBrands.get(section).getItems().get(relativePosition).getUID());
                    jsonObject.put("searchWord",selectedBrands.get(section).getItems().get(relativePosition).getBrandName());
                    EWUtils.handleEW(getActivity(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + URLEncoder.encode(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        initEmptyViewManager();

        // Three columns, with the span for each position looked up through the sectioned adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(mAdapter, gridLayoutManager));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecorationSelectedBrand(getContext(), R.drawable.bg_divider));
        recyclerView.setAdapter(mAdapter);
    }


    private void initEmptyViewManager() {

        // Empty layout with its message set on R.id.msg and a white background.
        mEmptyViewManager = EmptyViewLayoutManager.newInstance(R.layout.no_brand);
        mEmptyViewManager.setTipMsg(R.id.msg, "暂无精选品牌");
        mEmptyViewManager.setBackGround(Color.WHITE);
    }

    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject response = new JSONObject(result);
            JSONObject body = new JSONObject(response.optString("body"));
            if ("GetCarefullBrands".equals(response.optString("method"))) {
                boolean success = body.optBoolean("Success");
                if (success) {
                    // The empty view is attached to the root view itself, which therefore has to
                    // be a ViewGroup.
                    mEmptyViewManager.removeEmpty((ViewGroup) rootView);
                    getBrand(body.optString("Data"));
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


    private void getBrand(String result) {

        selectedBrands = JsonParser.parseArray(result, SelectedBrand.class);
        // A null or empty parse result shows the empty view, and the adapter is not updated in
        // that case.
        if (selectedBrands == null || selectedBrands.size() == 0) {
            mEmptyViewManager.setEmpty((ViewGroup) rootView);
        } else {
            refresh(selectedBrands);
        }

    }

    private void refresh(List<SelectedBrand> selectedBrands) {

        mAdapter.setSelectedBrands(selectedBrands);
    }
}
