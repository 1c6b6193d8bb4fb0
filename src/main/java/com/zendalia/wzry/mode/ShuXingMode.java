/*
 * Holds a set of combat stat numbers (attack, lifesteal, penetration, defense, attack speed,
 * cooldown reduction, crit, life, regen, move speed, level) as public doubles that callers write
 * directly, plus a type/key/value triple that only toString reports. zhiKong resets the numbers to
 * zero so the object can be reused for a fresh tally. getItemList then turns whichever numbers are
 * above zero into name/value ShuXingItem entries. The list it returns is this object's own field,
 * rebuilt on every call, so a caller holding an earlier result sees it change.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class ShuXingMode {

    /**
     * type, key and value are not touched by zhiKong or getItemList.
     */
    public int type;
    public String key;
    public String value;
    public double physical_attack;//物理攻击数值
    public double magic_attack;//法术攻击数值
    public double physical_vampire;//物理吸血数值
    public double magic_vampire;//魔法吸血数值
    public double physical_pen;//物理穿透数值
    public double magic_pen;//法术穿透数值
    public double physical_defense;//物理防御数值
    public double magic_defense;//法术防御数值
    public double attack_speed;//攻速数值
    public double cooling_reduction;//冷却缩减数值
    public double crit_rate;//暴击率数值
    public double crit_effect;//暴击效果数值
    public double max_life;//最大生命值
    public double move_speed;//移动加速值
    public double recover_per_5s;//生命恢复数值
    /**
     * level is cleared by zhiKong but never emitted by getItemList.
     */
    public int level;//等级
    /**
     * Reused buffer that getItemList clears and refills; although private, it is handed out by
     * reference.
     */
    private ArrayList<ShuXingItem> itemList=new ArrayList<>();//单项属性值（有用的）

    /**
     * Zeroes every numeric stat including level, but leaves type, key, value and itemList
     * untouched; right after this call getItemList returns an empty list.
     */
    public void zhiKong() {
        physical_attack = 0;//物理攻击数值
        magic_attack = 0;//法术攻击数值
        physical_vampire = 0;//物理吸血数值
        magic_vampire = 0;//魔法吸血数值
        physical_pen = 0;//物理穿透数值
        magic_pen = 0;//法术穿透数值
        physical_defense = 0;//物理防御数值
        magic_defense = 0;//法术防御数值
        attack_speed = 0;//攻速数值
        move_speed = 0;//移动加速值
        cooling_reduction = 0;//冷却缩减数值
        crit_effect = 0;//暴击效果数值
        crit_rate = 0;//暴击率数值
        max_life = 0;//最大生命值
        recover_per_5s = 0;//生命恢复数值
        level = 0;
    }

    /**
     * Adds an entry only when a value is strictly greater than zero, so zero, negative and NaN
     * stats are dropped. The order follows the if-chain below, not the field declarations.
     * Example: physical_attack=100 and crit_rate=0.2 with all else 0 gives [physical_attack=100,
     * crit_rate=0.2].
     */
    public  ArrayList<ShuXingItem> getItemList(){
        // Clearing first keeps repeated calls from piling up duplicates; it also empties any list
        // a caller kept from an earlier call.
        itemList.clear();

        if(physical_attack>0){
            ShuXingItem item=new ShuXingItem();
            item.name="physical_attack";
            item.value=physical_attack;
            itemList.add(item);
        }
        if(magic_attack>0){
            ShuXingItem item=new ShuXingItem();
            item.name="magic_attack";
            item.value=magic_attack;
            itemList.add(item);
        }
        if(physical_vampire>0){
            ShuXingItem item=new ShuXingItem();
            item.name="physical_vampire";
            item.value=physical_vampire;
            itemList.add(item);
        }
        if(magic_vampire>0){
            ShuXingItem item=new ShuXingItem();
            item.name="magic_vampire";
            item.value=magic_vampire;
            itemList.add(item);
        }
        if(physical_pen>0){
            ShuXingItem item=new ShuXingItem();
            item.name="physical_pen";
            item.value=physical_pen;
            itemList.add(item);
        }
        if(magic_pen>0){
            ShuXingItem item=new ShuXingItem();
            item.name="magic_pen";
            item.value=magic_pen;
            itemList.add(item);
        }
        if(physical_defense>0){
            ShuXingItem item=new ShuXingItem();
            item.name="physical_defense";
            item.value=physical_defense;
            itemList.add(item);
        }
        if(magic_defense>0){
            ShuXingItem item=new ShuXingItem();
            item.name="magic_defense";
            item.value=magic_defense;
            itemList.add(item);
        }
        if(attack_speed>0){
            ShuXingItem item=new ShuXingItem();
            item.name="attack_speed";
            item.value=attack_speed;
            itemList.add(item);
        }
        // move_speed is checked here, between attack_speed and cooling_reduction, which differs
        // from its declaration position.
        if(move_speed>0){
            ShuXingItem item=new ShuXingItem();
            item.name="move_speed";
            item.value=move_speed;
            itemList.add(item);
        }
        if(cooling_reduction>0){
            ShuXingItem item=new ShuXingItem();
            item.name="cooling_reduction";
            item.value=cooling_reduction;
            itemList.add(item);
        }
        if(crit_effect>0){
            ShuXingItem item=new ShuXingItem();
            item.name="crit_effect";
            item.value=crit_effect;
            itemList.add(item);
        }
        if(crit_rate>0){
            ShuXingItem item=new ShuXingItem();
            item.name="crit_rate";
            item.value=crit_rate;
            itemList.add(item);
        }
        if(max_life>0){
            ShuXingItem item=new ShuXingItem();
            item.name="max_life";
            item.value=max_life;
            itemList.add(item);
        }
        if(recover_per_5s>0){
            ShuXingItem item=new ShuXingItem();
            item.name="recover_per_5s";
            item.value=recover_per_5s;
            itemList.add(item);
        }

        return itemList;
    }

    /**
     * Only type, key and value are printed; none of the stat numbers appear.
     */
    @Override
    public String toString() {
        return "ShuXingMode{" +
                "type=" + type +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
