/*
 * Hosts the shopping cart screen. The constructor sets the layout id that BaseActivity reads,
 * onCreate attaches one ShoppingCartFragment under the tag "shoppingCart", and initView turns the
 * loading indicator off. notifyDataChanged takes a response whose "method" names the call and
 * whose "body" is JSON text. For GetCartProductsCount it stores the cart count in
 * LesvinAppApplication and, when this activity runs inside MainActivity, also pushes the count to
 * that parent.
 */
package com.lanrevik.renvara.activity_shopping_cart;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    public ShoppingCartActivity() {
        activity_LayoutId = R.layout.activity_shopping_cart;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bFor = getParent() instanceof MainActivity;
        setContentFragment();
    }


    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
    }

    private void setContentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        // Reuses a fragment that already carries the tag, so re-running this does not stack a
        // second copy into R.id.fragment; the freshly built instance is then simply dropped.
        if(null != fm.findFragmentByTag("shoppingCart")){
            transaction.show(fm.findFragmentByTag("shoppingCart")).commit();
        }else{
            transaction.add(R.id.fragment, shoppingCartFragment, "shoppingCart");
            transaction.commit();
        }
    }


    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            // The body arrives as a string and is parsed a second time; malformed text throws and
            // is caught below, so the stored count stays as it was.
            JSONObject jsonBody = new JSONObject(jsonObject.optString("body"));
            String method = jsonObject.optString("method");
            if("GetCartProductsCount".equals(method)){
                JSONObject dataObject = jsonBody.optJSONObject("data");
                // A body without a "data" object stores 0, while {"data":{"cartProductCount":3}}
                // stores 3.
                int cartProductCount = 0;
                if(null != dataObject){
                    cartProductCount = dataObject.optInt("cartProductCount");
                }
                LesvinAppApplication.setShoppingcarNum(cartProductCount);
                if(getParent() instanceof MainActivity){
                    ((MainActivity)getParent()).setShoppingCarNum(cartProductCount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
