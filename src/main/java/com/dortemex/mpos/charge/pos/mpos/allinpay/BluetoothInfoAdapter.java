/*
 * Backs a list of found card readers. The device list is held in memory, and adding or clearing
 * refreshes the view. getView labels each row with a payment-family prefix, chosen by matching the
 * device name against the configured patterns.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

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

    private Context context = null;
    private List<AIPDeviceInfo> deviceInfos = null;

    public BluetoothInfoAdapter(Context context) {
        this.context = context;
        deviceInfos = new ArrayList<>();
    }

    public void clear() {
        this.deviceInfos.clear();
        notifyDataSetChanged();
    }

    public void addDevice(AIPDeviceInfo deviceInfo) {
        deviceInfos.add(deviceInfo);
        notifyDataSetChanged();
    }

    /**
     *
     * @param position deviceInfos的索引
     * @return 索引对应的设备信息
     */
    public AIPDeviceInfo getDeviceInfo(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are reused: a new one is inflated only when convertView is null, and its
        // ViewHolder is kept in the view tag so the findViewById lookups run once per row view.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sdk_item_dialog_bluetooth_device_name, null);
            viewHolder.iv_radio = (ImageView) convertView.findViewById(R.id.iv_radio);
            viewHolder.device_name = (TextView) convertView.findViewById(R.id.device_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(deviceInfos.get(position) != null){
            // Patterns are tried in order and the first match sets the prefix; a name that matches
            // none is labelled as another device.
            if (MposConfig.pattern_tonglian.matcher(deviceInfos.get(position).getName()).matches()) {
                viewHolder.device_name.setText("通联支付: " + deviceInfos.get(position).getName());
            } else if (MposConfig.pattern_shangying.matcher(deviceInfos.get(position).getName()).matches()) {
                viewHolder.device_name.setText("商赢支付: " + deviceInfos.get(position).getName());
            }else if (MposConfig.pattern_yipos.matcher(deviceInfos.get(position).getName()).matches() || MposConfig.pattern_yipos2.matcher(deviceInfos.get(position).getName()).matches()) {
                viewHolder.device_name.setText("易POS: " + deviceInfos.get(position).getName());
            } else {
                viewHolder.device_name.setText("其他设备: " + deviceInfos.get(position).getName());
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_radio;
        TextView device_name;
    }

    /**
     * Returns the live list, not a copy; changes made through it need notifyDataSetChanged to
     * show.
     */
    public List<AIPDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    /**
     * Replaces the backing list without refreshing, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setDeviceInfos(List<AIPDeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
}
