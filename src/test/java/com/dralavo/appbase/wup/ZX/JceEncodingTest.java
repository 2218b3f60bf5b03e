/*
 * Checks that a UniPacket survives encode and decode with its header fields and JCE structs
 * intact. The roundTrip helper is the shared path: it encodes the packet and decodes the bytes
 * into a new UTF-8 packet. One test sends a nested response holding a list of structs, a long and
 * strings, and expects it back unchanged. The other leaves fields null and reads a missing key.
 */
package com.dralavo.appbase.wup.ZX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.duowan.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The WUP packets the app exchanges with its server: structs in, the same structs out. */
public class JceEncodingTest {

    /**
     * Decoding into a new packet means every value the tests read must come from the encoded
     * bytes. The encoding name is set before decode so strings are read as UTF-8.
     */
    private static UniPacket roundTrip(UniPacket packet) {
        UniPacket decoded = new UniPacket();
        decoded.setEncodeName("UTF-8");
        decoded.decode(packet.encode());
        return decoded;
    }

    @Test
    public void nestedStructsListsAndStringsRoundTrip() {
        Subscription sub = new Subscription();
        sub.subId = "month";
        sub.fee = 999;
        // The value 1L << 40 = 1099511627776 is above Integer.MAX_VALUE, so it only round trips if
        // benefits keeps all 64 bits.
        sub.benefits = 1L << 40;
        sub.desc = new ArrayList<>(Arrays.asList("a", "b"));
        SubListRsp rsp = new SubListRsp();
        rsp.msg = "ok";
        rsp.freeBenefit = 7;
        // The second element is an untouched new Subscription, so the list also checks that an
        // all-default struct nested in a list comes back equal.
        rsp.subs = new ArrayList<>(Arrays.asList(sub, new Subscription()));
        rsp.popup = 1;
        UniPacket packet = new UniPacket();
        packet.useVersion3();
        packet.setRequestId(5);
        packet.setFuncName("getSubList");
        // An entry under the empty name holds 0 beside tRsp. The test reads it back by the same
        // empty key.
        packet.put("", 0);
        packet.put("tRsp", rsp);

        UniPacket decoded = roundTrip(packet);

        assertEquals(5, decoded.getRequestId());
        assertEquals("getSubList", decoded.getFuncName());
        assertEquals(Integer.valueOf(0), decoded.getByClass("", 0));
        assertEquals(rsp, decoded.getByClass("tRsp", new SubListRsp()));
    }

    @Test
    public void missingOptionalFieldsKeepTheirDefaults() {
        SubListRsp rsp = new SubListRsp();
        // msg is set to null explicitly, so the test checks that a null string field stays null
        // after decoding.
        rsp.msg = null;
        rsp.popup = 3;
        UniPacket packet = new UniPacket();
        packet.put("tRsp", rsp);

        SubListRsp read = roundTrip(packet).getByClass("tRsp", new SubListRsp());

        assertNull(read.msg);
        assertNull(read.subs);
        assertEquals(3, read.popup);
        // Asking for a key that was never put returns null, not the prototype struct passed in.
        assertNull(roundTrip(packet).getByClass("absent", new SubListRsp()));
    }
}
