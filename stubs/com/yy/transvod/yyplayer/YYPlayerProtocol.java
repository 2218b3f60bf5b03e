/*
 * Drives one Android MediaPlayer into a TextureView and turns its callbacks into numbered messages
 * for the one registered message listener. The texture listener attaches the player to a Surface
 * once one exists, and playUrl reattaches it after reset. prepareAsync then leads to the prepared
 * callback, which starts playback unless pausePlay was called in the meantime. While the player is
 * playing, a main-thread ticker reports position and duration every 500 ms, and stopPlay and
 * releasePlayer remove it.
 */
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.yy.transvod.download.CronetConfig;

import java.util.Locale;

/**
 * Stand-in for the maker's video player SDK (not served): plays a URL or file into a TextureView
 * with Android's MediaPlayer and reports its state as the SDK's messages (see MsgParamsEventArgs).
 */
public class YYPlayerProtocol {

    public static class PlayerConfig {
        public String mGslbAppId;
        public boolean mIsTextureView;
        public String mDeviceId;
        public Locale mLocalize;
        public String mCacheDir;
        public CronetConfig mCronetConfig;
    }

    public static class Factory {
        public static YYPlayerProtocol createYYPlayer(Context context, Object reserved, PlayerConfig config) {
            return new YYPlayerProtocol(context);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextureView textureView;
    private final MediaPlayer player = new MediaPlayer();
    private OnMessageListenerWrapper messageListener;
    private OnPlayerStatisticsListener statisticsListener;
    private String url;
    private boolean prepared;
    private boolean playWhenPrepared = true;
    private Surface surface;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                send(3, player.getCurrentPosition(), player.getDuration());
                main.postDelayed(this, 500);
            }
        }
    };

    protected YYPlayerProtocol(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                player.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                play();
                send(15, 0, 0);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> send(24, width, height));
        player.setOnCompletionListener(mp -> send(25, 0, 0));
        player.setOnErrorListener((mp, what, extra) -> {
            send(7, what, extra);
            return true;
        });
    }

    private void send(int type, long param1, long param2) {
        if (messageListener != null) {
            messageListener.handleMsg(new MsgParamsEventArgs(type, param1, param2));
        }
    }

    public Object getPlayerView() {
        return textureView;
    }

    public String getUrl() {
        return url;
    }

    public void playUrl(String url) {
        this.url = url;
        prepared = false;
        playWhenPrepared = true;
        try {
            player.reset();
            player.setDataSource(url);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            send(5, 0, 0);
        } catch (Exception e) {
            send(7, -1, 0);
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (prepared) {
            player.start();
            main.removeCallbacks(ticker);
            main.post(ticker);
        }
    }

    public void pausePlay() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            send(4, 0, 0);
        }
    }

    public void stopPlay() {
        main.removeCallbacks(ticker);
        if (prepared) {
            player.stop();
            prepared = false;
            send(2, 0, 0);
        }
    }

    public void releasePlayer() {
        main.removeCallbacks(ticker);
        player.release();
        if (surface != null) {
            surface.release();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setClearColor(float r, float g, float b, float a) {
        textureView.setOpaque(a >= 1f);
    }

    public void setDisplayMode(int mode) {
    }

    public void setCacheTime(int ms) {
    }

    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener) {
        statisticsListener = listener;
    }

    public void setOnMessageWrapperListener(OnMessageListenerWrapper listener) {
        messageListener = listener;
    }
}
