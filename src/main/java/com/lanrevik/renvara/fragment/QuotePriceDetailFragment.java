/*
 * Shows one parts inquiry with its quote, and lets the user cancel it, re-inquire, or pick quoted
 * items and go on to place an order. onActivityCreated reads the inquiry uid and a starting status
 * from the arguments, sets the footer, and sends a detail request. onSuccess parses the reply,
 * reads the trader pause info and takes the server status, then fills the header, footer, inquiry,
 * order, address and quote sections through setData and loads the quote items into mQuotePrices.
 * The fields status, isPause and isFromLanhu are shared state that the footer and
 * QuotedProductsAdapter read while binding, so they are set before setData runs. Selection is
 * stored on the item objects, and the order button collects the selected ones for
 * QuotePriceSubmitActivity.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.AddComponentActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceSubmitActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.BaseDialog;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.model.DeliveryInfoJ;
import com.lanrevik.renvara.model.EnquiryInfoJ;
import com.lanrevik.renvara.model.OrderInfoJ;
import com.lanrevik.renvara.model.OrderInfoListJ;
import com.lanrevik.renvara.model.QuoteInfoJ;
import com.lanrevik.renvara.model.QuoteItemsInfoResponseJ;
import com.lanrevik.renvara.model.QuotePriceedDetailModelJ;
import com.lanrevik.renvara.model.TraderPauseInfo;
import com.lanrevik.renvara.utils.DateUtil;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.SystemUtils;
import com.lanrevik.renvara.view.MyGridView;
import com.lanrevik.renvara.widgets.CenterFlowLayout;
import com.lanrevik.renvara.widgets.CusListView;
import com.lanrevik.renvara.widgets.RoundBackgroundColorSpan;
import com.lanrevik.renvara.widgets.dialog.TradeTipDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * onSuccess routes server replies by their "method" string and compares it with the same names
 * this class passes to requestJ, so a new request needs a matching branch there.
 */
public class QuotePriceDetailFragment extends BaseFragment {

    private NestedScrollView scroll_view_layout;
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_header_time;

    private TextView tv_shapphone;
    private ViewGroup ll_shapphone;
    private ImageView iv_inquiry_from;
    private ViewGroup close_comment_layout;
    private TextView close_comment_title;
    private TextView close_comment;
    private TextView tv_inquiryno;
    private TextView tv_ordertime;
    private TextView tv_cartype;
    private TextView tv_quality;

    private ViewGroup ll_order;
    private TextView tv_order_time;
    private CenterFlowLayout tv_orders;

    private TextView tv_receiver;
    private TextView tv_contact_mobile;
    private TextView tv_address;
    private LinearLayout ll_receiver;
    private LinearLayout ll_contact;
    private TextView tv_vin;
    private LinearLayout ll_vin;

    private ViewGroup ll_inquiry;
    private ViewGroup ll_goods;
    private CenterFlowLayout goodsNames;
    private ViewGroup ll_remark;
    private TextView tv_remark;
    private ViewGroup bootom_view;
    private ViewGroup ll_photos;
    private MyGridView gridview;

    private TextView quote_no;
    private TextView tv_time;
    private TextView tv_deliver_price;
    private ViewGroup ll_quote;
    private CusListView quoteProduectsLv;
    private QuotedProductsAdapter quotedProductsAdapter;

    private ViewGroup ll_total_price;
    private TextView tv_makeorder;
    private TextView tv_option;
    private TextView total_price;

    private ImageView bg_image;
    private ViewGroup ll_header;

    /**
     * Starts at -1, which matches no case in the status switches, so header, footer and rows keep
     * their layout defaults until the arguments or the server reply set a value from 0 to 4.
     */
    private Integer status = -1;
    /**
     * Backing list that QuotedProductsAdapter reads directly; onSuccess refills it in place with
     * clear and addAll, so the adapter sees the new items after notifyDataSetChanged without being
     * rebuilt.
     */
    private List<QuoteItemsInfoResponseJ> mQuotePrices = new ArrayList<>();
    /**
     * Starts as an empty model so the submit listener never passes null; setData replaces it with
     * the parsed reply, and that object is what goes to QuotePriceSubmitActivity.
     */
    private QuotePriceedDetailModelJ mQuotePricedDetailModel = new QuotePriceedDetailModelJ();

    /**
     * Set by getTraderPauseInfo before setData runs; when true, neither the footer nor the adapter
     * attaches ordering or selection listeners, which leaves the pause tip listener on the order
     * button.
     */
    private boolean isPause = false;
    /**
     * Kept as a field so onDestroyView can close a tip dialog that is still showing.
     */
    private TradeTipDialog tradeTipDialog;

    /**
     * Set in setEnquiryInfoData when the inquiry's data type is 6; the footer and the adapter read
     * it and skip the order listener, the selection marker and the row click handler.
     */
    private boolean isFromLanhu = false;

    private boolean hasToTop = false;
    /**
     * Read from the arguments; used for the detail request, for cancel and re-inquiry clicks, and
     * stamped onto the parsed model.
     */
    private String InquiryUid;

