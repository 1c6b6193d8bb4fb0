/*
 * Carries a hero ranking snapshot: a ranking time string and, for each hero, its id, icon, name,
 * appearance and win rates as strings, and its type list.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class HeroRankingBean {
    public String ranking_time;
    public ArrayList<RankingList> ranking_list;

    public static class RankingList {
        public String hero_id;
        public String icon;
        public String name;
        public String appearance_rate;
        public String winrate;
        public ArrayList<String> type;

    }
}
