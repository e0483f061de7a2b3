/*
 * Singleton that shows local images in CoverViews or hands them to LoadCallbacks, reusing bitmaps
 * from an LRU memory cache keyed by path and target size. On a miss, submitTask adds a
 * CoverImageTask or FileLoadTask to pendingTasks and sends 0x110 to taskHandler, and takeTask
 * later removes tasks from the head or tail according to loadType. The fixed thread pool and
 * loadPermits are both sized by num, and FileLoadTask releases a permit when it runs. Results
 * return to the UI thread through resultHandler or PluginRely.runOnUiThread.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader
{

	/**
	 * 图片加载类型
	 */
	public enum Type
	{
		/**
		 * FIFO serves the oldest queued request first and LIFO the newest; LIFO is the default and
		 * also replaces a null type in the constructor.
		 */
		FIFO, LIFO
	}

	/**
	 * 任务调度线程
	 */
	private Thread dispatchThread;

	/**
	 * 单例
	 */
	private static ImageLoader instance;

	/**
	 * 图片内存存储
	 */
	LruCache<String, Bitmap> memoryCache;

	/**
	 * 线程池
	 */
	ExecutorService executor;

	/**
	 * 控制图片加载线程的并发
	 */
	volatile Semaphore loadPermits;

	/**
	 * 任务队列
	 */
	private LinkedList<Runnable> pendingTasks;

	/**
	 * 并发加载类型
	 */
	private Type loadType = Type.LIFO;

	/**
	 * 任务添加线程
	 */
	Handler taskHandler;

	/**
	 * 结果线程
	 */
	Handler resultHandler;

	/**
	 * 控制任务添加线程和调度线程的并发
	 */
	volatile Semaphore handlerReady = new Semaphore(0);

	boolean paused = false;

	/**
	 * Uses three threads if this call creates the instance.
	 */
	public static ImageLoader getInstance()
	{
		return getInstance(3);
	}

	/**
	 * 获取实例
	 */
	public static ImageLoader getInstance(int num)
	{
		// Arguments only matter on the creating call: once getInstance() has run, getInstance(5)
		// still returns the three-thread LIFO instance. A num of 0 is raised to 1.
		if (instance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (instance == null)
				{
					if (num == 0)
					{
						num = 1;
					}
					instance = new ImageLoader(num, Type.LIFO);
				}
			}
		}
		return instance;
	}

	/**
	 * 获取实例
	 */
	public static ImageLoader getInstance(int num, Type type)
	{
		if (instance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (instance == null)
				{
					instance = new ImageLoader(num, type);
				}
			}
		}
		return instance;
	}

	/**
	 * 构造方法
	 */
	private ImageLoader(int num, Type loadType)
	{

		dispatchThread = new ImageLoaderThread(this);
		dispatchThread.start();
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache limit is an eighth of the heap maximum, e.g. 268435456 gives 33554432; how
		// entries count against it is decided by BitmapCache.
		int cacheSize = maxMemory / 8;
		memoryCache = new BitmapCache(this, cacheSize);
		// Pool threads and semaphore permits share the same count, num.
		executor = Executors.newFixedThreadPool(num);
		loadPermits = new Semaphore(num);
		pendingTasks = new LinkedList<Runnable>();
		this.loadType = loadType == null ? Type.LIFO : loadType;
	}

	/**
	 * 展示图片
	 * 
	 * @param path     图片地址
	 * @param coverView 图片view
	 */
	public void loadImage(String path, CoverView coverView)
	{
		// An empty path leaves the view untouched.
		if (TextUtils.isEmpty(path))
		{
			return;
		}
		Bitmap bitmap = coverView.getBitmap();
		// A view that already shows a bitmap tagged with this path is left alone, avoiding a reset
		// and reload.
		if (bitmap != null)
		{
			if (path.equals(coverView.getTag()))
			{
				return;
			}
		}
		// The reset and new tag happen before the cache lookup, so even a cache hit passes through
		// resultHandler's tag check.
		coverView.resetCover();
		coverView.setTag(path);
		// Built lazily with the no-argument Handler constructor, which binds to the calling
		// thread's looper, so the first call decides which thread delivers results.
		if (resultHandler == null)
		{
			resultHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					LoadResult loadResult = (LoadResult) msg.obj;
					CoverView imageView = loadResult.target;
					Bitmap bitmap = loadResult.bitmap;
					String key = loadResult.key;
					// Drops the result if the view was rebound to another path before the message
					// arrived.
					if (imageView.getTag().toString().equals(key))
					{
						imageView.setImageBitmap(bitmap);
					}
				}
			};
		}

		// Uses the measured size; before layout both are 0, giving e.g. "a.jpg&=0&=0".
		String key = buildCacheKey(path, coverView.getMeasuredWidth(), coverView.getMeasuredHeight());
		Bitmap bm = getCachedBitmap(key);
		if (bm != null && bm.isRecycled() == false)
		{
			ImageLoader.LoadResult result = new ImageLoader.LoadResult();
			result.bitmap = bm;
			result.target = coverView;
			// key holds the path, not the cache key, because the handler compares it with the tag
			// set to path above.
			result.key = path;

			Message message = Message.obtain();
			message.obj = result;

			message.what = 0x01;
			resultHandler.sendMessage(message);


		} else
		{
			submitTask(new CoverImageTask(this, coverView, path));
		}
	}
	/**
	 * 展示图片
	 *
	 * @param path
	 * @param callback  回调
	 * @param width     目标宽度
	 * @param height    目标高度
	 */
	public void loadImage(final String path, final ImageHelper.LoadCallback callback, int width, int height) {
		// An empty path is reported as onError with a null exception and drawable, posted to the
		// UI thread.
		if (TextUtils.isEmpty(path)) {
			if (callback != null) {
				PluginRely.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onError(null,path,null);
					}
				});
			}
			return;
		}

		String key = buildCacheKey(path, width, height);
		Bitmap bm = getCachedBitmap(key);
		// Cache hits are also delivered through runOnUiThread and report isFromCache false.
		if (bm != null && bm.isRecycled() == false) {
			if(callback != null) {
				PluginRely.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(bm, path, false);
					}
				});
			}
		} else {
			submitTask(new FileLoadTask(this, path, width, height, callback));
		}
	}
	/**
	 * 获取缓存中的bitmap
	 */
	private Bitmap getCachedBitmap(String key)
	{
		return memoryCache.get(key);
	}

	/**
	 * 添加任务
	 */
	private synchronized void submitTask(Runnable runnable)
	{

		// Synchronized on the same instance as takeTask, so adding and removing tasks do not
		// interleave.
		try
		{
			// handlerReady starts with zero permits, so a submit made while taskHandler is null
			// blocks here until a permit is released; an interrupt ends the wait silently.
			if (taskHandler == null)
			{
				// 线程阻塞，直到任务添加线程初始化结束
				handlerReady.acquire();
			}
		} catch (InterruptedException e)
		{

		}
		// 加入队列
		pendingTasks.add(runnable);

		// Each queued task sends one 0x110 message to taskHandler.
		taskHandler.sendEmptyMessage(0x110);

	}

	/**
	 * 暂停加载图片
	 */
	public void pauseLoadBitmap()
	{
		paused = true;
	}

	/**
	 * 恢复加载图片
	 */
	public void resumeLoadBitmap()
	{
		paused = false;
	}

	/**
	 * 获取一个任务
	 */
	final synchronized Runnable takeTask()
	{
		// removeFirst and removeLast throw NoSuchElementException on an empty list, so this must
		// be called only while tasks are pending.
		if (loadType == Type.FIFO)
		{
			// 队列头部取出任务
			return pendingTasks.removeFirst();
		} else if (loadType == Type.LIFO)
		{
			// 队列尾部取出任务
			return pendingTasks.removeLast();
		}
		return null;

	}

	/**
	 * 根据地址和view大小，生成缓存key
	 */
	final String buildCacheKey(String path, int width, int height)
	{

		// For example, path "/a.jpg", width 120 and height 160 give "/a.jpg&=120&=160"; a null
		// path throws.
		return new StringBuilder(path).append("&=").append(width).append("&=").append(height).toString();
	}


	/**
	 * 加入缓存
	 */
	final void addBitmapToCache(String key, Bitmap bitmap)
	{
		// An existing entry is kept, and a null bitmap is ignored.
		if (getCachedBitmap(key) == null && bitmap != null)
		{
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * Does nothing while memoryCache is null.
	 */
	public void removeBitmapToLruCache(String key){
		if(null != memoryCache){
			memoryCache.remove(key);
		}
	}

	// 图片加载结果
	class LoadResult
	{
		/**
		 * view
		 */
		CoverView target;

		/**
		 * Bitmap
		 */
		Bitmap bitmap;

		/**
		 * 缓存key
		 */
		String key;
	}


}
