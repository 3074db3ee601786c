/*
 * Immutable set of HTTP request options built through the nested Builder. The build method fills
 * defaults for an unset timeout or buffer size, then the private constructor copies every builder
 * field.
 */
package com.qualedex.component.http;

public final class RequestConfig {

    private final boolean debug;

    private final boolean secure;

    private final boolean retryOnFailure;

    private final boolean followRedirects;

    private final boolean keepAlive;

    /**
     * The initializer is overwritten in the constructor, which copies the builder's value.
     */
    private long timeoutSeconds = 0L;

    private long bufferSize;

    private RequestConfig(Builder builder) {
        this.debug = builder.debug;
        this.secure = builder.secure;
        this.retryOnFailure = builder.retryOnFailure;
        this.followRedirects = builder.followRedirects;
        this.keepAlive = builder.keepAlive;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.bufferSize = builder.bufferSize;
    }

    public boolean getDebug() {
        return debug;
    }

    public boolean getSecure() {
        return secure;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    /**
     * Starts with debug and secure off, and with retry, redirects and keep-alive on.
     */
    public static class Builder {

        private boolean debug = false;

        private boolean secure = false;

        private boolean retryOnFailure = true;

        private boolean followRedirects = true;

        private boolean keepAlive = true;

        private long timeoutSeconds = 0L;

        private long bufferSize;

        public Builder() {
            timeoutSeconds = 0L;
            bufferSize = 0L;
        }

        public RequestConfig build() {
            applyDefaults();
            return new RequestConfig(this);
        }

        private void applyDefaults() {
            // Zero means unset: a timeout of 0 becomes 60 seconds, so a built config never holds a
            // zero timeout.
            if (timeoutSeconds == 0L)
                timeoutSeconds = 60L;

            // The buffer size gets the same treatment: a value of 0 is replaced with the fixed
            // default on the next line.
            if (bufferSize == 0L)
                bufferSize = 6187008L;
        }
    }
}
