// Stands in for com.landicorp.mpos.reader.BasicReader of the Landi reader library: the SDK side of the card reader, answered by ReaderDevice.
package com.landicorp.mpos.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.model.*;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.DESedeCoder;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BasicReader {
    protected long mCommandId;
    protected BasicPacker mInstructionPacker;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnErrorListener pendingError;
    private String amount = "000000000000";

    public BasicReader() {
        mInstructionPacker = createInstructionPacker();
    }

    public abstract BasicPacker createInstructionPacker();

    /** Every answer comes back later on the main thread, as the reader's does. */
    private void answer(Runnable r) {
        main.post(r);
    }

    /** Sends a packed command to the reader; its answer goes to processResultOnReceive. */
    protected void request(AbstractPacket packet) throws Exception {
        final byte[] rsp = ReaderDevice.exchange(packet.toBytes());
        answer(new Runnable() { public void run() { processResultOnReceive(rsp); } });
    }

    public void processResultOnReceive(byte[] data) {
        BasicResponsePacket p = mInstructionPacker.unpacketCmd(data);
        if (p == null) { processError(0xFFFF); return; }
        processRespPacket(p);
    }

    public void processRespPacket(BasicResponsePacket respPacket) {
        int sw = (respPacket.getSw1() & 0xff) * 256 + (respPacket.getSw2() & 0xff);
        if (sw != 0x9000) processError(sw);
    }

    public void processError(int resultCode) {
        if (pendingError != null) pendingError.onError(resultCode, MPosResultCode.getDescription(resultCode));
    }

    public boolean isConnected() {
        return ReaderDevice.open;
    }

    /**
     * Ignores the context and device info and only marks ReaderDevice open before reporting
     * success, where the Landi library connects to the reader the info describes.
     */
    public void openDevice(Context context, DeviceInfo info, final BasicReaderListeners.OpenDeviceListener l) {
        answer(new Runnable() { public void run() { ReaderDevice.open = true; l.openSucc(); } });
    }

    public void closeDevice(final BasicReaderListeners.CloseDeviceListener l) {
        answer(new Runnable() { public void run() { ReaderDevice.open = false; l.closeSucc(); } });
    }

    public void resetDevice(final BasicReaderListeners.ResetDeviceListener l) {
        answer(new Runnable() { public void run() { l.onResetDeviceSucc(); } });
    }

    public void getDeviceCapability(final BasicReaderListeners.GetDeviceCapabilityListener l) {
        answer(new Runnable() { public void run() { l.onGetDeviceCapabilitySucc(new MPosCapability(new byte[]{ReaderDevice.capability})); } });
    }

    /**
     * Reports the phone's own clock instead of the reader's.
     */
    public void getDateTime(final BasicReaderListeners.GetDateTimeListener l) {
        answer(new Runnable() { public void run() {
            l.onGetDateTimeSucc(new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(new java.util.Date()));
        } });
    }

    /**
     * The dateTime argument is ignored and nothing is set, yet success is always reported.
     */
    public void setDateTime(String dateTime, final BasicReaderListeners.SetDateTimeListener l) {
        answer(new Runnable() { public void run() { l.onSetDateTimeSucc(); } });
    }

    /**
     * Always reports HIGH_BATTERY without asking any reader.
     */
    public void getDeviceElectricity(final BasicReaderListeners.GetDeviceElectricityListener l) {
        answer(new Runnable() { public void run() { l.onGetDeviceElectricitySucc(BasicReaderListeners.DeviceElectricity.HIGH_BATTERY); } });
    }

    /**
     * Ignores the type, messages and timeout and reports an inserted IC card at once, where the
     * library waits for the cardholder.
     */
    public void waitingCard(BasicReaderListeners.WaitCardType type, String msg, String unused, int timeout,
                            final BasicReaderListeners.WaitingCardListener l) {
        answer(new Runnable() { public void run() { l.onWaitingCardSucc(BasicReaderListeners.CardType.IC_CARD); } });
    }

    public void displayLines(int row, int col, String text, boolean clear, int height, final BasicReaderListeners.DisplayLinesListener l) {
        answer(new Runnable() { public void run() { l.onDisplayLinesSucc(); } });
    }

    public void beep(int n, final BasicReaderListeners.BeepListener l) {
        answer(new Runnable() { public void run() { l.onBeepSucc(); } });
    }

    /**
     * This call and the ones below it up to configDOL send nothing to a reader and always report
     * success.
     */
    public void AddAid(MPosAID aid, final BasicReaderListeners.AddAidListener l) {
        answer(new Runnable() { public void run() { l.onAddAidSucc(); } });
    }

    public void clearAids(final BasicReaderListeners.ClearAidsListener l) {
        answer(new Runnable() { public void run() { l.onClearAidsSucc(); } });
    }

    public void deleteAid(MPosDeleteAIDParameter p, final BasicReaderListeners.DeleteAidListener l) {
        answer(new Runnable() { public void run() { l.onDeleteAidSucc(); } });
    }

    public void addPubKey(MPosAddPublicKeyParameter p, final BasicReaderListeners.AddPubKeyListener l) {
        answer(new Runnable() { public void run() { l.onAddPubKeySucc(); } });
    }

    public void deletePubKey(MPosDeletePublicKeyParameter p, final BasicReaderListeners.DeletePubKeyListener l) {
        answer(new Runnable() { public void run() { l.onDeletePubKeySucc(); } });
    }

    public void clearPubKey(byte index, final BasicReaderListeners.ClearPubKeysListener l) {
        answer(new Runnable() { public void run() { l.onClearPubKeysSucc(); } });
    }

    public void setTLVCmd(List<BERTLV> tlvs, final BasicReaderListeners.SetTLVListener l) {
        answer(new Runnable() { public void run() { l.onSetTLVSucc(); } });
    }

    public void configDOL(DOLType type, List<String> dol, final BasicReaderListeners.ConfigDolListener l) {
        answer(new Runnable() { public void run() { l.onConfigDolSucc(); } });
    }

    /** Card inserted: one application, selected. The amount is kept for the card's data. */
    public void startEMVTrade(MPosEMVStartParameter p, final BasicReaderListeners.StartEmvTradeListener l) {
        if (p.getAuthorizedAmount() != null) amount = p.getAuthorizedAmount();
        answer(new Runnable() { public void run() {
            MPosSelectApplicationResult r = new MPosSelectApplicationResult();
            r.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
            l.onStartEmvTradeSucc(r);
        } });
    }

    public void finalSelectCmd(MPosCandidateAID aid, final BasicReaderListeners.FinalSelectListener l) {
        answer(new Runnable() { public void run() {
            MPosSelectApplicationResult r = new MPosSelectApplicationResult();
            r.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
            l.onFinalSelectSucc(r);
        } });
    }

    /** The card's data: PAN, track 2, sequence number; it asks for an online PIN. */
    public void EMVProcess(List<BERTLV> data, final BasicReaderListeners.EMVProcessListener l) {
        answer(new Runnable() { public void run() {
            MPosEMVProcessResult r = new MPosEMVProcessResult();
            r.setPan(ReaderDevice.pan);
            r.setTrack2(ReaderDevice.track2());
            r.setPanSerial(ReaderDevice.panSerial);
            r.setExpireData(ReaderDevice.expiry);
            r.setAuthentication(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
            l.onEMVProcessSucc(r);
        } });
    }

    /** Goes online, with the card's 55-field data for the amount kept at start. */
    public void EMVContinueTrade(MPosCardHolderValidResult v, final BasicReaderListeners.EMVContinueTradeListener l) {
        answer(new Runnable() { public void run() {
            MPosEMVContinueTradeResult r = new MPosEMVContinueTradeResult();
            r.setOption(MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST);
            r.setDol(cardData("80"));
            l.onEMVContinueTradeSucc(r);
        } });
    }

    /** Host answer "00" (authorisation response code 3030) approves; the card then gives its TC. */
    public void EMVComplete(MPosPBOCOnlineData online, final BasicReaderListeners.EMVCompleteListener l) {
        // Approval is decided here from the response code alone, where the library hands the host
        // data to the card and the card decides.
        final boolean approved = online != null && Arrays.equals(online.getAuthorizationRespCode(), new byte[]{0x30, 0x30});
        answer(new Runnable() { public void run() {
            MPosEMVCompleteResult r = new MPosEMVCompleteResult();
            r.setAc(approved ? MPosEMVCompleteResult.AC.AC_APPROVE : MPosEMVCompleteResult.AC.AC_DENIAL);
            r.setResponDOL(cardData(approved ? "40" : "00"));
            l.onEMVCompleteSucc(r);
        } });
    }

    public void EMVStop(final BasicReaderListeners.EMVStopListener l) {
        answer(new Runnable() { public void run() { l.onEMVStopSucc(); } });
    }

    /** TLV data of the card for the kept amount: amount, PAN, sequence number, track 2 equivalent, 9F27 cryptogram kind, 9F26 cryptogram (MAC of the rest). */
    private byte[] cardData(String cid) {
        List<BERTLV> list = new ArrayList<BERTLV>();
        list.add(new BERTLV(new byte[]{(byte) 0x9F, 0x02}, ByteUtils.hex2byte(String.format("%12s", amount).replace(' ', '0'))));
        list.add(new BERTLV(new byte[]{0x5A}, ByteUtils.hex2byte(ReaderDevice.pan.length() % 2 == 0 ? ReaderDevice.pan : ReaderDevice.pan + "F")));
        list.add(new BERTLV(new byte[]{0x5F, 0x34}, ByteUtils.hex2byte(ReaderDevice.panSerial.substring(1))));
        String t2 = ReaderDevice.track2();
        list.add(new BERTLV(new byte[]{0x57}, ByteUtils.hex2byte(t2.length() % 2 == 0 ? t2 : t2 + "F")));
        list.add(new BERTLV(new byte[]{(byte) 0x9F, 0x27}, ByteUtils.hex2byte(cid)));
        byte[] body = TlvUtils.makeTlv(list);
        list.add(new BERTLV(new byte[]{(byte) 0x9F, 0x26}, DESedeCoder.calculateMac(body, new byte[16])));
        return TlvUtils.makeTlv(list);
    }

    public void loadPinKey(LoadKeyParameter p, final BasicReaderListeners.LoadPinKeyListener l) {
        // The key is kept in plain form in a static field of ReaderDevice rather than loaded into
        // a reader.
        ReaderDevice.pinKey = p.getKey();
        answer(new Runnable() { public void run() { l.onLoadPinKeySucc(); } });
    }

    public void loadTrackKey(LoadKeyParameter p, final BasicReaderListeners.LoadTrackKeyListener l) {
        ReaderDevice.trackKey = p.getKey();
        answer(new Runnable() { public void run() { l.onLoadTrackKeySucc(); } });
    }

    public void loadMacKey(LoadKeyParameter p, final BasicReaderListeners.LoadMacKeyListener l) {
        ReaderDevice.macKey = p.getKey();
        answer(new Runnable() { public void run() { l.onLoadMacKeySucc(); } });
    }

    /** ISO 9564 format-0 PIN block of the typed PIN and the PAN block, 3DES under the PIN key. */
    public void inputPin(MPosInputPinDataIn in, final BasicReaderListeners.InputPinListener l) {
        final byte[] block = pinBlock(in.getFormatPANBlock());
        answer(new Runnable() { public void run() { l.onInputPinSucc(block); } });
    }

    /**
     * The PIN comes from ReaderDevice.pin instead of being typed on a reader's keypad, and the
     * block is built in-process.
     */
    private byte[] pinBlock(byte[] panBlock) {
        String p = String.format("%02d%s", ReaderDevice.pin.length(), ReaderDevice.pin);
        while (p.length() < 16) p += "F";
        byte[] b = ByteUtils.hex2byte(p);
        if (panBlock != null) for (int i = 0; i < 8 && i < panBlock.length; i++) b[i] ^= panBlock[i];
        if (ReaderDevice.pinKey == null) return b;
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding");
            byte[] k = ByteUtils.hex2byte(DESedeCoder.convertTDesKey(ByteUtils.byte2hex(ReaderDevice.pinKey)));
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "DESede"));
            return c.doFinal(b);
        } catch (Exception e) {
            return b;
        }
    }

    /** MAC under the MAC key loaded at sign-in (a zero key before any). */
    public void calculateMac(MPocCalculateMacDataIn in, final BasicReaderListeners.CalcMacListener l) {
        // The MAC is worked out in-process rather than by a reader.
        final byte[] mac = DESedeCoder.calculateMac(in.getMacDataIn(), ReaderDevice.macKey != null ? ReaderDevice.macKey : new byte[16]);
        answer(new Runnable() { public void run() { l.onCalcMacSucc(mac); } });
    }

    /**
     * Gives the plain track 2 in the cipher-data slot.
     */
    public void getTrackDataCipher(MPosTrackParameter p, final BasicReaderListeners.GetTrackDataCipherListener l) {
        answer(new Runnable() { public void run() { l.onGetTrackDataCipherSucc("00", "", ReaderDevice.track2(), ""); } });
    }

    public void getPANPlain(PANParameter p, final BasicReaderListeners.GetPANListener l) {
        answer(new Runnable() { public void run() { l.onGetPANSucc(ReaderDevice.pan); } });
    }

    public void querryKeyInfo(final BasicReaderListeners.QuerryKeyInfoListener l) {
        answer(new Runnable() { public void run() { l.onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY, (byte) 1); } });
    }

    public void acquireTerminalAuthenticationData(final BasicReaderListeners.AcquireTerminalAuthenDataListener l) {
        answer(new Runnable() { public void run() { l.onAcquireTerminalAuthenDataSucc(ReaderDevice.deviceSN.getBytes()); } });
    }

    public void dispatchServerAuthenticationData(byte[] d, final BasicReaderListeners.DispatchServerAuthenDataListener l) {
        answer(new Runnable() { public void run() { l.onDispatchServerAuthenDataSucc(); } });
    }

    public void acquireKeyLoadRequestData(final BasicReaderListeners.AcquireKeyLoadRequestDataListener l) {
        answer(new Runnable() { public void run() { l.onAcquireKeyLoadRequestDataSucc(ReaderDevice.deviceSN.getBytes()); } });
    }

    public void updateMasterKey(byte[] d, final BasicReaderListeners.UpdateMasterKeyListener l) {
        answer(new Runnable() { public void run() { l.onUpdateMasterKeySucc(); } });
    }

    public void enterFirmwareUpdateMode(final BasicReaderListeners.EnterFirmwareUpdateModeListener l) {
        answer(new Runnable() { public void run() { l.onEnterFirmwareUpdateModeSucc(); } });
    }

    /** Sends the firmware file in 4 KB frames; the reader takes it when it is a valid UNS file. */
    public void updateFirmwareInner(final String path, final DownloadCallback cb) {
        // Nothing is sent to a device: all progress calls fire in one burst once the file is read,
        // and ReaderDevice.install decides the result.
        new Thread(new Runnable() {
            public void run() {
                byte[] file;
                try {
                    file = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
                } catch (java.io.IOException e) {
                    cb.onDownloadError(-4);
                    return;
                }
                int frames = (file.length + 4095) / 4096;
                for (int i = 1; i <= frames; i++) cb.onDownloadProgress(i, frames);
                if (ReaderDevice.install(file)) cb.onDownloadComplete();
                else cb.onDownloadError(-13);
            }
        }).start();
    }

    /** Contactless: the card approves online for the amount given. */
    public void qpbocStartTrade(MPosQPBOCStartTradeParameter p, final BasicReaderListeners.QpbocStartListener l) {
        // Never waits for a contactless card and always asks to go online.
        if (p.getTradeAmount() != null) amount = p.getTradeAmount();
        answer(new Runnable() { public void run() {
            l.onQpbocStartSucc(BasicReaderListeners.QpbocStartTrade.TURN_ONLINE, null, ReaderDevice.expiry, ReaderDevice.panSerial,
                    null, null, (byte) 0, (byte) 0, null, null);
        } });
    }

    /**
     * Always reports zero stored offline flows, and readAOfflineFlow always answers with an error.
     */
    public void getOfflineFlowNum(final BasicReaderListeners.GetOfflineFlowNumListener l) {
        answer(new Runnable() { public void run() { l.onGetOfflineFlowNum(0); } });
    }

    public void readAOfflineFlow(int index, final BasicReaderListeners.ReadOfflineFlowListener l) {
        answer(new Runnable() { public void run() { l.onError(0x6A83, MPosResultCode.getDescription(0x6A83)); } });
    }

    public void deleteAOfflineFlow(int index, final BasicReaderListeners.DeleteOfflineFlowListener l) {
        answer(new Runnable() { public void run() { l.onDeleteOfflineFlow(); } });
    }

    /** Prints the lines; the text of each is kept in ReaderDevice.printed. */
    public void print(int filter, ArrayList<MPosPrintLine> lines, int volume, final BasicReaderListeners.PrintListener l) {
        if (lines != null) for (MPosPrintLine line : lines) ReaderDevice.printed.add(line.describe());
        answer(new Runnable() { public void run() { l.onPrintSucc(); } });
    }

    /**
     * Always gives an empty signature.
     */
    public void getSignatureData(int xLen, byte[] date, final BasicReaderListeners.GetSignatureDataListener l) {
        answer(new Runnable() { public void run() { l.onGetSignatureData(""); } });
    }

    /**
     * Always reports PRINT_NORMAL without asking a printer.
     */
    public void getPrintState(final BasicReaderListeners.GetPrintStateListener l) {
        answer(new Runnable() { public void run() { l.onGetPrintStateSucc(BasicReaderListeners.PrintState.PRINT_NORMAL); } });
    }

    public void setQPSData(String qpsId, final BasicReaderListeners.SetQPSListener l) {
        answer(new Runnable() { public void run() { l.onSetQPSSucc(); } });
    }

    public void getTusnInfo(String nonce, final BasicReaderListeners.GetTusnInfoListener l) {
        answer(new Runnable() { public void run() {
            MPosTusnInfo t = new MPosTusnInfo();
            t.setSupportTusn(true);
            t.setTusn(ReaderDevice.deviceSN);
            t.setTusnEnc(ByteUtils.byte2hex(DESedeCoder.calculateMac((nonce + ReaderDevice.deviceSN).getBytes(), new byte[16])));
            l.onGetTusnInfoSucc(t);
        } });
    }
}
