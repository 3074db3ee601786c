/*
 * Sends a request whose address comes from setPath at run time; addParam adds string parameters,
 * and buildUrl appends the query text built from them after a question mark.
 */
package com.qualedex.myapplication.request;

import com.qualedex.component.http.RequestParams;
import com.qualedex.myapplication.api.BaseRequest;

public class UrlRequest extends BaseRequest {

    /**
     * Null until setPath runs; before that, buildUrl's result begins with the text null.
     */
    private String path;

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public String parseResult(String ret) {
        return ret;
    }

    @Override
    public String getUrl() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addParam(String key, String val) {
        params.put(key, val);
    }

    // 拼接带查询参数的完整地址
    public String buildUrl() {
        RequestParams params = buildParams();
        return getUrl() + "?" + params.toQueryString();
    }
}
