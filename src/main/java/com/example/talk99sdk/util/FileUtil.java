/*
 * Manages on-device storage for the SDK in two separate schemes. init() sets up two photo folders
 * and a chat-picture folder under a directory the caller supplies, and the avatar methods read and
 * write user photos in them, naming each file after the user id plus .jpg. The other scheme
 * resolves a Talk99 base folder, either on mounted external storage or in internal storage, and
 * hands out fresh UUID-named paths under its Image, Audio and Video subfolders. copyFile and
 * copyDirectory copy content recursively and record failure text in the shared MESSAGE field. The
 * avatar methods rely on init() having run first, since their folder fields start out null.
 */
package com.example.talk99sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**  

* @Description: 缓存处理工具类 包含对图片文件的读取，创建，删除操作 

*/
public class FileUtil {


	/** 声明文件存储的根目录 **/
	private static final String BASE_PATH = "Talk99";
	/** 声明副目录Image 存放负责存放图片数据 **/
	private static final String IMAGE_PATH = "Image";
	/** 声明副目录 Audio 存放语音文件 **/
	private static final String AUDIO_PATH = "Audio";
	/**
	 * Unlike the Image, Audio and Video subfolders, this one is returned as the folder itself by
	 * getDownloadPath rather than used to build a new file name.
	 */
	private static final String DOWNLOAD_PATH = "Download";
	private static final String VIDEO_PATH = "Video";
	/** 文件扩展名 **/
	private static final String IMAGE_SUFFIX = ".jpeg";
	/**
	 * The suffix is appended straight after a random UUID, so a name looks like <uuid>.amr or
	 * <uuid>.mp4.
	 */
	private static final String AUDIO_SUFFIX = ".amr";
	private static final String VIDEO_SUFFIX = ".mp4";
	
	/**
	 * These values are matched by the switch in createFile to choose the Image, Audio or Video
	 * subfolder.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	/**
	 * resIdToUri joins these two with the package name and a resource id to form a resource URI.
	 */
	public static final String ANDROID_RESOURCE = "android.resource://";
	public static final String FORESLASH = "/";

	
	/**
	 * This is assigned only in init(), so it stays null until init() runs, and getStoreFolderPath
	 * reports that as null.
	 */
	private static File storeFolder;
	/** 业务员头像存放位置**/
	private static File promoterStoreFolder;
	/**
	 * init() creates this folder, but no method in this class reads it afterwards.
	 */
	private static File chatStoreFolder;

	/**
	 * 
	 * @Description: 当程序使用时需要在主程序中的初始化方法中调用该方法创建或使用文件缓存目录
	 * @param data 存储目录
	 */
	public static void init(File data) {
		// XXX 设置缓存目录
		storeFolder = new File(data, "photo");
		Log.i("storeFolder", "ss"+storeFolder.getPath());
		// 使用mkdirs()创建文件夹
		storeFolder.mkdirs();
		// The promoter folder sits inside storeFolder, so it is set up only when storeFolder
		// exists after mkdirs(). Otherwise promoterStoreFolder keeps its previous value, which is
		// null on the first call.
		if (storeFolder.exists()) {
			promoterStoreFolder = new File(storeFolder, "promoter");
			promoterStoreFolder.mkdirs();
		}
		chatStoreFolder = new File(data, "chatpicture");
		// 使用mkdirs()创建文件夹
		chatStoreFolder.mkdirs();
	}

