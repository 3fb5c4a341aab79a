package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.mpos.MposEnvAccess;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.StandInCard;
import com.landicorp.mpos.allinpay.reader.StandInReader;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** P5 sign-in, P3 card sale with P8 signature, P11 result, against the trade server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AllinPayFlowTest {
    private final String[] login = new String[1];

    private AllinPayUtil signedIn(Activity screen) throws InterruptedException {
        AllinPayUtil util = new AllinPayUtil(screen);
        util.setDeviceLoginListener(new DeviceLoginListener() {
            @Override
            public void onloginSuccess(String msg) {
                login[0] = "ok";
            }

            @Override
            public void onloginFailure() {
                login[0] = "failed";
            }

            @Override
            public void openSucc() {
            }

            @Override
            public void openFail() {
                login[0] = "open failed";
            }
        });
        util.checkLogin();
        MposEnvAccess.waitFor(() -> login[0] != null);
        return util;
    }

    @Test
    public void signInLoadsKeysFromTheServer() throws Exception {
        try (AutoCloseable env = MposEnvAccess.start(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            signedIn(screen);
            assertEquals("ok", login[0]);
            assertEquals(1, AipGlobalParams.TERMLOGINFLAG);
            assertNotNull(StandInReader.DEVICE.masterKey());
            assertEquals(WLDateUtil.getToadayDate(), PreferenceUtil.getInstance().getString("allinpaylastlogindate", ""));
        }
    }

    @Test
    public void cardSaleWithSignatureIsPaid() throws Exception {
        try (AutoCloseable env = MposEnvAccess.start(RuntimeEnvironment.getApplication())) {
            Activity screen = Robolectric.buildActivity(Activity.class).create().get();
            AllinPayUtil util = signedIn(screen);
            StandInReader.DEVICE.present(new StandInCard(AIPReaderListeners.CardType.MAGNETIC_CARD,
                    "6222021234567890", "2812", "ZHANG SAN", "123456"));
            util.doConsume("TH20240001", "TH20240001", "", 12.5, "");

            MposEnvAccess.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent sign = shadowOf(screen).getNextStartedActivity();
            SignActivity pad = Robolectric.buildActivity(SignActivity.class, sign).create().start().resume().visible().get();
            View paint = pad.findViewById(R.id.paintView);
            long t = SystemClock.uptimeMillis();
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
            paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 40, 0));
            pad.findViewById(R.id.next_btn).performClick();
            pad.findViewById(R.id.next_btn).performClick();

            MposEnvAccess.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent result = shadowOf(screen).getNextStartedActivity();
            assertEquals(AllInPayTradeResultActivity.class.getName(), result.getComponent().getClassName());
            TradeResult tr = (TradeResult) result.getSerializableExtra("TradeResult");
            assertEquals("00", tr.getServerReturnCode());
        }
    }
}
