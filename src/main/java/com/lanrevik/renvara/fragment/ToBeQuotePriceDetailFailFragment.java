/*
 * Shows the details of one closed inquiry. Once its activity exists, the fragment reads an
 * InquiryUid argument and requests that inquiry's details. On a matching success response it fills
 * a header of shop, vehicle and order fields and a list of requested parts. initView must run
 * before setData and onSuccess, since both write into the views and the wrapper it creates. Each
 * part row shows a name, a remark and an optional photo grid whose taps open an image view, and a
 * bottom button starts a new inquiry from the same UID.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.rv.wrapper.HeaderAndFooterWrapper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.AddComponentActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.dialog.BaseDialog;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.model.InquiryToBeQuoteModel;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.SystemUtils;
import com.lanrevik.renvara.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The header holds the inquiry fields and scrolls with the part rows inside one RecyclerView,
 * while the closing time and the bottom button sit outside the list.
 */
public class ToBeQuotePriceDetailFailFragment extends BaseFragment {
    private TextView tv_shapphone;
    private TextView tv_inquiryno;
    private TextView tv_ordertime;
    private TextView tv_cartype;
    private TextView tv_aogtime;
    private TextView tv_quality;
    private TextView tv_address;
    private TextView tv_vin;
    private RecyclerView recyclerView;
    private LinearLayout ll_vin;
    private TextView tv_reinquiry;
    private View footerView;
    private ImageView iv_inquiry_from;
    private TextView tv_quoteprice_time;
    private String InquiryUid;
    /**
     * Static, so every instance shares the listeners set through the static setters. Any
     * instance's onDestroy clears them for all.
     */
    private static onCancelInquiryListener cancelInquiryListener;
    private static onCancelFailListener cancelFailListener;
    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_quotepriceclose_inquiry_fail_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps a reference to mQuotepriceDetails, so that list must be changed in
        // place (clear and addAll) rather than reassigned, or the adapter would go on showing the
        // old list.
        mTobeQuotePriceDetailAdapter = new CommonAdapter<InquiryToBeQuoteModel.Produce>(getContext(), R.layout.item_tobequotepricedetail, mQuotepriceDetails) {
            @Override
            protected void convert(ViewHolder holder,final InquiryToBeQuoteModel.Produce s, final int position) {
                ((TextView)holder.getView(R.id.tv_inquiry)).setText("询价"+position);
                ((TextView)holder.getView(R.id.tv_goodsname)).setText(s.getPartName());
                ((TextView)holder.getView(R.id.tv_remark)).setText(s.getDescription());
                // TextUtils.isEmpty treats null and "" alike, so a missing description hides the
                // remark row. Both branches set visibility because rows are recycled and would
                // otherwise keep the previous item's state.
                if(TextUtils.isEmpty(s.getDescription())){
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                if(TextUtils.isEmpty(s.getPartName())){
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }
                // The grid appears only for a non-null, non-empty image array. For example, two
                // images give a visible grid, while null or zero images take the GONE branch.
                if (s.getPartImg() != null && s.getPartImg().length > 0) {
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    // A new photo adapter is built on every bind, so a recycled row never shows
                    // the images of the part it held before.
                    ProductDetailCommentPhotoAdapter productDetailCommentPhotoAdapter = new ProductDetailCommentPhotoAdapter(ToBeQuotePriceDetailFailFragment.this.getContext(), Arrays.asList(s.getPartImg()));
                    productDetailCommentPhotoAdapter.setmColumn(3);
                    ((GridView) holder.getView(R.id.gridview)).setNumColumns(3);
                    ((GridView) holder.getView(R.id.gridview)).setAdapter(productDetailCommentPhotoAdapter);
                    ((GridView) holder.getView(R.id.gridview)).setSelector(new ColorDrawable(0));
                    ((MyGridView) holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                            // Opens ImageDialogActivity with the part's full image list under
                            // "URL" and the tapped cell index under "position", so the viewer can
                            // start at that image.
                            Intent intent = new Intent(ToBeQuotePriceDetailFailFragment.this.getContext(), ImageDialogActivity.class);
                            ArrayList<String> list = new ArrayList<>();
                            if (s.getPartImg() != null) {
                                for (int i = 0; i < s.getPartImg().length; i++) {
                                    list.add(s.getPartImg()[i]);
                                }
                            }
                            Bundle bundle = new Bundle();
                            // The cast succeeds because the list returned by Arrays.asList
                            // implements Serializable.
                            bundle.putSerializable("URL", (Serializable) Arrays.asList(s.getPartImg()));
                            bundle.putInt("position", gridposition);
                            intent.putExtras(bundle);
                            ToBeQuotePriceDetailFailFragment.this.startActivity(intent);
                            // The analytics event is recorded after the activity is started.
                            SensorsDataAutoTrackHelper.trackListView(parent, view, gridposition);
                        }
                    });
                }else{
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }
            }
        };
        // The RecyclerView is given this wrapper, not the inner adapter, so later change
        // notifications also go through the wrapper.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(mTobeQuotePriceDetailAdapter);
        // The closing-time label and the bottom view come from the fragment layout rather than the
        // header, so they stay fixed while the list scrolls.
        tv_quoteprice_time = (TextView) view.findViewById(R.id.tv_quoteprice_time);
        // Passing recyclerView as parent with attach false resolves the header's layout params,
        // and the wrapper adds the view itself.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_quotepriceclose_inquiry_fail_detail, recyclerView, false);
        tv_shapphone = (TextView) headerView.findViewById(R.id.tv_shapphone);
        tv_inquiryno = (TextView) headerView.findViewById(R.id.tv_inquiryno);
        tv_ordertime = (TextView) headerView.findViewById(R.id.tv_ordertime);
        tv_cartype = (TextView) headerView.findViewById(R.id.tv_cartype);
        tv_quality = (TextView) headerView.findViewById(R.id.tv_quality);
        tv_aogtime = (TextView) headerView.findViewById(R.id.tv_aogtime);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        tv_vin = (TextView) headerView.findViewById(R.id.tv_vin);
        ll_vin = (LinearLayout) headerView.findViewById(R.id.ll_vin);
        iv_inquiry_from = (ImageView) headerView.findViewById(R.id.iv_inquiry_from);
        footerView = view.findViewById(R.id.bottom);
        tv_reinquiry = (TextView) footerView.findViewById(R.id.tv_reinquiry);
        headerAndFooterWrapper.addHeaderView(headerView);
        recyclerView.setAdapter(headerAndFooterWrapper);
    }
    CommonAdapter<InquiryToBeQuoteModel.Produce> mTobeQuotePriceDetailAdapter;
    HeaderAndFooterWrapper headerAndFooterWrapper;
    private List<InquiryToBeQuoteModel.Produce> mQuotepriceDetails = new ArrayList<>();
    /**
     * A null model returns before any view changes. Otherwise every header field is overwritten,
     * so a second call fully replaces the first.
     */
    private void setData(final InquiryToBeQuoteModel inquiryDetailModel) {
        if (inquiryDetailModel == null) return;

        tv_quoteprice_time.setText(inquiryDetailModel.getClosedTime());

        tv_address.setText(inquiryDetailModel.getAddress());

        // An empty or null warranty shows a placeholder rather than a blank field; the quality
        // field below follows the same rule.
        if(TextUtils.isEmpty(inquiryDetailModel.getWarranty())) {
            tv_aogtime.setText("暂无");
        }else{
            tv_aogtime.setText(inquiryDetailModel.getWarranty());
        }

        tv_cartype.setText(inquiryDetailModel.getSalesName());

        tv_inquiryno.setText(inquiryDetailModel.getInquiryNo());

        tv_ordertime.setText(inquiryDetailModel.getCreatedTime());

        if(TextUtils.isEmpty(inquiryDetailModel.getQuality())) {
            tv_quality.setText("暂无");
        }else {
            tv_quality.setText(inquiryDetailModel.getQuality());
        }
        // A dataType of 6 picks the blue icon and hides the re-inquiry button. Any other value,
        // for example 1, shows the red icon and the button.
        if (inquiryDetailModel.getDataType() == 6) {
            iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_blue);
            tv_reinquiry.setVisibility(View.GONE);
        } else {
            iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_red);
            tv_reinquiry.setVisibility(View.VISIBLE);
        }
        tv_shapphone.setText(inquiryDetailModel.getShopMobile());
        // The click listener captures this model, so each setData call replaces it with one that
        // dials the latest shop number.
        tv_shapphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCallPhoneDialog(inquiryDetailModel.getShopMobile());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The VIN row is hidden when there is no code, which also keeps an earlier VIN from
        // staying on screen.
        if(TextUtils.isEmpty(inquiryDetailModel.getVINcode())) {
            ll_vin.setVisibility(View.GONE);
        }else{
            ll_vin.setVisibility(View.VISIBLE);
            tv_vin.setText(inquiryDetailModel.getVINcode());
        }

        tv_reinquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts AddComponentActivity with the inquiry UID and the ResetInquiry flag set
                // to true.
                Intent intent=new Intent(getContext(), AddComponentActivity.class);
                intent.putExtra("UID",inquiryDetailModel.getUID());
                intent.putExtra("ResetInquiry",true);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    private void showCallPhoneDialog(final String phone) {
        // An empty or null number shows no dialog at all.
        if (TextUtils.isEmpty(phone)) return;

        new QCustomDialog.Builder(getContext())
                .setTitle("是否拨打")
                .setContent(phone)
                .setNegative("取消",new QCustomDialog.Builder.OnClickQDialogListener(){

                    @Override
                    public void onClick(QCustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositive("确定",new QCustomDialog.Builder.OnClickQDialogListener(){

                    @Override
                    public void onClick(QCustomDialog dialog) {
                        // The dialog is dismissed before dialing so it does not stay over the
                        // screen when the call starts.
                        dialog.dismiss();
                        SystemUtils.callPhone(getContext(), phone);
                    }
                })
                .create()
                .setD_FgTag("cancelOrder")
                .show(getFragmentManager());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no request is sent, and the header and list stay empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            InquiryUid = bundle.getString("InquiryUid");
            QueryInquiryDetailsById(InquiryUid);
        }
    }
    
    private void QueryInquiryDetailsById(String InquiryUid) {
        RequestParams params = new RequestParams();
        params.put("InquiryUid", InquiryUid);
        // The request is tagged "QueryInquiryDetailsById", and onSuccess compares the response's
        // method field with that same name.
        request(params, "QueryInquiryDetailsById", URL.HTTP_QueryInquiryDetailsById, true);
    }

    @Override
    protected void onSuccess(String json) {
        super.onSuccess(json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject body = jsonObject.optJSONObject("body");
            String method = jsonObject.optString("method");
            if("QueryInquiryDetailsById".equals(method)){
                // If body or Data is missing, this throws. The catch below logs it and the screen
                // stays unfilled.
                List<InquiryToBeQuoteModel> inquiryDetailModelList = JSON.parseArray(body.optJSONArray("Data").toString(), InquiryToBeQuoteModel.class);
                // Only the first record is used, so a Data array with three inquiries shows just
                // the first. An empty array makes get(0) throw, and the catch handles it.
                InquiryToBeQuoteModel inquiryDetailModel = inquiryDetailModelList.get(0);
                if(inquiryDetailModel!=null){
                    setData(inquiryDetailModel);
                    // When the part list is null or empty, the earlier rows are left as they were,
                    // because clear runs only inside this branch.
                    if(inquiryDetailModel.getProduces()!=null&&inquiryDetailModel.getProduces().size()>0){
                        // Items replace any earlier contents, since the list outlives the view.
                        // It is filled only here.
                        mQuotepriceDetails.clear();
                        mQuotepriceDetails.addAll(inquiryDetailModel.getProduces());
                        // The notification goes through the wrapper, which is the adapter the
                        // RecyclerView holds.
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFail(String json) {
        super.onFail(json);
        // A response that is not valid JSON is caught and logged rather than thrown.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String method = jsonObject.optString("method");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the listener set before it, and passing null clears it.
     */
    public static  void setOnCancelInquiryListener(onCancelInquiryListener listener){
        cancelInquiryListener = listener;
    }

    public static  void setOnCancelFailListener(onCancelFailListener listener){
        cancelFailListener = listener;
    }


    /**
     * Callback that receives the UID of the inquiry to cancel.
     */
    public interface onCancelInquiryListener {
        void cancel(String InquiryUid);
    }
    /**
     * Callback with no arguments, for a cancel that failed.
     */
    public interface onCancelFailListener {
        void cancelFail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static slots stops the class from holding listeners after this fragment is
        // gone.
        cancelInquiryListener = null;
        cancelFailListener = null;
    }
}
