/*
 * Fetches the list of complaint types using only the common signed parameters, and reads data as a
 * total plus an items array of strings into a Group.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ComplainTypeRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseComplainTypes(responseContent);
    }

    @Override
    public String getUrl() {
        return ApiUrls.complainTypeUrl;
    }

    /**
     * A data text that is not a JSON object leaves the Group empty after printing the exception; a
     * missing items key reaches JsonUtils.parseList as an empty string.
     */
    public Group<String> parseComplainTypes(final String responseContent) {
        Group<String> group = new Group<String>();
        try {
            JSONObject json = new JSONObject(responseContent);
            group.setTotalSize(json.optInt("total"));
            List<String> items = JsonUtils.parseList(json.optString("items"), String.class);
            group.setList(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
