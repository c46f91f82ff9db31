package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.await;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.follow;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.pause;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.topLine;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.AuthenticationAddressActivity;
import com.lanrevik.renvara.activity_address.view.CustomerDescDialog;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.BitmapCacheHelp;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;
import server.StubServer;

/** The company step of my shop's certification and its delivery address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CertificationJobsTest {
    private Application app;
    private Backend backend;
    /** The phone's shared storage: the steps upload only photos under a device's storage paths. */
    private java.nio.file.Path storage;

    @Before
    public void setUp() throws Exception {
        storage = StartChain.deviceStorage();
        backend = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        AppStatusUtil.getInstance().setAppStatus(2);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        StartChain.dropStorage(storage);
        ShadowEnvironment.reset();
        LesvinAppApplication.setUsers(null);
        Constants.MALL_Token = "";
        Constants.TOKEN_V2 = "";
        Constants.contact = Constants.shopName = Constants.phone = Constants.ed_address = Constants.lat = Constants.lon = "";
        // process-wide: the picked photos' list and the tap debounce
        BitmapCacheHelp.getInstance().getList().clear();
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    /**
     * After the storefront photo and a new region of step 1, the licence photo: its OCR is refused, so the company
     * is typed; an unknown credit code is refused; the photos go to storage and the delivery address step opens.
     * There the sample letter is saved to the album; an empty receiver is refused; an address in another city
     * goes with the photographed address letter, uploaded, and the shop goes to review; its certification info shows what was sent, its licence photo by its address.
     */
    @Test
    public void companyStepThenDeliveryAddressSendsShopToReview() throws Exception {
        StartChain.signIn(app);
        Stores_CertificationActivity form = Robolectric.buildActivity(Stores_CertificationActivity.class).setup().get();
        photograph(form, R.id.cameraview);
        region(form, R.id.ed_city, new String[][]{{Constants.thProvinceId, "310000"}, {Constants.thCityId, "310100"}, {Constants.thTownId, "310115"}, {Constants.thTownName, "浦东新区"},
                {Constants.thStreetId, "310115005"}, {Constants.thStreetName, "陆家嘴街道"}});
        Tap.tap(form.getWindow().getDecorView(), "下一步");
        Activity company = follow(form);
        assertTrue(String.valueOf(company), company instanceof Stores_CertificationActivity2);

        photograph(company, R.id.frame_businesslicence);
        await(() -> "营业执照识别失败，请手动填写".equals(topLine(company)));
        assertEquals(1, backend.table("uploads").size());

        type(company, R.id.et_gongshimingchen, "上海东城汽车维修有限公司");
        type(company, R.id.ed_zhucehao, "91310101MA1FP0009X");
        type(company, R.id.ed_name, "王建国");
        ((RadioGroup) company.findViewById(R.id.rg_expiry_date)).check(R.id.rb_perpetual);
        Tap.tap(company.getWindow().getDecorView(), "下一步");
        await(() -> "统一社会信用代码不存在".equals(topLine(company)));

        type(company, R.id.ed_zhucehao, "91310101MA1FP0001X");
        pause();
        Tap.tap(company.getWindow().getDecorView(), "下一步");
        Activity address = follow(company);
        assertTrue(String.valueOf(address), address instanceof AuthenticationAddressActivity);
        // the licence is in storage twice: once for OCR, once through the upload token; the storefront photo once
        assertEquals(3, backend.table("uploads").size());

        Tap.tap(address.getWindow().getDecorView(), "查看说明");
        androidx.fragment.app.Fragment sample = ((FragmentActivity) address).getSupportFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(sample), sample instanceof CustomerDescDialog);
        Tap.tap(sample.getView().findViewById(R.id.tv_download));
        StartChain.settle();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        Tap.tap(address.findViewById(R.id.tv_confirm));
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        // delivery to another city than the registered one needs the address letter, photographed and uploaded
        type(address, R.id.et_name, "赵师傅");
        type(address, R.id.et_phone, "13900000021");
        region(address, R.id.et_province, new String[][]{{Constants.thProvinceId, "110000"}, {Constants.thProvinceName, "北京市"}, {Constants.thCityId, "110100"},
                {Constants.thCityName, "北京市"}, {Constants.thTownId, "110108"}, {Constants.thTownName, "海淀区"},
                {Constants.thStreetId, "110108001"}, {Constants.thStreetName, "万寿路街道"}, {"streetAddress", "西四环北路2号"}});
        type(address, R.id.et_address_remark, "3号库房");
        photograph(address, R.id.iv_upload);
        pause();
        Tap.tap(address.findViewById(R.id.tv_confirm));
        await(() -> backend.find("companies", "UID", "10001") != null);
        pause();
        Activity status = follow(address);
        assertTrue(String.valueOf(status), status instanceof ShopCertificateActivity);
        JsonObject shop = backend.find("shops", "UID", "10001");
        assertEquals("2", shop.get("IsCheck").getAsString());
        JsonObject delivery = shop.getAsJsonObject("addressInfo").getAsJsonObject("address");
        assertEquals("赵师傅", delivery.get("contacts").getAsString());
        assertEquals(4, backend.table("uploads").size());
        assertTrue(delivery.get("fileAddress").getAsString(), delivery.get("fileAddress").getAsString().endsWith("/" + backend.table("uploads").get(3).get("key").getAsString()));
        JsonObject licence = backend.find("companies", "UID", "10001");
        assertEquals("上海东城汽车维修有限公司", licence.get("companyName").getAsString());
        // the licence and the storefront photo are kept under the keys of their uploads (sent side by side)
        String first = backend.table("uploads").get(1).get("key").getAsString(), second = backend.table("uploads").get(2).get("key").getAsString();
        String credit = licence.get("creditImg").getAsString(), photo = credit.equals(first) ? second : first;
        assertTrue(credit, credit.equals(first) || credit.equals(second));
        assertTrue(shop.get("headImages").getAsString(), shop.get("headImages").getAsString().endsWith("/" + photo));
        assertEquals("2", LesvinAppApplication.getUsers().getIsCheck());
        // the certification info shows the shop's new region and its photo album
        Tap.tap(status.findViewById(R.id.btn_changeInfo));
        Activity info = follow(status);
        await(() -> "上海市-上海市-浦东新区-陆家嘴街道".equals(((TextView) info.findViewById(R.id.tv_area)).getText().toString()));
        ViewGroup album = info.findViewById(R.id.linear_layout);
        assertEquals(3, album.getChildCount());
        // its licence slot opens the viewer on the licence photo's address
        Tap.tap(album.getChildAt(0));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(0, viewer.getIntExtra("position", -1));
        String shown = String.valueOf(((java.util.List<?>) viewer.getSerializableExtra("URL")).get(0));
        assertTrue(shown, shown.startsWith("https://") && shown.endsWith("/" + credit));
    }

    /**
     * A store added from the store list goes through the certification (the delivery address the shop's
     * own) and is then listed, under review.
     */
    @Test
    public void storeAddedFromStoreListIsListed() throws Exception {
        StartChain.signIn(app);
        Activity stores = Robolectric.buildActivity(StoreManagementActivity.class, new Intent(app, StoreManagementActivity.class)
                .putExtra(StoreManagementActivity.EXTRA_LOGIN_TYPE, StoreManagementActivity.LOGIN_TYPE_THREE_PARTS)).setup().get();
        Tap.tap(stores.findViewById(R.id.ll_register_store));
        Activity form = follow(stores);
        photograph(form, R.id.cameraview);
        type(form, R.id.ed_shopname, "浦东快修店");
        type(form, R.id.ed_Contact, "王师傅");
        type(form, R.id.ed_phone, "13800000001");
        region(form, R.id.ed_city, new String[][]{{Constants.thProvinceId, "310000"}, {Constants.thProvinceName, "上海市"}, {Constants.thCityId, "310100"},
                {Constants.thCityName, "上海市"}, {Constants.thTownId, "310115"}, {Constants.thTownName, "浦东新区"}, {"streetAddress", "张江路8号"}});
        Tap.tap(form.getWindow().getDecorView(), "下一步");
        Activity company = follow(form);
        photograph(company, R.id.frame_businesslicence);
        await(() -> topLine(company) != null);
        type(company, R.id.et_gongshimingchen, "上海东城汽车维修有限公司");
        type(company, R.id.ed_zhucehao, "91310101MA1FP0001X");
        type(company, R.id.ed_name, "王建国");
        ((RadioGroup) company.findViewById(R.id.rg_expiry_date)).check(R.id.rb_perpetual);
        Tap.tap(company.getWindow().getDecorView(), "下一步");
        Activity address = follow(company);
        Tap.tap(address.findViewById(R.id.tv_cancel));
        Activity listed = follow(address);
        assertTrue(String.valueOf(listed), listed instanceof StoreManagementActivity);
        android.widget.ListView list = listed.findViewById(R.id.lv_store);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("  浦东快修店", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Taps the screen's photo view, picks the camera and takes a picture into the screen's file (its path). */
    private void photograph(Activity on, int id) throws Exception {
        Tap.tap(on.findViewById(id));
        StartChain.settle();
        Tap.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        Intent camera = shadowOf(app).getNextStartedActivity();
        picture(new File((String) ReflectionHelpers.getField(on, "path")));
        shadowOf(on).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the region field and picks the region (the picker's stored values). */
    private void region(Activity on, int id, String[][] picked) {
        Tap.tap(on.findViewById(id));
        Intent picker = shadowOf(app).getNextStartedActivity();
        for (String[] kv : picked) com.lanrevik.renvara.utils.MassageUtils.saveToSP(on, Constants.city_info, kv[0], kv[1]);
        shadowOf(on).receiveResult(picker, 1, null);
    }

    /** A camera's or gallery's picture: a small JPEG at that file. */
    static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
