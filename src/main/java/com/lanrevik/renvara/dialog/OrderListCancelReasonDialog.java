/*
 * Lets the user pick an order-cancellation reason from a list passed in the arguments.
 * mCheckPosition holds the single checked row and starts at the first one. Confirm passes that
 * reason to OnCancelOrderListener after dismissing. Picking the reason whose dictionary id is "6"
 * opens OtherReasonDialog for free text instead of checking the row. Confirming there forwards the
 * edited entity to the same listener, and closing it resets the check to row 0. A linked-order
 * notice is shown when the "IsHaveExOrderByOrderNo" argument is true.
 */
package com.lanrevik.renvara.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.DictionaryNameEntity;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListCancelReasonDialog extends BaseDialog {
    private TextView tv_think;
    private TextView tv_link_order_notice;
    private TextView tv_sure_cancel;
    private RecyclerView recycleview;

    /**
     * onCreate replaces this with the argument list, or a new empty list, so it is never null. The
     * adapter is built over this same list reference.
     */
    private List<DictionaryNameEntity> mReasons = new ArrayList<>();
    private CommonAdapter<DictionaryNameEntity> adapter;
    /**
     * Index into mReasons of the checked row. It is reset to 0 whenever this dialog or
     * OtherReasonDialog is dismissed.
     */
    private int mCheckPosition = 0;
    private OnCancelOrderListener mOnCancelOrderListener;
    private boolean mIsHaveExOrderByOrderNo;
    private OtherReasonDialog mOtherReasonDialog;

    public OrderListCancelReasonDialog() {
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_cancelorder_reason;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_think = view.findViewById(R.id.tv_think);
        tv_think.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_link_order_notice = view.findViewById(R.id.tv_link_order_notice);
        tv_sure_cancel = view.findViewById(R.id.tv_sure_cancel);
        tv_sure_cancel.setOnClickListener(v -> {
            // With no listener or an empty list, confirm does nothing and the dialog stays open.
            // Otherwise the dialog is dismissed before the callback runs.
            if (mOnCancelOrderListener != null && mReasons.size() > mCheckPosition) {
                DictionaryNameEntity reason = mReasons.get(mCheckPosition);
                dismiss();
                mOnCancelOrderListener.onCancel(reason);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        recycleview = view.findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleview.addItemDecoration(new DividerDecorationVertical(getContext(), DividerItemDecoration.VERTICAL));
        recycleview.setAdapter(adapter = new CommonAdapter<DictionaryNameEntity>(getContext(), R.layout.item_orderlistcancel_reason, mReasons) {
            @Override
            protected void convert(ViewHolder holder, DictionaryNameEntity reason, int position) {
                ((TextView) holder.getView(R.id.tv_reason)).setText(reason.getDictionaryName());
                // Only the row at mCheckPosition is checked; every other row is explicitly
                // unchecked because rows are reused when they are rebound.
                if (mCheckPosition != -1 && mCheckPosition == position)
                    ((CheckBox) holder.getView(R.id.ck_check)).setChecked(true);
                else
                    ((CheckBox) holder.getView(R.id.ck_check)).setChecked(false);

            }
        });

        // The "6" branch leaves mCheckPosition unchanged. notifyDataSetChanged then redraws every
        // row so the checkboxes match the index.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 字典 id 为 "6" 的原因需要用户手动填写
                if ("6".equals(mReasons.get(position).getDictionaryId())) {
                    showOtherReasonDialog(mReasons.get(position));
                } else {
                    mCheckPosition = position;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        if (mIsHaveExOrderByOrderNo) {
            tv_link_order_notice.setVisibility(View.VISIBLE);
        } else {
            tv_link_order_notice.setVisibility(View.GONE);
        }
        // FLAG_LAYOUT_IN_SCREEN lets the dialog window lay out against the whole screen.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Opens a full-width bottom dialog that cannot be closed by an outside tap, sized at 30% of
     * screen height (600px on a 2000px screen). It receives the chosen reason under "otherreason",
     * which OtherReasonDialog.onCreate reads.
     */
    private void showOtherReasonDialog(DictionaryNameEntity reason) {
        mOtherReasonDialog = new OtherReasonDialog();
        mOtherReasonDialog
                .setD_FgTag("OtherReason")
                .setD_Gravity(Gravity.BOTTOM)
                .setD_AnimStyle(R.style.popuStyle)
                .setD_OutCancel(false)
                .setD_Width(ScreenUtil.getScreenWidth(getContext()))
                .setD_Height((int) (ScreenUtil.getScreenHeight(getContext()) * 0.3));
        Bundle bundle = new Bundle();
        bundle.putSerializable("otherreason", reason);
        mOtherReasonDialog.setArguments(bundle);
        mOtherReasonDialog.show(getFragmentManager());
        // The callbacks are set after show() but are read only at click or dismiss time, so they
        // are in place when needed. On confirm this dialog forwards the entity, dismisses, and
        // shows itself again if it is still attached to a fragment manager; nothing happens
        // without a listener.
        mOtherReasonDialog.setOnSureListener(entity -> {
            if (mOnCancelOrderListener != null) {
                mOnCancelOrderListener.onCancel(entity);
                dismiss();
                if (getFragmentManager()!=null){
                    show(getFragmentManager());
                }
            }
        });
        // Runs on every close of the other-reason dialog, whether cancelled or confirmed, and puts
        // the check back on row 0.
        mOtherReasonDialog.setOnDismissListener(() -> {
            mCheckPosition = 0;
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The adapter is not notified here; rows pick up the reset index when they are next
        // rebound.
        mCheckPosition = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An unchecked cast, so the "reasons" argument must hold a Serializable list of
            // DictionaryNameEntity. A missing key gives null, which is handled below.
            mReasons = (List<DictionaryNameEntity>) bundle.getSerializable("reasons");
            mIsHaveExOrderByOrderNo = bundle.getBoolean("IsHaveExOrderByOrderNo");
        }
        if (mReasons == null) {
            mReasons = new ArrayList<>();
        }
    }

    public void setOnCancelOrderListener(OnCancelOrderListener cancelOrderListener) {
        mOnCancelOrderListener = cancelOrderListener;
    }

    public interface OnCancelOrderListener {
        void onCancel(DictionaryNameEntity reason);
    }


}
