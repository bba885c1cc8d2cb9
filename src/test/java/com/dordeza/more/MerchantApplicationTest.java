/*
 * Tests the merchant application flow: the BusinessesRrg form, the BusinessesListPhone photo step
 * and the BusStatus page. Fields are typed from the parallel arrays FIELDS and VALUES. Each upload
 * goes through SelectPicActivity, and both activity results are handed back by hand. Tests read
 * and edit rows of the backend's applications table directly, to check what was stored and to
 * trigger each answer code.
 */
package com.dordeza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dordeza.AppTestRunner;
import com.dordeza.Jobs;
import com.dordeza.MainTabActivity;
import com.dordeza.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** 开店申请: the form, the six document photos, the status page; the form's required fields and answer codes. */
@RunWith(AppTestRunner.class)
public class MerchantApplicationTest {

	/**
	 * FIELDS and VALUES match by index. requiredFields relies on this order matching the order of
	 * the form's prompts.
	 */
	static final int[] FIELDS = { R.id.businessname, R.id.legal, R.id.code, R.id.address, R.id.bankdetails, R.id.username, R.id.account };
	static final String[] VALUES = { "张三便利店", "张三", "150102198801011234", "呼和浩特市赛罕区大学东街2号", "工商银行大学路支行", "张三", "6222020200001234567" };
	static final int[] PHOTOS = { R.id.imageViewsfzzm, R.id.imageViewsfzfm, R.id.yhk, R.id.yyzz, R.id.pb, R.id.hj };

	@Before
	public void setUp() throws Exception {
		Jobs.freshBackend();
	}

	/** Fills the form (referrer as given), submits it, and returns what it started, or null. */
	private static Intent submit(BusinessesRrg form, String referrer) {
		// All seven fields are typed before the referrer, so submit() only differs in the referrer
		// given.
		for (int i = 0; i < FIELDS.length; i++) {
			Jobs.type(form, FIELDS[i], VALUES[i]);
		}
		Jobs.type(form, R.id.userid, referrer);
		form.findViewById(R.id.busaddbutton).performClick();
		return shadowOf(form).getNextStartedActivity();
	}

	/** A PNG photo width pixels wide, as the gallery would hand it over. */
	private static File photo(int width) throws Exception {
		// The file is named by its width, so photos of different widths do not overwrite each
		// other.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return photo;
	}

	/** Taps a document on step 2, picks the photo from the gallery and uploads it. */
	private static void upload(BusinessesListPhone list, int view, File photo) {
		list.findViewById(view).performClick();
		// Tapping a document starts SelectPicActivity for a result. Picking a photo starts another
		// activity for a result, which is answered with the file's Uri.
		IntentForResult select = shadowOf(list).getNextStartedActivityForResult();
		SelectPicActivity pick = Jobs.open(SelectPicActivity.class, select.intent);
		pick.findViewById(R.id.btn_pick_photo).performClick();
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The picker's result is passed back to the photo step as the answer to its own request,
		// which triggers the upload.
		shadowOf(list).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("文件上传文成！", ShadowToast.getTextOfLatestToast());
	}

