/*
 * Helpers for XOR-masking a string, making a name-based UUID, and signing request parameters. Both
 * signature methods first pass the parameters through getDictionaryOrderingMap, which drops null
 * or empty keys and values and sorts the rest by key. getSignature lower-cases the keys, joins
 * key=value pairs with no separator, appends the token and returns the MD5 as lowercase hex.
 * getHMACSHA256Signature keeps the key case, joins the pairs with & and passes that string and the
 * key to HMACSHA256Encrypt.
 */
package com.dortemex.android.lib.util.encrypt;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class THLanHuEncryptUtil {
    //利用异或算法实现的
    public static String setEncrypt(String str, String pwd) throws Exception {
        String encryptStr = "";
        try {
            char[] pwdChars = pwd.toCharArray();
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key characters repeat in a cycle; with a 3-character pwd, index 5 uses
                // pwdChars[2]. Running the method again with the same pwd restores the original
                // text, because XOR undoes itself. An empty pwd makes i % 0 throw
                // ArithmeticException, which is rethrown.
                chars[i] = (char) (chars[i] ^ pwdChars[i % pwdChars.length]);
            }
            // 创建加密后的字符串
            encryptStr = new String(chars);
        } catch (Exception e) {
           e.printStackTrace();
           throw e;
        }

        return encryptStr;
    }

    public static UUID generateVer3UUID() {
        StringBuilder buf = new StringBuilder();
        buf.append(UUID.randomUUID().toString());
        buf.append(new Date().getTime());
        buf.append(UUID.randomUUID().toString());
        // nameUUIDFromBytes hashes two random UUIDs plus the timestamp with MD5 into a version 3
        // UUID. getBytes uses the platform default charset.
        UUID uuid = UUID.nameUUIDFromBytes(buf.toString().getBytes());
        return uuid;
    }

    public static String getSignature(Map<String, String> maps, String token) throws IOException {
        Map<String, String> orderingMap = getDictionaryOrderingMap(maps, true);
        Set<Map.Entry<String, String>> set = orderingMap.entrySet();
        String temp = getSignatureString(token, set);
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(temp.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException gse) {
            throw new IOException(gse);
        }
        StringBuilder hexstr = new StringBuilder();
        for (byte aDigest : digest) {
            // The & 0xFF turns the signed byte into 0..255. Single-digit results get a leading
            // zero, so 0x0A becomes "0a", not "a".
            String shaHex = Integer.toHexString(aDigest & 0xFF);
            if (shaHex.length() == 1) {
                hexstr.append("0");
            }
            hexstr.append(shaHex);
        }
        orderingMap.put("newsign", hexstr.toString());
        return hexstr.toString();
    }


    public static String getHMACSHA256Signature(Map<String, String> maps, String token){
        if (TextUtils.isEmpty(token)){
            // A null or empty token falls back to the constant key given here.
            token = "YOUR_HMAC_SECRET_KEY";
        }
        return HMACSHA256Encrypt.HMACSHA256(getSignatureWithAndString(getDictionaryOrderingMap(maps, false)), token);
    }

    private static String getSignatureWithAndString(Map<String, String> orderingMap) {
        Set<Map.Entry<String, String>> entry = orderingMap.entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entity : entry) {
            String key = entity.getKey();
            String value = entity.getValue();
            sb.append(key).append("=").append(value).append("&");
        }
        // Removes the trailing &, so {a=1, b=2} gives "a=1&b=2". An empty map yields "".
        if (sb.indexOf("&") != -1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private static String getSignatureString(String token, Set<Map.Entry<String, String>> set) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entity : set) {
            String key = entity.getKey();
            String value = entity.getValue();
            // Example: input {B:"2", a:"1"} with token "t" arrives already lower-cased and sorted,
            // and builds "a=1b=2t".
            sb.append(key.toLowerCase()).append("=").append(value);
        }
        sb.append(token);
        return sb.toString();
    }

    private static Map<String, String> getDictionaryOrderingMap(Map<String, String> maps, boolean convertKeyToLowerCase) {
        Set<Map.Entry<String, String>> set = maps.entrySet();
        Map<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : set) {
            // Entries with a null or empty key or value are left out of the signature entirely.
            if (entry.getKey() == null || entry.getValue() == null || entry.getKey().length() == 0 || entry.getValue().length() == 0) {
                continue;
            }
            String key = entry.getKey();
            if(convertKeyToLowerCase){
                // Keys that differ only by case collide once lower-cased. The entry iterated later
                // overwrites the earlier one, so the result depends on the source map's iteration
                // order.
                newMap.put(key.toLowerCase(), entry.getValue());
            }
            else{
                newMap.put(key, entry.getValue());
            }

        }

        // TreeMap orders keys by String natural order (UTF-16 code units). Uppercase letters
        // therefore sort before lowercase, so "B" comes before "a" when keys are not lower-cased.
        Map<String, String> map2 = new TreeMap<>(newMap);
        return map2;
    }

}
