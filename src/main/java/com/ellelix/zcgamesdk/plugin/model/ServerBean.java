package com.ellelix.zcgamesdk.plugin.model;

// 开服信息（GameBean.today_server，字段未被读取）
public class ServerBean {
}
