/*
 * Sends the supplier's title, phone, qq and address to the update endpoint and passes the data
 * text back unchanged.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;

public class SupplierUpdateRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseResult(responseContent);
    }

    /**
     * Takes a shorter field set than SellerUpdateRequest, with no sex, email or shop_url.
     */
    public SupplierUpdateRequest(String title, String phone, String qq, String address) {
        params.put("title", title);
        params.put("phone", phone);
        params.put("qq", qq);
        params.put("address", address);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierUpdateUrl;
    }

    public String parseResult(final String responseContent) {
        return responseContent;
    }
}
