/*
 * Implements UserService by returning the user info stored on the application class.
 */
package com.lanrevik.renvara.roter_serviceimpl;

import com.brivomex.UserInfos;
import com.brivomex.UserService;
import com.lanrevik.renvara.LesvinAppApplication;

public class UserServiceImpl implements UserService {
    @Override
    public UserInfos getUser() {
       return LesvinAppApplication.getUsers();
    }
}
