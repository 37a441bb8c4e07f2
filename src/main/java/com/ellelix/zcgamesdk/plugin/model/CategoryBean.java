package com.ellelix.zcgamesdk.plugin.model;

// 游戏分类（GameBean.cates 的元素，字段未被读取）
public class CategoryBean {
}
