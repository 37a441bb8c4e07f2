/*
 * Mutable holder for one game entry, with its categories, tags, display strings, an accelerator
 * flag, a numeric game type and a single server reference, each exposed through a plain getter and
 * setter.
 */
package com.ellelix.zcgamesdk.plugin.model;

import java.util.ArrayList;
import java.util.List;

public class GameBean {
    /**
     * Both int fields read as 0 until their setters are called.
     */
    private int enable_accelerator;
    private int game_type;
    /**
     * Starts as an empty list, so getCates returns non-null unless setCates is given null; tags
     * below follows the same rule.
     */
    private List<CategoryBean> cates = new ArrayList<>();
    private String icon;
    private String id;
    private String name;
    private List<String> tags = new ArrayList<>();
    private String title;
    /**
     * Has no default and stays null until setToday_server is called.
     */
    private ServerBean today_server;
    private String type;

    public int getEnable_accelerator() {
        return this.enable_accelerator;
    }

    public void setEnable_accelerator(int enable_accelerator) {
        this.enable_accelerator = enable_accelerator;
    }

    public int getGame_type() {
        return this.game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this bean's categories.
     */
    public List<CategoryBean> getCates() {
        return this.cates;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public ServerBean getToday_server() {
        return this.today_server;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show
     * through getCates.
     */
    public void setCates(List<CategoryBean> cates) {
        this.cates = cates;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToday_server(ServerBean today_server) {
        this.today_server = today_server;
    }

    public void setType(String type) {
        this.type = type;
    }
}
