/*
 * Adapts a generic card-reader base class to an application-facing interface. Nearly every public
 * method converts its AIP-side argument with MposLibUtils, calls the matching BasicReader method,
 * and wraps the caller's listener in a base listener whose callbacks convert the results back and
 * forward them. Device info is the one command handled here directly. getDeviceInfo stores its
 * listener and sets the inherited mCommandId, and processRespPacket and processError check that id
 * to parse the TLV response themselves before falling back to the base class. Session keys pass
 * through setAIPSessionKey into the packer's MAC key, and firmware updates chain mode entry, file
 * download and delivery on the main thread.
 */
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPBERTLV;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCandidateAID;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeleteAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeletePublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosTUSNInfo;
import com.landicorp.mpos.allinpay.reader.util.MposLibUtils;
import com.landicorp.mpos.reader.BasicPacker;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTusnInfo;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.DESedeCoder;
import com.landicorp.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sending, receiving and status mapping stay in BasicReader; the overrides here reshape data and
 * listeners, except for device info, which this class parses itself.
 */
public class AIPReader extends BasicReader implements AIPReaderInterface {

    private static final String DEBUG_TAG = "AIPReader";
    private static final byte manufacturerCode = 1;
    /**
     * Listener for the one command this class parses itself. getDeviceInfo sets it, and it is read
     * when the response or error for command id 0xFF00040000 arrives. It holds only the latest
     * caller, so a second getDeviceInfo before the first answer replaces the first listener.
     */
    private AIPReaderListeners.GetDeviceInfoListener mAIPGetDeviceInfoListener = null;

    /**
     * Returned by getVersion as this wrapper's own version string, separate from the device
     * software version built in processResult_onGetDeviceInfo.
     */
    private static final String SDKVersion = "1.3.2";

    /**
     * Declares Exception, so callers must handle it, though this body adds no setup of its own.
     */
    public AIPReader() throws Exception {
    }

    /** The M35 reader of AIPReaderFactoryManager. */
    public static AIPReader getInstance() {
        // Looks the factory up by a fixed key string and casts the reader it returns, so a factory
        // that does not produce an AIPReader would fail here with ClassCastException.
        return (AIPReader) AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
    }

    /** Hands the app's context to the reader library, which takes its texts from the app's resources. */
    public void init(Context context) {
        com.landicorp.mpos.reader.model.MPosContext.init(context);
    }

    /**
     * @param sessionKey
     *            ：会话密钥
     */
    @Override
    public void setAIPSessionKey(byte[] sessionKey) {
        // The key is turned into hex because DESedeCoder.convertTDesKey takes and returns a hex
        // string; the result is turned back into bytes before it reaches the packer. Only the
        // local parameter is reassigned, so the caller's array is not written to.
        String sessionKey_str = ByteUtils.byte2hex(sessionKey);
        sessionKey_str=DESedeCoder.convertTDesKey(sessionKey_str);
        sessionKey=ByteUtils.hex2byte(sessionKey_str);
        // setMacKey is invoked statically on AIPPacker, not through the mInstructionPacker
        // instance that getDeviceInfo uses.
        AIPPacker.setMacKey(sessionKey);
    }

    @Override
    public BasicPacker createInstructionPacker() {
        // Factory hook for the base class; returning an AIPPacker gives this reader its AIP packet
        // builder, including packetGetDeviceInfo.
        return new AIPPacker();
    }



    /*
     * 处理AIP指令对应的响应数据，并根据对应指令的响应数据执行对应的回调
     */
    @Override
    public void processRespPacket(BasicResponsePacket respPacket) {
        // Get Device Info
        if (mCommandId==0xFF00040000L) {
            // Combines the two status bytes into one word, masking each with 0xff so a negative
            // signed byte counts as 0..255. Example: sw1 0x90 and sw2 0x00 give 0x90*256+0 =
            // 0x9000, the only value treated as success; 0x6A and 0x82 give 0x6A82 and go to
            // processError.
            int statusWord = (respPacket.getSw1() & 0xff) * 256
                    + (respPacket.getSw2() & 0xff);
            if (statusWord != 0x9000) {
                // processError sees the same command id, so the failure is reported to the stored
                // device-info listener rather than through the base class.
                processError(statusWord);
                return;
            }
            // Only a 0x9000 response is parsed, and the parsed object goes straight to the
            // listener stored by getDeviceInfo.
            MPosAIPDeviceInfo deviceInfo=processResult_onGetDeviceInfo(respPacket.getData());
            mAIPGetDeviceInfoListener.onGetDeviceInfoSucc(deviceInfo);
            return;
        }
        //处理AIP指令以外的情况
        super.processRespPacket(respPacket);
    }

    @Override
    public void processError(int resultCode) {
        // During a device-info request, errors go to the AIP listener with the library's
        // description of the code. If no listener was stored, the error is dropped, and the base
        // handler is still skipped.
        if (mCommandId==0xFF00040000L) {
            String msg = MPosResultCode.getDescription(resultCode);
            if (mAIPGetDeviceInfoListener != null) {
                mAIPGetDeviceInfoListener.onError(resultCode, msg);
            }
            return;
        }
        // Every other command keeps the base class's error routing.
        super.processError(resultCode);

    }

