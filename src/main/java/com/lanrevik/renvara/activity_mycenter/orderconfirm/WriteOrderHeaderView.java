/*
 * A custom LinearLayout for the order form's header that inflates its layout into itself. It keeps
 * references to the shop name, delivery icon, default badge, receiver name, address, phone,
 * incomplete-address hint, and the with-address and no-address containers. Every constructor ends
 * in the three-argument one, so inflation and lookup run once per instance.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class WriteOrderHeaderView extends LinearLayout {

    private TextView tv_head_shopname;
    private ImageView iv_query_delivery;
    private TextView tv_default;
    private TextView tv_addressNmae; // 收货人姓名
    private TextView tv_address; // 详细地址
    private LinearLayout ll_no_complete_hint; // 地址不完整
    private TextView tv_not_complete_hint;

    private TextView tv_tel;
    //无地址
    private TextView linear_noaddress;
    //有地址
    private LinearLayout linear_address;
    private LinearLayout ll_chooseAddress;

    public WriteOrderHeaderView(Context context) {
        this(context, null);
    }

    public WriteOrderHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WriteOrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views directly under this LinearLayout,
        // which is why findViewById in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.write_order_head_view_new, this);
        initView();
    }

    private void initView() {
        tv_head_shopname = (TextView) findViewById(R.id.tv_head_shopname);
        iv_query_delivery = (ImageView) findViewById(R.id.iv_quick_delivery);
        tv_default = (TextView) findViewById(R.id.tv_default);
        // The badge text is drawn with fake bold. It also gets a shape background built from the
        // two parsed colors and from sizes of 1dp and 2dp, which MassageUtils.dip2px converts to
        // pixels.
        tv_default.getPaint().setFakeBoldText(true);
        ViewBgUtil.setShapeBg(tv_default, Color.parseColor("#FFEBEC"), Color.parseColor("#F03744"),
                MassageUtils.dip2px(1f), MassageUtils.dip2px(2f));
        tv_addressNmae = (TextView) findViewById(R.id.tv_addressNmae);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_no_complete_hint = (LinearLayout) findViewById(R.id.ll_no_complete_hint);
        tv_not_complete_hint = (TextView) findViewById(R.id.tv_not_complete_hint);

        tv_tel = (TextView) findViewById(R.id.tv_tel);
        // Despite its name, the no-address view is looked up as a TextView, while the with-address
        // view is a LinearLayout.
        linear_noaddress = (TextView) findViewById(R.id.linear_noaddress);
        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        ll_chooseAddress = (LinearLayout) findViewById(R.id.ll_chooseAddress);

    }

    public void updateHeaderInfo(){
    }
}
