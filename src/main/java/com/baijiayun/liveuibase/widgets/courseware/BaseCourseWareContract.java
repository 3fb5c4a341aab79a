/*
 * Pairs the courseware window with its presenter. After subscribe gets a room, the presenter
 * pushes document lists, cloud files, directory records and the homework-upload switch into the
 * view's update methods. It also carries out the deletions and playback the view asks for, and
 * unSubscribe ends the pushes.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.widgets.courseware.models.UploadDocModel;

import java.util.List;

public interface BaseCourseWareContract {
    interface BaseCourseWareView {
        void updateDocList(List<LPDocListViewModel.DocModel> docs);

        void updateCloudFiles(List<LPCloudFileModel> files);

        void updateAllowUpdateHomework(boolean allowUpdate);

        void updateCloudDirRecord(List<LPCloudFileModel> dirRecordList);
    }

    interface BaseCourseWarePresenter {
        void subscribe(LiveRoom liveRoom);

        void unSubscribe();

        void deleteHomework(String homeworkId, LPUploadHomeworkUserModel user);

        void deleteTranslating(UploadDocModel uploadDocModel);

        /** Opens the document on the whiteboard; false when it cannot be played. */
        boolean playDoc(LPDocListViewModel.DocModel docModel);
    }
}
