/*
 * Shows the user's saved invoice profiles and lets them either return one to the calling screen or
 * open a screen to add or edit one. initView reads the currently chosen UID, loadData posts a
 * "GetUserInvoice" request, and notifyDataChanged rebuilds listAddress from the response's "Data"
 * array and refreshes the adapter, which reads that same list. Tapping a row that has a tax code
 * returns it with result code 1001. Tapping a row without one, or its edit area, opens
 * AddZSFPActivity with request code 100. A result code of 100 from that screen triggers a reload.
 * A bottom popup over a dimming overlay offers the two invoice kinds to add. Every click handler
 * goes through judgeListViewClick to drop taps closer than 500 ms apart.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.DialogInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*选择发票
* */
public class AddZSFPListActivity extends BaseActivity {

/**
 * The adapter has no list of its own and reads listAddress directly, so changing that list and
 * then calling notifyDataSetChanged is how rows update.
 */
AddressAdapter adapter;
List<ZSFPBean> listAddress =new ArrayList<ZSFPBean>();
    ZSFPBean userAddress=null;
    String invoiceType = "1";
    /**
     * Set just before a row is returned: SELECT when the tapped row's UID equals select_id,
     * otherwise UNSELECT.
     */
    String is_select = "2";//1 选择 2未选择
    private final String SELECT = "1";
    private final String UNSELECT = "2";
    /**
     * Created once in showPushPopupWindow and reused on later calls; only its content view is
     * replaced each time.
     */
    PopupWindow rolepopupWindow;
 /**
  * Overlay whose background alpha is animated to dim the screen while the popup is shown, and
  * reset when it is dismissed.
  */
 private  View my_view ;
TextView ed_Address,ed_Bank,ed_BankAccount,ed_Code,ed_Phone,ed_companyname,tv_addressNmae;

LinearLayout linear_invoice,tv_no_zsfp,linear_invoice_zs;
    ListView lv_address;
    ValueAnimator anim;
    /**
     * UID of the invoice the caller already has chosen, taken from the "zsfpBean_uid" extra. It is
     * compared with each row's UID to check its radio button and is passed on to the edit screen.
     */
    String select_id = "";//已选中的id
    /**
     * Time in milliseconds of the last accepted click. Starting at 0 means the first click always
     * passes, since the current time is far more than 500 ms past 0.
     */
    long click_endTime = 0;

