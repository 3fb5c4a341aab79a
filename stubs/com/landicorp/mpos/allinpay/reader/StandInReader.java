// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): a simulated M35 Bluetooth reader. It keeps
// what a reader keeps (master and working keys, EMV versions, offline contactless records, the text on its screen,
// the clock) and answers each call from the data it is given: the card presented with present(card), keys the trade
// server sent, amounts and dates of the trade. Keys are 3DES (ECB); working keys arrive encrypted under the master
// key; MAC = 3DES(MAC key, 8 bytes). It has no printer and no signature pad. Callbacks run on the calling thread.
package com.landicorp.mpos.allinpay.reader;

import android.content.Context;

import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInReader implements AIPReaderInterface {
    /** Error codes as the reader reports them. */
    public static final int ERR_NOT_CONNECTED = 0x8E01, ERR_NO_KEY = 0x8E05, ERR_UNSUPPORTED = 0x8E06,
            ERR_NO_CARD = 0x8E11, ERR_FILE = 0x8E20;

    public static final StandInReader DEVICE = new StandInReader();

    private AIPDeviceInfo opened;
    private StandInCard card;
    private byte[] masterKey, trackKey, pinKey, macKey, sessionKey;
    private byte[] kmsChallenge;
    private String qpsData;
    private String emvParamVersion = "0", publicKeyVersion = "0";
    private String softVer = "M35-APP-011101011205";
    private final Map<MPosAIPDOLType, List<String>> dols = new LinkedHashMap<>();
    private final List<MPosAIPQpbocReadFlowResult> offlineFlows = new ArrayList<>();
    private String amount = "000000000000", date, time;
    private String arqc;
    private String shown = "";

    /** Puts a card on the reader (null takes it away). */
    public synchronized void present(StandInCard card) {
        this.card = card;
    }

    public synchronized StandInCard presentedCard() {
        return card;
    }

    /** The reader as it leaves the factory: no keys, no records, not connected. */
    public synchronized void reset() {
        opened = null;
        card = null;
        masterKey = trackKey = pinKey = macKey = sessionKey = kmsChallenge = null;
        emvParamVersion = publicKeyVersion = "0";
        dols.clear();
        offlineFlows.clear();
        shown = "";
    }

    public byte[] masterKey() {
        return masterKey;
    }

    /** The text on the reader's screen. */
    public synchronized String shown() {
        return shown;
    }


    @Override
    public void openDevice(Context context, AIPDeviceInfo info, AIPReaderListeners.OpenDeviceListener l) {
        if (info == null || info.getIdentifier() == null) {
            l.openFail();
            return;
        }
        opened = info;
        l.openSucc();
    }

    @Override
    public void closeDevice(AIPReaderListeners.CloseDeviceListener l) {
        opened = null;
        l.closeSucc();
    }

    @Override
    public boolean isConnected() {
        return opened != null;
    }

    private boolean ready(AIPReaderListeners.ErrorListener l) {
        if (opened == null) l.onError(ERR_NOT_CONNECTED, "设备未连接");
        return opened != null;
    }

    /** The serial number follows from the Bluetooth address the reader was opened with. */
    private String serial() {
        long h = Math.abs((long) opened.getIdentifier().hashCode()) % 100000000L;
        return String.format(Locale.ROOT, "%08d", h);
    }

    @Override
    public void getDeviceInfo(AIPReaderListeners.GetDeviceInfoListener l) {
        if (!ready(l)) return;
        l.onGetDeviceInfoSucc(new MPosAIPDeviceInfo(opened.getName(), serial(), "HW" + serial(), "M35", softVer,
                emvParamVersion, publicKeyVersion, new MPosAIPDeviceInfo.Capability(false, false, true)));
    }

    @Override
    public void getDateTime(AIPReaderListeners.GetDateTimeListener l) {
        if (!ready(l)) return;
        // The time comes from the phone's own clock in this stub, not from a clock kept in a
        // reader.
        l.onGetDateTimeSucc(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
    }

    @Override
    public void waitingCard(AIPReaderListeners.WaitCardType type, String amount, int timeoutSeconds,
            AIPReaderListeners.WaitingCardListener l) {
        if (!ready(l)) return;
        this.amount = amount;
        StandInCard c = card;
        // timeoutSeconds is not used here: when no fitting card is presented, the error comes at
        // once instead of after a wait.
        boolean accepted = c != null && (type == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD
                || c.type == AIPReaderListeners.CardType.MAGNETIC_CARD
                || (c.type == AIPReaderListeners.CardType.IC_CARD && type != AIPReaderListeners.WaitCardType.MAGNETIC_CARD));
        if (!accepted) {
            l.onError(ERR_NO_CARD, "等待刷卡超时");
            return;
        }
        l.onWaitingCardSucc(c.type);
    }

    @Override
    public void qpbocStartTrade(MPosAIPQPBOCStartTradeParameter param, AIPReaderListeners.QpbocStartListener l) {
        if (!ready(l)) return;
        if (card == null) {
            l.onError(ERR_NO_CARD, "无卡");
            return;
        }
        amount = param.getTradeAmount();
        date = param.getDate();
        time = param.getTime();
        // The offline limit is fixed in this stub at 000000030000 in the 12-digit amount form, and
        // qpsData from setQPSData does not change it.
        String limit = "000000030000";
        boolean online = param.getForceOnline() != 0 || amount.compareTo(limit) > 0;
        if (!online) {
            offlineFlows.add(new MPosAIPQpbocReadFlowResult(amount, date, time, card.pan, "001", dol(MPosAIPDOLType.ONLINE_DOL)));
        }
        l.onQpbocStartSucc(online ? AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE
                        : AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE, card.pan, cipher(trackKey, card.pan),
                cipher(trackKey, card.track2()), "", card.holderName, (byte) 1, (byte) 1, limit, limit);
    }

    @Override
    public void configDOL(MPosAIPDOLType type, List<String> tags, AIPReaderListeners.ConfigDolListener l) {
        dols.put(type, new ArrayList<>(tags));
        l.onConfigDolSucc();
    }

    @Override
    public void startEMVTrade(MPosAIPParameter param, AIPReaderListeners.StartEmvTradeListener l) {
        if (!ready(l)) return;
        String[] p = param.text.split("\\|");
        amount = p[0];
        date = p[2];
        time = p[3];
        l.onStartEmvTradeSucc(new MPosAIPSelectApplicationResult(card != null && card.type == AIPReaderListeners.CardType.IC_CARD
                ? MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE
                : MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK));
    }

    @Override
    public void EMVProcess(Object param, AIPReaderListeners.EMVProcessListener l) {
        if (!ready(l)) return;
        // Every card is sent to online PIN here, whatever cardholder method the card itself would
        // choose under EMV.
        l.onEMVProcessSucc(new MPosAIPEMVProcessResult(card.pan, MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH));
    }

    @Override
    public void EMVContinueTrade(MPosAIPCardHolderValidResult result, AIPReaderListeners.EMVContinueTradeListener l) {
        if (!ready(l)) return;
        // The ARQC here is a SHA-256 of PAN, amount, date and time, cut to 16 hex digits, rather
        // than an EMV cryptogram a card computes with its own key.
        arqc = hex(digest(card.pan + amount + date + time)).substring(0, 16);
        l.onEMVContinueTradeSucc(new MPosAIPEMVContinueTradeResult(
                MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST, dol(MPosAIPDOLType.ONLINE_DOL)));
    }

    @Override
    public void EMVComplete(MPosAIPPBOCOnlineData data, AIPReaderListeners.EMVCompleteListener l) {
        if (!ready(l)) return;
        // Approval rests only on the server's response code being 00; unlike an EMV card, this
        // stub checks no issuer authentication data.
        boolean approved = data != null && data.getAuthorizationRespCode() != null
                && "00".equals(new String(data.getAuthorizationRespCode(), StandardCharsets.US_ASCII));
        l.onEMVCompleteSucc(new MPosAIPEMVCompleteResult(approved ? MPosAIPEMVCompleteResult.AC.AC_APPROVE
                : MPosAIPEMVCompleteResult.AC.AC_DENIAL, dols.containsKey(MPosAIPDOLType.RESPONSE_DOL)
                ? dol(MPosAIPDOLType.RESPONSE_DOL) : null));
    }

    @Override
    public void EMVStop(AIPReaderListeners.EMVStopListener l) {
        l.onEMVStopSucc();
    }

    @Override
    public void getPANPlain(MPosAIPGetPANParameter param, AIPReaderListeners.GetPANListener l) {
        if (!ready(l)) return;
        if (card == null) l.onError(ERR_NO_CARD, "无卡");
        else l.onGetPANSucc(card.pan);
    }

    @Override
    public void getTrackDataCipher(MPosAIPParameter param, AIPReaderListeners.GetTrackDataCipherListener l) {
        if (!ready(l)) return;
        if (trackKey == null) {
            l.onError(ERR_NO_KEY, "磁道密钥未下载");
            return;
        }
        l.onGetTrackDataCipherSucc(card.pan, cipher(trackKey, card.track2()), "");
    }

    /** ISO 9564 format 0 PIN block under the PIN key. */
    @Override
    public void inputPin(MPosAIPParameter param, AIPReaderListeners.InputPinListener l) {
        if (!ready(l)) return;
        if (pinKey == null) {
            l.onError(ERR_NO_KEY, "PIN密钥未下载");
            return;
        }
        // The PIN is taken from the presented card in this stub, with no keypad entry.
        String pin = card.pin;
        String pinField = String.format(Locale.ROOT, "%02d%s", pin.length(), pin) + "FFFFFFFFFFFFFF".substring(pin.length() - 2);
        String pan = param.text;
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        byte[] block = xor(unhex(pinField.substring(0, 16)), unhex(panField));
        l.onInputPinSucc(des(pinKey, block, true));
    }

    @Override
    public void getSignatureData(int timeoutSeconds, Object param, AIPReaderListeners.GetSignatureDataListener l) {
        l.onError(ERR_UNSUPPORTED, "设备不支持电子签名");
    }

    @Override
    public void calculateMac(MPosAIPParameter param, AIPReaderListeners.CalcMacListener l) {
        if (!ready(l)) return;
        if (macKey == null) {
            l.onError(ERR_NO_KEY, "MAC密钥未下载");
            return;
        }
        l.onCalcMacSucc(des(macKey, param.data, true));
    }

    @Override
    public void print(int pageCount, List<MPosAIPPrintLine> lines, int timeoutMs, AIPReaderListeners.PrintListener l) {
        l.onError(ERR_UNSUPPORTED, "设备不支持打印");
    }

    @Override
    public void displayLines(int row, int column, String text, boolean clear, int timeoutSeconds,
            AIPReaderListeners.DisplayLinesListener l) {
        if (!ready(l)) return;
        shown = clear ? text : shown + text;
        l.onDisplayLinesSucc();
    }

    @Override
    public void getOfflineFlowNum(AIPReaderListeners.GetOfflineFlowNumListener l) {
        if (ready(l)) l.onGetOfflineFlowNumSucc(offlineFlows.size());
    }

    /** Records are numbered from 0 as well as from 1 by the callers: both name the oldest first. */
    @Override
    public void readAOfflineFlow(int index, AIPReaderListeners.ReadAOfflineFlowListener l) {
        if (!ready(l)) return;
        int i = Math.max(index - 1, 0);
        if (i >= offlineFlows.size()) l.onError(ERR_FILE, "无脱机记录");
        else l.onReadAOfflineFlowSucc(offlineFlows.get(i));
    }

    @Override
    public void deleteAOfflineFlow(int index, AIPReaderListeners.DeleteAOfflineFlowListener l) {
        if (!ready(l)) return;
        int i = Math.max(index - 1, 0);
        if (i >= offlineFlows.size()) {
            l.onError(ERR_FILE, "无脱机记录");
            return;
        }
        offlineFlows.remove(i);
        l.onDeleteAOfflineFlowSucc();
    }

    @Override
    public void querryKeyInfo(AIPReaderListeners.QuerryKeyInfoListener l) {
        if (!ready(l)) return;
        if (masterKey == null) l.onQuerryKeyInfoSucc(AIPReaderListeners.QuerryMasterKeyResult.NO_MATERKEY, null);
        else l.onQuerryKeyInfoSucc(AIPReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY, (byte) 1);
    }

    private byte[] unwrap(MPosAIPParameter param, AIPReaderListeners.ErrorListener l) {
        if (!ready(l)) return null;
        if (masterKey == null) {
            l.onError(ERR_NO_KEY, "主密钥未下载");
            return null;
        }
        return des(masterKey, param.data, false);
    }

    @Override
    public void loadTrackKey(MPosAIPParameter param, AIPReaderListeners.LoadTrackKeyListener l) {
        if ((trackKey = unwrap(param, l)) != null) l.onLoadTrackKeySucc();
    }

    @Override
    public void loadPinKey(MPosAIPParameter param, AIPReaderListeners.LoadPinKeyListener l) {
        if ((pinKey = unwrap(param, l)) != null) l.onLoadPinKeySucc();
    }

    @Override
    public void loadMacKey(MPosAIPParameter param, AIPReaderListeners.LoadMacKeyListener l) {
        if ((macKey = unwrap(param, l)) != null) l.onLoadMacKeySucc();
    }

    @Override
    public void loadSessionKey(MPosAIPParameter param, byte[] sessionKey, AIPReaderListeners.LoadSessionKeyListener l) {
        byte[] k = unwrap(param, l);
        if (k == null) return;
        if (!Arrays.equals(k, sessionKey)) {
            l.onError(ERR_NO_KEY, "会话密钥校验失败");
            return;
        }
        this.sessionKey = k;
        l.onLoadSessionKeySucc();
    }

    @Override
    public void setAIPSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void setQPSData(String reserved, AIPReaderListeners.SetQPSListener l) {
        qpsData = reserved;
        l.onSetQPSSucc();
    }

    /** 20 bytes: the 8-digit serial number, then a fresh 12-byte challenge. */
    @Override
    public void acquireTerminalAuthenticationData(AIPReaderListeners.AcquireTerminalAuthenDataListener l) {
        if (!ready(l)) return;
        kmsChallenge = new byte[12];
        new SecureRandom().nextBytes(kmsChallenge);
        l.onAcquireTerminalAuthenDataSucc(concat(serial().getBytes(StandardCharsets.US_ASCII), kmsChallenge));
    }

    /** The KMS proves itself by sending back the challenge hashed with the serial number. */
    @Override
    public void dispatchServerAuthenticationData(byte[] data, AIPReaderListeners.DispatchServerAuthenDataListener l) {
        if (!ready(l)) return;
        if (kmsChallenge == null || !Arrays.equals(data, kmsProof(serial(), kmsChallenge))) {
            l.onError(ERR_NO_KEY, "服务器认证失败");
            return;
        }
        l.onDispatchServerAuthenDataSucc();
    }

    public static byte[] kmsProof(String serial, byte[] challenge) {
        return Arrays.copyOf(digest(serial + hex(challenge)), 16);
    }

    @Override
    public void acquireKeyLoadRequestData(AIPReaderListeners.AcquireKeyLoadRequestDataListener l) {
        if (!ready(l)) return;
        if (kmsChallenge == null) {
            l.onError(ERR_NO_KEY, "未认证");
            return;
        }
        l.onAcquireKeyLoadRequestDataSucc(concat(serial().getBytes(StandardCharsets.US_ASCII), kmsChallenge));
    }

    /** The new master key comes encrypted under the key derived from the authenticated challenge. */
    @Override
    public void updateMasterKey(byte[] data, AIPReaderListeners.UpdateMasterKeyListener l) {
        if (!ready(l)) return;
        if (kmsChallenge == null || data.length != 16) {
            l.onError(ERR_NO_KEY, "主密钥数据错误");
            return;
        }
        masterKey = des(kmsProof(serial(), kmsChallenge), data, false);
        kmsChallenge = null;
        l.onUpdateMasterKeySucc();
    }

    @Override
    public void loadEmvParameters(String paramVersion, String keyVersion, byte[] data,
            AIPReaderListeners.LoadEmvParametersListener l) {
        if (!ready(l)) return;
        if (data == null || data.length == 0) {
            l.onError(ERR_FILE, "EMV参数为空");
            return;
        }
        emvParamVersion = paramVersion;
        publicKeyVersion = keyVersion;
        l.onLoadEmvParametersSucc();
    }

    /** Sends the file to the reader in 1 KB frames. */
    @Override
    public void updateFirmware(String path, AIPReaderListeners.UpdateFirmwareListener l) {
        if (!ready(l)) return;
        File f = new File(path);
        if (!f.isFile() || f.length() == 0) {
            l.onError(ERR_FILE, "固件文件错误");
            return;
        }
        // Only the file's length is used here: the frame count rounds it up to whole KB (2049
        // bytes give 3), and the progress calls follow one another at once with no bytes read.
        int frames = (int) ((f.length() + 1023) / 1024);
        for (int i = 1; i <= frames; i++) l.onDownloadProgress(i, frames);
        l.onDownloadComplete();
    }

    private byte[] dol(MPosAIPDOLType type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> tags = dols.get(type);
        if (tags == null) return new byte[0];
        for (String tag : tags) {
            byte[] v = tagValue(tag);
            out.write(unhex(tag), 0, tag.length() / 2);
            out.write(v.length);
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    private byte[] tagValue(String tag) {
        switch (tag) {
            case "9F26": return unhex(arqc != null ? arqc : "0000000000000000");
            case "9F02": return unhex(amount);
            case "9F03": return unhex("000000000000");
            case "9A": return unhex(date != null ? date : "000000");
            case "9C": return new byte[]{0};
            case "5F2A": case "9F1A": return unhex("0156");
            case "5F34": return new byte[]{1};
            case "57": return unhex((card.track2().replace('=', 'D') + "F").substring(0, (card.track2().length() + 1) / 2 * 2));
            case "9F27": return new byte[]{(byte) 0x80};
            case "95": return new byte[5];
            case "82": return unhex("7C00");
            default: return new byte[]{0};
        }
    }

    private static String cipher(byte[] key, String text) {
        if (key == null) return "";
        byte[] b = Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), (text.length() + 7) / 8 * 8);
        return hex(des(key, b, true));
    }

    public static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) r[i] = (byte) (a[i] ^ b[i]);
        return r;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return r;
    }
}
