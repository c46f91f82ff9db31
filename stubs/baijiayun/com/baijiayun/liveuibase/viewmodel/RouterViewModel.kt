// Stand-in for the BaijiaYun UI SDK's RouterViewModel (not served): the room and the state the room's screens share.
package com.baijiayun.liveuibase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.roomresponse.LPResActiveModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel

class RouterViewModel(val liveRoom: LiveRoom) : ViewModel() {
    private val classStarted = MutableLiveData<Boolean>()
    val speakApplyStatus = MutableLiveData<Int>()
    val speakApplyCount = MutableLiveData<Int>()
    val updateTeacherSpeakButton = MutableLiveData<Unit>()
    val notifyLocalVideoChanged = MutableLiveData<Boolean>()
    val actionProductVisible = MutableLiveData<Boolean>()
    val classEnd = MutableLiveData<Unit>()
    val invitingUserIds = HashSet<String>()
    val timeOutStart = MutableLiveData<Pair<String, Boolean>>()
    val showActivePublish = MutableLiveData<LPResActiveModel>()
    val notifyRewardConfigChange = MutableLiveData<Unit>()
    var cashModels = ArrayList<String>()
    var minSetupMoney = 0
    val notifyCashConfigChange = MutableLiveData<Unit>()
    val giftModels = ArrayList<LPLiveRewardConfigModel>()
    val notifyGiftConfigChange = MutableLiveData<Unit>()
    val actionLiveGiftSend = MutableLiveData<LPLiveRewardConfigModel>()
    val actionMessageGift = MutableLiveData<LPLiveRewardConfigModel>()
    val viewDurationData = MutableLiveData<Int>()
    val watchRewardTaskList = MutableLiveData<List<LPWatchRewardModel>>()

    fun isClassStarted(): MutableLiveData<Boolean> = classStarted

    fun setWatchRewardTaskList(list: List<LPWatchRewardModel>) {
        watchRewardTaskList.value = list
    }
}
