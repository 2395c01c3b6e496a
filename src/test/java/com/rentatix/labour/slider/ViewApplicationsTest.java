package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Application button of the Registration Status page opens the viewer of the application's
 * kind, which shows its fields.
 */
public class ViewApplicationsTest extends LabourTestCase {

	/** Looks the application up, presses Application and waits for the viewer's first field. */
	private static <T extends Activity> T openApplication(String id, Class<T> viewer, int filledId) {
		View page = lookUp(id);
		click(page, R.id.mid_btn_application);
		T screen = openStarted((Activity) page.getContext(), viewer);
		waitForText(screen, filledId);
		return screen;
	}

	/** The rows that a list screen shows. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void contractorLicence() {
		View screen = root(openApplication("NCCL2024000102", ViewApplication.class, R.id.mid_text_cntct_name));

		assertEquals("M. Raghava Rao", text(screen, R.id.mid_text_cntct_name));
		assertEquals("Hitech Towers Management", text(screen, R.id.mid_text_emp_name));
		assertEquals("500081", text(screen, R.id.mid_text_wrk_PinCode));
		assertEquals("500084", text(screen, R.id.mid_text_mgr_Pincode));
		assertEquals("50", text(screen, R.id.mid_text_maxno));
	}

	@Test
	public void establishmentRenewal() {
		View screen = root(openApplication("REST2024000101", ViewApplicationEstablishMent.class, R.id.mid_text_name_of_shop_establishment));

		assertEquals("Sri Sai Textiles", text(screen, R.id.mid_text_name_of_shop_establishment));
		assertEquals("SE/HYD/2019/0456", text(screen, R.id.mid_text_prev_reg_certificateNo));
		assertEquals("38", text(screen, R.id.mid_text_manager_age));
		assertEquals("Rs. 500/-", text(screen, R.id.mid_text_tot_amt));
		assertEquals("01/04/2024 - 31/03/2025", text(screen, R.id.mid_text_fee_paid_from_to));
	}

	@Test
	public void principalEmployerAndItsContractors() {
		ViewContractLabourPrincipleEmp screen = openApplication("PEUC2024000103",
				ViewContractLabourPrincipleEmp.class, R.id.mid_text_location_Establish_name);
		assertEquals("Hitech Towers Management", text(root(screen), R.id.mid_text_location_Establish_name));
		assertEquals("A. Lakshmi", text(root(screen), R.id.mid_text_Princi_Emp_fullname));
		assertEquals("120", text(root(screen), R.id.mid_text_max_noof_contract_emp));

		click(root(screen), R.id.mid_list_noof_contract);
		ListView contractors = (ListView) openStarted(screen, List.class)
				.findViewById(R.id.mid_list_noof_contract);
		assertEquals(2, contractors.getAdapter().getCount());
		assertEquals("Deccan Facility Services", text(row(contractors, 0), R.id.mid_text_con_name));
		assertEquals("Safeguard Security Agency", text(row(contractors, 1), R.id.mid_text_con_name));
		assertEquals("30", text(row(contractors, 1), R.id.mid_text_con_max_con_labour));
	}

	@Test
	public void buildingWorkers() {
		View screen = root(openApplication("BOCW2024000104", ViewBuildingConstructionWorkers.class, R.id.mid_text_establish_name));

		assertEquals("Kakatiya Constructions", text(screen, R.id.mid_text_establish_name));
		assertEquals("506001", text(screen, R.id.mid_text_perminent_establish_pincode));
		assertEquals("Indira Nagar", text(screen, R.id.mid_text_mgr_street));
		assertEquals("31/12/2025", text(screen, R.id.mid_text_estimated_date_completion));
	}

	@Test
	public void licenceRenewal() {
		View screen = root(openApplication("RCCL2024000105", ViewApplicationRenewalLicens.class, R.id.mid_text_prnc_name));

		assertEquals("Hitech Towers Management", text(screen, R.id.mid_text_prnc_name));
		assertEquals("CL/HYD/2023/0321", text(screen, R.id.mid_text_license_noof_contractr));
		assertEquals("500081", text(screen, R.id.mid_text_worksite_pincode));
		assertEquals("500072", text(screen, R.id.mid_text_mgr_pincode));
	}

	@Test
	public void newShopAndItsLocations() {
		ViewShopEstablishAct screen = openApplication("NEST2024000106", ViewShopEstablishAct.class, R.id.mid_text_appno);
		assertEquals("Annapurna Sweets", text(root(screen), R.id.mid_text_name_Est));
		assertEquals("01/01/2024 - 31/12/2025", text(root(screen), R.id.mid_text_Fee_Paid_FromTo));
		assertEquals(View.GONE, visibility(root(screen), R.id.mid_layout));

		click(root(screen), R.id.mid_btn_est_location);
		ListView locations = (ListView) openStarted(screen, List_EstablishLocDetails.class)
				.findViewById(R.id.mid_list_noof_contract);
		assertEquals(2, locations.getAdapter().getCount());
		View kitchen = row(locations, 1);
		assertEquals("Kitchen", text(kitchen, R.id.mid_text_Work_Place));
		assertEquals("3-6-112/A", text(kitchen, R.id.mid_text_Door_No));
		assertEquals("Narayanaguda", text(kitchen, R.id.mid_text_Locality));
	}

	/** Opens the viewer while there is no network and presses each attachment button. */
	private static void assertNoAttachmentBeforeLoad(Class<? extends Activity> viewer, String message, int... buttons) {
		Activity screen = Robolectric.buildActivity(viewer, new Intent().putExtra("Str_AppId", "REST2024000101"))
				.setup().get();
		waitForAlert("Please check your network connection");
		for (int button : buttons) {
			click(root(screen), button);
			waitForAlert(message);
		}
	}

	@Test
	public void attachmentButtonsOfDetailsThatDidNotLoadSayThereIsNone() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertNoAttachmentBeforeLoad(ViewApplicationEstablishMent.class, "No Attachment", R.id.mid_btn_view1,
				R.id.mid_btn_view2, R.id.mid_btn_view3, R.id.mid_btn_view4);
		assertNoAttachmentBeforeLoad(ViewBuildingConstructionWorkers.class, "No Attachement", R.id.mid_btn_view1,
				R.id.mid_btn_view2);
		assertNoAttachmentBeforeLoad(ViewContractLabourPrincipleEmp.class,
				"Contract Labour Act (Principal Employer) is Emtey", R.id.mid_btn_view1, R.id.mid_btn_view2);
		assertNoAttachmentBeforeLoad(ViewApplicationRenewalLicens.class, "RegistrationCertificate is Emtey",
				R.id.mid_btn_prnc_reg_cer, R.id.mid_Btn_copy_previous_licence, R.id.mid_btn_order_continuation);
	}

	@Test
	public void attachmentPdfDownloadsJpgShowsEmptySaysSo() throws IOException {
		View screen = root(openApplication("REST2024000101", ViewApplicationEstablishMent.class, R.id.mid_text_name_of_shop_establishment));

		click(screen, R.id.mid_btn_view1);
		waitForAlert("Download Completed.,File Saved in LABOUR_DEPARTMENT Folder");
		assertDownloaded("Attachment1.pdf", "uploads/site_plan.pdf");

		click(screen, R.id.mid_btn_view3);
		waitForAlert("No Attachment");

		click(screen, R.id.mid_btn_view2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ImageView image = (ImageView) shadowOf(dialog).getView().findViewById(R.id.goProDialogImage);
		// Picasso hands the image over with a delayed message
		assertNotNull(waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable();
		}));
	}
}
