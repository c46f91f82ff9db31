/*
 * Draws the letters given to setB in equal cells down the view and maps touches to them. Each
 * press or move over a letter shows it in the text view, and a change of letter marks it and tells
 * the listener. Release or cancel hides the text view. setCurStr also lets the list mark the
 * section at its top without a touch.
 */
package com.lanrevik.renvara.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters beside a sorted list: touching one tells the listener and shows the letter large in
 * the given text view; setCurStr marks the letter of the section at the top of the list.
 */
public class SideBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setB, which stores a copy; with no letters nothing is drawn and touches are
     * refused.
     */
    private List<String> letters = new ArrayList<>();
    private String curStr;
    private TextView textDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setB(List<String> letters) {
        this.letters = new ArrayList<>(letters);
        invalidate();
    }

    public void setCurStr(String curStr) {
        this.curStr = curStr;
        invalidate();
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = getHeight() / (float) letters.size();
        paint.setTextAlign(Paint.Align.CENTER);
        // Letters take 70% of a cell, capped at 12sp, so many letters in a short bar shrink rather
        // than overlap.
        paint.setTextSize(Math.min(cell * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(letters.get(i).equals(curStr) ? Color.parseColor("#FFE60012") : Color.parseColor("#FF666666"));
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: height 520, 26 letters and y 130 give index 6; truncation toward zero maps a
        // touch just above the top to 0.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (textDialog != null) {
                textDialog.setVisibility(INVISIBLE);
            }
            return true;
        }
        if (index >= 0 && index < letters.size()) {
            String letter = letters.get(index);
            // The listener hears only changes, so touching the marked letter again sends nothing.
            if (!letter.equals(curStr)) {
                setCurStr(letter);
                if (listener != null) {
                    listener.onTouchingLetterChanged(letter);
                }
            }
            if (textDialog != null) {
                textDialog.setText(letter);
                textDialog.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
