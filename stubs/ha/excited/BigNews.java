// Stand-in for the bsdiff library "BigNews" (ha.excited, native, not served): applies a bsdiff patch
// by handing on to the served jbsdiff (io.sigpipe:jbsdiff).
package ha.excited;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class BigNews {

    /**
     * Writes newPath = oldPath patched with the bsdiff patch at patchPath; false when any of it fails.
     */
    public static boolean make(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            File target = new File(newPath);
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                Patch.patch(old, patch, out);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
