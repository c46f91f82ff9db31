/*
 * Builds a SpannableString from plain text, adds styling spans to chosen character ranges, and
 * shows the result in a TextView. Callers get an instance from with(tag, text), call decorate once
 * per effect with a TextConfig that carries the effect type, its parameters and a 1-based range,
 * and then call into. The instance's result and its last TextConfig are the state that decorate
 * and into share. The static record map lets instances with the same tag be reused, and clear
 * empties it. Ranges that fail checkRange are skipped without an error.
 */
package com.dortemex.android.lib.util.jk.splice;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.dortemex.android.lib.util.jk.JKStringUtil;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 给字符串的特定范围添加各种效果
 */
public final class JkStringSplicing {
    /**
     * Effect codes stored in TextConfig.type and matched by the switch in decorate; any other
     * value, including the default -1, adds no span.
     */
    public static final int HYPERLINK = 0x0;
    public static final int BGCOLOR = 0x1;
    public static final int TEXTCOLOR = 0x2;
    public static final int TFSTYLE = 0x3;
    public static final int DELETELINE = 0x4;
    public static final int UNDERLINE = 0x5;
    public static final int SIZE = 0x6;
    public static final int BGIMAGE = 0x7;
    public static final int GRADIENT = 0x8;
    public static final int GRADIENT2 = 0x9;

    /**
     * Holds the config from the last decorate call; into reads only its font settings, so the font
     * comes from the most recent config.
     */
    private TextConfig textConfig;
    private String tag;

    /**
     * 按标签缓存已创建的实例
     */
    private static Map<Object, JkStringSplicing> record = new HashMap<>();

    /**
     * Text being decorated; each decorate call adds another span to this same object, and clear
     * sets it to null.
     */
    private SpannableString result;

    @Deprecated
    public static JkStringSplicing with(String text) {
        // Keys the new instance by itself, so no later with call can find it; the entry leaves the
        // map only through clear.
        JkStringSplicing messageFormat = new JkStringSplicing(new SpannableString(text));
        record.put(messageFormat, messageFormat);
        return messageFormat;
    }

    /**
     * 已缓存该标签时复用实例并替换文字，否则新建并缓存
     */
    public static JkStringSplicing with(String tag, String text) {
        JkStringSplicing messageFormat;
        // An empty or null tag is never reused, yet the new instance is still stored under that
        // key and replaces whatever instance was there.
        if (!TextUtils.isEmpty(tag) && record.containsKey(tag)) {
            messageFormat = record.get(tag);
            // The new SpannableString drops every span added before, while the stored textConfig
            // stays until the next decorate.
            messageFormat.setResult(new SpannableString(text));
        } else {
            messageFormat = new JkStringSplicing(new SpannableString(text));
            record.put(tag, messageFormat);
        }
        return messageFormat;
    }

