// Stand-in for the BaijiaYun SDK's LPJoinCodeEnterRoomModel (not served): a room's join code and the user's display name.
package com.baijiayun.livebase.models;

public class LPJoinCodeEnterRoomModel {
    private final String joinCode;
    private final String userName;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this.joinCode = joinCode;
        this.userName = userName;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public String getUserName() {
        return userName;
    }
}
