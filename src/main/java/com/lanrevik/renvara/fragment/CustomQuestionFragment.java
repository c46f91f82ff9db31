/*
 * Shows one question type's custom questions as a paged list with pull-to-refresh and load-more,
 * and opens a bottom dialog for the tapped item. The type arrives through the arguments in
 * onCreate. onCreateView builds the refresh layout and list, and onViewCreated then hooks a
 * load-state view onto that refresh layout. loadData fires the first request, and
 * SelectQuestionByPage sends the current pageIndex to the new or old endpoint chosen by
 * ApiUpdateSwitch.isApiUpdated. onSuccess parses the matching reply shape, fills mCustomQuestions
 * (the list shared with the adapter) and advances pageIndex, while onFail ends both spinners.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoDataLoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.CustomQuestionAdapter;
import com.lanrevik.renvara.dialog.CustomQuestionDialog;
import com.lanrevik.renvara.model.CustomQuestionModel;
import com.lanrevik.renvara.model.CustomQuestionTypeModel;
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：定制疑问
 */
public class CustomQuestionFragment extends LazyFragment {
    /**
     * Next page to request, starting at 1. It is set back to 1 on refresh or retry and goes up by
     * one only after a non-empty page arrives, so after pages 1 and 2 have loaded it holds 3.
     */
    private int pageIndex=1;
    private CustomQuestionAdapter mCustomQuestionAdapter;
    /**
     * Handed to the adapter in initView and changed in place by onSuccess before
     * notifyDataSetChanged; item clicks index into it by adapter position.
     */
    private List<CustomQuestionModel> mCustomQuestions = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Question type read from the arguments; while it is null, SelectQuestionByPage sends nothing.
     */
    private CustomQuestionTypeModel mQuestion;
    private CustomQuestionDialog mQuestionDialog;
    private LoadState mQuestionLoadState;
    private SmartRefreshLayout refreshLayout;

