/*
 * Sends scanned data to the scanner endpoint and maps the reply onto a UtilsScanner through
 * JsonUtils.parseObject.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.UtilsScanner;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

public class ScanRequest extends BaseRequest {

    public ScanRequest(String data) {
        // The only request in this package that calls add rather than put on params; any
        // difference between the two lies in the params class.
        params.add("data", data);
    }

    @Override
    public String getUrl() {
        return ApiUrls.scannerUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public UtilsScanner parseResult(String ret) {
        return JsonUtils.parseObject(ret, UtilsScanner.class);
    }
}
