/*
 * Loads the supplier with the given uid and maps the whole reply onto a Merchant through
 * JsonUtils.parseObject; parse returns the same value typed as Object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class MerchantDetailRequest extends BaseRequest {

    public MerchantDetailRequest(String uid) {
        params.put("uid", uid);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierDetailUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Merchant parseResult(String ret) {
        return JsonUtils.parseObject(ret, Merchant.class);
    }
}