    public static CustomQuestionFragment newInstance(CustomQuestionTypeModel mQuestion) {
        CustomQuestionFragment fragment = new CustomQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", mQuestion);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuestion = (CustomQuestionTypeModel) getArguments().getSerializable("question");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses refreshLayout, which initView has already set, because onCreateView always runs
        // before onViewCreated. The retry action restarts from page 1.
        mQuestionLoadState = LoadState.newInstance().register(refreshLayout, () -> {
            pageIndex = 1;
            SelectQuestionByPage();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_customquestion, null);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        SelectQuestionByPage();
    }

    private void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps pageIndex, which already points one past the last page received.
                SelectQuestionByPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1; the old items are cleared only once page 1 comes
                // back with rows.
                pageIndex = 1;
                SelectQuestionByPage();
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new TobeQuotePriceItemDecoration(getContext(), 1, MassageUtils.dip2px(1)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mCustomQuestionAdapter = new CustomQuestionAdapter(getContext(),R.layout.item_customquestion, mCustomQuestions);

        recyclerView.setAdapter(mCustomQuestionAdapter);
        mCustomQuestionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is used directly on mCustomQuestions, the same list the adapter
                // shows.
                showDetailDialog(mCustomQuestions.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 对话框
     */
    private void showDetailDialog(CustomQuestionModel data) {
        // The dialog is built once and then reused: bottom gravity, full screen width and 70% of
        // screen height. For example, a 2000px-tall screen gives 1400px, and the int cast drops
        // any fraction. Each tap only swaps its arguments.
        if (mQuestionDialog == null)
            (mQuestionDialog = new CustomQuestionDialog())
                    .setD_FgTag("Question")
                    .setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle)
                    .setD_Width(ScreenUtil.getScreenWidth(getContext()))
                    .setD_Height((int) (ScreenUtil.getScreenHeight(getContext()) * 0.7));
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", data);
        mQuestionDialog.setArguments(bundle);
        mQuestionDialog.show(getFragmentManager());
    }

    @Override
    protected void onFail(String res) {
        // Swaps the generic server-error text for the no-custom-content message; a null message is
        // passed on unchanged.
        if (res!=null)
        res=res.replace("服务器请求异常", "暂无定制内容");
        // Both spinners are stopped because the failed call may have come from either a refresh or
        // a load-more.
        refreshLayout.finishLoadMore();//加载完成
        refreshLayout.finishRefresh();//刷新完成
        super.onFail(res);
    }

    /**
     * 定制内容
     */
    private void SelectQuestionByPage() {
        // Without a question type no request is made at all.
        if (mQuestion!=null) {
            if (ApiUpdateSwitch.isApiUpdated) {
                // 新版接口
                JSONObject jsonObject = new JSONObject();
                // A failed put is ignored and the request still goes out. PageIndex and PageSize
                // are sent as strings, and the page size is fixed at 10.
                try {
                    jsonObject.put("QuestionType", mQuestion.getDictionaryId());
                    jsonObject.put("PageIndex", "" + pageIndex);
                    jsonObject.put("PageSize", "10");
                } catch (Exception e) {
                }
                // The tag "SelectQuestionByPage" is the same one onSuccess compares with the
                // reply's method field.
                requestJ(jsonObject, "SelectQuestionByPage", URL.SelectQuestionByPage, true);
            } else {
                RequestParams params = new RequestParams();
                params.put("QuestionType", mQuestion.getDictionaryId());
                params.put("PageIndex", "" + pageIndex);
                params.put("PageSize", "10");
                // The old endpoint takes form-style params carrying the same three fields.
                request(params, "SelectQuestionByPage", URL.SelectQuestionByPage_OLD, true);
            }
        }
    }

    @Override
    protected void onSuccess(String res) {
        super.onSuccess(res);
        if (ApiUpdateSwitch.isApiUpdated) {
            try {
                JSONObject json = new JSONObject(res);
                // body is read as text and parsed again, which works whether it is a nested JSON
                // object or a JSON string.
                JSONObject body = new JSONObject(json.optString("body"));
                String method = json.optString("method");
                if ("SelectQuestionByPage".equals(method)) {
                    // Spinners stop before the rows are read, so they also end for empty pages.
                    refreshLayout.finishLoadMore();//加载完成
                    refreshLayout.finishRefresh();//刷新完成
                    // The new API nests rows at body.data.results. If data is missing, the list is
                    // left as it is but still redrawn.
                    JSONObject data = body.optJSONObject("data");
                    if (data != null) {
                        List<CustomQuestionModel> mList = GsonParseUtil.parseArray(data.optString("results"), CustomQuestionModel.class);
                        if (mList != null && mList.size() > 0) {
                            mQuestionLoadState.hideLoadViewState(NoDataLoadState.class);
                            refreshLayout.setNoMoreData(false);
                            // Page 1 replaces the list and later pages append; pageIndex advances
                            // only on this path.
                            if (pageIndex == 1)
                                mCustomQuestions.clear();
                            mCustomQuestions.addAll(mList);
                            pageIndex++;
                        } else {
                            // An empty first page shows the no-data state. An empty later page
                            // marks the end so load-more stops; for example, page 3 coming back
                            // empty after two pages have loaded.
                            if (pageIndex == 1)
                                mQuestionLoadState.showLoadViewState(NoDataLoadState.class);// 无数据时页面
                            else
                                refreshLayout.setNoMoreData(true);
                        }
                    }
                    mCustomQuestionAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject json = new JSONObject(res);
                JSONObject body = new JSONObject(json.optString("body"));
                String method = json.optString("method");
                if ("SelectQuestionByPage".equals(method)) {
                    refreshLayout.finishLoadMore();//加载完成
                    refreshLayout.finishRefresh();//刷新完成
                    // The old API keeps rows directly in body.Data.
                    List<CustomQuestionModel> mList = GsonParseUtil.parseArray(body.optString("Data"), CustomQuestionModel.class);
                    if (mList != null && mList.size() > 0) {
                        mQuestionLoadState.hideLoadViewState(NoDataLoadState.class);
                        refreshLayout.setNoMoreData(false);
                        if (pageIndex == 1)
                            mCustomQuestions.clear();
                        mCustomQuestions.addAll(mList);
                        pageIndex++;
                    } else {
                        if (pageIndex == 1)
                            mQuestionLoadState.showLoadViewState(NoDataLoadState.class);// 无数据时页面
                        else
                            refreshLayout.setNoMoreData(true);
                    }
                    mCustomQuestionAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }
}
