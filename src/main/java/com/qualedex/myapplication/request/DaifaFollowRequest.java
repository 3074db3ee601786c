package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

/**
 * Follows the dropshipping provider with the given id; the response is returned as raw text.
 */
public class DaifaFollowRequest extends BaseRequest {

    public DaifaFollowRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.daifaFollowUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    /**
     * Returns the body unchanged, so any success or error check is left to the caller.
     */
    public String parseResult(String ret) {
        return ret;
    }
}
