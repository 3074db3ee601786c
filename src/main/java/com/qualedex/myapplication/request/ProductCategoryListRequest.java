/*
 * Requests the product category list without adding any parameters and parses the response's
 * "total" and "items" into a Group of ProductCategory.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类列表
 */
public class ProductCategoryListRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return ApiUrls.productCategoryUrl;
    }

    @Override
    public Object parse(String text) {
        return parseProductCategoryList(text);
    }

    /**
     * Malformed JSON is logged and yields an empty Group; a missing "items" key leaves the list
     * null because parseList receives an empty string.
     */
    public Group<ProductCategory> parseProductCategoryList(String text) {
        Group<ProductCategory> group = new Group<>();
        try {
            JSONObject json = new JSONObject(text);
            group.setTotalSize(json.optInt("total"));
            group.setList(JsonUtils.parseList(json.optString("items"), ProductCategory.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
