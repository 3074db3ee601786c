/*
 * Searches products by keyword for one page of twenty and reads data as a total plus an items
 * array into a Group of Product. The three constructors differ only in extra filters: none, a
 * state value, or sort, category, property and province.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ProductSearchRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseProducts(responseContent);
    }

    public ProductSearchRequest(int page, String user_id, String keyword) {
        params.put("uid", user_id);
        params.put("key", keyword);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    /**
     * Adds state alongside the keyword; no sort or category is sent in this form.
     */
    public ProductSearchRequest(int page, String user_id, String keyword, String state) {
        params.put("uid", user_id);
        params.put("key", keyword);
        params.put("state", state);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    /**
     * The fullest form sends category_id and prop as given, next to sort.
     */
    public ProductSearchRequest(int page, String user_id, String keyword, String sort, String category_id, String prop, String province) {
        params.put("uid", user_id);
        params.put("key", keyword);
        params.put("sort", sort);
        params.put("category_id", category_id);
        params.put("prop", prop);
        // The province argument is sent under the key district.
        params.put("district", province);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.productSearchUrl;
    }

    /**
     * Unparseable data prints the exception and yields an empty Group; a missing total reads as 0.
     */
    public Group<Product> parseProducts(final String responseContent) {
        Group<Product> group = new Group<Product>();
        try {
            JSONObject json = new JSONObject(responseContent);
            group.setTotalSize(json.optInt("total"));
            List<Product> items = JsonUtils.parseList(json.optString("items"), Product.class);
            group.setList(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
