/*
 * Bridges live-room events to the UI state held in RouterViewModel for a live-show screen:
 * subscribe() wires each room stream to main-thread handlers that set LiveData values, speak-queue
 * counters and reward or gift configs. A second flow tracks watch time. Class start and end events
 * and onResume/onPause leave time marks in shared fields, and a 30-second timer started by
 * handleWatchReward turns those marks into a per-section viewed duration. The timer then uploads
 * the running total and requests completion of any watch-reward task the total has reached. Gift
 * animations go through a bounded FIFO queue: addToShowReward shows a gift at once only when
 * nothing is queued, and giftAnimationEnd must be called as each animation finishes so the next
 * one is shown.
 */
package com.baijiayun.liveshow.ui

import android.annotation.SuppressLint
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.models.LPSpeakInviteModel
import com.baijiayun.livecore.models.LPWatchRewardEventModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.livereward.LPLiveRewardConfigModel
import com.baijiayun.livecore.models.livereward.LPRewardConfigResponse
import com.baijiayun.livecore.models.livereward.LPRewardDataModel
import com.baijiayun.livecore.models.roomresponse.LPResActiveModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.utils.isAdmin
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Takes the shared RouterViewModel as its only dependency. Every handler below reads the room from
 * routerViewModel.liveRoom and publishes its results into routerViewModel's fields.
 */
class LiveShowRoomViewModel(val routerViewModel: RouterViewModel) : BaseViewModel() {

    /**
     * True while the page is visible and the class is running. A tick with no pending time marks
     * counts a full 30 s section only when this is set.
     */
    private var isActive = false
    /**
     * Set after the first tick copies the task list, so later ticks keep using the local copies
     * instead of copying again.
     */
    private var isWatchRewardTaskListCached = false
    /**
     * Fair FIFO of gifts waiting to animate, with a capacity of 10. Its head is the gift currently
     * on screen.
     */
    private val showGiftsBlockingQueue: ArrayBlockingQueue<LPLiveRewardConfigModel> = ArrayBlockingQueue(10, true)
    /**
     * Time mark from class start or onResume, or -1 when there is none. The tick that uses it
     * resets it to -1.
     */
    private var classStartTime: Long = -1
    /**
     * Time mark from class end or onPause, or -1 when there is none. The tick that uses it resets
     * it to -1.
     */
    private var classEndTime: Long = -1
    /**
     * Time of the last upload or of class start. Sections that end with a pause are measured from
     * here.
     */
    private var lastReportTime: Long = -1
    /**
     * A single event object reused across ticks. Its viewDuration keeps the running total in
     * milliseconds.
     */
    private var uploadWatchRewardEventModel = LPWatchRewardEventModel()
    /**
     * Local copies of the room's watch-reward tasks, checked against the running total on each
     * tick.
     */
    private var watchRewardTaskList = ArrayList<LPWatchRewardModel>()

    /**
     * Registers every room listener. A few go through compositeDisposable, most use AutoDispose
     * with this view model as scope, and isActive is seeded from the room at the end.
     */
    @SuppressLint("CheckResult")
    override fun subscribe() {
        // Only teachers or assistants who are not in a group see the full-speaker toast, shown
        // when a speak-apply result is not agreed.
        if (routerViewModel.liveRoom.isTeacherOrAssistant
                && !routerViewModel.liveRoom.isGroupTeacherOrAssistant) {
            compositeDisposable.add(routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApplyResResult
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        if (!result.isApplyAgreed()) {
                            showToastMessage.value = R.string.live_speaker_is_full_tip
                        }
                    })

        }
        // For everyone but the teacher, a server media deny undoes the local speaking state: a
        // toast is shown, the apply status goes back to 0, publishing stops and local video is
        // flagged off.
        if (routerViewModel.liveRoom.currentUser.type != LPConstants.LPUserType.Teacher) {
            compositeDisposable.add(routerViewModel.liveRoom.speakQueueVM.observableOfMediaDeny
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { deny ->
                        LPLogger.d("media publish deny: ${deny.mediaId}")
                        showToastMessage.value = R.string.live_force_speak_closed_by_server
                        routerViewModel.speakApplyStatus.value = 0
                        routerViewModel.liveRoom.recorder.stopPublishing()
                        routerViewModel.notifyLocalVideoChanged.value = false
                    })
        }
        // Gift effects go through the display queue instead of being shown directly, so animations
        // play one at a time.
        routerViewModel.liveRoom.liveShowVM.observableOfSpecialEffectsDisplay
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { lpGiftAnimCompatibleModel ->
                    addToShowReward(lpGiftAnimCompatibleModel)

                }
        routerViewModel.liveRoom.liveShowVM.observableOfProductVisible.observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { visible ->
                    routerViewModel.actionProductVisible.value = visible
                }
        //被踢出
        routerViewModel.liveRoom.onlineUserVM.observableOfKickOut
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(kickOutHandler(routerViewModel))

