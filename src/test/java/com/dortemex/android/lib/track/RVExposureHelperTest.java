/*
 * Checks that RVExposureHelper, bound to a laid-out RecyclerView, hands its processor one entity
 * for each visible holder that asks to be collected when the page is shown. Holder derives every
 * exposure value from the position it was bound to and opts out at position 1. Three visible rows
 * should therefore give two entities, for positions 0 and 2. The processor only records the lists
 * it receives.
 */
package com.dortemex.android.lib.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.track.exposure.ExposureDataProcessor;
import com.dortemex.android.lib.track.exposure.ExposureItem;
import com.dortemex.android.lib.track.exposure.ExposureItemEntity;
import com.dortemex.android.lib.track.exposure.RVExposureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RVExposureHelperTest {

    static class Holder extends RecyclerView.ViewHolder implements ExposureItem {
        int position;

        Holder(View view) {
            super(view);
        }

        @Override
        public boolean isNeedExposureCollect() {
            // Makes row 1 the only opt-out, so the collected entities jump from card-0 to index 2.
            return position != 1;
        }

        @Override
        public String getExposureItemId() {
            return "card-" + position;
        }

        @Override
        public String getExposureItemRealIndex() {
            return String.valueOf(position);
        }

        @Override
        public Map<String, Object> getExposureItemExts() {
            // Every row returns the same map, and the test reads it back from the second entity to
            // check that exts are carried over.
            return Collections.singletonMap("group", (Object) "todo");
        }
    }

    @Test
    public void visibleItemsThatAskForItAreCollectedWhenThePageShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Rows of 100 px are short enough that all three fit on the test screen, so
                // visibility excludes none of them.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new Holder(item);
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                holder.position = position;
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Idling runs the layout pass, so the holders exist and are bound before the helper looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();

        List<ExposureItemEntity> collected = new ArrayList<>();
        RVExposureHelper helper = new RVExposureHelper();
        helper.setExposureDataProcessing(new ExposureDataProcessor() {
            @Override
            public void putExposureItemEntityList(List<ExposureItemEntity> items) {
                collected.addAll(items);
            }

            @Override
            public void upload() {
            }

            @Override
            public void clearCache() {
            }
        });
        // The helper is bound after layout, and onPageVisible starts the collection. The idle that
        // follows runs any work the helper posts to the main looper before the assertions.
        helper.bindRecyclerView(list);
        helper.onPageVisible();
        shadowOf(Looper.getMainLooper()).idle();

        // Three visible rows minus the opted-out row 1 gives 2; the second entity is row 2, so its
        // real index is "2".
        assertEquals(2, collected.size());
        assertEquals("card-0", collected.get(0).getId());
        assertEquals("2", collected.get(1).getRealIndex());
        assertEquals("todo", collected.get(1).getExts().get("group"));
    }
}