    /**
     * Parses the response data as a TLV table keyed by hex tag and fills only the fields whose
     * tags are present; a missing tag leaves its setter uncalled. Tags FF21, FF1F and FF1E are
     * decoded as US-ASCII into the device serial, product type and hardware serial.
     */
    private MPosAIPDeviceInfo processResult_onGetDeviceInfo(byte[] responseData) {

        MPosAIPDeviceInfo deviceInfo = new MPosAIPDeviceInfo();

        // The result is a Hashtable keyed by tag string, so each tag maps to at most one entry,
        // and lookups below are by exact uppercase hex text.
        Hashtable<String, BERTLV> data = TlvUtils.parseTLV(responseData);
        BERTLV deviceSNTLV = data.get("FF21");
        if (deviceSNTLV != null) {
            // US-ASCII is a charset every Java platform must support, so these catch blocks are
            // not reached in practice; if one were, the field would simply stay unset.
            try {
                deviceInfo.setDeviceSN(new String(deviceSNTLV.getValueBytes(),
                        "US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        BERTLV productidTLV = data.get("FF1F");
        if (productidTLV != null) {
            try {
                deviceInfo.setProductType(new String(
                        productidTLV.getValueBytes(), "US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        BERTLV hardwaveDeviceSNTLV = data.get("FF1E");
        if (hardwaveDeviceSNTLV != null) {
            try {
                deviceInfo.setHardwareSN(new String(
                        hardwaveDeviceSNTLV.getValueBytes(), "US-ASCII"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        // The software version string is built from four optional parts: text tags FF26 and FF27
        // and single-byte tags DF01 and DF02.
        String versionPrefix = null;
        String versionMainAfterPrefix = null;
        Byte deviceSoftVersion1 = null;
        Byte deviceSoftVersion2 = null;
        BERTLV devicesoftVerioncustomerTLV = data.get("FF26");
        if (devicesoftVerioncustomerTLV != null) {
            try {
                versionPrefix = new String(
                        devicesoftVerioncustomerTLV.getValueBytes(), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        BERTLV devicesoftVersioncustomerTLV = data.get("FF27");
        if (devicesoftVersioncustomerTLV != null) {
            try {
                versionMainAfterPrefix = new String(
                        devicesoftVersioncustomerTLV.getValueBytes(), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        BERTLV deviceSubversion1TLV = data.get("DF01");
        // A DF01 value that is absent or not exactly one byte long is ignored, which sends the
        // version into the text-only form below; DF02 follows the same rule.
        if (deviceSubversion1TLV != null
                && deviceSubversion1TLV.getValueBytes() != null
                && deviceSubversion1TLV.getValueBytes().length == 1) {
            deviceSoftVersion1 = deviceSubversion1TLV.getValueBytes()[0];
        }
        BERTLV deviceSubversion2TLV = data.get("DF02");
        if (deviceSubversion2TLV != null
                && deviceSubversion2TLV.getValueBytes() != null
                && deviceSubversion2TLV.getValueBytes().length == 1) {
            deviceSoftVersion2 = deviceSubversion2TLV.getValueBytes()[0];
        }
        // Absent text parts become empty strings, so the concatenations below never contain the
        // word null.
        if (versionPrefix == null) {
            versionPrefix = "";
        }
        if (versionMainAfterPrefix == null) {
            versionMainAfterPrefix = "";
        }
        String deviceSoftVersion = null;
        // Both bytes must be present for the numbered form, and the FF27 text comes before the
        // FF26 text. Example: DF01 0x01, DF02 0x0A, FF27 "ABC", FF26 "X" gives "V01.0a.ABCX". %02x
        // prints lowercase, and a negative Byte prints as its unsigned value, so 0x9C gives "9c".
        // With either byte missing, the same inputs give "ABCX", and with nothing present the
        // version is the empty string.
        if (deviceSoftVersion1 != null && deviceSoftVersion2 != null) {
            String deviceSoftVersion1hex = String.format("%02x",
                    deviceSoftVersion1);
            String deviceSoftVersion2hex = String.format("%02x",
                    deviceSoftVersion2);
            deviceSoftVersion="V"+deviceSoftVersion1hex+"."+deviceSoftVersion2hex+"."+versionMainAfterPrefix+versionPrefix;
        }else{
            deviceSoftVersion=versionMainAfterPrefix+versionPrefix;
        }
         deviceInfo.setDeviceSoftVer(deviceSoftVersion);

        // The EMV parameter version and public key version are stored as raw value bytes, without
        // decoding.
        BERTLV emvParamVersionTLV = data.get("FF69");
        if (emvParamVersionTLV != null) {
            deviceInfo.setEmvParamVersion(emvParamVersionTLV.getValueBytes());
        }

        BERTLV pubkeyVerionTLV = data.get("FF6A");
        if (pubkeyVerionTLV != null) {
            deviceInfo.setPublicKeyVersion(pubkeyVerionTLV.getValueBytes());
        }

        BERTLV capabilityTLV = data.get("FF2F");
        // An FF2F value that is null or empty is skipped, so the capability stays unset rather
        // than being built from zero bytes.
        if (capabilityTLV != null && capabilityTLV.getValueBytes() != null
                && capabilityTLV.getValueBytes().length > 0) {
            deviceInfo.setCapability(MposLibUtils
                    .createMPosAIPDeviceCapability(new MPosCapability(capabilityTLV
                            .getValueBytes())));
        }
        return deviceInfo;
    }

    @Override
    public void processResultOnReceive(byte[] data) {
        super.processResultOnReceive(data);
    }

    @Override
    public void openDevice(Context context,AIPDeviceInfo deviceInfo,
                           final AIPReaderListeners.OpenDeviceListener openListener) {
        // Converts the AIP device description to the base type, then maps the two base open
        // callbacks one to one; a failed open reaches the AIP listener with no code or message.
        super.openDevice(context,MposLibUtils.createDeviceInfo(deviceInfo), new BasicReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                openListener.openSucc();
            }

            @Override
            public void openFail() {
                openListener.openFail();
            }
        });
    }

    @Override
    public void closeDevice(final AIPReaderListeners.CloseDeviceListener closeDeviceListener) {
        // Only the success callback is forwarded; the base close listener shown here has no error
        // callback to pass on.
        super.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
            @Override
            public void closeSucc() {
                closeDeviceListener.closeSucc();
            }
        });
    }

    @Override
    public void resetDevice(final AIPReaderListeners.ResetDeviceListener deviceListener) {
        // Like the simple wrappers that follow, this pairs each base callback with the same-named
        // AIP callback and passes errorCode and message unchanged.
        super.resetDevice(new BasicReaderListeners.ResetDeviceListener() {
            @Override
            public void onError(int errorCode, String message) {
                deviceListener.onError(errorCode, message);
            }

            @Override
            public void onResetDeviceSucc() {
                deviceListener.onResetDeviceSucc();
            }
        });
    }

    @Override
    public void getDeviceCapability(final AIPReaderListeners.GetDeviceCapabilityListener deviceCapabilityListener) {
        super.getDeviceCapability(new BasicReaderListeners.GetDeviceCapabilityListener() {
            @Override
            public void onError(int errorCode, String message) {
                deviceCapabilityListener.onError(errorCode, message);

            }

            @Override
            public void onGetDeviceCapabilitySucc(MPosCapability capability) {
                // The capability object is converted to its AIP counterpart before delivery;
                // errors pass through as they are.
                deviceCapabilityListener.onGetDeviceCapabilitySucc(MposLibUtils.createMPosAIPDeviceCapability(capability));
            }
        });
    }


    @Override
    public void getDateTime(final AIPReaderListeners.GetDateTimeListener getDateTimeListener) {
        super.getDateTime(new BasicReaderListeners.GetDateTimeListener() {
            @Override
            public void onError(int errorCode, String message) {
                getDateTimeListener.onError(errorCode, message);
            }

            @Override
            public void onGetDateTimeSucc(String dateTime) {
                getDateTimeListener.onGetDateTimeSucc(dateTime);
            }
        });
    }

    @Override
    public void setDateTime(String dateTime, final AIPReaderListeners.SetDateTimeListener setDateTimeListener) {
        // The dateTime string goes to the base reader as is, and this wrapper does no format check
        // of its own.
        super.setDateTime(dateTime, new BasicReaderListeners.SetDateTimeListener() {


            @Override
            public void onError(int errorCode, String message) {
                setDateTimeListener.onError(errorCode, message);
            }

            @Override
            public void onSetDateTimeSucc() {
                setDateTimeListener.onSetDateTimeSucc();
            }
        });
    }

    @Override
    public void getDeviceElectricity(final AIPReaderListeners.GetDeviceElectricityListener deviceElectricityListener) {
        super.getDeviceElectricity(new BasicReaderListeners.GetDeviceElectricityListener() {
            @Override
            public void onError(int errorCode, String message) {
                deviceElectricityListener.onError(errorCode, message);
            }

            @Override
            public void onGetDeviceElectricitySucc(BasicReaderListeners.DeviceElectricity deviceElectricity) {
                // Battery data is converted into the AIP listener's own DeviceElectricity type
                // before it is forwarded.
                AIPReaderListeners.DeviceElectricity deviceCapability = MposLibUtils.createMPosAIPDeviceElectricity(deviceElectricity);
                deviceElectricityListener.onGetDeviceElectricitySucc(deviceCapability);
            }
        });
    }

    /*
     * 获取设备信息
     */
    @Override
    public void getDeviceInfo(AIPReaderListeners.GetDeviceInfoListener deviceInfoListener) {
        // Both assignments must come before request. The listener and the command id are what
        // processRespPacket and processError check when the answer or an error comes back, and
        // mCommandId is state shared with the base class.
        mAIPGetDeviceInfoListener = deviceInfoListener;
        mCommandId = 0xFF00040000L;
        try {
            // If packing or sending throws, the exception is only printed, and neither listener
            // callback runs.
            request(mInstructionPacker.packetGetDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void waitingCard(AIPReaderListeners.WaitCardType waitCardType, String progressMsg, int timeout, final AIPReaderListeners.WaitingCardListener waitCardListener) {
        // The wait type is mapped to the base enum, and null is passed for the base argument that
        // follows progressMsg.
        super.waitingCard(MposLibUtils.createMPosWaitCardType(waitCardType), progressMsg, null, timeout, new BasicReaderListeners.WaitingCardListener() {
            @Override
            public void onError(int errorCode, String message) {
                waitCardListener.onError(errorCode, message);
            }

            @Override
            public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) {
                waitCardListener.onWaitingCardSucc(MposLibUtils.createMPosAIPCardType(cardType));
            }

            // Progress messages from the base reader are not passed on, so the AIP listener hears
            // only the card type or an error.
            @Override
            public void onProgressMsg(String msg) {

            }
        });
    }

    @Override
    public void displayLines(int startRow, int startCol, String text, boolean bClear, int textHeight, final AIPReaderListeners.DisplayLinesListener displayLinesListener) {
        // All display arguments are passed through unchanged; the accepted rows, columns and text
        // heights are whatever the base reader allows.
        super.displayLines(startRow, startCol, text, bClear, textHeight, new BasicReaderListeners.DisplayLinesListener() {
            @Override
            public void onError(int errorCode, String message) {
                displayLinesListener.onError(errorCode, message);
            }

            @Override
            public void onDisplayLinesSucc() {
                displayLinesListener.onDisplayLinesSucc();
            }
        });
    }

    @Override
    public void beep(int beepNumber, final AIPReaderListeners.BeepListener beepListener) {
        // beepNumber is forwarded unchanged, with no range check here.
        super.beep(beepNumber, new BasicReaderListeners.BeepListener() {
            @Override
            public void onError(int errorCode, String message) {
                beepListener.onError(errorCode, message);
            }

            @Override
            public void onBeepSucc() {
                beepListener.onBeepSucc();
            }
        });
    }


    @Override
    public void AddAid(MPosAIPAddAIDParameter aid, final AIPReaderListeners.AddAidListener aidAddListener) {
        // The AIP AID parameter is converted with createMPosAID before it reaches the base add
        // command.
        super.AddAid(MposLibUtils.createMPosAID(aid), new BasicReaderListeners.AddAidListener() {
            @Override
            public void onError(int errorCode, String message) {
                aidAddListener.onError(errorCode,message);
            }

            @Override
            public void onAddAidSucc() {
                aidAddListener.onAddAidSucc();
            }
        });
    }

    @Override
    public void clearAids(final AIPReaderListeners.ClearAidsListener clearAidsListener) {
        super.clearAids(new BasicReaderListeners.ClearAidsListener() {
            @Override
            public void onError(int errorCode, String message) {
                clearAidsListener.onError(errorCode,message);
            }

            @Override
            public void onClearAidsSucc() {
                clearAidsListener.onClearAidsSucc();
            }
        });
    }

    @Override
    public void deleteAid(MPosAIPDeleteAIDParameter aid, final AIPReaderListeners.DeleteAidListener deleteAidListener) {
        // The delete parameter has its own converter, separate from the one used when adding an
        // AID.
        super.deleteAid(MposLibUtils.createMPosDeleteAIDParameter(aid), new BasicReaderListeners.DeleteAidListener() {
            @Override
            public void onError(int errorCode, String message) {
                deleteAidListener.onError(errorCode, message);
            }

            @Override
            public void onDeleteAidSucc() {
                deleteAidListener.onDeleteAidSucc();
            }
        });
    }



    @Override
    public void addPubKey(MPosAIPAddPublicKeyParameter publicKeyParam, final AIPReaderListeners.AddPubKeyListener addPubKeyListener) {
        // Adding and deleting public keys each convert their own parameter type, while clearPubKey
        // passes a raw index byte.
        super.addPubKey(MposLibUtils.createMPosAddPublicKey(publicKeyParam), new BasicReaderListeners.AddPubKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                addPubKeyListener.onError(errorCode, message);
            }

            @Override
            public void onAddPubKeySucc() {
                addPubKeyListener.onAddPubKeySucc();
            }
        });
    }


    @Override
    public void deletePubKey(MPosAIPDeletePublicKeyParameter keyParam, final AIPReaderListeners.DeletePubKeyListener deletePubKeyListener) {
        super.deletePubKey(MposLibUtils.createMPosDeletePublicKeyParameter(keyParam), new BasicReaderListeners.DeletePubKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                deletePubKeyListener.onError(errorCode, message);
            }

            @Override
            public void onDeletePubKeySucc() {
                deletePubKeyListener.onDeletePubKeySucc();
            }
        });
    }

    @Override
    public void clearPubKey(byte pubKeyIndex, final AIPReaderListeners.ClearPubKeysListener clearPubKeysListener) {
        // pubKeyIndex goes to the base clear command unchanged.
        super.clearPubKey(pubKeyIndex, new BasicReaderListeners.ClearPubKeysListener() {
            @Override
            public void onError(int errorCode, String message) {
                clearPubKeysListener.onError(errorCode, message);
            }

            @Override
            public void onClearPubKeysSucc() {
                clearPubKeysListener.onClearPubKeysSucc();
            }
        });
    }


    @Override
    public void setTLVCmd(List<MPosAIPBERTLV> tlvList, final AIPReaderListeners.SetTLVListener setTLVListener) {
        // The AIP TLV list is converted to the base BERTLV list with createBERTLVList, the same
        // conversion EMVProcess applies to its data.
        super.setTLVCmd(MposLibUtils.createBERTLVList(tlvList), new BasicReaderListeners.SetTLVListener() {
            @Override
            public void onError(int errorCode, String message) {
                setTLVListener.onError(errorCode, message);
            }

            @Override
            public void onSetTLVSucc() {
                setTLVListener.onSetTLVSucc();
            }
        });
    }

    @Override
    public void configDOL(MPosAIPDOLType dolType, List<String> dolList, final AIPReaderListeners.ConfigDolListener configDolListener) {
        // Only the DOL type is mapped; the tag list is handed to the base reader as the same List
        // object.
        super.configDOL(MposLibUtils.createMPosDOLType(dolType), dolList, new BasicReaderListeners.ConfigDolListener() {
            @Override
            public void onError(int errorCode, String message) {
                configDolListener.onError(errorCode, message);
            }

            @Override
            public void onConfigDolSucc() {
                configDolListener.onConfigDolSucc();
            }
        });
    }


    @Override
    public void startEMVTrade(MPosAIPEMVStartParameter emvStartParameter, final AIPReaderListeners.StartEmvTradeListener startEmvTradeListener) {
        // The start step and the final-select step both convert their select-application result
        // with the same MposLibUtils method, so callers get one AIP result type from either step.
        super.startEMVTrade(MposLibUtils.createMPosEMVStartParameter(emvStartParameter), new BasicReaderListeners.StartEmvTradeListener() {
            @Override
            public void onError(int errorCode, String message) {
                startEmvTradeListener.onError(errorCode, message);
            }

            @Override
            public void onStartEmvTradeSucc(MPosSelectApplicationResult selectApplicationResult) {
                startEmvTradeListener.onStartEmvTradeSucc(MposLibUtils.createMPosAIPSelectApplicationResult(selectApplicationResult));
            }
        });
    }

    @Override
    public void finalSelectCmd(MPosAIPCandidateAID candidateAID, final AIPReaderListeners.FinalSelectListener finalSelectListener) {
        super.finalSelectCmd(MposLibUtils.createMPosCandidateAID(candidateAID), new BasicReaderListeners.FinalSelectListener() {
            @Override
            public void onError(int errorCode, String message) {
                finalSelectListener.onError(errorCode, message);
            }

            @Override
            public void onFinalSelectSucc(MPosSelectApplicationResult selectApplicationResult) {
                finalSelectListener.onFinalSelectSucc(MposLibUtils.createMPosAIPSelectApplicationResult(selectApplicationResult));

            }
        });
    }

    @Override
    public void EMVProcess(List<MPosAIPBERTLV> recvData, final AIPReaderListeners.EMVProcessListener emvProcessListener) {
        // The processing, continuation and completion results each have their own MposLibUtils
        // conversion before they reach the AIP listener.
        super.EMVProcess(MposLibUtils.createBERTLVList(recvData), new BasicReaderListeners.EMVProcessListener() {
            @Override
            public void onError(int errorCode, String message) {
                emvProcessListener.onError(errorCode, message);
            }

            @Override
            public void onEMVProcessSucc(MPosEMVProcessResult emvProcessResult) {
                emvProcessListener.onEMVProcessSucc(MposLibUtils.createMPosAIPEMVProcessResult(emvProcessResult));

            }
        });
    }

    @Override
    public void EMVContinueTrade(MPosAIPCardHolderValidResult cardHolderValidResult, final AIPReaderListeners.EMVContinueTradeListener emvContinueTradeListener) {
        super.EMVContinueTrade(MposLibUtils.createMPosCardHolderValidResult(cardHolderValidResult), new BasicReaderListeners.EMVContinueTradeListener() {
            @Override
            public void onError(int errorCode, String message) {
                emvContinueTradeListener.onError(errorCode, message);

            }

            @Override
            public void onEMVContinueTradeSucc(MPosEMVContinueTradeResult emvContinueTradeResult) {
                emvContinueTradeListener.onEMVContinueTradeSucc(MposLibUtils.createMPosAIPEMVContinueTradeResult(emvContinueTradeResult));

            }
        });
    }

    @Override
    public void EMVComplete(MPosAIPPBOCOnlineData onlineData, final AIPReaderListeners.EMVCompleteListener emvCompleteListener) {
        // The online data is converted to the base online-data type; the completion result is
        // converted back before delivery.
        super.EMVComplete(MposLibUtils.createMPosPBOCOnlineData(onlineData), new BasicReaderListeners.EMVCompleteListener() {
            @Override
            public void onError(int errorCode, String message) {
                emvCompleteListener.onError(errorCode, message);
            }

            @Override
            public void onEMVCompleteSucc(MPosEMVCompleteResult emvCompleteResult) {
                emvCompleteListener.onEMVCompleteSucc(MposLibUtils.createMPosAIPEMVCompleteResult(emvCompleteResult));
            }
        });
    }

    @Override
    public void EMVStop(final AIPReaderListeners.EMVStopListener emvStopListener) {
        super.EMVStop(new BasicReaderListeners.EMVStopListener() {
            @Override
            public void onError(int errorCode, String message) {
                emvStopListener.onError(errorCode, message);
            }

            @Override
            public void onEMVStopSucc() {
                emvStopListener.onEMVStopSucc();
            }
        });
    }

    @Override
    public void loadPinKey(MPosAIPLoadKeyParameter keyParameter, final AIPReaderListeners.LoadPinKeyListener linPinKeyListener) {
        // The three load-key methods share createLoadKeyParameter and differ only in which base
        // load command they call and which listener they wrap.
        super.loadPinKey(MposLibUtils.createLoadKeyParameter(keyParameter), new BasicReaderListeners.LoadPinKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                linPinKeyListener.onError(errorCode, message);
            }

            @Override
            public void onLoadPinKeySucc() {
                linPinKeyListener.onLoadPinKeySucc();
            }
        });
    }

    @Override
    public void loadTrackKey(MPosAIPLoadKeyParameter keyParameter, final AIPReaderListeners.LoadTrackKeyListener loadTrackKeyListener) {
        super.loadTrackKey(MposLibUtils.createLoadKeyParameter(keyParameter), new BasicReaderListeners.LoadTrackKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                loadTrackKeyListener.onError(errorCode, message);
            }

            @Override
            public void onLoadTrackKeySucc() {
                loadTrackKeyListener.onLoadTrackKeySucc();
            }
        });
    }


    @Override
    public void loadMacKey(MPosAIPLoadKeyParameter keyParameter, final AIPReaderListeners.LoadMacKeyListener loadMacKeyListener) {
        super.loadMacKey(MposLibUtils.createLoadKeyParameter(keyParameter), new BasicReaderListeners.LoadMacKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                loadMacKeyListener.onError(errorCode, message);
            }

            @Override
            public void onLoadMacKeySucc() {
                loadMacKeyListener.onLoadMacKeySucc();
            }
        });
    }

    @Override
    public void loadSessionKey(MPosAIPLoadKeyParameter keyParameter, byte[] sessionKey, final AIPReaderListeners.LoadSessionKeyListener loadSessionKeyListener) {
        // The session key is installed into the packer before the key parameter is sent, so it is
        // already set even if the device rejects the load. The key parameter itself goes through
        // the base MAC-key load, and that load's success is reported as onLoadSessionKeySucc.
        setAIPSessionKey(sessionKey);
        super.loadMacKey(MposLibUtils.createLoadKeyParameter(keyParameter), new BasicReaderListeners.LoadMacKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                loadSessionKeyListener.onError(errorCode, message);
            }

            @Override
            public void onLoadMacKeySucc() {
                loadSessionKeyListener.onLoadSessionKeySucc();
            }
        });
    }

    @Override
    public void inputPin(MPosAIPInputPinDataIn pinDataIn, final AIPReaderListeners.InputPinListener inputPinListener) {
        // Only the key index, timeout, amount and card number come from the input object; the
        // first argument is always the fixed value (byte) 1.
        super.inputPin(MposLibUtils.createMPosInputPinDataIn((byte) 1, pinDataIn.getPinKeyIndex(), pinDataIn.getTimeout(), pinDataIn.getAmount(), pinDataIn.getCardNO()), new BasicReaderListeners.InputPinListener() {
            @Override
            public void onError(int errorCode, String message) {
                inputPinListener.onError(errorCode, message);
            }

            @Override
            public void onInputPinSucc(byte[] data) {
                inputPinListener.onInputPinSucc(data);
            }
        });
    }

    @Override
    public void calculateMac(MPosAIPCalculateMacDataIn macDataIn, final AIPReaderListeners.CalcMacListener calcMacListener) {
        // The first argument is the fixed value (byte) 1; only the MAC key index and the data to
        // process come from the caller.
        super.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1, macDataIn.getMacKeyIndex(), macDataIn.getMacDataIn()), new BasicReaderListeners.CalcMacListener() {
            @Override
            public void onError(int errorCode, String message) {
                calcMacListener.onError(errorCode, message);
            }

            @Override
            public void onCalcMacSucc(byte[] data) {
                calcMacListener.onCalcMacSucc(data);
            }
        });
    }

    @Override
    public void getTrackDataCipher(MPosAIPTrackParameter trackParameter, final AIPReaderListeners.GetTrackDataCipherListener getTrackCipherListener) {
        // Only the track key index comes from the caller, and the other three bytes are fixed.
        // byteValue unboxes getTrackKeyIndex(), so a null index throws NullPointerException before
        // anything is sent.
        super.getTrackDataCipher(MposLibUtils.createMPosTrackParameter((byte) 1, trackParameter.getTrackKeyIndex().byteValue(), (byte) 30, (byte) 0), new BasicReaderListeners.GetTrackDataCipherListener() {
            @Override
            public void onError(int errorCode, String message) {
                getTrackCipherListener.onError(errorCode, message);
            }

            @Override
            public void onGetTrackDataCipherSucc(String track1, String track2, String track3, String extCardNum) {
                // The extended card number from the base callback is dropped, so the AIP listener
                // receives only the three tracks.
                getTrackCipherListener.onGetTrackDataCipherSucc(track1,track2,track3);
            }
        });
    }

    @Override
    public void getPANPlain(MPosAIPGetPANParameter getPANParameter , final AIPReaderListeners.GetPANListener getPANListener) {
        // A null forceSwipe counts as false: null or false sends 0 and true sends 1, next to a
        // fixed first byte of 1.
        super.getPANPlain(MposLibUtils.createPANPlainParameter((byte) 1,
                        getPANParameter.getForceSwipe() != null && getPANParameter.getForceSwipe().booleanValue() ? (byte) 1 : (byte) 0),
                new BasicReaderListeners.GetPANListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        getPANListener.onError( errorCode, message);
                    }

                    @Override
                    public void onGetPANSucc(String PAN) {
                        getPANListener.onGetPANSucc(PAN);
                    }
                });

    }

