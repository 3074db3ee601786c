/*
 * Fetches one page of the agent express list, 20 entries per page, filtered by status and ordered
 * by sort, and returns a Group of Express with the reported total and the parsed items.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressPageRequest extends BaseRequest {

    public ExpressPageRequest(int page, String status, String sort) {
        params.put("sort", sort);
        params.put("where", status);
        // The paging keys here are spelled Page and PageSize, while the other paged requests in
        // this package use page and pageSize.
        params.put("Page", page);
        params.put("PageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.expressAgentListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Express> parseResult(String ret) {
        // Returned even when ret is not a JSON object; in that case no setter has been called on
        // it.
        Group<Express> expressGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            int total = jsonObject.optInt("total");
            expressGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<Express> list = JsonUtils.parseList(json, Express.class);
            expressGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expressGroup;
    }
}
