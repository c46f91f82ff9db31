/*
 * Carries every field a trade message may hold as a flat bean of ints and Strings, with one getter
 * and one setter per field. Values are stored and returned exactly as given, with no checking or
 * conversion, so one instance can be filled for a request and read back from a parsed reply. clone
 * gives a field-by-field copy that shares nothing mutable, since every field is an int or a
 * String.
 */
package com.norvedex.core.model;

import java.util.*;

/**
 * One message of the trade host protocol (JSON, fastjson names), sent and received by every trade.
 */
public class JsonTradeData implements Cloneable {
    /**
     * Numeric fields are ints, so a key absent from a parsed message reads as 0, indistinguishable
     * from a real 0; absent String fields read as null.
     */
    private int invoice;
    private int trace;
    /**
     * Written by setLBatchNo and read by getlBatchNo, which is declared at the end of the class.
     */
    private int lBatchNo;
    private String merchant_name;
    private String trans_name;
    private String bank_name;
    private String return_describe;
    private String holder_name;
    private String fIELD57Data;
    private String reserved;
    private String member_no;
    /**
     * Kept as text like addi_amount, so its format and unit are set by whoever fills it; no
     * arithmetic happens here.
     */
    private String amount;
    private int trans_type;
    private String tradeOrin;
    private String tradeOrinKey;
    /**
     * These device-side strings hold only what a caller sets; nothing here reads them from the
     * device.
     */
    private String os_category;
    private String app_ver;
    private String phone_model;
    private String os_ver;
    private String pos_sn;
    /**
     * passFlag and cardFlag accept any int with no range check, and 0 is their unset value.
     */
    private int passFlag;
    private String extinfo;
    private String fw_ver;
    private String vid;
    /**
     * Date and time are two separate strings, as are host_date and host_time; nothing joins or
     * parses them.
     */
    private String pos_date;
    private String pos_time;
    /**
     * eMVCardNo, pan and track2 are independent strings; none is derived from another here.
     */
    private String eMVCardNo;
    private String track2;
    private String entryMode;
    /**
     * eMVDataLen is stored apart from eMVData and never computed from it, so a caller that changes
     * one must keep the other in step; the same holds for imageLen with image and eMVTCLen with
     * eMVTC.
     */
    private int eMVDataLen;
    private String pan;
    private String image;
    private int imageLen;
    private String track3;
    private String sms_telephone;
    private String business_code;
    /**
     * old_trace, old_trans_type and oldRetriRefNum sit beside trace, trans_type and retriRefNum,
     * and the class never copies values between them.
     */
    private int old_trace;
    private int eMVTCLen;
    private String eMVData;
    /**
     * term_ret_code, host_ret_code and return_code are three separate strings, each set on its
     * own.
     */
    private String term_ret_code;
    private String addi_amount;
    private String order_number;
    private String expire_date;
    private int cardFlag;
    /**
     * A second name and account next to holder_name, each an independent string.
     */
    private String holder_name2;
    private String account2;
    private String holder_id;
    private String telephone;
    /**
     * trans_code is a String while trans_type is an int; nothing converts one into the other.
     */
    private String trans_code;
    private String host_ret_code;
    private int old_trans_type;
    private String return_code;
    private String date;
    private String oldRetriRefNum;
    /**
     * Version strings stored apart from eMVPara and eMVKey, not derived from them.
     */
    private String eMVParaVer;
    private String eMVKeyVer;
    private String psam_no;
    private String pid;
    private String host_date;
    private String host_time;
    private String terminal_id;
    private String merchant_id;
    private String retriRefNum;
    private String bank_id;
    private String acq_bank_id;
    /**
     * posp_trace is an int kept separate from trace; setting one leaves the other unchanged.
     */
    private int posp_trace;
    private String pay_msg;
    private String eMVPara;
    private String eMVKey;
    /**
     * Like every other field, these strings are kept and handed back exactly as set.
     */
    private String magKey;
    private String pinKey;
    private String macKey;
    private String sesKeyC;
    private String sesKeyP;
    private String passwd;
    private String eMVTC;

