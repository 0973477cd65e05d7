/*
 * Runs each SDK handler end to end against a server made fresh for every test, through an
 * NBContext made with it. One Outcomes object is the listener for all handlers and turns every
 * callback into a line in one queue. Answers come from the request thread, so tests poll with a
 * time limit. The tests cover the server-message confirm cycle, share filtering, sync generations
 * per client, getHandler argument checks, cancelling a request that hangs, and a network error.
 */
package com.jalnetec.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnetec.ab.servermessage.ServerMessageHandler;
import com.jalnetec.ab.servermessage.ServerMessageListener;
import com.jalnetec.ab.servermessage.ServerMessageParameters;
import com.jalnetec.ab.servermessage.ServerMessageStatusHandler;
import com.jalnetec.ab.servermessage.ServerMessageStatusParameters;
import com.jalnetec.ab.share.ShareHandler;
import com.jalnetec.ab.share.ShareListener;
import com.jalnetec.ab.share.ShareParameters;
import com.jalnetec.ab.sync.SyncHandler;
import com.jalnetec.ab.sync.SyncListener;
import com.jalnetec.ab.sync.SyncParameters;
import com.jalnetec.ab.sync.SyncStatusHandler;
import com.jalnetec.ab.sync.SyncStatusParameters;
import com.jalnetec.nb.NBContext;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBHandler;
import com.jalnetec.nb.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SdkHandlersTest {

    private StandInServer server;
    private NBContext context;
    /**
     * Shared by all handlers in a test, so the queue order is the order in which outcomes arrived.
     */
    private final Outcomes outcomes = new Outcomes();

    /** Every outcome that a listener is told, as text. */
    private static class Outcomes implements ServerMessageListener, ShareListener, SyncListener {
        /**
         * Filled from request threads and read by the test thread; the blocking queue carries the
         * lines across.
         */
        final LinkedBlockingQueue<String> told = new LinkedBlockingQueue<String>();

        public void onServerMessages(Map<String, String> messages, ServerMessageHandler handler) {
            told.add("messages " + messages);
        }

        public void onServerMessageStatus(String messageId, ServerMessageStatusHandler handler) {
            told.add("confirmed " + messageId);
        }

        public void onShareResult(List<String> sentNumbers, ShareHandler handler) {
            told.add("sent " + sentNumbers);
        }

        public void onSync(long generation, List<String> records, SyncHandler handler) {
            told.add("sync " + generation + " " + records);
        }

        public void onSyncStatus(long generation, SyncStatusHandler handler) {
            told.add("generation " + generation);
        }

        public void onRequestError(NBException exception, NBHandler handler) {
            told.add("error " + exception.getErrorCode());
        }

        public void onRequestCancelled(NBHandler handler) {
            told.add("cancelled");
        }

        /**
         * Waits up to 10 seconds and gives null on timeout, so a missing callback fails the
         * assertion instead of hanging the test.
         */
        String next() throws InterruptedException {
            return told.poll(10, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        context = new NBContext(server.getAddress(), "15555550100");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmedServerMessageIsNotFetchedAgain() throws Exception {
        // A fresh handler is taken for every request, so the in-progress check of an earlier one
        // never applies; the fetch returns both unconfirmed messages in the server's order.
        ServerMessageHandler.getHandler(outcomes, context).startRequest(new ServerMessageParameters("en"));
        assertEquals("messages {msg-1=New traffic maps are available., msg-2=Roadside assistance is now in the menu.}",
                outcomes.next());
        // Confirming msg-1 reports the id back.
        ServerMessageStatusHandler.getHandler(outcomes, context)
                .startRequest(new ServerMessageStatusParameters("msg-1"));
        assertEquals("confirmed msg-1", outcomes.next());
        // Fetching again no longer returns msg-1.
        ServerMessageHandler.getHandler(outcomes, context).startRequest(new ServerMessageParameters("en"));
        assertEquals("messages {msg-2=Roadside assistance is now in the menu.}", outcomes.next());
    }

    @Test
    public void shareGoesToTheValidNumbersOnly() throws Exception {
        // The server sends only to valid numbers, so 12345 and 555-CALL-NOW are dropped.
        ShareHandler.getHandler(outcomes, context).startRequest(new ShareParameters("Meet here",
                new String[] { "8005550100", "12345", "555-CALL-NOW" }));
        assertEquals("sent [8005550100]", outcomes.next());
        // The server queues one share per accepted number, written as the number, a colon and the
        // message.
        assertEquals(List.of("8005550100: Meet here"), server.getQueuedShares());
    }

    @Test
    public void syncMergesRecordsAndStatusTellsTheGeneration() throws Exception {
        // Syncing from generation 0 with home and work gives generation 1 and nothing new for this
        // client.
        SyncHandler.getHandler(outcomes, context)
                .startRequest(new SyncParameters("favorites", 0, List.of("home", "work")));
        assertEquals("sync 1 []", outcomes.next());
        // A second sync, still from generation 0, adds gym and gets generation 2 plus home and
        // work, the records added since generation 0 apart from its own.
        SyncHandler.getHandler(outcomes, context).startRequest(new SyncParameters("favorites", 0, List.of("gym")));
        assertEquals("sync 2 [home, work]", outcomes.next());
        // The status then reports generation 2 for favorites.
        SyncStatusHandler.getHandler(outcomes, context).startRequest(new SyncStatusParameters("favorites"));
        assertEquals("generation 2", outcomes.next());
        // A context for another client is made but not passed on. The sync through the first
        // handler is then expected to see an empty store at generation 1, because requests go out
        // on the current context.
        new NBContext(server.getAddress(), "other-client");
        SyncHandler.getHandler(outcomes, context).startRequest(new SyncParameters("favorites", 0, List.of("park")));
        assertEquals("sync 1 []", outcomes.next());
    }

    @Test
    public void getHandlerChecksItsArguments() {
        NBContext invalid = new NBContext("", "x");
        String[] messages = new String[4];
        // Each call has at least one bad argument. The messages below show which check each
        // handler class makes first and how it words the refusal.
        Runnable[] calls = {
            () -> ServerMessageHandler.getHandler(null, invalid),
            () -> ServerMessageStatusHandler.getHandler(null, context),
            () -> ShareHandler.getHandler(outcomes, invalid),
            () -> SyncStatusHandler.getHandler(null, context),
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("accepted");
            } catch (IllegalArgumentException e) {
                messages[i] = e.getMessage();
            }
        }
        // With both the listener and the context bad, ServerMessageHandler reports the context.
        assertEquals("Context either null or invalid", messages[0]);
        assertEquals("listener cannot be null", messages[1]);
        // ShareHandler and SyncStatusHandler report their bad argument with the generic message.
        assertEquals("Invalid input parameter", messages[2]);
        assertEquals("Invalid input parameter", messages[3]);
    }

    @Test
    public void requestThatHangsCanBeCancelledButNotStartedTwice() throws Exception {
        // A server socket that nothing accepts from, so a request sent to it gets no answer and
        // stays in progress.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Becomes the current context, as in the sync test, so this handler's request goes to
            // the silent socket.
            new NBContext("127.0.0.1:" + silent.getLocalPort(), "x");
            SyncStatusHandler handler = SyncStatusHandler.getHandler(outcomes, context);
            handler.startRequest(new SyncStatusParameters("favorites"));
            assertTrue(handler.isRequestInProgress());
            try {
                // A second start while the first still runs throws IllegalStateException.
                handler.startRequest(new SyncStatusParameters("favorites"));
                fail("second request started");
            } catch (IllegalStateException expected) {
            }
            // Cancelling clears the flag at once and tells the listener, while the request thread
            // is still waiting.
            handler.cancelRequest();
            assertFalse(handler.isRequestInProgress());
            assertEquals("cancelled", outcomes.next());
        }
        // After the socket closes, any late outcome of the cancelled request must be dropped, so
        // nothing arrives within 300 ms.
        assertNull(outcomes.told.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void serverDownGivesTheListenerAnNBException() throws Exception {
        // With the server stopped, the request fails, and onRequestError hands the listener an
        // NBException with NETWORK_ERROR.
        server.stop();
        ShareHandler.getHandler(outcomes, context).startRequest(new ShareParameters("x", new String[] { "8005550100" }));
        assertEquals("error " + NBException.NETWORK_ERROR, outcomes.next());
    }
}
