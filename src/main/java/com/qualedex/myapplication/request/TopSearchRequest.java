/*
 * Fetches the popular search terms with only the common parameters and reads data as a bare JSON
 * array of strings.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

public class TopSearchRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseQueries(responseContent);
    }

    @Override
    public String getUrl() {
        return ApiUrls.topSearchQueriesUrl;
    }

    public List<String> parseQueries(final String responseContent) {
        return JsonUtils.parseList(responseContent, String.class);
    }
}
