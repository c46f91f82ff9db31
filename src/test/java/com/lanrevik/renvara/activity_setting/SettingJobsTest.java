package com.lanrevik.renvara.activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;
import android.view.ViewGroup;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.LoginActivity;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.activity_main.HomeJobsTest;
import com.lanrevik.renvara.activity_main.RenvaRaMainActivity;
import com.lanrevik.renvara.activity_search.CatalogSearchTest;
import com.lanrevik.renvara.activity_center.QplCenterRouterActivity;
import com.lanrevik.renvara.start.StartChain;
import com.lanrevik.renvara.start.Tap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the settings package: the settings and the feedback form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingJobsTest {

    /** The home grid's feedback shortcut opens the form; a submit thanks the user and closes it. */
    @Test
    public void feedbackFromHomeGridIsThankedAndClosed() throws Exception {
        RenvaRaMainActivity home = HomeJobsTest.signedInHome();
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.gv_panel)).getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        StartChain.settle();
        Activity form = HomeJobsTest.next(home);
        assertEquals(FreeBackActivity.class, form.getClass());

        ((EditText) form.findViewById(R.id.ed_feedback)).setText("配件到货快，希望增加夜间配送");
        Tap.tap(form.getWindow().getDecorView(), "提交");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    /** From the mine tab's gear, turn push off, open the live class, 关于我们 and a document, log out to the login screen. */
    @Test
    public void settingsTurnPushOffOpenDocumentAndLogOut() throws Exception {
        HomeJobsTest.signedInHome();
        Activity mine = StartChain.tapTab(3);
        Tap.tap(mine.findViewById(R.id.iv_title_set));
        StartChain.settle();
        Activity settings = HomeJobsTest.next(mine);
        assertEquals(SettingActivity.class, settings.getClass());
        // the title bar stands at the top: 返回 and the title in its first 48dp; the mine tab has no 返回
        assertEquals(null, mine.findViewById(R.id.linear_left));
        Tap.assertShown(settings.findViewById(R.id.txt_top_title));
        int[] at = new int[2];
        settings.findViewById(R.id.linear_left).getLocationInWindow(at);
        assertTrue("返回 at y=" + at[1], at[1] < 96);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.txt_top_title)).getText().toString());

        TextView push = settings.findViewById(R.id.tv_tuisong);
        assertEquals("开启", push.getText().toString());
        Tap.tap((View) push.getParent());
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        assertEquals("关闭", push.getText().toString());
        assertEquals("关闭", MassageUtils.getFromSP(settings, "Settingsp", "isTuisongOpen"));

        // The live-class row opens the class room
        Tap.tap(settings.getWindow().getDecorView(), "直播课堂");
        assertEquals("drnf35", CatalogSearchTest.next(QplCenterRouterActivity.class).getStringExtra("joinCode"));

        // 关于我们: the about page shows its title, and its 返回 leaves it
        Tap.tap(settings.getWindow().getDecorView(), "关于我们");
        Activity about = HomeJobsTest.next(settings);
        assertEquals(AboutActivity.class, about.getClass());
        TextView title = about.findViewById(R.id.txt_top_title);
        Tap.assertShown(title);
        assertTrue(title.getText().toString().startsWith("关于"));
        about.findViewById(R.id.linear_left).getLocationInWindow(at);
        assertTrue("返回 at y=" + at[1], at[1] < 96);
        Tap.tap(about.getWindow().getDecorView(), "返回");
        assertTrue(about.isFinishing());

        Tap.tap(settings.findViewById(R.id.rl_service));
        Intent doc = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals("用户服务协议", doc.getStringExtra("title"));
        assertTrue(doc.getStringExtra("url").contains("fileView?id=32"));

        Tap.tap(settings.findViewById(R.id.btn_setting_exit));
        Tap.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        StartChain.settle();
        assertEquals(null, LesvinAppApplication.getUsers());
        assertEquals(LoginActivity.class, HomeJobsTest.next(settings).getClass());
        // the logout work it enqueued runs as the job host runs it: it sends the logout and waits for the answer
        java.util.function.BooleanSupplier answered = () -> org.robolectric.shadows.ShadowLog.getLogsForTag("LogUtil").stream()
                .anyMatch(l -> l.msg.matches("(?s).*LogoutService:(Success|Fail)=.*"));
        for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) StartChain.settle();
        assertTrue(answered.getAsBoolean());
    }
}
