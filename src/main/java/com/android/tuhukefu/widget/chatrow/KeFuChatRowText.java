/*
 * Renders a text chat bubble in one of two forms. When the content starts with a fixed
 * product-page URL prefix, the bubble shows a goods card. The card comes from KeFuGoodsCardCache,
 * or on a cache miss from an HTTP request whose parsed result is then cached under that URL. Any
 * failed lookup falls back to text. Other messages show as text: spans built from the richText
 * extra when it holds links, or else the content rendered as HTML or as smiley text. setStyle fits
 * the neighbouring views and the bubble background to the chosen text, and onViewUpdate maps the
 * send status onto the progress and status views.
 */
package com.android.tuhukefu.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.GoodsBean;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuGoodsCardCache;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.android.tuhukefu.utils.KeFuSmileUtils;
import com.android.tuhukefu.utils.LinkMovementMethodEx;
import com.android.tuhukefu.utils.OkHttpUtils;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 */
public class KeFuChatRowText extends KeFuChatRow{

    /**
     * The raw message content, read again on each onSetUpView; it is also the goods-card cache key
     * and the value handed to the card click callback.
     */
    private String content;

    public KeFuChatRowText(Context context, KeFuMessage message, int position,  BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Direction picks the layout; both layouts need the ids looked up in onFindViewById, since
        // contentView is dereferenced there straight away.
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE ?
                R.layout.kefu_row_received_message : R.layout.kefu_row_sent_message, this);
    }

    private TextView contentView;
    private RelativeLayout goodsCard;
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView priceHintView;

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
        goodsCard = findViewById(R.id.rl_goods_card);
        imageView = findViewById(R.id.iv_goods);
        nameView = findViewById(R.id.tv_goodsname);
        priceView = findViewById(R.id.tv_goodsprice);
        priceHintView = findViewById(R.id.tv_goodsprice_hint);

        // A long press reports the bubble only while no goods card is shown, so card rows do not
        // raise the text long-press action.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (itemClickListener != null && goodsCard.getVisibility() == GONE) {
                    itemClickListener.onBubbleLongClick(message);
                }
                // The tag stored under the content view's own id is set to true on every long
                // press, card or not; returning true consumes the press so no click follows it.
                contentView.setTag(R.id.tv_chatcontent, true);
                return true;
            }
        });
    }

    @Override
    public void onSetUpView() {
        content = message.getContent();
        //文本为商品链接时，按卡片消息展示
        if (!TextUtils.isEmpty(content) && content.startsWith("https://item.shop.example/Products/")) {
            // A cached bean draws the card at once; a miss starts an asynchronous request that
            // later either draws the card or falls back to text through error().
            GoodsBean goodsCacheBean = KeFuGoodsCardCache.getInstance().get(content);
            if (goodsCacheBean == null) {
                getGoodsInfo(content);
            } else {
                setGoodsCard(goodsCacheBean);
            }
        } else {
            // Text path: the card is hidden explicitly so that only contentView shows.
            goodsCard.setVisibility(GONE);
            String richText = KeFuCommonUtils.getMessageStringValue(message, "richText");
            // The richText extra is used only when it is non-empty and checkContainsMakeDownLink
            // accepts it; otherwise, or when the built spannable is null or empty, setContentView
            // renders the plain content.
            if (!TextUtils.isEmpty(richText) && KeFuCommonUtils.checkContainsMakeDownLink(richText)) {
                SpannableStringBuilder evaluateContent = KeFuCommonUtils.getSpannableByRichText(richText, itemClickListener);
                if (evaluateContent != null && !TextUtils.isEmpty(evaluateContent.toString())) {
                    // setStyle measures the plain string of the spans, not the markup, when it
                    // chooses the caiAndZanView alignment.
                    setStyle(evaluateContent.toString());
                    // The auto-link mask is cleared before setText because TextView runs Linkify
                    // during setText when a mask is set, and that would replace the link spans
                    // built from richText.
                    contentView.setAutoLinkMask(0);
                    contentView.setText(evaluateContent);
                    // LinkMovementMethodEx makes the spans clickable and receives
                    // itemClickListener for routing taps.
                    contentView.setMovementMethod(new LinkMovementMethodEx(itemClickListener));
                    contentView.setVisibility(VISIBLE);
                } else {
                    setContentView();
                }
            } else {
                setContentView();
            }
        }
        // Send-status views are updated here only for messages where isHuanXin() is false.
        if (!message.isHuanXin()) {
            onViewUpdate(message);
        }
    }

    /**
     * Fetches product details for a product URL and renders them as a card. An empty item id falls
     * back to text at once with no request; the activity id is sent as "a" only when present, and
     * "c" is always "app".
     */
    private void getGoodsInfo(final String url) {
        String itemId = KeFuCommonUtils.getProductItemId(url);
        if (TextUtils.isEmpty(itemId)) {
            error();
            return;
        }

        String pAId = KeFuCommonUtils.getProductActivityId(url);

        Map<String, String> params = new HashMap<>();
        params.put("itemid", itemId);

        if (!TextUtils.isEmpty(pAId)) {
            params.put("a", pAId);
        }
        params.put("c", "app");

        // Results arrive only through the callback; until then this bind leaves the row's views as
        // they were.
        OkHttpUtils.get("https://item.shop.example/Product/Ntalker.html", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The response can arrive after the screen is gone, so a null context or a
                // destroyed Activity drops the result without touching any view.
                if (context == null) {
                    return;
                }
                if (context instanceof Activity && KeFuCommonUtils.isContextDestroyed(context)) {
                    return;
                }

                if (!TextUtils.isEmpty(data)) {
                    try {

                        // This local JSONObject shadows the content field, which is why the cache
                        // put below uses KeFuChatRowText.this.content.
                        JSONObject content = new JSONObject(data);
                        // get throws JSONException when "items" is absent; that lands in the catch
                        // and falls back to text.
                        String itemsStr = content.get("items").toString();
                        if (!TextUtils.isEmpty(itemsStr)) {
                            final GoodsBean bean = JsonUtils.deserialize(itemsStr, GoodsBean.class);
                            if (bean != null) {
                                // Caching under the row's content lets a later bind of the same
                                // link draw from the cache with no request.
                                KeFuGoodsCardCache.getInstance().put(KeFuChatRowText.this.content, bean);
                                setGoodsCard(bean);
                            } else {
                                error();
                            }
                        } else {
                            error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error();
                    }
                } else {
                    error();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are logged, then handled like an unusable response: ignored for a gone
                // context, otherwise rendered as text.
                e.printStackTrace();
                if (context == null) {
                    return;
                }
                if ((context instanceof Activity && KeFuCommonUtils.isContextDestroyed(context))) {
                    return;
                }

                error();
            }
        }, params);
    }

    /**
     * Switches the row to card form: hides the text view, then fills the card's image, name, price
     * and click action.
     */
    private void setGoodsCard(final GoodsBean goodsBean) {
        // Card form pins ackedView to the parent bottom, whereas setStyle centres it vertically
        // for text.
        if (ackedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ackedView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // Both directions get the same white rounded background, replacing the bubble shape that
        // setStyle may have set.
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
            bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
        }
        contentView.setVisibility(GONE);


        goodsCard.setVisibility(VISIBLE);
        KeFuImageLoaderUtils.display(context, imageView, goodsBean.getImageurl());
        nameView.setText(goodsBean.getName());
        // A site price of 0 or 99999 hides both price views; the price text is still set below,
        // prefixed with a currency sign.
        if (goodsBean.getSiteprice() == 0 || goodsBean.getSiteprice() == 99999) {
            priceView.setVisibility(GONE);
            priceHintView.setVisibility(GONE);
        } else {
            priceView.setVisibility(VISIBLE);
            priceHintView.setVisibility(VISIBLE);
        }
        priceView.setText("\u00a5" + goodsBean.getSiteprice());
        goodsCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click passes the row's content field, the product URL, and then reports the
                // click to the analytics tracker.
                KeFuManager.getInstance().cardMessageClickCallback(content);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Fallback for any failed goods lookup: hides the card and renders the content as ordinary
     * text.
     */
    private void error() {
        goodsCard.setVisibility(GONE);
        setContentView();
    }


    /**
     * Fits the surroundings to a text string. caiAndZanView is bottom-aligned to the bubble only
     * when the text's single-line width exceeds 450dp, ackedView is centred vertically, and the
     * background depends on direction and on the isRobot extra.
     */
    public void setStyle(String content) {
        // 气泡相关（1.赞踩布局调整 ,2.三角形状调整）
        if (caiAndZanView != null) {
            RelativeLayout.LayoutParams zanLP = (RelativeLayout.LayoutParams) caiAndZanView.getLayoutParams();
            // Example: at density 2, 450dp is 900px, so a string measuring 1000px takes the
            // bottom-aligned branch and one measuring 600px drops the rule.
            if (getTextVieWidth(content, contentView) > DensityUtil.dip2px(context, 450)) {
                zanLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.bubble);
            } else {
                // removeRule exists only from API 17; on older versions, adding the rule with
                // subject 0 clears it instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    zanLP.removeRule(RelativeLayout.ALIGN_BOTTOM);
                } else {
                    zanLP.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                }
            }
        }

        if (ackedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ackedView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
            if (bubbleLayout != null) {
                // Robot and non-robot messages get different backgrounds, chosen separately for
                // each direction.
                if (KeFuCommonUtils.getMessageBooleanValue(message, "isRobot")) {
                    bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8);
                } else {
                    bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_white_solid_radius_8_without_left_top);
                }

            }
        } else {
            if (bubbleLayout != null) {
                if (KeFuCommonUtils.getMessageBooleanValue(message, "isRobot")) {
                    bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_d9ecff_solid_radius_8);
                } else {
                    bubbleLayout.setBackgroundResource(R.drawable.kefu_shape_d9ecff_solid_radius_8_without_right_top);
                }

            }
        }
    }

    /**
     * Renders content as text. When checkContainsRichText finds markup, the content is parsed as
     * HTML with auto-link off, so only the HTML's own links act. Otherwise it becomes smiley spans
     * with web URLs auto-linked. The mask is set before setText because TextView applies it during
     * setText.
     */
    public void setContentView() {
        Spanned span;

        if (KeFuCommonUtils.checkContainsRichText(content)) {
            span = Html.fromHtml(content);
            setStyle(span.toString());
            contentView.setAutoLinkMask(0);
        } else {
            span = KeFuSmileUtils.getSmiledText(context, content);
            setStyle(span.toString());
            contentView.setAutoLinkMask(Linkify.WEB_URLS);
        }

        contentView.setText(span);
        contentView.setMovementMethod(new LinkMovementMethodEx(itemClickListener));
        contentView.setVisibility(VISIBLE);
    }



    @Override
    protected void onViewUpdate(KeFuMessage msg) {

        // CREATE and INPROGRESS show the progress bar, SUCCESS hides both views and FAIL shows
        // only the status view; any other status leaves them untouched.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }


    private void onMessageCreate() {
        // The null checks let a layout leave out either view.
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(VISIBLE);
        }
    }

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(GONE);
        }
    }

    /**
     * 获取文本宽度
     */
    public float getTextVieWidth(String lStrSource, TextView lTextView) {
        // Returns the unwrapped width in pixels of the string drawn with the view's Paint, or 0
        // for a null view or an empty string; wrapping and padding play no part.
        float linstrLen = 0;

        if (lTextView == null) {
            return linstrLen;
        }

        if (TextUtils.isEmpty(lStrSource)) {
            return linstrLen;
        }

        Paint paint = lTextView.getPaint();
        linstrLen = paint.measureText(lStrSource);


        return linstrLen;
    }
}
