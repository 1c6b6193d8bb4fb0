/*
 * Hero summary with price strings, an image, a type list and a nested Levels group. Unlike
 * HeroDetailBean, it is not Parcelable.
 */
package com.zendalia.wzry.mode;

import java.util.List;

public class HalfHeroBean {

    public String diamond_price;
    public String hero_id;
    public String name;
    public String half_img;
    public List<String> type;
    public Levels levels;
    public String gold_price;
    public String ticket_price;
    public String text_price;

    @Override
    public String toString() {
        return "HalfHeroBean{" +
                "diamond_price='" + diamond_price + '\'' +
                ", hero_id='" + hero_id + '\'' +
                ", name='" + name + '\'' +
                ", half_img='" + half_img + '\'' +
                ", type=" + type +
                ", levels=" + levels +
                ", gold_price='" + gold_price + '\'' +
                ", ticket_price='" + ticket_price + '\'' +
                ", text_price='" + text_price + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so creating one needs an existing HalfHeroBean instance.
     */
    public class Levels{
        public String attack;
        public String difficulty;
        public String skill;
        public String survival;
    }
}
