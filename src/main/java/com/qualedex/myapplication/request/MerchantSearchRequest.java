/*
 * Reads the search reply from supplierListUrl into a Group of Merchant: parseResult takes the
 * total and the items array from the top-level JSON object, and parse forwards to it.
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
 * Searches merchants one page at a time, 20 per page, with the same parameters and result shape as
 * FollowMerchantListRequest.
 */
public class MerchantSearchRequest extends BaseRequest {

    public MerchantSearchRequest(int page, String status, String sort) {
        params.put("sort", sort);
        params.put("where", status);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.supplierListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Merchant> parseResult(String ret) {
        // Created before the try so that a reply the JSONObject constructor rejects still returns
        // a group, with neither setter called, instead of null.
        Group<Merchant> merchantGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // A total sent as "12" becomes 12; when absent it becomes 0.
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
