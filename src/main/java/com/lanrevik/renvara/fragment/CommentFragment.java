/*
 * Shows product comments one page at a time in a RecyclerView whose footer state is set with
 * CommentRefreshFootAdapter.changeMoreStatus. When scrolling stops at the last item, the fragment
 * asks the hosting ProductDetailActivity for the next page through getCommentsList. The results
 * come back through setOrderComments, which appends them, advances the page count and clears
 * isLoadMore so another load can start. ll_nocomment replaces the list while no comments have been
 * collected.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.ProductDetailActivity;
import com.lanrevik.renvara.adapter.CommentRefreshFootAdapter;
import com.lanrevik.renvara.model.OrderCommentQueryModel;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.MassageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class CommentFragment extends Fragment {

    RecyclerView recyclerview;

    private CommentRefreshFootAdapter mAdapter;
    /**
     * Accumulates every page received, and is shared with mAdapter.
     */
    ArrayList<OrderCommentQueryModel> orderComments = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;

    private int totalItemCount = 0;
    private int visibleItemCount;
    private int firstVisibleItem;
    /**
     * Blocks duplicate next-page requests: it is set just before getCommentsList and cleared in
     * setOrderComments.
     */
    boolean isLoadMore;
    boolean isLoading;
    LinearLayout ll_nocomment;
    int totalPage;
    /**
     * currentPage counts the setOrderComments calls; totalPage is recomputed from the record count
     * on each call.
     */
    int currentPage;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodscomment,  null);
        recyclerview=(RecyclerView) view.findViewById(R.id.recyclerview);
        ll_nocomment = (LinearLayout) view.findViewById(R.id.ll_nocomment);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(linearLayoutManager);
        mAdapter=new CommentRefreshFootAdapter(getActivity(),orderComments);
        recyclerview.addItemDecoration(new DividerDecorationVertical(getContext(),MassageUtils.dip2px(5)));
        recyclerview.setAdapter(mAdapter);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No attached children means nothing is laid out yet, so no load is attempted.
                int canScroll = linearLayoutManager.getChildCount();
                if (canScroll > 0) {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(-1) is true only when the list is scrolled away from
                        // the top. A list short enough to fit on screen never triggers a load.
                        if(!isLoadMore&&recyclerView.canScrollVertically(-1)) {
                            // Triggers when the last attached child is at the last adapter
                            // position. For example, with 11 items the last child must be at
                            // position 10.
                            if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) >= linearLayoutManager.getItemCount() - 1) {
                                // Requests another page while currentPage < totalPage; otherwise
                                // the footer gets status 2 and no request is made.
                                if (currentPage < totalPage) {
                                    mAdapter.changeMoreStatus(1);
                                    isLoadMore = true;
                                    ((ProductDetailActivity) getActivity()).getCommentsList();
                                } else {
                                    mAdapter.changeMoreStatus(2);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the item count, attached child count and last visible position up to date
                // on every scroll step.
                totalItemCount = linearLayoutManager.getItemCount();
                visibleItemCount = recyclerView.getChildCount();
                firstVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Appends one page and counts it, so the first call sets currentPage to 1. totalPage assumes
     * 10 comments per page: 25 records give 3 pages, 20 give 2, and 0 records give 1.
     */
    public void setOrderComments(List<OrderCommentQueryModel> commentQueryModel,int pageRecoreCount) {
        try {
            currentPage++;
            totalPage = Math.max((pageRecoreCount + 9) / 10, 1);
            orderComments.addAll(commentQueryModel);
            // Empty state is judged on the accumulated list, so an empty later page does not hide
            // comments already shown.
            if (orderComments.size() == 0) {
                // Views may still be null when the activity delivers data before onCreateView;
                // onResume applies the visibility again later.
                if (ll_nocomment != null) {
                    ll_nocomment.setVisibility(View.VISIBLE);
                }
                if (recyclerview != null) {
                    recyclerview.setVisibility(View.GONE);
                }
            } else {
                if (ll_nocomment != null) {
                    ll_nocomment.setVisibility(View.GONE);
                }
                if (recyclerview != null) {
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
            if (recyclerview != null) {
                View lastChildView = recyclerview.getChildAt(recyclerview.getChildCount() - 1);
                int lastChildVH = recyclerview.getChildLayoutPosition(lastChildView);
                // Footer status depends on page and visibility. On the last page with the final
                // item on screen it is 2; on the last page with items below the screen it is 3;
                // otherwise it is -1. For example, with totalPage 3, the third call with the end
                // visible sets 2.
                if (currentPage == totalPage && lastChildVH >= linearLayoutManager.getItemCount() - 1) {
                    mAdapter.changeMoreStatus(2);
                } else if (currentPage == totalPage && lastChildVH < linearLayoutManager.getItemCount() - 1) {
                    mAdapter.changeMoreStatus(3);
                } else {
                    mAdapter.changeMoreStatus(-1);
                }

            }
            isLoadMore = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the empty-or-list visibility from the accumulated comments, which covers data
        // that arrived while the views were null.
        if (orderComments.size() == 0) {
            ll_nocomment.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        } else {
            ll_nocomment.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
