/*
 * Pairs tracking group names with readable Chinese descriptions. Each GroupEvent ties one of two
 * group names, QPL_maintainfit or QPL_enquiry, to a group/action label. EventKey.Click_Action
 * holds the click_action key string.
 */
package com.lanrevik.renvara.autotrack

/**
 * 自动上报事件映射关系
 */
object AutoTrackMapping {

    //保养适配 VIN 码输入点击事件
    val Maintainfit_VIN_Input_Click_GroupEvent = GroupEvent("QPL_maintainfit", "保养适配/VIN码输入点击事件")

    //询价 VIN 码输入查询
    val Enquiry_VIN_Input_Click_GroupEvent = GroupEvent("QPL_enquiry", "询价/VIN码输入查询")

    //保养适配 VIN码识别点击事件
    val Maintainfit_VIN_Recognition_Click_GroupEvent = GroupEvent("QPL_maintainfit", "保养适配/VIN码识别点击事件")

    //询价 VIN码拍照识别点击事件
    val Enquiry_VIN_Recognition_Click_GroupEvent = GroupEvent("QPL_enquiry", "询价/VIN码拍照识别点击事件")

    //保养适配 语音识别点击事件
    val Maintainfit_Speech_Click_GroupEvent = GroupEvent("QPL_maintainfit", "保养适配/语音识别点击事件")

    //保养适配 手选车型点击事件
    val Maintainfit_Manualselection_Click_GroupEvent = GroupEvent("QPL_maintainfit", "保养适配/手选车型点击事件")

    //手选车型-事件类型为询价
    val Enquiry_Manualselection_Click_GroupEvent = GroupEvent("QPL_enquiry", "询价/手选车型点击事件")

    //保养适配 历史车型点击事件
    val Maintainfit_Historyselection_Click_GroupEvent = GroupEvent("QPL_maintainfit", "保养适配/历史车型点击事件")

    //历史车型-事件类型为询价
    val Enquiry_Historyselection_Click_GroupEvent = GroupEvent("QPL_enquiry", "询价/历史车型列表点击事件")

    class EventKey {

        companion object {
            /**
             * This is a plain val rather than const, so callers read it through the companion's
             * getter.
             */
            val Click_Action = "click_action"
        }
    }

    /**
     * Equality and hashCode use both fields, so two instances with the same group name and text
     * are interchangeable, including as map keys.
     */
    data class GroupEvent(val groupName: String, val eventValue: String)
}
