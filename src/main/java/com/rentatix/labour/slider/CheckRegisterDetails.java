/*
 * Looks up an application's registration status for a logged-in user and shows the details.
 * Depending on the returned status, it offers buttons for the acknowledgement, the application
 * form and, once approved, a certificate download. The Get Data button runs a network check, field
 * validation and a GET request; parseRegisterResult then fills the panel and chooses which buttons
 * to show. The download button's listener is attached only in the approved branch. It starts
 * DownloadFile, which saves the PDF to external storage on a background thread and reports the
 * outcome. The request and its dialog live in fields so that onDestroy can drop them.
 */
package com.rentatix.labour.slider;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;
import com.rentatix.labour.webservices.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check for fragments with a constructor that takes arguments. The user id
 * arrives through that constructor, which keeps it in the arguments for a recreated page.
 */
@SuppressLint("ValidFragment")
public class CheckRegisterDetails extends Fragment implements OnClickListener {

    private View rootView;
    ImageView ri_imgsliding;

    String Login_UserId;

    /**
     * The id is stored both in the field and in the arguments Bundle. onCreateView reads it back
     * from the arguments, which is what survives when the page is rebuilt with the no-argument
     * constructor.
     */
    public CheckRegisterDetails(String uID) {
        this.Login_UserId = uID;
        Bundle arguments = new Bundle();
        arguments.putString("uID", uID);
        setArguments(arguments);
    }

    /**
     * For Android, which recreates the page from its arguments.
     */
    public CheckRegisterDetails() {
    }

    Button mBtn_getData, mBtn_download_path, mBtn_Acknowledgement, mBtn_application;
    TextView mText_appid, mText_emp_name, mText_esblsh_address, mText_esblsh_name, mText_register_time, mText_register_act, mText_status, mText_officer_assigned, mText_path;
    EditText mEdit_Registerid;
    LinearLayout mLayout_RegisterData;

    /**
     * These hold the values from the latest reply. Only the branch chosen by the status sets each
     * of them, so fields outside that branch keep earlier values.
     */
    private String mStr_appId, mStr_establishment_name, mStr_establishment_address, mStr_registered_time, mStr_employer_name, mStr_registered_act, mStr_status, mStr_certificate_path, mStr_officer_assigned;

    BackGroundTaskNew mRegisterBGT;
    ProgressDialog dialog;

