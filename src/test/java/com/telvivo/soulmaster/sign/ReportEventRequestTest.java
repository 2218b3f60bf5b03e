/*
 * Checks that the two ReportEventRequest calls reach the server, started once for the class, as
 * "reportEvent" packets. A WupRecorder is installed before the calls so that it captures what they
 * send. sent() is then polled through waitFor until each matching request is found. The send call
 * keeps its content unchanged, while the log call arrives under type common_json_log with its name
 * and message carried inside the content.
 */
package com.telvivo.soulmaster.sign;

import static com.telvivo.soulmaster.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dralavo.appbase.wup.ZX.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.telvivo.soulmaster.WupRecorder;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportEventRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTesting.startServer();
    }

    /**
     * Returns the first captured reportEvent request whose type matches, or null while none has
     * arrived, so waitFor can retry. The tReq body is decoded only for packets of that function,
     * and request types are compared exactly.
     */
    private static ReportEventReq sent(WupRecorder recorder, String type) {
        for (UniPacket p : recorder.packets) {
            ReportEventReq req = "reportEvent".equals(p.getFuncName()) ? p.getByClass("tReq", new ReportEventReq()) : null;
            if (req != null && type.equals(req.type)) {
                return req;
            }
        }
        return null;
    }

    @Test
    public void eventsAndErrorLogsReachTheServerAsReportEvent() throws Exception {
        // Installed before anything is sent, since packets sent earlier would not be in
        // recorder.packets.
        WupRecorder recorder = WupRecorder.install();

        ReportEventRequest.send("subscription_ab_test", "b|GPA.1234");
        ReportEventRequest.log("face_aging_error", "no face found");

        ReportEventReq event = waitFor(() -> sent(recorder, "subscription_ab_test"));
        assertNotNull(event);
        assertEquals("b|GPA.1234", event.content);
        assertNotNull(event.userId.guid);
        ReportEventReq log = waitFor(() -> sent(recorder, "common_json_log"));
        assertNotNull(log);
        // The log content is matched by substring because both the name and the message are
        // wrapped inside it.
        assertTrue(log.content, log.content.contains("face_aging_error") && log.content.contains("no face found"));
    }
}
