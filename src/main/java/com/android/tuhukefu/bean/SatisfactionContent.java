/*
 * A satisfaction rating to be posted. Through PostBaseBean it also carries sdkKey and the version
 * names. Besides the two IM user ids, it holds the score, the selected keywords, a remark and
 * whether the issue was solved.
 */
package com.android.tuhukefu.bean;

public class SatisfactionContent extends PostBaseBean {
    //用户环信Id
    private String customerImUsername;
    //服务环信Id
    private String serviceImUsername;
    //分数
    private int score;
    //关键词选项
    private String[] selectedKeyWord;
    //关键词备注
    private String remark;
    //是否解决
    private boolean solveState;

    public String getCustomerImUsername() {
        return customerImUsername;
    }

    public void setCustomerImUsername(String customerImUsername) {
        this.customerImUsername = customerImUsername;
    }

    public String getServiceImUsername() {
        return serviceImUsername;
    }

    public void setServiceImUsername(String serviceImUsername) {
        this.serviceImUsername = serviceImUsername;
    }

    public int getScore() {
        return score;
    }

    /**
     * No range is checked here, so any int, including 0 or negative values, is stored as given. An
     * unset score reads as 0.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String[] getSelectedKeyWord() {
        return selectedKeyWord;
    }

    /**
     * The array is stored and returned by reference, so changes the caller makes to it after this
     * call are seen here too.
     */
    public void setSelectedKeyWord(String[] selectedKeyWord) {
        this.selectedKeyWord = selectedKeyWord;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Defaults to false, so a rating where this was never set reads the same as an explicit "not
     * solved".
     */
    public boolean isSolveState() {
        return solveState;
    }

    public void setSolveState(boolean solveState) {
        this.solveState = solveState;
    }
}
