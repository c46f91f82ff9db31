/*
 * Shows a bottom-anchored dialog that loads the user's orders for one scene and reports which
 * order the user picked. The arguments bundle supplies the scene id, the customer-service params
 * and a self-help flag. onViewCreated calls initView and then getData. getData requests the order
 * list and hands the result to setData, which fills the list shared with the adapter. Tapping an
 * order either reports the order's own button or, in self-help mode, first fetches a jump button
 * from the server. Both paths end in chooseCompleted, while the cancel button reports an empty
 * order id with the cancel button.
 */
package com.android.tuhukefu.widget.dialogframent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KeFuBaseDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.utils.DensityUtils;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean2;
import com.android.tuhukefu.bean.DynamicOrderBean;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.DynamicOrderDataRegionBean;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.callback.OnItemClickListener;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.adapter.KeFuOrderChooseAdapter;
import com.android.tuhukefu.widget.recycleview.SpacesItemDecoration;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose callback hears about a choice only after the list has loaded and the user tapped an
 * order or the cancel button; the close icon dismisses silently.
 */
public class KeFuOrderChooseDialogFragment extends KeFuBaseDialogFragment {
    private RecyclerView rvList;
    private LinearLayout llEmpty, llBottom;
    private TextView tvTitle, tvCancel;

    private KeFuParams keFuParams;
    /**
     * Last successful server result; stays null when the request fails or returns no data, which
     * makes setData show the empty state.
     */
    private DynamicOrderBean dynamicOrderBean;
    private KeFuOrderChooseDialogFragment.KeFuOrderChooseCallback chooseCallback;

    private KeFuOrderChooseAdapter orderChooseAdapter;
    /**
     * Backing list owned by this fragment and passed to the adapter; setData mutates it in place
     * rather than replacing it.
     */
    private List<DynamicOrderDataRegionBean> dynamicOrderDataRegionBeans;
    private String sceneType;//场景id
    private boolean isSelfHelp;

