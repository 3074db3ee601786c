package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

/**
 * Follows or unfollows the merchant with the given uid, as state says; the response is returned as
 * raw text.
 */
public class MerchantFollowRequest extends BaseRequest {

    public MerchantFollowRequest(String uid, int state) {
        params.put("uid", uid);
        // State decides follow or unfollow. Its value is not checked here.
        params.put("state", state);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierFollowUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    /**
     * Returns the body unchanged for the caller to check.
     */
    public String parseResult(String ret) {
        return ret;
    }
}
