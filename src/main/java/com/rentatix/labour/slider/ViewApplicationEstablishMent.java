/*
 * Shows the stored details of one shop or establishment application and opens up to four files
 * attached to it. The details are fetched once from a web service, using the registration id
 * passed in the launching intent. onCreate reads that id, initUnit binds every view, and
 * checkInternet then either starts the background GET or shows a network alert. When the task
 * finishes, parseApplicationEstablishmentResult copies each JSON value into a String field, puts
 * it in its TextView and builds the four attachment URLs that onClick reads later. The request
 * task and the progress dialog are kept in fields so that onDestroy can hand both to
 * Utils.dropRequest.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.slider.ViewApplicationRenewalLicens.DownloadFile;
import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button click comes to this activity's own onClick, because initUnit registers the activity
 * as the listener for all four view buttons.
 */
public class ViewApplicationEstablishMent extends Activity implements View.OnClickListener {

	/**
	 * Kept as a field, not a local, so onDestroy can reach the request; it stays null when
	 * checkInternet finds no connection.
	 */
	BackGroundTaskNew mApplicationEstablish;
	/**
	 * Created in onPreExecute and set back to null in onPostExecute once dismissed, so after a
	 * finished request onDestroy receives null here.
	 */
	ProgressDialog dialog;
	/**
	 * A copy of the response that is used only for the "status" key test; the values themselves
	 * are read from the original result object.
	 */
	JSONObject JsonObj;

	/**
	 * Raw strings copied from the response. They keep their last values, so a parse that stops
	 * part way leaves the earlier ones set.
	 */
	String mStr_prev_reg_certificateNo, mStr_prev_cert_details_validfrom, mStr_prev_cert_details_validto,
			mStr_sys_calc_dates_renewal_validfrom, mStr_sys_calc_dates_renewal_validto, mStr_name_of_shop_establishment,
			mStr_wrk_doorno, mStr_wrk_locality, mStr_wrk_district, mStr_wrk_mandal, mStr_wrk_village, mStr_wrk_PinCode,
			mStr_emp_name, mStr_emp_age, mStr_emp_s_d_w_of, mStr_manager_name, mStr_manager_s_d_w_of,
			mStr_tot_emp, mStr_male_adults, mStr_male_young_persons, mStr_female_adults, mStr_female_young_persons,
			mStr_total_adults, mStr_total_young_persons, mStr_reg_fee, mStr_penality, mStr_compound_fee, mStr_tot_amt,
			mStr_fee_paid_from_to;
	/**
	 * Both are read from the same keys as the renewal valid from and to dates, then joined into
	 * mStr_fee_paid_from_to.
	 */
	private String mStr_fee_paid_from, mStr_fee_paid_to;

	TextView mtext_prev_reg_certificateNo, mtext_prev_cert_details_validfrom, mtext_prev_cert_details_validto,
			mtext_sys_calc_dates_renewal_validfrom, mtext_sys_calc_dates_renewal_validto, mtext_name_of_shop_establishment,
			mtext_wrk_doorno, mtext_wrk_locality, mtext_wrk_district, mtext_wrk_mandal, mtext_wrk_village, mtext_wrk_PinCode,
			mtext_emp_name, mtext_emp_age, mtext_emp_s_d_w_of, mtext_manager_name, mtext_manager_s_d_w_of,
			mtext_tot_emp, mtext_male_adults, mtext_male_young_persons, mtext_female_adults, mtext_female_young_persons,
			mtext_total_adults, mtext_total_young_persons, mtext_reg_fee, mtext_penality, mtext_compound_fee, mtext_tot_amt,
			mtext_fee_paid_from_to;
	private TextView mtext_manager_age;

	Button mid_btn_view1, mid_btn_view2, mid_btn_view3, mid_btn_view4;
	/**
	 * Attachment paths exactly as the server sent them; an empty path means that button has no
	 * file.
	 */
	private String mStr_view1, mStr_view2, mStr_view3, mStr_view4;
	/**
	 * Full attachment URLs, each the fixed portal prefix followed by the matching path; they stay
	 * null until a response with "status" has been parsed.
	 */
	private String mStr_main_view1, mStr_main_view2, mStr_main_view3, mStr_main_view4;
	/**
	 * Str_AppId is the registration id sent as the only request parameter; it is null if the
	 * intent carried no "Str_AppId" extra.
	 */
	private String Str_AppId, mStr_manager_age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUnit runs, because findViewById looks up views in this
		// layout.
		setContentView(R.layout.view_application_establishments);

		Str_AppId = getIntent().getStringExtra("Str_AppId");

