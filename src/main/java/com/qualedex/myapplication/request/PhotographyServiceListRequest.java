/*
 * Fills the inherited params map with page, a fixed pageSize of 20 and the uid, so each page holds
 * at most 20 services. parse reads "total" and "items" from the response text into a Group of
 * PhotographyService.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.PhotographyService;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个摄影师的服务列表
 */
public class PhotographyServiceListRequest extends BaseRequest {

    public PhotographyServiceListRequest(int page, String uid) {
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("uid", uid);
    }

    @Override
    public String getUrl() {
        return ApiUrls.sheyingProductListUrl;
    }

    @Override
    public Object parse(String text) {
        return parseServices(text);
    }

    /**
     * Malformed JSON is logged and an empty Group comes back. A missing "total" gives 0, and a
     * missing "items" gives an empty string, which parseList turns into a null list.
     */
    public Group<PhotographyService> parseServices(String text) {
        Group<PhotographyService> group = new Group<>();
        try {
            JSONObject json = new JSONObject(text);
            group.setTotalSize(json.optInt("total"));
            group.setList(JsonUtils.parseList(json.optString("items"), PhotographyService.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
