/*
 * Generic callback invoked with the list item a user acted on.
 */
package com.ellelix.zcgamesdk.plugin.minterface;

/**
 * 列表条目操作回调
 */
public interface ItemActionHandler<T> {
    void onItemAction(T item);
}
