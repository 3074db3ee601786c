/*
 * Fetches the express list with no parameters and returns it as a Group of Express holding the
 * reported total and the parsed items.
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

public class ExpressListRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return ApiUrls.expressListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<Express> parseResult(String ret) {
        // Built before parsing so that malformed text, which makes the JSONObject constructor
        // throw, returns a group with no setter called rather than null.
        Group<Express> expressGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            int total = jsonObject.optInt("total");
            expressGroup.setTotalSize(total);

            // optString yields empty text for a missing items key, leaving the outcome to
            // JsonUtils.parseList.
            json = jsonObject.optString("items");
            List<Express> list = JsonUtils.parseList(json, Express.class);
            expressGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return expressGroup;
    }
}
