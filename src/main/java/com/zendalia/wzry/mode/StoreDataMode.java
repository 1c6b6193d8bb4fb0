/*
 * Models a store page response: a list of banners that link to goods, and a list of goods entries
 * with prices, sales and coupon data. StoreList extends BaseMode so goods entries can sit in
 * BaseMode lists.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class StoreDataMode {
    /**
     * banner is not pre-created and stays null until assigned, while data starts as an empty list.
     */
    public ArrayList<Storebanner> banner;


    public ArrayList<StoreList> data = new ArrayList<>();

    public static final class Storebanner {
        public String id;
        public String image_url;
        public String goods_id;
        public String goods_link;
        public String quickapp_link;

        @Override
        public String toString() {
            // Each string field is wrapped in quotes, so a null field prints as 'null'.
            return "Storebanner{" +
                    "id='" + id + '\'' +
                    ", image_url='" + image_url + '\'' +
                    ", goods_id='" + goods_id + '\'' +
                    ", goods_link='" + goods_link + '\'' +
                    ", quickapp_link='" + quickapp_link + '\'' +
                    '}';
        }
    }


    public static final class StoreList  extends BaseMode {
        public String id;
        public String goods_id;
        public String goods_name;
        public String goods_main_url;
        public String goods_detail_link;
        /**
         * price, sales_price and coupon_denomination are floats, but sales is a string, so sales
         * needs parsing before any arithmetic.
         */
        public float price;
        public String sales;
        public float sales_price;
        public float coupon_denomination;
        public String coupon_short_link;

        @Override
        public String toString() {
            return "StoreList{" +
                    "id='" + id + '\'' +
                    ", goods_id='" + goods_id + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", goods_main_url='" + goods_main_url + '\'' +
                    ", goods_detail_link='" + goods_detail_link + '\'' +
                    ", price=" + price +
                    ", sales='" + sales + '\'' +
                    ", sales_price=" + sales_price +
                    ", coupon_denomination=" + coupon_denomination +
                    ", coupon_short_link='" + coupon_short_link + '\'' +
                    '}';
        }

        @Override
        public int getItemType() {
            // Shares item type 500 with SspListAdBean; only the view type store_list_item tells
            // them apart.
            return 500;
        }

        @Override
        public String getViewType() {
            return "store_list_item";
        }
    }

    @Override
    public String toString() {
        // Prints both lists through ArrayList.toString, which calls each element's toString above;
        // a null banner prints as null.
        return "StoreDataMode{" +
                "banner=" + banner +
                ", data=" + data +
                '}';
    }
}
