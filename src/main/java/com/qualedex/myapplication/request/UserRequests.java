/*
 * Groups two sign-up requests as static nested classes: one for sellers and one for suppliers with
 * a shop title and address. Both put their fields into the inherited params and map the reply onto
 * a User through JsonUtils.parseObject, as LoginRequest does.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class UserRequests {

    /**
     * Static so it can be built without a UserRequests instance, for example new
     * UserRequests.RegisterRequest(...).
     */
    public static class RegisterRequest extends BaseRequest {

        public RegisterRequest(String username, String password, String mobile, String qq) {
            params.put("username", username);
            params.put("password", password);
            params.put("mobile", mobile);
            params.put("qq", qq);
        }

        @Override
        public String getUrl() {
            return ApiUrls.sellerSignupUrl;
        }

        @Override
        public Object parse(String ret) {
            return parseResult(ret);
        }

        public User parseResult(String ret) {
            return JsonUtils.parseObject(ret, User.class);
        }
    }

    public static class ShopRegisterRequest extends BaseRequest {

        /**
         * Sends no username; the account fields are password and mobile, with title and address
         * describing the shop.
         */
        public ShopRegisterRequest(String password, String mobile, String title, String address) {
            params.put("password", password);
            params.put("mobile", mobile);
            params.put("title", title);
            params.put("address", address);
        }

        @Override
        public String getUrl() {
            return ApiUrls.supplierSignupUrl;
        }

        @Override
        public Object parse(String ret) {
            return parseResult(ret);
        }

        public User parseResult(String ret) {
            return JsonUtils.parseObject(ret, User.class);
        }
    }
}
