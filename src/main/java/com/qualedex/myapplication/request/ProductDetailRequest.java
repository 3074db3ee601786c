/*
 * Fetches one product by id and parses the data object straight into a Product through JsonUtils,
 * with no total or items wrapper.
 */
package com.qualedex.myapplication.request;

import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseRequest;
import com.qualedex.myapplication.util.JsonUtils;

public class ProductDetailRequest extends BaseRequest {

    @Override
    public Object parse(String responseContent) {
        return parseProduct(responseContent);
    }

    /**
     * The id is the only request-specific parameter; the common signed keys are added on send.
     */
    public ProductDetailRequest(String productId) {
        params.put("id", productId);
    }

    @Override
    public String getUrl() {
        return ApiUrls.productDetailUrl;
    }

    public Product parseProduct(final String responseContent) {
        return JsonUtils.parseObject(responseContent, Product.class);
    }

}
