/*
 * Checks where FileCache puts its folders under Robolectric's simulated storage state. With the
 * card mounted, the root is cachetest under external storage and named folders sit inside it.
 * clear deletes the files at both levels but leaves both folders. With read-only storage, a new
 * cache falls back to the app's cache dir.
 */
package cn.aldetra.base.cache.io;

import android.content.Context;
import android.os.Environment;

import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 24: FileCache's folders are on the SD card when it is mounted, else in the app's cache; clear deletes files, not folders. */
public class FileCacheTest extends AppTest {

	@Test
	public void foldersOnTheSdCardOrInTheAppCacheAndClearKeepsFolders() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty anonymous subclass is enough to get an instance.
		FileCache cache = new FileCache(context, "cachetest") {
		};
		File root = cache.getRootCacheFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "cachetest"), root);
		File images = cache.getCacheFileByName("images");
		assertEquals(new File(root, "images"), images);
		File inRoot = new File(root, "a.txt");
		File inImages = new File(images, "b.png");
		// Creating these empty files would throw if the root or images folder were missing, so
		// this step also proves the getters made them.
		new FileOutputStream(inRoot).close();
		new FileOutputStream(inImages).close();
		cache.clear();
		assertFalse(inRoot.exists());
		assertFalse(inImages.exists());
		assertTrue(images.isDirectory());
		assertTrue(root.isDirectory());

		// Read-only storage is treated like no card: a new cache roots itself in
		// context.getCacheDir().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(new File(context.getCacheDir(), "cachetest"), new FileCache(context, "cachetest") {
		}.getRootCacheFile());
	}
}
