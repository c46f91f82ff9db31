/*
 * Serializable holder for web container configuration: a local path and URL, an H5 URL, a map of
 * products keyed by product code, and a public package whose zip MD5, last-modified time and
 * download URL are exposed through delegating accessors. toString renders every field, the public
 * package included, as Gson JSON.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.util.LogUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

/**
 * 由服务器返回一个ewConfigre ，这是一个产品列表的Map 以产品编号为Key 存储一个产品的属性
 */
public class WebViewPlusConfigEntity implements Serializable {

    private String localPath;
    private String localPathUrl;

    private String h5Url="";

    /**
     * Null until setConfigureMap is called, so addProduct needs the map set first or it throws a
     * NullPointerException.
     */
    private Map<String, EwProduct> configureMap;

    /**
     * Created eagerly so the zip accessors work without any setup; they read and write this
     * object, not an entry in configureMap.
     */
    private EwProduct mPub = new EwProduct();

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public void addProduct(String productCode, EwProduct product) {
        this.configureMap.put(productCode, product);
    }

    public Map<String, EwProduct> getConfigureMap() {
        // An empty map logs both local paths for debugging; a null map is returned without
        // logging.
        if (configureMap != null && 0 == configureMap.size()) {

            LogUtil.i("JsBridgeDebuggetConfigureMap " + localPath);
            LogUtil.i("JsBridgeDebuggetConfigureMap localPathUrl " + localPathUrl);
        }
        return configureMap;
    }

    public void setConfigureMap(Map<String, EwProduct> configureMap) {
        this.configureMap = configureMap;
    }

    public String getH5Url() {
        LogUtil.i("JsBridgeDebug getH5Url " + this.h5Url);
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        LogUtil.i("JsBridgeDebug setH5Url " + h5Url);
        this.h5Url = h5Url;
    }

    public long getZipLastModified() {
        return mPub.getZipLastModified();
    }

    public void setZipLastModified(long zipLastModified) {
        mPub.setZipLastModified(zipLastModified);
    }

    public String getZipMd5() {
        return mPub.getZipMd5();
    }

    public void setZipMd5(String zipMd5) {
        mPub.setZipMd5(zipMd5);
    }

    public String getZipDownloadUrl() {
        return mPub.getUrl();
    }

    public String getLocalPathUrl() {
        LogUtil.i("JsBridgeDebuggetLocalPathUrl " + localPathUrl);
        return localPathUrl;
    }

    public void setLocalPathUrl(String localPathUrl) {
        LogUtil.i("JsBridgeDebugsetLocalPathUrl " + localPathUrl);
        this.localPathUrl = localPathUrl;
    }

    public void setZipDownloadUrl(String zipDownloadUrl) {
        mPub.setUrl(zipDownloadUrl);
    }

    public String getLocalPath() {
        LogUtil.i("JsBridgeDebuggetLocalPath " + localPath);
        return localPath;
    }

    public void setLocalPath(String localPath) {
        LogUtil.i("JsBridgeDebugsetLocalPath " + localPath);
        this.localPath = localPath;
    }

}
