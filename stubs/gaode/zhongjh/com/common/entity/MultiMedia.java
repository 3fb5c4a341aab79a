// Stand-in for zhongjh AlbumCameraRecorder (not served): one selected file of the album, its path and MIME type.
package gaode.zhongjh.com.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels url then mimeType, read back in that order; isImage needs a non-null type starting
 * image/.
 */
public class MultiMedia implements Parcelable {
    private final String url;
    private final String mimeType;

    public MultiMedia(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(mimeType);
    }

    public static final Creator<MultiMedia> CREATOR = new Creator<MultiMedia>() {
        @Override
        public MultiMedia createFromParcel(Parcel in) {
            return new MultiMedia(in.readString(), in.readString());
        }

        @Override
        public MultiMedia[] newArray(int size) {
            return new MultiMedia[size];
        }
    };
}
