package com.telvivo.soulmaster;

/**
 * Carries only the annotation; the body declares nothing.
 */
@androidx.databinding.e_2
public class DataBindingMarker {
}
