/*
 * Turns one list row into a block of clickable resource tiles whose layout is chosen by the
 * model's styleBaseId. bindEvents finds the row's LinearLayout container, and bindDatas later
 * empties it and fills it with the block for the current model. Each style branch builds a
 * FrameLayout, gives it a background image or color, sizes it from item dimensions against
 * mListViewWidth, and places the matching MyViewGroup widget in it. Every widget gets a click
 * handler that reports a Statistic to the adapter's listener and then sends a tracking event.
 * SmallWidth is fixed in the constructor and is used only by styles L, N, M and P.
 */
package com.lanrevik.renvara.typeRender;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.widgets.MyViewGroup_F;
import com.lanrevik.renvara.widgets.MyViewGroup_G;
import com.lanrevik.renvara.widgets.MyViewGroup_H;
import com.lanrevik.renvara.widgets.MyViewGroup_I;
import com.lanrevik.renvara.widgets.MyViewGroup_J;
import com.lanrevik.renvara.widgets.MyViewGroup_K;
import com.lanrevik.renvara.widgets.MyViewGroup_L;
import com.lanrevik.renvara.widgets.MyViewGroup_L_N_M;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Accepts any BaseMode, but only FastEntryModleJ rows produce content; any other model leaves the
 * row empty.
 */
public class ResourceTypeRender extends BaseTypeRender<BaseMode> {
    /**
     * Kept from the constructor and used to build every child view and to read the screen width in
     * the L, N, M, P branch.
     */
    private Context context;
    /**
     * Row container looked up in bindEvents. bindDatas empties and refills it on every bind, so it
     * holds at most one styled block, plus a spacer above it on the search page.
     */
    private LinearLayout linearLayout;
    /**
     * Reference design width for styles L, N, M and P. It is either 1080 or 750, is chosen once
     * per instance, and is also passed to MyViewGroup_L_N_M.setData.
     */
    private int SmallWidth;


    /**
     * Passes every argument to the base class unchanged; only SmallWidth and context are set here.
     */
    public ResourceTypeRender(Context mContext, int resoureId,
                              BaseTypeAdapter<BaseMode> mBaseTypeAdapter, ListView mListView, int mListViewWidth, String falg_page) {
        super(mContext, resoureId, mBaseTypeAdapter, mListView, mListViewWidth, falg_page);
        // The test is strictly greater than 750, so a width of 750 or 720 picks 750, while 751,
        // 800 or 1080 picks 1080.
        if (MassageUtils.getSceenWidth() > 750) {
            SmallWidth = 1080;
        } else {
            SmallWidth = 750;
        }
        this.context = mContext;
    }

    /**
     * Left empty; the only view lookup happens in bindEvents.
     */
    @Override
    public void initView() {

    }

    /**
     * Must run before bindDatas. linearLayout is assigned nowhere else, and bindDatas calls
     * removeAllViews on it as its first step, so calling it first would throw
     * NullPointerException.
     */
    @Override
    public void bindEvents() {
        linearLayout = (LinearLayout) obtainView(mConvertView, R.id.linear_layout);
    }

