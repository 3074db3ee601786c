/*
 * Keeps four pieces of filter data in memory and mirrors each one as JSON in preferences: the
 * product and merchant filter menus, the product category list and the keyword list. Each setter
 * replaces the in-memory value and writes its JSON. Each getter returns the in-memory value and
 * loads it only when it is null. Loading tries preferences first and, if that string is empty, a
 * storage file named by the same key, then parses through JsonUtils. The one instance keeps the
 * context of the first getInstance call, and every caller shares its state.
 */
package com.qualedex.myapplication.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qualedex.component.phone.FileUtils;
import com.qualedex.component.phone.PreferenceHelper;
import com.qualedex.myapplication.model.FilterMenu;
import com.qualedex.myapplication.model.ProductCategory;
import com.qualedex.myapplication.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuCache {

    private static FilterMenuCache instance;
    private Context context;

    private FilterMenu productFilterMenu;
    private FilterMenu merchantFilterMenu;
    private List<ProductCategory> categories;
    private List<String> keywords;

    private static final String KEY_PRODUCT_FILTER_MENU = "filter_menu_product";
    private static final String KEY_MERCHANT_FILTER_MENU = "filter_menu_merchant";
    private static final String KEY_PRODUCT_CATEGORY = "filter_menu_category";
    private static final String KEY_PRODUCT_KEYWORD = "filter_menu_keyword";

    private PreferenceHelper prefs;

    /**
     * Lazily creates the single instance; later calls ignore their context argument and return the
     * existing object.
     */
    public static FilterMenuCache getInstance(Context context) {
        if (instance == null) {
            instance = new FilterMenuCache(context);
        }
        return instance;
    }

    private FilterMenuCache(Context context) {
        this.context = context;
        prefs = PreferenceHelper.getInstance(context);
    }

    /**
     * 商家筛选条件
     */
    public void setMerchantFilterMenu(FilterMenu menu) {
        merchantFilterMenu = menu;
        prefs.putString(KEY_MERCHANT_FILTER_MENU, JsonUtils.toJson(menu));
    }

    /**
     * 商家筛选条件
     */
    public FilterMenu getMerchantFilterMenu() {
        // The result is null when neither preferences nor the storage file hold parseable JSON,
        // because parseObject returns null for empty text or a parse failure. A null result is not
        // cached, so the next call tries loading again.
        if (merchantFilterMenu == null) {
            String json = prefs.getStringOrDefault(KEY_MERCHANT_FILTER_MENU, "");
            if (TextUtils.isEmpty(json)) {
                json = FileUtils.getStorageFile(context, KEY_MERCHANT_FILTER_MENU);
            }
            merchantFilterMenu = JsonUtils.parseObject(json, FilterMenu.class);
        }
        return merchantFilterMenu;
    }

    /**
     * 商品筛选条件
     */
    public void setProductFilterMenu(FilterMenu menu) {
        productFilterMenu = menu;
        prefs.putString(KEY_PRODUCT_FILTER_MENU, JsonUtils.toJson(menu));
    }

    /**
     * 商品筛选条件
     */
    public FilterMenu getProductFilterMenu() {
        if (productFilterMenu == null) {
            String json = prefs.getStringOrDefault(KEY_PRODUCT_FILTER_MENU, "");
            if (TextUtils.isEmpty(json)) {
                json = FileUtils.getStorageFile(context, KEY_PRODUCT_FILTER_MENU);
            }
            productFilterMenu = JsonUtils.parseObject(json, FilterMenu.class);
        }
        return productFilterMenu;
    }

    /**
     * 商品分类列表
     */
    public void setCategories(List<ProductCategory> categoryList) {
        // The list object is created once, then cleared and refilled, so a list handed out by an
        // earlier getCategories call sees the new contents; only the elements of categoryList are
        // kept, not the caller's list itself.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.clear();
        categories.addAll(categoryList);
        prefs.putString(KEY_PRODUCT_CATEGORY, JsonUtils.toJson(categoryList));
    }

    /**
     * 商品分类列表
     */
    public List<ProductCategory> getCategories() {
        // Returns null when nothing parseable is stored: an absent key gives "", then the storage
        // file is read, and if that is empty too, parseList returns null.
        if (categories == null) {
            String json = prefs.getStringOrDefault(KEY_PRODUCT_CATEGORY, "");
            if (TextUtils.isEmpty(json)) {
                json = FileUtils.getStorageFile(context, KEY_PRODUCT_CATEGORY);
            }
            categories = JsonUtils.parseList(json, ProductCategory.class);
        }
        return categories;
    }


    /**
     * 商品关键字
     */
    public void setKeywords(List<String> list) {
        if (keywords == null) {
            keywords = new ArrayList<>();
        }
        keywords.clear();
        keywords.addAll(list);
        prefs.putString(KEY_PRODUCT_KEYWORD, JsonUtils.toJson(list));
    }

    /**
     * 商品关键字
     */
    public List<String> getKeywords() {
        if (keywords == null) {
            String json = prefs.getStringOrDefault(KEY_PRODUCT_KEYWORD, "");
            if (TextUtils.isEmpty(json)) {
                json = FileUtils.getStorageFile(context, KEY_PRODUCT_KEYWORD);
            }
            keywords = JsonUtils.parseList(json, String.class);
        }
        return keywords;
    }
}
