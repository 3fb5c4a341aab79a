/*
 * Builds two text summaries of the installed apps and returns them in a map. scanInstalledApps
 * walks the package list, or resolved activities when that list is empty. It counts system
 * packages under a table of prefixes and lists only non-system packages that lack an ignored
 * prefix, each with its label, stopping after 100 entries. getRunningPackages separately joins the
 * package names of running tasks. Every constant text, separator and map key comes from
 * decodeString.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstalledAppScanner {

    /**
     * Collects the installed non-system packages with their labels, plus counts
     * of system packages per matched prefix.
     */
    public static synchronized Map scanInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        List installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages == null || installedPackages.size() == 0) {
            // fall back to the launcher activities
            Intent intent = new Intent(decodeString("", 90));
            intent.addCategory(decodeString("", 32));
            // The fallback returns ResolveInfo objects instead of PackageInfo, which is why the
            // loop below tests each element's type.
            installedPackages = packageManager.queryIntentActivities(intent, 0);
        }


        String[] startStrArr = {
                decodeString("", 59), decodeString("", 65)
                , decodeString("", 95), decodeString("", 28)
                , decodeString("", 61), decodeString("", 31)
                , decodeString("", 62), decodeString("", 42)
                , decodeString("", 81), decodeString("", 14)
                , decodeString("", 102), decodeString("", 23)
                , decodeString("", 15), decodeString("", 119)
                , decodeString("", 66), decodeString("", 14)
                , decodeString("", 35), decodeString("", 116)
                , decodeString("", 61), decodeString("", 84)
                , decodeString("", 32), decodeString("", 85)
                , decodeString("", 24), decodeString("", 64)
                , decodeString("", 35), decodeString("", 2)
                , decodeString("", 76), decodeString("", 6)
                , decodeString("", 20), decodeString("", 53)
                , decodeString("", 127), decodeString("", 74)
                , decodeString("", 123), decodeString("", 54)
                , decodeString("", 78), decodeString("", 103)
                , decodeString("", 9), decodeString("", 49)
                , decodeString("", 100), decodeString("", 98)
                , decodeString("", 102), decodeString("", 50)
                , decodeString("", 18), decodeString("", 55)
                , decodeString("", 58)};
        // Suffixes only exclude a system package and are not counted. ignoredPackageArr applies
        // only to non-system packages.
        String[] endStrArr = {decodeString("", 48)};
        String[] ignoredPackageArr = {decodeString("", 12)};

        String packageName = null;
        ApplicationInfo applicationinfo;

        // Maps each matched prefix to its count, stored as a decimal string, which is why updates
        // parse it and format it again.
        Hashtable<Object, Object> packageNameHb = new Hashtable<>();
        // i counts the listed non-system packages and drives both the 20-label limit and the
        // 100-entry limit.
        int i = 0;
        Iterator iterator = installedPackages.iterator();
        for (; iterator.hasNext(); ) {
            applicationinfo = null;
            Object object = iterator.next();
            // activity
            if (object instanceof ResolveInfo) {
                applicationinfo = ((ResolveInfo) object).activityInfo.applicationInfo;
                packageName = ((ResolveInfo) object).activityInfo.packageName;
            }
            // package
            if (object instanceof PackageInfo) {
                applicationinfo = ((PackageInfo) object).applicationInfo;
                packageName = applicationinfo.packageName;
            }
            // 过滤系统应用
            if ((applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                boolean f_flag = false;
                // The first matching prefix in table order gets its count raised, and the break
                // stops the search. A package is therefore counted under at most one prefix, even
                // when several match.
                for (String tempstr : startStrArr) {
                    if (packageName.startsWith(tempstr)) {
                        f_flag = true;
                        if (packageNameHb.get(tempstr) == null) {
                            packageNameHb.put(tempstr, decodeString("", 42));
                        } else {
                            // Reads the stored string, adds one and stores the sum back as a
                            // string.
                            packageNameHb.put(tempstr, Integer.toString(Integer.parseInt((String) packageNameHb.get(tempstr)) + 1));
                        }
                        break;
                    }
                }

                for (String tempstr : endStrArr) {
                    if (packageName.endsWith(tempstr)) {
                        f_flag = true;
                        break;
                    }
                }

                // 有例外
                if (f_flag || decodeString("", 102).equals(packageName)) {
                    continue;
                }

            }

            // 也过滤被过滤的应用
            if ((applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                boolean g_flag = false;
                for (String tempstr : ignoredPackageArr) {
                    // Any matching ignored prefix excludes the package. The loop does not stop
                    // early, which leaves the result unchanged.
                    if (packageName.startsWith(tempstr)) {
                        g_flag = true;
                    }
                }

                if (!g_flag) {
                    String appLabel;
                    // Only the first 20 listed packages, with i from 0 to 19, get their real
                    // label. From the 21st on, the label is one fixed decoded text.
                    if (i < 20) {
                        appLabel = packageManager.getApplicationLabel(applicationinfo).toString();
                    } else {
                        appLabel = decodeString("", 91);
                    }
                    i++;
                    // The check follows the increment, so the 101st eligible package makes i 101
                    // and ends the loop before it is appended. At most 100 entries are listed.
                    if (i > 100)
                        break;
                    // The separator goes only between entries, so neither string starts with it.
                    if (sb.length() > 0) {
                        sb.append(decodeString("", 105));
                    }
                    // sb holds the package and label joined by one decoded separator, and sb2
                    // below holds the same pair with its own separators.
                    sb.append(packageName + decodeString("", 58) + appLabel);
                    if (sb2.length() > 0) {
                        sb2.append(decodeString("", 45));
                    }
                    sb2.append(packageName);
                    sb2.append(decodeString("", 117));
                    sb2.append(appLabel);
                }
            }
        }

        // 加入统计信息
        Set set = packageNameHb.keySet();
        for (Object str : set) {
            // 过了五个
            if (Integer.parseInt((String) packageNameHb.get(str)) > 5) {
                if (sb.length() > 0) {
                    sb.append(decodeString("", 100));
                }
                sb.append(str + decodeString("", 90) + (String) packageNameHb.get(str));
            }
        }

        // toString never returns null, so Hashtable's ban on null values is not hit when the two
        // strings are stored under their decoded keys.
        Map map = new Hashtable();
        map.put(decodeString("", 78), sb.toString());
        map.put(decodeString("", 75), sb2.toString());
        return map;
    }

    /**
     * 获取正在运行的任务的包名
     */
    public static String getRunningPackages(Context context, ActivityManager activityManager) {
        // Without the permission, the method returns one fixed decoded text. With it, the
        // base-activity package names of all returned tasks are joined by a decoded separator.
        if (PermissionUtil.hasPermission(context, "")) {
            StringBuilder packageBuilder = new StringBuilder();
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                String packageName = task.baseActivity.getPackageName();
                if (packageBuilder.length() > 0) {
                    packageBuilder.append(decodeString("", 0));
                }
                packageBuilder.append(packageName);
            }
            return packageBuilder.toString();
        }
        return decodeString("", 120);
    }


    /**
     * Uses the same pair-to-byte and chained XOR scheme as the other decoders, with its own
     * constants: the key is i ^ 0x51 and the first byte is XORed with 0x60. For i = 90 (0x5A) the
     * key is 0x0B, or 11, so each later byte becomes previous encoded byte XOR current byte XOR
     * 11.
     */
    public static String decodeString(String src, int i) {
        try {
            byte[] bytes = new byte[src.length() / 2];
            char[] charArray = src.toCharArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = (byte) ((("".indexOf(charArray[j * 2]) << 4)
                        | "".indexOf(charArray[(j * 2) + 1])));
            }
            byte key = (byte) (i ^ 0x51);
            int length = bytes.length;

            bytes[0] = (byte) (bytes[0] ^ 0x60);
            byte previous = bytes[0];
            for (int j = 1; j < length; j++) {
                byte current = bytes[j];
                bytes[j] = (byte) ((previous ^ bytes[j]) ^ key);
                // Keeps the encoded byte, not the decoded one, for the next step of the chain.
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
