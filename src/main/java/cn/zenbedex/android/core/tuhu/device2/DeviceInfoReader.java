/*
 * Looks up a stored device identifier from four places and then a preference fallback. getDeviceId
 * reads four sources in order: a system setting (only when a permission check passes), a
 * preference entry, a file found in writable directories and a file on external storage. Each raw
 * value goes through extractValue, which decrypts it with AesCrypto using that source's prefix. It
 * then goes through stripPrefix, which keeps it only if the decrypted text starts with the same
 * prefix. All names, keys and paths are encoded strings that decrypt turns into text when the
 * class loads.
 */
package cn.zenbedex.android.core.tuhu.device2;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import cn.zenbedex.android.core.tuhu.crypto.AesCrypto;
import cn.zenbedex.android.core.tuhu.device.ByteUtils;
import cn.zenbedex.android.core.tuhu.device.PermissionUtil;
import cn.zenbedex.android.core.tuhu.device.PreferenceUtil2;
import cn.zenbedex.android.shell.tuhu.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DeviceInfoReader {
   /**
    * Each constant is decoded once during class initialisation; the source number passed to
    * extractValue and stripPrefix (0 settings, 1 cache, 2 file, 3 external) selects which prefix
    * applies.
    */
   private static final String SETTINGS_KEY = decrypt("", 97);
   private static final String PREFS_KEY = decrypt("", 3);
   private static final String PREFS_NAME = decrypt("", 54);
   private static final String FILE_NAME = decrypt("", 26);
   private static final String SETTINGS_PREFIX = decrypt("", 28);
   private static final String CACHE_PREFIX = decrypt("", 118);
   private static final String FILE_PREFIX = decrypt("", 1);
   private static final String EXTERNAL_PREFIX = decrypt("", 110);

   // Returns the first non-empty stored value from settings, cache and files, else the preference fallback.
   public static String getDeviceId(Context context) {
      int index = 0;
      String settingsValue = readSettingsValue(context);
      // All four sources are read before any is checked, so every read runs even when the first
      // candidate is already usable.
      String[] candidates = new String[]{stripPrefix(extractValue(settingsValue, 0), 0), stripPrefix(extractValue(readSettingsCache(context), 1), 1), stripPrefix(extractValue(findWritableFile(FILE_NAME), 2), 2), stripPrefix(extractValue(readExternalStorageFile(FILE_NAME), 3), 3)};
      int count = candidates.length;

      String result;
      while(true) {
         // The reset on every pass means that, once the index runs past the last candidate, the
         // loop leaves with an empty string rather than the last blank value.
         result = "";
         if(index >= count) {
            break;
         }

         result = candidates[index];
         if(!ByteUtils.isBlank(result)) {
            break;
         }

         ++index;
      }

      if(ByteUtils.isBlank(result)) {
         // The fallback uses its own preference name and key and returns the empty default when
         // nothing is stored there.
         result = (String)PreferenceUtil2.getValue(context, PREFS_NAME, PREFS_KEY, "");
      }

      return result;
   }

   // Removes the 8-character source prefix; values without the expected prefix become empty.
   private static String stripPrefix(String value, int source) {
      // A null value passes through as null; a non-null value starts as empty and is replaced only
      // on a prefix match, so an unknown source number also gives empty; substring(8) always drops
      // exactly eight characters.
      String result = value;
      if(value != null) {
         result = "";
         switch(source) {
            case 0:
               if(value.startsWith(SETTINGS_PREFIX)) {
                  result = value.substring(8);
               }
               break;
            case 1:
               if(value.startsWith(CACHE_PREFIX)) {
                  result = value.substring(8);
               }
               break;
            case 2:
               if(value.startsWith(FILE_PREFIX)) {
                  result = value.substring(8);
               }
               break;
            case 3:
               if(value.startsWith(EXTERNAL_PREFIX)) {
                  result = value.substring(8);
               }
         }
      }

      return result;
   }

   private static String extractValue(String value, int source) {
      // Blank input returns empty without calling AesCrypto, and a source number outside 0 to 3
      // also gives empty.
      if(ByteUtils.isBlank(value)) {
         value = "";
      } else {
         String empty = "";
         switch(source) {
            case 0:
               value = AesCrypto.decryptString(value, SETTINGS_PREFIX);
               break;
            case 1:
               value = AesCrypto.decryptString(value, CACHE_PREFIX);
               break;
            case 2:
               value = AesCrypto.decryptString(value, FILE_PREFIX);
               break;
            case 3:
               value = AesCrypto.decryptString(value, EXTERNAL_PREFIX);
               break;
            default:
               value = empty;
         }
      }

      return value;
   }

   private static String readSettingsValue(Context context) {
      String value;
      // Settings.System is read only when PermissionUtil reports the permission; a missing
      // permission or an absent (null) setting both end as an empty string.
      if(PermissionUtil.hasPermission(context, "")) {
         value = Settings.System.getString(context.getContentResolver(), SETTINGS_KEY);
      } else {
         value = "";
      }

      String result;
      if(value == null) {
         result = "";
      } else {
         result = value;
      }

      return result;
   }

   private static String readSettingsCache(Context context) {
      // Reads the preference stored under the same key as the system setting, through the
      // two-argument PreferenceUtil2 overload, with an empty default.
      return (String)PreferenceUtil2.getValue(context, SETTINGS_KEY, "");
   }

   // Searches writable directories up to two levels deep for the given file.
   private static String findWritableFile(String fileName) {
      // A fixed base directory is tried first, and a non-blank file there ends the search at once.
      File baseDir = new File(decrypt("", 13));
      String result = "";
      String content;
      if(baseDir.canWrite()) {
         content = readFileText(new File(baseDir, fileName));
         if(!ByteUtils.isBlank(content)) {
            return content;
         }
      } else {
         content = "";
      }

      // Entries listed under a second root are tried in order; one whose path equals the excluded
      // path is skipped, otherwise the entry itself is tried if writable, then each of its own
      // listed entries; a null entry ends that listing early.
      String[] dirs = HelperJNI.td_listfiles(decrypt("", 61), 10);
      if(dirs != null) {
         for(int i = 0; i < dirs.length && dirs[i] != null; ++i) {
            File dir = new File(dirs[i]);
            if(!decrypt("", 0).equals(dir.getAbsolutePath())) {
               if(dir.canWrite()) {
                  content = readFileText(new File(dir, fileName));
                  if(!ByteUtils.isBlank(content)) {
                     return content;
                  }
               }

               String[] subDirs = HelperJNI.td_listfiles(dir.getAbsolutePath(), 10);
               if(subDirs != null) {
                  for(int j = 0; j < subDirs.length && subDirs[j] != null; ++j) {
                     File subDir = new File(subDirs[j]);
                     if(subDir.canWrite()) {
                        content = readFileText(new File(subDir, fileName));
                        if(!ByteUtils.isBlank(content)) {
                           return content;
                        }
                     }
                  }
               }
            }
         }

         // This is reached only when no read was non-blank; readFileText never returns null, so
         // content is empty here and the result stays empty.
         if(content != null) {
            result = content;
         }
      }

      return result;
   }

   private static String readExternalStorageFile(String fileName) {
      String empty = "";
      String result;
      // The external file is read only when the storage state check passes; any other state gives
      // an empty string.
      if("".equals(Environment.getExternalStorageState())) {
         result = readFileText(new File(Environment.getExternalStorageDirectory(), fileName));
      } else {
         result = empty;
      }

      return result;
   }

   /**
    * Reads at most the first 1024 bytes with a single read call, so longer files are cut off.
    * Missing, unreadable or empty files, and any IOException, all give an empty string.
    */
   private static String readFileText(File file) {
      String empty = "";

      String result;
      try {
         boolean exists = file.exists();
         result = empty;
         if(exists) {
            result = empty;
            if(file.canRead()) {
               FileInputStream stream = new FileInputStream(file);
               byte[] buffer = new byte[1024];
               int read = stream.read(buffer);
               stream.close();
               result = empty;
               if(read > 0) {
                  result = new String(buffer, 0, read, decrypt("", 53));
               }
            }
         }
      } catch (IOException e) {
         result = empty;
      }

      return result;
   }

   // Decodes a hex string, then undoes the chained XOR keyed by the seed.
   public static String decrypt(String data, int seed) {
      try {
         // Two input characters form one byte, each looked up as a 4-bit index in the alphabet
         // string; an odd trailing character is ignored.
         int length = data.length() / 2;
         char[] chars = data.toCharArray();
         byte[] bytes = new byte[length];

         for(int i = 0; i < length; ++i) {
            bytes[i] = (byte)("".indexOf(chars[i * 2]) << 4 | "".indexOf(chars[i * 2 + 1]));
         }

         // For seed 97 the key is 97 ^ 90 = 59; the first byte is XORed only with a fixed
         // constant, while each later byte is XORed with the previous encoded byte and the key.
         byte key = (byte)(seed ^ 90);
         bytes[0] = (byte)(bytes[0] ^ 124);
         byte previous = bytes[0];

         for(int i = 1; i < bytes.length; ++i) {
            byte current = bytes[i];
            bytes[i] = (byte)(bytes[i] ^ previous ^ key);
            // previous must hold the encoded byte, not the decoded one, which is why current is
            // saved before the assignment above overwrites it.
            previous = current;
         }

         data = new String(bytes, "");
      } catch (Exception e) {
         // Any exception, such as a bad index or an unknown charset, is printed and turns the
         // result into an empty string.
         e.printStackTrace();
         data = "";
      }

      return data;
   }
}
