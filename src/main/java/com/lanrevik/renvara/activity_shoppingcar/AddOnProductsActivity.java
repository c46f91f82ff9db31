/*
 * Shows a cart group's add-on pools as tabs, each backed by a hidden product-list fragment, and
 * keeps the cart and the delivery-fee tip current as the user adds products. Intent extras are
 * read before super.onCreate and filtered into addOnTipsList. initView then builds one fragment
 * and one radio button per pool, both index-aligned with that list, and checks the first button so
 * its fragment shows. Each fragment's add callback edits childItems, records the uid and posts a
 * GetDeliveryFeeTips request. notifyDataChanged turns the reply into new tip text, and finish
 * hands the collected uids back to the caller.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.fragment.AddOnProductListFragment;
import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.model.ShoppingCarChildItem;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOnProductsActivity extends BaseActivity {


    public static final String NOT_TYRE_TAG = "NOT_TAB_TYRE";
    public static final String TYRE_TAG = "TAB_TYRE";

    /**
     * The fragment currently visible; the checked-change handler hides it before showing the newly
     * chosen one, so at most one pool list is on screen.
     */
    public Fragment cacheFrag = null;

    private FragmentManager fm;
    FragmentTransaction transaction;
    private RadioGroup typeRg;
    private TextView add_on_tip;

    private String groupUid;
    private String traderId;
    private String shopCarItemUids;
    private List<ShoppingCarChildItem> childItems;

    /**
     * Unfiltered tips, first from the intent and later from the server reply; they feed only the
     * tip text, while addOnTipsList drives tabs and fragments.
     */
    private ArrayList<AddOnTips.AddOnTip> tmpAddOnTipsList;
    /**
     * Filtered and sorted pools; an entry's index is also its index in fragments and the position
     * captured by its radio button.
     */
    private ArrayList<AddOnTips.AddOnTip> addOnTipsList = new ArrayList<>();
    /**
     * 购物车返回参数 uids
     */
    private Set<String> newAddProductUids = new HashSet<>();
    private Set<String> newAddProductItemIds = new HashSet<>();

    /**
     * One fragment per addOnTipsList entry, in the same order, filled by initFragments.
     */
    private List<AddOnProductListFragment> fragments = new ArrayList<>();
    private AddOnProductListFragment tyreFragment;
    private AddOnProductListFragment notTyreFragment;

