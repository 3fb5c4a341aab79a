package com.dortemex.android.platform.upload.hepler;

import com.dortemex.android.platform.upload.ui.UploadStarter;

/**
 * The upload result listener under the name the web module uses.
 */
public class TuHuUpload {
    public interface TuHuUploadListener extends UploadStarter.UploadResultCallback {
    }
}
