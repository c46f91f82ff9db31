/*
 * Request description for IRequestApi whose getApi returns the upload-detail path, carrying an
 * authorization value annotated with HttpHeader.
 */
package com.dortemex.android.lib.tigertalk.api;

import com.dortemex.android.lib.tigertalk.http.annotation.HttpHeader;
import com.dortemex.android.lib.tigertalk.http.config.IRequestApi;

public final class FileUploadGetDetailApi implements IRequestApi {

    @HttpHeader
    private String authorization;

    /**
     * The only field is set here and nowhere else in the class.
     */
    public FileUploadGetDetailApi(String authorization) {
        this.authorization = authorization;
    }


    @Override
    public String getApi() {
        return "/crm-tigertalk-core-api/api/file/upload/get/detail";
    }
}