    /**
     * The bundle is expected to carry "sceneType", a serializable "keFuParams" and optionally
     * "isSelfHelp"; getData dismisses the dialog if either of the first two is missing.
     */
    public static KeFuOrderChooseDialogFragment newInstance(Bundle bundle) {
        KeFuOrderChooseDialogFragment dialogFragment = new KeFuOrderChooseDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setChooseCallback(KeFuOrderChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title bar has to be dropped before the content view is attached, so this runs first
        // in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v;
        Window window = getDialog().getWindow();
        if (window != null) {
            // Inflating with the window's content view as parent, but not attaching, lets the
            // root's layout params resolve against the dialog window.
            v = inflater.inflate(R.layout.kefu_order_choose_dialog,
                    (ViewGroup) window.findViewById(android.R.id.content),
                    false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the sheet to the bottom edge at full screen width, with a slide-style
            // animation from the shared dialog style.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.kefu_satisfaction_survey_dialog_style;
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Height is 60% of the screen, truncated to an int; for a 2000 px tall screen the
            // dialog is 1200 px tall.
            getDialog().getWindow().setLayout(DensityUtils.getWidth(mContext), (int) (DensityUtils.getHeight(mContext) * 0.6));
        } else {
            // Without a window, the layout is inflated with plain defaults and none of the sizing
            // above applies.
            v = inflater.inflate(R.layout.kefu_order_choose_dialog, container, false);
        }

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before getData, because setData writes into the views and the adapter
        // that initView creates.
        initView();
        getData();
    }

    private void initView() {
        tvTitle = mView.findViewById(R.id.tv_title);
        rvList = mView.findViewById(R.id.recycler);
        llEmpty = mView.findViewById(R.id.ll_empty);
        llBottom = mView.findViewById(R.id.ll_bottom);
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        mView.findViewById(R.id.iv_close).setOnClickListener(this);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        // Spacing between rows is 12 dp converted to pixels for the current density.
        rvList.addItemDecoration(new SpacesItemDecoration(0, DensityUtil.dip2px(mContext, 12)));

        dynamicOrderDataRegionBeans = new ArrayList<>();

        orderChooseAdapter = new KeFuOrderChooseAdapter(getActivity(), dynamicOrderDataRegionBeans);
        orderChooseAdapter.setOnItemClickListener(new OnItemClickListener<DynamicOrderDataRegionBean>() {
            @Override
            public void onItemClick(final DynamicOrderDataRegionBean regionBean) {
                // In self-help mode the item's own button is ignored and a jump button is fetched
                // per order from the server instead.
                if (isSelfHelp) {
                    KeFuClient.getInstance().getJumpUrl(sceneType, keFuParams.getUserId(), regionBean.getOrderId(), new ResultCallback<ApiResponseBean2<DynamicOrderBtnBean>>() {

                        @Override
                        public void onSuccess(ApiResponseBean2<DynamicOrderBtnBean> response) {
                            // Only a successful response with data completes the choice; otherwise
                            // the dialog stays open so the user can retry.
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                chooseCompleted(regionBean.getOrderId(), response.getData());
                            } else {
                                // Prefers the server's message and falls back to a fixed failure
                                // text when the response itself is null.
                                KeFuCommonUtils.showShortToast(getActivity(), response != null ? response.getMessage() : "操作失败，请返回重试");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            KeFuCommonUtils.showShortToast(getActivity(), "操作失败，请返回重试");
                        }
                    });
                } else {
                    chooseCompleted(regionBean.getOrderId(), regionBean.getChooseBtn());
                }
            }
        });
    }

    /**
     * Notifies the callback before dismissing, so the listener sees the choice while the fragment
     * is still attached.
     */
    public void chooseCompleted(String orderId, DynamicOrderBtnBean jumpButton) {
        if (chooseCallback != null) {
            chooseCallback.chooseCompleted(sceneType, orderId, jumpButton);
        }
        dismissAllowingStateLoss();
    }

    private void getData() {
        if (getArguments() != null) {
            sceneType = getArguments().getString("sceneType");
            keFuParams = (KeFuParams) getArguments().getSerializable("keFuParams");
            isSelfHelp = getArguments().getBoolean("isSelfHelp", false);
            // Without a scene id or params no request is made and the dialog closes at once.
            if (TextUtils.isEmpty(sceneType) || keFuParams == null) {
                dismissAllowingStateLoss();
                return;
            }
            KeFuClient.getInstance().getDynamicOrderList(sceneType, keFuParams.getUserId(), new ResultCallback<ApiResponseBean2<DynamicOrderBean>>() {
                @Override
                public void onSuccess(ApiResponseBean2<DynamicOrderBean> response) {
                    // A failed or empty response leaves dynamicOrderBean unchanged, so setData
                    // still runs and shows whatever state that field holds.
                    if (response != null && response.isSuccess() && response.getData() != null)
                        dynamicOrderBean = response.getData();
                    setData();
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    // A network failure also ends in setData, so the dialog never stays blank
                    // while loading.
                    setData();
                }
            });
        }
    }

    private void setData() {
        // With no result, the fallback branch sets a fixed title and shows the empty view.
        if (dynamicOrderBean != null) {
            tvTitle.setText(dynamicOrderBean.getTitle());
            // The bottom bar appears only when the server supplies a cancel button, and its label
            // comes from that button.
            if (dynamicOrderBean.getCancelBtn() != null) {
                llBottom.setVisibility(View.VISIBLE);
                tvCancel.setText(dynamicOrderBean.getCancelBtn().getBtnDisplayName());
            } else
                llBottom.setVisibility(View.GONE);
            // Clearing before refilling keeps a repeated setData from showing the same orders
            // twice.
            dynamicOrderDataRegionBeans.clear();
            if (dynamicOrderBean.getDataRegion() != null && dynamicOrderBean.getDataRegion().size() > 0)
                dynamicOrderDataRegionBeans.addAll(dynamicOrderBean.getDataRegion());
            if (dynamicOrderDataRegionBeans.size() > 0) {
                rvList.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                // Tips are given to the adapter before it is attached, so the first bind already
                // has them.
                orderChooseAdapter.setTipsInfo(dynamicOrderBean.getTipsInfo());
                rvList.setAdapter(orderChooseAdapter);
            } else {
                rvList.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle.setText("暂无相关订单");
            rvList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon just dismisses; the cancel button dismisses and then reports an empty
        // order id together with the cancel button.
        if (v.getId() == R.id.iv_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
            if (chooseCallback != null) {
                chooseCallback.chooseCompleted(sceneType, "", dynamicOrderBean.getCancelBtn());
            }
        }
        // Every click is reported to the analytics tracker, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the chosen order id, or "" on cancel, along with the button the host should act on.
     */
    public interface KeFuOrderChooseCallback {
        /**
         * 订单选择完成
         *
         * @param sceneType 场景id
         * @param orderId   选择订单id
         * @param jumpUrl   跳转地址
         */
        void chooseCompleted(String sceneType, String orderId, DynamicOrderBtnBean jumpUrl);
    }
}
