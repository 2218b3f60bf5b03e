// Stand-in for the maker's JCE library: writes tagged fields in the order they are written.
// Wire format (our own): each field is a head byte (tag << 4 | type; tags >= 15 put 15 in the high
// nibble and the tag in one extra byte) followed by its value:
//   NUM     zigzag varint (boolean, byte, short, int, long)
//   FLOAT   4 bytes big-endian IEEE        DOUBLE  8 bytes big-endian IEEE
//   STRING  varint byte length + bytes     BYTES   varint length + bytes
//   STRUCT  the struct's fields, then an END head
//   LIST    varint count + each element as a field with tag 0
//   MAP     varint count + each entry as key (tag 0) and value (tag 1)
package com.duowan.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final int NUM = 0, FLOAT = 1, DOUBLE = 2, STRING = 3, STRUCT = 4, END = 5, LIST = 6, MAP = 7, BYTES = 8;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private String charset = "UTF-8";

    public void setServerEncoding(String charset) {
        this.charset = charset;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(long v, int tag) {
        head(NUM, tag);
        varint((v << 1) ^ (v >> 63));
    }

    public void write(double v, int tag) {
        head(DOUBLE, tag);
        long bits = Double.doubleToLongBits(v);
        for (int i = 56; i >= 0; i -= 8) {
            out.write((int) (bits >>> i));
        }
    }

    public void write(float v, int tag) {
        head(FLOAT, tag);
        int bits = Float.floatToIntBits(v);
        for (int i = 24; i >= 0; i -= 8) {
            out.write(bits >>> i);
        }
    }

    /** Null strings, arrays, structs, lists and maps are left out, so the reader sees the tag as absent. */
    public void write(String v, int tag) {
        if (v == null) {
            return;
        }
        try {
            bytes(STRING, v.getBytes(charset), tag);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void write(byte[] v, int tag) {
        if (v != null) {
            bytes(BYTES, v, tag);
        }
    }

    public void write(JceStruct v, int tag) {
        if (v == null) {
            return;
        }
        head(STRUCT, tag);
        v.writeTo(this);
        head(END, 0);
    }

    public void write(Collection<?> v, int tag) {
        if (v == null) {
            return;
        }
        head(LIST, tag);
        varint(v.size());
        for (Object o : v) {
            writeElement(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        if (v == null) {
            return;
        }
        head(MAP, tag);
        varint(v.size());
        for (Map.Entry<?, ?> e : v.entrySet()) {
            writeElement(e.getKey(), 0);
            writeElement(e.getValue(), 1);
        }
    }

    /** Picks the encoding from the value's run-time type. */
    public void write(Object v, int tag) {
        if (v == null) {
            return;
        }
        if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Float) {
            write(((Float) v).floatValue(), tag);
        } else if (v instanceof Double) {
            write(((Double) v).doubleValue(), tag);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            write(((Number) v).longValue(), tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else {
            throw new IllegalArgumentException("cannot encode " + v.getClass().getName());
        }
    }

    // List elements and map entries are counted, so a null among them would break the count.
    private void writeElement(Object v, int tag) {
        if (v == null) {
            throw new IllegalArgumentException("null element at tag " + tag);
        }
        write(v, tag);
    }

    private void bytes(int type, byte[] b, int tag) {
        head(type, tag);
        varint(b.length);
        out.write(b, 0, b.length);
    }

    private void head(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(15 << 4 | type);
            out.write(tag);
        }
    }

    private void varint(long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }
}
