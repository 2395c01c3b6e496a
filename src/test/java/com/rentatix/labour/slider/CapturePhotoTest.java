/*
 * Tests CapturePhoto, the camera screen. A shutter press finishes it with RESULT_OK and geo extras
 * and leaves the bitmap, its encoded string and an XML record in GlobalDeclarations. The screen
 * must take the camera again after its preview surface goes and comes back, and it must stay open
 * without a picture if the camera cannot be opened. The surface helper calls the preview callbacks
 * that CapturePhoto registered, in the order a device would.
 */
package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.GlobalDeclarations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

public class CapturePhotoTest extends LabourTestCase {

	/** Runs the preview's surface callbacks as Android does when the screen shows or goes. */
	private static void surface(CapturePhoto capture, boolean shown) {
		// FakeSurfaceHolder holds the callbacks that CapturePhoto added, so calling them here runs
		// its own surface code.
		FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.camerasurface_view_toilets))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (shown) {
				callback.surfaceCreated(holder);
				// surfaceChanged follows surfaceCreated as on a device, here with a 480 by 640
				// portrait size.
				callback.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 640);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	/** The camera while another app holds it. */
	@Implements(Camera.class)
	public static class CameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Throwing from the static open makes every attempt to take the camera fail, as when
			// another app holds it.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	public void shutterReturnsTheGeoExtrasAndThePhotoXml() {
		// These extras reappear in the XML: ward and toilet_type as given, and stage_type 2 as
		// phase_type 2.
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
		// The XML must open with ward, toilet_type and phase_type in that order and close with the
		// same string held in PHOTO_ENCODED_STRING_TOILET, so the two globals must stay in step.
		assertTrue(xml, xml.startsWith("<communityPublicToilets><ward>Ward 12</ward><toilet_type>Community</toilet_type><phase_type>2</phase_type>"));
		assertTrue(xml, xml.endsWith("<applicant_site_photo_path>" + GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET
				+ "</applicant_site_photo_path></communityPublicToilets>"));
		assertTrue(GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET.length() > 0);
	}

	@Test
	public void leavingTheScreenAndComingBackTakesTheCameraAgain() {
		CapturePhoto capture = Robolectric.buildActivity(CapturePhoto.class, new Intent()).setup().get();
		// Showing, hiding and showing the surface again checks that the screen opens the camera
		// anew each time the surface returns, so the shutter still works after a round trip.
		surface(capture, true);
		surface(capture, false);
		surface(capture, true);

		click(root(capture), R.id.capture_toilet);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void aCameraInUseLeavesTheScreenUpWithoutAPicture() {
		CapturePhoto capture = Robolectric.buildActivity(CapturePhoto.class, new Intent()).setup().get();
		// Both callbacks run with open failing, so the screen must survive them, and the shutter
		// press must then leave it unfinished.
		surface(capture, true);
		surface(capture, false);

		click(root(capture), R.id.capture_toilet);
		assertFalse(capture.isFinishing());
	}
}
