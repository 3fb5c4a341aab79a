/*
 * Immutable value for one SIM slot, with all four values set once in the constructor.
 */
package cn.zenbedex.android.core.tuhu.device2;

/**
 * One SIM slot as the telephony provider lists it.
 */
public class SimInfo {
    private final int subId;
    private final String operatorName;
    private final String simSerial;
    private final String operator;

    /**
     * Takes the values as given and checks none of the strings for null, so the getters may return
     * null.
     */
    public SimInfo(int subId, String operatorName, String simSerial, String operator) {
        this.subId = subId;
        this.operatorName = operatorName;
        this.simSerial = simSerial;
        this.operator = operator;
    }

    public int getSubId() {
        return subId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getSimSerial() {
        return simSerial;
    }

    public String getOperator() {
        return operator;
    }
}