    /**
     * Rebuilds the row for one model: it picks a branch by styleBaseId, derives a pixel height,
     * stacks a background and a tile widget in a FrameLayout, and adds that frame to linearLayout
     * with the height.
     */
    @Override
    public void bindDatas(BaseMode obj) {
        // Clearing comes before every check, so a reused row drops its old block even when the new
        // object is not a FastEntryModleJ, its item list fails the checks, or its style id matches
        // no branch. In all of those cases the row stays empty.
        linearLayout.removeAllViews();
        if (!(obj instanceof FastEntryModleJ)) {
            return;
        }
        final FastEntryModleJ rowResourceInfo = (FastEntryModleJ) obj;
        // styleBaseId must not be null, because each branch calls equals on it directly and a null
        // value throws NullPointerException.
        String styleBaseId = rowResourceInfo.getStyleBaseId();

        // Styles A to E share MyViewGroup_L and are the only styles that divide the height by the
        // item count instead of by 3.
        if (styleBaseId.equals("A") || styleBaseId.equals("B") || styleBaseId.equals("C") || styleBaseId.equals("D") || styleBaseId.equals("E")) {
            // The cast assumes getItems returns an ArrayList; any other List implementation throws
            // ClassCastException here.
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            // Only a null or empty list or a null first entry returns early. The first entry's
            // positionHeight/positionWidth then decide the height of the whole row.
            if (items == null || items.isEmpty() || items.get(0) == null) {
                return;
            }
            // Both dimensions arrive as strings. A null or non-numeric value throws
            // NumberFormatException, which propagates out of bindDatas.
            int positionHeight = Integer.parseInt(items.get(0).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(0).getPositionWidth());
            // FrameLayout draws children in the order they are added, so the background ImageView
            // added first stays beneath the tile widget added later. Its default layout params
            // make it fill the frame.
            FrameLayout layout = new FrameLayout(context);
            // An image URL takes precedence over bgColor, which is read only when the URL is null
            // or empty. With neither set, the frame has no background.
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                final ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // The banner drawable is shown both while the image loads and if loading fails, so
                // the image case always shows a picture.
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and nothing here catches it.
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            // A new widget is created on every bind, and removeAllViews above has already detached
            // the previous one, so no tile view is carried over from an earlier item.
            final MyViewGroup_L viewL = new MyViewGroup_L(context);
            // Receives the clicked FastEntryModleType and its position from the widget. It
            // notifies the adapter's listener first and then sends a tracking event. Because a new
            // handler is built per bind, rowResourceInfo is always the model of this bind.
            final MyViewGroup_L.HomaPageL_Interface viewLHomaPageL_interface = new MyViewGroup_L.HomaPageL_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {

                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    // Joins the row's display order and the tile's style detail id with an
                    // underscore; for example, display order 3 and detail id 12 give "3_12".
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    // mBaseTypeAdapter must be a ResourceAdapter, or this cast throws
                    // ClassCastException on the first click. A null listener simply skips the
                    // callback.
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    // Any exception while building or sending the event is only printed, and the
                    // listener call above has already run by then, so tracking failures never
                    // block the click action.
                    try {
                        JSONObject properties =new JSONObject();
                        // Every style uses the "hotCategory" entry of the shared map. If that
                        // entry is missing, the value is null, and JSONObject.put with a null
                        // value removes the key instead of storing it.
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        // The event name is the same for every style. entrance_position is the
                        // index passed in by the widget, not the row's display order.
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            };
            // Attaches the handler above so that every tile click in viewL reaches it.
            viewL.setHomaPageL_Interface_Interface(viewLHomaPageL_interface);

            // Integer arithmetic runs left to right, truncating at each division. With
            // mListViewWidth 1080, positionHeight 400, positionWidth 750 and two items:
            // 1080*400=432000, /750=576, /2=288 px. A positionWidth of 0 throws
            // ArithmeticException.
            int height = mListViewWidth * positionHeight / positionWidth / items.size();
            // Width fills the container; only the height is derived from item data.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // getIsShowLen is passed to the widget unchanged, as in every other branch.
            viewL.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewL);
            // The computed height goes on the frame rather than on viewL, so the FIT_XY background
            // stretches over exactly the area the tiles occupy.
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("F")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(0) == null) {
                return;
            }
            // Parsing is the same as for styles A to E: a null, non-numeric or zero width fails
            // here or at the division below.
            int positionHeight = Integer.parseInt(items.get(0).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(0).getPositionWidth());
            final MyViewGroup_F viewF = new MyViewGroup_F(context);
            // Created after viewF but filled before it, so the background still ends up beneath
            // the widget.
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            // Same reporting path as the other styles: a Statistic to the adapter listener first,
            // then a guarded tracking event.
            final MyViewGroup_F.HomePageF_Interface homePage_interface = new MyViewGroup_F.HomePageF_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewF.setHomePageF_Interface(homePage_interface);
            // Example: mListViewWidth 720, positionHeight 300, positionWidth 750 gives
            // 720*300=216000, /750=288, /3=96 px.
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewF.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewF);
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("I")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            // Styles I, J and K take the size ratio from the last item, not the first. Only a null
            // or empty list or a null last entry returns early here.
            if (items == null || items.isEmpty() || items.get(items.size() - 1) == null) {
                return;
            }
            // A one-item list reads the same item here as the first-item styles would, so the
            // last-item rule only matters for lists of two or more.
            int positionHeight = Integer.parseInt(items.get(items.size() - 1).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(items.size() - 1).getPositionWidth());
            final MyViewGroup_I viewI = new MyViewGroup_I(context);
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            final MyViewGroup_I.HomaPageI_Interface homePage_interface = new MyViewGroup_I.HomaPageI_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewI.setHomaPageI_Interface(homePage_interface);
            // With the last item 600 high and 1080 wide and mListViewWidth 1080, this gives
            // 1080*600=648000, /1080=600, /3=200 px.
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewI.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewI);
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("G")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(0) == null) {
                return;
            }
            int positionHeight = Integer.parseInt(items.get(0).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(0).getPositionWidth());
            final MyViewGroup_G viewG = new MyViewGroup_G(context);
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            final MyViewGroup_G.HomePageG_Interface homePage_interface = new MyViewGroup_G.HomePageG_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewG.setHomePageF_Interface(homePage_interface);
            // The handler is attached and the items set before the frame joins the row, as in the
            // other branches.
            viewG.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewG);
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("J")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(items.size() - 1) == null) {
                return;
            }
            int positionHeight = Integer.parseInt(items.get(items.size() - 1).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(items.size() - 1).getPositionWidth());
            final MyViewGroup_J viewJ = new MyViewGroup_J(context);
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            final MyViewGroup_J.HomaPageJ_Interface homePage_interface = new MyViewGroup_J.HomaPageJ_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewJ.setHomaPageJ_Interface(homePage_interface);
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewJ.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewJ);
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("H")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(0) == null) {
                return;
            }
            int positionHeight = Integer.parseInt(items.get(0).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(0).getPositionWidth());
            final MyViewGroup_H viewH = new MyViewGroup_H(context);
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            final MyViewGroup_H.HomePageH_Interface homePage_interface = new MyViewGroup_H.HomePageH_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewH.setHomePageF_Interface(homePage_interface);
            // Same formula as F: mListViewWidth 1080, positionHeight 450 and positionWidth 1080
            // give 450/3=150 px.
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layout.addView(viewH);
            viewH.setData(items, rowResourceInfo.getIsShowLen());
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("K")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(items.size() - 1) == null) {
                return;
            }
            int positionHeight = Integer.parseInt(items.get(items.size() - 1).getPositionHeight());
            int positionWidth = Integer.parseInt(items.get(items.size() - 1).getPositionWidth());
            final MyViewGroup_K viewK = new MyViewGroup_K(context);
            FrameLayout layout = new FrameLayout(context);
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            final MyViewGroup_K.HomaPageK_Interface homePage_interface = new MyViewGroup_K.HomaPageK_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewK.setHomePageK_Interface(homePage_interface);
            // The item count does not enter this formula, so adding tiles never changes the row
            // height for this style.
            int height = mListViewWidth * positionHeight / positionWidth / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewK.setData(items, rowResourceInfo.getIsShowLen());
            layout.addView(viewK);
            linearLayout.addView(layout, layoutParams);
        } else if (styleBaseId.equals("L") || styleBaseId.equals("N") || styleBaseId.equals("M") || styleBaseId.equals("P")) {
            ArrayList<FastEntryModleType> items = (ArrayList<FastEntryModleType>) rowResourceInfo.getItems();
            if (items == null || items.isEmpty() || items.get(0) == null) {
                return;
            }
            int height;
            // The item width is compared with the real screen width from ScreenUtil, not with
            // SmallWidth or mListViewWidth.
            if (Integer.parseInt(items.get(0).getPositionWidth()) > ScreenUtil.getScreenWidth(context)) {
                // The item's aspect ratio is kept at full screen width, computed in float and then
                // truncated. For example, height 300, width 1500 and screen 1080 give
                // 300/1500=0.2, *1080=216 px.
                height = (int) (Integer.parseInt(items.get(0).getPositionHeight()) * 1.0f / Integer.parseInt(items.get(0).getPositionWidth()) * ScreenUtil.getScreenWidth(context));
            } else {
                // Otherwise the height is scaled from the SmallWidth reference to the list width.
                // For example, height 200, list 720 and SmallWidth 750 give 200*720=144000,
                // /750=192 px; with a list of 1080 and SmallWidth 1080, the height stays 200.
                height = Integer.parseInt(items.get(0).getPositionHeight()) * mListViewWidth / SmallWidth;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            final MyViewGroup_L_N_M viewLNM = new MyViewGroup_L_N_M(context);
            //设置 layout
            FrameLayout layout = new FrameLayout(context);
            //设置背景
            if (!TextUtils.isEmpty(rowResourceInfo.getImgUrl())) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadManager.Companion.getInstance().loadImage(context, new ImageLoadOption.Builder(view)
                        .url(rowResourceInfo.getImgUrl())
                        .placeHolder(R.drawable.banner)
                        .errorHolder(R.drawable.banner)
                        .build());
                layout.addView(view);
            } else {
                if (!TextUtils.isEmpty(rowResourceInfo.getBgColor())) {
                    layout.setBackgroundColor(Color.parseColor(rowResourceInfo.getBgColor()));
                }
            }
            final MyViewGroup_L_N_M.HomaPageL_N_M_Interface homePage_interface = new MyViewGroup_L_N_M.HomaPageL_N_M_Interface() {
                @Override
                public void ImageIndexClick(FastEntryModleType homePageIndexEntity, int view_position) {
                    Statistic statistic = new Statistic();
                    statistic.setModelType("ZiYuan");
                    statistic.setPosition(rowResourceInfo.getDisplayOrder() + "_" + homePageIndexEntity.getStyleDetailId());
                    statistic.setModelDetailMarkId(homePageIndexEntity.getModelDetailMarkId());
                    statistic.setModelDetailMarkName(homePageIndexEntity.getModelDetailMarkName());
                    statistic.setTitle(homePageIndexEntity.getMarkTitle());
                    ResourceAdapter.OnMessageItemListener onMessageItemListener = ((ResourceAdapter) mBaseTypeAdapter).getOnMessageItemListener();
                    if (onMessageItemListener != null) {
                        onMessageItemListener.onResoucePosClicked(homePageIndexEntity, statistic);
                    }

                    try {
                        JSONObject properties =new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("hotCategory"));
                        properties.put("entrance_position", view_position);
                        properties.put("entrance_content_title", homePageIndexEntity.getMarkTitle());
                        properties.put("entrance_content_title",homePageIndexEntity.getCategoryID());
                        properties.put("entrance_link_url",homePageIndexEntity.getH5Url());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            viewLNM.setHomePageL_N_M_Interface(homePage_interface);
            // Unlike the other widgets, viewLNM also receives SmallWidth, the same reference width
            // used for the height above.
            viewLNM.setData(items, rowResourceInfo.getIsShowLen(), SmallWidth);
            // Only when falg_page equals "search" is a spacer added. It is a plain View,
            // mListViewWidth wide and MassageUtils.dip2px(10) high, with no background set here.
            if ("search".equals(falg_page)) {
                View line = new View(mContext);
                LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(mListViewWidth, MassageUtils.dip2px(10));
                // Added before the frame, so the spacer sits above the block in the vertical
                // container.
                linearLayout.addView(line, lineLayout);
            }
            layout.addView(viewLNM);
            // On the search page the row ends with the spacer followed by the block; on any other
            // page it holds the block alone.
            linearLayout.addView(layout, layoutParams);
        }
    }
}
