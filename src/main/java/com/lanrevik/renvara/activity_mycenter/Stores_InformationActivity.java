/*
 * Shows the signed-in store's profile (names, address, region, coordinates and head image) and
 * lets the user replace the head image, switch to another store, revert the profile or open
 * account cancellation. A new head image comes from the camera or the gallery through
 * onActivityResult. It is scaled, cached in BitmapCacheHelp and uploaded, either through
 * NewUploadManager or, when BaseUtil.isUseQiniuSdk is true, through a Qiniu token fetched with
 * MakeToken and the call callback; a successful upload leads to a SaveShopHeadimage request.
 * Server replies return through notifyDataChanged, keyed by the method name given to client, and
 * update the app-wide UserInfos. A store switch runs StoreManagementActivity, then LoginUserInfo,
 * then a location permission prompt, then onGetLocation, which closes the screen.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvara.push.core.PushCore;
import com.brivomex.UserInfos;
import com.jaeger.library.StatusBarUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.valralio.base.BaseUtil;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.eventbus.ChangeShopEvent;
import com.lanrevik.renvara.model.Store;
import com.lanrevik.renvara.model.eventbus.ChangeStoreEvent;
import com.lanrevik.renvara.service.LocationService;
import com.lanrevik.renvara.upload.NewUploadManager;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.GetPathFromUri4kitkat;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.UserInfoUtils;
import com.lanrevik.renvara.utils.photo.Bimp;
import com.lanrevik.renvara.widgets.dialog.ChooseStoreDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.prinoro.album.PhotoUtilKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 门店信息
 */
