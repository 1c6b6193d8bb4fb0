/*
 * A Serializable gallery detail holding a title, an id and a list of image strings.
 */
package com.zendalia.wzry.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureSetDetailBean implements Serializable {
	public String title;
	public ArrayList<String> list;
	public String id;
}
