/*
 * A callback that gives a cart row's position, its clicked view and its item for delete or update.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.view.View;

import com.lanrevik.renvara.model.ShoppingCarChildItem;

public interface ShoppingCarClick {
    void delete(int position, View view, ShoppingCarChildItem item);
    void update(int position, View view, ShoppingCarChildItem item);
}
