package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import cgg.gov.in.tslabour.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Post Grievance and Grievance Status, the second and third rows of the drawer menu.
 */
public class GrievanceTest extends LabourTestCase {

	/** Chooses the complaint type at this position once the types are in, and types a description. */
	private static View fillGrievance(SliderMain home, int typePosition) {
		View page = showPage(home, 1);
		Spinner types = (Spinner) page.findViewById(R.id.mid_spn_complaint);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		types.setSelection(typePosition);
		waitFor(() -> types.getSelectedItemPosition() == typePosition);
		type(page, R.id.mid_Edit_compliant_discrip, "Wages for November not paid");
		return page;
	}

	/**
	 * The device's media store, as far as a camera intent with a file to write needs it: Android
	 * hands it the file to scan and takes back its uri.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Presses the capture button and returns the camera app's intent that it starts. */
	private static Intent startCamera(SliderMain home, View page) {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		click(page, R.id.new_cmt_capimg);
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	/** Answers as the camera app would: writes the picture where asked and returns RESULT_OK. */
	private static void answerCamera(SliderMain home, Intent camera) throws IOException {
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get("stubs/data/documents/uploads/site_photo.jpg"), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Submits the grievance on the page and returns the reference number it shows. */
	private static String submit(View page) {
		click(page, R.id.mid_button_submit);
		waitFor(() -> visibility(page, R.id.CidLayout) == View.VISIBLE);
		return text(page, R.id.cId);
	}

	/** Posts a grievance of the second type and returns the reference number it shows. */
	private static String postGrievance(SliderMain home) throws IOException {
		View page = fillGrievance(home, 1);
		answerCamera(home, startCamera(home, page));
		return submit(page);
	}

	@Test
	public void postedGrievanceShowsItsReferenceAndHidesTheForm() throws IOException {
		SliderMain home = openHome();
		String reference = postGrievance(home);

		assertTrue(reference, reference.matches("\\d+"));
		View page = page(home);
		assertEquals(View.GONE, visibility(page, R.id.spinnerLayout));
		assertEquals(View.GONE, visibility(page, R.id.feedbackLayout));
		assertEquals(View.GONE, visibility(page, R.id.new_cmt_capimg));
		assertEquals(View.GONE, visibility(page, R.id.mid_button_submit));
	}

	@Test
	public void grievanceCarriesOnWhenTheScreenIsRecreatedBehindTheCamera() throws IOException {
		ActivityController<SliderMain> home = startHome();
		Intent camera = startCamera(home.get(), fillGrievance(home.get(), 1));

		// Android may recreate the screen while the camera app is in front
		home.recreate();
		answerCamera(home.get(), camera);

		View page = page(home.get());
		Spinner types = (Spinner) page.findViewById(R.id.mid_spn_complaint);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		String reference = submit(page);
		assertTrue(reference, reference.matches("\\d+"));
	}

	@Test
	public void grievanceStatusReadsThePostedGrievanceBack() throws IOException {
		SliderMain home = openHome();
		String reference = postGrievance(home);

		View page = showPage(home, 2);
		type(page, R.id.mid_edit_no, reference);
		click(page, R.id.mid_button_Track);
		waitFor(() -> visibility(page, R.id.mid_layout_RegisterData) == View.VISIBLE);

		assertEquals(reference, text(page, R.id.mid_text_appno));
		assertEquals("Ramesh Kumar", text(page, R.id.mid_text_complaint_name));
		assertEquals("9848012345", text(page, R.id.mid_text_mobno));
		assertEquals("Pending", text(page, R.id.mid_text_status));
		assertEquals("Deputy Chief Inspector of Factories, Ranga Reddy", text(page, R.id.mid_text_assignto));
		assertEquals(View.GONE, visibility(page, R.id.mid_button_Track));
	}

	@Test
	public void grievanceNeedsADescriptionAndAPicture() throws IOException {
		SliderMain home = openHome();
		View page = fillGrievance(home, 0);
		int shown = ShadowDialog.getShownDialogs().size();

		type(page, R.id.mid_Edit_compliant_discrip, " ");
		click(page, R.id.mid_button_submit);
		assertEquals("Please Enter Complaint Description", error(page, R.id.mid_Edit_compliant_discrip));

		type(page, R.id.mid_Edit_compliant_discrip, "Unsafe scaffolding");
		click(page, R.id.mid_button_submit);
		assertEquals("Please Take Picture", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// a broken link where the picture's folder should be: it cannot be made, so no camera
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Files.createSymbolicLink(new File(pictures, "Android File Upload").toPath(), Paths.get("missing"));
		click(page, R.id.new_cmt_capimg);
		assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void screenRecreatedDuringALookupDropsTheRequestAndItsDialog() throws InterruptedException {
		ActivityController<SliderMain> home = startHome();
		View page = showPage(home.get(), 2);
		CheckGriVFrag lookup = (CheckGriVFrag) home.get().getFragmentManager().findFragmentById(R.id.content_frame);
		// a task ahead of it in AsyncTask's queue keeps the lookup waiting until the screen is gone
		CountDownLatch ahead = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					ahead.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
		type(page, R.id.mid_edit_no, "1001");
		click(page, R.id.mid_button_Track);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		home.recreate();
		ahead.countDown();

		assertTrue(lookup.mGrievanceStatusBGT.isCancelled());
		assertFalse(wait.isShowing());
	}

	@Test
	public void emptyOrUnknownReferenceShowsItsMessage() {
		View page = showPage(openHome(), 2);
		click(page, R.id.mid_button_Track);
		assertEquals("Please Enter Reference Number Number", error(page, R.id.mid_edit_no));

		type(page, R.id.mid_edit_no, "99999");
		click(page, R.id.mid_button_Track);
		waitForAlert("Please Check RegistrationId");
		assertEquals(View.GONE, visibility(page, R.id.mid_layout_RegisterData));
	}
}
