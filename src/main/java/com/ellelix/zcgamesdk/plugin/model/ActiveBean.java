/*
 * Entry from the active list, exposing its id and an is_read flag as an int.
 */
package com.ellelix.zcgamesdk.plugin.model;

// 活动
public class ActiveBean {
    private String id;
    private int is_read;

    public String getId() {
        return this.id;
    }

    public int getIs_read() {
        return this.is_read;
    }
}
