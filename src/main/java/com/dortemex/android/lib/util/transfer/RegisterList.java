/*
 * String constants: the Module interface names components, and the Action interface names the
 * actions passed between them.
 */
package com.dortemex.android.lib.util.transfer;

/**
 * 功能描述 ：组件列表
 */
public final class RegisterList {
    public interface Module {
        String APP = "主入口";
        String LOGIN = "登陆组件";
        String CHECK_CAR = "check_car";
    }

    /**
     * 组件之间可能的交互行为有哪些
     */
    public interface Action {
        String VIN_SCAN = "vin_scan";
        String LOGOUT = "注销";
    }
}
