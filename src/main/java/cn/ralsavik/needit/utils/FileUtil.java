/*
 * Manages app files on external storage: fixed folders under a base path, a URL-keyed cache of
 * JSON responses, timestamped file names, folder listing, zip extraction and copying of bundled
 * assets. Cache entries are named by MD5.toMD5 of the request URL, and writeJson, readJson,
 * readJsonWithExpire and updateFileLastModified all share that mapping and treat the file's
 * last-modified time as the entry's age. Several methods create a missing folder before writing,
 * and several print I/O errors instead of throwing them.
 */
package cn.ralsavik.needit.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class FileUtil {
	/**
	 * Resolved once when the class loads, and every final path below is built from it at that
	 * time.
	 */
	public static String SDCardRoot = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public static String SDCARD_BASE = SDCardRoot + "/fwd";

	/** 临时文件夹 **/
	public static final String tmpFolderPath = SDCARD_BASE + "/tmp/";

	/** HTTP缓存路径 **/
	public static final String HTTP_CACHE_PATH = SDCARD_BASE + "/cache/";

	/** 下载文件保存路径 **/
	public final static String DOWNLOAD_PATH = SDCARD_BASE + "/download/";

	/** 声音文件保存路径 **/
	public final static String VOICE_PATH = SDCARD_BASE + "/voice/";


	/**
	 * Creates the temp, HTTP cache, download and voice folders if absent; mkdirs failures are not
	 * reported.
	 */
	public static void mkdirs(){

		//以防文件夹不存在重新生成
		File tmpFile = new File(tmpFolderPath);
		if(tmpFile==null||(!tmpFile.exists()))
			tmpFile.mkdirs();

		//以防文件夹不存在重新生成
		File httpFile = new File(HTTP_CACHE_PATH);
		if(httpFile==null||(!httpFile.exists()))
			httpFile.mkdirs();

		//以防文件夹不存在重新生成
		File downloadFile = new File(DOWNLOAD_PATH);
		if(downloadFile==null||(!downloadFile.exists()))
			downloadFile.mkdirs();

		//以防文件夹不存在重新生成
		File voiceFile = new File(VOICE_PATH);
		if(voiceFile==null||(!voiceFile.exists()))
			voiceFile.mkdirs();
	}

	/**
	 * 缓存接口数据
	 *
	 * @param url
	 * @param jsonString
	 * @throws Exception
	 */
	public static void writeJson(final String url, final String jsonString)
			throws Exception {
		// Nothing is cached for an empty body or when external storage is not mounted.
		if (TextUtils.isEmpty(jsonString)
				|| !Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		}
		// 缓存10分钟后更新，10*60*1000
		final long cacheRefreshTime = 600000;
		String fileName = MD5.toMD5(url);
		File dir = new File(HTTP_CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A new file is always written; an existing one only once it is older than ten minutes, so
		// fresher calls keep the old content even if jsonString differs. Example: an entry written
		// 5 minutes ago is 300000 ms old, below 600000, and is left as is.
		boolean isCreate = false;
		File file = new File(dir, fileName);
		if (!file.exists()) {
			file.createNewFile();
			isCreate = true;
		}
		long lastModified = file.lastModified();// 最后修改时间
		if ((System.currentTimeMillis() - lastModified) > cacheRefreshTime
				|| isCreate) {
			FileOutputStream out = new FileOutputStream(file);
			IOUtils.write(jsonString, out);
			out.close();
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * 读取缓存的接口数据
	 *
	 * @param url
	 * @return 缓存的字符串
	 * @throws Exception
	 */
	public static String readJson(final String url) throws Exception {
		String fileName = MD5.toMD5(url);
		File file = new File(HTTP_CACHE_PATH, fileName);
		// Returns an empty string when nothing is cached; age is not checked, so old data is
		// returned too.
		if (null == file || !file.exists())
			return "";
		FileInputStream in = new FileInputStream(file);
		String content = IOUtils.toString(in);
		in.close();
		return content;
	}

	/**
	 * 读取缓存的接口数据,若超过指定时间，则将该缓存视为失效，用于需要及时刷新的接口
	 * 本地缓存的存活时间为10分钟，需配合writeJson使用
	 *
	 * @param url
	 * @param expire
	 *            存活时限(单位seconds)
	 * @return
	 * @throws Exception
	 */
	public static String readJsonWithExpire(final String url, final long expire)
			throws Exception {
		String fileName = MD5.toMD5(url);
		String content = "";
		File file = new File(HTTP_CACHE_PATH, fileName);
		if (null != file && file.exists()) {
			long lastModified = file.lastModified();// 最后修改时间
			// expire is in seconds and scaled to milliseconds here. Example: expire 300 allows
			// 300000 ms, so an entry 4 minutes old is read and one 6 minutes old yields an empty
			// string.
			if ((System.currentTimeMillis() - lastModified) <= (1000 * expire)) {
				FileInputStream in = new FileInputStream(file);
				content = IOUtils.toString(in);
				in.close();
			}
		}
		return content;
	}

	/**
	 * 更新文件修改日期。注：文件存在时才更新，不存在不做任何操作！
	 *
	 * @param url
	 */
	public static void updateFileLastModified(String url) {
		// A fresh time makes writeJson skip rewriting for another 10 minutes and keeps
		// readJsonWithExpire treating the entry as current.
		String fileName = MD5.toMD5(url);
		File file = new File(HTTP_CACHE_PATH, fileName);
		if (null != file && file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * filePath + 文件名时间 + 文件类型
	 *
	 * @param fileType
	 * @return 文件全称
	 */
	public static String getFileName(String fileDir, String fileType) {
		// Returns null if either argument is empty.
		if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileType))
			return null;
		// Names have one-second resolution, so two calls within the same second return the same
		// path.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		String timeStr = df.format(new Date());

		File file = new File(fileDir);
		if (!file.exists())
			file.mkdirs();

		String fileName = fileDir + "/" + timeStr + "." + fileType;

		return fileName;
	}

	/**
	 * 获取sdcard中的cacheMusic的完整路径
	 *
	 * @return sdcard中的cacheMusic的完整路径
	 */
	public static String getCacheMusicDir() {
		final String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {

		}
		// The folder is built from the storage root and created whatever the mount state is.
		final String externalPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		final String dir = String.format("%s/tingshuo/music", externalPath);
		final File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取某个文件夹内所有文件的list
	 *
	 * @param dir
	 * @return
	 */
	public static List<String> getDirFileList(String dir) {
		// Only plain files directly inside dir are named, without their path; subfolders are
		// skipped and a missing dir gives an empty list.
		List<String> files = new ArrayList<String>();
		File file = new File(dir);
		if (file.exists()) {
			File[] fs = file.listFiles();
			// listFiles gives null for a plain file or a folder that cannot be listed.
			for (int i = 0; fs != null && i < fs.length; i++) {
				if (fs[i].isFile()) {
					files.add(fs[i].getName());
				}
			}
			return files;
		}
		return files;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param path
	 * @return
	 */
	public static boolean isExist(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Extracts every entry of zipFile under folderPath and returns the name of the last entry
	 * enumerated, or an empty string for an empty archive.
	 */
	public static String unZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		String retFileName = "";
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		ZipFile zf = new ZipFile(zipFile);
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			InputStream in = zf.getInputStream(entry);
			// Entry names may contain subfolders, so the target path can sit several levels below
			// folderPath.
			String desPath = folderPath + File.separator + entry.getName();
			retFileName = entry.getName();
			// The zip reader has already decoded the name, so it is used as it stands.
			File desFile = new File(desPath);
			// A folder entry becomes a folder, so the entries under it can be written.
			if (entry.isDirectory()) {
				desFile.mkdirs();
				in.close();
				continue;
			}
			if (!desFile.exists()) {
				File fileParentDir = desFile.getParentFile();
				// Parent folders are created because a file entry may come before, or without, its
				// folder entry.
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				// If the file cannot be created, the entry is skipped and extraction carries on
				// with the next one.
				try {
					desFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					in.close();
					continue;
				}
			}
			// Opening the stream truncates an existing file, so earlier contents are replaced.
			OutputStream out = new FileOutputStream(desFile);
			byte buffer[] = new byte[FileUtil.BUFF_SIZE];
			int realLength;
			while ((realLength = in.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			out.flush();
			out.close();
			in.close();
		}
		zf.close();
		return retFileName;
	}

	/**
	 * Read buffer for zip entries, allocated once per entry: 1048576 bytes is 1 MiB.
	 */
	private final static int BUFF_SIZE = 1048576; // 1M Byte

	/**
	 * Joins the asset's lines without separators, using the platform default charset; on a read
	 * error it returns what was read so far, possibly an empty string.
	 */
	public static String getAssetsJson(Context context, String assets) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					context.getAssets().open(assets)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Copies an asset to destdir under its own name; when iszip is true the copy is extracted into
	 * destdir and then deleted. Errors are printed, not thrown.
	 */
	public static void copyAssetFileToAnywhere(Context context,
			String assetfilename, String destdir, boolean iszip) {
		final AssetManager am = context.getAssets();
		InputStream is = null;
		OutputStream os = null;

		File dirInit = new File(destdir);
		dirInit.mkdirs();

		try {

			final File ddir = new File(destdir);
			if (!ddir.exists()) {
				ddir.mkdirs();
			}

			String destpath = destdir + "/" + assetfilename;
			Log.d("FileUtil", "copy dest path:" + destpath);
			try {
				is = am.open(assetfilename);
				os = new FileOutputStream(destpath);
				final byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();
				os.close();
				is.close();

				if (iszip) {
					File file = new File(destpath);
					unZipFile(file, destdir);
					file.delete();

				}

			} catch (IOException e) {
				// This also catches zip errors, since ZipException is an IOException; the copied
				// file then stays on disk.
				e.printStackTrace();
			}
		} finally {

			// Closes streams left open when the copy fails midway; after a normal run they are
			// already closed and a second close has no effect.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Does nothing for an empty path or a missing file; a failed delete is not reported.
	 */
	public static void DelFile(String file){
		if(!TextUtils.isEmpty(file)){
			File _file = new File(file);
			if(_file.exists()){
				_file.delete();
			}
		}
	}

	/**
	 * 文件路径，文件夹（filePath，filename）创建sdcard文件
	 *
	 * @param filePath
	 * @param fileName
	 */

	public static File getFilePath(String filePath, String fileName) {
		// Only creates the folder and returns a File object; the file itself is not created on
		// disk.
		File file = null;

		makeRootDirectory(filePath);

		try {
			file = new File(filePath, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 *
	 * 文件路径（filePath）创建sdcard文件
	 *
	 * @param filePath
	 */

	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdir makes one level only, so nothing is created when a parent folder is also
				// missing.
				file.mkdir();
			}

		} catch (Exception e) {
		}
	}
}
