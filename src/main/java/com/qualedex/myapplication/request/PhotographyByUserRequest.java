/*
 * Maps the whole reply from sheyingDetailUrl onto one Photography object through
 * JsonUtils.parseObject, and parse returns it typed as Object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

/**
 * Loads the photographer with the given uid.
 */
public class PhotographyByUserRequest extends BaseRequest {

    public PhotographyByUserRequest(String uid) {
        params.put("uid", uid);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingDetailUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Photography parseResult(String ret) {
        // No wrapper key is read; the reply itself must be the photographer object.
        return JsonUtils.parseObject(ret, Photography.class);
    }
}
