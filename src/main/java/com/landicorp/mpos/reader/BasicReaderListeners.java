/*
 * Declares the callback contracts through which reader operations report results, plus the enums
 * those callbacks carry. Most listeners pair one success method with error reporting inherited
 * from OnErrorListener; the success method is typed with the operation's result, which may be a
 * model object, bytes, a string or nothing. OpenDeviceListener, CloseDeviceListener,
 * DestroyDeviceListener, SendListener and CilpRetrunListener do not extend OnErrorListener and
 * declare their own outcome methods. A few listeners also carry a progress callback beside
 * completion: WaitingCardListener, UpdateFirmwareListener and AudioAdapterListener. Nothing here
 * holds state.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.MPosCapability;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosKeyBoardData;
import com.landicorp.mpos.reader.model.MPosQpbocReadFlowResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTusnInfo;
import com.landicorp.mpos.reader.model.MposTrackData;
import com.landicorp.mpos.reader.model.UserData;

import org.json.JSONObject;

/**
 * Serves only as a container for the nested types and declares no methods of its own, so
 * implementing it adds nothing.
 */
public interface BasicReaderListeners {
    /**
     * Not referenced by any listener in this file. Some of its constants combine several card
     * kinds in one value, which CardType never does.
     */
    enum WaitCardType {
        MAGNETIC_CARD,
        IC_CARD,
        MAGNETIC_IC_CARD,
        RF_CARD,
        MAGNETIC_IC_CARD_RFCARD
    }

    /**
     * First argument of onQpbocStartSucc, naming which of its five outcomes the trade start
     * reached.
     */
    enum QpbocStartTrade {
        OFFLINE_APPROVE,
        OFFLINE_REFUSE,
        TURN_ONLINE,
        TURN_PAYOFF,
        FAILURE
    }

    /**
     * Has two constants and is not used by any listener in this file.
     */
    enum CryptType {
        CRYPT_A,
        CRYPT_B
    }

    /**
     * Delivered by GetPrintStateListener. The trailing comma after NO_BATTERY is legal Java and
     * adds no constant.
     */
    enum PrintState {
        PRINT_NORMAL,
        OUT_OF_PAPER,
        PRINT_BUSY,
        NOT_RESPONSE,
        PRINT_ERROR,
        LOW_BATTERY,
        NO_BATTERY,
    }

    /**
     * Delivered by onWaitingCardSucc; unlike WaitCardType, each constant names a single card kind.
     */
    enum CardType {
        MAGNETIC_CARD,
        IC_CARD,
        RF_CARD,
    }

    /**
     * Delivered together with a key index by QuerryKeyInfoListener.
     */
    enum QuerryMasterKeyResult {
        HAS_MATERKEY,
        NO_MASTERKEY
    }

    /**
     * Delivered by GetDeviceElectricityListener. Declaration order runs from BAD_BATTERY to
     * FULL_BATTERY, so ordinal comparisons follow that order.
     */
    enum DeviceElectricity {
        BAD_BATTERY,
        NEED_CHARGE,
        LOW_BATTERY,
        NORMAL_BATTERY,
        HIGH_BATTERY,
        FULL_BATTERY
    }


    /**
     * Does not extend OnErrorListener, so failure arrives as a parameterless openFail with no
     * reason attached.
     */
    interface OpenDeviceListener {void openFail();void openSucc();}


    /**
     * Has only a success callback and no error path.
     */
    interface CloseDeviceListener {void closeSucc();}


    /**
     * Likewise success-only, with no error path.
     */
    interface DestroyDeviceListener {void destroySucc();}

    interface ResetDeviceListener extends OnErrorListener {void onResetDeviceSucc();}

    /**
     * 等待刷卡回调接口
     */
    interface WaitingCardListener extends OnErrorListener{
        /**
         * 等待刷卡成功回调函数
         *
         * @param cardType 卡类型
         * @see CardType
         */
        void onWaitingCardSucc(CardType cardType);

        /**
         * 进度消息通知，获取底层处理进度
         *
         * @param progress 进度信息标识，用于获取不同的消息
         */
        void onProgressMsg(String progress);
    }

