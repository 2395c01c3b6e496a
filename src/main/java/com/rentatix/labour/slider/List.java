/*
 * Shows the entries of ViewContractLabourPrincipleEmp.listdata in a ListView through
 * ListViewCustomAdapter. That static list is read once in onCreate, so it must be filled before
 * this screen opens.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.been.ListViewCustomAdapter;

public class List extends Activity {
	ListView mid_list_noof_contract;
	ListViewCustomAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list);

		mid_list_noof_contract = (ListView) findViewById(R.id.mid_list_noof_contract);

		adapter = new ListViewCustomAdapter(this,ViewContractLabourPrincipleEmp.listdata);
		mid_list_noof_contract.setAdapter(adapter);
	}
}
