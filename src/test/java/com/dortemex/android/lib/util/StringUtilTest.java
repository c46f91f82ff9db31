package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.algorithm.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void pricesAreFormattedWithTheMarkAndTwoDecimals() {
        assertEquals("¥12.34", StringUtil.formatPriceByFen(1234.0));
        assertEquals("¥0.00", StringUtil.formatPrice("null"));
        assertEquals("¥3.50", StringUtil.formatPrice("¥3.5"));
        assertEquals("3.50", StringUtil.formatPriceWithoutMark("¥3.5"));
        assertEquals("0.00", StringUtil.keepTwoDecimals("abc"));
    }

    @Test
    public void onlyValidMobileNumbersAreMasked() {
        assertEquals("138****5678", StringUtil.hidePhoneNo("13812345678"));
        assertEquals("2381234567", StringUtil.hidePhoneNo("2381234567"));
        assertTrue(StringUtil.checkPhone("+852", "12345678"));
        assertFalse(StringUtil.checkPhone("+1", "13812345678"));
    }

    @Test
    public void anElevenCharacterNumberWithAPlusIsShownAsItIs() {
        assertEquals("138 1234 5678", StringUtil.showPhoneString("13812345678"));
        assertEquals("+8521234567", StringUtil.showPhoneString("+8521234567"));
    }

    @Test
    public void escapesDecodingToADollarOrBackslashAreKeptAsText() {
        assertEquals("$5 \\ ok", StringUtil.unicodeDecode("\\u00245 \\u005c ok"));
    }

    @Test
    public void aStringsMd5IsTheDigestOfItsText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.Md5forString("abc"));
    }

    @Test
    public void onlyHexEscapesAreDecoded() {
        assertEquals("C:\\users A", StringUtil.unicodeDecode("C:\\users \\u0041"));
    }
}
