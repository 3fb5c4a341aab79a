// Stand-in for the Tencent LiteAV VOD player (the served TRTC SDK has the live player, not this): plays a video
// URL or file with the platform's MediaPlayer into a TextureView added to the given TXCloudVideoView, and reports the SDK's
// events (prepared, begin, first frame once per play, progress every 500 ms, end, errors) to the listener; times in
// seconds.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays through the platform MediaPlayer, unlike the LiteAV VOD player: the render mode, the
 * player config and stopPlay's clearLastFrame are accepted here but change nothing, whereas in
 * LiteAV they set how the picture fills the view, how often a connection is retried and whether
 * the last frame stays on screen.
 */
public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private MediaPlayer mediaPlayer;
    private TXCloudVideoView playerView;
    private Surface surface;
    private TextureView texture;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private boolean autoPlay = true;
    private boolean loop;
    private boolean mute;
    private float rate = 1f;
    private float startTime;
    private boolean prepared;
    private boolean firstFrameShown;
    private int bufferedPercent;
    private int renderMode;
    private int renderRotation;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                Bundle param = new Bundle();
                int duration = mediaPlayer.getDuration();
                param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, mediaPlayer.getCurrentPosition());
                param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, duration);
                param.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, duration * bufferedPercent / 100);
                param.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, mediaPlayer.getCurrentPosition() / 1000f);
                param.putFloat(TXLiveConstants.EVT_PLAY_DURATION, duration / 1000f);
                event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
                if (mediaPlayer.isPlaying()) {
                    handler.postDelayed(this, 500);
                }
            }
        }
    };

    public TXVodPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Renders into a TextureView added to the view (none: sound only). */
    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
        if (view == null) {
            return;
        }
        texture = new TextureView(view.getContext());
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        view.addView(texture, new android.widget.FrameLayout.LayoutParams(-1, -1));
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setRenderRotation(int renderRotation) {
        this.renderRotation = renderRotation;
        if (texture != null) {
            texture.setRotation(renderRotation);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    /** Where the next startVodPlay begins, in seconds. */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public int startVodPlay(String url) {
        stopPlay(true);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(url));
        } catch (Exception e) {
            error(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, e.toString());
            return -1;
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setLooping(loop);
        mediaPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startTime > 0) {
                mp.seekTo((int) (startTime * 1000));
            }
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            if (autoPlay) {
                begin();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            progress.run();
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "play error " + what + "/" + extra);
            return true;
        });
        event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
        mediaPlayer.prepareAsync();
        return 0;
    }

    private void begin() {
        if (rate != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
        mediaPlayer.start();
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        // The first-frame event goes out as soon as start is called, before any frame has been
        // drawn, whereas the LiteAV player sends it once the first video frame is rendered.
        if (!firstFrameShown) {
            firstFrameShown = true;
            event(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            begin();
        }
    }

    public void seek(float seconds) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) (seconds * 1000));
        }
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        firstFrameShown = false;
        bufferedPercent = 0;
        return 0;
    }

    public float getCurrentPlaybackTime() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0;
    }

    public float getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() / 1000f : 0;
    }

    /** How far the video is loaded, in seconds. */
    public float getBufferDuration() {
        return getDuration() * bufferedPercent / 100f;
    }

    /** The current frame as shown on the player view (null without one). */
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        listener.onSnapshot(texture == null ? null : texture.getBitmap());
    }

    private void error(int code, String message) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, message);
        event(code, param);
    }

    private void event(int code, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, code, param);
        }
    }
}
