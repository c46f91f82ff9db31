/*
 * Describes one clickable form button: its label, what a click does (request type, method, URL and
 * parameters), what is shown or sent after the click, and its look (style, border, background and
 * font colours) plus an availability status. DynamicForm holds these in its btnList, and its
 * factories fill in an openurl button.
 */
package com.android.tuhukefu.bean;

public class FormBtn extends BaseBean {

    /**
     * These are the values for reqType: none, openurl and callapi. The REQ_METHOD constants are
     * the values for reqMethod.
     */
    public static final String REQ_TYPE_NONE = "none";
    public static final String REQ_TYPE_OPEN_URL = "openurl";
    public static final String REQ_TYPE_CALL_API = "callapi";
    public static final String REQ_METHOD_GET = "GET";
    public static final String REQ_METHOD_POST = "POST";
    /**
     * These are the values for btnStyle. The availability constants are the values for
     * availableStatus.
     */
    public static final String BTN_STYLE_LOW = "btn-low";
    public static final String BTN_STYLE_HIGH = "btn-high";
    public static final String BTN_STYLE_DISABLE = "btn-disable";
    public static final String BTN_AVAILABLE_STATUS_AVAILABLE = "available";
    public static final String BTN_AVAILABLE_STATUS_DISABLE = "disable";


    //【按钮【显示名称】、点击后触发的【请求类型】【请求方法】【请求url】、请求【携带参数】、点击后显示内容】
    private String btnDisplayName;
    /**
     * This is the click target, which the DynamicForm factories set to the form's detail URL.
     */
    private String clickingReqUrl;
    private String reqType;
    private String reqMethod;
    /**
     * Parameters are held as one string, not a map, so any encoding is up to whoever builds it.
     */
    private String clickingReqParam;
    /**
     * clickedDisplayStr and clickedSentMsg hold text used after a click, and both stay null unless
     * set.
     */
    private String clickedDisplayStr;
    private String clickedSentMsg;
    /**
     * btnStyle has only a getter here, and no code in this class assigns it.
     */
    private String btnStyle;
    private String btnBorderColor;
    private String btnBackgroundColor;
    private String btnFontColor;
    /**
     * It starts as "available", the same text as BTN_AVAILABLE_STATUS_AVAILABLE, so a new button
     * reads as available until setAvailableStatus changes it.
     */
    private String availableStatus = "available";

    public String getBtnDisplayName() {
        return btnDisplayName;
    }

    public void setBtnDisplayName(String btnDisplayName) {
        this.btnDisplayName = btnDisplayName;
    }

    public String getClickingReqUrl() {
        return clickingReqUrl;
    }

    public void setClickingReqUrl(String clickingReqUrl) {
        this.clickingReqUrl = clickingReqUrl;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getReqMethod() {
        return reqMethod;
    }

    public void setReqMethod(String reqMethod) {
        this.reqMethod = reqMethod;
    }

    public String getClickingReqParam() {
        return clickingReqParam;
    }

    public void setClickingReqParam(String clickingReqParam) {
        this.clickingReqParam = clickingReqParam;
    }

    public String getClickedDisplayStr() {
        return clickedDisplayStr;
    }

    public void setClickedDisplayStr(String clickedDisplayStr) {
        this.clickedDisplayStr = clickedDisplayStr;
    }

    public String getClickedSentMsg() {
        return clickedSentMsg;
    }

    public void setClickedSentMsg(String clickedSentMsg) {
        this.clickedSentMsg = clickedSentMsg;
    }

    public String getBtnStyle() {
        return btnStyle;
    }

    public String getBtnBorderColor() {
        return btnBorderColor;
    }

    public void setBtnBorderColor(String btnBorderColor) {
        this.btnBorderColor = btnBorderColor;
    }

    public String getBtnBackgroundColor() {
        return btnBackgroundColor;
    }

    public void setBtnBackgroundColor(String btnBackgroundColor) {
        this.btnBackgroundColor = btnBackgroundColor;
    }

    public String getBtnFontColor() {
        return btnFontColor;
    }

    public void setBtnFontColor(String btnFontColor) {
        this.btnFontColor = btnFontColor;
    }

    public String getAvailableStatus() {
        return availableStatus;
    }

    public void setAvailableStatus(String availableStatus) {
        this.availableStatus = availableStatus;
    }
}
