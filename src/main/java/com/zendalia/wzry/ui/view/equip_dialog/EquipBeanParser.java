/*
 * Turns the equipment-detail JSON reply into an EquipBean with up to three rows: the top item, the
 * items it is built from, and each of those items' own components. fromJson walks the nested
 * "basic_equips" arrays and records the row count in floor_num. It stores the third row as one
 * array per second-row item in mSparseArray, keyed by that item's index. sortFloorsByLength then
 * reorders the second row and its matching third-row arrays together, so each index stays paired.
 */
package com.zendalia.wzry.ui.view.equip_dialog;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipBeanParser {
    /**
     * 解析装备详情 json，error_code 非 0 或解析失败时返回 null
     */
    public static EquipBean fromJson(String json){
        EquipBean resultBean = null;
        try {
            JSONObject jo = new JSONObject(json);
            // Any non-zero error_code yields null, and so does any missing key or wrong type
            // below, since each getX call throws JSONException and the catch resets the result.
            int errno = jo.getInt("error_code");
            if (errno != 0) {//错误解析
                return resultBean;
            }

            resultBean = new EquipBean();
            //解析第一层基础数据
            JSONObject innerJo = jo.getJSONObject("info");
            resultBean.floor_one = new EquipItem();
            resultBean.floor_one.name = innerJo.getString("name");
            resultBean.floor_one.price = innerJo.getString("price");
            resultBean.floor_one.icon = innerJo.getString("icon");
            resultBean.floor_one.description = innerJo.getString("description");
            // Only the top item reads price and description; items in lower rows keep the empty
            // defaults from EquipItem.
            resultBean.floor_one.equipId = innerJo.getString("equip_id");
            JSONArray level2_item = innerJo.getJSONArray("basic_equips");//一级装备的基础装备
            // With an empty basic_equips the bean is returned without floor_two or mSparseArray,
            // and floor_num keeps the value EquipBean starts with.
            if(level2_item.length()!=0){//一级底下存在二级
                resultBean.floor_num = 2;
                resultBean.floor_two = new EquipItem[level2_item.length()];
                resultBean.mSparseArray = new SparseArray<EquipItem[]>();
                for(int i=0;i<level2_item.length();i++){
                    // Ends equal to the second-row count, e.g. 3 after a three-element array;
                    // sortFloorsByLength only acts when it is 2 or 3.
                    resultBean.floor_two_num =(i+1);
                    innerJo = level2_item.getJSONObject(i);
                    resultBean.floor_two[i] = new EquipItem();
                    resultBean.floor_two[i].name = innerJo.getString("name");
                    resultBean.floor_two[i].icon = innerJo.getString("icon");
                    resultBean.floor_two[i].equipId = innerJo.getString("equip_id");

                    JSONArray item = innerJo.getJSONArray("basic_equips");
                    // Created even when empty, so every second-row index gets an entry and the
                    // keys run from 0 without gaps, which the three-row dialog relies on when it
                    // reads them with get(i).
                    EquipItem[] equipItems = new EquipItem[item.length()];
                    if(item.length()!=0){//二级底下存在三级

                        // A single second-row item with components makes the whole bean three
                        // rows.
                        resultBean.floor_num = 3;
                        for(int j=0;j<item.length();j++){
                            innerJo = item.getJSONObject(j);
                            equipItems[j] = new EquipItem();
                            equipItems[j].name = innerJo.getString("name");
                            equipItems[j].icon = innerJo.getString("icon");
                            equipItems[j].equipId = innerJo.getString("equip_id");
                        }

                    }
                    resultBean.mSparseArray.put(i,equipItems);

                }
            }

            {
                //对基础装备进行排序，保证长度最长的基础装备在排位的左边
                resultBean = sortFloorsByLength(resultBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            resultBean = null;
        }

        return resultBean;
    }

    /**
     * 按第三排基础装备数量从多到少排列第二排装备
     */
    public static EquipBean sortFloorsByLength(EquipBean equipBean){
        // Only three-row beans are reordered; two-row beans keep the order of the reply.
        if(equipBean.floor_num==3){
            if(equipBean.floor_two_num==2){
                // For two items one swap is enough; floor_two is swapped in step with the
                // sparse-array entries so each item keeps its own components.
                if(equipBean.mSparseArray.get(0).length<equipBean.mSparseArray.get(1).length){
                    EquipItem[] temp0 = equipBean.mSparseArray.get(0);
                    equipBean.mSparseArray.put(0,equipBean.mSparseArray.get(1));
                    equipBean.mSparseArray.put(1,temp0);

                    EquipItem tempEquipItem = equipBean.floor_two[0];
                    equipBean.floor_two[0] = equipBean.floor_two[1];
                    equipBean.floor_two[1] = tempEquipItem;
                }
            }else if(equipBean.floor_two_num==3){

                // Bubble sort over three entries, largest component count first. Lengths are
                // re-read at each step so earlier swaps count: [1,3,2] becomes [3,1,2] at j=0 and
                // [3,2,1] at j=1, and the second pass swaps nothing.
                for(int i=0;i<2;i++){

                    for(int j=0;j<2-i;j++){
                        int[] arr_size = new int[]{equipBean.mSparseArray.get(0).length,equipBean.mSparseArray.get(1).length,equipBean.mSparseArray.get(2).length};
                        if(arr_size[j]<arr_size[j+1]){
                            EquipItem temp = equipBean.floor_two[j];
                            equipBean.floor_two[j] = equipBean.floor_two[j+1];
                            equipBean.floor_two[j+1] =temp;
                            EquipItem[] temp0 = equipBean.mSparseArray.get(j);
                            equipBean.mSparseArray.put(j,equipBean.mSparseArray.get(j+1));
                            equipBean.mSparseArray.put(j+1,temp0);
                        }
                    }

                }
            }
        }


        return equipBean;
    }

}
