package cn.zenbedex.android.core.tuhu.config;

/**
 * Where DeviceProfiler sends the profile. A host app that runs its own profile server gives its address as the
 * "prefix" option of FMAgent; the report then goes to that address + PATH.
 */
public class ProfileEndpoints {
    public static final String VERSION = "1.0.0";
    public static final String BUILD = "1";
    public static final String PATH = "/profile";
    public static final String PRODUCTION_URL = "https://fp.zenbedex.example" + PATH;
    public static final String SANDBOX_URL = "https://fp-sandbox.zenbedex.example" + PATH;
}
