/*
 * Holds the card-payment set-up in one process-wide instance made through the nested Builder.
 * Callers set the context, merchant code, terminal code and XL flag, then call Build. getInstance
 * returns null until Build has run, and each later Build replaces the instance it returned before.
 */
package com.dortemex.mpos.charge.pos;

import android.content.Context;

/**
 * Set-up of the card-payment part, made once by PayInit: the application context, the merchant and terminal codes
 * and whether XL readers are offered.
 */
public class PosPayInit {
    private static PosPayInit instance;
    private final Context context;
    private final String merCode, termCode;
    private final boolean supportXLPos;

    private PosPayInit(Builder b) {
        // Keeps the application context rather than the one given, so an activity passed to the
        // builder is not held; setContext must have been called with a non-null context first.
        context = b.context.getApplicationContext();
        merCode = b.merCode;
        termCode = b.termCode;
        supportXLPos = b.supportXLPos;
    }

    public static PosPayInit getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public String getMerCode() {
        return merCode;
    }

    public String getTermCode() {
        return termCode;
    }

    public static class Builder {
        private Context context;
        private String merCode, termCode;
        private boolean supportXLPos;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMerCode(String merCode) {
            this.merCode = merCode;
            return this;
        }

        public Builder setTermCode(String termCode) {
            this.termCode = termCode;
            return this;
        }

        public Builder isSupportXLPos(boolean support) {
            this.supportXLPos = support;
            return this;
        }

        /**
         * Every call makes a new object from the builder's current values and stores it as the
         * shared instance.
         */
        public PosPayInit Build() {
            instance = new PosPayInit(this);
            return instance;
        }
    }
}
