/*
 * Loads one photography service product by id and maps the whole reply onto a PhotographyService
 * through JsonUtils.parseObject; parse returns the same value typed as Object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class PhotographyServiceRequest extends BaseRequest {

    public PhotographyServiceRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingProductDetailUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public PhotographyService parseResult(String ret) {
        // The reply itself is the product object; no wrapper key is read.
        return JsonUtils.parseObject(ret, PhotographyService.class);
    }
}
