/*
 * Robolectric tests that open two order screens directly by intent, with the test server reset and
 * a shop signed in before each test. Each test builds its activity from an intent extra and waits
 * on asynchronous requests through the shared await helper. It then checks the screen's views
 * together with the server's tables or its unknown list. tearDown clears the signed-in user and
 * UIUtils' click timestamp, so the next test starts with neither.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_mycenter.OrderScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.OrderBean;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;
import com.lanrevik.renvara.utils.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.Backend;
import server.StubServer;

/** The legacy order screens nothing opens any more, started directly, against the stand-in server (shop 10001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LegacyOrderScreensTest {
    private Application app;
    private Backend server;

    @Before
    public void setUp() throws Exception {
        // The server is reset before signing in, so the sign-in's requests and every table read
        // below work on the freshly reset state.
        server = StubServer.start().reset();
        app = RuntimeEnvironment.getApplication();
        StartChain.signIn(app);
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        // lastClickTime is static and so survives between tests in the same JVM; zeroing it keeps
        // this test's tap timing out of the next test.
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    /** The delivery screen asks for the order's routes; its status page asks for the packages of the same order (no error answer) and lists nothing. */
    @Test
    public void deliveryScreenAsksForTheRoutesAndItsStatusPageForTheSameOrder() throws Exception {
        // The uid extra names the order, and setup() has run create, start and resume before the
        // title is read.
        DeliveryInfoActivity screen = Robolectric.buildActivity(DeliveryInfoActivity.class,
                new Intent(app, DeliveryInfoActivity.class).putExtra("uid", "Q2026120804")).setup().get();
        assertEquals("物流信息", ((TextView) screen.findViewById(R.id.txt_top_title)).getText().toString());
        // statusRv sits in a page of the view pager, so it can appear only after setup() returns;
        // the test waits for it before touching it.
        await(() -> screen.findViewById(R.id.statusRv) != null);
        ViewPager pages = screen.findViewById(R.id.head_viewpager);
        assertEquals("按状态", pages.getAdapter().getPageTitle(0).toString());
        // Zero items: the packages request was answered, but there is nothing to list.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.statusRv)).getAdapter().getItemCount());
        // The first fragment's mLoadingProgressBar holds a load_view; the request has finished
        // once that view has been taken off its parent.
        Object loading = ReflectionHelpers.getField(screen.getSupportFragmentManager().getFragments().get(0), "mLoadingProgressBar");
        await(() -> ((android.view.View) ReflectionHelpers.getField(loading, "load_view")).getParent() == null);
        assertEquals(null, OrderScreensTest.topLine(screen));
        // List.of() equals any empty list, so this checks only that unknown is empty, whatever its
        // list type.
        assertEquals(List.of(), server.unknown);
    }

    /** The legacy comment form rates a finished order; empty text is refused before anything is sent. */
    @Test
    public void legacyCommentRatesAFinishedOrder() throws Exception {
        // Only UID, order number and seller name are set; the order number is what tv_orderid
        // shows and what the server's order row is found by.
        OrderBean bean = new OrderBean();
        bean.UID = "Q2026120505";
        bean.setOrderNo("Q2026120505");
        bean.SalesName = "龙华汽配城旗舰店";
        WriteOrderCommentActivity form = Robolectric.buildActivity(WriteOrderCommentActivity.class,
                new Intent(app, WriteOrderCommentActivity.class).putExtra("OrderBean", bean)).setup().get();
        assertEquals("Q2026120505", ((TextView) form.findViewById(R.id.tv_orderid)).getText().toString());

        // The first submit happens with the content empty: the toast appears and the server's
        // order still has no commented member, so nothing was sent.
        Tap.tap(form.getWindow().getDecorView(), form.getString(R.string.orders_comment_submit));
        assertEquals("请说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(server.find("orders", "orderNo", "Q2026120505").has("commented"));

        ((EditText) form.findViewById(R.id.ed_content)).setText("送货快，包装好");
        ((RatingBar) form.findViewById(R.id.rating_DescriptionValue)).setRating(5);
        ((RatingBar) form.findViewById(R.id.rating_DeliveryValue)).setRating(4);
        // Only two of the four rating bars are set; the other two keep the form's starting value.
        Tap.tap(form.getWindow().getDecorView(), form.getString(R.string.orders_comment_submit));
        await(form::isFinishing);
        assertEquals("谢谢您的评价", ShadowToast.getTextOfLatestToast());
        // After the server accepts the comment, the form finishes with result code 2000.
        assertEquals(2000, shadowOf(form).getResultCode());
        JsonObject comment = server.find("orders", "orderNo", "Q2026120505").getAsJsonObject("commented");
        assertEquals("送货快，包装好", comment.get("content").getAsString());
        // The expected order is Description, Attitude, Delivery, Logistics: 5 and 4 come from the
        // two bars set above, and each 1 comes from a bar left untouched.
        assertEquals(List.of(5, 1, 4, 1), List.of(comment.get("DescriptionValue").getAsInt(), comment.get("AttitudeValue").getAsInt(),
                comment.get("DeliveryValue").getAsInt(), comment.get("LogisticsValue").getAsInt()));
    }
}
