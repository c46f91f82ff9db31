/*
 * Shared error code strings, such as the one for failed JSON data parsing.
 */
package com.dortemex.mpos.constants;

public class WLConstants {

    // 数据解析错误
    public static final String ERROR_CODE_JSON_DATA_PARSER = "20001";
}
