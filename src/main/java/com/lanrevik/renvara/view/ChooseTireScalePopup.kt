/*
 * Shows a full-width popup with three linked wheels for tire width, aspect ratio and rim diameter.
 * setList removes duplicate PickTireSize entries by trimmed width, fills the width wheel, and then
 * moves each wheel to the caller's values or to default values. Turning the width wheel reloads
 * the ratio and rim wheels from the chosen entry, and turning the ratio wheel reloads only the rim
 * wheel. The sure button sends the three selected strings to OnSureClicklistener, reset sends
 * three empty strings, and both then dismiss the popup.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.PickTireSize

/**
 * 轮胎尺寸筛选
 */
class ChooseTireScalePopup(
    val context: Context,
    listener: OnDismissListener
) : PopupWindow(context) {

    var ll_brandwindow: LinearLayout? = null
    private val mLayoutWheel: LinearLayout
    private val mWheelViewTireWidth: TireScaleWheelView
    private val mWheelViewRatio: TireScaleWheelView
    private val mWheelViewDiameter: TireScaleWheelView

    var btn_sure: TextView
    var btn_reset: TextView

    /**
     * Holds the first PickTireSize for each distinct width, in the same order as mTireWidthList,
     * so the width wheel's position indexes both lists; the two must be filled together.
     */
    private var dataGroup: List<PickTireSize>? = null
    private var mTireWidthList = ArrayList<String>()
    /**
     * Replaced whenever the width wheel or ratio wheel changes, so mRatioList and mRimList match
     * what the ratio and diameter wheels show.
     */
    private var mRatioList: List<String> = ArrayList()
    private var mRimList: List<String> = ArrayList()

    private var onSureClicklistener: OnSureClicklistener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_tire_scale, null)
        ll_brandwindow = view.findViewById<View>(R.id.ll_brandwindow) as LinearLayout
        mLayoutWheel = view.findViewById(R.id.layout_wheel)

        mWheelViewTireWidth = view.findViewById(R.id.whlee_edtmk)
        mWheelViewRatio = view.findViewById(R.id.whlee_edbpb)
        mWheelViewDiameter = view.findViewById(R.id.whlee_zj)
        setWheelViewStyle(mWheelViewTireWidth)
        setWheelViewStyle(mWheelViewRatio)
        setWheelViewStyle(mWheelViewDiameter)

        btn_sure = view.findViewById<View>(R.id.btn_sure) as TextView
        btn_reset = view.findViewById<View>(R.id.btn_reset) as TextView
        // Reset ignores the wheel positions and reports an empty string for all three fields.
        btn_reset.setOnClickListener { view ->
            onSureClicklistener?.onSure("", "", "")
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        btn_sure.setOnClickListener {
            var tireWidth = ""
            var ratio = ""
            var diameter = ""
            // Each position is checked against its list, so a position outside the list gives an
            // empty string instead of an exception.
            val itemTireWidth = mWheelViewTireWidth.currentItem
            if (itemTireWidth in 0 until mTireWidthList.size) {
                tireWidth = mTireWidthList[itemTireWidth]
            }
            val itemRatio = mWheelViewRatio.currentItem
            if (itemRatio in 0 until mRatioList.size) {
                ratio = mRatioList[itemRatio]
            }
            val itemDiameter = mWheelViewDiameter.currentItem
            if (itemDiameter in 0 until mRimList.size) {
                diameter = mRimList[itemDiameter]
            }

            onSureClicklistener?.onSure(tireWidth, ratio, diameter)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isFocusable = true
        isTouchable = true

        ll_brandwindow!!.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        setOutsideTouchable(false)


        this.setOnDismissListener(listener)
        this.setBackgroundDrawable(ColorDrawable(0x00000000))

    }

    fun setList(
        dataList: List<PickTireSize>,
        tireWidth: String,
        ratio: String,
        diameter: String
    ) {
        // Both lists are rebuilt on every call. For example, widths " 205", "205", "" and "215"
        // give mTireWidthList ["205","215"], and dataGroup keeps the first and fourth entries; the
        // duplicate and the blank width are dropped.
        this.dataGroup = ArrayList()
        this.mTireWidthList = ArrayList()

        val size = dataList.size
        for (i in 0 until size) {
            val aTireWidth = dataList[i].width
            if (!TextUtils.isEmpty(aTireWidth.trim { it <= ' ' })) {
                if (!mTireWidthList.contains(aTireWidth.trim { it <= ' ' })) {
                    (dataGroup as ArrayList<PickTireSize>).add(dataList[i])
                    mTireWidthList.add(aTireWidth.trim { it <= ' ' })
                }
            }
        }
        // With no usable width, the method returns before showing mLayoutWheel or touching any
        // wheel.
        if (mTireWidthList.isEmpty()) {
            return
        }
        mLayoutWheel.visibility = View.VISIBLE
        initWheelViewData()
        // This must run after initWheelViewData, because the ratio and rim lists it searches are
        // filled there through initTireWidthChosen.
        initDefaultTireSize(tireWidth, ratio, diameter)

    }

    private fun initDefaultTireSize(
        tireWidth: String, ratio: String,
        diameter: String
    ) {

        // An empty argument falls back to "205", "55" or "16". indexOf returns -1 when the value
        // is not in the list, and that -1 is passed to the wheel as is.
        if (mTireWidthList.isNotEmpty()) {

            var position: Int
            if (TextUtils.isEmpty(tireWidth)) {
                position = mTireWidthList.indexOf("205")
            } else {
                position = mTireWidthList.indexOf(tireWidth)
            }

            mWheelViewTireWidth.currentItem = position
        }

        if (mRatioList.isNotEmpty()) {
            var position: Int
            if (TextUtils.isEmpty(ratio)) {
                position = mRatioList.indexOf("55")
            } else {
                position = mRatioList.indexOf(ratio)
            }

            mWheelViewRatio.currentItem = position

        }

        if (mRimList.isNotEmpty()) {
            var position: Int
            if (TextUtils.isEmpty(diameter)) {
                position = mRimList.indexOf("16")
            } else {
                position = mRimList.indexOf(diameter)
            }

            mWheelViewDiameter.currentItem = position
        }
    }

    private fun initWheelViewData() {

        val itemTireWidth: Array<String> = mTireWidthList.toTypedArray()
        mWheelViewTireWidth.adapter = ArrayItemTypeAdapter(itemTireWidth)
        // Starting at position 0 makes initTireWidthChosen load the ratios and rims of
        // dataGroup[0].
        mWheelViewTireWidth.currentItem = 0
        initTireWidthChosen()

        mWheelViewTireWidth.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: TireScaleWheelView, oldValue: Int, newValue: Int) {
                initTireWidthChosen()
            }
        })
        mWheelViewRatio.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: TireScaleWheelView, oldValue: Int, newValue: Int) {
                initRatioChosen()
            }
        })
        // Diameter changes affect no other wheel; the diameter value is read only when sure is
        // pressed.
        mWheelViewDiameter.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheel: TireScaleWheelView, oldValue: Int, newValue: Int) {
            }
        })

    }

    private fun initTireWidthChosen() {
        val itemTireWidthChose = mWheelViewTireWidth.currentItem
        // Ratios come from aspectRatioStringList. Rims come from element 0 of aspectRatioList,
        // which matches the ratio wheel being reset to position 0. A null or empty aspectRatioList
        // leaves the rim wheel empty.
        mRatioList = dataGroup!![itemTireWidthChose].aspectRatioStringList
        mWheelViewRatio.adapter = ArrayItemTypeAdapter(mRatioList.toTypedArray())
        mWheelViewRatio.currentItem = 0

        mRimList = if (dataGroup!![itemTireWidthChose].aspectRatioList == null || dataGroup!![itemTireWidthChose].aspectRatioList.isEmpty()) {
            ArrayList()
        } else {
             dataGroup!![itemTireWidthChose].aspectRatioList[0].rimStringList
        }
        mWheelViewDiameter.adapter = ArrayItemTypeAdapter(mRimList.toTypedArray())
        mWheelViewDiameter.currentItem = 0

    }

    private fun initRatioChosen() {
        val itemTireWidthChose = mWheelViewTireWidth.currentItem
        val ratioChose = mWheelViewRatio.currentItem
        // aspectRatioList is indexed by the ratio wheel's position, and that wheel was built from
        // aspectRatioStringList, so the two lists must line up index for index.
        mRimList = (dataGroup!![itemTireWidthChose].aspectRatioList[ratioChose].rimStringList)
        mWheelViewDiameter.adapter = ArrayItemTypeAdapter(mRimList.toTypedArray())
        mWheelViewDiameter.currentItem = 0

    }

    override fun dismiss() {
        super.dismiss()
    }

    interface OnSureClicklistener {
        fun onSure(tireWidth: String, ratio: String, diameter: String)
    }

    /**
     * Passing null leaves sure and reset only dismissing the popup.
     */
    fun setOnSureClicklistener(listener: OnSureClicklistener?) {
        this.onSureClicklistener = listener
    }


    /**
     * 设置WheelView样式
     */
    private fun setWheelViewStyle(wheelView: TireScaleWheelView?) {
        if (wheelView == null) {
            return
        }
        wheelView.setTextPaintColor("#333333")
        wheelView.setDrawItemsText("#999999")
        wheelView.setDrawToPectPain("#999999")

        // Asking the parent not to intercept lets a drag turn the wheel instead of scrolling a
        // container around it; returning false still lets the wheel handle the touch itself.
        wheelView.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
    }
}
