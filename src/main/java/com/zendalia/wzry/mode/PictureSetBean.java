/*
 * A page of picture galleries with an int has_more flag. Each GalleryList keeps its cover size and
 * ctime as strings, and as a non-static inner class it needs an enclosing PictureSetBean.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class PictureSetBean {
    public int has_more;
    public ArrayList<GalleryList> list;

    public class GalleryList {
        public String detail_id;
        public String title;
        public String cover;
        public String cover_width;
        public String cover_height;
        public ArrayList<String> thumb_img;
        public String ctime;

    }
}
