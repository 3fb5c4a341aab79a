/*
 * A Fragment base that keeps the latest documents and cloud files in two lists. It filters them by
 * the search box text for the current tab and shows them as plain text rows through its own
 * adapter. initViewId needs contentView already inflated, and initCoursewareContainer needs the
 * list view found by initViewId. Each push from the presenter replaces a list, re-filters and
 * toggles the empty-state view. Tabs other than documents and cloud files show no rows here, and
 * leaving the view unsubscribes the presenter.
 */
package com.baijiayun.liveuibase.widgets.courseware;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.BaseUIConstant;
import com.baijiayun.liveuibase.widgets.courseware.models.TabState;

import java.util.ArrayList;
import java.util.List;

/**
 * The courseware window: the class's documents (tap plays one on the whiteboard, the teacher deletes), the
 * teacher's cloud files and the homework, with a search box and the switch that lets students upload homework.
 * Subclasses inflate the content and hook the parts that differ.
 */
public abstract class BaseCourseWareView extends Fragment implements View.OnTouchListener, BaseCourseWareContract.BaseCourseWareView {
    /** Whether to remind the teacher that homework can be collected. */
    public enum HomeworkRemindStatus { Remind, DoNotRemind }

    protected Context context;
    protected View contentView;
    protected BaseCourseWareContract.BaseCourseWarePresenter presenter;
    protected ICourseWareViewListener courseWareViewListener;
    protected CheckBox cbEnableStudentUpload;
    protected EditText etSearcher;
    protected RecyclerView fileList;
    /**
     * shownItems lists documents or cloud files by this value, and nothing for any other tab.
     */
    protected TabState tabState = TabState.DocumentFile;
    protected List<LPCloudFileModel> dirRecordList = new ArrayList<>();
    protected HomeworkRemindStatus homeworkRemindStatus = HomeworkRemindStatus.Remind;
    /**
     * The presenter's latest pushes, filtered afresh on every count and bind.
     */
    private final List<LPDocListViewModel.DocModel> docs = new ArrayList<>();
    private final List<LPCloudFileModel> cloudFiles = new ArrayList<>();

    protected abstract LiveRoom getLiveRoom();

    protected abstract void initChildData();

    protected abstract BaseCourseWareContract.BaseCourseWarePresenter initPresenter();

    protected abstract ICourseWareViewListener initCourseWareViewListener();

    protected abstract void updateHomeworkHintVisibility();

    protected abstract void updateFinderRecordView();

    protected abstract void updateUploadText();

    protected abstract void updateTabSelected();

    protected abstract void initTabsAndDirTextView();

    protected void initViewId() {
        cbEnableStudentUpload = contentView.findViewById(R.id.window_course_ware_enable_student_upload_check_box);
        etSearcher = contentView.findViewById(R.id.window_course_ware_searcher);
        fileList = contentView.findViewById(R.id.window_course_ware_file_list_rl);
    }

    /**
     * Requires initViewId first; otherwise fileList is still null here.
     */
    protected void initCoursewareContainer() {
        fileList.setLayoutManager(new LinearLayoutManager(context));
        fileList.setAdapter(adapter);
        initTabsAndDirTextView();
    }

    /**
     * False while no room is available, so long-press deletion of documents stays off until then.
     */
    protected boolean isTeacherOrAssistant() {
        LiveRoom room = getLiveRoom();
        return room != null && room.isTeacherOrAssistant();
    }

    /** Shows the tab's files. */
    public void updateTabView(TabState state) {
        // The tab is stored before the hooks run so they see the new one; refreshList then
        // re-filters for it.
        tabState = state;
        updateTabSelected();
        updateHomeworkHintVisibility();
        updateFinderRecordView();
        updateUploadText();
        refreshList();
    }

