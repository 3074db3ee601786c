/*
 * Fetches one page of information articles, 20 per page, filtered by status under the key where,
 * and returns a Group of Information with the total and item list from the reply.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationListRequest extends BaseRequest {

    public InformationListRequest(int page, String status) {
        params.put("where", status);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.informationListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Information> parseResult(String ret) {
        // Exists before parsing so that text the JSONObject constructor rejects still produces a
        // group, with no total or list set, rather than null.
        Group<Information> infoGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // optInt returns 0 for a missing total and converts numeric text.
            int total = jsonObject.optInt("total");
            infoGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<Information> list = JsonUtils.parseList(json, Information.class);
            infoGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoGroup;
    }
}
