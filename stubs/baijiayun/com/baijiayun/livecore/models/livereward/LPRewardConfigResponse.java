// Stand-in for the BaijiaYun SDK's LPRewardConfigResponse (not served): the cash and gift reward modules of a room.
package com.baijiayun.livecore.models.livereward;

public class LPRewardConfigResponse {
    public LPRewardDataModel<String> cashRewardModel;
    public LPRewardDataModel<LPLiveRewardConfigModel> giftRewardModel;
}
