/*
 * Serializable holder that pairs a reason text with a UID. Both fields are public, so code can
 * read or write them directly as well as through the accessors.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**

 * @Description:% 提交理由的对象

 */
public class ReasonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ReasonContent;
    public String UID;

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }



    public String getReasonContent() {
        return ReasonContent;
    }

    public void setReasonContent(String reasonContent) {
        ReasonContent = reasonContent;
    }
}
