/*
 * Wraps the Landi AIP reader library for the trades. Each create method fills one library
 * parameter object through its setters and returns it, for a MAC calculation, a key load, an EMV
 * start, PIN entry or track reading. parseAid and parsePublicKey turn the EMV data the host sends
 * at sign-in into library objects: AIDs by delegating to the library, and CA public keys by
 * reading TLV tags.
 */
package com.norvedex.utils;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCalculateMacDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

/**
 * Builders of the AIP reader's request parameters for the trades, and parsers of the EMV
 * parameters the host sends at sign-in.
 */
public class MposLibUtils {
    /**
     * The private constructor keeps the class static-only.
     */
    private MposLibUtils() {
    }

    public static MPosAIPCalculateMacDataIn createCalculateMacParam(byte masterKeyIndex, byte macKeyIndex, byte[] macData) {
        MPosAIPCalculateMacDataIn result = new MPosAIPCalculateMacDataIn();
        result.setMacKeyIndex(macKeyIndex);
        result.setMacDataIn(macData);
        return result;
    }

    /**
     * The parameters are boxed Bytes and are handed to the setters as they are.
     */
    public static MPosAIPLoadKeyParameter createLoadKeyParameter(Byte masterKeyIndex, Byte keyID, byte[] key) {
        MPosAIPLoadKeyParameter result = new MPosAIPLoadKeyParameter();
        result.setMasterKeyIndex(masterKeyIndex);
        result.setKeyID(keyID);
        result.setKey(key);
        return result;
    }

    public static MPosAID parseAid(byte[] aidVersion, byte[] aidBuff) {
        // The fully qualified name is needed because this class has the same simple name as the
        // library class it delegates to.
        return com.landicorp.mpos.allinpay.reader.util.MposLibUtils.parseAid(aidVersion, aidBuff);
    }

    /** A CA public key from its TLV (tags of MposLibUtils.PublicKeyTags). */
    public static MPosAIPAddPublicKeyParameter parsePublicKey(byte[] publicVersion, byte[] publicKeyBuff) {
        // The TLV buffer is split into a table keyed by tag hex string. A tag missing from the
        // buffer makes get return null, so the getValueBytes call that follows throws
        // NullPointerException.
        Hashtable<String, BERTLV> t = TlvUtils.parseTLV(publicKeyBuff);
        MPosAIPAddPublicKeyParameter result = new MPosAIPAddPublicKeyParameter();
        result.setPublicVersion(publicVersion);
        result.setRid(t.get("9F06").getValueBytes());
        // Only the first byte of the 9F22 value is taken as the index.
        result.setIndex(t.get("9F22").getValueBytes()[0]);
        result.setExpireData(t.get("DF05").getValueBytes());
        result.setMod(t.get("DF02").getValueBytes());
        result.setExp(t.get("DF04").getValueBytes());
        result.setHash(t.get("DF03").getValueBytes());
        return result;
    }

    /** Start of an IC card trade: amounts as 12 digits, date yyMMdd, time HHmmss; contact card only. */
    public static MPosAIPEMVStartParameter createMPosEMVStartParameter(boolean forceOnline, byte transactionType,
            String authorizedAmount, String otherAmount, String date, String time) {
        MPosAIPEMVStartParameter result = new MPosAIPEMVStartParameter();
        result.setForceOnline(forceOnline);
        result.setTransactionType(transactionType);
        result.setAuthorizedAmount(authorizedAmount);
        result.setOtherAmount(otherAmount);
        result.setDate(date);
        result.setTime(time);
        // Magnetic-stripe and contactless cards are forbidden and contact cards are allowed, which
        // is what makes the EMV start contact-only. Changing these three flags changes which card
        // interfaces the reader accepts.
        result.setForbidMagicCard(true);
        result.setForbidContactlessCard(true);
        result.setForbidContactCard(false);
        return result;
    }

    public static MPosAIPInputPinDataIn createMPosInputPinDataIn(byte masterKeyIndex, byte pinKeyIndex, byte timeout,
            byte[] amount, String cardNo) {
        MPosAIPInputPinDataIn result = new MPosAIPInputPinDataIn();
        result.setPinKeyIndex(pinKeyIndex);
        result.setTimeout(timeout);
        result.setAmount(amount);
        // The card number goes to the reader unchanged, with no formatting or check here.
        result.setCardNO(cardNo);
        return result;
    }

    public static MPosAIPTrackParameter createMPosTrackParameter(byte masterKeyIndex, byte trackKeyIndex) {
        MPosAIPTrackParameter result = new MPosAIPTrackParameter();
        result.setTrackKeyIndex(trackKeyIndex);
        return result;
    }
}
