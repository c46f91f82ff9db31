/*
 * Extends LazyFragment with public sort and unread string fields and their getters; nothing here
 * sets them.
 */
package com.lanrevik.renvara.fragment;

public class BaseQuoteFragment extends LazyFragment {

    public String mSort;
    public String mUnRead;

    public String getmSort() {
        return mSort;
    }

    public String getmUnRead() {
        return mUnRead;
    }
}
