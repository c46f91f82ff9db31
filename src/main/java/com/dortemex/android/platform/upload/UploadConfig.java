/*
 * Holds the settings for one Upload batch and builds them through the nested Buile, which requires
 * a path list and a network class before returning the config. The authorization and result URLs
 * are static, so setting them through any builder changes them for every config. build also
 * resizes ThreadPool when a positive pool size is given. Type maps each file kind to an integer
 * code, and UploadBizType names business categories.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.listener.UploadListener;
import com.dortemex.android.platform.upload.model.UploadCustomModel;
import com.dortemex.android.platform.upload.util.CheckNull;
import com.dortemex.android.platform.upload.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class UploadConfig {

    //上传签名地址
    public static String authorizationUrl = "https://upload-gateway.example/shop-common/upload/getUploadAuthorization";
    //图片验证
    public static String resultUrl = "https://upload-gateway.example/shop-common/upload/getReportUploadResult";
    //上传图片地址
    public List<String> imagePathList = new ArrayList<>();
    //上传监听
    public SingleUploadProgressListener singleUploadListener;
    //上传监听
    public UploadListener uploadListener;
    //上传方法类
    public Class uploadNetWork;
    //线程数
    public int MaximumPoolSize = 0;

    //上传文件类型
    public Type type = Type.IMG;

    //是否刷新token
    public boolean isRefreshToken = true;

    public UploadBizType uploadBizType = null;

    public String customDirPath = "";

    //上传自定参数的数据类型
    public UploadCustomModel uploadCustomModel;

    //构造类
    public static class Buile{
        /**
         * Each builder owns one config, and build returns that same instance, so calling build
         * twice gives one shared object.
         */
        private final UploadConfig uploadConfig;
        public Buile(){
            uploadConfig = new UploadConfig();
        }
        /**
         * 设置上传地址
         */
        public Buile setImagePathList(List<String> imagePathList){
            // Stores a copy of the caller's list. A later setImagePath appends into that copy.
            uploadConfig.imagePathList = imagePathList == null ? null : new ArrayList<>(imagePathList);
            return this;
        }

        public Buile setImagePath(String imagePath){
            // Appends to the current list, which is the default empty list or the copy from
            // setImagePathList. After setImagePathList(null) this throws NullPointerException.
            uploadConfig.imagePathList.add(imagePath);
            return this;
        }

        /**
         * 设置上传进度监听
         */
        public Buile setSingleUploadListener(SingleUploadProgressListener singleUploadListener){
            uploadConfig.singleUploadListener = singleUploadListener;
            return this;
        }

        /**
         * 上传完成的监听
         */
        public Buile setUploadListener(UploadListener uploadListener){
            uploadConfig.uploadListener =uploadListener;
            return this;
        }

        /**
         * 可以自定义上传的工具类
         */
        public <T extends UploadNetWork> Buile setUploadNetWork(Class<T> uploadNetWork){
            // Only the class is stored; Upload instantiates it once per path through its
            // no-argument constructor.
            uploadConfig.uploadNetWork = uploadNetWork;
            return this;
        }

        /**
         * 设置开启的上传线程数
         */
        public Buile setMaximumPoolSize(int num){
            // Zero or a negative value leaves the pool size untouched at build.
            uploadConfig.MaximumPoolSize = num;
            return this;
        }

        /**
         * 设置签名url
         */
        public Buile setAuthorizationUrl(String url){
            // Writes the static field, so the URL also applies to configs built earlier.
            authorizationUrl = url;
            return this;
        }

        /**
         * 设置检查url
         */
        public Buile setResultUrl(String url){
            resultUrl = url;
            return this;
        }

        /**
         * 上传文件类型
         */
        public Buile setType(Type type){
            uploadConfig.type = type;
            return this;
        }

        /**
         * 设置是否刷新token
         */
        public Buile setRefreshToken(boolean isRefreshToken){
            uploadConfig.isRefreshToken = isRefreshToken;
            return this;
        }

        public Buile uploadBizType(UploadBizType uploadBizType){
            uploadConfig.uploadBizType = uploadBizType;
            return this;
        }

        public Buile setCustomDirPath(String pPath){
            uploadConfig.customDirPath = pPath;
            return this;
        }
        public Buile setUploadCustomModel(UploadCustomModel uploadCustomModel){
            uploadConfig.uploadCustomModel = uploadCustomModel;
            return this;
        }


        public UploadConfig build(){
            // Upload runs its tasks through the same ThreadPool.instance(). The resize happens
            // before the checks below, so it takes effect even when build throws.
            if(uploadConfig.MaximumPoolSize > 0){
                ThreadPool.instance().setMaximumPoolSize(uploadConfig.MaximumPoolSize);
            }
            if(CheckNull.checkNull(uploadConfig.imagePathList)){
                throw new IllegalArgumentException("请设置上传图片的路径");
            }

            if(CheckNull.checkNull(uploadConfig.uploadNetWork)){
                throw new IllegalArgumentException("请设置图片上传工具类");
            }

            return uploadConfig;
        }


    }


    /**
     * 上传文件类型
     */
    public enum Type{
        /**
         * Codes run from -1 for PRIVATE to 3 for AUDIO; getType returns the code.
         */
        PRIVATE(-1),FILE(0),IMG(1),VIDEO(2),AUDIO(3);
        private int type;
        Type(int type){
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 图片业务类型
     */
    public enum UploadBizType{
        shopimage,certificates, shopfeedback,shoporder,shopinfoimage,shoporderback,APPPublish,Custom
    }
}
