// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** The teacher's cloud files: a folder tree browsed one level at a time. */
public class LPCloudFileViewModel {
    private final List<LPCloudFileModel> files = new ArrayList<>();
    private final List<String> dirRecord = new ArrayList<>();
    private final BehaviorSubject<List<LPCloudFileModel>> allFiles = BehaviorSubject.create();

    public Observable<List<LPCloudFileModel>> getObservableOfCloudFiles() {
        return allFiles;
    }

    public synchronized void addCloudFile(LPCloudFileModel file) {
        files.add(file);
    }

    public void requestCloudFileAll() {
        List<LPCloudFileModel> copy;
        synchronized (this) {
            dirRecord.clear();
            copy = new ArrayList<>(files);
        }
        allFiles.onNext(copy);
    }

    /** Goes back to the folder at index of the opened-folder record (-1: the root). */
    public void requestBackDirRecord(int index) {
        synchronized (this) {
            while (dirRecord.size() > index + 1) dirRecord.remove(dirRecord.size() - 1);
        }
        List<LPCloudFileModel> copy;
        synchronized (this) {
            copy = new ArrayList<>(files);
        }
        allFiles.onNext(copy);
    }

    public void deleteCloudFile(String fileId) {
        synchronized (this) {
            for (Iterator<LPCloudFileModel> it = files.iterator(); it.hasNext(); ) if (it.next().fileId.equals(fileId)) it.remove();
        }
        requestCloudFileAll();
    }
}
