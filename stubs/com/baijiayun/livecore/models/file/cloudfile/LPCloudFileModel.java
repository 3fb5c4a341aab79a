// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.models.file.cloudfile;

public class LPCloudFileModel {
    public String fileId;
    public String name;
    public boolean isDirectory;

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }
}
