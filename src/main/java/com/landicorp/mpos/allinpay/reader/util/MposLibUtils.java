/*
 * Converts data between two parallel sets of card-reader model types, and parses TLV buffers into
 * AID and public-key objects. One family is the AIP-facing types (the MPosAIP* models and
 * AIPReaderListeners enums); the other is the base reader types (the MPos* models and
 * BasicReaderListeners enums). Requests and parameters generally go from AIP to base types, and
 * results and callbacks go from base to AIP types. Several factory methods build reader parameter
 * objects from raw bytes and strings. Every method is static, and they share no state, so they can
 * be called in any order. Each enum mapper compares by identity and falls back to a fixed default
 * when nothing matches.
 */
package com.landicorp.mpos.allinpay.reader.util;

import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPBERTLV;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCandidateAID;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeleteAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeletePublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeleteAIDParameter;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintElecSignCache;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosPrintTextLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MposLibUtils {
    /**
     * Keys for looking up AID fields in the hashtable that TlvUtils.parseTLV builds; parseAid
     * reads every key here except terminalPinCap.
     */
    public static class AidTags{
        public static final String aid = "9F06";
        public static final String asi = "DF01";
        public static final String appVer = "9F08";
        public static final String TACDefault = "DF11";
        public static final String TACOnline = "DF12";
        public static final String TACDenial = "DF13";
        public static final String floorLmt = "9F1B";
        public static final String randomLmt = "DF15";
        public static final String randomPerMax = "DF16";
        public static final String randomPer = "DF17";
        public static final String DDOL = "DF14";
        public static final String terminalPinCap = "DF18";
    }

    /**
     * Keys for looking up public-key fields in the parsed TLV hashtable. rid uses the same key
     * string as AidTags.aid, which works because each parse looks only inside its own buffer.
     */
    public static class PublicKeyTags{
        public static final String rid = "9F06";
        public static final String version = "DF25";
        public static final String algorithmFlag = "DF07";
        public static final String index = "9F22";
        public static final String expireData = "DF05";
        public static final String mod = "DF02";
        public static final String exp = "DF04";
        public static final String hashAlgorithmFlag = "DF06";
        public static final String hash = "DF03";
    }

    /**
     * Private so the class serves only as a holder for static helpers and is never instantiated.
     */
    private MposLibUtils(){
    }

    /**
     * Builds an MPosAID from a TLV-encoded buffer; aidVersion is stored as given and is not read
     * from the buffer. Every key the method reads must be present in aidBuff, because a missing
     * tag makes hashtable.get return null and the chained getValueBytes call throws.
     */
    public static final MPosAID parseAid(byte[] aidVersion,byte[] aidBuff){
        Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(aidBuff);
        MPosAID aid = new MPosAID();
        aid.setAidVersion(aidVersion);
        aid.setAid(hashtable.get(AidTags.aid).getValueBytes());
        // asi, randomPerMax and randomPer keep only the first value byte; an empty value for any
        // of these tags throws an index exception.
        aid.setAsi(hashtable.get(AidTags.asi).getValueBytes()[0]);
        aid.setAppVer(hashtable.get(AidTags.appVer).getValueBytes());
        aid.setTACDefault(hashtable.get(AidTags.TACDefault).getValueBytes());
        aid.setTACOnline(hashtable.get(AidTags.TACOnline).getValueBytes());
        aid.setTACDenial(hashtable.get(AidTags.TACDenial).getValueBytes());
        aid.setFloorLmt(hashtable.get(AidTags.floorLmt).getValueBytes());
        aid.setRandomLmt(hashtable.get(AidTags.randomLmt).getValueBytes());
        aid.setRandomPerMax(hashtable.get(AidTags.randomPerMax).getValueBytes()[0]);
        aid.setRandomPer(hashtable.get(AidTags.randomPer).getValueBytes()[0]);
        aid.setDDOL(hashtable.get(AidTags.DDOL).getValueBytes());
        return aid;
    }


    /**
     * Builds an add-public-key parameter from a TLV buffer, reading rid, index, expiry, modulus,
     * exponent and hash. As in parseAid, each of these tags must be present or the lookup chain
     * throws; the caller supplies publicVersion separately.
     */
    public static final MPosAddPublicKeyParameter parsePublicKey(byte[] publicVersion,byte[] publicKeyBuff){
        Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(publicKeyBuff);
        MPosAddPublicKeyParameter result = new MPosAddPublicKeyParameter();
        result.setPublicVersion(publicVersion);
        result.setRid(hashtable.get(PublicKeyTags.rid).getValueBytes());
        // Only the first byte of the index value is kept.
        result.setIndex(hashtable.get(PublicKeyTags.index).getValueBytes()[0]);
        result.setExpireData(hashtable.get(PublicKeyTags.expireData).getValueBytes());
        result.setMod(hashtable.get(PublicKeyTags.mod).getValueBytes());
        result.setExp(hashtable.get(PublicKeyTags.exp).getValueBytes());
        result.setHash(hashtable.get(PublicKeyTags.hash).getValueBytes());
        return result;
    }
    /**
     * Copies identifier and name and maps the channel; any channel other than AUDIOJACK, null
     * included, becomes BLUETOOTH.
     */
    public static final DeviceInfo createDeviceInfo(AIPDeviceInfo deviceInfo){
        DeviceInfo info= new DeviceInfo();
        if(deviceInfo.getDevChannel()== AIPDeviceInfo.DeviceCommunicationChannel.AUDIOJACK){
            info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
        }else{
            info.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);

        }
        info.setIdentifier(deviceInfo.getIdentifier());
        info.setName(deviceInfo.getName());
        return info;
    }
    /**
     * Copies the eight capability flags one by one from the public fields of the base capability
     * into the AIP capability object.
     */
    public static final MPosAIPDeviceCapability createMPosAIPDeviceCapability(MPosCapability maiPaCapability){
        MPosAIPDeviceCapability result=new MPosAIPDeviceCapability();
        result.setSupportAudio(maiPaCapability.isSupportAudio);
        result.setSupportBlueTooth(maiPaCapability.isSupportBlueTooth);
        result.setSupportElecSign(maiPaCapability.isSupportElecSign);
        result.setSupportICCard(maiPaCapability.isSupportICCard);
        result.setSupportMagCard(maiPaCapability.isSupportMagCard);
        result.setSupportPrint(maiPaCapability.isSupportPrint);
        result.setSupportRFCard(maiPaCapability.isSupportRFCard);
        result.setSupportUSB(maiPaCapability.isSupportUSB);
        return result;
    }
    /**
     * Maps battery levels by identity; a null or unmatched input falls through every branch and
     * keeps the BAD_BATTERY default.
     */
    public static final  AIPReaderListeners.DeviceElectricity createMPosAIPDeviceElectricity(BasicReaderListeners.DeviceElectricity maiPaElectricity){
        AIPReaderListeners.DeviceElectricity result = AIPReaderListeners.DeviceElectricity.BAD_BATTERY;
        if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.BAD_BATTERY){
            result = AIPReaderListeners.DeviceElectricity.BAD_BATTERY;
        }else if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.NEED_CHARGE){
            result = AIPReaderListeners.DeviceElectricity.NEED_CHARGE;
        }else if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.LOW_BATTERY){
            result = AIPReaderListeners.DeviceElectricity.LOW_BATTERY;
        }else if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY){
            result = AIPReaderListeners.DeviceElectricity.NORMAL_BATTERY;
        }else if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.HIGH_BATTERY){
            result = AIPReaderListeners.DeviceElectricity.HIGH_BATTERY;
        }else if(maiPaElectricity == BasicReaderListeners.DeviceElectricity.FULL_BATTERY){
            result = AIPReaderListeners.DeviceElectricity.FULL_BATTERY;
        }
        return result;
    }
    /**
     * Maps the AIP wait-card type to the base type; a null or unmatched value yields
     * MAGNETIC_CARD.
     */
    public static final BasicReaderListeners.WaitCardType createMPosWaitCardType(AIPReaderListeners.WaitCardType maiPaWaitCardType){
        BasicReaderListeners.WaitCardType result =BasicReaderListeners.WaitCardType.MAGNETIC_CARD;
        if(maiPaWaitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_CARD){
            result = BasicReaderListeners.WaitCardType.MAGNETIC_CARD;
        }else if(maiPaWaitCardType == AIPReaderListeners.WaitCardType.IC_CARD){
            result = BasicReaderListeners.WaitCardType.IC_CARD;
        }else if(maiPaWaitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD){
            result = BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        }else if(maiPaWaitCardType == AIPReaderListeners.WaitCardType.RF_CARD){
            result = BasicReaderListeners.WaitCardType.RF_CARD;
        }else if(maiPaWaitCardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD){
            result = BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }

        return result;
    }
    /**
     * Maps the base card type to the AIP card type; anything other than IC_CARD or RF_CARD,
     * including null, yields MAGNETIC_CARD.
     */
    public static final AIPReaderListeners.CardType createMPosAIPCardType(BasicReaderListeners.CardType magicCard){
        AIPReaderListeners.CardType result =AIPReaderListeners.CardType.MAGNETIC_CARD;
        if(magicCard == BasicReaderListeners.CardType.MAGNETIC_CARD){
            result = AIPReaderListeners.CardType.MAGNETIC_CARD;
        }else if(magicCard == BasicReaderListeners.CardType.IC_CARD){
            result = AIPReaderListeners.CardType.IC_CARD;
        }else if(magicCard == BasicReaderListeners.CardType.RF_CARD){
            result = AIPReaderListeners.CardType.RF_CARD;
        }
        return result;
    }
    /**
     * Maps the base printer state to the AIP printer state; a null or unmatched state reports
     * PRINT_NORMAL.
     */
    public static final AIPReaderListeners.PrintState createMPosAIPPrintState(BasicReaderListeners.PrintState printState){
        AIPReaderListeners.PrintState result =AIPReaderListeners.PrintState.PRINT_NORMAL;
        if(printState== BasicReaderListeners.PrintState.PRINT_NORMAL){
            result = AIPReaderListeners.PrintState.PRINT_NORMAL;
        }else if(printState== BasicReaderListeners.PrintState.OUT_OF_PAPER){
            result = AIPReaderListeners.PrintState.OUT_OF_PAPER;
        }else if(printState== BasicReaderListeners.PrintState.PRINT_BUSY){
            result = AIPReaderListeners.PrintState.PRINT_BUSY;
        }else if(printState== BasicReaderListeners.PrintState.NOT_RESPONSE){
            result = AIPReaderListeners.PrintState.NOT_RESPONSE;
        }else if(printState== BasicReaderListeners.PrintState.PRINT_ERROR){
            result = AIPReaderListeners.PrintState.PRINT_ERROR;
        }else if(printState== BasicReaderListeners.PrintState.LOW_BATTERY){
            result = AIPReaderListeners.PrintState.LOW_BATTERY;
        }else if(printState== BasicReaderListeners.PrintState.NO_BATTERY){
            result = AIPReaderListeners.PrintState.NO_BATTERY;
        }
        return result;
    }
    /**
     * Field-by-field copy from the AIP add-AID request into the base AID model that the reader
     * layer consumes; unlike parseAid, it also carries aidType.
     */
    public static final MPosAID createMPosAID(MPosAIPAddAIDParameter aid){
        MPosAID mPosAID=new MPosAID();
        mPosAID.setAid(aid.getAid());
        mPosAID.setAidType(aid.getAidType());
        mPosAID.setAidVersion(aid.getAidVersion());
        mPosAID.setAppVer(aid.getAppVer());
        mPosAID.setAsi(aid.getAsi());
        mPosAID.setDDOL(aid.getDDOL());
        mPosAID.setFloorLmt(aid.getFloorLmt());
        mPosAID.setRandomLmt(aid.getRandomLmt());
        mPosAID.setRandomPer(aid.getRandomPer());
        mPosAID.setRandomPerMax(aid.getRandomPerMax());
        mPosAID.setTACDefault(aid.getTACDefault());
        mPosAID.setTACDenial(aid.getTACDenial());
        mPosAID.setTACOnline(aid.getTACOnline());
        return mPosAID;
    }

    /**
     * Only the AID is carried into the delete request.
     */
    public static final MPosDeleteAIDParameter createMPosDeleteAIDParameter(MPosAIPDeleteAIDParameter aid){
        MPosDeleteAIDParameter parameter = new MPosDeleteAIDParameter();
        parameter.setAid(aid.getAid());
        return parameter;
    }

    /**
     * Copies the AIP public key, including its type, into the base add-public-key parameter.
     */
    public static final MPosAddPublicKeyParameter createMPosAddPublicKey(MPosAIPAddPublicKeyParameter publicKey){
        MPosAddPublicKeyParameter result=new MPosAddPublicKeyParameter();
        result.setExp(publicKey.getExp());
        result.setExpireData(publicKey.getExpireData());
        result.setHash(publicKey.getHash());
        result.setIndex(publicKey.getIndex());
        result.setMod(publicKey.getMod());
        result.setPublicVersion(publicKey.getPublicVersion());
        result.setRid(publicKey.getRid());
        result.setType(publicKey.getType());
        return result;
    }
    /**
     * A delete request is identified by index, rid and type, and this method copies only those
     * three.
     */
    public static final MPosDeletePublicKeyParameter createMPosDeletePublicKeyParameter(MPosAIPDeletePublicKeyParameter aipParam){
        MPosDeletePublicKeyParameter result=new MPosDeletePublicKeyParameter();
        result.setIndex(aipParam.getIndex());
        result.setRid(aipParam.getRid());
        result.setType(aipParam.getType());
        return result;
    }
    /**
     * Rebuilds each AIP TLV as a base BERTLV from its tag bytes, raw length bytes and value bytes,
     * so the encoded length is passed through rather than recomputed.
     */
    public static final List<BERTLV> createBERTLVList(List<MPosAIPBERTLV> list){
        // A null list maps to null, not to an empty list, so callers can tell the two apart; an
        // empty list gives an empty result.
        if(list == null){
            return null;
        }
        List<BERTLV> result = new ArrayList<BERTLV>();
        for(MPosAIPBERTLV aipTlv : list){
            result.add(new BERTLV(aipTlv.getTagBytes(), aipTlv.getRawEncodedLengthBytes(), aipTlv.getValueBytes()));
        }
        return result;
    }

    /**
     * Maps the DOL kind; null or an unmatched type falls back to ONLINE_DOL.
     */
    public static final DOLType createMPosDOLType(MPosAIPDOLType type){
        DOLType result = DOLType.ONLINE_DOL;
        if(type == MPosAIPDOLType.ONLINE_DOL){
            result = DOLType.ONLINE_DOL;
        }else if(type == MPosAIPDOLType.RESPONSE_DOL){
            result = DOLType.RESPONSE_DOL;
        }else if(type == MPosAIPDOLType.CONTACTLESS_ONLINE_DOL){
            result = DOLType.CONTACTLESS_ONLINE_DOL;
        }else if(type == MPosAIPDOLType.CONTACTLESS_RESPONSE_DOL){
            result = DOLType.CONTACTLESS_RESPONSE_DOL;
        }
        return result;
    }

    /**
     * Straight copy of every start field, including the three forbid flags, so the caller decides
     * which card interfaces are allowed; compare the overload further down, which fixes those
     * flags.
     */
    public static MPosEMVStartParameter createMPosEMVStartParameter(
            MPosAIPEMVStartParameter startParam
    ) {
        MPosEMVStartParameter result = new MPosEMVStartParameter();
        result.setAuthorizedAmount(startParam.getAuthorizedAmount());
        result.setDate(startParam.getDate());
        result.setForbidContactCard(startParam.isForbidContactCard());
        result.setForbidContactlessCard(startParam.isForbidContactlessCard());
        result.setForbidMagicCard(startParam.isForbidMagicCard());
        result.setForceOnline(startParam.getForceOnline());
        result.setOtherAmount(startParam.getOtherAmount());
        result.setTime(startParam.getTime());
        result.setTransactionType(startParam.getTransactionType());
        return result;
    }

    /**
     * Converts the selection outcome and candidate list back to AIP types.
     */
    public static MPosAIPSelectApplicationResult createMPosAIPSelectApplicationResult(
            MPosSelectApplicationResult selectAppResult
    ) {
        MPosAIPSelectApplicationResult result = new MPosAIPSelectApplicationResult();
        // If the outcome matches none of the three branches, setResult is never called and the AIP
        // result keeps whatever initial value its class gives it.
        if (selectAppResult.getResult() == MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE) {
            result.setResult(MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
        } else if (selectAppResult.getResult() == MPosSelectApplicationResult.SelectApplication.SELECT_MANUAL) {
            result.setResult(MPosAIPSelectApplicationResult.SelectApplication.SELECT_MANUAL);
        } else if (selectAppResult.getResult() == MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK) {
            result.setResult(MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
        }
        // A null candidate list stays null through createMPosAIPCandidateAIDList.
        result.setAids(createMPosAIPCandidateAIDList(selectAppResult.getAids()));
        return result;
    }

    /**
     * Wraps each candidate's AID in a new AIP candidate; null input gives null and an empty list
     * gives an empty list.
     */
    public static List<MPosAIPCandidateAID> createMPosAIPCandidateAIDList(
            List<MPosCandidateAID> candidateAidList
    ) {
        if (candidateAidList == null) {
            return null;
        }
        List<MPosAIPCandidateAID> result = new ArrayList<MPosAIPCandidateAID>();
        for (MPosCandidateAID candidateAid : candidateAidList) {
            MPosAIPCandidateAID aipCandidateAid = new MPosAIPCandidateAID();
            aipCandidateAid.setAid(candidateAid.getAid());
            result.add(aipCandidateAid);
        }
        return result;
    }

    /**
     * Reverse of the list mapping for a single candidate, carrying only the AID.
     */
    public static MPosCandidateAID createMPosCandidateAID(
            MPosAIPCandidateAID aipCandidateAid
    ) {
        MPosCandidateAID result = new MPosCandidateAID();
        result.setAid(aipCandidateAid.getAid());
        return result;
    }

    /**
     * Copies the cardholder and track data of the processing result and converts the
     * authentication method through createAIPCardHolderAuthentication.
     */
    public static MPosAIPEMVProcessResult createMPosAIPEMVProcessResult(
            MPosEMVProcessResult procResult
    ) {
        MPosAIPEMVProcessResult result = new MPosAIPEMVProcessResult();
        // A null or unmatched authentication method becomes ONLINE_PIN_AUTH here.
        result.setAuthentication(createAIPCardHolderAuthentication(procResult.getAuthentication()));
        result.setCardHolderName(procResult.getCardHolderName());
        result.setCredentialNo(procResult.getCredentialNo());
        result.setCredentialType(procResult.getCredentialType());
        result.setExpireData(procResult.getExpireData());
        result.setPan(procResult.getPan());
        result.setPanSerial(procResult.getPanSerial());
        result.setTrack2(procResult.getTrack2());
        return result;
    }

    /**
     * Base-to-AIP authentication mapping; the default when nothing matches is ONLINE_PIN_AUTH.
     */
    public static MPosAIPEMVProcessResult.CardHolderAuthentication createAIPCardHolderAuthentication(
            MPosEMVProcessResult.CardHolderAuthentication authentication
    ) {
        MPosAIPEMVProcessResult.CardHolderAuthentication result = MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
        if (authentication == MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {
            result = MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
        } else if (authentication == MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH) {
            result = MPosAIPEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
        } else if (authentication == MPosEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH) {
            result = MPosAIPEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
        } else if (authentication == MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK) {
            result = MPosAIPEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK;
        }
        return result;
    }

    /**
     * Mirror of createAIPCardHolderAuthentication in the AIP-to-base direction, with the same
     * ONLINE_PIN_AUTH default; createMPosCardHolderValidResult relies on it.
     */
    public static MPosEMVProcessResult.CardHolderAuthentication createMPosCardHolderAuthentication(
            MPosAIPEMVProcessResult.CardHolderAuthentication authentication
    ) {
        MPosEMVProcessResult.CardHolderAuthentication result = MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
        if (authentication == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {
            result = MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
        } else if (authentication == MPosAIPEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH) {
            result = MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
        } else if (authentication == MPosAIPEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH) {
            result = MPosEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
        } else if (authentication == MPosAIPEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK) {
            result = MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK;
        }
        return result;
    }

    /**
     * Maps the AIP validation step to the base step; null or an unmatched value becomes
     * VALID_CANCEL. CREDENTIAL_INVAILD is spelled that way in both enums.
     */
    public static CardHolderValidationStep createMPosCardHolderValidationStep(
            MPosAIPCardHolderValidResult.CardHolderValidationStep step
    ) {
        CardHolderValidationStep result = CardHolderValidationStep.VALID_CANCEL;
        if (step == MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE) {
            result = CardHolderValidationStep.COMPLETE;
        } else if (step == MPosAIPCardHolderValidResult.CardHolderValidationStep.VALID_CANCEL) {
            result = CardHolderValidationStep.VALID_CANCEL;
        } else if (step == MPosAIPCardHolderValidResult.CardHolderValidationStep.CREDENTIAL_INVAILD) {
            result = CardHolderValidationStep.CREDENTIAL_INVAILD;
        }
        return result;
    }

    /**
     * Combines the offline password with the step and way, converting the latter two through the
     * two AIP-to-base mappers above.
     */
    public static MPosCardHolderValidResult createMPosCardHolderValidResult(
            MPosAIPCardHolderValidResult aipResult
    ) {
        MPosCardHolderValidResult result = new MPosCardHolderValidResult();
        result.setOfflinePassword(aipResult.getOfflinePassword());
        result.setStep(createMPosCardHolderValidationStep(aipResult.getStep()));
        result.setWay(createMPosCardHolderAuthentication(aipResult.getWay()));
        return result;
    }

    /**
     * Passes the DOL through unchanged and converts the trade option through
     * createMPosAIPEMVContinueTradeOption.
     */
    public static MPosAIPEMVContinueTradeResult createMPosAIPEMVContinueTradeResult(
            MPosEMVContinueTradeResult cResult
    ) {
        MPosAIPEMVContinueTradeResult result = new MPosAIPEMVContinueTradeResult();
        result.setDol(cResult.getDol());
        result.setOption(createMPosAIPEMVContinueTradeOption(cResult.getOption()));
        return result;
    }

    /**
     * Maps the continue-trade decision; a null or unmatched option becomes DENIAL.
     */
    public static MPosAIPEMVContinueTradeResult.EMVContinueTradeOption createMPosAIPEMVContinueTradeOption(
            MPosEMVContinueTradeResult.EMVContinueTradeOption option
    ) {
        MPosAIPEMVContinueTradeResult.EMVContinueTradeOption result = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.DENIAL;
        if (option == MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE) {
            result = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;
        } else if (option == MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL) {
            result = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.DENIAL;
        } else if (option == MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
            result = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST;
        } else if (option == MPosEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK) {
            result = MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.IC_FALL_BACK;
        }
        return result;
    }

    /**
     * Carries the online host response fields (authorization code, response code, issuer
     * authentication and the two script fields) into the base model.
     */
    public static MPosPBOCOnlineData createMPosPBOCOnlineData(
            MPosAIPPBOCOnlineData aipOnlineData
    ) {
        MPosPBOCOnlineData onlineData = new MPosPBOCOnlineData();
        onlineData.setAuthorizationCode(aipOnlineData.getAuthorizationCode());
        onlineData.setAuthorizationRespCode(aipOnlineData.getAuthorizationRespCode());
        onlineData.setIssuerAuthentication(aipOnlineData.getIssuerAuthentication());
        onlineData.setScript71(aipOnlineData.getScript71());
        onlineData.setScript72(aipOnlineData.getScript72());
        return onlineData;
    }

    /**
     * Passes the response DOL through and converts the AC result through createMPosAIPAC.
     */
    public static MPosAIPEMVCompleteResult createMPosAIPEMVCompleteResult(
            MPosEMVCompleteResult result
    ) {
        MPosAIPEMVCompleteResult aipResult = new MPosAIPEMVCompleteResult();
        aipResult.setResponDOL(result.getResponDOL());
        aipResult.setAc(createMPosAIPAC(result.getAc()));
        return aipResult;
    }

    /**
     * Maps the completion AC outcome; null or an unmatched value becomes AC_DENIAL.
     */
    public static MPosAIPEMVCompleteResult.AC createMPosAIPAC(MPosEMVCompleteResult.AC ac) {
        MPosAIPEMVCompleteResult.AC aipAc = MPosAIPEMVCompleteResult.AC.AC_DENIAL;
        if (ac == MPosEMVCompleteResult.AC.AC_APPROVE) {
            aipAc = MPosAIPEMVCompleteResult.AC.AC_APPROVE;
        } else if (ac == MPosEMVCompleteResult.AC.AC_DENIAL) {
            aipAc = MPosAIPEMVCompleteResult.AC.AC_DENIAL;
        } else if (ac == MPosEMVCompleteResult.AC.IC_TRADE_FAILED) {
            aipAc = MPosAIPEMVCompleteResult.AC.IC_TRADE_FAILED;
        }
        return aipAc;
    }

    /**
     * Copies key, key ID and master key index from the AIP load-key request.
     */
    public static LoadKeyParameter createLoadKeyParameter(
            MPosAIPLoadKeyParameter aipParameter
    ) {
        LoadKeyParameter result = new LoadKeyParameter();
        result.setKey(aipParameter.getKey());
        result.setKeyID(aipParameter.getKeyID());
        result.setMasterKeyIndex(aipParameter.getMasterKeyIndex());
        return result;
    }
    /**
     * Maps the master-key query result; anything other than HAS_MATERKEY, including null, reports
     * NO_MASTERKEY.
     */
    public static final  AIPReaderListeners.QuerryMasterKeyResult createMPosAIPQuerryMasterKeyResult(BasicReaderListeners.QuerryMasterKeyResult  mPosQuerryMasterKeyResult){
        AIPReaderListeners.QuerryMasterKeyResult result = AIPReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY;
        if(mPosQuerryMasterKeyResult ==  BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY){
            result = AIPReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY;
        }else if(mPosQuerryMasterKeyResult == BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY){
            result = AIPReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY;
        }
        return result;
    }
    /**
     * Builds a MAC calculation request around macData and the MAC key index.
     */
    public static final MPocCalculateMacDataIn createCalculateMacParam(byte mKeyIndex,byte macKeyIndex,byte[] macData){
        MPocCalculateMacDataIn result=new MPocCalculateMacDataIn();
        // The first argument is stored through setManufacturerCode, not under a key-index field.
        result.setManufacturerCode(mKeyIndex);
        result.setMacKeyIndex(macKeyIndex);
        result.setMacDataIn(macData);
        return result;
    }

    /**
     * Builds a track-read request with a fixed timeout and no PAN cache value; as in the MAC
     * request, masterKeyIndex is stored through setManufacturerCode.
     */
    public static final MPosTrackParameter createMPosTrackParameter(byte masterKeyIndex,byte trackKeyIndex){
        MPosTrackParameter result=new MPosTrackParameter();
        result.setManufacturerCode(masterKeyIndex);
        result.setTrackKeyIndex(trackKeyIndex);
        // The timeout is always 30 in this overload; use the four-argument overload to choose it.
        result.setTimeout((byte) 30);
        return result;
    }

    /**
     * Like the two-argument overload, but the caller chooses the timeout and a PAN cache value.
     */
    public static final MPosTrackParameter createMPosTrackParameter(byte masterKeyIndex,byte trackKeyIndex,byte timeOut,byte callNumber){
        MPosTrackParameter result=new MPosTrackParameter();
        result.setManufacturerCode(masterKeyIndex);
        result.setTrackKeyIndex(trackKeyIndex);
        result.setTimeout(timeOut);
        // callNumber is stored as the PAN cache setting.
        result.setPanCache(callNumber);
        return result;
    }

    /**
     * Builds a PIN entry request. The amount bytes go in as given, and the PAN is turned into a
     * fixed-width block before it is stored.
     */
    public static final MPosInputPinDataIn createMPosInputPinDataIn(byte masterKeyIndex,byte pinKeyIndex,byte timeOut,byte[] transitionAmount,String panPlain){
        MPosInputPinDataIn result=new MPosInputPinDataIn();
        result.setManufacturerCode(masterKeyIndex);
        result.setPinKeyIndex(pinKeyIndex);
        result.setTimeout(timeOut);
        result.setAmount(transitionAmount);
        // formatPan first makes the PAN exactly 16 characters, then StringUtil.hexStringToBytes
        // converts that string to bytes; a null panPlain throws inside formatPan.
        result.setFormatPANBlock(StringUtil.hexStringToBytes(formatPan(panPlain)));
        return result;
    }


    /**
     * Builds a PAN request; needInputPan is stored through setForceSwipe.
     */
    public static final PANParameter createPANPlainParameter(byte manufacturerCode,byte needInputPan){
        PANParameter result=new PANParameter();
        result.setManufacturerCode(manufacturerCode);
        result.setForceSwipe(needInputPan);
        return result;
    }
    // Left-pads with zeros to 16 digits, or keeps the last 16 digits of a longer PAN
    private static String formatPan(String plain){
        // For example, "6225881234" has 10 characters, so six zeros are prepended to give
        // "0000006225881234".
        StringBuilder sb = new StringBuilder();
        if(plain.length()<16){
            for (int i = 0 ; i < 16 - plain.length() ; i ++){
                sb.append("0");
            }
            sb.append(plain);
        }else {
            // A PAN of 16 characters or more keeps its last 16: with 19 characters, start is 3 and
            // the substring runs from index 3 to 19. Exactly 16 characters comes back unchanged.
            int end = plain.length();
            int start = plain.length() - 16 ;
            sb.append(plain.substring(start,end));
        }
        return sb.toString();
    }

    /**
     * Convenience overload that builds a start parameter from loose values instead of an AIP start
     * object.
     */
    public static final MPosEMVStartParameter createMPosEMVStartParameter(Boolean startEmvOnline,
                                                                          Byte tradeType,
                                                                          String transitionAmount ,
                                                                          String otherAmount,
                                                                          String date,String time
    ){
        MPosEMVStartParameter result=new MPosEMVStartParameter();
        // Only contact IC cards are enabled
        result.setForbidContactCard(false);
        // Contactless and magnetic cards are forbidden outright, whatever the caller wants, and
        // contact cards stay allowed.
        result.setForbidContactlessCard(true);
        result.setForbidMagicCard(true);
        // startEmvOnline is passed through as the force-online flag, and both amounts, the date
        // and the time go in as strings.
        result.setForceOnline(startEmvOnline);
        result.setTransactionType(tradeType);
        result.setAuthorizedAmount(transitionAmount);
        result.setOtherAmount(otherAmount);
        result.setDate(date);
        result.setTime(time);
        return result;
    }

    /**
     * Overload taking the raw values directly; unlike the other createLoadKeyParameter, the
     * indexes here are boxed Byte values.
     */
    public static final LoadKeyParameter createLoadKeyParameter(Byte masterKeyIndex,Byte keyID,byte[] key){
        LoadKeyParameter result = new LoadKeyParameter();
        result.setMasterKeyIndex(masterKeyIndex);
        result.setKeyID(keyID);
        result.setKey(key);
        return result;

    }

    /**
     * Copies the quick-PBOC start fields into the base trade parameter.
     */
    public static final MPosQPBOCStartTradeParameter createMPosQPBOCStartTradeParameter(MPosAIPQPBOCStartTradeParameter startTradeParameter){
        MPosQPBOCStartTradeParameter result = new MPosQPBOCStartTradeParameter();
        result.setTradeAmount(startTradeParameter.getTradeAmount());
        result.setOtherAmount(startTradeParameter.getOtherAmount());
        result.setDate(startTradeParameter.getDate());
        result.setTime(startTradeParameter.getTime());
        // The AIP force-online value is stored as the base online flag.
        result.setOnlineFlag(startTradeParameter.getForceOnline());
        result.setTradeType(startTradeParameter.getTradeType());
        return result;
    }
    /**
     * Maps the outcome of a quick-PBOC start to the AIP result, with several renamed values.
     */
    public static AIPReaderListeners.QpbocStartTradeResult createQpbocStartTradeResult(BasicReaderListeners.QpbocStartTrade param){
        // Switching on a null enum throws NullPointerException, so param must not be null.
        switch (param){
            case OFFLINE_APPROVE:
                return AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE;
            case OFFLINE_REFUSE:
                return AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE;
            case TURN_ONLINE:
                return AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE;
            case TURN_PAYOFF:
                // TURN_PAYOFF is reported to the AIP side as OFFLINE_FLOW_FULL, and FAILURE below
                // becomes QPBOC_TRADE_FAILED.
                return AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL;
            case FAILURE:
                return AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED;
        }
        // Reached only by a constant with no case above; the caller then gets null.
        return null;
    }

    /**
     * Copies the flow record read from the card into the AIP result.
     */
    public static MPosAIPQpbocReadFlowResult createMPosAIPQpbocReadFlowResult(
            MPosQpbocReadFlowResult qpbocReadFlowResult
    ) {
        MPosAIPQpbocReadFlowResult result = new MPosAIPQpbocReadFlowResult();
        result.setAmount(qpbocReadFlowResult.getAmount());
        // The base post date and post time become the AIP date and time fields.
        result.setDate(qpbocReadFlowResult.getPostDate());
        result.setFlowData(qpbocReadFlowResult.getFlowData());
        result.setPan(qpbocReadFlowResult.getPan());
        result.setPanSerial(qpbocReadFlowResult.getPanSerial());
        result.setTime(qpbocReadFlowResult.getPostTime());
        return result;
    }

    /**
     * Turns AIP print lines into base print lines, decoding text content and mapping alignment and
     * font by their byte codes. A null list gives null.
     */
    public static ArrayList<MPosPrintLine> createMPosPrintLine(
            ArrayList<MPosAIPPrintLine> aipPrintLines
    ) {
        if (aipPrintLines == null) {
            return null;
        }
        ArrayList<MPosPrintLine> result = new ArrayList<MPosPrintLine>();
        for (MPosAIPPrintLine aipPrintLine : aipPrintLines) {
            // Alignment, font and data type are compared by their toByte codes; a null alignment,
            // font or data type would throw here.
            byte alignPos = aipPrintLine.getAlignPos().toByte();
            byte font = aipPrintLine.getFont().toByte();
            // The page value of the AIP line is used as the font size of the base line.
            byte fontSize = aipPrintLine.getPage();
            byte dataType = aipPrintLine.getDataType().toByte();
            // Stays empty if the JVM lacks GBK, so a text line would then print blank and the loop
            // continues instead of failing.
            String data = "";
            try {
                // Content bytes are decoded as GBK for text lines; signature lines use the raw
                // bytes instead.
                data = new String(aipPrintLine.getContent(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An unknown alignment code falls back to LEFT and an unknown font code to NORMAL.
            MPosPrintLine.AlignPosition position = MPosPrintLine.AlignPosition.LEFT;
            MPosPrintLine.Font printFont = MPosPrintLine.Font.NORMAL;
            if (alignPos == MPosAIPPrintLine.AlignPosition.LEFT.toByte()) {
                position = MPosPrintLine.AlignPosition.LEFT;
            } else if (alignPos == MPosAIPPrintLine.AlignPosition.MID.toByte()) {
                position = MPosPrintLine.AlignPosition.MID;
            } else if (alignPos == MPosAIPPrintLine.AlignPosition.RIGHT.toByte()) {
                position = MPosPrintLine.AlignPosition.RIGHT;
            }
            if (font == MPosAIPPrintLine.Font.NORMAL.toByte()) {
                printFont = MPosPrintLine.Font.NORMAL;
            } else if (font == MPosAIPPrintLine.Font.ZOME2X2.toByte()) {
                printFont = MPosPrintLine.Font.ZOME2X2;
            } else if (font == MPosAIPPrintLine.Font.ZOME3X3.toByte()) {
                printFont = MPosPrintLine.Font.ZOME3X3;
            }
            // A line whose data type is neither TEXT nor ELEC_SIGN_CACHE is left out, so the
            // result can be shorter than the input.
            if (dataType == MPosAIPPrintLine.DataType.TEXT.toByte()) {
                result.add(new MPosPrintTextLine(position, printFont, fontSize, data));
            } else if (dataType == MPosAIPPrintLine.DataType.ELEC_SIGN_CACHE.toByte()) {
                // Signature cache lines take the undecoded content bytes and no font.
                result.add(new MPosPrintElecSignCache(position, fontSize, aipPrintLine.getContent()));
            }
        }
        return result;
    }
}
