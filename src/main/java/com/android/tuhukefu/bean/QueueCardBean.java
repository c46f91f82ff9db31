/*
 * Holds the text pieces of a queue card: two main lines, extra info, refresh button text and a
 * refresh message. Each is a plain String, null until set, with no logic linking them.
 */
package com.android.tuhukefu.bean;

public class QueueCardBean extends BaseBean {
    private String mainInfoA;
    private String mainInfoB;
    private String additionInfo;
    /**
     * This holds text, not a flag, so a null or empty value is the only way to signal "absent".
     */
    private String refreshButton;
    //刷新信息
    private String refreshInfo;

    public String getMainInfoA() {
        return mainInfoA;
    }

    public void setMainInfoA(String mainInfoA) {
        this.mainInfoA = mainInfoA;
    }

    public String getMainInfoB() {
        return mainInfoB;
    }

    public void setMainInfoB(String mainInfoB) {
        this.mainInfoB = mainInfoB;
    }

    public String getAdditionInfo() {
        return additionInfo;
    }

    public void setAdditionInfo(String additionInfo) {
        this.additionInfo = additionInfo;
    }

    public String getRefreshButton() {
        return refreshButton;
    }

    public void setRefreshButton(String refreshButton) {
        this.refreshButton = refreshButton;
    }

    public String getRefreshInfo() {
        return refreshInfo;
    }

    public void setRefreshInfo(String refreshInfo) {
        this.refreshInfo = refreshInfo;
    }
}
