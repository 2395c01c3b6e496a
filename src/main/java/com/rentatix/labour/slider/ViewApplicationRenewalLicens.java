/*
 * Shows the details of one licence renewal application and lets the user open its three attached
 * documents. onCreate reads the application id from the intent, binds the views, and starts a GET
 * request through BackGroundTaskNew only when Utils reports a connection. The JSON reply is read
 * into the string fields and copied into the text views, and three document addresses are built
 * from it. Each document button uses the file extension to choose its action: a PDF is saved to
 * external storage by DownloadFile, and a JPG is shown in a dialog through Picasso. onDestroy
 * gives the request and its dialog to Utils.dropRequest.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;
import com.rentatix.labour.webservices.FileDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mStr_ fields are filled by parseApplicationResult and read by onClick, so their state is
 * shared between the network reply and later button clicks.
 */
public class ViewApplicationRenewalLicens extends Activity implements View.OnClickListener{

	/**
	 * Kept as fields so that onPostExecute and onDestroy can reach the running request and its
	 * progress dialog after the method that started them returns.
	 */
	BackGroundTaskNew mApplication;
	ProgressDialog dialog;
	/**
	 * Each document has a raw path from the server and a full address made from a fixed prefix
	 * plus that path. onClick tests the raw path for emptiness and takes the extension from the
	 * full address.
	 */
	private String Str_AppId,mStr_lic_copy,mStr_main_lic_copy,mStr_pri_reg_cer,mStr_main_pri_reg_cer,mStr_Work_order_continuation,mStr_main_Work_order_continuation;
	String mStr_princpl_name,mStr_princpl_regst_certificate_no,mStr_princpl_noof_emp,
	mStr_con_name,mStr_con_moblno,mStr_con_email,mStr_con_doorno,mStr_con_dist,mStr_con_locality,mStr_con_mandal,mStr_con_village,mStr_con_pincode,mStr_con_other_state_add;
	String mStr_pre_lic_no,mStr_pre_lic_date_issue,mStr_pre_lic_validity,mStr_type_bussins,mStr_nature,mStr_emp_under_con;
	String mStr_wrksite_doorno,mStr_wrksite_locality,mStr_wrksite_dist,mStr_wrksite_mandal,mStr_wrksite_village,mStr_wrksite_pincode;
	String mStr_mngr_name,mStr_mngr_doorno,mStr_mngr_locality,mStr_mngr_dist,mStr_mngr_mandal,mStr_mngr_village,mStr_mngr_pincode;

	TextView mText_princpl_name,mText_princpl_regst_certificate_no,mText_princpl_noof_emp,
	mText_con_name,mText_con_moblno,mText_con_email,mText_con_doorno,mText_con_dist,mText_con_locality,mText_con_mandal,mText_con_village,mText_con_pincode,mText_con_other_state_add;
	TextView mText_pre_lic_no,mText_pre_lic_date_issue,mText_pre_lic_validity,mText_type_bussins,mText_nature,mText_emp_under_con;
	TextView mText_wrksite_doorno,mText_wrksite_locality,mText_wrksite_dist,mText_wrksite_mandal,mText_wrksite_village,mText_wrksite_pincode;
	TextView mText_mngr_name,mText_mngr_doorno,mText_mngr_locality,mText_mngr_dist,mText_mngr_mandal,mText_mngr_village,mText_mngr_pincode;
	
