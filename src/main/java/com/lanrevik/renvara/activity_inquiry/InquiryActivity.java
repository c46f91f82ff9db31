package com.lanrevik.renvara.activity_inquiry;

import android.content.Intent;
import android.os.Bundle;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.model.eventbus.NormalEvent;

/**
 * The inquiry tab of the main screen (route /inquiryVc): the shop's inquiries and their quotes, as
 * the quote centre shows them. Opened by the inquiry form's 更换车型 with its draft parked
 * (LesvinAppApplication.isChangeCar), it takes the user through the car choice (brand, then series
 * and type, whose sticky get_car_success the form takes) and opens the form again, which merges
 * the draft with the new car.
 */
public class InquiryActivity extends QuotePriceCenterActivity {
    private static final int REQUEST_CODE_CAR = 0x1c;
    private boolean changeCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeCar = LesvinAppApplication.isChangeCar;
        if (changeCar) {
            startActivityForResult(new Intent(this, GetBrandActivity.class), REQUEST_CODE_CAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // backing out of the car choice also returns to the form, with the draft and no car
        if (requestCode == REQUEST_CODE_CAR) {
            startActivity(new Intent(this, AddComponentActivity.class).putExtra(AddComponentActivity.TYPE, AddComponentActivity.TYPE_INQUIRY));
            finish();
        }
    }

    /** The chosen car is the form's: the quote centre's search by brand is not opened for it. */
    @Override
    public void onUserEvent(NormalEvent event) {
        if (!changeCar) {
            super.onUserEvent(event);
        }
    }
}
