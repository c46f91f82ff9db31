/*
 * Robolectric tests for the display widgets, each built in a set-up Activity from a Robolectric
 * AttributeSet or in code, then measured, laid out or drawn before its child text, colours and
 * sizes are checked. The layOut helper gives an exact width and either an exact or an unspecified
 * height, so several tests let a widget choose its own height. Drawing onto a bitmap-backed Canvas
 * runs each widget's drawing code, and Canvas subclasses record drawCircle calls to see which
 * paint was used. Views that are already showing are attached with setContentView, and the main
 * looper is idled so a requested layout takes effect before the sizes are read.
 */
package com.dortemex.android.lib.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.divider.THDividerOrientation;
import com.dortemex.android.lib.uikit.divider.THDividerSize;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.indexbar.THIndexBar;
import com.dortemex.android.lib.uikit.shadowlayout.THShadowLayout;
import com.dortemex.android.lib.uikit.steps.THStepView;
import com.dortemex.android.lib.uikit.steps.model.THStepPointModel;
import com.dortemex.android.lib.uikit.textarea.THTextArea;
import com.dortemex.android.lib.uikit.textspan.CenterAlignSpan;
import com.dortemex.android.lib.uikit.upload.THUploadView;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadStatusType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Text area, upload, steps, index bar, divider, shadow layout and the centred text span.
 */
@RunWith(RobolectricTestRunner.class)
public class THDisplayWidgetsTest {

