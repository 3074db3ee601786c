package com.qualedex.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualedex.myapplication.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
        Application app = RuntimeEnvironment.getApplication();

        final String[] path = new String[1];
        final boolean[] failed = new boolean[1];
        DownloadManager manager = new DownloadManager(app);
        manager.addListener(new DownloadListener() {
            @Override
            public void onStart(String sourceUrl) {
            }

            @Override
            public void onProgress(String sourceUrl, long fileSize, long loadedSize, int speed) {
            }

            @Override
            public void onComplete(String sourceUrl, String filePath) {
                path[0] = filePath;
            }

            @Override
            public void onError(String sourceUrl, int status, int errorCode) {
                failed[0] = true;
            }

            @Override
            public void onFinish(String sourceUrl) {
            }
        });
        assertTrue(manager.download(url));

        long deadline = System.currentTimeMillis() + 30000;
        while (path[0] == null && !failed[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("download did not complete", path[0]);
        byte[] served = fetch(url);
        assertTrue(served.length > 3 * 1024 * 1024);
        assertArrayEquals(served, Files.readAllBytes(new File(path[0]).toPath()));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
