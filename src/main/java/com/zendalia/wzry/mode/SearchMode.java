package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class SearchMode {

      /* "{ }"
   {
    "hero_list": [
    {
        "hero_id": 102,
            "title": "刘备",
            "icon": "http://kohbattle.qq.com/hero/hero_237.png"
    }
    ],
    "list": [
    {
        "ctime": 1511431695,
            "cover": "http://kohbattle.qq.com/news_cov/3451754.jpg",
            "detail_id": "580750",
            "description": "",
            "show_type": "article",
            "video_url": "",
            "thumb_img": [
        "http://kohbattle.qq.com/news_img/3451766.png?vs=2.0.1"
        ],
        "tags_id": "117",
            "show_tags_type": "hero",
            "tags_name": "刘禅",
            "keyword_id": "41168",
            "keyword_name": "",
            "module_type": "content",
            "is_top": "0",
            "title": "观察刘禅的走对塔飞行轨迹，存在主动跳的位移技能的概率"
    }
*/
    public ArrayList<HalfHeroBean> hero_list=new ArrayList<>();
   public ArrayList<MessageMode> list=new ArrayList<>();
    /**
     * Starts empty, never null.
     */
    public ArrayList<MessageMode> rec_list=new ArrayList<>(); // 默认推荐列表
    /**
     * has_more is not printed by toString.
     */
    public int has_more;

    @Override
    public String toString() {
        return "SearchMode{" +
                "hero_list=" + hero_list +
                ", list=" + list +
                ", rec_list=" + rec_list +
                '}';
    }
}
