/*
 * Shows one building-worker registration, looked up by the id that the launching intent carries
 * under "Str_AppId". onCreate binds the layout's text views and two buttons. If a connection is
 * available, it then starts a GET request, and parseApplicationResult copies the JSON reply into
 * the string fields and then into the views. The two buttons use the attachment names stored by
 * that parse: a .pdf is passed to DownloadFile and a .jpg is shown in an image dialog. The request
 * task and its progress dialog are kept in fields so onDestroy can drop them.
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

public class ViewBuildingConstructionWorkers extends Activity implements View.OnClickListener
{
	/**
	 * Each text view pairs with the mStr_ field of the same suffix. The est_post, est_permint and
	 * mngr groups are filled from the JSON keys ending in _2, _3 and _4 respectively.
	 */
	TextView mText_est_name,mText_mngr_fullname,mText_est_permint_fullname;
	TextView mText_est_lacation,mText_mngr_doorno,mText_est_permint_doorno;
	TextView mText_est_post_dist,mText_mngr_dist,mText_est_permint_dist;
	TextView mText_est_post_mandal,mText_mngr_mandal,mText_est_permint_mandal;
	TextView mText_est_post_village,mText_mngr_village,mText_est_permint_village;
	TextView mText_est_post_doorno,mText_est_permint_pinno;
	TextView mText_est_post_pinno,mText_mngr_street;
	TextView mText_natur_build;
	TextView mText_employed_workers;
	TextView mText_estimated_date_commencement,mText_estimated_date_completion;
	
	/**
	 * Written only by parseApplicationResult on a reply with "status"; until then they are null.
	 */
	String mStr_est_name,mStr_mngr_fullname,mStr_est_permint_fullname;
	String mStr_est_lacation,mStr_mngr_doorno,mStr_est_permint_doorno;
	String mStr_est_post_dist,mStr_mngr_dist,mStr_est_permint_dist;
	String mStr_est_post_mandal,mStr_mngr_mandal,mStr_est_permint_mandal;
	String mStr_est_post_village,mStr_mngr_village,mStr_est_permint_village;
	String mStr_est_post_doorno,mStr_est_permint_pinno;
	String mStr_est_post_pinno,mStr_mngr_street;
	String mStr_natur_build;
	String mStr_employed_workers;
	String mStr_estimated_date_commencement,mStr_estimated_date_completion;
	/**
	 * Sent as the registrationId query parameter; null if the intent has no such extra.
	 */
	private String Str_AppId;
	private Button mbtn_view1,mbtn_view2;
	/**
	 * Raw attachment names from other_file_1 and other_file_2; the onClick checks treat an empty
	 * name as no attachment.
	 */
	private String mStr_view1,mStr_view2;
	/**
	 * Used to name downloaded PDFs; for example, code "A1" gives
	 * "/A1_EmployingBuildingWorkers1.pdf".
	 */
	private String mStr_appcode;
	/**
	 * Full attachment addresses, each formed from the document host prefix plus the raw name.
	 */
	private String mStr_main_view1,mStr_main_view2;
	/**
	 * A re-parsed copy of the reply, used only for the has() checks; the values themselves are
	 * read from the original result.
	 */
	JSONObject JsonObj;
	
	/**
	 * Shared by the request callbacks and onDestroy; dialog is set to null once onPostExecute
	 * dismisses it.
	 */
	BackGroundTaskNew mApplication;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_building_other_construction_workers);
		
		// Read before the request is built, because it is the only query parameter.
		Str_AppId=getIntent().getStringExtra("Str_AppId");
		
		// Views must be bound before the request starts, since parsing the reply writes straight
		// into them.
		initUnit();
		checkInternet();
	}

	private void initUnit()
	{
		mText_est_name = (TextView)findViewById(R.id.mid_text_establish_name);
		mText_est_lacation = (TextView)findViewById(R.id.mid_text_establish_lacation);
		
		mText_est_post_dist=(TextView)findViewById(R.id.mid_text_post_establish_district);
		mText_est_post_mandal=(TextView)findViewById(R.id.mid_text_post_establish_mandal);
		mText_est_post_village=(TextView)findViewById(R.id.mid_text_post_establish_village);
		mText_est_post_doorno=(TextView)findViewById(R.id.mid_text_post_establish_doorno);
		mText_est_post_pinno=(TextView)findViewById(R.id.mid_text_post_establish_pincode);
		
		mText_est_permint_fullname=(TextView)findViewById(R.id.mid_text_perminent_establish_fullname);
		mText_est_permint_dist=(TextView)findViewById(R.id.mid_text_perminent_establish_district);
		mText_est_permint_mandal=(TextView)findViewById(R.id.mid_text_perminent_establish_mandal);
		mText_est_permint_village=(TextView)findViewById(R.id.mid_text_perminent_establish_village);
		mText_est_permint_doorno=(TextView)findViewById(R.id.mid_text_perminent_establish_doorno);
		mText_est_permint_pinno=(TextView)findViewById(R.id.mid_text_perminent_establish_pincode);
		
		mText_mngr_fullname= (TextView)findViewById(R.id.mid_text_mgr_fullname);
		mText_mngr_dist= (TextView)findViewById(R.id.mid_text_mgr_district);
		mText_mngr_mandal= (TextView)findViewById(R.id.mid_text_mgr_mandal);
		mText_mngr_village= (TextView)findViewById(R.id.mid_text_mgr_village);
		mText_mngr_doorno= (TextView)findViewById(R.id.mid_text_mgr_doorno);
		mText_mngr_street= (TextView)findViewById(R.id.mid_text_mgr_street);
		
		
		mText_natur_build= (TextView)findViewById(R.id.mid_text_nature_bulding);
		mText_employed_workers = (TextView)findViewById(R.id.mid_text_emp_wrkrs);
		
		mText_estimated_date_commencement= (TextView)findViewById(R.id.mid_text_estimated_date_commencement);
		mText_estimated_date_completion= (TextView)findViewById(R.id.mid_text_estimated_date_completion);
		
		mbtn_view1= (Button)findViewById(R.id.mid_btn_view1);
		mbtn_view2= (Button)findViewById(R.id.mid_btn_view2);
		mbtn_view1.setOnClickListener(this);
		mbtn_view2.setOnClickListener(this);
	}

	private void checkInternet()
	{
		// With no connection no request is made, and the views stay empty apart from the alert.
		if(Utils.checkInternetConnection(ViewBuildingConstructionWorkers.this))
		{
			callViewApplicationAsynTask();
		}
		else
		{
			Utils.showAlert(ViewBuildingConstructionWorkers.this, "", "Please check your network connection", false);
		}
	}

	private void callViewApplicationAsynTask()
	{
		List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
		apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));
		
		// An anonymous subclass wraps the request with a progress dialog shown before it and
		// dismissed after it.
		mApplication = new BackGroundTaskNew("https://app-service.example/checkStatus/viewApplication?","GET", apiParams)
		{

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				dialog = new ProgressDialog(ViewBuildingConstructionWorkers.this);
				dialog.setMessage("Please wait");
				// Cannot be cancelled, so it stays up until onPostExecute or onDestroy dismisses it.
				dialog.show(); dialog.setCancelable(false);
			}
			
			@Override
			protected void onPostExecute(JSONObject result)
			{
				super.onPostExecute(result);
				// The showing check guards the dismiss; after it the field is cleared so onDestroy
				// passes null.
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Anything thrown by the parse that is not a JSONException, such as a null view,
				// is only logged.
				try {
					parseApplicationResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mApplication.execute();
	}
	 
	/**
	 * A null reply shows "Please Try Again". A "status" key of any value selects the success
	 * branch; otherwise an "errorMessage" key is shown, and a reply with neither changes nothing.
	 * Every success key is read with getString, so one missing key throws a JSONException before
	 * any view is updated, and the retry alert appears.
	 */
	protected void parseApplicationResult(JSONObject result)
	{
		if(result != null)
		{
			try
			{
				String resultString = result.toString();
				// A round trip through toString gives a separate object, but only its keys are
				// checked.
				JsonObj = new JSONObject(resultString);
				if(JsonObj.has("status"))
				{
					   mStr_appcode = result.getString("application_code");
					   mStr_view1=result.getString("other_file_1");
					   mStr_view2 =result.getString("other_file_2");
					   // For example, name "f/doc.pdf" becomes the host prefix followed by
					   // "f/doc.pdf"; onClick takes the extension from this string.
					   mStr_main_view1="https://docs-portal.example/"+mStr_view1;
					   mStr_main_view2="https://docs-portal.example/"+mStr_view2;
				       mStr_est_name = result.getString("name");
				       mStr_est_lacation = result.getString("address");
				       
				       mStr_est_post_dist = result.getString("district_name_2");
				       mStr_est_post_mandal = result.getString("mandal_name_2");
				       mStr_est_post_village = result.getString("village_name_2");
				       mStr_est_post_doorno = result.getString("door_no_postal");
				       mStr_est_post_pinno = result.getString("pin_no_postal");
				       
				       mStr_est_permint_fullname = result.getString("full_name");
				       mStr_est_permint_dist = result.getString("district_name_3");
				       mStr_est_permint_mandal = result.getString("mandal_name_3");
				       mStr_est_permint_village = result.getString("village_name_3");
				       mStr_est_permint_doorno = result.getString("door_no_permanent");
				       mStr_est_permint_pinno = result.getString("pin_no_permanent");
				       
				       mStr_mngr_fullname= result.getString("full_name_manager");
				       mStr_mngr_dist= result.getString("district_name_4");
				       mStr_mngr_mandal= result.getString("mandal_name_4");
				       mStr_mngr_village= result.getString("village_name_4");
				       mStr_mngr_doorno= result.getString("manager_door_no");
				       mStr_mngr_street= result.getString("manager_street");
				       
				       mStr_natur_build =result.getString("nature_of_building");
				       mStr_employed_workers=result.getString("max_emp_a_day");
					   mStr_estimated_date_commencement= result.getString("date_of_commencement");
					   mStr_estimated_date_completion= result.getString("date_of_completion");
					  
					   
					   // Reached only after all keys were read, so the views are updated together
					   // or not at all.
					   mText_est_name.setText(mStr_est_name);
					   mText_est_lacation.setText(mStr_est_lacation);
					   
		        	   mText_est_post_dist.setText(mStr_est_post_dist);
		        	   mText_est_post_mandal.setText(mStr_est_post_mandal);
		        	   mText_est_post_village.setText(mStr_est_post_village);
					   mText_est_post_doorno.setText(mStr_est_post_doorno);
					   mText_est_post_pinno.setText(mStr_est_post_pinno);
					   
					   mText_est_permint_fullname.setText(mStr_est_permint_fullname);
					   mText_est_permint_dist.setText(mStr_est_permint_dist);
					   mText_est_permint_mandal.setText(mStr_est_permint_mandal);
					   mText_est_permint_village.setText(mStr_est_permint_village);
					   mText_est_permint_doorno.setText(mStr_est_permint_doorno);
					   mText_est_permint_pinno.setText(mStr_est_permint_pinno);
					   
					   mText_mngr_fullname.setText(mStr_mngr_fullname);
					   mText_mngr_dist.setText(mStr_mngr_dist);
					   mText_mngr_mandal.setText(mStr_mngr_mandal);
					   mText_mngr_village.setText(mStr_mngr_village);
					   mText_mngr_doorno.setText(mStr_mngr_doorno);
					   mText_mngr_street.setText(mStr_mngr_street);
					   
					   mText_natur_build.setText(mStr_natur_build);
					   mText_employed_workers.setText(mStr_employed_workers);
					   mText_estimated_date_commencement.setText(mStr_estimated_date_commencement);
					   mText_estimated_date_completion.setText(mStr_estimated_date_completion);
				}
				else if(JsonObj.has("errorMessage"))
				{
					// The server's own message is shown under the title "Message".
					String Str_error = result.getString("errorMessage");
					Utils.showAlert(ViewBuildingConstructionWorkers.this, "Message", Str_error, false);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Parsing failures and missing keys both end here with the same retry alert.
				Utils.showAlert(ViewBuildingConstructionWorkers.this, "", "Please Try Again", false);
			}
		}
		else
		{
			Utils.showAlert(ViewBuildingConstructionWorkers.this, "", "Please Try Again", false);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Both cases follow the same steps, each with its own name, address and file-name suffix.
		switch (v.getId())
		{
		case R.id.mid_btn_view1:
			String extension1="";
			// mStr_view1 and mStr_main_view1 are set only by parseApplicationResult when the
			// response has "status"; until then there is no attachment.
			if(mStr_main_view1 != null && !mStr_view1.equalsIgnoreCase(""))
			{
				// The extension runs from the last dot to the end; "f/doc.PDF" gives ".PDF", and
				// the case-insensitive checks below still match it as ".pdf".
				extension1 =mStr_main_view1.substring(mStr_main_view1.lastIndexOf("."));
			}
			// The extension is empty when no attachment name has been stored yet.
			if(extension1.equalsIgnoreCase(""))
			{
				Utils.showAlert(ViewBuildingConstructionWorkers.this, "", "No Attachement", false);
			}
			else if(extension1.equalsIgnoreCase(".pdf"))
			{
				// The download gets the full address and a target name that starts with "/" and
				// ends in "1.pdf".
				new DownloadFile(ViewBuildingConstructionWorkers.this).execute(mStr_main_view1, "/" +mStr_appcode+"_EmployingBuildingWorkers1.pdf");
			}
			else if(extension1.equalsIgnoreCase(".jpg"))
			{
				// A .jpg is shown in a dialog whose image Picasso loads into the inflated view.
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewBuildingConstructionWorkers.this);
				LayoutInflater factory1 = LayoutInflater.from(ViewBuildingConstructionWorkers.this);
				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);
				ImageView img1 = (ImageView)view1.findViewById(R.id.goProDialogImage);
				// The address is rebuilt from the host prefix and the raw name, which gives the
				// same string as mStr_main_view1.
				Picasso.with(ViewBuildingConstructionWorkers.this).load("https://docs-portal.example/"+mStr_view1).into(img1);
				alertadd1.setView(view1);
				alertadd1.show();
			}
			
			// Any other extension, such as ".png", falls through with no feedback.
			break;
		case R.id.mid_btn_view2:
			String extension2="";
			// Same rule as the first button, applied to other_file_2.
			if(mStr_main_view2 != null && !mStr_view2.equalsIgnoreCase(""))
			{
				extension2 =mStr_main_view2.substring(mStr_main_view2.lastIndexOf("."));
			}
			if(extension2.equalsIgnoreCase(""))
			{
				Utils.showAlert(ViewBuildingConstructionWorkers.this, "", "No Attachement", false);
			}
			else if(extension2.equalsIgnoreCase(".pdf"))
			{
				// The "2" suffix keeps this file from overwriting the first attachment of the same
				// application code.
				new DownloadFile(ViewBuildingConstructionWorkers.this).execute(mStr_main_view2, "/" +mStr_appcode+"_EmployingBuildingWorkers2.pdf");
			}
			else if(extension2.equalsIgnoreCase(".jpg"))
			{
				// Same image dialog as the first button, built for the second name.
				AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewBuildingConstructionWorkers.this);
				LayoutInflater factory1 = LayoutInflater.from(ViewBuildingConstructionWorkers.this);
				final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);
				ImageView img1 = (ImageView)view1.findViewById(R.id.goProDialogImage);
				Picasso.with(ViewBuildingConstructionWorkers.this).load("https://docs-portal.example/"+mStr_view2).into(img1);
				alertadd1.setView(view1);
				alertadd1.show();
			}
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
		// The dialog field passed here is null when onPostExecute has already dismissed it.
		Utils.dropRequest(mApplication, dialog);
	}
}
