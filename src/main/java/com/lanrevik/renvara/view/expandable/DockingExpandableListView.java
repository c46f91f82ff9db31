/*
 * After the children are drawn, finds the group of the first visible row and asks the adapter for
 * that row's docking state. Unless the state is hidden, it binds, measures and draws the header
 * view on top at the list's top edge. Nothing is drawn until setDockingHeader supplies a header
 * and an adapter implementing IDockingController is set.
 */
package com.lanrevik.renvara.view.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lanrevik.renvara.view.expandable.controller.IDockingController;
import com.lanrevik.renvara.view.expandable.controller.IDockingHeaderUpdateListener;

/**
 * An expandable list whose first visible group keeps its header docked at the top while its
 * children scroll under it; the next group's header pushes it out. The adapter says, through
 * IDockingController, when the header shows.
 */
public class DockingExpandableListView extends ExpandableListView {
    private View dockingHeader;
    private IDockingHeaderUpdateListener listener;
    private int dockingState = IDockingController.DOCKING_HEADER_HIDDEN;

    public DockingExpandableListView(Context context) {
        super(context);
    }

    public DockingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        this.dockingHeader = header;
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the header above them.
        super.dispatchDraw(canvas);
        if (dockingHeader == null || getChildCount() == 0) {
            return;
        }
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (!(adapter instanceof IDockingController)) {
            return;
        }
        int firstVisibleItem = getFirstVisiblePosition();
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        // Child is -1 when the first visible row is a group row itself.
        int child = getPackedPositionChild(packed);
        // A negative group means the row maps to no group, so no header is drawn.
        if (group < 0) {
            return;
        }
        dockingState = ((IDockingController) adapter).getDockingState(group, child);
        if (dockingState == IDockingController.DOCKING_HEADER_HIDDEN) {
            return;
        }
        if (listener != null) {
            // Called before measuring so that the bound content sets the header's size.
            listener.onUpdate(dockingHeader, group, isGroupExpanded(group));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        dockingHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = dockingHeader.getMeasuredHeight();
        dockingHeader.layout(0, 0, width, height);
        int offset = 0;
        if (dockingState == IDockingController.DOCKING_HEADER_DOCKING && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            // Pushes the header up once the second visible row reaches it: height 48 and a next
            // top of 30 give -18, while a next top of 100 keeps 0.
            offset = Math.min(0, nextTop - height);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        dockingHeader.draw(canvas);
        canvas.restore();
    }
}
