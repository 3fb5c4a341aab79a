/*
 * Converts log levels between BRTCLogLevel, LogUtil levels and plain ints by ordinal position, and
 * decides whether a Logging.Severity message passes a configured BRTC level. Every conversion
 * assumes the enums are declared in matching order, with lower ordinals being more verbose.
 */
package org.jaltavia.sdk.utils;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

import org.jaltavia.sdk.BRTCDef;

public final class LogLevelConverter {


    public static LogUtil.LogUtilLevel convertToLogUtilLogLevel(BRTCDef.BRTCLogLevel logLevel){

        // Converts by ordinal alone, so it depends on LogUtil numbering its levels the same way
        // BRTCLogLevel declares them.
        return LogUtil.intToLogUtilLevel(logLevel.ordinal());
    }



    public static  BRTCDef.BRTCLogLevel convertToBRTCLogLevel(LogUtil.LogUtilLevel logLevel){
        for (BRTCDef.BRTCLogLevel item:
        BRTCDef.BRTCLogLevel.values()){

            // Linear search for the BRTC level with the same ordinal. If none matches, the method
            // falls back to BRTCLogLevelNone.
            if (item.ordinal() == logLevel.ordinal()){
                return item;
            }
        }

        return BRTCDef.BRTCLogLevel.BRTCLogLevelNone;
    }


    public static  BRTCDef.BRTCLogLevel convertIntToBRTCLogLevel(int logLevel){

        // Clamps to the valid index range. For example, -3 maps to index 0, and 99 with N levels
        // maps to N-1, so any int returns a level instead of throwing.
        int remaining = Math.min(Math.max(0, logLevel), BRTCDef.BRTCLogLevel.values().length - 1);

        return  BRTCDef.BRTCLogLevel.values()[remaining];
    }

    public static boolean compareLogLevel(BRTCDef.BRTCLogLevel logLevel, Logging.Severity severity){

        // Passes when the configured level's ordinal is at or below the severity's threshold.
        // Verbose messages pass only at exactly Verbose, errors use the Fatal threshold, and any
        // other severity falls through to false.
        switch (severity){

            case LS_VERBOSE:

                return logLevel == BRTCDef.BRTCLogLevel.BRTCLogLevelVerbose;

            case LS_INFO:

                return logLevel.ordinal() <= BRTCDef.BRTCLogLevel.BRTCLogLevelInfo.ordinal();


            case LS_WARNING:
                return logLevel.ordinal() <= BRTCDef.BRTCLogLevel.BRTCLogLevelWarn.ordinal();

            case LS_ERROR:
                return logLevel.ordinal() <= BRTCDef.BRTCLogLevel.BRTCLogLevelFatal.ordinal();

        }


        return false;
    }

}
