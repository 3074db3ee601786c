/*
 * Checks for an app update by sending a fixed android value of "0" with the common parameters,
 * then parses data into an Upgrade.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Upgrade;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

public class UpgradeRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseUpgrade(responseContent);
    }

    public UpgradeRequest() {
        params.put("android", "0");
    }

    @Override
    public String getUrl() {
        return ApiUrls.upgradeCheckUrl;
    }

    public Upgrade parseUpgrade(final String responseContent) {
        return JsonUtils.parseObject(responseContent, Upgrade.class);
    }

}
