/*
 * Shows the room's announcement and, for teachers and assistants, swaps it for an editor and sends
 * the edited text and link to the room. The fl_announcement container holds either a TextView
 * built by showAnnouncement or an EditAnnFragment placed there by edit(true). edit(false) removes
 * the fragment and rebuilds the text.
 */
package com.baijiayun.liveuibase.announcement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IAnnouncementModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.announcement.modelui.EditAnnFragment;
import com.baijiayun.liveuibase.base.BaseWindow;

/** The room's announcement: its text and link; the teacher edits and sends a new one. */
public class AnnouncementWindow extends BaseWindow {
    protected FragmentManager mFragmentManager;
    private EditAnnFragment editFragment;

    public AnnouncementWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        mFragmentManager = fragmentManager;
        initView();
    }

    protected int getLayoutId() {
        return R.layout.bjy_dialog_announcement;
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    private LiveRoom liveRoom() {
        // Null when the context is not a RouterListener. Each caller then falls back to hiding
        // editing, showing the empty-announcement text, or sending nothing.
        return routerListener == null ? null : routerListener.getLiveRoom();
    }

    protected void initView() {
        LiveRoom room = liveRoom();
        boolean teacher = room != null && room.isTeacherOrAssistant();
        $.id(R.id.tv_announcement_edit_button).visibility(teacher ? View.VISIBLE : View.GONE).clicked(v -> edit(true));
        $.id(R.id.tv_announcement_edit_layout).visibility(View.GONE);
        $.id(R.id.tv_announcement_edit_cancel).clicked(v -> edit(false));
        $.id(R.id.tv_announcement_edit_send).clicked(v -> send());
        showAnnouncement();
    }

    private void showAnnouncement() {
        LiveRoom room = liveRoom();
        IAnnouncementModel model = room == null ? null : room.getAnnouncement();
        View container = view.findViewById(R.id.fl_announcement);
        if (!(container instanceof android.view.ViewGroup)) return;
        android.view.ViewGroup group = (android.view.ViewGroup) container;
        group.removeAllViews();
        TextView text = new TextView(context);
        // Missing or empty content shows the empty string resource. Otherwise a non-empty link
        // goes on a second line after the content.
        text.setText(model == null || TextUtils.isEmpty(model.getContent()) ? context.getString(R.string.bjy_base_announcement_empty)
                : model.getContent() + (TextUtils.isEmpty(model.getLink()) ? "" : "\n" + model.getLink()));
        group.addView(text);
    }

    private void edit(boolean editing) {
        $.id(R.id.tv_announcement_edit_layout).visibility(editing ? View.VISIBLE : View.GONE);
        $.id(R.id.tv_announcement_edit_button).visibility(editing ? View.GONE : View.VISIBLE);
        if (editing) {
            editFragment = new EditAnnFragment();
            // Committed synchronously, so the fragment is attached by the time the edit layout
            // shows.
            mFragmentManager.beginTransaction().replace(R.id.fl_announcement, editFragment).commitNowAllowingStateLoss();
        } else {
            if (editFragment != null) mFragmentManager.beginTransaction().remove(editFragment).commitNowAllowingStateLoss();
            editFragment = null;
            showAnnouncement();
        }
    }

    private void send() {
        LiveRoom room = liveRoom();
        // The fields are read here because edit(false) below discards the fragment. With no room
        // or no editor, nothing is sent but the editor still closes.
        if (room != null && editFragment != null) room.requestAnnouncementChange(editFragment.getContent(), editFragment.getLink());
        edit(false);
    }

    @Override
    public void onDestroy() {
        // Removed only while still added, so a window destroyed mid-edit leaves no editor fragment
        // in the manager.
        if (editFragment != null && editFragment.isAdded()) mFragmentManager.beginTransaction().remove(editFragment).commitAllowingStateLoss();
        super.onDestroy();
    }
}
