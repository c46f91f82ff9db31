/*
 * Drives the invoice-title chooser against the stub server with a signed-in user. It waits for the
 * shop's VAT title to load, checks that an empty title is refused by toast, then edits the bank
 * and confirms. A confirm must do two things: finish the screen with result 1001 carrying the
 * edited ZSFPBean, and change the stored title in the backend's invoiceTitles table.
 */
package com.lanrevik.renvara.activity_mycenter;

import static com.lanrevik.renvara.activity_address.ShippingAddressTest.await;
import static com.lanrevik.renvara.activity_address.ShippingAddressTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.start.StartChain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Choosing the order's invoice as the order confirm page opens it: the shop's VAT title, checked, changed and returned. */
@RunWith(RobolectricTestRunner.class)
public class ChooseInvoiceActivityTest {
    @Before
    public void setUp() throws Exception {
        // Reset runs before sign-in, so the sign-in and the screen both see freshly seeded server
        // tables.
        StubServer.start().reset();
        StartChain.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LesvinAppApplication.setUsers(null);
        // Fails the test if the backend's unknown list is not empty once the screen has run.
        assertEquals("[]", StubServer.start().backend.unknown.toString());
    }

    @Test
    public void vatTitleCheckedChangedAndReturned() {
        ChooseInvoiceActivity choose = Robolectric.buildActivity(ChooseInvoiceActivity.class, new Intent().putExtra("zsfpBean_uid", "")).setup().get();
        TextView head = choose.findViewById(R.id.tv_vat_head);
        // The title arrives asynchronously from the server, so the test waits for the text rather
        // than reading it straight after setup.
        await(() -> "东城汽修（上海）有限公司".equals(head.getText().toString()));
        assertEquals("招商银行上海分行", ((TextView) choose.findViewById(R.id.et_vat_bank_name)).getText().toString());

        // Clearing the head shows the empty check: the toast appears and nothing is returned.
        head.setText("");
        tap(choose.findViewById(R.id.tv_confirm));
        assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());

        head.setText("东城汽修（上海）有限公司");
        ((EditText) choose.findViewById(R.id.et_vat_bank_name)).setText("工商银行黄浦支行");
        tap(choose.findViewById(R.id.tv_confirm));
        await(choose::isFinishing);
        assertEquals(1001, shadowOf(choose).getResultCode());
        // The result's UID T1 and unchanged tax code show that the fields not edited are kept,
        // while the bank carries the edit.
        ZSFPBean chosen = (ZSFPBean) shadowOf(choose).getResultIntent().getSerializableExtra("ZSFPBean");
        assertEquals("T1", chosen.getUID());
        assertEquals("工商银行黄浦支行", chosen.getBank());
        assertEquals("91310101MA1FP0001X", chosen.getTaxCode());
        // The first entry of invoiceDtoList on the server must hold the new bank too, so the
        // confirm saved the title as well as returning it.
        JsonObject saved = StubServer.start().backend.find("invoiceTitles", "UID", "10001").getAsJsonArray("invoiceDtoList").get(0).getAsJsonObject();
        assertEquals("工商银行黄浦支行", saved.get("bank").getAsString());
    }
}
