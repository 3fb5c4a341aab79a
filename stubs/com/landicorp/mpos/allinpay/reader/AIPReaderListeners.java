// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the listener types and enums of the reader calls.
package com.landicorp.mpos.allinpay.reader;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;

public class AIPReaderListeners {
    public enum CardType { MAGNETIC_CARD, IC_CARD, RF_CARD }

    public enum WaitCardType { MAGNETIC_CARD, IC_CARD, MAGNETIC_IC_CARD, MAGNETIC_IC_CARD_RFCARD }

    public enum QpbocStartTradeResult { OFFLINE_APPROVE, OFFLINE_FLOW_FULL, OFFLINE_REFUSE, QPBOC_TRADE_FAILED, TURN_ONLINE }

    public enum QuerryMasterKeyResult { HAS_MATERKEY, NO_MATERKEY }

    public interface ErrorListener { void onError(int errorCode, String errorMsg); }

    public interface OpenDeviceListener { void openSucc(); void openFail(); }

    public interface CloseDeviceListener { void closeSucc(); }

    public interface GetDeviceInfoListener extends ErrorListener { void onGetDeviceInfoSucc(MPosAIPDeviceInfo info); }

    public interface GetDateTimeListener extends ErrorListener { void onGetDateTimeSucc(String dateTime); }

    public interface WaitingCardListener extends ErrorListener { void onWaitingCardSucc(CardType cardType); }

    public interface QpbocStartListener extends ErrorListener {
        void onQpbocStartSucc(QpbocStartTradeResult result, String cardNo, String cardNoCipher, String track2Cipher,
                String track3Cipher, String holderName, byte pinLessAbility, byte signLessAbility, String noPinLimit,
                String noSignLimit);
    }

    public interface ConfigDolListener extends ErrorListener { void onConfigDolSucc(); }

    public interface StartEmvTradeListener extends ErrorListener { void onStartEmvTradeSucc(MPosAIPSelectApplicationResult result); }

    public interface EMVProcessListener extends ErrorListener { void onEMVProcessSucc(MPosAIPEMVProcessResult result); }

    public interface EMVContinueTradeListener extends ErrorListener { void onEMVContinueTradeSucc(MPosAIPEMVContinueTradeResult result); }

    public interface EMVCompleteListener extends ErrorListener { void onEMVCompleteSucc(MPosAIPEMVCompleteResult result); }

    public interface EMVStopListener extends ErrorListener { void onEMVStopSucc(); }

    public interface GetPANListener extends ErrorListener { void onGetPANSucc(String pan); }

    public interface GetTrackDataCipherListener extends ErrorListener { void onGetTrackDataCipherSucc(String pan, String track2, String track3); }

    public interface InputPinListener extends ErrorListener { void onInputPinSucc(byte[] pinBlock); }

    public interface GetSignatureDataListener extends ErrorListener { void onGetSignatureData(String imageDataCipher); }

    public interface CalcMacListener extends ErrorListener { void onCalcMacSucc(byte[] mac); }

    public interface PrintListener extends ErrorListener { void onPrintSucc(); }

    public interface DisplayLinesListener extends ErrorListener { void onDisplayLinesSucc(); }

    public interface GetOfflineFlowNumListener extends ErrorListener { void onGetOfflineFlowNumSucc(int num); }

    public interface ReadAOfflineFlowListener extends ErrorListener { void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result); }

    public interface DeleteAOfflineFlowListener extends ErrorListener { void onDeleteAOfflineFlowSucc(); }

    public interface QuerryKeyInfoListener extends ErrorListener { void onQuerryKeyInfoSucc(QuerryMasterKeyResult result, Byte location); }

    public interface LoadTrackKeyListener extends ErrorListener { void onLoadTrackKeySucc(); }

    public interface LoadPinKeyListener extends ErrorListener { void onLoadPinKeySucc(); }

    public interface LoadMacKeyListener extends ErrorListener { void onLoadMacKeySucc(); }

    public interface LoadSessionKeyListener extends ErrorListener { void onLoadSessionKeySucc(); }

    public interface SetQPSListener extends ErrorListener { void onSetQPSSucc(); }

    public interface AcquireTerminalAuthenDataListener extends ErrorListener { void onAcquireTerminalAuthenDataSucc(byte[] data); }

    public interface DispatchServerAuthenDataListener extends ErrorListener { void onDispatchServerAuthenDataSucc(); }

    public interface AcquireKeyLoadRequestDataListener extends ErrorListener { void onAcquireKeyLoadRequestDataSucc(byte[] data); }

    public interface UpdateMasterKeyListener extends ErrorListener { void onUpdateMasterKeySucc(); }

    public interface LoadEmvParametersListener extends ErrorListener { void onLoadEmvParametersSucc(); }

    public interface UpdateFirmwareListener extends ErrorListener {
        void onDownloadComplete();

        void onDownloadProgress(int currentFrame, int allFrames);
    }
}
