// Stand-in for KOOM's hprof uploader callback (not served).
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMHprofUploader {
    enum HprofType {
        ORIGIN,
        STRIPPED
    }

    void upload(File file, HprofType type);
}
