package com.qualedex.myapplication;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Makes the app's next request to a URL fail as a lost connection does, or holds it until release
 * (HttpURLConnection asks the JVM's cookie handler before it sends a request). AppTestRule sets the
 * cookie handler back to null after each test.
 */
public final class NextRequest extends CookieHandler {

    private final String url;
    private final boolean fail;
    /**
     * compareAndSet lets only the first matching request be failed or held, even when several
     * threads ask at the same time.
     */
    private final AtomicBoolean taken = new AtomicBoolean();
    private final CountDownLatch released = new CountDownLatch(1);

    private NextRequest(String url, boolean fail) {
        this.url = url;
        this.fail = fail;
        // Installing the handler replaces any earlier one, so only the newest NextRequest is in
        // effect.
        CookieHandler.setDefault(this);
    }

    public static NextRequest fail(String url) {
        return new NextRequest(url, true);
    }

    public static NextRequest hold(String url) {
        return new NextRequest(url, false);
    }

    /** Whether the request has been sent (and is now failed or held). */
    public boolean taken() {
        return taken.get();
    }

    public void release() {
        released.countDown();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
        // The match is on the whole URI string, query included.
        if (uri.toString().equals(url) && taken.compareAndSet(false, true)) {
            // The handler takes itself out before failing or holding, so later requests pass
            // through untouched.
            CookieHandler.setDefault(null);
            if (fail) {
                throw new IOException("Connection reset");
            }
            try {
                // The wait is at most 15 seconds. After that the await result is ignored and the
                // request goes on as if released.
                released.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        return Collections.emptyMap();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
    }
}