    interface WaitingCardUnplugListener extends OnErrorListener {
        void onWaitingCardUnplugSucc();
    }

    /**
     * Delivers the track data as one MposTrackData, whereas the cipher and plain variants below
     * split it into separate strings.
     */
    interface GetTrackDataListener extends OnErrorListener {
        void onGetTrackDataSucc(MposTrackData trackData);
    }

    interface GetPANListener extends OnErrorListener{
        void onGetPANSucc(String pan);
    }

    /**
     * Delivers the three track ciphertexts as separate strings together with a mode string;
     * GetTrackDataPlainListener is the plaintext counterpart.
     */
    interface GetTrackDataCipherListener extends OnErrorListener{
        void onGetTrackDataCipherSucc(String mode, String track1Encry, String track2Encry, String track3Encry);
    }

    interface GetTrackDataPlainListener extends OnErrorListener {
        void onGetTrackDataPlainSucc(String track1, String track2, String track3);
    }

    interface GetPANCipherListener extends OnErrorListener{
        void onGetPANCipherSucc(String panCipher);
    }

    /**
     * The key-loading listeners from here down to LoadMacKeyListener share one shape, a
     * parameterless success method plus the inherited error path, so they differ only by type.
     */
    interface LoadMasterKeyListener extends OnErrorListener {
        void onLoadMasterKeySucc();
    }

    interface LoadSessionKeyListener extends OnErrorListener {
        void onLoadSessionKeySucc();
    }

    interface LoadTrackKeyListener extends OnErrorListener {
        void onLoadTrackKeySucc();
    }

    interface LoadTransferKeyListener extends OnErrorListener {
        void onLoadTransferKeySucc();
    }
    interface LoadPinKeyListener extends OnErrorListener {
        void onLoadPinKeySucc();
    }

    interface LoadMacKeyListener extends OnErrorListener {
        void onLoadMacKeySucc();
    }

    /**
     * 获取设备信息回调接口
     */
    interface GetDeviceInfoListener extends OnErrorListener {
        void onGetDeviceInfoSucc(MPosDeviceInfo mdev);
    }

    interface GetDeviceCapabilityListener extends OnErrorListener {
        void onGetDeviceCapabilitySucc(MPosCapability capability);
    }

    interface GetDeviceKeyBoardListener extends OnErrorListener {
        void onGetDeviceKeyBoardSucc(MPosKeyBoardData keyBoardData);
    }

    interface SetUserDataListener extends OnErrorListener {
        void onSetUserDataSucc();
    }

    interface GetUserDataListener extends OnErrorListener {
        void onGetUserDataSucc(String userData);
    }

    /**
     * Delivers raw bytes. GetCipherDataListener below has the same shape, but its method lacks the
     * Succ suffix.
     */
    interface GetDolDataListener extends OnErrorListener {
        void onGetDolDataSucc(byte[] dolData);
    }

    interface GetCipherDataListener extends OnErrorListener {
        void onGetCipherData(byte[] cipherData);
    }

    /**
     * Delivers one byte array. YJ_InputPinListener and InputPinLengthListener declare
     * onInputPinSucc with different parameter lists, so a single class can implement all three as
     * legal overloads.
     */
    interface InputPinListener extends OnErrorListener {
        void onInputPinSucc(byte[] dolData);
    }

    /**
     * Adds a card number length as an int beside the PIN block bytes.
     */
    interface RequestRSAPinListener extends OnErrorListener {
        void onRequestRSAPinSucc(byte[] pinBlock, int cardNumLen);
    }

    interface YJ_InputPinListener extends OnErrorListener {
        void onInputPinSucc(byte[] dolData,byte[] pinKey);
    }

    interface InputPinLengthListener extends OnErrorListener {
        void onInputPinSucc(byte[] pinBlock, int pinLength);
    }

    interface GetTusnInfoListener extends OnErrorListener {
        void onGetTusnInfoSucc(MPosTusnInfo tusnInfo);
    }

    interface CancelTradeListener extends OnErrorListener {
        void onCancelTradeSucc();
    }