        // Both marks are set to now so the next tick counts from class start, and isActive lets
        // later ticks count full sections.
        routerViewModel.liveRoom.observableOfClassStart
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { integer: Int? ->
                    classStartTime = System.currentTimeMillis()
                    lastReportTime = System.currentTimeMillis()
                    isActive = true
                    routerViewModel.isClassStarted().value = true
                }
        // The end mark lets the current section still count time up to the end. Setting isActive
        // to false makes later ticks count 0.
        routerViewModel.liveRoom.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { integer: Int? ->
                    classEndTime = System.currentTimeMillis()
                    isActive = false
                    routerViewModel.isClassStarted().value = false
                    routerViewModel.classEnd.value = Unit
                }
        //用户加入/退出
        routerViewModel.liveRoom.onlineUserVM.observableOfUserIn
                .filter(userInFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(userInHandler(routerViewModel))
        routerViewModel.liveRoom.onlineUserVM.observableOfUserOut
                .filter(userOutFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(userOutHandler(routerViewModel))
        //收到举手/取消举手
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApply
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { speakQueueItem ->
                    if (routerViewModel.speakApplyCount.value == null) {
                        // A null count means no apply has been seen yet, so the first apply sets
                        // the count to 1.
                        routerViewModel.speakApplyCount.value = 1
                    } else {
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! + 1
                    }
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakApplyDeny
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { speakQueueItem ->
                    if ((routerViewModel.speakApplyCount.value ?: 0) > 0) {
                        // The count never goes below 0, so a deny with no counted apply only
                        // refreshes the button.
                        routerViewModel.speakApplyCount.value = routerViewModel.speakApplyCount.value!! - 1
                    }
                    routerViewModel.updateTeacherSpeakButton.value = Unit
                }
        //收到上麦邀请
        routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInvite
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(speakInviteHandler(routerViewModel, this))
        //toolbox--start lottery
        routerViewModel.liveRoom.toolBoxVM.observableOfLottery
                .observeOn(AndroidSchedulers.mainThread())
                .filter(lotteryFilter(routerViewModel))
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(lotteryHandler(routerViewModel))

        //event---start lottery
        routerViewModel.liveRoom.toolBoxVM.observableOfCommandLotteryStart
                .observeOn(AndroidSchedulers.mainThread())
                .filter(commandLotteryFilter(routerViewModel))
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(commandLotteryHandler(routerViewModel))
        //红包数据通知
        routerViewModel.liveRoom.observableOfRedPacket
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(redPacketHandler(routerViewModel))

        // Only messages that pass receiveGiftFilter reach receiveGiftMessage, which then keeps
        // only floating gifts.
        routerViewModel.liveRoom
                .chatVM
                .observableOfReceiveMessage
                .observeOn(AndroidSchedulers.mainThread())
                .filter(receiveGiftFilter())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { message: IMessageModel -> receiveGiftMessage(message) }


        //监听现金礼物模块的开关状态
        routerViewModel.liveRoom.liveShowVM.observableOfRewardConfigUpdate
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { t: LPRewardConfigResponse ->
                    if (t.cashRewardModel != null) {
                        // Each part of the config is applied only when it is present in the
                        // response.
                        updateCashConfig(t.cashRewardModel!!)
                    }
                    if (t.giftRewardModel != null) {
                        updateGiftConfig(t.giftRewardModel!!)
                    }
                    // Only students are told that the reward config changed, after both parts have
                    // been applied.
                    if (!routerViewModel.liveRoom.isTeacherOrAssistant) {
                        routerViewModel.notifyRewardConfigChange.value = Unit
                    }
                }

        //监听活动展示
        routerViewModel.liveRoom.liveShowVM.observableOfActivePublish
                .filter(activePublishFilter(routerViewModel))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { t: LPResActiveModel ->
                    routerViewModel.showActivePublish.value = t
                }

        // Admins track outstanding invites. Other users with the gift view open start watch-time
        // reporting instead, so the two never run together for one user.
        if (routerViewModel.liveRoom.isAdmin) {
            routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInvite
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DisposingObserver<LPSpeakInviteModel>() {
                        override fun onNext(lpSpeakInviteModel: LPSpeakInviteModel) {
                            // invite == 1 means a new invite to that user. Any other value removes
                            // the user and posts (userId, false) to timeOutStart.
                            if (lpSpeakInviteModel.invite == 1) {
                                routerViewModel.invitingUserIds.add(lpSpeakInviteModel.to)
                            } else {
                                routerViewModel.invitingUserIds.remove(lpSpeakInviteModel.to)
                                routerViewModel.timeOutStart.value = Pair(
                                        lpSpeakInviteModel.to, false)
                            }
                        }
                    })
            routerViewModel.liveRoom.speakQueueVM.observableOfSpeakInviteRes
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(speakInviteResHandler(this))
        } else if (routerViewModel.liveRoom.roomInfo.isLiveRoomViewGiftOpen) {
            // If the task list has not loaded yet, the timer starts once the list stream emits or
            // fails, so reporting runs even when there are no tasks.
            if (routerViewModel.liveRoom.liveShowVM.watchRewardTaskList.isEmpty()) {
                routerViewModel.liveRoom.liveShowVM
                        .observableOfWatchRewardTaskList
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(this))
                        .subscribe({
                            handleWatchReward()
                        }, {
                            handleWatchReward()
                        })
            } else {
                handleWatchReward()
            }
        }
        // Seeds isActive from the room for a viewer who joins after class start. No class-start
        // event arrives in that case, and ticks with no marks should still count full sections.
        isActive = routerViewModel.liveRoom.isClassStarted
        routerViewModel.liveRoom.onlineUserVM.loadMoreUser()
    }

