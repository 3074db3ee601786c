/*
 * Sends a mobile number with a verification code to the verify-code endpoint and returns the reply
 * text as is; SendCodeRequest posts only the mobile to a separate getVerifyCodeUrl.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class BindMobileRequest extends BaseRequest {

    public BindMobileRequest(String mobile, String code) {
        params.put("mobile", mobile);
        params.put("code", code);
    }

    @Override
    public String getUrl() {
        return ApiUrls.verifyCodeUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
