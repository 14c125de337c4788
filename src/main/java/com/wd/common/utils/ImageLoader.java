/*
 * Shows bitmaps in ImageViews, loading them from a local path or downloading them from an http or
 * https address. displayImage first checks the memory LruCache. On a miss it shows the default
 * resource and starts a MyAsyncTask. The task reuses a file already on disk, or downloads to a
 * temporary name, renames it and decodes it off the main thread. onPostExecute sets the result
 * only if the view's tag still holds that address, and cancelLoader stops running tasks and their
 * downloads.
 */
package com.wd.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.wd.common.application.ApplicationData;
import com.wd.common.network.RequestBase;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageLoader {
	/**
	 * Holds strong references to the 10 most recently used bitmaps; older ones stay reachable only
	 * through the weak map.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
	/**
	 * Created on the first miss and set back to null by cancelLoader, so it lists the tasks
	 * started since the last cancel.
	 */
	private List<MyAsyncTask> asyncTasks = null;
	
	/**
	 * Read by both setViewBitmap overloads: true sets the view's background, false its image
	 * content.
	 */
	private boolean isBg = false;
	
	/**
	 * @param isBg 是否用setBackground 类似于ImageView设置的时候用scaleType=center的效果
	 */
	public void displayImage(String url, ImageView containerView, int defaultResourceId, boolean isBg) {
		// Stored on the shared loader for this call; each task keeps its own copy for its result.
		this.isBg = isBg;
		// The view shows the latest address it was given, so an older task's result is dropped.
		containerView.setTag(url);
		// The cache can hold null for an address that failed to decode, so that address misses
		// here and starts a new task.
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			setViewBitmap(containerView, bitmap);
		} else {
			setViewBitmap(containerView, defaultResourceId);

			try {
				if (asyncTasks == null) {
					asyncTasks = new ArrayList<MyAsyncTask>();
				}
				MyAsyncTask myAsyncTask = new MyAsyncTask(containerView, url);
				myAsyncTask.execute();
				asyncTasks.add(myAsyncTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setViewBitmap(ImageView containerView, Bitmap bitmap){
		if(isBg){
			BitmapDrawable drawable = new BitmapDrawable(ApplicationData.globalContext.getResources(), bitmap);
			containerView.setBackground(drawable);
		}else{ 
			containerView.setImageBitmap(bitmap);
		}
	}
	
	private void setViewBitmap(ImageView containerView, int resId){
		if(isBg){
			containerView.setBackgroundResource(resId);
		}else{
			containerView.setImageResource(resId);
		}
	}
	
	/**
	 * Bitmaps already cached stay cached; only the tasks and their transfers are dropped.
	 */
	public void cancelLoader() {
		if (asyncTasks != null && asyncTasks.size() > 0) {
			for (int i = 0; i < asyncTasks.size(); i++) {
				MyAsyncTask myAsyncTask = asyncTasks.get(i);
				myAsyncTask.cancleTask();
			}
			asyncTasks.clear();
			asyncTasks = null;
		}
	}
	
	class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;
		private String url;
		private RequestBase fileRequest = null;
		/**
		 * Taken when the task is built, so a later displayImage call with another flag does not
		 * change how this result is shown.
		 */
		private boolean isBg = ImageLoader.this.isBg;
		
		public MyAsyncTask(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			// The scheme check ignores case; anything else is treated as a file path.
			if (url.toLowerCase(Locale.ENGLISH).contains("http://") || url.toLowerCase(Locale.ENGLISH).contains("https://")) {
				String filePath = Tools.getRootPath() + AppConstant.imageCachePath;
				String fileName = Tools.getMD5Str(url);
				String tempFileName = fileName + AppConstant.tempFileExtension;
				// The final name exists only after a finished download has been renamed, so a
				// leftover temporary file from an interrupted download is deleted first.
				if (!ToolsFile.isFileExit(filePath, fileName)) {
					File tempFile = new File(filePath, tempFileName);
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
				} else {
					bitmap = Tools.createBitmapFormSdcardOrData(filePath + fileName);
				}
				
				// Also reached when the file on disk fails to decode, which triggers a fresh
				// download over it.
				if (bitmap == null) {
					try {
						fileRequest = new RequestBase();
						fileRequest.onStartSyncTaskGetFile(url, filePath+tempFileName);
						// After cancel the temporary file is left in place; the next load for this
						// address deletes it.
						if (!isCancelled()) {
							File file = new File(filePath, tempFileName);
							if (file != null && file.exists()) {
								File fileNew = new File(filePath, fileName);
								file.renameTo(fileNew);
							}
							bitmap = Tools.createBitmapFormSdcardOrData(filePath + fileName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				bitmap = Tools.createBitmapFormSdcardOrData(url);
			}
			
			// Stored even when null, so a later get misses and the load is tried again.
			cache.put(url, bitmap);
			
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// Drops the result if the view has since been given another address, as happens
				// when a view is reused.
				if (result != null && imageView != null && url.equals(imageView.getTag())) {
					ImageLoader.this.isBg = isBg;
					setViewBitmap(imageView, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Only a RUNNING task is cancelled; cancel(true) interrupts doInBackground and
		 * cancleRequest stops the transfer.
		 */
		public void cancleTask(){
			if (getStatus() == Status.RUNNING) {
				cancel(true);
				if(fileRequest != null){
					fileRequest.cancleRequest();
					fileRequest = null;
				}
			}
		}
	}
	
	/******
	 * LRU算法，缓存最多使用最次的一些bitmap的数据
	 ***/
	private static class Entry<K, V> extends WeakReference<V> {
		/**
		 * Kept so that cleanUpWeakMap can find the map slot after the referent has been collected.
		 */
		K mKey;

		public Entry(K key, V value, ReferenceQueue<V> queue) {
			super(value, queue);
			mKey = key;
		}
	}

	/**
	 * 除了使用LinkedHashMap的LRU算法外，我们还使用了保存弱引用的HashMap，这样就可以在LruCache回收了某个Bitmap但是该Bitmap被其他地方引用了，
	 * 那么就可以直接从弱引用的HashMap中获取
	 */
	public class LruCache<K, V> {
		/**
		 * Has an entry for every key put, so get can still return a bitmap evicted from mLruMap
		 * while other code holds it.
		 */
		private final HashMap<K, Entry<K, V>> mWeakMap = new HashMap<K, Entry<K, V>>();

		private ReferenceQueue<V> mQueue = new ReferenceQueue<V>();

		private final HashMap<K, V> mLruMap;

		public LruCache(final int capacity) {
			// Access order makes this an LRU: with capacity 10, the 11th distinct put drops the
			// least recently read or written entry.
			mLruMap = new LinkedHashMap<K, V>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					return size() > capacity;
				}
			};
		}

		/**
		 * Removes the weak entries whose bitmaps have been collected, so the weak map does not
		 * grow without bound.
		 */
		private void cleanUpWeakMap() {
			Entry<K, V> entry = (Entry<K, V>) mQueue.poll();
			while (entry != null) {
				// A newer entry put under the same key stays.
				if (mWeakMap.get(entry.mKey) == entry) {
					mWeakMap.remove(entry.mKey);
				}
				entry = (Entry<K, V>) mQueue.poll();
			}
		}

		public synchronized final V put(K key, V value) {
			cleanUpWeakMap();
			mLruMap.put(key, value);
			Entry<K, V> entry = mWeakMap.put(key, new Entry<K, V>(key, value,
					mQueue));
			// Returns the previous value for the key if it has not been collected.
			return (entry == null) ? null : entry.get();
		}

		public synchronized final V get(K key) {
			cleanUpWeakMap();
			V result = mLruMap.get(key);
			if (result == null) {
				Entry<K, V> entry = mWeakMap.get(key);
				result = (entry == null) ? null : entry.get();
			}
			return result;
		}

		public synchronized final void clear() {
			mLruMap.clear();
			mWeakMap.clear();
			// A new queue keeps entries from the cleared map from being polled against later
			// entries.
			mQueue = new ReferenceQueue<V>();
		}
	}
	
}
