/*
 * Loads one information article identified by the url parameter and maps the whole reply onto an
 * Information object through JsonUtils.parseObject.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class InformationDetailRequest extends BaseRequest {

    public InformationDetailRequest(String url) {
        params.put("url", url);
    }

    @Override
    public String getUrl() {
        return ApiUrls.informationDetailUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public Information parseResult(String ret) {
        // The entire reply is the object; no wrapper key such as items is read here.
        return JsonUtils.parseObject(ret, Information.class);
    }
}
