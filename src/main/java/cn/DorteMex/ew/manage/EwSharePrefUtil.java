/*
 * Static preference facade that forwards every read and write to the SharePreUitlImpIF held in
 * mSharePreImpl. It builds per-product keys from a type prefix, the product name and a fixed
 * suffix. Until an implementation is assigned, writes are dropped and reads return defaults. It
 * records each product's version, URL and minimum public version, blanks versions, and stores
 * string lists joined by a separator.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SharedPreferences 工具
 */
public class EwSharePrefUtil {
    
    public static void refreshProductVersionUrl(EwProduct product, String type) {
        // Writes three keys per product. For example, type "ew" and name "shop" give
        // "ewshop_version", "ewshop_url" and "ewshop_minpubversion".
        putString(getSpKeyVersion(type, product.getName()), product.getVersion());
        putString(getSpKeyUrl(type, product.getName()), product.getUrl());
        putString(getSpKeyMinPublicVersion(type, product.getName()), product.getMinPublicVersion());
    }
    
    public static void putString(String key, String value) {
        if (mSharePreImpl != null) {
            mSharePreImpl.putString(key, value);
        }
    }
    
    public static String getString(String key) {
        if (mSharePreImpl != null) {
            return mSharePreImpl.getString(key);
            
        }
        // Without an implementation, getString returns "" while getInt and getLong return -1.
        return "";
    }
    
    public static void putInt(String key, int value) {
        if (mSharePreImpl != null) {
            mSharePreImpl.putInt(key, value);
        }
    }
    
    public static int getInt(String key) {
        if (mSharePreImpl != null) {
            return mSharePreImpl.getInt(key);
            
        }
        return -1;
    }
    
    public static void putLong(String key, long value) {
        if (mSharePreImpl != null) {
            mSharePreImpl.putLong(key, value);
        }
    }
    
    public static long getLong(String key) {
        if (mSharePreImpl != null) {
            return mSharePreImpl.getLong(key);
            
        }
        return -1;
    }
    
    public static void remove(String key) {
        if (mSharePreImpl != null) {
            mSharePreImpl.remove(key);
        }
    }
    
    /**
     * Only the version keys are blanked, for the public product and for every listed product. The
     * URL and minimum-version keys keep their values.
     */
    static void clearAllCacheVersion(EwConfigure configure, String type) {
        if (configure.getPubProduct() != null) {
            clearProductVersion(configure.getPubProduct(), type);
        }
        
        // A null or empty product list leaves only the public product's version cleared.
        if (configure.getProducts() == null || configure.getProducts().isEmpty()) {
            return;
        }
        for (EwProduct product : configure.getProducts()) {
            clearProductVersion(product, type);
        }
    }
    
    public static void clearLocalConfig() {
        //清除缓存的配置
        putString("ewcash", "");
    }
    
    static void clearProductVersion(EwProduct product, String type) {
        putString(getSpKeyVersion(type, product.getName()), "");
    }
    
    public static String getSpKeyVersion(String type, String productName) {
        // Type and name are joined with no delimiter between them, so ("ew", "shop") gives
        // "ewshop_version".
        return type + productName + "_version";
    }
    
    static String getSpKeyUrl(String type, String productName) {
        return type + productName + "_url";
    }
    
    static String getSpKeyMinPublicVersion(String type, String productName) {
        return type + productName + "_minpubversion";
    }
    
    static String getSpKeySize(String type, String productName) {
        return type + productName + "_size";
    }
    
    static String getSpKeyLastModified(String type, String productName) {
        return type + productName + "_modified";
    }
    
    private static final String spanString = "‚‗‚";
    
    public static void putListString(String key, ArrayList<String> stringList) {
        String[] myStringArray = stringList.toArray(new String[stringList.size()]);
        // Any entry that itself contains the separator string is split into several entries on
        // read.
        String joined = TextUtils.join(spanString, myStringArray);
        putString(key, joined);
    }
    
    public static ArrayList<String> getListString(String key) {
        // TextUtils.split returns an empty array for empty text, so a missing key gives an empty,
        // mutable list.
        String[] split = TextUtils.split(getString(key), spanString);
        ArrayList<String> tmpList = new ArrayList<String>(Arrays.asList(split));
        return tmpList;
    }
    
    /**
     * Must be assigned before use. As a public static field, whichever code sets it last chooses
     * the backend for all callers.
     */
    public static SharePreUitlImpIF mSharePreImpl;
    public interface SharePreUitlImpIF {
        void putString(String key, String value);
        
        String getString(String key);
        
        void putInt(String key, int value);
        
        int getInt(String key);
        
        long getLong(String key);
        
        void putLong(String key, long value);
        
        void remove(String key);
    }
}
