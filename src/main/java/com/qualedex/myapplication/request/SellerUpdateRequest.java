/*
 * Sends the seller's edited profile fields, each under its own key, and returns the data text
 * unchanged as the success value.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;

public class SellerUpdateRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseResult(responseContent);
    }

    /**
     * Every argument is put under its own key at construction; none is optional in this signature.
     */
    public SellerUpdateRequest(String title, String sex, String phone, String qq, String email, String shop_url, String address) {
        params.put("title", title);
        params.put("sex", sex);
        params.put("phone", phone);
        params.put("qq", qq);
        params.put("email", email);
        params.put("shop_url", shop_url);
        params.put("address", address);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sellerUpdateUrl;
    }

    public String parseResult(final String responseContent) {
        return responseContent;
    }
}
