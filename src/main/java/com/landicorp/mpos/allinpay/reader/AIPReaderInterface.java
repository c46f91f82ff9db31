package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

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
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVStartParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPInputPinDataIn;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPLoadKeyParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPTrackParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation except isConnected and setAIPSessionKey returns void and reports its outcome
 * only through the listener passed as the last argument, so callers must wait for that callback
 * rather than read a result from the call. libVersion is implicitly public static final and a
 * compile-time constant, so classes compiled against it keep the old string until they are
 * recompiled. openDevice and closeDevice take listeners that do not extend OnErrorListener, so
 * their failures carry no code or message. setAIPSessionKey has no callback at all, so nothing
 * confirms that it took effect. print requires an ArrayList, not any List. clearPubKey takes a
 * signed Java byte for CAIndex, so an index above 127 must be cast and shows as negative, for
 * example 0x90 reads as -112. getSignatureData takes its Prompt as byte[] while waitingCard takes
 * a String.
 */
public interface AIPReaderInterface {

    /**
     * MPOS版本号
     * 1.0.2
     */
    String libVersion = "1.0.2";

    /**
     * 打开连接
     *
     * @param mContext
     * @param deviceInfo
     * @param listener
     */
    void openDevice(Context mContext, AIPDeviceInfo deviceInfo, AIPReaderListeners.OpenDeviceListener listener);

    /**
     * 是否已连接
     *
     * @return
     */
    boolean isConnected();

    /**
     * 关闭连接
     *
     * @param listener
     */
    void closeDevice(AIPReaderListeners.CloseDeviceListener listener);

    /**
     * 刷卡接口
     *
     * @param CardType
     * @param Prompt
     * @param outTime
     * @param callback
     */
    void waitingCard(AIPReaderListeners.WaitCardType CardType, String Prompt,
                     int outTime, AIPReaderListeners.WaitingCardListener callback);

    /**
     * 终止所有的读卡操作
     *
     * @param callback
     */
    void EMVStop(AIPReaderListeners.EMVStopListener callback);

    /**
     * 输入pin
     *
     * @param mPosAIPInputPinDataIn
     * @param callback
     */
    void inputPin(MPosAIPInputPinDataIn mPosAIPInputPinDataIn,
                  AIPReaderListeners.InputPinListener callback);

    /**
     * MAC计算
     *
     * @param calculateMacDataIn
     * @param callback
     */
    void calculateMac(MPosAIPCalculateMacDataIn calculateMacDataIn,
                      AIPReaderListeners.CalcMacListener callback);

    /**
     * 获取签名数据
     *
     * @param Index
     * @param Prompt
     * @param callback
     */
    void getSignatureData(int Index, byte[] Prompt,
                          AIPReaderListeners.GetSignatureDataListener callback);

    /**
     * 重启设备
     *
     * @param callback
     */
    void resetDevice(AIPReaderListeners.ResetDeviceListener callback);

    /**
     * 设置日期
     *
     * @param dateString
     * @param callback
     */
    void setDateTime(String dateString,
                     AIPReaderListeners.SetDateTimeListener callback);

    /**
     * 获取终端时间
     *
     * @param callback
     */
    void getDateTime(AIPReaderListeners.GetDateTimeListener callback);

    /**
     * 获取 POS 设备当前的电量信息
     *
     * @param callback
     */
    void getDeviceElectricity(AIPReaderListeners.GetDeviceElectricityListener callback);

    /**
     * 获取PAN原文
     *
     * @param param
     * @param callback
     */
    void getPANPlain(MPosAIPGetPANParameter param,
                     AIPReaderListeners.GetPANListener callback);

    /**
     * 获取二磁密文信息
     *
     * @param param
     * @param callback
     */
    void getTrackDataCipher(MPosAIPTrackParameter param,
                            AIPReaderListeners.GetTrackDataCipherListener callback);

    /**
     * EMV加密数据交换服务器
     *
     * @param arg
     * @param callback
     */
    void EMVProcess(List<MPosAIPBERTLV> arg
            , AIPReaderListeners.EMVProcessListener callback);
    
    /**
     * 联机处理完成
     */
    void EMVComplete(MPosAIPPBOCOnlineData argData,
                     AIPReaderListeners.EMVCompleteListener callback);
    
    /**
     * 发送服务器认证数据：第二阶段
     */
    void dispatchServerAuthenticationData(byte[] argData,
                                          AIPReaderListeners.DispatchServerAuthenDataListener callback);
    
    /**
     * 继续交易流程
     */
    void EMVContinueTrade(MPosAIPCardHolderValidResult argMPosCardHolderValidResult,
                          AIPReaderListeners.EMVContinueTradeListener callback);

    /**
     * 获取打印机状态
     *
     * @param callback
     */
    void getPrintState(AIPReaderListeners.GetPrintStateListener callback);

    /**
     * 打印
     *
     * @param mStartPos
     * @param mlines
     * @param mGrayLevel
     * @param callback
     */
    void print(int mStartPos, ArrayList<MPosAIPPrintLine> mlines,
               int mGrayLevel, AIPReaderListeners.PrintListener callback);

    /**
     * 更新固件
     *
     * @param fileName
     * @param callback
     */
    void updateFirmware(String fileName,
                        AIPReaderListeners.UpdateFirmwareListener callback);

    /**
     * Sends the items as a list of MPosAIPBERTLV. Success is reported through onSetTLVSucc, which
     * carries no data, and failure through the inherited onError.
     */
    void setTLVCmd(List<MPosAIPBERTLV> list, AIPReaderListeners.SetTLVListener callback);

    /**
     * 最终选择应用
     */
    void finalSelectCmd(MPosAIPCandidateAID mPosAIPCandidateAID,
                        AIPReaderListeners.FinalSelectListener callback);

