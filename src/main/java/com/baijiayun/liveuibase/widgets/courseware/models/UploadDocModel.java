package com.baijiayun.liveuibase.widgets.courseware.models;

/** A document being uploaded or transcoded: its name and progress (0-100). */
public class UploadDocModel {
    public String fileId;
    public String name;
    public int progress;

    public UploadDocModel(String fileId, String name) {
        this.fileId = fileId;
        this.name = name;
    }
}
