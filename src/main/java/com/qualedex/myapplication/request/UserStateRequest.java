package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

/**
 * Sets the given user's state value; the response is returned as raw text.
 */
public class UserStateRequest extends BaseRequest {

    public UserStateRequest(String uid, int state) {
        params.put("uid", uid);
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

    public String parseResult(String ret) {
        return ret;
    }
}