public class Stores_InformationActivity extends BaseActivity{
	/**
	 * Views filled by showView; iv_head is also redrawn from the cache when the SaveShopHeadimage
	 * reply arrives.
	 */
	ImageView iv_head;
	TextView tv_username,ed_shopname,ed_companyname,ed_address,ed_city,phone_tv;
	/**
	 * Assigned only in onActivityResult; the MakeToken and SaveShopHeadimage replies use it, so
	 * they rely on an image having been picked first.
	 */
	BitmapCacheHelp cachehelp;
	/**
	 * Target file for the camera shot, chosen in photo() and read back in onActivityResult for
	 * TAKE_PICTURE.
	 */
	String path;
	/**
	 * Upload token taken from the MakeToken reply and passed to the Qiniu UploadManager in call.
	 */
	String token;
	Bitmap photo = null;
	/**
	 * Items of the image-source dialog; index 0 opens the camera and index 1 the gallery.
	 */
	String title[] = {"拍照","本地相册"};
	UserInfos infos = null;
	/** 拍照 **/
	private static final int TAKE_PICTURE = 100;
	/**
	 * Base folder plus renvara/; the SaveShopHeadimage reply passes it to
	 * MassageUtils.getAllFiles.
	 */
	private final String xzhuangnet=FileUtils.getFolderBaseUrl(ContextHolder.getContext())+"renvara/";
	private Uri uri = null;
	/**
	 * Request code for the gallery picker, distinct from TAKE_PICTURE (100) and
	 * REQUEST_CODE_CHOOSE_STORE (1), so onActivityResult can tell the three results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 6;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private RelativeLayout rl_close;
	private ViewGroup phone_layout;
	private Button chooseStoreBtn;
	private TextView tvLatLon;

	{
		// Set in an instance initializer so the layout id is in place before any lifecycle method,
		// super.onCreate included, runs.
		activity_LayoutId=R.layout.store_informatin_lay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// White status bar; light mode switches its icons to a dark tint so they stay readable on
		// white.
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color),0);
		StatusBarUtil.setLightMode(this);
		cancelFullProgressView();

	}

	/**
	 * Opens a two-item chooser; each choice starts an activity whose result lands in
	 * onActivityResult.
	 */
	public void photoHeadClick(View v){
		new AlertDialog.Builder(this).setTitle("请选择类型")
				.setItems(title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							photo();
							break;
						case 1:
							getPhotoFromAlum();
							break;
						case 2:
							break;
						}
						dialog.dismiss();

						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				}).show();
	}

	public void photo() {
		// The current millisecond makes each shot's file name unique, so repeated shots don't
		// overwrite each other.
		path = com.lanrevik.renvara.utils.photo.FileUtils.SDPATH +System.currentTimeMillis()+ ".jpg";
		try {
			PermissionUtil.requestPermission(Stores_InformationActivity.this, new String[]{
					Manifest.permission.CAMERA
			}, new PermissionUtil.PermissionGrantListener() {
				@Override
				public void onGrant() {
					// Reached only once CAMERA is granted; the literal 100 equals TAKE_PICTURE,
					// which is how onActivityResult routes the result.
					startActivityForResult(PhotoUtilKt.photoIntent(path,Stores_InformationActivity.this),100);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void rightButton(View view) {
		// Reverts the profile through RecallUserInfo; notifyDataChanged copies the reply into
		// UserInfos and closes the screen.
		LoadingDialog.getInstance().ShowLoading(this,
				contentView, false);
		final RequestParams params = new RequestParams();
		params.put("option", "RecallUserInfo");
		client.postRequest("RecallUserInfo",
				URL.URL_RecallUserInfo, params, getActivityKey());
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText("门店信息");
		// The screen expects to be started with extras, since a null bundle would throw on the
		// next line.
		Bundle bundle = getIntent().getExtras();
		bundle.getString("isActivity");
		// Snapshot of the app-wide user; showView renders it and getLoginUserInfo replaces it
		// after a store switch.
		infos = LesvinAppApplication.getUsers();
		iv_head=(ImageView) findViewById(R.id.iv_head);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		phone_layout = findViewById(R.id.phone_layout);
		tv_username = (TextView) findViewById(R.id.tv_username);
		ed_shopname = (TextView) findViewById(R.id.et_shopname);
		ed_companyname = (TextView) findViewById(R.id.ed_companyname);
		ed_address = (TextView) findViewById(R.id.ed_address);
		ed_city = (TextView) findViewById(R.id.ed_city);
		rl_close = (RelativeLayout) findViewById(R.id.rl_close);
		chooseStoreBtn = findViewById(R.id.choose_store_btn);
		tvLatLon = findViewById(R.id.tv_lat_lon);

		// Both login types are read once here and captured by the store button's listener, so
		// later changes to the stored values aren't seen until the screen is recreated.
		String phoneLoginType = MassageUtils.getFromSP(this, "LOGIN_TYPE", "type");
		String newLoginType = AppUtil.getNewLoginType(this);

		chooseStoreBtn.setOnClickListener(v -> {
			// Each failed check returns early but still reports the click to the analytics helper,
			// so tracking runs on every path.
			if (!UIUtils.isClickValid()) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (TextUtils.isEmpty(phoneLoginType)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (TextUtils.isEmpty(newLoginType)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// loginType travels to StoreManagementActivity; a RESULT_OK reply carrying qplShopId
			// comes back under REQUEST_CODE_CHOOSE_STORE.
			Intent intent = new Intent(Stores_InformationActivity.this, StoreManagementActivity.class);
			intent.putExtra("loginType", newLoginType);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_STORE);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});


		rl_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time rather than at setup: only the not_dm login type opens
				// CancelAccountActivity, every other value gets a toast.
				String loginType = MassageUtils.getFromSP(Stores_InformationActivity.this, "LOGIN_TYPE", "type");
				if ("not_dm".equals(loginType)) {
					Intent intent = new Intent(Stores_InformationActivity.this, CancelAccountActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(Stores_InformationActivity.this, "该账户无法注销，请至途虎系统注销", Toast.LENGTH_SHORT).show();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		String loginOnNewVersion = MassageUtils.getFromSP(this, "LOGIN_TYPE", "login_on_new_version");
		// Evaluated as (non-empty and phone_authcode or phone_password) or (not_dm and
		// login_on_new_version set), because && binds tighter than ||. Example: not_dm with an
		// empty flag hides both the store button and the phone row.
		if(
				!TextUtils.isEmpty(phoneLoginType)&&
						("phone_authcode".equals(phoneLoginType) || "phone_password".equals(phoneLoginType))||
						("not_dm".equals(phoneLoginType) && !TextUtils.isEmpty(loginOnNewVersion))
		) {
			chooseStoreBtn.setVisibility(View.VISIBLE);
			phone_layout.setVisibility(View.VISIBLE);
		} else {
			chooseStoreBtn.setVisibility(View.GONE);
			phone_layout.setVisibility(View.GONE);
		}

		// Runs after the visibility choice above, so showView can still hide phone_layout when no
		// phone is stored.
		showView(infos);

		findViewById(R.id.rl_account_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stores_InformationActivity.this, AccountInfoActivity.class);
				intent.putExtra("userId", getUserID());
				startActivity(intent);

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}

	private void showView(UserInfos userInfo) {

		// A null user leaves the views as the layout defined them.
		if (userInfo == null) return;

		// The mobile is shown only when a phone was saved under LOGIN_TYPE; otherwise the row is
		// hidden even if initView made it visible.
		if(!TextUtils.isEmpty(MassageUtils.getFromSP(Stores_InformationActivity.this, "LOGIN_TYPE", "phone"))){
			phone_tv.setText(userInfo.getMobile());
		}else{
			phone_layout.setVisibility(View.GONE);
		}

		tv_username.setText(userInfo.getUserName());
		ed_shopname.setText(userInfo.getShopName());
		ed_companyname.setText(userInfo.getCompanyName());
		ed_address.setText(userInfo.getAddress());
		// With a town, the region reads province+city+town+street, with the street turned into an
		// empty string when CheckNull flags it; e.g. A, B, C and a null street give ABC. Without a
		// town, only province and city are joined.
		if(!TextUtils.isEmpty(userInfo.getTownName())){
			String streetName = userInfo.getStreetName();
			if (CheckNull.checkNull(streetName)) streetName = "";
			ed_city.setText(userInfo.getProvinceAreaName()+userInfo.getCityName()+ userInfo.getTownName() + streetName);
		}else{
			ed_city.setText(userInfo.getProvinceAreaName()+userInfo.getCityName());
		}


		double lat = userInfo.getLat();
		double lon = userInfo.getLon();
		String latStr;
		// Any latitude below 0.0000001, zero and negatives included, shows "--"; otherwise six
		// decimals are shown, e.g. 31.23 becomes 31.230000. Longitude follows the same rule below.
		if (lat < 0.0000001) {
			latStr = "--";
		} else {
			latStr = String.format("%.6f", userInfo.getLat());
		}
		String lonStr;
		if (lon < 0.0000001) {
			lonStr = "--";
		} else {
			lonStr = String.format("%.6f", userInfo.getLon());
		}
		// Longitude is printed first, then latitude.
		tvLatLon.setText("经度:"+lonStr+"  纬度:"+latStr);

		ImageLoadManager.Companion.getInstance().loadImage(this, userInfo.getImages(), iv_head);

	}

	public static final int REQUEST_CODE_CHOOSE_STORE = 1;
	/**
	 * Stores parsed from a store-list reply; each reply replaces the list rather than appending to
	 * it.
	 */
	private List<Store> dmStores = new ArrayList<>();
	/**
	 * Built in the store-list replies and closed in getUserToken and onDestroy.
	 */
	private ChooseStoreDialog chooseStoreDialog;

	/**
	 * Closes the chooser, then logs into the picked store with LoginByDm. Phone, username and safe
	 * code are added only when non-empty, PushCore adds its own parameters, and the store is kept
	 * on the application object for the SaaS branch of onGetLocation. The request is sent even if
	 * building the JSON threw, with whatever was put so far.
	 */
	private void getUserToken(String safeCode, Store store) {
		chooseStoreDialog.close();
		LoadingDialog.getInstance().ShowLoading(this, contentView, false);

		JSONObject obj = new JSONObject();
		try {
			obj.put("option", "LoginByDm");
			String phone = MassageUtils.getFromSP(this, "LOGIN_TYPE", "phone");
			if (!TextUtils.isEmpty(phone)) {
				obj.put("phone", phone);
			}
			if (!TextUtils.isEmpty(store.UserName)) {
				obj.put("username", store.UserName);
			}
			if (!TextUtils.isEmpty(safeCode)) {
				obj.put("key", safeCode);
			}

			PushCore.addPushParams(obj);
			LesvinAppApplication.getContext().store = store;
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.postRequestJ("LoginByDm", URL.HTTP_LoginByDmJ, obj, getActivityKey());
	}

	private void getPhotoFromAlum() {
		// action = Intent.ACTION_GET_CONTENT
		// 获取本地多媒体的数据，选择自己想要的数据类型，比如选择图片：setType("image/*")，
		// 如果是视频：setType("Video/*")等等
		Intent intent = new Intent();
		/* 开启相册图片在手机端显示的为图片列表 */
		intent.setType(IMAGE_UNSPECIFIED);
		// If no app handles ACTION_GET_CONTENT for images, startActivityForResult throws and the
		// user sees a toast instead.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(this, "没有发现本地相册", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}


	/**
	 * Path of the image being uploaded. The NewUploadManager branch clears it right after starting
	 * the upload. The Qiniu branch keeps it until the MakeToken reply hands it to the cache and
	 * clears it, so a second pick before that reply replaces it.
	 */
	String photoPaht = "";

	/**
	 * Upload step of the Qiniu branch, handed to cachehelp.getBitMap by the MakeToken reply.
	 */
	BitmapCacheHelp.ImageCall call = new BitmapCacheHelp.ImageCall() {

		@Override
		public void loadImage(Bitmap mBitmap, String mImgPath) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); //设置时间显示格式
			String date = sdf.format(new Date()); // 当期日期
			// The object key is storeauth/, the yyyyMMdd day, a UUID and .jpg, so uploads are
			// grouped by day and get distinct names.
			final String key = "storeauth/"+date+"/"+MassageUtils.getMyUUID()+".jpg"; //目录加图片
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(mImgPath, key, token, new UpCompletionHandler() {
				public void complete(final String key, final ResponseInfo info, JSONObject response) {
					// The completion can arrive after the screen is gone; in that case nothing
					// touches the activity.
					if (isFinishing() || isDestroyed()) {
						return;
					}
					// info.error中包含了错误信息，可打印调试
					// 上传成功后将key值上传到自己的服务器
					System.out.println("qiniu"+info+"\n"+response);
					// A non-empty info.error means failure: the spinner is dismissed and a toast
					// shown on the main thread. On success the spinner stays up until the
					// SaveShopHeadimage reply dismisses it.
					if(!TextUtils.isEmpty(info.error)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LoadingDialog.getInstance().DissLoading(Stores_InformationActivity.this);
								Toast.makeText(Stores_InformationActivity.this,"您的网络不佳导致图片提交失败，请稍后再试",Toast.LENGTH_SHORT).show();
							}
						});
					}
					else {
						if (response != null) {
							// headTxt holds the stored key from the upload response; it and the
							// shop UID are added only when present.
							headTxt = response.optString("key");
							JSONObject obj = new JSONObject();

							try {
								obj.put("option", "SaveShopHeadimage");
								UserInfos users = LesvinAppApplication.getUsers();

								if(!TextUtils.isEmpty(headTxt)){
									obj.put("headImages", headTxt);
								}
								if(null!=users){
									obj.put("qplShopId", users.getUID());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							client.postRequestJ("SaveShopHeadimage",
									URL.HTTP_UPDATE_SHOP_IMAGE, obj, getActivityKey(),true);
						}

					}
				}
			}, new UploadOptions(null, null, false,
					new UpProgressHandler() {
						public void progress(String key, double percent) {

						}
					}, null));
		}

		@Override
		public void getImage(Bitmap mBitmap, String mImgPath, ImageView imageView, int width) {

		}

		@Override
		public void getImage(Bitmap mBitmap, String mImgPath, String key, int width) {

		}
	};


	/**
	 * Used when the SaveShopHeadimage reply redraws iv_head; a null bitmap leaves the old image in
	 * place.
	 */
	BitmapCacheHelp.ImageCallback callback = new BitmapCacheHelp.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
	/**
	 * Last uploaded image key or path, set by whichever upload branch succeeded.
	 */
	String headTxt = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code isn't checked; if no usable image is at path, revitionImageSize gives
		// null or throws, and the method returns.
		if (requestCode == TAKE_PICTURE) {// 相机拍照
			// Nothing happens when external storage isn't mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Bitmap bitmp = null;
				try {
				      bitmp =Bimp.revitionImageSize(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(bitmp == null){
					return;
				}

				// The scaled bitmap is saved to a new file whose name ends in _calculate, and that
				// file, not the raw shot, is what gets uploaded.
				photoPaht=com.lanrevik.renvara.utils.photo.FileUtils.saveBitmap(bitmp, System.currentTimeMillis()+"_calculate");
				cachehelp=BitmapCacheHelp.getInstance();
				cachehelp.put(photoPaht, bitmp);
				// The cache now holds the bitmap, so dropping the local reference leaves the cache
				// as its only holder here.
				if (bitmp != null && !bitmp.isRecycled()) {
					bitmp = null;
					System.gc();
				}
				// The cache list is reset to exactly this path, because the SaveShopHeadimage
				// reply reads entry 0 to redraw iv_head.
				cachehelp.getList().clear();
				cachehelp.getList().add(photoPaht);
				LoadingDialog.getInstance().ShowLoading(this,contentView, false);
				// Without the Qiniu SDK, the file goes straight to NewUploadManager under a
				// yyyyMMdd folder; otherwise a MakeToken request is sent and the upload continues
				// in notifyDataChanged.
				if(!BaseUtil.isUseQiniuSdk()){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); //设置时间显示格式
					String date = sdf.format(new Date()); // 当期日期
					String localDir = date;
					NewUploadManager.getInstance().uploadImageWithPath(photoPaht, localDir, new NewUploadManager.ValraLioUploadListener() {
						@Override
						public void onSuccess(UploadResultResponse uploadResultResponse) {
							if (isFinishing() || isDestroyed()) {
								return;
							}
							// runOnUiThread posts the dismissal to the main thread, whatever
							// thread the listener runs on; the returned path then goes to
							// SaveShopHeadimage with the shop UID, each added only when present.
							runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(Stores_InformationActivity.this));

							if (uploadResultResponse != null) {
								headTxt = uploadResultResponse.getPath();
								JSONObject obj = new JSONObject();

								try {
									obj.put("option", "SaveShopHeadimage");
									UserInfos info = LesvinAppApplication.getUsers();

									if(!TextUtils.isEmpty(headTxt)){
										obj.put("headImages", headTxt);
									}
									if(null!=info){
										obj.put("qplShopId", info.getUID());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								client.postRequestJ("SaveShopHeadimage",
										URL.HTTP_UPDATE_SHOP_IMAGE, obj, getActivityKey(), true);
							}
						}

						@Override
						public void onProgress(long current, long total) {

						}

						@Override
						public void onError(String s) {
							if (isFinishing() || isDestroyed()) {
								return;
							}
							// Dismisses the spinner and shows the uploader's message as it is.
							runOnUiThread(() -> {
								LoadingDialog.getInstance().DissLoading(Stores_InformationActivity.this);
								Toast.makeText(Stores_InformationActivity.this,"" +
										"" + s,Toast.LENGTH_SHORT).show();
							});
						}
					});
					// Cleared at once, because this branch has already passed the path to the
					// uploader.
					photoPaht = "";
				} else {
					RequestParams params = new RequestParams();
					// isApiUpdatedV624 picks URL_Token or URL_Token_OLD; both replies come back as
					// MakeToken.
					if (BaseUtil.isApiUpdatedV624()) {
						client.postRequest("MakeToken",
								URL.URL_Token, params, getActivityKey());
					} else {
						client.postRequest("MakeToken",
								URL.URL_Token_OLD, params, getActivityKey());
					}

				}
			}

		} else if (requestCode == IMAGE_REQUEST_CODE) {
			/*
			 * 选择了相册的方式
			 */
			if (null == data) {
				// A cancelled pick returns no data, so there is nothing to upload.
				return;
			}
			Bitmap bitmp=null;
			Uri selectedImage = data.getData();
			// Path resolution falls back in order: the KitKat helper, then the MediaStore DATA
			// column, then the URI's own path.
			photoPaht = GetPathFromUri4kitkat.getPath(this, selectedImage);
			if (photoPaht == null) {
				photoPaht = getRealPathFromURI(selectedImage);
			}
			if (photoPaht == null) {
				photoPaht = selectedImage.getPath();
			}
			cachehelp=BitmapCacheHelp.getInstance();

			try {
                   bitmp =Bimp.revitionImageSize(photoPaht);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmp == null) {
				return;
			}

			// From here the gallery branch repeats the camera branch, except that the picked file
			// itself is cached and uploaded without being saved again.
			cachehelp.put(photoPaht, bitmp);
			if (bitmp != null && !bitmp.isRecycled()) {
				bitmp = null;
				System.gc();
			}
			cachehelp.getList().clear();
			cachehelp.getList().add(photoPaht);
			LoadingDialog.getInstance().ShowLoading(this,contentView,false);
			if(!BaseUtil.isUseQiniuSdk()){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); //设置时间显示格式
				String date = sdf.format(new Date()); // 当期日期
				String localDir = date;
				NewUploadManager.getInstance().uploadImageWithPath(photoPaht, localDir, new NewUploadManager.ValraLioUploadListener() {
					@Override
					public void onSuccess(UploadResultResponse uploadResultResponse) {
						if (isFinishing() || isDestroyed()) {
							return;
						}
						runOnUiThread(() -> LoadingDialog.getInstance().DissLoading(Stores_InformationActivity.this));

						if (uploadResultResponse != null) {
							headTxt = uploadResultResponse.getPath();
							JSONObject obj = new JSONObject();

							try {
								obj.put("option", "SaveShopHeadimage");
								UserInfos info = LesvinAppApplication.getUsers();

								if(!TextUtils.isEmpty(headTxt)){
									obj.put("headImages", headTxt);
								}
								if(null!=info){
									obj.put("qplShopId", info.getUID());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							client.postRequestJ("SaveShopHeadimage",
									URL.HTTP_UPDATE_SHOP_IMAGE, obj, getActivityKey(), true);
						}
					}

					@Override
					public void onProgress(long current, long total) {

					}

					@Override
					public void onError(String s) {
						if (isFinishing() || isDestroyed()) {
							return;
						}
						runOnUiThread(() -> {
							LoadingDialog.getInstance().DissLoading(Stores_InformationActivity.this);
							Toast.makeText(Stores_InformationActivity.this,"" + "" + s,Toast.LENGTH_SHORT).show();
						});
					}
				});
				photoPaht = "";
			} else {
				RequestParams params = new RequestParams();
				if (BaseUtil.isApiUpdatedV624()) {
					client.postRequest("MakeToken",
							URL.URL_Token, params, getActivityKey());
				} else {
					client.postRequest("MakeToken",
							URL.URL_Token_OLD, params, getActivityKey());
				}
			}
		}
		else if (requestCode == REQUEST_CODE_CHOOSE_STORE && resultCode == RESULT_OK)
		{
			// The chosen shop ID starts the LoginUserInfo request; a missing intent is ignored.
			if (data != null)
			{
				String qplShopId = data.getStringExtra("qplShopId");
				getUserInfo(qplShopId);
			}
		}

	}

	/**
	 * Returns the DATA path of the newest external file in a DCIM/Camera folder, ordered by
	 * DATE_ADDED descending, or an empty string when the query gives no cursor or no rows; the
	 * cursor is closed either way.
	 */
	public static String getRecentlyPhotoPath(Context context) {
		Cursor cursor = null;
		Uri ur = MediaStore.Files.getContentUri("external");
		cursor = context.getContentResolver().query(ur,
				new String[] { MediaStore.Files.FileColumns.DATA,
						MediaStore.Files.FileColumns.SIZE }, MediaStore.Images.Media.DATA + " LIKE '%/DCIM/Camera/%' ", null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");

		String text = "";
		if (cursor != null && cursor.moveToFirst()) {
			text = cursor.getString(cursor
					.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return text;
	}

	/**
	 * Reads the MediaStore DATA column for the URI; a null cursor gives null, which makes
	 * onActivityResult fall back to the URI path.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

		if (cursor == null)
			return null;

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(column_index);
		cursor.close();
		return imgPath;
	}

	@Override
	public int handleErrorMessage(Message msg) {
		try {
			JSONObject json = (JSONObject) msg.obj;
			JSONObject body = json.optJSONObject("body");
			String method = body.optString("method");
			if (TextUtils.isEmpty(method)) {
				method = json.optString("method");
			}
			if ("getTuhuThreePSList".equals(method)) {
				AppUtil.reportMonitorEvent("shop_info");
			} else if ("LoginByDm".equals(method)) {
				AppUtil.reportMonitorEvent("change_shop");
			} else if ("MakeToken".equals(method)) {
				AppUtil.reportMonitorEvent("qiniu_token");
			}
		} catch (Exception ignore) {
		}
		return super.handleErrorMessage(msg);
	}

	@Override
	public void notifyDataChanged(JSONObject json) {
		try {

			// body arrives as a string and is parsed here; a JSONException skips the switch, but
			// super.notifyDataChanged still runs.
			JSONObject body = new JSONObject(json.optString("body"));
			switch (json.optString("method", "")) {
			case "uploader":
				// Takes the uploaded FileName and posts it as image to URL_SaveShopHeadimageJ,
				// which loops back into the SaveShopHeadimage case.
				String fileName = body.optJSONObject("Data")
						.optString("FileName");
				
				JSONObject obj = new JSONObject();

				try {
					obj.put("option", "SaveShopHeadimage");
					if(!TextUtils.isEmpty(fileName)){
						obj.put("image", fileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				client.postRequestJ("SaveShopHeadimage",
						URL.URL_SaveShopHeadimageJ, obj, getActivityKey());
				break;
				
			case "SaveShopHeadimage":
				// Needs cachehelp set and its list holding the uploaded path, as onActivityResult
				// arranges. The new image is drawn from the cache, then the server's stored path
				// in data is copied into UserInfos.
				cachehelp.displayBmp(iv_head, BitmapCacheHelp.getInstance().getList().get(0), callback);
				Toast("编辑成功");
				LoadingDialog.getInstance().DissLoading(this);

				File dir = new File(xzhuangnet);
				MassageUtils.getAllFiles(dir);
				parseImage(body);
				break;

			case "RecallUserInfo":
				// Overwrites the app-wide UserInfos with the reverted profile before closing.
				parse(body);
				finish();
				Toast.makeText(Stores_InformationActivity.this, "撤销成功!",
						Toast.LENGTH_LONG).show();
				break;
			case "MakeToken":
				// 上传
				token=body.optString("Data");
				if(TextUtils.isEmpty(token)) {
					token=body.optString("data");
				}
				cachehelp.getBitMap(photoPaht, call);
				photoPaht = "";

				break;
			case "LoginUserInfo":
				// Reply to getUserInfo after a store switch.
				getLoginUserInfo(body);
				break;
			case "GetTuhuDmList":
				// Saves the safe code and replaces dmStores with the parsed list, which stays
				// empty for an empty array. It then builds a chooser whose item click logs into
				// the picked store through getUserToken; with no stores, a toast is shown instead.
				JSONObject data0 = body.optJSONObject("data");
				String safeCode = data0.optString("SafeCode");
				MassageUtils.saveToSP(this, "MALL_Token", "safeCode", safeCode);
				dmStores.clear();
				JSONArray jsonStores = data0.optJSONArray("UserInfos");
				if (jsonStores.length() > 0) {
					dmStores = GsonParseUtil.parseArray(jsonStores.toString(), Store.class);
				}
				if (dmStores.size() > 0) {
					chooseStoreDialog = new ChooseStoreDialog(this, dmStores, true, (parent, view, position, id)
							-> getUserToken(safeCode,dmStores.get(position)));
				}else {
					Toast("该手机号下无注册门店");
				}
				break;
			// Same handling as the case above, for the other store-list reply.
			case "getTuhuThreePSList":
				JSONObject data = body.optJSONObject("data");
				String safeCodeJson = data.optString("SafeCode");
				MassageUtils.saveToSP(this, "MALL_Token", "safeCode", safeCodeJson);
				dmStores.clear();
				JSONArray jsonArray = data.optJSONArray("UserInfos");
				if (jsonArray.length() > 0) {
					dmStores = GsonParseUtil.parseArray(jsonArray.toString(), Store.class);
				}
				if (dmStores.size() > 0) {
					chooseStoreDialog = new ChooseStoreDialog(this, dmStores, true, (parent, view, position, id) ->
							getUserToken(safeCodeJson, dmStores.get(position)));
				}else {
					Toast("该手机号下无注册门店");
				}
				break;

			default:
				// Any other method shows the server's ErrorMsg.
				Toast.makeText(Stores_InformationActivity.this,
						body.optString("ErrorMsg"), Toast.LENGTH_LONG).show();
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.notifyDataChanged(json);
	}

	/**
	 * Fetches the chosen store's profile with UserInfoAsync; the reply arrives under the
	 * LoginUserInfo key.
	 */
	private void getUserInfo(String qplShopId) {
		LoadingDialog.getInstance().ShowLoading(this, contentView, false);
		JSONObject obj = new JSONObject();
		try {
			obj.put("option", "UserInfoAsync");
			obj.put("qplShopId", qplShopId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.postRequestJ("LoginUserInfo", URL.HTTP_LoginUserInfoJ,
				obj, getActivityKey(), true);

	}

	/**
	 * Rebuilds the user from the reply with the saved phone, then asks for location permission.
	 * Granting also queues LocationService, and both outcomes go on to onGetLocation.
	 */
	private void getLoginUserInfo(JSONObject body) {
		try {
			infos = UserInfoUtils.resetUserInfo(Stores_InformationActivity.this, body, "", MassageUtils.getFromSP(Stores_InformationActivity.this, "LOGIN_TYPE", "phone"));
			PermissionUtil.requestPermission(this, new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
			}, new PermissionUtil.PermissionListener() {
				@Override
				public void onGrant() {
					LocationService.enqueueWork(Stores_InformationActivity.this, new Intent(Stores_InformationActivity.this, LocationService.class));
					onGetLocation();
				}

				@Override
				public void onDenied() {
					onGetLocation();
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void onGetLocation() {
		try {
			// When AuthorCheckUtil.first returns true, the screen closes with no further steps.
			if (AuthorCheckUtil.first(this, infos)) {
				finish();
				return;
			}

			// A SaaS-only account is routed away with the chosen store cached. Otherwise the
			// cached store info is cleared, a sticky ChangeStoreEvent and a ChangeShopEvent are
			// posted, and the view is refreshed before closing.
			if (UserInfoUtils.onlySaasPermission(this)) {
				UserInfoUtils.routeToSaas(this);
				UserInfoUtils.cacheUserStoreInfo(this, LesvinAppApplication.getContext().store);
				finish();
			} else {
				UserInfoUtils.clearUserStoreInfo(this);
				postChangeSuccess();
				showView(infos);
				finish();
				EventBus.getDefault().post(new ChangeShopEvent());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void postChangeSuccess() {
		// Sticky, so subscribers that register later still receive the change.
		EventBus.getDefault().postSticky(new ChangeStoreEvent(true));
	}

	/**
	 * Copies each listed Data field onto the app-wide UserInfos object and stores it back; fields
	 * absent from Data become empty strings through optString.
	 */
	private void parse(JSONObject body) {
		JSONObject Data = body.optJSONObject("Data");
		UserInfos userInfos = LesvinAppApplication.getApplication().getUsers();
		userInfos.setCustomerType(Data.optString("CustomerType"));
		userInfos.setUID(Data.optString("UID"));
		userInfos.setUserName(Data.optString("UserName"));
		userInfos.setPhone(Data.optString("Phone"));
		userInfos.setCompanyName(Data.optString("CompanyName"));
		userInfos.setIsCheck(Data.optString("IsCheck"));
		userInfos.setMobile(Data.optString("Mobile"));
		userInfos.setImages(Data.optString("Images")); // 头像路径
		userInfos.setAddress(Data.optString("address"));
		userInfos.setContact(Data.optString("Contact"));
		userInfos.setIsActive(Data.optString("IsActive"));
		userInfos.setIsRemove(Data.optString("IsRemove"));

		userInfos.setShopName(Data.optString("ShopName"));
		userInfos.setIsCheck(Data.optString("IsCheck"));

		LesvinAppApplication.getApplication().setUsers(userInfos);
	}

	/**
	 * Stores the server's data string as the user's image path; an absent value becomes an empty
	 * string.
	 */
	private void parseImage(JSONObject body) {
		String Data =body.optString("data");
		UserInfos userInfos = LesvinAppApplication.getApplication().getUsers();
		userInfos.setImages(Data); // 头像路径
		LesvinAppApplication.getApplication().setUsers(userInfos);
	}

	/**
	 * Opens account cancellation directly, without the login-type check that rl_close applies.
	 */
	public void logoutClick(View view) {
		Intent intent = new Intent(this, CancelAccountActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Closes the chooser so it doesn't outlive the activity.
		if (chooseStoreDialog != null) {
			chooseStoreDialog.close();
		}
		super.onDestroy();
	}
}
