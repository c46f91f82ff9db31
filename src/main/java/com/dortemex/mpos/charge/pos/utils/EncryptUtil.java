/*
 * Holds three independent helpers: a repeating-key XOR over the characters of a string, a
 * name-based UUID built from random input, and the MD5 request signature that APPLogUtil sends as
 * its token. The signature sorts lowercased keys, so the same parameters give the same digest
 * whatever order the map iterates in.
 */
package com.dortemex.mpos.charge.pos.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class EncryptUtil {     //处理加密解密

    //加密/解密算法，通过异或运算实现，加密和解密使用相同函数，一次加密，再一次解密，又可以得到最开始的输入数据
    public static String setEncrypt(String msg , String key) {        // msg:要加密的字符串         //key:密钥字符串


        String s = "";

        try {

            char[] k = key.toCharArray();       //密钥

            char[] msgArray = msg.toCharArray();  //要加密的字符串


            // Character i is XORed with key character i mod key length; e.g. a 5-character message
            // with a 2-character key uses key indices 0, 1, 0, 1, 0.
            for (int i = 0; i < msgArray.length; i++) {

                msgArray[i] ^= k[i % k.length];     //两次异或,得到原值

            }

            s = new String(msgArray);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return s;
    }


    public static UUID generateVer3UUID() {

        // Two random UUIDs around the current epoch milliseconds are hashed by nameUUIDFromBytes,
        // which yields an MD5-based version-3 UUID; the bytes use the platform default charset.
        String originData = UUID.randomUUID().toString() + new Date().getTime() + UUID.randomUUID().toString();

        return UUID.nameUUIDFromBytes(originData.getBytes());
    }


    /**
     * 计算一组键值对的唯一signature
     *
     * @param params Hash表
     * @param appKey app secret
     * @return signature字符串
     * @throws IOException
     */
    public static String getSignature(HashMap<String, String> params, String appKey)
            throws IOException {

        Set<Map.Entry<String, String>> entries = params.entrySet();

        //把参数的key全部转为小写，跳过空的key和value
        HashMap<String, String> originParams = new HashMap<>();
        // Lowercasing can merge keys such as "Url" and "url" into one, and the entry that comes
        // later in HashMap iteration wins; null or empty keys and values are dropped.
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getKey() != null
                    && entry.getValue() != null
                    && entry.getKey().length() != 0
                    && entry.getValue().length() != 0) {
                originParams.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        }


        // TreeMap orders keys in natural String order. Pairs are joined as key=value with no
        // separator and the app key is appended, e.g. {b=2, a=1} with key K hashes "a=1b=2K".
        Map<String, String> sortedParams = new TreeMap<>(originParams);
        Set<Map.Entry<String, String>> parmaEntries = sortedParams.entrySet();

        StringBuilder basestring = new StringBuilder();
        for (Map.Entry<String, String> entry : parmaEntries) {
            basestring.append(entry.getKey().toLowerCase()).append("=").append(entry.getValue());
        }
        basestring.append(appKey);

        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(basestring.toString().getBytes("UTF-8"));
        } catch (GeneralSecurityException ex) {
            throw new IOException(ex);
        }

        StringBuilder buf = new StringBuilder();
        // Each byte is masked to 0–255 and written as two lowercase hex digits, with a leading 0
        // for single digits, giving a 32-character string.
        for (int i = 0; i < digest.length; ++i) {
            int c = ((int) digest[i]) & 0xff;
            String hexString = Integer.toHexString(c);
            if (hexString.length() == 1) {
                buf.append("0");
            }
            buf.append(hexString);
        }
        sortedParams.put("newsign", buf.toString());

        return buf.toString();
    }

}
