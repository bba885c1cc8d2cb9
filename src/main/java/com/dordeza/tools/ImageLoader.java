/*
 * Loads images for ImageViews in three steps: a process-wide memory cache, then one file per URL
 * in FileManager's save directory, then an HTTP download. DisplayImage records which URL each view
 * currently wants and sends cache misses to a shared pool of five threads. A worker fetches the
 * bitmap, caches it in memory and posts it to the main thread, where it is shown only if the view
 * still wants that URL. The view-to-URL map belongs to each loader, while the memory cache and the
 * threads are static and shared.
 */
package com.dordeza.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dordeza.lazyloaderdemo.util.FileManager;

/**
 * 异步加载网络图片：先查内存缓存，再查文件缓存，最后从网络下载；在主线程显示。
 */
public class ImageLoader {

	// 各列表共用的内存缓存与下载线程
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Entries are measured in bytes, so the limit of one eighth of the maximum heap is a byte
		// budget. With a 256 MB heap that is 32 MB, and a 100 by 100 ARGB_8888 bitmap costs 40,000
		// bytes.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Weak keys let views that are garbage-collected drop out of the map. The map is synchronized
	 * because the main thread writes it while workers read it.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(FileManager.getSaveFilePath());
		cacheDir.mkdirs();
	}

	/**
	 * 显示 url 的图片；isLoadOnlyFromCache 为 true 时只从缓存取，不下载。
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		// The URL is recorded before any return, so a view rebound to a null URL also makes any
		// pending load for its old URL skip the view.
		imageViews.put(imageView, url);
		if (url == null) {
			return; // 没有图片地址时保留原来的占位图
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new PhotoLoader(url, imageView, isLoadOnlyFromCache));
	}

	private File getCacheFile(String url) {
		// The file name is the URL's hashCode in decimal, which can start with a minus sign.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private Bitmap getBitmap(String url, boolean isLoadOnlyFromCache) {
		File f = getCacheFile(url);
		Bitmap b = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
		// In cache-only mode, a missing or undecodable file ends the lookup with null and nothing
		// is downloaded.
		if (b != null || isLoadOnlyFromCache) {
			return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			is.close();
			conn.disconnect();
			byte[] data = bytes.toByteArray();
			// The whole body is buffered first, so the same bytes can be decoded and then written
			// unchanged to the cache file.
			b = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (b != null) {
				// 写入文件缓存，失败时只是下次重新下载
				OutputStream os = new FileOutputStream(f);
				os.write(data);
				os.close();
			}
		} catch (Exception e) {
			// Any network, decode or write failure is only logged. b still holds the decoded
			// bitmap if the failure came after decoding, for example during the file write.
			e.printStackTrace();
		}
		return b;
	}

	// 该 ImageView 是否已改为显示别的图片(列表行被复用)
	private boolean imageViewReused(ImageView imageView, String url) {
		return !url.equals(imageViews.get(imageView));
	}

	class PhotoLoader implements Runnable {
		private String url;
		private ImageView imageView;
		private boolean isLoadOnlyFromCache;

		PhotoLoader(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.isLoadOnlyFromCache = isLoadOnlyFromCache;
		}

		@Override
		public void run() {
			// Skipped when the view was bound to another URL while this task waited in the queue.
			if (imageViewReused(imageView, url)) {
				return;
			}
			final Bitmap bmp = getBitmap(url, isLoadOnlyFromCache);
			if (bmp == null) {
				return;
			}
			// The bitmap is cached even if the view has moved on, so a later request for this URL
			// is served from memory.
			memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				public void run() {
					// Checked again on the main thread, because the view may have been reused
					// during the download.
					if (!imageViewReused(imageView, url)) {
						imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}
}