    /**
     * The EMV process, complete and continue listeners each deliver a model result object, whereas
     * EMVStopListener only confirms success.
     */
    interface EMVProcessListener extends OnErrorListener {
        void onEMVProcessSucc(MPosEMVProcessResult result);
    }

    interface EMVCompleteListener extends OnErrorListener {
        void onEMVCompleteSucc(MPosEMVCompleteResult result);
    }

    /**
     * Encryption and decryption counterparts each return a single byte array.
     */
    interface EnctyprDataByMposListener extends OnErrorListener {
        void onEncryptDataByMposSucc(byte[] encData);
    }

    interface DecryptDataByMposListener extends OnErrorListener {
        void onDecryptDataByMposSucc(byte[] dencData);
    }


    interface LoadX509CrtListener extends OnErrorListener {
        void onLoadX509CrtSucc();
    }

    /**
     * Returns the certificate as bytes, whereas LoadX509CrtListener confirms success with no data.
     */
    interface ReadX509CrtListener extends OnErrorListener {
        void onReadX509CrtSucc(byte[] cer);
    }

    interface PackAndEncDataListener extends OnErrorListener {
        void onPackAndEncData(byte[] data);
    }

    interface DispatchServerAuthenDataListener extends OnErrorListener {
        void onDispatchServerAuthenDataSucc();
    }

    interface AcquireKeyLoadRequestDataListener extends OnErrorListener {
        void onAcquireKeyLoadRequestDataSucc(byte[] data);
    }

    interface AcquireTerminalAuthenDataListener extends OnErrorListener {
        void onAcquireTerminalAuthenDataSucc(byte[] data);
    }

    /**
     * The ATR is delivered as a string, whereas SendAPDUListener delivers the response as bytes.
     */
    interface PowerUpICCardListener extends OnErrorListener {
        void onPowerUpICCardSucc(String atr);
    }

    interface SendAPDUListener extends OnErrorListener {
        void onSendAPDUSucc(byte[] apduRsp);
    }

    interface PowerDownICCardListener extends OnErrorListener {
        void onPowerDownICCardSucc();
    }

    interface ConfigDolListener extends OnErrorListener {
        void onConfigDolSucc();
    }

