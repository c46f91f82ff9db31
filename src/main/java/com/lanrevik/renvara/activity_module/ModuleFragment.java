/*
 * Builds the home panel where the user chooses how to identify a vehicle and launches the matching
 * screen. Tapping the cargo card shows the ll_chosen_car sheet. Scan VIN, enter VIN and manual
 * choice each start a screen for a result, with codes 3002, 2 and 3, and then hide the sheet; the
 * close icon and the dim background also hide it. Screens are started on getActivity(), so their
 * results reach the host activity's onActivityResult rather than this fragment.
 */
package com.lanrevik.renvara.activity_module;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kernal.smartvision.ocr.CameraActivity;
import com.valralio.base.permissions.PermissionListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.MVPCarTypeFindNewActivity;
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.alpha.AlphaLinearLayout;

import java.util.List;

public class ModuleFragment extends BaseFragment implements View.OnTouchListener {

    private View rootView;

    /**
     * Selection sheet. Its visibility is the only state the click handlers share, and the prepare
     * card reads it.
     */
    private LinearLayout ll_chosen_car;

    private AlphaLinearLayout ll_select_car_by_scan_vin;
    private AlphaLinearLayout ll_select_car_by_enter_vin;
    private AlphaLinearLayout ll_select_car_manual;

    private LinearLayout ll_dialog_container;
    private ImageView tv_close;

    private View vw_bg;

    /**
     * Extra key, set to true on the camera intent.
     */
    private final String EXTRA_FUN_MVP = "MVP";
    /**
     * Request code for the camera scan. The host activity handles 3002 by forwarding the
     * recognised VIN.
     */
    private final int VIN_TYPE = 3002;


    public static ModuleFragment newInstance() {
        return new ModuleFragment();
    }

    public ModuleFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the status bar style comes back after another screen
        // changes it.
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.GRAY_F6, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root view consumes every touch (see onTouch), so taps on blank areas do not fall
        // through to views beneath this fragment.
        view.setOnTouchListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_module, container, false);

        initView();

        AutoTrackUtil.INSTANCE.trackClick("QPL_app_homepage");


        return rootView;
    }

    private void initView() {

        LinearLayout ll_prepare = rootView.findViewById(R.id.ll_prepare);
        LinearLayout ll_cargo = rootView.findViewById(R.id.ll_cargo);
        ll_chosen_car = rootView.findViewById(R.id.ll_chosen_car);

        ll_select_car_by_scan_vin = rootView.findViewById(R.id.ll_select_car_by_scan_vin);
        ll_select_car_by_enter_vin = rootView.findViewById(R.id.ll_select_car_by_enter_vin);
        ll_select_car_manual = rootView.findViewById(R.id.ll_select_car_manual);

        ll_dialog_container = rootView.findViewById(R.id.ll_dialog_container);
        vw_bg = rootView.findViewById(R.id.vw_bg);
        tv_close = rootView.findViewById(R.id.tv_close);


        // 仅上方两个角为圆角
        float mDimen = MassageUtils.dip2px(12);
        // mDimen is 12 dp in pixels. The two cards below take a single 6 dp radius, while the
        // dialog container takes this per-corner array.
        float[] roundCorner = {mDimen, mDimen, mDimen, mDimen, 0, 0, 0, 0};


        ViewBgUtil.setShapeBg(ll_prepare, Color.parseColor("#EEF0FD"), (int) UIUtils.dip2px(getContext(), 6));
        ViewBgUtil.setShapeBg(ll_cargo, Color.parseColor("#FEEBEC"), (int) UIUtils.dip2px(getContext(), 6));
        ViewBgUtil.setShapeBg(ll_dialog_container, Color.parseColor("#FFFFFF"), roundCorner);

        ll_prepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint toast shows only while the sheet is hidden. With the sheet open, a tap
                // here only reaches the tracking call.
                if(ll_chosen_car.getVisibility() == View.GONE) {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_app_homepage_click_easy");
                    Toast.makeText(getContext(), "功能开发中 敬请期待", Toast.LENGTH_LONG).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_cargo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_chosen_car.setVisibility(View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_close.setOnClickListener((View v) -> {
            AutoTrackUtil.INSTANCE.trackClick("QPL_app_homepage_click_speed");
            ll_chosen_car.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_select_car_by_enter_vin.setOnClickListener((View v) -> {
                // The MVP flag and the cartype extra mark this as the MVP flow. The chosen vehicle
                // returns under code 2 to the host activity.
                Intent intent = new Intent(getActivity(), MVPSearchVINSecondActivity.class);
                intent.putExtra("MVP", true);
                intent.putExtra("cartype", "mvp");
                getActivity().startActivityForResult(intent, 2);
                AutoTrackUtil.INSTANCE.trackClick("QPL_app_super_speed_input_vin");
                ll_chosen_car.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_select_car_manual.setOnClickListener((View v) -> {
            // The result comes back under code 3, which the host activity handles the same way as
            // a VIN result.
            Intent intent = new Intent(getActivity(), MVPCarTypeFindNewActivity.class);
            intent.putExtra("cartype", "mvp");
            getActivity().startActivityForResult(intent, 3);
            AutoTrackUtil.INSTANCE.trackClick("QPL_app_super_speed_choose_car");
            ll_chosen_car.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_select_car_by_scan_vin.setOnClickListener((View v) -> {
                AutoTrackUtil.INSTANCE.trackClick("QPL_app_super_speed_vin_distinguish");

            // Nothing launches unless the host activity's parent is a MainActivity, which handles
            // the permission request. Otherwise only the tracking calls run and the sheet stays
            // open.
            if (getActivity().getParent() instanceof MainActivity) {

                // From API 23, camera and storage access are runtime permissions, so the camera
                // opens only from onGranted. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    ((MainActivity)getActivity().getParent()).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onGranted() {

                            Intent intent = new Intent(getActivity(), CameraActivity.class);
                            intent.putExtra(EXTRA_FUN_MVP, true);
                            intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                            AutoTrackUtil.INSTANCE.trackClick("QPL_app_vin_distinguish");
                            getActivity().startActivityForResult(intent, VIN_TYPE);
                            ll_chosen_car.setVisibility(View.GONE);

                        }

                        // A denial only hides the sheet; no camera screen starts.
                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            // 拒绝
                            ll_chosen_car.setVisibility(View.GONE);
                        }
                    }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_app_vin_distinguish");
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra(EXTRA_FUN_MVP, true);
                    intent.putExtra("from_caradaptivefragment", "from_caradaptivefragment");
                    getActivity().startActivityForResult(intent, VIN_TYPE);
                    ll_chosen_car.setVisibility(View.GONE);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Tapping the dim background behind the sheet closes it without making a choice.
        vw_bg.setOnClickListener((View v) -> {
            ll_chosen_car.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the event, which is what stops touches from passing through.
        return true;
    }
}
