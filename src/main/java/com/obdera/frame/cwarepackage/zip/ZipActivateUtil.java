/*
 * Activates a downloaded courseware zip: it picks the config matching a courseware id, extracts
 * the zip, rewrites the content files and unlocks the video key. activate runs readConfigs and
 * then findConfig, which looks up the expected path url in the database. processPackage then runs
 * unzip, moveImgFolder, the timepoint and paper rewrites, decryptVideo and finally deleteOldFiles.
 * The steps share only the file system, a key kept in AppPreferences and the settings read through
 * BaseConfig.
 */
package com.obdera.frame.cwarepackage.zip;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.data.AppPreferences;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.paper.PaperXmlUtil;
import com.obdera.lib.crypto.CryptUtil;
import com.obdera.lib.crypto.DesUtil;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.ParseUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipActivateUtil {

	/**
	 * 激活包处理，返回是否成功
	 * 
	 * @param zipPath
	 *            .zip的路径
	 * @return 激活是否成功
	 */
	public static boolean activate(String zipPath, String cwareId, String videoId) {
		boolean result = false;
		if (StringUtil.isNull(zipPath)) {
			Logger.debug("ZipActivateUtil", "压缩包路径为空!");
			return result;
		}
		List<CwareConfig> configs = ConfigParser.readConfigs(zipPath);
		if (configs == null)
			return result;
		int configSize = configs.size();
		if (configSize > 0) {
			Logger.info("ZipActivateUtil", "Config数量为" + configSize);
			CwareConfig config = findConfig(configs, cwareId);
			if (config != null) {
				// The root is two folders above the zip: "/data/app/cw/pack.zip" gives
				// "/data/app/cw" and then "/data/app". A path with fewer than two slashes makes
				// lastIndexOf return -1, and substring then throws.
				String root = zipPath.substring(0, zipPath.lastIndexOf("/"));
				root = root.substring(0, root.lastIndexOf("/"));
				// The videoId argument becomes the key that processPackage encrypts with.
				result = processPackage(config, root, zipPath, videoId);
			}
		}
		Logger.info("ZipActivateUtil", "解压课件包的结果为" + result);
		return result;
	}

	/**
	 * 处理zip文件中的文件和存入数据库
	 * 
	 * @param config
	 *            压缩包里的配置类
	 * @param rootPath
	 *            config.xml文件所在目录的上一级
	 * @param zipPath
	 *            zip文件全路径
	 * @param key
	 *            加密用的key
	 */
	public static boolean processPackage(CwareConfig config, String rootPath, String zipPath, String key) {
		// Files land in a folder named after the courseware name under the root. The zip's config
		// folder, named by the path url, ends up inside it.
		String destDir = rootPath + File.separator + StringUtil.toFileName(config.getCwareName());
		String configDir = destDir + File.separator + config.getPathUrl();
		boolean result = false;
		FileUtil.createDir(destDir);
		try {
			// These steps must run in this order. The encrypted files are read from configDir,
			// which exists only after unzip, and deleteOldFiles later removes that folder.
			unzip(destDir, zipPath);
			moveImgFolder(destDir, config.getPathUrl());
			File f = new File(configDir, "timepoint.xml");
			// timepoint.xml is written to destDir decrypted. paper.xml below is decrypted, passed
			// through PaperXmlUtil.process and then encrypted again with key.
			String decodeTimePoint = DesUtil.decrypt(ParseUtil.readString(new FileInputStream(f)),
					"E4HD9h4D");
			FileOutputStream fout = new FileOutputStream(destDir
					+ File.separator + "timepoint.xml");
			fout.write(decodeTimePoint.getBytes());
			fout.close();

			f = new File(configDir, "paper.xml");
			String temp = PaperXmlUtil.process(DesUtil.decrypt(ParseUtil.readString(new FileInputStream(f)),
					"E4HD9h4D"), destDir);
			temp = CryptUtil.encrypt(key, temp);

			fout = new FileOutputStream(destDir + File.separator + "paper.xml");
			fout.write(temp.getBytes());
			fout.close();

			// The config's path url is what decryptVideo looks up. Only when that succeeds is key
			// saved, under the video url plus the file name of the courseware name, and are the
			// source files removed. Any earlier failure leaves the zip and the extracted files in
			// place.
			if (decryptVideo(config.getPathUrl(), destDir, key)) {
				AppPreferences.getInstance().putString(config.getVideoUrl() + StringUtil.toFileName(config.getCwareName()), key);
				result = true;
				deleteOldFiles(zipPath, destDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("ZipActivateUtil", "解压并处理课件包异常" + e.toString());
		}
		return result;
	}

	// 删除zip文件、videofile.key、version.xml以及img以外的文件夹
	private static void deleteOldFiles(String zipPath, String destDir) {
		// Afterwards destDir keeps only its top-level files and the img folder, which is why
		// moveImgFolder first copies img up out of the config folder.
		FileUtil.delete(zipPath);
		FileUtil.delete(destDir + File.separator + "videofile.key");
		FileUtil.delete(destDir + File.separator + "version.xml");
		File destDirFile = new File(destDir);
		File[] files = destDirFile.listFiles();
		for (File f : files) {
			if (f.isDirectory() && !f.getName().equals("img")) {
				FileUtil.delete(f.getAbsolutePath());
			}
		}
	}

	/**
	 * 解压文件
	 * 
	 * @param decompresPath
	 *            解压后文件的存放路径
	 * @param zipActivatePath
	 *            需要解压的文件路径
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(String decompresPath, String zipActivatePath)
			throws IOException, FileNotFoundException {
		// 开始解压
		// 以zip格式读取压缩包
		try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(
				zipActivatePath))) {
			File baseDir = new File(decompresPath);
			ZipEntry zipEntry = null;
			// Each entry is resolved against decompresPath and skipped when its canonical path
			// falls outside it, so a name like "../x" is never written.
			while ((zipEntry = inZip.getNextEntry()) != null) {
				String szName = zipEntry.getName();
				if (zipEntry.isDirectory()) {
					// 去掉目录名末尾的分隔符
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(decompresPath + File.separator + szName);
					if (!isInsideDir(baseDir, folder)) {
						continue;
					}
					folder.mkdir();
				} else {
					// get the full path of the file
					File file = new File(decompresPath + File.separator + szName);
					if (!isInsideDir(baseDir, file)) {
						continue;
					}
					// An entry may lie in a folder that has no entry of its own.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// get the output stream of the file
					try (FileOutputStream out = new FileOutputStream(file)) {
						int len;
						byte[] buffer = new byte[1024];
						// read returns -1 at the end of the current entry, not of the whole zip,
						// so each file receives only its own bytes.
						while ((len = inZip.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							out.flush();
						}
					}
				}
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator suffix keeps "/a/bc" from counting as inside "/a/b". The folder itself
		// also counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Copies the files directly inside configDir/img into destDir/img. The source stays until
	 * deleteOldFiles removes the config folder. Any exception, such as a missing config folder
	 * making listFiles return null, is logged and swallowed, so processPackage carries on.
	 */
	private static void moveImgFolder(String destDir, String configXmlDir) {
		FileOutputStream fout = null;
		try {
			File configDir = new File(destDir + File.separator + configXmlDir);
			File[] files = configDir.listFiles();
			File destFile = null;
			File[] imgFiles = null;
			FileInputStream fin;
			byte[] buffer = new byte[1024];
			int len;
			String imgDestPath = destDir;
			for (File f : files) {
				if (f.isDirectory() && f.getName().equals("img")) {
					imgDestPath += File.separator + f.getName();
					destFile = new File(imgDestPath);
					destFile.mkdir();
					imgFiles = f.listFiles();
					for (File srcFile : imgFiles) {
						destFile = new File(imgDestPath + File.separator
								+ srcFile.getName());
						destFile.createNewFile();
						fout = new FileOutputStream(destFile);
						fin = new FileInputStream(srcFile);
						while ((len = fin.read(buffer)) != -1) {
							fout.write(buffer, 0, len);
							fout.flush();
						}
						fout.close();
						fin.close();
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("ZipActivateUtil", "移动img文件夹异常" + e.toString());
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the first config whose trimmed path url equals the trimmed cwid stored for cwareId.
	 * It returns null when cwareId is empty, when no cwid is found, or when nothing matches.
	 */
	private static CwareConfig findConfig(List<CwareConfig> configs, String cwareId) {
		CwareConfig config = null;
		if (configs != null) {
			if (StringUtil.isNotNull(cwareId)) {
				String cwid = queryCwid(cwareId);
				if (StringUtil.isNotNull(cwid)) {
					int size = configs.size();
					for (int k = 0; k < size; k++) {
						config = configs.get(k);
						if (cwid.trim().equals(config.getPathUrl().trim()))
							break;
						else
							config = null;
					}
				}
			} else
				config = null;
		}
		return config;
	}

	/**
	 * Returns the cwid from the first matching row, or an empty string when there is no row or the
	 * query fails. The id is bound as a query parameter rather than pasted into the SQL.
	 */
	private static String queryCwid(String cwareId) {
		String cwid = "";
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			String sql = "select cwid from zk_course_cware where cwareid=?";
			Cursor cursor = db.rawQuery(sql, new String[] { cwareId });
			while (cursor.moveToNext()) {
				cwid = cursor.getString(0);
				break;
			}
			cursor.close();
		} catch (Exception e) {
			Logger.debug("ZipActivateUtil", "从db获取cwid异常" + e.getMessage());
		}
		return cwid;
	}

	/**
	 * Takes the courseware key from AppPreferences, or else fetches it from the cwareapi service.
	 * It then passes videofile.key, videofile.dat, that key and key to CryptUtil.decryptVideoKey
	 * and returns its result. Empty input, an empty key or a network error gives false.
	 */
	private static boolean decryptVideo(String videoId, String destDir, String key) {
		// 调用课件平台接口获得密钥
		if (StringUtil.isNull(videoId) || StringUtil.isNull(destDir))
			return false;
		String cwarekey = AppPreferences.getInstance().getString(videoId);
		if (StringUtil.isNull(cwarekey)) {
			// 根据Videoid获取视频的解密key
			String cwareApi = BaseConfig.getInstance().getProperties()
					.getProperty("cwareapi");
			// The request carries the id as cwId and, as Mkey, the hash of the id with a fixed
			// suffix. A fetched key is used for this call only and is not stored here.
			String keyUrl = cwareApi + "/Course/getCwareKey" + "?cwId="
					+ videoId + "&Mkey="
					+ HashUtil.hash(videoId + "md5CwareKey");
			try {
				URL url = new URL(keyUrl);
				URLConnection con = url.openConnection();
				con.setConnectTimeout(5 * 1000);
				InputStream retChar = con.getInputStream();
				if (retChar == null)
					return false;
				cwarekey = ParseUtil.readString(retChar);
			} catch (Exception e) {
				Logger.debug("ZipActivateUtil", "获取解密key失败" + e.toString());
				e.printStackTrace();
				return false;
			}
		}
		if (StringUtil.isNotNull(cwarekey)) {
			String keyPath = destDir + File.separator + "videofile.key";
			String keyPath0 = destDir + File.separator + "videofile.dat";
			if (CryptUtil.decryptVideoKey(new File(keyPath),
					new File(keyPath0), cwarekey, key)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
