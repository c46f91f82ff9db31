/*
 * Reprints a stored transaction's sales slip on a card reader's printer, for either a card payment
 * or a scan-code payment. The caller sets the listeners, then calls openDevice; that leads to
 * getDeviceInfo, which checks print support, then to doPrint, which builds a list of text lines
 * and sends it to the reader. Reader errors go through proError: one code asks the print handler
 * for paper and resumes through onPutPaperComplete, and the others end in onPrint. onPrint is the
 * single exit: it builds a TradeResult, notifies the listeners, closes the device and clears the
 * listeners, so each instance handles one print run.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.core.model.TraceData;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 根据跟踪号 打印签购单
 */
public class PrintTraceTrade  implements TradeInterfaces.OnPutPaperListener {
    public static final String TAG="PrintSalesSlipTrade";
    private static final int PAGE = 0;
    /**
     * 60 * 1000 = 60000, passed as the timeout argument of every aipReader.print call.
     */
    private static final int PRINT_TIMEOUT = 60 * 1000;
    protected TradeInterfaces.PrintHandler mOnRequestPrintListener;
    private TradeInterfaces.onCloseTradeProcessActivityListener closeTradeProcessActivityListener;
    protected Context context;
    protected TradeInterfaces.OnTradeStartListener mOnTradeStartListener;// 交易开始监听器
    protected TradeInterfaces.OnTradeFinishListener mOnTradeFinishListener;// 交易结束监听器
    protected TradeInterfaces.OnTradeProgressListener mOnTradeProgressListener;// 交易进度监听
    protected AIPDeviceInfo deviceInfo;// 要打开的蓝牙设备
    protected int timeout;// 超时时间
    private LastQuertTraceReponse quertTrace;
    private TraceData traceData;
    private int position = 0;
    private AipSharedPreferences aipSharedPreferences = null;
    private  Message errorMsg = null;
    /**
     * Set true once a print job is sent and false when that job reports an error; proError uses it
     * to ignore generic reader errors that arrive while a print is still marked as running.
     */
    private  Boolean DO_PRINT = false;
    private AIPReaderInterface aipReader;

    /**
     * Reads the device to open from the shared preferences and gets the reader instance from the
     * factory; the listeners are not set here, so the setters must be called before openDevice.
     */
    public PrintTraceTrade(Context context, TraceData data) {
        this.context = context;
        this.traceData = data;
        deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
        aipSharedPreferences = AipSharedPreferences.getInstance(context);
        aipReader= AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    }
 public void setOnCloseTradeProcessActivityListener(
            TradeInterfaces.onCloseTradeProcessActivityListener closeListener) {
        this.closeTradeProcessActivityListener = closeListener;
    }

    public void setRequestPaperListener(TradeInterfaces.PrintHandler requestPaperListener) {
        this.mOnRequestPrintListener = requestPaperListener;
    }
  public void setTradeStartListener(TradeInterfaces.OnTradeStartListener startListener) {
        this.mOnTradeStartListener = startListener;
    }

    /**
     * 设置交易进度监听器
     *
     * @param progressListener void
     */
    public void setTradeProgressListener(TradeInterfaces.OnTradeProgressListener progressListener) {
        this.mOnTradeProgressListener = progressListener;
    }

    /**
     * 设置交易结束监听器
     *
     * @param finishListener void
     */
    public void setTradeFinishListener(TradeInterfaces.OnTradeFinishListener finishListener) {
        this.mOnTradeFinishListener = finishListener;
    }

    /**
     * Starts the flow: on a successful open it stores the device info back into preferences and
     * moves on to getDeviceInfo. On failure it only posts a progress message and never reaches
     * onPrint, so the finish listeners are not called on that path.
     */
    public void openDevice() {
        aipReader.openDevice(context, deviceInfo, new OpenDeviceListener() {

            @Override
            public void openSucc() {
                AipSharedPreferences.getInstance(context).setDeviceInfo(deviceInfo);
                getDeviceInfo(traceData);

            }

            @Override
            public void openFail() {
                mOnTradeProgressListener.onTradeProgress("打开蓝牙失败");
            }

        });
    }

