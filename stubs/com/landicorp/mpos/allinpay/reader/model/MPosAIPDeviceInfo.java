// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): what a reader reports about itself.
package com.landicorp.mpos.allinpay.reader.model;

import java.io.Serializable;

/**
 * Holds what a reader reports about itself: its name, serial numbers, product type, version
 * strings and print, e-signature and contactless flags, all fixed at construction and read through
 * getters.
 */
public class MPosAIPDeviceInfo implements Serializable {
    public static class Capability implements Serializable {
        private final boolean print, elecSign, rfCard;

        public Capability(boolean print, boolean elecSign, boolean rfCard) {
            this.print = print;
            this.elecSign = elecSign;
            this.rfCard = rfCard;
        }

        public boolean isSupportPrint() { return print; }

        public boolean isSupportElecSign() { return elecSign; }

        public boolean isSupportRFCard() { return rfCard; }
    }

    private final String name, deviceSN, hardwareSN, productType, deviceSoftVer, emvParamVersion, publicKeyVersion;
    private final Capability capability;

    public MPosAIPDeviceInfo(String name, String deviceSN, String hardwareSN, String productType, String deviceSoftVer,
            String emvParamVersion, String publicKeyVersion, Capability capability) {
        this.name = name;
        this.deviceSN = deviceSN;
        this.hardwareSN = hardwareSN;
        this.productType = productType;
        this.deviceSoftVer = deviceSoftVer;
        this.emvParamVersion = emvParamVersion;
        this.publicKeyVersion = publicKeyVersion;
        this.capability = capability;
    }

    public String getName() { return name; }

    public String getDeviceSN() { return deviceSN; }

    public String getHardwareSN() { return hardwareSN; }

    public String getProductType() { return productType; }

    public String getDeviceSoftVer() { return deviceSoftVer; }

    public String getEmvParamVersion() { return emvParamVersion; }

    public String getPublicKeyVersion() { return publicKeyVersion; }

    public Capability getCapability() { return capability; }
}
