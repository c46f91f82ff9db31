/*
 * Edit text that blocks selection and clipboard use: long press is off, the selection action mode
 * is refused, and the copy, cut and paste menu items are dropped.
 */
package com.lanrevik.renvara.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * A password field whose text cannot be selected, copied or cut.
 */
public class SafeEditText extends EditText {

    public SafeEditText(Context context) {
        super(context);
        init();
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLongClickable(false);
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode cancels the selection menu before it appears.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is blocked as well as copy and cut; false reports the item unhandled, while other
        // items such as select all still go to the default handling.
        if (id == android.R.id.copy || id == android.R.id.cut || id == android.R.id.paste) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
