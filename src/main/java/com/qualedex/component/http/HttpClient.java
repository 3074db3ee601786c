/*
 * Runs each POST on a cached thread pool and hands every callback to the main thread through
 * TaskExecutor. execute records the call in the shared calls list, posts onStart, then queues the
 * call. The call writes a url-encoded or multipart body, reads the answer and posts one delivery
 * that removes it from the list and reports success or error, then onFinish and onComplete. A
 * call's cancelled flag is checked on the main thread just before each posted callback, so
 * cancelRequests only sets it and drops the call; the network work itself still runs to its end.
 */
package com.qualedex.component.http;

import android.os.Process;

import com.qualedex.component.concurrent.NamedThreadFactory;
import com.qualedex.component.phone.concurrent.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends POST requests on background threads and delivers the results to the main thread. A form
 * body carries the params; when the params hold files the body is multipart/form-data.
 * Requests are kept under the caller's tag so that cancelRequests can drop them.
 */
public final class HttpClient {

    /**
     * One shared config built with the builder's defaults; it supplies the timeout of every call.
     */
    private static final RequestConfig config = new RequestConfig.Builder().build();

    /**
     * Threads come from NamedThreadFactory given "http" and background priority; the cached pool
     * reuses idle threads and makes new ones when none is free.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("http", Process.THREAD_PRIORITY_BACKGROUND));

    /**
     * Calls still waiting for their delivery; every access synchronizes on the list itself, since
     * execute, cancelRequests and deliveries run on different threads.
     */
    private static final List<Call> calls = new ArrayList<>();

    public static void execute(Object tag, String url, RequestParams params, RequestHeaders headers,
                               final HttpResponseHandler handler) {
        final Call call = new Call(tag, url, params, headers, handler);
        // Registered before the call is queued, so a cancelRequests made right after execute
        // already finds it.
        synchronized (calls) {
            calls.add(call);
        }
        post(call, new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        executor.execute(call);
    }

    /**
     * No callback of a cancelled request is delivered afterwards.
     */
    public static void cancelRequests(Object tag) {
        synchronized (calls) {
            Iterator<Call> it = calls.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                // Tags match by identity or equals, so a null tag cancels only calls made with a
                // null tag.
                if (call.tag == tag || (tag != null && tag.equals(call.tag))) {
                    call.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    /**
     * Every callback goes through here, so a call cancelled before its runnable runs on the main
     * thread delivers nothing.
     */
    private static void post(final Call call, final Runnable runnable) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!call.cancelled) {
                    runnable.run();
                }
            }
        });
    }

    private static class Call implements Runnable {

        final Object tag;
        final String url;
        final RequestParams params;
        final RequestHeaders headers;
        final HttpResponseHandler handler;
        volatile boolean cancelled = false;

        Call(Object tag, String url, RequestParams params, RequestHeaders headers, HttpResponseHandler handler) {
            this.tag = tag;
            this.url = url;
            this.params = params;
            this.headers = headers;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Status stays 0 when no response code was read, which tells onError that no answer
            // came.
            int status = 0;
            String body = null;
            IOException error = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // The timeout in seconds becomes milliseconds and serves both for connecting and
                // for each read.
                int timeout = (int) config.getTimeoutSeconds() * 1000;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Missing params are replaced with an empty RequestParams, so writeBody always has
                // one.
                writeBody(conn, params != null ? params : new RequestParams());
                status = conn.getResponseCode();
                // Statuses of 400 and above carry their body in the error stream; getInputStream
                // throws for them instead.
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in != null) {
                    body = read(in);
                }
            } catch (IOException e) {
                // Any I/O failure ends here, even one after the status was read; that status goes
                // with the error, so 200 followed by a broken read gives onError(200, message, e).
                error = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Delivery happens after the connection is closed, outside the try.
            deliver(status, body, error);
        }

        private void deliver(final int status, final String body, final IOException error) {
            post(this, new Runnable() {
                @Override
                public void run() {
                    synchronized (calls) {
                        // Removed from the list only on delivery; a cancelled call was already
                        // taken out by cancelRequests.
                        calls.remove(Call.this);
                    }
                    // Success needs both no exception and a 2xx status; a 404 with body "not
                    // found" gives onError(404, "not found", null).
                    if (error == null && status / 100 == 2) {
                        handler.onResponse(status, body);
                    } else {
                        handler.onError(status, error != null ? error.getMessage() : body, error);
                    }
                    handler.onFinish();
                    handler.onComplete();
                }
            });
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        List<RequestParams.FileItem> files = params.getFiles();
        // Without files the params go as one url-encoded form in the params' charset.
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.charset);
            OutputStream out = conn.getOutputStream();
            out.write(params.toQueryString().getBytes(params.charset));
            out.close();
            return;
        }
        // The boundary carries the current time in milliseconds, so it changes from request to
        // request.
        String boundary = "----K3Boundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (RequestParams.Param param : params.getParams()) {
            write(out, params.charset, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + param.key + "\"\r\n\r\n" + param.value + "\r\n");
        }
        // Plain fields come first, then each file as a part with its own header, its bytes copied
        // in 8192-byte pieces and a closing CRLF.
        for (RequestParams.FileItem file : files) {
            write(out, params.charset, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                    + file.formName + "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: "
                    + (file.contentType != null ? file.contentType : "application/octet-stream") + "\r\n\r\n");
            try (InputStream in = new FileInputStream(file.file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            write(out, params.charset, "\r\n");
        }
        // The boundary followed by "--" ends the multipart body.
        write(out, params.charset, "--" + boundary + "--\r\n");
        out.close();
    }

    private static void write(OutputStream out, String charset, String text) throws IOException {
        out.write(text.getBytes(charset));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The answer is always decoded as UTF-8, whatever charset the params used.
        return out.toString("UTF-8");
    }
}
