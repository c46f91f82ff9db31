package cn.DorteMex.utils;

public class ClickUtils {
    private static long lastClickTime = 0;

    /**
     * 间隔 1000 毫秒内的再次点击
     *
     * @return true 表示一次快速点击
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
