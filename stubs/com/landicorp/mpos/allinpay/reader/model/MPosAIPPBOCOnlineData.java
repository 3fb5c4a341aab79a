// Stand-in for the Landi/AllinPay mPOS reader SDK (a device; not served): the issuer's answer handed to an IC card.
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPPBOCOnlineData {
    private byte[] authorizationRespCode, issuerAuthentication, script71, script72;

    public void setAuthorizationRespCode(byte[] code) { authorizationRespCode = code; }

    public byte[] getAuthorizationRespCode() { return authorizationRespCode; }

    public void setIssuerAuthentication(byte[] data) { issuerAuthentication = data; }

    public void setScript71(byte[] data) { script71 = data; }

    public void setScript72(byte[] data) { script72 = data; }
}
