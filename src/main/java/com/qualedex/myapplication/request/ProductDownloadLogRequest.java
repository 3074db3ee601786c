/*
 * Fetches the download log for one product by sending its id. It reads data as a bare JSON array
 * of ProductDownloadLog entries rather than a total and items object.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

public class ProductDownloadLogRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseDownloadLogs(responseContent);
    }

    public ProductDownloadLogRequest(String productId) {
        params.put("id", productId);
    }

    @Override
    public String getUrl() {
        return ApiUrls.downloadLogUrl;
    }

    public List<ProductDownloadLog> parseDownloadLogs(final String responseContent) {
        return JsonUtils.parseList(responseContent, ProductDownloadLog.class);
    }

}
