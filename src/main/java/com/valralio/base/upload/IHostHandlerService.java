/*
 * Service interface resolved through THServiceManager; its qplHost value is the prefix
 * THUploadServiceImpl joins to upload endpoint paths.
 */
package com.valralio.base.upload;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IHostHandlerService {

    String qplHost();
}
