/*
 * Lets the user search points of interest in one city by keyword and pick one to send back to the
 * caller. Typing (debounced) or the keyboard search action calls search, which starts an AMap POI
 * query on a new thread. onPoiSearched receives the results, and calculateDistance writes each
 * item's distance from the stored location off the main thread. The list is then sorted nearest
 * first and replaces the contents of mPois, which the adapter renders. Tapping a row returns that
 * PoiItem under "poi" with result code 1 and closes the screen.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoDataNoReloadLoadState;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddressSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {


    public AddressSearchActivity() {
        activity_LayoutId = R.layout.activity_address_search;
    }

    /**
     * Starts the screen without requesting a result, so a pick made here reaches no caller; use
     * startActivityForResult when the chosen POI is needed.
     */
    public static void startActivity(String city, Context context) {
        Intent intent = new Intent(context, AddressSearchActivity.class);
        intent.putExtra("city", city);
        context.startActivity(intent);
    }

    /**
     * The city extra becomes mCity, which both labels the screen and limits every query to that
     * city.
     */
    public static void startActivityForResult(String city, Activity context, int requestCode) {
        Intent intent = new Intent(context, AddressSearchActivity.class);
        intent.putExtra("city", city);
        context.startActivityForResult(intent, requestCode);
    }

    private TextView mTvCity;
    private RecyclerView mRecyclerView;
    private ImageView mDeleteText;
    private EditText mSearch;


    private CommonAdapter<PoiItem> mAdapter;
    /**
     * Backing list shared with mAdapter; it is only refilled in place (clear then addAll), so the
     * adapter keeps reading the same list object.
     */
    private List<PoiItem> mPois = new ArrayList<>();
    private String mCity;
    private LoadState mNoDataState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);
        cancelFullProgressView();
        mCity = getIntent().getStringExtra("city");
        // Needs mTvCity, assigned in initView, to be non-null at this point.
        mTvCity.setText(mCity);
        // Registers an empty-result view over the list with a no-op reload action; onPoiSearched
        // shows it for zero results and hides it otherwise.
        mNoDataState = LoadState.newInstance()
                .register(mRecyclerView, () -> {
                });
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("选择收货地址");
        mTvCity = findViewById(R.id.tv_city);
        mSearch = findViewById(R.id.et_search);
        // Blank input shakes the field and consumes the key. Other input searches only on the
        // search action, and any other action falls through to default handling.
        mSearch.setOnEditorActionListener((view, actionId, event) -> {
            String content = mSearch.getText().toString().trim();

            if (content.length() == 0) {
                mSearch.startAnimation(shake);
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(content);
                return true;
            }
            return false;
        });
        new Handler().postDelayed(() -> {
            KeyboardUtils.showSoftInput(mSearch);
        }, 500);

        mDeleteText = findViewById(R.id.ivDeleteText);
        mDeleteText.setOnClickListener(v -> {
            mSearch.setText("");
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new CommonAdapter<PoiItem>(this, R.layout.adapter_address_search, mPois) {
            @Override
            protected void convert(ViewHolder holder, PoiItem poiItem, int position) {
                ((TextView) holder.getView(R.id.tv_poi)).setText(poiItem.getTitle());
                ((TextView) holder.getView(R.id.tv_address)).setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                // Distances of 1000 m or more are shown in kilometres from a float division, e.g.
                // 1500 becomes "1.5km". Shorter ones are shown as whole metres, e.g. "800m".
                if (poiItem.getDistance() >= 1000) {
                    float distance = (float) poiItem.getDistance() / 1000;
                    ((TextView) holder.getView(R.id.tv_distance)).setText(distance + "km");
                } else {
                    ((TextView) holder.getView(R.id.tv_distance)).setText(poiItem.getDistance() + "m");
                }
            }
        });
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Taps outside the list's current range do nothing and the screen stays open.
                if (position >= 0 && position < mPois.size()) {
                    bundle.putParcelable("poi", mPois.get(position));
                    intent.putExtras(bundle);
                    setResult(1, intent);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Typing also triggers searches. debounce waits until 500 ms pass without a change, and
        // skip(1) drops the first value that gets through, such as the initial text emitted on
        // subscription. Empty text is ignored.
        RxTextView.textChanges(mSearch)
                .debounce(500, TimeUnit.MILLISECONDS)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CharSequence charSequence) -> {
                    if (charSequence == null || charSequence.toString().length() == 0) {
                        return;
                    }
                    search(charSequence.toString());
                });
    }

    private void search(String content) {
        // The query is built and sent from a new thread; the call is asynchronous, so results
        // arrive later through onPoiSearched on this activity.
        new Thread(() -> {
            PoiSearch.Query query = new PoiSearch.Query(content, "", mCity);
            // setCityLimit keeps results inside mCity.
            query.setCityLimit(true);
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(1);// 设置查第一页
            try {
                PoiSearch poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result or null POI list leaves the current list and the empty-state view
        // unchanged.
        if (poiResult != null && poiResult.getPois() != null) {
            // The list is cleared only when the asynchronous step delivers, on the main thread,
            // right before the new results are added and the adapter is notified.
            calculateDistance(poiResult.getPois()).doOnError((Throwable throwable) -> {
                mPois.clear();
                mPois.addAll(poiResult.getPois());
                mAdapter.notifyDataSetChanged();
            }).subscribe((Boolean result) -> {
                // Sorts nearest first using the distances just written, e.g. items at 300, 1200
                // and 50 m end up in the order 50, 300, 1200.
                Collections.sort(poiResult.getPois(), (PoiItem item, PoiItem item1) -> {
                    return item.getDistance() - item1.getDistance();
                });
                mPois.clear();
                mPois.addAll(poiResult.getPois());
                // Zero POIs shows the no-data view over the list; any result hides it again.
                if (mPois.size() == 0) {
                    mNoDataState.showLoadViewState(NoDataNoReloadLoadState.class);
                } else {
                    mNoDataState.hideLoadViewState(NoDataNoReloadLoadState.class);
                }
                mAdapter.notifyDataSetChanged();
            }, (Throwable throwable) -> {
                // The list was already filled unsorted in doOnError.
            });
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 计算各POI到当前位置的距离
     */
    private Observable<Boolean> calculateDistance(List<PoiItem> pois) {
        // Uses Constants.locationLat/locationLon when either is non-zero, so a stored 0,0 pair
        // counts as no location and Constants.locationBean is used instead. The point is captured
        // before the observable is created.
        DPoint current;
        if (Constants.locationLat != 0 || Constants.locationLon != 0) {
            current = new DPoint(Constants.locationLat, Constants.locationLon);
        } else {
            current = new DPoint(Constants.locationBean.getLatitude(), Constants.locationBean.getLongitude());
        }
        // On an io thread, writes the straight-line distance in metres, truncated to int, into
        // each PoiItem of the passed list in place. It then emits a single true on the main
        // thread; an exception in the loop reaches the caller as an error.
        return Observable.create((ObservableEmitter<Boolean> e) -> {
            for (int i = 0; i < pois.size(); i++) {
                int distance = (int) CoordinateConverter.calculateLineDistance(current,
                        new DPoint(pois.get(i).getLatLonPoint().getLatitude(), pois.get(i).getLatLonPoint().getLongitude()));
                pois.get(i).setDistance(distance);

            }
            e.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

}
