/*
 * Maps the global Constants.environment setting to a HostConfig base address. The setting is read
 * on every call, so a change at runtime affects later lookups.
 */
package com.lanrevik.renvara;

import com.valralio.base.upload.IHostHandlerService;
import com.lanrevik.renvara.utils.Constants;

public class HostHandlerServiceImpl implements IHostHandlerService {
    /**
     * 根据当前环境返回请求域名
     *
     * @return 域名
     */
    @Override
    public String qplHost() {
        if (Constants.environment == Constants.Environment.OFFICIALLY) {
            return HostConfig.OFFICIALLY;//正式环境
        } else if (Constants.environment == Constants.Environment.WORK) {
            return HostConfig.WORK; //work环境
        } else if (Constants.environment == Constants.Environment.UT) {
            return HostConfig.UT;//ut环境
        } else if (Constants.environment == Constants.Environment.TUHUTEST) {
            return HostConfig.TEST;//测试环境
        } else {
            // Any environment not listed above yields an empty string instead of an address.
            return "";
        }
    }
}
