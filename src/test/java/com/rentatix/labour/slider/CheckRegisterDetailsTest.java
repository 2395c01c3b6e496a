/*
 * Tests the Registration Status page, the first row of the home screen. A lookup by application id
 * fills the details and shows only the buttons its status allows. The certificate and
 * acknowledgement buttons lead to a download and to a second screen. An empty id, a refused id, no
 * network and a missing reply each end in their own message. Most tests start from lookUp, which
 * logs in, opens home and waits until the details layout is visible.
 */
package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.webservices.BackGroundTaskNew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CheckRegisterDetailsTest extends LabourTestCase {

	/**
	 * Verification Required shows acknowledgement and application but not the certificate, and the
	 * lookup button is hidden once the details are in.
	 */
	@Test
	public void lookUpShowsTheDetailsAndTheButtonsOfItsStatus() {
		View page = lookUp("NCCL2024000102");

		assertEquals("NCCL2024000102", text(page, R.id.mid_text_appid));
		assertEquals("Deccan Facility Services", text(page, R.id.mid_text_estblsh_name));
		assertEquals("Verification Required", text(page, R.id.mid_text_status));
		assertEquals("Assistant Commissioner of Labour, Hyderabad", text(page, R.id.mid_text_officer_assigned));
		assertEquals(View.VISIBLE, visibility(page, R.id.mid_btn_acknowledgement));
		assertEquals(View.VISIBLE, visibility(page, R.id.mid_btn_application));
		assertEquals(View.GONE, visibility(page, R.id.mid_btn_certificate_download));
		assertEquals(View.GONE, visibility(page, R.id.mid_button_getdata));

		// the Application button reads the id field: one too short for a kind opens nothing
		type(page, R.id.mid_edit_RegId, "NC");
		click(page, R.id.mid_btn_application);
		assertNull(shadowOf((Activity) page.getContext()).getNextStartedActivity());
	}

	@Test
	public void recreatedPageStillLooksUpTheUsersApplications() {
		ActivityController<SliderMain> home = startHome();
		// recreate rebuilds SliderMain with saved state, so onCreate skips selectItem and the
		// restored page must still know the user without being chosen again.
		home.recreate();

		View page = page(home.get());
		type(page, R.id.mid_edit_RegId, "NCCL2024000102");
		click(page, R.id.mid_button_getdata);
		waitFor(() -> visibility(page, R.id.mid_layout_RegisterData) == View.VISIBLE);
		assertEquals("NCCL2024000102", text(page, R.id.mid_text_appid));
	}

	@Test
	public void awaitingPaymentShowsNoButtons() {
		View page = lookUp("NEST2024000107");

		assertEquals("Awaiting Payment", text(page, R.id.mid_text_status));
		assertEquals(View.GONE, visibility(page, R.id.mid_btn_acknowledgement));
		assertEquals(View.GONE, visibility(page, R.id.mid_btn_application));
		assertEquals(View.GONE, visibility(page, R.id.mid_btn_certificate_download));
	}

	@Test
	public void approvedCertificateDownloadsIntoLabourDepartment() throws IOException {
		View page = lookUp("NEST2024000106");
		assertEquals(View.VISIBLE, visibility(page, R.id.mid_btn_certificate_download));
		// a file where the folder should be: the folder cannot be made
		File blocked = new File(Environment.getExternalStorageDirectory(), "LABOUR_DEPARTMENT");
		// createNewFile returns true only if nothing was there, so this also checks that storage
		// starts without the folder.
		assertTrue(blocked.createNewFile());

		click(page, R.id.mid_btn_certificate_download);
		waitForAlert("Download Failed. Please Try Again");

		// Once the blocking file is gone, the same button can make the folder and succeed on the
		// retry.
		assertTrue(blocked.delete());
		click(page, R.id.mid_btn_certificate_download);
		waitForAlert("Download Completed.,File Saved in LABOUR_DEPARTMENT Folder");
		// The saved name is the application id followed by _Register.pdf, and its bytes must match
		// the served document exactly.
		assertDownloaded("NEST2024000106_Register.pdf", "certificates/NEST2024000106.pdf");
	}

	@Test
	public void acknowledgementShowsTheApplicationsFigures() {
		View page = lookUp("NEST2024000106");
		click(page, R.id.mid_btn_acknowledgement);

		// The acknowledgement fills its fields only when its own reply arrives, so the test waits
		// for appno to show text.
		View ack = waitForText(openStarted((Activity) page.getContext(), ViewAcknowledgement.class), R.id.mid_text_appno);
		assertEquals("NEST2024000106", text(ack, R.id.mid_text_appno));
		assertEquals("SBI24011016401", text(ack, R.id.mid_text_refno));
		assertEquals("6", text(ack, R.id.mid_text_penality_noEmp));
		assertEquals("Rs.500/-", text(ack, R.id.mid_text_reg_total));
		assertEquals("Rs.50/-", text(ack, R.id.mid_text_penality_total));
		assertEquals("Rs.100/-", text(ack, R.id.mid_text_compound_fee));
		// The total is the sum of the three figures above: 500 for registration, 50 for the
		// penalty and 100 for the compound fee give Rs.650/-.
		assertEquals("Rs.650/-", text(ack, R.id.mid_text_payment_amnt));
	}

	@Test
	public void emptyOrRefusedIdShowsItsMessage() {
		View page = page(openHome());
		// Counting the dialogs first lets the test show that an empty id opens none, so no request
		// is sent.
		int shown = ShadowDialog.getShownDialogs().size();
		click(page, R.id.mid_button_getdata);
		assertEquals("Please Enter Application Reference Number", error(page, R.id.mid_edit_RegId));
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		type(page, R.id.mid_edit_RegId, "NEST2099999999");
		click(page, R.id.mid_button_getdata);
		waitForAlert("Please Check RegistrationId");
		// A refused id leaves the details hidden and the lookup button visible, so another id can
		// be tried.
		assertEquals(View.GONE, visibility(page, R.id.mid_layout_RegisterData));
		assertEquals(View.VISIBLE, visibility(page, R.id.mid_button_getdata));
	}

	@Test
	public void noNetworkSendsNothing() {
		View page = page(openHome());
		ConnectivityManager connectivity = (ConnectivityManager) page.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Utils.checkInternetConnection returns false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		int shown = ShadowDialog.getShownDialogs().size();

		type(page, R.id.mid_edit_RegId, "NCCL2024000102");
		click(page, R.id.mid_button_getdata);

		waitForAlert("Please check your network connection");
		// Exactly one new dialog, the alert, means no progress dialog was opened for a request.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void missingReplyAsksToTryAgain() {
		// Starting from a non-null object lets the wait tell a null result apart from no result
		// yet.
		AtomicReference<JSONObject> reply = new AtomicReference<>(new JSONObject());
		// An unknown service makes BackGroundTaskNew fail, and it then hands null to
		// onPostExecute; that null is the value given to parseRegisterResult below.
		new BackGroundTaskNew("https://services.example/checkStatus/noSuchService?", "GET",
				new ArrayList<>()) {
			@Override
			protected void onPostExecute(JSONObject result) {
				reply.set(result);
			}
		}.execute();
		waitFor(() -> reply.get() == null);

		// Passing null straight to the page tests how it handles a failed reply without needing
		// the server to fail.
		SliderMain home = openHome();
		((CheckRegisterDetails) home.getFragmentManager().findFragmentById(R.id.content_frame))
				.parseRegisterResult(null);
		waitForAlert("Please Try Again");
		assertEquals(View.GONE, visibility(page(home), R.id.mid_layout_RegisterData));
	}
}