    /**
     * Replaced before every test by setUp.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A height of 0 means unspecified, so the view reports its own height and the layout call uses
     * that measured height; any other height is exact. The view is placed at the origin, so its
     * left and top are 0.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    @Test
    public void textAreaCountsTypedCharactersAgainstItsLimit() {
        // Limit 5 with the indicator shown, so the indicator reads the typed count, a slash, then
        // the limit.
        THTextArea area = new THTextArea(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitTextAreaTitleText, "Remarks")
                .addAttribute(R.attr.uikitTextAreaLimitedValue, "5")
                .addAttribute(R.attr.uikitTextAreaShowIndicator, "true").build());
        assertEquals("Remarks", ((TextView) area.findViewById(R.id.tv_utlta_title_text)).getText().toString());
        EditText edit = area.findViewById(R.id.et_utlta_text_area);
        TextView indicator = area.findViewById(R.id.tv_utlta_indicator);

        // setText goes through the edit text's watchers, so the indicator updates at once: 3
        // characters against a limit of 5 gives "3/5".
        edit.setText("abc");
        assertEquals("3/5", indicator.getText().toString());
        edit.setText("abcdefg");
        // The length filter keeps five characters, and the full count turns red.
        assertEquals("abcde", area.getEditText());
        assertEquals("5/5", indicator.getText().toString());
        // At the full count the indicator colour must equal the red500 colour resource, compared
        // as a resolved ARGB int.
        assertEquals(activity.getColor(R.color.red500), indicator.getCurrentTextColor());
    }

    @Test
    public void textAreaTakesItsEditTextStyleFromItsOwnAttributeNotFromTheTitleType() {
        // Only the title type is set here, so the edit text must keep its default style whatever
        // that type changes in the title.
        THTextArea withIcon = new THTextArea(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitTextAreaTitleType, "1").build());
        // The default style, regular 14sp on a 22dp line.
        int twentyTwoDp = (int) (22 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(twentyTwoDp, ((EditText) withIcon.findViewById(R.id.et_utlta_text_area)).getLineHeight());

        // The raw value "8" must give a text size of 16sp, checked against scaledDensity within
        // 0.01px.
        THTextArea large = new THTextArea(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitTextAreaEditTextSize, "8").build());
        assertEquals(16f * activity.getResources().getDisplayMetrics().scaledDensity,
                ((EditText) large.findViewById(R.id.et_utlta_text_area)).getTextSize(), 0.01f);
    }

    @Test
    public void uploadShowsTheGlyphAndTextOfItsStatus() {
        // In its starting status the icon shows the upload glyph string resource.
        THUploadView upload = new THUploadView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.uikitUploadText, "Add photo").build());
        TextView icon = upload.findViewById(R.id.tv_utlu_icon);
        assertEquals("Add photo", ((TextView) upload.findViewById(R.id.tv_utlu_text)).getText().toString());
        assertEquals(activity.getString(R.string.uikit_icon_mianxing_shangchuan), icon.getText().toString());

        upload.setUploadStatusType(THUploadStatusType.FAIL);
        // The default glyph of the new status shows on the next icon update.
        upload.setUploadIcon(null);
        assertEquals(activity.getString(R.string.uikit_icon_mianxing_jinggao), icon.getText().toString());
        // SUCCESS hides the glyph view and shows the image view in its place. Any count text then
        // makes the count view visible.
        upload.setUploadStatusType(THUploadStatusType.SUCCESS);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.imv_utlu_image).getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        upload.setUploadCountIndicator("3");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_utlu_count).getVisibility());
    }

    @Test
    public void stepsShowEachStepAndReportTheClickedOne() {
        // Three steps are set before layout, and the view is laid out 1080px wide with its own
        // height before its children are read.
        THStepView steps = new THStepView(activity, Robolectric.buildAttributeSet().build());
        steps.setStepData(Arrays.asList(new THStepPointModel("Order"), new THStepPointModel("Pay"), new THStepPointModel("Ship")));
        List<String> clicks = new ArrayList<>();
        steps.setOnStepClickListener((view, position, clicked, model) -> clicks.add(position + model.getStepName()));
        layOut(steps, 1080, 0);

        // The first child holds both the step points and their labels. Children with click
        // listeners count as steps, and TextViews without listeners count as labels only if their
        // text is non-empty.
        ViewGroup container = (ViewGroup) steps.getChildAt(0);
        List<View> stepViews = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.hasOnClickListeners()) {
                stepViews.add(child);
            } else if (child instanceof TextView && !((TextView) child).getText().toString().isEmpty()) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        assertTrue(texts.containsAll(Arrays.asList("Order", "Pay", "Ship")));
        assertEquals(3, stepViews.size());
        // Clicking the second step must report position 1 with its model, recorded as "1" followed
        // by "Pay".
        stepViews.get(1).performClick();
        assertEquals(Arrays.asList("1Pay"), clicks);
    }

    @Test
    public void indexBarReportsTheLetterUnderTheFingerAndShowsItInAToast() {
        // Four letters, laid out at 60x400 and drawn once before any touch arrives.
        THIndexBar bar = new THIndexBar(activity, Robolectric.buildAttributeSet().build());
        bar.setData(new String[]{"A", "B", "C", "D"});
        List<String> letters = new ArrayList<>();
        bar.setOnLetterChangeListener(letters::add);
        layOut(bar, 60, 400);
        bar.draw(new Canvas(Bitmap.createBitmap(60, 400, Bitmap.Config.ARGB_8888)));

        // Rows are 16dp high: the middle of the third row is C.
        float row = 16 * activity.getResources().getDisplayMetrics().density;
        // A touch at 2.5 rows falls inside the third row, e.g. at density 2 rows are 32px and y =
        // 80 lies between 64 and 96, which is index 2, letter C.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, row * 2.5f, 0));
        assertEquals(Arrays.asList("C"), letters);
        // ShadowToast returns the last toast shown in this test; its custom view must carry the
        // letter in the TextView with id toast.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("C", ((TextView) toast.getView().findViewById(R.id.toast)).getText().toString());
    }

    @Test
    public void indexBarShownTakesTheHeightOfNewDataAtOnce() {
        // Built in code and wrapping its height, the bar must measure 20dp per row. The 27-row
        // height shows that its starting set holds 27 entries.
        THIndexBar bar = new THIndexBar(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(60, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        int row = (int) (20 * activity.getResources().getDisplayMetrics().density);
        assertEquals(row * 27, bar.getHeight());

        // New data must change the height on the next layout pass, which the idle runs, so four
        // letters give four rows.
        bar.setData(new String[]{"A", "B", "C", "D"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(row * 4, bar.getHeight());
    }

    @Test
    public void indexBarBuiltInCodeCirclesTheSelectedLetterInTheThemeColour() {
        // After selecting index 1 on a code-built bar, a full draw must make exactly one
        // drawCircle call, and its paint colour must be THUiKit's theme colour.
        THIndexBar bar = new THIndexBar(activity);
        layOut(bar, 60, 600);
        bar.setSelect(1);
        List<Integer> circleColours = new ArrayList<>();
        // This Canvas records drawCircle instead of drawing, so only circle colours are collected
        // and other drawing still goes to the bitmap.
        bar.draw(new Canvas(Bitmap.createBitmap(60, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circleColours.add(paint.getColor());
            }
        });
        assertEquals(Arrays.asList(THUiKit.getInstance().mThemeColor), circleColours);
    }

    @Test
    public void dividerLaidOutTakesANewThicknessAndOrientationOnTheNextLayout() {
        // Shown at 500x80, so the setters below act on a view that already has a size.
        THDividerView divider = new THDividerView(activity);
        activity.setContentView(divider, new ViewGroup.LayoutParams(500, 80));
        shadowOf(Looper.getMainLooper()).idle();
        int twoDp = (int) (2 * activity.getResources().getDisplayMetrics().density);

        // THICK must apply on the next layout, giving a height of 2dp, truncated to pixels.
        divider.setDividerSize(THDividerSize.THICK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(twoDp, divider.getHeight());
        // Vertical swaps the axes: the thickness becomes the width and the height fills the 80px
        // the parent gives.
        divider.setDividerOrientation(THDividerOrientation.VERTICAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(twoDp, divider.getWidth());
        assertEquals(80, divider.getHeight());
    }

    @Test
    public void dividerTakesItsThicknessAndOrientationFromAttributes() {
        // Size "1" gives the thick 2dp line across the whole exact width of 500.
        THDividerView thick = new THDividerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dividerSize, "1").build());
        layOut(thick, 500, 0);
        int twoDp = (int) (2 * activity.getResources().getDisplayMetrics().density);
        assertEquals(500, thick.getMeasuredWidth());
        assertEquals(twoDp, thick.getMeasuredHeight());

        // Orientation "1" is vertical. With width AT_MOST 500 and height EXACTLY 80, it fills the
        // height, and without a size attribute it must be thinner than the thick 2dp.
        THDividerView vertical = new THDividerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dividerOrientation, "1").build());
        vertical.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(80, vertical.getMeasuredHeight());
        assertTrue(vertical.getMeasuredWidth() < twoDp);
    }

    @Test
    @Config(qualifiers = "mdpi")
    public void thinDividerIsAtLeastOnePixelThickOnALowDensityScreen() {
        // Density is 1 at mdpi, and the thin divider must still measure exactly 1 pixel high
        // rather than 0.
        THDividerView divider = new THDividerView(activity);
        layOut(divider, 500, 0);
        assertEquals(1, divider.getMeasuredHeight());
    }

    @Test
    public void shadowLayoutPadsItsChildToLeaveRoomForTheShadow() {
        // Default attributes must pad the child by 16dp on each side, e.g. at density 2 the
        // 200x100 card sits at 32,32 and the layout is 100 + 2*32 = 164 high.
        THShadowLayout shadow = new THShadowLayout(activity, Robolectric.buildAttributeSet().build());
        View card = new View(activity);
        card.setBackgroundColor(Color.WHITE);
        shadow.addView(card, new FrameLayout.LayoutParams(200, 100));
        layOut(shadow, 400, 0);
        int sixteenDp = (int) (16 * activity.getResources().getDisplayMetrics().density);
        assertEquals(sixteenDp, card.getLeft());
        assertEquals(sixteenDp, card.getTop());
        assertEquals(100 + 2 * sixteenDp, shadow.getMeasuredHeight());
        // This draw has no assertion; it only has to run the shadow drawing for the padded layout
        // without throwing.
        shadow.draw(new Canvas(Bitmap.createBitmap(400, shadow.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void centerAlignSpanTakesTheWidthOfItsTextInTheLine() {
        TextView text = new TextView(activity);
        SpannableString spannable = new SpannableString("tag price");
        // The span covers only "tag", the first three characters, with red as its colour and 10 as
        // its second argument.
        spannable.setSpan(new CenterAlignSpan(Color.RED, 10), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(spannable);
        layOut(text, 600, 0);
        // Drawing runs the span's drawing code. The bitmap height is at least 1, because a bitmap
        // cannot be created with a height of 0.
        text.draw(new Canvas(Bitmap.createBitmap(600, Math.max(text.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888)));
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 9, CenterAlignSpan.class).length);
        // The span must not change the line's width: the line must be as wide as the full string
        // measured with the view's own paint, within one pixel.
        assertEquals(text.getPaint().measureText("tag price"), text.getLayout().getLineWidth(0), 1f);
    }
}
