/*
 * Wraps one info object that holds a title, a string ctime and a thumbnail image list.
 */
package com.zendalia.wzry.mode;

import java.util.ArrayList;

public class PictureSetDetailNetBean {
    public InfoBean info;


    public class InfoBean {


        public String title;
        public String ctime;
        public ArrayList<String> thumb_img;
    }
}
