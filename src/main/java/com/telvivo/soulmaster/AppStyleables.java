/*
 * Gathers nine R.styleable attribute arrays of the app under one nested holder class. Each field
 * holds the same array object as its R entry, so the index constants generated in R still point at
 * the right attributes.
 */
package com.telvivo.soulmaster;

/**
 * The styleable arrays the app's custom views read; each view reads its attributes by index.
 */
public final class AppStyleables {

    /**
     * The fields are shared references, not copies, so writing into one of these arrays changes
     * what R.styleable holds.
     */
    public static final class Styleable {
        public static final int[] CircleColorView = R.styleable.CircleColorView;
        public static final int[] CircleProgressView = R.styleable.CircleProgressView;
        public static final int[] ColorProgressBar = R.styleable.ColorProgressBar;
        public static final int[] FaceContourView = R.styleable.FaceContourView;
        public static final int[] FingerprintView = R.styleable.FingerprintView;
        public static final int[] RippleView = R.styleable.RippleView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] StaticRatingBar = R.styleable.StaticRatingBar;
        public static final int[] horoscopeView = R.styleable.horoscopeView;
    }
}
