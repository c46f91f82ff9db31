/*
 * Shows one inquiry that is waiting for a quote and lets the user cancel it. onActivityCreated
 * reads "InquiryUid" from the arguments and requests the detail. onSuccess parses the first entry
 * of "body.Data", fills the header through setData and refills the part list. The RecyclerView
 * shows that list through a HeaderAndFooterWrapper around a CommonAdapter, and each row binds a
 * part's name, remark and image grid. The cancel button sends an update request, and its success
 * or failure notifies the still-reachable listeners in a static list of weak references; responses
 * are routed by the "method" string in the response JSON.
 */
package com.lanrevik.renvara.fragment;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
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
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.dialog.BaseDialog;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.model.InquiryToBeQuoteModel;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.SystemUtils;
import com.lanrevik.renvara.view.MyGridView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToBeQuotePriceDetailFragment extends BaseFragment {
    /**
     * Filled from the fragment arguments in onActivityCreated and sent as the detail request
     * parameter.
     */
    private String InquiryUid ;
    private RecyclerView recyclerView;
    /**
     * Handed to the CommonAdapter when it is built; onSuccess clears and refills this same list
     * rather than assigning a new one.
     */
    private List<InquiryToBeQuoteModel.Produce> mQuotepriceDetails = new ArrayList<>();//询价单
    /**
     * This wrapper, not the inner adapter, is set on the RecyclerView, so data change
     * notifications go through it.
     */
    HeaderAndFooterWrapper headerAndFooterWrapper;

    private TextView tv_shapphone;
    private TextView tv_inquiryno;
    private TextView tv_ordertime;
    private TextView tv_cartype;
    private TextView tv_quality;
    private TextView tv_aogtime;
    private TextView tv_address;
    private TextView tv_vin;
    private LinearLayout ll_vin;
    private ImageView iv_inquiry_from;
    private TextView tv_cancelinquiry;
    /**
     * Binds one part per row; it is created once in initView and reads mQuotepriceDetails.
     */
    CommonAdapter<InquiryToBeQuoteModel.Produce> mTobeQuotePriceDetailAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_tobequotepriced_detail, container, false);
        initView(view);
        return view;
    }

    /**
     * Looked up in the fragment's own layout rather than inflated and added to the wrapper, so the
     * cancel button stays part of the page and does not scroll as a list footer.
     */
    private View footerView;
    private void initView(View view) {

        recyclerView = view.findViewById(R.id.inquiry_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row labels come from the adapter position, so the first part reads "询价0".
        mTobeQuotePriceDetailAdapter = new CommonAdapter<InquiryToBeQuoteModel.Produce>(getContext(), R.layout.item_tobequotepricedetail, mQuotepriceDetails) {
            @Override
            protected void convert(ViewHolder holder, InquiryToBeQuoteModel.Produce produce, final int position) {
                ((TextView) holder.getView(R.id.tv_inquiry)).setText("询价" + position);
                ((TextView) holder.getView(R.id.tv_goodsname)).setText(produce.getPartName());
                ((TextView) holder.getView(R.id.tv_remark)).setText(produce.getDescription());
                // Each visibility is set in both branches because rows are recycled; without the
                // VISIBLE branch, a row reused from a part with no remark would stay hidden.
                if (TextUtils.isEmpty(produce.getDescription())) {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(produce.getPartName())) {
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }
                // The photo grid appears only when the image array is non-null and non-empty; a
                // new photo adapter with three columns is built on every bind.
                if (produce.getPartImg() != null && produce.getPartImg().length > 0) {
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(getContext(), Arrays.asList(produce.getPartImg()));
                    adapter.setmColumn(3);
                    ((GridView) holder.getView(R.id.gridview)).setNumColumns(3);
                    ((GridView) holder.getView(R.id.gridview)).setAdapter(adapter);
                    ((GridView) holder.getView(R.id.gridview)).setSelector(new ColorDrawable(0));
                    //查看大图
                    ((MyGridView) holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int gridposition, long l) {
                            // Opens the image viewer with every image of this part plus the tapped
                            // index. For example, tapping the third of five images sends all five
                            // URLs and position 2.
                            Intent intent = new Intent(getContext(), ImageDialogActivity.class);
                            ArrayList imageUrls = new ArrayList();
                            if (produce.getPartImg() != null) {
                                for (int i = 0; i < produce.getPartImg().length; i++) {
                                    imageUrls.add(produce.getPartImg()[i]);
                                }
                            }
                            Bundle data = new Bundle();
                            // The cast works because the list returned by Arrays.asList is
                            // serializable; the viewer reads it under the key "URL".
                            data.putSerializable("URL", (Serializable) Arrays.asList(produce.getPartImg()));
                            data.putInt("position",gridposition);
                            intent.putExtras(data);
                            startActivity(intent);
                            // Reports the grid tap to the Sensors Data analytics helper.
                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, gridposition);
                        }
                    });
                } else {
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }
            }
        };
        // Wraps the row adapter so a header view can sit above the part rows.
        headerAndFooterWrapper = new HeaderAndFooterWrapper(mTobeQuotePriceDetailAdapter);
        // Inflated with the RecyclerView as parent but not attached, so the header gets layout
        // params that fit the list.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_tobe_quotepricedetail, recyclerView, false);
        tv_shapphone = headerView.findViewById(R.id.tv_shapphone);
        tv_inquiryno = headerView.findViewById(R.id.tv_inquiryno);
        tv_ordertime = headerView.findViewById(R.id.tv_ordertime);
        tv_cartype = headerView.findViewById(R.id.tv_cartype);
        tv_quality = headerView.findViewById(R.id.tv_quality);
        tv_aogtime = headerView.findViewById(R.id.tv_aogtime);
        tv_address = headerView.findViewById(R.id.tv_address);
        tv_vin = headerView.findViewById(R.id.tv_vin);
        ll_vin = headerView.findViewById(R.id.ll_vin);
        iv_inquiry_from = headerView.findViewById(R.id.iv_inquiry_from);
        footerView = view.findViewById(R.id.cancel_layout);
        tv_cancelinquiry = (TextView) footerView.findViewById(R.id.tv_cancelinquiry);

        // The header is added before the wrapper is set on the RecyclerView, so the first layout
        // already includes it.
        headerAndFooterWrapper.addHeaderView(headerView);
        recyclerView.setAdapter(headerAndFooterWrapper);
    }

    /**
     * A null model leaves the header as it was. Each detail response calls this again, which
     * rewrites the texts and replaces the click listeners.
     */
    private void setData(InquiryToBeQuoteModel inquiryDetailModel) {
        if (inquiryDetailModel != null) {
            tv_address.setText(inquiryDetailModel.getAddress());
            // An empty warranty or quality shows the placeholder "暂无" instead of blank text.
            if (TextUtils.isEmpty(inquiryDetailModel.getWarranty())) {
                tv_aogtime.setText("暂无");
            } else {
                tv_aogtime.setText(inquiryDetailModel.getWarranty());
            }
            tv_cartype.setText(inquiryDetailModel.getSalesName());
            tv_inquiryno.setText(inquiryDetailModel.getInquiryNo());
            tv_ordertime.setText(inquiryDetailModel.getCreatedTime());
            if (TextUtils.isEmpty(inquiryDetailModel.getQuality())) {
                tv_quality.setText("暂无");
            } else {
                tv_quality.setText(inquiryDetailModel.getQuality());
            }
            // A dataType of 6 shows the blue source icon, and every other value shows the red one.
            if (inquiryDetailModel.getDataType() == 6) {
                iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_blue);
            } else {
                iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_red);
            }
            tv_shapphone.setText(inquiryDetailModel.getShopMobile());
            // The listener captures this model, so tapping dials the number from the latest
            // response that reached setData.
            tv_shapphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 拨打电话
                    showCallPhoneDialog(inquiryDetailModel.getShopMobile());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // With no VIN the whole row is hidden, and its text is only set when the row is shown.
            if (TextUtils.isEmpty(inquiryDetailModel.getVINcode())) {
                ll_vin.setVisibility(View.GONE);
            } else {
                ll_vin.setVisibility(View.VISIBLE);
                tv_vin.setText(inquiryDetailModel.getVINcode());
            }
            // The request is sent only from the positive button of the confirmation dialog. The
            // negative button has no listener, so it just closes the dialog.
            tv_cancelinquiry.setOnClickListener(new SingleOnClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // 取消询价
                    new AlertDialog.Builder(getContext()).setMessage("确定要取消询价吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Uses the UID from the loaded model, not the argument InquiryUid.
                            UpdateInquiryStatusByInquiryUid(inquiryDetailModel.getUID());
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    }).setNegativeButton("先不了", null).show();
                }
            });

        }
    }

    /**
     * A null or empty number returns without showing any dialog.
     */
    private void showCallPhoneDialog(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        BaseDialog showDialog = new QCustomDialog.Builder(getContext())
                .setTitle("是否拨打")
                .setContent(phone)
                .setNegative("取消", new QCustomDialog.Builder.OnClickQDialogListener() {
                    @Override
                    public void onClick(QCustomDialog baseDialog) {
                        baseDialog.dismiss();
                    }
                })
                .setPositive("确定", new QCustomDialog.Builder.OnClickQDialogListener() {
                    @Override
                    public void onClick(QCustomDialog baseDialog) {
                        // The dialog is closed before the dial request, so it does not stay on
                        // screen behind the phone app.
                        baseDialog.dismiss();
                        SystemUtils.callPhone(getContext(), phone);
                    }
                }).create().setD_FgTag("cancelOrder");
        // Shown through the fragment manager as a dialog fragment tagged "cancelOrder".
        showDialog.show(getFragmentManager());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, no detail request is made and the header and list stay empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            InquiryUid = arguments.getString("InquiryUid");
            QueryInquiryDetailsById(InquiryUid);
        }
    }

    private void QueryInquiryDetailsById(String InquiryUid) {
        RequestParams params = new RequestParams();
        params.put("InquiryUid", InquiryUid);
        // The second argument is the same string that onSuccess and onFail compare against the
        // response's "method" field; the final true is passed through to the base class request.
        request(params, "QueryInquiryDetailsById", URL.HTTP_QueryInquiryDetailsById, true);
    }

    private void UpdateInquiryStatusByInquiryUid(String inquiryUid) {
        RequestParams params = new RequestParams();
        params.put("inquiryUid", inquiryUid);
        request(params, "UpdateInquiryStatusByInquiryUid", URL.HTTP_UpdateInquiryStatusByInquiryUid, true);
    }

    @Override
    protected void onSuccess(String jsonObject) {
        super.onSuccess(jsonObject);
        try {
            // Any parsing failure, such as a missing body or a null Data array, is caught below
            // and only printed, which leaves the screen unchanged.
            JSONObject object = new JSONObject(jsonObject);
            JSONObject body = object.optJSONObject("body");
            String method = object.optString("method");
            if ("QueryInquiryDetailsById".equals(method)) {
                JSONArray jsonArray = body.optJSONArray("Data");
                List<InquiryToBeQuoteModel> inquiryDetailModels = JSON.parseArray(jsonArray.toString(), InquiryToBeQuoteModel.class);
                // Only the first model is used. An empty Data array throws here and falls into the
                // catch.
                InquiryToBeQuoteModel inquiryDetailModel = inquiryDetailModels.get(0);
                if (inquiryDetailModel != null) {
                    setData(inquiryDetailModel);
                    // A null or empty parts list keeps the rows already shown, while the header
                    // has still been updated.
                    if (inquiryDetailModel.getProduces() != null && inquiryDetailModel.getProduces().size() > 0) {
                        // Clears before adding, so a second detail response replaces the rows.
                        // The wrapper is notified, not the inner adapter, because the wrapper
                        // is the adapter set on the RecyclerView.
                        mQuotepriceDetails.clear();
                        mQuotepriceDetails.addAll(inquiryDetailModel.getProduces());
                        headerAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            } else if ("UpdateInquiryStatusByInquiryUid".equals(method)) {
                // After a successful cancel, the button reads "已关闭" and is disabled so it cannot
                // be pressed again, and then the listeners are told.
                tv_cancelinquiry.setText("已关闭");
                tv_cancelinquiry.setEnabled(false);
                cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String jsonObject) {
        super.onFail(jsonObject);
        try {
            String method = new JSONObject(jsonObject).optString("method");
            if ("UpdateInquiryStatusByInquiryUid".equals(method)) {
                cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls each registered listener whose referent is still reachable. Cleared references are
     * skipped but stay in the list.
     */
    private void cancel() {
        if (cancelInquiryListeners != null && cancelInquiryListeners.size() > 0) {
            for (int i = 0; i < cancelInquiryListeners.size(); i++) {
                if (cancelInquiryListeners.get(i).get() != null) {
                    cancelInquiryListeners.get(i).get().cancel();
                }
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment: a listener registered once is
     * notified by a cancel from any instance. Weak references keep registration from holding
     * listeners in memory.
     */
    private static List<WeakReference<onCancelInquiryListener>> cancelInquiryListeners = new ArrayList<>();

    /**
     * No duplicate check is made, so registering the same listener twice adds two entries and
     * makes it run twice per cancel.
     */
    public static void setOnCancelInquiryListener(onCancelInquiryListener onCancelInquiryListener) {
        if(cancelInquiryListeners != null){
            cancelInquiryListeners.add(new WeakReference<>(onCancelInquiryListener));
        }
    }

    /**
     * Removes only the first entry that refers to the same object, compared by identity. A second
     * registration of that listener stays, and cleared entries are not pruned.
     */
    public static void unregisterCancelInquiryListener(onCancelInquiryListener onCancelInquiryListener) {
        if(cancelInquiryListeners != null){
            for (int i = 0; i < cancelInquiryListeners.size(); i++) {
                if (cancelInquiryListeners.get(i).get() != null) {
                    if (cancelInquiryListeners.get(i).get() == onCancelInquiryListener) {
                        // Stopping right after removal avoids skipping the element that shifts
                        // into index i.
                        cancelInquiryListeners.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Implemented by code that needs to know that this inquiry's cancel request has finished,
     * whether it succeeded or failed.
     */
    public interface onCancelInquiryListener {
        void cancel();
    }


    @Override
    public void onDestroy() {
        // Listeners registered through the static methods are left in place here.
        super.onDestroy();
    }

}
