/*
 * Fetches one page of active sellers, twenty per page, and turns the data into a Group with the
 * total count and the seller list.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Extends the raw type, so parse is overridden to bypass the reflective parse in BaseRequest.
 */
public class ActiveSellerRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseSellers(responseContent);
    }

    public ActiveSellerRequest(int page) {
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.activeSellerUrl;
    }

    /**
     * If data is not a JSON object, the stack trace is printed and an empty Group comes back; a
     * missing total reads as 0.
     */
    public Group<ActiveSeller> parseSellers(final String responseContent) {
        Group<ActiveSeller> group = new Group<ActiveSeller>();
        try {
            JSONObject json = new JSONObject(responseContent);
            group.setTotalSize(json.optInt("total"));
            List<ActiveSeller> items = JsonUtils.parseList(json.optString("items"), ActiveSeller.class);
            group.setList(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
