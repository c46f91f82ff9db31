/*
 * Holds the combined version config, one EwConfigure and one RnConfigure. It is parsed from JSON
 * and serialized back to JSON with Gson in toString.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

import com.google.gson.Gson;

/**
 * 版本JSON实体
 */
public class HybridConfigure implements ListItem {
    private EwConfigure ewConfigure;

    private RnConfigure rnConfigure;

    public EwConfigure getEwConfigure() {
        return ewConfigure;
    }

    public void setEwConfigure(EwConfigure ewConfigure) {
        this.ewConfigure = ewConfigure;
    }

    public RnConfigure getRnConfigure() {
        return rnConfigure;
    }

    public void setRnConfigure(RnConfigure rnConfigure) {
        this.rnConfigure = rnConfigure;
    }

    @Override
    public HybridConfigure newObject() {
        return new HybridConfigure();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        // Accepts two layouts: a nested "ew" object, or a flat object whose top level is itself
        // the EW config.
        if (json.hasKey("ew")) {
            setEwConfigure(json.getT("ew",new EwConfigure()));
        } else {
            EwConfigure config = new EwConfigure();
            config.parseFromJson(json);
            setEwConfigure(config);
        }
        // The "rn" part is read every time, whichever layout the EW part used.
        setRnConfigure(json.getT("rn", new RnConfigure()));
    }
}
