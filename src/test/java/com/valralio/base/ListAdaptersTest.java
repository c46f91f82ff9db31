/*
 * Exercises the list helpers: CommonAdapter inside HeaderAndFooterWrapper, VGUtil binding a
 * SingleAdapter into a plain ViewGroup, EmptyViewLayoutManager, and
 * BaseExpandableRecyclerViewAdapter in single-expand mode. Each test builds its views on a fresh
 * activity, forces a 480 by 800 measure and layout so the RecyclerView creates its children,
 * clicks child views and checks what the listeners received. After a data change, layout is forced
 * again so the children reflect the new data.
 */
package com.valralio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.HeaderViewHolder;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.rv.wrapper.HeaderAndFooterWrapper;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * An exact measure and layout make the RecyclerView create and place its children at once, so
     * children can be counted and clicked in the same test.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void commonAdapterBindsRowsUnderAHeaderAndReportsTheDataPositionOfAClick() {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("oil filter", "brake pad")) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, s);
            }
        };
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        HeaderAndFooterWrapper<String> wrapper = new HeaderAndFooterWrapper<>(adapter);
        final List<RecyclerView.ViewHolder> headers = new ArrayList<>();
        wrapper.addHeaderView(new TextView(activity), new HeaderAndFooterWrapper.HeadViewListener() {
            @Override
            public void head(RecyclerView.ViewHolder holder) {
                headers.add(holder);
            }
        });
        rv.setAdapter(wrapper);
        activity.setContentView(rv);
        layout(rv);

        // Three children are the header plus the two rows.
        assertEquals(3, rv.getChildCount());
        assertTrue(headers.get(0) instanceof HeaderViewHolder);
        assertEquals("brake pad", ((TextView) rv.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        rv.getChildAt(2).performClick();
        // The click on the second row reports 1, its position in the data, not 2, its position
        // under the header.
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void aClickAfterARowAboveWasRemovedReportsTheRowsCurrentPosition() {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Without an item animator, the removed row's view is gone after the next layout rather
        // than lingering through an animation.
        rv.setItemAnimator(null);
        final List<String> parts = new ArrayList<>(Arrays.asList("oil filter", "brake pad", "wiper"));
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1, parts) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, s);
            }
        };
        final List<String> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicked.add(parts.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout(rv);

        parts.remove(0);
        adapter.notifyItemRemoved(0);
        layout(rv);
        assertEquals(2, rv.getChildCount());
        // After the removal, "wiper" is the second of the two rows left.
        assertEquals("wiper", ((TextView) rv.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        rv.getChildAt(1).performClick();
        // The position reported at the click maps to "wiper" in the shortened list, so the
        // listener gets the row's current position.
        assertEquals(Arrays.asList("wiper"), clicked);
    }

    @Test
    public void vgUtilRebindsTheGroupWhenTheAdapterDataChanges() {
        LinearLayout flow = new LinearLayout(activity);
        final List<String> keywords = new ArrayList<>(Arrays.asList("tyre"));
        SingleAdapter<String> adapter = new SingleAdapter<String>(activity, keywords, android.R.layout.simple_list_item_1) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, String data, int pos) {
                holder.setText(android.R.id.text1, data);
            }
        };
        final List<String> clicked = new ArrayList<>();
        new VGUtil(flow, adapter, (parent, itemView, position) -> clicked.add(keywords.get(position))).bind();
        keywords.add("wiper");
        // After the data change, the group must hold a view for each of the two keywords.
        adapter.notifyDatasetChanged();

        assertEquals(2, flow.getChildCount());
        flow.getChildAt(1).performClick();
        // The click on the new view reports position 1, which is "wiper".
        assertEquals(Arrays.asList("wiper"), clicked);
    }

    @Test
    public void emptyViewIsShownOnceAndRemoved() {
        FrameLayout content = new FrameLayout(activity);
        EmptyViewLayoutManager empty = EmptyViewLayoutManager.newInstance(android.R.layout.simple_list_item_1)
                .setTipMsg(android.R.id.text1, "no data");
        empty.setEmpty(content);
        // A second setEmpty on the same container must not add a second view.
        empty.setEmpty(content);
        assertEquals(1, content.getChildCount());
        assertEquals("no data", ((TextView) content.findViewById(android.R.id.text1)).getText().toString());
        empty.removeEmpty(content);
        assertEquals(0, content.getChildCount());
    }

    /**
     * A group is expandable only when it has children, so the third group, which has none, is a
     * leaf.
     */
    static class Group implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<String> {
        final List<String> children;

        Group(String... children) {
            this.children = Arrays.asList(children);
        }

        @Override
        public int getChildCount() {
            return children.size();
        }

        @Override
        public String getChildAt(int childIndex) {
            return children.get(childIndex);
        }

        @Override
        public boolean isExpandable() {
            return !children.isEmpty();
        }
    }

    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        GroupVH(View itemView) {
            super(itemView);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
        }
    }

    @Test
    public void singleExpandOpensOneGroupAtATimeAndLeafGroupsGoToTheListener() {
        final List<Group> groups = Arrays.asList(new Group("a1", "a2"), new Group("b1"), new Group());
        BaseExpandableRecyclerViewAdapter<Group, String, GroupVH, RecyclerView.ViewHolder> adapter =
                new BaseExpandableRecyclerViewAdapter<Group, String, GroupVH, RecyclerView.ViewHolder>() {
                    public int getGroupCount() { return groups.size(); }
                    public Group getGroupItem(int i) { return groups.get(i); }
                    public GroupVH onCreateGroupViewHolder(ViewGroup p, int t) { return new GroupVH(new TextView(p.getContext())); }
                    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup p, int t) { return new GroupVH(new TextView(p.getContext())); }
                    public void onBindGroupViewHolder(GroupVH h, Group g, boolean open) { }
                    public void onBindChildViewHolder(RecyclerView.ViewHolder h, Group g, String c) { ((TextView) h.itemView).setText(c); }
                };
        adapter.setSingleExpand(true);
        final List<Object> events = new ArrayList<>();
        adapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<Group, String>() {
            public boolean onGroupLongClicked(Group g) { return false; }
            public boolean onInterceptGroupExpandEvent(Group g, boolean isExpand) { return false; }
            public void onGroupClicked(Group g) { events.add(g); }
            public void onChildClicked(Group g, String c) { events.add(c); }
        });
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        layout(rv);

        // Clicking group a opens it: 3 groups plus its 2 children give 5 items.
        rv.getChildAt(0).performClick();
        layout(rv);
        assertEquals(5, adapter.getItemCount());
        // The rows are now a, a1, a2, b and c, so child 3 is group b; with single expand, opening
        // b closes a, giving 3 groups plus b1, or 4 items.
        rv.getChildAt(3).performClick();
        layout(rv);
        assertEquals(4, adapter.getItemCount());
        // The rows are now a, b, b1 and c: child 2 is the child b1, and child 3 is the empty group
        // c.
        rv.getChildAt(2).performClick();
        rv.getChildAt(3).performClick();
        // Only the child click and the click on the leaf group reach the listener; the clicks that
        // expanded a and b add nothing.
        assertEquals(Arrays.asList("b1", groups.get(2)), events);
    }
}
