/*
 * A ListItem that reads the android node of a configuration JSON into an EwConfigure, passing a
 * new empty EwConfigure to getT.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

/**
 * 解析配置文件中 "android" 节点的配置
 */
public class RnConfigure implements ListItem {
    private EwConfigure rnConfigure;

    public EwConfigure getEwConfigure() {
        return rnConfigure;
    }

    public void setEwConfigure(EwConfigure ewConfigure) {
        this.rnConfigure = ewConfigure;
    }

    /**
     * Supplies a new empty instance.
     */
    @Override
    public RnConfigure newObject() {
        return new RnConfigure();
    }

    @Override
    public void parseFromJson(JsonUtil node) {
        setEwConfigure(node.getT("android", new EwConfigure()));
    }
}
