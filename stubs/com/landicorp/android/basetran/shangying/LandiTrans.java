// Stand-in for the Landi "Shangying" reader SDK (a device; not served): a simulated reader (the card it reads is the
// one presented to StandInReader) that runs a trade of the given type (connect, sign-in, sale, signature upload, settlement, result confirm, void, parameters, key, firmware)
// by one exchange with the acquirer's server through the app's Commnunication: the request is the trade's fields as
// "key=value" lines, the reply the same, with resCode "00" for success. Results come on the main thread.
package com.landicorp.android.basetran.shangying;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.mpos.allinpay.reader.StandInCard;
import com.landicorp.mpos.allinpay.reader.StandInReader;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LandiTrans {
    public interface LandiTransResult {
        void onProgress(String title, String message, LandiTransData data);

        void onSucc(LandiTransData data);

        void onFail(String title, String message, LandiTransData data);
    }

    private static final LandiTrans INSTANCE = new LandiTrans();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BaseTrans.Commnunication comm;
    private boolean connected;

    public static LandiTrans getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void setCommnucation(BaseTrans.Commnunication comm) {
        this.comm = comm;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(LandiTransResult result) {
        connected = true;
        main.post(() -> result.onSucc(new LandiTransData()));
    }

    public void disconnect(LandiTransResult result) {
        connected = false;
        main.post(() -> result.onSucc(new LandiTransData()));
    }

    /** Runs a trade of the given type; the data's fields that are set go to the server. */
    public void trans(String transType, LandiTransData in, LandiTransResult result) {
        in.transType = transType;
        StandInCard card = StandInReader.DEVICE.presentedCard();
        if ("SALE".equals(transType) && card != null) in.cardNo = card.pan;
        if (in.sessionId == null) in.sessionId = UUID.randomUUID().toString();
        main.post(() -> result.onProgress(transType, "交易处理中", in));
        WORKER.execute(() -> {
            LandiTransData out;
            try {
                if (!connected) throw new IllegalStateException("刷卡器未连接");
                byte[] body = encode(in);
                byte[] packet = new byte[body.length + 2];
                packet[0] = (byte) (body.length >> 8);
                packet[1] = (byte) body.length;
                System.arraycopy(body, 0, packet, 2, body.length);
                byte[] reply = comm.exchangeDataWithService(packet);
                out = decode(reply);
            } catch (Exception e) {
                out = new LandiTransData();
                out.transType = transType;
                out.sessionId = in.sessionId;
                out.resCode = "FF";
                out.trans_result_desc = String.valueOf(e.getMessage());
                out.isNeededVoid = "SALE".equals(transType);
            }
            final LandiTransData o = out;
            main.post(() -> {
                if ("00".equals(o.resCode)) result.onSucc(o);
                else result.onFail(transType, o.trans_result_desc, o);
            });
        });
    }

    private static byte[] encode(LandiTransData d) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        for (Field f : LandiTransData.class.getFields()) {
            if (f.getType() == String.class && f.get(d) != null) sb.append(f.getName()).append('=').append(f.get(d)).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static LandiTransData decode(byte[] reply) throws Exception {
        LandiTransData d = new LandiTransData();
        String text = new String(reply, 2, reply.length - 2, StandardCharsets.UTF_8);
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) continue;
            String key = line.substring(0, eq), value = line.substring(eq + 1);
            if ("isNeededVoid".equals(key)) d.isNeededVoid = Boolean.parseBoolean(value);
            else {
                try {
                    LandiTransData.class.getField(key).set(d, value);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        return d;
    }
}
