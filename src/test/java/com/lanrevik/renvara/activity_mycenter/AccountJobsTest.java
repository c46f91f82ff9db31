/*
 * Drives the account screens end to end under Robolectric against a stub back end, which setUp
 * resets before every test. Most tests sign in through StartChain, then either follow the launch
 * chain to a screen or build the activity directly, tap real views, and wait with await for
 * asynchronous loads. Checks cover both the on-screen text and the rows left in the back end's
 * tables. Started activities are read from the application's shadow: nextStarted only peeks at the
 * queue, so a later getNextStartedActivity call still receives the same intent. tearDown clears
 * the static session and shop fields so no test inherits another's login.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.awaitToast;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.agreePrivacy;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.await;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.follow;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.pause;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.text;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.topLine;
import static com.lanrevik.renvara.activity_mycenter.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonPrimitive;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.AppStatusUtil;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.StubServer;

/** Register, my account, closing it, staff, my manager, favourite shops, FAQ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    /**
     * The Robolectric application, used to build launcher intents, grant permissions and read the
     * queue of started activities through its shadow.
     */
    private Application app;
    /**
     * Handle on the stub back end's tables, returned by reset; tests read users, shops, orders,
     * smsCodes and other rows from it to check what a screen sent.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // reset runs before each test, so rows changed by an earlier test (deleted users, new
        // staff, unfavourited shops) are restored.
        backend = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        // the screens started directly come after the app's start
        AppStatusUtil.getInstance().setAppStatus(2);
    }

    @After
    public void tearDown() {
        // The signed-in user, login flag and tokens are static, so they outlive a test unless they
        // are cleared here.
        LesvinAppApplication.setUsers(null);
        LesvinAppApplication.login = false;
        Constants.MALL_Token = "";
        Constants.TOKEN_V2 = "";
        // The certification step writes these shop fields into Constants; they are blanked so the
        // next test sees empty values.
        Constants.contact = Constants.shopName = Constants.phone = Constants.ed_address = Constants.lat = Constants.lon = "";
    }

    /** From the SMS login screen, register a new shop (its UID no seller's); a number that has an account gets no code. */
    @Test
    public void registerNewShopFromLoginScreen() {
        // Runs the launcher intent through the start chain; with nobody signed in, the chain ends
        // on the login screen, which is taken from current.
        Activity login = new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())).current;
        Tap.tap(login.findViewById(R.id.btn_login_authcode));
        Activity codeLogin = follow(login);
        // Taps the view whose text is the register label anywhere in the code-login window, rather
        // than looking it up by id.
        Tap.tap(codeLogin.getWindow().getDecorView(), "注册");
        Activity register = follow(codeLogin);
        assertTrue(String.valueOf(register), register instanceof RegistActivity);
        agreePrivacy(register);
        type(register, R.id.ed_store_name, "北站轮胎店");

        // This number belongs to the seeded account, so the code request is refused and the
        // refusal appears as the screen's top line.
        type(register, R.id.ed_name, "13800000001");
        Tap.tap(register.findViewById(R.id.btn_yanzm));
        await(() -> "该手机号已注册，请直接登录".equals(topLine(register)));

        // A fresh number; the back end stores an smsCodes row for it, which the test waits for and
        // then reads the code from.
        type(register, R.id.ed_name, "13900000033");
        pause();
        Tap.tap(register.findViewById(R.id.btn_yanzm));
        await(() -> backend.find("smsCodes", "phone", "13900000033") != null);
        // the screen's own answer to the code request (its toast; the stand-in keeps the code before it answers)
        awaitToast("验证码已发送!");
        // Types the exact code the back end saved for this phone, so registration passes the code
        // check.
        type(register, R.id.ed_yanzm, backend.find("smsCodes", "phone", "13900000033").get("code").getAsString());
        Tap.tap(register.getWindow().getDecorView(), "注册");

        // The register screen finishes itself once registration succeeds; the success toast is
        // read only after that.
        await(register::isFinishing);
        assertEquals("注册成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new user row is looked up by mobile, and its UID is used to find the shop created
        // with the typed store name.
        JsonObject owner = backend.find("users", "Mobile", "13900000033");
        assertEquals("北站轮胎店", backend.find("shops", "UID", owner.get("UID").getAsString()).get("ShopName").getAsString());
        // A registered shop is a buyer: its UID must have no row in productTraders.
        assertNull("a seller's UID", backend.find("productTraders", "UID", owner.get("UID").getAsString()));
    }

    /** The signed-in start's mine tab shows my shop, my name, my orders to pay, ship and receive, my manager and the tools grid (常用商家 opens my favourite shops); my head opens the store info, 待付款 the orders to pay, 额度 the shop's credit page. */
    @Test
    public void mineTabShowsShopOrdersAndManager() {
        // Signs in first, so the launcher chain runs past login to the main screen; tab index 3 is
        // the mine tab.
        StartChain.signIn(app);
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        Activity mine = StartChain.tapTab(3);
        assertTrue(String.valueOf(mine), mine instanceof MyCenterActivity);
        // Indexed by order status, so counts[1..3] hold user 10001's orders with status 1, 2 and
        // 3; index 0 stays unused.
        int[] counts = new int[4];
        for (JsonObject order : backend.table("orders")) {
            int status = order.get("orderStatus").getAsInt();
            if ("10001".equals(order.get("UID").getAsString()) && status >= 1 && status <= 3) counts[status]++;
        }
        // Waits for both the manager's name and the user's name with account to load, since the
        // mine tab fills them asynchronously.
        await(() -> "刘经理".equals(text(mine, R.id.manager_name_tv)) && "王师傅 wangshifu".equals(text(mine, R.id.tv_Mobile)));
        assertEquals("东城汽修店", text(mine, R.id.tv_CompanyName));
        // The to-pay badge is hidden (INVISIBLE, not GONE) when there are no status-1 orders; for
        // example, two such orders make it visible with the text "2".
        assertEquals(counts[1] == 0 ? View.INVISIBLE : View.VISIBLE, mine.findViewById(R.id.tv_tobepayed_num).getVisibility());
        if (counts[1] > 0) assertEquals(String.valueOf(counts[1]), text(mine, R.id.tv_tobepayed_num));
        // The tools grid is child 1 of the panel; once it holds seven entries, tapping item 1
        // opens the favourite shops list.
        GridView grid = (GridView) ((ViewGroup) mine.findViewById(R.id.gv_panel)).getChildAt(1);
        await(() -> grid.getAdapter().getCount() == 7);
        Tap.tapItem(grid, 1);
        Activity shops = follow(mine);
        assertTrue(String.valueOf(shops), shops instanceof CollectShopNameActivity);

        // The head image opens the store information screen, which shows the same shop name as the
        // mine tab.
        Tap.tap(mine.findViewById(R.id.iv_head));
        Activity info = follow(mine);
        assertTrue(String.valueOf(info), info instanceof Stores_InformationActivity);
        assertEquals("东城汽修店", text(info, R.id.et_shopname));
        // The mine tab is one pull-to-refresh list; the order row and the credit row lie further
        // down and must be scrolled into view before tapping.
        ListView page = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        scrolledTo(page, mine.findViewById(R.id.constrain_normal_tobepayed));
        Tap.tap(mine.getWindow().getDecorView(), "待付款");
        // The to-pay entry opens the order list with orderState 1, which matches the status
        // counted in counts[1].
        assertEquals(1, follow(mine).getIntent().getIntExtra("orderState", 0));

        // 额度 asks the back end for the shop's credit page and opens it
        scrolledTo(page, mine.findViewById(R.id.ll_edu));
        Tap.tap(mine.findViewById(R.id.ll_edu));
        // nextStarted only peeks, so the following getNextStartedActivity pops this same
        // FastEntryActivity intent to read its url extra.
        await(() -> FastEntryActivity.class.getName().equals(nextStarted()));
        // The url carries the signed-in shop's id 10001 as its query parameter.
        assertEquals("https://m.shop-main.example/h5/#/creditQuota?qplShopId=10001", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /** My account shows my identity and ticks my roles among the shop's roles. */
    @Test
    public void accountInfoShowsIdentityAndRoles() {
        StartChain.signIn(app);
        // Built directly with the userId extra of the signed-in account; the role boxes fill in
        // after a back-end call, hence the wait for four.
        Activity info = Robolectric.buildActivity(AccountInfoActivity.class,
                new Intent(app, AccountInfoActivity.class).putExtra("userId", "10001")).setup().get();
        ViewGroup roles = info.findViewById(R.id.ll_role);
        await(() -> roleBoxes(roles).size() == 4);

        assertEquals("王师傅", ((TextView) info.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13800000001", ((TextView) info.findViewById(R.id.et_phone)).getText().toString());
        // Box 0 is one of this user's roles and box 2 is not, so the ticks follow the user's roles
        // rather than simply being all on or all off.
        assertTrue(roleBoxes(roles).get(0).isChecked());
        assertFalse(roleBoxes(roles).get(2).isChecked());
    }

    /** Closing the account (after ticking the notice) ends the session and goes back to the login screen. */
    @Test
    public void closeAccountSignsOut() throws Exception {
        StartChain.signIn(app);
        Activity close = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        // the notice link opens the bundled notice page
        Tap.tap(close.getWindow().getDecorView(), "《注销协议》");
        // The notice opens in the in-app web screen pointed at a bundled asset page.
        assertEquals("file:///android_asset/closeAccount.html", CatalogSearchTest.next(FastEntryActivity.class).getStringExtra("url"));
        // Reads that asset from the app's assets and checks that it really holds the notice title,
        // so the link does not point at a missing or wrong file.
        assertTrue(new String(app.getAssets().open("closeAccount.html").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("账户注销协议"));
        // Pressing close before ticking the agreement box must not show the confirmation dialog
        // fragment.
        Tap.tap(close.findViewById(R.id.btn_cancel));
        StartChain.settle();
        assertNull("no confirmation before the notice is ticked", ((FragmentActivity) close).getSupportFragmentManager().findFragmentByTag("closeAccount"));

        Tap.tap(close.findViewById(R.id.cb_agree));
        Tap.tap(close.findViewById(R.id.btn_cancel));
        StartChain.settle();
        // The confirmation is a dialog fragment tagged closeAccount; its confirm button sends the
        // close request.
        Tap.tap(((FragmentActivity) close).getSupportFragmentManager().findFragmentByTag("closeAccount").getView().findViewById(R.id.btn_confirm));

        // A closed account leads back to the login screen with the app's user cleared.
        await(() -> LoginActivity.class.getName().equals(nextStarted()));
        assertNull(LesvinAppApplication.getUsers());
        // The back end has deleted the user row with UserId 501 and dropped its session token.
        assertNull(backend.find("users", "UserId", "501"));
        assertNull(backend.sessions.get("token-501"));
    }

    /** The staff list with search; a new member (a short number is refused first); an edit. */
    @Test
    public void staffListSearchAddAndEdit() {
        StartChain.signIn(app);
        // The controller is kept so the list can be paused while other screens are in front and
        // resumed when it comes back.
        ActivityController<EmployeeManagementActivity> listCtl = Robolectric.buildActivity(EmployeeManagementActivity.class).setup();
        Activity list = listCtl.get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrListView)).getRefreshableView();
        // Two staff members are seeded; the keyword search then narrows the list to the one
        // matching name.
        await(() -> staffNames(list).size() == 2);
        type(list, R.id.et_keywords, "小张");
        Tap.tap(list.findViewById(R.id.tv_search));
        await(() -> staffNames(list).equals(java.util.List.of("小张")));

        Tap.tap(list.findViewById(R.id.tv_add));
        // Paused while the add screen is open; the list is resumed only after the add has
        // finished.
        listCtl.pause();
        Activity add = follow(list);
        assertTrue(String.valueOf(add), add instanceof SaveEmployeeActivity);
        await(() -> roleBoxes(add.findViewById(R.id.ll_role)).size() == 4);
        type(add, R.id.et_name, "赵六");
        // Seven digits are refused with a toast asking for an 11-digit number, and nothing is
        // saved.
        type(add, R.id.et_phone, "1390000");
        Tap.tap(add.findViewById(R.id.btn_save));
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13900000022");
        // Ticks role box 2 for the new member; the edit screen later shows it ticked, so the role
        // went through the back end.
        roleBoxes(add.findViewById(R.id.ll_role)).get(2).setChecked(true);
        Tap.tap(add.findViewById(R.id.btn_save));
        await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The search box is emptied so that, after resume, the list shows all three members rather
        // than only the earlier match.
        type(list, R.id.et_keywords, "");
        listCtl.resume();
        await(() -> staffNames(list).size() == 3);
        // the real pull-to-refresh list's first position is its header: the screen counts rows from 1
        int row = staffNames(list).indexOf("赵六");
        Tap.tapItem(rows, row + 1);
        listCtl.pause();
        Activity edit = follow(list);
        // The edit screen loads the member's data asynchronously, so the test waits until the
        // saved phone number appears.
        await(() -> "13900000022".equals(((TextView) edit.findViewById(R.id.et_phone)).getText().toString()));
        assertTrue(roleBoxes(edit.findViewById(R.id.ll_role)).get(2).isChecked());
        type(edit, R.id.et_name, "赵六六");
        Tap.tap(edit.findViewById(R.id.btn_update));
        await(edit::isFinishing);

        listCtl.resume();
        // After the edit screen finishes, the resumed list shows the new name.
        await(() -> staffNames(list).contains("赵六六"));
    }

    /** The mine tab's manager number, tapped and the call confirmed, dials that number. */
    @Test
    public void mineTabManagerNumberDialsIt() {
        StartChain.signIn(app);
        // The call permission is granted up front, so confirming the call starts an ACTION_CALL
        // intent rather than asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        Activity mine = StartChain.tapTab(3);
        await(() -> "刘经理".equals(text(mine, R.id.manager_name_tv)));
        // Drains every intent already started while the main screen set up, so the next one read
        // is the call intent.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        Tap.tap(mine.findViewById(R.id.manager_phone));
        StartChain.settle();
        // The number tap opens a confirmation dialog; its submit button places the call.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel data keeps a space after the scheme, exactly as the screen builds it.
        assertEquals("tel: 13900000101", call.getDataString());
    }

    /** My business manager's card; tapping the number dials it. */
    @Test
    public void businessManagerCardCallsManager() {
        StartChain.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity managers = Robolectric.buildActivity(BusinessManagerListActivity.class).setup().get();
        // The card loads asynchronously; the view with id tv_ShopName holds the manager's name on
        // this screen and exists only once the card is drawn.
        await(() -> managers.findViewById(R.id.tv_ShopName) != null && managers.findViewById(R.id.tv_ShopName).isShown());
        assertEquals("刘经理", ((TextView) managers.findViewById(R.id.tv_ShopName)).getText().toString());

        Tap.tap(managers.getWindow().getDecorView(), "13900000101");
        StartChain.settle();
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 13900000101", call.getDataString());
    }

    /** My favourite shops with their scores; unfavouriting one empties the list. */
    @Test
    public void favouriteShopsListAndUnfavourite() {
        StartChain.signIn(app);
        Activity favourites = Robolectric.buildActivity(CollectShopNameActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.list_collect);
        // One favourite shop is seeded; the wait also covers its score being bound into the row.
        await(() -> list.getChildCount() == 1 && "4.9".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_goodsgrade)).getText().toString()));

        Tap.assertShown(list.getChildAt(0));
        // Calls the list's long-click listener directly for row 0, which opens the unfavourite
        // confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Tap.tap(confirm.findViewById(R.id.btn_submit));

        // Once the only favourite is gone, the empty-state layout becomes visible.
        await(() -> favourites.findViewById(R.id.no_linear_lay).getVisibility() == View.VISIBLE);
        // The back end has removed user 10001 from trader 20001's favoredBy array.
        assertFalse(backend.find("productTraders", "UID", "20001").getAsJsonArray("favoredBy").contains(new JsonPrimitive("10001")));
    }

    /** The FAQ has a tab per question type, the first type's questions listed. */
    @Test
    public void faqListsQuestionsByType() {
        StartChain.signIn(app);
        FragmentActivity faq = Robolectric.buildActivity(CustomQuestionActivity.class).setup().get();
        // questions returns null until the first page fragment and its view exist, so the wait
        // guards each step before counting two questions.
        await(() -> questions(faq) != null && questions(faq).getAdapter() != null && questions(faq).getAdapter().getItemCount() == 2);
        com.google.android.material.tabs.TabLayout tabs = faq.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("账号与门店", String.valueOf(tabs.getTabAt(0).getText()));
    }

    /** Certifying my shop: the form comes filled from my shop; without a storefront photo it stops; with one taken it goes on to step 2. */
    @Test
    public void certificationStepOneNeedsStorefrontPhoto() throws Exception {
        StartChain.signIn(app);
        // Camera and storage permissions, plus mounted external storage, let the photo picker go
        // straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Stores_CertificationActivity form = Robolectric.buildActivity(Stores_CertificationActivity.class).setup().get();
        assertEquals("东城汽修店", text(form, R.id.ed_shopname));
        assertEquals("上海市-上海市-黄浦区", text(form, R.id.ed_city));
        // The first next tap, before any storefront photo, is refused with a toast and starts
        // nothing.
        Tap.tap(form.getWindow().getDecorView(), "下一步");
        assertEquals("请上传门头照片", ShadowToast.getTextOfLatestToast());

        Tap.tap(form.findViewById(R.id.cameraview));
        StartChain.settle();
        // The photo source dialog lists the camera as item 0, which starts an image-capture
        // intent.
        Tap.tapItem(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture where the screen asked
        java.io.File picture = new java.io.File(form.path);
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the capture intent; the screen then shows the storefront photo
        // layout.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_mentou).getVisibility());

        Tap.tap(form.getWindow().getDecorView(), "下一步");
        // With the photo set, next starts step 2 and copies the shop name and contact into the
        // static Constants that tearDown clears.
        assertEquals(Stores_CertificationActivity2.class.getName(), nextStarted());
        assertEquals("东城汽修店", Constants.shopName);
        assertEquals("王师傅", Constants.contact);
    }

    /** The review status screen (nothing opens it) shows the signed-in shop's certification. */
    @Test
    public void examineShowsCertificationStatus() {
        StartChain.signIn(app);
        Activity examine = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        // The certification state loads asynchronously; for a certified shop, the re-certify
        // button stays GONE.
        await(() -> "认证通过".equals(text(examine, R.id.tv_state)));
        assertEquals("wangshifu", text(examine, R.id.tv_num));
        assertEquals(View.GONE, examine.findViewById(R.id.btn_authentication).getVisibility());
    }

    /** A shop whose certification was turned down (IsCheck 3) is sent on to the second review screen; its button logs out. */
    @Test
    public void examineOfRefusedShopOpensSecondScreenThatLogsOut() {
        StartChain.signIn(app);
        // Changes the stored shop before the screen opens, so its first status load sees the
        // refused state.
        backend.find("shops", "UID", "10001").addProperty("IsCheck", "3");
        Activity examine = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        await(() -> ExamineActivity2.class.getName().equals(nextStarted()));
        // The first review screen finishes itself after handing over to the second one.
        assertTrue(examine.isFinishing());
        // Pops the peeked intent and builds the second screen from it, so it gets the extras the
        // first screen passed on.
        Activity second = Robolectric.buildActivity(ExamineActivity2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("wangshifu", text(second, R.id.txt_num));
        Tap.tap(second.getWindow().getDecorView(), "重新认证");
        // Re-certify starts the certification form.
        CatalogSearchTest.next(Stores_CertificationActivity.class);

        Tap.tap(second.getWindow().getDecorView(), "退出登录");
        // Logging out asks for confirmation; submit leads to the login screen.
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        await(() -> LoginActivity.class.getName().equals(nextStarted()));
        // ClearLoginInfo lets the user go on its own thread
        await(() -> LesvinAppApplication.getUsers() == null);
        // Repeats the check after the wait, so the test fails if the user is set again after first
        // being cleared.
        assertNull(LesvinAppApplication.getUsers());
    }

    /** A merchant applies to join (the region left out first is asked for), then the success page leads home. */
    @Test
    public void sellerApplicationWithRegionEndsOnSuccessPage() {
        StartChain.signIn(app);
        Activity apply = Robolectric.buildActivity(com.lanrevik.renvara.activity_search.SalessettledActivity.class,
                new Intent().putExtra("title", "商家入驻")).setup().get();
        type(apply, R.id.et_mobile, "13900000044");
        Tap.tap(apply.findViewById(R.id.btn_yanzm));
        await(() -> backend.find("smsCodes", "phone", "13900000044") != null);
        // the screen's own answer to the code request (its toast; the stand-in keeps the code before it answers)
        awaitToast("验证码已发送!");
        type(apply, R.id.et_code, backend.find("smsCodes", "phone", "13900000044").get("code").getAsString());
        type(apply, R.id.et_password, "seller44");
        type(apply, R.id.et_confirm_password, "seller44");
        type(apply, R.id.et_company_name, "浦江汽配有限公司");
        type(apply, R.id.et_company_adress, "中山南路100号");
        type(apply, R.id.et_company_photo, "02160000044");
        type(apply, R.id.et_contant, "孙经理");
        type(apply, R.id.et_range, "刹车片 滤清器");
        Tap.tap(apply.getWindow().getDecorView(), apply.getString(R.string.account_seller_submit));
        // Every text field is filled but the region is not, so the form is still refused as
        // incomplete.
        assertEquals("请完善全部信息", ShadowToast.getTextOfLatestToast());

        Tap.tap(apply.findViewById(R.id.tv_arme));
        // Walks the four picker levels; the region text then joins the chosen names with hyphens.
        chooseRegion(apply, "上海市", "上海市", "黄浦区", "外滩街道");
        assertEquals("上海市-上海市-黄浦区-外滩街道", text(apply, R.id.tv_arme));
        Tap.tap(apply.getWindow().getDecorView(), apply.getString(R.string.account_seller_submit));

        // A complete form opens the success page and stores a sellerApplications row keyed by the
        // typed phone.
        Activity done = follow(apply);
        assertTrue(String.valueOf(done), done instanceof com.lanrevik.renvara.activity_search.SalessetledComlete);
        JsonObject application = backend.find("sellerApplications", "phone", "13900000044");
        assertEquals("浦江汽配有限公司", application.get("shopname").getAsString());
        // The street chosen at the fourth level is sent as its street id.
        assertEquals("310101013", application.get("streetid").getAsString());
        // The success page's home button starts the main activity.
        Tap.tap(done.getWindow().getDecorView(), done.getString(R.string.account_seller_home));
        assertEquals(com.lanrevik.renvara.activity_main.MainActivity.class.getName(), nextStarted());
    }

    /** The region picker the tap opened: the named row at each level, each closing level handing its result (1) up to the one below. */
    private static void chooseRegion(Activity form, String... names) {
        // The picker screen for each level in order; names[k] is chosen on levels[k], so at most
        // four names can be passed.
        Class<?>[] levels = {AddressChooseCity_1Activity.class, AddressChooseCity_2Activity.class, AddressChooseCity_3Activity.class, AddressChooseCity_4Activity.class};
        java.util.List<Activity> chain = new java.util.ArrayList<>();
        java.util.List<Intent> intents = new java.util.ArrayList<>();
        // Each level's intent is taken from the started queue, checked to be the expected screen,
        // built, and its matching row tapped, which starts the next level.
        for (int level = 0; level < names.length; level++) {
            StartChain.settle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(levels[level].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(levels[level].asSubclass(Activity.class), intent).setup().get();
            chain.add(screen);
            intents.add(intent);
            ListView list = screen.findViewById(R.id.lv);
            String name = names[level];
            // Rows load asynchronously; for example, a name not in the list keeps regionRow at -1
            // and the wait goes on.
            await(() -> list.getAdapter() != null && regionRow(list, name) >= 0);
            int row = regionRow(list, name);
            // Selecting the row first brings it into the visible rows, so tapping its position
            // reaches a real child view.
            list.setSelection(row);
            Tap.tapItem(list, row);
        }
        StartChain.settle();
        // Result code 1 is handed back from the deepest level down: with four levels, level 3's
        // intent goes to level 2, then level 2's to level 1, then level 1's to level 0.
        for (int i = chain.size() - 1; i > 0; i--) shadowOf(chain.get(i - 1)).receiveResult(intents.get(i), 1, null);
        // Finally, level 0's result reaches the form, which fills its region field.
        shadowOf(form).receiveResult(intents.get(0), 1, null);
    }

    /**
     * Position of the row whose title equals name, found by inflating each row through the
     * adapter; -1 when no row matches.
     */
    private static int regionRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textTitle)).getText().toString())) return i;
        }
        return -1;
    }

    /** Scrolls the list as a finger does until the view in its rows is at its top. */
    private static void scrolledTo(ListView list, View view) {
        // Both positions are in window coordinates; for example, a view at y 900 in a list
        // starting at y 100 scrolls the list by 800.
        int[] at = new int[2], top = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(top);
        list.scrollListBy(at[1] - top[1]);
    }

    // ---------------------------------------------------------------- reading the screens

    private static String nextStarted() {
        // Peeks without removing, so callers can poll it in await and still pop the same intent
        // afterwards.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // null when nothing was started or when the intent is implicit, such as a dial intent
        // without a component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Each role is a child layout whose first child is the check box; children that are not
     * layouts are skipped.
     */
    private static java.util.List<CheckBox> roleBoxes(ViewGroup roles) {
        java.util.List<CheckBox> boxes = new java.util.ArrayList<>();
        for (int i = 0; i < roles.getChildCount(); i++) {
            if (roles.getChildAt(i) instanceof ViewGroup) boxes.add((CheckBox) ((ViewGroup) roles.getChildAt(i)).getChildAt(0));
        }
        return boxes;
    }

    /**
     * Reads each staff name by inflating every adapter row fresh, so it also reaches rows not on
     * screen; returns an empty list while no adapter is set.
     */
    private static java.util.List<String> staffNames(Activity list) {
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrListView)).getRefreshableView();
        java.util.List<String> names = new java.util.ArrayList<>();
        android.widget.Adapter adapter = rows.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            TextView name = row == null ? null : row.findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * The first fragment holds the first question type's list; null while no fragment is attached
     * or its view is not yet created.
     */
    private static RecyclerView questions(FragmentActivity faq) {
        if (faq.getSupportFragmentManager().getFragments().isEmpty()) return null;
        View page = faq.getSupportFragmentManager().getFragments().get(0).getView();
        return page == null ? null : page.findViewById(R.id.recyclerview);
    }
}
