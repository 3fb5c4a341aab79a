/*
 * Static helpers that each gather one device or environment value: network addresses and netmasks,
 * DNS servers, signing and package-file hashes, a directory listing hash, Bluetooth address,
 * baseband and package version, plus integer probes that OR flag bits together. The helpers share
 * no state and can be called in any order. String constants and permission names come from this
 * class's own decryptString, and hashing goes through HelperJNI.simplemd5. The probes use disjoint
 * bits, checkInstalledPackages 1 and 256, checkCallStack 2, 4, 512 and 1024, scanProcessFile 8 and
 * 2048, so a caller can OR their results into one mask.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenbedex.android.core.tuhu.device.ByteUtils;
import cn.zenbedex.android.core.tuhu.device.PermissionUtil;
import cn.zenbedex.android.core.tuhu.device.PropertyReader;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;
import cn.zenbedex.android.shell.tuhu.utils.BoxUtil;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceInfoUtil {

    /**
     * Resolves ip, a literal or a host name, to the interface that holds it and returns that
     * interface's hardware address as hex, or "" when no interface has the address or the lookup
     * throws.
     */
    static String getMacAddressByIp(String ip) {
        NetworkInterface networkInterface;
        try {
            if ((networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(ip))) == null) {
                return "";
            }
            return ByteUtils.bytesToHex(networkInterface.getHardwareAddress());
        } catch (Exception e) {
            return "";
        }
    }

    static String getDnsServers(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        String str = "";
        // On Lollipop and later with the permission, walks every network whose type equals the
        // active network's type and joins all of their DNS servers with a separator; with no
        // active network the result is "".
        if (PermissionUtil.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && PermissionUtil.hasPermission(context, str)) {
            String dnsServers = "";
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getType() == activeNetworkInfo.getType()) {
                        for (InetAddress inetAddress : connectivityManager.getLinkProperties(network).getDnsServers()) {
                            if (dnsServers.length() > 0) {
                                dnsServers = dnsServers + decryptString("", 7);
                            }
                            dnsServers = dnsServers + inetAddress.getHostAddress();
                        }
                    }
                }
            }
            return dnsServers;
        } else if (!PermissionUtil.hasPermission(context, str) || !wifiManager.isWifiEnabled()) {
            return "" + PropertyReader.read(decryptString("", 44)) + decryptString("", 6)
                    + PropertyReader.read(decryptString("", 109));
        } else {
            // Only pre-Lollipop devices with the permission and Wi-Fi on get here; DhcpInfo stores
            // addresses as ints, which ByteUtils.intToIpString turns into text.
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            return ("" + ByteUtils.intToIpString(dhcpInfo.dns1)) + decryptString("", 27) + ByteUtils.intToIpString(dhcpInfo.dns2);
        }
    }

    /**
     * strArr must have at least one element, since strArr[0] picks which extra entry is added and
     * only SocketException is caught. Without the permission the map comes back empty; otherwise
     * the two named interfaces contribute their address and netmask entries.
     */
    static Map collectInterfaceInfo(Context context, String... strArr) {
        String hostAddress = "";
        String str2 = "";
        String addresses = "";
        HashMap hashMap = new HashMap();
        if (PermissionUtil.hasPermission(context, str2)) {
            ArrayList interfaceNames = new ArrayList();
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    String name = networkInterface.getName();
                    interfaceNames.add(name);
                    // Reset for each interface, so a map entry holds only the last matching
                    // address of that interface, while addresses accumulates across all
                    // interfaces.
                    String ipv4Address = "";
                    for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()) {
                            hostAddress = inetAddress.getHostAddress();
                            if (ByteUtils.matchesPattern(hostAddress)) {
                                ipv4Address = hostAddress;
                                addresses = addresses + hostAddress + decryptString(str2, 82);
                            }
                        }
                    }
                    if (DeviceInfo.PRIMARY_KEY.equals(name)) {
                        hashMap.put(DeviceInfo.KEY_SUB_A, collectPrefixLengths(networkInterface));
                        hashMap.put(DeviceInfo.PRIMARY_KEY, ipv4Address);
                    } else if (DeviceInfo.SECONDARY_KEY.equals(name)) {
                        hashMap.put(DeviceInfo.KEY_SUB_B, collectPrefixLengths(networkInterface));
                        hashMap.put(DeviceInfo.SECONDARY_KEY, ipv4Address);
                    }
                }
                if (DeviceInfo.NETWORK_TYPE_KEY.equals(strArr[0])) {
                    // Removes the final character, the separator appended after the last address.
                    String substring = !ByteUtils.isBlank(addresses) ? addresses.substring(0, addresses.length() - 1) : str2;
                    hashMap.put(DeviceInfo.NETWORK_TYPE_KEY, substring);
                } else if (DeviceInfo.SINGLE_KEY.equals(strArr[0])) {
                    String namesText = interfaceNames.toString();
                    // ArrayList.toString gives text such as "[a, b]", and cutting the first and
                    // last character leaves "a, b".
                    hashMap.put(DeviceInfo.SINGLE_KEY, namesText.substring(1, namesText.length() - 1));
                }
            } catch (SocketException e) {
            }
        }
        return hashMap;
    }

    private static String collectPrefixLengths(NetworkInterface networkInterface) {
        String str = "";
        String netmasks = "";
        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
            if (ByteUtils.matchesPattern(interfaceAddress.getAddress().getHostAddress())) {
                netmasks = netmasks + ByteUtils.prefixToNetmask(interfaceAddress.getNetworkPrefixLength()) + decryptString(str, 51);
            }
        }
        // The trailing separator is dropped only when the text is longer than one character.
        return netmasks.length() > 1 ? netmasks.substring(0, netmasks.length() - 1) : netmasks;
    }

    static String getSignatureMd5(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is hashed, and
            // any failure, including a missing signature, yields "".
            return HelperJNI.simplemd5(packageManager.getPackageInfo(packageName, 64).signatures[0].toByteArray());
        } catch (Throwable th) {
            return "";
        }
    }

    // Hashes the last bytes (at most 256) of the installed package file
    static String getApkTailMd5(Context context) {
        System.currentTimeMillis();
        String packageResourcePath = context.getPackageResourcePath();
        FileInputStream fileInputStream = null;
        try {
            byte[] buffer = new byte[256];
            fileInputStream = new FileInputStream(new File(packageResourcePath));
            // available() stands in for the file size. For a 10000-byte file, length is 256 and
            // skip moves to byte 9744; for a 100-byte file, length is 100 and the rest of the
            // buffer stays zero.
            int available = fileInputStream.available();
            int length = available >= buffer.length ? buffer.length : available;
            fileInputStream.skip((long) (available - length));
            // A short read returns "" rather than hashing partial data; on success the whole
            // 256-byte buffer is hashed, including any zero padding.
            if (length == fileInputStream.read(buffer, 0, length)) {
                String simplemd5 = HelperJNI.simplemd5(buffer);
                fileInputStream.close();
                return simplemd5;
            }
            fileInputStream.close();
            return "";
        } catch (Throwable th) {
            // The stream is closed on the error path as well, and a failure while closing is
            // ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e3) {
                }
            }
            return "";
        }
    }

    /**
     * Bit 1 is set when the first package is installed and bit 256 when the second is;
     * NameNotFoundException leaves a bit clear, so the result is 0, 1, 256 or 257.
     */
    static int checkInstalledPackages(Context context) {
        String firstPackage = decryptString("", 123);
        String secondPackage = decryptString("", 62);
        PackageManager packageManager = context.getPackageManager();
        int i = 0;
        try {
            if (firstPackage.equals(packageManager.getPackageInfo(firstPackage, 0).packageName)) {
                i = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            if (secondPackage.equals(packageManager.getPackageInfo(secondPackage, 0).packageName)) {
                i |= 256;
            }
        } catch (PackageManager.NameNotFoundException e2) {
        }
        return i;
    }

    // Inspects the current call stack for known frames and sets a flag bit per match
    static int checkCallStack() {
        String str = "";
        try {
            // Throwing and catching at once captures the current call stack without needing a
            // thread reference.
            throw new Exception(decryptString(str, 18));
        } catch (Exception e) {
            int i = 0;
            int matchCount = 0;
            for (StackTraceElement element : e.getStackTrace()) {
                if (decryptString(str, 21).equals(element.getClassName())
                        && decryptString(str, 60).equals(element.getMethodName())) {
                    i |= 2;
                }
                if (decryptString(str, 20).equals(element.getClassName())
                        && decryptString(str, 41).equals(element.getMethodName())) {
                    i |= 4;
                }
                // Bit 512 is set only when this class name appears in at least two frames; further
                // matches leave it unchanged.
                if (decryptString(str, 36).equals(element.getClassName())) {
                    matchCount++;
                    if (matchCount == 2) {
                        i |= 512;
                    }
                }
                if (decryptString(str, 30).equals(element.getClassName())
                        && decryptString(str, 16).equals(element.getMethodName())) {
                    i |= 1024;
                }
            }
            return i;
        }
    }

    // Reads a per-process file line by line and flags known entries
    static int scanProcessFile() {
        int i = 0;
        try {
            Set<String> hashSet = new HashSet<>();
            // The file path puts this process's own PID between two constants.
            String path = decryptString("", 114) + android.os.Process.myPid() + decryptString("", 74);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                    decryptString("", 58)));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.endsWith(decryptString("", 9)) || readLine.endsWith(decryptString("", 11))) {
                    hashSet.add(readLine.substring(readLine.lastIndexOf(decryptString("", 71)) + 1));
                }
            }
            for (String entry : hashSet) {
                String lowerCase = entry.toLowerCase();
                // Bit 8 uses a case-insensitive match on the lowercased entry, while bit 2048
                // matches case-sensitively.
                if (lowerCase.contains(decryptString("", 72)) || lowerCase.contains(decryptString("", 112))) {
                    i |= 8;
                }
                if (entry.contains(decryptString("", 123))) {
                    i |= 2048;
                }
            }
            bufferedReader.close();
            return i;
        } catch (Exception e) {
        } catch (Throwable th) {
            throw th;
        }
        return i;
    }

    /**
     * Returns 0 for a null loader or one that is not a BaseDexClassLoader. Otherwise it reflects
     * into a private field of the loader and then into a field of that object, treats the value as
     * an array, calls a no-argument method on its first element, and returns 1 when the resulting
     * text contains str; any reflection failure gives 0.
     */
    private static int checkClassLoaderPath(ClassLoader classLoader, String str) {
        String str2 = "";
        if (classLoader == null || !(classLoader instanceof BaseDexClassLoader)) {
            return 0;
        }
        try {
            Class cls = Class.forName(decryptString(str2, 74));
            Method declaredMethod = Class.forName(decryptString(str2, 53)).getMethod(decryptString(str2, 73), new Class[0]);
            Field declaredField = cls.getDeclaredField(decryptString(str2, 46));
            declaredField.setAccessible(true);
            Field declaredField2 = BaseDexClassLoader.class.getDeclaredField(decryptString(str2, 72));
            declaredField2.setAccessible(true);
            Object obj = declaredField.get(declaredField2.get(classLoader));
            if (Array.getLength(obj) > 0) {
                String str3 = (String) declaredMethod.invoke(Array.get(obj, 0), new Object[0]);
                if (str3 != null && str3.contains(str)) {
                    return 1;
                }
            }
        } catch (Throwable th) {
        }
        return 0;
    }

    /**
     * Checks the system class loader and then its parent, returning 1 if either one matches.
     */
    public static int checkSystemClassLoader() {
        String decryptString = decryptString("", 59);
        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
        if (checkClassLoaderPath(systemClassLoader, decryptString) == 1) {
            return 1;
        }
        if (checkClassLoaderPath(systemClassLoader.getParent(), decryptString) == 1) {
            return 1;
        }
        return 0;
    }

    static int getBoxValue() {
        // The fixed argument 2333 is passed to BoxUtil.box3, and its result is returned unchanged.
        return BoxUtil.box3(2333);
    }

    // Joins matching file names of a directory (suffix stripped) and hashes the result
    static String getDirectoryListingMd5() {
        String str = "";
        StringBuilder sb = new StringBuilder();
        String[] list = new File(decryptString(str, 116)).list();
        // A missing or unreadable directory makes list null, and the method then returns ""
        // without hashing.
        if (list == null) {
            return sb.toString();
        }
        String suffix = decryptString(str, 55);
        for (String fileName : list) {
            if (fileName != null && fileName.endsWith(suffix)) {
                String name = new String(fileName);
                if (sb.length() > 0) {
                    sb.append(decryptString(str, 32));
                }
                // Removes exactly four trailing characters. File.list guarantees no order, and
                // names are joined in the order it returns them.
                sb.append(name.substring(0, name.length() - 4));
            }
        }
        return HelperJNI.simplemd5(sb.toString().getBytes());
    }

    static String getBaseband() {
        String str = "";
        try {
            // One part is returned as is, two equal parts collapse to one, and two different parts
            // are joined with a separator; parts beyond the second are ignored.
            String[] split = HelperJNI.getBaseBand().split(decryptString(str, 76));
            if (split.length == 1) {
                return split[0];
            }
            if (split.length < 2) {
                return str;
            }
            if (split[0].equals(split[1])) {
                return split[0];
            }
            return split[0] + decryptString(str, 92) + split[1];
        } catch (Exception e) {
            return str;
        }
    }

    static String getBluetoothAddress(Context context) {
        // The secure setting wins when it is non-empty. Otherwise, with the permission, the
        // adapter's address is used if the adapter exists and is enabled, else the empty or null
        // setting value is returned.
        String string = Settings.Secure.getString(context.getContentResolver(), decryptString("", 95));
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        if (PermissionUtil.hasPermission(context, "")) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            return (defaultAdapter != null && defaultAdapter.isEnabled()) ? defaultAdapter.getAddress() : string;
        }
        return "";
    }

    public static String getPackageVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            // The result is packageName, a separator and versionName; a failure returns null,
            // whereas the other helpers return "".
            return packageName + decryptString("", 61) + context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes a hex string and unmasks it with a chained XOR keyed by i
    public static String decryptString(String str, int i) {
        String str2 = "";

        try {
            int str_len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[str_len];
            for (int i2 = 0; i2 < str_len; i2++) {
                bytes[i2] = (byte) (("".indexOf(chars[i2 * 2]) << 4) | "".indexOf(chars[(i2 * 2) + 1]));
            }
            // Same scheme as DeviceIdHolder.decryptString, but with constants 0x1f and 0x35, so
            // text encoded for one class does not decode with the other.
            byte b = (byte) (i ^ 0x1f);
            int length = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 0x35);
            byte b2 = bytes[0];
            for (int i3 = 1; i3 < length; i3++) {
                byte b3 = bytes[i3];
                bytes[i3] = (byte) (b2 ^ bytes[i3]);
                bytes[i3] = (byte) (bytes[i3] ^ b);
                b2 = b3;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return str2;
        }
    }

    static String getEmptyPlaceholder(Context context) {
        // Ignores context and returns the same literal on every call.
        return "";
    }
}
