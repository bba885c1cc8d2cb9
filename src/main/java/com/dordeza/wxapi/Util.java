/*
 * Encodes a bitmap as PNG bytes; PNG is lossless, so the quality value 100 has no effect. The
 * bitmap is recycled only after compressing, so the returned bytes are complete.
 */
package com.dordeza.wxapi;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

public class Util {

	/** 位图压缩成 PNG 字节，needRecycle 为 true 时随后回收位图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