    /**
     * Every 30 seconds this reports how long the page was watched in the last section, adds it to
     * the running total and checks reward tasks. The ticks are handled on the main thread, the
     * same thread that writes the time marks.
     */
    private fun handleWatchReward() {
        // The first tick comes 30 s after subscription, not at once, so the first report covers a
        // full section.
        Observable.interval(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    // liveStatus is 1 during class and 0 otherwise. sectionDuration always equals
                    // the tick period.
                    uploadWatchRewardEventModel.liveStatus = if (routerViewModel.liveRoom.isClassStarted) 1 else 0
                    uploadWatchRewardEventModel.sectionDuration = 30 * 1000L
                    if (routerViewModel.liveRoom.isClassStarted) {
                        // The cases depend on which marks are pending: both, start only, end only,
                        // or none. Each case clears the marks it used so the next section starts
                        // clean.
                        if (classStartTime != -1L && classEndTime != -1L) {
                            // An end at or after the start means resume then pause within the
                            // section: a start 5 000 ms and an end 20 000 ms after the last report
                            // give 15 000 ms. An end before the start means pause then resume: a
                            // pause 10 s after the report and a resume 8 s before the tick give 18
                            // 000 ms.
                            uploadWatchRewardEventModel.sectionViewDuration = if (classEndTime >= classStartTime) {
                                (classEndTime - classStartTime).coerceIn(0L, 30 * 1000L)
                            } else {
                                // Paused and then resumed: count before the pause and after the resume.
                                ((classEndTime - lastReportTime).coerceAtLeast(0L) + (System.currentTimeMillis() - classStartTime).coerceAtLeast(0L)).coerceIn(0L, 30 * 1000L)
                            }
                            classStartTime = -1
                            classEndTime = -1
                        } else if (classStartTime != -1L) {
                            // Start only means a resume or class start mid-section, so the count
                            // runs from the mark to now, capped at 30 s.
                            uploadWatchRewardEventModel.sectionViewDuration = (System.currentTimeMillis() - classStartTime).coerceIn(0L, 30 * 1000L)
                            classStartTime = -1
                        } else if (classEndTime != -1L) {
                            // End only means a pause or class end mid-section, so the count runs
                            // from the last report to the mark. For example, a pause 12 s after
                            // the report gives 12 000 ms.
                            uploadWatchRewardEventModel.sectionViewDuration = (classEndTime - lastReportTime).coerceIn(0L, 30 * 1000L)
                            classEndTime = -1
                        } else if (isActive) {
                            uploadWatchRewardEventModel.sectionViewDuration = 30 * 1000L
                        } else {
                            uploadWatchRewardEventModel.sectionViewDuration = 0
                        }
                    } else {
                        // Outside class the section counts 0 even if the page is visible.
                        uploadWatchRewardEventModel.sectionViewDuration = 0
                    }
                    // The total grows only by capped section durations, so one tick adds at most
                    // 30 000 ms.
                    uploadWatchRewardEventModel.viewDuration += uploadWatchRewardEventModel.sectionViewDuration

                    uploadWatchRewardEventModel.ext = LiveSDK.dxbExt
                    routerViewModel.liveRoom.liveShowVM.uploadWatchRewardEvent(uploadWatchRewardEventModel)
                    LPLogger.d(TAG, "上传观看时长:${(uploadWatchRewardEventModel.viewDuration / 1000).toInt()}")

                    // The total is sent in whole seconds, rounded down: 95 400 ms becomes 95.
                    routerViewModel.viewDurationData.postValue((uploadWatchRewardEventModel.viewDuration / 1000).toInt())
                    // Set after the upload so the next end-only or pause-then-resume section is
                    // measured from this tick.
                    lastReportTime = System.currentTimeMillis()

                    // The first tick copies the room's tasks into new LPWatchRewardModel objects
                    // and hands that copy to routerViewModel. Fields set on the copies here do not
                    // change the room's list.
                    if (!isWatchRewardTaskListCached) {
                        watchRewardTaskList.clear()
                        watchRewardTaskList.addAll(routerViewModel.liveRoom.liveShowVM.watchRewardTaskList.map { watchRewardModel ->
                            LPWatchRewardModel().apply {
                                roomId = watchRewardModel.roomId
                                giftNum = watchRewardModel.giftNum
                                viewDuration = watchRewardModel.viewDuration
                                useViewDuration = watchRewardModel.useViewDuration
                                couponInfo = watchRewardModel.couponInfo
                                point = watchRewardModel.point
                                giftType = watchRewardModel.giftType
                                issueStatus = watchRewardModel.issueStatus
                                createTime = watchRewardModel.createTime
                                isComplete = watchRewardModel.isComplete
                            }
                        })
                        isWatchRewardTaskListCached = true
                        routerViewModel.setWatchRewardTaskList(watchRewardTaskList)
                    }

                    // If the first copy was empty, later ticks try copying again until tasks
                    // appear.
                    if (watchRewardTaskList.isEmpty()) {
                        watchRewardTaskList.addAll(routerViewModel.liveRoom.liveShowVM.watchRewardTaskList.map { watchRewardModel ->
                            LPWatchRewardModel().apply {
                                roomId = watchRewardModel.roomId
                                giftNum = watchRewardModel.giftNum
                                viewDuration = watchRewardModel.viewDuration
                                useViewDuration = watchRewardModel.useViewDuration
                                couponInfo = watchRewardModel.couponInfo
                                point = watchRewardModel.point
                                giftType = watchRewardModel.giftType
                                issueStatus = watchRewardModel.issueStatus
                                createTime = watchRewardModel.createTime
                                isComplete = watchRewardModel.isComplete
                            }
                        })
                        routerViewModel.setWatchRewardTaskList(watchRewardTaskList)
                    }

                    // Tasks are checked only while the class is running and at least one task
                    // exists.
                    if (!routerViewModel.liveRoom.isClassStarted || watchRewardTaskList.isEmpty()) {
                        return@subscribe
                    }
                    watchRewardTaskList.forEach { watchRewardModel ->
                        if (!watchRewardModel.isCompleted && uploadWatchRewardEventModel.viewDuration / 1000 >= watchRewardModel.viewDuration - watchRewardModel.useViewDuration) {
                            LPLogger.d(TAG, "uploadWatchRewardEventModel.viewDuration / 1000 = ${uploadWatchRewardEventModel.viewDuration / 1000},watchRewardModel.viewDuration=${watchRewardModel.viewDuration}, watchRewardModel.useViewDuration=${watchRewardModel.useViewDuration}")
                            routerViewModel.liveRoom.liveShowVM.getObservableOfCompleteWatchRewardTask(watchRewardModel.giftNum)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .`as`(AutoDispose.autoDisposable(this))
                                    .subscribe(completeWatchRewardHandler(watchRewardModel, this), completeWatchRewardErrorHandler(watchRewardModel, this))
                        }
                    }
                }
    }

