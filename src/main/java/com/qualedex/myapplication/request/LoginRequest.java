/*
 * Sends username and password to the login endpoint and maps the whole reply onto a User, which
 * parse hands back typed as Object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String username, String password) {
        params.put("username", username);
        params.put("password", password);
    }

    @Override
    public String getUrl() {
        return ApiUrls.loginUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public User parseResult(String ret) {
        // Unlike the list requests, no try block is used; any failure handling lies in
        // JsonUtils.parseObject.
        return JsonUtils.parseObject(ret, User.class);
    }
}
