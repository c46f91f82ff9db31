/*
 * Renders a chat message whose "dynamicForm" attribute holds JSON describing a card: a title, an
 * optional item region with image, description and highlighted text, extra info, and a row of
 * action buttons. onInflateView picks the received or sent layout, onFindViewById caches the child
 * views, and onSetUpView parses the JSON and fills them, rebuilding the buttons each time. A
 * button click can send a text message, open a URL or POST to a server. A successful POST stores
 * the returned JSON back on the message and asks the list to refresh, so the card can be set up
 * again from the new form.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ActiveRegion;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.FormBtn;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.SplitLine;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.ShapeDrawableUtils;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.List;

/**
 * 动态表单
 */
public class KeFuChatDynamicFormRow extends KeFuChatRow {
    /**
     * Child views cached once by onFindViewById; onSetUpView fills them and hides the parts the
     * current form leaves empty.
     */
    private TextView tvTitle;
    private View lineTitle;
    private RelativeLayout rlActiveRegion;
    private ImageView ivItemImg;
    private TextView tvItemDesc;
    private TextView tvItemSecondaryInfo;
    private TextView tvMajorInfo;
    private View lineActiveRegion;
    private TextView tvOtherInfo;
    private LinearLayout llBtnList;

    /**
     * Receives the result of the POST made in callApi. Only a successful response with a non-empty
     * result replaces the message's "dynamicForm" JSON and triggers a list refresh; otherwise a
     * non-empty error message from the server is shown as a toast.
     */
    private ResultCallback<ApiResponseBean<String>> resultCallback = new ResultCallback<ApiResponseBean<String>>() {
        @Override
        public void onSuccess(ApiResponseBean<String> responseBean) {
            if (responseBean != null && responseBean.isSuccess() && !TextUtils.isEmpty(responseBean.getResult())) {
                message.setAttribute("dynamicForm", responseBean.getResult());
                itemClickListener.notifyMessageList();
            } else if (responseBean != null && responseBean.getError() != null && !TextUtils.isEmpty(responseBean.getError().getMessage())) {
                KeFuCommonUtils.showShortToast(activity, responseBean.getError().getMessage());
            }
        }

        @Override
        public void onFailure(Exception exception) {
        }
    };

