/*
 * Keeps the app-wide theme choice and a font cache in a lazily created singleton. init records the
 * Application and theme type, caches the matching base color from THColor, and starts a background
 * thread that preloads three font files from the app's assets under fonts/ into a concurrent map.
 * getTypeface serves fonts from that map, loads missing ones on the calling thread and falls back
 * to Typeface.DEFAULT. The color and gradient methods read THColor's singleton, so THColor.init
 * with a custom model has to run before this class's init for mThemeColor to reflect it.
 */
package com.dortemex.android.lib.uikit.color;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import com.dortemex.android.lib.uikit.textview.THFontStyle;

import java.util.concurrent.ConcurrentHashMap;

public class THUiKit {

    /**
     * Public and writable: assigning mThThemeType directly changes what getThemeGradient returns
     * but leaves mThemeColor as computed at the last init.
     */
    public THThemeType mThThemeType;
    public int mThemeColor;
    private Application mApplication;
    private String TAG = getClass().getName();
    /**
     * Keyed by font file name; concurrent because the preload thread writes it while getTypeface
     * reads and writes from other threads.
     */
    private ConcurrentHashMap<String, Typeface> mTypefaceMap ;


    /**
     * Defaults to LANHU so the singleton works before init, but mApplication stays null until
     * then: a font lookup that misses the cache before init hits a NullPointerException inside
     * getTypeface's try and yields Typeface.DEFAULT.
     */
    private THUiKit() {
        mThThemeType = THThemeType.LANHU;
        mThemeColor = getColor(mThThemeType);
        mTypefaceMap  = new ConcurrentHashMap<>();
    }

    /**
     * type must not be null: getColor switches on it, and a switch on a null enum throws
     * NullPointerException after mApplication and mThThemeType are already assigned, so check
     * THThemeType.getType's result first.
     */
    public void init(Application application, THThemeType type) {
        mApplication = application;
        mThThemeType = type;
        mThemeColor = getColor(mThThemeType);
        initTypeface();
    }

    /**
     * Loading runs on a new thread so init does not wait for font files. The loop sits inside one
     * try, so the first file that fails stops the rest; those stay out of the map and getTypeface
     * loads them on demand.
     */
    private void initTypeface() {
        try {
            Runnable runnable = () -> {
                String[] fontFileName = {"tuhuregular.otf", "tuhumedium.otf","iconfont.ttf"};
                try {
                    for (String ttf : fontFileName) {
                        Typeface typeface = Typeface.createFromAsset(mApplication.getAssets(), "fonts/" + ttf);
                        mTypefaceMap.put(ttf, typeface);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            new Thread(runnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves style to file name; an empty name, which covers null and unmapped styles, gives
     * Typeface.DEFAULT. Otherwise it tries the cache, then loads the asset synchronously and
     * caches it. A failed load returns DEFAULT without caching, so the next call tries again. If
     * this and the preload thread load the same file at once, both put it and the later put wins.
     */
    public  Typeface getTypeface(THFontStyle fontStyle){
        String typefacePath = getTtfFileName(fontStyle);
        if (typefacePath.isEmpty()){
            return  Typeface.DEFAULT;
        }
        Typeface typeface = mTypefaceMap.get(typefacePath);
        if (null == typeface){
            try{
                typeface = Typeface.createFromAsset(mApplication.getAssets(), "fonts/" + typefacePath);
                mTypefaceMap.put(typefacePath , typeface);
            }catch (Exception e){
                e.printStackTrace();
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    /**
     * Only the three styles checked here have font files; any other style, including null, maps to
     * the empty string.
     */
    private String  getTtfFileName(THFontStyle fontStyle){
        if (fontStyle == THFontStyle.TUHU_REGULAR) {
            return  "tuhuregular.otf" ;
        } else if (fontStyle == THFontStyle.TUHU_MEDIUM) {
            return "tuhumedium.otf";
        }  else if (fontStyle == THFontStyle.TUHU_ICONFONT) {
            return "iconfont.ttf";
        }
        return  "";
    }

    public static THUiKit getInstance() {
        return THUIKitInstance.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE, and with it the default LANHU theme color, is built on the first
     * getInstance call.
     */
    private static class THUIKitInstance {
        private static final THUiKit INSTANCE = new THUiKit();
    }

    /**
     * Base color per theme. For ZHUQUE it is red600, whereas getThemeColor500 gives red500 for the
     * same theme. The current three constants never reach the default branch.
     */
    private int getColor(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue500();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed600();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange500();
                break;
            default:
                color = THColor.getInstance().getBlue500();
                break;
        }
        return color;
    }

    /**
     * Unlike mThemeColor, this reads mThThemeType and THColor at call time and returns a new
     * drawable each time, e.g. ZHUQUE gives red500 to red400, left to right.
     */
    public GradientDrawable getThemeGradient() {
        GradientDrawable gradientDrawable;
        switch (mThThemeType) {
            case LANHU:
                gradientDrawable = THColor.getInstance().getGradientBlue();
                break;
            case ZHUQUE:
                gradientDrawable = THColor.getInstance().getGradientRed();
                break;
            case EASYGO:
                gradientDrawable = THColor.getInstance().getGradientOrange();
                break;
            default:
                gradientDrawable = THColor.getInstance().getGradientBlue();
                break;
        }
        return gradientDrawable;
    }

    /**
     * Each getThemeColorN takes the theme as an argument instead of using mThThemeType, and
     * returns the N shade of blue, red or orange for LANHU, ZHUQUE or EASYGO, read from THColor on
     * every call. A null type throws NullPointerException at the switch.
     */
    public int getThemeColor50(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue50();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed50();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange50();
                break;
            default:
                color = THColor.getInstance().getBlue50();
                break;
        }
        return color;
    }

    public int getThemeColor100(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue100();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed100();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange100();
                break;
            default:
                color = THColor.getInstance().getBlue100();
                break;
        }
        return color;
    }

    public int getThemeColor200(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue200();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed200();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange200();
                break;
            default:
                color = THColor.getInstance().getBlue200();
                break;
        }
        return color;
    }

    public int getThemeColor300(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue300();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed300();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange300();
                break;
            default:
                color = THColor.getInstance().getBlue300();
                break;
        }
        return color;
    }

    public int getThemeColor400(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue400();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed400();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange400();
                break;
            default:
                color = THColor.getInstance().getBlue400();
                break;
        }
        return color;
    }

    public int getThemeColor500(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue500();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed500();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange500();
                break;
            default:
                color = THColor.getInstance().getBlue500();
                break;
        }
        return color;
    }

    public int getThemeColor600(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue600();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed600();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange600();
                break;
            default:
                color = THColor.getInstance().getBlue600();
                break;
        }
        return color;
    }

    public int getThemeColor700(THThemeType type) {
        int color;
        switch (type) {
            case LANHU:
                color = THColor.getInstance().getBlue700();
                break;
            case ZHUQUE:
                color = THColor.getInstance().getRed700();
                break;
            case EASYGO:
                color = THColor.getInstance().getOrange700();
                break;
            default:
                color = THColor.getInstance().getBlue700();
                break;
        }
        return color;
    }
}
