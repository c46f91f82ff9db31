/*
 * Base class for dialog fragments. Callers pack the animation, layout, size, gravity, theme and
 * extra data into the fragment arguments through configs, and the lifecycle overrides read them
 * back. onCreate picks the theme. onCreateView applies the window attributes and inflates the
 * layout. onViewCreated wraps the view in a ViewHolder for the subclass's bindData, and onStart
 * sizes the window. Back/escape keys and touches dismiss the dialog only after
 * setCancelable(true). Both show variants run later through a handler, and visibility callbacks
 * are forwarded to FragmentTrackHelper for analytics tracking.
 */
package com.dortemex.android.lib.dialog.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.example.lib_dialog.R
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

abstract class BaseDialog : DialogFragment(), View.OnTouchListener {
    /**
     * Defaults to false, so the back key and touches do nothing until setCancelable(true) is
     * called.
     */
    private var mCancelable: Boolean = false
    private var viewHolder: ViewHolder ?= null
    /**
     * Filled from the LAYOUTID argument in dialogConfig, which runs before the inflate in
     * onCreateView.
     */
    private var layoutId: Int = 0
    var otherData: Bundle ?= null
        private set
    /**
     * Default fragment tag for the no-argument show: the concrete subclass's fully qualified class
     * name.
     */
    private var mTag = javaClass.name.toString()
    private var inputMethodManager: InputMethodManager ?= null
    /**
     * Handler() binds to the looper of the thread that constructs the dialog. Both show methods
     * post through it, and dismissAllowingStateLoss clears its pending posts.
     */
    private val handle = Handler()
    private var defaultStyle = R.style.Lib_Dialog_BaseFragmentDialog
    private var mStyle:Int = -1
    /**
     * Argument keys shared by configs, which writes them, and the lifecycle methods, which read
     * them.
     */
    companion object {
        const val GRAVITY = "gravity"//window 的方向
        const val LAYOUTID = "layoutId"//显示的 layout
        const val DATA = "otherData"//额外的数据
        const val WIDTH = "width"//宽度
        const val HEIGHT = "height"//高度
        const val ANIMSTYLE = "animStyle"//动画style--如果有需要设置动画的话~
        const val CANCELABLE = "cancelable"//可操作状态~
        const val STYLE = "style"//样式
    }

    /**
     * window 的方向
     * */
    enum class LayoutIndexs(name: String, value: Int) {
        Center("居中", Gravity.CENTER) {
            override fun type(): Int {
                return positon
            }
        },
        /**
         * 底部
         */
        Bottom("底部", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
            override fun type(): Int {
                return positon
            }
        },
        /**
         * 头部
         */
        Top("顶部", Gravity.TOP) {
            override fun type(): Int {
                return positon
            }
        };

        /**
         * init overwrites this with each constant's own gravity. For example, Bottom yields
         * Gravity.BOTTOM or CENTER_HORIZONTAL, which is 0x50 or 0x01 = 0x51.
         */
        var positon: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL


        init {
            this.positon = value
        }

        abstract fun type(): Int
    }

