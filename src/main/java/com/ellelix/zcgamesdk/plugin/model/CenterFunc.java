/*
 * Personal-center entry exposing only an int position, filled by Gson.
 */
package com.ellelix.zcgamesdk.plugin.model;

// 个人中心功能入口
public class CenterFunc {
    private int position;

    public int getPosition() {
        return this.position;
    }
}
