/*
 * Requests the carousel advertisements for a given type and turns the reply into a list of
 * Advertisement. The constructor fills the inherited params, getUrl names the endpoint, and parse
 * hands off to the typed parseResult.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementListRequest extends BaseRequest {

    public AdvertisementListRequest(int type) {
        params.put("type", type);
    }

    @Override
    public String getUrl() {
        return ApiUrls.carouselUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public List<Advertisement> parseResult(String ret) {
        // Stays null if ret is not a JSON object, so callers of parseResult or parse must handle a
        // null list.
        List<Advertisement> list = null;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json = jsonObject.optString("items");
            list = JsonUtils.parseList(json, Advertisement.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
