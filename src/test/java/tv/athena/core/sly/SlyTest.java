/*
 * Tests the Sly message bus with a binder written by hand. Registration succeeds once for an
 * object that has a binder and fails for a repeat or for an object without one. Each message type
 * arrives on the thread its IMessage entry picks, and nothing arrives after unregistering. Obs
 * records the name of the delivering thread for each message kind.
 */
package tv.athena.core.sly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import app.meta.SlySubscribe;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlyTest {

    @Test
    public void sendReachesSubscriberOnChosenThreadUntilUnregistered() throws Exception {
        Obs obs = new Obs();
        assertTrue(Sly.Companion.register(obs));
        assertFalse(Sly.Companion.register(obs));
        assertFalse(Sly.Companion.register(new Object()));

        // EvSame is delivered at once on the sending thread, so the next line sees the test
        // thread's name.
        Sly.Companion.send(new EvSame());
        assertEquals(Thread.currentThread().getName(), obs.seen.get("same"));

        Sly.Companion.send(new EvMain());
        // EvMain is queued on the main looper and is not seen until the looper idles.
        assertNull(obs.seen.get("main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread().getName(), obs.seen.get("main"));

        Sly.Companion.send(new EvIo());
        // Polls up to 50 times 100 ms, five seconds in all, for the delivery on the IO thread.
        for (int i = 0; i < 50 && obs.seen.get("io") == null; i++) Thread.sleep(100);
        assertEquals("SlyBridgeIOThread", obs.seen.get("io"));

        assertTrue(Sly.Companion.unregister(obs));
        obs.seen.clear();
        Sly.Companion.send(new EvSame());
        assertNull(obs.seen.get("same"));
    }
}

class EvSame implements SlyMessage {
}

class EvMain implements SlyMessage {
}

class EvIo implements SlyMessage {
}

class Obs {
    /**
     * ConcurrentHashMap, because the IO thread writes while the test thread reads.
     */
    final Map<String, String> seen = new ConcurrentHashMap<>();

    @SlySubscribe
    public void on(SlyMessage m) {
        String key = m instanceof EvSame ? "same" : m instanceof EvMain ? "main" : "io";
        seen.put(key, Thread.currentThread().getName());
    }
}

/**
 * Binder for Obs: messages lists the types it handles, and handlerMessage passes each Message's
 * obj to Obs.on.
 */
class Obs$$SlyBinder implements SlyBridge.IMessageHandler {
    private final Obs target;

    Obs$$SlyBinder(Obs target, SlyBridge bridge) {
        this.target = target;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        // By the assertions above, flags (false, true) mean the sending thread, (true, false) the
        // main thread and (false, false) the thread named SlyBridgeIOThread.
        list.add(new SlyBridge.IMessage(EvSame.class, false, true, 0L));
        list.add(new SlyBridge.IMessage(EvMain.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(EvIo.class, false, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message message) {
        target.on((SlyMessage) message.obj);
    }
}
