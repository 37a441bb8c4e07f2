/*
 * Shared current sub-account: one lazily created instance is updated in place through
 * setSubAccount and the setters.
 */
package com.ellelix.zcgamesdk.model;

/**
 * 小号（当前选中的小号为单例）
 */
public class SubAccount {
    private static SubAccount instance;

    private String id;
    private String name;
    private String birthday;
    private boolean authenticated;

    public static SubAccount getInstance() {
        if (instance == null) {
            instance = new SubAccount();
        }
        return instance;
    }

    /**
     * Copies each field from s into this instance rather than replacing it, so code holding the
     * singleton sees the change. Passing new SubAccount() resets id, name and birthday to null and
     * authenticated to false.
     */
    public void setSubAccount(SubAccount s) {
        id = s.id;
        name = s.name;
        birthday = s.birthday;
        authenticated = s.authenticated;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public boolean isAuthenticated() { return authenticated; }

    public void setAuthenticated(boolean authenticated) { this.authenticated = authenticated; }
}
