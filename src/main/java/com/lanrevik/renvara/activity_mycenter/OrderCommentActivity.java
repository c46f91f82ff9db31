/*
 * Collects and submits a customer's review of one order: a score, text, tags and photos for each
 * product, plus shop-level scores and tags. A load chain fills the screen: loadData asks for the
 * order's products, and notifyDataChanged turns that reply into realComments. It then requests the
 * comment dimensions, whose reply adds default scores of 5, tag lists and an empty photo slot. The
 * RecyclerView shows one row per product plus a footer row for the shop dimensions, and user input
 * lands in shared maps keyed by row index, product id or tag UID. On submit, photos are compressed
 * and uploaded, and SubmitComment builds one JSON array from those maps once every counted upload
 * has reported back.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;
import com.valralio.base.image.CompressCallback;
import com.valralio.base.image.CompressUtil;
import com.valralio.imageloader.ImageLoadManager;
import com.evlatro.actionsheet.ActionSheet;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.PhotoAdapter;
import com.lanrevik.renvara.model.CommentDimensionModel;
import com.lanrevik.renvara.model.CommentProductInfo;
import com.lanrevik.renvara.model.CommentTagModel;
import com.lanrevik.renvara.model.OrderCommentCreateModel;
import com.lanrevik.renvara.model.OrderCommentModel;
import com.lanrevik.renvara.model.OrderCommentRealModel;
import com.lanrevik.renvara.recyclerview.DividerItemDecoration;
import com.lanrevik.renvara.upload.NewUploadManager;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.FlowLayout;
import com.lanrevik.renvara.view.RatingBar;
import com.prinoro.album.OpenAlbumUtil;
import com.prinoro.album.PhotoInfo;
import com.prinoro.album.PhotoUtilKt;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity {
    /**
     * View types returned by getItemViewType; only the last adapter position gets TYPE_FOOTER, and
     * every other position is a product row.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    /**
     * Read from the launching intent in initDatas; orderNo keys the product query, and traderUID
     * and shopName are copied into every row model.
     */
    private String orderId, orderNo, traderUID, shopName;
    SingleAdapter bottomadapter, bottomtagAdapter;
    RecyclerView mRecyclerView;
    VGUtil goodsUtil, bottomvgUtil, bottomtagvgUtil;
    SingleAdapter goodstagAdapter;
    /**
     * Passed to the camera intent and matched again in onActivityResult to add the captured photo
     * to the row stored in RecyclerViewItemPosition.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * One entry per product of the order, in server order; the list index is also the adapter
     * position and the key of every Integer-keyed row map in this class.
     */
    List<OrderCommentRealModel> realComments = new ArrayList<>();
    /**
     * Backs the footer row; it holds the shop name and the key "1" dimensions whose scores are
     * kept in bottomCommentCreateModels.
     */
    OrderCommentRealModel bottomOrderComment = new OrderCommentRealModel();
    /**
     * Each element is a one-entry map from a product id to an uploaded image's key or URL;
     * parseJson gathers all values for a product, and its size is compared with needUploadSize to
     * decide when to submit.
     */
    List<Map<String, String>> uploadImags = new ArrayList<>();
    /**
     * Row index to the score, comment text and dimension UID for that product; it is created for
     * each row when the dimensions load, and SubmitComment skips rows with no entry.
     */
    Map<Integer, OrderCommentCreateModel> orderCommentCreateModels = new HashMap<>();
    /**
     * Anonymous adapter built in initRecyclerView; rating changes for 4 or 5 call
     * notifyDataSetChanged on it so hidden tag panels are rebound.
     */
    private RecyclerView.Adapter editAdapter;

    ImageView checkbox;
    /**
     * Row position to the PhotoAdapter made on that row's last bind, so album and camera results
     * can refresh the grid of the row they were opened for.
     */
    private Map<Integer, BaseAdapter> adapterMap = new HashMap<>();

    /**
     * Chooses the layout resource through the inherited field before any lifecycle callback runs.
     */
    public OrderCommentActivity() {
        activity_LayoutId = R.layout.writeorder_comment_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before the base onCreate so orderNo and the other fields are already set
        // for any code run from it.
        initDatas();
        super.onCreate(savedInstanceState);
        // Must follow the base onCreate because it uses mRecyclerView, which is assigned in
        // initView.
        initRecyclerView();
    }

    @Override
    protected void loadData() {
        // Starts the load chain; the reply arrives in notifyDataChanged under the tag
        // "GetSimpleProductInfoByOrderId", which then fetches the comment dimensions.
        super.loadData();
        //根据orderNo查商品的数据的接口
        JSONObject object = new JSONObject();
        try {
            object.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first argument is the method name echoed back in the result and switched on in
        // notifyDataChanged.
        client.postRequestJ("GetSimpleProductInfoByOrderId", URL.QUERY_ORDER_PRDUCT_LIST, object, getActivityKey());
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("订单评价");
        mRecyclerView = findViewById(R.id.rlv_writeorder_comment);
        // Submit flow: count the photos to upload, compress and upload each one, and let the
        // "UploadFile" replies call SubmitComment once all of them have arrived. Photo lists are
        // null until the dimensions load, hence the null checks.
        findViewById(R.id.btn_submitcomment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every photo whose file exists; the submit waits for that many upload
                // results before sending.
                needUploadSize = 0;
                uploadImags.clear();
                for (int i = 0; i < realComments.size(); i++) {
                    if (realComments.get(i).getmPhotoList() != null) {
                        for (int j = 0; j < realComments.get(i).getmPhotoList().size(); j++) {
                            if (realComments.get(i).getmPhotoList().get(j).getPhotoPath() != null && new File(realComments.get(i).getmPhotoList().get(j).getPhotoPath()).exists()) {
                                needUploadSize = needUploadSize + 1;
                            }
                        }
                    }
                }
                // The counting pass ends before any upload starts, so needUploadSize is final
                // before the first reply is compared against it.
                for (int i = 0; i < realComments.size(); i++) {
                    if (realComments.get(i).getmPhotoList() != null) {
                        for (int j = 0; j < realComments.get(i).getmPhotoList().size(); j++) {
                            if (realComments.get(i).getmPhotoList().get(j).getPhotoPath() != null) {
                                File file = new File(realComments.get(i).getmPhotoList().get(j).getPhotoPath());
                                if (file.exists()) {
                                    // The product id is the upload's request key; the UploadFile
                                    // case reads it back and files the image URL under that
                                    // product.
                                    String dimensionUID = realComments.get(i).getProductId();
                                    CompressUtil.compressWithFile(file, new CompressCallback() {
                                        @Override
                                        public void onSuccess(File file) {
                                            uploadFile(dimensionUID, file);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            // If compression fails, the uncompressed file is
                                            // uploaded, so every counted photo still produces one
                                            // upload.
                                            uploadFile(dimensionUID, file);
                                        }
                                    }, OrderCommentActivity.this);
                                } else {
                                    // A missing file was not counted above, so skipping it keeps
                                    // the count equal to the number of uploads started.
                                    Toast("图片路径错误");
                                }
                            }
                        }
                    }
                }
                // With no photos no upload reply will come, so the comment is submitted straight
                // away.
                if(needUploadSize==0){
                    SubmitComment();
                    Log.d("提交评价","已触发完毕");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        checkbox = findViewById(R.id.checkbox);
        // Toggles IsAnonymous and swaps the checkbox image; parseJson sends the flag as "1" or "0"
        // on each product entry.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsAnonymous) {
                    IsAnonymous = true;
                    checkbox.setImageResource(R.drawable.anonymous_checked);
                } else {
                    IsAnonymous = false;
                    checkbox.setImageResource(R.drawable.anonymous);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Uploads one image through NewUploadManager with the given token, using the upload date as
     * key, and records the result for productId dimensionUID. It is only called from the
     * "MakeToken" case.
     */
    private void uploadImages(String dimensionUID, String path, String token) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // The key is the current date as yyyyMMdd, for example 20240131 style eight digits, so all
        // uploads on one day share a key.
        String key = format.format(new Date());
        // Each call makes its own five-thread pool but submits only one task, and shutdown below
        // lets that task finish before the pool ends.
        ExecutorService pool = Executors.newFixedThreadPool(5);
        pool.execute(new Runnable() {

            @Override
            public void run() {
                NewUploadManager.getInstance().uploadImageByPath(path, token, key, new NewUploadManager.UploadCallback() {

                    @Override
                    public void onSuccess(String filePath, JSONObject response) {
                        // Results that arrive after the screen is closing are dropped, so nothing
                        // touches a finished activity.
                        if (isFinishing() || isDestroyed()) return;
                        LogUtils.i("path" + "=" + path);
                        Map<String, String> map = new HashMap<>();
                        // Prefers the server's "key" field; with no response body the local file
                        // path is stored instead.
                        if (response != null) {
                            LogUtils.json("response=" + response.toString());
                            map.put(dimensionUID, response.optString("key"));
                        } else {
                            map.put(dimensionUID, filePath);
                        }
                        uploadImags.add(map);
                        // Only the upload that brings the count up to needUploadSize submits, e.g.
                        // with 3 photos the third success calls SubmitComment.
                        if (uploadImags.size() == needUploadSize) {
                            SubmitComment();
                        }
                        // Dismissing the loading dialog is posted to the UI thread because this
                        // callback's thread is not fixed here.
                        runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(OrderCommentActivity.this));

                    }


                    @Override
                    public void onError(String message) {
                        if (isFinishing() || isDestroyed()) return;
                        runOnUiThread(() -> {
                            LoadingDialog.getInstance().DissLoading(OrderCommentActivity.this);
                            Toast.makeText(OrderCommentActivity.this, message, Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onProgress(double percent) {

                    }
                });
            }
        });
        pool.shutdown();
    }

    /**
     * Number of upload results expected before SubmitComment runs; reset at each submit click and
     * in the MakeToken case.
     */
    int needUploadSize = 0;
    /**
     * Anonymous flag toggled by the checkbox; false until the user taps it.
     */
    boolean IsAnonymous;

    /**
     * Builds one product entry for AddComment: trader, product and order ids, the current user's
     * UID, text, score, tag UIDs and every uploaded image for that product. The dimensionUID
     * argument is sent as DimensionUID while ProductId comes from the row model.
     */
    private JSONObject parseJson(String dimensionUID, String comment, String score, List<String> Tags, OrderCommentRealModel realcomment) {
        List<String> Images = new ArrayList<>();
        JSONArray images = new JSONArray();
        JSONArray Tagss = new JSONArray();
        JSONObject object = new JSONObject();
        // Matches upload results by product id, so two photos of one product give two entries in
        // Images in upload-arrival order.
        for (int i = 0; i < uploadImags.size(); i++) {
            if (uploadImags.get(i).containsKey(realcomment.getProductId())) {
                Images.add(uploadImags.get(i).get(realcomment.getProductId()));
                images.put(uploadImags.get(i).get(realcomment.getProductId()));
            }
        }
        if (Tags != null) {
            for (int i = 0; i < Tags.size(); i++) {
                Tagss.put(Tags.get(i));
            }
        }
        LogUtils.i("array=" + images + "," + Tagss);
        try {
            object.put("TraderUID", realcomment.getTraderUID());
            object.put("UserProductId", realcomment.getUserProductId());
            object.put("DimensionUID", dimensionUID);
            object.put("UserUID", LesvinAppApplication.getUsers().getUID());
            object.put("Comment", comment);
            object.put("Score", score);
            // Images and Tags are left out of the JSON entirely when empty, rather than being sent
            // as empty arrays.
            if (images.length() > 0) {
                object.put("Images", images);
            }
            object.put("ProductId", realcomment.getProductId());
            object.put("OrderUID", realcomment.getOrderUID());
            if (Tagss.length() > 0) {
                object.put("Tags", Tagss);
            }
            object.put("OrderNo", realcomment.getOrderNo());
            object.put("IsAnonymous", IsAnonymous ? "1" : "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds one shop-dimension entry: like parseJson but with no Comment, Images, ProductId or
     * IsAnonymous, only score and tag UIDs for that dimension.
     */
    private JSONObject parseBottomJson(String dimensionUID, String score, List<String> Tags, OrderCommentRealModel realcomment) {
        JSONArray Tagss = new JSONArray();
        JSONObject object = new JSONObject();
        if (Tags != null) {
            for (int i = 0; i < Tags.size(); i++) {
                Tagss.put(Tags.get(i));
            }
        }
        try {
            object.put("TraderUID", realcomment.getTraderUID());
            object.put("UserProductId", realcomment.getUserProductId());
            object.put("DimensionUID", dimensionUID);
            object.put("UserUID", LesvinAppApplication.getUsers().getUID());
            object.put("Score", score);
            object.put("OrderUID", realcomment.getOrderUID());
            if (Tagss.length() > 0) {
                object.put("Tags", Tagss);
            }
            object.put("OrderNo", realcomment.getOrderNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    PhotoAdapter photoAdapter;
    /**
     * Product row that opened the photo picker; album and camera callbacks arrive later and use it
     * to find the row's photo list and adapter.
     */
    private int RecyclerViewItemPosition;
    /**
     * Shared helper for opening the album and dispatching the camera intent; the camera file is
     * read back via PhotoUtilKt.getCurrentFile.
     */
    OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // With no view cache, rows that scroll off are recycled at once, which runs onViewRecycled
        // and removes the shared text watcher from their EditText.
        mRecyclerView.setItemViewCacheSize(0);
        editAdapter = new RecyclerView.Adapter() {
            // Adapter-local state: etTextAry keeps each row's typed text by position, and
            // etFocusPos is the row last touched, −1 until a touch.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            SparseArray<String> etTextAry = new SparseArray<>();
            int etFocusPos = -1;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                RecyclerView.ViewHolder viewHolder = null;
                // Footer rows use the shop layout and FootHolder; every other type uses the
                // product layout and ItemHolder.
                if (i == TYPE_FOOTER) {
                    View v = LayoutInflater.from(OrderCommentActivity.this).inflate(R.layout.item_ordercomment_type2, viewGroup, false);
                    viewHolder = new FootHolder(v);
                } else {
                    View v = LayoutInflater.from(OrderCommentActivity.this).inflate(R.layout.item_ordercomment, viewGroup, false);
                    viewHolder = new ItemHolder(v);
                }
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder instanceof FootHolder) {
                    ((FootHolder) viewHolder).setData();
                } else if (viewHolder instanceof ItemHolder) {
                    ((ItemHolder) viewHolder).et.setText(etTextAry.get(position));

                    // Re-focuses the row the user was typing in after a rebind, with the cursor at
                    // the end of its text.
                    if (etFocusPos == position) {
                        ((ItemHolder) viewHolder).et.requestFocus();
                        ((ItemHolder) viewHolder).et.setSelection(((ItemHolder) viewHolder).et.getText().length());
                    }
                    ((ItemHolder) viewHolder).et.addTextChangedListener(textWatcher);
                    ((ItemHolder) viewHolder).et.setOnTouchListener(new View.OnTouchListener() {
                        // Records the row on touch-up; the shared watcher writes every text change
                        // to etFocusPos, so typing only lands in the right row after this touch.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                etFocusPos = position;
                            }
                            // Returning false lets the EditText handle the touch normally, so
                            // focus and the cursor still move.
                            return false;
                        }
                    });
                    ((ItemHolder) viewHolder).setData(position);
                }

            }
            // One watcher is shared by all rows; it cannot tell rows apart, so it relies on
            // etFocusPos to choose where the text goes.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Before any touch etFocusPos is −1, so text goes into that slot and no create
                    // model matches.
                    etTextAry.put(etFocusPos, s.toString());
                    // Also copies the text into the row's create model, which is what
                    // SubmitComment sends as Comment.
                    if (orderCommentCreateModels != null && orderCommentCreateModels.get(etFocusPos) != null) {
                        orderCommentCreateModels.get(etFocusPos).setComment(s.toString());
                    }
                }
            };

            @Override
            public int getItemViewType(int position) {

                // The footer is always the last position, e.g. with 3 products the count is 4 and
                // position 3 is the footer.
                if (position == getItemCount() - 1) {
                    return TYPE_FOOTER;
                } else {
                    return TYPE_NORMAL;
                }
            }

            @Override
            public int getItemCount() {

                // One extra position for the footer, so an order with no products still shows the
                // shop section.
                return realComments.size() + 1;
            }

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                super.onViewRecycled(holder);
                // Removing the watcher here stops a recycled EditText from reporting changes for a
                // different row.
                if (holder instanceof ItemHolder) {
                    ((ItemHolder) holder).et.removeTextChangedListener(textWatcher);
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
                super.onViewDetachedFromWindow(holder);

                if (holder instanceof ItemHolder) {
                    // Hides the keyboard when the row being typed in leaves the screen.
                    if (etFocusPos == holder.getAdapterPosition()) {
                        inputMethodManager.hideSoftInputFromWindow(((ItemHolder) holder).et.getWindowToken(), 0);
                    }
                }
            }

            // Footer row: shows the shop name and one rating-and-tags block for each shop
            // dimension.
            class FootHolder extends RecyclerView.ViewHolder {
                TextView tv_shopname;
                LinearLayout ll_bottom;

                public FootHolder(View itemView) {
                    super(itemView);
                    tv_shopname = itemView.findViewById(R.id.tv_shopname);
                    ll_bottom = itemView.findViewById(R.id.ll_bottom);
                }

                /**
                 * Rebuilds the dimension list on every bind; it stays empty until the key "1"
                 * dimensions have loaded.
                 */
                public void setData() {
                    if (bottomOrderComment != null) {
                        tv_shopname.setText(bottomOrderComment.getShopName());
                        if (bottomOrderComment.getOrderCommentModel() != null) {
                            bottomadapter = new SingleAdapter<CommentDimensionModel>(OrderCommentActivity.this, bottomOrderComment.getOrderCommentModel().getData(), R.layout.item_ordercomment_bottom) {
                                @Override
                                public void onBindViewHolder(ViewGroup parent, final ViewHolder helper, CommentDimensionModel item, final int pos) {
                                    ((TextView) helper.findViewById(R.id.tv_bottom_dimensio)).setText(item.getDimensionName());
                                    // Tags of dimension pos; selection state is read from
                                    // mBottomMaps by tag UID, so a rebuilt block shows earlier
                                    // choices.
                                    bottomtagAdapter = new SingleAdapter<CommentTagModel>(OrderCommentActivity.this, bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags(), R.layout.item_commentdimension) {
                                        @Override
                                        public void onBindViewHolder(ViewGroup parent, ViewHolder helper, CommentTagModel item, int position) {
                                            if (mBottomMaps.containsKey(item.getUID()) && mBottomMaps.get(item.getUID())) {
                                                helper.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.flowlayout_select);
                                            } else {
                                                helper.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.flowlayout_no_select);
                                            }
                                            helper.setText(R.id.txt_category, item.getTagName());
                                        }
                                    };
                                    // Tag taps toggle the tag: the background, mBottomMaps and the
                                    // dimension's list in bottomComments are updated together.
                                    bottomtagvgUtil = new VGUtil((FlowLayout) helper.findViewById(R.id.ll_logistics_description),
                                            bottomtagAdapter, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(ViewGroup parent, View view, int position) {
                                            // The tag is already selected, so deselect it: if it
                                            // is the only entry in bottomComments for this
                                            // dimension, the whole key is dropped.
                                            if (mBottomMaps.containsKey(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID())
                                                    && mBottomMaps.get(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID())) {
                                                view.setBackgroundResource(R.drawable.flowlayout_no_select);
                                                mBottomMaps.put(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID(), false);
                                                if (bottomComments.containsKey(pos) && bottomComments.get(pos).size() == 1) {
                                                    bottomComments.remove(pos);
                                                } else {
                                                    // Otherwise the entry with the same UID is found and
                                                    // removed; if no UID matches, removing the fresh
                                                    // placeholder model changes nothing.
                                                    CommentTagModel commentTagModel = new CommentTagModel();
                                                    if (bottomComments.containsKey(pos)) {
                                                        for (int i = 0; i < bottomComments.get(pos).size(); i++) {
                                                            if (bottomComments.get(pos).get(i).getUID().equals(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID())) {
                                                                commentTagModel = bottomComments.get(pos).get(i);

                                                            }
                                                        }
                                                        List<CommentTagModel> commentTagModels = bottomComments.get(pos);
                                                        commentTagModels.remove(commentTagModel);
                                                        bottomComments.put(pos, commentTagModels);
                                                    }
                                                }
                                            } else {
                                                // Selecting adds a tag model holding only the UID,
                                                // creating the dimension's list on the first
                                                // selection.
                                                view.setBackgroundResource(R.drawable.flowlayout_select);
                                                CommentTagModel commentTagModel = new CommentTagModel();
                                                commentTagModel.setUID(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID());
                                                if (bottomComments.containsKey(pos)) {
                                                    List<CommentTagModel> commentTagModels = bottomComments.get(pos);
                                                    commentTagModels.add(commentTagModel);
                                                    bottomComments.put(pos, commentTagModels);
                                                } else {
                                                    List<CommentTagModel> commentTagModels = new ArrayList<>();
                                                    commentTagModels.add(commentTagModel);
                                                    bottomComments.put(pos, commentTagModels);
                                                }

                                                mBottomMaps.put(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(position).getUID(), true);
                                            }
                                        }
                                    });
                                    bottomtagvgUtil.bind();
                                    ((RatingBar) helper.findViewById(R.id.rating_logistics)).setRatingBarListener(new RatingBar.RatingBarListener() {
                                        // Stores the tapped score in this dimension's create
                                        // model; bottomCommentCreateModels shares its indices with
                                        // the footer's dimension list.
                                        @Override
                                        public void onRatingBar(int position1) {
                                            bottomCommentCreateModels.get(pos).setScore(position1 + "");
                                            // Scores 4 and 5 hide the tag panel and drop this
                                            // dimension's selected tags from bottomComments and
                                            // mBottomMaps so they are not sent; 1 to 3 show the
                                            // panel and keep earlier choices.
                                            switch (position1) {
                                                case 5: {
                                                    ((TextView) helper.findViewById(R.id.tv_logistics_grade)).setText("很满意");
                                                    helper.findViewById(R.id.ll_logistics_description).setVisibility(View.GONE);
                                                    bottomComments.remove(pos);
                                                    for (int i = 0; i < bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().size(); i++) {
                                                        mBottomMaps.remove(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(i).getUID());
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                                break;
                                                case 4: {
                                                    ((TextView) helper.findViewById(R.id.tv_logistics_grade)).setText("满意");
                                                    helper.findViewById(R.id.ll_logistics_description).setVisibility(View.GONE);
                                                    bottomComments.remove(pos);
                                                    for (int i = 0; i < bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().size(); i++) {
                                                        mBottomMaps.remove(bottomOrderComment.getOrderCommentModel().getData().get(pos).getTags().get(i).getUID());
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                                break;
                                                case 3:
                                                    ((TextView) helper.findViewById(R.id.tv_logistics_grade)).setText("一般");
                                                    helper.findViewById(R.id.ll_logistics_description).setVisibility(View.VISIBLE);
                                                    break;
                                                case 2:
                                                    ((TextView) helper.findViewById(R.id.tv_logistics_grade)).setText("不满意");
                                                    helper.findViewById(R.id.ll_logistics_description).setVisibility(View.VISIBLE);
                                                    break;
                                                case 1:
                                                    ((TextView) helper.findViewById(R.id.tv_logistics_grade)).setText("很不满意");
                                                    helper.findViewById(R.id.ll_logistics_description).setVisibility(View.VISIBLE);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            };
                            // Lays out one block per shop dimension inside ll_bottom; taps on a
                            // whole block are ignored.
                            bottomvgUtil = new VGUtil(ll_bottom, bottomadapter, new OnItemClickListener() {
                                @Override
                                public void onItemClick(ViewGroup parent, View view, int position) {

                                }
                            });
                            bottomvgUtil.bind();
                        }
                    }
                }
            }

            // Product row: name, image, the first dimension's tags, a photo grid, a rating and the
            // comment box.
            class ItemHolder extends RecyclerView.ViewHolder {
                private EditText et;
                private TextView tv_goodsname;
                private ImageView iv_goodsphoto;
                private TextView tv_dimensionName;
                private FlowLayout ll_order_description;
                private GridView gridview;
                private RatingBar rating_order;
                private TextView textView;

                public ItemHolder(View itemView) {
                    super(itemView);
                    et = itemView.findViewById(R.id.et_commentcontent);

                    tv_goodsname = itemView.findViewById(R.id.tv_goodsname);
                    iv_goodsphoto = itemView.findViewById(R.id.iv_goodsphoto);

                    tv_dimensionName = itemView.findViewById(R.id.tv_dimensionName);
                    ll_order_description = itemView.findViewById(R.id.ll_order_description);
                    gridview = itemView.findViewById(R.id.gridview);
                    rating_order = itemView.findViewById(R.id.rating_order);
                    textView = itemView.findViewById(R.id.textView);

                }

                /**
                 * Fills the row from realComments.get(position); listeners capture position, so
                 * they stay tied to this row.
                 */
                public void setData(final int position) {

                    tv_goodsname.setText(realComments.get(position).getProductName());
                    ImageLoadManager.Companion.getInstance().loadImage(OrderCommentActivity.this, realComments.get(position).getProductImages(), iv_goodsphoto);
                    // The tag area is only built once the dimensions have loaded; before that the
                    // row shows name and image only.
                    if (realComments.get(position).getOrderCommentModel() != null && realComments.get(position).getOrderCommentModel().getData() != null && realComments.get(position).getOrderCommentModel().getData().size() > 0) {
                        tv_dimensionName.setText(realComments.get(position).getOrderCommentModel().getData().get(0).getDimensionName());
                        //加载标签
                        goodstagAdapter = new SingleAdapter<CommentTagModel>(OrderCommentActivity.this, realComments.get(position).getOrderCommentModel().getData().get(0).getTags(), R.layout.item_commentdimension) {

                            @Override
                            public void onBindViewHolder(ViewGroup parent, ViewHolder helper, CommentTagModel item, int pos) {
                                // mShopcomments holds row position to tag index to selected, so a
                                // rebound row shows the same tags highlighted.
                                if (mShopcomments.containsKey(position) && mShopcomments.get(position).containsKey(pos) && mShopcomments.get(position).get(pos)) {

                                    helper.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.flowlayout_select);
                                } else {
                                    helper.findViewById(R.id.txt_category).setBackgroundResource(R.drawable.flowlayout_no_select);
                                }
                                helper.setText(R.id.txt_category, item.getTagName());
                            }
                        };

                        // Toggles a product tag: the highlight and mShopcomments are keyed by tag
                        // index, while goodsComments keeps the selected tag models by product id
                        // for submit.
                        goodsUtil = new VGUtil(ll_order_description, goodstagAdapter, new OnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view, int pos) {
                                if (mShopcomments.containsKey(position) && mShopcomments.get(position).containsKey(pos) && mShopcomments.get(position).get(pos)) {
                                    view.setBackgroundResource(R.drawable.flowlayout_no_select);
                                    Map<Integer, Boolean> map = new HashMap<>();

                                    if (mShopcomments.containsKey(position)) {

                                        map = mShopcomments.get(position);
                                    }
                                    map.put(pos, false);
                                    mShopcomments.put(position, map);
                                    // Deselecting the last selected tag drops the product's key;
                                    // otherwise the model with the same tag UID is removed from
                                    // the list.
                                    if (goodsComments.containsKey(realComments.get(position).getProductId()) && goodsComments.get(realComments.get(position).getProductId()).size() == 1) {
                                        goodsComments.remove(realComments.get(position).getProductId());
                                    } else {
                                        CommentTagModel commentTagModel = new CommentTagModel();
                                        if (goodsComments.containsKey(realComments.get(position).getProductId())) {
                                            for (int i = 0; i < goodsComments.get(realComments.get(position).getProductId()).size(); i++) {
                                                if (realComments.get(position).getOrderCommentModel().getData().get(0).getTags().get(pos).getUID().equals(goodsComments.get(realComments.get(position).getProductId()).get(i).getUID())) {
                                                    commentTagModel = goodsComments.get(realComments.get(position).getProductId()).get(i);

                                                }
                                            }
                                            List<CommentTagModel> commentTagModels = goodsComments.get(realComments.get(position).getProductId());
                                            commentTagModels.remove(commentTagModel);
                                            goodsComments.put(realComments.get(position).getProductId(), commentTagModels);
                                        }
                                    }
                                } else {
                                    view.setBackgroundResource(R.drawable.flowlayout_select);
                                    Map<Integer, Boolean> map = new HashMap<>();

                                    if (mShopcomments.containsKey(position)) {

                                        map = mShopcomments.get(position);
                                    }
                                    map.put(pos, true);
                                    mShopcomments.put(position, map);
                                    // A selected tag is saved with its dimension UID and UID; only
                                    // the UID is sent by SubmitComment.
                                    CommentTagModel commentTagModel = new CommentTagModel();
                                    commentTagModel.setDimensionUID(realComments.get(position).getOrderCommentModel().getData().get(0).getTags().get(pos).getDimensionUID());
                                    commentTagModel.setUID(realComments.get(position).getOrderCommentModel().getData().get(0).getTags().get(pos).getUID());
                                    if (goodsComments.containsKey(realComments.get(position).getProductId())) {
                                        List<CommentTagModel> models = goodsComments.get(realComments.get(position).getProductId());
                                        models.add(commentTagModel);
                                    } else {
                                        List<CommentTagModel> models = new ArrayList<>();
                                        models.add(commentTagModel);
                                        goodsComments.put(realComments.get(position).getProductId(), models);
                                    }

                                }
                            }
                        });
                        goodsUtil.bind();
                    }

                    // Grid over the row's own photo list, so edits to that list show after the
                    // adapter is notified.
                    photoAdapter = new PhotoAdapter(OrderCommentActivity.this, realComments.get(position).getmPhotoList());
                    // Five columns match the five-photo limit kept by the album and camera
                    // handlers.
                    gridview.setNumColumns(5);


                    gridview.setAdapter(photoAdapter);

                    photoAdapter.setOnImageClickListener(new PhotoAdapter.OnImageClickListener() {
                        @Override
                        public void onImageClick(int gridposition, boolean takePhoto) {
                            // takePhoto marks the add slot; other cells open the full-screen
                            // viewer.
                            if (takePhoto) {
                                // Saved before the sheet opens because the album and camera
                                // results read the row from this field.
                                RecyclerViewItemPosition = position;
                                ActionSheet.createBuilder(OrderCommentActivity.this, getSupportFragmentManager())
                                        .setCancelButtonTitle("取消")
                                        .setOtherButtonTitles("打开相册", "拍照")
                                        .setCancelableOnTouchOutside(true)
                                        .setListener(new ActionSheet.ActionSheetListener() {
                                            @Override
                                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                            }

                                            @Override
                                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                                // Index 0 is the album with storage permission;
                                                // index 1 is the camera with camera permission.
                                                switch (index) {
                                                    case 0:
                                                        PermissionUtil.requestFileStoragePermission(OrderCommentActivity.this, new PermissionUtil.PermissionGrantListener() {
                                                            @Override
                                                            public void onGrant() {
                                                                List<PhotoInfo> currentUrl = new ArrayList<>();

                                                                // Passes the current entries as the album's starting
                                                                // selection.
                                                                for (int i = 0; i < realComments.get(position).getmPhotoList().size(); i++) {
                                                                    currentUrl.add(new PhotoInfo(realComments.get(position).getmPhotoList().get(i).getPhotoPath()));
                                                                }

                                                                openAlbumUtil.open(OrderCommentActivity.this, currentUrl)
                                                                        .subscribe(new Consumer<List<PhotoInfo>>() {
                                                                            @Override
                                                                            public void accept(List<PhotoInfo> photoLists) throws Exception {
                                                                                // The album result replaces the row's photos: the
                                                                                // list is cleared and the chosen photos are put
                                                                                // first.
                                                                                realComments.get(RecyclerViewItemPosition).getmPhotoList().clear();
                                                                                List<PhotoInfo> mlist = new ArrayList<>();

                                                                                if (photoLists != null) {
                                                                                    for (int i = 0; i < photoLists.size(); i++) {
                                                                                        mlist.add(photoLists.get(i));
                                                                                    }
                                                                                }
                                                                                realComments.get(RecyclerViewItemPosition).getmPhotoList().addAll(0, mlist);
                                                                                boolean isFull = false;

                                                                                // Below five photos an add slot is appended unless
                                                                                // an entry with an empty path is already there (the
                                                                                // flag isFull means that here). At five or more no
                                                                                // slot is added and the adapter's deleted state is
                                                                                // reset.
                                                                                if (realComments.get(RecyclerViewItemPosition).getmPhotoList().size() < 5) {
                                                                                    for (int i = 0; i < realComments.get(RecyclerViewItemPosition).getmPhotoList().size(); i++) {
                                                                                        if (TextUtils.isEmpty(realComments.get(RecyclerViewItemPosition).getmPhotoList().get(i).getPhotoPath())) {
                                                                                            isFull = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (!isFull) {
                                                                                        realComments.get(RecyclerViewItemPosition).getmPhotoList().add(new PhotoInfo());
                                                                                    }
                                                                                } else {
                                                                                    ((PhotoAdapter) adapterMap.get(RecyclerViewItemPosition)).setHasDeleted(false);
                                                                                }

                                                                                // Refreshes the grid of the row that opened the
                                                                                // picker, found through adapterMap.
                                                                                adapterMap.get(RecyclerViewItemPosition).notifyDataSetChanged();
                                                                            }
                                                                        });
                                                            }
                                                        });


                                                        break;
                                                    case 1:
                                                        PermissionUtil.requestPermission(OrderCommentActivity.this, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.PermissionGrantListener() {
                                                            @Override
                                                            public void onGrant() {
                                                                // The captured photo is handled in onActivityResult
                                                                // under REQUEST_CODE_CAMERA.
                                                                openAlbumUtil.dispatchTakePictureIntent(OrderCommentActivity.this, REQUEST_CODE_CAMERA);
                                                            }
                                                        });
                                                        break;
                                                }
                                            }
                                        })
                                        .show();
                            } else {
                                // Opens the viewer with every non-empty photo path of this row and
                                // starts at the tapped grid index.
                                Intent intent = new Intent(OrderCommentActivity.this, ImageDialogActivity.class);
                                ArrayList<String> currentUrl = new ArrayList<>();
                                if (realComments.get(position).getmPhotoList() != null) {
                                    for (int i = 0; i < realComments.get(position).getmPhotoList().size(); i++) {
                                        if (!TextUtils.isEmpty(realComments.get(position).getmPhotoList().get(i).getPhotoPath())) {
                                            currentUrl.add(realComments.get(position).getmPhotoList().get(i).getPhotoPath());
                                        }
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("URL", currentUrl);
                                // gridposition counts the grid's cells, so it lines up with the
                                // path list only while the add slot comes after the photos.
                                bundle.putInt("position", gridposition);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Replaces the map entry on each bind so result handlers reach the adapter now
                    // on screen.
                    adapterMap.put(position, photoAdapter);
                    // The tag panel is shown only when the row's last score was 1 to 3; rows with
                    // no entry start hidden.
                    if (lltagMaps.containsKey(position) && lltagMaps.get(position)) {
                        ll_order_description.setVisibility(View.VISIBLE);
                    } else {
                        ll_order_description.setVisibility(View.GONE);
                    }
                    if (ratingBarMaps.containsKey(position)) {
                        // ratingBarMaps holds scores from 1 to 5, and the bar is given the score
                        // minus one, e.g. the default 5 becomes 4.
                        rating_order.setPresssrc(ratingBarMaps.get(position) - 1);
                    }
                    if (txtgradeMaps.containsKey(position)) {
                        textView.setText(txtgradeMaps.get(position));
                    }
                    // Each tap saves the score to the create model, ratingBarMaps and
                    // txtgradeMaps, so a rebound row shows the same state.
                    rating_order.setRatingBarListener(new RatingBar.RatingBarListener() {
                        @Override
                        public void onRatingBar(int position1) {
                            if (orderCommentCreateModels.containsKey(position)) {
                                orderCommentCreateModels.get(position).setScore(position1 + "");
                            }
                            ratingBarMaps.put(position, position1);
                            switch (position1) {

                                case 1:
                                    textView.setText("很不满意");
                                    ll_order_description.setVisibility(View.VISIBLE);
                                    lltagMaps.put(position, true);
                                    txtgradeMaps.put(position, "很不满意");
                                    break;
                                case 2:
                                    textView.setText("不满意");
                                    ll_order_description.setVisibility(View.VISIBLE);
                                    lltagMaps.put(position, true);
                                    txtgradeMaps.put(position, "不满意");
                                    break;
                                case 3:
                                    textView.setText("一般");
                                    ll_order_description.setVisibility(View.VISIBLE);
                                    lltagMaps.put(position, true);
                                    txtgradeMaps.put(position, "一般");
                                    break;
                                case 4:
                                    textView.setText("满意");
                                    ll_order_description.setVisibility(View.GONE);
                                    lltagMaps.put(position, false);
                                    txtgradeMaps.put(position, "满意");
                                    // Scores 4 and 5 clear the product's selected tags in
                                    // goodsComments and mShopcomments, then rebind so no tag stays
                                    // highlighted.
                                    goodsComments.remove(realComments.get(position).getProductId());
                                    mShopcomments.remove(position);
                                    editAdapter.notifyDataSetChanged();
                                    break;
                                case 5:
                                    textView.setText("很满意");
                                    ll_order_description.setVisibility(View.GONE);
                                    lltagMaps.put(position, false);
                                    txtgradeMaps.put(position, "很满意");
                                    goodsComments.remove(realComments.get(position).getProductId());
                                    mShopcomments.remove(position);
                                    editAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                }
            }


        };
        mRecyclerView.setAdapter(editAdapter);
    }

    //评论的数据
    Map<Integer, Map<Integer, Boolean>> mShopcomments = new HashMap<>();
    /**
     * Selected state for shop tags, keyed by tag UID; mShopcomments above is its product-row
     * counterpart, keyed by row and tag index.
     */
    Map<String, Boolean> mBottomMaps = new HashMap<>();
    /**
     * Product id to the selected product tags; SubmitComment reads the UIDs from here.
     */
    Map<String, List<CommentTagModel>> goodsComments = new HashMap<>();
    /**
     * Shop dimension index to its selected tag models; indices match bottomCommentCreateModels.
     */
    Map<Integer, List<CommentTagModel>> bottomComments = new HashMap<>();
    /**
     * Row position to whether the tag panel is visible; it is true after a score of 1 to 3.
     */
    Map<Integer, Boolean> lltagMaps = new HashMap<>();
    //控制ratingbar的状态
    Map<Integer, Integer> ratingBarMaps = new HashMap<>();
    //控制文字的变化
    Map<Integer, String> txtgradeMaps = new HashMap<>();
    /**
     * One create model per shop dimension, each starting with score "5"; SubmitComment sends one
     * entry for each.
     */
    List<OrderCommentCreateModel> bottomCommentCreateModels = new ArrayList<>();

    /**
     * Missing extras leave the fields null, and these values are then sent as they are.
     */
    private void initDatas() {
        orderId = getIntent().getStringExtra("OrderId");
        orderNo = getIntent().getStringExtra("OrderNo");
        traderUID = getIntent().getStringExtra("TraderUID");
        shopName = getIntent().getStringExtra("ShopName");
    }

    /**
     * Accepts the reply when success is true or errorMessage is empty; otherwise it shows the
     * server message. A missing data array throws inside the try and is only logged.
     */
    private void initOrderBean(JSONObject body) {

        try {
            JSONObject jsonObject = body;
            boolean success = jsonObject.optBoolean("success");

            if (success || (TextUtils.isEmpty(body.optString("errorMessage")))) {
                JSONArray array = jsonObject.optJSONArray("data");
                List<CommentProductInfo> shopOrderItemsBeans = JsonParser.parseArray(array.toString(), CommentProductInfo.class);
                initOrderCommentRealModel(shopOrderItemsBeans);
            } else {
                Toast(body.optString("errorMessage"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one row model per product, copying product fields plus the intent's trader UID and
     * order number.
     */
    private void initOrderCommentRealModel(List<CommentProductInfo> shopOrderItemsBeans) {
        if (shopOrderItemsBeans != null && shopOrderItemsBeans.size() > 0) {
            for (int i = 0; i < shopOrderItemsBeans.size(); i++) {
                OrderCommentRealModel orderCommentRealModel = new OrderCommentRealModel();
                orderCommentRealModel.setUserProductId(shopOrderItemsBeans.get(i).getUserProductId());
                orderCommentRealModel.setProductName(shopOrderItemsBeans.get(i).getProductName());
                orderCommentRealModel.setProductImages(shopOrderItemsBeans.get(i).getProductImages());
                orderCommentRealModel.setProductId(shopOrderItemsBeans.get(i).getProductId());
                orderCommentRealModel.setTraderUID(traderUID);
                orderCommentRealModel.setOrderNo(orderNo);
                realComments.add(orderCommentRealModel);
            }

        }
        // Every row starts at score 5 with its label, so an untouched row shows and sends the top
        // score.
        for (int i = 0; i < realComments.size(); i++) {
            ratingBarMaps.put(i, 5);
            txtgradeMaps.put(i, "很满意");
        }

        bottomOrderComment.setShopName(shopName);

    }

    /**
     * The API switch picks between a JSON post and a form post; the reply is read from "data" or
     * "Data" to match.
     */
    private void LoadCommentDimension() {
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject json = new JSONObject();
            client.postRequestJ("LoadCommentDimension", URL.HTTP_URL_LoadCommentDimension, json, getActivityKey());

        } else {
            RequestParams params = new RequestParams();
            client.postRequest("LoadCommentDimension", URL.HTTP_URL_LoadCommentDimension_OLD, params, getActivityKey());

        }

    }

    /**
     * Sends the whole comment array as one string under "json", as a form field or inside a JSON
     * body depending on the API switch.
     */
    private void AddComment(String json) {
        if (!ApiUpdateSwitch.isApiUpdated) {
            RequestParams params = new RequestParams();
            params.put("json", json);
            client.postRequest("AddComment", URL.HTTP_URL_AddComment, params, getActivityKey());
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("json", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            client.postRequestJ("AddComment", URL.HTTP_URL_AddComment, params, getActivityKey());
        }

    }

    /**
     * Posts a single file tagged "UploadFile", with the product id as the first argument so the
     * reply can be matched to the product.
     */
    private void uploadFile(String dimensionUID, File file) {
        client.postFile(dimensionUID, "UploadFile", URL.HTTP_URL_UploadFile, file, getActivityKey());
    }

    /**
     * Builds and sends all entries: one for each product row that has a create model, then one for
     * each shop dimension.
     */
    private void SubmitComment() {
        // With no products there is nothing to send, so the user gets a retry message and the
        // dialog is closed.
        if (realComments.size() <= 0) {
            Toast("数据异常，请稍后重试");
            cancelDialog();
            return;
        }
        if (orderCommentCreateModels == null) {
            orderCommentCreateModels = new HashMap<>();
        }

        final JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < realComments.size(); i++) {

            List<String> UIDS = new ArrayList<>();
            if (goodsComments.containsKey(realComments.get(i).getProductId())) {
                for (int j = 0; j < goodsComments.get(realComments.get(i).getProductId()).size(); j++) {
                    UIDS.add(goodsComments.get(realComments.get(i).getProductId()).get(j).getUID());
                }
            }
            // Rows without a create model are skipped; these are the rows where no key "2"
            // dimension was loaded.
            if (orderCommentCreateModels.get(i) != null) {
                JSONObject jsonObject = parseJson(orderCommentCreateModels.get(i).getDimensionUID(), orderCommentCreateModels.get(i).getComment(), orderCommentCreateModels.get(i).getScore(), UIDS, realComments.get(i));
                jsonArray.put(jsonObject);
            }

        }
        for (int i = 0; i < bottomCommentCreateModels.size(); i++) {

            List<String> UIDS = new ArrayList<>();
            if (bottomComments.containsKey(i)) {
                for (int j = 0; j < bottomComments.get(i).size(); j++) {
                    UIDS.add(bottomComments.get(i).get(j).getUID());
                }
            }

            // Shop entries take trader, order and product-id fields from the first product row,
            // which the size check above guarantees exists.
            JSONObject jsonObject = parseBottomJson(bottomCommentCreateModels.get(i).getDimensionUID(), bottomCommentCreateModels.get(i).getScore(), UIDS, realComments.get(0));
            jsonArray.put(jsonObject);
        }

        LogUtils.i("jsonArray=" + jsonArray.toString());
        AddComment(jsonArray.toString());
    }

    /**
     * Handles every reply by the method name echoed in result; the body is a JSON string parsed
     * first, and any failure is only logged.
     */
    @Override
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        try {
            JSONObject object = new JSONObject(result.optString("body"));
            String method = result.optString("method", "");
            switch (method) {

                // Upload path using a token: it counts every photo with a non-null path and starts
                // an upload for each, submitting at once when there are none.
                case "MakeToken":
                    needUploadSize = 0;
                    uploadImags.clear();
                    String token = "";
                    token = object.optString("Data");
                    for (int i = 0; i < realComments.size(); i++) {
                        if (realComments.get(i).getmPhotoList() != null) {
                            for (int j = 0; j < realComments.get(i).getmPhotoList().size(); j++) {
                                if (realComments.get(i).getmPhotoList().get(j).getPhotoPath() != null) {
                                    needUploadSize++;
                                    LogUtils.i("path=" + realComments.get(i).getmPhotoList().get(j).getPhotoPath());
                                    uploadImages(realComments.get(i).getProductId(), realComments.get(i).getmPhotoList().get(j).getPhotoPath(), token);
                                }
                            }
                        }
                    }
                    if (needUploadSize == 0) {
                        SubmitComment();
                    }
                    break;
                case "LoadCommentDimension":
                    String body = ApiUpdateSwitch.isApiUpdated ? object.optString("data") : object.optString("Data");
                    List<OrderCommentModel> orderCommentModels = new ArrayList<>();
                    orderCommentModels = JSON.parseArray(body, OrderCommentModel.class);
                    List<CommentDimensionModel> bottomDimensionModel = new ArrayList<>();
                    if (orderCommentModels != null && orderCommentModels.size() > 0) {
                        for (int i = 0; i < orderCommentModels.size(); i++) {
                            // Key "2" dimensions apply to every product row; existing create
                            // models are kept, so a repeated reply does not reset scores.
                            if (orderCommentModels.get(i).getKey().equals("2")) {
                                for (int j = 0; j < realComments.size(); j++) {
                                    realComments.get(j).setOrderCommentModel(new OrderCommentModel("2", orderCommentModels.get(i).getData()));
                                    if (!orderCommentCreateModels.containsKey(j)) {
                                        OrderCommentCreateModel orderCommentCreateModel = new OrderCommentCreateModel();
                                        orderCommentCreateModel.setScore("5");
                                        // Each row's create model gets the UID of the first key
                                        // "2" dimension, the same one whose tags the row shows.
                                        orderCommentCreateModel.setDimensionUID(orderCommentModels.get(i).getData().get(0).getUID());
                                        orderCommentCreateModels.put(j, orderCommentCreateModel);
                                    }

                                }

                            }
                            // Key "1" dimensions from every matching group are joined into the
                            // shop section.
                            if (orderCommentModels.get(i).getKey().equals("1")) {
                                bottomDimensionModel.addAll(orderCommentModels.get(i).getData());
                            }

                        }
                    }
                    // Adds one default-5 create model per shop dimension, in the same order the
                    // footer lists them.
                    if (bottomDimensionModel.size() > 0) {
                        bottomOrderComment.setOrderCommentModel(new OrderCommentModel("1", bottomDimensionModel));
                        for (int i = 0; i < bottomDimensionModel.size(); i++) {
                            OrderCommentCreateModel orderCommentCreateModel = new OrderCommentCreateModel();
                            orderCommentCreateModel.setScore("5");
                            orderCommentCreateModel.setDimensionUID(bottomDimensionModel.get(i).getUID());
                            bottomCommentCreateModels.add(orderCommentCreateModel);
                        }
                    }

                    // Each product's photo list is reset to a single empty entry, the add slot
                    // shown in the grid.
                    for (int k = 0; k < realComments.size(); k++) {
                        List<PhotoInfo> photoInfos = new ArrayList<>();
                        photoInfos.add(new PhotoInfo());
                        realComments.get(k).setmPhotoList(photoInfos);

                    }

                    editAdapter.notifyDataSetChanged();
                    break;
                case "UploadFile":
                    String url = object.optString("Data");
                    // The product id comes back as the result's "key"; when the number of results
                    // equals needUploadSize the comment is submitted.
                    String dimensionUID = result.optString("key");
                    Map<String, String> map = new HashMap<>();
                    map.put(dimensionUID, url);
                    uploadImags.add(map);
                    if (uploadImags.size() == needUploadSize) {
                        SubmitComment();
                    }
                    break;
                case "AddComment":
                    if (!ApiUpdateSwitch.isApiUpdated) {
                        String success = object.optString("Success");
                        LogUtils.i("success=" + success);
                        // Old API: the request counts as successful when Success is "true" or code
                        // is 10000; otherwise it returns with no message and the screen stays
                        // open.
                        if ((success == null || !success.equals("true")) && object.optInt("code") != 10000) {
                            return;
                        } else {
                            Toast("评论成功");
                        }
                        finish();
                    } else {
                        Toast("评论成功");
                        finish();
                    }
                    break;
                // Step two of the load chain: build the product rows, then ask for the dimensions.
                case "GetSimpleProductInfoByOrderId":
                    initOrderBean(object);
                    LoadCommentDimension();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the full-screen progress view, reports a monitor event when the failed call was
     * MakeToken, and leaves the rest to the base handler.
     */
    @Override
    public int handleErrorMessage(Message msg) {

        cancelFullProgressView();
        try {
            JSONObject jsonObject = (JSONObject) msg.obj;
            JSONObject object = null;
            object = new JSONObject(jsonObject.optString("body"));
            String method = object.optString("method");
            // The method name is taken from the parsed body, or from the outer message when the
            // body has none.
            String value = TextUtils.isEmpty(method) ? jsonObject.optString("method") : method;
            if ("MakeToken".equals(value)) {
                AppUtil.reportMonitorEvent("qiniu_token");
            }
        } catch (Exception e) {
        }
        return super.handleErrorMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Adds the camera file at the front of the list, then adds an add slot if none is
            // present.
            File file = PhotoUtilKt.getCurrentFile();
            if (file != null) {
                realComments.get(RecyclerViewItemPosition).getmPhotoList().add(0, new PhotoInfo(file.getAbsolutePath()));
                int flag = -1;
                boolean isFull = false;
                for (int i = 0; i < realComments.get(RecyclerViewItemPosition).getmPhotoList().size(); i++) {
                    if (TextUtils.isEmpty(realComments.get(RecyclerViewItemPosition).getmPhotoList().get(i).getPhotoPath())) {
                        flag = i;
                        isFull = true;
                        break;
                    }
                }
                if (!isFull) {
                    realComments.get(RecyclerViewItemPosition).getmPhotoList().add(new PhotoInfo());
                }

                // Worked case: 4 photos plus the slot is 5 entries, and a new photo makes 6 with
                // the slot at index 5; since 6 > 5 and the slot was found, it is removed, leaving
                // 5 photos.
                if (realComments.get(RecyclerViewItemPosition).getmPhotoList().size() > 5 && flag != -1) {
                    realComments.get(RecyclerViewItemPosition).getmPhotoList().remove(flag);
                    ((PhotoAdapter) adapterMap.get(RecyclerViewItemPosition)).setHasDeleted(false);
                }
            }

            // Refreshes the grid even when no file came back.
            adapterMap.get(RecyclerViewItemPosition).notifyDataSetChanged();
        }

    }

}
