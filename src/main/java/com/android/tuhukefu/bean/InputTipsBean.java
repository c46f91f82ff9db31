package com.android.tuhukefu.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One input tip (a typeahead phrase) kept in the local database, with the version of the file it came from.
 */
@DatabaseTable
public class InputTipsBean extends BaseBean {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String content;
    @DatabaseField
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
