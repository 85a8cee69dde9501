/*
 * Drives RetryHandler with a post that sends one ad unit event to the test server, a callback that
 * records what it hears, and a limit of one retry. setUp queues one 500 answer, so the first
 * attempt always fails. The first test expects the retry to get 200, while the second queues a
 * second 500 so that both attempts fail. With ON_COMPLETION the callback must fire once, counting
 * down a one-shot latch that both tests wait on.
 */
package com.unity3d.mediation.retrymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.mediation.standin.StandInServer;
import com.unity3d.mediation.tracking.EventSink;
import com.unity3d.mediation.tracking.OkHttpSender;
import com.unity3d.mediation.tracking.v2.proto.TrackingEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlerTest {
    private final RetryHandler handler = new RetryHandler();
    private final OkHttpSender sender = new OkHttpSender();
    // What the caller's callback heard: a status code, or the failure's message.
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    // The threads each attempt was sent from.
    private final List<Thread> senders = new CopyOnWriteArrayList<>();
    private StandInServer server;
    /**
     * The handler calls this for each attempt: it records the calling thread, then sends the event
     * asynchronously and hands the handler's callback to the sender.
     */
    private Function1<EventSink.HttpCallback, Unit> post;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        byte[] event = TrackingEvents.AdUnitEvent.newBuilder().setAdUnitId("unit-1").build().toByteArray();
        post = callback -> {
            senders.add(Thread.currentThread());
            sender.sendAsync(event, server.url() + StandInServer.AD_UNIT_EVENT, callback);
            return Unit.INSTANCE;
        };
        // One retry means two attempts in all, which both tests assert as the number of requests
        // the server received.
        handler.setMaxRetries(1);
        server.answerNext(StandInServer.AD_UNIT_EVENT, new MockResponse().setResponseCode(500));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private final EventSink.HttpCallback callback = new EventSink.HttpCallback() {
        @Override
        public void onResponse(Response response) {
            heard.add(String.valueOf(response.code()));
            // The response is closed after its code is read so that its body is not left open.
            response.close();
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            heard.add(e.getMessage());
            done.countDown();
        }
    };

    @Test
    public void onCompletionHearsOnlyTheSuccessAfterARetry() throws Exception {
        long start = System.currentTimeMillis();

        handler.executeWithRetry(post, "tag", callback, RetryManager.CallbackFiringBehavior.ON_COMPLETION);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The first retry waits 2^1 seconds.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(List.of("200"), heard);
        assertEquals(2, server.received(StandInServer.AD_UNIT_EVENT).size());
        // The retry's scheduler thread ends once the retry has been sent.
        Thread retryThread = senders.get(1);
        // join waits up to five seconds, so a thread that is only just finishing is not reported
        // as alive.
        retryThread.join(5000);
        assertFalse(retryThread.isAlive());
    }

    @Test
    public void onCompletionFailsOnceAfterMaxRetries() throws Exception {
        server.answerNext(StandInServer.AD_UNIT_EVENT, new MockResponse().setResponseCode(500));

        handler.executeWithRetry(post, "tag", callback, RetryManager.CallbackFiringBehavior.ON_COMPLETION);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The message gives the attempt count, 2 for one retry, and ends with the tag that was
        // passed to executeWithRetry.
        assertEquals(List.of("Request failed after 2 attempts: tag"), heard);
        assertEquals(2, server.received(StandInServer.AD_UNIT_EVENT).size());
    }
}
