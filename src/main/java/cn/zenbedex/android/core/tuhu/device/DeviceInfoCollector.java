/*
 * Gathers runtime environment findings into one JSON array string through the singleton instance.
 * collectInfo runs five probes in a fixed order: a shell-based process and file lookup, an
 * installed-package scan, the native HelperJNI.shooted() call, a reflective class-name probe and,
 * on API 26 and up, a file-descriptor link check in the app's data directory. Each probe yields
 * null when it has nothing to report, and only non-null results enter the array. Shell commands,
 * class and field names, JSON keys and formats all come from this class's own decodeString, whose
 * constants differ from ByteUtils.
 */
package cn.zenbedex.android.core.tuhu.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.zenbedex.android.shell.tuhu.common.HelperJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {

    /**
     * Compared against every installed package name in buildPackageInfo: the two prefixes by
     * startsWith, hookPackage by exact equality.
     */
    private static final String packagePrefixA = decodeString("", 14);
    private static final String packagePrefixB = decodeString("", 109);
    private static final String hookPackage = decodeString("", 57);
    private Context appContext;

    private String[] suspectPaths = new String[]{
            decodeString("", 21),
            decodeString("", 68),
            decodeString("", 40),
            decodeString("", 66),
            decodeString("", 104),
    };

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance, and its appContext field is overwritten on each collectInfo call.
     */
    private final static DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    private DeviceInfoCollector() {
    }

    public static DeviceInfoCollector getInstance() {
        return DeviceInfoCollector.INSTANCE;
    }

    /**
     * Every probe runs even when an earlier one has already found something. An exception not
     * caught inside a probe, from the native call or from a JSON put leaves deviceInfo null, and
     * so does the case where all five results are null, so callers never receive an empty array.
     */
    public String collectInfo(Context context) {
        String deviceInfo = null;

        appContext = context.getApplicationContext();

        try {
            JSONObject fileInfo = buildFileInfo();
            JSONObject pkgInfo = buildPackageInfo(appContext);
            String shootedInfo = HelperJNI.shooted();
            JSONObject shootJsonObject = new JSONObject();
            JSONObject classInfo  = buildClassInfo();
            JSONObject fdInfo =null;
            // VERSION_CODES.O is API 26, the first level where java.nio.file, used by buildFdInfo,
            // is available.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                fdInfo=buildFdInfo(appContext.getApplicationInfo().dataDir);
            }
            shootJsonObject.put(decodeString("", 40), shootedInfo);
            if (fileInfo == null && pkgInfo == null && shootedInfo == null && classInfo == null && fdInfo == null) {
                return null;
            } else {
                // Array order is fixed as file, package, native, class, fd, and absent parts are
                // skipped without leaving a gap.
                JSONArray jsonArray = new JSONArray();
                if (fileInfo != null) {
                    jsonArray.put(fileInfo);
                }
                if (pkgInfo != null) {
                    jsonArray.put(pkgInfo);
                }
                if (shootedInfo != null) {
                    jsonArray.put(shootJsonObject);
                }
                if(classInfo != null){
                    jsonArray.put(classInfo);
                }
                if(fdInfo != null){
                    jsonArray.put(fdInfo);
                }
                deviceInfo= jsonArray.toString();
            }

        } catch (Exception e) {
        }
        return deviceInfo;
    }

    /**
     * Loads a class by decoded name and calls a declared no-argument method on it, passing the
     * Class object as receiver, which Method.invoke ignores for a static method. It then calls a
     * second declared method on the runtime class of the returned object and records both runtime
     * class names. getDeclaredMethod sees only methods declared directly on that class, not
     * inherited ones; any failure keeps the names found so far.
     */
    private JSONObject buildClassInfo(){
        JSONObject json=null;
        String frameClassName=null;
        String frameInnerClassName=null;
        try {
            Class clazz=Class.forName(decodeString("", 67));
            Method method=clazz.getDeclaredMethod(decodeString("", 61));
            Object frameObject=method.invoke(clazz);
            if(frameObject!=null){
                frameClassName=frameObject.getClass().getName();
            }
            if(frameObject!=null){
                Method innerMethod = frameObject.getClass().getDeclaredMethod(decodeString("", 122));
                Object frameInnerObject=innerMethod.invoke(frameObject);
                if(frameInnerObject!=null){
                    frameInnerClassName=frameInnerObject.getClass().getName();
                }
            }
        } catch (Exception e) {

        }
        // The object exists only if at least one class name was found, otherwise the method
        // returns null.
        if(frameInnerClassName!=null||frameClassName!=null){
            json=new JSONObject();
            try {
                if(frameClassName!=null){
                    json.put(decodeString("", 105),frameClassName);
                }
                if(frameInnerClassName!=null){
                    json.put(decodeString("", 25),frameInnerClassName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;

    }

    /**
     * Reports only when some installed package starts with either prefix while no package equals
     * hookPackage. If several packages match a prefix, the last one in the list returned by
     * getInstalledPackages is kept. Any exception during the scan gives null.
     */
    private JSONObject buildPackageInfo(Context context) {
        if (context == null) {
            return null;
        }

        JSONObject pkgJson = null;
        try {
            context.getPackageName();
            PackageManager pm = context.getPackageManager();

            boolean shootedPkg = false;
            boolean foundHookPkg = false;

            List<PackageInfo> pl = pm.getInstalledPackages(0);
            String shootedPkgName = null;
            for (PackageInfo p : pl) {
                if (p.packageName.equals(hookPackage)) {
                    foundHookPkg = true;
                }
                if (p.packageName.startsWith(packagePrefixA) || p.packageName.startsWith(packagePrefixB)) {
                    shootedPkg = true;
                    shootedPkgName = p.packageName;
                }
            }

            // a package with one of the prefixes is installed and hookPackage is not
            if (shootedPkg && !foundHookPkg) {
                pkgJson = new JSONObject();
                if (shootedPkgName != null) {
                    pkgJson.put(decodeString("", 51), shootedPkgName);
                } else {
                    pkgJson.put(decodeString("", 98), decodeString("", 14));
                }
                return pkgJson;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Opens, creating or truncating, a file with a decoded name in the data directory and reads
     * the int stored in the private field of its FileDescriptor by reflection. That number is
     * formatted into a path, which is resolved as a symbolic link to learn the path the system
     * reports for the open descriptor. An exception is stored with its message, so failure still
     * returns a non-null object.
     */
    private JSONObject buildFdInfo(String parentPath) {
        JSONObject fdJson = new JSONObject();
        try {
            String fileName = decodeString("", 80);
            String finalPath = parentPath + File.separator + fileName;

            FileOutputStream outputStream = new FileOutputStream(finalPath);
            FileDescriptor fileDescriptor = outputStream.getFD();
            Class<?> classFd = fileDescriptor.getClass();
            Field fd = classFd.getDeclaredField(decodeString("", 56));
            fd.setAccessible(true);
            // Field.get returns a boxed Integer, which the cast unboxes.
            int id = (int) fd.get(fileDescriptor);
            String fdPath = String.format(decodeString("", 65), id);
            String link = Files.readSymbolicLink(Paths.get(fdPath)).toString();
            // substring from lastIndexOf keeps the separator, hence the comparison with separator
            // plus fileName; a link without any separator gives lastIndexOf -1, which makes
            // substring throw into the catch.
            boolean isSame = link.substring(link.lastIndexOf(File.separator)).equals(File.separator + fileName);
            if (isSame) {
                // replace swaps every occurrence of fileName in the link, not only the last
                // segment, and the result is reported only when that path is readable; otherwise
                // the method returns null.
                String check = link.replace(fileName, decodeString("", 30));
                File checkFile = new File(check);
                if (checkFile.canRead()) {
                    fdJson.put(decodeString("", 63), decodeString("", 26));
                } else {
                    return null;
                }
            } else {
                // When the last segment differs, the expected and the actual last segment are
                // reported together under one key.
                fdJson.put(decodeString("", 120), decodeString("", 62) + File.separator + fileName + decodeString("", 65) + link.substring(link.lastIndexOf(File.separator)));
                return fdJson;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                fdJson.put(decodeString("", 117), e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return fdJson;
    }

    /**
     * Needs a pid string from readProcessValue and non-empty output from a decoded shell command.
     * It splits that output into lines on a decoded regex, and for each line containing the pid as
     * a substring takes the text after the last decoded marker, formats it into a path and checks
     * that the file exists. Returns the object only when more than one line leads to an existing
     * file, else null.
     */
    private static JSONObject buildFileInfo() {
        JSONObject json = new JSONObject();
        String proPid = readProcessValue();
        if (proPid == null || proPid.length() == 0) return null;
        String output = runShell(decodeString("", 19));
        if (output == null || output.isEmpty()) return null;
        String[] result = output.split(decodeString("", 4));
        if (result != null && result.length > 0) {
            int n = 0;
            for (int i = 0; i < result.length; i++) {
                if (result[i].contains(proPid)) {
                    int index = result[i].lastIndexOf(decodeString("", 41));
                    // A marker at index 0 or absent makes the whole line the value; otherwise the
                    // text after the marker is used.
                    String maps = result[i].substring((index <= 0) ? 0 : (index + 1), result[i].length());
                    String path = String.format(decodeString("", 109), maps, Locale.CHINA);
                    File file1 = new File(path);
                    if (file1.exists()) {
                        try {
                            json.put(decodeString("", 95), proPid);
                            // Keys are suffixed with the line index i, so each matching line adds
                            // its own path and line entries while the pid key is simply
                            // overwritten.
                            json.put(decodeString("", 126) + i, file1.getAbsolutePath());
                            json.put(decodeString("", 97) + i + decodeString("", 90), result[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        n++;
                    }
                }
            }
            if (n > 1) {
                return json;
            }
        }
        return null;
    }


    /**
     * Takes the text starting four characters past the last occurrence of one decoded marker, up
     * to the last occurrence of a second marker or to the end when that marker is at index 0 or
     * missing. Then it strips matches of a decoded regex and, if only digits remain, subtracts
     * 10000 before formatting; for "12345" the formatted value is 2345. If the second marker comes
     * before the start, substring throws and null is returned.
     */
    private static String readProcessValue() {
        final String processPid = decodeString("", 52);
        String output = runShell(processPid);
        if (output == null || output.length() == 0) return null;
        final int processPri = output.lastIndexOf(decodeString("", 101));
        final int processStat = output.lastIndexOf(decodeString("", 79));
        String statStr;
        if (processPri < 0) {
            return null;
        }

        if (processStat <= 0) {
            statStr = output.substring(processPri + 4, output.length());
        } else {
            statStr = output.substring(processPri + 4, processStat);
        }
        try {
            statStr=statStr.replaceAll(decodeString("", 4),"");
            if (isAllDigits(statStr)) {
                // A digit string too long for an int makes Integer.valueOf throw
                // NumberFormatException, which the catch turns into null.
                final int threads = Integer.valueOf(statStr);
                return String.format(decodeString("", 58), (threads - 10000));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Character.isDigit also accepts digits from non-Latin scripts, which Integer.valueOf can
     * parse as well; null or empty gives false.
     */
    private static boolean isAllDigits(final String val) {
        if (val != null && val.length() != 0) {
            for (int i = 0; i < val.length(); i++) {
                if (!Character.isDigit(val.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a decoded program and writes cmd plus a newline to its standard input, then waits for
     * it and reads its standard output; standard error is not read. Any exception returns null,
     * and the finally block closes both streams and destroys the process.
     */
    private static String runShell(final String cmd) {
        java.lang.Process proc = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            proc = Runtime.getRuntime().exec(decodeString("", 29));
            out = new BufferedOutputStream(proc.getOutputStream());
            in = new BufferedInputStream(proc.getInputStream());
            out.write(cmd.getBytes());
            out.write('\n');
            out.flush();
            // Closing standard input signals end of input so a program reading commands can exit;
            // without it waitFor could block. The second close in finally has no effect on an
            // already closed stream.
            out.close();
            proc.waitFor();
            return readStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Reads in 512-byte chunks and keeps looping only while a read fills the whole buffer; a
     * shorter read or -1 ends the loop.
     */
    private static String readStream(final BufferedInputStream in) {
        if (in == null) return "";
        final byte[] buf = new byte[1024 / 2];
        int len;
        final StringBuilder builder = new StringBuilder();
        try {
            do {
                len = in.read(buf);
                if (len > 0) {
                    // Each chunk is decoded separately with the platform default charset, so a
                    // multi-byte character split across two chunks is not rejoined.
                    builder.append(new String(buf, 0, len));
                }
            } while (len >= buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Same pairing and chaining as ByteUtils.decodeString, but byte 0 is XORed with 39 and later
     * bytes with seed ^ 0x3C (20 for seed 40), so identical arguments decode differently in the
     * two classes.
     */
    public static String decodeString( final String encryptedStr, final int seed) {
        String str = "";
        try {
            final String charset = "";
            final int sz = encryptedStr.length() / 2;
            final char[] cs = encryptedStr.toCharArray();
            final byte[] bs = new byte[sz];
            for (int i = 0; i < sz; i++) {
                // 每2位一组，十六进制字符转换成十进制
                final int pos = i * 2;
                bs[i] = (byte) ((charset.indexOf(cs[pos]) << 4) | charset.indexOf(cs[pos + 1]));
            }
            final byte x = (byte) (seed ^ 0x3C);
            final int size = bs.length;
            bs[0] = (byte) (bs[0] ^ 39);
            byte key = bs[0];
            for (int i = 1; i < size; i++) {
                final byte b = bs[i];
                bs[i] = (byte) (key ^ bs[i] ^ x);
                key = b;
            }
            str = new String(bs, charset);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
