/*
 * Adds a string view type to the item-type contract inherited from ItemTypeEntity.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.framework.recycle.entity.ItemTypeEntity;

public interface BaseModeInterface extends ItemTypeEntity {

    public String getViewType();
}
