// Stand-in for zhongjh AlbumCameraRecorder (not served): the image loader an album is given. The stand-in album is the
// system's picker, which draws its own thumbnails, so no member is called.
package gaode.zhongjh.com.common.engine;

public interface ImageEngine {
}
