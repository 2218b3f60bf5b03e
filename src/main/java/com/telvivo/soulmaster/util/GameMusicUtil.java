/*
 * Plays one EGameSound asset at a time through a lazily created, enum-singleton MediaPlayer. It
 * remembers the current sound and looping flag so that a repeated request can skip reloading. play
 * loads the asset only when the sound or the looping flag changed, or when the player was just
 * created, and then hands off to startPlayback. stop releases the player, so the next play builds
 * a new one. Exceptions are printed and not rethrown.
 */
package com.telvivo.soulmaster.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dralavo.commonutil.system.RuntimeContext;

public enum GameMusicUtil {
    INSTANCE;

    private MediaPlayer mPlayer;
    private EGameSound currentSound;
    private boolean looping = false;

    public void play(EGameSound sound, boolean looping) {
        boolean state = false;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            state = true;
        }
        try {
            AssetFileDescriptor infd;
            if (sound != null) {
                // The condition reduces to: same sound, same looping flag, and a player that
                // already existed. Only then is the prepared player reused without reloading.
                if (currentSound == sound && (sound != currentSound || this.looping == looping) && !state) {
                    state = false;
                } else {
                    state = true;
                    // reset returns the player to the idle state so that setDataSource may be
                    // called again.
                    mPlayer.reset();
                    infd = RuntimeContext.getContext().getAssets().openFd(sound.getValue());
                    mPlayer.setDataSource(infd.getFileDescriptor(), infd.getStartOffset(), infd.getLength());
                    // The descriptor may be closed as soon as setDataSource returns.
                    infd.close();
                    mPlayer.setVolume(1, 1);
                    mPlayer.prepare();
                    mPlayer.setLooping(looping);
                    currentSound = sound;
                    this.looping = looping;
                }
                // state is true after a reload, forcing start; otherwise startPlayback decides
                // between resuming and rewinding.
                startPlayback(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (mPlayer == null) {
            return;
        }

        try {
            mPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releasing frees the native player, and setting the field to null makes the next play
        // create a fresh one.
        mPlayer.release();
        mPlayer = null;

    }

    public void startPlayback(boolean state) {
        if (mPlayer == null) {
            return;
        }

        // Starts when not playing or when forced. A sound that is already playing and is requested
        // again is rewound to the beginning with seekTo(0).
        if (!mPlayer.isPlaying() || state) {
            try {
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mPlayer.seekTo(0);
        }
    }
}