    protected void setVisibility(int id, boolean visible) {
        View view = contentView.findViewById(id);
        // Ids missing from the inflated layout are ignored.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void clearEditFocus(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Refreshing after the keyboard hides makes the list match the finished search text.
        refreshList();
    }

    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Asks the host to pick a document to upload. */
    protected void showUploadDialog() {
        if (courseWareViewListener != null) courseWareViewListener.onUploadFile(BaseUIConstant.UploadType.Document);
    }

    /** Picks an image to upload, once storage may be read. */
    protected void checkPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, only a request goes out, with request code 1. The image
            // picker opens on a later call once the permission is granted.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else if (courseWareViewListener != null) {
            courseWareViewListener.onUploadFile(BaseUIConstant.UploadType.Image);
        }
    }

    @Override
    public void updateDocList(List<LPDocListViewModel.DocModel> list) {
        docs.clear();
        // The room lists a document once per page; it shows here once.
        for (LPDocListViewModel.DocModel d : list) if (docs.isEmpty() || !docs.get(docs.size() - 1).docId.equals(d.docId)) docs.add(d);
        refreshList();
    }

    @Override
    public void updateCloudFiles(List<LPCloudFileModel> files) {
        cloudFiles.clear();
        cloudFiles.addAll(files);
        refreshList();
    }

    private String keyword() {
        // Returns the trimmed search text, or empty when there is no box. An empty keyword matches
        // every name, since contains("") is true.
        return etSearcher == null ? "" : etSearcher.getText().toString().trim();
    }

    private List<Object> shownItems() {
        List<Object> items = new ArrayList<>();
        String keyword = keyword();
        if (tabState == TabState.CloudFile) {
            // Matching is a case-sensitive substring test, and items without a name always pass.
            for (LPCloudFileModel f : cloudFiles) if (f.name == null || f.name.contains(keyword)) items.add(f);
        } else if (tabState == TabState.DocumentFile) {
            for (LPDocListViewModel.DocModel d : docs) if (d.name == null || d.name.contains(keyword)) items.add(d);
        }
        return items;
    }

    private void refreshList() {
        // Calls before initViewId do nothing, but the stored lists appear on the next refresh.
        if (fileList == null) return;
        adapter.notifyDataSetChanged();
        // The empty-state view shows exactly when the current filter yields no rows.
        setVisibility(R.id.window_course_ware_empty_file_container, shownItems().isEmpty());
    }

    /**
     * Keeps no list of its own. The count and every bind recompute shownItems, so rows follow the
     * current tab and search text, at the cost of filtering once per call.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // 12 dp of padding in pixels; on a density-2 screen this is 24 px.
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = shownItems().get(position);
            TextView row = (TextView) holder.itemView;
            if (item instanceof LPDocListViewModel.DocModel) {
                LPDocListViewModel.DocModel doc = (LPDocListViewModel.DocModel) item;
                row.setText(doc.name);
                row.setOnClickListener(v -> {
                    // A false from playDoc means the document cannot be played, which the user
                    // learns through a toast.
                    if (presenter != null && !presenter.playDoc(doc)) showToast(getString(R.string.base_course_manage_file_type_not_support_play));
                });
                row.setOnLongClickListener(v -> {
                    // Deleting a document is open only to the teacher or assistant, but the long
                    // press is consumed either way.
                    if (isTeacherOrAssistant() && courseWareViewListener != null) courseWareViewListener.onDeleteDoc(doc.docId, false);
                    return true;
                });
            } else {
                LPCloudFileModel file = (LPCloudFileModel) item;
                row.setText(file.name);
                // Rows are recycled, so the click listener is cleared in case the row still holds
                // a document's play action.
                row.setOnClickListener(null);
                row.setOnLongClickListener(v -> {
                    if (courseWareViewListener != null) courseWareViewListener.onDeleteCloudFile(file);
                    return true;
                });
            }
        }

        @Override
        public int getItemCount() {
            return shownItems().size();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the views it is attached to, so the touch goes no further.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's subscriptions when the fragment's views go away, so no pushes reach
        // a torn-down layout.
        if (presenter != null) presenter.unSubscribe();
    }
}
