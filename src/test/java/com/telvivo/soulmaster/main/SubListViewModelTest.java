/*
 * Loads the subscription list through SubListViewModel against the local test server and checks
 * the plans that arrive. The server is started once before and stopped once after the class.
 */
package com.telvivo.soulmaster.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.dralavo.appbase.wup.ZX.SubListRsp;
import com.telvivo.soulmaster.testing.AppTesting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class SubListViewModelTest {

    /**
     * Kept so the class teardown can stop the same server the setup started.
     */
    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** SubListTask goes through WupClient2 to the server, and its plans come back into the splash's view model. */
    @Test
    public void theServersPlansReachTheViewModel() throws Exception {
        LiveData<SubListRsp> subList = new SubListViewModel(RuntimeEnvironment.getApplication()).loadSubList();
        // An empty observer keeps the LiveData active for the wait.
        subList.observeForever(rsp -> { });

        // idleUntil runs pending work until the value arrives, and returns false if it never does.
        assertTrue(AppTesting.idleUntil(() -> subList.getValue() != null));
        // The first plan must carry the weekly id and a free trial of 3.
        assertEquals(3, subList.getValue().subs.size());
        assertEquals("soulmaster.weekly", subList.getValue().subs.get(0).subId);
        assertEquals(3, subList.getValue().subs.get(0).freeTrial);
    }
}
