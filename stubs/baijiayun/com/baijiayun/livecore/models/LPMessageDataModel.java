// Stand-in for the BaijiaYun SDK's chat message data (not served): the gift fields the live-show view model reads.
package com.baijiayun.livecore.models;

public class LPMessageDataModel {
    public int isFloat;
    public String giftImg;
}
