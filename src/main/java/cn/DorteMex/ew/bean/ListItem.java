/*
 * Contract for items that fill themselves from JSON and create new instances.
 */
package cn.DorteMex.ew.bean;

import cn.DorteMex.ew.util.JsonUtil;

import java.io.Serializable;

public interface ListItem extends Serializable {
    void parseFromJson(JsonUtil json);

    <T extends ListItem> T newObject();

}