{
    // Set in an instance initializer, so the layout id is in place before onCreate reaches
    // BaseActivity.
    activity_LayoutId = R.layout.activity_add_on_products;
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are parsed before super.onCreate, so addOnTipsList and childItems are filled
        // before any base-class setup runs.
        initExtra();
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
    }

    private void initExtra() {
        Intent intent = getIntent();
        groupUid = intent.getStringExtra("groupUid");
        traderId = intent.getStringExtra("traderId");
        shopCarItemUids = intent.getStringExtra("shopCarItemUids");
        // Cart items of this group; the add callback changes this list in place, and
        // GetDeliveryFeeTipsJ serialises it for the fee request.
        childItems = (List<ShoppingCarChildItem>) intent.getSerializableExtra("shopCarItem");
        tmpAddOnTipsList = (ArrayList<AddOnTips.AddOnTip>) intent.getSerializableExtra("AddOnTipsList");
        if (tmpAddOnTipsList != null && tmpAddOnTipsList.size() > 0) {
            for (AddOnTips.AddOnTip addOnTip : tmpAddOnTipsList) {
                // Pools lacking a name or a UID string get no tab; from three tips where one has
                // an empty poolName, two tabs are built.
                if (!TextUtils.isEmpty(addOnTip.getPoolName()) && !TextUtils.isEmpty(addOnTip.getPoolUIDs())) {
                    addOnTipsList.add(addOnTip);
                }
            }
        }
        // The sorted order becomes the tab order and the fragment order.
        Collections.sort(addOnTipsList, new HtmlStringUtil.AddonTipComparator());
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        setTitleText("凑单商品");
        add_on_tip = (TextView) findViewById(R.id.add_on_tip);
        // Built from the unfiltered list, so pools dropped from the tabs can still appear in the
        // tip text.
        add_on_tip.setText(Html.fromHtml(HtmlStringUtil.getAddonTips(tmpAddOnTipsList)));
        fm = getSupportFragmentManager();
        typeRg = (RadioGroup) findViewById(R.id.type_tab);
        initFragments();
        initRadioButton();
        // Checking the first button fires its listener, which shows fragment 0; with no pools,
        // nothing is shown.
        if (typeRg.getChildCount() > 0) {
            ((RadioButton) typeRg.getChildAt(0)).setChecked(true);
        }
    }


    /**
     * Fragments restored by the FragmentManager after recreation are removed in the same
     * transaction that adds the new ones, so old lists don't stack under the new tabs.
     */
    private void initFragments() {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment restored : fm.getFragments()) {
            if (restored instanceof AddOnProductListFragment) {
                transaction.remove(restored);
            }
        }

        for (int i = 0; i < addOnTipsList.size(); i++) {
            AddOnTips.AddOnTip tip = addOnTipsList.get(i);
            AddOnProductListFragment addOnProductListFragment = newTypeFragment(i);
            transaction.add(R.id.tab_container, addOnProductListFragment, tip.getPoolName());
            // Each list is added hidden; only the checked-change handler makes one visible.
            transaction.hide(addOnProductListFragment);

            // If uid equals a cart item's UID, that item's count rises by one (a cart item with
            // count 2 becomes 3). Because the loop does not break, every matching item is raised.
            // When nothing matches, including when uid is null, a new item with count 1 is
            // appended, holding the product id and using the promotion id as its group id.
            addOnProductListFragment.setAddToShoppingCarListener((uid, itemId, product) -> {
                boolean isFind = false;
                /*添加到购物车成功之后，添加数量显示，和购物车展示*/
                for (ShoppingCarChildItem childItem : childItems) {
                    if (uid != null && uid.equals(childItem.getUID())) {
                        //匹配到指定商品，商品数量需要+1
                        childItem.setProductCount(childItem.getProductCount() + 1);
                        isFind = true;
                    }
                }
                if (!isFind) {//购物车中不存在的商品需添加到购物车集合中
                    ShoppingCarChildItem childItem1 = new ShoppingCarChildItem();
                    childItem1.setProductCount(1);
                    childItem1.setUserProductId(product.getProductId());
                    childItem1.setGroupId(product.getPromotionId());
                    childItems.add(childItem1);
                }

                newAddProductItemIds.add(itemId);
                newAddProductUids.add(uid);
                /*更新提示信息*/
                GetDeliveryFeeTipsJ(traderId);
            });
            fragments.add(addOnProductListFragment);
        }

        // Commits even if state was already saved, accepting that this transaction may be lost on
        // restore.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Tip and traderId go in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    private AddOnProductListFragment newTypeFragment(final int pos) {
        AddOnTips.AddOnTip tip = addOnTipsList.get(pos);
        AddOnProductListFragment addOnProductListFragment = new AddOnProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tip", tip);
        bundle.putString("traderId", traderId);
        addOnProductListFragment.setArguments(bundle);
        return addOnProductListFragment;
    }

    private void initRadioButton() {
        for (int i = 0; i < addOnTipsList.size(); i++) {
            typeRg.addView(newTypeRadioButton(i));
        }
    }

    private RadioButton newTypeRadioButton(final int pos) {
        AddOnTips.AddOnTip tip = addOnTipsList.get(pos);
        RadioButton button = new RadioButton(this);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, MassageUtils.dip2px(30));
        layoutParams.rightMargin = MassageUtils.dip2px(10);
        button.setLayoutParams(layoutParams);
        button.setButtonDrawable(null);
        button.setText(tip.getPoolName() + "");
        button.setTextSize(12);
        button.setTextColor(getResources().getColor(R.color.text_content_title));
        button.setBackgroundResource(R.drawable.bg_addon_product_item_normal);
        // The listener captures pos, tying this button to fragments.get(pos) and
        // addOnTipsList.get(pos).
        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                buttonView.setTextColor(getResources().getColor(R.color.accent_red));
                if (fragments != null && fragments.get(pos) != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Hide and show happen in one transaction, so the switch applies as a single
                    // step.
                    if (cacheFrag != null) {
                        transaction.hide(cacheFrag);
                    }
                    AddOnProductListFragment addOnProductListFragment = fragments.get(pos);
                    transaction.show(addOnProductListFragment);
                    cacheFrag = addOnProductListFragment;
                    transaction.commitAllowingStateLoss();
                }
            } else {
                buttonView.setTextColor(getResources().getColor(R.color.text_content_title));
            }


        });

        return button;
    }

    /**
     * Shows a loading dialog and posts the location from Constants.locationBean plus one model per
     * cart item. A missing groupId or userProductId is sent as an empty string. The reply arrives
     * in notifyDataChanged.
     */
    void GetDeliveryFeeTipsJ(String traderId) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            params.put("option", "GetDeliveryFeeTips");
            params.put("traderId", traderId);
            params.put("lon", Constants.locationBean.getLongitude());
            params.put("lat", Constants.locationBean.getLatitude());
            params.put("provinceId", Constants.locationBean.getProvinceId());
            params.put("cityId", Constants.locationBean.getCityId());

            JSONArray productInfoModels = new JSONArray();
            if (childItems != null && childItems.size() > 0) {
                for (ShoppingCarChildItem item : childItems) {
                    JSONObject model = new JSONObject();
                    model.put("productCount", item.getProductCount());

                    if (!TextUtils.isEmpty(item.getGroupId())) {
                        model.put("groupId", item.getGroupId());
                    } else {
                        model.put("groupId", "");
                    }

                    if (!TextUtils.isEmpty(item.getUserProductId())) {
                        model.put("userProductId", item.getUserProductId());
                    } else {
                        model.put("userProductId", "");
                    }

                    productInfoModels.put(model);
                }
            }


            params.put("productInfoModels", productInfoModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetDeliveryFeeTips", URL.HTTP_GetAddOnFeeTipsJ, params, getActivityKey());
    }


    /**
     * Replaces tmpAddOnTipsList only when body.success is true and body.data is present. On any
     * other reply or a parse exception, the previous list is kept and the text is rendered again
     * from it. The tabs are never rebuilt here.
     */
    @Override
    public void notifyDataChanged(JSONObject successJson) {
        super.notifyDataChanged(successJson);
        try {
            if (successJson.optJSONObject("body") != null) {
                if (successJson.optJSONObject("body").optBoolean("success")) {
                    if (successJson.optJSONObject("body").optJSONObject("data") != null) {
                        AddOnTips addOnTips = JsonParser.parseObject(successJson.optJSONObject("body").optJSONObject("data").toString(), AddOnTips.class);
                        tmpAddOnTipsList = (ArrayList<AddOnTips.AddOnTip>) addOnTips.getTipsInfos();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmpAddOnTipsList != null) {
            add_on_tip.setText(Html.fromHtml(HtmlStringUtil.getAddonTips(tmpAddOnTipsList)));
        }

    }

    /**
     * Returns RESULT_OK with the "uids" set when at least one product was added, otherwise
     * RESULT_CANCELED. Only the caller receives these extras; the intent's target class does not
     * start anything.
     */
    @Override
    public void finish() {
        /**
         * 返回新添加的商品的id
         */
        if (newAddProductUids != null && newAddProductUids.size() > 0) {
            Intent intent = new Intent(AddOnProductsActivity.this, ShoppingCarActivity.class);
            intent.putExtra("uids", (Serializable) newAddProductUids);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }


        super.finish();
    }
}
