// Stand-in for the BaijiaYun SDK's LiveRoom and its view models (the live room of the vendor's live service, not served):
// the streams and state of a room that the live-show view model reads, as interfaces; nothing here implements a room.
package com.baijiayun.livecore.context

import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.LPSpeakInviteModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardConfigResponse
import com.baijiayun.livecore.models.roomresponse.LPResActiveModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.livecore.models.LPWatchRewardEventModel
import io.reactivex.Observable

interface LiveRoom {
    val isTeacherOrAssistant: Boolean
    val isGroupTeacherOrAssistant: Boolean
    val isClassStarted: Boolean
    val currentUser: IUserModel
    val roomInfo: RoomInfo
    val recorder: Recorder
    val speakQueueVM: SpeakQueueVM
    val liveShowVM: LiveShowVM
    val onlineUserVM: OnlineUserVM
    val toolBoxVM: ToolBoxVM
    val chatVM: ChatVM
    val observableOfClassStart: Observable<Int>
    val observableOfClassEnd: Observable<Int>
    val observableOfRedPacket: Observable<Any>
}

interface RoomInfo {
    val isLiveRoomViewGiftOpen: Boolean
}

interface Recorder {
    fun stopPublishing()
}

interface SpeakApplyResult {
    fun isApplyAgreed(): Boolean
}

interface MediaDeny {
    val mediaId: String
}

interface SpeakQueueVM {
    val observableOfSpeakApplyResResult: Observable<SpeakApplyResult>
    val observableOfMediaDeny: Observable<MediaDeny>
    val observableOfSpeakApply: Observable<IUserModel>
    val observableOfSpeakApplyDeny: Observable<IUserModel>
    val observableOfSpeakInvite: Observable<LPSpeakInviteModel>
    val observableOfSpeakInviteRes: Observable<LPSpeakInviteModel>
}

interface LiveShowVM {
    val observableOfSpecialEffectsDisplay: Observable<LPLiveRewardConfigModel>
    val observableOfProductVisible: Observable<Boolean>
    val observableOfRewardConfigUpdate: Observable<LPRewardConfigResponse>
    val observableOfActivePublish: Observable<LPResActiveModel>
    val observableOfWatchRewardTaskList: Observable<List<LPWatchRewardModel>>
    val watchRewardTaskList: List<LPWatchRewardModel>
    fun uploadWatchRewardEvent(model: LPWatchRewardEventModel)
    fun getObservableOfCompleteWatchRewardTask(giftNum: Int): Observable<LPWatchRewardModel>
}

interface OnlineUserVM {
    val observableOfKickOut: Observable<LPError>
    val observableOfUserIn: Observable<IUserModel>
    val observableOfUserOut: Observable<IUserModel>
    fun loadMoreUser()
}

interface ToolBoxVM {
    val observableOfLottery: Observable<Any>
    val observableOfCommandLotteryStart: Observable<Any>
}

interface ChatVM {
    val observableOfReceiveMessage: Observable<IMessageModel>
}
