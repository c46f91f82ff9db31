/*
 * Provides an abstract DialogFragment base whose theme, window size, gravity, animation and layout
 * come from an arguments Bundle that configs writes before showing. The lifecycle reads that
 * Bundle in order: onCreate picks the theme, onCreateView configures the window and inflates the
 * layout, onViewCreated builds a ViewHolder and passes it to the subclass's bindData, and onStart
 * applies width and height. Showing goes through a Handler post and can take its activity from the
 * DialogInit singleton, which also supplies an optional logger. Back-key, outside-touch and
 * dismissal handling depend on a private cancelable flag rather than the dialog's own cancelable
 * state.
 */
package com.lanrevik.renvara.dialog.th

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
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

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.lanrevik.renvara.R

abstract class BaseDialog : DialogFragment, View.OnTouchListener {

    private var dismissListener: OnDismissListener? = null

    open fun setOnDismissListener(dismissListener: OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Default tag for show(); it is the runtime class name, so each subclass gets its own.
     */
    private var mTag = javaClass.name.toString()

    /**
     * Bound to the looper of the thread that creates the fragment; both show methods post their
     * checks and the transaction to it, so they run later on that thread.
     */
    private val handle = Handler()

    /**
     * Replaces any earlier arguments with a fresh Bundle, so it must run before the fragment is
     * shown, because the lifecycle methods read only arguments. An animId of -1 means no explicit
     * animation, and a null otherData leaves the DATA key out.
     */
    fun configs(
        animId: Int = -1,
        layoutId: Int,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        lp: LayoutIndexs = LayoutIndexs.Bottom,
        otherData: Bundle? = Bundle()
    ) {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "configs::配置就绪")
        }
        val bunllee = Bundle()
        bunllee.putInt(ANIMSTYLE, animId)
        bunllee.putInt(GRAVITY, lp.type())
        bunllee.putInt(LAYOUTID, layoutId)
        bunllee.putInt(HEIGHT, height)
        bunllee.putInt(WIDTH, width)
        if (otherData != null) {
            bunllee.putBundle(DATA, otherData)
        }
        arguments = bunllee
    }

    var otherData: Bundle? = null
        private set

    /**
     * Same as the overload above, but also stores a theme under STYLE; onCreate uses it unless it
     * is -1, in which case the library default theme applies.
     */
    fun configs(
        animId: Int = -1,
        layoutId: Int,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        lp: LayoutIndexs = LayoutIndexs.Bottom,
        otherData: Bundle? = Bundle(),
        style: Int = -1
    ) {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "configs::配置就绪::样式可配置")
        }
        val bunllee = Bundle()
        bunllee.putInt(ANIMSTYLE, animId)
        bunllee.putInt(STYLE, style)
        bunllee.putInt(GRAVITY, lp.type())
        bunllee.putInt(LAYOUTID, layoutId)
        bunllee.putInt(HEIGHT, height)
        bunllee.putInt(WIDTH, width)
        if (otherData != null) {
            bunllee.putBundle(DATA, otherData)
        }
        arguments = bunllee
    }

    private var defaultStyle = R.style.Lib_Dialog_BaseFragmentDialog


    private var mStyle = -1
    /**
     * 父布局id
     */
    private var layoutId: Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "onActivityCreated->调用")
        }
        // Hiding showsDialog during the super call keeps the base class from doing its own dialog
        // setup; the lines below do that setup instead, and the flag is restored right after.
        val isShow = showsDialog;
        showsDialog = false;
        super.onActivityCreated(savedInstanceState)
        //onActivityCreated执行完后，恢复原状
        showsDialog = isShow;
        if (view != null) {
            try {
                if (view?.parent != null) {
                    throw IllegalStateException("DialogFragment can not be attached to a container view")
                }
            } catch (e: IllegalStateException) {

            }
            dialog?.setContentView(view!!)
        }
        if (activity != null) {
            dialog?.setOwnerActivity(activity!!)
        }
        // The dialog itself is never cancelable; the back key and outside touches are handled
        // below through mCancelable instead.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window?.decorView?.setOnTouchListener(this)
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back and Escape are always consumed, so the platform never closes the dialog on
                // them; it is dismissed only after setCancelable(true) and when the fragment shows
                // as a dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (mCancelable && isShow) {
                        dismissAllowingStateLoss()
                    }
                    return true
                }
                return false
            }
        })
        // Restores the saved dialog window state, which the base class setup skipped above would
        // otherwise restore.
        if (savedInstanceState != null) {
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog?.onRestoreInstanceState(dialogState)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "onCreate->调用")
        }

        // Example: a STYLE of 5 calls setStyle with 5, while a missing key or -1 selects the
        // library default. With null arguments the comparison is null == -1, which is false, and
        // the else branch does nothing, so no style is set.
        if (arguments?.getInt(STYLE, -1) == (-1)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Lib_Dialog_BaseFragmentDialog)
        } else {
            arguments?.apply {
                setStyle(DialogFragment.STYLE_NORMAL, getInt(STYLE, -1))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "onCreateView->调用")
        }
        // dialogConfig must run first, because it copies layoutId from arguments, and
        // requestFeature has to happen before the dialog gets content.
        dialogConfig()
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "onViewCreated->调用")
        }
        if (arguments != null) {
            // The holder is kept so onDestroy can clear it; with no arguments nothing is bound and
            // the dialog is dismissed.
            val s = initView(view)
            /* 一个控件属性被多次accessed*/
            viewHolder = s
            if (s != null) {
                bindData(s)
            }
        } else {
            dismissAllowingStateLoss()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "onStart->调用")
        }
        //这里用来设置dialog宽高的
        if (dialog?.window != null) {
            // A value of -1 or an absent key falls back to MATCH_PARENT, which is itself -1. Other
            // values, such as WRAP_CONTENT (-2) or a pixel size, pass through unchanged.
            val height = if (arguments != null) {
                if (arguments?.getInt(HEIGHT, -1) == -1) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    arguments?.getInt(HEIGHT)
                }
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            val width = if (arguments != null) {
                if (arguments?.getInt(WIDTH, -1) == -1) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    arguments?.getInt(WIDTH)
                }
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (width != null && height != null) {
                dialog?.window?.setLayout(width, height)
            }
        }
        // super.onStart shows the dialog window; a BadTokenException there is logged only when a
        // logger is set, and an IllegalStateException is swallowed.
        try {
            super.onStart()
        } catch (e: WindowManager.BadTokenException) {
            DialogInit.dialogInit.dialogLogger?.apply {
                e.printStackTrace()
                getLogger("BaseDialog", e.toString())
            }
        } catch (e: IllegalStateException) {

        }
    }

    /**
     * 初始化View
     */
    open fun initView(view: View): ViewHolder? {
        // Wraps the inflated root and its context; a subclass may return null to skip bindData.
        val context: Context = view.context
        return ViewHolder(context, view)
    }

    private fun dialogConfig() {
        DialogInit.dialogInit.dialogLogger?.apply {
            getLogger("BaseDialog", "dialogConfig：：调用")
        }
        //去掉标题
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        //设置透明背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A dimAmount of 0 removes the dimming behind the dialog.
        val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
        attributes?.dimAmount = 0.0f

        // Reads arguments in this order: otherData, animation, gravity (0 if the key is missing),
        // layout id, then the bottom-gravity override.
        arguments?.also {
            otherData = it.getBundle(DATA)
            //进出动画
            if (it.getInt(ANIMSTYLE, -1) != -1) {
                attributes?.windowAnimations = it.getInt(ANIMSTYLE)
            }
            //设置对齐方式
            attributes?.gravity = it.getInt(GRAVITY)
            //布局文件
            if (it.getInt(LAYOUTID, -1) != -1) {
                //取布局id
                layoutId = it.getInt(LAYOUTID)
            } else {
                Exception("layoutId can not be null!")
            }

            //底部对齐时使用底部进出动画
            if (attributes?.gravity == (Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)) {
                // Example: LayoutIndexs.Bottom stores BOTTOM|CENTER_HORIZONTAL, so the
                // bottom-to-top animation replaces any animId passed to configs.
                attributes.windowAnimations = R.style.Lib_Dialog_BottomToTopAnim
            }

        }
    }

    /**
     * 绑定数据
     */
    protected abstract fun bindData(viewHolder: ViewHolder)

    /**
     * Notifies the listener first, then dismisses only if isShowing reports true, so the listener
     * fires even when nothing is dismissed.
     */
    override fun dismiss() {
        dismissListener?.onDismiss(this)
        dismissAllowingStateLoss()
    }

    /**
     * Calls the base dismissal directly and skips the isShowing check in the override below.
     */
    fun dismissAlways() {
        dismissListener?.onDismiss(this)
        super.dismissAllowingStateLoss()
    }

    /**
     * Returns null when no dialog exists; otherwise it is true if the window is showing or the
     * fragment is added, visible or being removed.
     */
    fun isShowing(): Boolean? {
        val notAdded = !isAdded && !isVisible && !isRemoving
        return dialog?.let {
            it.isShowing || !notAdded
        }

    }

    /**
     * Returns silently when the dialog is already showing, when DialogInit supplies no activity,
     * when the activity is not a FragmentActivity, or when it is finishing or destroyed; failures
     * while committing are swallowed.
     */
    open fun show() {
        handle.post {
            if (isShowing() == true) {
                return@post
            }

            val act = DialogInit.dialogInit.actGetter?.getAct()?.get()
            if (act !is FragmentActivity) {
                return@post
            }
            if (act.isFinishing || act.isDestroyed) {
                return@post
            }

            val fragmentManager = act.supportFragmentManager ?: return@post

            try {
                show(fragmentManager, mTag)
            } catch (e: IllegalStateException) {

            } catch (e: WindowManager.BadTokenException) {

            }
        }
    }


    constructor() : super()

    /**
     * Works like show(), but the caller supplies the manager and tag, and there are no activity
     * checks.
     */
    fun show(tag: String, fm: FragmentManager) {
        handle.post {
            if (isShowing() == true) {
                return@post
            }
            try {
                show(fm, tag)
            } catch (e: IllegalStateException) {

            } catch (e: WindowManager.BadTokenException) {

            }
        }
    }

    /**
     * 仅在显示中时 dismiss
     */
    override fun dismissAllowingStateLoss() {
        if (isShowing() == true) {
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * Clears the holder created in onViewCreated before the fragment is destroyed.
     */
    override fun onDestroy() {
        //清空view
        viewHolder?.clear()
        super.onDestroy()
    }

    private var viewHolder: ViewHolder? = null

    /**
     * Changed only by setCancelable and false by default, so the back key and outside touches do
     * nothing until it is enabled.
     */
    private var mCancelable = false

    /**
     * Installed on the decor view in onActivityCreated; with mCancelable set, any touch reaching
     * this listener while the dialog shows dismisses it and is consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        try {
            return if (mCancelable) {
                if (dialog?.isShowing == true) {
                    dismissAllowingStateLoss()
                    true
                } else {
                    false
                }
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * @param cancelable true 点击区域不消耗都dialog
     * false dialog会消耗点击区域，区域变成无响应区域
     */
    override fun setCancelable(cancelable: Boolean) {
        // Only records the flag; the dialog's own cancelable state stays false, as set in
        // onActivityCreated.
        mCancelable = cancelable
    }

    private var inputMethodManager: InputMethodManager? = null;

    /**
     * Keeps the manager for hideSoftKeyBoard, which does nothing before this has run.
     */
    fun showInputMethod(editText: EditText) {
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //第二个参数表示显示输入法的方式，
        //SHOW_FORCED表示强制显示
        inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    fun hideSoftKeyBoard() {
        if (inputMethodManager?.isActive() == true) {
            //获得焦点的window token
            val windowToken: IBinder? = dialog?.window?.decorView?.windowToken
            // Hides the keyboard for the dialog window's token, with no flags.
            inputMethodManager?.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Each constant passes a Gravity value that init copies into positon, and type() returns it
     * for configs to store under GRAVITY. Example: Center gives Gravity.CENTER.
     */
    enum class LayoutIndexs(label: String, value: Int) {
        Center("居中", Gravity.CENTER) {
            override fun type(): Int {
                return positon
            }
        },
        Bottom("底部", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
            override fun type(): Int {
                return positon
            }
        },
        Top("顶部", Gravity.TOP) {
            override fun type(): Int {
                return positon
            }
        };

        /**
         * Starts as bottom-center, but init always overwrites it; because it is a var, assigning
         * it changes the gravity that later configs calls store for that constant.
         */
        var positon = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        init {
            this.positon = value
        }

        abstract fun type(): Int
    }


    /**
     * These overrides forward visibility, resume, pause and hidden state to the analytics helper
     * after the base class runs.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //trackFragmentSetUserVisibleHint
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    override fun onResume() {
        super.onResume()
        //trackFragmentResume
        FragmentTrackHelper.trackFragmentResume(this);
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this);
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Bundle keys that configs writes and the lifecycle methods read from arguments.
     */
    companion object {
        const val DATA = "otherData"
        const val ANIMSTYLE = "animStyle"
        const val STYLE = "style"
        const val LAYOUTID = "layoutId"
        const val GRAVITY = "gravity"
        const val HEIGHT = "height"
        const val WIDTH = "width"
        const val CANCELABLE = "cancelable"
    }
}
