package cn.dortemex.easygo.ew;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers of the app's web module.
 */
public class IOUtils {

    /** The whole file's bytes. */
    public static byte[] file2Byte(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
