/*
 * Submits a complaint about a product with its id, type and free text; the success value is the
 * data text passed through unchanged.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;

public class ComplainRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseMessage(responseContent);
    }

    public ComplainRequest(String productId, String type, String content) {
        params.put("id", productId);
        params.put("type", type);
        params.put("content", content);
    }

    @Override
    public String getUrl() {
        return ApiUrls.complainUrl;
    }

    /**
     * No parsing: whatever the data field held, possibly an empty string, reaches the callback.
     */
    public String parseMessage(final String responseContent) {
        return responseContent;
    }
}
