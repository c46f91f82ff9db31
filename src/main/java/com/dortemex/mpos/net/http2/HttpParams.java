/*
 * Chainable builder contract for headers and body fields, read back by WLHttp when sending.
 */
package com.dortemex.mpos.net.http2;

import java.util.List;
import java.util.Map;

public interface HttpParams {
    HttpParams addHeader(String header, String value);
    HttpParams putParam(String column, String value);
    String build() throws Exception;
    List<String> readHeaders();
    Map<String, Object> readData();
}
