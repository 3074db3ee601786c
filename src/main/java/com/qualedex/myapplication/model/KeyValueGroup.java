/*
 * Pairs a key and name with an optional list of KeyValue entries and an expand flag.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 筛选分组：list 为空表示该项本身就是叶子，expand 为界面展开状态
 */
public class KeyValueGroup {

    private String key;
    private String name;
    /**
     * Neither constructor creates this list, so a new group holds null rather than an empty list
     * until setList is called.
     */
    private List<KeyValue> list;
    /**
     * Starts false, so every new group is collapsed.
     */
    private boolean expand;

    public KeyValueGroup() {
    }

    public KeyValueGroup(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<KeyValue> getList() {
        return list;
    }

    public void setList(List<KeyValue> list) {
        this.list = list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