    JSONObject JsonObj;
    String resultStatusData;
    /**
     * mStr_Main_Path is set only for an approved status and is read when the download button is
     * clicked.
     */
    String mStr_Main_Path, mError;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.register_details, container, false);
        // Needs arguments that contain "uID". If the page was built with the no-argument
        // constructor and never given arguments, getArguments returns null and this line throws.
        Login_UserId = getArguments().getString("uID");
        initUI();

        ri_imgsliding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                SliderMain.mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        return rootView;

    }

    private void initUI() {
        ri_imgsliding = (ImageView) rootView.findViewById(R.id.ri_imgsliding);
        mLayout_RegisterData = (LinearLayout) rootView.findViewById(R.id.mid_layout_RegisterData);
        mBtn_getData = (Button) rootView.findViewById(R.id.mid_button_getdata);
        mBtn_download_path = (Button) rootView.findViewById(R.id.mid_btn_certificate_download);
        mBtn_Acknowledgement = (Button) rootView.findViewById(R.id.mid_btn_acknowledgement);
        mBtn_application = (Button) rootView.findViewById(R.id.mid_btn_application);
        mEdit_Registerid = (EditText) rootView.findViewById(R.id.mid_edit_RegId);
        mText_appid = (TextView) rootView.findViewById(R.id.mid_text_appid);
        mText_emp_name = (TextView) rootView.findViewById(R.id.mid_text_employer_name);
        mText_esblsh_address = (TextView) rootView.findViewById(R.id.mid_text_estblsh_address);
        mText_esblsh_name = (TextView) rootView.findViewById(R.id.mid_text_estblsh_name);
        mText_register_time = (TextView) rootView.findViewById(R.id.mid_text_registered_time);
        mText_register_act = (TextView) rootView.findViewById(R.id.mid_text_registered_act);
        mText_status = (TextView) rootView.findViewById(R.id.mid_text_status);
        mText_officer_assigned = (TextView) rootView.findViewById(R.id.mid_text_officer_assigned);

        // No listener is set here for the download button; parseRegisterResult attaches it only
        // when the status is Approved.
        mBtn_getData.setOnClickListener(this);
        mBtn_Acknowledgement.setOnClickListener(this);
        mBtn_application.setOnClickListener(this);

    }

    protected boolean validateRegisterFields() {

        boolean valid = true;

        // A field holding only spaces counts as empty after trim, so nothing is sent.
        if (mEdit_Registerid.getText().toString().trim().length() == 0) {
            setFocus(mEdit_Registerid, "Please Enter Application Reference Number");
            valid = false;

        }
        return valid;
    }

    protected void setFocus(View view, String errorMsg) {
        view.requestFocus();
        ((EditText) view).setError(errorMsg);
    }

    // RegisterCall Async task//
    protected void callRegisterAsynTask() {
        List<NameValuePair> apiParams = new ArrayList<>(1);

        // Two query parameters are sent: the trimmed registration id and the logged-in user's id.
        apiParams.add(new BasicNameValuePair("registrationId", mEdit_Registerid.getText().toString().trim()));
        apiParams.add(new BasicNameValuePair("userId", Login_UserId));

        String url_RegistrationStatus = "https://services.example/checkStatus/checkRegistrationStatus?";

        // The task is kept in a field so that onDestroy can drop it while it is still running.
        mRegisterBGT = new BackGroundTaskNew(url_RegistrationStatus, "GET", apiParams) {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog goes in the shared field, where onPostExecute and onDestroy can both
                // reach it.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please wait");

                dialog.show();
                // Not cancelable, so the dialog stays until the response arrives or the page goes.
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                // After dismissal the field is cleared, so onDestroy no longer holds this dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // Any exception from parsing is only printed, so it never escapes the callback.
                try {
                    parseRegisterResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mRegisterBGT.execute();
    }

    // Parses the registration status response//
    protected void parseRegisterResult(JSONObject result) {

        if (result != null) {

            try {
                String resultString = result.toString();
                // The reparsed copy is used only for key tests; every value is read from result
                // itself.
                JsonObj = new JSONObject(resultString);

                // Once "status" is present, the panel is shown and Get Data hidden before the
                // value is examined. A status that matches none of the branches below leaves the
                // panel visible with no fields updated and no alert.
                if (JsonObj.has("status")) {
                    mBtn_getData.setVisibility(View.GONE);
                    mLayout_RegisterData.setVisibility(View.VISIBLE);
                    // Statuses are compared ignoring case, so "awaiting payment" also matches.
                    // This branch hides all three action buttons and does not read
                    // officer_assigned.
                    if (result.getString("status").equalsIgnoreCase("Awaiting Payment")) {

                        mBtn_Acknowledgement.setVisibility(View.GONE);
                        mBtn_application.setVisibility(View.GONE);
                        mBtn_download_path.setVisibility(View.GONE);
                        // A missing key throws JSONException partway through. The layout, already
                        // visible, is then hidden again and the user asked to try again.
                        mStr_appId = result.getString("application_id");
                        mStr_establishment_name = result.getString("establishment_name");
                        mStr_establishment_address = result.getString("establishment_address");
                        mStr_registered_time = result.getString("registered_time");
                        mStr_employer_name = result.getString("employer_name");
                        mStr_registered_act = result.getString("registered_act");
                        mStr_status = result.getString("status");

                        mText_appid.setText(mStr_appId);
                        mText_esblsh_name.setText(mStr_establishment_name);
                        mText_esblsh_address.setText(mStr_establishment_address);
                        mText_emp_name.setText(mStr_employer_name);
                        mText_register_time.setText(mStr_registered_time);
                        mText_register_act.setText(mStr_registered_act);
                        mText_status.setText(mStr_status);

                    } else if (result.getString("status").equalsIgnoreCase("Incomplete Application") || result.getString("status").equalsIgnoreCase("Rejected") ||
                            result.getString("status").equalsIgnoreCase("Application Submitted") || result.getString("status").equalsIgnoreCase("Application Resubmitted") ||
                            result.getString("status").equalsIgnoreCase("Verification Required")) {

                        // The five statuses listed here allow viewing the acknowledgement and the
                        // application, but not downloading a certificate.
                        mBtn_Acknowledgement.setVisibility(View.VISIBLE);
                        mBtn_application.setVisibility(View.VISIBLE);
                        mBtn_download_path.setVisibility(View.GONE);
                        mStr_appId = result.getString("application_id");
                        mStr_establishment_name = result.getString("establishment_name");
                        mStr_establishment_address = result.getString("establishment_address");
                        mStr_registered_time = result.getString("registered_time");
                        mStr_employer_name = result.getString("employer_name");
                        mStr_registered_act = result.getString("registered_act");
                        mStr_officer_assigned = result.getString("officer_assigned");
                        mStr_status = result.getString("status");

                        mText_appid.setText(mStr_appId);
                        mText_esblsh_name.setText(mStr_establishment_name);
                        mText_esblsh_address.setText(mStr_establishment_address);
                        mText_emp_name.setText(mStr_employer_name);
                        mText_register_time.setText(mStr_registered_time);
                        mText_register_act.setText(mStr_registered_act);
                        mText_status.setText(mStr_status);
                        mText_officer_assigned.setText(mStr_officer_assigned);

                    } else if (result.getString("status").equalsIgnoreCase("Approved")) {

                        // Approved is the only status that shows the download button, and it
                        // additionally requires certificate_path in the reply.
                        mBtn_Acknowledgement.setVisibility(View.VISIBLE);
                        mBtn_application.setVisibility(View.VISIBLE);
                        mBtn_download_path.setVisibility(View.VISIBLE);

                        mStr_appId = result.getString("application_id");
                        mStr_establishment_name = result.getString("establishment_name");
                        mStr_establishment_address = result.getString("establishment_address");
                        mStr_registered_time = result.getString("registered_time");
                        mStr_employer_name = result.getString("employer_name");
                        mStr_registered_act = result.getString("registered_act");
                        mStr_officer_assigned = result.getString("officer_assigned");
                        mStr_status = result.getString("status");
                        mStr_certificate_path = result.getString("certificate_path");

                        // The full download address is a fixed base address with the returned
                        // certificate_path appended as is, with no separator added.
                        mStr_Main_Path = "https://documents.example/" + mStr_certificate_path;

                        mText_appid.setText(mStr_appId);

                        mText_esblsh_name.setText(mStr_establishment_name);
                        mText_esblsh_address.setText(mStr_establishment_address);
                        mText_emp_name.setText(mStr_employer_name);
                        mText_register_time.setText(mStr_registered_time);
                        mText_register_act.setText(mStr_registered_act);
                        mText_status.setText(mStr_status);
                        mText_officer_assigned.setText(mStr_officer_assigned);

                        // A new listener replaces the old one on each approved reply. At click
                        // time it reads the path and id fields, so the values from the latest
                        // reply are used.
                        mBtn_download_path.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The file name comes from the application id, for example
                                // "/A1_Register.pdf". File(folder, name) resolves the leading
                                // slash to a file inside the folder.
                                // The task says whether the file was saved once it is done.
                                new DownloadFile().execute(mStr_Main_Path, "/" + mStr_appId + "_Register.pdf");

                            }
                        });

                    }

                } else if (JsonObj.has("errorMessage")) {
                    // A reply carrying errorMessage restores Get Data, hides the panel and asks
                    // the user to check the id.
                    mBtn_getData.setVisibility(View.VISIBLE);
                    mLayout_RegisterData.setVisibility(View.GONE);

                    Utils.showAlert(getActivity(), "Message", "Please Check RegistrationId", false);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or bad JSON anywhere above ends here, undoing the visibility
                // changes made before the failure.
                mBtn_getData.setVisibility(View.VISIBLE);
                mLayout_RegisterData.setVisibility(View.GONE);
                Utils.showAlert(getActivity(), "", "Please Try Again", false);
            }

        } else {
            // A null reply gets the same screen reset and retry alert as a parse failure.
            mBtn_getData.setVisibility(View.VISIBLE);
            mLayout_RegisterData.setVisibility(View.GONE);
            Utils.showAlert(getActivity(), "", "Please Try Again", false);
        }
    }

    // Downloads a file into the LABOUR_DEPARTMENT folder, then says whether it was saved//
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs off the main thread and returns the downloader's true or false, which is passed on
         * to onPostExecute.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];   // mStr_Main_Path.
            String fileName = strings[1];  // fileName.

            // The folder is created directly under the root of external storage.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "LABOUR_DEPARTMENT");

            // The return value of mkdir is ignored. It returns false when the folder already
            // exists, and the code carries on either way.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);
            try {
                // A failure to create the file is only printed, and the download is still
                // attempted into pdfFile.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return FileDownloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // A page that has left its screen shows nothing.
            if (getActivity() != null) {
                Utils.showDownloadResult(getActivity(), saved);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each case reads the current field text, not the id from the last reply.
        switch (v.getId()) {
            case R.id.mid_button_getdata:

                // The network is checked first, so an offline user never sees the empty-field
                // error.
                boolean status = Utils.checkInternetConnection(getActivity());

                if (status) {
                    if (validateRegisterFields()) {
                        callRegisterAsynTask();
                    }
                } else
                    Utils.showAlert(getActivity(), "", "Please check your network connection", false);
                break;


            case R.id.mid_btn_application:

                // The first four characters of the entered id choose which viewer opens, compared
                // ignoring case. An unlisted prefix, or an id shorter than four characters, opens
                // nothing. This uses the field's current text, not the id from the last response.
                String enteredId = mEdit_Registerid.getText().toString().trim();
                // Math.min keeps substring in range. For example, an id "AB" gives the prefix
                // "AB", where substring(0, 4) would have thrown.
                String first4char = enteredId.substring(0, Math.min(4, enteredId.length()));
                // The chosen prefix is written to the debug log under the tag "devlog".
                Log.d("devlog", first4char);



                // Each matching branch opens its own viewer Activity and passes the trimmed field
                // text under the extra "Str_AppId".
                if (first4char.equalsIgnoreCase("REST")) {

                    Intent intent_renew_employee = new Intent(getActivity(), ViewApplicationEstablishMent.class);

                    intent_renew_employee.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intent_renew_employee);

                } else if (first4char.equalsIgnoreCase("NCCL")) {
                    Intent intentApplication = new Intent(getActivity(), ViewApplication.class);

                    intentApplication.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intentApplication);

                } else if (first4char.equalsIgnoreCase("PEUC")) {
                    Intent intentContract_labour = new Intent(getActivity(), ViewContractLabourPrincipleEmp.class);

                    intentContract_labour.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intentContract_labour);

                } else if (first4char.equalsIgnoreCase("BOCW")) {

                    Intent intentBuilding_construction = new Intent(getActivity(), ViewBuildingConstructionWorkers.class);

                    intentBuilding_construction.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intentBuilding_construction);

                } else if (first4char.equalsIgnoreCase("RCCL")) {
                    Intent intentRenew_emploer = new Intent(getActivity(), ViewApplicationRenewalLicens.class);

                    intentRenew_emploer.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intentRenew_emploer);

                } else if (first4char.equalsIgnoreCase("NEST")) {

                    Intent intentNew_shop_estblsh = new Intent(getActivity(), ViewShopEstablishAct.class);

                    intentNew_shop_estblsh.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                    getActivity().startActivity(intentNew_shop_estblsh);

                }
                break;

            case R.id.mid_btn_acknowledgement:

                // The acknowledgement viewer opens for any prefix and gets the trimmed field text,
                // with no validation or network check at this point.
                Intent intent = new Intent(getActivity(), ViewAcknowledgement.class);

                intent.putExtra("Str_AppId", mEdit_Registerid.getText().toString().trim());

                getActivity().startActivity(intent);

                break;

            default:
                break;
        }

    }

    /**
     * A request still running when the screen goes is dropped with its dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.dropRequest(mRegisterBGT, dialog);
    }
}