		// Views are bound before the request starts, so every TextView is ready when the parser
		// receives the result.
		initUnit();

		checkInternet();
	}

	//* INITIALIZE UNITS
	private void initUnit() {

		mtext_prev_reg_certificateNo = (TextView) findViewById(R.id.mid_text_prev_reg_certificateNo);
		mtext_prev_cert_details_validfrom = (TextView) findViewById(R.id.mid_text_prev_cert_details_validfrom);
		mtext_prev_cert_details_validto = (TextView) findViewById(R.id.mid_text_prev_cert_details_validto);
		mtext_sys_calc_dates_renewal_validfrom = (TextView) findViewById(R.id.mid_text_sys_calc_dates_renewal_validfrom);
		mtext_sys_calc_dates_renewal_validto = (TextView) findViewById(R.id.mid_text_sys_calc_dates_renewal_validto);
		mtext_name_of_shop_establishment = (TextView) findViewById(R.id.mid_text_name_of_shop_establishment);
		mtext_wrk_doorno = (TextView) findViewById(R.id.mid_text_wrk_doorno);
		mtext_wrk_locality = (TextView) findViewById(R.id.mid_text_wrk_locality);
		mtext_wrk_district = (TextView) findViewById(R.id.mid_text_wrk_district);
		mtext_wrk_mandal = (TextView) findViewById(R.id.mid_text_wrk_mandal);
		mtext_wrk_village = (TextView) findViewById(R.id.mid_text_wrk_village);
		mtext_wrk_PinCode = (TextView) findViewById(R.id.mid_text_wrk_PinCode);
		mtext_emp_name = (TextView) findViewById(R.id.mid_text_emp_name);
		mtext_emp_age = (TextView) findViewById(R.id.mid_text_emp_age);
		mtext_emp_s_d_w_of = (TextView) findViewById(R.id.mid_text_emp_s_d_w_of);
		mtext_manager_age = (TextView) findViewById(R.id.mid_text_manager_age);
		mtext_manager_name = (TextView) findViewById(R.id.mid_text_manager_name);
		mtext_manager_s_d_w_of = (TextView) findViewById(R.id.mid_text_manager_s_d_w_of);
		mtext_tot_emp = (TextView) findViewById(R.id.mid_text_tot_emp);
		mtext_male_adults = (TextView) findViewById(R.id.male_adults);
		mtext_male_young_persons = (TextView) findViewById(R.id.male_young_persons);
		mtext_female_adults = (TextView) findViewById(R.id.female_adults);
		mtext_female_young_persons = (TextView) findViewById(R.id.female_young_persons);
		mtext_total_adults = (TextView) findViewById(R.id.total_adults);
		mtext_total_young_persons = (TextView) findViewById(R.id.total_young_persons);
		mtext_reg_fee = (TextView) findViewById(R.id.mid_text_reg_fee);
		mtext_penality = (TextView) findViewById(R.id.mid_text_penality);
		mtext_compound_fee = (TextView) findViewById(R.id.mid_text_compound_fee);
		mtext_tot_amt = (TextView) findViewById(R.id.mid_text_tot_amt);
		mtext_fee_paid_from_to = (TextView) findViewById(R.id.mid_text_fee_paid_from_to);

		// The four buttons map in order to the response keys other_file_1 to other_file_4, through
		// mStr_view1 to mStr_view4.
		mid_btn_view1 = (Button) findViewById(R.id.mid_btn_view1);
		mid_btn_view2 = (Button) findViewById(R.id.mid_btn_view2);
		mid_btn_view3 = (Button) findViewById(R.id.mid_btn_view3);
		mid_btn_view4 = (Button) findViewById(R.id.mid_btn_view4);

		mid_btn_view1.setOnClickListener(this);
		mid_btn_view2.setOnClickListener(this);
		mid_btn_view3.setOnClickListener(this);
		mid_btn_view4.setOnClickListener(this);
	}

	//* CHECK INTERNET CONNECTION
	private void checkInternet() {

		// This check alone decides whether a request is made at all; without a connection the
		// views stay empty and the task field stays null.
		if (Utils.checkInternetConnection(this)) {
			//*CALL TASK METHOD TO GET DETAILS
			callViewApplicationEstablishmentAsynTask();
		} else {

			Utils.showAlert(ViewApplicationEstablishMent.this, "", "Please check your network connection", false);
		}

	}

	/*****************************************************
	 ************** ASYN TASK FOR GET DATA  ************** 
	 **************************************************/
	private void callViewApplicationEstablishmentAsynTask() {
		// Holds one pair only: the registration id, sent under the name "registrationId" with the
		// GET.
		List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
		apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));

		/****** VIEW APPLICATION DETAILS BACKGROUND  TASK ******/
		mApplicationEstablish = new BackGroundTaskNew("https://service.example/checkStatus/viewApplication?",
				"GET", apiParams) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//* ALERT DIALOG-> PLEASE WAIT...
				dialog = new ProgressDialog(ViewApplicationEstablishMent.this);
				dialog.setMessage("Please wait");
				dialog.show();
				// Set after show(), but it still applies. Back presses cannot close the dialog, so
				// only onPostExecute, or onDestroy, removes it.
				dialog.setCancelable(false);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);

				//* IF DIALOG IS SHOWING -> DISMISS DIALOG
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Anything other than a JSONException thrown while parsing is only printed here,
				// and the user sees no alert.
				try {
					//* PICK RESULT INDIVIDUALLY & CALL PARSER METHOD
					parseApplicationEstablishmentResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mApplicationEstablish.execute();
	}//* END OF CALL TASK METHOD

	/******************************************************
	 ************** PARSER METHOD FOR GET DATA  ************** 
	 ***************************************************/
	protected void parseApplicationEstablishmentResult(JSONObject result) {
		// A null result gets the same "Please Try Again" alert as a response that fails to parse.
		if (result != null) {
			String resultString;
			try {

				// Converting to a string and parsing it again produces a separate JSONObject,
				// which is stored in JsonObj and used only for the key test below.
				resultString = result.toString();
				JsonObj = new JSONObject(resultString);
				// If the "status" key is absent, nothing is read, nothing is shown and no alert
				// appears. The value of "status" itself is never checked.
				if (JsonObj.has("status")) {
					// getString throws JSONException for any missing key, and the jump to the
					// catch below skips everything after it. Fields read before that point stay
					// set, but no TextView is updated, because all setText calls come after the
					// reads.
					mStr_view1 = result.getString("other_file_1");
					mStr_view2 = result.getString("other_file_2");
					mStr_view3 = result.getString("other_file_3");
					mStr_view4 = result.getString("other_file_4");

					// The path is appended directly after the prefix's trailing slash, so a path
					// "docs/a.pdf" ends the URL with "/docs/a.pdf". An empty path still gives a
					// non-null URL, which is why onClick also tests mStr_view1.
					mStr_main_view1 = "https://portal.example/" + mStr_view1;
					mStr_main_view2 = "https://portal.example/" + mStr_view2;
					mStr_main_view3 = "https://portal.example/" + mStr_view3;
					mStr_main_view4 = "https://portal.example/" + mStr_view4;

					//* PICK VALUES OF INDIVIDUAL KEYS
					mStr_prev_reg_certificateNo = result.getString("prv_reg_certification_no");
					mStr_prev_cert_details_validfrom = result.getString("precert_valid_from_date");
					mStr_prev_cert_details_validto = result.getString("precert_valid_to_date");
					mStr_sys_calc_dates_renewal_validfrom = result.getString("apply_valid_from_date");
					mStr_sys_calc_dates_renewal_validto = result.getString("apply_valid_to_date");
					mStr_name_of_shop_establishment = result.getString("name_of_the_shop");
					mStr_wrk_doorno = result.getString("door_no_2");
					mStr_wrk_locality = result.getString("locality_2");
					mStr_wrk_district = result.getString("district_name");
					mStr_wrk_mandal = result.getString("mandal_name");
					mStr_wrk_village = result.getString("village_name");
					mStr_wrk_PinCode = result.getString("pincode");
					mStr_emp_name = result.getString("employer_name");
					mStr_emp_age = result.getString("employer_age");
					mStr_emp_s_d_w_of = result.getString("employer_so_do_wo");
					mStr_manager_name = result.getString("manager_name");
					mStr_manager_age = result.getString("manager_age");
					mStr_manager_s_d_w_of = result.getString("manager_so_do_wo");
					mStr_tot_emp = result.getString("total_employees");
					mStr_male_adults = result.getString("male_adult");
					mStr_male_young_persons = result.getString("male_young");
					mStr_female_adults = result.getString("female_adult");
					mStr_female_young_persons = result.getString("female_young");
					mStr_total_adults = result.getString("total_adult");
					mStr_total_young_persons = result.getString("total_young");
					mStr_reg_fee = result.getString("fee_amount");
					mStr_penality = result.getString("penality_amount");
					mStr_compound_fee = result.getString("compound_fee");
					mStr_tot_amt = result.getString("total_amount_paid");
					// These use the same keys as the system-calculated renewal dates, so the fee
					// period shown always equals the renewal validity.
					mStr_fee_paid_from = result.getString("apply_valid_from_date");
					mStr_fee_paid_to = result.getString("apply_valid_to_date");
					// For example, from "A" and to "B" give "A - B".
					mStr_fee_paid_from_to = mStr_fee_paid_from + " - " + mStr_fee_paid_to;

					//* SET INDIVIDUALLY TO TextView
					mtext_prev_reg_certificateNo.setText(mStr_prev_reg_certificateNo);
					mtext_prev_cert_details_validfrom.setText(mStr_prev_cert_details_validfrom);
					mtext_prev_cert_details_validto.setText(mStr_prev_cert_details_validto);
					mtext_sys_calc_dates_renewal_validfrom.setText(mStr_sys_calc_dates_renewal_validfrom);
					mtext_sys_calc_dates_renewal_validto.setText(mStr_sys_calc_dates_renewal_validto);
					mtext_name_of_shop_establishment.setText(mStr_name_of_shop_establishment);
					mtext_wrk_doorno.setText(mStr_wrk_doorno);
					mtext_wrk_locality.setText(mStr_wrk_locality);
					mtext_wrk_district.setText(mStr_wrk_district);
					mtext_wrk_mandal.setText(mStr_wrk_mandal);
					mtext_wrk_village.setText(mStr_wrk_village);
					mtext_wrk_PinCode.setText(mStr_wrk_PinCode);
					mtext_emp_name.setText(mStr_emp_name);
					mtext_emp_age.setText(mStr_emp_age);
					mtext_emp_s_d_w_of.setText(mStr_emp_s_d_w_of);
					mtext_manager_name.setText(mStr_manager_name);
					mtext_manager_s_d_w_of.setText(mStr_manager_s_d_w_of);
					mtext_tot_emp.setText(mStr_tot_emp);
					mtext_male_adults.setText(mStr_male_adults);
					mtext_male_young_persons.setText(mStr_male_young_persons);
					mtext_female_adults.setText(mStr_female_adults);
					mtext_female_young_persons.setText(mStr_female_young_persons);
					mtext_total_adults.setText(mStr_total_adults);
					mtext_total_young_persons.setText(mStr_total_young_persons);
					// Amounts are shown as received, with a currency prefix and a "/-" suffix, so
					// "500" becomes "Rs. 500/-". No numeric parsing happens, so a non-numeric
					// value appears unchanged.
					mtext_reg_fee.setText("Rs. " + mStr_reg_fee + "/-");
					mtext_penality.setText("Rs. " + mStr_penality + "/-");
					mtext_compound_fee.setText("Rs. " + mStr_compound_fee + "/-");
					mtext_tot_amt.setText("Rs. " + mStr_tot_amt + "/-");
					mtext_fee_paid_from_to.setText(mStr_fee_paid_from_to);
					mtext_manager_age.setText(mStr_manager_age);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showAlert(ViewApplicationEstablishMent.this, "", "Please Try Again", false);
			}

		} else {

			Utils.showAlert(ViewApplicationEstablishMent.this, "", "Please Try Again", false);
		}
	}

	/*****************************************************
	 ************ CLICK LISTENER FROM LABOUR DEPARTMENT- SERVICES-VIEW BUTTON************* 
	 **************************************************/
	@Override
	public void onClick(View v) {

		// All four cases follow the same steps, each with its own pair of fields and its own
		// download file name.
		switch (v.getId()) {

		case R.id.mid_btn_view1:
			String extension1 = "";
			// Until a parse that found "status" has set the URLs, or when the server sent no file
			// (an empty value), there is no attachment.
			if(mStr_main_view1 != null && !mStr_view1.equalsIgnoreCase("")){
				// The substring starts at the last dot in the full URL, so "docs/a.PDF" gives
				// ".PDF", which still matches below because the comparison ignores case. A path
				// with no dot picks up the dot in the prefix's host instead, and that matches
				// neither file type.
				extension1 = mStr_main_view1.substring(mStr_main_view1.lastIndexOf("."));
			}
			// Only ".pdf" and ".jpg" open anything. Any other extension, such as ".png" or
			// ".jpeg", passes through every branch and the click does nothing.
			if (extension1.equalsIgnoreCase("")){
				Utils.showAlert(ViewApplicationEstablishMent.this, "", "No Attachment", false);
			} else if(extension1.equalsIgnoreCase(".pdf")){
				// A pdf is handed to the DownloadFile task from ViewApplicationRenewalLicens under
				// a fixed file name per button, here "Attachment1.pdf".
				DownloadFile d1 = new DownloadFile(ViewApplicationEstablishMent.this);
				d1.execute(mStr_main_view1, "Attachment1.pdf");
			}else if(extension1.equalsIgnoreCase(".jpg")){
				// A jpg is shown in a plain dialog built on the inflated layout. Picasso fills its
				// ImageView from the prefix plus the raw path, which is the same address as
				// mStr_main_view1.
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationEstablishMent.this);

				LayoutInflater factory1 = LayoutInflater.from(ViewApplicationEstablishMent.this);

				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

				ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

				Picasso.with(ViewApplicationEstablishMent.this).load("https://portal.example/" + mStr_view1).into(img1);

				alertadd1.setView(view1);

				alertadd1.show();
			}
			break;

		case R.id.mid_btn_view2:
			String extension2 = "";
			// Same null and empty checks as the first button, using mStr_view2 and
			// mStr_main_view2.
			if(mStr_main_view2 != null && !mStr_view2.equalsIgnoreCase("")){
				extension2 = mStr_main_view2.substring(mStr_main_view2.lastIndexOf("."));
			}
			if (extension2.equalsIgnoreCase("")) {
				// Here this is the activity itself, the same context that the other cases name
				// explicitly.
				Utils.showAlert(this, "", "No Attachment", false);
			}else if(extension2.equalsIgnoreCase(".pdf")){
				DownloadFile d1 = new DownloadFile(ViewApplicationEstablishMent.this);
				// Saved as "Attachment2.pdf", so it does not share a file name with the other
				// buttons' downloads.
				d1.execute(mStr_main_view2, "Attachment2.pdf");
			} else if(extension2.equalsIgnoreCase(".jpg")){
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationEstablishMent.this);

				LayoutInflater factory1 = LayoutInflater.from(ViewApplicationEstablishMent.this);

				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

				ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

				Picasso.with(ViewApplicationEstablishMent.this).load("https://portal.example/" + mStr_view2).into(img1);

				alertadd1.setView(view1);

				alertadd1.show();
			}
			break;

		case R.id.mid_btn_view3:
			String extension3 = "";
			// Same checks, using mStr_view3 and mStr_main_view3.
			if(mStr_main_view3 != null && !mStr_view3.equalsIgnoreCase("")){
				extension3 = mStr_main_view3.substring(mStr_main_view3.lastIndexOf("."));
			}
			if (extension3.equalsIgnoreCase("")) {
				Utils.showAlert(ViewApplicationEstablishMent.this, "", "No Attachment", false);
			}else if(extension3.equalsIgnoreCase(".pdf")){
				DownloadFile d1 = new DownloadFile(ViewApplicationEstablishMent.this);
				// Saved as "Attachment3.pdf".
				d1.execute(mStr_main_view3, "Attachment3.pdf");
			} else if(extension3.equalsIgnoreCase(".jpg")){
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationEstablishMent.this);

				LayoutInflater factory1 = LayoutInflater.from(ViewApplicationEstablishMent.this);

				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

				ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

				Picasso.with(ViewApplicationEstablishMent.this).load("https://portal.example/" + mStr_view3).into(img1);

				alertadd1.setView(view1);

				alertadd1.show();
			}
			break;

		case R.id.mid_btn_view4:
			String extension4 = "";
			// Same checks, using mStr_view4 and mStr_main_view4.
			if(mStr_main_view4 != null && !mStr_view4.equalsIgnoreCase("")){
				extension4 = mStr_main_view4.substring(mStr_main_view4.lastIndexOf("."));
			}
			if (extension4.equalsIgnoreCase("")) {
				Utils.showAlert(ViewApplicationEstablishMent.this, "", "No Attachment", false);
			} else if(extension4.equalsIgnoreCase(".pdf")){
				DownloadFile d1 = new DownloadFile(ViewApplicationEstablishMent.this);
				// Saved as "Attachment4.pdf".
				d1.execute(mStr_main_view4, "Attachment4.pdf");
			}else if(extension4.equalsIgnoreCase(".jpg")){
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationEstablishMent.this);

				LayoutInflater factory1 = LayoutInflater.from(ViewApplicationEstablishMent.this);

				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

				ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

				Picasso.with(ViewApplicationEstablishMent.this).load("https://portal.example/" + mStr_view4).into(img1);

				alertadd1.setView(view1);

				alertadd1.show();
			}
			break;
		}

	}//* END OF CLICK LISTENER

	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including after the request has finished. At that point the task
		// may already be complete and dialog null, or the task may be null if no connection was
		// found.
		Utils.dropRequest(mApplicationEstablish, dialog);
	}
}//* END OF APPLICATION ESTABLISHMENTS CLASS
