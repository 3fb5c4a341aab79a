// Stand-in for zhongjh AlbumCameraRecorder (not served): the save strategy (under the name the caller uses): where
// chosen files are kept (the app's external or internal files, then the directory) and the FileProvider authority.
package gaode.zhongjh.com.common.entity;

public class b_2 {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public b_2(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
