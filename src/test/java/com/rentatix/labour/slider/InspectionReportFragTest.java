/*
 * Tests the Inspection Report page: typing a number fetches its report without any button press,
 * and the download button gets a click listener only once a report is found. An unknown number
 * shows the service's message and leaves the button unclickable.
 */
package com.rentatix.labour.slider;

import static org.junit.Assert.assertFalse;

import android.view.View;

import cgg.gov.in.tslabour.R;

import java.io.IOException;

import org.junit.Test;

/**
 * Inspection Report, the fourth row of the drawer menu: five characters fetch the report.
 */
public class InspectionReportFragTest extends LabourTestCase {

	@Test
	public void fiveCharactersFetchTheReportThatTheButtonSaves() throws IOException {
		View page = showPage(openHome(), 3);
		type(page, R.id.mid_edit_insNo, "IN001");
		// Waiting for the listener makes sure the fetch has finished before the click.
		waitFor(() -> page.findViewById(R.id.mid_button_dci_2).hasOnClickListeners());

		click(page, R.id.mid_button_dci_2);

		waitForAlert("Download Completed.,File Saved in LABOUR_DEPARTMENT Folder");
		assertDownloaded("InspectionReportCI2.pdf", "reports/IN001_CI2.pdf");
	}

	@Test
	public void unknownInspectionShowsTheServiceMessage() {
		View page = showPage(openHome(), 3);
		type(page, R.id.mid_edit_insNo, "IN999");

		waitForAlert("No inspection report for this Inspection Number");
		assertFalse(page.findViewById(R.id.mid_button_dci_2).isClickable());
	}
}
