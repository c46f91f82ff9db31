// Stands in for com.landicorp.mpos.reader.BasicPacker of the Landi reader library: builds the reader's commands.
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.*;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class BasicPacker {
    /** One reader command: its name and arguments, sent as "name" 0x00 then the arguments' text. */
    public static class CommandPacket extends AbstractPacket {
        public final String name;
        public final Object[] args;

        public CommandPacket(String name, Object... args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public byte[] toBytes() {
            StringBuilder sb = new StringBuilder(name);
            for (Object a : args) sb.append('\u0000').append(a instanceof byte[] ? com.landicorp.mpos.util.ByteUtils.byte2hex((byte[]) a) : String.valueOf(a));
            return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The reader's answer: data then status word. */
    public BasicResponsePacket unpacketCmd(byte[] data) {
        BasicResponsePacket p = new BasicResponsePacket();
        return (BasicResponsePacket) p.fromBytes(data);
    }

    public AbstractPacket packetResetDeviceCmd() throws Exception {
        return new CommandPacket("packetResetDeviceCmd");
    }

    public AbstractPacket packetGetDeviceCapabilityCmd() throws Exception {
        return new CommandPacket("packetGetDeviceCapabilityCmd");
    }

    public AbstractPacket packetGetDateTimeCmd() throws Exception {
        return new CommandPacket("packetGetDateTimeCmd");
    }

    public AbstractPacket packetSetDateTimeCmd(String datetime) throws Exception {
        return new CommandPacket("packetSetDateTimeCmd", datetime);
    }

    public AbstractPacket packetGetDeviceInfo() throws Exception {
        return new CommandPacket("packetGetDeviceInfo");
    }

    public AbstractPacket packetSetTerminalInfo(MPosTerminalInfo data) throws Exception {
        return new CommandPacket("packetSetTerminalInfo", data);
    }

    public AbstractPacket packetTestCommLink() throws Exception {
        return new CommandPacket("packetTestCommLink");
    }

    public AbstractPacket packetCheckICCardOn() throws Exception {
        return new CommandPacket("packetCheckICCardOn");
    }

    public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType cardType, String timeoutTip, int timeout) throws Exception {
        return new CommandPacket("packetWaitingCard", cardType, timeoutTip, timeout);
    }

    public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType cardType, String leftTip, String right, int timeout) throws Exception {
        return new CommandPacket("packetWaitingCard", cardType, leftTip, right, timeout);
    }

    public AbstractPacket packetWaitingCardUnplug(int timeout) throws Exception {
        return new CommandPacket("packetWaitingCardUnplug", timeout);
    }

    public AbstractPacket packetPowerUpICCard(byte cardSolt) throws Exception {
        return new CommandPacket("packetPowerUpICCard", cardSolt);
    }

    public AbstractPacket packetPowerDownICCard(byte cardSlot) throws Exception {
        return new CommandPacket("packetPowerDownICCard", cardSlot);
    }

    public AbstractPacket packetSendAPDU(byte cardSlot, byte[] value) throws Exception {
        return new CommandPacket("packetSendAPDU", cardSlot, value);
    }

    public AbstractPacket packetClearScreenAndBackLightOff() throws Exception {
        return new CommandPacket("packetClearScreenAndBackLightOff");
    }

    public AbstractPacket packetSetBackLightLevel(byte level) throws Exception {
        return new CommandPacket("packetSetBackLightLevel", level);
    }

    public AbstractPacket packetBackLightOffCmd() throws Exception {
        return new CommandPacket("packetBackLightOffCmd");
    }

    public AbstractPacket packetBackLightOnCmd() throws Exception {
        return new CommandPacket("packetBackLightOnCmd");
    }

    public AbstractPacket packetClsCmd() throws Exception {
        return new CommandPacket("packetClsCmd");
    }

    public AbstractPacket packetDisplayCmd(int row, int col, String text, boolean clear, int bright) throws Exception {
        return new CommandPacket("packetDisplayCmd", row, col, text, clear, bright);
    }

    public AbstractPacket packetDisplayFormattedLines(ArrayList<MPosScreenLine> lines, boolean clear, int timeout) throws Exception {
        return new CommandPacket("packetDisplayFormattedLines", lines, clear, timeout);
    }

    public AbstractPacket packetBeepCmd(int beepTime) throws Exception {
        return new CommandPacket("packetBeepCmd", beepTime);
    }

    public AbstractPacket packetControlLightCmd(int light) throws Exception {
        return new CommandPacket("packetControlLightCmd", light);
    }

    public AbstractPacket packetGetDeviceElectricity() throws Exception {
        return new CommandPacket("packetGetDeviceElectricity");
    }

    public AbstractPacket packetPrintCmd(int offset, ArrayList<MPosPrintLine> lines) throws Exception {
        return new CommandPacket("packetPrintCmd", offset, lines);
    }

    public AbstractPacket packetReadReversalCmd() throws Exception {
        return new CommandPacket("packetReadReversalCmd");
    }

    public AbstractPacket packetWriteReversalCmd(byte[] data) throws Exception {
        return new CommandPacket("packetWriteReversalCmd", data);
    }

    public AbstractPacket packetClearReversalCmd() throws Exception {
        return new CommandPacket("packetClearReversalCmd");
    }

    public AbstractPacket packetAddAIDCmd(MPosAID aid) throws Exception {
        return new CommandPacket("packetAddAIDCmd", aid);
    }

    public AbstractPacket packetClearAidCmd() throws Exception {
        return new CommandPacket("packetClearAidCmd");
    }

    public AbstractPacket packetDeleteAid(MPosDeleteAIDParameter deleteAIDParameter) throws Exception {
        return new CommandPacket("packetDeleteAid", deleteAIDParameter);
    }

    public AbstractPacket packetADDPublicKeyCmd(MPosAddPublicKeyParameter pubKey) throws Exception {
        return new CommandPacket("packetADDPublicKeyCmd", pubKey);
    }

    public AbstractPacket packetDeletePubKeyCmd(MPosDeletePublicKeyParameter deletePublicKeyParameter) throws Exception {
        return new CommandPacket("packetDeletePubKeyCmd", deletePublicKeyParameter);
    }

    public AbstractPacket packetClearPubKeyCmd(byte keyIndex) throws Exception {
        return new CommandPacket("packetClearPubKeyCmd", keyIndex);
    }

    public AbstractPacket packetSetTLVCmd(List<BERTLV> list) throws Exception {
        return new CommandPacket("packetSetTLVCmd", list);
    }

    public AbstractPacket packetConfigDOL(DOLType dolType, List<String> dataList) throws Exception {
        return new CommandPacket("packetConfigDOL", dolType, dataList);
    }

    public AbstractPacket packetGetDOLPacket(DOLType dolType) throws Exception {
        return new CommandPacket("packetGetDOLPacket", dolType);
    }

    public AbstractPacket packetStartEMVTradeCmd(MPosEMVStartParameter parameter) throws Exception {
        return new CommandPacket("packetStartEMVTradeCmd", parameter);
    }

    public AbstractPacket packetFinalSelectCmd(MPosCandidateAID aid) throws Exception {
        return new CommandPacket("packetFinalSelectCmd", aid);
    }

    public AbstractPacket packetEMVProcessCmd(List<BERTLV> data) throws Exception {
        return new CommandPacket("packetEMVProcessCmd", data);
    }

    public AbstractPacket packetEMVContinueTradeCmd(MPosCardHolderValidResult emvCtrlTradeIn) throws Exception {
        return new CommandPacket("packetEMVContinueTradeCmd", emvCtrlTradeIn);
    }

    public AbstractPacket packetEMVComplete(MPosPBOCOnlineData onlineData) throws Exception {
        return new CommandPacket("packetEMVComplete", onlineData);
    }

    public AbstractPacket packetEMVStop() throws Exception {
        return new CommandPacket("packetEMVStop");
    }

    public AbstractPacket packetOfflineFlow(byte offlineFlowType, int cardTimeOut) throws Exception {
        return new CommandPacket("packetOfflineFlow", offlineFlowType, cardTimeOut);
    }

    public AbstractPacket packetLoadTrackKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        return new CommandPacket("packetLoadTrackKeyCmd", loadKeyParameter);
    }

    public AbstractPacket packetLoadSessionKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        return new CommandPacket("packetLoadSessionKeyCmd", loadKeyParameter);
    }

    public AbstractPacket packetLoadPinKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        return new CommandPacket("packetLoadPinKeyCmd", loadKeyParameter);
    }

    public AbstractPacket packetLoadMacKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        return new CommandPacket("packetLoadMacKeyCmd", loadKeyParameter);
    }

    public AbstractPacket pakcetCalculateMacCmd(MPocCalculateMacDataIn mPocCalculateMacDataIn) throws Exception {
        return new CommandPacket("pakcetCalculateMacCmd", mPocCalculateMacDataIn);
    }

    public AbstractPacket packetInputPinCmd(MPosInputPinDataIn mPosInputPinDataIn) throws Exception {
        return new CommandPacket("packetInputPinCmd", mPosInputPinDataIn);
    }

    public AbstractPacket packetTrackDataCipherCmd(MPosTrackParameter trackParameter) throws Exception {
        return new CommandPacket("packetTrackDataCipherCmd", trackParameter);
    }

    public AbstractPacket packetTrackDataPlainCmd(MPosTrackParameter mPosTrackParameter) throws Exception {
        return new CommandPacket("packetTrackDataPlainCmd", mPosTrackParameter);
    }

    public AbstractPacket packetGetPANPlainCmd(PANParameter panParameter) throws Exception {
        return new CommandPacket("packetGetPANPlainCmd", panParameter);
    }

    public AbstractPacket packetGetPANCipherCmd(PANParameter panParameter) throws Exception {
        return new CommandPacket("packetGetPANCipherCmd", panParameter);
    }

    public AbstractPacket packetQpbocStart(MPosQPBOCStartTradeParameter mPosQPBOCStartTradeParameter) throws Exception {
        return new CommandPacket("packetQpbocStart", mPosQPBOCStartTradeParameter);
    }

    public AbstractPacket packetQuerryKeyInfoCMD() throws Exception {
        return new CommandPacket("packetQuerryKeyInfoCMD");
    }

    public AbstractPacket packetAcquireTerminalAuthenticationDataCMD() throws Exception {
        return new CommandPacket("packetAcquireTerminalAuthenticationDataCMD");
    }

    public AbstractPacket packetDispatchServerAuthenticationDataCMD(byte[] authrizationData) throws Exception {
        return new CommandPacket("packetDispatchServerAuthenticationDataCMD", authrizationData);
    }

    public AbstractPacket packetAcquireKeyLoadRequestDataCMD() throws Exception {
        return new CommandPacket("packetAcquireKeyLoadRequestDataCMD");
    }

    public AbstractPacket packetUpdateMasterKeyCMD(byte[] updateData) throws Exception {
        return new CommandPacket("packetUpdateMasterKeyCMD", updateData);
    }

    public AbstractPacket packetGetSignatureDataCMD(int screenVersion, byte[] scence) throws Exception {
        return new CommandPacket("packetGetSignatureDataCMD", screenVersion, scence);
    }

    public AbstractPacket packetGetPrintStateCmd() throws Exception {
        return new CommandPacket("packetGetPrintStateCmd");
    }

    public AbstractPacket packetSetQPSCmd(String data) throws Exception {
        return new CommandPacket("packetSetQPSCmd", data);
    }

    public AbstractPacket packetGetTusnInfoCmd(String data) throws Exception {
        return new CommandPacket("packetGetTusnInfoCmd", data);
    }
}
