package com.telvivo.soulmaster;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.net.wup.WupClient2;
import com.duowan.taf.jce.JceStruct;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

/**
 * Test helper: records every WUP packet the app posts through WupClient2 (function name and the
 * decoded packet), on its way to the server stand-in.
 */
public final class WupRecorder {

    public final List<UniPacket> packets = new CopyOnWriteArrayList<>();

    public static WupRecorder install() {
        WupRecorder recorder = new WupRecorder();
        WupClient2.setClient(WupClient2.getClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().body() != null) {
                Buffer buffer = new Buffer();
                chain.request().body().writeTo(buffer);
                recorder.read(buffer.readByteArray());
            }
            return chain.proceed(chain.request());
        }).build());
        return recorder;
    }

    private void read(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        while (in.available() > 4) {
            int len = in.readInt();
            byte[] frame = new byte[len];
            System.arraycopy(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, frame, 0, 4);
            in.readFully(frame, 4, len - 4);
            UniPacket p = new UniPacket();
            p.setEncodeName("UTF-8");
            p.decode(frame);
            packets.add(p);
        }
    }

    /** The platform a pushBind sent the token under, or null when none sent it. */
    public Integer platformOf(String deviceToken) {
        for (UniPacket p : packets) {
            if ("pushBind".equals(p.getFuncName())) {
                com.dralavo.appbase.wup.ZX.PushBindReq req = p.getByClass("tReq", new com.dralavo.appbase.wup.ZX.PushBindReq());
                if (deviceToken.equals(req.deviceToken)) {
                    return req.platform;
                }
            }
        }
        return null;
    }

    /** The request struct of the last packet sent for func, or null. */
    public <T extends JceStruct> T last(String func, T proto) {
        for (int i = packets.size() - 1; i >= 0; i--) {
            if (func.equals(packets.get(i).getFuncName())) {
                return packets.get(i).getByClass("tReq", proto);
            }
        }
        return null;
    }
}
