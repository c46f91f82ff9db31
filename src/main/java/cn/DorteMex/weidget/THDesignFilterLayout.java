/*
 * Hosts one RecyclerView of filter item views and picks its layout manager, padding and per-item
 * sizing from one of four layout modes that is fixed at construction. Entities given to
 * setFilterItemList are copied into the adapter's own list. The text and icon size setters convert
 * units and push pixel values to the adapter, which then rebinds every item. When an item view
 * reports a new action state, the adapter rewrites that entity's selected and shown text and
 * rebinds the whole list, and a delete callback removes the entity. FilterItemEntity is a
 * chained-setter holder whose fields the adapter reads directly.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.THDesignFilterItemView.FilterItemStyle;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class THDesignFilterLayout extends RelativeLayout {

    /**
     * Horizontal page padding in dp, used only by LINE_WRAP.
     */
    private static final int DEFAULT_SPACE = 8;
    /**
     * Horizontal page padding in dp, used only by DIVIDE_BY_SPACE.
     */
    private static final int DEFAULT_PAGE_GAP = 12;
    /**
     * Fixed per instance and also handed to the adapter, which keeps its own copy to choose item
     * layout params and margins.
     */
    private final int layoutType;
    private float iconSize;
    private float textSize;
    private FilterItemAdapter adapter;


    /**
     * Programmatic construction has no attributes, so 0 is passed for both sizes; the adapter
     * setters ignore 0, leaving their sizes at zero.
     */
    public THDesignFilterLayout(Context context, @LayoutType int layoutType) {
        super(context);
        this.layoutType = layoutType;
        init(context, 0, 0);
    }

    public THDesignFilterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignFilterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignFilterLayout);
        try {
            // Falls back to DIVIDE_BY_FILTER when the attribute is absent.
            layoutType = array.getInt(R.styleable.THDesignFilterLayout_filterLayoutType, LayoutType.DIVIDE_BY_FILTER);
            // Both sizes come out in pixels and are 0 when unset, which the adapter treats as "not
            // set".
            iconSize = array.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemIconSize, 0);
            textSize = array.getDimensionPixelSize(R.styleable.THDesignFilterLayout_filterItemTextSize, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle();
        }
        init(context, iconSize, textSize);
    }

    /**
     * Must run after layoutType is assigned, because both the adapter and the switch below read
     * that field.
     */
    private void init(Context context, float iconSize, float textSize) {
        RecyclerView recyclerView = new RecyclerView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Centers the list vertically when this layout is taller than the wrapped list.
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(recyclerView, layoutParams);
        adapter = new FilterItemAdapter(context, this.layoutType);
        adapter.setIconSize(iconSize);
        adapter.setTextSize(textSize);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        // Only the HORIZON_SCROLL branch installs this manager; the other three install the
        // flexbox manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // A layoutType outside the four cases leaves the RecyclerView with no layout manager set.
        switch (layoutType) {
            case LayoutType.DIVIDE_BY_FILTER:
                // NOWRAP keeps every item on one row; the adapter then gives each item an equal
                // flex basis so the row is split evenly.
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);//不换行
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            case LayoutType.HORIZON_SCROLL:
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case LayoutType.DIVIDE_BY_SPACE:
                flexboxLayoutManager.setFlexWrap(FlexWrap.NOWRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                // Padding is applied to this RelativeLayout rather than the RecyclerView, so it
                // insets the whole row; SPACE_BETWEEN pushes the first and last items to those
                // insets.
                int pagePadding = DensityUtils.dip2px(getContext(), DEFAULT_PAGE_GAP);
                setPadding(pagePadding, 0, pagePadding, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            case LayoutType.LINE_WRAP:
                // WRAP lets items flow onto new lines; the adapter adds a 4dp margin on every side
                // of each item.
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                pagePadding = DensityUtils.dip2px(getContext(), DEFAULT_SPACE);
                setPadding(pagePadding, 0, pagePadding, 0);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                break;
        }
    }

    /**
     * Converts sp to pixels and truncates to a whole pixel, e.g. 14sp at a scaled density of 3.0
     * gives 42; non-positive input is ignored and keeps the previous size.
     */
    public void setTextSizeSp(float textSizeSp) {
        if (textSizeSp <= 0) {
            return;
        }
        float textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
        this.textSize = textSize;
        adapter.setTextSize(textSize);
    }

    /**
     * Converts dp to pixels through DensityUtils; non-positive input is ignored and keeps the
     * previous size.
     */
    public void setIconSizeDp(float iconSizeDp) {
        if (iconSizeDp <= 0) {
            return;
        }
        float iconSize = DensityUtils.dip2px(getContext(), iconSizeDp);
        this.iconSize = iconSize;
        adapter.setIconSize(iconSize);
    }

    /**
     * The adapter copies the entries into its own list, so later changes to the passed list are
     * not seen, but the entity objects are shared and are mutated when items are clicked.
     */
    public void setFilterItemList(List<FilterItemEntity> filterItemList) {
        adapter.setFilterItemList(filterItemList);
    }

    private void showOrDismissFilterPop(Context context) {
    }

    /**
     * Fields are package-private so the adapter can read them directly when binding.
     */
    public static class FilterItemEntity implements Serializable {
        List<FilterItemStyle> itemStyleList;
        int actionType;
        int actionState;
        String showText;
        String selected;
        /**
         * Passed to the item view on every bind; defaults to true.
         */
        boolean clickSortAscDefault = true;
        /**
         * Transient, so it is not serialized; it holds the text that was shown before a state-2
         * click replaced it.
         */
        private transient String originalShowText;

        public FilterItemEntity setItemStyleList(List<FilterItemStyle> itemStyleList) {
            this.itemStyleList = itemStyleList;
            return this;
        }

        /**
         * Creates the list on first use, so entries can be appended without calling
         * setItemStyleList first.
         */
        public FilterItemEntity appendItemStyleList(FilterItemStyle filterItemStyle) {
            if (itemStyleList == null) {
                itemStyleList = new ArrayList<>();
            }
            itemStyleList.add(filterItemStyle);
            return this;
        }

        public FilterItemEntity setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public FilterItemEntity setClickSortAscDefault(boolean clickSortAscDefault) {
            this.clickSortAscDefault = clickSortAscDefault;
            return this;
        }

        public FilterItemEntity setActionState(int actionState) {
            this.actionState = actionState;
            return this;
        }

        public FilterItemEntity setShowText(String showText) {
            this.showText = showText;
            // Every new text clears the saved original, so code that restores or replaces text
            // must set originalShowText after this call.
            this.originalShowText = null;
            return this;
        }

        public FilterItemEntity setSelected(String selected) {
            this.selected = selected;
            return this;
        }
    }

    /**
     * 单个Filter item 的Adapter
     */
    class FilterItemAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {

        private Context context;
        private final int layoutType;
        private final List<FilterItemEntity> filterItemList;
        private float textSize;
        private float iconSize;

        public FilterItemAdapter(Context context, int layoutType) {
            this.context = context;
            this.layoutType = layoutType;
            filterItemList = new ArrayList<>();
        }

        /**
         * Zero means "unset" and is ignored; each accepted change rebinds every item.
         */
        public void setTextSize(float textSize) {
            if(textSize!=0f) {
                this.textSize = textSize;
                notifyDataSetChanged();
            }
        }

        public void setIconSize(float iconSize) {
            if(iconSize!=0f) {
                this.iconSize = iconSize;
                notifyDataSetChanged();
            }
        }

        /**
         * A null or empty list leaves the adapter empty.
         */
        public void setFilterItemList(List<FilterItemEntity> list) {
            filterItemList.clear();
            if (list != null && !list.isEmpty()) {
                filterItemList.addAll(list);
            }
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public FilterItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view is created without layout params; onBindViewHolder creates them on first
            // bind.
            THDesignFilterItemView filterItemView = new THDesignFilterItemView(parent.getContext());
            return new FilterItemViewHolder(filterItemView);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterItemViewHolder holder, int position) {
            FilterItemEntity itemEntity = getFilterItem(position);
            if (itemEntity == null) {
                return;
            }

            if (holder.itemView instanceof THDesignFilterItemView) {
                final THDesignFilterItemView itemView = (THDesignFilterItemView) holder.itemView;
                // Null on a view's first bind, so params are created to match the layout manager:
                // RecyclerView params for the linear manager in HORIZON_SCROLL, flexbox params
                // otherwise.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                if (layoutParams == null) {
                    if (layoutType == LayoutType.HORIZON_SCROLL) {
                        layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }else{
                        layoutParams = new FlexboxLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                if (this.layoutType == LayoutType.DIVIDE_BY_FILTER) {
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin=0;
                    // Flex basis is 1/count, e.g. with 4 items each gets 0.25 of the row width, so
                    // the items split the width evenly.
                    if(layoutParams instanceof FlexboxLayoutManager.LayoutParams) {
                        ((FlexboxLayoutManager.LayoutParams)layoutParams).setFlexBasisPercent(1f/getItemCount());
                    }
                }else {
                    // -2 is WRAP_CONTENT, so in the other three modes items take their own width
                    // instead of MATCH_PARENT.
                    layoutParams.width = -2;
                    if (this.layoutType == LayoutType.DIVIDE_BY_SPACE) {
                        layoutParams.leftMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.bottomMargin=0;
                    } else if (this.layoutType == LayoutType.HORIZON_SCROLL) {
                        layoutParams.topMargin = layoutParams.bottomMargin = 0;
                        // Neighbours are 4dp apart on each side and the ends get 12dp; with a
                        // single item the position 0 branch wins, so its right margin stays 4dp.
                        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(itemView.getContext(), 4);
                        if (position == 0) {
                            layoutParams.leftMargin = DensityUtils.dip2px(itemView.getContext(), 12);
                        } else if(position==getItemCount()-1){
                            layoutParams.rightMargin = DensityUtils.dip2px(itemView.getContext(), 12);
                        }
                    } else if (this.layoutType == LayoutType.LINE_WRAP) {
                        int wrapMargin = DensityUtils.dip2px(itemView.getContext(), 4);
                        layoutParams.leftMargin = wrapMargin;
                        layoutParams.topMargin = wrapMargin;
                        layoutParams.rightMargin = wrapMargin;
                        layoutParams.bottomMargin = wrapMargin;
                    }
                }
                itemView.setLayoutParams(layoutParams);
                itemView.setActionType(itemEntity.actionType);
                itemView.setIconSizePx(iconSize);
                itemView.setTextSizePx(textSize);
                itemView.setText(itemEntity.showText);
                // Any non-empty selected string marks the item as selected; an empty string clears
                // it.
                itemView.setHasSelected(!TextUtils.isEmpty(itemEntity.selected));
                // Only DIVIDE_BY_FILTER items get the view's padding.
                itemView.setWithPadding(this.layoutType == LayoutType.DIVIDE_BY_FILTER);
                itemView.setClickSortAscDefault(itemEntity.clickSortAscDefault);
                List<THDesignFilterItemView.FilterItemStyle> itemStyleList = itemEntity.itemStyleList;
                if (itemStyleList != null && !itemStyleList.isEmpty()) {
                    for (THDesignFilterItemView.FilterItemStyle style : itemStyleList) {
                        itemView.addItemStyle(style);
                    }
                }

                int actionState = itemEntity.actionState;
                itemView.setActionState(actionState);
                // A new callback is attached on each bind, capturing this entity and this bind's
                // position.
                itemView.setCallback(new THDesignFilterItemView.OnClickActionCallback() {
                    @Override
                    public void onChangeActionState(int preState, int curState) {
                        itemEntity.setActionState(curState);
                        // States 3 and 4 set the selected text to the prefix plus an ascending or
                        // descending suffix and leave the shown text unchanged.
                        if (curState == 3 || curState == 4) {
                            String desc = curState == 3 ? "升序" : "降序";
                            itemEntity.setSelected("已选" + desc);
                        } else {
                            if(curState == 2) {
                                // Read before setShowText, which clears originalShowText;
                                // preferring the saved value keeps the first text across repeated
                                // state-2 events.
                                String originalText = itemEntity.originalShowText != null ? itemEntity.originalShowText : itemEntity.showText;
                                itemEntity.setSelected("已选");
                                itemEntity.setShowText("已选");
                                // Must follow setShowText, which has just reset it to null.
                                itemEntity.originalShowText = originalText;
                            }else{
                                // Any other state clears the selection and restores the saved
                                // text; setShowText then clears the saved copy.
                                itemEntity.setSelected("");//unselected indicator
                                itemEntity.setShowText(itemEntity.originalShowText != null ? itemEntity.originalShowText : itemEntity.showText);
                            }
                        }
                        // Rebinds the whole list so every view picks up the rewritten text and
                        // state.
                        notifyDataSetChanged();

                        showOrDismissFilterPop(context);
                    }

                    @Override
                    public void onDelete() {
                        // Uses the position captured at bind time.
                        removeItem(position);
                    }
                });
            }
        }

        private void removeItem(int position) {
            // Positions outside the list are ignored.
            if(position>=0 && position<filterItemList.size()) {
                filterItemList.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * Returns null for an out-of-range position, and onBindViewHolder skips binding in that
         * case.
         */
        public FilterItemEntity getFilterItem(int position) {
            if (position >= 0 && position < filterItemList.size()) {
                return filterItemList.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return filterItemList.size();
        }
    }

    static class FilterItemViewHolder extends RecyclerView.ViewHolder {
        public FilterItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @IntDef({
            LayoutType.DIVIDE_BY_FILTER, LayoutType.HORIZON_SCROLL,
            LayoutType.DIVIDE_BY_SPACE, LayoutType.LINE_WRAP
    })
    public @interface LayoutType {

        // 0 is also the value used when the XML attribute is missing.
        int DIVIDE_BY_FILTER = 0;//均分View的模式
        int DIVIDE_BY_SPACE = 1;//均分Space的模式
        int HORIZON_SCROLL = 2;//水平滚动的模式
        int LINE_WRAP = 3;//均排换行的模式
    }
}
