/*
 * Shows a vehicle-search screen's brand list in a RecyclerView. Position 0 is a header with three
 * ways to start a search: typing a VIN, camera recognition and voice input. Each later position
 * maps to carList[position - 1] and appears as a brand row when the item is a HotBrands or
 * BrandGroup, or as a text title otherwise. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back and calls its setData.
 * Every click opens another screen carrying the shared cartype string, and when cartype is
 * "baoyangjian" it also sends an extra analytics event.
 */
package com.lanrevik.renvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarel.router.Router;
import com.kernal.smartvision.ocr.CameraActivity;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.CarTypeFindSubActivity;
import com.lanrevik.renvara.activity_search.SearchVINSecondActivity;
import com.lanrevik.renvara.autotrack.AutoTrackMapping;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.BrandGroup;
import com.lanrevik.renvara.model.HotBrands;
import com.lanrevik.renvara.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarTypeFindAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity because the holders start activities and HeadHolder casts it to
     * BaseActivity for the permission request.
     */
    Activity mContext;
    /**
     * Mixes title objects with HotBrands/BrandGroup items. The constructor stores the caller's
     * list itself, so the caller's later edits appear here once the adapter is notified.
     */
    List<Object> carList = new ArrayList<>();
    /**
     * Forwarded as the "cartype" extra to every screen opened from this list, and compared with
     * "baoyangjian" to decide whether extra tracking events are sent.
     */
    String cartype = "";

    /**
     * getItemViewType returns the literals 3, 2 and 1 rather than these fields, so changing a
     * value here also means changing it there.
     */
    private  final int TITLE_TYPE =1;
    private  final int BRAND_TYPE =2;
    private  final int HEAD_TYPE =3;

    public CarTypeFindAdapter(Activity context, List<Object> cartypelist, String cartype) {
        this.mContext = context;
        this.carList = cartypelist;
        this.cartype = cartype;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype_head, parent, false);
            return new TitleHolder(view);
        } else if (viewType == BRAND_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype, parent, false);
            return new CarHolder(view);
        } else if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_cartype, parent, false);
            return new HeadHolder(view);
        }
        // getItemViewType only ever returns 1, 2 or 3, so this branch is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // RecyclerView created this holder for the same view type, so each cast matches the branch
        // that performs it.
        if (getItemViewType(position) == HEAD_TYPE) {
            HeadHolder headHolder = (HeadHolder) holder;
            headHolder.setData(position);
        } else if (getItemViewType(position) == TITLE_TYPE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.setData(position);
        } else if (getItemViewType(position) == BRAND_TYPE) {
            CarHolder carHolder = (CarHolder) holder;
            carHolder.setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with three items in carList, getItemCount is 4. Position 0 is the header, and
        // position 2 reads carList.get(1).
        if (position==0){
            return 3;
        }

        // Anything that is neither HotBrands nor BrandGroup, such as a section label, becomes a
        // title row.
        if (carList.get(position-1) instanceof HotBrands || carList.get(position-1) instanceof BrandGroup){
            return 2;
        } else{
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, so an empty carList still shows the search header.
        return carList.size()+1;
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.baijiayun.livecore.R.id.tv_title);
        }

        public void setData(int position) {
            // The title text is simply the item's toString().
            tv_title.setText(carList.get(position-1).toString());
        }
    }

    class CarHolder extends RecyclerView.ViewHolder {
        TextView tv_brandname;
        ImageView iv_logo;
        LinearLayout ll_brand;

        public CarHolder(@NonNull View itemView) {
            super(itemView);
            tv_brandname = itemView.findViewById(R.id.tv_brandname);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            ll_brand= itemView.findViewById(R.id.ll_brand);
        }

        public void setData(int position) {
            // HotBrands and BrandGroup expose the same getters but share no type here, so each
            // needs its own cast.
            if (carList.get(position-1) instanceof HotBrands){
                tv_brandname.setText(((HotBrands) carList.get(position-1)).getBrandName());
                ImageLoadManager.Companion.getInstance().loadImage(mContext,((HotBrands) carList.get(position-1)).getLogoUrl(),iv_logo);
            }else if (carList.get(position-1) instanceof BrandGroup){
                tv_brandname.setText(((BrandGroup) carList.get(position-1)).getBrandName());
                ImageLoadManager.Companion.getInstance().loadImage(mContext,((BrandGroup) carList.get(position-1)).getLogoUrl(),iv_logo);
            }

            // A new listener is attached on every bind, and it captures the position current at
            // bind time.
            ll_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CarTypeFindSubActivity.class);
                    // The extra carries getBrand(), not the displayed getBrandName(). The ""
                    // fallback is reached only if a non-brand item were bound to this holder.
                    intent.putExtra("brandname", carList.get(position-1) instanceof HotBrands ? ((HotBrands) carList.get(position-1)).getBrand() : carList.get(position-1) instanceof BrandGroup ? ((BrandGroup) carList.get(position-1)).getBrand() : "");
                    intent.putExtra("cartype", cartype);
                    mContext.startActivity(intent);
                    // Calling equals on the literal keeps a null cartype from throwing.
                    if ("baoyangjian".equals(cartype)) {
                        // JSONObject.put can throw JSONException. It is caught here, so the screen
                        // already started above is unaffected.
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put(AutoTrackMapping.EventKey.Companion.getClick_Action(),AutoTrackMapping.INSTANCE.getMaintainfit_Manualselection_Click_GroupEvent().getEventValue());
                            AutoTrackUtil.INSTANCE.track_click(AutoTrackMapping.INSTANCE.getMaintainfit_Manualselection_Click_GroupEvent().getGroupName(),jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_vin_input;
        LinearLayout ll_licence_recognize;
        LinearLayout ll_voice_recognize;

        public HeadHolder(@NonNull View itemView) {
            super(itemView);
            ll_vin_input = (LinearLayout) itemView.findViewById(R.id.ll_vin_input);
            ll_licence_recognize = (LinearLayout) itemView.findViewById(R.id.ll_licence_recognize);
            ll_voice_recognize = (LinearLayout) itemView.findViewById(R.id.ll_voice_recognize);

        }

        /**
         * The position is not used; the header's three listeners are simply reattached on each
         * bind.
         */
        public void setData(int position) {
            ll_vin_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchVINSecondActivity.class);
                    intent.putExtra("cartype", cartype);
                    mContext.startActivity(intent);
                    if ("baoyangjian".equals(cartype)) {
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put(AutoTrackMapping.EventKey.Companion.getClick_Action(),AutoTrackMapping.INSTANCE.getMaintainfit_VIN_Input_Click_GroupEvent().getEventValue());
                            AutoTrackUtil.INSTANCE.track_click(AutoTrackMapping.INSTANCE.getMaintainfit_VIN_Input_Click_GroupEvent().getGroupName(),jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ll_licence_recognize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the host Activity to be a BaseActivity. The camera screen
                    // starts only inside the callback handed to PermissionUtil, while the tracking
                    // below runs immediately either way.
                    PermissionUtil.requestCameraAndFileStoragePermission((BaseActivity)mContext, () -> {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                        intent.putExtra("cartype", cartype);
                        // The result comes back to the host Activity's onActivityResult with
                        // request code 2000.
                        mContext.startActivityForResult(intent, 2000);
                    });
                    if ("baoyangjian".equals(cartype)) {
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put(AutoTrackMapping.EventKey.Companion.getClick_Action(),AutoTrackMapping.INSTANCE.getMaintainfit_VIN_Recognition_Click_GroupEvent().getEventValue());
                            AutoTrackUtil.INSTANCE.track_click(AutoTrackMapping.INSTANCE.getMaintainfit_VIN_Recognition_Click_GroupEvent().getGroupName(),jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ll_voice_recognize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries the spoken-input prompt ("hold and say the VIN to look
                    // up"), and the result returns to the host with request code 1000.
                    Bundle bundle = new Bundle();
                    bundle.putString("content_vin", "按住说出您要查询的VIN码");
                    Router.getInstance().openUri(mContext, "partsapp://www.partsapp.example/speechManage", bundle, 1000);
                    if ("baoyangjian".equals(cartype)) {
                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put(AutoTrackMapping.EventKey.Companion.getClick_Action(),AutoTrackMapping.INSTANCE.getMaintainfit_Speech_Click_GroupEvent().getEventValue());
                            AutoTrackUtil.INSTANCE.track_click(AutoTrackMapping.INSTANCE.getMaintainfit_Speech_Click_GroupEvent().getGroupName(),jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
