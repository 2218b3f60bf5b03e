/*
 * Lists the game sound clips; each constant holds the asset file name that GameMusicUtil opens to
 * play it.
 */
package com.telvivo.soulmaster.util;


public enum EGameSound {
    TURNTABLE_BGM("turntable_bgm.mp3"),
    FINGERPRINT_SCANNING("fingerprint_scanning_music.mp3"),
    CRYSTAL_BGM("crystal_bgm.mp3");

    private String value;

    EGameSound(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
