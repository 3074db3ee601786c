/*
 * Extends the paged Group result with a list of FollowProductMenu categories, carried alongside
 * the page's items and total count.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 关注商品列表，附带分类菜单
 */
public class FollowProductGroup<T> extends Group<T> {

    private List<FollowProductMenu> categorys;

    public List<FollowProductMenu> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<FollowProductMenu> categorys) {
        this.categorys = categorys;
    }
}