    @Override
    public void querryKeyInfo(final AIPReaderListeners.QuerryKeyInfoListener querryKeyInfoListener) {
        super.querryKeyInfo(new BasicReaderListeners.QuerryKeyInfoListener() {
            @Override
            public void onError(int errorCode, String message) {
                querryKeyInfoListener.onError(errorCode, message);
            }

            @Override
            public void onQuerryKeyInfoSucc(BasicReaderListeners.QuerryMasterKeyResult keyResult, Byte masterKeyType) {
                // The master-key result is converted, while masterKeyType passes through as the
                // same boxed Byte.
                querryKeyInfoListener.onQuerryKeyInfoSucc(MposLibUtils.createMPosAIPQuerryMasterKeyResult(keyResult),masterKeyType);
            }
        });
    }


    @Override
    public void acquireTerminalAuthenticationData(final AIPReaderListeners.AcquireTerminalAuthenDataListener acquireTerminalAuthenticationDataListener) {
        // Terminal authentication data and key-load request data arrive as raw byte arrays and are
        // forwarded without conversion, as are the byte arrays given to the dispatch and update
        // methods.
        super.acquireTerminalAuthenticationData(new BasicReaderListeners.AcquireTerminalAuthenDataListener() {
            @Override
            public void onError(int errorCode, String message) {
                acquireTerminalAuthenticationDataListener.onError(errorCode, message);
            }

            @Override
            public void onAcquireTerminalAuthenDataSucc(byte[] data) {
                acquireTerminalAuthenticationDataListener.onAcquireTerminalAuthenDataSucc(data);
            }
        });
    }

