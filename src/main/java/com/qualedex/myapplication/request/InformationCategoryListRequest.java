/*
 * Fetches the information categories without any parameters and returns a Group of
 * InformationCategory with the reported total and the parsed items; parse only forwards to
 * parseResult.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.InformationCategory;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationCategoryListRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return ApiUrls.informationCategoryUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<InformationCategory> parseResult(String ret) {
        // Returned even when ret is not a JSON object: the constructor then throws JSONException,
        // which is printed, and no setter runs.
        Group<InformationCategory> infoGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // An absent total becomes 0 through optInt.
            int total = jsonObject.optInt("total");
            infoGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<InformationCategory> list = JsonUtils.parseList(json, InformationCategory.class);
            infoGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoGroup;
    }
}
