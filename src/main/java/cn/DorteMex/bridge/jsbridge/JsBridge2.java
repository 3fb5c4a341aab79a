package cn.DorteMex.bridge.jsbridge;

/**
 * Entry to the bridge settings: JsBridge2.getSetting().setProtocol(..).registerDefaultModule(..).
 */
public class JsBridge2 {

    public static JsBridgeConfig getSetting() {
        return JsBridgeConfig.getInstance();
    }
}
