/*
 * Wraps the global Universal Image Loader. The first getInstance call builds the wrapper and
 * configures the loader with memory and disk caching and a disk cache under the app's own cache
 * directory. The setImageNetResource overloads then pass each ImageView and URL to displayImage,
 * which loads asynchronously. Because the library's ImageLoader is process-wide, configuration
 * happens at most once, even if something else initialised the loader first.
 */
package cn.aldetra.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.wellabex.carmarkets.Constants;

/**
 * 网络图片加载（Universal Image Loader），内存及磁盘缓存。
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil sInstance;

	private ImageLoader mImageLoader;

	private ImageLoaderUtil(Context context) {
		mImageLoader = ImageLoader.getInstance();
		// init is skipped when the loader is already configured; in that case the existing
		// configuration and default options stay in effect.
		if (!mImageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			// 磁盘缓存目录：外部存储上的车载市场/.cache（不可用时为应用缓存目录）
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(
							context, Constants.IMAGE_CACHE_DIR)))
					.defaultDisplayImageOptions(options)
					.build();
			mImageLoader.init(config);
		}
	}

	/** The shared instance; the first call initialises the image loader. */
	public static synchronized ImageLoaderUtil getInstance(Context context) {
		if (sInstance == null) {
			// The application context is passed on instead of an Activity's, because the loader
			// configuration outlives any single screen.
			sInstance = new ImageLoaderUtil(context.getApplicationContext());
		}
		return sInstance;
	}

	/** 加载网络图片（默认选项：内存及磁盘缓存） */
	public void setImageNetResource(ImageView imageView, String url) {
		mImageLoader.displayImage(url, imageView);
	}

	public void setImageNetResource(ImageView imageView, String url,
			DisplayImageOptions options) {
		mImageLoader.displayImage(url, imageView, options);
	}

	/**
	 * @param cache      是否缓存（内存及磁盘）
	 * @param defaultRes 加载中、地址为空及加载失败时显示的图片
	 */
	public void setImageNetResource(ImageView imageView, String url, boolean cache,
			int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(cache).cacheOnDisk(cache).build();
		mImageLoader.displayImage(url, imageView, options);
	}
}
