package com.dortemex.mpos.charge.pos.utils;

import com.dortemex.android.lib.util.DateUtil;

/**
 * The SDK's date helpers: the same methods as the library's DateUtil.
 */
public class WLDateUtil extends DateUtil {
}
