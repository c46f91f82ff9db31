/*
 * Renders a list row that holds a titled grid of category entries, each with a name and an image.
 * initView looks up the row's views and attaches a ClassfyAdapter. bindDatas then fills them from
 * a FastEntryModleJ: it sets the optional title and the "view all" link, copies the category list
 * into the adapter, and installs click handlers. Both link taps and grid taps report through the
 * owning ResourceAdapter's message listener. The content type they pass comes from the first item
 * when items exist, otherwise from the model itself.
 */
package com.lanrevik.renvara.typeRender;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.Resource_ClassModle;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;

public class GridViewRender extends BaseTypeRender<BaseMode> {
    private GridView gv_classfy;
    ClassfyAdapter classfyAdapter;
    TextView tv_grid_all, tv_text_title;

    /**
     * The super constructor takes the context first, so the first two arguments are swapped on the
     * way through.
     */
    public GridViewRender(int mPosition, Context mContext, BaseTypeAdapter<BaseMode> mBaseTypeAdapter, ListView mListView, int mLayoutId, String ewname) {
        super(mContext, mPosition, mBaseTypeAdapter, mListView, mLayoutId, ewname);
    }

    @Override
    public void bindDatas(BaseMode item) {
        // A row whose model is not a FastEntryModleJ, or has no category list, is left as it is.
        if (item instanceof FastEntryModleJ){
            FastEntryModleJ fastEntryModle = (FastEntryModleJ)item;
            if (fastEntryModle.getResource_ClassModles() != null){
                // Both texts start hidden on each bind, so only the checks below can show them.
                tv_grid_all.setVisibility(View.GONE);
                tv_text_title.setVisibility(View.GONE);

                if (fastEntryModle.getItems() != null && fastEntryModle.getItems().size() > 0){
                    if (!TextUtils.isEmpty(fastEntryModle.getItems().get(0).getModelDetailMarkName())){
                        tv_text_title.setVisibility(View.VISIBLE);
                        tv_text_title.setText(fastEntryModle.getItems().get(0).getModelDetailMarkName());
                    }
                    // Content type 17 selects the all-brands link text and 18 the all-models text.
                    // Any other value leaves the link hidden.
                    if (fastEntryModle.getItems().get(0).getContentType() == 17){
                        tv_grid_all.setText("查看全部品牌");
                        tv_grid_all.setVisibility(View.VISIBLE);
                    } else if (fastEntryModle.getItems().get(0).getContentType() == 18){
                        tv_grid_all.setText("查看全部车型");
                        tv_grid_all.setVisibility(View.VISIBLE);
                    }
                }

                // The model's own type is checked after the first item's, so it wins when both are
                // set. For example, an item of type 17 under a model of type 18 ends with the
                // all-models text.
                if (fastEntryModle.getContentType() == 17){
                    tv_grid_all.setText("查看全部品牌");
                    tv_grid_all.setVisibility(View.VISIBLE);
                } else if (fastEntryModle.getContentType() == 18){
                    tv_grid_all.setText("查看全部车型");
                    tv_grid_all.setVisibility(View.VISIBLE);
                }
                tv_grid_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Assumes the owning adapter is a ResourceAdapter, since the cast throws
                        // ClassCastException otherwise. The listener is read at click time, so one
                        // set after binding is still used.
                        ResourceAdapter.OnMessageItemListener messageItemListener = ((ResourceAdapter)mBaseTypeAdapter).getOnMessageItemListener();
                        if (messageItemListener != null && fastEntryModle.getItems() != null && fastEntryModle.getItems().size() > 0){
                            messageItemListener.OnResourceGridViewClicked(fastEntryModle.getItems().get(0).getContentType(),null,null);
                        } else if (messageItemListener != null && fastEntryModle.getContentType() != -1){
                            messageItemListener.OnResourceGridViewClicked(fastEntryModle.getContentType(),null,null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Copies the list into the adapter. The grid's click handler below reads positions
                // from that copy, so indexes match what is shown.
                classfyAdapter.shuaxin(fastEntryModle.getResource_ClassModles());
                gv_classfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ResourceAdapter.OnMessageItemListener messageItemListener = ((ResourceAdapter)mBaseTypeAdapter).getOnMessageItemListener();
                        if (messageItemListener != null){
                            // getClassfyData returns the adapter's own list, the same one getView
                            // draws from.
                            ArrayList<Resource_ClassModle> resource_ClassModles = classfyAdapter.getClassfyData();
                            if (messageItemListener != null && fastEntryModle.getItems() != null && fastEntryModle.getItems().size() > 0){
                                messageItemListener.OnResourceGridViewClicked(fastEntryModle.getItems().get(0).getContentType(),resource_ClassModles.get(position),null);
                            } else  if (messageItemListener != null && fastEntryModle.getContentType() != -1){
                                messageItemListener.OnResourceGridViewClicked(fastEntryModle.getContentType(),resource_ClassModles.get(position),null);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
        }

    }

    /**
     * Must run before bindDatas, which uses these views and the adapter created here.
     */
    @Override
    public void initView() {
        gv_classfy = (GridView)obtainView(mConvertView,R.id.gv_classfy);
        tv_grid_all = (TextView)obtainView(mConvertView,R.id.tv_grid_all);
        tv_text_title = (TextView)obtainView(mConvertView,R.id.tv_text_title);
        classfyAdapter = new ClassfyAdapter();
        gv_classfy.setAdapter(classfyAdapter);
    }

    @Override
    public void bindEvents() {

    }



    /**
     * Adapter behind the category grid. It owns its list and changes it only through shuaxin.
     */
    class ClassfyAdapter extends BaseAdapter {
        ArrayList<Resource_ClassModle> gridBeans = new ArrayList<>();

        public void shuaxin(ArrayList<Resource_ClassModle> gridBeans){
            // Clearing before addAll replaces the contents instead of appending. A null argument
            // would throw, which bindDatas avoids by checking the list first.
            this.gridBeans.clear();
            this.gridBeans.addAll(gridBeans);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gridBeans.size();
        }

        public ArrayList<Resource_ClassModle> getClassfyData(){
            return gridBeans;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Inflates and caches the child views once per new cell in a ViewHolder tag, so reused
            // cells skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_classfy_item,null);

                viewHolder.iv_classfy = (ImageView) convertView.findViewById(R.id.iv_classfy);
                viewHolder.tv_classfy_name = (TextView) convertView.findViewById(R.id.tv_classfy_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The name is passed through MassageUtils.ToDBC before display. The getDataImages
            // value is handed to the shared ImageLoadManager for the cell's ImageView.
            viewHolder.tv_classfy_name.setText(MassageUtils.ToDBC(gridBeans.get(position).getDataName()));


            ImageLoadManager.Companion.getInstance().loadImage(mContext,gridBeans.get(position).getDataImages(),viewHolder.iv_classfy);
            return convertView;
        }

        class ViewHolder {
            ImageView iv_classfy;
            TextView tv_classfy_name;
        }
    }
}
