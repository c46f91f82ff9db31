// Stand-in for the BaijiaYun SDK's LPSpeakInviteModel (not served): an invitation to speak (invite 1) or its withdrawal.
package com.baijiayun.livecore.models;

public class LPSpeakInviteModel {
    public int invite;
    public String to;
}
