/*
 * Loads bitmaps one at a time for callers that tag each request with an Integer id. loadImage
 * queues a task and, only if the queue was empty, starts a worker thread for its head. The worker
 * waits on lock while loading is paused, then looks in the soft-reference memory cache, the file
 * under external storage, or the network, and posts the result through handler. The posted step
 * removes the finished head and starts the next task, so the queue advances only on the handler's
 * thread. getImage is a synchronous disk and memory lookup with no network access.
 */
package com.pritalix.laosiji.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.pritalix.laosiji.data.HttpStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SyncImageLoader {

	/**
	 * Paused workers wait on this monitor, and unlock() wakes all of them.
	 */
	private Object lock = new Object();
	/**
	 * Read by worker threads and by posted callbacks; while it is false, new workers wait and
	 * onImageLoad results are not delivered.
	 */
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;

	public SyncImageLoader(Context context) {
		ctx = context;
	}

	/** 设置限制 **/
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the previous limits stay in place.
		if (startLoadLimit <= stopLoadLimit) {
			mStartLoadLimit = startLoadLimit;
			mStopLoadLimit = stopLoadLimit;
		}
	}

	/** 恢复加载 **/
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/** 暂停加载 **/
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/** 允许加载,唤醒等待的下载线程 **/
	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param url
	 * @param path
	 * @return
	 */

	public Bitmap getImage(String url, String path) {

		Bitmap bitmap = null;

		// A file on disk wins over the memory cache; for example, path "/img" gives <external
		// storage>/laosiji/img/<Function.getFileName(url)>.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String fullpath = Environment.getExternalStorageDirectory()
					+ "/laosiji" + path + "/" + Function.getFileName(url);
			File f = new File(fullpath);
			if (f.exists()) {
				return Function.getBitmap(fullpath);
			}
		}

		// find the decoded bitmap in cache
		if (imageCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = imageCache.get(url);
			// The soft reference may already be cleared, so this can return null even though the
			// key is present.
			bitmap = softReference.get();
		}
		return bitmap;

	}

	/**
	 * Static so that the static loadImageFromUrl can pass it to Function.isCMWAP; each new
	 * instance overwrites it for all instances.
	 */
	static Context ctx;

	/***************************************************************************************************/
	public interface OnImageLoadListener {

		public void onImageLoad(Integer t, Bitmap bitmap);

		public void onError(Integer t);
	}

	/***************************************************************************************************/

	final Handler handler = new Handler();

	/**
	 * Keyed by URL, and soft references let the garbage collector reclaim bitmaps under memory
	 * pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private List<ImgLoadData> taskList = new ArrayList<ImgLoadData>();
	/**
	 * Mirrors the ids in taskList, so a repeat request with an id that is still queued is dropped
	 * and its listener is never called.
	 */
	private HashSet<Integer> taskSet = new HashSet<Integer>();

	private void addTaskList(Integer t, String imageUrl, String path,
			OnImageLoadListener listener) {
		if (!taskSet.contains(t)) {
			taskSet.add(t);
			ImgLoadData data = new ImgLoadData();
			data.imgPath = path;
			data.mt = t;
			data.mImageUrl = imageUrl;
			data.mListener = listener;
			taskList.add(data);
		}
	}

	/**
	 * Always removes the head, which is the task whose worker has just finished.
	 */
	private void delTaskList() {
		if (taskList.size() > 0) {
			ImgLoadData data = taskList.get(0);
			taskSet.remove(data.mt);
			taskList.remove(data);
		}
	}

	private void startDown(final ImgLoadData data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mAllowLoad) {
					synchronized (lock) {
						try {
							if (!mAllowLoad) // unlock may have run since the check above
								lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Checked again because a wait that was interrupted falls through here while
				// loading may still be paused.
				if (mAllowLoad) {
					loadImage(data.mImageUrl, data.imgPath, data.mt,
							data.mListener);
				}
				// Posted even when the load was skipped, so the queue always moves on to the next
				// task.
				handler.post(new Runnable() {

					@Override
					public void run() {
						delTaskList();
						if (taskList.size() > 0) {
							startDown(taskList.get(0));
						}
					}

				});
			}
		}).start();
	}

	public void loadImage(final Integer t, final String imageUrl,
			final String path, final OnImageLoadListener listener) {
		boolean idle = taskList.isEmpty(); // else the head task is already downloading
		// Does nothing if t is already queued.
		addTaskList(t, imageUrl, path, listener);
		if (idle) {
			startDown(taskList.get(0));
		}
	}

	/**
	 * 从缓存或网络加载图片,结果在主线程回调
	 * 
	 * @param mImageUrl
	 * @param mPath
	 * @param mType
	 * @param mListener
	 */

	private void loadImage(final String mImageUrl, final String mPath,
			final Integer mType, final OnImageLoadListener mListener) {
		// find in the cache
		if (imageCache.containsKey(mImageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(mImageUrl);
			final Bitmap d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAllowLoad)
							mListener.onImageLoad(mType, d);
					}
				});
				return;
			}
		}

		// not in the cache
		try {
			final Bitmap d = loadImageFromUrl(mImageUrl, mPath);
			// A null result, for example from a non-200 response, is not cached but is still
			// passed to onImageLoad.
			if (d != null) {
				imageCache.put(mImageUrl, new SoftReference<Bitmap>(d));
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAllowLoad)
						mListener.onImageLoad(mType, d);
				}
			});
		} catch (IOException e) {
			// Unlike onImageLoad, onError is delivered even while loading is paused.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(mType);
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * loadImageFromUrl
	 * 
	 * @param url
	 * @param path
	 * @return
	 * @throws IOException
	 */

	public static Bitmap loadImageFromUrl(String url, String path)
			throws IOException {

		Bitmap bitmap = null;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String fullpath = Environment.getExternalStorageDirectory()
					+ "/laosiji" + path + "/" + Function.getFileName(url);
			File f = new File(fullpath);
			if (f.exists()) {
				return Function.getBitmap(fullpath);
			} else {

				// Used only when no cached file exists; a successful download is written to disk
				// and then read back.
				HttpStatus status = Http.doGet(url,
						Function.isCMWAP(ctx));

				if (status.code == 200) {
					// FileOutputStream does not create parent directories, so a missing directory
					// raises an IOException that ends in onError.
					FileOutputStream out = new FileOutputStream(f);
					out.write(status.result, 0, status.result.length);
					out.close();

					// Recurses only once, because the file now exists and is decoded by
					// Function.getBitmap.
					return loadImageFromUrl(url, path);
				}

			}

		} else {
			HttpStatus status = Http.doGet(url,
					Function.isCMWAP(ctx));
			// Without mounted storage the bytes are decoded directly and nothing is saved.
			if (status.code == 200) {
				return Function.Bytes2Bimap(status.result);
			}
		}

		// Reached only when the response status is not 200.
		return bitmap;

	}

}
