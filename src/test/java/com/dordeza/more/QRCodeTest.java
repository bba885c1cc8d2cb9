/*
 * Runs the QR screen under two logins. For 13800000002, the bitmap in iv_qr_image is read back as
 * ARGB pixels and decoded with ZXing, and its text must equal 1000000001. For 13800000001,
 * moreItem(2) must give null.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** 商户二维码: a merchant's code decodes back to its business id; a user without one gets no code. */
@RunWith(AppTestRunner.class)
public class QRCodeTest {

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	@Test
	public void merchantCodeDecodesToBusinessId() throws Exception {
		Jobs.logIn("13800000002", "123456");
		QRCode qr = Jobs.open(QRCode.class, Jobs.moreItem(2));
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int w = image.getWidth(), h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance of those pixels into black and white before
		// QRCodeReader searches it. If no code is found, decode throws, and the test fails with
		// that exception rather than at the assertion.
		BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals("1000000001", new QRCodeReader().decode(code).getText());
	}

	@Test
	public void noCodeWithoutBusinessId() {
		Jobs.logIn("13800000001", "123456");
		assertNull(Jobs.moreItem(2));
	}
}
