/*
 * One content item with cover, a long ctime, description, title, detail_id and tags. toString
 * prints only the first four, and it wraps ctime in quotes as if it were a string.
 */
package com.zendalia.wzry.mode;

public class ServerDataInfo {

    /** cover : http://kohbattle.qq.com/news_cov/3451793.jpg */

    public String cover;
    /** ctime : 1507171084 */

    public long ctime;
    /** description :  */

    public String description;
    /** title : 据说今天早上有人碎屏几次 */

    public String title;
    /**
     * detail_id and tags are not part of toString, so printed output never shows them.
     */
    public String detail_id;
    public String tags;

    @Override
    public String toString() {
        return "ServerDataInfo{" +
                "cover='" + cover + '\'' +
                ", ctime='" + ctime + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
