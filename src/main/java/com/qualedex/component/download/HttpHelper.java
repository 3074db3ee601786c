package com.qualedex.component.download;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Connection set-up shared by the download task and its block downloaders.
 */
final class HttpHelper {

    /**
     * True when the response says the server answers Range requests in bytes.
     */
    public static boolean supportsRange(HttpURLConnection conn) {
        // A missing header is null, which does not equal "bytes", so a server without
        // Accept-Ranges counts as not supporting ranges.
        return "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
    }

    /**
     * A plain GET of the file as stored (no compression, so sizes and offsets are the file's).
     */
    public static void configureConnection(HttpURLConnection conn, String url) throws IOException {
        // 30 s to connect and 30 s between reads.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Referer", url);
    }

    /**
     * Logs the request headers when logging is on; call it before the connection is opened.
     */
    public static void printHeaders(String tag, HttpURLConnection conn) {
        if (!DownloadConfig.debugEnabled) {
            return;
        }
        // HttpURLConnection throws IllegalStateException from getRequestProperties once it is
        // connected, which is why this must come first.
        for (Map.Entry<String, List<String>> header : conn.getRequestProperties().entrySet()) {
            Log.d(tag, header.getKey() + ": " + header.getValue());
        }
    }
}
