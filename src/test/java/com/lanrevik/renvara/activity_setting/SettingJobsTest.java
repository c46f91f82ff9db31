package com.lanrevik.renvara.activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.view.ViewGroup;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.HomeJobsTest;
import com.lanrevik.renvara.activity_main.RenvaRaMainActivity;
import com.lanrevik.renvara.start.StartChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the settings package: A13 the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** A13: the home grid's feedback shortcut opens the form; a submit thanks the user and closes it. */
    @Test
    public void feedbackFromHomeGridIsThankedAndClosed() throws Exception {
        RenvaRaMainActivity home = HomeJobsTest.signedInHome();
        GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.gv_panel)).getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        StartChain.settle();
        Activity form = HomeJobsTest.next(home);
        assertEquals(FreeBackActivity.class, form.getClass());

        ((EditText) form.findViewById(R.id.ed_feedback)).setText("配件到货快，希望增加夜间配送");
        form.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