    @Override
    public void dispatchServerAuthenticationData(byte[] serverAuthData, final AIPReaderListeners.DispatchServerAuthenDataListener dispatchServerAuthenDataListener) {
        super.dispatchServerAuthenticationData(serverAuthData, new BasicReaderListeners.DispatchServerAuthenDataListener() {
            @Override
            public void onError(int errorCode, String message) {
                dispatchServerAuthenDataListener.onError(errorCode, message);
            }

            @Override
            public void onDispatchServerAuthenDataSucc() {
                dispatchServerAuthenDataListener.onDispatchServerAuthenDataSucc();
            }
        });
    }


    @Override
    public void acquireKeyLoadRequestData(final AIPReaderListeners.AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener) {
        super.acquireKeyLoadRequestData(new BasicReaderListeners.AcquireKeyLoadRequestDataListener() {
            @Override
            public void onError(int errorCode, String message) {
                acquireKeyLoadRequestDataListener.onError(errorCode, message);
            }

            @Override
            public void onAcquireKeyLoadRequestDataSucc(byte[] data) {
                acquireKeyLoadRequestDataListener.onAcquireKeyLoadRequestDataSucc(data);
            }
        });
    }


    @Override
    public void updateMasterKey(byte[] keyLoadResponseData, final AIPReaderListeners.UpdateMasterKeyListener updateMasterKeyListener) {
        // keyLoadResponseData goes to the base reader unchanged; only success or an error comes
        // back.
        super.updateMasterKey(keyLoadResponseData, new BasicReaderListeners.UpdateMasterKeyListener() {
            @Override
            public void onError(int errorCode, String message) {
                updateMasterKeyListener.onError(errorCode, message);
            }

            @Override
            public void onUpdateMasterKeySucc() {
                updateMasterKeyListener.onUpdateMasterKeySucc();
            }
        });
    }


