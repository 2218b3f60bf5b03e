// Stand-in for the maker's WUP library: one request or response packet (servant, function,
// request id and named values). encode() gives a frame: a 4-byte big-endian length that counts
// the whole frame, header included, then the JCE fields
//   0 version, 1 request id, 2 servant name, 3 function name, 4 map of key -> encoded value,
// where each value is encoded on its own as tag 0 of a JCE stream.
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniPacket {
    private int version = 2;
    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private String encodeName = "UTF-8";
    private Map<String, byte[]> values = new LinkedHashMap<String, byte[]>();

    public void useVersion3() {
        version = 3;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** Encodes value at once, so later changes to it are not sent. */
    public void put(String key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("null key or value");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        values.put(key, os.toByteArray());
    }

    /** Decodes the value under key into proto's type; null when the key is absent. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String key, T proto) {
        byte[] data = values.get(key);
        if (data == null) {
            return null;
        }
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        return (T) is.read((Object) proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(version, 0);
        os.write(requestId, 1);
        os.write(servantName, 2);
        os.write(funcName, 3);
        os.write(values, 4);
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    /** Takes one whole frame, length header included. */
    @SuppressWarnings("unchecked")
    public void decode(byte[] frame) {
        int length = frame.length < 4 ? -1 : ByteBuffer.wrap(frame).getInt();
        if (length < 4 || length > frame.length) {
            throw new IllegalArgumentException("bad packet length " + length);
        }
        JceInputStream is = new JceInputStream(Arrays.copyOfRange(frame, 4, length));
        is.setServerEncoding(encodeName);
        version = is.read(0, 0, true);
        requestId = is.read(0, 1, true);
        servantName = is.readString(2, false);
        funcName = is.readString(3, false);
        Map<String, byte[]> read = (Map<String, byte[]>) is.read(Collections.singletonMap("", new byte[0]), 4, false);
        values = new LinkedHashMap<String, byte[]>();
        if (read != null) {
            values.putAll(read);
        }
    }
}
