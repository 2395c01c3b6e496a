/*
 * Builds the home screen shown after login, a drawer list of four rows that each put a different
 * page into content_frame. onCreate sets up the list and shows the first page only on a fresh
 * start; selectItem does every swap and then closes the drawer. mDrawerLayout is static and is
 * reassigned on each onCreate, so it refers to the drawer of the most recently created screen.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.GlobalDeclarations;

/**
 * The home screen after login: a drawer menu whose rows each show one page in content_frame. The
 * pages open the drawer through the static mDrawerLayout.
 */
public class SliderMain extends Activity {

	public static DrawerLayout mDrawerLayout;
	ListView mDrawerList;

	/**
	 * The two arrays match by index, and the index is the position that selectItem switches on, so
	 * row 2 shows "Grievance Status" with checkgrievance and opens CheckGriVFrag; reorder all
	 * three together.
	 */
	String[] slider_names = { "Registration Status", "Post Grievance",
			"Grievance Status", "Inspection Report" };
	int[] slider_icons = { R.drawable.status, R.drawable.postgrievance,
			R.drawable.checkgrievance, R.drawable.download };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new DrawerItemCustomAdapter(this, slider_names,
				slider_icons));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
		// A recreated screen keeps the page that Android restores.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	/**
	 * Position 0, and any position other than 1 to 3, falls to the default Registration Status
	 * page.
	 */
	private void selectItem(int position) {
		Fragment fragment;
		switch (position) {
		case 1:
			// The page gets GlobalDeclarations.UID as it stands when the row is chosen, so the
			// login must have set it first.
			fragment = new PostGriVFrag(GlobalDeclarations.UID);
			break;
		case 2:
			fragment = new CheckGriVFrag();
			break;
		case 3:
			fragment = new InspectionReportFrag();
			break;
		default:
			fragment = new CheckRegisterDetails(GlobalDeclarations.UID);
			break;
		}
		// replace removes the page now in content_frame before adding the new one, so pages do not
		// stack up as rows are chosen.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}

}
