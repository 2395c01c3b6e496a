/*
 * Shows one registration application on a read-only screen. On creation it reads the application
 * id from the launching intent and binds the labels and three buttons. If a connection is
 * available, it sends a GET request that carries that id as registrationId. The background task
 * shows a non-cancelable progress dialog, then hands the JSON reply to parseApplicationResult,
 * which either fills every label or shows the server's error or a retry message. Three document
 * paths from the reply are kept in fields that the button handler appends to a base address to
 * load each image into a dialog, and the task and its dialog stay in fields so onDestroy can drop
 * them.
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
 * Acts as the click listener for its own three document buttons, so onClick tells them apart by
 * view id.
 */
public class ViewApplication extends Activity implements View.OnClickListener {
    /**
     * Held after execute so onDestroy can hand the request to Utils.dropRequest.
     */
    BackGroundTaskNew mApplication;
    /**
     * Created in onPreExecute and set to null in onPostExecute once dismissed. onDestroy passes
     * whatever is left here, which may be null or a showing dialog, to Utils.dropRequest.
     */
    ProgressDialog dialog;
    /**
     * Labels for each reply value, bound by id in initUnit and written only in the success branch
     * of parseApplicationResult. Each pairs with the mStr field of like name.
     */
    TextView mText_cntrct_name, mText_cntrct_mobileno, mText_cntrct_email,
            mText_cntrct_fname, mText_cntrct_doorno, mText_cntrct_locality,
            mText_cntrct_dis, mText_cntrct_mandal, mText_cntrct_village,
            mText_cntrct_pincode, mText_dofb, mText_age, mText_number,
            mText_date, mText_type_bussiness, mText_emp_name, mText_emp_doorno,
            mText_emp_dist, mText_emp_mandal, mText_emp_village,mText_natur_wrk,
            mText_wrkst_doorno,mText_wrkst_locality,mText_wrkst_dist,mText_wrkst_mandal,
            mText_wrkst_village,mText_wrkst_pincode,mText_comn_date,mText_endDate,mText_mgr_name,mText_mgr_address,
            mText_mgr_doorno,mText_mgr_locality,mText_mgr_dist,mText_mgr_mandal,mText_mgr_village,
            mText_mgr_pincode,mText_prelis_maxno,mText_maxno,mText_con_conv,mText_any_order,mText_con_wrk_any_establish;

    ImageView mImg_v_view;
/**
 * Copy of the last reply built by parseApplicationResult. Only its key checks use it; the values
 * themselves are read from the reply object.
 */
JSONObject JsonObj;
    /**
     * Values read from the reply, all assigned in one block before any label is written.
     */
    String mStr_cntract_name, mStr_cntract_mobilenno, mStr_cntract_email,
            mStr_cntract_fname, mStr_cntract_doorno, mStr_cntract_locality,
            mStr_cntract_dist, mStr_cntract_mandal, mStr_cntract_village,
            mStr_cntract_pincode, mStr_dofb, mStr_age, mStr_no,
            mStr_date, mStr_tye_bussins, mStr_emp_name, mStr_emp_doorno,
            mStr_emp_dist, mStr_emp_mandal, mStr_emp_village,mStr_nature_wrk,
            mStr_wrkst_doorno,mStr_wrkst_locality,mStr_wrkst_dist,mStr_wrkst_mandal,
            mStr_wrkst_village,mStr_wrkst_pincode,mStr_com_date,mStr_enddate,mStr_mgr_name,mStr_mgr_address,
            mStr_mgr_doorno,mStr_mgr_locality,mStr_mgr_dist,mStr_mgr_mandal,mStr_mgr_village,
            mStr_mgr_pincode,mStr_prLic_maxno,mStr_maxno,mStr_con_conv,mStr_any_order,mStr_con_wrk_any_establish;

    /**
     * Open the form V document and the two other files, each in an image dialog.
     */
    Button mBtn_v_view,mBtn_1_view,mBtn_2_view;

