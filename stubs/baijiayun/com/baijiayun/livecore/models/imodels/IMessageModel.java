// Stand-in for the BaijiaYun SDK's IMessageModel (not served): a chat message, its sender and its data.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.models.imodels.IUserModel;
import com.baijiayun.livecore.models.LPMessageDataModel;

public interface IMessageModel {

    IUserModel getFrom();

    LPMessageDataModel getData();
}
