/*
 * Parcelable model of a hero detail response: an error code, a request id and one HeroInfo, which
 * holds strings, a LevelsBean and lists of the nested item types. Each class writes its fields to
 * a Parcel in declaration order and reads them back through a protected Parcel constructor in the
 * same order, exposed through a static CREATOR. HeroDetailBean writes HeroInfo with
 * writeParcelable, and HeroInfo writes most lists with writeTypedList. EquipChoiceBean and
 * RecInscriptionsBean write their inner lists with writeList, and each list is read back by the
 * matching Parcel call.
 */
package com.zendalia.wzry.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level wrapper whose parcel form is an int, a nested HeroInfo and a long.
 */
public class HeroDetailBean implements Parcelable {

    public int error_code;
    public HeroInfo info;
    public long request_id;

    /**
     * HeroInfo does not override toString, so info prints as a class name and hash.
     */
    @Override
    public String toString() {
        return "HeroDetailBean{" +
                "error_code=" + error_code +
                ", info=" + info +
                ", request_id=" + request_id +
                '}';
    }

    /**
     * Static nested class, so it can be built without a HeroDetailBean instance, as its CREATOR
     * does.
     */
    public static class HeroInfo implements Parcelable {

        public String background_story;
        public String big_img;
        public String diamond_price;
        public String gold_price;
        public String hero_id;
        public String hero_tips;
        public String history_intro;
        public LevelsBean levels;
        public String melee_tips;
        public String name;
        public String skill_tips;
        public String text_price;
        public String ticket_price;
        public String title;
        public String recommend_summoner_skill_tips;
        /**
         * be_restrained_hero, restrained_hero and partner_hero share the HeroItem type, so one
         * HeroItem.CREATOR rebuilds all three.
         */
        public List<HeroItem> be_restrained_hero;
        public List<HeroItem> restrained_hero;
        public List<EquipChoiceBean> equip_choice;
        public List<HeroItem> partner_hero;
        public List<RecInscriptionsBean> rec_inscriptions;
        public List<RecommendSummonerSkillBean> recommend_summoner_skill;
        public List<SkillListBean> skill_list;
        /**
         * Declared as ArrayList; createTypedArrayList returns an ArrayList, so the read assigns it
         * directly.
         */
        public ArrayList<SkinItem> skin_imgs;
        public List<String> type;