	/** Reopens step 2 and waits for its 户籍 photo; returns the width shown. */
	private static int shownWidth(Intent photos) throws Exception {
		ImageView shown = (ImageView) Jobs.open(BusinessesListPhone.class, photos).findViewById(R.id.hj);
		// The photo loads in the background, so the width is read only after the view stops
		// showing the loading drawable.
		Jobs.await(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.loading, "the uploaded photo");
		return ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Returns the application row for the phone, or null when there is none.
	 */
	private static Map<String, Object> application(String phone) {
		for (Map<String, Object> a : Jobs.rows("applications")) {
			if (a.get("phone").equals(phone)) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void applyWithSixPhotos() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Intent photos = submit(Jobs.open(BusinessesRrg.class, Jobs.moreItem(7)), "2");
		BusinessesListPhone list = Jobs.open(BusinessesListPhone.class, photos);
		for (int view : PHOTOS) {
			upload(list, view, photo(40));
		}
		// After the six uploads the stored application has status 2.
		assertEquals(2, application("13800000001").get("status"));
		assertEquals(40, shownWidth(photos));
		upload(list, R.id.hj, photo(50));// replaced: the new photo shows when step 2 is reopened
		assertEquals(50, shownWidth(photos));

		// On step 2 the same button id opens the status page. Going on from there returns to the
		// main tabs.
		list.findViewById(R.id.busaddbutton).performClick();
		BusStatus status = Jobs.open(BusStatus.class, shadowOf(list).getNextStartedActivity());
		status.findViewById(R.id.buttonRemark).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requiredFields() throws Exception {
		Jobs.logIn("13800000001", "123456");
		BusinessesRrg form = Jobs.open(BusinessesRrg.class, Jobs.moreItem(7));
		assertEquals("身份证号 推荐人", Jobs.line(form, R.id.code) + " " + Jobs.line(form, R.id.userid));
		String[] asks = { "请输入店铺名称！", "请输入姓名！", "请输入正确的身份证号！", "请输入详细地址！", "请输入开户行名称！", "请输入户名！", "请输入银行卡号！" };
		// Each submit with only the first i fields filled asks for field i, and then field i is
		// filled. The last field is filled after the final submit, so nothing is started or
		// stored.
		for (int i = 0; i < FIELDS.length; i++) {
			form.findViewById(R.id.busaddbutton).performClick();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			Jobs.type(form, FIELDS[i], VALUES[i]);
		}
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(application("13800000001"));
	}

	/** The form's lookup gets no answer (the network fails): a new merchant's form still goes in. */
	@Test
	public void formWithoutLookup() throws Exception {
		Jobs.logIn("13800000001", "123456");
		Intent item = Jobs.moreItem(7);
		// The backend is down only while the form opens. The reset runs in finally, so the submit
		// and later tests reach the backend even if opening throws.
		Backend.down();
		BusinessesRrg form;
		try {
			form = Jobs.open(BusinessesRrg.class, item);
		} finally {
			Backend.reset();
		}
		assertEquals(BusinessesListPhone.class.getName(), submit(form, "").getComponent().getClassName());
	}

	/** 101 bad referrer, 102 the phone applied meanwhile (add); 500 no longer editable, 404 gone (edit). */
	@Test
	public void answerCodes() throws Exception {
		Jobs.logIn("13800000001", "123456");
		BusinessesRrg form = Jobs.open(BusinessesRrg.class, Jobs.moreItem(7));
		// Referrer 99 is refused and nothing is started.
		assertNull(submit(form, "99"));
		assertEquals("推荐人信息不正确,没有请留空", ShadowToast.getTextOfLatestToast());
		// A second form submitted first stores the application. Submitting the earlier form again
		// then hits the duplicate phone.
		submit(Jobs.open(BusinessesRrg.class, Jobs.moreItem(7)), "");
		assertNull(submit(form, ""));
		assertEquals("手机号码重复", ShadowToast.getTextOfLatestToast());

		// A form opened now shows the stored values, so it edits the stored application.
		BusinessesRrg edit = Jobs.open(BusinessesRrg.class, Jobs.moreItem(7));
		assertEquals(VALUES[0], Jobs.text(edit, R.id.businessname));
		// Status 2 makes the edit fail with 添加失败, and an unknown id makes it fail with 异常信息.
		application("13800000001").put("status", 2);
		assertNull(submit(edit, ""));
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		application("13800000001").put("id", 99);
		assertNull(submit(edit, ""));
		assertEquals("异常信息", ShadowToast.getTextOfLatestToast());
	}

	/** An application sent back (status 4) shows its remark; going on resets it and reopens the filled-in form. */
	@Test
	public void rejectedApplicationReopens() throws Exception {
		// This user's seeded application was sent back. The form finishes at once and starts the
		// status page with the remark.
		Jobs.logIn("13800000004", "123456");
		BusinessesRrg form = Jobs.open(BusinessesRrg.class, Jobs.moreItem(7));
		assertTrue(form.isFinishing());
		BusStatus status = Jobs.open(BusStatus.class, shadowOf(form).getNextStartedActivity());
		assertEquals("营业执照照片不清晰，请重新提交", Jobs.text(status, R.id.textViewRemark));
		status.findViewById(R.id.buttonRemark).performClick();
		BusinessesRrg again = Jobs.open(BusinessesRrg.class, shadowOf(status).getNextStartedActivity());
		// Going on sets the status back to 1 and opens the form with the stored shop name.
		assertEquals(1, application("13800000004").get("status"));
		assertEquals("赵六小吃", Jobs.text(again, R.id.businessname));
	}
}