    /**
     * Accessors match the fields one for one: each setter only assigns and each getter only
     * returns, and fastjson reads and writes the message through them.
     */
    public int getInvoice() { return invoice; }
    public void setInvoice(int invoice) { this.invoice = invoice; }
    public int getTrace() { return trace; }
    public void setTrace(int trace) { this.trace = trace; }
    public void setLBatchNo(int lBatchNo) { this.lBatchNo = lBatchNo; }
    public String getMerchant_name() { return merchant_name; }
    public void setMerchant_name(String merchant_name) { this.merchant_name = merchant_name; }
    public String getTrans_name() { return trans_name; }
    public void setTrans_name(String trans_name) { this.trans_name = trans_name; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public String getReturn_describe() { return return_describe; }
    public void setReturn_describe(String return_describe) { this.return_describe = return_describe; }
    public String getHolder_name() { return holder_name; }
    public void setHolder_name(String holder_name) { this.holder_name = holder_name; }
    /**
     * fastjson names a property by lower-casing the first letter after get or set, so this pair
     * maps to the key fIELD57Data, the field's own name; renaming the methods changes the JSON
     * key.
     */
    public String getFIELD57Data() { return fIELD57Data; }
    public void setFIELD57Data(String fIELD57Data) { this.fIELD57Data = fIELD57Data; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getMember_no() { return member_no; }
    public void setMember_no(String member_no) { this.member_no = member_no; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public int getTrans_type() { return trans_type; }
    public void setTrans_type(int trans_type) { this.trans_type = trans_type; }
    public String getTradeOrin() { return tradeOrin; }
    public void setTradeOrin(String tradeOrin) { this.tradeOrin = tradeOrin; }
    public String getTradeOrinKey() { return tradeOrinKey; }
    public void setTradeOrinKey(String tradeOrinKey) { this.tradeOrinKey = tradeOrinKey; }
    public String getOs_category() { return os_category; }
    public void setOs_category(String os_category) { this.os_category = os_category; }
    public String getApp_ver() { return app_ver; }
    public void setApp_ver(String app_ver) { this.app_ver = app_ver; }
    public String getPhone_model() { return phone_model; }
    public void setPhone_model(String phone_model) { this.phone_model = phone_model; }
    public String getOs_ver() { return os_ver; }
    public void setOs_ver(String os_ver) { this.os_ver = os_ver; }
    public String getPos_sn() { return pos_sn; }
    public void setPos_sn(String pos_sn) { this.pos_sn = pos_sn; }
    public int getPassFlag() { return passFlag; }
    public void setPassFlag(int passFlag) { this.passFlag = passFlag; }
    public String getExtinfo() { return extinfo; }
    public void setExtinfo(String extinfo) { this.extinfo = extinfo; }
    public String getFw_ver() { return fw_ver; }
    public void setFw_ver(String fw_ver) { this.fw_ver = fw_ver; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getPos_date() { return pos_date; }
    public void setPos_date(String pos_date) { this.pos_date = pos_date; }
    public String getPos_time() { return pos_time; }
    public void setPos_time(String pos_time) { this.pos_time = pos_time; }
    /**
     * The same rule maps getEMVCardNo and setEMVCardNo to eMVCardNo, and likewise for the other
     * eMV accessors.
     */
    public String getEMVCardNo() { return eMVCardNo; }
    public void setEMVCardNo(String eMVCardNo) { this.eMVCardNo = eMVCardNo; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public String getEntryMode() { return entryMode; }
    public void setEntryMode(String entryMode) { this.entryMode = entryMode; }
    public int getEMVDataLen() { return eMVDataLen; }
    public void setEMVDataLen(int eMVDataLen) { this.eMVDataLen = eMVDataLen; }
    public String getPan() { return pan; }
    public void setPan(String pan) { this.pan = pan; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public int getImageLen() { return imageLen; }
    public void setImageLen(int imageLen) { this.imageLen = imageLen; }
    public String getTrack3() { return track3; }
    public void setTrack3(String track3) { this.track3 = track3; }
    public String getSms_telephone() { return sms_telephone; }
    public void setSms_telephone(String sms_telephone) { this.sms_telephone = sms_telephone; }
    public String getBusiness_code() { return business_code; }
    public void setBusiness_code(String business_code) { this.business_code = business_code; }
    public int getOld_trace() { return old_trace; }
    public void setOld_trace(int old_trace) { this.old_trace = old_trace; }
    public int getEMVTCLen() { return eMVTCLen; }
    public void setEMVTCLen(int eMVTCLen) { this.eMVTCLen = eMVTCLen; }
    public String getEMVData() { return eMVData; }
    public void setEMVData(String eMVData) { this.eMVData = eMVData; }
    public String getTerm_ret_code() { return term_ret_code; }
    public void setTerm_ret_code(String term_ret_code) { this.term_ret_code = term_ret_code; }
    public String getAddi_amount() { return addi_amount; }
    public void setAddi_amount(String addi_amount) { this.addi_amount = addi_amount; }
    public String getOrder_number() { return order_number; }
    public void setOrder_number(String order_number) { this.order_number = order_number; }
    public String getExpire_date() { return expire_date; }
    public void setExpire_date(String expire_date) { this.expire_date = expire_date; }
    public int getCardFlag() { return cardFlag; }
    public void setCardFlag(int cardFlag) { this.cardFlag = cardFlag; }
    public String getHolder_name2() { return holder_name2; }
    public void setHolder_name2(String holder_name2) { this.holder_name2 = holder_name2; }
    public String getAccount2() { return account2; }
    public void setAccount2(String account2) { this.account2 = account2; }
    public String getHolder_id() { return holder_id; }
    public void setHolder_id(String holder_id) { this.holder_id = holder_id; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getTrans_code() { return trans_code; }
    public void setTrans_code(String trans_code) { this.trans_code = trans_code; }
    public String getHost_ret_code() { return host_ret_code; }
    public void setHost_ret_code(String host_ret_code) { this.host_ret_code = host_ret_code; }
    public int getOld_trans_type() { return old_trans_type; }
    public void setOld_trans_type(int old_trans_type) { this.old_trans_type = old_trans_type; }
    public String getReturn_code() { return return_code; }
    public void setReturn_code(String return_code) { this.return_code = return_code; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getOldRetriRefNum() { return oldRetriRefNum; }
    public void setOldRetriRefNum(String oldRetriRefNum) { this.oldRetriRefNum = oldRetriRefNum; }
    public String getEMVParaVer() { return eMVParaVer; }
    public void setEMVParaVer(String eMVParaVer) { this.eMVParaVer = eMVParaVer; }
    public String getEMVKeyVer() { return eMVKeyVer; }
    public void setEMVKeyVer(String eMVKeyVer) { this.eMVKeyVer = eMVKeyVer; }
    public String getPsam_no() { return psam_no; }
    public void setPsam_no(String psam_no) { this.psam_no = psam_no; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getHost_date() { return host_date; }
    public void setHost_date(String host_date) { this.host_date = host_date; }
    public String getHost_time() { return host_time; }
    public void setHost_time(String host_time) { this.host_time = host_time; }
    public String getTerminal_id() { return terminal_id; }
    public void setTerminal_id(String terminal_id) { this.terminal_id = terminal_id; }
    public String getMerchant_id() { return merchant_id; }
    public void setMerchant_id(String merchant_id) { this.merchant_id = merchant_id; }
    public String getRetriRefNum() { return retriRefNum; }
    public void setRetriRefNum(String retriRefNum) { this.retriRefNum = retriRefNum; }
    public String getBank_id() { return bank_id; }
    public void setBank_id(String bank_id) { this.bank_id = bank_id; }
    public String getAcq_bank_id() { return acq_bank_id; }
    public void setAcq_bank_id(String acq_bank_id) { this.acq_bank_id = acq_bank_id; }
    public int getPosp_trace() { return posp_trace; }
    public void setPosp_trace(int posp_trace) { this.posp_trace = posp_trace; }
    public String getPay_msg() { return pay_msg; }
    public void setPay_msg(String pay_msg) { this.pay_msg = pay_msg; }
    public String getEMVPara() { return eMVPara; }
    public void setEMVPara(String eMVPara) { this.eMVPara = eMVPara; }
    public String getEMVKey() { return eMVKey; }
    public void setEMVKey(String eMVKey) { this.eMVKey = eMVKey; }
    public String getMagKey() { return magKey; }
    public void setMagKey(String magKey) { this.magKey = magKey; }
    public String getPinKey() { return pinKey; }
    public void setPinKey(String pinKey) { this.pinKey = pinKey; }
    public String getMacKey() { return macKey; }
    public void setMacKey(String macKey) { this.macKey = macKey; }
    public String getSesKeyC() { return sesKeyC; }
    public void setSesKeyC(String sesKeyC) { this.sesKeyC = sesKeyC; }
    public String getSesKeyP() { return sesKeyP; }
    public void setSesKeyP(String sesKeyP) { this.sesKeyP = sesKeyP; }
    public String getPasswd() { return passwd; }
    public void setPasswd(String passwd) { this.passwd = passwd; }
    public String getEMVTC() { return eMVTC; }
    public void setEMVTC(String eMVTC) { this.eMVTC = eMVTC; }

    /**
     * The only reader for lBatchNo, placed apart from setLBatchNo.
     */
    public int getlBatchNo() { return lBatchNo; }

    /**
     * Shallow copy through Object.clone; because the fields are ints and immutable Strings,
     * changing a copy's fields never touches the original.
     */
    @Override
    public Object clone() {
        try {
            // Returned as Object, so callers cast the copy back to JsonTradeData.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable; wrapping the checked
            // exception in an AssertionError lets clone declare no throws.
            throw new AssertionError(e);
        }
    }
}