    /**
     * Sets a start mark only during class, so time on screen before class start never counts.
     */
    fun onResume() {
        if (routerViewModel.liveRoom.isClassStarted) {
            classStartTime = System.currentTimeMillis()
            isActive = true
        }
    }

    /**
     * Always records the end mark and stops full-section counting until the next resume.
     */
    fun onPause() {
        classEndTime = System.currentTimeMillis()
        isActive = false
    }

    /**
     * An empty queue means nothing is animating, so the gift is shown now. It is still offered, so
     * it sits at the head while it plays. For example, A arrives and is shown, leaving the queue
     * as [A]. B then arrives and waits in [A, B].
     */
    private fun addToShowReward(lpGiftAnimCompatibleModel: LPLiveRewardConfigModel) {
        if (showGiftsBlockingQueue.isEmpty()) {
            LPLogger.e("reward", "empty first launch")
            routerViewModel.actionLiveGiftSend.value = lpGiftAnimCompatibleModel
        }
        LPLogger.d("reward", "add to  blockingQueue ${lpGiftAnimCompatibleModel.imgUrl}")
        // The queue holds at most ten gifts. When it is full, the new gift is not queued.
        if (!showGiftsBlockingQueue.offer(lpGiftAnimCompatibleModel)) {
            LPLogger.d("reward", "blockingQueue full ${lpGiftAnimCompatibleModel.imgUrl}")
        }
    }

