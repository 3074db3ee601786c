/*
 * Turns the reply for the followed-merchant list into a Group of Merchant; parse only delegates to
 * parseResult, which reads total and items from the top-level JSON object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of the merchants the user follows, 20 per page, filtered by status under "where"
 * and ordered by sort.
 */
public class FollowMerchantListRequest extends BaseRequest {

    public FollowMerchantListRequest(int page, String status, String sort) {
        params.put("sort", sort);
        params.put("where", status);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.followSupplierListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Merchant> parseResult(String ret) {
        // The group exists before parsing, so a reply that is not a JSON object makes the
        // constructor throw, the exception is printed, and an untouched group is returned instead
        // of null.
        Group<Merchant> merchantGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // A missing total gives 0; a numeric string such as "12" is converted to 12.
            int total = jsonObject.optInt("total");
            merchantGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<Merchant> list = JsonUtils.parseList(json, Merchant.class);
            merchantGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merchantGroup;
    }
}
