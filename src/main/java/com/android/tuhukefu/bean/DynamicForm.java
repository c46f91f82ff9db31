/*
 * Describes a card-style form with a title, a content region, extra info text, a button list, and
 * fields naming the form type and the record it concerns. Three static factories build ready-made
 * forms. Each creates a fresh ActiveRegion, fills it from its arguments, tags the form with
 * infoIdType "order" and the given order id, and attaches a new SplitLine. They differ in the form
 * type they set and in whether a button is added. Layout hints and a free text field are set only
 * through setters.
 */
package com.android.tuhukefu.bean;

import java.util.ArrayList;
import java.util.List;

public class DynamicForm extends BaseBean {
    //【标题、信息区域、携带数据、按钮列表】

    public static final String DYNAMIC_FORM_TYPE_CANCEL_ORDER = "cancelOrder";
    public static final String DYNAMIC_FORM_TYPE_QPL_QUOTATION = "qplQuotation";
    public static final String DYNAMIC_FORM_TYPE_QPL_CONFIRM_QUOTATION = "qplConfirmQuotation";
    public static final String DYNAMIC_FORM_TYPE_QPL_INQUIRY = "qplInquiry";
    public static final String DYNAMIC_FORM_TYPE_CONFIRM_ORDER = "confirmOrder";
    /**
     * These are the accepted values for btnFloat and btnStyle.
     */
    public static final String BTN_FLOAT_RIGHT = "right";
    public static final String BTN_FLOAT_LEFT = "left";
    public static final String BTN_STYLE_A = "styleA";
    public static final String BTN_STYLE_B = "styleB";

    private String title;
    private ActiveRegion activeRegion;
    private String otherInfo;
    /**
     * The list stays null unless set. createDynamicForm leaves it null, while the other two
     * factories set a one-element list.
     */
    private List<FormBtn> btnList;

    private int dynamicFormLogId;
    private String dynamicFormType;
    private String infoId;
    private String infoIdType;
    private SplitLine splitLine;

    /**
     * It defaults to BTN_FLOAT_RIGHT, so a form from any factory already has a value without
     * calling setBtnFloat.
     */
    private String btnFloat = BTN_FLOAT_RIGHT;
    private String titleFontColor;
    private String btnStyle;
    private String text;

    /**
     * Builds a cancelOrder form with every region field filled, including the image URL, plus
     * otherInfo. No button list is set, so getBtnList returns null. Example: orderId "A1" yields
     * infoIdType "order" and infoId "A1".
     */
    public static DynamicForm createDynamicForm(String title, String itemImgUrl, String itemDesc, String secondaryInfo,
                                                String majorInfo, String detailUrl,
                                                String otherInfo, String orderId) {
        DynamicForm form = new DynamicForm();
        form.setTitle(title);
        ActiveRegion region = new ActiveRegion();
        region.setItemImgUrl(itemImgUrl);
        region.setItemDesc(itemDesc);
        region.setSecondaryInfo(secondaryInfo);
        region.setMajorInfo(majorInfo);
        region.setDetailUrl(detailUrl);
        form.setActiveRegion(region);
        form.setOtherInfo(otherInfo);
        form.setDynamicFormType(DYNAMIC_FORM_TYPE_CANCEL_ORDER);
        form.setInfoIdType("order");
        form.setInfoId(orderId);
        // Each factory call builds its own SplitLine, so two forms never share one instance.
        form.setSplitLine(new SplitLine(true, true));
        return form;
    }

