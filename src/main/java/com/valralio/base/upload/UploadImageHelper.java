/*
 * Static entry point that looks up IUploadMethodPosterService and delegates the upload to it. When
 * no implementation is registered, the call does nothing and the listener is never invoked.
 */
package com.valralio.base.upload;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;

/**
 * Describe：upload image help class
 */
public class UploadImageHelper {

    public static void startNotRefreshToken(String path, TuHuUpload.TuHuUploadListener listener, final String url) {
        IUploadMethodPosterService uploadMethodPosterService = THServiceManager.get(IUploadMethodPosterService.class);
        if (uploadMethodPosterService != null) {
            uploadMethodPosterService.startNotRefreshToken(path,listener,url);
        }
    }
}
