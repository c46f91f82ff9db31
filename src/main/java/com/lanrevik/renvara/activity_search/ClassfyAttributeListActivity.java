/*
 * Lets the user pick one value of a catalog attribute and returns it to the caller. initView takes
 * the CatalogAttributes extra, parses its attributeValues JSON array of key/value objects into
 * list, and shows each value in a ListView. A tap sends back key, value and the attribute name as
 * "id" under result code 5100, then closes the screen.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CatalogAttributes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassfyAttributeListActivity extends BaseActivity {


    ListView lv_attributs;
    List<Atrributs> list = new ArrayList<>();
    CatalogAttributes attributes;

    public ClassfyAttributeListActivity() {
        activity_LayoutId = R.layout.classfy_attribute_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        // Precondition: the starting intent must carry extras with a "CatalogAttributes" entry,
        // since both are dereferenced directly.
        attributes = (CatalogAttributes) getIntent().getExtras().getSerializable("CatalogAttributes");
        lv_attributs = findViewById(R.id.lv_attributs);
        lv_attributs.setDivider(null);
        try {
            JSONArray array = new JSONArray(attributes.getAttributeValues());
            for (int i = 0; i < array.length(); i++) {
                Atrributs atrributs = new Atrributs();
                JSONObject object = array.optJSONObject(i);
                atrributs.setKey(object.optString("key"));
                atrributs.setValue(object.optString("value"));
                list.add(atrributs);
            }

            // Set only after every element parses; a JSONException leaves the ListView without an
            // adapter, so nothing is shown.
            lv_attributs.setAdapter(new AttributsAdapter());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lv_attributs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("key", list.get(i).getKey());
                bundle.putString("value", list.get(i).getValue());
                bundle.putString("id", attributes.getAttributeName());
                intent.putExtras(bundle);
                // The result code is 5100, not RESULT_OK, so the caller's onActivityResult has to
                // compare against 5100.
                setResult(5100, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelFullProgressView();

    }


    /**
     * Reads the outer list directly. getItem returns null and getItemId returns 0, so the click
     * listener indexes list itself. Each getView call inflates a new row rather than reusing the
     * recycled view.
     */
    class AttributsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(ClassfyAttributeListActivity.this).inflate(R.layout.group_item, null);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            // The group_item icon is hidden, so only the value text is shown, while the key is
            // kept for the result.
            iv.setVisibility(View.GONE);
            TextView tv = (TextView) v.findViewById(R.id.textTitle);
            tv.setText(list.get(i).getValue());
            return v;
        }
    }

    /**
     * One key/value pair from attributeValues; the key is returned to the caller, and the value is
     * both shown and returned.
     */
    class Atrributs {
        String key;
        String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
