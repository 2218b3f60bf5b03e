/*
 * Encodes a batch of requests into one POST body. Each request gets a fresh id from
 * WupTask2.nextRequestId, stamped on its UniPacket so the reply can be matched back, and the
 * encoded packets are joined in request order. Both constructors do the same work; the bytes are
 * built eagerly, so contentLength is exact and writeTo just writes them.
 */
package com.dralavo.net.wup;

import com.duowan.jce.wup.UniPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class WupRequestBody extends RequestBody {
    public static final MediaType mediaType = MediaType.parse("multipart/form-data");
    private byte[] body;

    /**
     * A null array gives an empty body. A null element throws inside the try, and the constructor
     * rethrows it.
     */
    public WupRequestBody(WupRequest<?>... asks) {
        try {
            List<byte[]> packetList = new ArrayList<>();
            int length = 0;
            if (asks != null) {
                for (WupRequest<?> ask : asks) {
                    // Assigning the id changes the request itself, so encoding the same request
                    // again gives it a new id.
                    ask.setRequestId(WupTask2.nextRequestId());
                    UniPacket packet = new UniPacket();
                    packet.useVersion3();
                    packet.setRequestId(ask.getRequestId());
                    packet.setEncodeName("UTF-8");
                    packet.setServantName(ask.config.servantName);
                    packet.setFuncName(ask.config.funcName);
                    // Extras become named values in the packet, next to the servant and function
                    // names.
                    if (!ask.config.extras.isEmpty()){
                        for (String s : ask.config.extras.keySet()) {
                            packet.put(s, ask.config.extras.get(s));
                        }
                    }
                    byte[] data = packet.encode();
                    // Lengths are summed first so the body array is allocated once, e.g. packets
                    // of 120 and 80 bytes give a 200-byte body.
                    length += data.length;
                    packetList.add(data);
                }
            }
            byte[] body = new byte[length];
            int index = 0;
            for (byte[] data : packetList) {
                System.arraycopy(data, 0, body, index, data.length);
                index += data.length;
            }
            this.body = body;
        } catch (Throwable e) {
            e.printStackTrace();
            // Every failure surfaces as IllegalStateException; fetchFromNet catches it and reports
            // ERR_BUILD.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long contentLength() throws IOException {
        return body != null ? body.length : super.contentLength();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The same array is written on each call, so a retried request resends identical bytes.
        sink.write(body);
    }

    public WupRequestBody(List<WupRequest<?>> asks) {
        try {
            List<byte[]> packetList = new ArrayList<>();
            int length = 0;
            // Unlike the array form, a null list is not accepted: the loop throws, and that is
            // rethrown as IllegalStateException.
            for (WupRequest<?> ask : asks) {
                ask.setRequestId(WupTask2.nextRequestId());
                UniPacket packet = new UniPacket();
                packet.useVersion3();
                packet.setRequestId(ask.getRequestId());
                packet.setEncodeName("UTF-8");
                packet.setServantName(ask.config.servantName);
                packet.setFuncName(ask.config.funcName);
                if (!ask.config.extras.isEmpty()){
                    for (String s : ask.config.extras.keySet()) {
                        packet.put(s, ask.config.extras.get(s));
                    }
                }
                byte[] data = packet.encode();
                length += data.length;
                packetList.add(data);
            }
            byte[] body = new byte[length];
            int index = 0;
            for (byte[] data : packetList) {
                System.arraycopy(data, 0, body, index, data.length);
                index += data.length;
            }
            this.body = body;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
