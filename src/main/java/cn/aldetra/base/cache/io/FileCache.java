package cn.aldetra.base.cache.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @function
 * file 工具
 * ***/
public abstract class FileCache extends Storage {
	
	private String mCacheName = "FileCache";
	private String mCachePath = "";
	private Context mContext = null;
	
	public FileCache(Context context,String cachePathName){
		mContext = context;
		mCacheName = cachePathName;
		// The root path is fixed here, so mounting or removing the SD card later does not change
		// it.
		mCachePath = getRootCachePath();
	}

	/**
	 * 获取存储的根路径
	 * @function getRootCachePath
	 * @return
	 */
	private String getRootCachePath(){
		String path="";
		// External storage is used only when it is mounted read-write; otherwise the app's own
		// cache directory is used, with mCacheName as a subdirectory.
		if (isExistSDCard()) {
			//sdcard
			path =Environment.getExternalStorageDirectory()+File.separator+mCacheName;			
		}else {
			//手机自身
			path =mContext.getCacheDir()+File.separator+mCacheName;			
		}
		return path;
	}
	
	/**
	 * @function getRootCacheFile
	 * @return
	 */
	protected File getRootCacheFile(){
		File file = new File(mCachePath);
		if (!file.exists()) {
			// The result of mkdirs is ignored, so the returned File may still not exist.
			file.mkdirs();
		}
		return file;
	}
	
	/**
	 * @function getCacheFileByName  根据标识名获取存储的目录
	 * @return
	 */
	protected File getCacheFileByName(String name){
		File file = new File(mCachePath,name);
		// If a plain file already has this name, mkdirs fails and that file is returned as it is.
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return file;
	}

	@Override
	public void clear() {
		//删除目录下所有文件
		File cacheFile = getRootCacheFile();
		if (cacheFile.exists()) {
			deleteFile(cacheFile);
		}
	}
	
	/**
	 * Only files are deleted; directories, including the root, are kept.
	 */
	private void deleteFile(File file){
		if (file.isFile()) {
			//删除文件
			file.delete();
		}else if (file.isDirectory()) {
			//处理文件夹
			File[] subFiles = file.listFiles();
			for (File subFile : subFiles) {
				deleteFile(subFile);
			}
		}
	}

	
	
}
