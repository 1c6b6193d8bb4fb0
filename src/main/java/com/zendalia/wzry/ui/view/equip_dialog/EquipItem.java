/*
 * A plain holder for one equipment entry's text fields, filled by EquipBeanParser and read by the
 * dialog views.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

public class EquipItem {
    /**
     * Fields start as empty strings, so any the parser does not set stay empty rather than null.
     */
    public String name = "";
    public String icon = "";
    public String description = "";
    public String price = "";
    public String equipId = "";

    @Override
    public String toString() {
        return "MessageEquip{" +
                "description='" + description + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", price='" + price + '\'' +
                ", equip_id='" + equipId + '\'' +
                '}';
    }
}
