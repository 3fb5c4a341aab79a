// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** The room's documents (courseware) and homework. */
public class LPDocListViewModel {
    public static class DocModel {
        public String docId;
        public String name;
        public int totalPage = 1;
        public int page;
    }

    private final List<DocModel> docList = new ArrayList<>();
    private int pages;
    private final List<LPUploadHomeworkUserModel> homework = new ArrayList<>();
    private final BehaviorSubject<List<DocModel>> docListSubject = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> allowUploadHomework = BehaviorSubject.createDefault(false);

    public synchronized List<DocModel> getDocList() {
        return new ArrayList<>(docList);
    }

    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListSubject;
    }

    public Observable<Boolean> getObservableOfAllowUploadHomework() {
        return allowUploadHomework;
    }

    /** A document joins the list as one entry per page, its pages numbered on from the room's last page. */
    public void addDocument(DocModel doc) {
        synchronized (this) {
            for (int i = 0; i < Math.max(1, doc.totalPage); i++) {
                DocModel page = new DocModel();
                page.docId = doc.docId;
                page.name = doc.name;
                page.totalPage = doc.totalPage;
                page.page = pages++;
                docList.add(page);
            }
        }
        docListSubject.onNext(getDocList());
    }

    public void deleteDocument(String docId) {
        synchronized (this) {
            for (Iterator<DocModel> it = docList.iterator(); it.hasNext(); ) if (it.next().docId.equals(docId)) it.remove();
        }
        docListSubject.onNext(getDocList());
    }

    public void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel model) {
        allowUploadHomework.onNext(model.allowUpload);
    }

    public boolean isAllowUploadHomework() {
        return Boolean.TRUE.equals(allowUploadHomework.getValue());
    }

    /**
     * The body is empty, so in this stub no next page of homework is ever requested or delivered,
     * whereas the SDK's method sends that request for the room.
     */
    public void requestNextPageHomework(String keyword) {
    }
}
