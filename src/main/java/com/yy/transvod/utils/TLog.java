/*
 * Routes log messages to a registered ILog or, for errors only, to android.util.Log, filtering
 * them by a shared level threshold. Levels use the numbering in yylog's switch, from 2 for verbose
 * to 6 for error. A message passes when its level is at least mLogLevel, which starts at 3. yylog
 * takes UTF-8 byte buffers. The Java helpers build a prefix that names the calling file, line and
 * method from the current stack.
 */
package com.yy.transvod.utils;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.atomic.AtomicInteger;

public final class TLog {
    private static ILog mLogger;
    /**
     * Threshold below which messages are dropped. It is atomic so that setLevel and concurrent log
     * calls read a single consistent value.
     */
    private static AtomicInteger mLogLevel = new AtomicInteger(3);
    private static Charset mCharset = Charset.forName("UTF-8");

    private static native void nativeSetLevel(int level);

    /**
     * Updates both the Java threshold and the native one. Calling this before the native library
     * is loaded throws UnsatisfiedLinkError.
     */
    public static void setLevel(int level) {
        mLogLevel.set(level);
        nativeSetLevel(level);
    }

    /**
     * The cast throws ClassCastException unless logger implements ILog. Passing null clears the
     * logger, after which only error output reaches the system log.
     */
    public static void registerLogger(Object logger){
        mLogger = (ILog)logger;
    }

    /**
     * A malformed UTF-8 tag or message throws CharacterCodingException, which is printed, and the
     * message is dropped. Decoding runs before the level check, so filtered messages still pay for
     * the decode.
     */
    private static void yylog(int level, ByteBuffer tag, ByteBuffer msg) {
        try {
            // A fresh decoder is made on each call because CharsetDecoder instances are not
            // thread-safe.
            CharsetDecoder decoder = mCharset.newDecoder();
            CharBuffer charTag = decoder.decode(tag);
            CharBuffer charMsg = decoder.decode(msg);
            if (mLogLevel.get() > level) {
                return;
            }

            String strTag = charTag.toString();
            String strMsg = charMsg.toString();
            if (mLogger != null) {
                // Levels outside 2 to 6 match no case and are dropped without any output.
                switch (level) {
                    case 2:
                        mLogger.verbose(strTag, strMsg);
                        break;
                    case 3:
                        mLogger.debug(strTag, strMsg);
                        break;
                    case 4:
                        mLogger.info(strTag, strMsg);
                        break;
                    case 5:
                        mLogger.warn(strTag, strMsg);
                        break;
                    case 6:
                        mLogger.error(strTag, strMsg);
                        break;
                }
            } else if (level == 6) {
                // Without a registered logger only errors reach the system log
                android.util.Log.e(strTag, strMsg);
            }
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
    }

    public static void debug(Object obj, String msg) {
        if ( mLogLevel.get() > 3) {
            return;
        }
        String fileName;
        int lineNumber;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // Index 3 is taken as the frame of the method that called debug, above the stack-walking
        // frames and this method itself. Routing this call through another helper would shift
        // which frame is reported.
        StackTraceElement ste = st[3];
        fileName = obj.getClass().getSimpleName();
        lineNumber = ste.getLineNumber();
        String prefix = String.format("[vod-java][%s:%d][%s.%s()]", ste.getFileName(), lineNumber, fileName, ste.getMethodName());
        if (mLogger != null) {
            // Without a registered logger, debug output is discarded, unlike error output.
            mLogger.debug(prefix, msg);
        }

    }

    /**
     * Same as the Object form, except that the tag replaces the class's simple name in the prefix.
     */
    public static void debug(String tag, String msg) {
        if ( mLogLevel.get() > 3) {
            return;
        }
        String fileName;
        int lineNumber;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = tag;
        lineNumber = ste.getLineNumber();
        String prefix = String.format("[vod-java][%s:%d][%s.%s()]", ste.getFileName(), lineNumber, fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.debug(prefix, msg);
        }

    }

    public static void error(Object obj, String msg) {
        // Errors pass unless the threshold is above 6; for example, setLevel(7) silences them.
        if (mLogLevel.get() > 6) {
            return;
        }
        String fileName;
        int lineNumber;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = obj.getClass().getSimpleName();
        lineNumber = ste.getLineNumber();
        String prefix = String.format("[vod-java][%s:%d][%s.%s()]", ste.getFileName(), lineNumber, fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.error(prefix, msg);
        } else {
            // With no logger registered, errors still reach the system log, under the prefix as
            // the tag.
            android.util.Log.e(prefix, msg);
        }

    }

    public static void error(String tag, String msg) {
        if (mLogLevel.get() > 6) {
            return;
        }
        String fileName;
        int lineNumber;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = tag;
        lineNumber = ste.getLineNumber();
        String prefix = String.format("[vod-java][%s:%d][%s.%s()]", ste.getFileName(), lineNumber, fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.error(prefix, msg);
        } else {
            android.util.Log.e(prefix, msg);
        }

    }

    public static void info(Object obj, String msg) {
        if (mLogLevel.get() > 4) {
            return;
        }
        String fileName;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = obj.getClass().getSimpleName();
        // info and warn prefixes omit the line number, unlike debug and error:
        // "[vod-java][Player.java][Player.start()]".
        String prefix =  String.format("[vod-java][%s][%s.%s()]", ste.getFileName(), fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.info(prefix, msg);
        }

    }

    public static void info(String tag, String msg) {
        if (mLogLevel.get() > 4) {
            return;
        }
        String fileName;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = tag;
        String prefix = String.format("[vod-java][%s][%s.%s()]", ste.getFileName(), fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.info(prefix, msg);
        }

    }

    public static void warn(Object obj, String msg) {
        // Warnings pass while the threshold is 5 or lower.
        if (mLogLevel.get() > 5) {
            return;
        }
        String fileName;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = obj.getClass().getSimpleName();
        String prefix = String.format("[vod-java][%s][%s.%s()]", ste.getFileName(), fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.warn(prefix, msg);
        }

    }

    public static void warn(String tag, String msg) {
        if (mLogLevel.get() > 5) {
            return;
        }
        String fileName;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StackTraceElement ste = st[3];
        fileName = tag;
        String prefix = String.format("[vod-java][%s][%s.%s()]", ste.getFileName(), fileName, ste.getMethodName());
        if (mLogger != null) {
            mLogger.warn(prefix, msg);
        }

    }
}
