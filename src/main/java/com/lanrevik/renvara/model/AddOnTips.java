/*
 * Groups a list of tip entries with a show flag held as text. Each entry carries an amount, tip
 * and red-tip texts, template and pool identifiers, two booleans and a display order. Both classes
 * are plain serializable holders with matching getters and setters and no logic, so sorting by
 * displayOrder or interpreting the flag is left to callers.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class AddOnTips implements Serializable {
    /**
     * isShowPoll is a String rather than a boolean, so any text is accepted and callers decide
     * which values mean "show". tipsInfos stays null until it is set.
     */
    String isShowPoll;
    List<AddOnTip> tipsInfos;

    public String getIsShowPoll() {
        return isShowPoll;
    }

    public void setIsShowPoll(String isShowPoll) {
        this.isShowPoll = isShowPoll;
    }

    public List<AddOnTip> getTipsInfos() {
        return tipsInfos;
    }

    public void setTipsInfos(List<AddOnTip> tipsInfos) {
        this.tipsInfos = tipsInfos;
    }

    /**
     * AddOnTip is a non-static inner class, so every instance holds a hidden reference to an
     * enclosing AddOnTips. It can be created only through one, as in outer.new AddOnTip(), and
     * serializing a tip also writes that enclosing object.
     */
    public class AddOnTip implements Serializable {
        /**
         * The fields are public and also have accessors, so code can change values without going
         * through the setters.
         */
        public String amount;
        public String tips;
        public String templateID;
        public String poolName;
        /**
         * isPost and isUserTips are paired with isPost()/setPost and isUserTips()/setUserTips, so
         * bean introspection names these properties post and userTips, not by their field names.
         */
        public boolean isPost;
        public String poolUIDs;
        public boolean isUserTips;
        public int displayOrder;
        public String redTips;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTemplateID() {
            return templateID;
        }

        public void setTemplateID(String templateID) {
            this.templateID = templateID;
        }

        public String getPoolName() {
            return poolName;
        }

        public void setPoolName(String poolName) {
            this.poolName = poolName;
        }

        public boolean isPost() {
            return isPost;
        }

        public void setPost(boolean post) {
            isPost = post;
        }

        public String getPoolUIDs() {
            return poolUIDs;
        }

        public void setPoolUIDs(String poolUIDs) {
            this.poolUIDs = poolUIDs;
        }

        public boolean isUserTips() {
            return isUserTips;
        }

        public void setUserTips(boolean userTips) {
            isUserTips = userTips;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getRedTips() {
            return redTips;
        }

        public void setRedTips(String redTips) {
            this.redTips = redTips;
        }
    }
}
