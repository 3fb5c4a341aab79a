// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the calls the trade flow makes on a reader.
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;

import java.util.List;

public interface AIPReaderInterface {
    void openDevice(Context context, AIPDeviceInfo info, AIPReaderListeners.OpenDeviceListener l);

    void closeDevice(AIPReaderListeners.CloseDeviceListener l);

    boolean isConnected();

    void getDeviceInfo(AIPReaderListeners.GetDeviceInfoListener l);

    void getDateTime(AIPReaderListeners.GetDateTimeListener l);

    void waitingCard(AIPReaderListeners.WaitCardType type, String amount, int timeoutSeconds, AIPReaderListeners.WaitingCardListener l);

    void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter param, AIPReaderListeners.QpbocStartListener l);

    void configDOL(MPosAIPDOLType type, List<String> tags, AIPReaderListeners.ConfigDolListener l);

    void startEMVTrade(MPosAIPParameter param, AIPReaderListeners.StartEmvTradeListener l);

    void EMVProcess(Object param, AIPReaderListeners.EMVProcessListener l);

    void EMVContinueTrade(MPosAIPCardHolderValidResult result, AIPReaderListeners.EMVContinueTradeListener l);

    void EMVComplete(MPosAIPPBOCOnlineData data, AIPReaderListeners.EMVCompleteListener l);

    void EMVStop(AIPReaderListeners.EMVStopListener l);

    void getPANPlain(MPosAIPGetPANParameter param, AIPReaderListeners.GetPANListener l);

    void getTrackDataCipher(MPosAIPParameter param, AIPReaderListeners.GetTrackDataCipherListener l);

    void inputPin(MPosAIPParameter param, AIPReaderListeners.InputPinListener l);

    void getSignatureData(int timeoutSeconds, Object param, AIPReaderListeners.GetSignatureDataListener l);

    void calculateMac(MPosAIPParameter param, AIPReaderListeners.CalcMacListener l);

    void print(int pageCount, List<MPosAIPPrintLine> lines, int timeoutMs, AIPReaderListeners.PrintListener l);

    void displayLines(int row, int column, String text, boolean clear, int timeoutSeconds, AIPReaderListeners.DisplayLinesListener l);

    void getOfflineFlowNum(AIPReaderListeners.GetOfflineFlowNumListener l);

    void readAOfflineFlow(int index, AIPReaderListeners.ReadAOfflineFlowListener l);

    void deleteAOfflineFlow(int index, AIPReaderListeners.DeleteAOfflineFlowListener l);

    void querryKeyInfo(AIPReaderListeners.QuerryKeyInfoListener l);

    void loadTrackKey(MPosAIPParameter param, AIPReaderListeners.LoadTrackKeyListener l);

    void loadPinKey(MPosAIPParameter param, AIPReaderListeners.LoadPinKeyListener l);

    void loadMacKey(MPosAIPParameter param, AIPReaderListeners.LoadMacKeyListener l);

    void loadSessionKey(MPosAIPParameter param, byte[] sessionKey, AIPReaderListeners.LoadSessionKeyListener l);

    void setAIPSessionKey(byte[] sessionKey);

    void setQPSData(String reserved, AIPReaderListeners.SetQPSListener l);

    void acquireTerminalAuthenticationData(AIPReaderListeners.AcquireTerminalAuthenDataListener l);

    void dispatchServerAuthenticationData(byte[] data, AIPReaderListeners.DispatchServerAuthenDataListener l);

    void acquireKeyLoadRequestData(AIPReaderListeners.AcquireKeyLoadRequestDataListener l);

    void updateMasterKey(byte[] data, AIPReaderListeners.UpdateMasterKeyListener l);

    void loadEmvParameters(String paramVersion, String keyVersion, byte[] data, AIPReaderListeners.LoadEmvParametersListener l);

    void updateFirmware(String path, AIPReaderListeners.UpdateFirmwareListener l);
}
