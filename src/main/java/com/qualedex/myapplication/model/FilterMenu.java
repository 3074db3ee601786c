/*
 * Groups the filter options for a menu into six sections, each a small wrapper around a list of
 * option entries. The district, props and four key-value sections differ only in the element type
 * of their list: DistrictKeyValue, PropsKeyValue or KeyValue. Every accessor passes references
 * through unchanged, so a caller that edits a returned list edits the menu itself.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 筛选菜单：商品（type 1）和商家（type 2）共用
 */
public class FilterMenu {

    private DistrictBean district;
    private KeyValueBean sort;
    /**
     * sort, supplier_type, price_range and category share the KeyValueBean wrapper, so code that
     * walks one of them can walk any of the four.
     */
    private KeyValueBean supplier_type;
    private KeyValueBean price_range;
    private KeyValueBean category;
    private PropsBean props;

    public DistrictBean getDistrict() {
        return district;
    }

    public void setDistrict(DistrictBean district) {
        this.district = district;
    }

    public KeyValueBean getSort() {
        return sort;
    }

    public void setSort(KeyValueBean sort) {
        this.sort = sort;
    }

    public KeyValueBean getSupplier_type() {
        return supplier_type;
    }

    public void setSupplier_type(KeyValueBean supplier_type) {
        this.supplier_type = supplier_type;
    }

    public KeyValueBean getPrice_range() {
        return price_range;
    }

    public void setPrice_range(KeyValueBean price_range) {
        this.price_range = price_range;
    }

    public KeyValueBean getCategory() {
        return category;
    }

    public void setCategory(KeyValueBean category) {
        this.category = category;
    }

    public PropsBean getProps() {
        return props;
    }

    public void setProps(PropsBean props) {
        this.props = props;
    }

    public static class DistrictBean {

        /**
         * Stays null until setItems is called, so readers get null rather than an empty list for a
         * missing section.
         */
        private List<DistrictKeyValue> items;

        public List<DistrictKeyValue> getItems() {
            return items;
        }

        public void setItems(List<DistrictKeyValue> items) {
            this.items = items;
        }
    }

    public static class KeyValueBean {

        private List<KeyValue> items;

        public List<KeyValue> getItems() {
            return items;
        }

        public void setItems(List<KeyValue> items) {
            this.items = items;
        }
    }

    public static class PropsBean {

        private List<PropsKeyValue> items;

        public List<PropsKeyValue> getItems() {
            return items;
        }

        public void setItems(List<PropsKeyValue> items) {
            this.items = items;
        }
    }
}
