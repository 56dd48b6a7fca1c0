/*
 * Starts one BackendServer lazily for the whole JVM and publishes its URL as the piece.host and
 * piece.wx system properties. call sends a request with an Answer as its callback. It then uses
 * until to pump the main looper, where callbacks are delivered, until that Answer is done.
 */
package com.melterio.calculator.piece;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Test helper: one backend stand-in per test JVM, with the app's host and WeChat server settings
 * pointed at it before the network layer reads them, and a way to wait for a request on the main
 * looper.
 */
public final class TestBackend {

    private static BackendServer server;

    /**
     * synchronized, so concurrent callers never start a second server; the properties are set
     * once, together with the server.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                // A failed start becomes an AssertionError, so the calling test fails instead of
                // going on without a server.
                throw new AssertionError(e);
            }
            System.setProperty("piece.host", server.url());
            // The WeChat base URL is the same server under the "/sns/" path.
            System.setProperty("piece.wx", server.url() + "/sns/");
        }
        return server;
    }

    /** What a request handed to its callback. */
    public static class Answer<T> implements ServiceCallback<T> {
        public T data;
        public ApiException error;
        /**
         * Set after data or error, so once it is true the result fields are filled.
         */
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
            done = true;
        }
    }

    /** Sends a request through the given call and waits until its callback has run. */
    public static <T> Answer<T> call(Consumer<ServiceCallback<T>> request) {
        // Makes sure the properties are set before the request reads them.
        server();
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        until(() -> answer.done);
        return answer;
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            // Checked before each round, so a condition that already holds returns without idling.
            // Each round runs the main looper, then sleeps 10 ms so background threads can
            // progress.
            while (!condition.call()) {
                // An AssertionError is not an Exception, so a timeout passes the catch unchanged;
                // exceptions from the condition, and interrupts, are wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the home screen's version check at start has toasted, so that toast lands before later steps. */
    public static void versionChecked() {
        until(() -> ShadowToast.showedToast("当前版本为最新版本！"));
    }
}