    /**
     * 获取离线流水数量
     */
    void getOfflineFlowNum(AIPReaderListeners.GetOfflineFlowNumListener callback);

    /**
     * 获取终端认证数据
     */
    void acquireTerminalAuthenticationData(AIPReaderListeners.AcquireTerminalAuthenDataListener callback);

    /**
     * 获取密钥加载请求数据
     */
    void acquireKeyLoadRequestData(AIPReaderListeners.AcquireKeyLoadRequestDataListener callback);

    /**
     * 配置DOL
     */
    void configDOL(MPosAIPDOLType mPosAIPDOLType,
                   List<String> list,
                   AIPReaderListeners.ConfigDolListener callback);

    /**
     * QPS数据写入
     *
     * @param QpsTlv
     * @param callback
     */
    void setQPSData(String QpsTlv, AIPReaderListeners.SetQPSListener callback);

    /**
     * 设置密钥加密的会话密钥
     *
     * @param sessionKey
     */
    void setAIPSessionKey(byte[] sessionKey);

    /**
     * 下载主密钥
     *
     * @param keyParam
     * @param callback
     */
    void updateMasterKey(byte[] keyParam, AIPReaderListeners.UpdateMasterKeyListener callback);

    /**
     * 查询密钥信息
     *
     * @param callback
     */
    void querryKeyInfo(AIPReaderListeners.QuerryKeyInfoListener callback);

    /**
     * 加载一组磁道密钥到设备
     */
    void loadTrackKey(MPosAIPLoadKeyParameter mPosAIPLoadKeyParameter,
                      AIPReaderListeners.LoadTrackKeyListener callback);

    /**
     * 加载一组MAC密钥到设备
     */
    void loadMacKey(MPosAIPLoadKeyParameter mPosAIPLoadKeyParameter,
                    AIPReaderListeners.LoadMacKeyListener callback);

    /**
     * 加载一组PIN密钥到设备
     */
    void loadPinKey(MPosAIPLoadKeyParameter mPosAIPLoadKeyParameter,
                    AIPReaderListeners.LoadPinKeyListener callback);

    /**
     * 加载一组会话密钥
     */
    void loadSessionKey(MPosAIPLoadKeyParameter mPosAIPLoadKeyParameter,
                        byte[] sessionKey, AIPReaderListeners.LoadSessionKeyListener callback);

    /**
     * 读一笔流水
     *
     * @param index    流水索引
     * @param callback
     */
    void readAOfflineFlow(int index, AIPReaderListeners.ReadAOfflineFlowListener callback);


    /**
     * 删除一笔流水
     *
     * @param index    索引
     * @param callback
     */
    void deleteAOfflineFlow(int index, AIPReaderListeners.DeleteAOfflineFlowListener callback);

    /**
     * 开始交易(快速交易)QPBOC
     *
     * @param iCDynamicParam
     * @param callback
     */
    void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter iCDynamicParam, AIPReaderListeners.QpbocStartListener callback);


    //------------------------------------EMV交易（CPOS流程）--------------------------------------//

    /**
     * 开始交易(　CPOS流程使用)
     *
     * @param iCDynamicParam
     * @param callback
     */
    void startEMVTrade(MPosAIPEMVStartParameter iCDynamicParam, AIPReaderListeners.StartEmvTradeListener callback);


    /**
     * 添加AID
     *
     * @param addAidParameter
     * @param callback
     */
    void AddAid(MPosAIPAddAIDParameter addAidParameter, AIPReaderListeners.AddAidListener callback);


    /**
     * 删除AID
     *
     * @param deleteAIDParameter
     * @param callback
     */
    void deleteAid(MPosAIPDeleteAIDParameter deleteAIDParameter, AIPReaderListeners.DeleteAidListener callback);


    /**
     * 清空AID
     *
     * @param callback
     */
    void clearAids(AIPReaderListeners.ClearAidsListener callback);


    /**
     * 添加公钥
     *
     * @param addPublicKeyParameter
     * @param callback
     */
    void addPubKey(MPosAIPAddPublicKeyParameter addPublicKeyParameter, AIPReaderListeners.AddPubKeyListener callback);


    /**
     * 删除公钥
     *
     * @param deletePublicKeyParameter
     * @param callback
     */
    void deletePubKey(MPosAIPDeletePublicKeyParameter deletePublicKeyParameter, AIPReaderListeners.DeletePubKeyListener callback);


    /**
     * 清空公钥
     *
     * @param CAIndex
     * @param callback
     */
    void clearPubKey(byte CAIndex, AIPReaderListeners.ClearPubKeysListener callback);


    /**
     * 获取设备能力
     *
     * @param callback
     */
    void getDeviceCapability(AIPReaderListeners.GetDeviceCapabilityListener callback);


    /**
     * 获取设备信息
     *
     * @param callback
     */
    void getDeviceInfo(AIPReaderListeners.GetDeviceInfoListener callback);

    /**
     * 显示多行文本
     *
     * @param displayFlag
     * @param lineNum
     * @param cont
     * @param clearScreen
     * @param outTime
     * @param callback
     */
    void displayLines(int displayFlag, int lineNum, String cont, boolean clearScreen, int outTime, AIPReaderListeners.DisplayLinesListener callback);

    /**
     * 蜂鸣或语音提示音
     *
     * @param type
     * @param callback
     */
    void beep(int type, AIPReaderListeners.BeepListener callback);

    /**
     * 获取TUSN信息
     *
     * @param TUSNVersion
     * @param callback
     */
    void getTUSNInfo(String TUSNVersion, AIPReaderListeners.GetTUSNInfoListener callback);
}
