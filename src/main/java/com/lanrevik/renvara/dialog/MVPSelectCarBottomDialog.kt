/*
 * Bottom sheet offering three ways to pick a vehicle: scanning a VIN with the camera, typing a
 * VIN, or choosing a model by hand. Each option starts another activity from the hosting activity
 * and then dismisses the sheet. The "webview" argument, or setWebView, decides whether the typing
 * and manual options start their screen plainly or for a result with request codes 2 and 3. The
 * scan option asks for a result with VIN_TYPE in every branch. A VIN passed in the arguments
 * prefills the typing screen.
 */
package com.lanrevik.renvara.dialog

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kernal.smartvision.ocr.CameraActivity
import com.valralio.base.permissions.PermissionListener
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_main.MainActivity
import com.lanrevik.renvara.activity_search.MVPCarTypeFindNewActivity
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity
import com.lanrevik.renvara.utils.PermissionUtil
import com.lanrevik.renvara.view.alpha.AlphaLinearLayout

class MVPSelectCarBottomDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Request code for every camera-scan launch; results of those launches come back to the
         * hosting activity under this code.
         */
        const val VIN_TYPE = 3002
        const val EXTRA_FUN_MVP = "MVP"
    }

    /**
     * 布局view
     */
    private lateinit var rootView: View

    /**
     * vin值
     */
    private var vin: String = ""

    /**
     * 为true时直接打开页面，不等待返回结果
     */
    private var isWebview: Boolean = false

    /**
     * "webview" reads as false when absent, and "vin" is taken only when the key exists, with a
     * null value mapped to an empty string. The style is set here, before the dialog is created,
     * so the sheet picks up the custom theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isWebview = it.getBoolean("webview")
            if (it.containsKey("vin")) {
                vin = it.getString("vin") ?: ""
            }
        }
        setStyle(
            STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.bottom_sheet_select_car_category, container)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * 设置是否直接打开页面，不等待返回结果
     */
    fun setWebView(isWebView:Boolean){
        // onCreate overwrites this flag whenever an arguments bundle is set, so calling this
        // before the fragment is created only sticks when no arguments are supplied.
        this.isWebview = isWebView
    }

    /**
     * 初始化页面
     */
    private fun initView() {
        requireView().findViewById<AlphaLinearLayout>(R.id.ll_select_car_by_scan_vin)
            .setOnClickListener {
                // Chooses the permission path by host. When the activity's parent is MainActivity,
                // the request goes through MainActivity's listener. Otherwise it goes through
                // PermissionUtil, with the context cast to BaseActivity.
                if (activity?.parent is MainActivity) {  //这里根据获取的父Activity来判断属于那个页面。
                    // Below API 23 there are no runtime permissions, so the else branch opens the
                    // camera directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        (activity?.parent as MainActivity).setPermissionListener(object :
                            PermissionListener {
                            override fun onGranted() {
                                val intent = Intent(activity, CameraActivity::class.java)
                                intent.putExtra(EXTRA_FUN_MVP, true)
                                intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment")
                                // Launched from the hosting activity rather than this fragment, so
                                // the result goes to that activity's onActivityResult and not to
                                // this sheet.
                                activity!!.startActivityForResult(intent, VIN_TYPE)
                                dismiss()
                            }

                            // A denial does nothing, and the sheet stays open.
                            override fun onDenied(deniedPermission: MutableList<String>) {
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        val intent = Intent(activity, CameraActivity::class.java)
                        intent.putExtra(EXTRA_FUN_MVP, true)
                        intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment")
                        activity!!.startActivityForResult(intent, VIN_TYPE)
                        dismiss()
                    }
                } else {
                    PermissionUtil.requestCameraAndFileStoragePermission(context as BaseActivity) {
                        val intent = Intent(activity, CameraActivity::class.java)
                        intent.putExtra(EXTRA_FUN_MVP, true)
                        intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment")
                        activity!!.startActivityForResult(intent, VIN_TYPE)
                        dismiss()
                    }
                }
            }
        requireView().findViewById<AlphaLinearLayout>(R.id.ll_select_car_by_enter_vin)
            .setOnClickListener {
                val intent = Intent(activity, MVPSearchVINSecondActivity::class.java)
                intent.putExtra("MVP",true)
                intent.putExtra("cartype", "mvp")
                // Only a non-empty VIN is passed as "text"; the empty default leaves the extra
                // unset.
                if (vin != null && !TextUtils.isEmpty(vin)) {
                    intent.putExtra("text", vin)
                }
                // With isWebview the screen opens without a request code, so no result comes back.
                // Otherwise request code 2 tags the result, and the manual option below uses 3.
                if(isWebview){
                    activity!!.startActivity(intent)
                } else {
                    activity!!.startActivityForResult(intent, 2)
                }
                dismiss()
            }
        requireView().findViewById<AlphaLinearLayout>(R.id.ll_select_car_manual)
            .setOnClickListener {
                val intent = Intent(activity, MVPCarTypeFindNewActivity::class.java)
                intent.putExtra("cartype", "mvp")
                intent.putExtra("MVP",true)
                if(isWebview){
                    activity!!.startActivity(intent)
                } else {
                    activity!!.startActivityForResult(intent, 3)
                }
                dismiss()
            }
        requireView().findViewById<ImageView>(R.id.tv_close)
            .setOnClickListener {
                dismiss()
            }
    }
}
