/*
 * Binds a list of ArraylistGetSet rows to a list view, showing seven contractor fields in one
 * inflated list_disply_noof_contract row per entry. The list view asks getCount for the size, then
 * calls getView for each visible position. getView inflates a row only when no recycled view is
 * offered, and caches that row's seven TextViews in a ViewHolder stored as the view's tag. It then
 * fills them from the row at that position. The adapter keeps the caller's list itself rather than
 * a copy, so changes to that list show on the next redraw.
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

public class ListViewCustomAdapter extends BaseAdapter {

	private Activity activity;

	private static LayoutInflater inflater = null;
	String PC, OTP, File;
	File file;
	EditText mEditotp;
	private ArrayList<ArraylistGetSet> rows;

	ArraylistGetSet dashbordobj;

	public ListViewCustomAdapter(Activity a, ArrayList<ArraylistGetSet> d) {
		activity = a;
		rows = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so a null list fails here.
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
		TextView
		Estimated_Date_Termination,name_contractor,address_contractor,nature_of_work_Contractor,Details_Manf_Contractor,
		Estimated_Date_commencement,Maximum_Noof_Contract_Labour;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;
		// Only fresh rows pay for inflation and findViewById; recycled rows reuse the holder found
		// in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.list_disply_noof_contract, null);
			holder.Estimated_Date_Termination = (TextView) vi.findViewById(R.id.mid_text_estimated_date_termination);
			
			holder.name_contractor = (TextView) vi.findViewById(R.id.mid_text_con_name);
			holder.address_contractor = (TextView) vi.findViewById(R.id.mid_text_con_address);
			
			holder.nature_of_work_Contractor = (TextView) vi.findViewById(R.id.mid_text_con_nature_work);
			holder.Details_Manf_Contractor = (TextView) vi.findViewById(R.id.mid_text_con_manufactur_dep);
			
			holder.Estimated_Date_commencement = (TextView) vi.findViewById(R.id.mid_text_con_estimated_date_commencement);
			holder.Maximum_Noof_Contract_Labour = (TextView) vi.findViewById(R.id.mid_text_con_max_con_labour);
			
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// Every field is set on each call, including on recycled rows, so no text from a previous
		// position stays visible.
		holder.Estimated_Date_Termination.setText(rows.get(position).getEstimated_Date_Termination());
		
		holder.name_contractor.setText(rows.get(position).getName_contractor());
		holder.address_contractor.setText(rows.get(position).getAddress_contractor());
		
		holder.nature_of_work_Contractor.setText(rows.get(position).getNature_of_work_Contractor());
		holder.Details_Manf_Contractor.setText(rows.get(position).getDetails_Manf_Contractor());
		
		holder.Estimated_Date_commencement.setText(rows.get(position).getEstimated_Date_commencement());
		holder.Maximum_Noof_Contract_Labour.setText(rows.get(position).getMaximum_Noof_Contract_Labour());
		
		return vi;
	}

}
