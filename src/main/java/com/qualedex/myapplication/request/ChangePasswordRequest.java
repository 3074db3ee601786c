/*
 * Sends the old and new password to the profile-update endpoint and returns the reply text without
 * parsing it.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class ChangePasswordRequest extends BaseRequest {

    public ChangePasswordRequest(String oldPassword, String password) {
        // The type value password separates this call from AvatarUploadRequest, which uses the
        // same infoUpdateUrl with type avatar.
        params.put("type", "password");
        params.put("old_password", oldPassword);
        params.put("password", password);
    }

    @Override
    public String getUrl() {
        return ApiUrls.infoUpdateUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }
}
