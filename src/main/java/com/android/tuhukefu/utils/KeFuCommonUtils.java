/*
 * Static helpers for the chat UI. They cover regex checks and parsing of message text and product
 * links, reading message attributes, and turning markdown-style links into clickable spans and
 * coloured text. They also cover device lookups such as version name, cache directory, video
 * length and bubble width. The helpers hold no state. checkContainsMakeDownLink and
 * getSpannableByRichText use the same link pattern, so text that passes the check is what the span
 * builder rewrites. showShortToast relies on isContextDestroyed to skip toasts for finishing
 * activities.
 */
package com.android.tuhukefu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.RichTextBean;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.hyphenate.util.DensityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuCommonUtils {
    public final static int CHAT_MAX_WIDTH = 225;
    private static final String MAKE_DOWN_LINK_REGEX = ".*?(\\[\\s*(.*?)\\s*]\\(\\s*(\\S*?)(\\s+(['\"])(.*?)\\5)?\\s*?\\))";
    private static final String RICH_TEXT_REGEX = "<(\\S*?)[^>]*>.*?|<.*? />";


    public static boolean checkContainsMakeDownLink(String str) {
        return isCorrect(MAKE_DOWN_LINK_REGEX, str);
    }

    public static boolean checkContainsRichText(String str) {
        return isCorrect(RICH_TEXT_REGEX, str);
    }

    /**
     * Uses find, so a match anywhere in str counts, not only a whole-string match; an empty regex
     * or string gives false. The pattern is compiled again on every call.
     */
    public static boolean isCorrect(String regex, String str) {
        if (!TextUtils.isEmpty(regex) && !TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);

            return matcher.find();
        }
        return false;
    }

    /**
     * 安全地弹出短时toast，Activity为空或已销毁时不弹
     */
    public static void showShortToast(Activity act, String tips) {
        // Toasts are skipped for null activities and for ones that are finishing or destroyed.
        if (act == null || isContextDestroyed(act)) {
            return;
        }
        SafeToastUtils.show(act, tips, Toast.LENGTH_SHORT);
    }


    /**
     * 判断SDCard是否存在
     */

    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * activity context校验，完成了判空，是否finish了，是否destroy了
     */

    public static boolean isContextDestroyed(Context ctx) {
        // Non-Activity contexts always count as alive. Below API 17 isDestroyed does not exist, so
        // only isFinishing is checked there.
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            if (act.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return act.isDestroyed();
            }
        }
        return false;
    }

    public static String getMessageStringValue(KeFuMessage message, String key) {
        String value = "";
        // Returns "" when the message has no ext map, the key is missing or its value is null;
        // otherwise it returns the value's toString.
        if (message.getExt() != null && !message.getExt().isEmpty() && message.getExt().containsKey(key)) {
            Object object = message.getAttribute(key);
            if (object != null) {
                value = object.toString();
            }
        }
        return value;
    }

    public static boolean getMessageBooleanValue(KeFuMessage message, String key) {
        if (message == null) {
            return false;
        } else {
            // A present attribute must be a Boolean for the cast; a missing one gives false.
            Object object = message.getAttribute(key);
            return object != null && (boolean) object;
        }
    }

    public static String getProductItemId(String link) {
        try {
            String reg = "/Products/(.+?)(/(.+))?\\.html(.*)";
            Pattern pattern = Pattern.compile(reg);
            String orderId = "";
            String worker;
            // The matcher stays bound to the original link; each find overwrites link with the
            // matched text, so the last match is what gets cut.
            for (Matcher matcher = pattern.matcher(link); matcher.find(); link = worker) {
                worker = matcher.group();
            }
            orderId = link.substring(link.indexOf("Products/") + 9, link.indexOf(".html"));
            if (link.contains("/")) {
                orderId = orderId.replace("/", "|");
            }
            return orderId;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getProductActivityId(String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        String activityId = "";
        Map<String, String> map = getUrlParams(link);
        // Returns the value of the "a" query parameter, or null when it is absent; e.g.
        // "p.html?a=12&b=3" gives "12".
        activityId = map.get("a");
        return activityId;
    }

    public static Map<String, String> getUrlParams(String url) {
        StringBuilder sb = new StringBuilder(url);
        Map<String, String> map = new HashMap<>();
        // A "&" is inserted after ".html?" so the path splits off as its own piece; otherwise the
        // first pair of "p.html?a=1&b=2" would be stored under the key "p.html?a" instead of "a".
        if (url.contains(".html?") && !url.contains(".html?&")) {
            int index = url.indexOf(".html?");
            sb.insert(index + 6, "&");
        }
        String finalUrl = sb.toString();
        String[] arr = finalUrl.split("&");
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            String[] split = param.split("=");
            // Only pieces that split into exactly two parts are kept, so "k=" (split drops the
            // trailing empty part) and "k=a=b" are skipped; a later duplicate key overwrites an
            // earlier one.
            if (split.length == 2) {
                String key = split[0];
                String value = split[1];
                map.put(key, value);
            }
        }
        return map;
    }

    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "" when the package lookup fails or the version name is null.
        if (version != null) {
            return version;
        } else {
            return "";
        }
    }


    public static boolean isShowScore(KeFuInfo keFuInfo, int introductionCount, long startTime) {
        if (keFuInfo == null) {
            return false;
        }
        // All three conditions must hold: the agent asks for a score, enough messages were sent,
        // and enough time has passed. E.g. with a message count of 3 and 2 minutes, it is true
        // only once introductionCount is at least 3 and 120000 ms have passed since startTime.
        return keFuInfo.isNeedScore() && introductionCount >= keFuInfo.getNoScoreMsgCount() && System.currentTimeMillis() - startTime >= keFuInfo.getNoScoreMinutes() * 60 * 1000;
    }


    public static boolean isHttpUrl(String urls) {
        boolean isurl = false;
        // Uses matches() on the trimmed input, so the whole string must fit the pattern, not just
        // a part of it.
        String regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)";//设置正则表达式
        Pattern pat = Pattern.compile(regex.trim());//对比
        Matcher mat = pat.matcher(urls.trim());
        isurl = mat.matches();//判断是否匹配
        return isurl;
    }

    public static String getAppCacheDir(Context context) {
        String cacheDir = null;
        try {
            // The canonical path of the external cache dir is preferred. When that dir is
            // unavailable or the path lookup fails, the result is the external storage root plus
            // "/" and the package name.
            if (context.getExternalCacheDir() != null) {
                cacheDir = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return cacheDir;
    }

    public static void trackForLogin(String imType, String imUsername, String imPassword, String loginResult, String info) {
        // Builds the payload for the "kefu_im_login" tracking event and passes it to KeFuManager;
        // a JSONException is only logged.
        JSONObject params = new JSONObject();
        try {
            params.put("imType", imType);
            params.put("username", imUsername);
            params.put("loginResult", loginResult);
            params.put("failureInfo", info);
            KeFuManager.getInstance().needTrackCallBack("kefu_im_login", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int stringParseInt(String value) {
        int intVlaue = 0;
        try {
            // Returns 0 for null or non-numeric input, e.g. "12" gives 12 but "1.5" gives 0.
            intVlaue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intVlaue;
    }

    public static SpannableStringBuilder getSpannableByRichText(String originContent, KeFuMessageItemClickListener listener) {
        Pattern pattern = Pattern.compile(MAKE_DOWN_LINK_REGEX);
        Matcher richTextMatcher = pattern.matcher(originContent);
        int startIndex = 0;
        SpannableStringBuilder richBuilder = new SpannableStringBuilder();
        while (richTextMatcher.find(startIndex)) {
            // The text before a link is part of its match only from the link's line on, so
            // earlier lines are appended here.
            richBuilder.append(originContent, startIndex, richTextMatcher.start());
            // startIndex moves past each match, so the next find resumes there and the final tail
            // copy starts after the last link.
            startIndex = richTextMatcher.end();
            RichTextBean richTextItem = new RichTextBean();
            richTextItem.originText = richTextMatcher.group(0);
            if (TextUtils.isEmpty(richTextItem.originText)) {
                continue;
            }
            richTextItem.rulesText = richTextMatcher.group(1);
            if (TextUtils.isEmpty(richTextItem.rulesText)) {
                continue;
            }
            richTextItem.clickText = richTextMatcher.group(2);
            if (TextUtils.isEmpty(richTextItem.clickText)) {
                // A link with empty text or an empty target is kept as written, markup included.
                richBuilder.append(richTextItem.originText);
                continue;
            }
            richTextItem.link = richTextMatcher.group(3);
            if (TextUtils.isEmpty(richTextItem.link)) {
                richBuilder.append(richTextItem.originText);
                continue;
            }
            // Replacing the markup with its text keeps any text that precedes the link within the
            // same match.
            richTextItem.showText = richTextItem.originText.replace(richTextItem.rulesText, richTextItem.clickText);
            richBuilder.append(richTextItem.showText);
            URLSpanNoUnderline richClickSpan = new URLSpanNoUnderline(richTextItem.link, "#397BEC", listener);

            // The link text is the last thing appended, so lastIndexOf finds this link's text even
            // when the same words appeared earlier in the builder.
            int clickStart = richBuilder.toString().lastIndexOf(richTextItem.clickText);
            if (clickStart < 0) {
                continue;
            }
            richBuilder.setSpan(richClickSpan, clickStart, clickStart + richTextItem.clickText.length(), 0);
        }
        richBuilder.append(originContent.substring(startIndex));
        return richBuilder;
    }

    public static SpannableStringBuilder getSpannableByOfflineMessage(String originContent, String address) {
        SpannableStringBuilder content = new SpannableStringBuilder(originContent);

        if (TextUtils.isEmpty(address)) {
            return content;
        }
        // Colours the last occurrence of address. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted
        // right after it take the colour too.
        int footerStart = originContent.lastIndexOf(address);
        if (footerStart >= 0) {
            int end = footerStart + address.length();
            ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.parseColor("#397BEC"));
            content.setSpan(redSpan1, footerStart, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return content;
    }


    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable gives its own bitmap. A nine-patch is drawn onto a new bitmap at its
        // intrinsic size, using RGB_565 only when fully opaque, since that config has no alpha.
        // Any other drawable type returns null.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            NinePatchDrawable npd = (NinePatchDrawable) drawable;
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            npd.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 将originContent中首次出现的address用指定颜色高亮
     */
    public static SpannableStringBuilder getDifferentColor(String originContent, String address, int color) {

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(originContent);

        // Unlike getSpannableByOfflineMessage, this colours the first occurrence, and the span is
        // exclusive at both ends, so text inserted at either edge isn't coloured.
        int indexStart = originContent.indexOf(address);

        if (indexStart != -1) {
            ForegroundColorSpan redSpan1 = new ForegroundColorSpan(color);
            strBuilder.setSpan(redSpan1, indexStart, indexStart + address.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return strBuilder;
    }

    public static int getLocalVideoDuration(String videoPath) {
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // Duration metadata is in milliseconds, and integer division truncates to whole
            // seconds, e.g. 5900 ms gives 5. Any failure, including missing metadata, gives 0, and
            // the retriever is released in finally either way.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }


    public static int getBubbleMaxWidth(Context context) {
        int width = 0;
        // Subtracts 66 dp, converted to pixels, from the width reported by
        // KeFuSystemAPPUtil.getWidth; e.g. 1080 px at a density of 3 gives 1080 − 198 = 882.
        width = KeFuSystemAPPUtil.getWidth(context) - DensityUtil.dip2px(context, 66);
        return width;
    }

}
