/*
 * Submits feedback text with a contact mobile number to the suggestion endpoint and hands back the
 * reply text unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class FeedbackRequest  extends BaseRequest {

    public FeedbackRequest(String content, String mobile) {
        // Both values go in as given; neither is checked here for null or empty.
        params.put("content", content);
        params.put("mobile", mobile);
    }

    @Override
    public String getUrl() {
        return ApiUrls.suggestionUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
