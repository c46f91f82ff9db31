/*
 * Holds a robot menu: a title, a list of RobotMenuBean entries, and curIndex as a position value.
 */
package com.android.tuhukefu.bean;

import java.util.List;

public class KeFuRobotMenuInfo extends BaseBean {

    private String title;
    private List<RobotMenuBean> contentList;
    /**
     * curIndex defaults to 0 and is never checked against the list size. It may point past the end
     * of the list or at an empty or null list.
     */
    private int curIndex;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RobotMenuBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<RobotMenuBean> contentList) {
        this.contentList = contentList;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }
}
