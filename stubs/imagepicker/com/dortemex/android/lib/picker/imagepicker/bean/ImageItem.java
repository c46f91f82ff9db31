// Stands in for the in-house image picker library: one picked image, returned in the "extra_result_items" list.
package com.dortemex.android.lib.picker.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public String mimeType;
}
