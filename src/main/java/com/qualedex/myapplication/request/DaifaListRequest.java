/*
 * Fetches one page of dropshipping providers and gathers the reply into a DaifaGroup holding the
 * total count, a declaration text, a help text and the parsed item list. The constructor fixes the
 * page size at 20 and puts the status filter under the key where.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaifaListRequest extends BaseRequest {

    public DaifaListRequest(int page, String status, String sort) {
        params.put("where", status);
        params.put("sort", sort);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.daifaListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public DaifaGroup parseResult(String ret) {
        // Created before the try so a reply that is not a JSON object still yields an empty group
        // instead of null.
        DaifaGroup daifaGroup = new DaifaGroup();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            // optInt gives 0 when total is absent and converts numeric text, so 45 or "45" both
            // become 45.
            int total = jsonObject.optInt("total");
            daifaGroup.setTotalSize(total);
            String declaration = jsonObject.optString("declaration");
            daifaGroup.setDeclaration(declaration);
            // 帮助
            String help = jsonObject.optString("help");
            daifaGroup.setHelp(help);

            json = jsonObject.optString("items");
            List<Daifa> list = JsonUtils.parseList(json, Daifa.class);
            daifaGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return daifaGroup;
    }
}
