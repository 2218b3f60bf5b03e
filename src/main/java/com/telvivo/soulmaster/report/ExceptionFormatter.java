/*
 * Formats a throwable as its toString plus the file, method and line of the fifth stack frame;
 * null input yields null.
 */
package com.telvivo.soulmaster.report;

/**
 * @desc 异常格式器
 */

public class ExceptionFormatter {

    public static String describeOrigin(Throwable throwable) {
        String origin = null;
        if (throwable != null) {
            // Index 4 is a fixed depth into the trace, not the throw site at index 0.
            StackTraceElement stack = throwable.getStackTrace()[4];
            origin = String.format("%s:[%s,%s, %s]",
                    throwable.toString(),
                    stack.getFileName(),
                    stack.getMethodName(),
                    stack.getLineNumber());
        }
        return origin;
    }

}
