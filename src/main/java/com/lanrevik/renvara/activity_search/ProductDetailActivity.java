/*
 * Drives the product detail flow. initView builds the title tabs and a three-page pager, loadData
 * posts requestData, and notifyDataChanged routes each reply by its method name. The product reply
 * feeds the first two pages, then asks for the delivery text and resets comment paging before
 * asking for the first page of comments. Each comment reply advances commentPage: only page 1 goes
 * to the product page's summary, while every page goes to the comment page. The remaining public
 * methods restyle the title bar and open the promotion sheet.
 */
package com.lanrevik.renvara.activity_search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.fragment.CommentFragment;
import com.lanrevik.renvara.fragment.ProductDetailFragment;
import com.lanrevik.renvara.fragment.VerticalFragment3;
import com.lanrevik.renvara.model.OrderCommentQueryModel;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.PromotionDetailView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情: a pager of three pages under a title with three tabs: the product (ProductDetailFragment, whose
 * lower half drags up to the picture detail), the picture detail (VerticalFragment3) and the comments
 * (CommentFragment). The product page gets the product, how soon it is delivered and its first comments. Opened with the extra "ProductBeanId" (the user product id); "warehouseId" and "isMVP" are
 * optional.
 */
public class ProductDetailActivity extends BaseActivity {
    /** Comments per page; CommentFragment counts its pages with the same size. */
    private static final int COMMENT_PAGE_SIZE = 10;

    /**
     * Public and assigned in initView, so it is null before initView runs.
     */
    public ViewPager viewpager;
    /**
     * Taken from the isMVP extra; false when the extra is absent.
     */
    public boolean isMVP;
    /** The quantity shown beside the size and handed to the size picker. */
    public String numString = "1";

    /**
     * Never null after onCreate: a missing extra becomes the empty string, which is still sent as
     * the product id.
     */
    private String productBeanId;
    private String warehouseId;
    /**
     * The last product reply that carried product info; null until then, which
     * showPromotionDetailView checks.
     */
    private ProductDetailBean detailBean;
    /**
     * Number of comment pages received so far. The next request asks for commentPage + 1, and each
     * new product reply resets it to 0.
     */
    private int commentPage;

    private ProductDetailFragment productDetailFragment;
    private VerticalFragment3 pictureDetailFragment;
    private CommentFragment commentFragment;
    private LinearLayout ll_title_tabs;
    private TextView tv_title_picture_detail;
    private View lay_title;
    private TextView[] titleTabs;

    public ProductDetailActivity() {
        activity_LayoutId = R.layout.activity_productdetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so these fields are already set whatever the base class's
        // onCreate goes on to call.
        productBeanId = getIntent().getStringExtra("ProductBeanId");
        if (productBeanId == null) {
            productBeanId = "";
        }
        warehouseId = getIntent().getStringExtra("warehouseId");
        isMVP = getIntent().getBooleanExtra("isMVP", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        lay_title = findViewById(R.id.lay_title);
        ll_title_tabs = findViewById(R.id.ll_title_tabs);
        tv_title_picture_detail = findViewById(R.id.tv_title_picture_detail);
        // The tabs are in the pager's page order (0 product, 1 picture detail, 2 comments), so a
        // tab's index is its page.
        titleTabs = new TextView[]{findViewById(R.id.tv_tab_goods), findViewById(R.id.tv_tab_detail), findViewById(R.id.tv_tab_comment)};
        for (int i = 0; i < titleTabs.length; i++) {
            // A final copy of i, so each listener jumps to its own page rather than to the loop's
            // last value.
            final int index = i;
            titleTabs[i].setOnClickListener(v -> {
                viewpager.setCurrentItem(index);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        productDetailFragment = new ProductDetailFragment();
        pictureDetailFragment = new VerticalFragment3();
        commentFragment = new CommentFragment();
        final List<Fragment> pages = new ArrayList<>();
        pages.add(productDetailFragment);
        pages.add(pictureDetailFragment);
        pages.add(commentFragment);
        viewpager = findViewById(R.id.viewpager);
        // A limit of 3 (pages.size()) keeps every page alive as the user moves between them, so
        // the fragment fields stay usable when a reply arrives for a page that is not on screen.
        viewpager.setOffscreenPageLimit(pages.size());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen; the other pages
        // are kept but held at STARTED.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // After a recreation, the pager hands back the fragments the FragmentManager restored
            // rather than the ones made in initView. The fields are pointed at whatever it
            // returns, so later calls reach the pages actually shown.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    productDetailFragment = (ProductDetailFragment) fragment;
                } else if (position == 1) {
                    pictureDetailFragment = (VerticalFragment3) fragment;
                } else if (position == 2) {
                    commentFragment = (CommentFragment) fragment;
                }
                return fragment;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                controlTitle(position);
                // The picture detail page is set up again each time it is selected, not only once.
                if (position == 1) {
                    pictureDetailFragment.initView();
                }
            }
        });
        // Marks the first tab, since the pager opens on page 0 and onPageSelected isn't called for
        // it.
        controlTitle(0);
    }

    /** The pages fill the product in, so it is asked for once the pager has laid out its pages. */
    @Override
    protected void loadData() {
        super.loadData();
        viewpager.post(this::requestData);
    }

    public String getProductBeanId() {
        return productBeanId;
    }

