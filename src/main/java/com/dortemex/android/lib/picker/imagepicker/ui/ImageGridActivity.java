/*
 * Builds its toolbar and three-column grid in code, fills the list once from MediaStore in
 * onCreate, and routes every cell tap through onPick. Picks live in the selected list in tap
 * order, which drives both the numbered badges and the count on the done button, so each change is
 * followed by updateDone and a full grid refresh. finishWith is the only path that sets a result.
 */
package com.dortemex.android.lib.picker.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures, newest first, in a grid. In single mode a tap picks the picture; in multi mode taps
 * toggle up to the select limit and "完成" returns them. The result (RESULT_OK) carries the picked ImageItems as
 * "extra_result_items".
 */
public class ImageGridActivity extends FragmentActivity {
    private static final int COLUMNS = 3;

    /**
     * Every picture with a non-null path, newest first; adapter positions index straight into it.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Picks in tap order; a cell's badge is its index here plus one, so removing one renumbers
     * those after it.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private TextView doneButton;
    private RecyclerView.Adapter<?> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF333333);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = text("返回");
        back.setOnClickListener(v -> finish());
        TextView title = text("图片");
        title.setGravity(Gravity.CENTER);
        doneButton = text("完成");
        // In single mode this button is hidden and a pick finishes at once, so it only ever
        // returns multi-mode picks.
        doneButton.setOnClickListener(v -> finishWith(selected));
        doneButton.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(doneButton);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        // The adapter must exist before loadImages, which calls notifyDataSetChanged on it.
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        loadImages();
        // Runs after doneButton is built; with nothing picked it shows the bare label and stays
        // disabled.
        updateDone();
    }

    private TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        return t;
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED};
        // Newest first by DATE_ADDED; cursor columns 0 to 6 follow the projection order above, so
        // both must be kept in step.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.width = cursor.getInt(3);
                item.height = cursor.getInt(4);
                item.mimeType = cursor.getString(5);
                item.addTime = cursor.getLong(6);
                // Rows without a file path are dropped, so every listed item has a path for
                // loading and for equals.
                if (item.path != null) {
                    images.add(item);
                }
            }
        } catch (SecurityException e) {
            // Reached when the query throws for lack of read permission; the grid then stays
            // empty.
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(ImageItem item) {
        long maxBytes = picker.getMaxBytes();
        // The size check comes first in both modes: with maxBytes 2000000, a 3000000-byte picture
        // is refused and nothing else changes.
        if (maxBytes > 0 && item.size > maxBytes) {
            Toast.makeText(this, "图片过大，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            finishWith(one);
            return;
        }
        // contains and remove use ImageItem.equals, matching by path ignoring case.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        updateDone();
        // Whole-grid refresh, since removing one pick shifts the badge numbers on other cells.
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        // With 2 of 9 picked the label reads 完成(2/9); with none it is the bare label and the
        // button is disabled.
        doneButton.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<ImageItem> items) {
        if (items.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // Passes a copy, so later changes to the selected list don't reach the result intent.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(items));
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Square cells a third of the screen width wide, e.g. 1080 px gives 360 px; the bind
            // step reads this width back as the load size.
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView check = new TextView(parent.getContext());
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(0xAAFF6A00);
            check.setPadding(8, 2, 8, 2);
            // The badge is child 1 at the top end corner; onBindViewHolder finds the children by
            // index 0 and 1, so this add order must stay.
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            ImageItem item = images.get(position);
            int size = cell.getLayoutParams().width;
            // Uses the app's loader when one is set, otherwise Glide with its default sizing.
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, size, size);
            } else {
                Glide.with(ImageGridActivity.this).load(item.path).into(image);
            }
            // indexOf is -1 for an unpicked item, which hides the badge; its text is then 0 but
            // never shows.
            int index = selected.indexOf(item);
            check.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            check.setText(String.valueOf(index + 1));
            // Rebound on each bind so a recycled cell picks the item it now shows.
            cell.setOnClickListener(v -> onPick(item));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
