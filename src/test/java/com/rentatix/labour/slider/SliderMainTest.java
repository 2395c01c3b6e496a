package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import java.time.Duration;

import org.junit.Test;

public class SliderMainTest extends LabourTestCase {

	@Test
	public void menuImageOpensTheDrawerAndARowShowsItsPage() {
		SliderMain home = openHome();
		assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CheckRegisterDetails);

		click(page(home), R.id.ri_imgsliding);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			SliderMain.mDrawerLayout.computeScroll();
			return SliderMain.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
		});
		ListView menu = (ListView) home.findViewById(R.id.left_drawer);
		assertEquals(4, menu.getAdapter().getCount());

		showPage(home, 2);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.content_frame) instanceof CheckGriVFrag);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			SliderMain.mDrawerLayout.computeScroll();
			return !SliderMain.mDrawerLayout.isDrawerOpen(Gravity.LEFT);
		});
		assertFalse(SliderMain.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
	}
}
