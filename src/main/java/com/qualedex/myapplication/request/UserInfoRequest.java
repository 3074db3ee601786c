/*
 * Fetches user info without sending any parameters and maps the whole reply onto a User, the same
 * model LoginRequest returns.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class UserInfoRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return ApiUrls.userInfoUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public User parseResult(String ret) {
        return JsonUtils.parseObject(ret, User.class);
    }
}
