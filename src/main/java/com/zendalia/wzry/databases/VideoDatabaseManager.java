/*
 * Keeps one shared manager over the video_tab table that stores favourited videos, with its
 * VideoCollectDbHelper built on the first getInstance call. Inserts and deletes call every
 * registered DataChangeListener, but only when a row actually changed, and inserts also send a
 * "videoFav" statistics event. Reads turn each cursor row into a VideoItemBean or a VideoInfo,
 * looking columns up by name. The open helpers share one SQLiteDatabase handle and one open
 * counter: only the open that takes the count from 0 to 1 fetches a new handle, and closeDatabase
 * closes it when the count falls back to 0.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.activity.video.KeyWordList;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoDatabaseManager {

	/**
	 * Set once by initialize together with videoHelper, so the videoHelper null checks in every
	 * method pass once getInstance has run.
	 */
	private static VideoDatabaseManager INSTANCE = null;
	private static VideoCollectDbHelper videoHelper = null;
	private SQLiteDatabase database;
	/**
	 * Counts opens minus closes; database is replaced by a fresh helper handle only when the count
	 * goes from 0 to 1.
	 */
	private AtomicInteger openCount = new AtomicInteger();
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_DELETE = 2;

	/**
	 * Kept in registration order with no duplicates; the change callbacks pass each listener's
	 * index in this list as itemPosition.
	 */
	private ArrayList<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

	private VideoDatabaseManager() {

	}


	
	public void addListener(DataChangeListener listener){
		// contains compares with equals, so registering the same listener twice leaves a single
		// entry.
		if(!listeners.contains(listener))
			listeners.add(listener);
		
		Logger2.log("Window 现在有多少个监听 注册= " + listeners.size() );
	}
	
	public void removeListener(DataChangeListener listener){
		if(listeners.contains(listener))
			listeners.remove(listener);
		
		Logger2.log("Window 现在有多少个监听 取消= " + listeners.size() );
	}

	/**
	 * Callback fired after a row change; action is ACTION_INSERT or ACTION_DELETE.
	 */
	public interface DataChangeListener {
		// action 参见VideoDatabaseManager 里面的常量
		abstract void onDataChanged(int action, int itemPosition);
	}



	/**
	 * Both initialize and getInstance are static synchronized on the class, so concurrent first
	 * calls create just one instance and one helper.
	 */
	private static synchronized void initialize() {
		if (INSTANCE == null) {
			INSTANCE = new VideoDatabaseManager();
			videoHelper = new VideoCollectDbHelper(MyApplication.getMyContext());
		}
	}

	public static synchronized VideoDatabaseManager getInstance() {
		if (INSTANCE == null) {
			initialize();
		}

		return INSTANCE;
	}

	private synchronized SQLiteDatabase openWritableDatabase() {
		// Both open methods share this counter and handle, so whichever runs first decides whether
		// database came from getWritableDatabase or getReadableDatabase. Later calls return that
		// handle unchanged.
		if (openCount.incrementAndGet() == 1) {
			database = videoHelper.getWritableDatabase();
		}

		return database;
	}

	private synchronized SQLiteDatabase openReadableDatabase() {
		if (openCount.incrementAndGet() == 1) {
			database = videoHelper.getReadableDatabase();
		}

		return database;
	}

	private synchronized void closeDatabase() {
		// Closes only when every open has been matched; for example, two opens and one close leave
		// the count at 1 and the handle open.
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}
	}

	// 添加收藏视频
	public long insertVideo(VideoItemBean video) {
		// Stays -1 when video is null, the helper is missing, the insert throws, or db.insert
		// reports failure.
		long rowId = -1;

		if (videoHelper != null && video != null) {
			try {
				SQLiteDatabase db = openWritableDatabase();
				ContentValues cv = new ContentValues();

				cv.put("video_id", video.detail_id);
				cv.put("video_name", video.title);
				cv.put("video_url", video.video_url);
				cv.put("video_time", Long.valueOf(video.ctime));
				cv.put("video_image", video.cover);
				cv.put("video_tag", video.tags_name);
				cv.put("video_tag_id", video.tags_id);
				cv.put("video_comment_cnt", video.comment_cnt);
				cv.put("video_des", video.description);

				Logger2.log("存入时 = " + video);

				if (db != null) {
					rowId = db.insert("video_tab", null,
							cv);
				}
			} catch (Exception e) {
				rowId = -1;
				e.printStackTrace();
			}

			// Listeners and the statistics event fire only for a row id above 0, so a failed
			// insert has no effect outside the table.
			if (rowId > 0) {
				// 数据有变化了 告诉监听者

				if (null != listeners) {
					for (int i = 0; i < listeners.size(); i++) {
						// itemPosition here is the listener's own index i; for example, the third
						// listener gets 2.
						listeners.get(i).onDataChanged(ACTION_INSERT, i);
					}
				}
                // Capacity 1 because the event carries only video_id.
                HashMap<String, String> map = new HashMap<String, String>(1);
                map.put("video_id", video.detail_id);
                StatisticsUtils.reportEvent(MyApplication.getMyContext(), "videoFav", map);
			}
		}

		return rowId;
	}
	
	/**
	 * Removes rows matching video_id > '0', with "0" passed as a bound string. It notifies no
	 * listener, discards the deleted count, and prints and swallows any exception.
	 */
	public void deleteAllVideos(){
		if(videoHelper != null){
			
			try {
				
				SQLiteDatabase db = openWritableDatabase();
				
				if (db != null && db.isOpen()) {
				    db.delete("video_tab", "video_id>?",
				    		new String[]{"0"});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		}
	}
	

	// 删除收藏视频
	public int deleteVideo(String videoid) {
		// Stays -1 on exception. db.delete returns 0 when no row matches, and listeners fire only
		// for a count above 0.
		int rowCount = -1;
		if (videoHelper != null) {
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {
					rowCount = db.delete("video_tab",
							"video_id=?",
							new String[] { videoid });
					
				}
			} catch (Exception e) {
				rowCount = -1;
				e.printStackTrace();
			}

			if (rowCount > 0) {
				// 数据有变化了 告诉监听者

				 if (null != listeners) {
					for (int i = 0; i < listeners.size(); i++) {
						// Each listener gets one ACTION_DELETE per call, even if several rows with
						// this id were removed.
						listeners.get(i).onDataChanged(ACTION_DELETE, i);
					}
				}
			}

		}

		return rowCount;
	}

	// 获取全部视频信息，查询结果为空时返回 null
	public ArrayList<VideoItemBean> getAllVideos() {
		ArrayList<VideoItemBean> list = new ArrayList<VideoItemBean>();
		if (videoHelper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {
					cursor = db.rawQuery("select * from video_tab", null);
				}
				// A table with no rows returns null. An exception or a missing helper instead
				// returns the list as filled so far, which may be empty.
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						VideoItemBean video = new VideoItemBean();
						video.detail_id = cursor.getString(cursor
								.getColumnIndexOrThrow("video_id"));
						video.title = cursor.getString(cursor
								.getColumnIndexOrThrow("video_name"));

						video.video_url = cursor.getString(cursor
								.getColumnIndexOrThrow("video_url"));

						video.cover = cursor.getString(cursor
								.getColumnIndexOrThrow("video_image"));
						video.tags_name = cursor.getString(cursor
								.getColumnIndexOrThrow("video_tag"));
                        video.tags_id = cursor.getString(cursor
                                .getColumnIndexOrThrow("video_tag_id"));
                        video.comment_cnt = cursor.getString(cursor
                                .getColumnIndexOrThrow("video_comment_cnt"));

                        // video_des is not read here, so description keeps the bean's default;
                        // getVideosByPage does read it.
                        video.ctime = (cursor.getInt(cursor
								.getColumnIndexOrThrow("video_time")));
						list.add(video);
					}
				} else if (db != null) {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return list;
	}
	
	/**
	 * Loads every row and takes cursor.getCount. The result is 0 when the table is empty, the
	 * helper is missing or the query throws.
	 */
	public int getVideoCount() {
		int count = 0;
		if (videoHelper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {
					cursor = db.rawQuery("select * from video_tab", null);
				}
				if (cursor != null && cursor.getCount() != 0) {
					
					count = cursor.getCount();
					
				}

			} catch (Exception e) {
				e.printStackTrace();
				return count;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return count;
	}

	//检查重点的 视频是否存在
	/**
	 * @param videoid
	 * @return  true 不存在 false 存在
	 */
	public boolean isVideoAbsent(String videoid) {
		if (videoHelper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {
					
					cursor = 	db.query(
							"video_tab",
							null, // all columns
							"video_id=?",
							new String[] { videoid }, null, null, null);

				}

				// True only when the query ran and found no row. An exception or a missing helper
				// yields false, the same answer as "present".
				if (null == cursor || cursor.getCount() == 0) {
					return true;
				} else {
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		
		return false;
	}
	
	public VideoItemBean getVideo(String videoid) {
		// Stays null when no row has this id. With several matching rows each pass replaces video,
		// so the last row the cursor yields is returned.
		VideoItemBean video = null;
		if (videoHelper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {

					cursor = db.query(
							"video_tab",
							null, // all columns
							"video_id=?",
							new String[] { videoid }, null, null, null);
				}

				if (cursor != null && cursor.getCount() != 0) {

					// 多条记录时保留最后一条
					while (cursor.moveToNext()) {
						video = new VideoItemBean();
						video.detail_id = cursor.getString(cursor
								.getColumnIndexOrThrow("video_id"));
						video.title = cursor.getString(cursor
								.getColumnIndexOrThrow("video_name"));

						video.video_url = cursor.getString(cursor
								.getColumnIndexOrThrow("video_url"));

						video.cover = cursor.getString(cursor
								.getColumnIndexOrThrow("video_image"));
						video.tags_name = cursor.getString(cursor
								.getColumnIndexOrThrow("video_tag"));
                        video.tags_id = cursor.getString(cursor
								.getColumnIndexOrThrow("video_tag_id"));
                        video.comment_cnt = cursor.getString(cursor
								.getColumnIndexOrThrow("video_comment_cnt"));
						video.ctime = (cursor.getInt(cursor
								.getColumnIndexOrThrow("video_time")));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return video;
	}
	
	/**
	 * @param page 页码
	 * @param pagesize 每页条目数
	 */
	public ArrayList<VideoInfo> getVideosByPage(int page, int pagesize) {
		ArrayList<VideoInfo> list = new ArrayList<>();
		if (videoHelper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDatabase();
				if (db != null) {
					// Sorts newest first by _id, and page is zero-based. For example, page 2 with
					// pagesize 10 gives Limit 10 Offset 20, which is rows 21 to 30 of the sorted
					// table.
					cursor = db.rawQuery("select * from video_tab order by _id desc Limit "+pagesize+" Offset "+page*pagesize,null);
				}
				if (cursor != null && cursor.getCount() != 0) {
					while (cursor.moveToNext()) {
						VideoInfo video = new VideoInfo();
						video.v_id = cursor.getString(cursor
								.getColumnIndexOrThrow("video_id"));
						video.title = cursor.getString(cursor
								.getColumnIndexOrThrow("video_name"));

						video.video_url = cursor.getString(cursor
								.getColumnIndexOrThrow("video_url"));

						video.cover = cursor.getString(cursor
								.getColumnIndexOrThrow("video_image"));
						// The single stored tag id and name become a one-element keyword_list.
						video.keyword_list = new ArrayList<>();
						KeyWordList keyWordList = new KeyWordList();
						keyWordList.k_id = cursor.getString(cursor
								.getColumnIndexOrThrow("video_tag_id"));
						keyWordList.k_name = cursor.getString(cursor
								.getColumnIndexOrThrow("video_tag"));
						video.keyword_list.add(keyWordList);
						video.comment_cnt = cursor.getString(cursor
								.getColumnIndexOrThrow("video_comment_cnt"));

						video.ctime = (cursor.getInt(cursor
								.getColumnIndexOrThrow("video_time")));
						video.description = (cursor.getString(cursor
								.getColumnIndexOrThrow("video_des")));
						list.add(video);
					}
				} else if (db != null) {
					// As in getAllVideos, a page with no rows returns null rather than an empty
					// list.
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return list;
	}

}
