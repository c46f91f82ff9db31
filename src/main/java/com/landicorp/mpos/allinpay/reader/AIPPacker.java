/*
 * Builds reader command packets by reusing each BasicPacker builder and then either sending the
 * result as-is or wrapping it in an AIP request frame. Every override first sets the static
 * encryptTag. Commands given 1 are passed through packetAIPPacket. Commands given 0 (device info,
 * key loading, key and authentication queries, signature, print state, QPS, TUSN) return the base
 * packet unchanged. unpacketCmd later reads the same tag to pick the reply decoder, so each
 * command must be packed and its reply unpacked before the next command is packed. macKey, index
 * and encryptTag are static, so every AIPPacker instance and thread shares them.
 */
package com.landicorp.mpos.allinpay.reader;

import com.landicorp.mpos.allinpay.reader.model.AIPRequestPacket;
import com.landicorp.mpos.allinpay.reader.model.AIPResponPacket;
import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.reader.BasicPacker;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeleteAIDParameter;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosTerminalInfo;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class AIPPacker extends BasicPacker {
    /**
     * Holds the framing of the most recently packed command: 1 for wrapped, 0 for plain. As a
     * static byte it starts at 0, so a reply unpacked before any packing is parsed as plain.
     */
    private static byte encryptTag;
    /**
     * Key passed to every AIPRequestPacket built in packetAIPPacket and every AIPResponPacket
     * built in unpacketCmd; it stays null until setMacKey is called.
     */
    private static byte[] macKey;

    public static byte[] getMacKey() {
        return macKey;
    }

    /**
     * Stores the caller's array reference. A frame or reply built afterwards uses whatever key is
     * current at that moment, so changing the key between packing and unpacking decodes the reply
     * with the new key.
     */
    public static void setMacKey(byte[] macKey) {
        AIPPacker.macKey = macKey;
    }

    public static byte getEncryptTag() {
        return encryptTag;
    }

    /**
     * Overwriting the tag after a command has been packed changes how unpacketCmd decodes that
     * command's reply.
     */
    public static void setEncryptTag(byte encryptTag) {
        AIPPacker.encryptTag = encryptTag;
    }

    /**
     * Written into P1 of every wrapped frame. It starts at 1 and changes only through setIndex; no
     * packing method here advances it.
     */
    private static byte index = 1;
    public static byte getIndex() {
            return index;
        }

    public static void setIndex(byte index) {
        AIPPacker.index = index;
    }

    @Override
    public AbstractPacket packetResetDeviceCmd() throws Exception {
        // The tag is assigned before the base builder runs. If super throws, the tag still reads 1
        // even though no frame was produced, and the next reply is still expected to be
        // AIP-wrapped.
        encryptTag = 1;
        return  packetAIPPacket(super.packetResetDeviceCmd());
    }

    @Override
    public AbstractPacket packetGetDeviceCapabilityCmd() throws Exception {
        // Same pattern as every tag-1 override: the base packet is built first, then its bytes
        // become the data of a new AIP frame.
        encryptTag = 1;
        return  packetAIPPacket(super.packetGetDeviceCapabilityCmd());
    }

    @Override
    public AbstractPacket packetGetDateTimeCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetGetDateTimeCmd());
    }

    @Override
    public AbstractPacket packetSetDateTimeCmd(String datetime) throws Exception {
        // The datetime string reaches the base builder unchanged; only the finished packet is
        // wrapped.
        encryptTag = 1;
        return packetAIPPacket(super.packetSetDateTimeCmd(datetime));
    }

    @Override
    public AbstractPacket packetGetDeviceInfo() throws Exception {
        // Tag 0 with no wrapping: the base packet goes out as built, and its reply is parsed as a
        // plain BasicResponsePacket.
        encryptTag = 0;
        return super.packetGetDeviceInfo();
    }

    @Override
    public AbstractPacket packetSetTerminalInfo(MPosTerminalInfo data) throws Exception {
        // The terminal info packet is wrapped like the other configuration commands.
        encryptTag = 1;
        return  packetAIPPacket(super.packetSetTerminalInfo(data));
    }

    @Override
    public AbstractPacket packetTestCommLink() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetTestCommLink());
    }

    @Override
    public AbstractPacket packetCheckICCardOn() throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetCheckICCardOn());
    }

    @Override
    public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType cardType, String timeoutTip, int timeout) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetWaitingCard(cardType,timeoutTip,timeout));
    }

    @Override
    public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType cardType, String leftTip, String right, int timeout) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetWaitingCard(cardType,leftTip,right,timeout));
    }

    @Override
    public AbstractPacket packetWaitingCardUnplug(int timeout) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetWaitingCardUnplug(timeout));
    }

    @Override
    public AbstractPacket packetPowerUpICCard(byte cardSolt) throws Exception {
        // The slot byte is forwarded as given; only the finished power-up packet is wrapped.
        encryptTag = 1;
        return packetAIPPacket(super.packetPowerUpICCard(cardSolt));
    }

    @Override
    public AbstractPacket packetPowerDownICCard(byte cardSlot) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetPowerDownICCard(cardSlot));
    }

    @Override
    public AbstractPacket packetSendAPDU(byte cardSlot, byte[] value) throws Exception {
        // The APDU bytes travel inside the base packet, which in turn becomes the payload of the
        // AIP frame, so the card command is nested two levels deep.
        encryptTag = 1;
        return packetAIPPacket(super.packetSendAPDU(cardSlot,value));
    }

    @Override
    public AbstractPacket packetClearScreenAndBackLightOff() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetClearScreenAndBackLightOff());
    }

    @Override
    public AbstractPacket packetSetBackLightLevel(byte level) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetSetBackLightLevel(level));
    }

    @Override
    public AbstractPacket packetBackLightOffCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetBackLightOffCmd());
    }

    @Override
    public AbstractPacket packetBackLightOnCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetBackLightOnCmd());
    }

    @Override
    public AbstractPacket packetClsCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetClsCmd());
    }

    @Override
    public AbstractPacket packetDisplayCmd(int row, int col, String text, boolean clear, int bright) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetDisplayCmd(row,col,text,clear,bright));
    }

    @Override
    public AbstractPacket packetDisplayFormattedLines(ArrayList<MPosScreenLine> lines, boolean clear, int timeout) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetDisplayFormattedLines(lines, clear, timeout));
    }

    @Override
    public AbstractPacket packetBeepCmd(int beepTime) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetBeepCmd(beepTime));
    }

    @Override
    public AbstractPacket packetControlLightCmd(int light) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetControlLightCmd(light));
    }

    @Override
    public AbstractPacket packetGetDeviceElectricity() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetGetDeviceElectricity());
    }

    @Override
    public AbstractPacket packetPrintCmd(int offset, ArrayList<MPosPrintLine> lines) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetPrintCmd(offset, lines));
    }

    @Override
    public AbstractPacket packetReadReversalCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetReadReversalCmd());
    }

    /**
     * Reversal read, write and clear all use tag 1, so their replies are decoded with macKey.
     */
    @Override
    public AbstractPacket packetWriteReversalCmd(byte[] data) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetWriteReversalCmd(data));
    }

    @Override
    public AbstractPacket packetClearReversalCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetClearReversalCmd());
    }

    /**
     * AID, public key, TLV and DOL configuration commands all wrap their base packets.
     */
    @Override
    public AbstractPacket packetAddAIDCmd(MPosAID aid) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetAddAIDCmd(aid));
    }

    @Override
    public AbstractPacket packetClearAidCmd() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetClearAidCmd());
    }

    @Override
    public AbstractPacket packetDeleteAid(MPosDeleteAIDParameter deleteAIDParameter) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetDeleteAid(deleteAIDParameter));
    }

    @Override
    public AbstractPacket packetADDPublicKeyCmd(MPosAddPublicKeyParameter pubKey) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetADDPublicKeyCmd(pubKey));
    }

    @Override
    public AbstractPacket packetDeletePubKeyCmd(MPosDeletePublicKeyParameter deletePublicKeyParameter) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetDeletePubKeyCmd(deletePublicKeyParameter));
    }

    @Override
    public AbstractPacket packetClearPubKeyCmd(byte keyIndex) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetClearPubKeyCmd(keyIndex));
    }

    @Override
    public AbstractPacket packetSetTLVCmd(List<BERTLV> list) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetSetTLVCmd(list));
    }

    @Override
    public AbstractPacket packetConfigDOL(DOLType dolType, List<String> dataList) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetConfigDOL(dolType,dataList));
    }

    @Override
    public AbstractPacket packetGetDOLPacket(DOLType dolType) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetGetDOLPacket(dolType));
    }

    /**
     * The EMV flow commands from start through stop are wrapped and expect wrapped replies.
     */
    @Override
    public AbstractPacket packetStartEMVTradeCmd(MPosEMVStartParameter parameter) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetStartEMVTradeCmd(parameter));
    }

    @Override
    public AbstractPacket packetFinalSelectCmd(MPosCandidateAID aid) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetFinalSelectCmd(aid));
    }

    @Override
    public AbstractPacket packetEMVProcessCmd(List<BERTLV> data) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetEMVProcessCmd(data));
    }

    @Override
    public AbstractPacket packetEMVContinueTradeCmd(MPosCardHolderValidResult emvCtrlTradeIn) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetEMVContinueTradeCmd(emvCtrlTradeIn));
    }

    @Override
    public AbstractPacket packetEMVComplete(MPosPBOCOnlineData onlineData) throws Exception {

        // The online result is packed by the base builder first and only then wrapped.
        encryptTag = 1;
        return packetAIPPacket(super.packetEMVComplete(onlineData));
    }

    @Override
    public AbstractPacket packetEMVStop() throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetEMVStop());
    }

    @Override
    public AbstractPacket packetOfflineFlow(byte offlineFlowType, int cardTimeOut) throws Exception {
        encryptTag = 1;
        return packetAIPPacket(super.packetOfflineFlow(offlineFlowType,cardTimeOut));
    }

    /**
     * Key-loading commands go out plain with tag 0, so they do not depend on the AIP frame and its
     * macKey.
     */
    @Override
    public AbstractPacket packetLoadTrackKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        encryptTag = 0;
        return super.packetLoadTrackKeyCmd(loadKeyParameter);
    }

    @Override
    public AbstractPacket packetLoadSessionKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        encryptTag = 0;
        return super.packetLoadSessionKeyCmd(loadKeyParameter);
    }

    @Override
    public AbstractPacket packetLoadPinKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        encryptTag = 0;
        return super.packetLoadPinKeyCmd(loadKeyParameter);
    }

    @Override
    public AbstractPacket packetLoadMacKeyCmd(LoadKeyParameter loadKeyParameter) throws Exception {
        encryptTag = 0;
        return super.packetLoadMacKeyCmd(loadKeyParameter);
    }

    @Override
    public AbstractPacket pakcetCalculateMacCmd(MPocCalculateMacDataIn mPocCalculateMacDataIn) throws Exception {
        // MAC calculation is wrapped, unlike the plain key-loading commands above, so its reply is
        // read through AIPResponPacket.
        encryptTag =1;
        return packetAIPPacket(super.pakcetCalculateMacCmd(mPocCalculateMacDataIn));
    }

    @Override
    public AbstractPacket packetInputPinCmd(MPosInputPinDataIn mPosInputPinDataIn) throws Exception {
        // PIN input, track data, PAN and QPBOC commands all use the wrapped path, in both their
        // cipher and plain variants.
        encryptTag = 1;
        return  packetAIPPacket(super.packetInputPinCmd(mPosInputPinDataIn));
    }

    @Override
    public AbstractPacket packetTrackDataCipherCmd(MPosTrackParameter trackParameter)
            throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetTrackDataCipherCmd(trackParameter));
    }

    @Override
    public AbstractPacket packetTrackDataPlainCmd(MPosTrackParameter mPosTrackParameter) throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetTrackDataPlainCmd(mPosTrackParameter));

    }

    @Override
    public AbstractPacket packetGetPANPlainCmd(PANParameter panParameter) throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetGetPANPlainCmd(panParameter));
    }


    @Override
    public AbstractPacket packetGetPANCipherCmd(PANParameter panParameter) throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetGetPANCipherCmd(panParameter));

    }

    @Override
    public AbstractPacket packetQpbocStart(MPosQPBOCStartTradeParameter mPosQPBOCStartTradeParameter) throws Exception {
        encryptTag = 1;
        return  packetAIPPacket(super.packetQpbocStart(mPosQPBOCStartTradeParameter));
    }

    /**
     * Key-information, authentication exchange and master-key update commands are all sent plain
     * with tag 0.
     */
    @Override
    public AbstractPacket packetQuerryKeyInfoCMD() throws Exception {
        encryptTag = 0;
        return  super.packetQuerryKeyInfoCMD();
    }

    @Override
    public AbstractPacket packetAcquireTerminalAuthenticationDataCMD() throws Exception {
        encryptTag = 0;
        return  super.packetAcquireTerminalAuthenticationDataCMD();
    }

    @Override
    public AbstractPacket packetDispatchServerAuthenticationDataCMD(byte[] authrizationData) throws Exception {
        encryptTag = 0;
        return  super.packetDispatchServerAuthenticationDataCMD(authrizationData);
    }

    @Override
    public AbstractPacket packetAcquireKeyLoadRequestDataCMD() throws Exception {
        encryptTag = 0;
        return  super.packetAcquireKeyLoadRequestDataCMD();
    }

    @Override
    public AbstractPacket packetUpdateMasterKeyCMD(byte[] updateData) throws Exception {
        encryptTag = 0;
        return  super.packetUpdateMasterKeyCMD(updateData);
    }


    // The last command's encryptTag decides whether the reply is a plain or an AIP-wrapped packet
    @Override
    public BasicResponsePacket unpacketCmd(byte[] data) {
        new BasicResponsePacket();
        BasicResponsePacket response;

        // Example: after packetGetDeviceInfo the tag is 0, so the bytes fill a new
        // BasicResponsePacket; after packetBeepCmd the tag is 1, so the bytes go through an
        // AIPResponPacket built with the current macKey.
        if(encryptTag==0){
            response = new BasicResponsePacket();
            // In this branch the return value of fromBytes is ignored and the instance created
            // above is returned.
            response.fromBytes(data);
        }else{
            // Here it is the return value of fromBytes that is cast and returned, not the
            // AIPResponPacket instance itself.
            response = (BasicResponsePacket) new AIPResponPacket(macKey).fromBytes(data);
        }
       return response;
    }

    @Override
    public AbstractPacket packetGetSignatureDataCMD(int screenVersion, byte[] scence) throws Exception {
        // Signature data is requested with tag 0, so the reply is parsed as a plain
        // BasicResponsePacket.
        encryptTag = 0;
        return  super.packetGetSignatureDataCMD(screenVersion,scence);

    }

    // Wraps an inner command into an AIP request frame
    private AIPRequestPacket packetAIPPacket(AbstractPacket packet) throws Exception{
        // A new frame is built on every call with the macKey current at that time. The header is
        // fixed at CLA 0xFD, INS 0x01 and P2 0x00, and only P1 varies, through index.
        AIPRequestPacket requestPacket = new AIPRequestPacket(macKey);
        requestPacket.setCla((byte) 0xFD);
        requestPacket.setIns((byte) 0x1);
        requestPacket.setP1(index);
        requestPacket.setP2((byte) 0x00);
        // The inner packet is serialized once, here; later changes to that packet object do not
        // reach this frame's data.
        requestPacket.setData(packet.toBytes());
        requestPacket.setLe((byte) 0x00);
        return requestPacket;
    }

    @Override
    public AbstractPacket packetGetPrintStateCmd() throws Exception {
        // Print state, QPS and TUSN commands return the base packet unchanged and expect plain
        // replies.
        encryptTag = 0;
        return  super.packetGetPrintStateCmd();

    }

    @Override
    public AbstractPacket packetSetQPSCmd(String data) throws Exception {
        encryptTag = 0;
        return  super.packetSetQPSCmd(data);
    }

    @Override
    public AbstractPacket packetGetTusnInfoCmd(String data) throws Exception {
        encryptTag = 0;
        return  super.packetGetTusnInfoCmd(data);
    }


}