    /**
     * Keeps the given SpannableString itself, so decorate adds spans directly to the caller's
     * object.
     */
    public JkStringSplicing(SpannableString result) {
        super();
        this.result = result;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private void setResult(SpannableString mResult) {
        this.result = mResult;
    }

    /**
     * 给特定范围的文字添加一个URL链接
     */
    private static final synchronized SpannableString addUrlSpan(final SpannableString sb,
                                                                 final String url,
                                                                 final int startIndex,
                                                                 final int endIndex) {
        // Static synchronized helpers lock on the class, so span additions from different
        // instances run one at a time; decorate also locks its own instance.
        if (checkRange(startIndex, endIndex)) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either boundary outside the
            // span. end must not exceed the text length, because checkRange never looks at the
            // text and setSpan rejects out-of-range spans.
            sb.setSpan(new URLSpan(url), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置背景色
     */
    private static final synchronized SpannableString addBackColorSpan(final SpannableString sb,
                                                                       final int color,
                                                                       final int startIndex,
                                                                       final int endIndex) {
        if (checkRange(startIndex, endIndex)) {
            sb.setSpan(new BackgroundColorSpan(color), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置文字颜色
     */
    private static final synchronized SpannableString addForeColorSpan(final SpannableString sb,
                                                                       final int color,
                                                                       final int startIndex,
                                                                       final int endIndex) {
        if (checkRange(startIndex, endIndex)) {
            sb.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置字号
     */
    private static final synchronized SpannableString addFontSpan(final SpannableString sb,
                                                                  final int size,
                                                                  final int startIndex,
                                                                  final int endIndex) {
        if (checkRange(startIndex, endIndex)) {
            // The true flag makes size a dip value, so the font size scales with screen density.
            sb.setSpan(new AbsoluteSizeSpan(size, true), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置styleSpan
     */
    private static final synchronized SpannableString addStyleSpan(final SpannableString sb,
                                                                   final int style,
                                                                   final int startIndex,
                                                                   final int endIndex) {
        if (checkRange(startIndex, endIndex)) {
            // style is a Typeface style constant such as Typeface.BOLD or Typeface.ITALIC, taken
            // from TextConfig.typeFace.
            sb.setSpan(new StyleSpan(style), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置删除线
     */
    private static final synchronized SpannableString addStrikeSpan(final SpannableString sb,
                                                                    final int startindex,
                                                                    final int endIndex) {
        if (checkRange(startindex, endIndex)) {
            sb.setSpan(new StrikethroughSpan(), startindex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给特定范围的文字设置下划线
     */
    private static final synchronized SpannableString addUnderLineSpan(final SpannableString sb,
                                                                       final int startindex,
                                                                       final int endIndex) {
        if (checkRange(startindex, endIndex)) {
            sb.setSpan(new UnderlineSpan(), startindex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }




    /**
     * 给一段文字添加圆角背景和描边
     */
    private static final synchronized SpannableString addBgImageSpan(final SpannableString sb,
                                                                     final int textColor,
                                                                     final int bgColor,
                                                                     final int radius,
                                                                     final int strokeWidth,
                                                                     final int strokeColor,
                                                                     final int startindex,
                                                                     final int endIndex) {
        if (checkRange(startindex, endIndex)) {
            // The span's constructor takes the background colour first and the text colour second,
            // the reverse of this method's parameters.
            sb.setSpan(new JkRoundBackgroundColorSpan(bgColor, textColor, radius, strokeWidth, strokeColor), startindex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给一段文字添加渐变色
     */
    private static final synchronized SpannableString addGradientSpan(final SpannableString sb,
                                                                      final int startColor,
                                                                      final int endColor,
                                                                      final boolean isLeftToRight,
                                                                      final int startindex,
                                                                      final int endIndex) {
        if (checkRange(startindex, endIndex)) {
            sb.setSpan(new JKLinearGradientFontSpan(startColor, endColor, isLeftToRight), startindex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 给一段文字添加多渐变色
     */
    private static final synchronized SpannableString addGradientSpan(final SpannableString sb,
                                                                      final int[] colors,
                                                                      final boolean isLeftToRight,
                                                                      final int startindex,
                                                                      final int endIndex) {
        if (checkRange(startindex, endIndex)) {
            sb.setSpan(new JKLinearGradientFontSpan(isLeftToRight, colors), startindex,
                    endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * 装饰 开始
     */
    public final synchronized JkStringSplicing decorate(TextConfig textConfig) {
        // Stored before the switch, so even a config whose type adds no span still decides the
        // font that into applies.
        this.textConfig = textConfig;
        switch (textConfig.type) {
            case HYPERLINK:
                addUrlSpan(result, textConfig.url, textConfig.start, textConfig.end);
                break;
            case BGCOLOR:
                addBackColorSpan(result, textConfig.color, textConfig.start, textConfig.end);
                break;
            case TEXTCOLOR:
                addForeColorSpan(result, textConfig.color, textConfig.start, textConfig.end);
                break;
            case TFSTYLE:
                addStyleSpan(result, textConfig.typeFace, textConfig.start, textConfig.end);
                break;
            case DELETELINE:
                addStrikeSpan(result, textConfig.start, textConfig.end);
                break;
            case UNDERLINE:
                addUnderLineSpan(result, textConfig.start, textConfig.end);
                break;
            case SIZE:
                addFontSpan(result, textConfig.size, textConfig.start, textConfig.end);
                break;
            case BGIMAGE:
                // For BGIMAGE the color field is the text colour, and bgColor fills the rounded
                // rectangle.
                addBgImageSpan(result, textConfig.color, textConfig.bgColor, textConfig.radius,
                        textConfig.strokeWidth, textConfig.strokeColor,
                        textConfig.getStart(), textConfig.getEnd());
                break;
            case GRADIENT:
                addGradientSpan(result, textConfig.startColor, textConfig.endColor, textConfig.isLeftToRight,
                        textConfig.getStart(), textConfig.getEnd());
                break;
            case GRADIENT2:
                // GRADIENT2 takes its colours from the array set through setColors, while GRADIENT
                // uses startColor and endColor.
                addGradientSpan(result, textConfig.colors, textConfig.isLeftToRight,
                        textConfig.getStart(), textConfig.getEnd());
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * 放到最后
     */
    public final static void clear() {
        // Nulling each result first means that instances a caller still holds make into skip
        // setText rather than show old spans. Emptying the map then makes the next with call build
        // fresh instances.
        if (JkStringSplicing.record != null && JkStringSplicing.record.size() > 0) {
            Collection<JkStringSplicing> messageFormats = JkStringSplicing.record.values();
            for (JkStringSplicing m : messageFormats) {
                m.result = null;
            }
            JkStringSplicing.record.clear();
        }
    }

    public void into(TextView textView) {
        // The font is loaded from the app's assets on every into call and set on the whole
        // TextView, not only on the decorated ranges. A file that cannot be loaded is caught and
        // printed, and the current typeface stays.
        if (textConfig != null && textConfig.isHasOtf()) {
            try {
                Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), textConfig.getTypeFacePath());
                textView.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null or empty result leaves the TextView's text as it was.
        if (result != null && result.length() > 0) {
            textView.setText(result);
        }
    }

    public static class TextConfig {
        /**
         * -1 matches no effect constant, so decorate adds nothing to a config that never had
         * setType called.
         */
        int type = -1;
        String url;
        int bgColor;
        int radius;
        // 描边颜色
        int strokeColor;
        // 描边宽度
        int strokeWidth;
        int color;
        // 整个字体风格：斜体、粗体、普通
        int typeFace;
        int size;
        String typeFacePath;
        int[] colors;

        public String getTypeFacePath() {
            return typeFacePath;
        }

        public TextConfig setTypeFacePath(String typeFacePath) {
            this.typeFacePath = typeFacePath;
            return this;
        }

        /**
         * Set only through setTypeFace(String); a path stored through setTypeFacePath alone is
         * ignored by into.
         */
        boolean hasOtf;
        Drawable img;
        // 渐变起始颜色
        int startColor;

        // 渐变结束颜色
        int endColor;
        // 渐变方向
        boolean isLeftToRight;

        public TextConfig setColors(int[] colors) {
            this.colors = colors;
            return this;
        }
        /**
         * Direction flag used by both gradient types and passed on to the gradient span unchanged.
         */
        public TextConfig setLeftToRight(boolean leftToRight) {
            isLeftToRight = leftToRight;
            return this;
        }



        /**
         * start is a 0-based inclusive index and end a 0-based exclusive one, filled from a
         * 1-based inclusive range by setRange. Both stay 0 until setRange succeeds, and checkRange
         * rejects a 0-0 range.
         */
        int start;
        int end;

        /**
         * Writes the same field as setTypeFaceStyle; both set the StyleSpan style used for
         * TFSTYLE.
         */
        public TextConfig setTypeFace(int typeFace) {
            this.typeFace = typeFace;
            return this;
        }

        public TextConfig setStartColor(int mStartColor) {
            this.startColor = mStartColor;
            return this;
        }
        public TextConfig setEndColor(int mEndColor) {
            this.endColor = mEndColor;
            return this;
        }

        public int getBgColor() {
            return bgColor;
        }

        public TextConfig setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public TextConfig setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public TextConfig setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public int getRadius() {
            return radius;
        }

        public TextConfig setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public boolean isHasOtf() {
            return hasOtf;
        }

        public TextConfig setHasOtf(boolean hasOtf) {
            this.hasOtf = hasOtf;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public int getSize() {
            return size;
        }

        public TextConfig setSize(int size) {
            this.size = size;
            return this;
        }

        public TextConfig setUrl(String url) {
            this.url = url;
            return this;
        }

        public int getType() {
            return type;
        }

        public TextConfig setType(int type) {
            this.type = type;
            return this;
        }

        public int getColor() {
            return color;
        }

        public TextConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public int getTypeFace() {
            return typeFace;
        }

        public TextConfig setTypeFaceStyle(int typeFace) {
            this.typeFace = typeFace;
            return this;
        }

        /**
         * 字体的文件路径必须放在Assets目录下，比如Songti.otf
         */
        public TextConfig setTypeFace(String typeFacePath) {
            // An empty path turns the font off but keeps the earlier typeFacePath value.
            if (!TextUtils.isEmpty(typeFacePath)) {
                this.typeFacePath = typeFacePath;
                setHasOtf(true);
            } else {
                setHasOtf(false);
            }
            return this;
        }

        /**
         * Private accessors used by decorate's later branches; they return the same fields that
         * the earlier branches read directly.
         */
        private int getStart() {
            return start;
        }

        /**
         * setStart and setEnd are private, so a range can come in only through the checks in
         * setRange.
         */
        private TextConfig setStart(int start) {
            this.start = start;
            return this;
        }

        public int getEnd() {
            return end;
        }

        private TextConfig setEnd(int end) {
            this.end = end;
            return this;
        }

        /**
         * Accepts "a-b" or a single number "n", both 1-based and inclusive. For example, "3-5"
         * gives start 2 and end 5, the third to fifth characters, and "4" gives start 3 and end 4,
         * the fourth character alone. Rejected input is only logged, and the earlier start and end
         * stay in place.
         */
        public TextConfig setRange(String range) {
            Pattern p0;
            Pattern p1;
            // Both digit groups are optional, so "-", "3-" and "-5" pass p0 and the empty string
            // passes p1; what those become depends on JKStringUtil.stringToInt.
            p0 = Pattern.compile("([0-9]*\\-[0-9]*)");
            p1 = Pattern.compile("[0-9]*");
            Matcher m0 = p0.matcher(range);
            Matcher m1 = p1.matcher(range);
            if (m0.matches()) {
                // The -1 limit keeps a trailing empty part, and p0 allows exactly one hyphen, so
                // sArr always has two elements and sArr[1] exists even for "3-".
                String[] sArr = range.split("\\-", -1);
                // Rejects an end that is one less than the start, such as "3-2", which would map
                // to an empty span.
                if (JKStringUtil.stringToInt(sArr[0]) - 1 == JKStringUtil.stringToInt(sArr[1])) {
                    LogUtil.d("未设置正确的范围！");
                } else {
                    // A start of 0 would map to index -1, so ranges must begin at 1.
                    if (JKStringUtil.stringToInt(sArr[0]) - 1 < 0) {
                        LogUtil.d("未设置正确的范围！");
                    } else {
                        // start and end are set together only once end is checked, so "5-2" keeps
                        // the old range.
                        if (JKStringUtil.stringToInt(sArr[1]) > JKStringUtil.stringToInt(sArr[0]) - 1) {
                            setStart(JKStringUtil.stringToInt(sArr[0]) - 1);
                            setEnd(JKStringUtil.stringToInt(sArr[1]));
                            LogUtil.e("test1", start + " " + end + sArr[0]);
                        } else {
                            LogUtil.d("未设置正确的范围！");
                        }

                    }
                }

            } else if (m1.matches()) {
                if (JKStringUtil.stringToInt(range) - 1 == JKStringUtil.stringToInt(range)) {
                    LogUtil.d("未设置正确的范围！");
                } else {
                    if (JKStringUtil.stringToInt(range) - 1 < 0) {
                        LogUtil.d("未设置正确的范围！");
                    } else {
                        // For a single number n the span is [n-1, n), which is one character.
                        setStart(JKStringUtil.stringToInt(range) - 1);
                        if (JKStringUtil.stringToInt(range) > JKStringUtil.stringToInt(range) - 1) {
                            setEnd(JKStringUtil.stringToInt(range));
                            LogUtil.e("test2", start + " " + end);
                        } else {
                            LogUtil.d("未设置正确的范围！");
                        }
                    }

                }

            } else {
                LogUtil.d("区间格式" + range + "不符合要求！");
            }
            return this;
        }
    }

    /**
     * 判断配置范围是否正确，如果范围错误，则不添加
     */
    private static boolean checkRange(int start, int end) {
        // Rejects empty and reversed ranges, including the unset 0-0 default, and -1 on either
        // side; the caller then skips the span without an error.
        if (start >= end) {
            return false;
        } else if (start == -1 || end == -1) {
            return false;
        } else {
            return true;
        }
    }
}
