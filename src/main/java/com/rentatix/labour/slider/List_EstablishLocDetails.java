/*
 * Shows the entries of ViewShopEstablishAct.est_location_listdata in the shared list layout
 * through ListViewCustomEstLocationAdapter. That static list is read once in onCreate, so it must
 * be filled before this screen opens.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.been.ListViewCustomEstLocationAdapter;

public class List_EstablishLocDetails extends Activity {
	ListView mid_list_noof_contract;
	ListViewCustomEstLocationAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);

		mid_list_noof_contract = (ListView) findViewById(R.id.mid_list_noof_contract);

		adapter = new ListViewCustomEstLocationAdapter(this,
				ViewShopEstablishAct.est_location_listdata);
		mid_list_noof_contract.setAdapter(adapter);
	}
}