    /**
     * Only inflates and caches views here; data arrives later through onActivityCreated and the
     * request reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_quote_price_detail, container, false);
        initView(view);
        return view;
    }

    /**
     * Caches every view the setters use. The receiver and contact rows are forced visible whatever
     * the layout default is. The adapter is attached with an empty list so that later
     * notifyDataSetChanged calls only need to refresh it.
     */
    private void initView(View view) {
        scroll_view_layout = (NestedScrollView) view.findViewById(R.id.scroll_view_layout);
        initHeaderBg(view);
        initFooterView(view);
        tv_shapphone = view.findViewById(R.id.tv_shapphone);
        ll_shapphone = view.findViewById(R.id.ll_shapphone);
        iv_inquiry_from = view.findViewById(R.id.iv_inquiry_from);
        close_comment_layout = view.findViewById(R.id.close_comment_layout);
        close_comment_title = view.findViewById(R.id.close_comment_title);
        close_comment = view.findViewById(R.id.close_comment);
        tv_inquiryno = view.findViewById(R.id.tv_inquiryno);
        tv_ordertime = view.findViewById(R.id.tv_ordertime);
        tv_cartype = view.findViewById(R.id.tv_cartype);
        tv_quality = view.findViewById(R.id.tv_quality);

        ll_order = view.findViewById(R.id.ll_order);
        tv_order_time = view.findViewById(R.id.tv_order_time);
        tv_orders = view.findViewById(R.id.tv_orders);

        tv_receiver = view.findViewById(R.id.tv_receiver);
        tv_contact_mobile = view.findViewById(R.id.tv_contact_mobile);
        tv_address = view.findViewById(R.id.tv_address);
        ll_receiver = view.findViewById(R.id.ll_receiver);
        ll_receiver.setVisibility(View.VISIBLE);
        ll_contact = view.findViewById(R.id.ll_contact);
        ll_contact.setVisibility(View.VISIBLE);
        tv_vin = view.findViewById(R.id.tv_vin);
        ll_vin = view.findViewById(R.id.ll_vin);

        ll_inquiry = view.findViewById(R.id.ll_inquiry);
        ll_goods = view.findViewById(R.id.ll_goods);
        goodsNames = view.findViewById(R.id.tv_goodsname);
        ll_remark = view.findViewById(R.id.ll_remark);
        tv_remark = view.findViewById(R.id.tv_remark);
        bootom_view = view.findViewById(R.id.bootom_view);
        ll_photos = view.findViewById(R.id.ll_photos);
        gridview = view.findViewById(R.id.gridview);

        quote_no = view.findViewById(R.id.quote_no);
        tv_time = view.findViewById(R.id.tv_time);
        tv_deliver_price = view.findViewById(R.id.tv_deliver_price);
        ll_quote = view.findViewById(R.id.ll_quote);
        quoteProduectsLv = view.findViewById(R.id.lv_quote_product);
        quotedProductsAdapter = new QuotedProductsAdapter();
        quoteProduectsLv.setAdapter(quotedProductsAdapter);
    }

    private void initFooterView(View view) {
        ll_total_price = view.findViewById(R.id.ll_total_price);
        tv_makeorder = view.findViewById(R.id.tv_makeorder);
        tv_option = view.findViewById(R.id.tv_option);
        total_price = view.findViewById(R.id.total_price);
    }

    private void initHeaderBg(View view) {
        tv_header_time = view.findViewById(R.id.tv_header_time);
        tv_status = view.findViewById(R.id.tv_status);
        iv_status = view.findViewById(R.id.iv_status);
        bg_image = view.findViewById(R.id.bg_image);
        ll_header = view.findViewById(R.id.ll_header);
    }

