/*
 * Emptiness checks used across the kit. checkNull treats null, empty strings, the text "null" in
 * any case, and empty lists or maps as empty. checkNotNull negates it, and getListPosition uses it
 * to guard list access.
 */
package com.dortemex.android.lib.uikit.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * 描述: 空检查工具类
 */
public class THUiKitCheckUtil {

    /**
     * 描述：检查某项是否未空(所有检查项都集成于此，并且可以自定义)
     */
    public static <T> boolean checkNull(T response) {
        boolean isNull = false;
        if (response == null) {
            isNull = true;
        } else if (response instanceof String) {
            String responseStr = (String) response;
            // Lowercasing first means "NULL" and "Null" also count as empty, but a string of
            // spaces does not.
            if (TextUtils.isEmpty(responseStr) || TextUtils.equals("null", responseStr.toLowerCase())) {
                isNull = true;
            }
        } else if (response instanceof List && ((List) response).size() == 0) {
            isNull = true;
        } else if (response instanceof Map && ((Map) response).size() == 0) {
            isNull = true;
        }

        return isNull;
    }

    /**
     * 描述:检查某项不是空
     */
    public static <T> boolean checkNotNull(T response) {
        return !checkNull(response);
    }

    /**
     * 描述: 取列表指定位置的元素，列表为空或越界时返回null
     */
    public static <T> T getListPosition(List<T> mList, int position) {
        // Example: for a list of size 3, position 3 returns null and position 2 returns the third
        // element.
        return checkNotNull(mList) && mList.size() > position ? mList.get(position) : null;
    }
}
