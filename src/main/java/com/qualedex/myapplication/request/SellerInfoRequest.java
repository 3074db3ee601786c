/*
 * Fetches the seller profile and parses data into a SellerInfo. It adds no parameters of its own,
 * so the server sees only the common keys from buildParams, including IMEI and user_id.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.SellerInfo;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

public class SellerInfoRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseSellerInfo(responseContent);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sellerInfoUrl;
    }

    public SellerInfo parseSellerInfo(final String responseContent) {
        return JsonUtils.parseObject(responseContent, SellerInfo.class);
    }

}
