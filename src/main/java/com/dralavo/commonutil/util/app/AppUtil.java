/*
 * Reads this app's signing certificate from the package manager through RuntimeContext and formats
 * its MD5 fingerprint.
 */
package com.dralavo.commonutil.util.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dralavo.commonutil.system.RuntimeContext;

import java.security.MessageDigest;

/**
 * App identity helpers.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * MD5 of this app's signing certificate as upper-case hex pairs joined by ':'
     * (e.g. "AB:CD:..."), or "" when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String genSingMd5BeautyStr() {
        try {
            Context context = RuntimeContext.getContext();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; none at all gives an empty string.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The colon goes before every byte but the first, so bytes 0xAB, 0x0C give
                // "AB:0C".
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
