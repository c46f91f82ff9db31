/*
 * Shows a two-column grid of car attribute entries taken from a CarDetailTypeModel passed in the
 * launching intent. onCreate reads the serialized model, and initData copies its default attribute
 * list into attributes, the same list object given to the grid adapter in initView.
 */
package com.lanrevik.renvara.activity_search;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CarDetailTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 全车型属性选择界面
 */
public class AllCarTypeAttributeSelectActivity extends BaseActivity {


    RecyclerView recycler_attribute;
    CarDetailTypeModel carDetailTypeModel;
    CommonAdapter<Object> mAttrAdapter;
    /**
     * Backing list for the grid; filled only by initData and read by both the span lookup and the
     * adapter.
     */
    List<Object> attributes = new ArrayList<>();

    public AllCarTypeAttributeSelectActivity() {
        this.activity_LayoutId = R.layout.activity_allcartypeattributeselect;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        getIntentExtra();
        initData();
    }

    /**
     * Requires the intent to carry an extras bundle, because getExtras() is dereferenced directly;
     * without the key the model stays null.
     */
    private void getIntentExtra() {
        if (getIntent().getExtras().containsKey("carDetailTypeModel")) {
            carDetailTypeModel = (CarDetailTypeModel) getIntent().getSerializableExtra("carDetailTypeModel");
        }
    }

    /**
     * A null model or null default attribute list leaves attributes empty; otherwise entries are
     * appended in source order.
     */
    private void initData() {
        if (carDetailTypeModel != null && carDetailTypeModel.getDefAttr() != null) {
            for (int i = 0; i < carDetailTypeModel.getDefAttr().size(); i++) {
                attributes.add(carDetailTypeModel.getDefAttr().get(i));
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        recycler_attribute = (RecyclerView) findViewById(R.id.recycler_attribute);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take the full row of two spans. From position 2 on, the entry
                // one earlier in attributes decides: position 3 reads attributes[2] and gets one
                // span if it is an Attr or KeyItem, else two.
                if (position - 1 > 0) {
                    Object o = attributes.get(position - 1);
                    if (o instanceof CarDetailTypeModel.Attr || o instanceof CarDetailTypeModel.Attr.KeyItem) {
                        return 1;
                    }
                    return 2;
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });
        recycler_attribute.setLayoutManager(layoutManager);
        mAttrAdapter = new CommonAdapter<Object>(this, R.layout.item_allcartype_attr, attributes) {
            @Override
            protected void convert(ViewHolder holder, Object o, int i) {

            }
        };
        recycler_attribute.setAdapter(mAttrAdapter);
    }
}
