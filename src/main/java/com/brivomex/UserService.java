/*
 * Declares one lookup, getUser, that returns a UserInfos record.
 */
package com.brivomex;

public interface UserService {
    UserInfos getUser();
}
