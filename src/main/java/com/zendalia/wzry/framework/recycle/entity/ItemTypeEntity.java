package com.zendalia.wzry.framework.recycle.entity;

/**
 * 多类型列表的条目，getItemType()决定使用哪个布局（见MultiTypeRecyclerAdapter.addItemType）
 */
public interface ItemTypeEntity {
    /**
     * Should equal a type registered with addItemType; any other value gets the adapter's default
     * layout.
     */
    int getItemType();
}
