/*
 * Backs a list of Bluetooth readers that were found. Callers add AIPDeviceInfo entries or clear
 * them, and each change triggers notifyDataSetChanged. getView renders one row per entry, labelled
 * with the payment brand whose MposConfig name pattern matches the device name. Positions double
 * as item ids.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.utils.MposConfig;

import java.util.ArrayList;
import java.util.List;

public class BluetoothInfoAdapter extends BaseAdapter {

    /**
     * Live list, returned as is by getDeviceInfos and replaced by setDeviceInfos. getDeviceInfo
     * and getItem index it directly, so a position out of range throws IndexOutOfBoundsException.
     */
    private List<AIPDeviceInfo> deviceInfos;
    private Context context;

    public BluetoothInfoAdapter(Context context) {
        this.context = context;
        deviceInfos = new ArrayList<AIPDeviceInfo>();
    }

    public void clear() {
        deviceInfos.clear();
        notifyDataSetChanged();
    }

    public void addDevice(AIPDeviceInfo aipDeviceInfo) {
        deviceInfos.add(aipDeviceInfo);
        notifyDataSetChanged();
    }

    public AIPDeviceInfo getDeviceInfo(int position) {
        return deviceInfos.get(position);
    }

    @Override
    public int getCount() {
        return deviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
        // reuse that holder instead of searching the layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.sdk_dialog_bluetooth_device_name_setting, null);
            holder.iv_radio = (ImageView) convertView.findViewById(R.id.iv_radio);
            holder.device_name = (TextView) convertView.findViewById(R.id.device_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (deviceInfos.get(position)!= null){
            // Patterns are tried in order and the first full match wins. For example, a name
            // matched by pattern_tonglian gets the 通联支付 prefix even if a later pattern would also
            // match. Names matching none of them are shown as 其他设备.
            if (MposConfig.pattern_tonglian.matcher(deviceInfos.get(position).getName()).matches()){
                holder.device_name.setText("通联支付: "+ deviceInfos.get(position).getName());
            }else if (MposConfig.pattern_shangying.matcher(deviceInfos.get(position).getName()).matches()){
                holder.device_name.setText("商赢支付: "+ deviceInfos.get(position).getName());
            }else if (MposConfig.pattern_yipos.matcher(deviceInfos.get(position).getName()).matches() || MposConfig.pattern_yipos2.matcher(deviceInfos.get(position).getName()).matches()){
                holder.device_name.setText("易POS: "+ deviceInfos.get(position).getName());
            }else{
                holder.device_name.setText("其他设备: "+ deviceInfos.get(position).getName());
            }
        }
        return convertView;
    }

    public List<AIPDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged.
     */
    public void setDeviceInfos(List<AIPDeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    static class ViewHolder {
        ImageView iv_radio;
        TextView device_name;
    }
}
