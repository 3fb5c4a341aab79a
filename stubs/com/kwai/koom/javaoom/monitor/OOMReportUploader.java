// Stand-in for KOOM's report uploader callback (not served).
package com.kwai.koom.javaoom.monitor;

import java.io.File;

public interface OOMReportUploader {
    void upload(File file, String content);
}
