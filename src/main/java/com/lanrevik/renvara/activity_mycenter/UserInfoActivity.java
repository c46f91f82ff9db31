/*
 * Shows the signed-in shop's verification details. loadData posts a request carrying the stored
 * user id. notifyDataChanged then fills the text views, the storefront image and a row of three
 * album thumbnails from the reply. The handler writes straight to views bound in initView, so
 * those must exist before a reply arrives. Image taps open ImageDialogActivity with a list of URLs
 * and a start position; the field list holds the album URLs for those taps and is rebuilt on each
 * reply.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.lib.util.CheckNull;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity {
	TextView tv_shopname, tv_area, tv_address, tv_contact, tv_contact_mobile,
			tv_company_name, tv_number,tv_location;
	ImageView iv_mentou;
	LinearLayout  linar;

	public UserInfoActivity() {
		activity_LayoutId = R.layout.userinfo_lay;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("查看我的认证信息");
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_contact_mobile = (TextView) findViewById(R.id.tv_contact_mobile);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_location=(TextView) findViewById(R.id.tv_location);

		iv_mentou = (ImageView) findViewById(R.id.iv_mentou);
		linar = (LinearLayout) findViewById(R.id.linear_layout);
	}

	@Override
	protected void loadData() {
		super.loadData();
		JSONObject object = new JSONObject();
		try {
			// The shop id is sent only when a stored user with a non-empty UID exists; ver is
			// always sent, so with no user the request carries only the version.
			if (LesvinAppApplication.getUsers() != null&&
				!TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())
			)
				object.put("qplShopId", LesvinAppApplication.getUsers().getUID());
			object.put("ver", "1.1");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// notifyDataChanged acts on a reply only when its method equals this same name,
		// GetUserInfoById.
		client.postRequestJ("GetUserInfoById", URL.HTTP_URL_GetUserInfoByIdJ, object,
				getActivityKey(), true);
	}

	public void updateMessage(View v) {
		startActivity(new Intent(UserInfoActivity.this,
				Stores_CertificationActivity.class));
	}

	/**
	 * Holds the non-empty album URLs from the latest reply, in slot order. Thumbnail listeners
	 * pass this same list object, so clearing it on a new reply changes what older listeners would
	 * pass.
	 */
	ArrayList<String> list = new ArrayList<String>();

	@Override
	public void notifyDataChanged(JSONObject resonse_info) {
		try {
			// The body is parsed before the method check, so a malformed body throws JSONException
			// and skips every update whatever the method.
			JSONObject object = new JSONObject(resonse_info.optString("body"));
			if ("GetUserInfoById".equals(resonse_info.optString("method"))) {
				final UserInfos userInfos2 = AppUtil.parseUserInfo(object);
				// The parsed reply replaces both the analytics login id and the application's
				// stored user, not just this screen's views.
				SensorsDataAPI.sharedInstance().login(userInfos2.getUID());
				LesvinAppApplication.setUsers(userInfos2);
				tv_shopname.setText(userInfos2.getShopName());
				String stree = "";
				// The street gets its own dash only when present: province A, city B, town C and
				// street D give A-B-C-D, and without a street A-B-C.
				if (CheckNull.checkNotNull(userInfos2.getStreetName()))
					stree = "-" + userInfos2.getStreetName();
				tv_area.setText(userInfos2.getProvinceAreaName() + "-"
						+ userInfos2.getCityName() + "-"
						+ userInfos2.getTownName() + stree

				);
				tv_company_name.setText(userInfos2.getCompanyName());
				tv_contact_mobile.setText(userInfos2.getPhone());
				tv_contact.setText(userInfos2.getContact());
				tv_address.setText(userInfos2.getAddress());
				tv_number.setText(userInfos2.getBusinessId());

				// Only exactly zero for both coordinates counts as no location and shows a no-data
				// text; a point with a single zero coordinate is still printed.
				if(userInfos2.getLon()==0&&userInfos2.getLat()==0){

					tv_location.setText("暂无");
				}else {

					tv_location.setText("经度:"+userInfos2.getLon()+" 纬度:"+userInfos2.getLat());

				}


				// An empty album string splits into one empty entry, so all three thumbnails below
				// fall back to the placeholder.
				String[] mdpic = userInfos2.getPhotoAlbum().split(",");
				// The storefront image loads with the banner drawable as both placeholder and
				// error image even for an empty URL. Only a non-empty URL gets a tap handler,
				// which opens the viewer on a one-item list at position 0.
				ImageLoadManager.Companion.getInstance().loadImage(this,
						new ImageLoadOption.Builder(iv_mentou)
								.url(userInfos2.getImages())
								.placeHolder(R.drawable.banner)
								.errorHolder(R.drawable.banner)
								.build());
				if (!TextUtils.isEmpty(userInfos2.getImages())) {
					iv_mentou.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> listimges = new ArrayList<>();
							listimges.add(userInfos2.getImages());
							Intent intent = new Intent(UserInfoActivity.this, ImageDialogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("URL", listimges);
							bundle.putInt("position",0);
							intent.putExtras(bundle);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}

				int width =0;

				if(mdpic.length <=5){

					width =mdpic.length;
				}
				// Clearing the row and the list first keeps repeated replies from stacking
				// thumbnails or duplicating URLs.
				linar.removeAllViews();
				list.clear();

				LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) linar.getLayoutParams();
				// Row height keeps a 168:750 ratio to screen width: a 1080-pixel-wide screen gives
				// 1080*168/750 = 241 after integer division.
				layoutParams.height=MassageUtils.getSceenWidth()*168/750;
				linar.setLayoutParams(layoutParams);
				// Builds exactly three equal-weight slots for album entries 1 to 3; entry 0 and
				// anything past entry 3 get no slot.
				for (int i = 1; i < 4; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					params.leftMargin = 10;
					params.weight = 1;
					// The view id equals the album index; a tap passes the entry's position in
					// the shown list to the viewer.
					imageView.setId(i);
					imageView.setLayoutParams(params);
					if (mdpic.length > i) {
						if (!TextUtils.isEmpty(mdpic[i])) {
							ImageLoadManager.Companion.getInstance().loadImage(this,mdpic[i], imageView);
						} else imageView.setImageResource(R.drawable.userinfo_img_placeholder);

					} else imageView.setImageResource(R.drawable.userinfo_img_placeholder);
					// Read before this slot's URL is appended, so it equals that URL's index in
					// list. For album [x, "", c, d], slot 1 is a placeholder with no listener,
					// slot 2 gets position 0 and slot 3 gets position 1.
					final int position = list.size();
					if (mdpic.length > i && !TextUtils.isEmpty(mdpic[i])) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent = new Intent(UserInfoActivity.this,
									ImageDialogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("URL", list);
							bundle.putInt("position", position);
							intent.putExtras(bundle);
							startActivity(intent);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
					}
					if (mdpic.length > i)

						if (!TextUtils.isEmpty(mdpic[i])) {
							list.add(mdpic[i]);
						}
					linar.addView(imageView);

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
