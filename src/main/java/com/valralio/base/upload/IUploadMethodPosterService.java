/*
 * Service interface resolved through THServiceManager by UploadImageHelper, which forwards a file
 * path, upload listener and url to startNotRefreshToken.
 */
package com.valralio.base.upload;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;

@THServiceInterfaceDeclare
public interface IUploadMethodPosterService {

    void startNotRefreshToken(String path, TuHuUpload.TuHuUploadListener listener,final String url);
}
