/*
 * Lets the user add a new delivery address, or edit or delete an existing one, depending on the
 * "form" extra ("0" means add). In edit mode initView fills the form from the passed AddressBean.
 * Region names, street text and coordinates come back from the city chooser and map search screens
 * through onActivityResult, partly through shared preferences under Constants.city_info.
 * saveAddress checks the fields and may ask for confirmation, then save_info either posts to the
 * add or change endpoint or, when not logged in, hands the bean straight back. Server replies
 * arrive in notifyDataChanged, keyed by the request name held in method; it broadcasts edits and
 * deletes and finishes with result code 100.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.activity_search.dialog.PayActivityDialog;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.CityAddressModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressNewActivity extends BaseActivity {
    /**
     * Mode flag read from the "form" extra: "0" selects the add flow and add endpoint. Any other
     * value selects the edit flow, which also expects an "AddressBean" extra.
     */
    String type = "0";
    /**
     * Request name, either "AddUserAddress" or "ChangeUserAddress". It is sent as the option field
     * and also used as the request tag that notifyDataChanged and handleErrorMessage switch on.
     */
    String method = "";
    /**
     * Filled from the "addressUid" extra. When it equals the edited bean's UID, initView hides the
     * delete button.
     */
    String addressuid = "";
    private Button rightButton;
    AddressBean addressBean;
    /**
     * Coordinates are kept as strings and sent unchanged by save_info. They come from the edited
     * bean, from shared preferences after the city chooser, or from map search results, whichever
     * wrote last.
     */
    String Longitude = "";
    String Latitude = "";


    EditText ed_name;
    EditText ed_phone;//手机号
    TextView tv_detail_address;//详细地址
    TextView ed_city; //所在地区
    TextView confirm_btn;

    EditText et_address_mark;


    /**
     * Region names shown in ed_city, joined by single spaces. They come from the bean in edit mode
     * or from shared preferences after the city chooser returns. They are also passed back into
     * the chooser and the map search.
     */
    String province_name;
    String city_name;
    String town_name;
    String street_name;
    /**
     * Value of the Constants.from_type extra. "invoice_address" combined with edit mode makes
     * saveAddress ask for confirmation before saving.
     */
    String form_type = "";


    public AddressNewActivity() {
        activity_LayoutId = R.layout.address_new_lay;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        // Pan mode shifts the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        cancelFullProgressView();

    }

    @Override
    protected void initView() {
        super.initView();

        ed_name = findViewById(R.id.ed_name);
        ed_name.requestFocus();
        // The shared focus listener moves the caret to the end of the name and phone text whenever
        // focus changes.
        ed_name.setOnFocusChangeListener(listener);
        ed_phone = findViewById(R.id.ed_phone);
        ed_phone.setOnFocusChangeListener(listener);
        et_address_mark = findViewById(R.id.et_address_mark);
        ed_city = findViewById(R.id.ed_city);
        tv_detail_address = findViewById(R.id.tv_detail_address);
        rightButton = findViewById(R.id.btn_top_right);
        // Both extras are read without a null check, so callers must pass an extras bundle with
        // "form". Its value picks the branch below.
        type = getIntent().getExtras().getString("form");
        form_type = getIntent().getExtras().getString(Constants.from_type);
        rightButton.setVisibility(View.GONE);

        confirm_btn = findViewById(R.id.confirm_btn);
        confirm_btn.getPaint().setFakeBoldText(true);
        // Add mode keeps the delete button hidden. Edit mode shows it unless the UID check further
        // down hides it again.
        if (type.equals("0")) {
            setTitleText("新增收货地址");
            method = "AddUserAddress";
        } else {
            rightButton.setVisibility(View.VISIBLE);
            setTitleText("编辑地址");
            addressBean = (AddressBean) getIntent().getExtras().getSerializable("AddressBean");
            method = "ChangeUserAddress";
            if (addressBean != null) {
                ed_name.setText(addressBean.getConsignee());
            }
            // Puts the caret after the prefilled consignee name so typing appends to it.
            Selection.setSelection(ed_name.getText(), ed_name.length());
            tv_detail_address.setText(addressBean.getContacts());
            ed_phone.setText(addressBean.getPhoneNum() + "");

            province_name = addressBean.getProvinceAreaName();
            city_name = addressBean.getCityAreaName();
            town_name = addressBean.getTownAreaName();
            street_name = addressBean.getStreetAreaName();
            province_id = addressBean.getProvinceId();
            city_id = addressBean.getCityId();
            town_id = addressBean.getTownId();
            street_id = addressBean.getStreetId();
            ed_city.setText(province_name + " " + city_name + " " + town_name + " " + street_name);
            // The remark is only shown when it is non-empty and not the literal text "null". Its
            // field then takes focus with the caret at the end, replacing the focus that initView
            // gave the name field earlier.
            if (!TextUtils.isEmpty(addressBean.getAddressRemark()) && !"null".equals(addressBean.getAddressRemark())) {
                et_address_mark.setText(addressBean.getAddressRemark());
                et_address_mark.setFocusable(true);
                et_address_mark.setFocusableInTouchMode(true);
                et_address_mark.requestFocus();
                if (!TextUtils.isEmpty(addressBean.getAddressRemark())) {
                    et_address_mark.setSelection(addressBean.getAddressRemark().length());
                }
            }


            // hide the delete button when editing the address the caller marked as current
            if (!TextUtils.isEmpty(addressuid = getIntent().getExtras().getString("addressUid"))) {
                if (addressuid.equals(addressBean.getUID())) {
                    rightButton.setVisibility(View.GONE);
                }
            }
            // The stored coordinates are kept so that a save without a new map pick resends the
            // old location.
            Longitude = addressBean.getLongitude();
            Latitude = addressBean.getLatitude();
            // An address flagged invalid opens the map search at once under request code 3. The
            // user can then pick a new point, which onActivityResult writes back.
            if (addressBean.getIsInvalid() == 1) { //地址无效
                AddressSearchMapActivity.startActivityForResult(this,
                        addressBean.getCityAreaName(),
                        addressBean.getContacts(),
                        addressBean.getAddressRemark(),
                        addressBean.getLongitude() + "",
                        addressBean.getLatitude() + "",
                        3);

            }
        }
        // Opens the map search, but only after a region has been chosen, because the search is
        // scoped by city_name.
        tv_detail_address.setOnClickListener(v -> {
            if (ed_city.getText().toString().length() == 0) {
                Toast.makeText(this, "请先选择所在区域", Toast.LENGTH_SHORT).show();
                return;
            }
            // The search query defaults to the district name and is replaced by the typed detail
            // address when one exists. For example, with town_name "A" and an empty detail field,
            // the query is "A".
            String addressName = town_name;
            if (!TextUtils.isEmpty(tv_detail_address.getText().toString())) {
                addressName = tv_detail_address.getText().toString();
            }
            AddressSearchMapActivity.startActivityForResult(this, city_name, addressName, et_address_mark.getText().toString(), Longitude, Latitude, 3);
        });

    }

    /**
     * In edit mode the top-right button is the delete action and goes through the confirmation
     * dialog.
     */
    @Override
    protected void rightButton(View view) {
        submitClick(view);
    }

    public void save(View view) {
        saveAddress();
    }

    /**
     * Sends the current region names and detail text so the chooser can start from them. Its
     * result returns under request code 1.
     */
    public void chooseCityClick(View view) {
        CityAddressModel address = new CityAddressModel();
        Intent intent = new Intent(this, AddressChooseCity_1Activity.class);
        address.setProvince_name(province_name);
        address.setCity_name(city_name);
        address.setTown_name(town_name);
        address.setStreet_name(street_name);
        address.setContacts(tv_detail_address.getText().toString());
        intent.putExtra("cityAddress", address);
        startActivityForResult(intent, 1);
    }

    public void submitClick(View view) {
        // The delete request is only sent after the user confirms. The reply is handled under the
        // "DelUserAddress" case in notifyDataChanged.
        new GDialogContext(this, "", "确定删除该地址？", "不删除", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                try {
                    JSONObject paraObject = new JSONObject();
                    paraObject.put("option", "DelUserAddress");
                    // Uses the edited bean's UID, so this path relies on edit mode having loaded
                    // addressBean.
                    paraObject.put("uid", addressBean.getUID());
                    client.postRequestJ("DelUserAddress",
                            URL.HTTP_URL_DeleteAddressJ, paraObject, getActivityKey());
                } catch (Exception e) {

                }
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    /**
     * The checks run in order and the first failure shows its message and stops. Nothing is sent
     * until all of them pass.
     */
    private void saveAddress() {
        if (TextUtils.isEmpty(ed_name.getText().toString().trim()) ||
                TextUtils.isEmpty(tv_detail_address.getText().toString().trim()) ||
                TextUtils.isEmpty(ed_city.getText().toString().trim()) ||
                TextUtils.isEmpty(ed_phone.getText().toString().trim()) ||
                TextUtils.isEmpty(tv_detail_address.getText().toString().trim())) {

            Toast("请完善地址信息!");
            return;
        }
        // The raw text must start with "1" and the trimmed text must be 11 characters long. For
        // example, "13800000000" passes, while a 10-digit number or one with a leading space
        // fails.
        if (!(ed_phone.getText().toString().startsWith("1") && ed_phone.getText().toString().trim().length() == 11)) {
            Toast("请输入正确的手机号码");
            return;
        }
        // A detail address made only of digits is rejected so it cannot stand in for a street
        // description.
        if (MassageUtils.isNumeric(tv_detail_address.getText().toString())) {
            Toast("收货地址不能为纯数字!");
            return;
        }

        // The house number or remark field must not be blank.
        if (TextUtils.isEmpty(et_address_mark.getText().toString().trim())) {
            Toast("请填写门牌号!");
            return;

        }
        // Editing an invoice address shows a dialog first, because the change also applies to the
        // delivery address. save_info only runs when the user confirms.
        if (form_type.equals("invoice_address") && !type.equals("0")) {
            new PayActivityDialog(AddressNewActivity.this,
                    "您对发票寄送地址的修改会同步修改到收货地址,请下单前仔细确认相关地址是否正确",
                    "确定修改地址?",
                    "取消",
                    "确定修改",
                    new PayActivityDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogSureClick() {
                            save_info();
                        }

                        @Override
                        public void onDialogCancleClick() {

                        }
                    }, true);
        } else {
            save_info();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the city chooser. Its names, street address and coordinates are read back
        // from shared preferences, not from the returned intent.
        if (requestCode == 1 && resultCode == 1) {
            province_name = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.name_provinceId);
            city_name = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.name_cityId);
            town_name = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.name_townId);
            street_name = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.name_streetId);
            ed_city.setText(province_name + " " + city_name + " " + town_name + " " + street_name);
            String cityAddressName = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, "streetAddress");
            Latitude = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, "Latitude");
            Longitude = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, "Longitude");
            // With no stored street address, the map search reopens at once using the district
            // name as the query, and the detail field is cleared to show its hint.
            if (!TextUtils.isEmpty(cityAddressName)) {
                tv_detail_address.setText(cityAddressName);
            } else {
                AddressSearchMapActivity.startActivityForResult(this, city_name, town_name, "", Longitude, Latitude, 3);
                tv_detail_address.setText("");
                tv_detail_address.setHint("请输入详细地址");
            }
        } else if (requestCode == 2 && resultCode == 1) {//高德地图搜索界面返回
            if (data != null) {

                if (data.getExtras() == null)
                    return;
                String detailAddress = "";
                if (data.getExtras().containsKey("streetAddress")) {
                    detailAddress = data.getStringExtra("streetAddress");
                }
                if (data.getExtras().containsKey("Latitude")) {
                    Latitude = data.getStringExtra("Latitude");
                }
                if (data.getExtras().containsKey("Longitude")) {
                    Longitude = data.getStringExtra("Longitude");
                }
                if (!TextUtils.isEmpty(detailAddress)) {
                    tv_detail_address.setText(detailAddress);
                } else {

                    tv_detail_address.setHint("请输入详细地址");
                    tv_detail_address.setText("");
                }
            }
        } else if (requestCode == 3 && resultCode == 1) {//搜索地址
            if (data != null) {
                if (data.getExtras() == null)
                    return;
                PoiItem address;
                address = data.getExtras().getParcelable("poi");
                if (address != null) {
                    tv_detail_address.setText(address.getAdName() + address.getSnippet());
                    // Coordinates are replaced only when the point carries a location, otherwise
                    // the earlier pair is kept.
                    if (address.getLatLonPoint() != null) {
                        Longitude = String.valueOf(address.getLatLonPoint().getLongitude());
                        Latitude = String.valueOf(address.getLatLonPoint().getLatitude());
                    }
                }
            }
        }
    }

    /**
     * Shared by the name and phone fields. The caret move is posted to run after the current
     * message, so it happens once the focus change has been processed.
     */
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            v.postDelayed(new Runnable() {
                public void run() {
                    Editable editable = et.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }, 1);
        }
    };


    @Override
    public int handleErrorMessage(Message msg) {
        LoadingDialog.getInstance().DissLoading(AddressNewActivity.this);
        try {
            final JSONObject json = (JSONObject) msg.obj;
// 处理错误信息的代码
            JSONObject errorObj = new JSONObject(json.optString("body"));
            String method = errorObj.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = json.optString("method");
            }
            if ("AddUserAddress".equals(method)) {
                AppUtil.reportMonitorEvent("shopping_address_add");
            } else if ("ChangeUserAddress".equals(method)) {
                AppUtil.reportMonitorEvent("shopping_address_edit");
            }
        } catch (Exception e) {
        }
        return super.handleErrorMessage(msg);
    }


    @Override
    public void notifyDataChanged(JSONObject body) {
        // Closes the loading dialog that save_info or the delete flow left open before acting on
        // the reply.
        LoadingDialog.getInstance().DissLoading(this);
        try {
            // the response body must be valid JSON, otherwise nothing is handled
            new JSONObject(body.optString("body"));
            // The switch key is the request tag passed to postRequestJ, so it matches the method
            // field or the literal "DelUserAddress".
            String method = body.optString("method");
// 处理成功信息的代码
            switch (method) {
                case "AddUserAddress":

                    Toast("地址添加成功");
                    setResult(100);
                    finish();
                    break;
                case "ChangeUserAddress":

                    // The edited address is broadcast as a fresh bean under
                    // Constants.ADDRESS_UPDATE_ACTION so that listening screens can refresh, as
                    // well as being reported through result code 100.
                    Intent intent = new Intent();
                    AddressBean bean = new AddressBean();
                    // isDefault is normalised: "1" stays "1" and any other value becomes "0".
                    if (!addressBean.getIsDefault().equals("1")) {
                        bean.setIsDefault("0");
                    } else {
                        bean.setIsDefault("1");
                    }
                    bean.setIsInvalid(addressBean.getIsInvalid());
                    bean.setUID(addressBean.getUID());
                    bean.setContacts(tv_detail_address.getText().toString());
                    bean.setConsignee(ed_name.getText().toString());

                    bean.setProvinceAreaName(province_name);
                    bean.setCityAreaName(city_name);
                    bean.setTownAreaName(town_name);
                    bean.setStreetAreaName(street_name);
                    bean.setProvinceId(province_id);
                    bean.setCityId(city_id);
                    bean.setTownId(town_id);
                    bean.setStreetId(street_id);
                    bean.setPhoneNum(ed_phone.getText().toString());
                    // The remark is copied from the original bean rather than from the edited
                    // remark field.
                    bean.setAddressRemark(addressBean.getAddressRemark());
                    intent.putExtra(Constants.Address.UPDATEADDRESS, bean);
                    intent.setAction(Constants.ADDRESS_UPDATE_ACTION);
                    sendBroadcast(intent);
                    Toast("地址编辑成功");
                    setResult(100);
                    finish();
                    break;
                // The deleted address is broadcast under Constants.DELETE_ZSFP_ADDRESS with the
                // key "delete_address". Unlike the edit broadcast, it carries no region ids or
                // remark.
                case "DelUserAddress":
                    Toast("删除成功");
                    Intent delete_intent = new Intent();
                    AddressBean delete_bean = new AddressBean();
                    if (!addressBean.getIsDefault().equals("1")) {
                        delete_bean.setIsDefault("0");
                    } else {
                        delete_bean.setIsDefault("1");
                    }
                    delete_bean.setIsInvalid(addressBean.getIsInvalid());
                    delete_bean.setUID(addressBean.getUID());
                    delete_bean.setContacts(tv_detail_address.getText().toString());
                    delete_bean.setConsignee(ed_name.getText().toString());
                    delete_bean.setProvinceAreaName(province_name);
                    delete_bean.setCityAreaName(city_name);
                    delete_bean.setTownAreaName(town_name);
                    delete_bean.setStreetAreaName(street_name);
                    delete_bean.setPhoneNum(ed_phone.getText().toString());
                    delete_intent.putExtra("delete_address", delete_bean);
                    delete_intent.setAction(Constants.DELETE_ZSFP_ADDRESS);
                    sendBroadcast(delete_intent);
                    setResult(100);
                    finish();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyDataChanged(body);
    }

    /**
     * Region ids sent with the request. They come from the bean in edit mode and may be
     * overwritten in save_info by the ids stored in shared preferences.
     */
    String province_id = "";
    String city_id = "";
    String town_id = "";
    String street_id = "";

    public void save_info() {
        // The stored ids replace the current ones only when all four are non-empty. For example,
        // an empty stored street id leaves all four ids unchanged.
        String thProvinceId = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.thProvinceId);
        String thCityId = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.thCityId);
        String thTownId = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.thTownId);
        String thStreetId = MassageUtils.getFromSP(AddressNewActivity.this, Constants.city_info, Constants.thStreetId);
        if (!TextUtils.isEmpty(thProvinceId) && !TextUtils.isEmpty(thCityId) && !TextUtils.isEmpty(thTownId) && !TextUtils.isEmpty(thStreetId)) {
            province_id = thProvinceId;
            city_id = thCityId;
            town_id = thTownId;
            street_id = thStreetId;
        }
        if (LesvinAppApplication.isLogin()) {
            // The loading dialog stays up until notifyDataChanged or handleErrorMessage dismisses
            // it.
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            try {
                JSONObject paraObject = new JSONObject();
                paraObject.put("option", method);
                paraObject.put("provinceId", province_id);
                paraObject.put("cityId", city_id);
                paraObject.put("townId", town_id);
                paraObject.put("streetId", street_id);
                // Name, phone and detail text pass through MassageUtils.trans_brackets before
                // sending, and the remark is sent as typed.
                paraObject.put("consignee", MassageUtils.trans_brackets(ed_name.getText().toString()));
                paraObject.put("phoneNum", MassageUtils.trans_brackets(ed_phone.getText().toString()));
                paraObject.put("contacts", MassageUtils.trans_brackets(tv_detail_address.getText().toString()));
                // isDefault and isInvalid are only sent when a bean exists, which means in edit
                // mode.
                if (addressBean != null) {
                    paraObject.put("isDefault", addressBean.getIsDefault());
                    paraObject.put("isInvalid", addressBean.getIsInvalid());
                }

                paraObject.put("longitude", Longitude);
                paraObject.put("latitude", Latitude);
                paraObject.put("addressRemark", et_address_mark.getText().toString());
                // The add request goes to the add endpoint without a uid. An edit adds the bean's
                // UID and goes to the change endpoint.
                if (AddressNewActivity.this.type.equals("0")) {
                    client.postRequestJ(method,
                            URL.HTTP_URL_AddAddressJ, paraObject, getActivityKey());
                } else {
                    paraObject.put("uid", addressBean.getUID());
                    client.postRequestJ(method,
                            URL.HTTP_URL_ChangeAddressJ, paraObject, getActivityKey());
                }
            } catch (Exception e) {

            }
        } else {
            // When not logged in, nothing is sent. The address goes back to the caller as the
            // "AddressBean" extra with result 100, without coordinates or remark.
            AddressBean bean = new AddressBean();
            bean.setProvinceId(province_id);
            bean.setProvince(province_name);
            bean.setCityId((city_id));
            bean.setCity(city_name);
            bean.setTownId(town_id);
            bean.setTown(town_name);
            bean.setStreetId(street_id);
            bean.setStreet(street_name);
            bean.setConsignee(MassageUtils.trans_brackets(ed_name.getText().toString()));
            bean.setContacts(MassageUtils.trans_brackets(tv_detail_address.getText().toString()));
            bean.setPhoneNum(MassageUtils.trans_brackets(ed_phone.getText().toString()));
            Intent intent = new Intent();
            intent.putExtra("AddressBean", bean);
            setResult(100, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored chooser ids and names when this screen goes away, so a later save_info
        // finds them empty unless they are written again.
        isEmpAddress();
        super.onDestroy();
    }


    /**
     * Writes an empty string to the eight province, city, town and street id and name keys under
     * Constants.city_info. Those ids are the ones save_info checks before overriding its own.
     */
    public void isEmpAddress() {
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thProvinceId, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thCityId, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thTownId, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thStreetId, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thProvinceName, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thCityName, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thTownName, "");
        MassageUtils.saveToSP(AddressNewActivity.this, Constants.city_info, Constants.thStreetName, "");
    }
}
