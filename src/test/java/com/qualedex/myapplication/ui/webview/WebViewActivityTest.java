/*
 * Tests WebViewActivity when it is opened through Navigator and UrlRequest. Each test starts from
 * a plain Activity and captures the intent it records. open builds the web screen from that intent
 * after asserting it targets WebViewActivity. webView takes the WebView as the first child of the
 * content view, and onPageFinished is called on its client by hand, because Robolectric's WebView
 * loads nothing. assertPage fetches the loaded address with java.net.URL and checks the returned
 * HTML for the expected title and the absence of the signature-error text.
 */
package com.qualedex.myapplication.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualedex.myapplication.AppTestRule;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.UrlRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * A page opened with a title shows it in the title bar and loads the address; one opened
     * without a title shows the page's own title (as the WebView reports it) once it has loaded.
     */
    @Test
    public void pageShowsWithItsTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ApiUrls.baseUrl + "page/express";
        Navigator.openUrl(from, "快递公司", url);
        WebViewActivity page = open(shadowOf(from).getNextStartedActivity());
        // Robolectric fires no page events, so onPageFinished is invoked directly to run the title
        // update.
        shadowOf(webView(page)).getWebViewClient().onPageFinished(webView(page), url);
        assertEquals("快递公司", ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

        // Opened with no title, the bar is expected to show web.getTitle() once the page has
        // finished.
        Navigator.openUrl(from, ApiUrls.aboutUsUrl);
        page = open(shadowOf(from).getNextStartedActivity());
        WebView web = webView(page);
        shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.aboutUsUrl);
        assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.actionbar_title)).getText().toString());
    }

    /**
     * Pages opened through a request (openInBrowser) and the contact page carry the signed
     * parameters, so the server shows them rather than a signature error.
     */
    @Test
    public void signedPagesAreAccepted() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRequest request = new UrlRequest();
        request.setPath(ApiUrls.threadIndexUrl);
        request.openInBrowser(from);
        // openInBrowser loads the path with a query appended, so only the prefix up to "?" is
        // checked.
        String forum = shadowOf(webView(open(shadowOf(from).getNextStartedActivity()))).getLastLoadedUrl();
        assertTrue(forum.startsWith(ApiUrls.threadIndexUrl + "?"));
        assertPage(forum, "商友论坛");

        Navigator.openContact(from);
        Intent contact = shadowOf(from).getNextStartedActivity();
        // openContact supplies its own title through the web_title extra.
        assertEquals("联系客服", contact.getStringExtra("web_title"));
        String contactUrl = shadowOf(webView(open(contact))).getLastLoadedUrl();
        assertTrue(contactUrl.startsWith(ApiUrls.contactUsUrl + "?"));
        assertPage(contactUrl, "联系我们");
    }

    private static WebViewActivity open(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        // The cast holds only while the WebView is itself the activity's content view, child 0 of
        // android.R.id.content; a wrapping layout would break it.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void assertPage(String url, String title) throws Exception {
        // This is a real HTTP request; try-with-resources closes the stream, and passing html as
        // the assert message prints the page when a check fails.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>" + title + "</title>"));
            assertFalse(html, html.contains("签名错误"));
        }
    }
}