	Button mbtn_copy_previous_licence,mbtn_order_continuation,mbtn_prnc_reg_cer;
	/**
	 * A reparsed copy of the reply, used only for the has() checks; every value is read from the
	 * original result object.
	 */
	JSONObject JsonObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_application_renewal_licenses);
		// Read once, and the only input sent with the request.
		Str_AppId= getIntent().getStringExtra("Str_AppId");
		// initUnit must run before checkInternet, because the reply writes into the views that
		// initUnit looks up.
		initUnit();
		checkInternet();

	}

	/**
	 * Binds every text view and registers this activity as the click listener for the three
	 * document buttons.
	 */
	private void initUnit(){

		mText_princpl_name=(TextView)findViewById(R.id.mid_text_prnc_name);
		mText_princpl_regst_certificate_no=(TextView)findViewById(R.id.mid_text_prnc_cert_no);
		mText_princpl_noof_emp=(TextView)findViewById(R.id.mid_text_prnc_noof_emp);

		mText_con_name=(TextView)findViewById(R.id.mid_text_cntct_name);
		mText_con_moblno=(TextView)findViewById(R.id.mid_text_mobileNo);
		mText_con_email=(TextView)findViewById(R.id.mid_text_email);
		mText_con_doorno=(TextView)findViewById(R.id.mid_text_doorno);
		mText_con_dist=(TextView)findViewById(R.id.mid_text_district);
		mText_con_locality=(TextView)findViewById(R.id.mid_text_locality);
		mText_con_mandal=(TextView)findViewById(R.id.mid_text_mandal);
		mText_con_village=(TextView)findViewById(R.id.mid_text_village);
		mText_con_pincode=(TextView)findViewById(R.id.mid_text_pincode);
		mText_con_other_state_add=(TextView)findViewById(R.id.mid_text_other_state_address);

		mText_pre_lic_no=(TextView)findViewById(R.id.mid_text_license_noof_contractr);
		mText_pre_lic_date_issue=(TextView)findViewById(R.id.mid_text_date_issue_con);
		mText_pre_lic_validity=(TextView)findViewById(R.id.mid_text_validity_licence);
		mText_type_bussins=(TextView)findViewById(R.id.mid_text_type_business);
		mText_nature=(TextView)findViewById(R.id.mid_text_nature_work);
		mText_emp_under_con=(TextView)findViewById(R.id.mid_text_employees_under_contract);

		mText_wrksite_doorno=(TextView)findViewById(R.id.mid_text_worksite_doorno);
		mText_wrksite_locality=(TextView)findViewById(R.id.mid_text_worksite_locality);
		mText_wrksite_dist=(TextView)findViewById(R.id.mid_text_worksite_district);
		mText_wrksite_mandal=(TextView)findViewById(R.id.mid_text_worksite_mandal);
		mText_wrksite_village=(TextView)findViewById(R.id.mid_text_worksite_village);
		mText_wrksite_pincode=(TextView)findViewById(R.id.mid_text_worksite_pincode);

		mText_mngr_name=(TextView)findViewById(R.id.mid_text_mgr_name);
		mText_mngr_doorno=(TextView)findViewById(R.id.mid_text_mgr_doorno);
		mText_mngr_locality=(TextView)findViewById(R.id.mid_text_mgr_locality);
		mText_mngr_dist=(TextView)findViewById(R.id.mid_text_mgr_district);
		mText_mngr_mandal=(TextView)findViewById(R.id.mid_text_mgr_mandal);
		mText_mngr_village=(TextView)findViewById(R.id.mid_text_mgr_village);
		mText_mngr_pincode=(TextView)findViewById(R.id.mid_text_mgr_pincode);

		mbtn_order_continuation=(Button)findViewById(R.id.mid_btn_order_continuation);
		mbtn_copy_previous_licence=(Button)findViewById(R.id.mid_Btn_copy_previous_licence);
		mbtn_prnc_reg_cer=(Button)findViewById(R.id.mid_btn_prnc_reg_cer);

		mbtn_prnc_reg_cer.setOnClickListener(this);
		mbtn_copy_previous_licence.setOnClickListener(this);
		mbtn_order_continuation.setOnClickListener(this);

	}


	private  void  checkInternet(){
		if (Utils.checkInternetConnection(ViewApplicationRenewalLicens.this)) {
			callViewApplicationAsynTask();
		} else {
			// Without a network no request is made and nothing retries it, so the screen stays
			// with empty fields.
			Utils.showAlert(ViewApplicationRenewalLicens.this, "","Please check your network connection",false);
		}

	}


	private void callViewApplicationAsynTask(){
		String methodType="GET";
		String url="https://status-service.example/checkStatus/viewApplication?";
		final List<NameValuePair>apiParams =new ArrayList<>(1);
		apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));
		mApplication =new BackGroundTaskNew(url,methodType,apiParams){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A new dialog is made for each request and stored in the field, so onPostExecute
				// and onDestroy act on this instance.
				dialog=new ProgressDialog(ViewApplicationRenewalLicens.this);
				dialog.setMessage("Please wait");
				dialog.show();
				// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
				// or onDestroy runs.
				dialog.setCancelable(false);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// A runtime exception thrown while filling the screen is caught below and only
				// printed, so the user sees no message for it; a missing key asks to try again.
				if (dialog.isShowing()) {
					dialog.dismiss();
					// Setting the field to null means a later onDestroy passes null as the dialog
					// to dropRequest.
					dialog=null;
				}
				try {
					// JSONException is handled inside parseApplicationResult; any other exception
					// from it ends up in the catch below.
					parseApplicationResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		mApplication.execute();
	}


	protected void parseApplicationResult(JSONObject result) {
		if (result != null) {
			try {
				String resultString=result.toString();
				// The copy is made by serialising result to text and parsing it again.
				JsonObj=new JSONObject(resultString);

				// Only the presence of status is tested, not its value, so any reply that contains
				// the key takes this branch and must carry every key read below.
				if(JsonObj.has("status")) {
					//principal employer
					mStr_princpl_name = result.getString("name_pe");
					mStr_princpl_regst_certificate_no = result.getString("licence_no");
					mStr_princpl_noof_emp = result.getString("principal_employer_tot_emp");
					//contractor details
					mStr_con_name = result.getString("contractor_name");
					mStr_con_moblno = result.getString("mobile_number");
					mStr_con_email = result.getString("email_id");
					mStr_con_doorno = result.getString("door_no");
					mStr_con_dist = result.getString("district_name");
					mStr_con_locality = result.getString("locality");
					mStr_con_mandal = result.getString("mandal_name");
					mStr_con_village = result.getString("village_name");
					mStr_con_pincode = result.getString("pin_no");
//					previous license details
					mStr_pre_lic_no = result.getString("licence_num");
					mStr_pre_lic_date_issue = result.getString("licence_date");
					mStr_pre_lic_validity = result.getString("expiry_date");
					mStr_type_bussins =result.getString("type_of_business");

					mStr_nature = result.getString("nature_of_work");
					mStr_emp_under_con =result.getString("max_contract_labour");

//				worksite details
					mStr_wrksite_doorno = result.getString("worksite_door_no");
					mStr_wrksite_locality = result.getString("worksite_locality");
					mStr_wrksite_dist  = result.getString("worksite_district_name");
					mStr_wrksite_mandal  = result.getString("worksite_mandal_name");
					mStr_wrksite_village =result.getString("worksite_village_name");
					mStr_wrksite_pincode = result.getString("worksite_pincode");

					mStr_mngr_name = result.getString("worksite_manager_name");
					mStr_mngr_doorno =result.getString("worksite_manager_door_no");
					mStr_mngr_locality = result.getString("worksite_manager_locality");
					mStr_mngr_dist = result.getString("worksite_manager_district_name");
					mStr_mngr_mandal  = result.getString("worksite_manager_mandal_name");
					mStr_mngr_village  = result.getString("worksite_manager_village_name");
					mStr_mngr_pincode = result.getString("worksite_manager_pincode");
				/*file URLs*/
					mStr_lic_copy= result.getString("file_attachment");
					// For example, a path of docs/lic.pdf gives the prefix followed by
					// docs/lic.pdf. An empty path still gives a non-null address equal to the
					// prefix alone, which is why onClick also tests the raw path.
					mStr_main_lic_copy="https://docs-portal.example/"+mStr_lic_copy;

					mStr_pri_reg_cer= result.getString("file_attachment_prv_cert");
					mStr_main_pri_reg_cer="https://docs-portal.example/"+mStr_pri_reg_cer;

					mStr_Work_order_continuation= result.getString("work_order_pe");
					mStr_main_Work_order_continuation="https://docs-portal.example/"+mStr_Work_order_continuation;

/*setting details*/
					mText_princpl_name.setText(mStr_princpl_name);
					mText_princpl_regst_certificate_no.setText(mStr_princpl_regst_certificate_no);
					mText_princpl_noof_emp.setText(mStr_princpl_noof_emp);

					mText_con_name.setText(mStr_con_name);
					mText_con_moblno.setText(mStr_con_moblno);
					mText_con_email.setText(mStr_con_email);

					mText_con_doorno.setText(mStr_con_doorno);
					mText_con_dist.setText(mStr_con_dist);

					mText_con_locality.setText(mStr_con_locality);
					mText_con_mandal.setText(mStr_con_mandal);
					mText_con_village.setText(mStr_con_village);
					mText_con_pincode.setText(mStr_con_pincode);

					mText_pre_lic_no.setText(mStr_pre_lic_no);
					mText_pre_lic_date_issue.setText(mStr_pre_lic_date_issue);
					mText_pre_lic_validity.setText(mStr_pre_lic_validity);
					mText_type_bussins.setText(mStr_type_bussins);
					mText_nature.setText(mStr_nature);
					mText_emp_under_con.setText(mStr_emp_under_con);

					mText_wrksite_doorno.setText(mStr_wrksite_doorno);
					mText_wrksite_locality.setText(mStr_wrksite_locality);
					mText_wrksite_dist.setText(mStr_wrksite_dist);
					mText_wrksite_mandal.setText(mStr_wrksite_mandal);
					mText_wrksite_village.setText(mStr_wrksite_village);
					mText_wrksite_pincode.setText(mStr_wrksite_pincode);

					mText_mngr_name.setText(mStr_mngr_name);
					mText_mngr_doorno.setText(mStr_mngr_doorno);
					mText_mngr_locality.setText(mStr_mngr_locality);
					mText_mngr_dist.setText(mStr_mngr_dist);
					mText_mngr_mandal.setText(mStr_mngr_mandal);
					mText_mngr_village.setText(mStr_mngr_village);
					mText_mngr_pincode.setText(mStr_mngr_pincode);
				}
				else{
					// A reply with neither status nor errorMessage shows nothing, and the fields
					// stay blank.
					if(JsonObj.has("errorMessage")) {
						String Str_error = result.getString("errorMessage");
						Utils.showAlert(ViewApplicationRenewalLicens.this, "Message", Str_error, false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showAlert(ViewApplicationRenewalLicens.this,"","Please Try Again",false);
			}
		} else{
			// A null result gets the same retry alert as a reply with a missing key.
			Utils.showAlert(ViewApplicationRenewalLicens.this,"","Please Try Again",false);
		}
	}

	@Override
	public void onClick(View v) {

		// The file fields are set only by a successful parseApplicationResult. Until then each case
		// below finds no file.
		switch(v.getId()){
			case R.id.mid_btn_prnc_reg_cer:

				String certificateExtension = "";
				// The extension is everything from the last dot of the full address. For example,
				// certs/a.JPG gives .JPG, which the case-insensitive checks treat as .jpg. Any
				// other extension, such as .png, matches no branch and the click does nothing.
				if (mStr_main_pri_reg_cer != null && !mStr_pri_reg_cer.equalsIgnoreCase("")) {
					certificateExtension = mStr_main_pri_reg_cer.substring(mStr_main_pri_reg_cer.lastIndexOf("."));
				}
				// An empty extension means the reply had no path for this document, or no reply
				// has been parsed yet.
				if (certificateExtension.equalsIgnoreCase("")) {
					Utils.showAlert(this, "", "RegistrationCertificate is Emtey", false);
				}
				else if (certificateExtension.equalsIgnoreCase(".pdf")) {
					// The download runs in the background and says whether the file was saved once
					// it is done.
					new DownloadFile(this).execute(mStr_main_pri_reg_cer, "RegistrationCertificate.pdf");

				} else if (certificateExtension.equalsIgnoreCase(".jpg")) {
					// The dialog view is inflated again on each click. Picasso loads the image in
					// the background, so the dialog appears at once and the image fills in when it
					// arrives.
					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationRenewalLicens.this);
					LayoutInflater factory = LayoutInflater.from(ViewApplicationRenewalLicens.this);
					final View view1 = factory.inflate(R.layout.go_pro_dialog_layout, null);
					ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

					// This address is the same as mStr_main_pri_reg_cer.
					Picasso.with(ViewApplicationRenewalLicens.this).load("https://docs-portal.example/"+mStr_pri_reg_cer).into(img1);

					alertadd1.setView(view1);
					alertadd1.show();
				}
				break;
			case  R.id.mid_Btn_copy_previous_licence:

				String licenceExtension = "";
				// The same two-part test as for the certificate: a full address exists and the raw
				// path is not empty.
				if(mStr_main_lic_copy != null && !mStr_lic_copy.equalsIgnoreCase("")) {
					licenceExtension = mStr_main_lic_copy.substring(mStr_main_lic_copy.lastIndexOf("."));
				}
				if(licenceExtension.equalsIgnoreCase("")){
					Utils.showAlert(this,"","RegistrationCertificate is Emtey",false);
				}
				else
				if(licenceExtension.equalsIgnoreCase(".pdf"))
				{
					// Each document has its own fixed file name, so the three downloads land under
					// different names in the folder.
					new DownloadFile(this).execute(mStr_main_lic_copy, "previouslicence.pdf");
				}
				else if(licenceExtension.equalsIgnoreCase(".jpg")){
					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationRenewalLicens.this);
					LayoutInflater factory = LayoutInflater.from(ViewApplicationRenewalLicens.this);
					final View view1 = factory.inflate(R.layout.go_pro_dialog_layout, null);
					ImageView img1 = (ImageView)view1.findViewById(R.id.goProDialogImage);

					// This is the same address as mStr_main_lic_copy.
					Picasso.with(ViewApplicationRenewalLicens.this).load("https://docs-portal.example/"+mStr_lic_copy).into(img1);

					alertadd1.setView(view1);
					alertadd1.show();
				}

				break;
			case  R.id.mid_btn_order_continuation:
				String orderExtension = "";

				// The same test and extension rule as the other two buttons.
				if(mStr_main_Work_order_continuation != null && !mStr_Work_order_continuation.equalsIgnoreCase("")) {
					orderExtension = mStr_main_Work_order_continuation.substring(mStr_main_Work_order_continuation.lastIndexOf("."));
				}
				if(orderExtension.equalsIgnoreCase("")){
					Utils.showAlert(this,"","RegistrationCertificate is Emtey",false);
				}
				else if(orderExtension.equalsIgnoreCase(".pdf")) {

					new DownloadFile(this).execute(mStr_main_Work_order_continuation, "order_continuation.pdf");
				}
				else if(orderExtension.equalsIgnoreCase(".jpg")){

					AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplicationRenewalLicens.this);
					LayoutInflater factory = LayoutInflater.from(ViewApplicationRenewalLicens.this);
					final View view1 = factory.inflate(R.layout.go_pro_dialog_layout, null);
					ImageView img1 = (ImageView)view1.findViewById(R.id.goProDialogImage);

					// This address is the same as mStr_main_Work_order_continuation.
					Picasso.with(ViewApplicationRenewalLicens.this).load("https://docs-portal.example/"+mStr_Work_order_continuation).into(img1);

					alertadd1.setView(view1);
					alertadd1.show();

				}
				break;
			default:
				break;
		}
	}

	// Downloads strings[0] into the LABOUR_DEPARTMENT folder on external storage as strings[1],
	// then tells the screen whether the file was saved
	static class DownloadFile extends AsyncTask<String,Void,Boolean>{

		/**
		 * The task keeps this activity until it finishes and uses it only in onPostExecute.
		 */
		private final Activity activity;

		DownloadFile(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			// Callers must pass at least two strings, the address and then the file name; each
			// caller in onClick does.
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "LABOUR_DEPARTMENT");
			// mkdir creates only this last folder level. It returns false when the folder already
			// exists, and that result is ignored.
			folder.mkdir();

			File pdfFile = new File(folder, fileName);

			try{
				// If creating the file fails, the error is only printed; the download is still
				// attempted and its own result decides what is reported.
				pdfFile.createNewFile();
			}catch (IOException e){
				e.printStackTrace();
			}
			// This boolean becomes the saved argument of onPostExecute.
			return FileDownloader.downloadFile(fileUrl, pdfFile);
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// A screen that has closed meanwhile has no window left for the alert.
			if (activity.getWindow().getDecorView().getWindowToken() != null) {
				Utils.showDownloadResult(activity, saved);
			}
		}
	}

	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may already be null here if the request finished before the screen closed.
		Utils.dropRequest(mApplication, dialog);
	}
}
