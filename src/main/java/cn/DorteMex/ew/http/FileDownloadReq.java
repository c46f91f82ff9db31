/*
 * Holds one file download request: the source URL, the save path, a grouping name, a priority and
 * the callback for the result. Both constructors derive the priority from the name, and the name
 * "public" always gets the top value. Setters can change any field afterwards.
 */
package cn.DorteMex.ew.http;

public class FileDownloadReq {
    /**
     * Priorities count down from 10000, so a larger number means more urgent: public is 10000,
     * high is 9999 and normal is 9998.
     */
    public static int PRIORITY_PUBLIC = 10000;
    public static int PRIORITY_HIGH = PRIORITY_PUBLIC - 1;
    public static int PRIORITY_NORMAL = PRIORITY_HIGH - 1;

    //区分包名类型，优先级【public,红包、活动,其它】
    private String name;
    //优先级
    private int priority;
    //请求路径
    private String url;
    //保存路径
    private String fileName;
    //数据回调
    private FileSuccessCallBack ajaxFileCallBack;

    public FileDownloadReq(String url, String fileName, int priority, String name, FileSuccessCallBack ajaxFileCallBack) {
        this.priority = priority;
        this.url = url;
        this.fileName = fileName;
        this.name = name;
        this.ajaxFileCallBack = ajaxFileCallBack;
        // The explicit priority is kept unless the name is "public", which forces 10000. A null
        // name fails the literal equals check and keeps the argument.
        if ("public".equals(name)) {
            this.priority = PRIORITY_PUBLIC;
        }
    }

    public FileDownloadReq(String url, String fileName, String name, FileSuccessCallBack ajaxFileCallBack) {
        this.name = name;
        this.url = url;
        this.fileName = fileName;
        this.ajaxFileCallBack = ajaxFileCallBack;
        // The priority comes from the name alone: "public" gives 10000, "redPackage" or "activity"
        // give 9999, and anything else, null included, gives 9998.
        if ("public".equals(name)) {
            this.priority = PRIORITY_PUBLIC;
        } else if ("redPackage".equals(name) || "activity".equals(name)) {
            this.priority = PRIORITY_HIGH;
        } else {
            this.priority = PRIORITY_NORMAL;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public FileSuccessCallBack getAjaxFileCallBack() {
        return ajaxFileCallBack;
    }

    public void setAjaxFileCallBack(FileSuccessCallBack ajaxFileCallBack) {
        this.ajaxFileCallBack = ajaxFileCallBack;
    }
}
