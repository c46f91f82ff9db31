/*
 * Shows a carousel of banner images inside a list row and advances it automatically. initView
 * finds the pager, its container and the dot layout, and installs a touch listener that pauses and
 * resumes auto-play. bindDatas inflates one page view per banner, turning a two-banner list into
 * four as A, B, A, B. It then sizes the container, installs the adapter and the page listener, and
 * starts the timer. The adapter reduces each pager position modulo the view count to pick a page,
 * and getCurrPage reduces it to a dot index. The synchronized startTime and stopTimer share
 * mTimer, and startTime only creates a timer when none exists.
 */
package com.lanrevik.renvara.typeRender;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.ResourceBanner;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GroupChooseView;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 首页的banner轮播图
 */
public class ViewPageRender extends BaseTypeRender<BaseMode> {

	/**
	 * Pager for the banner carousel. Its adapter reports Integer.MAX_VALUE pages (one page for a single banner), so positions
	 * grow without bound and are reduced modulo the number of banner views.
	 */
	ViewPager from;

	// 1. 底部的那个灰色的点
	GroupChooseView groupChooseView;

	// 线性布局
	LinearLayout linaer_index;

	// 2. 定时器, 让图片每3秒就切换一次
	Timer mTimer = null;

	// 3. 让图片轮播的定时任务
	TimerTask mTimerTask = null;

	// 4. ViewPager的适配器
	ImageAdapter adapter;
	Context context;
	RelativeLayout r_bannder;

	public ViewPageRender(int pos, Context context, BaseTypeAdapter<BaseMode> baseTypeAdapter, ListView mListView,
			int mListViewOffset, String falg_Name) {
		super(context, pos, baseTypeAdapter, mListView, mListViewOffset, falg_Name);
		this.context = context;
	}

