/*
 * Sends a ProductCategoryListRequest through BaseRequest and checks both outcomes the callback can
 * report. Each test calls send(), which records the answer, or the error code and message, in
 * fields, and waits until one of them is set. JUnit makes a new instance for each test, so these
 * fields start out null or 0.
 */
package com.qualedex.myapplication.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.text.TextUtils;

import com.qualedex.myapplication.AppConstants;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.request.ProductCategoryListRequest;

import com.qualedex.myapplication.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /**
     * Set only by onSuccess; stays null when the request fails.
     */
    private Group<ProductCategory> result;
    private Thread resultThread;
    /**
     * Set only by onError, together with errorCode, which is 0 until then.
     */
    private String error;
    private int errorCode;

    @Rule
    public final AppTestRule appRule = new AppTestRule();

    /**
     * A signed request goes to the server, and the parsed categories come back on the main thread.
     */
    @Test
    public void categoriesComeBackParsedOnMainThread() {
        send();

        assertNull(error);
        assertNotNull(result);
        assertEquals(Looper.getMainLooper().getThread(), resultThread);
        assertFalse(result.getList().isEmpty());
        // The list size equals the reported total, so every category arrives in this one answer.
        assertEquals(result.getList().size(), result.getTotalSize());
        for (ProductCategory category : result.getList()) {
            assertFalse(TextUtils.isEmpty(category.getId()));
            assertFalse(TextUtils.isEmpty(category.getDisplay_name()));
        }
    }

    /**
     * A request signed with another key is refused, and the refusal reaches the callback's onError.
     */
    @Test
    public void wrongSignComesBackAsError() {
        String key = AppConstants.signKey;
        // Restored in finally, so later requests are signed with the real key even if send()
        // throws while waiting.
        AppConstants.signKey = "not-the-key";
        try {
            send();
        } finally {
            AppConstants.signKey = key;
        }

        assertNull(result);
        // The refusal reaches onError with code 200.
        assertEquals(200, errorCode);
        assertFalse(TextUtils.isEmpty(error));
    }

    @SuppressWarnings("unchecked")
    private void send() {
        ProductCategoryListRequest request = new ProductCategoryListRequest();
        request.setCallback(new BaseCallback<Group<ProductCategory>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                BaseRequestTest.this.errorCode = errorCode;
                error = errorMessage;
            }

            @Override
            public void onSuccess(Group<ProductCategory> group) {
                result = group;
                resultThread = Thread.currentThread();
            }
        });
        request.send(this);
        // Returns as soon as either callback has run, success or error.
        AppTestRule.waitUntil(() -> result != null || error != null);
    }
}
