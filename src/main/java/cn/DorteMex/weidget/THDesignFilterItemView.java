/*
 * Implements one tappable filter-bar item: a label flanked by optional icon-font glyphs and
 * images, whose look and click behaviour depend on an action type and a current action state.
 * setActionType fills a map from each of the five states to a default FilterItemStyle and applies
 * the style for the current state. addItemStyle can then replace entries, and setActionState looks
 * up and applies the entry for a state. onClick computes the next state from the type, the current
 * state and the hasSelected and clickSortAscDefault flags, reports the old and new states to an
 * optional callback, and then applies the new state. Until setActionType runs the map is empty, so
 * state changes leave the child views unchanged.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class THDesignFilterItemView extends LinearLayout implements View.OnClickListener {

  /**
   * The icon size is converted as dp and the text size as sp. The padding, also in dp, is applied
   * on both sides only when a style has a background or withPadding is set.
   */
  private static final int DEFAULT_ICON_SIZE = 16;
  private static final int DEFAULT_TEXT_SIZE = 14;
  private static final int DEFAULT_HORIZONTAL_PADDING = 8;
  private THDesignIconFontTextView iconLeftTv;
  private THDesignIconFontTextView iconRightTv;
  private ImageView imgLeftIv;
  private ImageView imgRightIv;
  private THDesignTextView textTv;
  private ImageView imgIv;
  private String text;
  /**
   * Both default to 0, so an item whose type was never set behaves as cancel and starts in normal.
   */
  @ActionType private int actionType;
  @ActionState private int actionState;
  private OnClickActionCallback callback;
  private boolean hasSelected;
  private boolean withPadding;
  private boolean clickSortAscDefault = true;
  /**
   * Keyed by ActionState value, with one style per state. A later put for the same state replaces
   * the earlier style.
   */
  private final HashMap<Integer, FilterItemStyle> itemStyleMap = new HashMap<>();

  public THDesignFilterItemView(final Context context) {
    this(context, null);
  }

  public THDesignFilterItemView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public THDesignFilterItemView(final Context context, final AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setGravity(Gravity.CENTER);
    inflateView(context);
    setIconSizePx(DensityUtils.dip2px(context, DEFAULT_ICON_SIZE));
    setTextSizePx(DensityUtils.sp2px(context, DEFAULT_TEXT_SIZE));
    // The text field is still null here, so the label starts as an empty string.
    setText(text);
    // The view is its own click listener, so a different listener set with setOnClickListener
    // would bypass the state logic in onClick.
    setOnClickListener(this);
  }

  private void inflateView(Context context) {
    inflate(context, R.layout.layout_filter_item, this);
    iconLeftTv = findViewById(R.id.tv_icon_left);
    iconRightTv = findViewById(R.id.tv_icon_right);
    imgLeftIv = findViewById(R.id.iv_img_left);
    imgRightIv = findViewById(R.id.iv_img_right);
    textTv = findViewById(R.id.tv_text);
    imgIv = findViewById(R.id.iv_img);
  }

  public void setIconSizePx(float size) {
    // Zero or negative sizes are ignored, leaving the sizes from the layout or from a previous
    // call.
    if (size <= 0) {
      return;
    }
    ViewGroup.LayoutParams iconLeftLp = iconLeftTv.getLayoutParams();
    ViewGroup.LayoutParams iconRightLp = iconRightTv.getLayoutParams();
    ViewGroup.LayoutParams imgLeftLp = imgLeftIv.getLayoutParams();
    ViewGroup.LayoutParams imgRightLp = imgRightIv.getLayoutParams();
    // One value sets both the width and the height of all four side slots, so each slot is square.
    // The same pixel value becomes the glyph text size below, so an icon-font glyph matches its
    // box. The cast truncates: for example, 47.9 gives 47-pixel boxes while the text size keeps
    // 47.9.
    iconLeftLp.height = iconLeftLp.width = iconRightLp.height = iconRightLp.width =
        imgLeftLp.width = imgLeftLp.height = imgRightLp.height = imgRightLp.width = (int) size;
    iconLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    iconRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void setTextSizePx(float size) {
    if (size <= 0) {
      return;
    }
    textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * Every state gets a default style. addItemStyle can replace the style of any state.
   */
  private void initActionStateStyle(@ActionType int actionType,
      @ActionState int actionState) {
    for (@ActionState int state : new int[] {ActionState.normal, ActionState.activated,
        ActionState.selected, ActionState.selected_asc, ActionState.selected_desc}) {
      // withBg is false, so the default styles carry no background, and padding comes only from
      // withPadding.
      itemStyleMap.put(state, setupWithDefaultStyle(getContext(), actionType, state, false));
    }

    // Applies the style for the state the item already has, so changing the type keeps the current
    // state but redraws it.
    setActionState(actionState);
  }

  public void setText(String text) {
    this.text = text;
    // The field keeps the raw value, null included. Only the label shows an empty string in place
    // of null or "".
    text = TextUtils.isEmpty(text) ? "" : text;
    textTv.setText(text);
  }

  public void setHasSelected(boolean hasSelected) {
    // Read only in onClick, when a dropDown or filter item leaves activated. Setting it does not
    // restyle the item.
    this.hasSelected = hasSelected;
  }

  /**
   * Only stored. The padding takes effect the next time setStyle runs, which happens on a state
   * change or on setActionType.
   */
  public void setWithPadding(final boolean withPadding) {
    if (this.withPadding != withPadding) {
      this.withPadding = withPadding;
    }
  }

  public void setClickSortAscDefault(final boolean clickSortAscDefault) {
    // Decides only the first click from normal on a sort item: true goes to selected_asc, false to
    // selected_desc.
    this.clickSortAscDefault = clickSortAscDefault;
  }

  /**
   * Set the action type and use default style to init the filter item.
   *
   * @param actionType {@link ActionType}
   */
  public void setActionType(@ActionType int actionType) {
    this.actionType = actionType;
    // Clearing drops styles registered earlier with addItemStyle, so custom styles must be added
    // after setActionType.
    itemStyleMap.clear();
    initActionStateStyle(actionType, actionState);
  }

  /**
   * Register a custom style for the action state it carries.
   */
  @SuppressWarnings("unused")
  public void addItemStyle(FilterItemStyle itemStyle) {
    if (itemStyle != null) {
      // The key is the style's own actionState field, which has no setter. A style made with new
      // keeps 0 and so replaces the normal style, unless setupWithDefaultStyle produced it. The
      // new style is not shown until setActionState is next called for that state.
      itemStyleMap.put(itemStyle.actionState, itemStyle);
    }
  }

  /**
   * Set the {@link ActionState} and apply the style registered for it, if any.
   * <p> For {@link ActionType#dropDown} and {@link ActionType#filter}, {@link #setHasSelected}
   * decides whether a click on an activated item leads to {@link ActionState#selected} or
   * {@link ActionState#normal}.
   *
   * @param actionState ActionState
   */
  public void setActionState(@ActionState int actionState) {
    this.actionState = actionState;
    FilterItemStyle style = itemStyleMap.get(actionState);
    // With no registered style the state is still stored, so later clicks proceed from it even
    // though the views are unchanged.
    if (style != null) {
      setStyle(style);
    }
  }

  /**
   * Apply the {@link FilterItemStyle} to the child views.
   *
   * @param style FilterItemStyle
   */
  private void setStyle(final FilterItemStyle style) {
    // A null or empty glyph string hides the slot.
    if (!TextUtils.isEmpty(style.iconLeft)) {
      iconLeftTv.setVisibility(VISIBLE);
      iconLeftTv.setText(style.iconLeft);
    } else {
      iconLeftTv.setVisibility(GONE);
    }
    if (!TextUtils.isEmpty(style.iconRight)) {
      iconRightTv.setVisibility(VISIBLE);
      iconRightTv.setText(style.iconRight);
    } else {
      iconRightTv.setVisibility(GONE);
    }
    // A slot is hidden only when it has neither a URL nor a resource. When a URL is present, it is
    // loaded instead of the resource image.
    if (TextUtils.isEmpty(style.imgLeftUrl) && style.imgLeftRes == 0) {
      imgLeftIv.setVisibility(GONE);
    } else {
      imgLeftIv.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(style.imgLeftUrl)) {
        imgLeftIv.setImageResource(style.imgLeftRes);
      } else {
        // with(this) ties the load to this view's lifecycle.
        Glide.with(this).load(style.imgLeftUrl).into(imgLeftIv);
      }
    }
    if (TextUtils.isEmpty(style.imgRightUrl) && style.imgRightRes == 0) {
      imgRightIv.setVisibility(GONE);
    } else {
      imgRightIv.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(style.imgRightUrl)) {
        imgRightIv.setImageResource(style.imgRightRes);
      } else {
        Glide.with(this).load(style.imgRightUrl).into(imgRightIv);
      }
    }
    if (TextUtils.isEmpty(style.imgUrl) && style.imgRes == 0) {
      imgIv.setVisibility(GONE);
    } else {
      imgIv.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(style.imgUrl)) {
        imgIv.setImageResource(style.imgRes);
      } else {
        Glide.with(this).load(style.imgUrl).into(imgIv);
      }
    }
    // One colour is used for both glyphs and the label, while images are left untinted.
    iconLeftTv.setTextColor(style.textColor);
    iconRightTv.setTextColor(style.textColor);
    textTv.setTextColor(style.textColor);
    if (style.bgRes != 0) {
      setBackgroundResource(style.bgRes);
    } else {
      setBackground(null);
    }
    // With a background or with withPadding set, both sides get 8 dp; otherwise both get 0.
    // Vertical padding is always 0.
    int pd = style.bgRes != 0 || withPadding ? DensityUtils.dip2px(getContext(),
        DEFAULT_HORIZONTAL_PADDING) : 0;
    setPadding(pd, 0, pd, 0);
  }

  @Override public void onClick(View v) {
    // A state not matched below keeps nextState equal to actionState, for example a sort item in
    // selected. The callback then still fires, with equal old and new states.
    int nextState = actionState;
    switch (actionType) {
      case ActionType.cancel:
        // For cancel, normal goes to selected, and any other state returns to normal.
        nextState = actionState == ActionState.normal ? ActionState.selected : ActionState.normal;
        break;
      case ActionType.sort:
        if (actionState == ActionState.normal) {
          nextState = clickSortAscDefault ? ActionState.selected_asc : ActionState.selected_desc;
        } else if (actionState == ActionState.selected_asc) {
          nextState = ActionState.selected_desc;
        } else if (actionState == ActionState.selected_desc) {
          nextState = ActionState.selected_asc;
        }
        break;
      case ActionType.segment:
        if (actionState == ActionState.normal) {
          nextState = ActionState.selected;
        } else {
          // A segment item that is not normal ignores the click: it is tracked, but there is no
          // callback and no state change, so tapping cannot deselect it.
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        break;
      case ActionType.dropDown:
      case ActionType.filter:
        if (actionState == ActionState.normal || actionState == ActionState.selected) {
          // For example, normal goes to activated. With hasSelected true, a second click goes to
          // selected, and a third goes back to activated.
          nextState = ActionState.activated;
        } else if (actionState == ActionState.activated) {
          nextState = hasSelected ? ActionState.selected : ActionState.normal;
        }
        break;
      case ActionType.delete:
        if (actionState == ActionState.normal) {
          nextState = ActionState.selected;
        } else {
          nextState = ActionState.normal;
          if (callback != null) {
            // onDelete runs before onChangeActionState(selected, normal) for the same click.
            callback.onDelete();
          }
        }
        break;
    }

    if (callback != null) {
      // The callback runs before the new state is stored or styled, so actionState still holds the
      // old value during it.
      callback.onChangeActionState(actionState, nextState);
    }
    setActionState(nextState);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public void setCallback(OnClickActionCallback callback) {
    this.callback = callback;
  }

  public static FilterItemStyle setupWithDefaultStyle(Context context,
      @ActionType int actionType, @ActionState int actionState, boolean withBg) {
    // For cancel and segment types no glyph or image is set, so states differ only by colour and,
    // with withBg, by background.
    FilterItemStyle style = new FilterItemStyle();
    style.actionState = actionState;
    switch (actionType) {
      case ActionType.dropDown:
        if (actionState == ActionState.normal) {
          style.iconRight = context.getString(R.string.icon_font_xe80d);
        } else if (actionState == ActionState.activated) {
          style.iconRight = context.getString(R.string.icon_font_xe808);
        } else {
          // selected, selected_asc and selected_desc share the normal glyph. Only activated
          // differs.
          style.iconRight = context.getString(R.string.icon_font_xe80d);
        }
        break;
      case ActionType.delete:
        // A delete item shows a right glyph only when selected. Its other states have no glyph.
        if (actionState == ActionState.selected) {
          style.iconRight = context.getString(R.string.icon_font_xe7fb);
        }
        break;
      case ActionType.sort:
        if (actionState == ActionState.normal) {
          style.imgRightRes = R.drawable.icon_filter_item_sort_normal;
        } else if (actionState == ActionState.selected_asc) {
          style.imgRightRes = R.drawable.icon_filter_item_sort_selected_asc;
        } else if (actionState == ActionState.selected_desc) {
          style.imgRightRes = R.drawable.icon_filter_item_sort_selected_desc;
        }
        break;
      case ActionType.filter:
        // A filter item uses the same glyph in every state, so its state shows only through
        // colour.
        style.iconRight = context.getString(R.string.icon_font_xe803);
        break;
    }
    if (actionState == ActionState.normal) {
      style.textColor = ContextCompat.getColor(context, R.color.ued_blackblue9);
    } else {
      // Every state other than normal shares this second colour.
      style.textColor = ContextCompat.getColor(context, R.color.ued_red6);
    }
    // withBg picks one background for normal and one shared by all other states.
    if (withBg) {
      if (actionState == ActionState.normal) {
        style.bgRes = R.drawable.bg_filter_item_normal;
      } else {
        style.bgRes = R.drawable.bg_filter_item_selected;
      }
    }
    return style;
  }

  public interface OnClickActionCallback {
    void onChangeActionState(@ActionState int oldState, @ActionState int newState);

    void onDelete();
  }

  /**
   * Fields left unset keep their slots hidden. textColor is gray unless it is set.
   */
  public static class FilterItemStyle {
    @ActionState int actionState;
    String iconLeft;
    String iconRight;
    String imgLeftUrl;
    String imgRightUrl;
    int imgLeftRes;
    int imgRightRes;
    String imgUrl;
    int imgRes;
    int bgRes;
    int textColor = Color.GRAY;

    public FilterItemStyle setIconLeft(@NonNull String iconCode) {
      this.iconLeft = iconCode;
      return this;
    }

    public FilterItemStyle setIconRight(@NonNull String iconCode) {
      this.iconRight = iconCode;
      return this;
    }

    public FilterItemStyle setImgLeftUrl(final String imgLeftUrl) {
      this.imgLeftUrl = imgLeftUrl;
      return this;
    }

    public FilterItemStyle setImgRightUrl(final String imgRightUrl) {
      this.imgRightUrl = imgRightUrl;
      return this;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be called inside a chain.
     */
    public void setTextColor(@ColorInt final int textColor) {
      this.textColor = textColor;
    }

    public FilterItemStyle setImgUrl(String imgUrl) {
      this.imgUrl = imgUrl;
      return this;
    }

    public FilterItemStyle setBgRes(@DrawableRes int res) {
      this.bgRes = res;
      return this;
    }

    public FilterItemStyle setImgRes(@DrawableRes int res) {
      this.imgRes = res;
      return this;
    }

    public FilterItemStyle setImgLeftRes(@DrawableRes int imgRes) {
      this.imgLeftRes = imgRes;
      return this;
    }

    public FilterItemStyle setImgRightRes(@DrawableRes int imgRes) {
      this.imgRightRes = imgRes;
      return this;
    }
  }

  @IntDef(value = {ActionType.cancel, ActionType.segment, ActionType.dropDown,
      ActionType.delete, ActionType.sort, ActionType.filter})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionType {
    int cancel = 0;
    int segment = 1;
    int dropDown = 2;
    int delete = 3;
    int sort = 4;
    int filter = 5;
  }

  @IntDef(value = {ActionState.normal, ActionState.activated, ActionState.selected,
      ActionState.selected_asc, ActionState.selected_desc,})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ActionState {
    // These values are the keys of the style map and the arguments passed to onChangeActionState.
    int normal = 0;
    int activated = 1;
    int selected = 2;
    int selected_asc = 3;
    int selected_desc = 4;
  }
}
