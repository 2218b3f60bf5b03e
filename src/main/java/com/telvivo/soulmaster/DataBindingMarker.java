/*
 * Declares a member-less class whose only content is the data binding build-info annotation.
 */
package com.telvivo.soulmaster;

@androidx.databinding.BindingBuildInfo
public class DataBindingMarker {
}