    public KeFuChatDynamicFormRow(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Received and sent messages use separate layouts, and both are expected to contain every
        // id looked up in onFindViewById.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ? R.layout.kefu_row_received_dynamic_form
                : R.layout.kefu_row_sent_dynamic_form, this);
    }

    @Override
    protected void onFindViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lineTitle = findViewById(R.id.line_title);
        rlActiveRegion = (RelativeLayout) findViewById(R.id.rl_active_region);
        ivItemImg = (ImageView) findViewById(R.id.iv_item_img);
        tvItemDesc = (TextView) findViewById(R.id.tv_item_desc);
        tvItemSecondaryInfo = (TextView) findViewById(R.id.tv_secondary_info);
        tvMajorInfo = (TextView) findViewById(R.id.tv_major_info);
        lineActiveRegion = findViewById(R.id.line_active_region);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        llBtnList = (LinearLayout) findViewById(R.id.ll_btn_list);
    }

    @Override
    protected void onSetUpView() {
        // The form is parsed on every setup rather than cached, because a successful POST replaces
        // this attribute with new JSON.
        String json = KeFuCommonUtils.getMessageStringValue(message, "dynamicForm");
        DynamicForm dynamicForm = JsonUtils.deserialize(json, DynamicForm.class);
        // When deserialization yields null, the card falls back to a title-only form showing the
        // message's plain content.
        if (dynamicForm == null) {
            dynamicForm = new DynamicForm();
            dynamicForm.setTitle(message.getContent());
        }
        ActiveRegion activeRegion = dynamicForm.getActiveRegion();
        SplitLine splitLine = dynamicForm.getSplitLine();
        // A missing split-line config falls back to a default built with both flags set to true.
        if (splitLine == null) {
            splitLine = new SplitLine(true, true);
        }

        // 标题设置
        tvTitle.setText(dynamicForm.getTitle());
        // An empty title colour falls back to grey #999999.
        tvTitle.setTextColor(ShapeDrawableUtils.parseColor(TextUtils.isEmpty(dynamicForm.getTitleFontColor()) ? "#999999" : dynamicForm.getTitleFontColor()));
        lineTitle.setVisibility(splitLine.isTitleSplitLine() ? VISIBLE : GONE);

        // Each part of the item region hides itself when its text or URL is empty, so a partial
        // region collapses instead of leaving blank gaps.
        if (activeRegion == null) {
            rlActiveRegion.setVisibility(GONE);
        } else {
            rlActiveRegion.setVisibility(VISIBLE);
            // 图片设置
            if (TextUtils.isEmpty(activeRegion.getItemImgUrl())) {
                ivItemImg.setVisibility(GONE);
            } else {
                ivItemImg.setVisibility(VISIBLE);
                KeFuImageLoaderUtils.displayWithCorner(context, ivItemImg, activeRegion.getItemImgUrl(), 4);
            }

            tvItemDesc.setText(activeRegion.getItemDesc());
            tvItemDesc.setVisibility(TextUtils.isEmpty(activeRegion.getItemDesc()) ? GONE : VISIBLE);
            tvItemSecondaryInfo.setText(activeRegion.getSecondaryInfo());
            tvItemSecondaryInfo.setVisibility(TextUtils.isEmpty(activeRegion.getSecondaryInfo()) ? GONE : VISIBLE);

            if (!TextUtils.isEmpty(activeRegion.getMajorInfo())) {
                // <lc> </lc>之间字体设置更大
                String majorInfo = activeRegion.getMajorInfo();
                // Text between <lc> and </lc> is drawn larger. start already matches the position
                // in the stripped text because nothing before <lc> is removed, while the closing
                // index is shifted left by the four characters of "<lc>". Example: "Pay
                // <lc>99</lc> now" gives start 4 and end 10; info becomes "Pay 99 now", end
                // becomes 6, so the span covers "99".
                int start = majorInfo.indexOf("<lc>");
                int end = majorInfo.indexOf("</lc>");
                if (start != -1 && end != -1) {
                    String info = majorInfo.replace("<lc>", "").replace("</lc>", "");
                    end = end - 4;
                    // 字体范围不能超过info长度
                    if (start < info.length() && end >= 0 && end <= info.length()) {
                        Spannable spannable = new SpannableString(info);
                        // Size 20 with dip set to true means 20dp.
                        spannable.setSpan(new AbsoluteSizeSpan(20, true),
                                start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tvMajorInfo.setText(spannable);
                    } else {
                        tvMajorInfo.setText(activeRegion.getMajorInfo());
                    }
                } else {
                    tvMajorInfo.setText(activeRegion.getMajorInfo());
                }
            } else {
                tvMajorInfo.setText("");
            }
            tvMajorInfo.setVisibility(TextUtils.isEmpty(activeRegion.getMajorInfo()) ? GONE : VISIBLE);
        }

        // The item divider follows only the split-line flag, so it can show even when the item
        // region is hidden.
        lineActiveRegion.setVisibility(splitLine.isActiveRegionSplitLine() ? VISIBLE : GONE);
        tvOtherInfo.setText(dynamicForm.getOtherInfo());
        tvOtherInfo.setVisibility(TextUtils.isEmpty(dynamicForm.getOtherInfo()) ? GONE : VISIBLE);

        List<FormBtn> formBtnList = dynamicForm.getBtnList();

        if (formBtnList != null && !formBtnList.isEmpty()) {
            llBtnList.setVisibility(VISIBLE);
            // Buttons are rebuilt from scratch on each setup; clearing first keeps a repeated
            // setup of this row from appending a second set.
            llBtnList.removeAllViews();
            // Buttons align left only when btnFloat is exactly "left"; any other value, including
            // null, aligns them right.
            llBtnList.setGravity(TextUtils.equals(dynamicForm.getBtnFloat(), "left") ? Gravity.CENTER_VERTICAL | Gravity.LEFT :
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            for (int i = 0; i < formBtnList.size(); i++) {
                FormBtn formBtn = formBtnList.get(i);
                TextView tv = new TextView(context);
                GradientDrawable drawable;
                String fontColor = null;
                // "styleB" gives a compact 13sp button; any other value gets a 14sp button at
                // least 80dp wide.
                if (TextUtils.equals(dynamicForm.getBtnStyle(), "styleB")) {
                    drawable = (GradientDrawable) getResources().getDrawable(R.drawable.kefu_shape_white_solid_radius_2_padding_3);
                    tv.setTextSize(13);
                } else {
                    drawable = (GradientDrawable) getResources().getDrawable(R.drawable.kefu_shape_white_solid_radius_5_padding_5);
                    tv.setMinWidth(DensityUtil.dip2px(context, 80));
                    tv.setTextSize(14);
                }
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                tv.setText(formBtn.getBtnDisplayName());

                // The first button keeps default layout params; each later one gets a 10dp left
                // margin to separate it from the previous button.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
                    tv.setLayoutParams(layoutParams);
                }

                // Without a named style, the button's own border, background and font colours are
                // used. A named style sets all three, and a name not listed below leaves the
                // resource drawable unchanged and fontColor null.
                if (TextUtils.isEmpty(formBtn.getBtnStyle())) {
                    fontColor = formBtn.getBtnFontColor();
                    drawable = ShapeDrawableUtils.getDrawable(drawable, formBtn.getBtnBorderColor(), formBtn.getBtnBackgroundColor());
                } else {
                    switch (formBtn.getBtnStyle()) {
                        case "btn-disable":
                            drawable = ShapeDrawableUtils.getDrawable(drawable, "#BFBFBF", "#BFBFBF");
                            fontColor = "#FFFFFF";
                            break;
                        case "btn-high":
                            drawable = ShapeDrawableUtils.getDrawable(drawable, "#DF3348", "#DF3348");
                            fontColor = "#FFFFFF";
                            break;
                        case "btn-low":
                            drawable = ShapeDrawableUtils.getDrawable(drawable, "#DF3348", "#FFFFFF");
                            fontColor = "#DF3348";
                            break;
                    }
                }

                tv.setTextColor(ShapeDrawableUtils.parseColor(fontColor));

                if (drawable != null) {
                    tv.setBackground(drawable);
                }

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A button marked "disable" still records the click for analytics but does
                        // nothing else; the track call is repeated here because of the early
                        // return.
                        if (TextUtils.equals(formBtn.getAvailableStatus(), "disable")) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Sending a text and running the request are independent, so one click may
                        // do both, either or neither.
                        if (!TextUtils.isEmpty(formBtn.getClickedSentMsg())) {
                            // 文本消息发出
                            itemClickListener.onFromClick(formBtn.getClickedSentMsg());
                        }
                        if (!TextUtils.isEmpty(formBtn.getReqType())) {
                            // reqType values other than these two are ignored.
                            switch (formBtn.getReqType()) {
                                case "openurl":
                                    openUrl(formBtn);
                                    break;
                                case "callapi":
                                    callApi(formBtn);
                                    break;
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Inserting at index i keeps the buttons in list order.
                llBtnList.addView(tv, i);
            }
        } else {
            llBtnList.setVisibility(GONE);
        }

        // Send-status indicators are refreshed from the message status only when isHuanXin() is
        // false.
        if (!message.isHuanXin()) {
            onViewUpdate(message);
        }
    }

    /**
     * 调用接口
     */
    private void callApi(FormBtn formBtn) {
        // A request needs both a method and a URL; a POST also needs a non-empty parameter string
        // and is sent with the message id, its reply going to resultCallback.
        if (!TextUtils.isEmpty(formBtn.getReqMethod()) && !TextUtils.isEmpty(formBtn.getClickingReqUrl())) {
            switch (formBtn.getReqMethod()) {
                case "GET":
                    break;
                case "POST":
                    if (TextUtils.isEmpty(formBtn.getClickingReqParam())) {
                        return;
                    }
                    KeFuClient.getInstance().postDynamicForm(formBtn.getClickingReqUrl(), formBtn.getClickingReqParam(), message.getMsgId(), resultCallback);
                    break;
            }
        }
    }

    /**
     * 打开H5
     */
    private void openUrl(FormBtn formBtn) {
        // The URL comes from clickingReqUrl, the same field callApi uses as the request URL.
        if (itemClickListener != null)
        {
            itemClickListener.onUrlClick(formBtn.getClickingReqUrl());
        }
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // Maps the send status to the indicators: CREATE and INPROGRESS show the progress bar,
        // FAIL shows the status view, SUCCESS hides both, and other statuses change nothing.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate() {
        // progressBar and statusView may be null, so each is checked before use.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

    }

    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

    }

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
