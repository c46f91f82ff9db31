/*
 * Renders one list row for a featured product, drawn from the first entry of a FastEntryModleJ.
 * initView looks up the row's child views from mConvertView into fields, and bindDatas passes the
 * first ResourceFeaturedJ to setData, which relies on those fields to fill text, labels, stock and
 * image and to attach click listeners. Tapping the row body hands the item to the adapter's
 * message listener, and tapping the shop label opens the trader page or the login route. Tapping
 * the cart icon runs a login and authorization check, then a color/size request, and then
 * AddToCart, which posts the item with a loading dialog and reports the result.
 */
package com.lanrevik.renvara.typeRender;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.manager.ColorAndSizeManager;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.ColorSizeModel;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.ResourceFeaturedJ;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.view.IconTextView;
import com.lanrevik.renvara.view.ProductLabelView;
import com.lanrevik.renvara.widgets.ProductListWaterFloatImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class JXTJTypeRender extends BaseTypeRender<BaseMode> {


    private IconTextView tv_ProductName;
    private TextView tv_inventory;
    private TextView tv_MinListPrice;
    private TextView tv_ProductCount;
    private ImageView iv_addcart;
    private ProductLabelView labelView;
    private ProductListWaterFloatImageView iv_pic;

    private TextView tv_jxtj;
    private TextView tv_shop;
    private LinearLayout ll_content;

    private TextView tv_out_moment;
    private View v_transparent;
    private View top_line;
    /**
     * One dialog instance belongs to this renderer and is reused by every add-to-cart request it
     * sends; the constructor sets the "loading" tag, no dimming and dismissal on an outside touch.
     */
    private LoadingDialogKt loadingDialog=LoadingDialogKt.newInstance();
    public JXTJTypeRender(Context context, int position, BaseTypeAdapter<BaseMode> baseTypeAdapter, ListView listview, int resID, String falg_page) {
        super(context, position, baseTypeAdapter, listview, resID, falg_page);
        loadingDialog.setD_FgTag("loading").setD_DimAmount(0.0f).setD_OutCancel(true);
    }

    @Override
    public void initView() {
        tv_ProductName = obtainView(mConvertView, R.id.tv_ProductName);
        tv_inventory = obtainView(mConvertView, R.id.tv_inventory);
        tv_MinListPrice = obtainView(mConvertView, R.id.tv_MinListPrice);

        tv_ProductCount = obtainView(mConvertView, R.id.tv_ProductCount);

        iv_addcart = obtainView(mConvertView, R.id.iv_addcart);

        labelView = obtainView(mConvertView, R.id.label_view);

        iv_pic = obtainView(mConvertView, R.id.iv_pic);

        tv_jxtj = obtainView(mConvertView, R.id.tv_jxtj);
        tv_shop = obtainView(mConvertView, R.id.tv_shop);

        ll_content = obtainView(mConvertView, R.id.ll_content);

        tv_out_moment = obtainView(mConvertView, R.id.tv_out_moment);
        v_transparent = obtainView(mConvertView, R.id.v_transparent);
        top_line = obtainView(mConvertView, R.id.top_line);
    }


    @Override
    public void bindEvents() {

    }

    @Override
    public void bindDatas(BaseMode baseMode) {
        if (baseMode instanceof FastEntryModleJ) {
            FastEntryModleJ modleJ = (FastEntryModleJ) baseMode;
            if (modleJ.getResourceFeatureds() != null && modleJ.getResourceFeatureds().size() > 0) {
                setData(modleJ.getResourceFeatureds().get(0));
            }
        }


    }

    private void setData(final ResourceFeaturedJ jxtj) {
        // The count view is hidden on every bind, so this row never shows a product count.
        tv_ProductCount.setVisibility(View.GONE);
        // The header text and its top line are shown or hidden together, depending on the item's
        // start flag.
        if (jxtj.isJxtjStart()) {
            tv_jxtj.setVisibility(View.VISIBLE);
            top_line.setVisibility(View.VISIBLE);
        } else {
            tv_jxtj.setVisibility(View.GONE);
            top_line.setVisibility(View.GONE);
        }
        tv_ProductName.setText(jxtj.getProductName());

        // On API 24 and above the overload taking FROM_HTML_MODE_LEGACY is used, and older
        // releases fall back to the one-argument form; both parse the same formatted price markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_MinListPrice.setText(Html.fromHtml(HtmlStringUtil.getFormatPrice(jxtj.getProductPrice()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_MinListPrice.setText(Html.fromHtml(HtmlStringUtil.getFormatPrice(jxtj.getProductPrice())));
        }


        // The listener is set again on every bind, so it always captures the item currently bound
        // rather than one from an earlier bind; the adapter is cast to ResourceAdapter to reach
        // its listener, and a null listener means the tap is only tracked.
        ll_content.setOnClickListener(v -> {
            ResourceAdapter adapter1 = (ResourceAdapter) mBaseTypeAdapter;
            ResourceAdapter.OnMessageItemListener listener = adapter1.getOnMessageItemListener();
            if (listener != null) {
                listener.onResourceJXTJClicked(jxtj, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // An isSelf value of 1 hides the shop label, and any other value shows the trader name
        // followed by "  >", for example "Shop A  >".
        if (jxtj.getIsSelf() == 1) {
            tv_shop.setVisibility(View.GONE);
        } else {
            tv_shop.setVisibility(View.VISIBLE);
            // With an empty trader name the text is cleared.
            if (!TextUtils.isEmpty(jxtj.getTraderName())) {
                tv_shop.setText(jxtj.getTraderName() + "  >");
            } else {
                tv_shop.setText("");
            }

            tv_shop.setOnClickListener(new SingleOnClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // A null current user sends the tap to the login route instead of the trader
                    // page.
                    if (LesvinAppApplication.getUsers() == null) {
                        RouterMapping.start(mContext, "valralio://www.valralio.cn/LoginActivity");
                    } else {
                        // The trader page needs an Activity, so mContext is cast directly.
                        EWUtils.toTraderDetail((Activity) mContext, jxtj.getTraderID());
                    }
                }
            });
        }
        iv_addcart.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The cart tap has three gates: a logged-in user, AuthorCheckUtil.first returning
                // false, and a context that is a BaseActivity. When any gate fails nothing is
                // added, and only the first one gives feedback, through the login route.
                if (LesvinAppApplication.getUsers() == null) {
                    RouterMapping.start(mContext, "valralio://www.valralio.cn/LoginActivity");
                } else {
                    if (!AuthorCheckUtil.first(mContext, LesvinAppApplication.getUsers())) {
                        if (mContext instanceof BaseActivity) {
                            // The chosen product and count come back through the callback and go
                            // straight to AddToCart.
                            ColorAndSizeManager.getInstance().request((BaseActivity) mContext, "getSizeByUserProductIdBatch", jxtj.getUserProductID(), "1", (product, num) -> {
                                AddToCart(product, num);
                            });
                        }
                    }
                }
            }


        });


        labelView.init(jxtj.getIconList());

        // Stock above 99 is capped in the text: 150 shows "库存 99+", while 99 shows "库存 99".
        if (jxtj.getInventory() > 99) {
            tv_inventory.setText("库存 99+");
        } else {
            tv_inventory.setText("库存 " + jxtj.getInventory());
        }
        //显示半透明的背景
        if (jxtj.getInventory() == 0) {
            v_transparent.setVisibility(View.VISIBLE);
            tv_out_moment.setVisibility(View.VISIBLE);
        } else {
            tv_out_moment.setVisibility(View.GONE);
            v_transparent.setVisibility(View.GONE);
        }

        // The same banner drawable serves as both placeholder and error image, and the picture is
        // drawn with rounded corners of radius 5.
        ImageLoadManager.Companion.getInstance().loadImage(mContext, new ImageLoadOption.Builder(iv_pic.getImageView()).url(jxtj.getImgUrl()).
                placeHolder(R.drawable.banner).errorHolder(R.drawable.banner).corner(true).corner_radius(5).build());
    }


    /**
     * A null product returns silently, with no dialog and no request.
     */
    private void AddToCart(ColorSizeModel.ColorSizeProduct product, String num) {
        if (product == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cartType", "general_car");
            jsonObject.put("cityId", Constants.locationBean.getCityId());
            jsonObject.put("productCount", num);
            // With no group id the product's own user product id is sent with productType 0. With
            // a group id of "g1", productType 1 is sent and "g1" goes into the userProductId
            // field.
            if (TextUtils.isEmpty(product.getGroupId())) {
                jsonObject.put("productType", 0);
                jsonObject.put("userProductId", product.getUserProductId());
            } else {
                jsonObject.put("productType", 1);
                jsonObject.put("userProductId", product.getGroupId());
            }
            jsonObject.put("platformType", "app_android");
            // The dialog is shown only for a FragmentActivity context, because it needs the
            // support fragment manager, but both callbacks dismiss it either way.
            if (mContext instanceof FragmentActivity) {
                loadingDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
            }
            RequestUtil.getInstance().requestJ("AddProductToCart", jsonObject, "", URL.HTTP_URL_AddProductToCart, new RequestResultCallBack() {
                @Override
                public void Success(String str) {
                    // Dismissing before parsing means a malformed response cannot leave the dialog
                    // on screen.
                    loadingDialog.dismiss();
                    try {
                        // The response's "body" field is itself a JSON string that is parsed a
                        // second time; if it is not valid JSON the exception is printed and the
                        // user sees no message.
                        JSONObject object = new JSONObject(str);
                        JSONObject body = new JSONObject(object.optString("body"));
                        JSONObject data = body.optJSONObject("data");
                        if (data != null) {
                            // On success the user gets a toast, and a BaseActivity host also
                            // re-queries the cart count so that any badge reflects the new item.
                            if (data.optBoolean("success")) {
                                Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
                                if (mContext instanceof BaseActivity) {
                                    BaseActivity activity = (BaseActivity) mContext;
                                    ShoppingCartUtils.queryCartProductCount(activity.client, activity.getActivityKey());
                                }
                            } else {
                                // A data object that reports failure shows its errorMsg, in the
                                // activity's top line when available and otherwise as a toast.
                                if (mContext instanceof BaseActivity) {
                                    ((BaseActivity) mContext).showTopLine(data.optString("errorMsg"));
                                } else {
                                    Toast.makeText(mContext, data.optString("errorMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {

                            // With no data object, the body's own message is shown instead.
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).showTopLine(body.optString("message"));
                            } else {
                                Toast.makeText(mContext, body.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void Fail(String str) {
                    loadingDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(str);
                        JSONObject body = new JSONObject(object.optString("body"));
                        // errorMsg takes priority over message; when both are empty the failure is
                        // dropped without feedback.
                        String message = body.optString("errorMsg");
                        if (TextUtils.isEmpty(message)) {
                            message = body.optString("message");
                        }
                        if (TextUtils.isEmpty(message)) {

                            return;
                        }
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).showTopLine(message);
                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
