/*
 * Holds one robot menu entry's id, label and three operation strings with a getter and setter
 * each. The class acts on none of them.
 */
package com.android.tuhukefu.bean;

/**
 * One entry of the robot's menu: what it shows and what a tap does.
 */
public class RobotMenuBean extends BaseBean {
    private String menuId;
    private String menuName;
    /**
     * These carry the same three operation names as the order buttons. Their meaning rests with
     * whatever handles the tap, since nothing here reads them.
     */
    private String operationType;
    private String operationContent;
    private String operationUrl;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getOperationContent() {
        return operationContent;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public String getOperationUrl() {
        return operationUrl;
    }

    public void setOperationUrl(String operationUrl) {
        this.operationUrl = operationUrl;
    }
}
