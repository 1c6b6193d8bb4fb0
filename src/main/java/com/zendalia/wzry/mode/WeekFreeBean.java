/*
 * Nested public-field tree: free_list holds FreeListBean entries, each carrying cover, hero_id,
 * icon, name and title strings, a type string list, and three nested lists (equip_choice,
 * rec_inscriptions, skill_list) whose element classes are declared inside. All values, including
 * ones such as level, cd and mana_cost, are kept as strings. Every list stays null until assigned.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class WeekFreeBean {

    public ArrayList<FreeListBean> free_list;

    public static class FreeListBean {

        public String cover;
        public String hero_id;
        public String icon;
        public String name;
        public String title;
        public ArrayList<String> type;
        public ArrayList<EquipChoiceBean> equip_choice;
        public ArrayList<RecInscriptionsBean> rec_inscriptions;
        public ArrayList<SkillListBean> skill_list;

        public static class RecInscriptionsBean {

            public ArrayList<ListBean> list;

            public static class ListBean {

                public String icon;
                public String level;
                public String name;
                public String attrs;
            }
        }

        public static class EquipChoiceBean {

            public String title;
            public String description;
            public ArrayList<EquipsListBean> list;

            /**
             * Each entry in an equip choice carries only an icon and an equip_id string.
             */
            public static class EquipsListBean {

                public String icon;
                public String equip_id;
            }
        }

        public static class SkillListBean {
            public String cd;
            public String description;
            public String icon;
            public String mana_cost;
            public String name;
            public String tags;
            public String intro;

            public ArrayList<String> list;
        }
    }
}