    /*
     * 固件升级：先进入固件更新模式，再下载固件，进度与结果回调到主线程
     */
    @Override
    public void updateFirmware(final String filePath, final AIPReaderListeners.UpdateFirmwareListener updateFirmwareListener) {
        // The download starts only after the device confirms update mode. If entering update mode
        // fails, the device's error code is reported with a fixed Chinese text meaning that
        // entering firmware update failed, in place of the device message.
        super.enterFirmwareUpdateMode(new BasicReaderListeners.EnterFirmwareUpdateModeListener() {
            @Override
            public void onError(int errorCode, String message) {
                updateFirmwareListener.onError(errorCode, "进入固件更新失败");
            }

            @Override
            public void onEnterFirmwareUpdateModeSucc() {
                // The file path is handed on as given. Each download callback is re-posted to the
                // main looper, so the app listener always runs on the main thread, whichever
                // thread the download reports from.
                updateFirmwareInner(filePath, new DownloadCallback() {
                    @Override
                    public void onDownloadProgress(final int NumCurrentFram, final int NumAllFaram) {
                        new Handler(Looper
                                .getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateFirmwareListener.onDownloadProgress(NumCurrentFram,NumAllFaram);
                            }
                        });


                    }

                    @Override
                    public void onDownloadError(final int errorCode) {
                        new Handler(Looper
                                .getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Download errors carry only a code, so the message argument is
                                // null.
                                updateFirmwareListener.onError(errorCode, null);
                            }
                        });

                    }

                    @Override
                    public void onDownloadComplete() {

                        new Handler(Looper
                                .getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                updateFirmwareListener.onDownloadComplete();
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    public void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter qpbocStartTradeParameter, final AIPReaderListeners.QpbocStartListener qpbocStartListener) {
        // The qPBOC start result arrives as one status object plus several separate values. Only
        // the status object is converted; the strings and bytes pass through in the same order.
        super.qpbocStartTrade(MposLibUtils.createMPosQPBOCStartTradeParameter(qpbocStartTradeParameter), new BasicReaderListeners.QpbocStartListener() {
            @Override
            public void onError(int errorCode, String message) {
                qpbocStartListener.onError(errorCode, message);
            }

            @Override
            public void onQpbocStartSucc(BasicReaderListeners.QpbocStartTrade qpbocStartTrade, String top_AID, String AID_ue, String terminalFloorLimit, String PDOL, String Def_UDOL, byte termCapab, byte cardOwnerVerResult, String trackData, String termTransAttr) {
                qpbocStartListener.onQpbocStartSucc(MposLibUtils.createQpbocStartTradeResult(qpbocStartTrade),top_AID,AID_ue,terminalFloorLimit,PDOL,Def_UDOL,termCapab,cardOwnerVerResult,trackData,termTransAttr);
            }
        });
    }

    @Override
    public void getOfflineFlowNum(final AIPReaderListeners.GetOfflineFlowNumListener getOfflineFlowNumListener) {
        super.getOfflineFlowNum(new BasicReaderListeners.GetOfflineFlowNumListener() {
            @Override
            public void onError(int errorCode, String message) {
                getOfflineFlowNumListener.onError(errorCode, message);
            }

            @Override
            public void onGetOfflineFlowNum(int flowNum) {
                // The base callback onGetOfflineFlowNum maps to onGetOfflineFlowNumSucc on the AIP
                // side, and the count is passed unchanged.
                getOfflineFlowNumListener.onGetOfflineFlowNumSucc(flowNum);
            }
        });
    }

    @Override
    public void readAOfflineFlow(int index, final AIPReaderListeners.ReadAOfflineFlowListener readAOfflineFlowListener) {
        // The index is passed unchanged to the base read; the flow record it returns is converted
        // to the AIP form before delivery.
        super.readAOfflineFlow(index, new BasicReaderListeners.ReadOfflineFlowListener() {
            @Override
            public void onError(int errorCode, String message) {
                readAOfflineFlowListener.onError(errorCode, message);
            }

            @Override
            public void onReadOfflineFlowSucc(MPosQpbocReadFlowResult qpbocReadFlowResult) {
                MPosAIPQpbocReadFlowResult mposAIPQpbocReadFlowResult = MposLibUtils.createMPosAIPQpbocReadFlowResult(qpbocReadFlowResult);
                readAOfflineFlowListener.onReadAOfflineFlowSucc(mposAIPQpbocReadFlowResult);
            }
        });
    }

    @Override
    public void deleteAOfflineFlow(int index, final AIPReaderListeners.DeleteAOfflineFlowListener deleteAOfflineFlowListener) {
        super.deleteAOfflineFlow(index, new BasicReaderListeners.DeleteOfflineFlowListener() {
            @Override
            public void onError(int errorCode, String message) {
                deleteAOfflineFlowListener.onError(errorCode, message);
            }

            @Override
            public void onDeleteOfflineFlow() {
                deleteAOfflineFlowListener.onDeleteAOfflineFlowSucc();
            }
        });
    }

    @Override
    public void print(int filter, ArrayList<MPosAIPPrintLine> printLines, int volume, final AIPReaderListeners.PrintListener printListener) {
        // Only the print lines are converted; filter and volume go through unchanged.
        super.print(filter, MposLibUtils.createMPosPrintLine(printLines), volume, new BasicReaderListeners.PrintListener() {
            @Override
            public void onError(int errorCode, String message) {
                printListener.onError(errorCode, message);
            }

            @Override
            public void onPrintSucc() {
                printListener.onPrintSucc();
            }
        });
    }



    @Override
    public void getSignatureData(int xLen, byte[] date, final AIPReaderListeners.GetSignatureDataListener getSignatureDataListener) {
        // xLen and date go to the base reader unchanged, and the signature comes back as a String
        // that is forwarded as is.
        super.getSignatureData(xLen, date, new BasicReaderListeners.GetSignatureDataListener() {
            @Override
            public void onError(int errorCode, String message) {
                getSignatureDataListener.onError(errorCode, message);
            }

            @Override
            public void onGetSignatureData(String signatureData) {
                getSignatureDataListener.onGetSignatureData(signatureData);
            }
        });
    }

    @Override
    public void getPrintState(final AIPReaderListeners.GetPrintStateListener getPrintStateListener) {
        super.getPrintState(new BasicReaderListeners.GetPrintStateListener() {
            @Override
            public void onError(int errorCode, String message) {
                getPrintStateListener.onError(errorCode, message);
            }

            @Override
            public void onGetPrintStateSucc(BasicReaderListeners.PrintState printState) {
                // The base print state is converted to its AIP counterpart, and the base success
                // callback maps to onGetPrintState.
                getPrintStateListener.onGetPrintState(MposLibUtils.createMPosAIPPrintState(printState));
            }
        });
    }

    @Override
    public void setQPSData(String qpsId, final AIPReaderListeners.SetQPSListener setQPSListener) {
        super.setQPSData(qpsId, new BasicReaderListeners.SetQPSListener() {
            @Override
            public void onError(int errorCode, String message) {
                setQPSListener.onError(errorCode, message);
            }

            @Override
            public void onSetQPSSucc() {
                setQPSListener.onSetQPSSucc();
            }
        });
    }

    @Override
    public void getTUSNInfo(String nonce, final AIPReaderListeners.GetTUSNInfoListener getTUSNInfoListener) {
        // The nonce goes to the base getTusnInfo unchanged. The result is copied field by field,
        // the support flag, tusn and tusnEnc, into a new AIP object rather than converted through
        // MposLibUtils.
        super.getTusnInfo(nonce, new BasicReaderListeners.GetTusnInfoListener() {
            @Override
            public void onError(int errorCode, String message) {
                getTUSNInfoListener.onError(errorCode,message);
            }

            @Override
            public void onGetTusnInfoSucc(MPosTusnInfo tusnInfo) {
                MPosTUSNInfo aipTUSNInfo= new MPosTUSNInfo();
                aipTUSNInfo.setIsSupportTUSN(tusnInfo.isSupportTusn());
                aipTUSNInfo.setTusn(tusnInfo.getTusn());
                aipTUSNInfo.setTusnEnc(tusnInfo.getTusnEnc());
                getTUSNInfoListener.onGetTUSNInfoSucc(aipTUSNInfo);
            }
        });
    }


    public String getVersion() {
        // Returns the fixed SDKVersion constant, not anything read from the device.
        return  SDKVersion;
    }

}
