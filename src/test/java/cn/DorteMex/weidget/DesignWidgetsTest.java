/*
 * Builds the design widgets inside a Robolectric activity and checks their behaviour through
 * setters, child views found by id, clicks and drawn pixels. Most tests build a fresh activity,
 * construct a widget with an attribute set from Robolectric.buildAttributeSet, then measure, lay
 * out, draw or click it and read the result back. layOut gives the filter tests one fixed 1080 by
 * 200 exact size. The image test points a MockWebServer URL at a filter item and tears Glide down
 * before stopping the server.
 */
package cn.DorteMex.weidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.DorteMex.designlibrary.R;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The design widgets build from their layouts and attributes; the button shows its text and states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DesignWidgetsTest {

    @Test
    public void everyWidgetBuildsFromItsLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 21 widget classes. Each must offer a public (Context, AttributeSet) constructor, because
        // getConstructor looks it up by exactly those types.
        Class<?>[] widgets = {THDesignAvatarView.class, THDesignBadgeView.class, THDesignButtonView.class,
                THDesignCheckBox.class, THDesignCountDownTimerView.class, THDesignEmptyView.class,
                THDesignFilterItemView.class, THDesignFilterLayout.class, THDesignIconFontTextView.class,
                THDesignIndexBarView.class, THDesignInputView.class, THDesignNavigationBarView.class,
                THDesignPriceLayoutView.class, THDesignPriceTextView.class, THDesignSearchView.class,
                THDesignSwipeIndicator.class, THDesignTabLayout.class, THDesignTagView.class, THDesignTextView.class,
                THDesignTitleLayoutView.class, THDesignSwitchView.class};
        // Failures are collected instead of thrown, so one run names every widget that fails
        // rather than only the first.
        List<String> failed = new ArrayList<>();
        for (Class<?> widget : widgets) {
            try {
                // A missing constructor throws NoSuchMethodException here and is recorded like any
                // other failure.
                View view = (View) widget.getConstructor(android.content.Context.class, AttributeSet.class)
                        .newInstance(activity, Robolectric.buildAttributeSet().build());
                // AT_MOST 1080 by 1920 lets each widget choose its size within a phone-sized
                // bound.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            } catch (Throwable e) {
                // newInstance wraps an exception thrown by a constructor in
                // InvocationTargetException, so the cause is unwrapped to record the real error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(widget.getSimpleName() + ": " + cause);
            }
        }
        // Comparing against an empty list makes a failing assert print every recorded widget name
        // and cause.
        assertEquals(new ArrayList<String>(), failed);
    }

    @Test
    public void buttonTakesItsTextAndStateFromAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // buttonState is passed as the enum constant's string form.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mainText, "选择订单")
                .addAttribute(R.attr.buttonState, String.valueOf(THDesignButtonView.State.ENABLE))
                .build();
        THDesignButtonView button = new THDesignButtonView(activity, attrs);
        TextView text = button.findViewById(R.id.tv_text);
        assertEquals("选择订单", text.getText().toString());
        View normal = button.findViewById(R.id.layoutNormalState);
        assertEquals(View.VISIBLE, normal.getVisibility());

        // LOADING must hide the normal layout and show the loading one; switching back to ENABLE
        // must restore the normal layout.
        button.setState(THDesignButtonView.State.LOADING);
        assertEquals(View.GONE, normal.getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.layoutLoadingState).getVisibility());
        button.setState(THDesignButtonView.State.ENABLE);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertNotNull(((ViewGroup) button).getChildAt(0));
    }

    @Test
    public void priceWithADotInItsPrefixEnlargesOnlyTheIntegerPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THDesignPriceTextView price = new THDesignPriceTextView(activity, Robolectric.buildAttributeSet().build());
        // The bigger size is twice the current text size.
        price.setBiggerTextSizePx(price.getTextSize() * 2);
        // In "No.12.50" the prefix "No." holds a dot. Only "12", at indexes 3 to 5 and before the
        // second dot, is expected to be enlarged.
        price.setText("No.12.50");
        Spanned text = (Spanned) price.getText();
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // Exactly one size span is expected, so neither the prefix nor the decimals are enlarged.
        assertEquals(1, spans.length);
        assertEquals("12", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void priceThatDoesNotParseIsShownAsGivenWhenDecimalsAreSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THDesignPriceTextView price = new THDesignPriceTextView(activity, Robolectric.buildAttributeSet().build());
        // Two decimal places, with the second argument false.
        price.setDecimalFormat(2, false);
        // "1,200.5" contains a comma, and the test expects it to be shown exactly as given rather
        // than reformatted or cleared.
        price.setText("1,200.5");
        assertEquals("1,200.5", price.getText().toString());
        // A parsable value is padded to two places, so 12.5 becomes 12.50.
        price.setText("12.5");
        assertEquals("12.50", price.getText().toString());
    }

    @Test
    public void tabsKeepTheSelectedTabWhenTheSelectedScaleChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THDesignTabLayout tabs = new THDesignTabLayout(activity);
        List<THDesignTabLayout.TabEntity> list = new ArrayList<>();
        for (String title : new String[]{"全部", "待付款", "待收货"}) {
            list.add(new THDesignTabLayout.TabEntity() {
                public String getTabTitle() { return title; }
                public String getTabSelectedIconText() { return null; }
                public String getTabUnselectedIconText() { return null; }
            });
        }
        // Three tabs, with index 2 selected.
        tabs.setTabList(list, 2);
        // Idling lets the tabs finish the setup work posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The path is the tab container, then tab 0, its inner group and that group's child 1, the
        // title. third is tab 2's inner group, the view that gets scaled.
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        ViewGroup third = (ViewGroup) ((ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(2)).getChildAt(0);
        int unselected = first.getCurrentTextColor();

        // The new scale is animated, so 500 ms of looper time passes before it is read. The
        // unselected first tab must keep its color, and the selected third tab must reach 1.5.
        tabs.setSelectBiggerScale(1.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(unselected, first.getCurrentTextColor());
        assertEquals(1.5f, third.getScaleX(), 0.01f);
        // Setting the scale back to 1.0 must shrink the selected tab again.
        tabs.setSelectBiggerScale(1.0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.0f, third.getScaleX(), 0.01f);
    }

    @Test
    public void indexBarWithNoEntriesDrawsWithoutFailing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THDesignIndexBarView bar = new THDesignIndexBarView(activity, Robolectric.buildAttributeSet().build());
        // An empty index array; the draw below must not throw with zero entries.
        bar.setAbcStr(new String[0]);
        // Exact 60 by 400 measure and layout, so the draw has a real size to work with.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 400);
        bar.draw(new Canvas(Bitmap.createBitmap(60, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(0, bar.getAbcStr().length);
    }

    @Test
    public void filterItemShowsItsOwnLabelAgainWhenItsSelectionIsCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A horizontally scrolling layout holding one cancel-type item labelled with its own text.
        THDesignFilterLayout filter = new THDesignFilterLayout(activity, THDesignFilterLayout.LayoutType.HORIZON_SCROLL);
        List<THDesignFilterLayout.FilterItemEntity> items = new ArrayList<>();
        items.add(new THDesignFilterLayout.FilterItemEntity()
                .setActionType(THDesignFilterItemView.ActionType.cancel).setShowText("品牌"));
        filter.setFilterItemList(items);
        layOut(filter);
        // The layout's first child holds the item views.
        ViewGroup list = (ViewGroup) filter.getChildAt(0);

        // The first click selects the item, and its text switches to the selected label.
        list.getChildAt(0).performClick();
        layOut(filter);
        assertEquals("已选", ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
        // A second click clears the selection, and the item's own label must return.
        list.getChildAt(0).performClick();
        layOut(filter);
        assertEquals("品牌", ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void filterItemLoadsTheImageUrlOfItsStyle() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        THDesignFilterItemView item = new THDesignFilterItemView(activity);
        // The left image URL points at the MockWebServer.
        item.addItemStyle(new THDesignFilterItemView.FilterItemStyle().setImgLeftUrl(server.url("/left.png").toString()));
        // Setting the normal state is what the test expects to start loading the style's image.
        item.setActionState(THDesignFilterItemView.ActionState.normal);
        // takeRequest waits up to 10 seconds and returns null on timeout, which the assert below
        // catches.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Cleanup comes before the asserts, so Glide and the server are released even when an
        // assert fails.
        Glide.tearDown();
        server.shutdown();
        assertNotNull(request);
        assertEquals("/left.png", request.getPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void squareAvatarDrawsItsBorderAlongItsEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A square avatar with a red border 4 px wide.
        THDesignAvatarView avatar = new THDesignAvatarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.asCircle, "false")
                .addAttribute(R.attr.borderColor, "#FFFF0000")
                .addAttribute(R.attr.borderWidth, "4px").build());
        avatar.setImageDrawable(new ColorDrawable(Color.WHITE));
        avatar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        avatar.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(bitmap));
        // x=1 lies within the 4 px border on the left edge, so it is red. The centre (50,50) shows
        // the white image.
        assertEquals(Color.RED, bitmap.getPixel(1, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50));
    }

    @Test
    public void buttonWithoutAListenerStillClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cancel button is added with a null listener.
        THDesignDialog dialog = new THDesignDialog.Builder(activity).setTitle("提示").addButton("取消", null).create();
        dialog.show();
        LinearLayout buttons = dialog.findViewById(R.id.ll_dialog_common_alert_btn);
        // Clicking that button must still dismiss the dialog.
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The same exact 1080 by 200 size is applied before each read, so that item views exist and
     * are laid out after every click.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200);
    }
}
