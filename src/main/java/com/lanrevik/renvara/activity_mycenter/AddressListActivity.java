/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit, delete,
 * mark as default or pick one to return to the calling screen. The launching intent's
 * "receive_address" extra picks the mode, which decides whether item taps return a result and with
 * which result code. loadData requests the list, and notifyDataChanged rebuilds listAddress from
 * the "GetUserAddress" response before refreshing the adapter. Set-default and delete go through
 * RequestUtil callbacks that change listAddress in place, so listAddress is the one shared state
 * read by the adapter, the click handlers and closeSelf. Leaving through back or the title's left
 * button first broadcasts the up-to-date copy of the address whose UID matches order_address_uid.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.Freight;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.DeleteAddressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {

    ListView lv_address;
    LinearLayout linear_confirm;
    TextView confirm_btn;
    LinearLayout tv_no_address;
    AddressAdapter adapter;
    /**
     * Mode flag from the "receive_address" extra; null means plain management, where item taps do
     * nothing.
     */
    String receive_address;
    List<AddressBean> listAddress = new ArrayList<AddressBean>();
    /**
     * Address last tapped in a selection mode, sent back in the result bundle under "AddressBean".
     */
    AddressBean userAddress = null;
    private DeleteAddressDialog deleteAddressDialog;
    // 待删除地址在列表中的位置
    private int deletePosition;
    /**
     * UID of the address the caller already has selected; the adapter marks the matching row with
     * iv_line_on, and closeSelf broadcasts that row on exit. Stays empty when the caller passes
     * none.
     */
    String order_address_uid = "";

    List<Freight> freights = new ArrayList<Freight>();
    /**
     * Time in milliseconds of the last edit click accepted by judgeListViewClick.
     */
    long click_endTime = 0;
    boolean is_click = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the full-screen progress view so the list page can show without it.
        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        // 设置是否为白色
        StatusBarUtil.setLightMode(this);
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    {
        // Instance initializer blocks run while the object is built, so the layout id is already
        // set before onCreate or any other lifecycle method runs.
        activity_LayoutId = R.layout.addresslist_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        whether_list = true;

        setTitleText("收货地址");
        // Expects the launching intent to carry an extras bundle; only the "receive_address" value
        // inside it may be missing.
        receive_address = getIntent().getExtras().getString("receive_address");
        if (receive_address != null) {
            switch (receive_address) {
                // Select mode: the caller's current address, if any, supplies the UID to
                // highlight.
                case "1"://选择地址的标识
                    AddressBean addressBean = (AddressBean) getIntent().getExtras().get("addressBean");
                    if (addressBean != null) {
                        order_address_uid = addressBean.getUID();
                    }
                    setTitleText("选择收货地址");
                    break;
                case "2":
                    // Mode "2" receives only the UID of the current address, not the whole bean.
                    order_address_uid = getIntent().getExtras().getString("addressUid");
                    break;
                case "3":
                    AddressBean addressBean1 = (AddressBean) getIntent().getExtras().get("addressBean");
                    // Mode "3" seeds the list with the passed address; a later "GetUserAddress"
                    // response clears it, so it only stays when loadData returns early for a user
                    // without a UID.
                    listAddress.add(addressBean1);
                    break;
            }
        }


        lv_address = (ListView) findViewById(R.id.lv_address);
        lv_address.setDivider(null);
        linear_confirm = findViewById(R.id.linear_confirm);

        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.getPaint().setFakeBoldText(true);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });

        tv_no_address = (LinearLayout) findViewById(R.id.no_linear_lay);

        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (receive_address != null) {
                    //选择地址
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // Modes "2" and "3" answer with result code 1002 and mode "1" with 1000, so
                    // the caller can tell the two apart; both refuse addresses flagged invalid and
                    // keep the screen open.
                    switch (receive_address) {
                        case "2":
                        case "3":
                            userAddress = listAddress.get(position);
                            if (userAddress.getIsInvalid() == 1) {
                                Toast("以下地址定位信息不完善，请点击编辑完善");
                                return;
                            }
                            b.putSerializable("AddressBean", userAddress);
                            i.putExtras(b);
                            setResult(1002, i);
                            // The address is also passed to setAddressInCache before finish().
                            setAddressInCache(userAddress);
                            AddressListActivity.this.finish();
                            break;
                        case "1":
                            //点击列表
                            userAddress = listAddress.get(position);
                            if (userAddress.getIsInvalid() == 1) {
                                Toast("以下地址定位信息不完善，请点击编辑完善");
                                return;
                            }
                            b.putSerializable("AddressBean", userAddress);
                            i.putExtras(b);
                            setResult(1000, i);
                            setAddressInCache(userAddress);
                            AddressListActivity.this.finish();
                            break;
                    }
                }
            }
        });

        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);

    }


    @Override
    protected void rightButton(View btn) {
    }

    public void addAddress() {
        Intent intent = new Intent(this, AddressNewActivity.class);
        // A new empty AddressBean together with form "0" opens the editor for a new address; the
        // edit path sends form "1" and the existing bean. Both use request code 100, which
        // onActivityResult checks.
        intent.putExtra("AddressBean", new AddressBean());
        intent.putExtra("form", "0");//地址页面跳过来的标志
        intent.putExtra(Constants.from_type, "address");
        startActivityForResult(intent, 100);
    }


    @Override
    protected void loadData() {
        // Without a signed-in user that has a UID no request is sent and the list keeps whatever
        // it already holds.
        if (LesvinAppApplication.getUsers() == null || TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())) {
            return;
        }
        super.loadData();

        try {
            JSONObject json = new JSONObject();
            json.put("option", "GetUserAddress");
            String activityKey = this.getActivityKey();
            // The response is handled in notifyDataChanged, which matches it by its "method" value
            // of "GetUserAddress".
            client.postRequestJ("GetUserAddress", URL.HTTP_URL_GetUserAddressJ, json, activityKey);
        } catch (Exception e) {

        }

    }


    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {


        public TextView tv_name;
        public TextView tv_address;
        public TextView tv_num;
        public ImageView iv_check_default_action;
        public ImageView iv_line_on;
        public TextView tv_update;
        public TextView tv_delete;
        public TextView tv_no_complete_hint;
        public TextView tv_IsDefault;
        public LinearLayout ll_check_default;

    }

    class AddressAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return listAddress.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A null convertView means a new row must be inflated; otherwise the holder saved on
            // the recycled view is reused.
            ViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.addresslist_item2, null);

                holder.tv_no_complete_hint = (TextView) view.findViewById(R.id.tv_not_complete_hint);

                holder.tv_IsDefault = (TextView) view.findViewById(R.id.tv_IsDefault);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.ll_check_default = (LinearLayout) view.findViewById(R.id.ll_check_default);
                holder.iv_check_default_action = (ImageView) view.findViewById(R.id.iv_check_default_action);
                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                holder.iv_line_on = (ImageView) view.findViewById(R.id.iv_line_on);
                holder.tv_update = (TextView) view.findViewById(R.id.tv_update);
                holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            holder.tv_name.getPaint().setFakeBoldText(true);
            holder.tv_num.getPaint().setFakeBoldText(true);
            int shape_corner = MassageUtils.dip2px(8);
            // The corner array rounds only the first four radius values, the top-left and
            // top-right corners, of the "incomplete" hint, 8dp each.
            ViewBgUtil.setShapeBg(holder.tv_no_complete_hint, Color.parseColor("#fff7f7f7"), new float[]{shape_corner, shape_corner, shape_corner, shape_corner, 0, 0, 0, 0});
            ViewBgUtil.setShapeBg(holder.tv_IsDefault, Color.parseColor("#FFEBEC"), Color.parseColor("#F03744"), MassageUtils.dip2px(1), MassageUtils.dip2px(11));
            ViewBgUtil.setShapeBg(holder.tv_update, Color.parseColor("#ffffff"), Color.parseColor("#eeeeee"), MassageUtils.dip2px(1), MassageUtils.dip2px(11));
            ViewBgUtil.setShapeBg(holder.tv_delete, Color.parseColor("#ffffff"), Color.parseColor("#eeeeee"), MassageUtils.dip2px(1), MassageUtils.dip2px(11));
            // Listeners are attached again on every bind because a recycled row may now show a
            // different position; each closure captures this call's position.
            final AddressBean addressBean = listAddress.get(position);
            //是否默认控制
            holder.ll_check_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the default toggle on an address that is already default sends no
                    // request.
                    if (!"1".equals(addressBean.getIsDefault())) {
                        setDefaultAddress(position);
                    }
                }
            });

            //编辑控制
            holder.tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within one second are ignored, so the editor is not opened
                    // twice.
                    if (judgeListViewClick()) {
                        return;
                    }
                    AddressBean address = listAddress.get(position);

                    //编辑地址
                    startActivityForResult(new Intent(AddressListActivity.this, AddressNewActivity.class)
                            .putExtra("AddressBean", listAddress.get(position))
                                    .putExtra(Constants.from_type,"address")
                            .putExtra("addressUid", order_address_uid)
                            .putExtra("form", "1"), 100);

                }
            });
            //删除控制
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteAddressDialog(position);
                }
            });

            // Invalid addresses show the hint and grey the name and phone; any other isInvalid
            // value gives normal dark text.
            if (listAddress.get(position).getIsInvalid() != 1) {
                holder.tv_no_complete_hint.setVisibility(View.GONE);
                holder.tv_name.setTextColor(Color.parseColor("#333333"));
                holder.tv_num.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.tv_no_complete_hint.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_num.setTextColor(Color.parseColor("#999999"));
            }
            // The check line is shown only for a non-empty UID equal to order_address_uid, so rows
            // without a UID are never highlighted.
            if (!TextUtils.isEmpty(listAddress.get(position).getUID())) {
                if (listAddress.get(position).getUID().equals(order_address_uid)) {
                    holder.iv_line_on.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_line_on.setVisibility(View.GONE);
                }
            } else {
                holder.iv_line_on.setVisibility(View.GONE);
            }

            if (listAddress.get(position).getIsDefault().equals("1")) {
                holder.tv_IsDefault.setVisibility(View.VISIBLE);
                holder.iv_check_default_action.setImageResource(R.drawable.checked_2);
            } else {
                holder.tv_IsDefault.setVisibility(View.GONE);
                holder.iv_check_default_action.setImageResource(R.drawable.unchecked_2);
            }

            holder.tv_name.setText(listAddress.get(position).getConsignee());
            String phoneNum = listAddress.get(position).getPhoneNum();
            holder.tv_num.setText(UIUtils.formatPhone(phoneNum));

            // Builds one line as province, city, town, street, contacts, then a space and the
            // remark. Each part after the province is skipped when empty or equal to "null" in any
            // case, the text org.json optString gives for a JSON null. Example: province "P", city
            // "null", town "T" and an empty street, contacts and remark give "PT".
            StringBuilder address = new StringBuilder(listAddress.get(position).getProvinceAreaName());
            if (!TextUtils.isEmpty(listAddress.get(position).getCityAreaName())&&!listAddress.get(position).getCityAreaName().equalsIgnoreCase("null")) {
                address.append(listAddress.get(position).getCityAreaName());
            }
            if (!TextUtils.isEmpty(listAddress.get(position).getTownAreaName())&&!listAddress.get(position).getTownAreaName().equalsIgnoreCase("null")) {
                address.append(listAddress.get(position).getTownAreaName());
            }
            if (!TextUtils.isEmpty(listAddress.get(position).getStreetAreaName())&&!listAddress.get(position).getStreetAreaName().equalsIgnoreCase("null")) {
                address.append(listAddress.get(position).getStreetAreaName());
            }
            if (!TextUtils.isEmpty(listAddress.get(position).getContacts())&&!listAddress.get(position).getContacts().equalsIgnoreCase("null")) {
                address.append(listAddress.get(position).getContacts());
            }
            if (!TextUtils.isEmpty(listAddress.get(position).getAddressRemark())&&!listAddress.get(position).getAddressRemark().equalsIgnoreCase("null")) {
                address.append(" " + listAddress.get(position).getAddressRemark());
            }
            holder.tv_address.setText(address.toString());

            return view;
        }
    }

    /**
     * Asks the server to make the address at position the default; the list only changes after a
     * successful reply.
     */
    private void setDefaultAddress(final int position) {
        LoadingDialog.getInstance().
                ShowLoading(AddressListActivity.this, contentView, true);
        final AddressBean address = listAddress.get(position);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uid", address.getUID());

            RequestUtil.getInstance().requestJ("setDefaultAddress", jsonObj, getActivityKey(), URL.HTTP_URL_SET_DEFAULT_ADDRESS_J, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    // The activity may have closed while the request ran, so the reply is dropped
                    // before any view or dialog is touched.
                    if (isFinishing()) {
                        return;
                    }
                    LoadingDialog.getInstance().DissLoading(AddressListActivity.this);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject body = json.optJSONObject("body");
                        // Example: with rows [A, B, C] and position 2, C becomes "1", A and B
                        // become "0", and moving C to the front gives [C, A, B]. A reply without
                        // success changes nothing and shows no message.
                        if (body.optBoolean("success")) {
                            address.setIsDefault("1");
                            for (int j = 0; j < listAddress.size(); j++) {
                                AddressBean adr = listAddress.get(j);
                                if (j != position) {
                                    adr.setIsDefault("0");
                                }
                            }
                            listAddress.remove(address);
                            listAddress.add(0, address);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast("服务器出错");
                    }

                }

                @Override
                public void Fail(String msg) {

                    if (isFinishing()) {
                        return;
                    }
                    // On failure only the loading dialog is closed; the list keeps its old
                    // default.
                    LoadingDialog.getInstance().DissLoading(AddressListActivity.this);

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void leftButton(View btn) {
        // Called before the superclass handler so the broadcast is sent before the screen closes.
        closeSelf();
        super.leftButton(btn);
    }

    @Override
    public void onBackPressed() {
        closeSelf();
        super.onBackPressed();
    }

    /**
     * Finds the address whose UID equals order_address_uid and broadcasts it under
     * Constants.Address.UPDATEADDRESS, so listeners get its latest edited fields. Nothing is sent
     * when that UID is empty, the list is empty or no row matches, for example after the row was
     * deleted.
     */
    public void closeSelf() {
        if (!TextUtils.isEmpty(order_address_uid) && listAddress.size() > 0) {
            AddressBean currentAddress = null;
            for (AddressBean bean : listAddress) {
                if (order_address_uid.equals(bean.getUID())) {
                    currentAddress = bean;
                    break;
                }
            }
            if (currentAddress != null) {
                Intent intent = new Intent();
                intent.putExtra(Constants.Address.UPDATEADDRESS, currentAddress);
                intent.setAction(Constants.ADDRESS_UPDATE_ACTION);
                sendBroadcast(intent);
            }
        }
    }


    private void setAddressInCache(AddressBean userAddress) {
    }

    private void showDeleteAddressDialog(final int position) {
        // The dialog is built once and its positive listener reads this field, so a reused dialog
        // deletes the row most recently asked for, not the first one.
        deletePosition = position;
        if (deleteAddressDialog == null) {
            deleteAddressDialog = new DeleteAddressDialog(this)
                    .Builder()
                    .setOnNegativeButtonListener(new DeleteAddressDialog.OnNegativeButtonListener() {
                        @Override
                        public void onNegative() {

                        }
                    })
                    .setOnPositiveButtonListener(new DeleteAddressDialog.OnPositiveButtonListener() {
                        @Override
                        public void onPositive() {
                            deleteAddress(deletePosition);
                        }
                    });
        }
        // Guards against stacking a second show call while the dialog is already visible.
        if (!deleteAddressDialog.isShowing()) {
            deleteAddressDialog.show();
            deleteAddressDialog.setWindow();
        }
    }

    public void deleteAddress(final int position) {
        LoadingDialog.getInstance().
                ShowLoading(AddressListActivity.this, contentView, true);
        try {
            JSONObject json = new JSONObject();
            json.put("option", "DelUserAddress");
            // The UID is read from the list when the request starts, while position is also used
            // later in Success to remove the row.
            json.put("uid", listAddress.get(position).getUID());
            RequestUtil.getInstance().requestJ("DeleteUserAddress", json, getActivityKey(), URL.HTTP_URL_DeleteAddressJ, new RequestResultCallBack() {
                @Override
                public void Success(String result) {
                    if (isFinishing()) {
                        return;
                    }
                    LoadingDialog.getInstance().DissLoading(AddressListActivity.this);
                    // The row is removed by the index captured when the request started, and the
                    // empty-state view is shown once the last address is gone.
                    listAddress.remove(position);
                    adapter.notifyDataSetChanged();
                    if (listAddress.size() == 0) {
                        tv_no_address.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void Fail(String msg) {
                    if (isFinishing()) {
                        return;
                    }
                    LoadingDialog.getInstance().DissLoading(AddressListActivity.this);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 covers both adding and editing, and the editor reports a saved address
        // with result code 100.
        if (requestCode == 100) {
            if (resultCode == 100) {//新增或编辑地址后的回调
                // A signed-in user gets a fresh list from the server. Otherwise the saved address
                // is handed straight back to this screen's caller with RESULT_OK and the screen
                // closes; without an "AddressBean" extra nothing happens.
                if (LesvinAppApplication.isLogin()) {
                    loadData();
                } else {
                    if (null != data) {
                        AddressBean address = (AddressBean) data.getSerializableExtra("AddressBean");
                        if (null != address) {
                            Intent i = new Intent();
                            i.putExtra("AddressBean", address);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Resets the inherited is_check flag on every error before the message is inspected.
        is_check = false;
        try {
            JSONObject json = (JSONObject) msg.obj;
            // The method name is read from the parsed "body" first and from the top level when the
            // body has none; a failure to load the address list reports the
            // "shopping_address_list" monitor event. Parse errors are swallowed and the superclass
            // handler always runs.
            JSONObject body = new JSONObject(json.optString("body"));
            String method = body.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = json.optString("method");
            }
            if ("GetUserAddress".equals(method)) {
                AppUtil.reportMonitorEvent("shopping_address_list");
            }
        } catch (Exception e) {

        }
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        try {
            // The "body" value is itself a JSON text and is parsed again here, while the method
            // name comes from the outer object.
            JSONObject json = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method", "");
            if ("GetUserAddress".equals(method)) {
                // The list is replaced, not merged, so a reply resets any address seeded by mode
                // "3" or changed locally.
                listAddress.clear();
                JSONArray list = json.optJSONArray("data");
                // A missing "data" array leaves the list empty, and the empty-state view is then
                // shown.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    AddressBean address = new AddressBean();
                    address.setIsDefault(item.optString("isDefault"));
                    address.setUID(item.optString("uid"));
                    address.setConsignee(item.optString("consignee"));
                    address.setContacts(item.optString("contacts"));
                    address.setPhoneNum(item.optString("phoneNum"));
                    address.setCityId(item.optString("cityId"));
                    // City, province, street and town each fill both the plain field and the
                    // matching area-name field from the same JSON key; the area names are what the
                    // adapter shows.
                    address.setCityAreaName(item.optString("city"));
                    address.setCity(item.optString("city"));
                    address.setProvinceId(item.optString("provinceId"));
                    address.setProvinceAreaName(item.optString("province"));
                    address.setProvince(item.optString("province"));
                    address.setStreetAreaName(item.optString("street"));
                    address.setStreet(item.optString("street"));
                    address.setStreetId(item.optString("streetId"));
                    address.setTownAreaName(item.optString("town"));
                    address.setTown(item.optString("town"));
                    address.setTownId(item.optString("townId"));
                    address.setLatitude(item.optString("latitude"));
                    address.setLongitude(item.optString("longitude"));
                    address.setAddressRemark(item.optString("addressRemark"));
                    // A missing "isInvalid" counts as 0, so the address is treated as complete and
                    // selectable.
                    address.setIsInvalid(item.optInt("isInvalid", 0));
                    listAddress.add(address);
                }
                if (listAddress != null && listAddress.size() > 0) {
                    tv_no_address.setVisibility(View.GONE);
                } else {
                    tv_no_address.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            } else if ("DelUserAddress".equals(method)) {
                Toast("删除成功");
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The superclass handler runs after every reply, including ones with other method names or
        // parse errors.
        super.notifyDataChanged(jsonObject);
    }

    /**
     * Hides the add-address bar once the list holds 30 or more addresses and shows it below that.
     */
    public void checkConfirmButton() {
        if (listAddress.size() >= 30) {
            linear_confirm.setVisibility(View.GONE);
        } else {
            linear_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reload() {
        loadData();
    }

    /**
     * 判断1s内是否有重复点击
     */
    public boolean judgeListViewClick() {
        // Example: an accepted click at 1000 ms followed by one at 1500 ms returns true, since 500
        // is below 1000. click_endTime stays at 1000 because it moves only on accepted clicks, so
        // a click at 2000 ms is accepted again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - click_endTime < 1000L) {
            return true;
        }
        click_endTime = currentTime;
        return false;
    }
}
