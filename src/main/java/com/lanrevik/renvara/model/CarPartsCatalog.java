/*
 * Node of a parts category tree that an expandable RecyclerView adapter can show directly: each
 * node holds ids, name, displacement, code, level and leaf flag, plus its children in Items with
 * the same shape. getChildCount, getChildAt and isExpandable answer the adapter's group questions
 * from Items alone, treating a null list as having no children.
 */
package com.lanrevik.renvara.model;

import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class CarPartsCatalog extends BaseMode implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<CarPartsCatalog> {

    private String CatalogUID; //分类类目数据ID   string		类目的唯一主键，仅标识唯一
    private String CatalogName; // 分类名称	string
    private String PaiLiang; //	string		排量
    /**
     * isExpandable and the child accessors look only at this list, not at CatalogLeaf.
     */
    private List<CarPartsCatalog> Items;//  array		子级的数据，结构同上
    private String CatalogCode; // string		类目与汽车对应编码
    private String CatalogLevel; //	string		层次
    private String CatalogLeaf; //	string		是否是最末级类目
    private String CatalogPUID;

    public List<CarPartsCatalog> getItems() {
        return Items;
    }

    public void setItems(List<CarPartsCatalog> items) {
        Items = items;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    public String getCatalogUID() {
        return CatalogUID;
    }

    public void setCatalogUID(String catalogUID) {
        CatalogUID = catalogUID;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        PaiLiang = paiLiang;
    }


    public String getCatalogCode() {
        return CatalogCode;
    }

    public void setCatalogCode(String catalogCode) {
        CatalogCode = catalogCode;
    }


    public String getCatalogLevel() {
        return CatalogLevel;
    }

    public void setCatalogLevel(String catalogLevel) {
        CatalogLevel = catalogLevel;
    }

    public String getCatalogLeaf() {
        return CatalogLeaf;
    }

    public void setCatalogLeaf(String catalogLeaf) {
        CatalogLeaf = catalogLeaf;
    }


    public String getCatalogPUID() {
        return CatalogPUID;
    }

    public void setCatalogPUID(String catalogPUID) {
        CatalogPUID = catalogPUID;
    }

    @Override
    public int getChildCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public CarPartsCatalog getChildAt(int childIndex) {
        // A null list or an index at or past the size yields null instead of throwing; for example
        // with 3 children, index 3 returns null.
        return (getItems() != null && getItems().size() > childIndex) ? getItems().get(childIndex) : null;
    }

    @Override
    public boolean isExpandable() {
        // A node whose Items is null or empty reports itself as not expandable, whatever
        // CatalogLeaf holds.
        return getChildCount() > 0;
    }
}
