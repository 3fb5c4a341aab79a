/*
 * Loads a picture from an HTTP URL on a background thread and shows it in this image view. The
 * decoded bitmap is posted back through a Handler together with a request number. Only the reply
 * whose number matches the latest request changes the image.
 */
package com.dortemex.android.platform.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：url加载图片
 */

public class URLImageView extends AppCompatImageView {

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the view. Only messages with what 1 carry a bitmap. Messages 2 and 3, from an I/O failure or
     * a non-200 status, match no branch and leave the current image as it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.arg1 == requestId) {
                Bitmap bitmap = (Bitmap) msg.obj;
                setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Incremented on the caller's thread in setImageURL. The handler reads it, so a reply from an
     * older request compares unequal and is dropped. For example, calls 1 and 2 are made and reply
     * 1 arrives last: it carries 1, requestId is 2, and nothing changes.
     */
    private int requestId;

    public URLImageView(Context context) {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURL(final String url) {
        // Each call starts its own thread, so two quick calls can finish in either order; only the
        // latest call's image is shown.
        final int id = ++requestId;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imageUrl = new URL(url);
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setRequestMethod("GET");
                    // Bounds only the connect phase at ten seconds.
                    conn.setConnectTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            //得到图片的二进制数据
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            Message message = Message.obtain();
                            message.obj = bitmap;
                            message.what = 1;
                            message.arg1 = id;
                            //把图片设置给ImageView
                            handler.sendMessage(message);
                        } finally {
                            // Closed after the message is sent. The decoded bitmap no longer needs
                            // the stream.
                            is.close();
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                } finally {
                    if (conn != null) {
                        // Runs on success, on a bad status and after an IOException alike.
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }
}