    /**
     * Picks the footer button for the current status: 0 and 4 get a cancel button, 2 and 3 get a
     * re-inquiry button, and 1 shows the order button. Other values change nothing. It can run
     * twice, first with the argument status and then with the server status from setData. Each
     * call replaces the earlier click listener, because a view keeps only one.
     */
    private void setFooterStatus() {
        switch (status) {
            case 0:
                tv_makeorder.setVisibility(View.GONE);
                ll_total_price.setVisibility(View.GONE);
                tv_option.setText("取消询价");
                tv_option.setTextColor(getResources().getColor(R.color.text_content_title));
                tv_option.setBackgroundResource(R.drawable.shape_cancel_inquiry);
                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // InquiryUid is read from the field at click time, not captured when the
                        // listener is built.
                        UpdateInquiryStatusByInquiryUid(InquiryUid);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 1://tobequoted
                tv_makeorder.setVisibility(View.VISIBLE);
                // While paused, the tip listener that updateMakeOrderBtn set from
                // getTraderPauseInfo, which runs before setData, must survive; attaching the
                // submit listener here would replace it.
                if (!isPause && !isFromLanhu) {
                    setSubmitOrderListener();
                }

                break;
            case 2://quoted
                tv_makeorder.setVisibility(View.GONE);
                ll_total_price.setVisibility(View.GONE);
                tv_option.setText("重新询价");
                tv_option.setTextColor(getResources().getColor(R.color.accent_red));
                tv_option.setBackgroundResource(R.drawable.shape_quoteprice_watched);
                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reInquiry(InquiryUid);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 3://closed
                tv_makeorder.setVisibility(View.GONE);
                ll_total_price.setVisibility(View.GONE);
                tv_option.setText("重新询价");
                tv_option.setTextColor(getResources().getColor(R.color.accent_red));
                tv_option.setBackgroundResource(R.drawable.shape_quoteprice_watched);
                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reInquiry(InquiryUid);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 4:
                tv_makeorder.setVisibility(View.GONE);
                ll_total_price.setVisibility(View.GONE);
                tv_option.setText("取消询价");
                tv_option.setTextColor(getResources().getColor(R.color.text_content_title));
                tv_option.setBackgroundResource(R.drawable.shape_cancel_inquiry);
                tv_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateInquiryStatusByInquiryUid(InquiryUid);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
    }

    /**
     * Sets the status name from HtmlStringUtil, then the background, banner image and icon for
     * that status. Only status 1, which shows a countdown, and status 3, which shows the closed
     * time, make the time line visible.
     */
    private void setHeaderData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        tv_status.setText(HtmlStringUtil.getInquiryStatusNameForDetail(status));
        switch (status) {
            case 0:
            case 4:
                ll_header.setBackgroundResource(R.drawable.bg_to_be_quote_detail);
                bg_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_to_be_quote));
                iv_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_to_be_quote_detail));
                tv_header_time.setVisibility(View.INVISIBLE);
                break;
            case 1://tobequoted
                ll_header.setBackgroundResource(R.drawable.bg_to_be_quote_detail);
                bg_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_to_be_quote));
                iv_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_to_be_quote_detail));
                tv_header_time.setVisibility(View.VISIBLE);
                if (quotePriceedDetailModel.getEnquiryInfo() != null) {
                    // A quote time of zero or less shows a fixed zero countdown. Otherwise
                    // DateUtil.getDateBySeconds returns at least two parts, and the first and
                    // second are joined with a colon after the prefix.
                    if (quotePriceedDetailModel.getEnquiryInfo().getQuoteTime() <= 0) {
                        tv_header_time.setText("距失效  00:  00");
                    } else {
                        String[] dateBySeconds = DateUtil.getDateBySeconds(quotePriceedDetailModel.getEnquiryInfo().getQuoteTime());
                        tv_header_time.setText("距失效  " + dateBySeconds[0] + ":  " + dateBySeconds[1]);
                    }
                }
                break;
            case 2://quoted
                ll_header.setBackgroundResource(R.drawable.bg_has_quote_detail);
                bg_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_has_quote));
                iv_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_has_quote_detail));
                tv_header_time.setVisibility(View.INVISIBLE);
                break;
            case 3://closed
                ll_header.setBackgroundResource(R.drawable.bg_close_quote_detail);
                bg_image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_close_quote));
                iv_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_close_quote_detail));
                tv_header_time.setVisibility(View.VISIBLE);
                // An empty closed time leaves whatever text the time line already had.
                if (!TextUtils.isEmpty(quotePriceedDetailModel.getClosedTime())) {
                    tv_header_time.setText(quotePriceedDetailModel.getClosedTime());
                }
                break;
        }
    }

    /**
     * Fills the inquiry section; a missing enquiry hides the whole section. The close reason block
     * shows only for status 3, and each of its texts is set only when the server value is
     * non-empty.
     */
    private void setEnquiryInfoData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        if (quotePriceedDetailModel.getEnquiryInfo() != null) {
            final EnquiryInfoJ enquiryInfo = quotePriceedDetailModel.getEnquiryInfo();
            if (status != 3) {
                close_comment_layout.setVisibility(View.GONE);
            } else {
                close_comment_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(quotePriceedDetailModel.getClosedReason())) {
                    close_comment_title.setText(quotePriceedDetailModel.getClosedReason());
                }
                if (!TextUtils.isEmpty(quotePriceedDetailModel.getCloseDesc())) {
                    close_comment.setText(quotePriceedDetailModel.getCloseDesc());
                }
            }

            // Data type 6 switches to the blue source icon, marks the inquiry with isFromLanhu,
            // makes the order button unclickable with the disabled background, and hides the
            // bottom view. Any other type restores the red icon and clickability but leaves the
            // background and bottom view as they are.
            if (enquiryInfo.getDataType() == 6) {
                iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_blue);
                isFromLanhu = true;
                tv_makeorder.setBackgroundResource(R.drawable.bg_order_disable_btn);

                tv_makeorder.setClickable(false);
                bootom_view.setVisibility(View.GONE);
            } else {
                iv_inquiry_from.setImageResource(R.drawable.icon_inquiry_red);
                isFromLanhu = false;
                tv_makeorder.setClickable(true);
            }

            //联系方式
            tv_shapphone.setText(quotePriceedDetailModel.getContactPhone() + "");
            // Opens a confirm dialog before dialing; showCallPhoneDialog returns at once for an
            // empty number.
            ll_shapphone.setOnClickListener(v -> {
                showCallPhoneDialog(quotePriceedDetailModel.getContactPhone());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });


            tv_inquiryno.setText(enquiryInfo.getInquiryNo() + "");
            tv_ordertime.setText(enquiryInfo.getEnquiryTime() + "");
            tv_cartype.setText(enquiryInfo.getCarName());

            if (TextUtils.isEmpty(enquiryInfo.getVin())) {
                ll_vin.setVisibility(View.GONE);
            } else {
                ll_vin.setVisibility(View.VISIBLE);
                tv_vin.setText(enquiryInfo.getVin());
            }
            // An empty source requirement shows a placeholder instead of a blank.
            if (TextUtils.isEmpty(enquiryInfo.getProductSourceRequirement())) {
                tv_quality.setText("暂无");
            } else {
                tv_quality.setText(enquiryInfo.getProductSourceRequirement());
            }

            ll_goods.setVisibility(View.VISIBLE);
            // Rebuilds the part name chips; removeAllViewsInLayout first drops chips from an
            // earlier reply so names are not duplicated. Margins go through dip2px(10), while the
            // 20/3 padding is in raw pixels. A null or empty list hides the goods row.
            if (enquiryInfo.getPartNameList() != null && enquiryInfo.getPartNameList().size() != 0) {
                goodsNames.removeAllViewsInLayout();
                for (String name : enquiryInfo.getPartNameList()) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(12f);
                    textView.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    textView.setText(name);
                    textView.setBackgroundResource(R.drawable.bg_card_f5_4);
                    textView.setPadding(20, 3, 20, 3);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = MassageUtils.dip2px(10);
                    layoutParams.bottomMargin = MassageUtils.dip2px(10);
                    textView.setLayoutParams(layoutParams);
                    goodsNames.addView(textView);
                }
            } else {
                ll_goods.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(enquiryInfo.getDescription())) {
                ll_remark.setVisibility(View.GONE);
            } else {
                ll_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(enquiryInfo.getDescription());
            }

            // partImg is a comma-separated list of image URLs, so "a,b,c" gives three thumbnails
            // in a three-column grid. Tapping one passes the whole split list and the tapped
            // position to ImageDialogActivity.
            if (enquiryInfo.getPartImg() != null && enquiryInfo.getPartImg().length() > 0) {
                ll_photos.setVisibility(View.VISIBLE);
                ProductDetailCommentPhotoAdapter commentPhotoAdapter = new ProductDetailCommentPhotoAdapter(getContext(), Arrays.asList(enquiryInfo.getPartImg().split(",")));
                commentPhotoAdapter.setmColumn(3);
                gridview.setNumColumns(3);

                gridview.setAdapter(commentPhotoAdapter);
                // A transparent ColorDrawable as the selector removes the grid's press highlight.
                gridview.setSelector(new ColorDrawable(0));
                gridview.setOnTouchInvalidPositionListener(motionEvent -> false);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), ImageDialogActivity.class);
                        Bundle bundle = new Bundle();
                        // Arrays.asList returns a list that implements Serializable, so the cast
                        // holds for the bundle extra.
                        bundle.putSerializable("URL", (Serializable) Arrays.asList(enquiryInfo.getPartImg().split(",")));
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });

            } else {
                ll_photos.setVisibility(View.GONE);
            }
        } else {
            ll_inquiry.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the order section when order info exists and adds one underlined link for each entry
     * with a non-empty order number. Every link is built from the same inquiryUrl of the parent
     * order info.
     */
    private void setOrderData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        if (quotePriceedDetailModel.getOrderInfo() != null) {
            final OrderInfoJ orderInfoJ = quotePriceedDetailModel.getOrderInfo();
            ll_order.setVisibility(View.VISIBLE);
            tv_order_time.setText(orderInfoJ.getCreateTime());
            if (orderInfoJ.getOrderInfoList() != null && !orderInfoJ.getOrderInfoList().isEmpty()) {
                for (OrderInfoListJ item : orderInfoJ.getOrderInfoList()) {
                    if (!TextUtils.isEmpty(item.getOrderNo())) {
                        TextView tv_order = genAnOrderTv(item, orderInfoJ.getInquiryUrl());
                        tv_orders.addView(tv_order);
                    }
                }
            }
        } else {
            ll_order.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a blue, underlined order number link. The item supplies only the label; the click
     * appends "&isInquiryList=true" to url, which assumes url already has a query string. For
     * example, "/p?orderNo=X" becomes "/p?orderNo=X&isInquiryList=true", which is opened in
     * FastEntryActivity.
     */
    private TextView genAnOrderTv(OrderInfoListJ item, String url) {

        TextView tv_order = new TextView(getContext());
        tv_order.setTextSize(13f);
        tv_order.setTextColor(Color.parseColor("#FF3C84FB"));
        tv_order.setText(item.getOrderNo());
        tv_order.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = MassageUtils.dip2px(15);
        layoutParams.bottomMargin = MassageUtils.dip2px(3);
        tv_order.setLayoutParams(layoutParams);
        tv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FastEntryActivity.class);
                intent.putExtra("url", url + "&" + "isInquiryList=true");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return tv_order;
    }

    /**
     * A missing delivery info leaves the address, phone and receiver rows with their current text.
     */
    private void setAddressData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        if (quotePriceedDetailModel.getDeliveryInfo() != null) {
            DeliveryInfoJ deliveryInfo = quotePriceedDetailModel.getDeliveryInfo();
            tv_address.setText(deliveryInfo.getAddress() + "");
            tv_contact_mobile.setText(deliveryInfo.getPhone() + "");
            tv_receiver.setText(deliveryInfo.getContacts() + "");
        }
    }

    /**
     * With a quote present, shows the quote number, time and the delivery price prefixed with ¥,
     * then refreshes the item list. onSuccess fills mQuotePrices only after setData, so this
     * refresh still shows the earlier items; the later notify in onSuccess shows the new ones.
     * Without a quote the section is hidden and the order button gets its plain label and the
     * disabled background.
     */
    private void setQuoteInfoData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        if (quotePriceedDetailModel.getQuoteInfo() != null) {
            QuoteInfoJ quoteInfo = quotePriceedDetailModel.getQuoteInfo();
            ll_quote.setVisibility(View.VISIBLE);
            quote_no.setText(quoteInfo.getQuoteNo() + "");
            tv_time.setText(quoteInfo.getQuoteTime());
            tv_deliver_price.setText("¥" + quoteInfo.getDeliverPrice());
            quotedProductsAdapter.notifyDataSetChanged();
        } else {
            ll_quote.setVisibility(View.GONE);

            tv_makeorder.setText("去下单");
            tv_makeorder.setBackgroundResource(R.drawable.bg_order_disable_btn);
        }
    }

    /**
     * Ignores null. It stores the model for later submission, then fills the sections in order.
     * The header and footer read the status field, not the model, so the caller must set status
     * first, as onSuccess does.
     */
    private void setData(final QuotePriceedDetailModelJ quotePriceedDetailModel) {
        if (quotePriceedDetailModel != null) {
            mQuotePricedDetailModel = quotePriceedDetailModel;
            setHeaderData(quotePriceedDetailModel);
            setFooterStatus();
            setEnquiryInfoData(mQuotePricedDetailModel);
            setOrderData(mQuotePricedDetailModel);
            setAddressData(mQuotePricedDetailModel);
            setQuoteInfoData(mQuotePricedDetailModel);
        }


    }

    /**
     * Cancel only dismisses; confirm dismisses, then dials through SystemUtils.callPhone.
     * requireNonNull throws if the fragment has no context or fragment manager at that moment.
     */
    private void showCallPhoneDialog(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        final BaseDialog baseDialog = new QCustomDialog.Builder(Objects.requireNonNull(getContext())).setTitle("是否拨打").
                setContent(number).

                setNegative("取消", DialogFragment::dismiss).
                setPositive("确定", dialog -> {
                    dialog.dismiss();
                    SystemUtils.callPhone(Objects.requireNonNull(getContext()), number);
                }).create().setD_FgTag("cancelOrder");
        baseDialog.show(Objects.requireNonNull(getFragmentManager()));
    }

    /**
     * Requests the detail only when the arguments lack a "quotePriceedDetailModel" key; otherwise
     * nothing loads here. The footer is set at once from the "iquiryStatus" argument so it shows
     * before the reply. Bundle.getInt returns 0 for a missing key, which gives the cancel footer.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle bundle = getArguments();

        if (bundle != null) {
            if (!bundle.containsKey("quotePriceedDetailModel")) {
                InquiryUid = bundle.getString("InquiryUid");
                QueryInquiryQuotationDetail(InquiryUid);
                status = bundle.getInt("iquiryStatus");
                setFooterStatus();
            }
        }
    }

    /**
     * Collects the items marked selected and shows a prompt when there are none. It registers a
     * finish callback under this context, so a completed submission closes the hosting activity;
     * onDestroyView removes that callback. Then it opens the submit screen with the model and the
     * selected items. The tracking call sits in its own try block so a tracking error cannot undo
     * the navigation already started.
     */
    private void setSubmitOrderListener() {
        tv_makeorder.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                List<QuoteItemsInfoResponseJ> selectedQuoteprices = new ArrayList<>();
                for (QuoteItemsInfoResponseJ item : mQuotePrices) {
                    if (item.isSelected()) {
                        selectedQuoteprices.add(item);
                    }
                }
                if (selectedQuoteprices.size() == 0) {
                    showTopLine("请选择商品");
                    return;
                }
                QuotePriceSubmitActivity.setFinishlistener(getContext(), () -> {
                    //提交完成，销毁本页面，略有粗暴
                    getActivity().finish();
                });
                QuotePriceSubmitActivity.startActivity(getContext(), mQuotePricedDetailModel, selectedQuoteprices);
                try {
                    JSONObject objext = new JSONObject();
                    objext.put("click_action ", "询价/下单事件");
                    AutoTrackUtil.INSTANCE.track_click("QPL_inquiryToOrder", objext);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * An empty uid does nothing; otherwise it opens AddComponentActivity with the uid and
     * ResetInquiry set to true.
     */
    private void reInquiry(String inquiryUid) {
        if (TextUtils.isEmpty(inquiryUid)) {
            return;
        }
        Intent intent = new Intent(getContext(), AddComponentActivity.class);
        intent.putExtra("UID", inquiryUid);
        intent.putExtra("ResetInquiry", true);
        startActivity(intent);
    }

    /**
     * 查询询价报价详情
     */
    private void QueryInquiryQuotationDetail(String InquiryUid) {
        // An empty uid sends no request. The body is {"inquiryUid": uid}, and the reply comes back
        // to onSuccess under "QueryInquiryQuotationDetail".
        if (TextUtils.isEmpty(InquiryUid)) return;
        JSONObject object = new JSONObject();
        try {
            object.put("inquiryUid", InquiryUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJ(object, "QueryInquiryQuotationDetail", URL.HTTP_QueryInquiryQuotationDetailJ, true);
    }

    /*
     * 取消询价
     * */
    private void UpdateInquiryStatusByInquiryUid(String InquiryUid) {
        // Sends closedType as the string "1" together with the current user's name and UID; with
        // no logged-in user both fall back to empty strings. The reply branch in onSuccess shows a
        // toast and finishes the activity.
        if (TextUtils.isEmpty(InquiryUid)) return;
        JSONObject object = new JSONObject();
        UserInfos users = LesvinAppApplication.getUsers();
        try {
            object.put("uid", InquiryUid);
            object.put("closedType", "1");
            object.put("closedUserName", users == null ? "" : users.getUserName());
            object.put("closedUserId", users != null ? users.getUID() : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJ(object, "UpdateInquiryStatusByInquiryUid", URL.HTTP_UpdateInquiryStatusByInquiryUidJ, true);
    }

    /*
     * 获取停业信息
     * @param quotePriceedDetailModel
     * */
    private void getTraderPauseInfo(QuotePriceedDetailModelJ quotePriceedDetailModel) {
        // Copies the trader open info into a TraderPauseInfo and records the pause flag. Only a
        // paused trader changes the order button; otherwise the button is left for
        // setFooterStatus. A null model or null open info leaves isPause unchanged.
        if (quotePriceedDetailModel == null || quotePriceedDetailModel.getTraderOpenInfo() == null) {
            return;
        }
        final TraderPauseInfo traderPauseInfo = new TraderPauseInfo();
        traderPauseInfo.setIsPause(quotePriceedDetailModel.getTraderOpenInfo().isPause());
        traderPauseInfo.setStartTime(quotePriceedDetailModel.getTraderOpenInfo().getStartTime());
        traderPauseInfo.setEndTime(quotePriceedDetailModel.getTraderOpenInfo().getEndTime());
        traderPauseInfo.setMessageContent(quotePriceedDetailModel.getTraderOpenInfo().getMessageContent());
        traderPauseInfo.setMessageTitle(quotePriceedDetailModel.getTraderOpenInfo().getMessageTitle());

        isPause = traderPauseInfo.isPause();
        if (!isPause) {
            return;
        }
        updateMakeOrderBtn(traderPauseInfo);
    }

    private QuotePriceedDetailModelJ makeData() {
        QuotePriceedDetailModelJ mQuotePricedDetailModelJ = new QuotePriceedDetailModelJ();
        mQuotePricedDetailModelJ.setClosed(false);
        mQuotePricedDetailModelJ.setClosedTime("2018.0909");
        mQuotePricedDetailModelJ.setClosedReason("不爽呗");
        mQuotePricedDetailModelJ.setContactPhone("11111111111");
        mQuotePricedDetailModelJ.setStatus(1);

        DeliveryInfoJ deliveryInfo = new DeliveryInfoJ();
        deliveryInfo.setContacts("tester");
        deliveryInfo.setAddress("上海上海上海");
        deliveryInfo.setPhone("111111111");
        mQuotePricedDetailModelJ.setDeliveryInfo(deliveryInfo);

        OrderInfoJ orderInfoJ = new OrderInfoJ();
        orderInfoJ.setCreateTime("201890ew");
        List<OrderInfoListJ> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OrderInfoListJ infoListJ = new OrderInfoListJ();
            infoListJ.setOrderNo("OEr42425242");
            list.add(infoListJ);
        }
        orderInfoJ.setInquiryUrl("/Wx/pages/order/combineDetail?orderNo=IQR00178753");
        orderInfoJ.setOrderInfoList(list);
        mQuotePricedDetailModelJ.setOrderInfo(orderInfoJ);

        QuoteInfoJ quoteInfoJ = new QuoteInfoJ();
        quoteInfoJ.setQuoteNo("No323r24");
        quoteInfoJ.setDeliverPrice("10.0");
        quoteInfoJ.setQuoteTime("2019..05.28");

        List<QuoteItemsInfoResponseJ> quoteItemsInfoResponseJS = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            QuoteItemsInfoResponseJ quoteItemsInfoResponseJ = new QuoteItemsInfoResponseJ();
            quoteItemsInfoResponseJ.setBrandName("奥迪");
            quoteItemsInfoResponseJ.setIsSpot(1);
            quoteItemsInfoResponseJ.setIsWarranty(1);
            quoteItemsInfoResponseJ.setKilometre(2);
            quoteItemsInfoResponseJ.setOeNo("OENo1234");
            quoteItemsInfoResponseJ.setPrice("10.0");
            quoteItemsInfoResponseJ.setProductName("火花塞");
            quoteItemsInfoResponseJ.setProductSourceRequirement(2);
            quoteItemsInfoResponseJ.setRemark("这是备注备注");
            quoteItemsInfoResponseJ.setSelected(false);
            quoteItemsInfoResponseJ.setSpot(2);
            quoteItemsInfoResponseJS.add(quoteItemsInfoResponseJ);
        }
        quoteInfoJ.setQuoteItemsList(quoteItemsInfoResponseJS);

        mQuotePricedDetailModelJ.setQuoteInfo(quoteInfoJ);

        EnquiryInfoJ enquiryInfo = new EnquiryInfoJ();
        enquiryInfo.setCarName("奥迪A4");
        enquiryInfo.setClosedType(1);
        enquiryInfo.setDescription("备注备注222222222222222");
        enquiryInfo.setEnquiryTime("2018091111");
        enquiryInfo.setInquiryNo("inquiryNo23232");
        enquiryInfo.setInquiryStatus(1);
        enquiryInfo.setPartImg("https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg,https://images.shop.example/user/20181213/12e227a0fecb8c03e7fe816b17606bcc_w300_h246.jpg");
        List<String> partNameList = new ArrayList<>();
        partNameList.add("sdfa");
        partNameList.add("dfs");
        partNameList.add("fsdf");
        enquiryInfo.setPartNameList(partNameList);
        enquiryInfo.setQuoteTime(1112222);
        enquiryInfo.setUnRead(true);
        enquiryInfo.setVin("LSVFA49J232037048");

        enquiryInfo.setDataType(6);
        enquiryInfo.setUid("65e6ba1bdd774e2d8193818b56cb8b41");
        mQuotePricedDetailModelJ.setEnquiryInfo(enquiryInfo);
        return mQuotePricedDetailModelJ;
    }

    /**
     * For the detail reply, this parses body.data with fastjson and stamps the uid onto the model.
     * It reads the pause info before setData so the footer and rows see isPause. The server status
     * then replaces the argument status. Quote items are copied into mQuotePrices only when the
     * list is non-empty, so an empty or missing list keeps earlier items. Any exception is printed
     * and swallowed, leaving the screen as it was.
     */
    @Override
    protected void onSuccess(String str) {
        super.onSuccess(str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject body = jsonObject.optJSONObject("body");
            String method = jsonObject.optString("method");
            if ("QueryInquiryQuotationDetail".equals(method)) {
                QuotePriceedDetailModelJ quotePriceedDetailModelJ = JSON.parseObject(body.optString("data"), QuotePriceedDetailModelJ.class);
                quotePriceedDetailModelJ.setInquiryUid(InquiryUid);
                getTraderPauseInfo(quotePriceedDetailModelJ);
                status = quotePriceedDetailModelJ.getStatus();
                setData(quotePriceedDetailModelJ);
                if (quotePriceedDetailModelJ.getQuoteInfo() != null && quotePriceedDetailModelJ.getQuoteInfo().getQuoteItemsList() != null && quotePriceedDetailModelJ.getQuoteInfo().getQuoteItemsList().size() > 0) {
                    mQuotePrices.clear();
                    mQuotePrices.addAll(quotePriceedDetailModelJ.getQuoteInfo().getQuoteItemsList());
                    quotedProductsAdapter.notifyDataSetChanged();
                }
            } else if ("UpdateInquiryStatusByInquiryUid".equals(method)) {
                Toast("取消成功");
                Objects.requireNonNull(getActivity()).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No handling beyond the base class.
     */
    @Override
    protected void onFail(String str) {
        super.onFail(str);
    }

    /**
     * Gives the order button the paused label and disabled background, and replaces any earlier
     * listener with one that shows the trader's pause message.
     */
    private void updateMakeOrderBtn(final TraderPauseInfo traderPauseInfo) {
        tv_makeorder.setText("休业中");
        tv_makeorder.setBackgroundResource(R.drawable.bg_order_disable_btn);
        tv_makeorder.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                toastShutTip(traderPauseInfo);
            }
        });
    }

    /**
     * Appending an empty string hands the dialog non-null strings, so a null title shows as the
     * text "null". Errors from building or showing the dialog are printed and swallowed.
     */
    public void toastShutTip(final TraderPauseInfo traderPauseInfo) {
        try {
            String title = traderPauseInfo.getMessageTitle();
            String content = traderPauseInfo.getMessageContent();
            tradeTipDialog = new TradeTipDialog(getContext(), title + "", content + "");
            tradeTipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a tip dialog that is still open and removes the submit finish callback registered for
     * this context, so a later submission cannot finish an activity through a dead fragment.
     */
    @Override
    public void onDestroyView() {
        if (tradeTipDialog != null) {
            tradeTipDialog.close();
        }
        super.onDestroyView();
        QuotePriceSubmitActivity.removeListener(getContext());
    }

    /**
     * A non-static inner adapter that reads the fragment's mQuotePrices, status, isPause,
     * isFromLanhu and tv_makeorder directly; item ids are just positions.
     */
    public class QuotedProductsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mQuotePrices == null ? 0 : mQuotePrices.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuotePrices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder stored in the row's tag. Because rows are recycled, each branch below
         * resets the views it touches, for example the OE line is cleared and the quality icon
         * restored, so no earlier item's state leaks into the row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final QuoteItemsInfoResponseJ item = mQuotePrices.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_quotepricedetail_type3, null);
                holder.tv_oe = (TextView) convertView.findViewById(R.id.tv_oe);
                holder.iv_oe = (ImageView) convertView.findViewById(R.id.iv_oe);
                holder.tv_quality = (TextView) convertView.findViewById(R.id.tv_quality);
                holder.iv_quality = (ImageView) convertView.findViewById(R.id.iv_quality);
                // Saves the layout's original quality icon so a reused row can restore it after
                // the gray icon was set for an item without warranty.
                holder.qualityIcon = holder.iv_quality.getDrawable();
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.tv_spot = (TextView) convertView.findViewById(R.id.tv_spot);
                holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
                holder.ll_content = (ViewGroup) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(item.getOeNo())) {
                holder.iv_oe.setVisibility(View.VISIBLE);
                holder.tv_oe.setText(item.getOeNo());
            } else {
                holder.iv_oe.setVisibility(View.INVISIBLE);
                holder.tv_oe.setText("");
            }
            holder.iv_quality.setImageDrawable(holder.qualityIcon);
            // Builds the warranty text from months and kilometres. For example, 12 and 5000 give
            // "12月5000公里", 12 and 0 give "12月", and 0 and 5000 give "5000公里". When both are 0 the
            // text is "无" and the icon turns gray.
            if (item.getIsWarranty() > 0 && item.getKilometre() > 0) {
                holder.tv_quality.setText(item.getIsWarranty() + "月" + item.getKilometre() + "公里");
            } else if (item.getIsWarranty() > 0) {
                holder.tv_quality.setText(item.getIsWarranty() + "月");
            } else if (item.getKilometre() > 0) {
                holder.tv_quality.setText(item.getKilometre() + "公里");
            } else {
                holder.tv_quality.setText("无");
                holder.iv_quality.setImageResource(R.drawable.item_quoteprice_quality_gray);
            }
            holder.tv_money.setText("¥" + item.getPrice());
            if (!TextUtils.isEmpty(item.getRemark())) {
                holder.tv_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText(item.getRemark());
            } else {
                holder.tv_remark.setVisibility(View.GONE);
            }
            if (item.isSelected()) {
                holder.iv_selected.setImageResource(R.drawable.shoppcar_select);
            } else {
                holder.iv_selected.setImageResource(R.drawable.ck_shoppcar_false);
            }
            // A spot value of 1 shows the in-stock label; any other value shows a transfer label
            // with the day count taken from getIsSpot. For example, spot 2 and isSpot 3 give
            // "调货3天".
            if (item.getSpot() == 1) {
                holder.tv_spot.setText("现货");
            } else {
                holder.tv_spot.setText("调货" + item.getIsSpot() + "天");
            }
            // The two trailing spaces keep the brand chip apart from the product name when both
            // share a line.
            String productname = item.getProductName() + "  ";

            String sourcename = getProductSourceRequirement(item);
            // Kept invisible until the posted check below has chosen between the one-line and the
            // split text; that check then makes it visible.
            holder.tv_goodsname.setVisibility(View.INVISIBLE);
            // 创建一个 SpannableString对象
            SpannableString sp = new SpannableString(productname + sourcename);
            SpannableString brandsp = new SpannableString(productname + "\n" + sourcename);
            // 创建一个 RoundBackgroundColorSpan对象
            int bg = Color.parseColor("#263C84FB");
            // Source requirement 1 only changes the chip's background tint; the text color stays
            // the same.
            if (item.getProductSourceRequirement() == 1) {
                bg = Color.parseColor("#269b9bf9");
            }
            int textcolor = Color.parseColor("#FF9B9BF9");
            RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(4, bg, textcolor, 13, 5);
            // 设置指定位置
            sp.setSpan(span, productname.length(), (productname + sourcename).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.tv_goodsname.setText(sp);
            // 如果不写这一行则没法监听span的点击事件
            holder.tv_goodsname.setMovementMethod(LinkMovementMethod.getInstance());
            // Runs after layout so getLineCount is real. One line keeps the text. If the combined
            // text wraps, the name alone is measured: when it takes fewer lines, the brand caused
            // the wrap and moves to its own line through the newline version; when the name itself
            // wraps, the inline version stays. For example, 2 lines combined but 1 for the name
            // alone puts the brand below the name.
            holder.tv_goodsname.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.tv_goodsname.getLineCount();
                    if (lineCount > 1) {
                        holder.tv_goodsname.setText(productname);
                        if (lineCount > holder.tv_goodsname.getLineCount()) {
                            brandsp.setSpan(span, productname.length(), (productname + "\n" + sourcename).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.tv_goodsname.setText(brandsp);
                        } else {
                            holder.tv_goodsname.setText(sp);
                        }
                    }
                    holder.tv_goodsname.setVisibility(View.VISIBLE);
                }
            });

            // Only status 1 shows the selection marker, and only when the inquiry is not
            // isFromLanhu. Other statuses hide it, and values outside 0–4 leave it as the recycled
            // row had it.
            switch (status) {
                case 0:
                case 2://quoted
                case 3://closed
                case 4:
                    holder.iv_selected.setVisibility(View.GONE);
                    break;
                case 1://tobequoted
                    holder.iv_selected.setVisibility(View.VISIBLE);
                    if (isFromLanhu) {
                        holder.iv_selected.setVisibility(View.GONE);
                    }
                    if (!isPause && !isFromLanhu) {
                        // Toggles the item's selection and marker, then counts selected items
                        // across the whole list rather than only this row. The order button label
                        // shows that count. For example, two selected items give "去下单（2）" with the
                        // enabled background, and none gives the plain label with the disabled
                        // one.
                        holder.ll_content.setOnClickListener((v) -> {
                            if (item.isSelected()) {
                                item.setSelected(false);
                            } else {
                                item.setSelected(true);
                            }
                            if (item.isSelected()) {
                                holder.iv_selected.setImageResource(R.drawable.shoppcar_select);
                            } else {
                                holder.iv_selected.setImageResource(R.drawable.ck_shoppcar_false);
                            }
                            Double total = 0D;
                            boolean hasSelected = false;
                            int count = 0;
                            for (QuoteItemsInfoResponseJ bean : mQuotePrices) {
                                if (bean.isSelected()) {
                                    total += Double.valueOf(bean.getPrice());
                                    count++;
                                    hasSelected = true;
                                }
                            }
                            if (hasSelected) {
                                tv_makeorder.setBackgroundResource(R.drawable.bg_order_enable_btn);
                            } else {
                                tv_makeorder.setBackgroundResource(R.drawable.bg_order_disable_btn);
                            }
                            // The count check sets the same background as the hasSelected check
                            // above, since both are true exactly when at least one item is
                            // selected, and it also sets the label.
                            if (count > 0) {
                                tv_makeorder.setText("去下单（" + count + "）");
                                tv_makeorder.setBackgroundResource(R.drawable.bg_order_enable_btn);
                            } else {
                                tv_makeorder.setText("去下单");
                                tv_makeorder.setBackgroundResource(R.drawable.bg_order_disable_btn);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Returns the brand name, or an empty string when it is null or empty, so the chip text
         * never contains "null".
         */
        private String getProductSourceRequirement(QuoteItemsInfoResponseJ item) {
            String brand = item.getBrandName();
            if (TextUtils.isEmpty(brand)){
                return "";
            }
            return brand;
        }

        /**
         * Holds one row's views, stored in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        public final class ViewHolder {
            public TextView tv_oe;
            public ImageView iv_oe;
            public TextView tv_quality;
            public ImageView iv_quality;
            public Drawable qualityIcon;
            public TextView tv_money;
            public TextView tv_remark;
            public ImageView iv_selected;
            public TextView tv_spot;
            public TextView tv_goodsname;
            public ViewGroup ll_content;
        }
    }

}
