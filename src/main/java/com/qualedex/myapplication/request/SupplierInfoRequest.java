/*
 * Fetches the supplier profile and parses data into a SupplierInfo, sending only the common signed
 * parameters that BaseRequest adds on send.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.SupplierInfo;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

public class SupplierInfoRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseSupplierInfo(responseContent);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierInfoUrl;
    }

    /**
     * Gets the text of the data field, handed over by ResponseHandler.
     */
    public SupplierInfo parseSupplierInfo(final String responseContent) {
        return JsonUtils.parseObject(responseContent, SupplierInfo.class);
    }
}