    public AddZSFPListActivity() {
        activity_LayoutId = R.layout.select_invoice_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        whether_list = true;
    // Without extras this shows an error toast and returns before any views are looked up, so
    // lv_address, tv_no_zsfp, my_view and adapter stay null.
    if (getIntent().getExtras() != null) {
        // The extra is cast to String, so the caller must put a String under this key.
        select_id = (String) getIntent().getExtras().get("zsfpBean_uid");
    } else {
        Toast(getString(R.string.data_error));
        return;
    }
setTitleText("选择发票");
lv_address = (ListView)findViewById(R.id.lv_address);
        tv_no_zsfp = (LinearLayout) findViewById(R.id.no_linear_lay);
        my_view = findViewById(R.id.my_view);
        lv_address.setDivider(null);
adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void rightButton(View btn) {

    }

    /**
     * Opens the add-invoice popup anchored to the inherited contentView; the clicked view argument
     * is not used.
     */
    public void addZSFP(View view){
        showPushPopupWindow(contentView);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The request tag "GetUserInvoice" comes back as the response's "method", which
        // notifyDataChanged uses to pick its branch.
        params.put("option",  "GetUserInvoice");
        params.put("invoiceType", "0");
        client.postRequest("GetUserInvoice", URL.HTTP_URL_GetUserInvoiceByType,params, getActivityKey());
    }

    @Override
    protected void leftButton(View btn) {
        super.leftButton(btn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every AddZSFPActivity launch here uses request code 100, so a result code of 100 from
        // any of them refetches the whole list.
        if (requestCode == 100 && resultCode == 100) {
          loadData();
        }

    }
    @Override
    public int handleErrorMessage(Message msg) {
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject response) {
        JSONObject body;
        try {
            // The "body" field holds JSON as a string and is parsed a second time. If it is
            // malformed, the catch below skips all handling, but super is still called.
            body = new JSONObject(response.optString("body"));
            String method = response.optString("method", "");
        if ("GetUserInvoice".equals(method)) {

            // Clearing before refilling keeps repeated loads from duplicating rows.
            listAddress.clear();
            JSONArray Datas=body.optJSONArray("Data");
            for (int i = 0; i < Datas.length(); i++) {
                JSONObject json=Datas.getJSONObject(i);
                ZSFPBean zsfpBean = new ZSFPBean();
                // optString returns an empty string for missing keys, so every bean field is a
                // non-null string copied as is.
                String IsDefault = json.optString("IsDefault");
                String Bank = json.optString("Bank");
                String BankAccount = json.optString("BankAccount");
                String CompanyName = json.optString("CompanyName");
                String CreatedDate = json.optString("CreatedDate");
                String Details =json.optString("Details");
                String IID  = json.optString("IID");
                String InvoiceType  = json.optString("InvoiceType");
                String IsRemove = json.optString("IsRemove");
                String RegAddress = json.optString("RegAddress");
                String RegPhone = json.optString("RegPhone");
                String TaxCode = json.optString("TaxCode");
                String Title = json.optString("Title");
                String UpdatedDate = json.optString("UpdatedDate");
                String UserId  = json.optString("UserId");
                String UID  = json.optString("UID");

                zsfpBean.setIsDefault(IsDefault);
                zsfpBean.setBank(Bank);
                zsfpBean.setBankAccount(BankAccount);
                zsfpBean.setCompanyName(CompanyName);
                zsfpBean.setCreatedDate(CreatedDate);
                zsfpBean.setDetails(Details);
                zsfpBean.setIID(IID);
                zsfpBean.setInvoiceType(InvoiceType);
                zsfpBean.setIsRemove(IsRemove);
                zsfpBean.setRegAddress(RegAddress);
                zsfpBean.setRegPhone(RegPhone);
                zsfpBean.setTaxCode(TaxCode);
                zsfpBean.setTitle(Title);
                zsfpBean.setUpdatedDate(UpdatedDate);
                zsfpBean.setUserId(UserId);
                zsfpBean.setUID(UID);

                listAddress.add(zsfpBean);
            }

                List<ZSFPBean> listAddress1;
                listAddress1 = listAddress;

            // The empty-state layout is shown only when no entries arrived. The adapter is
            // notified in both branches so that old rows disappear when the list becomes empty.
            if(null!=listAddress1&&listAddress1.size()>0){
                tv_no_zsfp.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }else{
                tv_no_zsfp.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

        }
            else  if("DelUserInvoice".equals(method)){
                Toast("删除成功");
                // Removes the entry held in userAddress from the list that the adapter reads.
                listAddress.remove(userAddress);
                adapter.notifyDataSetChanged();
            }
    } catch (JSONException e) {
            e.printStackTrace();
    }

    super.notifyDataChanged(response);
}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press calls leftButton and then still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                leftButton(null);
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 弹出popupwindow
     * @param parent 父view
     */
    public void showPushPopupWindow(View parent){

        // The dimming animation starts before the popup is built, so anim is set by the time the
        // dismiss listener can run.
        startAnimatal();

        // Inflated fresh on every call, so the listeners below are bound to the buttons actually
        // shown.
        View contentView= LayoutInflater.from(this).inflate(R.layout.edit_address_lay2,null);//监听popupwindow点击事件
        Button btn_changyong = (Button) contentView.findViewById(R.id.btn_changyong);
        btn_changyong.setText("添加普通发票");
        Button btn_edit = (Button) contentView.findViewById(R.id.btn_edit);
        btn_edit.setText("添加增值税专用发票");
        ImageView btn_cancle = (ImageView) contentView.findViewById(R.id.btn_cancle);


        btn_changyong.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // A tap within 500 ms of the last accepted click is only tracked and otherwise
                // ignored.
                if(judgeListViewClick()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                    }
                rolepopupWindow.dismiss();
                // Opens an empty ZSFPBean with is_update "0"; isZSFP is "false" for this button
                // and "true" for the special VAT button below.
                startActivityForResult(
                        new Intent(AddZSFPListActivity.this, AddZSFPActivity.class).putExtra("ZSFPBean", new ZSFPBean()).putExtra("is_update", "0").putExtra("isZSFP", "false"), 100);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(judgeListViewClick()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                    }
                rolepopupWindow.dismiss();
                startActivityForResult(
                        new Intent(AddZSFPListActivity.this, AddZSFPActivity.class).putExtra("ZSFPBean", new ZSFPBean()).putExtra("is_update", "0").putExtra("isZSFP", "true"), 100);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rolepopupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The background drawable and the dismiss listener are set only when the popup is first
        // created. On dismiss, the running dim animation is ended and the overlay is set to light
        // gray with alpha 1 of 255, which is almost fully transparent.
        if (rolepopupWindow==null){
            rolepopupWindow=new PopupWindow(this);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            rolepopupWindow.setBackgroundDrawable(dw);

            rolepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//PopupWindow隐藏时
                public void onDismiss() {
                    anim.end();

                    int result = Color.argb(1 , 225,225,225);
                    my_view.setBackgroundColor(result);
                }
            });
        }
        rolepopupWindow.setTouchable(true);

        rolepopupWindow.setContentView(contentView);
        rolepopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);

        // Half of the screen height, as reported by MassageUtils.
        rolepopupWindow.setHeight(MassageUtils.getSceenHeight()/2);
        rolepopupWindow.setAnimationStyle(R.style.popuStyle);//动画效果
        // Focusable, so the popup receives key input while it is shown.
        rolepopupWindow.setFocusable(true);
        rolepopupWindow.update();
        // Shown at the bottom edge of the parent's window with no offset.
        rolepopupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
    }

