// Stand-in for the BaijiaYun SDK's LPRewardDataModel (not served): a reward module's switch, its items and minimum amount.
package com.baijiayun.livecore.models.livereward;

import java.util.List;

public class LPRewardDataModel<T> {
    public boolean isOpen;
    public List<T> configs;
    public int minMoney;
}
