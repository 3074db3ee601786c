/*
 * Fetches one page of followed products, 20 per page, filtered by status, price range and category
 * and ordered by sort, and returns a FollowProductGroup that carries the total, the products and
 * the category menu from the same reply.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.model.FollowProductGroup;
import com.qualedex.myapplication.model.FollowProductMenu;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw FollowProductGroup in parseResult is why unchecked warnings are suppressed.
 */
@SuppressWarnings("unchecked")
public class FollowProductListRequest extends BaseRequest {

    public FollowProductListRequest(int page, String sort, String status, String price_range, String category_id) {
        params.put("sort", sort);
        // Unlike the merchant and photography list requests, the status filter travels under the
        // key status, not where.
        params.put("status", status);
        params.put("price_range", price_range);
        params.put("category_id", category_id);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.followProductListUrl;
    }

    @Override
    public Object parse(String ret) {
        return parseResult(ret);
    }

    public FollowProductGroup<Product> parseResult(String ret) {
        // Built before the try so malformed text still returns a group, with none of its three
        // setters called.
        FollowProductGroup productGroup = new FollowProductGroup<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String json;
            int total = jsonObject.optInt("total");
            productGroup.setTotalSize(total);

            json = jsonObject.optString("items");
            List<Product> list = JsonUtils.parseList(json, Product.class);
            productGroup.setList(list);

            // The reply key is spelled categorys; its entries become FollowProductMenu objects
            // stored beside the product list.
            json = jsonObject.optString("categorys");
            List<FollowProductMenu> categoryList = JsonUtils.parseList(json, FollowProductMenu.class);
            productGroup.setCategorys(categoryList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productGroup;
    }
}
