/*
 * Exercises FileUtil under Robolectric with external storage shadowed as mounted. The first test
 * drives the URL-keyed JSON cache through writing, the ten-minute refresh, expiry by file age and
 * removed storage, using age() to backdate the cache file. The second checks file naming, listing,
 * folder creation, deletion and unzipping under SDCARD_BASE.
 */
package cn.ralsavik.needit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private static final String URL = "http://203.0.113.10/api/shops?page=1";

	@Before
	public void mount() {
		// Runs before each test, because the first test switches the state to removed near its
		// end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Backdates f by ms milliseconds, so the cache code sees the file as that old.
	 */
	private static void age(File f, long ms) {
		f.setLastModified(System.currentTimeMillis() - ms);
	}

	@Test
	public void jsonCacheByUrlRefreshesAfterTenMinutes() throws Exception {
		assertEquals("", FileUtil.readJson(URL));
		FileUtil.writeJson(URL, "{\"v\":1}");
		File file = new File(FileUtil.HTTP_CACHE_PATH, MD5.toMD5(URL));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toMD5("abc"));
		assertEquals("{\"v\":1}", FileUtil.readJson(URL));
		FileUtil.writeJson(URL, "{\"v\":2}");
		assertEquals("{\"v\":1}", FileUtil.readJson(URL)); // fresh cache is kept
		// 11 minutes is 660,000 ms, which is past the ten-minute limit, so the next write replaces
		// the content.
		age(file, 11 * 60 * 1000);
		FileUtil.writeJson(URL, "{\"v\":2}");
		assertEquals("{\"v\":2}", FileUtil.readJsonWithExpire(URL, 60));
		// The file is now 120 s old against a 60 s limit, so readJsonWithExpire gives an empty
		// string.
		age(file, 120 * 1000);
		assertEquals("", FileUtil.readJsonWithExpire(URL, 60));
		// Resets the file time to now, which makes the same content readable again.
		FileUtil.updateFileLastModified(URL);
		assertEquals("{\"v\":2}", FileUtil.readJsonWithExpire(URL, 60));
		// An empty body leaves the stored content in place.
		FileUtil.writeJson(URL, "");
		assertEquals("{\"v\":2}", FileUtil.readJson(URL));

		// With storage removed, the write stores nothing and the read finds nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		FileUtil.writeJson(URL + "&x", "{}");
		assertEquals("", FileUtil.readJson(URL + "&x"));
	}

	@Test
	public void fileHelpersNameListDeleteAndUnzip() throws Exception {
		String dir = FileUtil.SDCARD_BASE + "/t";
		String name = FileUtil.getFileName(dir, "jpg");
		// The expected name is the folder, then a 14-digit number, then the given extension.
		assertTrue(name, name.matches(".*/t/\\d{14}\\.jpg"));
		assertNull(FileUtil.getFileName("", "jpg"));
		assertTrue(FileUtil.getDirFileList(dir + "/none").isEmpty());

		File zip = new File(dir, "a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String entry : new String[] {"a.txt", "菜单.txt", "sub/", "sub/b.txt"}) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(entry.getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		// Both the directory entry sub/ and the Chinese name must unpack; the expected return
		// value is the name of the last entry.
		assertEquals("sub/b.txt", FileUtil.unZipFile(zip, dir + "/out"));
		assertEquals("sub/b.txt", new String(Files.readAllBytes(new File(dir, "out/sub/b.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("菜单.txt", new String(Files.readAllBytes(new File(dir, "out/菜单.txt").toPath()), StandardCharsets.UTF_8));
		// The count is two, not three, because the sub folder is left out of the list.
		assertEquals(2, FileUtil.getDirFileList(dir + "/out").size());
		assertTrue(FileUtil.getDirFileList(zip.getPath()).isEmpty()); // a plain file lists nothing
		assertEquals(new File(dir + "/made", "x.txt"), FileUtil.getFilePath(dir + "/made", "x.txt"));
		FileUtil.getFilePath(dir + "/made", "x.txt"); // a second call keeps the folder
		assertTrue(new File(dir, "made").isDirectory());

		assertTrue(FileUtil.isExist(zip.getPath()));
		FileUtil.DelFile(zip.getPath());
		assertFalse(FileUtil.isExist(zip.getPath()));
		// A null path must not throw.
		FileUtil.DelFile(null);
	}
}
