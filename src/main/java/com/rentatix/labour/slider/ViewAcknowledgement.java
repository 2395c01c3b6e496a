package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/* class view purpose will show the View Acknowledgement Screen
 * it will take the application id from the intent and load the
 * acknowledgement details for it
 */
public class ViewAcknowledgement extends Activity{


	private View rootView;
	private String Str_AppId;
	private String mStr_appId,mStr_appname,mStr_servicename,mStr_date_sub,mStr_reg_noEmp,mStr_pen_total;
	private String mStr_Reg_authrity,mStr_com_fee;
	TextView mText_reg_noof_emp,mText_reg_amount,mText_reg_YearsApplicable,mText_reg_total;
	TextView mText_pen_noof_emp,mText_pen_amount,mText_pen_YearsApplicable;
	TextView mTxt_Appnno;
	TextView mTxt_Reg_authority,mTxt_AppName,mTxt_ServiceName,mText_Reg_Dest,mText_Ref_No,mText_Date_sub;
	TextView mText_cmp_time,mText_payment_amnt;
	TextView mText_pen_total,mText_com_fee;
	JSONObject JsonObj;
	private String mStr_Reg_dst,mStr_expected_completion_days,mStr_payment_ref,mStr_payment_amnt;
	private String mStr_reg_amount,mStr_reg_yearsApplicable,mStr_reg_total;
	private String mStr_pen_amount,mStr_pen_yearsApplicable;
	BackGroundTaskNew mAcknowledge;
	ProgressDialog dialog;
	/* oncreate method will called first and it will setContentView
	 * to the View Acknowledgement Screen it will take the layout from
	 * view_acknowledge layout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_acknowledge);

		// The id must be passed in the intent under "Str_AppId"; it is sent unchanged as the
		// registrationId parameter.
		Str_AppId=getIntent().getStringExtra("Str_AppId");

		// Views must be bound before the request starts, because the result handler writes to
		// them.
		initIt();
		/*checkInternet will check the Internet connection if the Network is
		 * available then callViewAcknowledgementAsynTask will called otherwise
		 * the showAlert will show the please check your network connection.
		 */		
		checkInternet();
	}

	/* initIt will bind the TextViews of the layout
	 * that show the acknowledgement details
	 */
	private void initIt() {
		mTxt_Appnno = (TextView) findViewById(R.id.mid_text_appno);
		mTxt_Reg_authority= (TextView) findViewById(R.id.mid_text_Reg_authority);
		mTxt_AppName = (TextView) findViewById(R.id.mid_text_appname);
		mTxt_ServiceName = (TextView) findViewById(R.id.mid_text_servicename);
		mText_Reg_Dest = (TextView) findViewById(R.id.mid_text_regDstct);
		mText_Ref_No = (TextView) findViewById(R.id.mid_text_refno);
		mText_Date_sub = (TextView) findViewById(R.id.mid_text_datesub);
		mText_payment_amnt = (TextView) findViewById(R.id.mid_text_payment_amnt);
		mText_cmp_time = (TextView) findViewById(R.id.mid_text_complet_time);
		
		mText_reg_noof_emp = (TextView) findViewById(R.id.mid_text_reg_noEmp);
		mText_reg_amount = (TextView) findViewById(R.id.mid_text_reg_amount);
		mText_reg_YearsApplicable = (TextView) findViewById(R.id.mid_text_reg_YearsApplicable);
		mText_reg_total = (TextView) findViewById(R.id.mid_text_reg_total);
		
		
		mText_pen_noof_emp =(TextView) findViewById(R.id.mid_text_penality_noEmp);
		mText_pen_amount = (TextView) findViewById(R.id.mid_text_penality_amount);
		mText_pen_YearsApplicable = (TextView) findViewById(R.id.mid_text_penality_YearsApplicable);
		mText_pen_total = (TextView) findViewById(R.id.mid_text_penality_total);
		mText_com_fee = (TextView) findViewById(R.id.mid_text_compound_fee);
		
		
	}

	/* checkInternet will check the Internet connection if the Network is
	 * available then callViewAcknowledgementAsynTask will called otherwise
	 * the showAlert will show the please check your network connection.
	 */		
	private void checkInternet() {
		if(Utils.checkInternetConnection(ViewAcknowledgement.this)){
			callViewAcknowledgementAsynTask();

		}else {
			// Without a connection no request is made and the fields stay empty.
			Utils.showAlert(ViewAcknowledgement.this,"","Please check your network connection",false);
		}
	}
	/* callViewAcknowledgementAsynTask is responsible for giving the api url 
	 * with the GET method and the registration id
	 * as request parameter
	 */	
	private void callViewAcknowledgementAsynTask() {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("registrationId",
				Str_AppId));

		mAcknowledge = new BackGroundTaskNew("https://labourapp.example/checkStatus/viewAcknowledgement?","GET", nameValuePairs){
			
			protected void onPreExecute() {

				super.onPreExecute();

				dialog = new ProgressDialog(ViewAcknowledgement.this);
				dialog.setMessage("Please wait");
				dialog.show();
				// The dialog cannot be cancelled, so the user waits until onPostExecute or onDestroy closes it.
				dialog.setCancelable(false);			}

			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The dialog is dismissed only while it is showing and is then dropped, so a
				// second dismiss never runs on it.
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;

				}
				// Any other exception from parsing or from setting text is logged here, so a bad
				// response never reaches the task callback uncaught.
				try {
					parseAcknowledgeResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}			
				
			}
		};
		mAcknowledge.execute();

	}

	/* parseAcknowledgeResult will help here we will parese the json result
	 * and will set the values in the acknowledgement text views like
	 * application number, fees and payment amount
	 */
	protected void parseAcknowledgeResult(JSONObject result) {
		if(result!=null){
			try {
				// The response is copied into JsonObj only to test for the "status" key. Only the
				// key's presence is checked, never its value, and every field below is read from
				// result itself.
				String mResultString=result.toString();
				JsonObj = new JSONObject(mResultString);
				if(JsonObj.has("status")){

					// getString throws JSONException when a key is missing. All reads come before
					// any setText, so one missing key leaves every view unchanged rather than
					// half-filled.
					mStr_appId=result.getString("application_id");
					mStr_Reg_authrity=result.getString("officer_assigned");
					mStr_appname=result.getString("employer_name");
					mStr_servicename=result.getString("registered_act");
					mStr_date_sub=result.getString("registered_time");
					mStr_expected_completion_days=result.getString("expected_completion_days");
					mStr_Reg_dst=result.getString("establishment_address");
					mStr_payment_ref=result.getString("bank_ref_number");
					mStr_reg_noEmp = result.getString("totEmp");
					mStr_reg_amount = result.getString("regamount");
					mStr_reg_yearsApplicable = result.getString("noYears");
					mStr_reg_total = result.getString("regAmountPerYear");
					
					
					
					mStr_pen_amount = result.getString("penality_amount_percentage");
					mStr_pen_yearsApplicable = result.getString("penalityYrs");
					mStr_pen_total = result.getString("penalityPr");
					
					mStr_com_fee = result.getString("compound_fee");
					mStr_payment_amnt=result.getString("total_amount");
                  
					
					mTxt_Appnno.setText(mStr_appId);
					mTxt_Reg_authority.setText(mStr_Reg_authrity);
					mTxt_AppName.setText(mStr_appname);
					mTxt_ServiceName.setText(mStr_servicename);
					mText_Reg_Dest.setText(mStr_Reg_dst);
					mText_Ref_No.setText(mStr_payment_ref);
					mText_Date_sub.setText(mStr_date_sub);
					mText_cmp_time.setText(mStr_expected_completion_days);
					
					mText_reg_noof_emp.setText(mStr_reg_noEmp);
					mText_reg_amount.setText(mStr_reg_amount);
					mText_reg_YearsApplicable.setText(mStr_reg_yearsApplicable);
					// Money values are wrapped for display, e.g. "1500" is shown as "Rs.1500/-".
					// The server string is used as is, with no number parsing.
					mText_reg_total.setText("Rs."+mStr_reg_total+"/-");
					
					// The penalty section shows the same employee count as the registration
					// section, taken from "totEmp"; the response has no separate penalty count.
					mText_pen_noof_emp.setText(mStr_reg_noEmp);
					mText_pen_amount.setText(mStr_pen_amount);
					mText_pen_YearsApplicable.setText(mStr_pen_yearsApplicable);
					mText_pen_total.setText("Rs."+mStr_pen_total+"/-");
					
					mText_com_fee.setText("Rs."+mStr_com_fee+"/-");
					mText_payment_amnt.setText("Rs."+mStr_payment_amnt+"/-");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showAlert(ViewAcknowledgement.this,"","Please Try Again",false);
			}	
		}else{
			// A null result means the request produced no JSON, so the user is asked to retry
			// instead of seeing empty fields.
			Utils.showAlert(ViewAcknowledgement.this,"","Please Try Again",false);
		}

	}

	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dropRequest(mAcknowledge, dialog);
	}
}
