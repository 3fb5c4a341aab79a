// Stand-in for zhongjh AlbumCameraRecorder (not served): told when the album cannot open.
package com.zhongjh.albumcamerarecorder.listener;

public interface OnMainListener {
    void onOpenFail(String errorMessage);
}
