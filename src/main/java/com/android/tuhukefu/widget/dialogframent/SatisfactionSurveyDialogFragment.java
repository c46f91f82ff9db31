/*
 * Shows a bottom-anchored survey dialog where the user rates a chat session from one to five
 * stars, picks optional tags and writes an optional remark, says whether the problem was solved,
 * and submits it all through KeFuClient. Changing the rating clears the tag grid and fetches a new
 * tag list for that score; the reply refills the shared tag list and resizes the window. The
 * resolved and unsolved choices and the rating both feed checkCanSubmit, which enables the submit
 * button only once both are set. A successful submit calls the registered callback and dismisses
 * the dialog.
 */
package com.android.tuhukefu.widget.dialogframent;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.KeFuBaseDialogFragment;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.SatisfactionContent;
import com.android.tuhukefu.bean.SatisfactionTagBean;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.KeFuExpandGridView;
import com.android.tuhukefu.widget.KeFuRatingBar;
import com.android.tuhukefu.widget.SatisfactionTagAdapter;
import com.hyphenate.util.DensityUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.kefu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that owns the survey views and the in-progress state: current rating, solve
 * choice, tag list and submit flag.
 */
public class SatisfactionSurveyDialogFragment extends KeFuBaseDialogFragment {

    /**
     * Pixel sizes for the remark padding, computed once in initView from dp values so
     * onTextChanged can reuse them.
     */
    private int dp12, dp16, dp24;
    // 评分控件
    private KeFuRatingBar rb_satisfaction_survey;
    private TextView tv_satisfaction; // 评价等级
    private TextView tv_dissatisfaction;
    private KeFuExpandGridView gv_satisfaction_tag; // 评价标签
    private EditText et_remark; // 留言
    private TextView tv_edit_hint; // 留言字数

    private TextView tv_unsolved, tv_resolved;
    private TextView tv_comment;//提交评论
    /**
     * The list handed to the adapter; the code clears and refills it in place and then calls
     * notifyDataSetChanged so the grid follows.
     */
    private List<SatisfactionTagBean> satisfactionTagBeans;
    /**
     * Set true when a submit starts and back to false in both callbacks; onClick ignores submit
     * taps while it is true.
     */
    private boolean isSubmitIng; // 是否正在提交
    /**
     * 是否解决问题: true 已解决  false 未解决
     */
    private Boolean solveState = null;
    /**
     * Built over satisfactionTagBeans in initView; item positions in the grid match indexes into
     * that list.
     */
    private SatisfactionTagAdapter adapter;
    private SatisfactionSurveyOnClick satisfactionSurveyOnClick;

    /**
     * Returns this so the listener can be chained onto newInstance before showing.
     */
    public SatisfactionSurveyDialogFragment setSatisfactionSurveyOnClick(SatisfactionSurveyOnClick onClick) {
        satisfactionSurveyOnClick = onClick;
        return this;
    }

    /**
     * close runs when the close icon is tapped, before the dialog dismisses; commentSuccess runs
     * only after the server reports success, after the toast and before dismissal.
     */
    public interface SatisfactionSurveyOnClick {
        void close();

        void commentSuccess();
    }

