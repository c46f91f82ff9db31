/*
 * Describes one quick-message button: its name, an operation string, text to send, a URL to open,
 * and a numeric id. Nothing here ties operation to which of sendTxt or openUrl is used; that
 * choice belongs to the code reading the button.
 */
package com.android.tuhukefu.bean;

public class QuickMsgBean extends BaseBean {
    private String buttonName;
    private String operation;
    private String sendTxt;
    private String openUrl;
    /**
     * An int that defaults to 0 when never set, so 0 cannot be told apart from a missing id.
     */
    private int shortcutMenuButtonId;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }


    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getSendTxt() {
        return sendTxt;
    }

    public void setSendTxt(String sendTxt) {
        this.sendTxt = sendTxt;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getShortcutMenuButtonId() {
        return shortcutMenuButtonId;
    }

    public void setShortcutMenuButtonId(int shortcutMenuButtonId) {
        this.shortcutMenuButtonId = shortcutMenuButtonId;
    }
}
