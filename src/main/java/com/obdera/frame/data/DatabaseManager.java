/*
 * Keeps one SQLite connection for the app, opened read-write on a file whose folder and name come
 * from the dbpath and dbname config properties. getDatabase resolves the path on first use,
 * preferring external storage when an SD card is available and the app's files directory
 * otherwise. It then opens the file or, when the file is absent, first copies the bundled database
 * resource there. switchToExternalStorage moves an internal-storage database to the external path
 * the same way. setContext must be called before internal storage or a resource copy is needed.
 */
package com.obdera.frame.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.logger.Logger;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StorageUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 工作：数据库管理类<br>
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private static String TAG = "DBHelper";
	protected String dbPath;
	protected String dbName;
	protected String dbFilePath;
	protected SQLiteDatabase database = null;
	protected Context context;
	/**
	 * Records which location dbFilePath was last built for; switchToExternalStorage acts only when
	 * this is false.
	 */
	public boolean externalStorage = true;

	private DatabaseManager() {
	}

	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public void setContext(Context pContext) {
		this.context = pContext;
	}

	public void close() {
		if (this.database != null && this.database.isOpen()) {
			this.database.close();
			this.database = null;
			Logger.info(TAG, "数据库已关闭!");
		}
	}

	/**
	 * Returns the cached connection in both branches; the only difference is the error logged when
	 * it is null, closed or read-only, so callers should check the result.
	 */
	public SQLiteDatabase getDatabase() {
		// 得到数据库文件路径
		if (StringUtil.isEmpty(dbFilePath)) {
			// 读取配置属性
			Properties p = BaseConfig.getInstance().getProperties();
			// Reached only while dbFilePath is empty, so config and storage are read once and the
			// path is then cached for later calls.
			if (p != null) {
				dbPath = p.getProperty("dbpath");
				dbName = p.getProperty("dbname");
			}
			// 先尝试在外部存储列表中打开或创建数据库实例
			if (StorageUtil.isSdCardAvailable()) {
				String databaseFilePath = Environment
						.getExternalStorageDirectory() + File.separator + dbPath;
				externalStorage = true;
				FileUtil.createDir(databaseFilePath);
				dbFilePath = databaseFilePath + File.separator + dbName;
			} else { // 如果SD卡不存在，则在内置存储器中打开或创建数据库实例
				String databaseFilePath = context.getFilesDir()
						.getAbsolutePath();
				dbFilePath = databaseFilePath + File.separator + dbName;
				externalStorage = false;
			}
		}
		// 判断文件系统中数据库文件是否存在
		if (new File(dbFilePath).exists()) {// 若数据库文件存在
			if (this.database == null || !this.database.isOpen()
					|| this.database.isReadOnly()) {// 若数据库实例为空或关闭或为只读模式
				openDatabaseConnection();
			}
		} else {
			// 检查并尝试切换到外部存储
			if (StorageUtil.isSdCardAvailable()) {
				// The cached file has vanished, so the path is rebuilt for whichever storage is
				// available now, and the old connection is closed before the new file is prepared.
				String databaseFilePath = Environment
						.getExternalStorageDirectory() + File.separator + dbPath;
				externalStorage = true;
				FileUtil.createDir(databaseFilePath);
				dbFilePath = databaseFilePath + File.separator + dbName;
			} else { // 如果SD卡不存在，则在内置存储器中打开或创建数据库实例
				String databaseFilePath = context.getFilesDir()
						.getAbsolutePath();
				dbFilePath = databaseFilePath + File.separator + dbName;
				externalStorage = false;
			}
			// 清空数据库实例
			this.close();
			// 数据库文件存在或拷贝成功时打开
			if (ensureDatabaseFile()) {
				openDatabaseConnection();
			}
			// Logged only on success; after a failed copy the connection stays null because close
			// cleared it.
			if (this.database != null && this.database.isOpen()) {
				Logger.info(TAG, "打开了data数据库实例");
			}
		}

		// 判断本实例是否可用
		if (this.database != null && this.database.isOpen()
				&& !this.database.isReadOnly()) {
			return this.database;
		} else {
			Logger.error(TAG, "数据库实例为空或只读模式!");
			return this.database;
		}
	}

	public void switchToExternalStorage() {
		if (!externalStorage) {
			String databaseFilePath = Environment
					.getExternalStorageDirectory() + File.separator + dbPath;
			externalStorage = true;
			FileUtil.createDir(databaseFilePath);
			dbFilePath = databaseFilePath + File.separator + dbName;
			// 清空数据库实例
			this.close();
			// 数据库文件存在或拷贝成功时打开
			if (ensureDatabaseFile()) {
				openDatabaseConnection();
			}
			if (this.database != null && this.database.isOpen()) {
				Logger.info(TAG, "打开了SD卡数据库实例");
			}
		}
	}

	/**
	 * True when the path is set and the file exists or a resource copy completes; false for an
	 * empty path or a failed copy.
	 */
	private boolean ensureDatabaseFile() {
		if (StringUtil.isNotEmpty(dbFilePath)) {
			if (new File(dbFilePath).exists()) {
				return true;
			} else {
				return copyDatabaseFromAssets();
			}
		}
		return false;
	}

	/***
	 * 打开数据库连接实例
	 */
	private void openDatabaseConnection() {
		// Does nothing while a connection is already open, so callers must close first to move to
		// another path.
		if ((this.database == null || !this.database.isOpen())
				&& StringUtil.isNotEmpty(dbFilePath)) {
			this.database = SQLiteDatabase.openDatabase(dbFilePath, null,
					SQLiteDatabase.OPEN_READWRITE);
			Logger.info(TAG, "数据库实例已打开");
		}
	}

	/***
	 * 把打包在应用中的数据库文件拷贝到手机文件中
	 * 
	 * @return boolean
	 */
	private boolean copyDatabaseFromAssets() {
		boolean isSuccess = false;
		try {
			if (StringUtil.isNotEmpty(dbFilePath)) {
				// Looks up the bundled database by dbname in the class loader's resources, then
				// under a fixed fallback name.
				ClassLoader loader = context.getClass().getClassLoader();
				InputStream stream = loader.getResourceAsStream(dbName);
				if (stream == null) {
					stream = loader.getResourceAsStream("chinaacc.db");
				}
				FileOutputStream fos = new FileOutputStream(dbFilePath);
				// Copies in 7 KB chunks (7168 bytes) until read returns a non-positive count.
				byte[] buffer = new byte[1024 * 7];
				while (true) {
					int numBytesRead = stream.read(buffer);
					if (numBytesRead <= 0) {
						break;
					}
					fos.write(buffer, 0, numBytesRead);
				}
				fos.close();
				stream.close();
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves isSuccess false, so the caller opens no connection.
			Logger.error(TAG, "拷贝数据库失败!");
		}
		return isSuccess;
	}

}
