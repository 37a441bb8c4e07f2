/*
 * Process-wide holder of the game's reported role. getInstance lazily creates one shared object,
 * and the setters overwrite its fields in place, so every reader sees the last values set. Each
 * field stays null until it is first set.
 */
package com.ellelix.zcgamesdk.model;

/**
 * 游戏角色信息（由游戏上报，复制角色信息时使用）
 */
public class GameRoleInfo {
    private static GameRoleInfo instance;

    private String role_id;
    private String role;
    private String zone;
    private String game_name;

    public static GameRoleInfo getInstance() {
        if (instance == null) {
            instance = new GameRoleInfo();
        }
        return instance;
    }

    public String getRole_id() { return role_id; }

    public void setRole_id(String role_id) { this.role_id = role_id; }

    public String getRole() { return role; }

    public void setRole(String role) { this.role = role; }

    public String getZone() { return zone; }

    public void setZone(String zone) { this.zone = zone; }

    public String getGame_name() { return game_name; }

    public void setGame_name(String game_name) { this.game_name = game_name; }
}
