// Stand-in for DanmakuFlameMaster (master.flame.danmaku), library not served: SimpleTextCacheStuffer.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.c;

/** Draws a danmaku as its text on one line: background, then stroke, then the text; subclasses restyle a part. */
public class h extends b_2 {
    @Override
    public void measure(c danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.b == null ? "" : danmaku.b;
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.n = paint.measureText(text.toString()) + 2 * danmaku.l;
        danmaku.o = fm.descent - fm.ascent + 2 * danmaku.l;
    }

    @Override
    public void drawDanmaku(c danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        drawBackground(danmaku, canvas, left, top);
        String text = danmaku.b == null ? "" : danmaku.b.toString();
        if (text.isEmpty()) return;
        float baseline = top + danmaku.l - paint.getFontMetrics().ascent;
        drawStroke(danmaku, text, canvas, left + danmaku.l, baseline, paint);
        drawText(danmaku, text, canvas, left + danmaku.l, baseline, paint);
    }

    public void drawBackground(c danmaku, Canvas canvas, float left, float top) {
    }

    /**
     * Draws nothing in this stub, unlike the library's version, which draws the line's text with
     * the stroke paint it is given.
     */
    public void drawStroke(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    public void drawText(c danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint) {
        paint.setColor(danmaku.e);
        canvas.drawText(lineText, left, top, paint);
    }
}
