// Stand-in for the BaijiaYun SDK's LPLiveRewardConfigModel (not served): a gift: its picture, whether it is shown, the sender.
package com.baijiayun.livecore.models.livereward;

public class LPLiveRewardConfigModel {
    public String imgUrl;
    public boolean isShow;
    public String name;

    public LPLiveRewardConfigModel(String imgUrl, boolean isShow, String name) {
        this.imgUrl = imgUrl;
        this.isShow = isShow;
        this.name = name;
    }
}
