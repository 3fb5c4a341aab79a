package cn.zenbedex.android.shell.tuhu.exception;

/**
 * A wrong FMAgent configuration (EnvironmentChecker.checkConfig).
 */
public class FMException extends Exception {
    public FMException(String message) {
        super(message);
    }
}