    /**
     * Reads the reader's capabilities. Printing goes ahead only if the reported capability
     * supports printing; otherwise, or on error, the run ends through onPrint with code "8E13".
     */
    private void getDeviceInfo(final TraceData traceData) {
        mOnTradeProgressListener.onTradeProgress("获取设备信息中...");
        aipReader.getDeviceInfo(new GetDeviceInfoListener() {

            @Override
            public void onGetDeviceInfoSucc(MPosAIPDeviceInfo responseData) {
  
                if (responseData.getCapability().isSupportPrint()) {
                    mOnTradeProgressListener.onTradeProgress("正在打印中.....");
                    doPrint(traceData);

                } else {
                    onPrint(TradeErrorCode.getErrorDesc("8E13"), "8E13");
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // The numeric code is looked up as a hex string, but the result code reported
                // is always "8E13".
                onPrint(TradeErrorCode.getErrorDesc(Integer.toHexString(errorCode).toUpperCase()), "8E13");
            }

        });
    }

    /**
     * 结束交易 void
     */
    public void finishTrade() {
        // Closes the reader; the success callback does nothing, so nothing waits for the close to
        // finish.
        aipReader.closeDevice(new CloseDeviceListener() {
            @Override
            public void closeSucc() {


            }
        });
    }

    /**
     * Routes reader error codes by their hex text. Integer.toHexString yields lowercase, so 0x8E31
     * (36401) becomes "8e31", and equalsIgnoreCase is what lets it match "8E31".
     */
    public void proError(int errorCode, String errorMessage) {
        String errorCodeStr = Integer.toHexString(errorCode);
        // This branch does not end the run: the handler is given this object, and its
        // onPutPaperComplete call later restarts printing.
        if ("8E31".equalsIgnoreCase(errorCodeStr)) {

                mOnRequestPrintListener.requestPaper(this);

            } else if ("8E30".equalsIgnoreCase(errorCodeStr)) {
              onPrint("电压不足", errorCodeStr);


        } else {
            // doPrint's error callback clears DO_PRINT before calling here, so its errors always
            // reach this branch; while DO_PRINT is still true, the error is ignored and no result
            // is sent.
            if(!DO_PRINT){
                Log.e(TAG, "读卡器错误 code: " + errorCodeStr + " message: " + errorMessage);
                String msg = TradeErrorCode.getErrorDesc(errorCodeStr);
                if(msg == null) {
                    // Codes with no description fall back to the "FFF" entry; the result code
                    // reported is "02" in either case.
                    msg = TradeErrorCode.getErrorDesc("FFF");
                }
                Log.e(TAG, "TradeErrorCode.desc msg: " + msg);
              onPrint(msg, "02");
            }
        }

    }
   
 
    /**
     * Called back by the print handler after a paper request; the slip is rebuilt from the same
     * traceData and sent again.
     */
    @Override
    public void onPutPaperComplete() {
     doPrint(traceData);
    }


    /**
     * 打印 void
     */
    private void doPrint(TraceData data) {
        // Checks the capability kept in preferences rather than the one just returned by the
        // reader, so both checks must pass before anything prints.
        if (AipSharedPreferences.getInstance(context).getMPosDeviceInfo().getCapability().isSupportPrint()) {
            // Marked before the print call so that proError can tell a print is running.
            DO_PRINT=true;
            mOnRequestPrintListener.requestPrint();
            ArrayList<MPosAIPPrintLine> list = new ArrayList<MPosAIPPrintLine>();
            String sm = data.getTransType();
            if (sm != null && sm.startsWith("扫码支付")) {
                setPrintScanCodeContent(list, data, 0);
            }else {
                setPrintContent(list, data, 0);
            }
            // The page count from preferences is passed with the line list; each line carries its
            // own page byte, set by the two builders.
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), list, PRINT_TIMEOUT, new PrintListener() {

                @Override
                public void onError(int errorCode, String message) {
                  // The flag is cleared before proError runs so that its generic-error branch is
                  // not skipped.
                  DO_PRINT=false;
                    AipGlobalParams.isTradeProcess = false;
		    proError(errorCode,message );

                }

                @Override
                public void onPrintSucc() {
                    onPrint("打印签购单成功", "00");
                }
            });
        } else {
            AipGlobalParams.isTradeProcess = false;
            Log.i(TAG, "不支持打印");
            onPrint(TradeErrorCode.getErrorDesc("8E13"), "8E13");
        }
    }

    /**
     * 到主界面显示打印结果
     *
     * @param msg
     * @param retcodeerror
     */
    private void onPrint(String msg, String retcodeerror) {

      // Type 935 is set on every result from this class; the description and the failure text both
      // get the same message.
      TradeResult tradeResult = new TradeResult();
        tradeResult.setResultDescription(msg);
        tradeResult.setFailedDescription(msg);
        tradeResult.setTransactionType(935);
        // Only "00" counts as success; all other codes, such as "8E13", "8E30" or "02", give the
        // error result type.
        if (retcodeerror.equals("00")) {
            tradeResult
                    .setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        } else {
            tradeResult
                    .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        }
        tradeResult.setServerReturnCode(retcodeerror);

     // The finish and close listeners are checked for null, but the progress listener below is
     // not, so it must be set before the run starts.
     if (mOnTradeFinishListener != null) {
            mOnTradeFinishListener.onTradeResult(tradeResult);

        }
        if (closeTradeProcessActivityListener != null) {
            closeTradeProcessActivityListener
                    .onCloseTradeProcessActivity(tradeResult);
        }

        mOnTradeProgressListener.onTradeProgress(msg);
       finishTrade();
        // Clears the start, progress and finish listeners and resets the global trade flag; the
        // close listener and the print handler stay set.
        clearListeners();

    }

    /**
     * 清除设置的监听器
     */
    protected void clearListeners() {
        AipGlobalParams.isTradeProcess = false;
        mOnTradeFinishListener = null;
        mOnTradeProgressListener = null;
        mOnTradeStartListener = null;
    }

  
    /**
     * Builds the card-payment slip. The two stub labels carry page bytes 1 and 2, and every other
     * line uses the page argument, which doPrint passes as 0.
     */
    private void setPrintContent(ArrayList<MPosAIPPrintLine> list, TraceData data, int page) {
        // PAGE 0
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.NORMAL, (byte) 1, "商户存根"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) 2, "持卡人存根"));

        // "logo1" is added as a text line with centered alignment, in the same way as the other
        // lines.
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page,
                "logo1"));

        String merchantname  = AipSharedPreferences.getInstance(context).getMerchantName();
        // The merchant name is printed only when the stored merchant ID equals the transaction's
        // merchant code; otherwise the slip starts with the merchant number.
        if (AipSharedPreferences.getInstance(context).getMerchantId().equals(data.getMchtCd())) {
            list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte) page, "商户名称(MERCHANT NAME):"));
            int length = merchantname.length();
            // Names over 12 characters are split into two large-font lines; a 20-character name
            // prints as 12 characters, then 8.
            if (length > 12) {
                String mchtNm1 = merchantname.substring(0, 12);
                String mchtNm2 = merchantname.substring(12, length);
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte) page, mchtNm1));
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte) page, mchtNm2));
            } else {
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte) page, merchantname));
            }
        }

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "商户编码(MERCHANT NO):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getMchtCd()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number is always printed as "0001", after the terminal code.
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getTermCd() + "     0001"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "卡号(CARD NO):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getPan()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getBankName() + "     " + data.getAcqInsIdCd()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "交易类别(TRANS TYPE):"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getTransType() != null ? data.getTransType() : ""));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "日期/时间(DATE/TIME):"));
        // Dashes in the date text become slashes before the time is appended.
        String date = data.getDate().toString();
        date = date.replace("-", "/");
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, date + " " + data.getTime()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "有效期(EXP DATE):"));

        String dateExpr = data.getDateExpr();
        // A non-empty expiry is read as at least four characters and printed as the first two, a
        // slash, then the next two: "2512" prints as "25/12". When the expiry is missing, the
        // header line still prints with no value under it.
        if (dateExpr != null && !dateExpr.equals("")) {
            list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                    (byte) page, dateExpr.substring(0, 2) + "/"
                    + dateExpr.substring(2, 4)));
        }

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        String partNo = "";
        if (data.getPartno() != null) {
            // The batch number is formatted by CommUtil.formatSixData; missing batch or voucher
            // numbers print as empty strings.
            partNo = CommUtil.formatSixData(data.getPartno().toString());
        }
        String trace = "";
        if (data.getTransNo() != null) {
            trace = data.getTransNo();
        }
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, partNo + "      " + trace));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "参考号(REFER NO):"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,
                (byte) page, data.getRetriRefNum().toString()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                (byte) page, "金额(AMOUNT):"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,
                (byte) page, "RMB " + data.getAmount()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
                (byte) page, "重打印凭证(DUPLICATED)"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page,
                "持卡人签名(CARDHOLDER SIGNATURE)"));

        // The same blank line object is added twice to leave room for a signature; the scan-code
        // slip adds it once.
        MPosAIPPrintTextLine signNameLine = new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) page, "                   ");
        list.add(signNameLine);
        list.add(signNameLine);

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page,
                "本人确认以上交易，同意将其记入本卡账户"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page,
                "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page,
                "GOODS SERVICES"));

    }
    
    /**
     * 扫码 打印
     *
     * @param list
     * @param data
     * @param i
     */
    private void setPrintScanCodeContent(ArrayList<MPosAIPPrintLine> list, TraceData data, int page) {
        // PAGE 0
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 1, "商户存根"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) 2, "持卡人存根"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "logo1"));
        String merchantname = AipSharedPreferences.getInstance(context).getMerchantName();
        if (AipSharedPreferences.getInstance(context).getMerchantId().equals(data.getMchtCd())) {
            list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "商户名称(MERCHANT NAME):"));
            int length = merchantname.length();
            if (length > 12) {
                String mchtNm1 = merchantname.substring(0, 12);
                String mchtNm2 = merchantname.substring(12, length);
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, mchtNm1));
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, mchtNm2));
            } else {
                list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, merchantname));
            }
        }
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "商户编码(MERCHANT NO):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, data.getMchtCd()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, data.getTermCd() + "     0001"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "交易类别(TRANS TYPE):"));

        // Called only when the transaction type starts with "扫码支付", so getTransType is non-null
        // here.
        String smData =  data.getSmData();
        String typeMsg =data.getTransType().toString();
        String disCountAmount="0.00";
        // smData is a "|"-separated record. The third field from the end is appended to the type
        // text, and the last field may hold the discount amounts. An empty or blank record leaves
        // the type text alone and the discount at "0.00".
        if (smData != null && smData.trim().length() != 0) {
            String[] smPrintData = null;
             // String.split drops trailing empty fields, so a final "0" is appended to keep the
             // last field: "a|b|c|" becomes "a|b|c|0", which splits into 4 fields instead of 3.
             if(smData.endsWith("|")){
                 smData =smData+"0";
                 smPrintData = smData.split("\\|");
             }else{
                 smPrintData = smData.split("\\|");
             }
          String oreferentialInfo = smPrintData[smPrintData.length - 1];
            // Only a 26-character last field is parsed: after 2 leading characters, two
            // 12-character amounts follow. Any other length leaves the discount at "0.00".
            if (oreferentialInfo != null && oreferentialInfo.trim().length() == 26) {
                // Characters 2 to 13 and 14 to 25 go through CommUtil.recoverAmount, and its
                // results must parse as BigDecimal.
                String merchantDiscountAmount = CommUtil.recoverAmount(oreferentialInfo.substring(2, 14));//商户贴息金额
                String mercantSubsidyAmount = CommUtil.recoverAmount(oreferentialInfo.substring(14, 26));//商户补贴金额
                BigDecimal merBi = new BigDecimal(merchantDiscountAmount);
                BigDecimal merSubBi = new BigDecimal(mercantSubsidyAmount);
              // BigDecimal addition keeps the scale of its operands, so "1.50" plus "0.25" prints
              // as "1.75".
              disCountAmount = merBi.add(merSubBi).toString();
       	    }
            // Needs at least three fields after the split; the chosen field is joined to the type
            // text with a dash.
            typeMsg=typeMsg+"—"+smPrintData[smPrintData.length - 3];

        }
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, typeMsg));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "日期/时间(DATE/TIME):"));
        String date = data.getDate().toString();
        date = date.replace("-", "/");
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, date + " " + data.getTime()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        String partNo = "";
        if (data.getPartno() != null) {
            partNo = CommUtil.formatSixData(data.getPartno().toString());
        }
        String trace = "";
        if (data.getTransNo() != null) {
            trace = data.getTransNo();
        }
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, partNo + "      " + trace));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "参考号(REFER NO):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, data.getRetriRefNum().toString()));

        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "金额(AMOUNT):"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) page, "RMB " + data.getAmount()));
        list.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "优惠金额(DISCOUNT AMOUNT):"));
        // The discount is the sum computed above, or "0.00" when no 26-character discount field
        // was found.
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) page, "RMB " + disCountAmount));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "重打印凭证(DUPLICATED)"));

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "持卡人签名(CARDHOLDER SIGNATURE)"));

        MPosAIPPrintTextLine signNameLine = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "                   ");
        list.add(signNameLine);

        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "本人确认以上交易，同意将其记入本卡账户"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        list.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "GOODS SERVICES"));
    }


}
