/*
 * Fetches one page of products, twenty per page, and reads data as a total plus an items array
 * into a Group of Product. The numeric type is mapped to a text value sent as type, and the
 * category id travels under the key where.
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

public class ProductListRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseProducts(responseContent);
    }

    public ProductListRequest(int type, int page, String category_id, String sort) {
        // The shorter form passes a null user_id, which is put as uid.
        this(type, page, null, category_id, sort);
    }

    public ProductListRequest(int type, int page, String user_id, String category_id, String sort) {
        // 1 to 4 map to default, new, homePage and category, and any other number adds no type
        // key. For example, type 2, page 1, category "5" and sort "s" send type=new, where=5,
        // sort=s, page=1, pageSize=20.
        switch (type) {
            case 1:
                params.put("type", "default");
                break;
            case 2:
                params.put("type", "new");
                break;
            case 3:
                params.put("type", "homePage");
                break;
            case 4:
                params.put("type", "category");
                break;
        }

        params.put("uid", user_id);
        params.put("where", category_id);
        params.put("sort", sort);
        params.put("page", page);
        params.put("pageSize", 20);
    }

    @Override
    public String getUrl() {
        return ApiUrls.productListUrl;
    }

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
