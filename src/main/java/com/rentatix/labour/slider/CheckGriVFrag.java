/*
 * Looks up the status of a grievance by its reference number and shows the reply on the same page.
 * The Track button goes through onClick, then a network check and a non-empty check. After that,
 * callAsynTask sends one GET request and shows a progress dialog. When the reply arrives, the
 * dialog is dismissed and parseGrievanceStatusResult shows either the details panel or an alert.
 * The request and the dialog are kept in fields so that onDestroy can drop them if the page closes
 * first.
 */
package com.rentatix.labour.slider;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckGriVFrag extends Fragment implements OnClickListener {

    private View rootView;
    private ImageView ri_imgsliding;

    Button mTrack;
    EditText mEdit_refno;
    TextView mText_appno, mText_complaint_name, mText_mobno, mText_status, mText_assignto, mText_taken_on, mText_remark;
    LinearLayout mid_layout_RegisterData;
    /**
     * These hold the values read from the most recent successful reply and are copied straight
     * into the matching TextViews.
     */
    private String mStr_appno, mStr_complaint_name, mStr_mobno, mStr_status, mStr_assignto, mStr_taken_on, mStr_remark;

    BackGroundTaskNew mGrievanceStatusBGT;
    ProgressDialog dialog;

    /**
     * Holds a copy of the latest reply, rebuilt from its text, which is used only to test which
     * keys are present; the values themselves are read from the reply object.
     */
    JSONObject JsonObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_checkstatus, container, false);
        initIt();

        // Opens the drawer through a static layout field on SliderMain, so that layout must
        // already exist when the icon is tapped.
        ri_imgsliding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SliderMain.mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });



        return rootView;
    }

    private void initIt() {
        ri_imgsliding = (ImageView) rootView.findViewById(R.id.ri_imgsliding);
        mTrack = (Button) rootView.findViewById(R.id.mid_button_Track);
        mEdit_refno = (EditText) rootView.findViewById(R.id.mid_edit_no);
        mText_appno = (TextView) rootView.findViewById(R.id.mid_text_appno);
        mText_complaint_name = (TextView) rootView.findViewById(R.id.mid_text_complaint_name);
        mText_mobno = (TextView) rootView.findViewById(R.id.mid_text_mobno);
        mText_status = (TextView) rootView.findViewById(R.id.mid_text_status);
        mText_assignto = (TextView) rootView.findViewById(R.id.mid_text_assignto);
        mText_taken_on = (TextView) rootView.findViewById(R.id.mid_text_taken_on);
        mText_remark = (TextView) rootView.findViewById(R.id.mid_text_remark);
        mid_layout_RegisterData = (LinearLayout) rootView.findViewById(R.id.mid_layout_RegisterData);
        // Only the Track button goes to this class's onClick; the drawer icon has its own
        // listener.
        mTrack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mid_button_Track:
                CheckInternet();
                break;

            default:
                break;
        }
    }

    private void CheckInternet() {
        // Connectivity is checked before the field, so an offline user with an empty field sees
        // the network alert, not the field error.
        boolean status = Utils.checkInternetConnection(getActivity());

        if (status) {
            // All fields are fill then call the Async task
            if (validateFields()) {

                callAsynTask();

            }
        } else {
            // Show internet connection error message.
            Utils.showAlert(getActivity(), "", "Please check your network connection", false);
        }
    }

    private boolean validateFields() {

        boolean valid = true;

        // Input that is only spaces counts as empty: "   " trims to length 0, and the request is
        // never sent.
        if (mEdit_refno.getText().toString().trim().length() == 0) {
            setFocus(mEdit_refno, "Please Enter Reference Number Number");
            valid = false;

        }

        return valid;
    }

    /**
     * Casts to EditText, so every caller must pass an EditText.
     */
    protected void setFocus(View view, String errorMsg) {
        view.requestFocus();
        ((EditText) view).setError(errorMsg);
    }

    // ***************** Async task for grievance status check ********************** //

    private void callAsynTask() {

        // The request carries exactly one parameter, complaintId, set to the trimmed field text.
        List<NameValuePair> apiParams = new ArrayList<>(1);
        apiParams.add(new BasicNameValuePair("complaintId", mEdit_refno.getText().toString().trim()));
        String url_GrievanceStatus = "https://services.example/grievance/checkGrievanceStatus?";
        // The task is stored in a field so that onDestroy can reach a request that is still
        // running.
        mGrievanceStatusBGT = new BackGroundTaskNew(url_GrievanceStatus, "GET", apiParams) {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The dialog is kept in the shared field too, because onPostExecute and onDestroy
                // both need it.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please wait");

                dialog.show();
                // Not cancelable, so the dialog stays up until onPostExecute or onDestroy dismisses it.
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                // After dismissal the field is cleared, so a later onDestroy gets no dialog
                // reference.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // Any exception from parsing or updating the view is only printed, so a failed
                // reply cannot escape the callback.
                try {
                    parseGrievanceStatusResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mGrievanceStatusBGT.execute();
    }

    protected void parseGrievanceStatusResult(JSONObject result) {
        if (result != null) {

            try {
                String resultString = result.toString();
                JsonObj = new JSONObject(resultString);

                // "status" is tested before "errorMessage". A reply with neither key changes
                // nothing on screen and shows no alert.
                if (JsonObj.has("status")) {

                    // The Track button stays hidden while details are shown. It comes back only on
                    // the error, parse-failure and null-reply paths below.
                    mTrack.setVisibility(View.GONE);
                    mid_layout_RegisterData.setVisibility(View.VISIBLE);

                    // If any key below is missing, getString throws. The layout, already visible by
                    // then, is hidden again and the user asked to try again.
                    mStr_appno = result.getString("application_id");
                   mStr_complaint_name = result.getString("name_of_complainant");
                    mStr_mobno = result.getString("mobileno");
                    mStr_status = result.getString("status");
                    mStr_assignto = result.getString("assign_to_officer");
                    mStr_taken_on = result.getString("time1");
                    mStr_remark = result.getString("officer_action_taken_remarks");

                    mText_appno.setText(mStr_appno);
                    mText_complaint_name.setText(mStr_complaint_name);
                    mText_mobno.setText(mStr_mobno);
                    mText_status.setText(mStr_status);
                    mText_assignto.setText(mStr_assignto);
                    mText_taken_on.setText(mStr_taken_on);
                    mText_remark.setText(mStr_remark);

                } else if (JsonObj.has("errorMessage")) {

                    // A reply carrying errorMessage hides the details and restores the button so
                    // another reference number can be tried.
                    mid_layout_RegisterData.setVisibility(View.GONE);
                    mTrack.setVisibility(View.VISIBLE);

                    Utils.showAlert(getActivity(), "Message", "Please Check RegistrationId", false);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                mid_layout_RegisterData.setVisibility(View.GONE);
                mTrack.setVisibility(View.VISIBLE);
                Utils.showAlert(getActivity(), "", "Please Try Again", false);
            }

        } else {
            // A null reply is handled like a parse failure: details hidden, button restored and a
            // retry alert shown.
            mid_layout_RegisterData.setVisibility(View.GONE);
            mTrack.setVisibility(View.VISIBLE);

            Utils.showAlert(getActivity(), "", "Please Try Again", false);
        }

    }

    /**
     * A request still running when the screen goes is dropped with its dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.dropRequest(mGrievanceStatusBGT, dialog);
    }
}