    /**
     * A closed switch clears the cash options but leaves minSetupMoney as it was. An open one
     * replaces the list with the new configs and sets the new minimum.
     */
    private fun updateCashConfig(cashReward: LPRewardDataModel<String>) {
        if (!cashReward.isOpen) {
            // 开关关闭
            routerViewModel.cashModels.clear()
        } else {
            routerViewModel.cashModels = cashReward.configs as ArrayList<String>
            routerViewModel.minSetupMoney = cashReward.minMoney
        }
        routerViewModel.notifyCashConfigChange.value = Unit
    }

    /**
     * The list is rebuilt on every update: a closed switch leaves it empty, and an open one keeps
     * only configs with isShow set.
     */
    private fun updateGiftConfig(giftReward: LPRewardDataModel<LPLiveRewardConfigModel>) {
        routerViewModel.giftModels.clear()
        if (giftReward.isOpen) {
            for (config in giftReward.configs) {
                if (config.isShow) {
                    routerViewModel.giftModels.add(config)
                }
            }
        }
        routerViewModel.notifyGiftConfigChange.value = Unit
    }

    /**
     * Only messages whose data has isFloat == 1 become a gift action, carrying the gift image and
     * the sender's name. All other messages are ignored.
     */
    private fun receiveGiftMessage(iMessageModel: IMessageModel) {
        val message = iMessageModel.data
        if (message != null && message.isFloat == 1) {//是小礼物
            routerViewModel.actionMessageGift.value = LPLiveRewardConfigModel(message.giftImg, true, iMessageModel.from.name)
        }
    }

    /**
     * Call this once per finished animation. The poll removes the gift just shown, and the new
     * head, if any, is shown next. Calling it while nothing is playing would drop a waiting gift
     * without showing it.
     */
    fun giftAnimationEnd() {
        showGiftsBlockingQueue.poll()
        // the gift being shown stays at the head of the queue until its animation ends
        showGiftsBlockingQueue.peek()?.let {
            routerViewModel.actionLiveGiftSend.value = it
            LPLogger.d("reward", "giftAnimationEnd next ${it.imgUrl}")
        } ?: run {
            LPLogger.e("reward", "giftAnimationEnd next empty")
        }
    }

    companion object {
        const val TAG = "LiveShowRoomViewModel"
    }


}
