/*
 * Static helpers that read and write a local SQLite database opened by the caller: news rows per
 * column tid, article bodies, favorites, and course subjects, teachers, classes with their
 * content, cwares and videos. Every save method runs update on the row's key and inserts only when
 * no row changed, so repeated saves keep one row per key. Queries map cursor columns by position
 * onto model setters and close their cursors before returning. The list queries give an empty list
 * rather than null when nothing matches. No method here opens or closes the database or wraps its
 * work in a transaction.
 */
package com.obdera.chinaacc.news.phone.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.news.phone.model.Chapter;
import com.obdera.chinaacc.news.phone.model.Cware;
import com.obdera.chinaacc.news.phone.model.CwareGroup;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.model.Resource;
import com.obdera.chinaacc.news.phone.model.Teacher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsDao {

	/**
	 * Returns the newest 20 rows of a column, highest iid first. Columns map as iid to infoId and
	 * title, url, subtitle and time to the fields of those names. saveNews writes with the same
	 * mapping.
	 */
	public static LinkedList<Lesson> queryNewsByTid(
			SQLiteDatabase db, int tid) {
			
		Cursor cursor = db
				.rawQuery(
						"select iid,title,url,subtitle,time from zk_info where tid = ? order by iid desc limit 20",
						new String[] { tid + "" });
		
		LinkedList<Lesson> lessons = new LinkedList<Lesson>();
		while (cursor.moveToNext()) {
			Lesson lesson = new Lesson();
			// Column indexes follow the select list: 0 iid, 1 title, 2 url, 3 subtitle, 4 time, so
			// reordering the select means changing these indexes too.
			lesson.setInfoId(cursor.getInt(0));
			lesson.setTitle(cursor.getString(1));
			lesson.setUrl(cursor.getString(2));
			lesson.setSubtitle(cursor.getString(3));
			lesson.setTime(cursor.getString(4));
			lessons.add(lesson);
		}
		// A tid with no rows gives an empty list, not null.
		cursor.close();
		return lessons;
	}
	
	/**
	 * Next page: up to 20 rows with iid strictly below the given one. Pass the last infoId from
	 * the previous page. For example, after iids 120..101 pass 101 to get 100..81.
	 */
	public static LinkedList<Lesson> queryNewsBefore(
			SQLiteDatabase db, int tid, int iid) {
			
		Cursor cursor = db
				.rawQuery(
						"select iid,title,url,subtitle,time from zk_info where tid = ? and iid<? order by iid desc limit 20",
						new String[] { tid + "", iid + "" });
		
		// Once iid is at or below the smallest stored iid for the tid, the result is empty, so an
		// empty list means no older rows remain.
		LinkedList<Lesson> lessons = new LinkedList<Lesson>();
		while (cursor.moveToNext()) {
			Lesson lesson = new Lesson();
			lesson.setInfoId(cursor.getInt(0));
			lesson.setTitle(cursor.getString(1));
			lesson.setUrl(cursor.getString(2));
			lesson.setSubtitle(cursor.getString(3));
			lesson.setTime(cursor.getString(4));
			lessons.add(lesson);
		}
		cursor.close();
		return lessons;
	}
	
	/**
	 * The upsert is keyed on iid alone, not on tid: saving iid 5 under tid 830 and then under tid
	 * 831 leaves one row, now with tid 831.
	 */
	public static void saveNews(SQLiteDatabase dbw, Lesson lesson, int tid) {
		String selection = "iid = ?";
		String[] selectionArgs = new String[] {lesson.getInfoId() + ""};
		ContentValues values = new ContentValues();
		values.put("iid", lesson.getInfoId());
		values.put("title", lesson.getTitle());
		values.put("url", lesson.getUrl());
		values.put("subtitle", lesson.getSubtitle());
		values.put("time", lesson.getTime());
		values.put("tid", tid);
		int updateCount = dbw.update("zk_info", values, selection, selectionArgs);
		
		// update returns the number of rows changed, so zero means no row had this iid yet. The
		// insert result is not checked, and SQLiteDatabase.insert reports failure by returning -1
		// rather than throwing.
		if (updateCount <= 0) {
			dbw.insert("zk_info", null, values);
		}
	}
	
	/**
	 * Keyed on iid only; the body row is separate from the zk_info row that saveNews writes for
	 * the same iid.
	 */
	public static void saveNewsContent(SQLiteDatabase dbw, int tid, int iid, String content) {
		String selection = "iid = ?";
		String[] selectionArgs = new String[] {iid + ""};
		ContentValues values = new ContentValues();
		values.put("iid", iid);
		values.put("content", content);
		
		int updateCount = dbw.update("zk_content", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_content", null, values);
		}
	}

	public static String loadNewsContent(SQLiteDatabase db, int iid) {
		Cursor cursor = db
				.rawQuery(
						"select content from zk_content where iid = ?",
						new String[] { iid + "" });
		
		// Starts as an empty string, so an iid with no stored body returns an empty string, and
		// callers cannot tell that apart from a stored empty body.
		String content = "";
		// Only the first matching row is read, even if several share the iid.
		if (cursor.moveToNext()) {
			content = cursor.getString(0);
		}
		cursor.close();
		return content;
	}
	
	public static boolean isFavorite(SQLiteDatabase db, int iid) {
		boolean isFavorite = false;
		Cursor cursor = db
				.rawQuery(
						"select _id from zk_favorite where iid = ?",
						new String[] { iid + "" });
		// The loop ends after the first row, so one or more matching rows give true.
		while (cursor.moveToNext()) {
			isFavorite = true;
			break;
		}
		cursor.close();
		return isFavorite;
	}
	
	public static void addFavorite(SQLiteDatabase db, int iid, int tid) {
		// Inserts on every call without checking isFavorite first. removeFavorite deletes every
		// row with the iid, so one removal clears repeated adds.
		db.execSQL("insert into zk_favorite (iid,tid) values (?,?)", new String[] {iid + "", tid + ""});
	}
	
	public static void removeFavorite(SQLiteDatabase db, int iid) {
		// Matches on iid alone, whatever tid the favorite was added with.
		db.execSQL("delete from zk_favorite where iid = ?", new String[] {iid + ""});
	}
	
	/**
	 * Key is cwareid. Model fields map as subjectId to edusid and videoUrl to cwareurl. queryCwares
	 * reads them back the same way.
	 */
	public static void saveCware(SQLiteDatabase dbw, Cware cware) {
		String selection = "cwareid = ?";
		String[] selectionArgs = new String[] {cware.getCwareId()};
		ContentValues values = new ContentValues();
		values.put("cwareid", cware.getCwareId());
		values.put("edusid", cware.getSubjectId());
		values.put("cwareurl", cware.getVideoUrl());
		values.put("cwid", cware.getCwId());
		values.put("name", cware.getName());
		int updateCount = dbw.update("zk_course_cware", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_cware", null, values);
		}
	}
	
	/**
	 * Key is msid.
	 */
	public static void saveMSubject(SQLiteDatabase dbw, Teacher subject) {
		// queryMSubjects has no filter, so it returns every row written here.
		String selection = "msid = ?";
		String[] selectionArgs = new String[] {subject.getMsid()};
		ContentValues values = new ContentValues();
		values.put("msid", subject.getMsid());
		values.put("title", subject.getTitle());
		values.put("edutype", subject.getEduType());
		values.put("edusid", subject.getEduSid());
		
		int updateCount = dbw.update("zk_course_msubject", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_msubject", null, values);
		}
	}
	
	/**
	 * Key is mtid. The subjectId field carries msid, which queryMTeachers filters on.
	 */
	public static void saveMTeacher(SQLiteDatabase dbw, Resource resource) {
		String selection = "mtid = ?";
		String[] selectionArgs = new String[] {resource.getTeacherId()};
		ContentValues values = new ContentValues();
		values.put("mtid", resource.getTeacherId());
		values.put("title", resource.getTitle());
		values.put("name", resource.getName());
		values.put("pic", resource.getPic());
		values.put("memo", resource.getMemo());
		values.put("msid", resource.getSubjectId());
		
		int updateCount = dbw.update("zk_course_mteacher", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_mteacher", null, values);
		}
	}
	
	/**
	 * Key is mcid.
	 */
	public static void saveMClass(SQLiteDatabase dbw, CwareGroup group) {
		String selection = "mcid = ?";
		String[] selectionArgs = new String[] {group.getClassId()};
		ContentValues values = new ContentValues();
		// queryMClasses filters on msid, so a class appears under the subject whose msid it
		// carries.
		values.put("msid", group.getSubjectId());
		values.put("mcid", group.getClassId());
		values.put("name", group.getName());
		values.put("price", group.getPrice());
		
		int updateCount = dbw.update("zk_course_mclass", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_mclass", null, values);
		}
	}
	
	/**
	 * Key is conid. classId carries mcid, which links the content to its class in queryMClasses.
	 */
	public static void saveMClassContent(SQLiteDatabase dbw, Chapter chapter) {
		String selection = "conid = ?";
		String[] selectionArgs = new String[] {chapter.getContentId()};
		ContentValues values = new ContentValues();
		values.put("conid", chapter.getContentId());
		values.put("mcid", chapter.getClassId());
		values.put("title", chapter.getTitle());
		values.put("content", chapter.getContent());
		
		int updateCount = dbw.update("zk_course_mclass_content", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_mclass_content", null, values);
		}
	}

	public static void saveVideo(SQLiteDatabase dbw, CwareItem video) {
		String selection = "videoid = ? and cwareid = ?";
		// Composite key: videoid 1 under cware A and videoid 1 under cware B are two rows, and
		// resaving videoid 1 for A updates only the first.
		String[] selectionArgs = new String[] {video.getVideoId(), video.getCwareId()};
		ContentValues values = new ContentValues();
		values.put("videoid", video.getVideoId());
		values.put("cwareid", video.getCwareId());
		values.put("name", video.getTitle());
		values.put("videourl", video.getVideoUrl());
		values.put("audiourl", video.getAudioUrl());
		
		int updateCount = dbw.update("zk_course_video", values, selection, selectionArgs);
		
		if (updateCount <= 0) {
			dbw.insert("zk_course_video", null, values);
		}
	}
	
	public static List<Teacher> queryMSubjects(SQLiteDatabase db) {
		ArrayList<Teacher> subjects = new ArrayList<Teacher>();
		// There is no where or order by clause, so every subject row comes back in whatever order
		// SQLite returns.
		Cursor cursor = db
				.rawQuery(
						"select msid,title,edutype,edusid from zk_course_msubject" , null);
		while (cursor.moveToNext()) {
			Teacher subject = new Teacher();
			subject.setMsid(cursor.getString(0));
			subject.setTitle(cursor.getString(1));
			subject.setEduType(cursor.getString(2));
			subject.setEduSid(cursor.getString(3));
			subjects.add(subject);
		}
		cursor.close();
		return subjects;
	}
	
	public static ArrayList<Resource> queryMTeachers(SQLiteDatabase db, String msid) {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		// String.valueOf turns a null msid into the text null, so the query then matches only rows
		// whose msid is that text.
		Cursor cursor = db
				.rawQuery(
						"select msid,name,title,mtid,pic,memo from zk_course_mteacher where msid = ?",
						new String[] { String.valueOf(msid) });
		while (cursor.moveToNext()) {
			Resource r = new Resource();
			// Index 0 is msid, placed back in subjectId to mirror saveMTeacher.
			r.setSubjectId(cursor.getString(0));
			r.setName(cursor.getString(1));
			r.setTitle(cursor.getString(2));
			r.setTeacherId(cursor.getString(3));
			r.setPic(cursor.getString(4));
			r.setMemo(cursor.getString(5));
			resources.add(r);
		}
		cursor.close();
		return resources;
	}
	
	public static ArrayList<CwareGroup> queryMClasses(SQLiteDatabase db, String msid) {
		ArrayList<CwareGroup> groups = new ArrayList<CwareGroup>();
		Cursor cursor = db
				.rawQuery(
						"select msid,name,mcid,price from zk_course_mclass where msid = ?",
						new String[] { String.valueOf(msid) });
		while (cursor.moveToNext()) {
			CwareGroup group = new CwareGroup();
			group.setSubjectId(cursor.getString(0));
			group.setName(cursor.getString(1));
			// classId must be set before the inner query, because that query looks up content by
			// this mcid.
			group.setClassId(cursor.getString(2));
			group.setPrice(cursor.getString(3));
			
			// Each class costs one extra query, so three classes mean four queries in all. The
			// outer cursor stays open while each inner one runs, and each inner cursor is closed
			// before the next class is read.
			Cursor c = db
					.rawQuery(
							"select mcid,conid,title,content from zk_course_mclass_content where mcid = ?",
							new String[] { String.valueOf(group.getClassId()) });
			ArrayList<Chapter> children = new ArrayList<Chapter>();
			while (c.moveToNext()) {
				Chapter child = new Chapter();
				child.setClassId(c.getString(0));
				child.setContentId(c.getString(1));
				child.setTitle(c.getString(2));
				child.setContent(c.getString(3));
				children.add(child);
			}
			c.close();
			// A class with no content rows still gets an empty chapter list, not null.
			group.setChapters(children);
			
			groups.add(group);
		}
		cursor.close();
		return groups;
	}
	
	public static List<Cware> queryCwares(SQLiteDatabase db, String subjectId) {
		ArrayList<Cware> cwares = new ArrayList<Cware>();
		// Filters on edusid, the column that saveCware fills from subjectId.
		Cursor cursor = db
				.rawQuery(
						"select edusid,cwareid,cwid,cwareurl,name from zk_course_cware where edusid = ?",
						new String[] { String.valueOf(subjectId) });
		while (cursor.moveToNext()) {
			Cware cware = new Cware();
			cware.setSubjectId(cursor.getString(0));
			cware.setCwareId(cursor.getString(1));
			cware.setCwId(cursor.getString(2));
			cware.setVideoUrl(cursor.getString(3));
			cware.setName(cursor.getString(4));
			cwares.add(cware);
		}
		cursor.close();
		return cwares;
	}
	
	public static ArrayList<CwareItem> queryVideos(SQLiteDatabase db, String cwareid) {
		ArrayList<CwareItem> videos = new ArrayList<CwareItem>();
		// Rows come back in ascending videoid order. cwareid is bound as given rather than through
		// String.valueOf as in the other queries.
		Cursor cursor = db
				.rawQuery(
						"select videoid,name,audiourl,videourl,cwareid from zk_course_video where cwareid = ? order by videoid asc", new String[] {cwareid});
		while (cursor.moveToNext()) {
			CwareItem video = new CwareItem();
			video.setVideoId(cursor.getString(0));
			video.setTitle(cursor.getString(1));
			video.setAudioUrl(cursor.getString(2));
			video.setVideoUrl(cursor.getString(3));
			video.setCwareId(cursor.getString(4));
			videos.add(video);
		}
		cursor.close();
		return videos;
	}
}