    public void setProductBeanId(String productBeanId) {
        this.productBeanId = productBeanId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    /** Loads the product, then its first page of comments. */
    public void requestData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userProductId", productBeanId);
            // The warehouse id is sent only when one is given; a null or empty one is left out.
            if (!TextUtils.isEmpty(warehouseId)) {
                object.put("warehouseId", warehouseId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag "GetProductDetail" matches the branch in notifyDataChanged that handles this
        // reply.
        client.postRequestJ("GetProductDetail", URL.HTTP_URL_GetProductDetailJ, object, getActivityKey());
    }

    /** Asks how soon the product reaches the current location. */
    private void getDeliveryDescription() {
        JSONObject object = new JSONObject();
        try {
            object.put("userProductId", productBeanId);
            // Uses the shared location in Constants.locationBean as it stands at the moment of the
            // request.
            object.put("provinceId", Constants.locationBean.getProvinceId());
            object.put("cityId", Constants.locationBean.getCityId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetDeliveryDescription", URL.HTTP_GetDeliveryFeeDescriptionForProductDetailV1J, object, getActivityKey());
    }

    /** Asks for the next page of the product's comments. */
    public void getCommentsList() {
        RequestParams params = new RequestParams();
        params.put("UserProductId", productBeanId);
        // Pages count from 1: with commentPage at 0 the request asks for page 1, and after one
        // reply it asks for page 2.
        params.put("PageIndex", commentPage + 1);
        params.put("PageSize", COMMENT_PAGE_SIZE);
        client.postRequest("GetCommentsList", URL.HTTP_URL_GetCommentsList, params, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        try {
            // The body arrives as a JSON string inside the reply, so it is parsed again; a missing
            // body makes this throw, and the catch below only logs it.
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String name = jsonObject.optString("method");
            if ("GetProductDetail".equals(name)) {
                // The full-screen progress is dismissed on any product reply, even one that
                // carries no product.
                cancelFullProgressView();
                ProductDetailBean bean = GsonParseUtil.parseObject(body.optString("data"), ProductDetailBean.class);
                // A reply without product info leaves the pages as they were and asks for nothing
                // more.
                if (bean == null || bean.getProductInfo() == null) {
                    return;
                }
                detailBean = bean;
                productDetailFragment.setData(bean);
                pictureDetailFragment.setUserProductInfo(bean.getProductInfo());
                // Delivery and comments are only requested once a usable product has arrived, so
                // both always follow requestData.
                getDeliveryDescription();
                // Reset before the request, so a reload starts from comment page 1 again.
                commentPage = 0;
                getCommentsList();
            } else if ("GetDeliveryDescription".equals(name)) {
                JSONObject data = body.optJSONObject("data");
                // A missing data object shows an empty delivery text.
                productDetailFragment.setDeliveryWay(data == null ? "" : data.optString("deliveryTimeDesc"));
            } else if ("GetCommentsList".equals(name)) {
                // This reply is read under the capitalised key; with no Data object, the page
                // count is left unchanged.
                JSONObject data = body.optJSONObject("Data");
                if (data == null) {
                    return;
                }
                List<OrderCommentQueryModel> comments = GsonParseUtil.parseArray(data.optString("list"), OrderCommentQueryModel.class);
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                int total = data.optInt("total");
                // Counted before the check below. For example, after a reset to 0 the first reply
                // sets commentPage to 1, so the product page gets its preview, and later pages
                // skip it.
                commentPage++;
                if (commentPage == 1) {
                    productDetailFragment.setOrderComment(comments, total);
                }
                // Every page, the first and later ones alike, goes to the comment page together
                // with the total.
                commentFragment.setOrderComments(comments, total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Marks the tab of the given page in the title. */
    public void controlTitle(int index) {
        for (int i = 0; i < titleTabs.length; i++) {
            titleTabs[i].setSelected(i == index);
            // Every tab is restyled on each call, so only the given index ends up marked; an index
            // outside 0 to 2 leaves no tab marked.
            titleTabs[i].setTextColor(getResources().getColor(i == index ? R.color.accent_red : R.color.text_content_title));
        }
    }

    /** The product page was dragged up to its picture detail: the title shows that page's name instead of the tabs. */
    public void UptransLationTitle() {
        ll_title_tabs.setVisibility(View.GONE);
        tv_title_picture_detail.setVisibility(View.VISIBLE);
    }

    /** The product page was dragged back down: the tabs come back. */
    public void DowntransLationTitle() {
        tv_title_picture_detail.setVisibility(View.GONE);
        ll_title_tabs.setVisibility(View.VISIBLE);
    }

    /** The product page scrolled: the title bar turns opaque over the first title-height of scrolling. */
    public void onFragmentScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The height is at least 1, so a title bar that has not been measured yet can't cause a
        // division by zero.
        int height = Math.max(lay_title.getHeight(), 1);
        // Alpha starts at 0.5 and rises linearly. With a 100 px title, scrollY 50 gives 0.75, and
        // 100 or more gives 1; a negative scroll counts as 0.
        lay_title.setAlpha(Math.min(1f, 0.5f + 0.5f * Math.max(scrollY, 0) / height));
    }

    /** Lists every promotion of the product in a sheet from the bottom. */
    public void showPromotionDetailView() {
        // Without a loaded product, or with no promotion list, there is nothing to show.
        if (detailBean == null || detailBean.getNewPromotionList() == null) {
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        PromotionDetailView view = new PromotionDetailView(this);
        view.setData(detailBean.getNewPromotionList());
        // The close button dismisses the sheet; the item passed in is not used.
        view.setCloseBtnClick(item -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }
}
