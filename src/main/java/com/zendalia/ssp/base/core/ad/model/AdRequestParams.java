/*
 * Mutable holder for a list of image URLs, a title, description and count.
 */
package com.zendalia.ssp.base.core.ad.model;

import java.util.ArrayList;

public final class AdRequestParams {

	public ArrayList<String> imageUrls;
	public String title = "";
	public String description = "";
	public int count = 0;
}
