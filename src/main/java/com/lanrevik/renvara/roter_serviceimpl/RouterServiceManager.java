/*
 * Fetches the account and user services by name from the single Router instance and casts them to
 * their interface types.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import com.lanrarel.router.Router;
import com.brivomex.IAccountService;
import com.brivomex.UserService;

/**
 * 给module之间通过接口调用来传递一些消息
 */

public class RouterServiceManager {

    public static IAccountService getAccountService() {
        return (IAccountService) Router.getInstance().getService("IAccountService");
    }

    public static UserService getUserSerivce() {
        return (UserService) Router.getInstance().getService("UserService");
    }

}
