/*
 * Sends a follow-state change for one product, with state, id and the current user id as uid; the
 * success value is the raw data text.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.manager.UserSession;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;

public class FollowProductRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseResult(responseContent);
    }

    public FollowProductRequest(String productId, int state) {
        params.put("state", state);
        params.put("id", productId);
        UserSession userSession = K3Application.getInstance().getUserManager();
        // Uses the same fallback as user_id in buildParams, "0" when nobody is logged in. The
        // value is read once at construction, so a later login does not update it.
        params.put("uid", userSession.getUser()!=null?userSession.getUser().getUser_id():"0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.followProductUrl;
    }

    public String parseResult(final String responseContent) {
        return responseContent;
    }
}
