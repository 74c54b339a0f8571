/*
 * Holds app-wide settings in mutable static fields: column tids that loadIds can overwrite from an
 * id.properties asset, a site name, storage folder names, and address builders. Most builders read
 * siteName on every call, so a changed value shows up in the next address they return; newCsUrl,
 * newCUrl and newCiUrl ignore it.
 */
package com.obdera.chinaacc.news.phone.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

	/**
	 * 各栏目 tid 默认值，由 loadIds 从 id.properties 覆盖
	 */
	public static int teacherTid = 830;
	public static int experienceTid = 831;
	public static int registrationTid = 824;
	public static int admissionTid = 825;
	public static int checkTid = 826;
	public static int certificateTid = 827;
	public static int policyTid = 896;
	public static int otherTid = 828;
	/**
	 * Defaults to -1, and loadIds reads it last, so a failure at any earlier key leaves it at -1.
	 */
	public static int examTid = -1;
	public static String siteName = "newssite";
	

	/**
	 * Assigns the tids in the order shown. A missing key makes getProperty return null and
	 * Integer.valueOf throw, and a non-numeric value also throws; the catch only prints the trace.
	 * Tids set before that key keep their new values and later ones keep their defaults, and
	 * without the asset every default stays.
	 */
	public static void loadIds(Context context) {
		Properties props = new Properties();
		try (InputStream in = context.getAssets().open("id.properties")) {
			props.load(in);
			teacherTid = Integer.valueOf(props.getProperty("TEACHER_TID"));
			experienceTid = Integer.valueOf(props.getProperty("EXPERIENCE_TID"));
			registrationTid = Integer.valueOf(props.getProperty("REGISTRATION_TID"));
			admissionTid = Integer.valueOf(props.getProperty("ADMISSION_TID"));
			checkTid = Integer.valueOf(props.getProperty("CHECK_TID"));
			certificateTid = Integer.valueOf(props.getProperty("CERTIFICATE_TID"));
			policyTid = Integer.valueOf(props.getProperty("POLICY_TID"));
			otherTid = Integer.valueOf(props.getProperty("OTHER_TID"));
			examTid = Integer.valueOf(props.getProperty("EXAM_TID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否开启日志记录
	 */
	public static boolean enabled = true;

	/**
	 * 数据库保存名称
	 * 
	 */
	public static String dbName = "newssite_news.db";

	/**
	 * 日志文件夹
	 */
	public static String logDir() {
		return "zhukuai/log";
	}

	/**
	 * 图片文件夹
	 */
	public static String imageDir() {
		return "zhukuai/image";
	}

	/**
	 * 数据库保存位置
	 * 
	 */
	public static String dbDir() {
		return "zhukuai/db";
	}

	/**
	 * 检查更新的xml
	 */
	public static String updateXmlName = "zhukuai-update.xml";

	/**
	 * 升级时保存的apk名称
	 */
	public static String apkName = "zhukuai.apk";

	/**
	 * 最新的课程信息
	 */
	public static String newCsUrl() {
		return "http://class.newssite.example/wangxiao/api/getNewCS.asp";
	}

	/**
	 * 最新的视频信息
	 */
	public static String newCUrl() {
		return "http://class.newssite.example/wangxiao/api/getNewC.asp";
	}

	/**
	 * 最新的课件等信息
	 */
	public static String newCiUrl() {
		return "http://class.newssite.example/wangxiao/api/getNewCI.asp";
	}

	/**
	 * 辅导专区专业信息
	 */
	public static String courseSubjectUrl() {
		// Built from siteName on each call, so siteName edusite puts edusite between class. and
		// .example in the host.
		return "http://class." + siteName + ".example/wangxiao/api/getCourseMSubject.asp";
	}
	
	/**
	 * 辅导专区整体内容
	 */
	public static String courseMsgUrl() {
		return "http://class." + siteName + ".example/wangxiao/api/getCourseMMsg.asp";
	}

	public static String siteUrl() {
		if ("edusite".equals(siteName)) {
			return "http://class.edusite.example";
		} else {
			return "http://class." + siteName + ".example";
		}
	}
	
	public static String timeUrl() {
		if ("newssite".equals(siteName)) {
			return "http://class.newssite.example/wangxiao/api/getTime.asp";
		} else if ("edusite".equals(siteName)) {
			return "http://class.edusite.example/wangxiao/api/getTime.asp";
		} else {
			// Names other than newssite and edusite also get an asp folder in front of wangxiao in
			// the path.
			return "http://class." + siteName + ".example/asp/wangxiao/api/getTime.asp";
		}
	}
	
	public static String kcjyUrl() {
		if ("newssite".equals(siteName)) {
			return "http://class.newssite.example/wangxiao/api/getKcjy.asp";
		} else if ("edusite".equals(siteName)) {
			return "http://class.edusite.example/wangxiao/api/getKcjy.asp";
		} else {
			// Same host and path rule as timeUrl.
			return "http://class." + siteName + ".example/asp/wangxiao/api/getKcjy.asp";
		}
	}
}
