/*
 * Asks the upload-URL endpoint, marking the request with type img, and returns the reply text
 * unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class ImageUploadRequest extends BaseRequest {

    public ImageUploadRequest(String path) {
        params.put("type", "img");
    }

    @Override
    public String getUrl() {
        return ApiUrls.uploadUrlRequestUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
