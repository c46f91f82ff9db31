/*
 * Groups the two views shown for an expanded bottom tab with the tab's index and a key for its
 * text. It is a plain holder that does no view work itself. It is not Serializable and keeps
 * direct references to the view objects it is given.
 */
package com.lanrevik.renvara.model;

import android.widget.ImageView;
import android.widget.TextView;

public class MainTabType {
    /**
     * 底部按钮展开时背景View
     */
    private ImageView iv_over;
    /**
     * 底部按钮展开时提示文字
     */
    private TextView tv_over;
    /**
     * 当前按钮下标
     */
    private int index;
    /**
     * 配置文件中key对应的文字
     */
    private String contentKey;

    /**
     * Leaves both views and contentKey null and index 0 until the setters run.
     */
    public MainTabType() {

    }


    public MainTabType(ImageView iv_over, TextView tv_over, int index, String contentKey) {
        this.iv_over = iv_over;
        this.tv_over = tv_over;
        this.index = index;
        this.contentKey = contentKey;
    }

    public void setIv_over(ImageView iv_over) {
        this.iv_over = iv_over;
    }

    public ImageView getIv_over() {
        return iv_over;
    }

    public void setTv_over(TextView tv_over) {
        this.tv_over = tv_over;
    }

    public TextView getTv_over() {
        return tv_over;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContentKey() {
        return contentKey;
    }

    /**
     * Despite its name, this setter writes contentKey, the value getContentKey returns.
     */
    public void setTitleName(String contentKey) {
        this.contentKey = contentKey;
    }

}
