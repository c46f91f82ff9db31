/*
 * Robolectric tests that drive the contract screens against the stub backend. Each test resets
 * StubServer, signs in through StartChain, builds the screens with Robolectric, taps through Tap,
 * and polls with OrderScreensTest.await until rows or PDF pages appear. Contract fields such as
 * signDate and the sign status are read back from the backend rather than fixed in the test. The
 * helper started takes the next started intent, checks which screen it targets, pauses the list
 * behind it and builds that screen. awaitPages and page read the PDF view's rendered page through
 * its content description, which carries the page's text.
 */
package com.lanrevik.renvara.contract;

import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.await;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.row;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.text;
import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.topLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import server.Backend;
import server.StubServer;

/** The contract centre (key 038 of the mine tab's grid): the shop's contracts, a signed one's PDF, a waiting one signed with the SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContractJobsTest {

    @After
    public void tearDown() {
        // These statics outlive the test method, so they are cleared even when a test fails;
        // otherwise the next test would start signed in with the old tokens.
        LesvinAppApplication.setUsers(null);
        LesvinAppApplication.login = false;
        Constants.MALL_Token = "";
        Constants.TOKEN_V2 = "";
    }

    /**
     * One walk through the whole flow: mine tab grid, then the list, then the signed contract
     * 7001's PDF, then signing the waiting contract 7002 with a wrong code and then the right one,
     * then reopening 7002 as signed.
     */
    @Test
    public void listViewAndSignWithSmsCode() throws Exception {
        // reset() restores the seed, so contracts 7001 and 7002 start as one signed and one
        // waiting every time this runs.
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // Starting as the launcher does builds the main screen and its tabs, which tapTab needs.
        new StartChain().run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        Activity mine = StartChain.tapTab(3);
        // The grid of entries is taken as the second child of gv_panel; the cast fails if that
        // child is anything else.
        GridView grid = (GridView) ((ViewGroup) mine.findViewById(R.id.gv_panel)).getChildAt(1);
        // A one-element array lets the lambda store the index it finds; -1 means the entry has not
        // been found yet.
        int[] entry = {-1};
        await(() -> {
            // Scans the adapter rather than the visible children, since getView builds a cell even
            // when it is off screen; the null check covers the time before the grid gets its
            // adapter. If two cells had the same name, the last one would win.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if ("合同中心".equals(((TextView) cell.findViewWithTag("name")).getText().toString())) entry[0] = i;
            }
            return entry[0] >= 0;
        });
        // a finger scrolls the mine tab's page until the cell shows
        ListView page = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // At most 10 scrolls of 400 px each; the loop stops early once the grid has a child at
        // that index and it is on screen.
        for (int i = 0; i < 10 && !(grid.getChildAt(entry[0]) != null && Tap.isOnScreen(grid.getChildAt(entry[0]))); i++) {
            page.scrollListBy(400);
            // Lets layout run after each scroll, so the next isOnScreen check sees the new
            // positions.
            StartChain.settle();
        }
        Tap.tapItem(grid, entry[0]);
        StartChain.settle();
        // Robolectric records the start instead of launching it, so the intent is read here and
        // the list is built by hand from it.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ContractListActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, which begins loading the list.
        ActivityController<ContractListActivity> listCtl = Robolectric.buildActivity(ContractListActivity.class, open).setup();
        ListView list = ((PullToRefreshListView) listCtl.get().findViewById(R.id.ptr_list_view)).getRefreshableView();
        // the pull header, the shop's two contracts, the no-more footer
        await(() -> list.getAdapter().getCount() == 4);
        // row(list, 0) is the first contract, while the tapItem calls below count the pull header
        // as position 0, so there position 1 is the first contract.
        assertEquals("合同名称: 2025年度配件采购框架协议", text(row(list, 0), R.id.tv_contract_name));
        assertEquals("已签署", text(row(list, 0), R.id.tv_sign_status));
        // The backend's signDate is an ISO date; it is reformatted with month and day without
        // leading zeros, the form the row is expected to show.
        assertEquals(LocalDate.parse(backend.find("contracts", "contractId", "7001").get("signDate").getAsString())
                .format(DateTimeFormatter.ofPattern("yyyy年M月d日")), text(row(list, 0), R.id.tv_sign_date));
        assertEquals("待签署", text(row(list, 1), R.id.tv_status));

        // the signed one opens its PDF
        row(list, 0);
        Tap.tapItem(list, 1);
        // started pauses the list, as a device would while another screen is in front of it.
        Activity pdf = started(listCtl, CommonPdfViewActivity.class);
        String signDate = backend.find("contracts", "contractId", "7001").get("signDate").getAsString();
        // The viewer gets an address built from the contract code and the sign date, so a new sign
        // date means a new file address.
        assertEquals("https://contract.shop-main.example/pdf/HT2025010001-" + signDate + ".pdf", pdf.getIntent().getStringExtra("pdf_url"));
        awaitPages(pdf);
        // The page's text is passed as the failure message, so a failed check shows what was
        // rendered.
        assertTrue(page(pdf), page(pdf).contains("Signed " + signDate));
        Tap.tap(pdf.findViewById(R.id.ll_back));
        assertTrue(pdf.isFinishing());
        // Resuming brings the list back as returning from the PDF would; the wait below lets the
        // list settle back to four rows.
        listCtl.resume();

        // the waiting one opens signing: the code goes to the shop's phone, a wrong one is refused, the right one signs
        await(() -> list.getAdapter().getCount() == 4);
        row(list, 1);
        Tap.tapItem(list, 2);
        Activity sign = started(listCtl, SignContractActivity.class);
        awaitPages(sign);
        // Before signing, the page shows the unsigned copy, whose signature line has no date.
        assertTrue(page(sign), page(sign).contains("Signed -"));
        assertEquals("认证手机号: 13800000001", ((TextView) sign.findViewById(R.id.tv_mobile)).getText().toString());
        Tap.tap(sign.findViewById(R.id.tv_agree_label));
        Tap.tap(sign.findViewById(R.id.tv_send_verify_code));
        // Waits for both the stored code and the toast, so the code is read only after the send
        // has fully gone through.
        await(() -> backend.find("smsCodes", "purpose", "contract:7002") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = backend.find("smsCodes", "purpose", "contract:7002");
        assertEquals("13800000001", sent.get("phone").getAsString());
        // The wrong code is always different from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        String code = sent.get("code").getAsString();
        ((EditText) sign.findViewById(R.id.et_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        Tap.tap(sign.findViewById(R.id.tv_sign));
        await(() -> "验证码错误或已过期".equals(topLine(sign)));
        // A refused code must leave the contract waiting in the backend, not just show the error.
        assertEquals("待签署", backend.find("contracts", "contractId", "7002").get("signStatus").getAsString());

        ((EditText) sign.findViewById(R.id.et_verify_code)).setText(code);
        Tap.tap(sign.findViewById(R.id.tv_sign));
        // A successful signing closes the signing screen.
        await(sign::isFinishing);
        assertEquals("合同签署成功", ShadowToast.getTextOfLatestToast());
        listCtl.resume();
        // Today is formatted with the same year, month and day pattern as the sign-date column.
        String today = new SimpleDateFormat("yyyy年M月d日").format(new Date());
        await(() -> "已签署".equals(text(row(list, 1), R.id.tv_sign_status)));
        assertEquals("已生效", text(row(list, 1), R.id.tv_status));
        assertEquals(today, text(row(list, 1), R.id.tv_sign_date));

        // reopened, it shows the signed copy, not the unsigned one kept from the signing screen
        Tap.tapItem(list, 2);
        // Once the contract is signed, its row opens the PDF viewer instead of the signing screen.
        Activity signed = started(listCtl, CommonPdfViewActivity.class);
        awaitPages(signed);
        assertTrue(page(signed), page(signed).contains("Signed " + backend.find("contracts", "contractId", "7002").get("signDate").getAsString()));
    }

    /** The no-more footer under the last contract is no contract: a tap on it opens nothing. */
    @Test
    public void footerTapOpensNothing() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // The list is built directly, without the app's start chain or the mine tab.
        ListView list = ((PullToRefreshListView) Robolectric.buildActivity(ContractListActivity.class).setup().get()
                .findViewById(R.id.ptr_list_view)).getRefreshableView();
        await(() -> list.getAdapter().getCount() == 4);
        row(list, 2);
        // Clears any earlier recorded starts, so the null check below only sees what the footer
        // tap started.
        shadowOf(app).clearNextStartedActivities();
        // With the header at 0 and the two contracts at 1 and 2, position 3 is the footer.
        Tap.tapItem(list, 3);
        StartChain.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A signed contract's PDF screen that the system builds again (its process ended in the background) shows its one PDF. */
    @Test
    public void pdfScreenRecreatedShowsOnePdf() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        Intent open = new Intent(app, CommonPdfViewActivity.class).putExtra("pdf_url", "https://contract.shop-main.example/pdf/HT2025010001-"
                + backend.find("contracts", "contractId", "7001").get("signDate").getAsString() + ".pdf");
        ActivityController<CommonPdfViewActivity> pdf = Robolectric.buildActivity(CommonPdfViewActivity.class, open).setup();
        awaitPages(pdf.get());
        Bundle state = new Bundle();
        // The same steps the system takes before ending a background process: pause, stop, save
        // state, destroy.
        pdf.pause().stop().saveInstanceState(state).destroy();
        // create(state) hands the saved bundle to onCreate, where the saved fragments come back.
        ActivityController<CommonPdfViewActivity> again = Robolectric.buildActivity(CommonPdfViewActivity.class, open).create(state);
        // what the system checks after onCreate: it reached Activity's own (else SuperNotCalledException)
        assertTrue((Boolean) ReflectionHelpers.getField(again.get(), "mCalled"));
        // The rest of the restore path, in the order the system calls it.
        again.start().restoreInstanceState(state).postCreate(state).resume().visible();
        awaitPages(again.get());
        // A restored PDF fragment plus a newly added one would count two here.
        assertEquals(1, again.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PDFViewFragment).count());
    }

    /** Two files of the same name at different addresses (an invoice, then a contract) each show their own. */
    @Test
    public void pdfsOfTheSameNameShowTheirOwn() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
        // Gives contract 7002 the invoice's number, so both hosts serve a PDF file of the same
        // name.
        backend.find("contracts", "contractId", "7002").addProperty("contractCode", "04400012345");
        Activity invoice = Robolectric.buildActivity(CommonPdfViewActivity.class, new Intent(app, CommonPdfViewActivity.class)
                .putExtra("pdf_url", "https://fapiao.shop-main.example/pdf/04400012345.pdf")).setup().get();
        awaitPages(invoice);
        assertTrue(page(invoice), page(invoice).contains("Invoice 04400012345"));
        Activity contract = Robolectric.buildActivity(CommonPdfViewActivity.class, new Intent(app, CommonPdfViewActivity.class)
                .putExtra("pdf_url", "https://contract.shop-main.example/pdf/04400012345.pdf")).setup().get();
        awaitPages(contract);
        // If PDFs were kept by file name alone, this screen would show the invoice's page.
        assertTrue(page(contract), page(contract).contains("Contract 04400012345"));
    }

    /** The screen the list started, the list paused behind it as a device does. */
    private static Activity started(ActivityController<ContractListActivity> listCtl, Class<? extends Activity> screen) throws Exception {
        Intent[] next = {null};
        // Assigns inside the condition, so the loop keeps polling until some start has been
        // recorded.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // Pauses the list before the new screen is built, as happens on a device.
        listCtl.pause();
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Waits for the PDF view to show the file's one page. */
    private static void awaitPages(Activity on) throws Exception {
        // Each rendered page is one child of the page container, so one child means the single
        // page has been laid out.
        await(() -> pages(on).getChildCount() == 1);
    }

    private static ViewGroup pages(Activity on) {
        // The page container is the first child of the first child of pdf_view.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) on.findViewById(R.id.pdf_view)).getChildAt(0)).getChildAt(0);
    }

    /** The text the shown page reads. */
    private static String page(Activity on) {
        // String.valueOf turns a missing description into "null" instead of throwing, so a failed
        // assert still prints something.
        return String.valueOf(pages(on).getChildAt(0).getContentDescription());
    }
}
