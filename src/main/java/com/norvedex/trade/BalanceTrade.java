/*
 * Runs a balance inquiry as a ConsumeTrade variant. After card reading or magnetic-card PIN entry
 * it goes straight to the server, and on return code "00" it shows the balance on the reader
 * screen before reporting. tradeCompleteProcess turns the reply into a TradeResult, and
 * completeProcess closes the trade and notifies the finish listener. tradeFailedProcess first
 * records the error and stops EMV for an IC card, and on a later call builds a failure result and
 * hands it to ConsumeTrade.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.text.DecimalFormat;

/**
 * 余额查询
 */
public class BalanceTrade extends ConsumeTrade {
    /**
     * Reader chosen by the device name; here it is used only to draw the balance.
     */
    private AIPReaderInterface aipReader;

    public BalanceTrade(String trans_type, int tradeType, String old_trace,
                        String auth_no, int serviceVersionCode,
                        AIPDeviceInfo deviceInfo, Context context,
                        Handler handler) {
        super(trans_type, tradeType, old_trace, auth_no, serviceVersionCode,
                deviceInfo, context, handler);
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
        // Set after super, so it replaces any TAG value the ConsumeTrade constructor assigned.
        TAG = "BalanceTrade";
    }

    @Override
    public void setBusinessCode(String businessCode) {
        // Stores the code both in the field and in the outgoing trade data.
        this.business_code = businessCode;
        this.sendTradeData.setBusiness_code(businessCode);
    }

