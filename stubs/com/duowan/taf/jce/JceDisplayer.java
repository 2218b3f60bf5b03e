// Stand-in for the maker's JCE library: appends a struct's fields as indented "name: value" lines.
package com.duowan.taf.jce;

import java.util.Collection;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(long v, String name) {
        line(name).append(v).append('\n');
        return this;
    }

    public JceDisplayer display(double v, String name) {
        line(name).append(v).append('\n');
        return this;
    }

    public JceDisplayer display(String v, String name) {
        line(name).append(v == null ? "null" : v).append('\n');
        return this;
    }

    public JceDisplayer display(JceStruct v, String name) {
        if (v == null) {
            line(name).append("null\n");
        } else {
            line(name).append("{\n");
            v.display(sb, level + 1);
            line(null).append("}\n");
        }
        return this;
    }

    public JceDisplayer display(Collection<?> v, String name) {
        if (v == null) {
            line(name).append("null\n");
            return this;
        }
        line(name).append('[').append(v.size()).append("]\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Object o : v) {
            if (o instanceof JceStruct) {
                inner.display((JceStruct) o, null);
            } else {
                inner.line(null).append(o).append('\n');
            }
        }
        return this;
    }

    private StringBuilder line(String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        return name == null ? sb : sb.append(name).append(": ");
    }
}
