/*
 * Runs a DanmakuView on a 400 by 200 layout. The cache stuffer returns fixed measurements and
 * records every danmaku it releases, and the callback starts the view once prepare reports ready.
 * The test adds one danmaku 100 past the current time, advances the main looper to half its
 * duration, and checks it is shown in row 0. It then advances a full duration more and checks that
 * nothing is shown and that "hello" was released once.
 */
package master.flame.danmaku.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextPaint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b_2;
import master.flame.danmaku.danmaku.model.android.h;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Used as the app's live page uses it: an empty parser, a custom stuffer, danmaku added while it runs. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuViewTest {
    @Test
    public void anAddedDanmakuScrollsAcrossAndIsReleasedWhenItLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuView view = new DanmakuView(activity);
        // The view is measured and laid out to 400 by 200 before prepare, so it has a size when it
        // starts.
        view.measure(0, 0);
        view.layout(0, 0, 400, 200);
        List<String> released = new ArrayList<>();
        DanmakuContext context = DanmakuContext.create().setScrollSpeedFactor(1f).setCacheStuffer(new h() {
            @Override
            public void measure(c danmaku, TextPaint paint, boolean fromWorkerThread) {
                // Every danmaku gets n of 100 and o of 40 here, whatever the paint says.
                danmaku.n = 100;
                danmaku.o = 40;
            }
        }, new b_2.a_2() {
            public void prepareDrawing(c danmaku, boolean fromWorkerThread) {}

            public void releaseResource(c danmaku) {
                // Records b's text, which this test sets to "hello".
                released.add(danmaku.b.toString());
            }
        });
        view.setCallback(new master.flame.danmaku.a.c.a_2() {
            public void updateTimer(e timer) {}

            public void drawingFinished() {}

            public void prepared() {
                // The view starts only after prepare has completed, which the idle() below lets
                // happen.
                view.start();
            }
        });
        view.prepare(new master.flame.danmaku.danmaku.a.a_2() {
            protected l b() {
                return new master.flame.danmaku.danmaku.model.android.c();
            }
        }, context);
        shadowOf(Looper.getMainLooper()).idle();

        // The danmaku comes from the context's factory t, with 1 as the argument.
        c danmaku = context.t.createDanmaku(1);
        danmaku.b = "hello";
        // a is set 100 past getCurrentTime(), which the extra 100 in the first idleFor matches.
        danmaku.a = view.getCurrentTime() + 100;
        view.addDanmaku(danmaku);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        // Advances 100 plus half the duration, so the danmaku is part-way across when drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100 + danmaku.duration / 2));
        view.draw(canvas);
        assertEquals(1, view.getShownDanmakus().size());
        // Being the only danmaku, it takes row 0.
        assertEquals(0, danmaku.row);

        // A further full duration carries it past its end, after which it is no longer shown and
        // its resource has been released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(danmaku.duration));
        view.draw(canvas);
        assertTrue(view.getShownDanmakus().isEmpty());
        assertEquals(List.of("hello"), released);
    }
}
