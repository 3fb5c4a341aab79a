/*
 * Holds one collection run's facts as 38 public ValueBox fields. Each field is tagged with a
 * FieldKey whose key matches the field's name, so code that reads the annotation by reflection
 * gets the key, not the Java name. Renaming a field therefore leaves its key unchanged, while
 * changing a key changes the name the value is stored under. Fields start out null, and any field
 * that no code sets stays null.
 */
package cn.zenbedex.android.core.tuhu.device3;

import cn.zenbedex.android.core.tuhu.annotation.FieldKey;

/**
 * The device facts of one collection run, one ValueBox each; PayloadBuilder turns them into the payload.
 */
public class PayloadSource {
    /**
     * Every key in this class equals its field name, and no two keys repeat. Keep both true when
     * adding a field, so that each fact keeps a distinct, predictable key.
     */
    @FieldKey(key = "build")
    public ValueBox build;
    @FieldKey(key = "telephony")
    public ValueBox telephony;
    @FieldKey(key = "wifi")
    public ValueBox wifi;
    @FieldKey(key = "proxy")
    public ValueBox proxy;
    @FieldKey(key = "dns")
    public ValueBox dns;
    @FieldKey(key = "wifiScan")
    public ValueBox wifiScan;
    @FieldKey(key = "identity")
    public ValueBox identity;
    @FieldKey(key = "interfaces")
    public ValueBox interfaces;
    @FieldKey(key = "network")
    public ValueBox network;
    @FieldKey(key = "time")
    public ValueBox time;
    @FieldKey(key = "root")
    public ValueBox root;
    @FieldKey(key = "packages")
    public ValueBox packages;
    @FieldKey(key = "filesDir")
    public ValueBox filesDir;
    @FieldKey(key = "deviceFlags")
    public ValueBox deviceFlags;
    @FieldKey(key = "hookTrace")
    public ValueBox hookTrace;
    @FieldKey(key = "signature")
    public ValueBox signature;
    @FieldKey(key = "debugFlags")
    public ValueBox debugFlags;
    @FieldKey(key = "battery")
    public ValueBox battery;
    @FieldKey(key = "timeZone")
    public ValueBox timeZone;
    @FieldKey(key = "display")
    public ValueBox display;
    @FieldKey(key = "systemProps")
    public ValueBox systemProps;
    @FieldKey(key = "memory")
    public ValueBox memory;
    @FieldKey(key = "storage")
    public ValueBox storage;
    @FieldKey(key = "appHash")
    public ValueBox appHash;
    @FieldKey(key = "sim")
    public ValueBox sim;
    @FieldKey(key = "location")
    public ValueBox location;
    @FieldKey(key = "locationFlags")
    public ValueBox locationFlags;
    @FieldKey(key = "environment")
    public ValueBox environment;
    @FieldKey(key = "paths")
    public ValueBox paths;
    @FieldKey(key = "system")
    public ValueBox system;
    @FieldKey(key = "traffic")
    public ValueBox traffic;
    @FieldKey(key = "environmentType")
    public ValueBox environmentType;
    @FieldKey(key = "token")
    public ValueBox token;
    @FieldKey(key = "androidId")
    public ValueBox androidId;
    @FieldKey(key = "drm")
    public ValueBox drm;
    @FieldKey(key = "ipv6")
    public ValueBox ipv6;
    @FieldKey(key = "accessibility")
    public ValueBox accessibility;
    /**
     * A new fact needs both a public ValueBox field and a FieldKey annotation. A field without the
     * annotation carries no key for a reader that goes by FieldKey.
     */
    @FieldKey(key = "deviceId")
    public ValueBox deviceId;
}
