// Stand-in for the BaijiaYun SDK's LPResActiveModel (not served): an activity published in a room, handed on as it is.
package com.baijiayun.livecore.models.roomresponse;

public class LPResActiveModel {
}
