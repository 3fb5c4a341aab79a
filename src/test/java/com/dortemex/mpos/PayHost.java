package com.dortemex.mpos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinPayUtil;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.StandInCard;
import com.landicorp.mpos.allinpay.reader.StandInReader;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeResult;
import com.norvedex.dispatch.TradeDispatcher;
import com.norvedex.dispatch.TransactionRequest;
import com.norvedex.trade.TradeCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mPOS pay SDK as a caller uses it, with its licence check closed (so the H5 cashier stays shut): the simulated
 * M35 reader paired (MposEnv, which also starts the trade server and services on this machine), the terminal signed
 * in through AllinPayUtil, and a swiped card's sale of 88.00 taken through TradeDispatcher, the cardholder signing
 * on the caller's own pad. Prints the result code and reference. Not part of the test run:
 * `mvn -B -o test -Dtest=PayHost` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class PayHost {

    @Test
    public void start() throws Exception {
        try (MposEnv env = new MposEnv(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            AIPDeviceInfo reader = AipSharedPreferences.getInstance(screen).getDeviceInfo();
            System.out.println("== reader: " + reader.getName() + " " + reader.getIdentifier());

            String[] login = new String[1];
            AllinPayUtil util = new AllinPayUtil(screen);
            util.setDeviceLoginListener(new DeviceLoginListener() {
                public void onloginSuccess(String msg) {
                    login[0] = "signed in";
                }

                public void onloginFailure() {
                    login[0] = "sign-in failed";
                }

                public void openSucc() {
                }

                public void openFail() {
                    login[0] = "reader did not open";
                }
            });
            util.checkLogin();
            MposEnv.waitFor(() -> login[0] != null);
            System.out.println("== terminal: " + login[0]);

            StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.MAGNETIC_CARD,
                    "6222021234567890", "2812", "LI SI", "123456"));
            TransactionRequest sale = new TransactionRequest();
            sale.setContext(screen);
            sale.setTradeType(9011);
            sale.setBusinessCode("0000000001");
            sale.setMember_no("M0001");
            sale.setAmount("88.00");
            sale.setOrder_num("TH20250101");
            sale.setDeviceInfo(reader);
            sale.setSignatureHandlerListener((signature, info) -> signature.onSignatureComplete(signed()));
            sale.setReceiptHandlerListener(receipt -> receipt.onReceiptComplete(null));
            TradeResult[] done = new TradeResult[1];
            new TradeDispatcher(sale, new TradeCallbacks.TradeListener() {
                public void onTradeStart() {
                }

                public void onTradeProgress(String progress) {
                    System.out.println("   " + progress);
                }

                public void onTradeResult(TradeResult r) {
                    done[0] = r;
                }

                public void onTradeFailed(TradeResult r) {
                    done[0] = r;
                }
            });
            MposEnv.waitFor(() -> done[0] != null);
            System.out.println("== sale: result code " + done[0].getServerReturnCode() + ", reference " + done[0].getRetriRefNumber()
                    + ", trace " + done[0].getTraceNumber() + ", card " + done[0].getPayPan());
        }
    }

    /** The cardholder's signature from the caller's own pad, as the SDK sends it: a BMP header and the JBIG image. */
    private static byte[] signed() {
        Bitmap pad = Bitmap.createBitmap(256, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pad);
        canvas.drawColor(Color.WHITE);
        canvas.drawLine(10, 60, 240, 20, new Paint());
        return JBigUtil.saveBmpToJbgWithHead(pad);
    }
}
