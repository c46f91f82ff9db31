/*
 * Opens four invoice screens directly from hand-made intents, against the stub server with a
 * signed-in user, and checks what each shows and hands back: the VAT info page, the
 * mailing-address picker, the invoice-address picker and the title editor. The VAT info page is
 * fed a title first loaded through AddZSFPListActivity. For the editor, the Licence content
 * provider, registered under the MediaStore authority, serves a generated JPEG, so an album pick
 * yields that file; recognition then fails and the company name is typed. Saves are checked both
 * in the result intent and in the backend JsonObject the test fetched before opening the screen,
 * which changes in place.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** The legacy invoice screens nothing opens (each starts directly): VAT info, mailing address, invoice address, changing the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTitleScreensTest {
    /**
     * Shared by sign-in and by the permission grants the album pick needs.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset runs before sign-in, so each test sees the same two titles and two addresses.
        StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    /** The VAT title the legacy title list got from the stand-in, shown field by field. */
    @Test
    public void vatInfoShowsTheTitle() {
        // The title is taken from the list screen's loaded data rather than built by hand, so the
        // info page gets a bean exactly as the server shaped it.
        AddZSFPListActivity list = Robolectric.buildActivity(AddZSFPListActivity.class, new Intent().putExtra("zsfpBean_uid", "")).setup().get();
        await(() -> list.listAddress.size() == 2);
        ZSFPBean vat = list.listAddress.get(0);
        // The info page reads the title only from the zsfpBean extra.
        Invoice_InfoActivity info = Robolectric.buildActivity(Invoice_InfoActivity.class, new Intent().putExtra("zsfpBean", vat)).setup().get();
        assertEquals("单位名称：东城汽修（上海）有限公司", text(info.getWindow().getDecorView(), R.id.unit_name));
        assertEquals("纳税人识别码:91310101MA1FP0001X", text(info.getWindow().getDecorView(), R.id.invoicetype));
        assertEquals("银行帐号:6214830000000001", text(info.getWindow().getDecorView(), R.id.bankAccount));
    }

    /** The mailing address list: a tap puts the address into the title handed in; without a title it asks for one. */
    @Test
    public void mailingAddressIsChosenForTheTitle() {
        // With no ZSFPBean extra the screen still lists both addresses, but a tap is answered with
        // a toast instead of finishing.
        NewZSFPAddress none = Robolectric.buildActivity(NewZSFPAddress.class, new Intent()).setup().get();
        ListView noneRows = none.findViewById(R.id.lv_address);
        await(() -> noneRows.getAdapter().getCount() == 2);
        Tap.tapItem(noneRows, 0);
        assertEquals("请重新选择发票", ShadowToast.getTextOfLatestToast());

        // A title holding only its UID is enough for the tap to be accepted.
        ZSFPBean title = new ZSFPBean();
        title.setUID("T1");
        NewZSFPAddress screen = Robolectric.buildActivity(NewZSFPAddress.class, new Intent().putExtra("ZSFPBean", title)).setup().get();
        ListView rows = screen.findViewById(R.id.lv_address);
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("小张", text(rows.getAdapter().getView(1, null, rows), R.id.tv_name));
        Tap.tapItem(rows, 1);
        assertTrue(screen.isFinishing());
        // Result 1000 returns the title handed in, with the tapped address attached to it.
        assertEquals(1000, shadowOf(screen).getResultCode());
        AddressBean chosen = ((ZSFPBean) shadowOf(screen).getResultIntent().getSerializableExtra("ZSFPBean")).getAddress();
        assertEquals("2", chosen.getUID());
        assertEquals("世纪大道100号", chosen.getContacts());
        assertEquals("浦东新区", chosen.getTownAreaName());
    }

    /** The invoice address: the order's receiving address on top, the others on their tab; an unknown one shows none. */
    @Test
    public void invoiceAddressIsTheReceivingOneOrAnother() {
        // Ids of 99 match no address, so the receiving-address block stays hidden, the no-address
        // notice shows, and the list holds both addresses.
        SelectFapiaoAddressActivity unknown = Robolectric.buildActivity(SelectFapiaoAddressActivity.class,
                new Intent().putExtra(Constants.REVICE_ADDRESS, "99").putExtra(Constants.Address.ZSFP_ADDRESS_ID, "99")).setup().get();
        ListView unknownRows = unknown.findViewById(R.id.list_view);
        await(() -> unknownRows.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.tv_noaddress).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.linear_address).getVisibility());

        // With receiving address 1, that address fills the top block and the list holds only the
        // other one.
        SelectFapiaoAddressActivity screen = Robolectric.buildActivity(SelectFapiaoAddressActivity.class,
                new Intent().putExtra(Constants.REVICE_ADDRESS, "1")).setup().get();
        ListView rows = screen.findViewById(R.id.list_view);
        await(() -> rows.getAdapter().getCount() == 1);
        // These views are read through their private field names as they stand.
        assertEquals("王师傅", ((TextView) ReflectionHelpers.getField(screen, "tv_addressNmae")).getText().toString());
        assertEquals("上海市上海市黄浦区中山东一路1号", ((TextView) ReflectionHelpers.getField(screen, "tv_address")).getText().toString());
        // Switching tabs makes the list of the other addresses visible.
        tap(screen.findViewById(R.id.ze_invoice));
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals("小张", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
        Tap.tapItem(rows, 0);
        // Result 1002 carries the chosen AddressBean under ZSFP_SELECT_ADDRESS; here it is the
        // tapped address, UID 2.
        assertEquals(1002, shadowOf(screen).getResultCode());
        assertEquals("2", ((AddressBean) shadowOf(screen).getResultIntent().getSerializableExtra(Constants.ZSFP_SELECT_ADDRESS)).getUID());
        // the receiving address, back on its tab, is chosen by a tap on it
        Tap.tap(screen.findViewById(R.id.tv_common_invoice));
        // Back on the receiving tab, tapping the block's name overwrites the result with address
        // 1.
        Tap.tap(screen.findViewById(R.id.linear_address), "王师傅");
        assertEquals("1", ((AddressBean) shadowOf(screen).getResultIntent().getSerializableExtra(Constants.ZSFP_SELECT_ADDRESS)).getUID());
    }

    /** The photo of the shop's business licence, the newest image of the device's media store. */
    public static class Licence extends ContentProvider {
        /**
         * Set by the test before any query reaches the provider; the query reads its path and
         * length.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever the URI, selection or sort, the query answers with one row. The row's four
            // values go in a fixed order, id, path, size, MIME type, so the caller's projection
            // must list exactly four columns, or MatrixCursor.addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, photo.getPath(), photo.length(), "image/jpeg"});
            return cursor;
        }

        /**
         * Only queries are served; the other operations do nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Changing the VAT title: the licence photo from the album is uploaded and sent to recognition, which the stand-in
     * refuses (no vendor engine), so the user types the company; the changed title is kept.
     */
    @Test
    public void titleChangesWithTheLicencePhoto() throws Exception {
        // The test keeps this backend object to check, after submit, that the server copy changed.
        JsonObject vat = StubServer.start().backend.find("invoiceTitles", "UID", "10001").getAsJsonArray("invoiceDtoList").get(0).getAsJsonObject();
        UpdateInvoiceHeaderActivity screen = Robolectric.buildActivity(UpdateInvoiceHeaderActivity.class, new Intent()
                .putExtra(UpdateInvoiceHeaderActivity.EXTRA_TYPE, 2).putExtra(UpdateInvoiceHeaderActivity.EXTRA_INVOICE, vat.toString())).setup().get();
        assertEquals("东城汽修（上海）有限公司", ((EditText) screen.findViewById(R.id.et_company_name)).getText().toString());
        // Submit is refused until a licence photo has been uploaded.
        tap(screen.findViewById(R.id.tv_submit));
        assertEquals("请先上传营业执照", ShadowToast.getTextOfLatestToast());

        // A 120×80 grey JPEG is written to a temp file and served as the album's image.
        Licence.photo = File.createTempFile("licence", ".jpg");
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(Licence.photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registering under MediaStore's authority routes the screen's album query to Licence; the
        // storage permissions let the pick go ahead.
        Robolectric.setupContentProvider(Licence.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen.findViewById(R.id.iv_certificate));
        // Idling the main looper lets the photo-source chooser appear before its 打开相册 entry is
        // searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Tap.tap(withText(screen.getWindow().getDecorView(), "打开相册"));
        await(() -> "营业执照识别失败，请手动填写".equals(LoginJobsTest.topLine(screen)));
        // One upload is recorded: the photo was stored before recognition refused it.
        assertEquals(1, StubServer.start().backend.table("uploads").size());

        ((EditText) screen.findViewById(R.id.et_company_name)).setText("东城汽修（上海）股份有限公司");
        tap(screen.findViewById(R.id.tv_submit));
        // For the VAT title, submit opens a dialog; the test waits for its action view before
        // tapping it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_action) != null);
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_action));
        assertTrue(screen.isFinishing());
        // handed back to the confirm page that opened it (request 1001), as the server now holds it
        assertEquals("东城汽修（上海）股份有限公司", shadowOf(screen).getResultIntent().getStringExtra(UpdateInvoiceHeaderActivity.EXTRA_COMPANY_NAME));
        assertEquals("东城汽修（上海）股份有限公司", vat.get("companyName").getAsString());
        // The saved licence image points at the key of the single upload.
        assertTrue(vat.get("businessImag").getAsString().endsWith(StubServer.start().backend.table("uploads").get(0).get("key").getAsString()));

        // the common title, as a common invoice's confirm page opens it: saved and handed back to that page
        JsonObject common = StubServer.start().backend.find("invoiceTitles", "UID", "10001").getAsJsonArray("invoiceDtoList").get(1).getAsJsonObject();
        UpdateInvoiceHeaderActivity change = Robolectric.buildActivity(UpdateInvoiceHeaderActivity.class, new Intent()
                .putExtra(UpdateInvoiceHeaderActivity.EXTRA_TYPE, 1).putExtra(UpdateInvoiceHeaderActivity.EXTRA_INVOICE, common.toString())).setup().get();
        // Licence.photo still points at the same file, so this album pick returns the same image.
        tap(change.findViewById(R.id.iv_certificate));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Tap.tap(withText(change.getWindow().getDecorView(), "打开相册"));
        await(() -> "营业执照识别失败，请手动填写".equals(LoginJobsTest.topLine(change)));
        ((EditText) change.findViewById(R.id.et_company_name)).setText("东城汽修中心");
        tap(change.findViewById(R.id.tv_submit));
        // No dialog is tapped here: for type 1 the submit finishes the screen by itself.
        await(change::isFinishing);
        assertEquals("东城汽修中心", shadowOf(change).getResultIntent().getStringExtra(UpdateInvoiceHeaderActivity.EXTRA_COMPANY_NAME));
        assertEquals("东城汽修中心", common.get("companyName").getAsString());
        // Removes the temp file created for this test.
        Licence.photo.delete();
    }

    /** Taps as the user does: a second after the last tap (the app's tap guard), on the view the screen shows. */
    static void tap(View view) {
        // Zeroing UIUtils' lastClickTime lets taps in quick succession pass the app's double-tap
        // guard.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
        Tap.tap(view);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals the
     * given string; returns null if no view in the tree matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
