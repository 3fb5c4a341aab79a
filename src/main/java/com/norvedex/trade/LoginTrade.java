/*
 * Logs in a member through a card reader. The reader is opened and asked for its serial and
 * software version, which are saved to global params and put into a login request. Before the
 * request is sent, a pipe-joined sign string and the password are each passed through
 * SignUtil.Sign with the app public key. Failures close the device before the callback hears of
 * them, so callers get at most one callback per login call.
 */
package com.norvedex.trade;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.utils.RsaKeyUtils;
import com.norvedex.utils.SignUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

import java.security.PublicKey;

public class LoginTrade
{
    private AIPReaderInterface reader;

    private String     username;

    private String     password;

    private Context    context;

    /**
     * Held per instance, so createReader and login read this object's own value.
     */
    private AIPDeviceInfo deviceInfo;

    public LoginTrade(Context context, String username, AIPDeviceInfo deviceInfo,
            String password)
    {
        this.context = context;

        this.username = username;

        this.password = password;

        this.deviceInfo = deviceInfo;

        // The reader is built from deviceInfo, so the field must be assigned first; swapping the
        // two lines would always fall back to the default model.
        reader = createReader();

    }

    private AIPReaderInterface createReader()
    {
        // Used when no device info was given; otherwise the device's name picks the reader
        // factory.
        String readerModel = "M35";

        if(deviceInfo!=null){

            readerModel = deviceInfo.getName();

        }

        return AIPReaderFactoryManager.getFactory(readerModel).getAIPReaderInstance();

    }

    /**
     * publicKey holds the raw key bytes that RsaKeyUtils turns into the key used for both Sign
     * calls below. The result comes only through callback.
     */
    public void login(final byte[] publicKey,final MemberShip.LoginCallback callback)
    {
        reader.openDevice(context,deviceInfo , new AIPReaderListeners.OpenDeviceListener()
        {

            @Override
            public void openSucc()
            {

                // Device info is read only after the open succeeds; every step below nests inside
                // these listeners.
                reader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener()
                {

                    // This parameter shadows the deviceInfo field, so inside this method
                    // deviceInfo means what the reader reported, not what was passed to the
                    // constructor.
                    @Override
                    public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo)
                    {
                        Log.e("LoginTrade", "GetDeviceInfo");

                        // The serial is kept in a static global, and the request and sign string
                        // below read it back from there.
                        AipGlobalParams.POSSN = deviceInfo.getDeviceSN();

                        final String hardware = deviceInfo.getDeviceSoftVer();

                        Log.e("LoginTrade", "HardwareVersion:" + hardware);

                        AipGlobalParams.hardware = hardware;

                        LoginRequest request = new LoginRequest();

                        String appcd = "10000";

                        request.setAppcd(appcd);

                        String version = AipGlobalParams.appVersionName;

                        Log.e("LoginTrade", "version:" + version);

                        request.setAppver(version);

                        request.setDevicecd(AipGlobalParams.POSSN);

                        request.setUsername(username);

                        request.setHwver(AipGlobalParams.hardware);

                        PublicKey appPublicKey = RsaKeyUtils.getAPPPublicKey(publicKey);

                        // Fields are joined with "|" in a fixed order, e.g. appcd "10000", version
                        // "1.2", serial "SN1", user "bob" gives "10000|1.2|SN1|bob".
                        String sign = appcd + "|" + version + "|" + AipGlobalParams.POSSN + "|"
                                + username;

                        String signature = SignUtil.Sign(sign, appPublicKey);

                        // The password goes through the same Sign call and key as the sign string
                        // before it is set on the request.
                        String pwd = SignUtil.Sign(password, appPublicKey);

                        request.setPassword(pwd);

                        request.setSign(signature);

                        MemberShip memberShip = new MemberShip(context);

                        // The caller's callback is passed straight through, so doLogin reports the
                        // login result.
                        memberShip.doLogin("https://boss.payments.example/mus/smart/smartLogin.service",
                                request, callback);

                    }

                    @Override
                    public void onError(final int code,final String message)
                    {
                        Toast.makeText(context, "读取设备序列号失败", Toast.LENGTH_SHORT).show();

                        // The error code and message are given to the callback only after the
                        // device closes successfully.
                        reader.closeDevice(new AIPReaderListeners.CloseDeviceListener()
                        {

                            @Override
                            public void closeSucc()
                            {
                                callback.onError(code, message);
                            }

                        });

                    }

                });

            }

            @Override
            public void openFail()
            {
                Log.e("LoginTrade", "onOpenFail 连接设备失败");

                Toast.makeText(context, " 连接设备失败", Toast.LENGTH_SHORT).show();

                /** 设置默认值为null */
                AipSharedPreferences.getInstance(context).setDeviceInfo(null);

                // onOpenFail is reported only once closeDevice succeeds, the same pattern as the
                // device-info error path.
                reader.closeDevice(new AIPReaderListeners.CloseDeviceListener()
                {

                    @Override
                    public void closeSucc()
                    {
                        callback.onOpenFail();
                    }

                });

            }

        });

    }

}
