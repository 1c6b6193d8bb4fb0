/*
 * Holds a video string and a playlist of PlayV6 entries, with accessors and a toString that prints
 * both.
 */
package com.obrilor.video.entity;

import java.util.ArrayList;
import java.util.List;

public class FSVideoPlayEntityV6 extends FSBaseEntity {
	public static final long serialVersionUID = 7632566046631709672L;

	public String video;
	
	/**
	 * Starts as an empty list, and getPlayList returns this same list object, so adding to the
	 * result changes the entity.
	 */
	public List<PlayV6> playlist = new ArrayList<PlayV6>();

	public List<PlayV6> getPlayList() {
		return playlist;
	}

	public String getVideo() {
		return video;
	}

	public void setPlayList(List<PlayV6> playlist) {
		this.playlist = playlist;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	@Override
	public String toString() {
		// The playlist part is printed by the list's own toString.
		return "FSVideoPlayEntityV6 [video=" + video + ", playlist=" + playlist
				+ "]";
	}

	/**
	 * Returns the same constant as serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