        /**
         * Leaves every field null, including all lists, so code reading a default-built HeroInfo
         * must check before iterating.
         */
        public HeroInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A Parcel carries no field names, so moving one write here shifts every later read in the
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.background_story);
            dest.writeString(this.big_img);
            dest.writeString(this.diamond_price);
            dest.writeString(this.gold_price);
            dest.writeString(this.hero_id);
            dest.writeString(this.hero_tips);
            dest.writeString(this.history_intro);
            // writeParcelable records the class name before the fields; a null levels is written
            // as a null marker and reads back as null.
            dest.writeParcelable(this.levels, flags);
            dest.writeString(this.melee_tips);
            dest.writeString(this.name);
            dest.writeString(this.skill_tips);
            dest.writeString(this.text_price);
            dest.writeString(this.ticket_price);
            dest.writeString(this.title);
            dest.writeString(this.recommend_summoner_skill_tips);
            // writeTypedList writes the size and then each element's fields with no class name, so
            // the reader must name the CREATOR; a null list reads back as null.
            dest.writeTypedList(this.be_restrained_hero);
            dest.writeTypedList(this.restrained_hero);
            dest.writeTypedList(this.equip_choice);
            dest.writeTypedList(this.partner_hero);
            dest.writeTypedList(this.rec_inscriptions);
            dest.writeTypedList(this.recommend_summoner_skill);
            dest.writeTypedList(this.skill_list);
            dest.writeTypedList(this.skin_imgs);
            dest.writeStringList(this.type);
        }

        /**
         * Both price strings are plain strings, so swapping the reads of text_price and
         * ticket_price would store each value in the other field without any error.
         */
        protected HeroInfo(Parcel in) {
            this.background_story = in.readString();
            this.big_img = in.readString();
            this.diamond_price = in.readString();
            this.gold_price = in.readString();
            this.hero_id = in.readString();
            this.hero_tips = in.readString();
            this.history_intro = in.readString();
            // The loader lets readParcelable resolve the class name that writeParcelable stored.
            this.levels = in.readParcelable(LevelsBean.class.getClassLoader());
            this.melee_tips = in.readString();
            this.name = in.readString();
            this.skill_tips = in.readString();
            this.text_price = in.readString();
            this.ticket_price = in.readString();
            this.title = in.readString();
            this.recommend_summoner_skill_tips = in.readString();
            // Each call must use the CREATOR of the type written at that position: HeroItem,
            // HeroItem, EquipChoiceBean, HeroItem, then RecInscriptionsBean,
            // RecommendSummonerSkillBean, SkillListBean and SkinItem.
            this.be_restrained_hero = in.createTypedArrayList(HeroItem.CREATOR);
            this.restrained_hero = in.createTypedArrayList(HeroItem.CREATOR);
            this.equip_choice = in.createTypedArrayList(EquipChoiceBean.CREATOR);
            this.partner_hero = in.createTypedArrayList(HeroItem.CREATOR);
            this.rec_inscriptions = in.createTypedArrayList(RecInscriptionsBean.CREATOR);
            this.recommend_summoner_skill = in.createTypedArrayList(RecommendSummonerSkillBean.CREATOR);
            this.skill_list = in.createTypedArrayList(SkillListBean.CREATOR);
            this.skin_imgs = in.createTypedArrayList(SkinItem.CREATOR);
            this.type = in.createStringArrayList();
        }

        /**
         * readParcelable reaches this when HeroDetailBean rebuilds info.
         */
        public static final Creator<HeroInfo> CREATOR = new Creator<HeroInfo>() {
            @Override
            public HeroInfo createFromParcel(Parcel source) {
                return new HeroInfo(source);
            }

            @Override
            public HeroInfo[] newArray(int size) {
                return new HeroInfo[size];
            }
        };
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is error_code, info, then request_id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.error_code);
        // Passes flags down so the nested write gets the same write flags.
        dest.writeParcelable(this.info, flags);
        dest.writeLong(this.request_id);
    }

    public HeroDetailBean() {
    }

    /**
     * Reading request_id before info would read part of the HeroInfo data as the long and misalign
     * everything after it.
     */
    protected HeroDetailBean(Parcel in) {
        this.error_code = in.readInt();
        // info comes back null if it was null when written.
        this.info = in.readParcelable(HeroInfo.class.getClassLoader());
        this.request_id = in.readLong();
    }

    public static final Creator<HeroDetailBean> CREATOR = new Creator<HeroDetailBean>() {
        @Override
        public HeroDetailBean createFromParcel(Parcel source) {
            return new HeroDetailBean(source);
        }

        @Override
        public HeroDetailBean[] newArray(int size) {
            return new HeroDetailBean[size];
        }
    };

    /**
     * Four level strings. It is static, so unlike HalfHeroBean.Levels it needs no outer instance
     * to construct.
     */
    public static class LevelsBean implements Parcelable {

        public String attack;
        public String difficulty;
        public String skill;
        public String survival;

        public LevelsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attack);
            dest.writeString(this.difficulty);
            dest.writeString(this.skill);
            dest.writeString(this.survival);
        }

        protected LevelsBean(Parcel in) {
            this.attack = in.readString();
            this.difficulty = in.readString();
            this.skill = in.readString();
            this.survival = in.readString();
        }

        /**
         * readParcelable uses this for HeroInfo's levels field.
         */
        public static final Creator<LevelsBean> CREATOR = new Creator<LevelsBean>() {
            @Override
            public LevelsBean createFromParcel(Parcel source) {
                return new LevelsBean(source);
            }

            @Override
            public LevelsBean[] newArray(int size) {
                return new LevelsBean[size];
            }
        };
    }

    /**
     * Skin entry with a name and an image string; HeroInfo keeps a typed list of these.
     */
    public static class SkinItem implements Parcelable {

        public String skin_name;
        public String big_img;

        public SkinItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.skin_name);
            dest.writeString(this.big_img);
        }

        protected SkinItem(Parcel in) {
            this.skin_name = in.readString();
            this.big_img = in.readString();
        }

        /**
         * Passed to createTypedArrayList for skin_imgs, because typed lists store no class names.
         */
        public static final Creator<SkinItem> CREATOR = new Creator<SkinItem>() {
            @Override
            public SkinItem createFromParcel(Parcel source) {
                return new SkinItem(source);
            }

            @Override
            public SkinItem[] newArray(int size) {
                return new SkinItem[size];
            }
        };
    }

    /**
     * Minimal hero reference with id, icon and name, used by three related-hero lists in HeroInfo.
     */
    public static class HeroItem implements Parcelable {
        public String hero_id;
        public String icon;
        public String name;

        public HeroItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * For hero_id "1", icon "i" and name "n", the parcel holds "1", "i", "n", and the
         * constructor assigns them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hero_id);
            dest.writeString(this.icon);
            dest.writeString(this.name);
        }

        protected HeroItem(Parcel in) {
            this.hero_id = in.readString();
            this.icon = in.readString();
            this.name = in.readString();
        }

        public static final Creator<HeroItem> CREATOR = new Creator<HeroItem>() {
            @Override
            public HeroItem createFromParcel(Parcel source) {
                return new HeroItem(source);
            }

            @Override
            public HeroItem[] newArray(int size) {
                return new HeroItem[size];
            }
        };
    }

    /**
     * One equipment choice with description, title and a list of equipment references; it sits
     * inside HeroInfo's typed equip_choice list.
     */
    public static class EquipChoiceBean implements Parcelable {

        public String description;
        public String title;
        public List<EquipsListBean> list;

        public EquipChoiceBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeString(this.title);
            // Uses writeList, not writeTypedList, so each element is stored with its class name
            // and reading needs a class loader instead of a CREATOR.
            dest.writeList(this.list);
        }

        protected EquipChoiceBean(Parcel in) {
            this.description = in.readString();
            this.title = in.readString();
            // Allocated first because readList appends into an existing list; list is therefore
            // non-null after unparceling, even if it was null when written.
            this.list = new ArrayList<EquipsListBean>();
            // The loader resolves the EquipsListBean class name recorded by writeList.
            in.readList(this.list, EquipsListBean.class.getClassLoader());
        }

        public static final Creator<EquipChoiceBean> CREATOR = new Creator<EquipChoiceBean>() {
            @Override
            public EquipChoiceBean createFromParcel(Parcel source) {
                return new EquipChoiceBean(source);
            }

            @Override
            public EquipChoiceBean[] newArray(int size) {
                return new EquipChoiceBean[size];
            }
        };
    }

    /**
     * Equipment reference with id and icon strings, rebuilt element by element by readList in
     * EquipChoiceBean.
     */
    public static class EquipsListBean implements Parcelable {
        public String equip_id;
        public String icon;

        public EquipsListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.equip_id);
            dest.writeString(this.icon);
        }

        protected EquipsListBean(Parcel in) {
            this.equip_id = in.readString();
            this.icon = in.readString();
        }

        public static final Creator<EquipsListBean> CREATOR = new Creator<EquipsListBean>() {
            @Override
            public EquipsListBean createFromParcel(Parcel source) {
                return new EquipsListBean(source);
            }

            @Override
            public EquipsListBean[] newArray(int size) {
                return new EquipsListBean[size];
            }
        };
    }

    /**
     * Wraps one list of MingWenItem; HeroInfo holds a typed list of these wrappers.
     */
    public static class RecInscriptionsBean implements Parcelable {

        public List<MingWenItem> list;

        public RecInscriptionsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Like EquipChoiceBean, it writes the list with writeList, so each MingWenItem carries
            // its class name.
            dest.writeList(this.list);
        }

        protected RecInscriptionsBean(Parcel in) {
            // readList fills an existing list, so one is allocated first and list is non-null
            // afterwards.
            this.list = new ArrayList<MingWenItem>();
            in.readList(this.list, MingWenItem.class.getClassLoader());
        }

        public static final Creator<RecInscriptionsBean> CREATOR = new Creator<RecInscriptionsBean>() {
            @Override
            public RecInscriptionsBean createFromParcel(Parcel source) {
                return new RecInscriptionsBean(source);
            }

            @Override
            public RecInscriptionsBean[] newArray(int size) {
                return new RecInscriptionsBean[size];
            }
        };
    }

    /**
     * Item with attrs, icon, level and name, all strings.
     */
    public static class MingWenItem implements Parcelable {
        public String attrs;
        public String icon;
        public String level;
        public String name;

        public MingWenItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.attrs);
            dest.writeString(this.icon);
            dest.writeString(this.level);
            dest.writeString(this.name);
        }

        protected MingWenItem(Parcel in) {
            this.attrs = in.readString();
            this.icon = in.readString();
            this.level = in.readString();
            this.name = in.readString();
        }

        public static final Creator<MingWenItem> CREATOR = new Creator<MingWenItem>() {
            @Override
            public MingWenItem createFromParcel(Parcel source) {
                return new MingWenItem(source);
            }

            @Override
            public MingWenItem[] newArray(int size) {
                return new MingWenItem[size];
            }
        };
    }

    /**
     * Recommended skill entry with description, icon and name strings; HeroInfo stores a typed
     * list of these.
     */
    public static class RecommendSummonerSkillBean implements Parcelable {
        public String description;
        public String icon;
        public String name;

        public RecommendSummonerSkillBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.description);
            dest.writeString(this.icon);
            dest.writeString(this.name);
        }

        protected RecommendSummonerSkillBean(Parcel in) {
            this.description = in.readString();
            this.icon = in.readString();
            this.name = in.readString();
        }

        public static final Creator<RecommendSummonerSkillBean> CREATOR = new Creator<RecommendSummonerSkillBean>() {
            @Override
            public RecommendSummonerSkillBean createFromParcel(Parcel source) {
                return new RecommendSummonerSkillBean(source);
            }

            @Override
            public RecommendSummonerSkillBean[] newArray(int size) {
                return new RecommendSummonerSkillBean[size];
            }
        };
    }

    /**
     * Skill entry: a string list of attrs followed by seven strings, including cd and mana_cost.
     */
    public static class SkillListBean implements Parcelable {

        public List<String> attrs;
        public String cd;
        public String description;
        public String icon;
        public String intro;
        public String mana_cost;
        public String name;
        public String tags;

        public SkillListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // attrs goes first as a string list; createStringArrayList reads it first and returns
            // null if a null list was written.
            dest.writeStringList(this.attrs);
            dest.writeString(this.cd);
            dest.writeString(this.description);
            dest.writeString(this.icon);
            dest.writeString(this.intro);
            dest.writeString(this.mana_cost);
            dest.writeString(this.name);
            dest.writeString(this.tags);
        }

        protected SkillListBean(Parcel in) {
            this.attrs = in.createStringArrayList();
            this.cd = in.readString();
            this.description = in.readString();
            this.icon = in.readString();
            this.intro = in.readString();
            this.mana_cost = in.readString();
            this.name = in.readString();
            this.tags = in.readString();
        }

        public static final Creator<SkillListBean> CREATOR = new Creator<SkillListBean>() {
            @Override
            public SkillListBean createFromParcel(Parcel source) {
                return new SkillListBean(source);
            }

            @Override
            public SkillListBean[] newArray(int size) {
                return new SkillListBean[size];
            }
        };
    }

    /**
     * Three-string Parcelable: basic_damage, cooldown and increase_shield.
     */
    public static class SkillAttrsBean implements Parcelable {

        public String basic_damage;
        public String cooldown;
        public String increase_shield;

        public SkillAttrsBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.basic_damage);
            dest.writeString(this.cooldown);
            dest.writeString(this.increase_shield);
        }

        protected SkillAttrsBean(Parcel in) {
            this.basic_damage = in.readString();
            this.cooldown = in.readString();
            this.increase_shield = in.readString();
        }

        /**
         * newArray leaves every slot null.
         */
        public static final Creator<SkillAttrsBean> CREATOR = new Creator<SkillAttrsBean>() {
            @Override
            public SkillAttrsBean createFromParcel(Parcel source) {
                return new SkillAttrsBean(source);
            }

            @Override
            public SkillAttrsBean[] newArray(int size) {
                return new SkillAttrsBean[size];
            }
        };
    }
}