	public void initView() {

		from = (ViewPager) obtainView(mConvertView, R.id.viewpagerGuide);
		r_bannder = (RelativeLayout) obtainView(mConvertView, R.id.r_bannder);
		linaer_index = (LinearLayout) obtainView(mConvertView, R.id.linaer_index);
		// 1. 实例化布局
		groupChooseView = new GroupChooseView(mContext, linaer_index,1);
		// 设置图片
		groupChooseView.setImageResource(R.drawable.pagegroup_selected,R.drawable.pagegroup);
		// Any touch except ACTION_UP or ACTION_CANCEL stops auto-play, and lifting the finger or a cancelled gesture restarts it.
		// Returning false leaves the swipe to the ViewPager.
		from.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					startTime();
				} else {
					stopTimer();
				}
				return false;
			}
		});
		// With exactly one banner, the container gets the list width and a height of screen height
		// × 200 / 750, e.g. 400 px on a 1500 px tall screen. bindDatas sets new layout params
		// whenever it gets a non-empty banner list.
		BaseMode mBaseModel = mBaseTypeAdapter.getItem(position);
		if (mBaseModel instanceof FastEntryModleJ) {
			FastEntryModleJ fastEntryModle = (FastEntryModleJ) mBaseModel;

			if (fastEntryModle.getResourceBanners() != null && fastEntryModle.getResourceBanners().size() == 1) {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(mListViewWidth,
						(int) (ScreenUtil.getScreenHeight(context) * 200 / 750.0F));
				r_bannder.setLayoutParams(params1);
			}
		}
	}

	public void bindDatas(BaseMode mBaseModel) {

		if (mBaseModel instanceof FastEntryModleJ) {

			FastEntryModleJ fastEntryModle = (FastEntryModleJ) mBaseModel;

			// A null or empty banner list returns here, leaving any earlier adapter, listener and
			// timer in place.
			if (fastEntryModle.getResourceBanners() == null || fastEntryModle.getResourceBanners().size() <= 0)
				return;

			// 数据源
			ArrayList<View> images = new ArrayList<View>();
			ArrayList<ResourceBanner> banner = new ArrayList<ResourceBanner>();
			banner.addAll(fastEntryModle.getResourceBanners());
			boolean is_SCreen = false;
			// Two banners become four distinct page views, so neighbouring pager positions never
			// need the same View object. is_SCreen records this so that the indicator shows two
			// dots and getCurrPage folds indices 2 and 3 back to 0 and 1.
			if (banner.size() == 2) {
				is_SCreen = true;
				banner.add(fastEntryModle.getResourceBanners().get(0));
				banner.add(fastEntryModle.getResourceBanners().get(1));
			} else {
				is_SCreen = false;
			}
			for (int i = 0; i < banner.size(); i++) {

				// Each page has two image slots. The second slot is hidden when the banner has no
				// second URL.
				View view = View.inflate(mContext, R.layout.branner_imageview, null);
				ImageView image_first = (ImageView) view.findViewById(R.id.iv_image_1);
				ImageView image_second = (ImageView) view.findViewById(R.id.iv_image_2);
				image_first.setScaleType(ImageView.ScaleType.FIT_XY);
				image_second.setScaleType(ImageView.ScaleType.FIT_XY);

				ImageLoadManager.Companion.getInstance().loadImage(mContext,
						new ImageLoadOption.Builder(image_first).url(banner.get(i).getImageUrl())
								.placeHolder(R.drawable.moren_icon)
								.errorHolder(R.drawable.moren_icon).corner(true)
								.corner_radius(8)
								.margin(2).cornerType(ImageLoadOption.CornerType.ALL).build());

				if (!TextUtils.isEmpty(banner.get(i).getSecondImageUrl())) {
					ImageLoadManager.Companion.getInstance().loadImage(mContext,
							new ImageLoadOption.Builder(image_second).url(banner.get(i).getSecondImageUrl())
									.placeHolder(R.drawable.moren_icon)
									.errorHolder(R.drawable.moren_icon).corner(true)
									.corner_radius(8).margin(2)
									.cornerType(ImageLoadOption.CornerType.ALL).build());
				} else {

					image_second.setVisibility(View.GONE);

				}

				images.add(view);

			}

			// The default ratio is 200 over the screen width, which yields a 200 px height. If the
			// parse at 174 fails, the height stays 200 and the width stays the screen width. If
			// the parse at 173 fails, both defaults stay.
			int imageHeight = 200;
			int imageWidth = ScreenUtil.getScreenWidth(context);

			try {
				// Only a first item whose content type is 10 and whose height text is non-empty
				// replaces the ratio. A missing item or non-numeric text throws, and the catch
				// below keeps the defaults.
				if (fastEntryModle.getItems().get(0).getContentType() == 10
						&& !TextUtils.isEmpty(fastEntryModle.getItems().get(0).getPositionHeight())) {
					int configuredHeight = Integer.parseInt(fastEntryModle.getItems().get(0).getPositionHeight());
					imageWidth = Integer.parseInt(fastEntryModle.getItems().get(0).getPositionWidth());
					imageHeight = configuredHeight;
				}


			}catch (Exception e){
				e.printStackTrace();
			}

			// The height keeps the configured aspect ratio at screen width, using integer
			// arithmetic. For example, a 300×750 configuration on a 1080 px screen gives 300 ×
			// 1080 / 750 = 432 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mListViewWidth,
					imageHeight* ScreenUtil.getScreenWidth(context) / imageWidth);
			r_bannder.setLayoutParams(params);

			// 6. 设置页面切换监听
			from.setOnPageChangeListener(new MyOnPageChangeListener(images, is_SCreen, banner));

			// 7. 添加适配器
			from.setAdapter(new ImageAdapter(images, banner));
			// 2. 设置指示点的数量
			if (is_SCreen) {
				// The duplicated two-banner case still shows only two dots.
				groupChooseView.setCount(2);
			} else {
				groupChooseView.setCount(images.size());
			}
			groupChooseView.initView();
			// 3. 开启定时器, 设置定时轮播
			startTime();
		}

	}

	@Override
	public void bindEvents() {

	}

	/**
	 * 关闭定时器
	 */
	public synchronized void stopTimer() {
		// mTimer is cleared so that a later startTime builds a new Timer, because a cancelled
		// Timer cannot schedule again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 开启定时器
	 */
	public synchronized void startTime() {
		// 3. 开启定时器, 让图片自动轮播
		// 如果定时器为空
		if (mTimer == null) {
			// The daemon timer thread cannot touch views, so each tick posts the page change to
			// the main looper.
			mTimer = new Timer(true);

			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// 让图片切换到下一张图片
					new Handler(mContext.getMainLooper()).post(new Runnable() {

						public void run() {

							if (from != null) {
								// The page only advances while the global scroll status reads
								// RenvaRaNoScroll.
								if (Constants.RenvaRaScrollStatus == Constants.RenvaRaNoScroll) {
									// Adding one to the current item moves forward without end,
									// which works because the adapter reports Integer.MAX_VALUE
									// pages when there is more than one view.
									from.setCurrentItem(from.getCurrentItem() + 1);
								}

							}

						}
					});

				}
			};

			// 2000毫秒后, 给mTimerTask设置3秒执行一次
			mTimer.schedule(mTimerTask, 2000L, 3000L);
		}
	}

	/**
	 * <p>
	 * ViewPager的适配器
	 * </p>
	 */
	private class ImageAdapter extends PagerAdapter {
		private ArrayList<View> viewlist = new ArrayList<View>();

		private ArrayList<ResourceBanner> resourceBanners = new ArrayList<ResourceBanner>();

		public ImageAdapter(ArrayList<View> data, ArrayList<ResourceBanner> ResourceBanner) {
			if (viewlist != null) {
				viewlist.clear();
				viewlist.addAll(data);
				resourceBanners.clear();
				resourceBanners.addAll(ResourceBanner);
			}

		}

		/**
		 * 获得view的数量
		 */
		@Override
		public int getCount() {

			// A single banner gives a one-page pager that cannot scroll. Any other count gives
			// Integer.MAX_VALUE positions that map back onto the views.
			return viewlist.size() == 1 ? 1 : Integer.MAX_VALUE;
		}

		/**
		 * 判断是否是对象生成的界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 初始化view, 相当于getview
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// The position is reduced to a view index, e.g. with 4 views position 6 gives 2. A
			// negative remainder is shifted up by the size.
			int i = position % viewlist.size();
			if (i < 0) {
				i = i + viewlist.size();
			}
			// 给每一个Item指定id号
			final View view = viewlist.get(i);
			// The view id is set to its list index so that the click handler can find the matching
			// banner through view.getId().
			view.setId(i);
			final int finalPosition=i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ResourceBanner resourceBanner = resourceBanners.get(view.getId());


					try { // 埋点
						JSONObject pro=new JSONObject();
						pro.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("banner"));
						// The tracked position is the reduced index, not the raw pager position.
						pro.put("entrance_position",finalPosition);
						pro.put("entrance_content_title",resourceBanner.getTitle());
						pro.put("entrance_link_url",resourceBanner.getToUrl());
						AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain",pro);
					}catch (Exception e){

						e.printStackTrace();

                    }


					// With no user, the app opens the login route. Otherwise FastEntryActivity
					// opens only when AuthorCheckUtil.first returns false, and it gets the
					// banner's url and title with an empty "postion" extra.
					if (LesvinAppApplication.getUsers() == null) {
						RouterMapping.start(mContext,"valralio://www.valralio.cn/LoginActivity");
					} else if (!AuthorCheckUtil.first(mContext, LesvinAppApplication.getUsers())) {
						mContext.startActivity(new Intent(mContext, FastEntryActivity.class)
								.putExtra("url", resourceBanner.getToUrl()).putExtra("title", resourceBanner.getTitle())
								.putExtra("postion", ""));

					}
					// The click is reported to the tracking helper on every path, including when
					// nothing opens.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			ViewParent vp = view.getParent();

			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				/*
				 * 当View添加到一个之前有add View的ViewGroup时，再次添加这个View爆出的异常 一个View不能同时add两个以上的ViewGroup
				 * 如果一个View没有被使用那么它的父对象是null
				 */
				parent.removeView(view);
			}

			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}

	/**
	 * <p>
	 * 页面切换监听
	 * </p>
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		ArrayList<View> views = new ArrayList<View>();

		boolean is_Scrent = false;

		ArrayList<ResourceBanner> resourceBanners = new ArrayList<ResourceBanner>();

		public MyOnPageChangeListener(ArrayList<View> view, boolean isScreen, ArrayList<ResourceBanner> banner) {
			is_Scrent = isScreen;
			views.clear();
			views.addAll(view);
			resourceBanners.clear();
			resourceBanners.addAll(banner);
		}

		/**
		 * 当页面被选中的时候 position： 位置
		 */
		@Override
		public void onPageSelected(int position) {
			// 设置某一个点被选中
			int currPage = getCurrPage(views, is_Scrent, position);
			groupChooseView.selectedViewIndex(currPage);
			View view = views.get(position % views.size());
			ResourceBanner resourceBanner = resourceBanners.get(currPage);

			// Only banners that have a second image get their two image views passed to
			// MassageUtils.ScaleWidthHeight.
			if (!TextUtils.isEmpty(resourceBanner.getSecondImageUrl())) {
				MassageUtils.ScaleWidthHeight(view,
						(ImageView) view.findViewById(R.id.iv_image_1),
						(ImageView) view.findViewById(R.id.iv_image_2));

			}
		}

		/**
		 * 当ViewPager的滑动状态发生变化的时候会被调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	/**
	 * For example, with four duplicated views, position 7 gives 7 % 4 = 3, which folds to 1.
	 * Without duplication, only a negative remainder is corrected.
	 */
	private int getCurrPage(ArrayList<View> views, boolean is_Scrent, int position) {
		int currPage = position % views.size();

		if (is_Scrent) {

			if (currPage == 2) {
				currPage = 0;
			} else if (currPage == 3) {
				currPage = 1;
			}
		} else {
			if (currPage < 0)
				currPage = currPage + views.size();
		}

		return currPage;
	}

}
