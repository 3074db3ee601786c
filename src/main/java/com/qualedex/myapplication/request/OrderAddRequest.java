package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

/**
 * Adds the product with the given id to an order; the response is returned as raw text.
 */
public class OrderAddRequest extends BaseRequest {

    public OrderAddRequest(String id) {
        params.put("id", id);
    }

    @Override
    public String getUrl() {
        return ApiUrls.orderAddUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    /**
     * Returns the body unchanged, so whether the add succeeded is for the caller to read.
     */
    public String parseResult(String ret) {
        return ret;
    }
}
