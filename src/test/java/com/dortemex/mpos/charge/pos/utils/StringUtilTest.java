/*
 * Checks under Robolectric that StringUtil.unicodeDecode decodes a backslash-u escape only when
 * hex digits follow it.
 */
package com.dortemex.mpos.charge.pos.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void onlyHexEscapesAreDecoded() {
        assertEquals("C:\\users A", StringUtil.unicodeDecode("C:\\users \\u0041"));
    }
}
