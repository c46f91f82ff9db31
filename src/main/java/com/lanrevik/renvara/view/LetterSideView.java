/*
 * Draws a column of index letters and maps a touch's height to one of them. The touched letter
 * becomes highlighted and goes to the listener, while setPosition marks a section from outside.
 * Drawing and touch split the height into the same equal cells, one per letter, so what is drawn
 * and what is hit match.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The index of letters at a list's side: touching a letter tells the listener, the current section's
 * letter is highlighted.
 */
public class LetterSideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as "#" followed by A to Z, 27 entries; setAlphabet replaces it with a copy of the
     * given list.
     */
    private List<String> alphabet = new ArrayList<>(Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    private String current;
    private OnLetterTouchedChangeListener listener;

    public LetterSideView(Context context) {
        super(context);
    }

    public LetterSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphabet(List<String> letters) {
        alphabet = new ArrayList<>(letters);
        invalidate();
    }

    /** Highlights the letter of the section shown. */
    public void setPosition(String letter) {
        current = letter;
        invalidate();
    }

    public void setOnLetterTouchedChangeListener(OnLetterTouchedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphabet.isEmpty()) {
            return;
        }
        float cell = getHeight() / (float) alphabet.size();
        // Letters take 70% of a cell, capped at 12sp, so a short view shrinks them instead of
        // overlapping.
        paint.setTextSize(Math.min(cell * 0.7f, 12 * getResources().getDisplayMetrics().scaledDensity));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < alphabet.size(); i++) {
            String letter = alphabet.get(i);
            paint.setColor(letter.equals(current) ? Color.parseColor("#FFE60012") : Color.parseColor("#FF666666"));
            canvas.drawText(letter, getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphabet.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Example: height 540, 27 letters and y 100 give 5, which is "E" in the default list;
        // truncation toward zero maps a touch just above the top to index 0.
        int index = (int) (event.getY() / getHeight() * alphabet.size());
        if (index >= 0 && index < alphabet.size()) {
            String letter = alphabet.get(index);
            // A new letter notifies on any move, but a press also notifies for the letter already
            // highlighted, so tapping it again still reaches the listener.
            if (!letter.equals(current) || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                setPosition(letter);
                if (listener != null) {
                    listener.onTouchedLetterChange(letter);
                }
            }
        }
        // Consumed even when the index falls outside the list, so the rest of the gesture keeps
        // coming here.
        return true;
    }

    public interface OnLetterTouchedChangeListener {
        void onTouchedLetterChange(String letterTouched);
    }
}
