/*
 * Holds one process-wide palette of ARGB color ints, parsed with Color.parseColor from the hex
 * strings of a THColorModel, and hands them out through getters and four two-stop gradient
 * builders. The single instance is created on the first getInstance call, and its constructor
 * fills every field from the model's defaults. A later init call with a custom model overwrites
 * the fields in place, so anything that reads colors after that call sees the new palette. Values
 * copied out before it, such as the theme color THUiKit caches, keep the old ones.
 */
package com.dortemex.android.lib.uikit.color;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class THColor {

    /**
     * Private so that the holder's INSTANCE is the only object; init(null) makes every field hold
     * a parsed default before getInstance first returns.
     */
    private THColor() {
        init(null);
    }

    /**
     * Returns the same object on every call; only the first call triggers creation and default
     * parsing.
     */
    public static THColor getInstance() {
        return THColorInstance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, only when
     * getInstance first touches it, and it runs that initialization once even if several threads
     * call at the same time, so no locking is written here.
     */
    private static class THColorInstance {
        private static final THColor INSTANCE = new THColor();
    }

    /**
     * Parses each model string into its field in the order written below, with no rollback. If
     * Color.parseColor rejects a value it throws, and the fields already assigned keep their new
     * colors while the rest keep their previous ones. A null model falls back to a fresh
     * THColorModel, i.e. the built-in defaults. The model is only read here, so editing it after
     * the call changes nothing until init runs again.
     */
    public void init(THColorModel data) {
        if (data == null) {
            data = new THColorModel();
        }
        // Strings are in #AARRGGBB form, e.g. the default blue500 "#FF305DF0" becomes the int
        // 0xFF305DF0, with alpha 0xFF (opaque).
        blue50 = Color.parseColor(data.blue50);
        blue100 = Color.parseColor(data.blue100);
        blue200 = Color.parseColor(data.blue200);
        blue300 = Color.parseColor(data.blue300);
        blue400 = Color.parseColor(data.blue400);
        blue500 = Color.parseColor(data.blue500);
        blue600 = Color.parseColor(data.blue600);
        blue700 = Color.parseColor(data.blue700);

        orange50 = Color.parseColor(data.orange50);
        orange100 = Color.parseColor(data.orange100);
        orange200 = Color.parseColor(data.orange200);
        orange300 = Color.parseColor(data.orange300);
        orange400 = Color.parseColor(data.orange400);
        orange500 = Color.parseColor(data.orange500);
        orange600 = Color.parseColor(data.orange600);
        orange700 = Color.parseColor(data.orange700);

        red50 = Color.parseColor(data.red50);
        red100 = Color.parseColor(data.red100);
        red200 = Color.parseColor(data.red200);
        red300 = Color.parseColor(data.red300);
        red400 = Color.parseColor(data.red400);
        red500 = Color.parseColor(data.red500);
        red600 = Color.parseColor(data.red600);
        red700 = Color.parseColor(data.red700);

        green50 = Color.parseColor(data.green50);
        green100 = Color.parseColor(data.green100);
        green200 = Color.parseColor(data.green200);
        green300 = Color.parseColor(data.green300);
        green400 = Color.parseColor(data.green400);
        green500 = Color.parseColor(data.green500);
        green600 = Color.parseColor(data.green600);
        green700 = Color.parseColor(data.green700);

        gray50 = Color.parseColor(data.gray50);
        gray100 = Color.parseColor(data.gray100);
        gray200 = Color.parseColor(data.gray200);
        gray300 = Color.parseColor(data.gray300);
        gray400 = Color.parseColor(data.gray400);
        gray500 = Color.parseColor(data.gray500);
        gray600 = Color.parseColor(data.gray600);
        gray700 = Color.parseColor(data.gray700);

        shadowGray700 = Color.parseColor(data.shadowGray700);
        shadowGray400 = Color.parseColor(data.shadowGray400);

        transparent = Color.parseColor(data.transparent);

        black12 = Color.parseColor(data.black12);
        black24 = Color.parseColor(data.black24);
        black32 = Color.parseColor(data.black32);
        black48 = Color.parseColor(data.black48);
        black60 = Color.parseColor(data.black60);
        black70 = Color.parseColor(data.black70);
        black80 = Color.parseColor(data.black80);
        black90 = Color.parseColor(data.black90);
        black100 = Color.parseColor(data.black100);

        white12 = Color.parseColor(data.white12);
        white24 = Color.parseColor(data.white24);
        white32 = Color.parseColor(data.white32);
        white48 = Color.parseColor(data.white48);
        white60 = Color.parseColor(data.white60);
        white70 = Color.parseColor(data.white70);
        white80 = Color.parseColor(data.white80);
        white90 = Color.parseColor(data.white90);
        white100 = Color.parseColor(data.white100);
    }

    //基础蓝
    private int blue50;
    private int blue100;
    private int blue200;
    private int blue300;
    private int blue400;
    private int blue500;
    private int blue600;
    private int blue700;

    //基础橙
    private int orange50;
    private int orange100;
    private int orange200;
    private int orange300;
    private int orange400;
    private int orange500;
    private int orange600;
    private int orange700;

    //基础红
    private int red50;
    private int red100;
    private int red200;
    private int red300;
    private int red400;
    private int red500;
    private int red600;
    private int red700;

    //基础绿
    private int green50;
    private int green100;
    private int green200;
    private int green300;
    private int green400;
    private int green500;
    private int green600;
    private int green700;

    //基础灰
    private int gray50;
    private int gray100;
    private int gray200;
    private int gray300;
    private int gray400;
    private int gray500;
    private int gray600;
    private int gray700;

    //阴影灰色
    private int shadowGray700;
    private int shadowGray400;

    //基础黑
    private int black12;
    private int black24;
    private int black32;
    private int black48;
    private int black60;
    private int black70;
    private int black80;
    private int black90;
    private int black100;

    //基础白
    private int white12;
    private int white24;
    private int white32;
    private int white48;
    private int white60;
    private int white70;
    private int white80;
    private int white90;
    private int white100;

    //透明
    private int transparent;

    /**
     * This getter and all those below only read the field as last written by init; no parsing
     * happens per call.
     */
    public int getBlue50() {
        return blue50;
    }

    public int getBlue100() {
        return blue100;
    }

    public int getBlue200() {
        return blue200;
    }

    public int getBlue300() {
        return blue300;
    }

    public int getBlue400() {
        return blue400;
    }

    public int getBlue500() {
        return blue500;
    }

    public int getBlue600() {
        return blue600;
    }

    public int getBlue700() {
        return blue700;
    }

    public int getOrange50() {
        return orange50;
    }

    public int getOrange100() {
        return orange100;
    }

    public int getOrange200() {
        return orange200;
    }

    public int getOrange300() {
        return orange300;
    }

    public int getOrange400() {
        return orange400;
    }

    public int getOrange500() {
        return orange500;
    }

    public int getOrange600() {
        return orange600;
    }

    public int getOrange700() {
        return orange700;
    }

    public int getRed50() {
        return red50;
    }

    public int getRed100() {
        return red100;
    }

    public int getRed200() {
        return red200;
    }

    public int getRed300() {
        return red300;
    }

    public int getRed400() {
        return red400;
    }

    public int getRed500() {
        return red500;
    }

    public int getRed600() {
        return red600;
    }

    public int getRed700() {
        return red700;
    }

    public int getGreen50() {
        return green50;
    }

    public int getGreen100() {
        return green100;
    }

    public int getGreen200() {
        return green200;
    }

    public int getGreen300() {
        return green300;
    }

    public int getGreen400() {
        return green400;
    }

    public int getGreen500() {
        return green500;
    }

    public int getGreen600() {
        return green600;
    }

    public int getGreen700() {
        return green700;
    }

    public int getGray50() {
        return gray50;
    }

    public int getGray100() {
        return gray100;
    }

    public int getGray200() {
        return gray200;
    }

    public int getGray300() {
        return gray300;
    }

    public int getGray400() {
        return gray400;
    }

    public int getGray500() {
        return gray500;
    }

    public int getGray600() {
        return gray600;
    }

    public int getGray700() {
        return gray700;
    }

    public int getShadowGray700() {
        return shadowGray700;
    }

    public int getShadowGray400() {
        return shadowGray400;
    }

    public int getBlack12() {
        return black12;
    }

    public int getBlack24() {
        return black24;
    }

    public int getBlack32() {
        return black32;
    }

    public int getBlack48() {
        return black48;
    }

    public int getBlack60() {
        return black60;
    }

    public int getBlack70() {
        return black70;
    }

    public int getBlack80() {
        return black80;
    }

    public int getBlack90() {
        return black90;
    }

    public int getBlack100() {
        return black100;
    }

    public int getWhite12() {
        return white12;
    }

    public int getWhite24() {
        return white24;
    }

    public int getWhite32() {
        return white32;
    }

    public int getWhite48() {
        return white48;
    }

    public int getWhite60() {
        return white60;
    }

    public int getWhite70() {
        return white70;
    }

    public int getWhite80() {
        return white80;
    }

    public int getWhite90() {
        return white90;
    }

    public int getWhite100() {
        return white100;
    }

    public int getTransparent() {
        return transparent;
    }

    /**
     * Builds a new drawable on every call, running left to right from blue500 to blue400, so a
     * caller can change its bounds, corners or shape without affecting drawables handed to others.
     * The two ints are read into a fresh array at call time, so a later init does not recolor a
     * drawable already returned.
     */
    public GradientDrawable getGradientBlue() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {blue500, blue400});
    }

    /**
     * Same layout as getGradientBlue: the 500 shade on the left, the 400 shade on the right, a new
     * instance each call.
     */
    public GradientDrawable getGradientRed() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {red500, red400});
    }

    public GradientDrawable getGradientOrange() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {orange500, orange400});
    }

    public GradientDrawable getGradientGreen() {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {green500, green400});
    }
}
