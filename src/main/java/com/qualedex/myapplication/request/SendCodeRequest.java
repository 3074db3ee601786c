/*
 * Asks for a verification code for the given mobile at getVerifyCodeUrl and returns the reply text
 * as is; BindMobileRequest sends a mobile with a code to verifyCodeUrl.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class SendCodeRequest extends BaseRequest {

    public SendCodeRequest(String mobile) {
        params.put("mobile", mobile);
    }

    @Override
    public String getUrl() {
        return ApiUrls.getVerifyCodeUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
