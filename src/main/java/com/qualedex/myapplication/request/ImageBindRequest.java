/*
 * Sends an id together with an images value to the weixinRecordUrl endpoint and returns the reply
 * text without parsing it.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class ImageBindRequest extends BaseRequest {

    public ImageBindRequest(String id, String images) {
        params.put("id", id);
        // images is a single String, so several images have to arrive already combined into one
        // value.
        params.put("images", images);
    }

    @Override
    public String getUrl() {
        return ApiUrls.weixinRecordUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
