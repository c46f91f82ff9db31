/*
 * A base fragment with shared plumbing for its subclasses. It registers on EventBus and passes
 * lifecycle and visibility changes to a tracking helper. It shows a loading dialog or a progress
 * bar, and it sends network requests whose results come back through onSuccess and onFail. It also
 * shows a two-second error banner over the whole window. The banner needs onCreateView to inflate
 * its content and onActivityCreated to add a transparent overlay to the decor view, and
 * onDestroyView removes that overlay. decideCache writes JSON to the shared ACache only when its
 * MD5 differs from the stored hash.
 */
package com.lanrevik.renvara;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valralio.base.network.RemoteService;
import com.evlatro.loadstate.LoadState;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MD5Utils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.view.LoadingProgressBar;
import com.lanrevik.renvara.widgets.LoadingProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BaseFragment extends Fragment {

	protected Context mContext = null;
	/**
	 * Built when the field is initialized, from the application context, so it can be used before
	 * the fragment attaches.
	 */
	protected ACache mCache = ACache.getInstances(LesvinAppApplication.getApplication());

	protected LoadingProgressDialog ld;
	protected boolean isShowCheckNet = true;
	public String tag;

	/**
	 * Timer that cancels the most recent toast after one second; each Toast call replaces it.
	 */
	CountDownTimer cdt;

	private LoadingProgressBar mLoadingProgressBar;
	protected LayoutInflater mInflater;
	protected LoadState mLoadState;

	private TextView tv_Topcontent;
	private View mTopContent;
	private ViewGroup mTopLine;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		tag = getClass().getSimpleName();
		// Paired with unregister in onDestroy; EventBus refuses to register a class with no
		// @Subscribe method, and onUserEvent provides one.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Built from the host activity, so the request progress bar exists only after attach.
		mLoadingProgressBar = new LoadingProgressBar(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		// Inflated with no parent on each view creation, so showTopLine can put it into the
		// overlay.
		mTopContent = mInflater.inflate(R.layout.overtime, null);
		tv_Topcontent = (TextView) mTopContent.findViewById(R.id.request_timeout);
		// Returns the base Fragment result; subclasses supply their own content view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.i("onViewCreated:" + view);
		FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The overlay is added to the activity's decor view, so getActivity() must be non-null
		// here. Each call adds another overlay, which onDestroyView removes.
		mTopLine = createAnimLayout();
	}

	protected View inflateView(int resId) {
		// Needs onCreateView to have run first, because mInflater is set there.
		return mInflater.inflate(resId, null);
	}

	protected int getLayoutId() {
		return 0;
	}

	protected void loadData() {
	}

	@Override
	public void onDestroyView() {
		if (mTopLine != null) {
			// Drops a pending banner clear before the overlay is taken off the decor view.
			mTopLine.removeCallbacks(runnable);
			if (mTopLine.getParent() instanceof ViewGroup) {
				((ViewGroup) mTopLine.getParent()).removeView(mTopLine);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Also called from onDestroy; a second call does nothing, because dismissLoading checks
		// for null and for the showing state.
		dismissLoading();
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		dismissLoading();
		RemoteService.getInstance().cancelRequest();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	protected void reload() {
	}

	protected void showLoading() {
		// The first call creates and shows the dialog; later calls reuse it and show it only if it
		// is hidden.
		if (null == ld) {
			ld = LoadingProgressDialog.show(getContext());
		} else {
			if (!ld.isShowing()) {
				ld.show();
			}
		}
	}

	protected void dismissLoading() {
		// ld is cleared only when it was showing, so a dialog that exists but is hidden stays for
		// showLoading to reuse.
		if (null != ld && ld.isShowing()) {
			ld.dismiss();
			ld = null;
		}
	}

	protected void requestJ(JSONObject requestJson, final String action, String url, final boolean isShowprogress) {
		// When offline it returns silently: no progress bar appears and neither onSuccess nor
		// onFail runs.
		if (!MassageUtils.isNetworkConnected(getContext())) {
			return;
		}
		// Sends the host activity's simple class name with the request, or an empty string when
		// detached.
		String activitName = "";
		if (getActivity() != null) {
			activitName = getActivity().getClass().getSimpleName();
		}

		if (isShowprogress) {
			if (mLoadingProgressBar != null)
				mLoadingProgressBar.showDialog();
		}
		// Both outcomes go through onSuccess or onFail, which hide the progress bar, so overrides
		// should call super.
		RequestUtil.getInstance().requestJ(action, requestJson, activitName, url,
				new RequestResultCallBack() {
					@Override
					public void Success(String jsonObject) {
						BaseFragment.this.onSuccess(jsonObject);
					}

					@Override
					public void Fail(String jsonObject) {
						BaseFragment.this.onFail(jsonObject);
					}
				});
	}

	/**
	 * Same flow as requestJ, but sends RequestParams instead of a JSON object.
	 */
	protected void request(RequestParams requestParam, final String action, String url, final boolean isShowprogress) {
		if (!MassageUtils.isNetworkConnected(getContext())) {
			return;
		}
		String activitName = "";
		if (getActivity() != null) {
			activitName = getActivity().getClass().getSimpleName();
		}

		if (isShowprogress) {
			if (mLoadingProgressBar != null)
				mLoadingProgressBar.showDialog();
		}
		RequestUtil.getInstance().request(action, requestParam, activitName, url,
				new RequestResultCallBack() {
					@Override
					public void Success(String jsonObject) {
						BaseFragment.this.onSuccess(jsonObject);
					}

					@Override
					public void Fail(String jsonObject) {
						BaseFragment.this.onFail(jsonObject);
					}
				});
	}

	protected void onSuccess(String jsonObject) {
		if (mLoadingProgressBar != null)
			mLoadingProgressBar.hideDialog();
	}

	protected void onFail(String jsonObject) {
		if (mLoadingProgressBar != null)
			mLoadingProgressBar.hideDialog();
		try {

			// With no "body" key the object is null, and the next optString throws; the catch
			// below logs it.
			JSONObject object = new JSONObject(jsonObject).optJSONObject("body");
			// Key spellings are tried in order, ErrorMsg then errorMsg then message; for example,
			// a body of {"message":"x"} gives "x".
			String errorMsg = object.optString("ErrorMsg");
			if (TextUtils.isEmpty(errorMsg))
				errorMsg = object.optString("errorMsg");
			if (TextUtils.isEmpty(errorMsg))
				errorMsg = object.optString("message");


			String errorCode = object.optString("ErrorCode");
			if (TextUtils.isEmpty(errorCode))
				errorCode = object.optString("errorCode");
			if (TextUtils.isEmpty(errorCode))
				errorCode = object.optString("code");

			// 没登录
			if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-401")) {
				showTopLine(errorMsg);
				ClearLoginInfo.getInstance().clearLogin((BaseActivity) getActivity());
				LoginNavigation.openLogin(getActivity());
			}
			if (!TextUtils.isEmpty(errorMsg)) {
				showTopLine(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the overlay; showTopLine posts it to hide the banner.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mTopLine.removeAllViews();
		}
	};

	public void showTopLine(String text) {
		// Needs onCreateView and onActivityCreated to have run first, or tv_Topcontent or mTopLine
		// is null.
		tv_Topcontent.setText(text);
		// Called for its side effect, which sets the banner's color and top margin on its existing
		// layout params.
		getFrameLayouParams(mTopContent);

		mTopLine.removeAllViews();
		mTopLine.addView(mTopContent);
		// Removing the pending clear restarts the delay: two calls one second apart keep the
		// banner up until two seconds after the second call.
		if (runnable != null) {
			mTopLine.removeCallbacks(runnable);
			mTopLine.postDelayed(runnable, 2000);
		}
	}

	public FrameLayout.LayoutParams getFrameLayouParams(View view) {
		// The banner sits below the status bar plus 45 dp; the params object is changed in place,
		// and alpha 203 of 255 leaves the red partly see-through.
		int headheight = MassageUtils.getStatusHeight();
		RelativeLayout topline = (RelativeLayout) view.findViewById(R.id.no_net_relative);
		topline.setBackgroundColor(Color.argb(203, 186, 28, 11));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topline.getLayoutParams();
		layoutParams.topMargin = headheight + MassageUtils.dip2px(45f);
		return layoutParams;
	}

	private ViewGroup createAnimLayout() {
		// A full-size transparent LinearLayout on top of the decor view, so the banner covers the
		// whole window, including the action area.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	public boolean decideCache(String cachekey_key, String key, JSONObject jsonObj) {
		// Returns true only when something was written (no stored hash, or a different one); null
		// JSON returns false and writes nothing.
		boolean isDifferent = false;
		// 存储缓存
		if (jsonObj == null) {
			return isDifferent;
		} else {
			// Example: the first call stores the hash and JSON and returns true; the same JSON
			// again gives an equal hash, writes nothing and returns false; a changed field gives a
			// new hash and returns true.
			String currentCacheMD5 = MD5Utils.MD5(jsonObj.toString());
			String cacheMD5 = mCache.getAsString(cachekey_key);
			if (!TextUtils.isEmpty(cacheMD5)) {
				if (!currentCacheMD5.equals(cacheMD5)) {
					mCache.put(cachekey_key, currentCacheMD5);
					mCache.put(key, jsonObj);
					isDifferent = true;
				}
			} else {
				mCache.put(cachekey_key, currentCacheMD5);
				mCache.put(key, jsonObj);
				isDifferent = true;
			}
		}
		return isDifferent;
	}

	/**
	 * Runs on the main thread and does nothing here; subclasses override it to handle NormalEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(NormalEvent event) {

	}

	public void Toast(String Toastmessage) {

		final Toast toast = Toast.makeText(getActivity(), Toastmessage, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

		// The previous timer is cancelled so its onFinish never runs; the new one has equal
		// duration and interval, so onTick never matters, and it cancels this toast after 1000 ms.
		if (cdt == null) {
			cdt = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					toast.cancel();
				}
			};
		} else {
			cdt.cancel();

			cdt = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					toast.cancel();// 取消toast
				}
			};
		}

		cdt.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Passes show and hide changes to the tracking helper.
		FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Passes visibility hints to the tracking helper.
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
	}
}
