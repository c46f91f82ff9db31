/*
 * Shows the VAT invoice details for one ZSFPBean passed in the launching Intent. onCreate calls
 * initView and then loadData: initView reads the bean and writes six labelled fields, and loadData
 * sets the page title.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ZSFPBean;

/**
 *
 *
 *        增值税发票信息页
 *
 */
public class Invoice_InfoActivity extends BaseActivity {
    private TextView companyname,taxCode,regaddress,reghone,bank,bankAccount;
    private ZSFPBean zsfpBean;


    public Invoice_InfoActivity() {
        this.activity_LayoutId = R.layout.invoice_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isAddActivity=false;
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        initView();
        loadData();

    }

    @Override
    protected void loadData() {
        setTitleText("发票信息");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        super.initView();
        // The caller must supply extras holding a Serializable under "zsfpBean"; with no extras or
        // no bean, the calls below throw and the screen fails to open.
        zsfpBean= (ZSFPBean) getIntent().getExtras().getSerializable("zsfpBean");

        companyname = (TextView) findViewById(R.id.unit_name);
        // The taxpayer code is shown in the view whose id is invoicetype.
        taxCode = (TextView) findViewById(R.id.invoicetype);
        regaddress = (TextView) findViewById(R.id.regaddress);
        reghone = (TextView) findViewById(R.id.regphone);
        bank= (TextView) findViewById(R.id.bank);
        bankAccount= (TextView) findViewById(R.id.bankAccount);
        companyname.setText("单位名称：" +zsfpBean.getCompanyName());
        taxCode.setText("纳税人识别码:" + zsfpBean.getTaxCode());
        regaddress.setText("注册地址:" +zsfpBean.getRegAddress());
        reghone.setText("注册电话:" + zsfpBean.getRegPhone());
        bank.setText("开户银行:" +zsfpBean.getBank());
        bankAccount.setText("银行帐号:"+zsfpBean.getBankAccount());

    }


}
