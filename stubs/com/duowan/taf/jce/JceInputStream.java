// Stand-in for the maker's JCE library: reads the tagged fields written by JceOutputStream.
// Fields may be read in any order: each read scans the current struct for its tag, skipping
// fields of any type it does not want. An absent optional field gives back the default passed in
// (null for strings, structs, lists and other objects); an absent required field throws.
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.duowan.taf.jce.JceOutputStream.*;

public class JceInputStream {
    private final byte[] buf;
    private final int start, end;   // the fields of the current struct
    private int pos;
    private int headTag;
    /**
     * Defaults to UTF-8 here, while real JCE streams default to GBK, so text read without
     * setServerEncoding can differ.
     */
    private String charset = "UTF-8";

    public JceInputStream(byte[] buf) {
        this(buf, 0, buf.length);
    }

    private JceInputStream(byte[] buf, int start, int end) {
        this.buf = buf;
        this.start = start;
        this.end = end;
    }

    public void setServerEncoding(String charset) {
        this.charset = charset;
    }

    public boolean read(boolean def, int tag, boolean required) {
        return read(def ? 1L : 0L, tag, required) != 0;
    }

    public byte read(byte def, int tag, boolean required) {
        return (byte) read((long) def, tag, required);
    }

    public short read(short def, int tag, boolean required) {
        return (short) read((long) def, tag, required);
    }

    public int read(int def, int tag, boolean required) {
        return (int) read((long) def, tag, required);
    }

    public long read(long def, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? def : number(type);
    }

    public float read(float def, int tag, boolean required) {
        return (float) read((double) def, tag, required);
    }

    public double read(double def, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? def : real(type);
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : string(type);
    }

    /** Returns a new instance of proto's class filled from the struct under tag. */
    public JceStruct read(JceStruct proto, int tag, boolean required) {
        return (JceStruct) read((Object) proto, tag, required);
    }

    /**
     * Reads a value shaped like proto: a boxed number, String, byte[], JceStruct, or a List / Map
     * whose first element / entry shows the element types.
     */
    public Object read(Object proto, int tag, boolean required) {
        int type = find(tag, required);
        return type < 0 ? null : value(proto, type);
    }

    // Leaves pos just after the head of the field with this tag and returns its type, or -1.
    private int find(int tag, boolean required) {
        // Each lookup rescans from the struct start, so any read order works here; real JCE reads
        // forward only and treats a field behind an already passed tag as absent.
        pos = start;
        while (pos < end) {
            int type = head();
            if (headTag == tag) {
                return type;
            }
            skip(type);
        }
        if (required) {
            throw new RuntimeException("required field missing, tag " + tag);
        }
        return -1;
    }

    private Object value(Object proto, int type) {
        if (proto instanceof JceStruct) {
            expect(type, STRUCT);
            JceStruct s;
            try {
                s = (JceStruct) proto.getClass().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + proto.getClass().getName(), e);
            }
            int from = pos;
            int to = structEnd();
            JceInputStream sub = new JceInputStream(buf, from, to);
            sub.charset = charset;
            s.readFrom(sub);
            return s;
        } else if (proto instanceof List) {
            expect(type, LIST);
            // An empty proto list or map gives each element a null proto, so value() throws unless
            // the count is 0; real JCE returns an empty collection at once for an empty proto.
            List<?> p = (List<?>) proto;
            int n = count();
            List<Object> list = new ArrayList<Object>(n);
            for (int i = 0; i < n; i++) {
                list.add(element(p.isEmpty() ? null : p.get(0)));
            }
            return list;
        } else if (proto instanceof Map) {
            expect(type, MAP);
            Map.Entry<?, ?> p = ((Map<?, ?>) proto).isEmpty() ? null : ((Map<?, ?>) proto).entrySet().iterator().next();
            int n = count();
            Map<Object, Object> map = new HashMap<Object, Object>();
            for (int i = 0; i < n; i++) {
                Object k = element(p == null ? null : p.getKey());
                map.put(k, element(p == null ? null : p.getValue()));
            }
            return map;
        } else if (proto instanceof String) {
            return string(type);
        } else if (proto instanceof byte[]) {
            expect(type, BYTES);
            int n = count();
            byte[] b = new byte[n];
            System.arraycopy(buf, pos, b, 0, n);
            pos += n;
            return b;
        } else if (proto instanceof Integer) {
            return (int) number(type);
        } else if (proto instanceof Long) {
            return number(type);
        } else if (proto instanceof Short) {
            return (short) number(type);
        } else if (proto instanceof Byte) {
            return (byte) number(type);
        } else if (proto instanceof Boolean) {
            return number(type) != 0;
        } else if (proto instanceof Double) {
            return real(type);
        } else if (proto instanceof Float) {
            return (float) real(type);
        }
        throw new IllegalArgumentException("cannot decode into " + (proto == null ? "an unknown type" : proto.getClass().getName()));
    }

    private Object element(Object proto) {
        return value(proto, head());
    }

    /**
     * Numbers are zigzag varints here, so a stored 1 reads as -1 and a stored 2 as 1; real JCE
     * writes fixed-width big-endian integers sized by value, so these bytes do not match real
     * peers.
     */
    private long number(int type) {
        expect(type, NUM);
        long v = varint();
        return (v >>> 1) ^ -(v & 1);
    }

    private double real(int type) {
        if (type == NUM) {
            return number(type);
        } else if (type == FLOAT) {
            return Float.intBitsToFloat((int) fixed(4));
        }
        expect(type, DOUBLE);
        return Double.longBitsToDouble(fixed(8));
    }

    private String string(int type) {
        expect(type, STRING);
        int n = count();
        try {
            String s = new String(buf, pos, n, charset);
            pos += n;
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void skip(int type) {
        switch (type) {
            case NUM: varint(); break;
            case FLOAT: pos += 4; break;
            case DOUBLE: pos += 8; break;
            case STRING:
            case BYTES: int n = count(); pos += n; break;
            case STRUCT: structEnd(); break;
            case LIST: for (int i = count(); i > 0; i--) skip(head()); break;
            case MAP: for (int i = 2 * count(); i > 0; i--) skip(head()); break;
            default: throw new RuntimeException("bad field type " + type);
        }
    }

    // Skips the fields of a struct; returns where its END head starts and leaves pos after it.
    private int structEnd() {
        while (true) {
            int at = pos;
            int type = head();
            if (type == END) {
                return at;
            }
            skip(type);
        }
    }

    private void expect(int type, int wanted) {
        if (type != wanted) {
            throw new RuntimeException("field type " + type + " where " + wanted + " was expected");
        }
    }

    private int head() {
        int b = next();
        headTag = b >>> 4;
        if (headTag == 15) {
            headTag = next();
        }
        return b & 15;
    }

    private int count() {
        long n = varint();
        if (n < 0 || n > buf.length - pos) {
            throw new RuntimeException("bad length " + n);
        }
        return (int) n;
    }

    private long varint() {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = next();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new RuntimeException("bad varint");
    }

    private long fixed(int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | next();
        }
        return v;
    }

    private int next() {
        if (pos >= buf.length) {
            throw new RuntimeException("unexpected end of data");
        }
        return buf[pos++] & 0xFF;
    }
}
