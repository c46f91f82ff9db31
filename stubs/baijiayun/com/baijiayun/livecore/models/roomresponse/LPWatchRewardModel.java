// Stand-in for the BaijiaYun SDK's LPWatchRewardModel (not served): a watch-time reward task.
package com.baijiayun.livecore.models.roomresponse;

public class LPWatchRewardModel {
    public String roomId;
    public int giftNum;
    public int viewDuration;
    public int useViewDuration;
    public String couponInfo;
    public int point;
    public int giftType;
    public int issueStatus;
    public String createTime;
    public boolean isComplete;

    public boolean isCompleted() {
        return isComplete;
    }
}