    //显示余额
    private void displayBlance() {
        // Without a stored reply, nothing is displayed.
        if (this.recvTradeData != null) {
            try {
                Log.e(TAG, "Display Amount:" + recvTradeData.getAddi_amount());
                // Drops the first character of addi_amount and reads the rest as cents, so a
                // remainder of "0000012345" gives 12345 cents, shown as "123.45". A parse failure
                // lands in the catch and fails the trade with FF001001.
                long amountCent = Long.parseLong(recvTradeData.getAddi_amount().substring(1));
                Log.e(TAG, "AmountCent:" + amountCent);
                double amountYuan = amountCent / 100.00;
                DecimalFormat df = new DecimalFormat("0.00");
                Log.e(TAG, "AmountYuan:" + df.format(amountYuan));

                StringBuilder sb = new StringBuilder();
                int iRowLength = 0;
                // Device names containing M36 get 20 columns per row; all others get 16.
                if (deviceInfo.getName().indexOf("M36") != -1) {
                    iRowLength = 20;
                } else {
                    iRowLength = 16;
                }

                int beforeLeft = (iRowLength - 6) / 2;
                sb.append("余额：");
                // Pads after the label with iRowLength - 6 spaces (10 on a 16-column row), so
                // label and padding fill one row when the label takes six columns.
                for (int i = 6; i < iRowLength; i++) {
                    sb.append(" ");
                }
                String balance = df.format(amountYuan);
                // Centres the balance: with 16 columns and "123.45", center is 5, giving 5 spaces,
                // the six characters and 5 trailing spaces.
                int center = (iRowLength - balance.length()) / 2;
                for (int i = 0; i < center; i++) {
                    sb.append(" ");
                }
                sb.append(balance);
                for (int i = center + balance.length(); i < iRowLength; i++) {
                    sb.append(" ");
                }
                // The trade is completed with the reply's return code only after the screen
                // succeeds; a display error goes to proError.
                aipReader.displayLines(1, 1, sb.toString(), true, 30, new AIPReaderListeners.DisplayLinesListener() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        proError(errorCode, msg);
                    }

                    @Override
                    public void onDisplayLinesSucc() {
                        tradeCompleteProcess(recvTradeData.getReturn_code());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                this.tradeFailedProcess(TradeErrorCode
                        .getErrorDesc("FF001001"));
            }
        }
    }

    @Override
    public void onEMVContinueTradeCompleted() {
        // 连服务器
        connectServer();
    }

    @Override
    protected void onInputMagneticCardPin() {
        // As with EMV completion, a magnetic-card trade goes to the server right after PIN entry.
        connectServer();
    }

    @Override
    protected void onTradeComplete() {
        // Only a "00" reply shows the balance; other replies use the ConsumeTrade completion path.
        if ("00".equals(recvTradeData.getReturn_code())) {//显示交易成功
            displayBlance();
        } else {//调用super方法显示交易失败
            super.onTradeComplete();
        }
    }

    /**
     * 交易成功
     *
     * @param returnCode
     */
    @Override
    protected void tradeCompleteProcess(String returnCode) {

        // 设置交易结果信息
        tradeResult = new TradeResult();
        // 交易类型
        tradeResult.setTransactionType(tradeType);
        // 交易结果类型，和服务器交互后
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        // 后台返回码
        tradeResult.setServerReturnCode(returnCode);
        // 获取后台返回描述
        serverCode = new ServerCode();
        String result = serverCode.getCodeDesc(returnCode);
        // 交易日期
        tradeResult.setTradedate(recvTradeData.getHost_date());
        // 交易时间
        tradeResult.setTradetime(recvTradeData.getHost_time());
        // 终端号
        tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
        // 商户号
        tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
        // 系统参考号
        tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
        // 授权码
        tradeResult.setAuthNumber("");
        // 交易金额
        String amount = recvTradeData.getAddi_amount();
        // The amount drops the first character of addi_amount, as displayBlance does; a null or
        // empty value leaves the amount unset.
        if (amount != null && !"".equals(amount)) {
            try {
                tradeResult.setAmount(recvTradeData.getAddi_amount()
                        .substring(1));
            } catch (Exception e) {
                e.printStackTrace();
                tradeFailedProcess(TradeErrorCode
                        .getErrorDesc("FF001001"));
            }
        }

        // 卡号
        tradeResult.setPayPan(recvTradeData.getPan());

        // 交易类型920时卡号取上送报文
        if (tradeType == 920) {
            // For type 920, the card number and invoice come from the sent data, and the result is
            // reported as "00" success whatever returnCode is.
            tradeResult.setPayPan(sendTradeData.getPan());
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00" + "交易成功");
            tradeResult.setFailedDescription("");
            tradeResult.setInvoice(sendTradeData.getTrace());
            completeProcess();
        }
        // 其他交易
        else {
            if (!"00".equals(returnCode)) {
                // Replies other than "00" report 0.00 instead of a balance.
                tradeResult.setAmount("0.00");
            }

            tradeResult.setTraceNumber(sendTradeData.getTrace());
            tradeResult.setNeedVoid(false);
            tradeResult.setResultDescription(result);
            tradeResult.setFailedDescription(null);
            completeProcess();
        }
    }

    /**
     * 交易完成处理
     */
    private void completeProcess() {
        // 关闭交易
        AipGlobalParams.isTradeProcess = false;
        // Disconnect and finish run before the listener call, and listeners are cleared only
        // afterwards, so the result is still delivered.
        disconnectServer();
        finishTrade();
        if (mOnTradeFinishListener != null) {
            mOnTradeFinishListener.onTradeResult(tradeResult);
        }
        clearListeners();
    }

    /**
     * 交易失败
     */
    @Override
    protected void tradeFailedProcess(String errorInfo) {
        // The first failure on an IC card only records the error and stops EMV; tradeException
        // makes any later call build the failure result instead.
        if ((!tradeException)
                && cardType == AIPReaderListeners.CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = errorInfo;
            emvStop();
        } else {
            // 设置交易结果信息
            tradeResult = new TradeResult();
            // 交易类型
            tradeResult.setTransactionType(tradeType);
            // 交易结果类型，和服务器交互后
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            // 后台返回码
            tradeResult.setServerReturnCode(null);
            // 交易结果描述
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(errorInfo);
            tradeResult.setNeedVoid(false);
            tradeResult.setTraceNumber(this.sendTradeData.getTrace());
            super.tradeFailedProcess(errorInfo);
        }
    }

    @Override
    protected boolean isNeedCalMac() {
        return true;
    }

}
