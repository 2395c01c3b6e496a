package com.rentatix.labour.slider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import java.time.Duration;

import org.junit.Test;

public class SliderMainTest extends LabourTestCase {

	/** Steps the drawer's animation until it is open or closed. */
	private static void settleDrawer(boolean open) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			SliderMain.mDrawerLayout.computeScroll();
			return SliderMain.mDrawerLayout.isDrawerOpen(Gravity.LEFT) == open;
		});
	}

	@Test
	public void eachRowShowsItsPageWhoseMenuImageOpensTheDrawer() {
		SliderMain home = openHome();
		assertEquals(CheckRegisterDetails.class,
				home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
		assertEquals(4, ((ListView) home.findViewById(R.id.left_drawer)).getAdapter().getCount());

		Class<?>[] pages = { CheckRegisterDetails.class, PostGriVFrag.class, CheckGriVFrag.class,
				InspectionReportFrag.class };
		for (int row = 0; row < pages.length; row++) {
			View page = showPage(home, row);
			assertEquals(pages[row], home.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
			settleDrawer(false);

			click(page, R.id.ri_imgsliding);
			settleDrawer(true);
		}
	}
}
