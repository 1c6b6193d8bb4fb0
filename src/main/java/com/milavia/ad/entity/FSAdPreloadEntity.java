/*
 * Holds a list of preload materials, each described only by strings. The constructor presets the
 * inherited status to retcode "200" and retmsg "OK".
 */
package com.milavia.ad.entity;

import com.obrilor.video.entity.FSBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class FSAdPreloadEntity extends FSBaseEntity {
	public static final long serialVersionUID = 8978630784082013162L;
	/**
	 * Starts empty instead of null, but setMaterial_list may still store null.
	 */
	public List<Material> material_list = new ArrayList<Material>();

	public FSAdPreloadEntity() {
		super();
		super.setRetcode("200");
		super.setRetmsg("OK");
	}

	public List<Material> getMaterial_list() {
		return material_list;
	}

	public void setMaterial_list(List<Material> material_list) {
		this.material_list = material_list;
	}

	public static class Material {
		public String checksum;
		/**
		 * height, length, time and width are Strings, not numbers, so callers must parse them and
		 * handle null or non-numeric text.
		 */
		public String height;
		public String id;
		public String length;
		public String time;
		public String url;
		public String width;

		public String getChecksum() {
			return checksum;
		}

		public String getHeight() {
			return height;
		}

		public String getId() {
			return id;
		}

		public String getLength() {
			return length;
		}

		public String getTime() {
			return time;
		}

		public String getUrl() {
			return url;
		}

		public String getWidth() {
			return width;
		}

		public void setChecksum(String checksum) {
			this.checksum = checksum;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLength(String length) {
			this.length = length;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWidth(String width) {
			this.width = width;
		}

	}
}
