/*
 * Asks for completion suggestions for the typed keyword, sent as key, and parses data as a bare
 * JSON array of Suggest.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

public class SearchSuggestRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseSuggestions(responseContent);
    }

    public SearchSuggestRequest(String keyword) {
        params.put("key", keyword);
    }

    @Override
    public String getUrl() {
        return ApiUrls.searchSuggestUrl;
    }

    /**
     * Receives the data field text extracted by ResponseHandler, not the whole response body.
     */
    public List<Suggest> parseSuggestions(final String responseContent) {
        return JsonUtils.parseList(responseContent, Suggest.class);
    }
}
