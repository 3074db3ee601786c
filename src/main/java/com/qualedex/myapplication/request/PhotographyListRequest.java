/*
 * Fetches one page of photographers, 20 per page, filtered by status under the key where and
 * ordered by sort, and returns a Group of Photography with the reported total and item list.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotographyListRequest extends BaseRequest {

    public PhotographyListRequest(int page, String status, String sort) {
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("where", status);
        params.put("sort", sort);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Photography> parseResult(String ret) {
        // Returned even when ret cannot be parsed as a JSON object; the exception is printed and
        // neither setter runs.
        Group<Photography> infoGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // A missing total yields 0 and numeric text such as "7" yields 7.
            int total = jsonObject.optInt("total");
            infoGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<Photography> list = JsonUtils.parseList(json, Photography.class);
            infoGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoGroup;
    }
}
