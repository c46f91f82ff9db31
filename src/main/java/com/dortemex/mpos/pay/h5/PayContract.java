/*
 * Groups the H5 payment screen's two interfaces. The View pushes data to the page, scans, swipes,
 * and shows Bluetooth and result dialogs. The Presenter adds switching the card reader.
 */
package com.dortemex.mpos.pay.h5;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.pay.h5.base.BasePresenter;
import com.dortemex.mpos.pay.h5.base.BaseView;

public class PayContract {
    public interface View extends BaseView<PayPresenter> {

        void sendData(String method, JSONObject data);

        void sendData(String method, String data);

        void scanCode();

        void swipe(String result1, String result2, String result3, String result4);

        void showBlueToothDialog();

        void showFinalDialg(int result);

    }

    public interface Presenter extends BasePresenter {

        //切换刷卡器
        void chooseSwipetor();
    }
}
