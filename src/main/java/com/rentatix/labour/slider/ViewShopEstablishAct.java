/*
 * Shows the full registration record of one shop or establishment, fetched from a web service by
 * the id passed in the launching intent. onCreate binds every label and button, then starts a GET
 * request only if a network connection is available; a progress dialog covers the screen until the
 * response comes back. On completion the JSON is read into string fields and copied into the
 * labels. A manager flag shows or hides a middle section, and an establishment-location array
 * fills a static list before the location button opens a separate list screen.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.been.ArraylistGetSet;
import com.rentatix.labour.been.ListViewCustomEstLocationAdapter;
import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewShopEstablishAct extends Activity implements View.OnClickListener
{
	/**
	 * Raw values read from the response by parseApplicationResult; each one is later copied
	 * unchanged into the matching mText_ label.
	 */
	String mStr_appno,mStr_classification_est,mStr_category_est,mStr_name_shap,mStr_doorno,mStr_localty;
	String mStr_dist,mStr_mandal,mStr_village,mStr_pincode,mStr_name,mStr_fname,mStr_designation,mStr_age,mStr_mobileno;
	String mStr_email,mStr_res_doorno,mStr_res_localty,mStr_res_dist,mStr_res_mandal,mStr_res_village,mStr_nature;
	String mStr_date_commencement_business,mStr_total_emp,mStr_male_adlt,mStr_female_adlt,mStr_male_yng,mStr_fmale_yng;
	String mStr_adt_total,mStr_yng_total,mStr_reg_fee,mStr_penalty,mStr_Compound_fee,mStr_total_amount;
	String mStr_fee_payd_from_to;
	/**
	 * The validity start and end dates, kept apart only long enough to be joined into
	 * mStr_fee_payd_from_to.
	 */
	private String mStr_fee_payd_from,mStr_fee_payd_to;
	String mStr_mnger_name,mStr_mnger_fname,mStr_mnger_designation,mStr_mnger_doorno,mStr_mnger_localty;
	String mStr_mnger_dist,mStr_mnger_mandal,mStr_mnger_village;
	/**
	 * Both strings double as switches: the manager flag decides whether mid_layout is shown, and
	 * the location string is either "--" or a JSON array text.
	 */
	private String mStr_res_mngr_exist,mStr_est_location;
	/**
	 * Scratch holders for one location entry while the array is walked; Str_AppId is the
	 * registration id sent to the service.
	 */
	private String Str_est_wrkplace,Str_est_doorno,Str_est_locality,Str_AppId;
	private String mStr_est_employees,mStr_est_family_members;
	/**
	 * Labels bound once in initUnit; they stay empty until a response with a "status" key is
	 * parsed.
	 */
	TextView mText_appno,mText_classification_est,mText_category_est,mText_name_shap,mText_doorno,mText_localty;
	TextView mText_dist,mText_mandal,mText_village,mText_pincode,mText_name,mText_fname,mText_designation,mText_age,mText_mobileno;
	TextView mText_email,mText_res_doorno,mText_res_localty,mText_res_dist,mText_res_mandal,mText_res_village,mText_nature;
	TextView mText_date_commencement_business,mText_total_emp,mText_male_adlt,mText_female_adlt,mText_male_yng,mText_fmale_yng,mText_fee_payd_from_to;
	TextView mText_adt_total,mText_yng_total,mText_reg_fee,mText_penalty,mText_Compound_fee,mText_total_amount;
	TextView mText_mnger_name,mText_mnger_fname,mText_mnger_designation,mText_mnger_doorno,mText_mnger_localty;
	TextView mText_mnger_dist,mText_mnger_mandal,mText_mnger_village,mtext_res_mngr_exist;
	/**
	 * All three buttons get this activity as listener, but only the location button is handled in
	 * onClick.
	 */
	Button mbtn_est_location,mbtn_family_details,mbtn_emp_details;


	/**
	 * Kept as a field so onDestroy can hand the running request to Utils.dropRequest; it stays
	 * null when there was no connection.
	 */
	BackGroundTaskNew mApplication;
	/**
	 * Created in onPreExecute and set back to null once dismissed, so onDestroy gets null after a
	 * completed request.
	 */
	ProgressDialog dialog;
	/**
	 * A reparsed copy of the response, used only to test for the "status" and "errorMessage" keys;
	 * the values themselves are read from result.
	 */
	JSONObject JsonObj;
	/**
	 * Section holding the manager or agent details, hidden when the service reports no manager.
	 */
	LinearLayout mid_layout;
	/**
	 * Static, so one list is shared by every instance of this activity and outlives it; each
	 * successful parse clears and refills it.
	 */
	static ArrayList<ArraylistGetSet> est_location_listdata = new ArrayList<ArraylistGetSet>();
	ListViewCustomEstLocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_shop_establish_act);
		// May be null if the launching intent carries no such extra; the value is sent as the
		// registrationId parameter as it is.
		Str_AppId = getIntent().getStringExtra("Str_AppId");
		// Views must be bound before the request starts, because the response handler writes
		// straight into them.
		initUnit();
		checkInternet();
		

	}

	private void initUnit() 
	{
		mid_layout = (LinearLayout) findViewById(R.id.mid_layout);
		mText_appno= (TextView)findViewById(R.id.mid_text_appno);
		mText_classification_est= (TextView)findViewById(R.id.mid_text_clasification_establishment);
		mText_category_est= (TextView)findViewById(R.id.mid_text_category_Est);
		mText_name_shap= (TextView)findViewById(R.id.mid_text_name_Est);
		mText_doorno= (TextView)findViewById(R.id.mid_text_doorno);
		mText_localty= (TextView)findViewById(R.id.mid_text_locality);
		mText_dist= (TextView)findViewById(R.id.mid_text_district);
		mText_mandal= (TextView)findViewById(R.id.mid_text_mandal);
		mText_village= (TextView)findViewById(R.id.mid_text_village);
		mText_pincode= (TextView)findViewById(R.id.mid_text_pincode);
		mText_name= (TextView)findViewById(R.id.mid_text_name);
		mText_fname= (TextView)findViewById(R.id.mid_text_fname);
		mText_designation= (TextView)findViewById(R.id.mid_text_designation);
		mText_age= (TextView)findViewById(R.id.mid_text_age);
		mText_mobileno= (TextView)findViewById(R.id.mid_text_mobileNo);
		mText_email= (TextView)findViewById(R.id.mid_text_email);
		mText_res_doorno= (TextView)findViewById(R.id.mid_text_res_doorno);
		mText_res_localty= (TextView)findViewById(R.id.mid_text_res_locality);
		mText_res_dist= (TextView)findViewById(R.id.mid_text_res_district);
		mText_res_mandal= (TextView)findViewById(R.id.mid_text_res_mandal);
		mText_res_village= (TextView)findViewById(R.id.mid_text_res_village);
		mText_mnger_name= (TextView)findViewById(R.id.mid_text_res_mngr_name);
		mText_mnger_fname= (TextView)findViewById(R.id.mid_text_res_mngr_fname);
		mText_mnger_designation= (TextView)findViewById(R.id.mid_text_res_mngr_designation);
		mText_mnger_doorno= (TextView)findViewById(R.id.mid_text_res_mngr_doorno);
		mText_mnger_localty= (TextView)findViewById(R.id.mid_text_res_mngr_locality);
		mText_mnger_dist= (TextView)findViewById(R.id.mid_text_res_mngr_district);
		mText_mnger_mandal= (TextView)findViewById(R.id.mid_text_res_mngr_mandal);
		mText_mnger_village= (TextView)findViewById(R.id.mid_text_res_mngr_village);
		mText_nature = (TextView)findViewById(R.id.mid_text_nature_business);
		mText_date_commencement_business = (TextView)findViewById(R.id.mid_text_date_commencement_businee);
		mText_total_emp = (TextView)findViewById(R.id.mid_text_total_emp);
		mText_male_adlt = (TextView)findViewById(R.id.mid_text_male_adlt);
		mText_female_adlt = (TextView)findViewById(R.id.mid_text_fmale_adlt);
		mText_male_yng = (TextView)findViewById(R.id.mid_text_male_yng);
		mText_fmale_yng = (TextView)findViewById(R.id.mid_text_fmale_yng);
		mText_adt_total = (TextView)findViewById(R.id.mid_text_total_adlt_family);
		mText_yng_total = (TextView)findViewById(R.id.mid_text_total_yng_family);
		mText_reg_fee = (TextView)findViewById(R.id.mid_text_reg_fee);
		mText_penalty = (TextView)findViewById(R.id.mid_text_Penalty);
		mText_Compound_fee = (TextView)findViewById(R.id.mid_text_Compound_Fee);
		mText_total_amount = (TextView)findViewById(R.id.mid_text_Total_Amount);
		mText_fee_payd_from_to = (TextView)findViewById(R.id.mid_text_Fee_Paid_FromTo);
		mtext_res_mngr_exist = (TextView)findViewById(R.id.mid_text_res_mngr_exist);
		mbtn_est_location = (Button)findViewById(R.id.mid_btn_est_location);
		mbtn_family_details = (Button)findViewById(R.id.mid_btn_family_viewDetails);
		mbtn_emp_details = (Button)findViewById(R.id.mid_btn_employee_viewDetails);

		mbtn_est_location.setOnClickListener(this);
		mbtn_emp_details.setOnClickListener(this);
		mbtn_family_details.setOnClickListener(this);
		

	}
	private void checkInternet() 
	{
		// Without a connection no request is made, mApplication stays null and the labels stay
		// empty behind the alert.
		if (Utils.checkInternetConnection(this)) 
		{
			callViewApplicationAsynTask();
		}
		else 
		{
			Utils.showAlert(this, "", "Please check your network connection", false);
		}

	}
	private void callViewApplicationAsynTask()
	{
		// Sent as a GET, so the single registrationId pair is carried as a query parameter after
		// this URL.
		String url="https://portal.example/checkStatus/viewApplication?";
		List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
		apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));
		mApplication = new BackGroundTaskNew(url, "GET", apiParams) {
			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				// The dialog is not cancelable, so the screen stays blocked until onPostExecute
				// dismisses it.
				dialog = new ProgressDialog(ViewShopEstablishAct.this);
				dialog.setMessage("Please wait");
				dialog.show();
				dialog.setCancelable(false);
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);

				// Dismissal happens before parsing, so the dialog is gone even when parsing shows
				// an alert.
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Any failure not already handled inside parseApplicationResult is printed and
				// otherwise ignored, leaving the screen as it was.
				try {
					parseApplicationResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mApplication.execute();
	}
	protected void parseApplicationResult(JSONObject result) {

		// A null result, such as a failed request, gets the same "Please Try Again" alert as
		// malformed JSON.
		if (result != null) 
		{
			try
			{

				String resultString = result.toString();
				JsonObj = new JSONObject(resultString);


				// Only a response with a "status" key fills the screen; one with neither "status"
				// nor "errorMessage" leaves the screen unchanged with no alert.
				if (JsonObj.has("status")) 
				{
					// Every getString here throws JSONException if its key is missing, which jumps
					// to the catch below; since all reads come before any setText, a missing key
					// leaves every label blank.
					mStr_appno = result.getString("application_id");
					mStr_classification_est = result.getString("classification_name");
					mStr_category_est = result.getString("category_name");
					mStr_name_shap = result.getString("name_of_the_shop");
					mStr_doorno = result.getString("door_no_4");
					mStr_localty = result.getString("locality_4");
					mStr_dist = result.getString("district_name");
					mStr_mandal = result.getString("mandal_name");
					mStr_village = result.getString("village_name");
					mStr_pincode = result.getString("pincode");
					mStr_name = result.getString("name_6");
					mStr_fname = result.getString("fname_6");
					mStr_designation = result.getString("designation_6");
					mStr_age = result.getString("age_6");
					mStr_mobileno = result.getString("mobile_6");
					mStr_email = result.getString("email_6");
					mStr_res_doorno = result.getString("door_no_7");
					mStr_res_localty = result.getString("locality_7");
					mStr_res_dist = result.getString("district_name_7");
					mStr_res_mandal = result.getString("mandal_name_7");
					mStr_res_village = result.getString("village_name_7");
					mStr_nature = result.getString("nature_of_business");
					mStr_date_commencement_business = result.getString("dt_of_commencement");
					mStr_total_emp = result.getString("total_emp");
					mStr_male_adlt = result.getString("male_adults");
					mStr_female_adlt = result.getString("female_adults");
					mStr_male_yng = result.getString("male_young");
					mStr_fmale_yng = result.getString("female_young");

					// The adult and young totals come from the service as they are and are not
					// summed from the four counts above.
					mStr_adt_total = result.getString("total_adults");
					mStr_yng_total = result.getString("total_young");

					// The fee parts and the total paid are shown as received; the total is not
					// worked out from fee, penalty and compound fee.
					mStr_reg_fee = result.getString("fee_amount");
					mStr_penalty = result.getString("penality_amount");
					mStr_Compound_fee = result.getString("compound_fee");
					mStr_total_amount = result.getString("total_amount_paid");

					mStr_fee_payd_from = result.getString("valid_from_date");
					mStr_fee_payd_to = result.getString("valid_to_date");

					// From "A" and to "B" show as "A - B".
					mStr_fee_payd_from_to = mStr_fee_payd_from + " - " + mStr_fee_payd_to;

					mStr_res_mngr_exist = result.getString("manger_agent_exists");
					// Matching ignores case, so "no" or "NO" also hide the section; any other
					// value, even an empty one, shows it.
					if (mStr_res_mngr_exist.equalsIgnoreCase("No")) 
					{
						mid_layout.setVisibility(View.GONE);
					}
					else
					{
						mid_layout.setVisibility(View.VISIBLE);
					}
					
					// The service sends the locations as a string, not a nested array, so it is
					// parsed again below.
					mStr_est_location = result.getString("est_location");

					// "--" means there are no establishment locations to list
					if (mStr_est_location.equalsIgnoreCase("--"))
					{
						mbtn_est_location.setVisibility(View.GONE);
					}
					else
					{
						

						mbtn_est_location.setVisibility(View.VISIBLE);

						// If the string is not valid JSON array text, JSONException reaches the
						// catch after the button was already made visible.
						JSONArray est_locations = new JSONArray(mStr_est_location);

						// Cleared before filling so entries from an earlier screen do not pile up;
						// an empty array "[]" leaves the list empty but the button visible.
						est_location_listdata.clear();
						for (int i = 0; i < est_locations.length(); i++)
						{
							ArraylistGetSet obj = new ArraylistGetSet();

							JSONObject c = est_locations.getJSONObject(i);

							// Each entry must have work_place, door_no and locality keys, or the
							// whole parse fails partway with the list only partly filled.
							Str_est_wrkplace = c.getString("work_place");
							Str_est_doorno = c.getString("door_no");
							Str_est_locality = c.getString("locality");
							obj.setEst_wrk_plase(Str_est_wrkplace);
							obj.setEst_door_no(Str_est_doorno);
							obj.setEst_Locality(Str_est_locality);

							est_location_listdata.add(obj);


						}
					}
					
					// Labels are written only after every read above has succeeded, so the screen
					// never shows a mix of old and new values.
					mText_appno.setText(mStr_appno);
					mText_classification_est.setText(mStr_classification_est);
					mText_category_est.setText(mStr_category_est);
					mText_name_shap.setText(mStr_name_shap);
					mText_doorno.setText(mStr_doorno);
					mText_localty.setText(mStr_localty);
					mText_dist.setText(mStr_dist);
					mText_mandal.setText(mStr_mandal);
					mText_village.setText(mStr_village);
					mText_pincode.setText(mStr_pincode);
					mText_name.setText(mStr_name);
					mText_fname.setText(mStr_fname);
					mText_designation.setText(mStr_designation);
					mText_age.setText(mStr_age);
					mText_mobileno.setText(mStr_mobileno);
					mText_email.setText(mStr_email);
					mText_res_doorno.setText(mStr_res_doorno);
					mText_res_localty.setText(mStr_res_localty);
					mText_res_dist.setText(mStr_res_dist);
					mText_res_mandal.setText(mStr_res_mandal);
					mText_res_village.setText(mStr_res_village);
					mText_nature.setText(mStr_nature);
					mText_date_commencement_business.setText(mStr_date_commencement_business);
					mText_total_emp.setText(mStr_total_emp);
					mText_male_adlt.setText(mStr_male_adlt);
					mText_female_adlt.setText(mStr_female_adlt);
					mText_male_yng.setText(mStr_male_yng);
					mText_fmale_yng.setText(mStr_fmale_yng);
					mText_adt_total.setText(mStr_adt_total);
					mText_yng_total.setText(mStr_yng_total);

					mText_reg_fee.setText(mStr_reg_fee);
					mText_penalty.setText(mStr_penalty);
					mText_Compound_fee.setText(mStr_Compound_fee);
					mText_total_amount.setText(mStr_total_amount);

					mText_fee_payd_from_to.setText(mStr_fee_payd_from_to);
					mtext_res_mngr_exist.setText(mStr_res_mngr_exist);

				}
				else if (JsonObj.has("errorMessage")) 
				{

					// The server's own message is shown as it stands under a "Message" title.
					String Str_error = result.getString("errorMessage");
					Utils.showAlert(this, "Message", Str_error, false);

				}

			} 
			catch (JSONException e) 
			{

				// Reached by any missing key or bad JSON in the success branch; the user sees one
				// generic alert and the stack trace goes only to the log.
				e.printStackTrace();
				Utils.showAlert(this, "", "Please Try Again", false);
			}
		} 
		else 
		{
			Utils.showAlert(this, "", "Please Try Again", false);
		}
	}
	@Override
	public void onClick(View v)
	{
		// Only the establishment-location button has a case; clicks from the family and employee
		// buttons reach default and do nothing.
		switch (v.getId())
		{
		
		case R.id.mid_btn_est_location:
			// No extras are put on this intent, so the next screen gets nothing from here through
			// the intent itself.
			Intent i = new Intent(ViewShopEstablishAct.this,List_EstablishLocDetails.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}


	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Passes the current task and dialog; either may be null, the task when no request was
		// started and the dialog once the request has finished.
		Utils.dropRequest(mApplication, dialog);
	}
}
