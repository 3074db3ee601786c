/*
 * Fetches a filter menu and parses data into FilterMenu; the constructor's type only chooses the
 * endpoint and is never sent as a parameter.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

public class FilterMenuRequest extends BaseRequest {

    private int type; // 1-商品筛选菜单 其他-供应商筛选菜单

    @Override
    public Object parse(String responseContent) {
        return parseFilterMenu(responseContent);
    }

    public FilterMenuRequest(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        // Only 1 picks the product menu; 0, 2 or any other value falls through to the supplier
        // menu.
        if (1 == type) {
            return ApiUrls.filterMenuUrl;
        }
        return ApiUrls.supplierFilterMenuUrl;
    }

    public FilterMenu parseFilterMenu(final String responseContent) {
        return JsonUtils.parseObject(responseContent, FilterMenu.class);
    }
}
