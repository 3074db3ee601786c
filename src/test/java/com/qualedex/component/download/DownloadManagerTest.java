/*
 * Robolectric tests of DownloadManager against real HTTP servers. The first fetches a large file
 * from StubServer and compares it byte for byte with a plain read of the same URL. The second runs
 * a small socket server that counts connections opened and closed. Both tests start the download
 * through startDownload, whose listener writes into a two-slot array. Each then polls, idling the
 * main looper, until that array is filled or a deadline passes.
 */
package com.qualedex.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualedex.myapplication.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * A 4 MiB file from a server that answers Range requests is fetched in three blocks and put
     * together byte for byte.
     */
    @Test
    public void downloadsLargeFileInBlocks() throws Exception {
        String url = StubServer.ensureStarted() + "files/k3-update.apk";

        String[] download = startDownload(url);

        // Idling the main looper lets any callbacks posted there run; the loop stops on
        // completion, on error or after 30 seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (download[0] == null && download[1] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // An error also leaves slot 0 null, so a failure shows up here; the status in slot 1 is
        // not asserted.
        assertNotNull("download did not complete", download[0]);
        byte[] served = fetch(url);
        // Ensures the comparison below covers a file of more than 3 MiB.
        assertTrue(served.length > 3 * 1024 * 1024);
        assertArrayEquals(served, Files.readAllBytes(new File(download[0]).toPath()));
    }

    /**
     * The request that asks for the file's size is closed once the blocks are made: when the
     * download completes, every connection it opened has been closed.
     */
    @Test
    public void closesEveryConnectionItOpens() throws Exception {
        AtomicInteger opened = new AtomicInteger();
        AtomicInteger closed = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the socket is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The accept loop runs on its own thread, counting each socket as opened and answering
            // it on a further thread. Closing the server socket at the end of the try makes accept
            // throw, which ends the loop.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        opened.incrementAndGet();
                        new Thread(() -> answerAndWaitForClose(socket, closed)).start();
                    }
                } catch (IOException e) {
                    // server closed
                }
            }).start();

            String[] download = startDownload("http://127.0.0.1:" + server.getLocalPort() + "/files/small.bin");

            long deadline = System.currentTimeMillis() + 15000;
            // Waits both for completion and for every opened connection to be counted as closed,
            // up to 15 seconds, so a close that lands just after onComplete is still seen.
            while ((download[0] == null || closed.get() < opened.get()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("download did not complete", download[0]);
            // Equal counts mean no connection the download opened was left open.
            assertEquals(opened.get(), closed.get());
        }
    }

    /** Starts a download; [0] gets the file's path when it completes, [1] the error status if it fails. */
    private static String[] startDownload(String url) {
        // Slot 0 stays null until onComplete and slot 1 until onError; the listener writes the
        // array and the caller polls it.
        final String[] download = new String[2];
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
        manager.addListener(new DownloadListener() {
            @Override
            public void onStart(String sourceUrl) {
            }

            @Override
            public void onProgress(String sourceUrl, long fileSize, long loadedSize, int speed) {
            }

            @Override
            public void onComplete(String sourceUrl, String filePath) {
                download[0] = filePath;
            }

            @Override
            public void onError(String sourceUrl, int status, int errorCode) {
                download[1] = String.valueOf(status);
            }

            @Override
            public void onFinish(String sourceUrl) {
            }
        });
        // download must accept the URL and return true; otherwise the array would never be
        // written.
        assertTrue(manager.download(url));
        return download;
    }

    /** Answers one request with 1000 bytes and counts the connection once the client closes it. */
    private static void answerAndWaitForClose(Socket socket, AtomicInteger closed) {
        try (Socket s = socket) {
            // The 30-second read timeout bounds the wait for the client to close; a timeout takes
            // the IOException path and skips the count.
            s.setSoTimeout(30000);
            // ISO-8859-1 maps each byte to one char, so header lines are read byte for byte.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String line;
            // Reads the request lines up to the blank line that ends the headers.
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // request headers
            }
            OutputStream out = s.getOutputStream();
            // Content-Length tells the client that the body ends after 1000 bytes without the
            // server closing the socket.
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes("ISO-8859-1"));
            out.write(new byte[1000]);
            out.flush();
            // read returns -1 only when the client closes its end; any other byte, or a timeout,
            // leaves the connection uncounted.
            if (in.read() == -1) {
                closed.incrementAndGet();
            }
        } catch (IOException e) {
            // not closed in time
        }
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
