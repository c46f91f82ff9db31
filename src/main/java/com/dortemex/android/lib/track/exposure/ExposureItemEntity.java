package com.dortemex.android.lib.track.exposure;

import java.util.Map;

/**
 * One exposed list row: its id, its real index and its extra properties.
 */
public class ExposureItemEntity {

    private final String itemId;
    private final String itemIndex;
    private final Map<String, Object> exts;

    public ExposureItemEntity(String itemId, String itemIndex, Map<String, Object> exts) {
        this.itemId = itemId;
        this.itemIndex = itemIndex;
        this.exts = exts;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public Map<String, Object> getExts() {
        return exts;
    }
}
