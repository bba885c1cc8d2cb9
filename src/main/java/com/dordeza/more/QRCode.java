/*
 * Activity that encodes the businessId extra as a square QR image with ZXing and shows it in an
 * image view. If encoding throws WriterException, the stack trace is printed and the image view
 * keeps whatever image the layout gave it.
 */
package com.dordeza.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeza.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户二维码：把商户号（extra "businessId"）画成二维码，供顾客扫码付款
 */
public class QRCode extends Activity {

	/**
	 * Side length in pixels, used both for the encoded matrix and for the bitmap, so each matrix
	 * cell maps to exactly one pixel.
	 */
	private static final int QR_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_qrcode);
		((TextView) this.findViewById(R.id.textview_title)).setText("商户二维码");
		String businessId = getIntent().getStringExtra("businessId");
		ImageView qrImage = (ImageView) findViewById(R.id.iv_qr_image);
		try {
			qrImage.setImageBitmap(createQRImage(businessId));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private Bitmap createQRImage(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content,
				BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// Pixels are stored row by row: pixel (x, y) lands at y * 400 + x, which is what
				// setPixels expects with a stride of QR_SIZE. Set cells are black and the rest
				// white.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
		return bitmap;
	}
}
