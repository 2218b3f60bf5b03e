/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package com.telvivo.soulmaster.common;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
