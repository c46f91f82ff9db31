// Stand-in for the BaijiaYun SDK's LPWatchRewardEventModel (not served): the watch time the live-show view model uploads.
package com.baijiayun.livecore.models;

public class LPWatchRewardEventModel {
    public int liveStatus;
    public long sectionDuration;
    public long sectionViewDuration;
    public long viewDuration;
    public String ext;
}