    /**
     *   /**
     *        * @param animId 动画控制~
     *        * @param layoutId dialog 显示view~~~~
     *        * @param width  dailog window的宽--欧米伽：[WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT]
     *        * @param height  dailog window的高--欧米伽：[WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT]
     *        * @param lp window位置--结合width height 决定弹窗位置--[LayoutIndexs]进行枚举了一些方向~
     *        * @param otherData 额外数据
     *        * */
     *
     * */
    fun configs(
        @StyleRes animId: Int = -1,
        layoutId: Int,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.MATCH_PARENT,
        lp: LayoutIndexs = LayoutIndexs.Bottom,
        otherData: Bundle? = Bundle()
    ) {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "configs::配置就绪")
        // Replaces the whole arguments bundle, so call it before showing. This overload writes no
        // STYLE, so onCreate falls back to the base theme.
        val bundle = Bundle()
        bundle.putInt(ANIMSTYLE, animId)
        bundle.putInt(GRAVITY, lp.type())
        bundle.putInt(LAYOUTID, layoutId)
        bundle.putInt(HEIGHT, height)
        bundle.putInt(WIDTH, width)
        // A null otherData leaves DATA absent, and dialogConfig then reads otherData back as null.
        otherData?.let {
            bundle.putBundle(DATA, it)
        }
        arguments = bundle
    }


            fun configs(
        @StyleRes animId: Int = -1,
        layoutId: Int,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.MATCH_PARENT,
        lp: LayoutIndexs = LayoutIndexs.Bottom,
        otherData: Bundle? = Bundle(),
        @StyleRes style: Int = -1
    ) {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "configs::配置就绪::样式可配置")
        val bundle = Bundle()
        bundle.putInt(ANIMSTYLE, animId)
        // -1 means no custom theme, and onCreate then uses Lib_Dialog_BaseFragmentDialog.
        bundle.putInt(STYLE, style)
        bundle.putInt(GRAVITY, lp.type())
        bundle.putInt(LAYOUTID, layoutId)
        bundle.putInt(HEIGHT, height)
        bundle.putInt(WIDTH, width)
        otherData?.let {
            bundle.putBundle(DATA, it)
        }
        arguments = bundle
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "onActivityCreated->调用")
        // showsDialog is switched off around the super call so the base class returns early
        // without setting content or listeners. The code below does that wiring itself, then
        // restores the flag.
        val isShow = showsDialog
        showsDialog = false
        super.onActivityCreated(savedInstanceState)
        showsDialog = isShow

        // The fragment view becomes the dialog content; an attached container is tolerated
        val view = view
        if (view != null) {
            try {
                if (view.parent != null) {
                    throw IllegalStateException("DialogFragment can not be attached to a container view")
                }
            } catch (e: IllegalStateException) {
            }
            dialog?.setContentView(view)
        }
        val activity = activity
        if (activity != null) {
            dialog?.setOwnerActivity(activity)
        }
        // Platform cancellation is always off. Dismissal by key or touch goes only through
        // mCancelable, in the key listener and in onTouch.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // Touches that reach the decor view are routed to onTouch.
        dialog!!.window?.decorView?.setOnTouchListener(this)
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                when (keyCode) {
                    // Back and escape are always consumed, so they never reach the dialog's
                    // default handling. They dismiss only when mCancelable is set and the fragment
                    // was showing as a dialog.
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        if (mCancelable) {
                            if (isShow) {
                                dismissAllowingStateLoss()
                            }

                        }
                        return true
                    }
                    else -> return false
                }

            }
        })

        savedInstanceState?.let {
            // This is the key under which DialogFragment saves the dialog's own state.
            val dialogState = savedInstanceState?.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "onCreate->调用")
        // A STYLE of -1, whether stored by configs or read from a missing key, selects the base
        // theme. Any other value becomes the theme, and with no arguments the style is left
        // unchanged.
        if (arguments != null && -1 == arguments?.getInt(STYLE, -1)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Lib_Dialog_BaseFragmentDialog)
        } else {
            arguments?.let {
                setStyle(DialogFragment.STYLE_NORMAL, it.getInt(STYLE, -1))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "onCreateView->调用")
        // Must run before the inflate because it fills layoutId. It also requests no title, which
        // has to happen before content is set on the window.
        dialogConfig()
        // Without arguments an empty View is returned, and onViewCreated then dismisses the
        // dialog.
        if (arguments == null) {
            return View(inflater.context)
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "onViewCreated->调用")
        if (arguments != null) {
            // The holder is kept in a field so onDestroy can clear it.
            viewHolder = initView(view)
            bindData(viewHolder!!)
        } else {
            dismissAllowingStateLoss()
        }
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    override fun onStart() {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "onStart->调用")
        if (dialog?.window != null) {
            // A stored -1 and a missing key both give -1, which equals MATCH_PARENT. For example,
            // width WRAP_CONTENT (-2) with the default height yields setLayout(-2, -1).
            val h = if (arguments != null) {
                if (-1 != arguments?.getInt(HEIGHT, -1)) {
                    arguments?.getInt(HEIGHT)
                } else {
                    -1
                }
            } else {
                -1
            }

            val w = if (arguments != null) {
                if (-1 != arguments?.getInt(WIDTH, -1)) {
                    arguments?.getInt(WIDTH)
                } else {
                    -1
                }
            } else {
                -1
            }

            h?.let { he ->
                w?.let { wi ->
                    dialog?.window?.setLayout(wi, he)
                }
            }

        }
        // A BadTokenException raised while the base class shows the dialog is swallowed, and it is
        // logged only when a logger is registered.
        try {
            super.onStart()
        } catch (e: WindowManager.BadTokenException) {
            DialogInit.getDialogInit().dialogLogger?.let {
                e.printStackTrace()
                it.getLogger("BaseDialog", e.toString())
            }
        }

    }

    private fun initView(view: View): ViewHolder {
        return ViewHolder(view.getContext(), view)
    }

    private fun dialogConfig() {
        DialogInit.getDialogInit().dialogLogger?.getLogger("BaseDialog", "dialogConfig：：调用")
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A zero dim amount keeps the content behind the transparent dialog undimmed.
        val attributes = dialog?.window?.attributes
        attributes?.dimAmount = 0.0f
        arguments?.let {
            otherData = it.getBundle(DATA)
            if (-1 != it.getInt(ANIMSTYLE, -1)) {
                attributes?.windowAnimations = it.getInt(ANIMSTYLE)
            }
            // Without a GRAVITY key this becomes 0.
            attributes?.gravity = it.getInt(GRAVITY)

            if (-1 != it.getInt(LAYOUTID, -1)) {
                layoutId = it.getInt(LAYOUTID)
            } else {
                Exception("layoutId can not be null!")
            }
            // Bottom gravity replaces any configured animation with the bottom-to-top one, so
            // animId has no effect for LayoutIndexs.Bottom.
            if (attributes?.gravity == Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
                attributes.windowAnimations = R.style.Lib_Dialog_BottomToTopAnim
            }

        }

    }


    /**
     * Every dismiss goes through the override below, which also handles a dialog whose show is
     * still pending.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    /**
     * Null when no dialog has been created yet.
     */
    fun isShowing(): Boolean? {
        return dialog?.isShowing
    }

    fun show() {
        // Runs on a later loop pass and takes the activity from the actGetter registered in
        // DialogInit. Nothing is shown when that activity is missing, is not a FragmentActivity,
        // or is finishing or destroyed. IllegalStateException and BadTokenException are dropped
        // silently.
        handle.post {
            if (dialog == null || !dialog!!.isShowing) {
                val activity = DialogInit.getDialogInit().actGetter?.getAct()?.get()
                if (activity is FragmentActivity) {
                    activity.let {
                        if (!it.isFinishing && !it.isDestroyed) {
                            it.supportFragmentManager?.let {
                                try {
                                    show(it, mTag)
                                } catch ( e : IllegalStateException) {

                                } catch ( e : WindowManager.BadTokenException) {

                                }
                            }
                        }
                    }
                }

            }
        }
    }

    fun show(tag: String, fm: FragmentManager) {
        // The same deferred show, using a manager and tag supplied by the caller. It is skipped
        // when the dialog already exists and is showing.
        handle.post {
            if (fm == null)
                return@post
            if (dialog == null || !dialog!!.isShowing) {
                try {
                    show(fm, tag)
                }catch ( e: IllegalStateException) {

                } catch ( e: WindowManager.BadTokenException) {

                }
            }
        }
    }

    /**
     * Dismisses when the dialog is showing or the fragment has a manager; otherwise it only drops
     * a show still posted to the handler, so repeated or early dismisses are harmless.
     */
    override fun dismissAllowingStateLoss() {
        if (dialog != null && dialog!!.isShowing || fragmentManager != null) {
            super.dismissAllowingStateLoss()
        } else {
            handle.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Called from onViewCreated with the holder wrapping the inflated layout; subclasses fill
     * their views here.
     */
    abstract fun bindData(viewHolder: ViewHolder)

    override fun onDestroy() {
        viewHolder?.let {
            it.clear()
        }
        super.onDestroy()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Any touch routed here dismisses the dialog when it is cancelable. Otherwise it returns
        // false so the touch is not consumed.
        if (mCancelable && dialog!!.isShowing) {
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    /**
     * Only records the flag; DialogFragment's own setCancelable is not called. onActivityCreated
     * turns off the dialog's built-in cancel.
     */
    override fun setCancelable(cancelable: Boolean) {
        mCancelable = cancelable
    }


    fun showInputMethod(editText: EditText) {
        // The manager is kept for hideSoftKeyBoard, which does nothing until this method has run
        // once.
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    fun hideSoftKeyBoard() {
        if (inputMethodManager?.isActive == true) {
            // Hides the keyboard using the dialog window's token.
            inputMethodManager?.hideSoftInputFromWindow(dialog?.window?.decorView?.windowToken, 0)
        }
    }

    /**
     * This and the following lifecycle overrides forward each visibility change to
     * FragmentTrackHelper after the base behaviour runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this);
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