    /**
     * Attaches an empty argument bundle; the fragment reads nothing from it.
     */
    public static SatisfactionSurveyDialogFragment newInstance() {
        Bundle args = new Bundle();
        SatisfactionSurveyDialogFragment fragment = new SatisfactionSurveyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Styles the dialog window before returning the view: no title, no dismiss on outside touch,
     * transparent background, bottom-centred, full width and 60% of the screen height, e.g. 2000
     * px tall gives 1200 px.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (null != window) {
            // Inflates against the window's content view only for layout params, with attachToRoot
            // false, so the dialog attaches it itself.
            view = inflater.inflate(R.layout.kefu_satisfaction_survey_dialog,
                    (ViewGroup) window.findViewById(android.R.id.content), false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.kefu_satisfaction_survey_dialog_style;
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int heightPixels = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.6);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, heightPixels);
        } else {
            // Without a window, the view is inflated plainly and no size or position is applied.
            view = inflater.inflate(R.layout.kefu_satisfaction_survey_dialog, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Finds every view, wires the listeners and ends with checkCanSubmit, which leaves the submit
     * button disabled because no rating or solve choice exists yet.
     */
    private void initView() {
        dp12 = DensityUtil.dip2px(mContext, 12);
        dp16 = DensityUtil.dip2px(mContext, 16);
        dp24 = DensityUtil.dip2px(mContext, 24);

        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextPaint tp = tv_title.getPaint();
        tp.setFakeBoldText(true);

        rb_satisfaction_survey = mView.findViewById(R.id.rb_satisfaction_survey);
        tv_satisfaction = mView.findViewById(R.id.tv_satisfaction);
        tv_dissatisfaction = mView.findViewById(R.id.tv_dissatisfaction);
        gv_satisfaction_tag = mView.findViewById(R.id.gv_satisfaction_tag);
        satisfactionTagBeans = new ArrayList<>();
        adapter = new SatisfactionTagAdapter(mContext, satisfactionTagBeans);
        gv_satisfaction_tag.setAdapter(adapter);
        et_remark = mView.findViewById(R.id.et_remark);
        tv_edit_hint = mView.findViewById(R.id.tv_edit_hint);
        gv_satisfaction_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the tapped tag's selected flag; submitEvaluation later sends only the
                // tags whose flag is set.
                SatisfactionTagBean item = (SatisfactionTagBean) adapterView.getItemAtPosition(i);
                item.setSelected(!item.isSelected());
                // Writes the same object back at index i, which relies on grid positions matching
                // satisfactionTagBeans indexes.
                satisfactionTagBeans.set(i, item);
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty remark hides the counter and uses even padding; any text adds bottom
                // padding so the counter fits below it.
                if (TextUtils.isEmpty(s)) {
                    et_remark.setPadding(dp16, dp12, dp16, dp12);
                    tv_edit_hint.setText("");
                    tv_edit_hint.setVisibility(View.GONE);
                } else {
                    et_remark.setPadding(dp16, dp12, dp16, dp24);
                    // Shows typed length over 60, e.g. "abc" gives 3/60; this counter does not
                    // limit input itself.
                    tv_edit_hint.setText(String.format("%d/%d", s.length(), 60));
                    tv_edit_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //输入键值为回车时
                if (keyEvent == null) {
                    return false;
                }
                // Returning true consumes Enter key events, so pressing Enter in the remark box is
                // reported as handled.
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        mView.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_unsolved = mView.findViewById(R.id.tv_unsolved);
        tv_unsolved.setOnClickListener(this);
        tv_resolved = mView.findViewById(R.id.tv_resolved);
        tv_resolved.setOnClickListener(this);
        tv_comment = mView.findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        rb_satisfaction_survey.setOnRatingChangeListener(new KeFuRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Truncates the rating to pick the star images and label; each case fills stars
                // with that score's image and shows the next score's unselected image for empty
                // stars, and 5 uses one image for both. A value outside 1 to 5 keeps the previous
                // images and label.
                switch ((int) RatingCount) {
                    case 1:
                        setProgressDrawable(getResources().getDrawable(R.drawable.kefu_satissfation_1),
                                getResources().getDrawable(R.drawable.kefu_satissfation_2_no_selected));
                        tv_satisfaction.setText("非常不满意");
                        break;
                    case 2:
                        setProgressDrawable(getResources().getDrawable(R.drawable.kefu_satissfation_2),
                                getResources().getDrawable(R.drawable.kefu_satissfation_3_no_selected));
                        tv_satisfaction.setText("不满意");
                        break;
                    case 3:
                        setProgressDrawable(getResources().getDrawable(R.drawable.kefu_satissfation_3),
                                getResources().getDrawable(R.drawable.kefu_satissfation_4_no_selected));
                        tv_satisfaction.setText("一般");
                        break;
                    case 4:
                        setProgressDrawable(getResources().getDrawable(R.drawable.kefu_satissfation_4),
                                getResources().getDrawable(R.drawable.kefu_satissfation_5_no_selected));
                        tv_satisfaction.setText("满意");
                        break;
                    case 5:
                        setProgressDrawable(getResources().getDrawable(R.drawable.kefu_satissfation_5),
                                getResources().getDrawable(R.drawable.kefu_satissfation_5));
                        tv_satisfaction.setText("非常满意");
                        break;
                }
                // Old tags are dropped at once so tags from the previous score are not shown or
                // submitted while the new list loads.
                satisfactionTagBeans.clear();
                adapter.notifyDataSetChanged();
                // The fetch is asynchronous; the grid is refilled later in satisfactionTagNotify.
                getSatisfaction(RatingCount);
                checkCanSubmit();
            }
        });
        checkCanSubmit();

    }

    /**
     * Applies the fill image to selected stars and the empty image to the rest.
     */
    private void setProgressDrawable(Drawable started, Drawable nostarted) {
        rb_satisfaction_survey.setStarFillDrawable(started);
        rb_satisfaction_survey.setStarEmptyDrawable(nostarted);

    }


    /**
     * 提交用户评价
     */
    private void submitEvaluation(boolean solveState) {
        // Marks a submit in progress so further taps on the submit button are ignored until a
        // callback clears it.
        isSubmitIng = true;
        List<String> keyWords = new ArrayList<>();
        for (SatisfactionTagBean bean : satisfactionTagBeans) {
            if (bean.isSelected()) {
                keyWords.add(bean.getTag());
            }
        }
        SatisfactionContent satisfactionContent = new SatisfactionContent();
        // The score is the star step truncated to an int, e.g. 4.0 sends 4.
        satisfactionContent.setScore((int) rb_satisfaction_survey.getStarStep());
        satisfactionContent.setRemark(et_remark.getText().toString());
        // Sends the selected tags as a String array, empty if none were picked.
        satisfactionContent.setSelectedKeyWord(keyWords.toArray(new String[0]));
        satisfactionContent.setSolveState(solveState);
        KeFuClient.getInstance().postChatSessionScore(satisfactionContent, new ResultCallback<ApiResponseBean<String>>() {
            @Override
            public void onSuccess(ApiResponseBean<String> apiResponseBean) {
                // Cleared first so the user can retry after any server reply, even one that is not
                // shown.
                isSubmitIng = false;
                // Skips all feedback if the context is gone; a null response also shows nothing.
                if (mContext != null && !KeFuCommonUtils.isContextDestroyed(mContext)) {
                    if (apiResponseBean != null) {
                        if (apiResponseBean.isSuccess()) {
                            KeFuCommonUtils.showShortToast(getActivity(), "评价提交成功");
                            if (satisfactionSurveyOnClick != null) {
                                satisfactionSurveyOnClick.commentSuccess();
                            }
                            dismissAllowingStateLoss();
                        } else if (apiResponseBean.getError() != null) {
                            KeFuCommonUtils.showShortToast(getActivity(), apiResponseBean.getError().getMessage());
                        } else {
                            KeFuCommonUtils.showShortToast(getActivity(), "评价提交失败,请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                isSubmitIng = false;
                // Network or server failures keep the dialog open with a toast so the user can
                // submit again.
                KeFuCommonUtils.showShortToast(getActivity(), "服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Requests the tag list for the truncated score and rebuilds satisfactionTagBeans from the
     * reply; each new bean is created with only its tag set.
     */
    private void getSatisfaction(float RatingCount) {
        KeFuClient.getInstance().getKeyWordListForScore((int) RatingCount, new ResultCallback<ApiResponseBean<List<String>>>() {
            @Override
            public void onSuccess(ApiResponseBean<List<String>> apiResponseBean) {
                // Clearing again here drops any tags a concurrent reply added; a failed or empty
                // reply leaves the list empty and the grid hidden.
                satisfactionTagBeans.clear();
                if (apiResponseBean != null && apiResponseBean.isSuccess()) {
                    if (apiResponseBean.getResult() != null && apiResponseBean.getResult().size() > 0) {
                        for (String s : apiResponseBean.getResult()) {
                            SatisfactionTagBean bean = new SatisfactionTagBean();
                            bean.setTag(s);
                            satisfactionTagBeans.add(bean);
                        }
                    }
                }
                satisfactionTagNotify();
            }

            @Override
            public void onFailure(Exception e) {
                satisfactionTagBeans.clear();
                satisfactionTagNotify();
            }
        });

    }

    /**
     * 更新满意度标签数据
     */
    private void satisfactionTagNotify() {
        // Does nothing once the context is gone, so a late reply cannot touch views of a closed
        // screen.
        if (mContext == null || KeFuCommonUtils.isContextDestroyed(mContext)) {
            return;
        }
        // With tags the window grows to 80% of the screen height, e.g. 2000 px gives 1600 px;
        // without them it returns to the 60% set in onCreateView.
        if (satisfactionTagBeans.size() > 0) {
            gv_satisfaction_tag.setVisibility(View.VISIBLE);
            if (getDialog() != null && getDialog().getWindow() != null) {
                int heightPixels = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.8);
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, heightPixels);
            }
        } else {
            gv_satisfaction_tag.setVisibility(View.GONE);
            if (getDialog() != null && getDialog().getWindow() != null) {
                int heightPixels = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.6);
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, heightPixels);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Each branch reacts to one view id; the tracking call at the end runs for every click.
        if (view.getId() == R.id.iv_close) {
            if (satisfactionSurveyOnClick != null) {
                satisfactionSurveyOnClick.close();
            }
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.tv_unsolved) {
            // Choosing unsolved highlights it and resets resolved to the plain style; the resolved
            // branch mirrors this.
            solveState = false;
            tv_unsolved.setTextColor(Color.parseColor("#DF3348"));
            tv_unsolved.setBackgroundResource(R.drawable.kefu_satisfation_tag_selected);
            tv_resolved.setTextColor(Color.parseColor("#333333"));
            tv_resolved.setBackgroundResource(R.drawable.kefu_satisfation_tag_no_selected);
            checkCanSubmit();
        } else if (view.getId() == R.id.tv_resolved) {
            solveState = true;
            tv_unsolved.setTextColor(Color.parseColor("#333333"));
            tv_unsolved.setBackgroundResource(R.drawable.kefu_satisfation_tag_no_selected);
            tv_resolved.setTextColor(Color.parseColor("#DF3348"));
            tv_resolved.setBackgroundResource(R.drawable.kefu_satisfation_tag_selected);
            checkCanSubmit();
        } else if (view.getId() == R.id.tv_comment && !isSubmitIng) {
            submitEvaluation(solveState);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 校验星级和是否解决问题是否已经填写
     */
    private void checkCanSubmit() {
        // Both a positive star step and a solve choice are needed; clickable and selected are
        // switched together so the button's look follows whether it can be pressed.
        if (rb_satisfaction_survey.getStarStep() > 0 && solveState != null) {
            tv_comment.setClickable(true);
            tv_comment.setSelected(true);
        } else {
            tv_comment.setClickable(false);
            tv_comment.setSelected(false);
        }
    }
}