    public void startAnimatal() {
        // Animates the int property "Alpha" from 0 to 160 over 500 ms. The update listener turns
        // each value into a black background with that alpha; for example, 80 at the midpoint
        // gives black at about 31% opacity.
        anim = ObjectAnimator.ofInt(my_view, "Alpha", new int[]{0, 160});
        anim.setDuration(500);
        anim.start();

        // The listener is added after start() but still receives the later animation frames.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int result = Color.argb((int)valueAnimator.getAnimatedValue(), 0,0,0);
                my_view.setBackgroundColor(result);
            }
        });

    }

    /**
     * 防止快速点击，两次点击间隔需大于500毫秒
     *
     */
    public boolean judgeListViewClick(){
        // For example, a click 300 ms after the last accepted one returns true. The timestamp is
        // not updated on rejected clicks, so the 500 ms window is always measured from the last
        // accepted click.
        if(System.currentTimeMillis()-click_endTime<500){
            return true;
            }
        click_endTime=System.currentTimeMillis();

        return false;
    }

/*
* 地址列表
* */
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
    public View getView(final int position, View convertView,ViewGroup parent) {
    Holder holder=null;

    // Row views are recycled; the Holder stored as the tag avoids repeated findViewById calls.
    if(convertView==null){
    holder=new Holder();
    convertView=inflater.inflate(R.layout.zsfp_item, null);

holder.linear=(LinearLayout)convertView.findViewById(R.id.linear1);
    holder.iv_update=(ImageView)convertView.findViewById(R.id.iv_update);
    holder.myRadioButton1=(RadioButton)convertView.findViewById(R.id.myRadioButton1);
    holder.tv_code=(TextView) convertView.findViewById(R.id.tv_code);
    holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
    holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
    holder.ll_update=(LinearLayout) convertView.findViewById(R.id.ll_update);
    convertView.setTag(holder);
    }else{
    holder=(Holder) convertView.getTag();
    }


        // InvoiceType "2" shows the company name and the special VAT label; any other value shows
        // the invoice title and the ordinary label. The tax code is shown in both cases.
        if (listAddress.get(position).getInvoiceType().equals("2")) {
            holder.tv_code.setVisibility(View.VISIBLE);
            holder.tv_code.setText("税号 : "+listAddress.get(position).getTaxCode());
            holder.tv_title.setText("公司名称 : "+listAddress.get(position).getCompanyName());
            holder.tv_type.setText("增值税专用发票");
        } else {
            holder.tv_code.setVisibility(View.VISIBLE);
            holder.tv_title.setText("发票抬头: " + listAddress.get(position).getTitle());
            holder.tv_type.setText("普通发票");
            holder.tv_code.setText("税号 : "+listAddress.get(position).getTaxCode());
        }

        // The check state is set on every bind because a recycled view keeps the previous row's
        // state. Only the row whose UID equals select_id is checked.
        if (select_id.equals(listAddress.get(position).getUID())) {
            holder.myRadioButton1.setChecked(true);
        } else {
            holder.myRadioButton1.setChecked(false);
        }

    // Listeners are attached again on each bind so that they capture this row's position.
    holder.linear.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
    if(judgeListViewClick()){
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
        }

        // An entry with an empty tax code is not returned. Instead, a dialog is shown whose
        // positive button opens the edit screen for that entry.
        if (TextUtils.isEmpty(listAddress.get(position).getTaxCode())) {
            new DialogInfo(AddZSFPListActivity.this).Builder().setOnPositiveButtonListener(new DialogInfo.OnPositiveButtonListener() {
                @Override
                public void onPositive() {
                    // isZSFP is "true" only for InvoiceType "2"; is_update "1" opens the entry for
                    // editing.
                    Intent intent = listAddress.get(position).getInvoiceType().equals("2") ? new Intent(AddZSFPListActivity.this, AddZSFPActivity.class)
                            .putExtra("ZSFPBean", listAddress.get(position)).putExtra("isZSFP", "true").putExtra("is_update", "1").putExtra("select_id", select_id) :
                            new Intent(AddZSFPListActivity.this, AddZSFPActivity.class)
                                    .putExtra("ZSFPBean", listAddress.get(position)).putExtra("isZSFP", "false").putExtra("is_update", "1").putExtra("select_id", select_id);

                    startActivityForResult(intent, 100);
                }
            }).show();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else {
            // is_select tells the caller whether the tapped entry is the one it already had.
            if (select_id.equals(listAddress.get(position).getUID())) {
                is_select = SELECT;
            } else {
                is_select = UNSELECT;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("is_select", is_select);
            bundle.putSerializable("ZSFPBean", listAddress.get(position));
            intent.putExtras(bundle);
            // Returns result code 1001 with the "is_select" flag and the serializable "ZSFPBean"
            // entry, then finishes.
            setResult(1001, intent);

            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

}
});

    // The edit area always opens the edit screen, whatever the tax code, using the same type-based
    // extras as the dialog path.
    holder.ll_update.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
    if(judgeListViewClick()){
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        return;
        }

         /*根据发票类型*/
        Intent intent = listAddress.get(position).getInvoiceType().equals("2") ? new Intent(AddZSFPListActivity.this, AddZSFPActivity.class)
                .putExtra("ZSFPBean", listAddress.get(position)).putExtra("isZSFP", "true").putExtra("is_update", "1").putExtra("select_id", select_id) :
                new Intent(AddZSFPListActivity.this, AddZSFPActivity.class)
                        .putExtra("ZSFPBean", listAddress.get(position)).putExtra("isZSFP", "false").putExtra("is_update", "1").putExtra("select_id", select_id);
        startActivityForResult(intent, 100);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
});

    return convertView;
    }
    /**
     * Caches one row's child views so a recycled view can be filled without looking them up again.
     */
    public final class Holder{

LinearLayout linear;
    TextView tv_title,tv_code,tv_type;

    ImageView iv_update;
    RadioButton myRadioButton1;
    LinearLayout ll_update;
    }
}



    @Override
    public void reload() {
        loadData();
    }
}
