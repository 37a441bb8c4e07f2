/*
 * Serializable so UserCenterActivity can put it in an Intent extra for ZCAnnounceActivity.
 */
package com.ellelix.zcgamesdk.plugin.model;

import java.io.Serializable;

// 公告
public class AnnounceBean implements Serializable {
    private String url;

    public String getUrl() {
        return this.url;
    }
}
