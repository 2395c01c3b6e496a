/*
 * Binds the same ArraylistGetSet rows as ListViewCustomAdapter but shows establishment fields:
 * each row inflates list_establishment_details and fills the locality, door number and work place.
 * getView inflates a row only when the list view passes no recycled view. It caches the three
 * TextViews in a ViewHolder kept as the view's tag, then sets all three from the row at that
 * position.
 */
package com.rentatix.labour.been;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import java.io.File;
import java.util.ArrayList;

public class ListViewCustomEstLocationAdapter  extends BaseAdapter {

	private Activity activity;

	private static LayoutInflater inflater = null;
	String PC, OTP, File;
	File file;
	EditText mEditotp;
	private ArrayList<ArraylistGetSet> rows;

	ArraylistGetSet dashbordobj;

	public ListViewCustomEstLocationAdapter(Activity a, ArrayList<ArraylistGetSet> d) {
		activity = a;
		rows = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		
		TextView est_doorno,est_wrkplace,est_locality;
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.list_establishment_details, null);
			holder.est_locality = (TextView) vi.findViewById(R.id.mid_text_Locality);
			holder.est_doorno = (TextView) vi.findViewById(R.id.mid_text_Door_No);
			holder.est_wrkplace = (TextView) vi.findViewById(R.id.mid_text_Work_Place);
			
		
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// All three fields are rewritten on every call so a recycled row never keeps the previous
		// position's text; est_sno is not shown.
		holder.est_locality.setText(rows.get(position).getEst_Locality());
		
		holder.est_doorno.setText(rows.get(position).getEst_door_no());
		holder.est_wrkplace.setText(rows.get(position).getEst_wrk_plase());
		
		return vi;
	}
	
}
