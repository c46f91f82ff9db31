/*
 * Voids an earlier card trade by extending ConsumeTrade. The setters put the original reference
 * and voucher numbers into sendTradeData, and the card callbacks add the PAN and track data before
 * moving on to signature(). tradeCompleteProcess turns the server reply into a TradeResult and, on
 * success, doPrint builds a receipt and sends it to the reader's printer. A completed print, a
 * non-paper printer error during printing, or a device without a printer each end in the parent's
 * "00" completion. An out-of-paper error asks for paper and restarts doPrint through
 * onPutPaperComplete.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.StringUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.text.ParseException;
import java.util.ArrayList;

public class RevokeTrade extends ConsumeTrade implements TradeInterfaces.OnSignatureListener, TradeInterfaces.OnReceiptListener {
	/**
	 * Timeout handed to every aipReader.print call made by doPrint.
	 */
	private static final int PRINT_TIMEOUT 					 = 60000;
	/**
	 * Page value given to every receipt line except the two stub headers, which use 1 and 2.
	 */
	private static final int PAGE	 						 = 0;
	/**
	 * Set to true as soon as doPrint finds printing supported and never set back in this class;
	 * proError reads it to tell printer errors from trade errors.
	 */
	private Boolean DO_PRINT = false;
	private AIPReaderInterface aipReader;
	
	/**
	  * 撤销
	  * @param amount 交易金额
	  * @param before_trace 要冲正的交易流水号
	  * @param batch_id 批次号
	  */
	public RevokeTrade(String transCode, int tradeType, String amount,
			String before_trace, int batch_id, AIPDeviceInfo mposDeviceInfo, Context context,
			Handler handler) {
		super(transCode, tradeType, amount, before_trace, batch_id, mposDeviceInfo, context, handler);
		TAG="RevokeTrade";
		// The reader is looked up by the device name; in this class it is used only for printing.
		aipReader	= AIPReaderFactoryManager.getFactory(mposDeviceInfo.getName()).getAIPReaderInstance();
	}
	
	@Override
	public void setBusinessCode(String business_code)
	{
		this.business_code=business_code;
		// Sets both the field and the outgoing data so the two stay in step.
		sendTradeData.setBusiness_code(business_code);
	}

	/**
	 * 设置原检索参考号
	 * @param oldRetriRefNum 原检索参考号 
	 */
	public void setOldRetriRefNum(String oldRetriRefNum) {
		sendTradeData.setOldRetriRefNum(oldRetriRefNum);
	}

	/**
	 * 设置原凭证号
	 * @param oldTrace 撤销原交易的凭证号
	 */
	public void setOldTraceNumber(int oldTrace) {
		sendTradeData.setOld_trace(oldTrace);
	}
	
	@Override
	public void onEMVProcess(MPosAIPEMVProcessResult emv_trade_data) {
		sendTradeData.setPan(emv_trade_data.getPan());
		// This method calls emvContinueTrade only when the card asks for online PIN; for any other
		// authentication result it makes no continue call.
		if(emv_trade_data.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH)
		{
			emvContinueTrade();
		}
	}

	@Override
	public void onGetTrackDataCipher(String track1, String track2, String track3) {
		if(mOnTradeProgressListener!=null){
			mOnTradeProgressListener.onTradeProgress("终端加密数据成功");
		}
		
		// track1 is ignored; only tracks 2 and 3 go into the request.
		sendTradeData.setTrack2(track2);
		sendTradeData.setTrack3(track3);
		//信息获取完整，进入签名模块
		signature();
	}
	
	@Override
	protected void tradeCompleteProcess(String returnCode)
	{
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		serverCode = new ServerCode();
		String codeDesc = serverCode.getCodeDesc(returnCode);
		// Amount and PAN from the reply are set first; the 920 branch below overwrites them with
		// the sent values.
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		
		// Type 920 is reported as success whatever returnCode says, with amount, PAN and trace
		// taken from the sent data. For example, returnCode "55" with type 920 still prints a
		// receipt and completes as "00".
		if(tradeType == 920)
		{
			tradeResult.setAmount(sendTradeData.getAmount());
			tradeResult.setPayPan(sendTradeData.getPan());
			tradeResult.setServerReturnCode("00");
			tradeResult.setResultDescription("00"+"交易成功");
			tradeResult.setFailedDescription("");
			tradeResult.setInvoice(sendTradeData.getTrace());//设置流水号
			doPrint();//打印签购单
		}
		else if(returnCode.equalsIgnoreCase("00"))//接收成功
		{
			tradeResult.setTradedate(recvTradeData.getHost_date());
			tradeResult.setTradetime(recvTradeData.getHost_time());
			tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
			tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
			tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
			tradeResult.setAuthNumber("");
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			tradeResult.setResultDescription(codeDesc);
			tradeResult.setFailedDescription(null);
			doPrint();//打印签购单
		}
		else //上送成功，返回错误码
			
		{
			// Every other code goes to the parent unchanged, and no receipt is printed.
			super.tradeCompleteProcess(returnCode);//返回错误码
		}
	}
	
	@Override
	protected void tradeFailedProcess(String errorInfo){
		// On the first failure of an IC card trade, only the error is stored and EMV is stopped,
		// with no TradeResult built. A later failure, or any failure on another card type, builds
		// the failure result and passes it to the parent.
		if(!tradeException&&cardType==AIPReaderListeners.CardType.IC_CARD){
			tradeException=true;
			this.errorInfo=errorInfo;
			emvStop();
		}else{
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(errorInfo);
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			super.tradeFailedProcess(errorInfo);
		}
	}
	
	@Override
	public void proError(int errorCode, String errorMessage) {		
		// The code is turned into hex and compared without regard to case, because
		// Integer.toHexString yields lowercase; so 36401 (0x8e31) matches and asks for paper.
		if("8E31".equalsIgnoreCase(Integer.toHexString(errorCode)))
		{
			// Passing this as the listener means onPutPaperComplete will run doPrint again from
			// the start.
			mOnRequestPrintListener.requestPaper(this);
		}
		else if(DO_PRINT)
		{
			// Once printing has begun, any other error still completes as "00", since the trade
			// itself was already accepted.
			super.tradeCompleteProcess("00");//打印失败，提示00交易成功
		}
		else
		{
			super.proError(errorCode, errorMessage);
		}
	}
	
	@Override
	public void onPutPaperComplete() {
		// The whole receipt is rebuilt and printed again, not resumed.
		doPrint();
	}
	
	private void doPrint(){
		// The print capability comes from the stored device info, not from the info given to the
		// constructor.
		if(AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint())
		{
			DO_PRINT = true;
			// The print listener is told before the receipt lines are built and sent.
			mOnRequestPrintListener.requestPrint();
        ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
        setPrintContent(lines,PAGE);
        // The copy count comes from preferences; the callback sends errors to proError and success
        // to onPrint, which closes the trade.
        aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {
            @Override
            public void onError(int error, String message) {
            	proError(error, message);
            }

            @Override
            public void onPrintSucc() {
            	onPrint();
            }
        });
			}
			else
			{
				log("不支持打印");
				// Without a printer the trade completes straight away as "00".
				onPrint();
			}
	}

	@Override
	public void onPrint() {
		super.tradeCompleteProcess("00");//打印完成，提示00交易成功
	}
	/**
	 * 签购单模板
	 */
	private void setPrintContent(ArrayList<MPosAIPPrintLine> lines,int PAGE)
	{
		// The two stub headers use page values 1 and 2 instead of PAGE.
		lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
         (byte)1, "商户存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)2, "持卡人存根"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "logo1"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "商户名称(MERCHANT NAME):"));
        // If the merchant name is null, only its label is printed.
        if (recvTradeData.getMerchant_name() != null) {
            int nameLen = recvTradeData.getMerchant_name().length();

            // Names longer than 12 characters are split at index 12 over two lines. For example, a
            // 20-character name prints as 12 and then 8 characters, and a 30-character name leaves
            // 18 on the second line, since there is no third line.
            if (nameLen > 12) {
                String name1 = recvTradeData.getMerchant_name().substring(0, 12);
                String name2 = recvTradeData.getMerchant_name().substring(12, nameLen);
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                        (byte)PAGE, name1));
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                        (byte)PAGE, name2));
            } else {            	
            	String name = recvTradeData.getMerchant_name();
                lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                        (byte)PAGE, name));
            }
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "商户编码(MERCHANT NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                (byte)PAGE, recvTradeData.getMerchant_id()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));		
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
     		(byte)PAGE, recvTradeData.getTerminal_id()+"     "+"0001"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "卡号(CARD NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                (byte)PAGE, CommUtil.formatCard(recvTradeData.getPan())));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
     		(byte)PAGE, recvTradeData.getBank_name()+"     "+recvTradeData.getAcq_bank_id()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "交易类别(TRANS TYPE):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                (byte)PAGE, recvTradeData.getTrans_name()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "日期/时间(DATE/TIME):"));
		// If the host date or time fails to parse, the value line is left out while its label
		// above stays.
		try {
			lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
			        (byte)PAGE, DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd")+" "+DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "有效期(EXP DATE):"));
        String startDate = recvTradeData.getExpire_date();
        // An expiry date of at least 4 characters is formatted, so "2512" prints as "25/12"; a
        // shorter one prints as it is, and a missing one prints blank.
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
     		(byte)PAGE, startDate == null ? "" : startDate.length() < 4 ? startDate : startDate.substring(0, 2)+"/"+startDate.substring(2, 4)));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
     		(byte)PAGE, StringUtil.intForString(sendTradeData.getlBatchNo(), 6)+"       "+StringUtil.intForString(sendTradeData.getTrace(), 6)));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte)PAGE, "参考号(REFER NO):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                (byte)PAGE, recvTradeData.getRetriRefNum()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "金额(AMOUNT):"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2,
     		(byte)PAGE, "RMB " +CommUtil.recoverAmount(recvTradeData.getAmount())));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "持卡人签名(CARDHOLDER SIGNATURE)"));
     // 签名,当签名是空的时候用空格代替签名
        if (getSignJbgImage().length==0)
        {
        	// The same blank line object is added twice, leaving two lines of space to sign on
        	// paper.
        	MPosAIPPrintTextLine spaceline = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
             		(byte)PAGE,"                ");
			lines.add(spaceline);
			lines.add(spaceline);
        }
        else
        {
        	// A captured signature image is printed centred in place of the blank lines.
        	lines.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID,(byte)PAGE,getSignJbgImage()));
        }
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, transCode.toUpperCase()));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "本人确认以上交易，同意将其记入本卡账户"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        lines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
     		(byte)PAGE, "GOODS SERVICES"));
	}
	
	@Override
	protected boolean isNeedCalMac() {
		// Always returns true, telling the parent flow that this trade's messages need a MAC.
		return true;
	}
}
