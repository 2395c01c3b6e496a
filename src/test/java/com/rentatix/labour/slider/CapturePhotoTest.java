package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.GlobalDeclarations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CapturePhotoTest extends LabourTestCase {

	@Test
	public void shutterReturnsTheGeoExtrasAndThePhotoXml() {
		Intent intent = new Intent().putExtra("stage_type", 2).putExtra("ward", "Ward 12")
				.putExtra("toilet_type", "Community");
		CapturePhoto capture = Robolectric.buildActivity(CapturePhoto.class, intent).setup().get();

		click(root(capture), R.id.capture_toilet);

		ShadowActivity shadow = shadowOf(capture);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("0.0", shadow.getResultIntent().getStringExtra("geo_latitude"));
		assertNotNull(shadow.getResultIntent().getStringExtra("geo_timestamp"));
		assertNotNull(GlobalDeclarations.PHOTO_BITMAP_TOILET);
		String xml = GlobalDeclarations.PHOTO_XML_DATA_TOILET;
		assertTrue(xml, xml.startsWith("<communityPublicToilets><ward>Ward 12</ward><toilet_type>Community</toilet_type><phase_type>2</phase_type>"));
		assertTrue(xml, xml.endsWith("<applicant_site_photo_path>" + GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET
				+ "</applicant_site_photo_path></communityPublicToilets>"));
		assertTrue(GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET.length() > 0);
	}
}
