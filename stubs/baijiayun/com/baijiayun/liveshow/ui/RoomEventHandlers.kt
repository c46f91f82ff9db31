// Stand-in for the BaijiaYun live-show UI SDK's room-event filters and handlers (not served). The screens they drive
// (kick-out dialog, member list, invitations, lottery, red packets, watch rewards) are not here: the filters let every
// event through and each handler writes the event to the log.
package com.baijiayun.liveshow.ui

import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.imodels.IUserModel
import com.baijiayun.livecore.models.LPSpeakInviteModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.models.roomresponse.LPResActiveModel
import com.baijiayun.livecore.models.roomresponse.LPWatchRewardModel
import com.baijiayun.liveuibase.base.BaseViewModel
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

private const val TAG = "LiveShowRoom"

fun kickOutHandler(routerViewModel: RouterViewModel): Consumer<LPError> =
        Consumer { LPLogger.d(TAG, "kicked out: ${it.message}") }

fun userInFilter(): Predicate<IUserModel> = Predicate { true }

fun userOutFilter(): Predicate<IUserModel> = Predicate { true }

fun userInHandler(routerViewModel: RouterViewModel): Consumer<IUserModel> =
        Consumer { LPLogger.d(TAG, "user in: ${it.name}") }

fun userOutHandler(routerViewModel: RouterViewModel): Consumer<IUserModel> =
        Consumer { LPLogger.d(TAG, "user out: ${it.name}") }

fun speakInviteHandler(routerViewModel: RouterViewModel, viewModel: BaseViewModel): Consumer<LPSpeakInviteModel> =
        Consumer { LPLogger.d(TAG, "speak invite ${it.invite} to ${it.to}") }

fun speakInviteResHandler(viewModel: BaseViewModel): Consumer<LPSpeakInviteModel> =
        Consumer { LPLogger.d(TAG, "speak invite answer ${it.invite} from ${it.to}") }

fun lotteryFilter(routerViewModel: RouterViewModel): Predicate<Any> = Predicate { true }

fun lotteryHandler(routerViewModel: RouterViewModel): Consumer<Any> = Consumer { LPLogger.d(TAG, "lottery: $it") }

fun commandLotteryFilter(routerViewModel: RouterViewModel): Predicate<Any> = Predicate { true }

fun commandLotteryHandler(routerViewModel: RouterViewModel): Consumer<Any> =
        Consumer { LPLogger.d(TAG, "command lottery: $it") }

fun redPacketHandler(routerViewModel: RouterViewModel): Consumer<Any> = Consumer { LPLogger.d(TAG, "red packet: $it") }

fun receiveGiftFilter(): Predicate<IMessageModel> = Predicate { true }

fun activePublishFilter(routerViewModel: RouterViewModel): Predicate<LPResActiveModel> = Predicate { true }

fun completeWatchRewardHandler(model: LPWatchRewardModel, viewModel: BaseViewModel): Consumer<LPWatchRewardModel> =
        Consumer { LPLogger.d(TAG, "watch reward ${model.giftNum} complete") }

fun completeWatchRewardErrorHandler(model: LPWatchRewardModel, viewModel: BaseViewModel): Consumer<Throwable> =
        Consumer { LPLogger.e(TAG, "watch reward ${model.giftNum} failed: ${it.message}") }
