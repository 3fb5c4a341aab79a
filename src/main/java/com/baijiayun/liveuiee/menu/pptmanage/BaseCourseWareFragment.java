/*
 * Builds the courseware panel: inflates its list layout, wires the search box, the student-upload
 * checkbox and a "more" popup menu, and adapts what is shown to the user's role. Subclasses supply
 * the live room, presenter, listener and child data through the abstract hooks, which onCreateView
 * calls before any click wiring. On the cloud tab a directory trail is pushed in from outside;
 * updateCloudDirRecord stores it and reports the current folder to a title listener, and
 * back2ParentDir asks the cloud-file model to load the parent folder.
 */
package com.baijiayun.liveuiee.menu.pptmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareContract;
import com.baijiayun.liveuibase.widgets.courseware.BaseCourseWareView;
import com.baijiayun.liveuibase.widgets.courseware.ICourseWareViewListener;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;
import com.baijiayun.liveuiee.R;

import java.util.List;

public abstract class BaseCourseWareFragment extends BaseCourseWareView {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.ui_ee_courseware_content_list, container, false);
        // Presenter comes before initChildData and initViewId, and the listener after them; the
        // click handlers below read fields only after these calls return.
        presenter = initPresenter();
        initChildData();
        initViewId();
        courseWareViewListener = initCourseWareViewListener();
        contentView.setOnTouchListener(this);
        contentView.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        initCoursewareContainer();
        // Starts checked, so for students the document operation area also starts visible.
        updateAllowUpdateHomework(true);//默认学生可以上传作业
        // Tapping the label fires the checkbox's own click handler, so both paths report the new
        // checked state to the listener.
        contentView.findViewById(R.id.window_course_ware_enable_student_upload_tv).setOnClickListener(v -> {
            cbEnableStudentUpload.performClick();
        });
        cbEnableStudentUpload.setOnClickListener(v -> {
            courseWareViewListener.onUpdateAllowUploadHomework(cbEnableStudentUpload.isChecked());
        });
        // Any editor action, such as the keyboard search key, only clears focus and consumes the
        // event; no search is started here.
        etSearcher.setOnEditorActionListener((v, actionId, event) -> {
            clearEditFocus(etSearcher);
            return true;
        });

        contentView.findViewById(R.id.window_course_ware_search_clear).setOnClickListener(v -> {
            clearEditFocus(etSearcher);
            etSearcher.setText("");
        });
        contentView.findViewById(R.id.window_course_ware_cloud_more_iv).setOnClickListener(v -> {
            showMoreMenuPopupWindow();
        });
        // The saved tab is applied first, then showAsUserType may override it for students.
        updateTabView(tabState);
        showAsUserType();
        return contentView;
    }

    /**
     * For users who are neither teacher nor assistant, forces the homework tab and hides the
     * permission toggle and the search bar.
     */
    private void showAsUserType() {
        if (!isTeacherOrAssistant()) {
            updateTabView(TabState.HomeworkFile);
            setVisibility(R.id.window_course_ware_homework_stu_permission_container, false);
            setVisibility(R.id.window_course_ware_search_container, false);
        }
    }

    @Override
    protected void updateHomeworkHintVisibility() {
        setVisibility(R.id.window_course_ware_homework_stu_permission_container, tabState == TabState.HomeworkFile);
    }

    @Override
    protected void updateFinderRecordView() {
        // The more button shows on every tab except the cloud tab, where it shows only at the
        // root. Example: cloud tab with a two-folder trail gives false and hides it.
        boolean visible = tabState != TabState.CloudFile || dirRecordList.size() == 0;
        setVisibility(R.id.window_course_ware_cloud_more_iv, visible);
    }

    @Override
    public void updateAllowUpdateHomework(boolean allowUpdate) {
        // The checkbox follows the flag for every role; only students also get the operate
        // container shown or hidden.
        cbEnableStudentUpload.setChecked(allowUpdate);
        if (!isTeacherOrAssistant()) {//如果不是老师或者助教且不允许更新课件 就不显示操作内容
            int allowVisibility = allowUpdate ? View.VISIBLE : View.GONE;
            contentView.findViewById(R.id.window_course_ware_doc_operate_container).setVisibility(allowVisibility);
        }
    }

    @Override
    protected void updateUploadText() {

    }

    @Override
    protected void updateTabSelected() {

    }

    @Override
    protected void initTabsAndDirTextView() {

    }

    @Override
    public void updateCloudDirRecord(List<LPCloudFileModel> dirRecordList) {
        // The trail and the more button are updated even when another tab is active. On the cloud
        // tab the title listener is used without a null check, so setCloudTitleChangeListener must
        // be called first.
        this.dirRecordList = dirRecordList;
        updateFinderRecordView();
        if (tabState != TabState.CloudFile) {//如果已经切换了tab 就不处理了
            return;
        }
        if (dirRecordList.isEmpty()) {
            cloudTitleChangeListener.changeTitle(null, true);
        } else {
            // The last trail entry is the current folder. Example: trail [A, B] reports "B" with
            // isRoot false; an empty trail reports null with isRoot true.
            String dirName = dirRecordList.get(dirRecordList.size() - 1).getName();
            cloudTitleChangeListener.changeTitle(dirName, false);
        }
    }

    public void back2ParentDir() {
        if (tabState != TabState.CloudFile) {
            return;
        }
        if (dirRecordList.isEmpty()) {
            return;
        }
        // Example: trail [A, B, C] gives index 1 and goes back to B; trail [A] reloads the root
        // through requestCloudFileAll instead.
        int targetIndex = dirRecordList.size() - 2;//父目录下标
        if (dirRecordList.size() == 1) {//直接父目录为根目录
            getLiveRoom().getCloudFileVM().requestCloudFileAll();
        } else {
            getLiveRoom().getCloudFileVM().requestBackDirRecord(targetIndex);
        }
    }

    protected void showMoreMenuPopupWindow() {
        View view = View.inflate(context, R.layout.popup_window_cloud_create_layout, null);
        view.setBackground(ThemeDataUtil.getPopWindowBg(context));
        TextView uploadTv = view.findViewById(R.id.window_course_ware_upload_name);
        // The upload entry's label depends on whether the homework tab is active.
        uploadTv.setText(tabState == TabState.HomeworkFile ? com.baijiayun.liveuibase.R.string.base_course_manage_upload_homework_file : com.baijiayun.liveuibase.R.string.base_course_manage_upload_file);
        PopupWindow popupWindow = new PopupWindow(view);
        view.findViewById(R.id.window_course_ware_upload).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Assistants without documentUpload permission only get a toast; other roles skip this
            // check.
            if (getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant && !getLiveRoom().getAdminAuth().documentUpload) {
                showToast(getString(com.baijiayun.liveuibase.R.string.base_ui_forbid_upload_ppt));
            } else {
                if (tabState == TabState.HomeworkFile) {//上传作业
                    if (courseWareViewListener != null) {
                        courseWareViewListener.onUploadFile(BaseUIConstant.UploadType.HomeWork);
                    }
                } else {
                    // Non-homework tabs open the upload dialog instead of notifying the listener.
                    showUploadDialog();
                }
            }
        });
        view.findViewById(R.id.window_course_ware_upload_image).setOnClickListener(v -> {
            popupWindow.dismiss();
            checkPermission();
        });
        // 150dp wide and as tall as its content; made focusable before it is shown under the more
        // button.
        popupWindow.setWidth(DisplayUtils.dip2px(context, 150F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(contentView.findViewById(R.id.window_course_ware_cloud_more_iv));
        popupWindow.update();
    }

    private CloudTitleChangeListener cloudTitleChangeListener;

    public void setCloudTitleChangeListener(CloudTitleChangeListener cloudTitleChangeListener) {
        this.cloudTitleChangeListener = cloudTitleChangeListener;
    }


    /**
     * Receives the current cloud folder: null name with isRoot true at the root, else the folder
     * name with isRoot false.
     */
    interface CloudTitleChangeListener {
        void changeTitle(String name, boolean isRoot);
    }

    @Override
    protected abstract LiveRoom getLiveRoom();

    @Override
    protected abstract void initChildData();

    @Override
    protected abstract BaseCourseWareContract.BaseCourseWarePresenter initPresenter();

    @Override
    protected abstract ICourseWareViewListener initCourseWareViewListener();
}
