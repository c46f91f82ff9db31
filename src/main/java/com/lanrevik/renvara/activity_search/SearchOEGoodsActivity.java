/*
 * Input screen for an OE search term that returns the chosen text to the caller as the "text"
 * extra with result code 100. Pressing the keyboard's search action saves a non-empty trimmed term
 * to the local history and returns it. Tapping a history row returns that row's value, and the
 * clear button wipes the stored history. History is read on an RxJava io thread and delivered to
 * the main thread. There it replaces the contents of searchOEHistoryModels, the same list the
 * adapter was built on. onActivityResult also forwards a text from a child opened with request
 * 100.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.db.SearchOEGoodsDBUtils;
import com.lanrevik.renvara.model.SearchOEHistoryModel;
import com.lanrevik.renvara.utils.MassageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择OE用户输入页面
 */
public class SearchOEGoodsActivity extends BaseActivity {
    TextView tv_cancel;
    ImageView iv_rectangle;
    EditText ed_search;
    TextView tv_history;
    LinearLayout ll_clearHistory;
    CommonAdapter<SearchOEHistoryModel> adapter;
    RecyclerView recyclerView;
    /**
     * The adapter holds this exact instance, so updates are made with clear/addAll rather than by
     * reassigning the field.
     */
    List<SearchOEHistoryModel> searchOEHistoryModels = new ArrayList<>();
    ImageView ivDeleteText;

    public SearchOEGoodsActivity() {
        activity_LayoutId = R.layout.search_oe_goods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismisses the full-screen progress view right away because this screen starts no network
        // load.
        cancelFullProgressView();//去除圆形等待加载框
    }

    @Override
    protected void initView() {
        super.initView();
        // This id is taken from another package's R class rather than this app's R.
        tv_cancel = findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        iv_rectangle = findViewById(R.id.iv_rectangle);
        ed_search = findViewById(R.id.et_search);
        tv_history = findViewById(R.id.tv_history);
        ll_clearHistory = findViewById(R.id.ll_clearHistory);
        ll_clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes stored history first, then empties the in-memory list the adapter
                // shares, then redraws.
                SearchOEGoodsDBUtils.getInstance().deleteAll();
                searchOEHistoryModels.clear();
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new CommonAdapter<SearchOEHistoryModel>(this, R.layout.item_historysearch, searchOEHistoryModels) {
            @Override
            protected void convert(ViewHolder holder, SearchOEHistoryModel searchOEHistoryModel, int position) {
                TextView tv = holder.getView(R.id.tv_historysearch);
                tv.setText(searchOEHistoryModel.getValue());
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent();
                // Returns the stored value unchanged and does not re-save it to history.
                intent.putExtra("text", searchOEHistoryModels.get(position).getValue());
                setResult(100, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });

        ivDeleteText = findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed before use, so a term of spaces only counts as empty.
                String text = ed_search.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty term is not saved but is still returned as "" with result 100.
                    // Other editor actions return false so the default handling proceeds.
                    if (!TextUtils.isEmpty(text)) {
                        SearchOEHistoryModel term = new SearchOEHistoryModel();
                        term.setValue(text);
                        SearchOEGoodsDBUtils.getInstance().save(term);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("text", text);
                    setResult(100, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher_Enum());
        // The Handler is created on the main thread during initView. It opens the soft keyboard on
        // ed_search 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MassageUtils.showSoftInput(ed_search);
            }
        }, 500);
        getDatafromDB();
    }

    private void getDatafromDB() {
        // The database read runs on an io thread. The result is observed on the main thread
        // because the consumer touches the adapter and views.
        Observable.create(new ObservableOnSubscribe<List<SearchOEHistoryModel>>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                List<SearchOEHistoryModel> searchHistory = SearchOEGoodsDBUtils.getInstance().findAll();
                e.onNext(searchHistory);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchOEHistoryModel>>() {
                    @Override
                    public void accept(List<SearchOEHistoryModel> list) throws Exception {
                        // A null or empty result hides the history label and clear button and
                        // leaves the current list as it is.
                        if (list != null && list.size() > 0) {
                            searchOEHistoryModels.clear();
                            searchOEHistoryModels.addAll(list);
                            adapter.notifyDataSetChanged();
                            ll_clearHistory.setVisibility(View.VISIBLE);
                            tv_history.setVisibility(View.VISIBLE);
                        } else {
                            ll_clearHistory.setVisibility(View.GONE);
                            tv_history.setVisibility(View.GONE);
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 100 that returns data has its "text" passed straight
        // back with the same result code. If data is null, this screen stays open.
        if (requestCode == 100) {
            if (data != null) {
                String text = data.getStringExtra("text");
                Intent intent = new Intent();
                intent.putExtra("text",text);
                setResult(100, intent);
                finish();
            }
        } else if (requestCode == 666) {
            // For request 666, this screen closes only when the child reports RESULT_OK, and it
            // sets no result of its own.
            if (resultCode != 666) {
                if (resultCode == RESULT_OK) {
                    finish();
                }
            }

        }
    }

    class TextWatcher_Enum implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete icon follows the trimmed text, so whitespace-only input keeps it hidden.
            // INVISIBLE keeps its space in the layout.
            String searchText = ed_search.getText().toString().trim();
            if (searchText.length() != 0) {
                ivDeleteText.setVisibility(View.VISIBLE);
            } else {
                ivDeleteText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
