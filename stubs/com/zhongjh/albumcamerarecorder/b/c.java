// Stand-in for zhongjh AlbumCameraRecorder (not served): the camera setting (under the name the caller uses): the
// MIME types a capture may give. The stand-in album offers no camera of its own.
package com.zhongjh.albumcamerarecorder.b;

import java.util.Set;

import gaode.zhongjh.com.common.enums.MimeType;

public class c {
    Set<MimeType> mimeTypes;

    public c mimeTypeSet(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }
}
