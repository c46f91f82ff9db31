/*
 * Shows a list of shipping addresses in a RecyclerView, with three row kinds: a single placeholder
 * row when the list is empty, one row per address, and an optional trailing toggle row that
 * expands or collapses the list. getItemCount and getItemViewType both derive their results from
 * the list size and the isNeedExpand and isExpand flags, so they must stay in agreement. Address
 * rows take their status styling and button visibility from each entry, the changeGlobalAddress
 * mode and the uid held in Constants.locationBean. Button clicks are forwarded to an optional
 * OnAddressClickListener with the bound position, and the toggle row flips isExpand and redraws
 * every row.
 */
package com.lanrevik.renvara.activity_address.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AddressInfo> list;
    private final int COMMON_TYPE = 1;//1普通
    private final int OPERATE_TYPE = 2;//2展开/收起item

    private final int EMPTY_TYPE = 3;//空页面

    /**
     * When true, rows tick the entry whose uid matches the global location and offer set-default
     * controls. When false, the tick and default controls are hidden, and delete is hidden on
     * valid and invalid rows.
     */
    private boolean changeGlobalAddress = true;

    private String prevUid = "";

    public AddressAdapter(Context mContext, List<AddressInfo> list,
                          boolean changeGlobalAddress, String prevUid) {
        this.mContext = mContext;
        this.list = list;
        this.changeGlobalAddress = changeGlobalAddress;
        this.prevUid = prevUid;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the two address kinds falls through to the empty placeholder
        // layout.
        if (viewType == COMMON_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shipping_address, parent, false);
            return new AddressAdapter.Holder(view);
        } else if (viewType == OPERATE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_operate, parent, false);
            return new AddressAdapter.OperateHolder(view);
        } else {
            //空界面
            View view = LayoutInflater.from(mContext).inflate(R.layout.head_view, parent, false);
            return new AddressAdapter.EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the holder that onCreateViewHolder built, because both methods take
        // the type from getItemViewType.
        if (getItemViewType(position) == COMMON_TYPE) {
            ((Holder) holder).setData(position);
        } else if (getItemViewType(position) == OPERATE_TYPE) {
            ((OperateHolder)holder).setData(position);
        } else {
            ((EmptyHolder)holder).setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list always yields one placeholder row, whatever the expand flags are.
        if (list.size() == 0) {
            return EMPTY_TYPE;
        }

        // Example: five entries, three with status 1. Collapsed, the count is 4: positions 0–2 are
        // addresses and position 3 is the toggle. Expanded, the count is 6: positions 0–4 are
        // addresses and position 5 is the toggle.
        if (isNeedExpand) {
            if (isExpand) {
                if (position > list.size() - 1) {
                    return OPERATE_TYPE;
                } else {
                    return COMMON_TYPE;
                }
            } else {
                if (position >= getNoExpandSize()) {
                    return OPERATE_TYPE;
                }
            }
        }
        return COMMON_TYPE;
    }

    @Override
    public int getItemCount() {
        if (list.size() == 0) {
            return 1;//空界面
        }

        // Without the toggle row, isExpand is ignored and every entry is shown.
        if (!isNeedExpand) {
            return list.size(); //直接全部展示
        }

        if (isExpand) {
            return list.size() + 1; //展开 全部展示
        } else {
            return getNoExpandSize() + 1; //收起 显示有效的item 以及展开按钮
        }
    }

    /**
     * Counts status-1 entries wherever they sit in the list. The collapsed view shows that many
     * entries taken from the front of the list, in list order.
     */
    private int getNoExpandSize() {
        int size = 0;
        for (AddressInfo info : list) {
            if (info.getAddressStatus() == 1) {
                size++;
            }
        }

        return size;
    }

    /**
     * Changes only when the toggle row is clicked. setIsNeedExpand does not reset it.
     */
    private boolean isExpand = false; //是否展开
    private boolean isNeedExpand = false;//是否需要展示"展开/收起"的item

    public void setIsNeedExpand(boolean isNeedExpand) {
        this.isNeedExpand = isNeedExpand;
        // The full refresh is needed because both the row count and the row types depend on this
        // flag.
        notifyDataSetChanged();
    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        LinearLayout no_linear_lay;
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);

            no_linear_lay = itemView.findViewById(R.id.no_linear_lay);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }

        /**
         * The position is not used; the placeholder always shows the same text.
         */
        public void setData(int position) {
            no_linear_lay.setVisibility(View.VISIBLE);
            tv_empty.setText("暂无收货地址");
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        LinearLayout ll_fail_tip; //失效地址的提示
        TextView tv_status;
        TextView tv_province_city;
        TextView tv_address;
        ImageView iv_chosen;
        TextView tv_name;
        TextView tv_phone;
        LinearLayout ll_default_container;
        CheckBox cb_default; //默认地址checkbox
        TextView tv_del;
        TextView tv_use;
        TextView tv_default;//设置默认地址的文字按钮

        public Holder(@NonNull View itemView) {
            super(itemView);

            ll_fail_tip = itemView.findViewById(R.id.ll_fail_tip);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_province_city = itemView.findViewById(R.id.tv_province_city);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_chosen = itemView.findViewById(R.id.iv_chosen);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            ll_default_container = itemView.findViewById(R.id.ll_default_container);
            cb_default = itemView.findViewById(R.id.cb_default);
            tv_del = itemView.findViewById(R.id.tv_del);
            tv_use = itemView.findViewById(R.id.tv_use);
            tv_default = itemView.findViewById(R.id.tv_default);
        }

        public void setData(int position) {
            // Read on every bind, so a change to the global location shows up after the next
            // refresh. It is dereferenced only in changeGlobalAddress mode.
            LocationBean locationBean = Constants.locationBean;
            AddressInfo info = list.get(position);
            // The parts are joined with no separator. A null province or city would appear as the
            // text "null" through Java string concatenation.
            tv_province_city.setText(info.getProvince() + info.getCity());
            // Town, street, detail address and remark are appended in that order, skipping empty
            // parts, with no separator between them.
            StringBuilder address = new StringBuilder();
            if (!TextUtils.isEmpty(info.getTown())) {
                address.append(info.getTown());
            }
            if (!TextUtils.isEmpty(info.getStreet())) {
                address.append(info.getStreet());
            }
            if (!TextUtils.isEmpty(info.getAddress())) {
                address.append(info.getAddress());
            }

            if (!TextUtils.isEmpty(info.getAddressRemark())) {
                address.append(info.getAddressRemark());
            }

            tv_address.setText(address.toString());
            tv_name.setText(info.getContacts());
            tv_phone.setText(info.getPhone());

            //初始化默认展示状态
            tv_del.setVisibility(View.VISIBLE);
            tv_use.setVisibility(View.VISIBLE);
            ll_fail_tip.setVisibility(View.GONE);
            iv_chosen.setVisibility(View.INVISIBLE);
            ll_default_container.setVisibility(View.GONE);
            tv_default.setText("设为默认地址");
            // This initial check state survives only while the default container stays hidden.
            // When the container is shown, the status-1 branch sets the check state again.
            cb_default.setChecked(info.getIsDefault() != 1);


            // Use and delete get the same bordered background, with sizes converted from dp to
            // pixels.
            ViewBgUtil.setShapeBg(tv_use, Color.parseColor("#ffffff"),
                    Color.parseColor("#bbbbbb"), (int) UIUtils.dip2px(mContext, 1),
                    (int) UIUtils.dip2px(mContext, 3));


            ViewBgUtil.setShapeBg(tv_del, Color.parseColor("#ffffff"),
                    Color.parseColor("#bbbbbb"), (int) UIUtils.dip2px(mContext, 1),
                    (int) UIUtils.dip2px(mContext, 3));

            //设置状态样式
            setStatusStyle(info.getAddressStatus());

            // The tick marks the entry whose uid equals the global location's uid. An empty global
            // uid ticks nothing.
            if (changeGlobalAddress) {
                if (!TextUtils.isEmpty(locationBean.getUID()) && locationBean.getUID().equals(info.getUid())) {
                    //选中
                    iv_chosen.setVisibility(View.VISIBLE);
                }
            } else {
                //不展示右上角的√
                iv_chosen.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(prevUid) && prevUid.equalsIgnoreCase(info.getUid())) {
                    //当前地址
                }
            }


            // Only the label text changes here; whether the container is visible is decided by the
            // status branch below.
            if (changeGlobalAddress) {
                if (info.getIsDefault() == 1) {
                    tv_default.setText("已设为默认地址");
                }
            } else {
                //设置默认的按钮统一隐藏
                ll_default_container.setVisibility(View.GONE);
            }


            // Status 1 shows default controls in global mode, or hides delete otherwise. Status 2
            // hides every button. Any other status hides use and default, and keeps delete only in
            // global mode.
            if (info.getAddressStatus() == 1) {
                //有效地址
                if (changeGlobalAddress) {
                    ll_default_container.setVisibility(View.VISIBLE);

                    if (info.getIsDefault() == 1) {
                        cb_default.setChecked(true);
                    } else {
                        cb_default.setChecked(false);
                    }
                } else {
                    //隐藏删除按钮
                    tv_del.setVisibility(View.GONE);
                    tv_use.setVisibility(View.VISIBLE);
                }
            } else if (info.getAddressStatus() == 2) {
                //待审核不展示操作按钮
                ll_default_container.setVisibility(View.GONE);
                tv_use.setVisibility(View.GONE);
                tv_del.setVisibility(View.GONE);
            } else {
                //其他都隐藏
                ll_default_container.setVisibility(View.GONE);
                tv_use.setVisibility(View.GONE);

                if (!changeGlobalAddress) {
                    tv_del.setVisibility(View.GONE);
                }
            }

            // Runs after the status branch, so it overrides it. The row for the current global
            // address never offers use or delete, even when its status is 1.
            if (changeGlobalAddress && !TextUtils.isEmpty(locationBean.getUID())
                    && locationBean.getUID().equals(info.getUid())) {
                //隐藏当前地址的使用和删除按钮
                tv_del.setVisibility(View.GONE);
                tv_use.setVisibility(View.GONE);
            }

            // Only in expanded mode: the tip appears on the last non-invalid row directly before
            // an invalid one. The final row never shows it, because it has no next entry.
            if (isNeedExpand && isExpand) {
                if (position < list.size() - 1) {
                    AddressInfo nextInfo = list.get(position + 1);

                    if (info.getAddressStatus() != 3 && nextInfo.getAddressStatus() == 3) {
                        //非失效地址后紧跟失效地址时显示失效提示
                        ll_fail_tip.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Listeners are replaced on every bind, and each captures the position it was bound
            // with. For address rows, that position equals the list index.
            cb_default.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSetDefault(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });

            // The text button and the checkbox report the same set-default action.
            tv_default.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSetDefault(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });


            // Each click first notifies the listener, if one is set, and then records the click
            // for analytics tracking.
            tv_del.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDelete(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });

            tv_use.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onUse(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        }

        /**
         * Status 3 uses the setShapeBg overload with a fill colour and radius only. A status
         * outside 1–3 changes nothing, leaving the badge styled as the recycled row was.
         */
        private void setStatusStyle(int status) {
            switch (status) {
                case 1:
                    //有效
                    ViewBgUtil.setShapeBg(tv_status, Color.parseColor("#19f03744"),
                            Color.parseColor("#F03744"), (int) UIUtils.dip2px(mContext, 1),
                            (int) UIUtils.dip2px(mContext, 3));
                    tv_status.setTextColor(Color.parseColor("#F03744"));
                    tv_status.setText("有效");
                    break;
                case 2:
                    //待审核
                    ViewBgUtil.setShapeBg(tv_status, Color.parseColor("#19ffb700"),
                            Color.parseColor("#FFB700"), (int) UIUtils.dip2px(mContext, 1),
                            (int) UIUtils.dip2px(mContext, 3));
                    tv_status.setTextColor(Color.parseColor("#FFB700"));
                    tv_status.setText("待审核");
                    break;
                case 3:
                    //不可使用
                    ViewBgUtil.setShapeBg(tv_status, Color.parseColor("#999999"),
                            (int) UIUtils.dip2px(mContext, 3));
                    tv_status.setTextColor(Color.parseColor("#ffffff"));
                    tv_status.setText("无效");
                    break;
            }
        }
    }

    class OperateHolder extends RecyclerView.ViewHolder {

        ImageView iv_operate;
        TextView tv_operate;
        LinearLayout ll_container;

        public OperateHolder(@NonNull View itemView) {
            super(itemView);

            iv_operate = itemView.findViewById(R.id.iv_operate);
            tv_operate = itemView.findViewById(R.id.tv_operate);
            ll_container = itemView.findViewById(R.id.ll_container);
        }

        public void setData(int position) {
            // When expanded, the arrow is turned 180 degrees and the label reads collapse.
            if (isExpand) {
                tv_operate.setText("收起");
                iv_operate.setRotation(180);
            } else {
                tv_operate.setText("展开更多");
                iv_operate.setRotation(0);
            }

            ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the refresh so every row is rebound with the new
                    // count. The listener is then told the new state.
                    if (isExpand) {
                        isExpand = false;
                    } else {
                        isExpand = true;
                    }
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onExpandChange(isExpand);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    /**
     * Optional. Every click handler checks it for null before calling it.
     */
    private OnAddressClickListener listener;

    public void setOnAddressClickListener(OnAddressClickListener l) {
        listener = l;
    }

    public interface OnAddressClickListener {

        void onUse(int position);

        void onDelete(int position);

        void onUpdate(int position);

        void onSetDefault(int position);

        void onExpandChange(boolean isExpand);
    }
}
