// Stand-in for the maker's JCE library: equality and hash helpers used by the structs.
package com.duowan.taf.jce;

public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(double a, double b) {
        return Double.compare(a, b) == 0;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(long v) {
        return Long.hashCode(v);
    }

    public static int hashCode(double v) {
        return Double.hashCode(v);
    }

    public static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }
}