    /**
     * Builds a qplConfirmQuotation form without an image URL and with one button. detailUrl is
     * used twice, as the region's link and as the button's target.
     */
    public static DynamicForm createConfirmDynamicForm(String title, String itemDesc,
                                                       String secondaryInfo, String majorInfo,
                                                       String detailUrl, String btnDisplayName,
                                                       String orderId) {
        DynamicForm form = new DynamicForm();
        form.setTitle(title);
        ActiveRegion region = new ActiveRegion();
        region.setItemDesc(itemDesc);
        region.setSecondaryInfo(secondaryInfo);
        region.setMajorInfo(majorInfo);
        region.setDetailUrl(detailUrl);
        form.setActiveRegion(region);

        List<FormBtn> list = new ArrayList<>();
        FormBtn btn = new FormBtn();
        // The openurl request type is paired with detailUrl as clickingReqUrl. reqMethod and
        // clickingReqParam stay null, and availableStatus keeps its default "available".
        btn.setReqType(FormBtn.REQ_TYPE_OPEN_URL);
        btn.setClickingReqUrl(detailUrl);
        btn.setBtnDisplayName(btnDisplayName);
        // Colours are hard-coded hex strings, identical in both button-building factories.
        btn.setBtnBackgroundColor("#DF3348");
        btn.setBtnFontColor("#FFFFFF");
        list.add(btn);
        form.setBtnList(list);

        form.setDynamicFormType(DYNAMIC_FORM_TYPE_QPL_CONFIRM_QUOTATION);
        form.setInfoIdType("order");
        form.setInfoId(orderId);
        form.setSplitLine(new SplitLine(true,true));
        return form;
    }

    /**
     * Builds a qplInquiry form like createConfirmDynamicForm but without majorInfo, so the
     * region's majorInfo stays null. The single button again opens detailUrl.
     */
    public static DynamicForm createQuiryDynamicForm(String title, String itemDesc,
                                                       String secondaryInfo, String detailUrl,
                                                       String btnDisplayName,
                                                       String orderId) {
        DynamicForm form = new DynamicForm();
        form.setTitle(title);
        ActiveRegion region = new ActiveRegion();
        region.setItemDesc(itemDesc);
        region.setSecondaryInfo(secondaryInfo);
        region.setDetailUrl(detailUrl);
        form.setActiveRegion(region);

        List<FormBtn> list = new ArrayList<>();
        FormBtn btn = new FormBtn();
        btn.setReqType(FormBtn.REQ_TYPE_OPEN_URL);
        btn.setClickingReqUrl(detailUrl);
        btn.setBtnDisplayName(btnDisplayName);
        btn.setBtnBackgroundColor("#DF3348");
        btn.setBtnFontColor("#FFFFFF");
        list.add(btn);
        form.setBtnList(list);

        form.setDynamicFormType(DYNAMIC_FORM_TYPE_QPL_INQUIRY);
        form.setInfoIdType("order");
        form.setInfoId(orderId);
        form.setSplitLine(new SplitLine(true,true));
        return form;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActiveRegion getActiveRegion() {
        return activeRegion;
    }

    public void setActiveRegion(ActiveRegion activeRegion) {
        this.activeRegion = activeRegion;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this form's
     * buttons.
     */
    public List<FormBtn> getBtnList() {
        return btnList;
    }

    public void setBtnList(List<FormBtn> btnList) {
        this.btnList = btnList;
    }

    public int getDynamicFormLogId() {
        return dynamicFormLogId;
    }

    public void setDynamicFormLogId(int dynamicFormLogId) {
        this.dynamicFormLogId = dynamicFormLogId;
    }

    public String getDynamicFormType() {
        return dynamicFormType;
    }

    public void setDynamicFormType(String dynamicFormType) {
        this.dynamicFormType = dynamicFormType;
    }

    public String getInfoIdType() {
        return infoIdType;
    }

    public void setInfoIdType(String infoIdType) {
        this.infoIdType = infoIdType;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public SplitLine getSplitLine() {
        return splitLine;
    }

    public void setSplitLine(SplitLine splitLine) {
        this.splitLine = splitLine;
    }

    public String getBtnFloat() {
        return btnFloat;
    }

    public void setBtnFloat(String btnFloat) {
        this.btnFloat = btnFloat;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public String getBtnStyle() {
        return btnStyle;
    }

    public void setBtnStyle(String btnStyle) {
        this.btnStyle = btnStyle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