	/**
	 * 
	 * @Description: 通过用户账号和头像类型，存储相应的图片文件
	 * @param user
	 *            用户账号
	 * @param kind
	 *            头像类型，5为业务员头像
	 * @param bytes
	 *            图片数据
	 */
	public static void storeUserPhoto(String user, int kind, byte[] bytes) {
		// XXX 当数据为空时不需要执行其它方法 直接return;
		if (null == bytes) {
			return;
		}
		// XXX 头像类型为5时 存入业务员头像文件夹 否则存入头像文件夹
		File folder = kind == 5 ? promoterStoreFolder : storeFolder;
		// The file name is the raw user id plus .jpg, so user "42" maps to 42.jpg.
		// FileOutputStream truncates any existing file, so a repeat call replaces the old photo.
		File fstore = new File(folder, user + ".jpg");
		// XXX 创建一个缓存输出流 用来写入字节 把bytes写入文件
		// 使用BufferedOutputStream FileOutputStream输出数据
		BufferedOutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(fstore));
			fos.write(bytes);
			// flush() pushes the buffered bytes out before close() runs in the finally block.
			fos.flush();
		} catch (Exception e) {
			// A failed write is logged and the partly written file is removed.
			Log.e("FileUtil", "storeUserPhoto failed: " + fstore.getPath(), e);
			fstore.delete();
			return;
		} finally {
			// Errors from close() are ignored, so the method returns normally even when the close
			// fails.
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception eFinally) {
				}
				;
			}
		}
		;
		
	}

	/**
	 * 
	 * @Description: 通过用户账号和头像类型来得到相对应的头像
	 * @param user
	 *            用户账号
	 * @param kind
	 *            头像类型，5为业务员头像
	 * @return 返回头像的Uri，不存在时返回null
	 */
	public static Uri getUserPhoto(String user, int kind) {
		// XXX 根据头像类型选择存储目录
		File folder = kind == 5 ? promoterStoreFolder : storeFolder;
		// The same folder and naming rule as storeUserPhoto applies. A photo stored for "42" with
		// kind 5 is found only when kind is 5 here too, because every other kind looks in
		// storeFolder.
		File fstore = new File(folder, user + ".jpg");
		// XXX 创建一个File对象，如果不存在返回null 存在返回图片的路径
		Uri uri = null;
		if (fstore.exists()) {
			uri = Uri.fromFile(fstore);
		}
		return uri;
	}

	/**
	 * 
	 * @Description: 判断是否存在该用户的头像
	 * @param userId
	 *            用户账号
	 * @param kind
	 *            头像类型，5为业务员头像
	 * @return 返回是否存在布尔型变量
	 */
	public static boolean existUserPhoto(String userId, int kind) {
		// XXX 根据头像类型选择存储目录
		File folder = kind == 5 ? promoterStoreFolder : storeFolder;
		// The id is trimmed first, so " 42 " checks for 42.jpg.
		File fstore = new File(folder, userId.trim() + ".jpg");
		// XXX 返回File 是否存在头像
		return fstore.exists();
	}

	/**
	 * 
	 * @Description: 获得头像存储目录的路径
	 * @return 返回目录路径，未初始化时返回null
	 */
	public static String getStoreFolderPath() {
		return (null == storeFolder) ? null : storeFolder.getPath();
	}
	
	public static String getPromoterStoreFolderPath() {
		return (null == promoterStoreFolder) ? null : promoterStoreFolder.getPath();
	}

	/**
	 * The result is <external storage root>/<package name>/temp. If mkdirs() fails, the method
	 * only logs and still returns the File, so the directory may not exist.
	 */
	public static File getTempPath(Context context) {
		File out = new File(Environment.getExternalStorageDirectory(), context
				.getPackageName() + File.separator + "temp");

		boolean flag = true;
		if (!out.exists()) {
			flag = out.mkdirs();
		}
		if (!flag) {
			StringUtil.echoLogs("fail to found storage:" + out.getAbsolutePath());
		}
		return out;
	}
	
	/**
	 * The context argument is not used. The method delegates to getImagePath, so the returned path
	 * is a fresh UUID .jpeg under Talk99/Image, and only its folder is created.
	 */
	public static File getNewImage(Context context) {
		return new File(getImagePath());
	}
	


	/**
	 * The name is a random UUID followed by postfix exactly as given, so the dot must be part of
	 * it, for example ".png" gives <uuid>.png.
	 */
	public static File getNewFile(Context context, String postfix) {
		return new File(getTempPath(context), UUID.randomUUID().toString()
				+ postfix);
	}

	public static Uri resIdToUri(Context context, int resId) {
		try {
			StringBuilder url = new StringBuilder(ANDROID_RESOURCE);
			String uriStr = url.append(context.getPackageName()).append(
					FORESLASH).append(resId).toString();
			Uri uri = Uri.parse(uriStr);
			return uri;
		} catch (Exception ex) {
			
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 文件是否存在
	 * 
	 * @param filePath
	 * @return boolean
	 */
	private static boolean isFileExists(String filePath) {
		// A null or empty path returns false without touching the file system.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File sea = new File(filePath);
		if (sea.exists()) {
			return true;
		} else {
			return false;
		}
	}
	    /**
	     * This holds text describing the last copy failure. copyFile and copyDirectory overwrite
	     * it, and nothing clears it when a copy succeeds.
	     */
	    private static String MESSAGE = "";
		/**
		 * 复制单个文件
		 * @param oldPath String 原文件路径 如：c:/fqf.txt
		 * @param newPath String 复制后路径 如：f:/fqf.txt
		 * @return boolean
		 */
		public static boolean copyFile(String oldPath, String newPath ,boolean overlay) { 
		   boolean result = false; 
		   	File oldFile = new File(oldPath);
		   	// A missing source, or a source that is not a regular file such as a directory, sets
		   	// MESSAGE and falls through to return false.
		   	if (!oldFile.exists()) {  
	            MESSAGE = "\u6e90\u6587\u4ef6\uff1a" + oldPath + "\u4e0d\u5b58\u5728\uff01";  
	            result = false;
	        } else if (!oldFile.isFile()) {  
	            MESSAGE = "\u590d\u5236\u6587\u4ef6\u5931\u8d25\uff0c\u6e90\u6587\u4ef6\uff1a" + oldPath + "\u4e0d\u662f\u4e00\u4e2a\u6587\u4ef6\uff01";
	            result = false;
	        }else{
	 
			    File newFile = new File(newPath); 
		    	// When overlay is true, the existing target is deleted before copying. When it is
		    	// false, the method returns false without setting MESSAGE.
		    	if (newFile.exists()) {				// 如果目标文件已存在
					if(overlay){
		    			File tempFile = new File(newPath);  
		    			tempFile.delete();     	
					} else {
						return result;
					}
				} else {
					// 判断目的目录是否存在
					if (!newFile.getParentFile().exists()) {
						if (!newFile.getParentFile().mkdirs()) {
							return result;
						}
					}
				}
	 	  	   InputStream inStream = null;
	 	  	   OutputStream outSteam = null; 
		       int byteread = 0; // 读取的字节数  
		       try { 
		           inStream = new FileInputStream(oldFile);
		           outSteam = new FileOutputStream(newFile); 
		           // The copy runs in 1024-byte chunks until read() returns -1. Writing only
		           // byteread bytes keeps the last chunk exact, so a 2500-byte file is written as
		           // 1024, 1024 and 452.
		           byte[] buffer = new byte[1024]; 
		           while ((byteread = inStream.read(buffer)) != -1) { 
		           	outSteam.write(buffer, 0, byteread); 
		           }
		           // result becomes true only after the whole loop finishes. Any IOException,
		           // including FileNotFoundException, leaves it false, and both streams are closed
		           // in finally.
		           result = true;
		       }catch (FileNotFoundException e) { 
		           result = false; 
		       }catch (IOException e) { 
		           result = false; 
		       }finally {
		           try {
		           	if(outSteam != null)
		           		outSteam.close();
		           	if(inStream != null)
		           		inStream.close();
		           } catch (IOException e) {
						e.printStackTrace();
		           } 
		       }
	        }
	       return result; 
	    } 
		
		/**
		 * 复制整个文件夹内容,如果filePath文件不存在或者filePath为文件则返回false
		 * @param oldPath String原文件路径 如：c:/fqf
		 * @param newPath String复制后路径 如：f:/fqf/ff
		 * @return boolean
		 */
	    public static boolean copyDirectory(String oldPath, String newPath,boolean overlay) {  
	        boolean result = false;
	    	File dir = new File(oldPath);
	        // A missing source, or a source that is not a directory, sets MESSAGE and returns
	        // false before anything is created.
	        if (!dir.exists()) {  // 文件不存在  
	            MESSAGE = "\u590d\u5236\u76ee\u5f55\u5931\u8d25\uff1a\u6e90\u76ee\u5f55" + oldPath + "\u4e0d\u5b58\u5728\uff01";  
	            return result;  
	        }
	        if (!dir.isDirectory()) { // 不是一个目录 
	        	MESSAGE = "\u590d\u5236\u76ee\u5f55\u5931\u8d25\uff1a" + oldPath + "\u4e0d\u662f\u76ee\u5f55\uff01";  
	        	return result;
	        }
	 
	        // The trailing separator lets children be joined as newPath + name. For example,
	        // "f:/fqf/ff" becomes "f:/fqf/ff/", and child a.txt is copied to f:/fqf/ff/a.txt.
	        if (!newPath.endsWith(File.separator)) {  
	        	newPath = newPath +File.separator;
	        }  
	        File dirs = new File(newPath);
	        // If the target exists and overlay is true, delete() is attempted and copying carries
	        // on. If overlay is false, the copy fails here. If the target is absent, mkdirs()
	        // creates it, and the method stops when that fails.
	        if (dirs.exists()) {				// 如果目录已存在
				if(overlay){
					new File(newPath).delete();     	
				}else {
					MESSAGE = "\u590d\u5236\u76ee\u5f55\u5931\u8d25\uff1a\u76ee\u7684\u76ee\u5f55" + newPath +"\u5df2\u5b58\u5728\uff01";  
					return result;
				}
			} else {
				System.out.println("\u76ee\u7684\u76ee\u5f55\u4e0d\u5b58\u5728\uff0c\u51c6\u5907\u521b\u5efa\u3002\u3002\u3002");
				// 创建目的目录
				if (!dirs.mkdirs()) {
					System.out.println("\u590d\u5236\u76ee\u5f55\u5931\u8d25\uff1a\u521b\u5efa\u76ee\u7684\u76ee\u5f55\u5931\u8d25\uff01");
					return result;
				}
			}
	
	        boolean flag = true;  
	        File[] files = dir.listFiles();  
	        // Each regular file is copied with copyFile and each subdirectory recursively. The
	        // first failing entry stops the loop, and entries that are neither files nor
	        // directories are skipped.
	        for (int i = 0; i < files.length; i++) {  //复制子目录和子文件
	            if (files[i].isFile()) {  
	                flag = copyFile(files[i].getAbsolutePath() ,newPath + files[i].getName() ,overlay);
	                if (!flag) { 
	                	break;  
	                }
	            } else if (files[i].isDirectory()) {  
	                flag = copyDirectory(files[i].getAbsolutePath() ,newPath + files[i].getName() ,overlay);
	                if (!flag) {
	                	break;
	                }  
	            }  
	        }  

	        if (!flag) {
	        	// This replaces any message set by a deeper failing call with one naming this
	        	// level's source and target.
	        	MESSAGE = "\u590d\u5236\u76ee\u5f55" + oldPath + "\u81f3" +newPath + "\u5931\u8d25\uff01";  
	            return result;  
	        }else{
		        return true;  
	        }
	    }  


	
	/**
	 * 判断外部存储是否已挂载
	 * @return 已挂载返回true
	 */
	public static boolean sdCardExist(){
		// Only the MEDIA_MOUNTED state counts, so any other state, including a read-only mount,
		// returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	
	/**
	 * @return 基本文件目录的路径，外部存储可用时位于外部存储根目录，否则位于内部存储目录
	 */
	public static String getBaseFilePath(){
		// External storage is used when sdCardExist() is true. Otherwise the root is the
		// getFilesDir() of the object returned by GetApolicationUtil.getApplication(). The Talk99
		// folder is then created if absent, and the result of mkdirs() is not checked.
		File file;
		if(sdCardExist())
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), BASE_PATH);
		else
			file = new File(GetApolicationUtil.getApplication().getFilesDir().getAbsolutePath(), BASE_PATH);
		if(!file.exists())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * @return 保存图像文件的路径
	 */
	public static String getImagePath(){
		// Every call builds a new random UUID name, so repeated calls give practically distinct
		// paths. Only the Image folder is created, not the file.
		File file = new File(getBaseFilePath(), IMAGE_PATH);
		if(!file.exists())
			file.mkdirs();
		file = new File(file, UUID.randomUUID() + IMAGE_SUFFIX);
		StringUtil.echoLogs("\u56fe\u7247\u6587\u4ef6\u7684\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}
	/**
	 * @return 图像目录下新的图像文件
	 */
	public static File getCodePath(){
		// This follows the same steps as getImagePath but returns the File instead of its path
		// string.
		File file = new File(getBaseFilePath(), IMAGE_PATH);
		if(!file.exists())
			file.mkdirs();
		file = new File(file, UUID.randomUUID() + IMAGE_SUFFIX);
		StringUtil.echoLogs("\u56fe\u7247\u6587\u4ef6\u7684\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file;
	}
	
	/**
	 * @return 保存音频文件的路径
	 */
	public static String getAudioPath(){
		// This works like getImagePath, using the Audio subfolder and the .amr suffix.
		File file = new File(getBaseFilePath(), AUDIO_PATH);
		if(!file.exists())
			file.mkdirs();
		file = new File(file, UUID.randomUUID() + AUDIO_SUFFIX);
		StringUtil.echoLogs("\u97f3\u9891\u6587\u4ef6\u7684\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}
	
	/**
	 * @return 保存视频文件的路径
	 */
	public static String getVideoPath(){
		// This works like getImagePath, using the Video subfolder and the .mp4 suffix.
		File file = new File(getBaseFilePath(), VIDEO_PATH);
		if(!file.exists())
			file.mkdirs();
		file = new File(file, UUID.randomUUID() + VIDEO_SUFFIX);
		StringUtil.echoLogs("\u89c6\u9891\u6587\u4ef6\u7684\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}
	
	/**
	 * @return 下载文件夹的路径
	 */
	public static String getDownloadPath(){
		// The Download folder is created if absent, and its own path is returned.
		File file = new File(getBaseFilePath(),DOWNLOAD_PATH);
		if(!file.exists())
			file.mkdirs();
		StringUtil.echoLogs("\u89c6\u9891\u6587\u4ef6\u7684\u6587\u4ef6\u5939\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}
	
	
	
	
	/**
	 * 根据文件类型在相应的路径下创建文件
	 * @param fileType 文件类型  1：图片  2：音频 3：视频
	 * @return 创建型文件
	 */
	public static File createFile(int fileType){
		// The path comes from one of the three path getters, and createNewFile() then makes an
		// empty file there.
		File file = null;
		switch(fileType){
		case TYPE_IMAGE:
			file = new File(getImagePath());
			break;
		case TYPE_AUDIO:
			file = new File(getAudioPath());
			break;
		case TYPE_VIDEO:
			file = new File(getVideoPath());
		}
		try {
			// createNewFile() returns false when the file already exists, and that result is
			// ignored. On an IOException the trace is printed and the File is still returned.
			file.createNewFile();		//创建新文件
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * @return 以指定名称保存在图像目录下的图片路径
	 */
	public static String getDynamicBackImagePath(String savePathName){
		// savePathName is used directly as the name, so "bg" gives Talk99/Image/bg.jpeg, and calls
		// with the same name share one path.
		File file = new File(getBaseFilePath(), IMAGE_PATH);
		if(!file.exists())
			file.mkdirs();
		file = new File(file, savePathName + IMAGE_SUFFIX);
		StringUtil.echoLogs("\u56fe\u7247\u6587\u4ef6\u7684\u8def\u5f84\uff1a" + file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	/**
	 * 以带时间戳的名称获取文件
	 *
	 * @return 由getEmptyFile决定，当前为null
	 */
	public static File genEditFile() {
		// The name is "tietu" plus the current time in milliseconds plus ".jpg", and it is passed
		// to getEmptyFile.
		return getEmptyFile("tietu" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 获取相应名称的空文件
	 *
	 * @param fileName
	 * @return 当前总是返回null
	 */
	public static File getEmptyFile(String fileName) {

			return null;
	}

	
}
