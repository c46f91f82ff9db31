/*
 * Builds a bottom-anchored message dialog from an optional title, content and custom view plus at
 * most one of three button layouts, and hands it out through a shared wrapper. Callers chain
 * Builder setters and then call build(). build() creates the dialog, inflates a template and fills
 * it through the setup helpers. It then stores the dialog in the wrapper, tagged with the
 * context's key. Each enabled button goes to one shared click listener, which may cancel the
 * dialog and then reports a button index. The auto-close task, the outside-touch handler and the
 * click listener all read the Builder's dialog field when they fire.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.dortemex.android.lib.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog {

    /**
     * Visual variant of a button; each value maps to a background drawable and a text color
     * through the two helpers below.
     */
    public enum BtnStyle{
        COMMON,
        THEME,
        DANGER
    }

    /**
     * Returns the background selector for a style, with COMMON falling through to the white one.
     * The switch throws on a null style, so every caller substitutes a default first.
     */
    private static int getDrawable(MessageDialog.BtnStyle type){
        int style = R.drawable.btn_white_solid_selector;
        switch (type){
            case THEME:
                style = R.drawable.btn_blue_solid_selector;
                break;
            case DANGER:
                style = R.drawable.btn_red_solid_selector;
                break;
        }
        return style;
    }
    /**
     * THEME and DANGER both get the white text selector, while COMMON keeps the black one; as in
     * getDrawable, a null style would throw at the switch.
     */
    private static int  getTextColor(MessageDialog.BtnStyle type){
        int color = R.color.gui_txt_black_selector;
        switch (type){
            case THEME:
            case DANGER:
                color = R.color.gui_txt_white_selector;
                break;
        }
        return color;
    }
    /**
     * One entry of the vertical button list: a null style renders as COMMON, and a disabled entry
     * is drawn faded and gets no click listener.
     */
    public static class BtnDesc{
        private String text;
        private MessageDialog.BtnStyle style;
        private boolean disabled;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public MessageDialog.BtnStyle getStyle() {
            return style;
        }

        public void setStyle(MessageDialog.BtnStyle style) {
            this.style = style;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    /**
     * Collects settings through chained setters and turns them into a dialog in build(); the
     * listeners it installs act on the dialog this Builder last built.
     */
    public static class Builder{
        private String title,content,leftBtnText,rightBtnText,btnText;
        private View customView;
        private MessageBoxDialog.OnWindowAttributesChangedListener mOnWindowAttributesChangedListener;
        private MessageDialog.BtnStyle leftBtnStyle,rightBtnStyle,btnStyle;
        private String rightBtnColor;
        /**
         * noMargin can only be switched on, through noMargin(); each disabled flag fades its
         * button and leaves it unclickable.
         */
        private boolean btnDisabled = false,leftBtnDisabled = false,rightBtnDisabled = false,noMargin=false;
        private View.OnClickListener leftBtnClickListener,rightBtnClickListener;
        /**
         * By default both outside touches and button clicks cancel the dialog.
         */
        private boolean cancelOutside = true;
        private boolean cancelOnBtnClicked = true;
        /**
         * Delay in milliseconds before the dialog cancels itself; -1, the default, or any lower
         * value turns the timer off, while 0 posts it at once.
         */
        private long aotoCloseDelay = -1L;
        Context context;
        /**
         * Rendered only when neither rightBtnText nor btnText is set.
         */
        private List<MessageDialog.BtnDesc> btnList;


        /**
         * Assigned in build() before the view is built, and read by the listeners only when they
         * fire; it stays null after a build() that returns early.
         */
        private MessageBoxDialog messageBoxDialog =null;
        private android.content.DialogInterface.OnCancelListener cancelEvent;
        /**
         * Receives a button index: 2 for the left button, 1 for the right one, otherwise the
         * view's tag. The View listeners given for the left and right buttons take precedence over
         * it.
         */
        private android.content.DialogInterface.OnClickListener onClickListener;
        private View.OnClickListener commonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling comes before the dispatch, so with cancelOnBtnClicked set every click
                // closes the dialog, whatever the handler does.
                if(cancelOnBtnClicked)
                    messageBoxDialog.cancel();
                if(v.getId()==R.id.btn_left){
                    if(leftBtnClickListener!=null)
                        leftBtnClickListener.onClick(v);
                    else if(onClickListener!=null)
                        onClickListener.onClick(messageBoxDialog,2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else if(v.getId()==R.id.btn_right){
                    if(rightBtnClickListener!=null)
                        rightBtnClickListener.onClick(v);
                    else if(onClickListener!=null)
                        onClickListener.onClick(messageBoxDialog,1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    // Buttons outside the two-button row carry an Integer tag: 1 for the single
                    // button, and 1 to n for list entries, so the third entry reports 3. Unboxing
                    // a missing tag would throw.
                    int res = (int)v.getTag();
                    if (onClickListener != null)
                        onClickListener.onClick(messageBoxDialog, res);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
        };
        /**
         * The context must be an Activity, since build() casts it to read the display size.
         */
        public Builder(Context context){
            this.context = context;
        }

        public Builder onWindowChanged(MessageBoxDialog.OnWindowAttributesChangedListener listener){
            this.mOnWindowAttributesChangedListener = listener;
            return this;
        }

        public Builder title(String title){
            this.title = title;
            return this;
        }
        public Builder content(String content){
            this.content = content;
            return this;
        }
        public Builder customView(View view){
            this.customView = view;
            return this;
        }

        public Builder leftBtnText(String text){
            this.leftBtnText = text;
            return this;
        }

        public Builder rightBtnText(String text){
            this.rightBtnText = text;
            return this;
        }
        public Builder leftBtnStyle(MessageDialog.BtnStyle leftBtnStyle){
            this.leftBtnStyle = leftBtnStyle;
            return this;
        }

        public Builder rightBtnStyle(MessageDialog.BtnStyle rightBtnStyle){
            this.rightBtnStyle = rightBtnStyle;
            return this;
        }

        /**
         * Hex color string that setupForTwoBtnLayout either maps to a style or parses as a color.
         */
        public Builder rightBtnColor(String rightBtnColor){
            this.rightBtnColor = rightBtnColor;
            return this;
        }

        public Builder leftBtnClickListener(View.OnClickListener leftBtnClickListener) {
            this.leftBtnClickListener = leftBtnClickListener;
            return this;
        }

        public Builder rightBtnClickListener(View.OnClickListener rightBtnClickListener) {
            this.rightBtnClickListener = rightBtnClickListener;
            return this;
        }

        public Builder btnList(List<MessageDialog.BtnDesc> btnList){
            this.btnList = btnList;
            return this;
        }

        public Builder cancelOutside(boolean enable){
            this.cancelOutside = enable;
            return this;
        }

        public Builder leftBtnDisabled(boolean leftBtnDisabled){
            this.leftBtnDisabled = leftBtnDisabled;
            return this;
        }
        public Builder rightBtnDisabled(boolean rightBtnDisabled){
            this.rightBtnDisabled = rightBtnDisabled;
            return this;
        }


        public Builder btnText(String text){
            this.btnText = text;
            return this;
        }

        public Builder btnStyle(BtnStyle btnStyle){
            this.btnStyle = btnStyle;
            return this;
        }

        public Builder btnDisabled(boolean btnDisabled){
            this.btnDisabled = btnDisabled;
            return this;
        }

        public Builder cancelEvent(DialogInterface.OnCancelListener cancelEvent){
            this.cancelEvent = cancelEvent;
            return this;
        }

        public Builder onClickListener(DialogInterface.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder aotoCloseDelay(long delay){
            this.aotoCloseDelay = delay;
            return this;
        }

        public Builder cancelOnBtnClicked(boolean cancelOnBtnClicked){
            this.cancelOnBtnClicked = cancelOnBtnClicked;
            return this;
        }
        public Builder noMargin(){
            this.noMargin = true;
            return this;
        }
        /**
         * Null until build() creates a dialog, and still null after a build() that returns early.
         */
        public MessageBoxDialog getMessageBoxDialog() {
            return messageBoxDialog;
        }

        /**
         * Returns the process-wide wrapper, either holding a new dialog or emptied when a dialog
         * for the same context is already showing.
         */
        public MessageDialogViewWrapper build() {
            MessageDialogViewWrapper messageDialogViewWrapper = MessageDialogViewWrapper.getInstance();
            // In that early-return case the wrapper's dialog is cleared, so the caller's show() on
            // it does nothing and no second dialog appears. The showing one is then no longer
            // reachable through the wrapper.
            if (messageDialogViewWrapper.getMessageBoxDialog() != null && TextUtils.equals(messageDialogViewWrapper.getTag(), ViewBgUtil.getContextUniqueKey(context)) && messageDialogViewWrapper.getMessageBoxDialog().isShowing()) {
                messageDialogViewWrapper.setMessageBoxDialog(null);
                return messageDialogViewWrapper;
            }
            // Assigned before buildDialogView() runs, so the listeners installed there find it.
            messageBoxDialog = new MessageBoxDialog(context, R.style.message_dialog_background);
            messageBoxDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            messageBoxDialog.setContentView(buildDialogView());
            messageBoxDialog.setOnCancelListener(cancelEvent);
            messageBoxDialog.setOnWindowAttributesChangedListener(mOnWindowAttributesChangedListener);
            // The window sits at the bottom, spans the full display width and takes 9/10 of the
            // display height, so a 1920 px display gives 1728 px.
            messageBoxDialog.getWindow().setGravity(Gravity.BOTTOM);
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            messageBoxDialog.getWindow().getAttributes().width = display.getWidth();
            messageBoxDialog.getWindow().getAttributes().height = display.getHeight() * 9 / 10;
            // Tagging with the context key lets the next build() for the same context detect this
            // dialog.
            messageDialogViewWrapper.setTag(ViewBgUtil.getContextUniqueKey(context));
            messageDialogViewWrapper.setMessageBoxDialog(messageBoxDialog);
            return messageDialogViewWrapper;
        }

        /**
         * Inflates the template, styles the wrapper, installs the auto-close, keyboard and
         * outside-touch handlers, then fills the title, content and custom view. It adds one
         * button layout chosen in order: the two-button row if rightBtnText is set, else the
         * single button if btnText is set, else the list if it is non-empty, else none.
         */
        private View buildDialogView() {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialog_view = mInflater.inflate(R.layout.template_message_dialog, null, false);
            ViewGroup dialog_wrapper = dialog_view.findViewById(R.id.ll_dialog_wrapper);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)dialog_wrapper.getLayoutParams();
            //no margin(定制浮层样式)
            if (noMargin) {
                // With noMargin the panel loses its side and bottom margins, so it meets its
                // parent's edges.
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                lp.bottomMargin = 0;
                dialog_wrapper.setLayoutParams(lp);
            }
            int m16 = MassageUtils.dip2px(16);
            // When only a custom view is shown (no text and no buttons), the wrapper gets no
            // padding; otherwise it gets 16dp top and bottom.
            if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)&&TextUtils.isEmpty(leftBtnText)&&TextUtils.isEmpty(rightBtnText)&&TextUtils.isEmpty(btnText)&&(btnList==null ||btnList.size()==0)) {
                dialog_wrapper.setPadding(0, 0, 0, 0);
            } else {
                dialog_wrapper.setPadding(0,m16,0,m16);
            }
            //定制浮层样式（圆角位置制定）
            if (!noMargin) {
                // Panels with margins round all corners at 8dp.
                ViewBgUtil.setShapeBg(dialog_wrapper, Color.parseColor("#fffafafa"), MassageUtils.dip2px(8));
            } else {
                // Flush panels round only the corners given by the first four radii, at 8dp each,
                // and the last four zeros leave the rest square.
                float m8 = MassageUtils.dip2px(8);
                float[] roundCornerArr = new float[]{m8,m8,m8,m8,0,0,0,0};
                ViewBgUtil.setShapeBg(dialog_wrapper, Color.parseColor("#fffafafa"),roundCornerArr);
            }
            setupAutoCloseDelay();
            handleSoftKeybord(dialog_view,dialog_wrapper);
            handleClickOutside(dialog_view,dialog_wrapper);
            setupTitleAndContent(context,dialog_wrapper);
            addCustomView(dialog_wrapper);
            // The left button exists only inside the two-button row, so leftBtnText without
            // rightBtnText shows no button. Buttons are appended to the end of the wrapper, below
            // the template's title, content and custom-view slots.
            if(!TextUtils.isEmpty(rightBtnText)) {
                setupForTwoBtnLayout(context, mInflater, dialog_wrapper);
                return dialog_view;
            }
            // 48dp is both the button height and the gap above the first button.
            float btnH = MassageUtils.dip2px(48);
            if(!TextUtils.isEmpty(btnText)){
                setupOneBtn(context, dialog_wrapper, (int)btnH);
                return dialog_view;
            }
            if(btnList !=null &&btnList.size()>0){
                setupBtnList(context, dialog_wrapper, (int)btnH);
            }
            return dialog_view;
        }

        private void setupAutoCloseDelay() {
            // The timer starts at build time, not at show(), and does nothing if the dialog isn't
            // showing when it fires. new Handler() binds to the calling thread's looper, so
            // build() must run on a looper thread.
            if(aotoCloseDelay >-1){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(messageBoxDialog !=null&& messageBoxDialog.isShowing()){
                            messageBoxDialog.cancel();
                        }
                    }
                }, aotoCloseDelay);
            }
        }

        /**
         * Adds one full-width button per entry, each with 16dp side margins. The first sits BtnH
         * below the content and later ones 16dp apart. Tags start at 1, so the second entry
         * reports index 2 to onClickListener.
         */
        private void setupBtnList(Context context, ViewGroup dialog_wrapper,int BtnH) {
            float m16 = MassageUtils.dip2px(16);
            for(int i = 0; i< btnList.size(); i++){
                MessageDialog.BtnDesc btnDesc = btnList.get(i);
                TextView btn = new TextView(dialog_wrapper.getContext());
                btn.setText(btnDesc.getText());
                MessageDialog.BtnStyle btnStyle = btnDesc.getStyle() == null ? MessageDialog.BtnStyle.COMMON : btnDesc.getStyle();
                btn.setBackgroundResource(MessageDialog.getDrawable(btnStyle));
                btn.setTextColor(context.getResources().getColorStateList(MessageDialog.getTextColor(btnStyle)));
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                btn.setIncludeFontPadding(false);
                btn.setGravity(Gravity.CENTER);
                btn.setTag(i+1);
                // An alpha of 100 out of 255 leaves the background at about 39% opacity.
                if (btnDesc.disabled) {
                    btn.getBackground().setAlpha(100);
                    btn.setEnabled(false);
                } else {
                    btn.setOnClickListener(commonClickListener);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BtnH);
                lp.leftMargin = lp.rightMargin = MassageUtils.dip2px(16);
                if(i==0){
                    lp.topMargin = BtnH;
                } else {
                    lp.topMargin =(int)m16;
                }
                dialog_wrapper.addView(btn, lp);
            }
        }

        /**
         * Looks like a list entry but defaults to THEME, reports index 1 and sits one button
         * height below the content.
         */
        private void setupOneBtn(Context context, ViewGroup dialog_wrapper, int BtnH) {
            TextView btn = new TextView(dialog_wrapper.getContext());
            btn.setText(btnText);
            MessageDialog.BtnStyle btnStyle = this.btnStyle==null?MessageDialog.BtnStyle.THEME:this.btnStyle;
            btn.setBackgroundResource(MessageDialog.getDrawable(btnStyle));
            btn.setTextColor(context.getResources().getColorStateList(MessageDialog.getTextColor(btnStyle)));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            btn.setGravity(Gravity.CENTER);
            btn.setIncludeFontPadding(false);
            btn.setTag(1);
            if (btnDisabled) {
                btn.getBackground().setAlpha(100);
                btn.setEnabled(false);
            } else {
                btn.setOnClickListener(commonClickListener);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BtnH);
            lp.leftMargin = lp.rightMargin = MassageUtils.dip2px(16);
            lp.topMargin = BtnH;
            dialog_wrapper.addView(btn, lp);
        }

        /**
         * Inflates the two-button row. The right button is always shown and the left one only when
         * leftBtnText is set. The resolved default styles are written back into the builder
         * fields.
         */
        private void setupForTwoBtnLayout(Context context, LayoutInflater mInflater, ViewGroup dialog_wrapper) {
            LinearLayout two_btn_group = (LinearLayout) mInflater.inflate(R.layout.messagebox_2_btn, null, false);
            Button btn_left = (Button) two_btn_group.findViewById(R.id.btn_left);
            Button btn_right = (Button) two_btn_group.findViewById(R.id.btn_right);
            btn_right.setText(rightBtnText);
            this.rightBtnStyle = this.rightBtnStyle == null ? BtnStyle.THEME : this.rightBtnStyle;
            // Two exact hex strings, matched ignoring case, select the THEME and DANGER drawables.
            // Any other string is parsed as a color, and Color.parseColor throws
            // IllegalArgumentException if it cannot.
            if (!TextUtils.isEmpty(rightBtnColor)) {
                if (rightBtnColor.equalsIgnoreCase("#4889db")) {
                    this.rightBtnStyle = BtnStyle.THEME;
                    btn_right.setBackgroundResource(MessageDialog.getDrawable(this.rightBtnStyle));
                } else if (rightBtnColor.equalsIgnoreCase("#FF6347")) {
                    this.rightBtnStyle = BtnStyle.DANGER;
                    btn_right.setBackgroundResource(MessageDialog.getDrawable(this.rightBtnStyle));
                } else {
                    // The second color is the first with its alpha ANDed with 0xD9, so #336699
                    // (parsed as 0xFF336699) gives 0xD9336699; the background is rounded at 4dp.
                    ViewBgUtil.setSelectorBg(btn_right, android.R.attr.state_pressed, new int[]{Color.parseColor(rightBtnColor), Color.parseColor(rightBtnColor) & 0xD9FFFFFF},
                            MassageUtils.dip2px(4));
                }
            } else {
                btn_right.setBackgroundResource(MessageDialog.getDrawable(this.rightBtnStyle));
            }
            // Text color follows rightBtnStyle even with a custom color, so an unmatched color
            // gets THEME's white text unless a style was set.
            btn_right.setTextColor(context.getResources().getColorStateList(MessageDialog.getTextColor(this.rightBtnStyle)));
            if (rightBtnDisabled) {
                btn_right.getBackground().setAlpha(100);
                btn_right.setEnabled(false);
            } else {
                btn_right.setOnClickListener(commonClickListener);
            }
            // The left button is made visible only here, and its style defaults to COMMON.
            if(!TextUtils.isEmpty(leftBtnText)){
                btn_left.setText(leftBtnText);
                leftBtnStyle = leftBtnStyle==null? BtnStyle.COMMON:leftBtnStyle;
                btn_left.setBackgroundResource(MessageDialog.getDrawable(leftBtnStyle));
                btn_left.setTextColor(context.getResources().getColorStateList(MessageDialog.getTextColor(leftBtnStyle)));
                btn_left.setVisibility(View.VISIBLE);
                if(leftBtnDisabled){
                    btn_left.getBackground().setAlpha(100);
                    btn_left.setEnabled(false);
                }else {
                    btn_left.setOnClickListener(commonClickListener);
                }
            }

            // The row sits 48dp below the content with 16dp side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = MassageUtils.dip2px(48);
            lp.leftMargin = lp.rightMargin = MassageUtils.dip2px(16);
            dialog_wrapper.addView(two_btn_group, lp);
        }

        /**
         * Puts customView into the template's slot and shows the slot; without a title or content
         * the slot gets no top margin. An Android view can have only one parent, so customView
         * must not already be attached when this runs.
         */
        private void addCustomView(ViewGroup dialog_wrapper) {
            if(customView!=null){
                RelativeLayout layout_custom_view_wrapper = (RelativeLayout) dialog_wrapper.findViewById(com.lanrevik.renvara.R.id.layout_custom_view_wrapper);
                if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content)){
                    LinearLayout.LayoutParams layout_custom_view_wrapper_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout_custom_view_wrapper_lp.topMargin = 0;
                    layout_custom_view_wrapper.setLayoutParams(layout_custom_view_wrapper_lp);
                }
                layout_custom_view_wrapper.setVisibility(View.VISIBLE);
                layout_custom_view_wrapper.addView(customView);
            }
        }

        /**
         * Hides the title's container when both texts are empty, and hides each text view that has
         * no text.
         */
        private void setupTitleAndContent(Context context, ViewGroup dialog_wrapper) {
            TextView tv_title = (TextView) dialog_wrapper.findViewById(com.baijiayun.livecore.R.id.tv_title);
            TextView tv_content = (TextView) dialog_wrapper.findViewById(com.lanrevik.renvara.R.id.tv_content);
            ScrollView scroll_content = (ScrollView)dialog_wrapper.findViewById(R.id.scroll_content);
            if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content))
                ((ViewGroup)tv_title.getParent()).setVisibility(View.GONE);
            if(TextUtils.isEmpty(title)){
                tv_title.setVisibility(View.GONE);
            } else {
                // Only a title containing a closing font tag is parsed as HTML; any other markup
                // shows literally.
                if (title.contains("</font>")) { //包含html标签
                    tv_title.setText(Html.fromHtml(title));
                } else { //不包含html标签
                    tv_title.setText(title);
                }
            }
            if(TextUtils.isEmpty(content)){
                tv_content.setVisibility(View.GONE);
            } else {
                // Content is always set as plain text. Under a title, the scroll view gets new
                // params with a 12dp top margin; without one, the content switches to #333333 at
                // 17dp.
                tv_content.setText(content);
                if(!TextUtils.isEmpty(title)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = MassageUtils.dip2px(12);
                    scroll_content.setLayoutParams(lp);
                } else {
                    tv_content.setTextColor(Color.parseColor("#333333"));
                    tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
            }
        }

        /**
         * On ACTION_DOWN anywhere on the root, compares the raw screen coordinates with the
         * wrapper's global visible rectangle and cancels when the touch falls outside. Returning
         * false leaves the event to other handlers. No listener is installed when cancelOutside is
         * false.
         */
        private void handleClickOutside(View dialog_root, final ViewGroup dialog_wrapper) {
            if(cancelOutside) {
                dialog_root.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event != null) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                Rect dialogRect = new Rect();
                                dialog_wrapper.getGlobalVisibleRect(dialogRect);
                                if (!dialogRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    if(messageBoxDialog !=null)
                                        messageBoxDialog.cancel();
                                }
                            }
                        }
                        return false;
                    }

                });
            }
        }

        /**
         * Lifts the panel while the soft keyboard is open and lowers it when the keyboard closes,
         * by checking the window's visible frame on every layout pass.
         */
        private void handleSoftKeybord(final View dialog_root, final ViewGroup dialog_wrapper) {
            int statusBarHeight;
            // Falls back to 25dp if the status bar height lookup throws.
            try {
                statusBarHeight = ScreenUtils.getStatusHeight(dialog_root.getContext());
            } catch (Exception e){
                statusBarHeight = MassageUtils.dip2px(25);
            }
            // One-slot record of the current lift: empty means the panel is in place, and one
            // element is the number of pixels it was lifted.
            List<Integer> stack = new ArrayList();
            Rect r = new Rect();
            dialog_root.getWindowVisibleDisplayFrame(r);
            // Baseline bottom edge, captured once at build time; every later frame is measured
            // against it.
            int screenHeight = r.bottom;
            // copy so the listener can capture it
            final int statusHeight = statusBarHeight;
            dialog_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //获取root在窗体的可视区域
                    Rect rect = new Rect();
                    dialog_root.getWindowVisibleDisplayFrame(rect);

                    // A shrink of more than 100dp counts as the keyboard. With a 1920 baseline, a
                    // frame bottom of 1120 and a 63 px status bar, diff is 800 and the panel's Y
                    // is set 863 px above its window position. Further layouts while the keyboard
                    // stays up change nothing because the record is full.
                    int diff = screenHeight - rect.bottom; //弹起键盘高度
                    //获取dialog_wrapper在窗体的坐标,location[0]为x坐标，location[1]为y坐标

                    if (diff> MassageUtils.dip2px(100)) {
                        if(stack.size()==0) {
                            int height = diff + statusHeight;
                            int[] location = new int[2];
                            dialog_wrapper.getLocationInWindow(location);
                            dialog_wrapper.setY(location[1] - height);
                            stack.add(height);
                        }
                    } else { //未弹出键盘
                        // Once the frame is back within 100dp, the recorded lift is added back and
                        // the record cleared; with no record the offset is 0.
                        int offset = 0;
                        if(stack.size()!=0) {
                            offset = stack.get(0);
                        }
                        stack.clear();
                        int[] location = new int[2];
                        dialog_wrapper.getLocationInWindow(location);
                        dialog_wrapper.setY(location[1]  + offset);
                    }
                }
            });
        }

    }
}
