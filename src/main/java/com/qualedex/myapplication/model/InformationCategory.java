/*
 * Pairs a key with a display name for one information category; both are Strings with plain
 * accessors and no default values.
 */
package com.qualedex.myapplication.model;

/**
 * 资讯分类
 */
public class InformationCategory {

    private String key;
    private String name;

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
}
