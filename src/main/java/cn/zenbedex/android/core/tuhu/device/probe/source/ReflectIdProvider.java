/*
 * Gets ids by loading a class by name through reflection, creating an instance, and calling its
 * methods with the context, with no service binding. The constructor loads the class and instance,
 * and collect reports completion to the listener at once. The three id getters each look up a
 * method that takes one Context and return null when there is no instance or any reflective step
 * fails. getAlternateId joins four runCommand outputs with separators into a single string.
 */
package cn.zenbedex.android.core.tuhu.device.probe.source;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device.probe.ProbeBase;
import cn.zenbedex.android.core.tuhu.device.probe.ProbeListener;

/**
 * Loads an id provider class by reflection and calls its methods with the context.
 */
public class ReflectIdProvider extends ProbeBase {
    /**
     * Both fields are set only in loadProvider; a failed Class.forName leaves both null.
     */
    private Class providerClass;
    private Object providerInstance;


    @Override
    public String getPrimaryId() {
        if(providerInstance == null){
            return null;
        }
        try {
            // The method is looked up on every call; getDeclaredMethod finds only methods declared
            // on that class itself, not inherited ones.
            return (String) providerClass.getDeclaredMethod(decodeString5("", 50), Context.class)
                    .invoke(providerInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSecondaryId() {
        if(providerInstance == null){
            return null;
        }
        try {
            return (String) providerClass.getDeclaredMethod(decodeString5("", 54), Context.class)
                    .invoke(providerInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getTertiaryId() {
        if(providerInstance == null){
            return null;
        }
        try {
            return (String) providerClass.getDeclaredMethod(decodeString5("", 80), Context.class)
                    .invoke(providerInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getAlternateId() {
        return buildIdString();
    }

    @Override
    public boolean isSupported() {
        // True when the class was found, even if creating the instance failed.
        return providerClass != null || providerInstance != null;
    }

    @Override
    public void collect() {
        // Nothing is bound, so the probe reports itself finished immediately.
        listener.onProbeFinished(this);
    }

    private String buildIdString() {
        String primaryId = runCommand(decodeString5("", 25));
        String secondaryId = runCommand(decodeString5("", 29));
        String tertiaryId = runCommand(decodeString5("", 103));
        // Returns null only when all three outputs are empty; otherwise a null output among them
        // is still appended, and StringBuilder writes it as the text null.
        if (TextUtils.isEmpty(tertiaryId) && TextUtils.isEmpty(secondaryId) && TextUtils.isEmpty(primaryId)) {
            return null;
        }
        String interfaceVersion = runCommand(decodeString5("", 104));
        StringBuilder sb = new StringBuilder();
        // Parts appear as third, fourth, first and second output with a separator between each;
        // outputs T, V, P, S and separators a, b, c give TaVbPcS.
        sb.append(tertiaryId)
                .append(decodeString5("", 127))
                .append(interfaceVersion)
                .append(decodeString5("", 4))
                .append(primaryId)
                .append(decodeString5("", 53))
                .append(secondaryId);
        return sb.toString();
    }

    private void loadProvider() {
        try {
            // Failures are swallowed at each stage: a missing class leaves both fields null, and a
            // failed newInstance, for example with no accessible no-argument constructor, leaves
            // only the instance null.
            providerClass = Class.forName(decodeString5("", 87));
            try {
                providerInstance = providerClass.newInstance();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    public ReflectIdProvider(Context context, ProbeListener probeListener) {
        super(context, probeListener);
        // Loading happens in the constructor, so the fields are ready before collect is called.
        loadProvider();
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString5(String str, int key) {
        try {
            int len = str.length() / 2;
            char[] cs = str.toCharArray();
            byte[] b = new byte[len];
            for (int i = 0; i < len; i++) {
                b[i] = (byte) (("".indexOf(cs[i * 2]) << 4) | "".indexOf(cs[i * 2 + 1]));
            }
            // For key 50 the chain key is 50 ^ 73 = 123.
            byte k = (byte) (key ^ 73);
            int l = b.length;
            b[0] ^= 38;
            byte tempi = b[0];

            for (int i = 1; i < l; i++) {
                byte temp = b[i];
                b[i] = (byte) (tempi ^ b[i] ^ k);
                tempi = temp;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