    /**
     * Str_AppId is the registration id from the intent. The three paths are relative document
     * locations from the reply and hold null until a reply with a status key is parsed.
     */
    private String Str_AppId,mStr_v_view,mStr_1_view,mStr_2_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUnit, since findViewById searches it.
        setContentView(R.layout.view_application);
        // getStringExtra returns null when the launcher gave no Str_AppId extra, and that null is
        // passed on unchanged as the request parameter.
        Str_AppId = getIntent().getStringExtra("Str_AppId");
        initUnit();
        // Runs after initUnit because the request's callback writes into the labels that initUnit
        // binds.
        checkInternet();
    }

    /**
     * Every id looked up here must exist in view_application, since parseApplicationResult calls
     * setText on each label and the buttons get a listener without any null check.
     */
    private void initUnit() {
        mText_cntrct_name = (TextView) findViewById(R.id.mid_text_cntct_name);
        mText_cntrct_mobileno = (TextView) findViewById(R.id.mid_text_mobileNo);
        mText_cntrct_email = (TextView) findViewById(R.id.mid_text_email);
        mText_cntrct_fname = (TextView) findViewById(R.id.mid_text_fname);
        mText_cntrct_doorno = (TextView) findViewById(R.id.mid_text_doorno);
        mText_cntrct_locality = (TextView) findViewById(R.id.mid_text_locality);
        mText_cntrct_dis = (TextView) findViewById(R.id.mid_text_district);
        mText_cntrct_mandal = (TextView) findViewById(R.id.mid_text_mandal);
        mText_cntrct_village = (TextView) findViewById(R.id.mid_text_village);
        mText_cntrct_pincode = (TextView) findViewById(R.id.mid_text_pincode);
        mText_dofb = (TextView) findViewById(R.id.mid_text_dofb);
        mText_age = (TextView) findViewById(R.id.mid_text_age);
        mText_number = (TextView) findViewById(R.id.mid_text_no);
        mText_date = (TextView) findViewById(R.id.mid_text_date);
        mText_type_bussiness = (TextView) findViewById(R.id.mid_text_type);
        mText_emp_name = (TextView) findViewById(R.id.mid_text_emp_name);
        mText_emp_doorno = (TextView) findViewById(R.id.mid_text_emp_adress);
        mText_emp_dist = (TextView) findViewById(R.id.mid_text_emp_dstrict);
        mText_emp_mandal = (TextView) findViewById(R.id.mid_text_emp_mandal);
        mText_emp_village = (TextView) findViewById(R.id.mid_text_emp_village);
        mText_natur_wrk = (TextView) findViewById(R.id.mid_text_emp_nature_of_work);
        mText_wrkst_doorno = (TextView) findViewById(R.id.mid_text_wrk_doorno);
        mText_wrkst_locality = (TextView) findViewById(R.id.mid_text_wrk_locality);
        mText_wrkst_dist = (TextView) findViewById(R.id.mid_text_wrk_district);
        mText_wrkst_mandal = (TextView) findViewById(R.id.mid_text_wrk_mandal);
        mText_wrkst_village = (TextView) findViewById(R.id.mid_text_wrk_village);
        mText_wrkst_pincode = (TextView) findViewById(R.id.mid_text_wrk_PinCode);
        mText_comn_date = (TextView) findViewById(R.id.mid_text_commencedate);
        mText_endDate = (TextView) findViewById(R.id.mid_text_end_date);
        mText_mgr_name = (TextView) findViewById(R.id.mid_text_mgr_name);
        mText_mgr_address = (TextView) findViewById(R.id.mid_text_mgr_adress);
        mText_mgr_doorno = (TextView) findViewById(R.id.mid_text_mgr_doorno);
        mText_mgr_locality = (TextView) findViewById(R.id.mid_text_mgr_locality);
        mText_mgr_dist = (TextView) findViewById(R.id.mid_text_mgr_dis);
        mText_mgr_mandal = (TextView) findViewById(R.id.mid_text_mgr_mandal);
        mText_mgr_village = (TextView) findViewById(R.id.mid_text_mgr_village);
        mText_mgr_pincode = (TextView) findViewById(R.id.mid_text_mgr_Pincode);
        mText_prelis_maxno = (TextView) findViewById(R.id.mid_text_prl_maxno);
        mText_maxno = (TextView) findViewById(R.id.mid_text_maxno);
        mText_con_conv = (TextView) findViewById(R.id.mid_text_cntrct_conv);
        mText_any_order = (TextView) findViewById(R.id.mid_text_any_order);
        mText_con_wrk_any_establish = (TextView) findViewById(R.id.mid_text_con_wrk_any_establish);
        mBtn_v_view = (Button)findViewById(R.id.mid_btn_v_view);
        mBtn_1_view = (Button)findViewById(R.id.mid_Btn_1_view);
        mBtn_2_view = (Button)findViewById(R.id.mid_Btn_2_view);
        // All three buttons share this activity as listener.
        mBtn_v_view.setOnClickListener(this);
        mBtn_1_view.setOnClickListener(this);
        mBtn_2_view.setOnClickListener(this);

    }




    /**
     * Gates the request on Utils.checkInternetConnection. Without a connection, only an alert is
     * shown, no request is made and the labels keep their layout text.
     */
    private void checkInternet() {
        boolean isInternetPresent = Utils
                .checkInternetConnection(ViewApplication.this);
        if (isInternetPresent) {
            callViewApplicationAsynTask();
        } else {
            Utils.showAlert(ViewApplication.this, "",
                    "Please check your network connection", false);

        }
    }

    /**
     * Builds the single registrationId parameter and starts a GET request whose reply reaches
     * parseApplicationResult through onPostExecute.
     */
    private void callViewApplicationAsynTask() {

        List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);

        apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));

        mApplication = new BackGroundTaskNew("https://portal.example/checkStatus/viewApplication?", "GET", apiParams) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A fresh dialog is made per request and stored in the field so onPostExecute and
                // onDestroy can reach it.
                dialog = new ProgressDialog(ViewApplication.this);
                dialog.setMessage("Please wait");
                dialog.show();
                // Non-cancelable, so a back press cannot dismiss the wait state before the reply
                // arrives.
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // The dialog is dismissed and the field nulled only while it is still showing;
                // otherwise the field keeps its reference.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Any exception from parsing, not only a JSON error, is caught and printed here,
                // so the screen stays open with whatever labels were already written.
                try {
                    parseApplicationResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // Starts the task; mApplication keeps it for onDestroy.
        mApplication.execute();
    }
    /**
     * All getString calls run before any setText, so one missing key throws JSONException and
     * leaves every field as laid out; the user is then asked to try again.
     */
    protected void parseApplicationResult(JSONObject result) {

        // A null reply gets the same retry alert as a reply that throws JSONException below.
        if (result != null) {

            try {
                String resultString = result.toString();
                // Rebuilds the reply from its text into JsonObj. The key checks below use this
                // copy, while the values are read from result, which holds the same keys.
                JsonObj = new JSONObject(resultString);
                // Success is chosen by the presence of a status key, whatever its value. For
                // example, {"status":false,"errorMessage":"x"} still takes this branch, fails on
                // the missing contractor_name and ends in the retry alert rather than showing x.
                if (JsonObj.has("status")) {
                    mStr_cntract_name = result.getString("contractor_name");
                    mStr_cntract_mobilenno = result.getString("mobile_number");
                    mStr_cntract_email = result.getString("email_id");
                    mStr_cntract_fname = result.getString("father_name");
                    mStr_cntract_doorno = result.getString("door_no");
                    mStr_cntract_locality = result.getString("locality");
                    mStr_cntract_dist = result.getString("district_name");
                    mStr_cntract_mandal = result.getString("mandal_name");
                    mStr_cntract_village = result.getString("village_name");
                    mStr_cntract_pincode = result.getString("pin_no");
                    mStr_dofb = result.getString("date_of_birth");
                    mStr_age = result.getString("age");
                    mStr_no = result.getString("num_of_certificate");
                    mStr_date =result.getString("date_of_certificate");
                    mStr_tye_bussins =result.getString("type_of_business");
                    mStr_emp_name =result.getString("name_principal_employer");
                    mStr_emp_doorno =result.getString("adress_principal_employer");
                    mStr_emp_dist =result.getString("principal_employer_district_name");
                    mStr_emp_mandal =result.getString("principal_employer_mandal_name");
                    mStr_emp_village =result.getString("principal_employer_village_name");
                    mStr_nature_wrk =result.getString("nature_of_work");
                    mStr_wrkst_doorno =result.getString("est_door_no");
                    mStr_wrkst_locality =result.getString("est_locality");
                    mStr_wrkst_dist =result.getString("worksite_district_name");
                    mStr_wrkst_mandal =result.getString("worksite_mandal_name");
                    mStr_wrkst_village =result.getString("worksite_village_name");
                    mStr_wrkst_pincode =result.getString("worksite_pincode");
                    mStr_com_date =result.getString("date_of_commencing");
                    mStr_enddate =result.getString("date_of_ending");
                    mStr_mgr_name =result.getString("name_of_agent");
                    mStr_mgr_address =result.getString("adress_of_agent");
                    mStr_mgr_doorno =result.getString("worksite_manager_door_no");
                    mStr_mgr_locality =result.getString("worksite_manager_locality");
                    mStr_mgr_dist =result.getString("worksite_manager_district_name");
                    mStr_mgr_mandal =result.getString("worksite_manager_mandal_name");
                    mStr_mgr_village =result.getString("worksite_manager_village_name");
                    mStr_mgr_pincode =result.getString("worksite_manager_pincode");
                    // Two distinct keys are used here: max_num_of_contract_labour goes to
                    // mText_prelis_maxno, and max_contract_labour, read last, goes to mText_maxno.
                    mStr_prLic_maxno =result.getString("max_num_of_contract_labour");
                    mStr_con_conv =result.getString("contractor_convinced");
                    mStr_any_order =result.getString("contractor_revoke_suspend");
                    mStr_con_wrk_any_establish =result.getString("contractor_worked");
                    // The document paths are stored only for onClick and not shown in a label, yet
                    // they are required keys like every other value in this block.
                    mStr_v_view = result.getString("form_v_path");
                    mStr_1_view = result.getString("other_file_1");
                    mStr_2_view = result.getString("other_file_2");
                    mStr_maxno =result.getString("max_contract_labour");

                    // setText replaces each label's layout text with the raw value, with no
                    // trimming or formatting, so dates and numbers appear exactly as the reply
                    // sends them.
                    mText_cntrct_name.setText(mStr_cntract_name);
                    mText_cntrct_mobileno.setText(mStr_cntract_mobilenno);
                    mText_cntrct_email.setText(mStr_cntract_email);
                    mText_cntrct_fname.setText(mStr_cntract_fname);
                    mText_cntrct_doorno.setText(mStr_cntract_doorno);
                    mText_cntrct_locality.setText(mStr_cntract_locality);
                    mText_cntrct_dis.setText(mStr_cntract_dist);
                    mText_cntrct_mandal.setText(mStr_cntract_mandal);
                    mText_cntrct_village.setText(mStr_cntract_village);
                    mText_cntrct_pincode.setText(mStr_cntract_pincode);
                    mText_dofb.setText(mStr_dofb);
                    mText_age.setText(mStr_age);
                    mText_number.setText(mStr_no);
                    mText_date.setText(mStr_date);
                    mText_type_bussiness.setText(mStr_tye_bussins);
                    mText_emp_name.setText(mStr_emp_name);
                    mText_emp_doorno.setText(mStr_emp_doorno);
                    mText_emp_dist.setText(mStr_emp_dist);
                    mText_emp_mandal.setText(mStr_emp_mandal);
                    mText_emp_village.setText(mStr_emp_village);
                    mText_natur_wrk.setText(mStr_nature_wrk);
                    mText_wrkst_doorno.setText(mStr_wrkst_doorno);
                    mText_wrkst_locality.setText(mStr_wrkst_locality);
                    mText_wrkst_dist.setText(mStr_wrkst_dist);
                    mText_wrkst_mandal.setText(mStr_wrkst_mandal);
                    mText_wrkst_village.setText(mStr_wrkst_village);
                    mText_wrkst_pincode.setText(mStr_wrkst_pincode);
                    mText_comn_date.setText(mStr_com_date);
                    mText_endDate.setText(mStr_enddate);
                    mText_mgr_name.setText(mStr_mgr_name);
                    mText_mgr_address.setText(mStr_mgr_address);
                    mText_mgr_doorno.setText(mStr_mgr_doorno);
                    mText_mgr_locality.setText(mStr_mgr_locality);
                    mText_mgr_dist.setText(mStr_mgr_dist);
                    mText_mgr_mandal.setText(mStr_mgr_mandal);
                    mText_mgr_village.setText(mStr_mgr_village);
                    mText_mgr_pincode.setText(mStr_mgr_pincode);
                    mText_prelis_maxno.setText(mStr_prLic_maxno);
                    mText_con_conv.setText(mStr_con_conv);
                    mText_any_order.setText(mStr_any_order);
                   mText_con_wrk_any_establish.setText(mStr_con_wrk_any_establish);
                   mText_maxno.setText(mStr_maxno);

                } else if (JsonObj.has("errorMessage")) {
                    String Str_error = result.getString("errorMessage");
                    Utils.showAlert(ViewApplication.this, "Message",
                            Str_error, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Covers both a missing key in the success branch and a JSONException from
                // rebuilding the copy.
                Utils.showAlert(ViewApplication.this, "", "Please Try Again", false);
            }

        } else {
            Utils.showAlert(ViewApplication.this, "", "Please Try Again", false);
        }

    }

    @Override
    public void onClick(View v) {
        // The three cases differ only in which path they append to the base address. Each builds a
        // fresh builder and inflated view, so every click opens a new dialog; an id matching no
        // case does nothing.
        switch (v.getId()) {

            case R.id.mid_btn_v_view:
                AlertDialog.Builder alertadd = new AlertDialog.Builder(ViewApplication.this);
                LayoutInflater factory = LayoutInflater.from(ViewApplication.this);
                // Inflated with no parent because the dialog takes the view through setView.
                final View view = factory.inflate(R.layout.go_pro_dialog_layout, null);
                ImageView img= (ImageView) view.findViewById(R.id.goProDialogImage);
                // Picasso loads asynchronously, so the dialog opens at once and the image appears
                // when loading finishes.
                Picasso.with(ViewApplication.this)
                        .load("https://files.example/" + mStr_v_view)
                        .into(img);
                alertadd.setView(view);
                // Shown with the builder defaults, so a back press dismisses it.
                alertadd.show();
                break;
            // Same steps as above, loading other_file_1.
            case R.id.mid_Btn_1_view:
                AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewApplication.this);
                LayoutInflater factory1 = LayoutInflater.from(ViewApplication.this);
                final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);
                ImageView img1= (ImageView) view1.findViewById(R.id.goProDialogImage);
                Picasso.with(ViewApplication.this)
                        .load("https://files.example/" + mStr_1_view)
                        .into(img1);
                alertadd1.setView(view1);
                alertadd1.show();
                break;
            // Same steps as above, loading other_file_2.
            case R.id.mid_Btn_2_view:
                AlertDialog.Builder alertadd2 = new AlertDialog.Builder(ViewApplication.this);
                LayoutInflater factory2 = LayoutInflater.from(ViewApplication.this);
                final View view2 = factory2.inflate(R.layout.go_pro_dialog_layout, null);
                ImageView img2= (ImageView) view2.findViewById(R.id.goProDialogImage);
                Picasso.with(ViewApplication.this)
                        .load("https://files.example/" + mStr_2_view)
                        .into(img2);
                alertadd2.setView(view2);
                alertadd2.show();
                break;
        }
    }

    /**
     * A request still running when the screen goes is dropped with its dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dropRequest(mApplication, dialog);
    }
}
