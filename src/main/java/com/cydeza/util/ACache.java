/*
 * Stores string and Serializable values as one file per key under files/ACache, with each file
 * named by the md5 of its key. Both put overloads go through write, which writes the bytes to a
 * .tmp file and renames it over the target; getAsString and getAsObject both go through read.
 * get() builds a new instance on each call, so the single static LOCK is what serialises every
 * read, write and delete across all instances. Errors are swallowed: the puts print a stack trace
 * and the gets return null.
 */
package com.cydeza.util;

import com.cydeza.application.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 键值缓存（登录 token、用户名、列表缓存、最近播放等）。每个键一个文件，放在应用 files 目录的 ACache
 * 文件夹下，文件名是键的 md5，所以路径之类的键也可以用。应用重启后数据仍在。
 */
public class ACache {

	private static final Object LOCK = new Object();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	/** 用 MyApplication 的 Context，所以在 Application.onCreate 之后才能调用 */
	public static ACache get() {
		// mkdirs runs on every get() and does no harm when the folder already exists.
		File dir = new File(MyApplication.getContext().getFilesDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, Security.md5(key));
	}

	/** value 为 null 时删除该键 */
	public void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			// The value is encoded as UTF-8 so that getAsString, which decodes with the same
			// charset, gets back the same text.
			write(key, value.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 对象用 Java 序列化保存；value 为 null 时删除该键 */
	public void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Closing the stream before toByteArray flushes its buffered block data, so the bytes
			// written are complete.
			oos.close();
			write(key, bos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有该键时返回 null */
	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** 没有该键或读不出对象时返回 null */
	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void remove(String key) {
		synchronized (LOCK) {
			// delete on a missing key returns false and the result is ignored, so removing the
			// same key twice does no harm.
			file(key).delete();
		}
	}

	private void write(String key, byte[] data) throws Exception {
		synchronized (LOCK) {
			// 先写临时文件再改名，读的一方不会读到写了一半的内容
			File tmp = new File(dir, Security.md5(key) + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// If the rename fails, the staged file is deleted and any value stored before stays in
			// place, and no error is reported.
			if (!tmp.renameTo(file(key))) {
				tmp.delete();
			}
		}
	}

	private byte[] read(String key) {
		synchronized (LOCK) {
			File f = file(key);
			// A missing file becomes null, and both get methods return that null as it is.
			if (!f.exists()) {
				return null;
			}
			try {
				InputStream in = new FileInputStream(f);
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// The file is copied in 4096-byte chunks until end of stream, so the whole
					// file is read into memory.
					while ((n = in.read(buf)) != -1) {
						bos.write(buf, 0, n);
					}
					return bos.toByteArray();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
	}
}
