/*
 * Shows the details of one contract labour principal employer application, fetched by the id
 * passed in the launching intent. onCreate binds the views and click handlers, then, if a
 * connection is present, runs a GET request. Its result is parsed on completion into string
 * fields, copied into the text views, and turned into contractor entries held in the static
 * listdata. The two view buttons act on the parsed file paths: a .pdf path goes to DownloadFile, a
 * .jpg path is loaded into a dialog image, and an empty or not yet loaded path brings an alert.
 * onDestroy hands the request and its dialog to Utils.dropRequest.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.been.ArraylistGetSet;
import com.rentatix.labour.been.GlobalNames;
import com.rentatix.labour.been.ListViewCustomAdapter;
import com.rentatix.labour.slider.ViewApplicationRenewalLicens.DownloadFile;
import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewContractLabourPrincipleEmp extends Activity implements View.OnClickListener
{
    /**
     * location and establishment details
     */
    TextView mText_location_establish_name;
    TextView mText_location_establish_lacation;

    /**
     * postal address of the establishment
     */
    TextView mText_postaddress_establish_doorno;
    TextView mText_postaddress_establish_dist;
    TextView mText_postaddress_establish_circle;

    /**
     * Name and address of principal employer
     */
    TextView mText_principl_emp_fullname;
    TextView mText_principl_emp_fname;
    TextView mText_principl_emp_doorno;
    TextView mText_principl_emp_dist;
    TextView mText_principl_emp_circle;

    /**
     * Name and address of the manager of the establishment
     */
    TextView mText_manager_fullname;
    TextView mText_manager_doorno;
    TextView mText_manager_dist;
    TextView mText_manager_circle;

    /**
     * Nature of business, manufacture or allied product of the establishment
     */
    TextView mText_manfct_product;
    /**
     * Maximum number of contract labour likely to be employed on any day
     */
    TextView mText_max_contractors;
    /**
     * Application code from the response, used to name downloaded PDFs; a code X gives the file
     * name "/X_ContractLabourForm1.pdf" for the first file.
     */
    private String mStr_appcode;

    Button mbtn_view1, mbtn_view2;
    /**
     * The main fields are the raw file paths below with the portal prefix added. All four stay
     * null until a response carrying a status key is parsed, and the buttons treat that as no
     * file.
     */
    private String mStr_main_view1;
    private String mStr_main_view2;
    private String mStr_view1;
    private String mStr_view2;
    /**
     * Values copied from the response; each is set into the text view of the same suffix.
     */
    String mStr_location_establish_name;
    String mStr_location_establish_lacation;

    String mStr_postaddress_establish_doorno;
    String mStr_postaddress_establish_dist;
    String mStr_postaddress_establish_circle;

    String mStr_principl_emp_fullname;
    String mStr_principl_emp_fname;
    String mStr_principl_emp_doorno;
    String mStr_principl_emp_dist;
    String mStr_principl_emp_circle;

    String mStr_manager_fullname;
    String mStr_manager_doorno;
    String mStr_manager_dist;
    String mStr_manager_circle;

    String mStr_manfct_product;
    String mStr_max_contractors;

    /**
     * Particulars regarding the contractors employing/likely to be employed in establishment
     */
    private String mStr_Particular_Contractors;

    /**
     * Static, so one list is shared by every instance and outlives this screen; each successful
     * parse clears and refills it.
     */
    static ArrayList<ArraylistGetSet> listdata = new ArrayList<ArraylistGetSet>();

    /**
     * Opens the contractor list screen.
     */
    Button mid_list_noof_contract;

    ListViewCustomAdapter adapter;

    /**
     * Rebuilt from the response text and used only to test for the status key; the values
     * themselves are read from the response object.
     */
    JSONObject JsonObj;
    /**
     * The running request, kept so onDestroy can drop it.
     */
    BackGroundTaskNew mApplication;
    /**
     * Progress dialog for the request; set to null once onPostExecute dismisses it.
     */
    ProgressDialog dialog;

    /**
     * employer application id
     */
    private String Str_AppId;

    /**
     * The id must be read before checkInternet, because it becomes the registrationId of the
     * request. initUnit must run before it as well, because parsing writes into the views it
     * binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contract_labouract_principal_emp);

        Str_AppId = getIntent().getStringExtra("Str_AppId");
        initUnit();

        checkInternet();
    }


    /**
     * Each id must exist in the layout set in onCreate; otherwise findViewById gives null and the
     * first setText or setOnClickListener on that view fails.
     */
    private void initUnit()
    {
        mText_location_establish_name = (TextView) findViewById(R.id.mid_text_location_Establish_name);
        mText_location_establish_lacation = (TextView) findViewById(R.id.mid_text_location_Establish_lacation);

        mText_postaddress_establish_doorno = (TextView) findViewById(R.id.mid_text_location_Establish_postal_doorno);
        mText_postaddress_establish_dist = (TextView) findViewById(R.id.mid_text_location_Establish_postal_dist);
        mText_postaddress_establish_circle = (TextView) findViewById(R.id.mid_text_location_Establish_postal_circle);

        mText_principl_emp_fullname = (TextView) findViewById(R.id.mid_text_Princi_Emp_fullname);
        mText_principl_emp_fname = (TextView) findViewById(R.id.mid_text_Princi_emp_fothername);
        mText_principl_emp_doorno = (TextView) findViewById(R.id.mid_text_Princi_emp_doono);
        mText_principl_emp_dist = (TextView) findViewById(R.id.mid_text_Princi_emp_dist);
        mText_principl_emp_circle = (TextView) findViewById(R.id.mid_text_Princi_emp_circle);


        mText_manager_fullname = (TextView) findViewById(R.id.mid_text_manager_fullname);
        mText_manager_doorno = (TextView) findViewById(R.id.mid_text_manager_doorno);
        mText_manager_dist = (TextView) findViewById(R.id.mid_text_manager_dist);
        mText_manager_circle = (TextView) findViewById(R.id.mid_text_manager_circle);

        mText_manfct_product = (TextView) findViewById(R.id.mid_text_allied_product);

        mText_max_contractors = (TextView) findViewById(R.id.mid_text_max_noof_contract_emp);

        mid_list_noof_contract = (Button) findViewById(R.id.mid_list_noof_contract);

        mbtn_view1 = (Button) findViewById(R.id.mid_btn_view1);
        mbtn_view2 = (Button) findViewById(R.id.mid_btn_view2);

        mbtn_view1.setOnClickListener(this);
        mbtn_view2.setOnClickListener(this);

        mid_list_noof_contract.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(ViewContractLabourPrincipleEmp.this, List.class);

                ViewContractLabourPrincipleEmp.this.startActivity(i);
            }
        });
    }

    /**
     * Check the internet connection enable or not
     */
    private void checkInternet()
    {
        // With no connection no request is made, the fields stay null, and both view buttons show
        // the empty alert.
        if (Utils.checkInternetConnection(this))
        {
            callViewContractLabourPrincipleEmpAsynTask();
        } else
        {
            Utils.showAlert(this, "", "Please check your network connection", false);
        }
    }

    /**
     * This is call the asyn request of view contract labour requirement
     */
    private void callViewContractLabourPrincipleEmpAsynTask()
    {
        // Written out in full because the bare name List is used for the screen class opened by
        // the contractor button.
        java.util.List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
        apiParams.add(new BasicNameValuePair("registrationId", Str_AppId));

        // Anonymous subclass: onPreExecute shows the progress dialog before the request and
        // onPostExecute closes it and parses the result afterwards.
        mApplication = new BackGroundTaskNew("https://api.example/checkStatus/viewApplication?", "GET", apiParams)
        {

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                dialog = new ProgressDialog(ViewContractLabourPrincipleEmp.this);
                dialog.setMessage("Please wait");
                dialog.show();
                // Not cancellable, so the back key cannot dismiss the dialog while the request is
                // running. It is closed in onPostExecute, or in onDestroy if the screen goes first.
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(JSONObject result)
            {
                super.onPostExecute(result);
                // Dismissed only while still showing; the field is then cleared so later code does
                // not hold a finished dialog.
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }

                // Parsing already catches JSONException itself, so this catch takes other runtime
                // exceptions and only prints them, with no alert.
                try
                {
                    parseViewContractLabourPrincipleEmpResult(result);
                } catch (Exception e)
                {

                    e.printStackTrace();
                }
            }
        };
        mApplication.execute();
    }

    /**
     * Parse the view contract labour requirement result
     */
    protected void parseViewContractLabourPrincipleEmpResult(JSONObject result)
    {
        // A null result, such as a failed request, gives the retry alert and leaves every field
        // unchanged.
        if (result != null)
        {
            try
            {
                String resultString = result.toString();

                JsonObj = new JSONObject(resultString);

                // A response without a status key fills nothing and shows no alert.
                if (JsonObj.has("status"))
                {
                    // getString throws JSONException on a missing key, which skips the rest and
                    // shows the retry alert. All strings are read before any view is set, so a
                    // missing key up to max_noof_employees leaves every view untouched.
                    mStr_appcode = result.getString("application_code");
                    mStr_view1 = result.getString("other_file_1");
                    mStr_view2 = result.getString("other_file_2");

					// The stored path is appended to the portal prefix; a path of "docs/a.pdf"
					// gives the prefix followed by "docs/a.pdf".
					mStr_main_view1 = "https://portal.example/" + mStr_view1;
					mStr_main_view2 = "https://portal.example/" + mStr_view2;

                    mStr_location_establish_name = result.getString("establishment_name");
                    mStr_location_establish_lacation = result.getString("establishment_location");

                    mStr_postaddress_establish_doorno = result.getString("establishment_door_no");
                    // The name suffixes pick one address each: _2 the establishment, _3 the
                    // principal employer, _4 the manager.
                    mStr_postaddress_establish_dist = result.getString("district_name_2");
                    mStr_postaddress_establish_circle = result.getString("mandal_name_2");

                    mStr_principl_emp_fullname = result.getString("fullname_principal");
                    mStr_principl_emp_fname = result.getString("fathername_principal");
                    mStr_principl_emp_doorno = result.getString("principal_doorno");
                    mStr_principl_emp_dist = result.getString("district_name_3");
                    mStr_principl_emp_circle = result.getString("mandal_name_3");

                    mStr_manager_fullname = result.getString("manager_name");
                    mStr_manager_doorno = result.getString("manager_doorno");
                    mStr_manager_dist = result.getString("district_name_4");
                    mStr_manager_circle = result.getString("mandal_name_4");

                    mStr_manfct_product = result.getString("business_nature");
                    mStr_max_contractors = result.getString("max_noof_employees");
                    /**
                     * fill the address and establishment details
                     */
                    mText_location_establish_name.setText(mStr_location_establish_name);
                    mText_location_establish_lacation.setText(mStr_location_establish_lacation);

                    /**
                     * fill the postal address of the establishment
                     */
                    mText_postaddress_establish_doorno.setText(mStr_postaddress_establish_doorno);
                    mText_postaddress_establish_dist.setText(mStr_postaddress_establish_dist);
                    mText_postaddress_establish_circle.setText(mStr_postaddress_establish_circle);

                    /**
                     * fill the Name address of principal employer
                     */
                    mText_principl_emp_fullname.setText(mStr_principl_emp_fullname);
                    mText_principl_emp_fname.setText(mStr_principl_emp_fname);
                    mText_principl_emp_dist.setText(mStr_principl_emp_dist);
                    mText_principl_emp_circle.setText(mStr_principl_emp_circle);
                    mText_principl_emp_doorno.setText(mStr_principl_emp_doorno);

                    /**
                     * fill the name and address of the manager
                     * of the establishment
                     */
                    mText_manager_fullname.setText(mStr_manager_fullname);
                    mText_manager_doorno.setText(mStr_manager_doorno);
                    mText_manager_dist.setText(mStr_manager_dist);
                    mText_manager_circle.setText(mStr_manager_circle);

                    /**
                     * fill the Nature of business, manufacture or allied
                     * product of the establishment
                     */
                    mText_manfct_product.setText(mStr_manfct_product);
                    /**
                     * fill the Maximum number of contract labour likely to be
                     * employed on any day
                     */
                    mText_max_contractors.setText(mStr_max_contractors);

                    // Read as text and parsed again, which accepts either a JSON array or a string
                    // holding one. A value that is not an array text throws here, before listdata
                    // is cleared, so earlier entries survive.
                    mStr_Particular_Contractors = result.getString("Particulars of Contractors");
                    JSONArray contractors = new JSONArray(mStr_Particular_Contractors);


                    // Cleared before filling, so loading twice does not repeat entries. A
                    // contractor missing a key throws inside the loop and leaves only the entries
                    // added before it.
                    listdata.clear();

                    for (int i = 0; i < contractors.length(); i++)
                    {
                        ArraylistGetSet obj = new ArraylistGetSet();

                        JSONObject c = contractors.getJSONObject(i);

                        // The name key comes from a GlobalNames constant, the other six keys are
                        // literals; every value is kept as text, dates included.
                        String str_name_contractor = c.getString(GlobalNames.TAG_name_contractor);
                        String str_address_contractor = c.getString("address");
                        String str_nature_of_work_Contractor = c.getString("natureofwork");
                        String str_Details_Manf_Contractor = c.getString("detailsofmanufacturingdepts");
                        String str_Estimated_Date_commencement = c.getString("estimateddateofcommence");
                        String str_Estimated_Date_Termination = c.getString("estimatedterminationdate");
                        String str_Maximum_Noof_Contract_Labour = c.getString("maximumnoofcontractlabour");


                        obj.setDetails_Manf_Contractor(str_Details_Manf_Contractor);
                        obj.setEstimated_Date_commencement(str_Estimated_Date_commencement);
                        obj.setEstimated_Date_Termination(str_Estimated_Date_Termination);
                        obj.setMaximum_Noof_Contract_Labour(str_Maximum_Noof_Contract_Labour);
                        obj.setName_contractor(str_name_contractor);
                        obj.setNature_of_work_Contractor(str_nature_of_work_Contractor);
                        obj.setAddress_contractor(str_address_contractor);


                        listdata.add(obj);
                    }
                }
            } catch (JSONException e)
            {

                e.printStackTrace();
                Utils.showAlert(this, "", "Please Try Again", false);
            }

        } else
        {
            Utils.showAlert(this, "", "Please Try Again", false);
        }
    }



    /**
     * Both buttons run the same steps on their own file: the first uses file 1 and the Form1 PDF
     * name, the second file 2 and Form2.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mid_btn_view1:
                String extension1 = "";
                // An empty stored path means no file was attached, and a URL not set yet means
                // the details have not loaded. extension1 then stays empty and the "empty" alert is
                // shown.
                if (mStr_main_view1 != null && !mStr_view1.equalsIgnoreCase(""))
                {
                    // The extension is taken from the last dot, so "a/b.form.PDF" gives ".PDF",
                    // and it is matched ignoring case. Any extension other than .pdf or .jpg, such
                    // as .jpeg, matches no branch and nothing happens.
                    extension1 = mStr_main_view1.substring(mStr_main_view1.lastIndexOf("."));
                }
                if (extension1.equalsIgnoreCase(""))
                {
                    Utils.showAlert(ViewContractLabourPrincipleEmp.this, "", "Contract Labour Act (Principal Employer) is Emtey", false);
                } else if (extension1.equalsIgnoreCase(".pdf"))
                {
                    // DownloadFile is the task from the renewal licence screen, given the full URL
                    // and the target file name.
                    new DownloadFile(ViewContractLabourPrincipleEmp.this).execute(mStr_main_view1,
                            "/" + mStr_appcode + "_ContractLabourForm1.pdf");

                } else if (extension1.equalsIgnoreCase(".jpg"))
                {

                    AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewContractLabourPrincipleEmp.this);
                    LayoutInflater factory1 = LayoutInflater.from(ViewContractLabourPrincipleEmp.this);
                    // Inflated with no parent because the dialog takes the view through setView.
                    final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

                    ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

                    // Picasso loads the image in the background and fills the view when it
                    // arrives, so the dialog can appear before the picture. The URL is the same
                    // prefix plus raw path held in the main field.
                    Picasso.with(ViewContractLabourPrincipleEmp.this)
                            .load("https://portal.example/" + mStr_view1)
                            .into(img1);

                    alertadd1.setView(view1);

                    alertadd1.show();
                }

                break;


            // Same steps as the first button, with the second file.
            case R.id.mid_btn_view2:
                String extension2 = "";
                // Like the first button, a null main path or empty raw path leaves the extension
                // empty and brings the empty alert.
                if (mStr_main_view2 != null && !mStr_view2.equalsIgnoreCase(""))
                {
                    extension2 = mStr_main_view2.substring(mStr_main_view2.lastIndexOf("."));
                }
                if (extension2.equalsIgnoreCase(""))
                {
                    Utils.showAlert(ViewContractLabourPrincipleEmp.this, "", "Contract Labour Act (Principal Employer) is Emtey", false);
                } else if (extension2.equalsIgnoreCase(".pdf"))
                {
                    new DownloadFile(ViewContractLabourPrincipleEmp.this).execute(mStr_main_view2,
                            "/" + mStr_appcode + "_ContractLabourForm2.pdf");
                } else if (extension2.equalsIgnoreCase(".jpg"))
                {
                    // A new builder and view are made on each click, so every tap opens a fresh
                    // dialog.
                    AlertDialog.Builder alertadd1 = new AlertDialog.Builder(ViewContractLabourPrincipleEmp.this);
                    LayoutInflater factory1 = LayoutInflater.from(ViewContractLabourPrincipleEmp.this);
                    final View view1 = factory1.inflate(R.layout.go_pro_dialog_layout, null);

                    ImageView img1 = (ImageView) view1.findViewById(R.id.goProDialogImage);

                    Picasso.with(ViewContractLabourPrincipleEmp.this)
                            .load("https://portal.example/" + mStr_view2)
                            .into(img1);

                    alertadd1.setView(view1);

                    alertadd1.show();
                }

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
        // Runs even if the request has finished, in which case the dialog field is already null.
        Utils.dropRequest(mApplication, dialog);
    }
}
