/*
 * Stores a saved article record: id, name, creation time, page, origin, URL and type, plus public
 * game_id, image_url, isCheck, tag and shichang fields. It is Serializable, so a record can be
 * written with Java serialization. The two convenience constructors fill the core fields, and
 * everything else is set through setters or directly. When not given, from defaults to "0", ctime
 * to 0 and tag to an empty string.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;

/**
 * @name 保存文章详情内容
 */
public class HjSaveArticleInfo implements Serializable{

    private String id;
    private String articleName;
    private long ctime = 0;
    private String is_url;
    private String pageName;
    private String from = "0";
    private String article_url;
    private int type;
    public String game_id;
    public String image_url;
    private int index;
    public boolean isCheck = false;
    public String tag = "";
    public int shichang;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public HjSaveArticleInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * The time arrives as a boxed Long and is unboxed into the long ctime, so passing null throws
     * NullPointerException. pageName, is_url and article_url stay null, and from stays "0".
     */
    public HjSaveArticleInfo(String id, String articleName, Long time) {
        super();
        this.id = id;
        this.ctime = time;
        this.articleName = articleName;
    }

    /**
     * The same unboxing rule as the three-argument form applies. Here from is overwritten by its
     * argument, so passing null replaces the "0" default with null.
     */
    public HjSaveArticleInfo(String id, String articleName, Long time,
                             String pageName, String from, String is_url, String article_url) {
        super();
        this.id = id;
        this.ctime = time;
        this.articleName = articleName;
        this.pageName = pageName;
        this.from = from;
        this.article_url = article_url;
        this.is_url = is_url;
    }

    public String getIs_url() {
        return is_url;
    }

    public void setIs_url(String is_url) {
        this.is_url = is_url;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    @Override
    public String toString() {
        // toString leaves out game_id, index, tag and shichang, so two records that differ only in
        // those fields print the same.
        return "HjSaveArticleInfo [id=" + id + ", articleName=" + articleName
                + ", ctime=" + ctime + ", is_url=" + is_url + ", pageName="
                + pageName + ", from=" + from + ", article_url=" + article_url
                + ", type=" + type + ", image_url=" + image_url
                + ", isCheck=" + isCheck + "]";
    }

}
