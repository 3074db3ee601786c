/*
 * Sends a new avatar value to the profile-update endpoint, marked with type avatar, and returns
 * the reply text unparsed.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.network.ApiUrls;

public class AvatarUploadRequest extends BaseRequest {

    public AvatarUploadRequest(String avatar) {
        // ChangePasswordRequest posts to the same infoUpdateUrl but sends type password instead.
        params.put("type", "avatar");
        params.put("avatar", avatar);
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
