/*
 * parse forwards to parseResult, which reads total and items from the top-level reply object and
 * stores them in a Group of KeyValue.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the photography markets as key-value entries, with no parameters, returning total and
 * items.
 */
public class PhotographyMarketListRequest extends BaseRequest {

    /**
     * Empty because no parameters are sent.
     */
    public PhotographyMarketListRequest() {
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingMarketUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Group<KeyValue> parseResult(String ret) {
        // Built before the try so malformed text still returns a group, with no setter called,
        // instead of null.
        Group<KeyValue> keyValueGroup = new Group<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            int total = jsonObject.optInt("total");
            keyValueGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            // optString gives empty text when items is absent, leaving the result to
            // JsonUtils.parseList.
            List<KeyValue> list = JsonUtils.parseList(json, KeyValue.class);
            keyValueGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyValueGroup;
    }
}