    interface EMVContinueTradeListener extends OnErrorListener {
        void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);
    }

    interface EMVStopListener extends OnErrorListener {
        void onEMVStopSucc();
    }

    /**
     * The AID and public key maintenance listeners from here down to DeletePubKeyListener (add,
     * set version, clear, delete) all have parameterless success methods.
     */
    interface AddAidListener extends OnErrorListener {
        void onAddAidSucc();
    }

    interface SetAidVersionListener extends OnErrorListener {
        void onSetAidVersionSucc();
    }

    interface ClearAidsListener extends OnErrorListener {
        void onClearAidsSucc();
    }


    interface DeleteAidListener extends OnErrorListener {
        void onDeleteAidSucc();
    }

    interface AddPubKeyListener extends OnErrorListener {
        void onAddPubKeySucc();
    }

    interface SetPubKeyVersionListener extends OnErrorListener {
        void onSetPubKeyVersionSucc();
    }

    interface ClearPubKeysListener extends OnErrorListener {
        void onClearPubKeysSucc();
    }

    interface DeletePubKeyListener extends OnErrorListener {
        void onDeletePubKeySucc();
    }

    interface WaitForInputDataListener extends OnErrorListener {
        void onWaitForInputDataSucc(String inputData);
    }

    /**
     * Does not extend OnErrorListener; failure arrives through sendFail with an int code instead.
     */
    interface SendListener {
        void sendSucc();
        void sendFail(int code);

    }

    interface PrintListener extends OnErrorListener {
        void onPrintSucc();
    }

    interface GetPrintStateListener extends OnErrorListener {
        void onGetPrintStateSucc(PrintState printerState);
    }


    interface BeepListener extends OnErrorListener{
        void onBeepSucc();
    }

    interface LightOnListener extends OnErrorListener {
        void onLightOnSucc();
    }

    interface LightOffListener extends OnErrorListener {
        void onLightOffSucc();
    }

    /**
     * Its method lacks the Succ suffix, as does the one in DeleteOfflineFlowListener.
     */
    interface DeleteAllOfflineFlowListener extends OnErrorListener {
        void onDeleteAllOfflineFlow();
    }

    interface ReadOfflineFlowListener extends OnErrorListener{
        void onReadOfflineFlowSucc(MPosQpbocReadFlowResult offlineFlow);
    }

    /**
     * Delivers the offline flow count as a plain int.
     */
    interface GetOfflineFlowNumListener extends OnErrorListener{
        void onGetOfflineFlowNum(int flowNum);
    }

    interface DeleteOfflineFlowListener extends OnErrorListener {
        void onDeleteOfflineFlow();
    }

    interface EnterFirmwareUpdateModeListener extends OnErrorListener {
        void onEnterFirmwareUpdateModeSucc();
    }

    /**
     * Carries two callbacks besides the inherited error path: progress with two int values, and
     * completion with none.
     */
    interface UpdateFirmwareListener extends OnErrorListener {
        void onDownloadProgress(int current, int currentSize);

        void onDownloadComplete();
    }

    interface GetSignImageListener extends OnErrorListener {
        void onGetSignImageSucc(byte[] signature);
    }

    interface GetSignatureDataListener extends OnErrorListener {
        void onGetSignatureData(String data);
    }


    interface GetDeviceElectricityListener extends OnErrorListener {
        void onGetDeviceElectricitySucc(DeviceElectricity deviceElectricity);
    }

    interface SetBackLightLevelListener extends OnErrorListener {
        void onSetBackLightLevelSucc();
    }


    interface BackLightOnListener extends OnErrorListener {
        void onBackLightOnSucc();
    }

    interface BackLightOffListener extends OnErrorListener {
        void onBackLightOffSucc();
    }


    interface ClearScreenListener extends OnErrorListener {
        void onClearScreenSucc();
    }

    interface ClearScreenAndBackLightOffListener extends OnErrorListener {
        void onClearScreenAndBackLightOffSucc();
    }

    /**
     * UpdateMasterKey and UpdateMasterKeyListener declare different methods, onUpdateMasterKey and
     * onUpdateMasterKeySucc, so one cannot stand in for the other.
     */
    interface UpdateMasterKey extends OnErrorListener {
        void onUpdateMasterKey();
    }


    interface UpdateMasterKeyListener extends OnErrorListener {
        void onUpdateMasterKeySucc();
    }

    interface CalcMacListener extends OnErrorListener{
        void onCalcMacSucc(byte[] apduRsp);
    }

    interface QuerryKeyInfoListener extends OnErrorListener{
        /**
         * The key index is a boxed Byte, so it may be null, unlike the primitive bytes in
         * QpbocStartListener.
         */
        void onQuerryKeyInfoSucc(QuerryMasterKeyResult querryMasterKeyResult,Byte keyIndex);
    }

    interface CheckICCardOnListener extends OnErrorListener{
        void onCheckICCardOnSucc(boolean flag);
    }

    interface StartEmvTradeListener extends OnErrorListener{
        void onStartEmvTradeSucc(MPosSelectApplicationResult mPosSelectApplicationResult);
    }

    interface FinalSelectListener extends OnErrorListener{
        void onFinalSelectSucc(MPosSelectApplicationResult mPosSelectApplicationResult);
    }

    interface SetTerminalInfoListener extends  OnErrorListener{
        void onSetTerminalInfoSucc();
    }

    interface ReadReversalListener extends OnErrorListener{
        void onReadReversalSucc(byte[] reversalData);
    }

    interface WriteReversalListener extends OnErrorListener{
        void onWriteReversalSucc();
    }

    interface ClearReversalListener extends OnErrorListener{
        void onClearReversalSucc();
    }

    interface SetTLVListener extends OnErrorListener{
        void onSetTLVSucc();
    }

    /**
     * Delivers more in one call than any other listener here: the outcome enum, seven strings and
     * two primitive bytes.
     */
    interface QpbocStartListener extends OnErrorListener{
         void onQpbocStartSucc(QpbocStartTrade startTrade,String balanceResult,String dedExpireDate,String cardSN,String dedAID,String capKData,
                               byte hasLoginResult,byte lastTradeVerifyResult,String aid,String track3);




    }

    interface SendCommandListnener extends OnErrorListener{
        void onSendCommandSucc(String result);
    }

    interface SetQPSListener extends OnErrorListener{
        void onSetQPSSucc();
    }

    /**
     * Besides completion, receives string prompts through onAudioAdapterProgress.
     */
    interface AudioAdapterListener extends OnErrorListener{
        void onAudioAdapterProgress(String prompt);
        void onAduioAdapterSucc();
    }

    /**
     * The M1 card listeners from here to CopyDataFromM1CardListener confirm success without data,
     * except ReadM1CardDataListener, which returns the data as a string.
     */
    interface AuthM1CardListener extends OnErrorListener{
        void onAuthM1CardSucc();
    }

    interface ReadM1CardDataListener extends OnErrorListener{
         void onReadM1CardDataSucc(String data);
    }

    interface WriteM1CardDataListener extends OnErrorListener{
        void onWriteM1CardDataSucc();
    }

    interface SubDataFromM1CardListener extends OnErrorListener{
        void onSubDataFromM1CardSucc();
    }

    interface AddDataToM1CardListener extends OnErrorListener{
        void onAddDataToM1CardSucc();
    }

    interface CopyDataFromM1CardListener extends OnErrorListener{
        void onCopyDataFromM1CardSucc();
    }

    /**
     * Delivers three strings in one call: address, fcp and aid.
     */
    interface ActiveM1CardListener extends OnErrorListener{
        void onActiveM1CardSucc(String address,String fcp,String aid);
    }




    interface CreateQrCodeImageListener extends OnErrorListener{
        void onCreateQrCodeImageSucc();
    }

    interface SetDateTimeListener extends OnErrorListener{
        void onSetDateTimeSucc();
    }

    interface GetDateTimeListener extends OnErrorListener{
        void onGetDateTimeSucc(String dateTime);
    }

    /**
     * Its method repeats the interface name instead of following the Succ pattern, and it delivers
     * the public key as a string.
     */
    interface CreateKeyPairListtener extends OnErrorListener{
        void onCreateKeyPairListtener(String pubKey);
    }

    interface GetTaximeterDataListener extends OnErrorListener{
        void onGetTaximeterDataSucc(UserData data);
    }

    interface LoadQrCodePublicKeyListener extends OnErrorListener{
        void onLoadQrCodePublicKeySucc();
    }

    interface DisplayLinesListener extends  OnErrorListener{
        void onDisplayLinesSucc();
    }

    interface PowerOffW1CardListener extends  OnErrorListener{
        void onPowerOffW1CardSucc();
    }


    interface TestCommunicationLinkListener extends OnErrorListener{
        void onTestCommunicationLinkSucc();
    }

    interface SecureWriteM1CardDataListener extends OnErrorListener{
        void onSecureWriteM1CardDataSucc();
    }

    /**
     * Returns the data as bytes, whereas the plain ReadM1CardDataListener returns a string.
     */
    interface SecureReadM1CardDataListener extends OnErrorListener{
        void onSecureReadM1CardDataSucc(byte[] data);
    }

    interface EncryptPinDataListener extends OnErrorListener{
        void onEncryptPinSucc(String pinBlock);
    }

    interface AddPubKeyCipherListener extends OnErrorListener{
        void onAddPubKeyCipherSucc(byte[] pubKeyCipher);
    }

    interface GetRandomCodeListener extends OnErrorListener{
        void onGetRandomCodeSucc(String randomCode);
    }


    /**
     * Does not extend OnErrorListener. Both outcomes carry an org.json JSONObject, so failure
     * details arrive as JSON rather than through an inherited error path.
     */
    interface CilpRetrunListener{
        void onSuccess(JSONObject obj);

        void onFailure(JSONObject obj);

    }
}
