/*
 * Shows a centred dialog with a grid of brand names that the user toggles on and off, and keeps
 * each brand's selected state in a map keyed by its UID. The constructor builds and shows the
 * dialog at once. Because the buttons dismiss without clearing the dialog field, show can reopen
 * the dialog later. An item tap flips the map entry and redraws the grid, and getView colours each
 * cell from the same map, so the map is the single source of the selection.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.LineDirectBrandName;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewDialog {
    Context context;
    public OnDialogClickListener listener;
    Dialog dialog;
    boolean showBtn;
    GridView gridview;
    MyAdapter adapter;
    /**
     * The dialog's own copy of the items; the adapter holds a second, separate copy.
     */
    List<LineDirectBrandName> lineDirectBrandName = new ArrayList<>();
    /**
     * Selection by UID: true means selected, while false or a missing key means not selected.
     */
    private Map<String,Boolean> BrannerMap = new HashMap<>();
    /**
     * Copies the given entries into the existing map instead of keeping the caller's map, so later
     * changes to the argument have no effect here.
     */
    public void setBrannerMap(Map<String,Boolean> brannerMap){
        if(this.BrannerMap!=null){
            this.BrannerMap.clear();
            this.BrannerMap.putAll(brannerMap);
        }
    }
    /**
     * Returns the live map, so changes the caller makes to it appear the next time the cells are
     * drawn.
     */
    public Map<String,Boolean> getBrannerMap(){
        return this.BrannerMap;
    }
    public GridViewDialog(Context context,List<LineDirectBrandName> lineDirectBrandName) {
        this.context=context;
        init(context ,lineDirectBrandName );
    }

    /**
     * Copies the new items into both the dialog's list and the adapter's list; the caller's list
     * itself is not kept.
     */
    public void shuaxin(List<LineDirectBrandName> lineDirectBrandName){
        this.lineDirectBrandName.clear();
        this.lineDirectBrandName.addAll(lineDirectBrandName);
        if(this.adapter!=null)this.adapter.shuaxin(this.lineDirectBrandName);
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }


    public void setLinstener(OnDialogClickListener listener) {
        this.listener = listener;
    }


    public void init(final Context context,List<LineDirectBrandName> lineDirectBrandName) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.gridview_dialog);
        gridview= (GridView) dialog.findViewById(R.id.gridview);
        adapter = new MyAdapter(lineDirectBrandName);
        gridview.setAdapter(adapter);
        // The cast requires the grid's parent in gridview_dialog to be a LinearLayout. The grid is
        // given 30% of the screen height, so a 1920 px tall screen gives it 576 px.
        LinearLayout.LayoutParams grideView = (LinearLayout.LayoutParams) gridview.getLayoutParams();
        grideView.height=(int) (MassageUtils.getSceenHeight() * 0.3);
        this.lineDirectBrandName.clear();
        this.lineDirectBrandName.addAll(lineDirectBrandName);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        // The cancel button only dismisses; this class never calls onDialogCancleClick.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogSureClick();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lParams.width = (int) (MassageUtils.getSceenWidth() * 0.88);
        // The window height is the grid height plus the pixel value MassageUtils.dip2px returns
        // for 60.
        lParams.height =grideView.height+ MassageUtils.dip2px(60.0f);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle runs only when a listener has been set. Example: an absent or false
                // entry for a UID becomes true, and a true entry becomes false.
                if (listener != null) {
                    String uid = adapter.getDataList().get(position).getUID();
                    if(BrannerMap.get(uid)==null||!BrannerMap.get(uid))BrannerMap.put(uid, true);
                    else  BrannerMap.put(uid, false);
                    adapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        dialog.show();
    }

    public interface OnDialogClickListener {
        void onDialogSureClick();
        void onDialogCancleClick();
    }

    /**
     * The adapter works over its own copy of the items; rows are looked up through getDataList
     * rather than getItem.
     */
    class  MyAdapter extends BaseAdapter {
        private List<LineDirectBrandName> lineDirectBrandName = new ArrayList<>();
        public MyAdapter(List<LineDirectBrandName> lineDirectBrandName) {
            this.lineDirectBrandName.clear();
            this.lineDirectBrandName.addAll(lineDirectBrandName);
        }

        @Override
        public int getCount() {
            return lineDirectBrandName.size();
        }

        /**
         * Replaces the contents in place; the grid draws them on its next data-set notification.
         */
        public void shuaxin(List<LineDirectBrandName> _lineDirectBrandName) {
            lineDirectBrandName.clear();
            lineDirectBrandName.addAll(_lineDirectBrandName);
        }

        public List<LineDirectBrandName> getDataList() {
            return lineDirectBrandName;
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
            Holder holder;
            // New cells are inflated and get a Holder as their tag, while recycled cells reuse
            // their Holder, so the text and background are both set on every call.
            if(convertView==null){
                holder=new Holder();
                convertView=View.inflate(context,R.layout.gridview_dialg_item,null);
                holder.textview= (TextView) convertView.findViewById(R.id.tv_left);

                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            LineDirectBrandName brandName = lineDirectBrandName.get(position);
            holder.textview.setText(brandName.getBrandName());

            String uid = brandName.getUID();
            // Both branches set a background, so a recycled cell never keeps the selected look of
            // the item it showed before.
            if(BrannerMap.get(uid)!=null&&BrannerMap.get(uid))holder.textview.setBackgroundResource(R.drawable.flowlayout_select);
            else holder.textview.setBackgroundResource(R.drawable.flowlayout_no_select);
            return convertView;
        }

        class Holder{
            TextView textview;
        }
    }
}
