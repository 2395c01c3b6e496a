/*
 * When its view is created, the page reads the user id back from its arguments, restores any
 * pending photo uri and requests complaint types; their reply fills Comlist and the spinner, and
 * choosing an entry sets com_Value. The camera button picks a timestamped file path and starts the
 * camera with it. A successful capture sets FilePath and shows a reduced preview on the button.
 * Submit runs background_PostGrievance, which posts on a worker thread, keeps the reply in
 * responseString and lets parseResultNew replace the form with the returned message. Both tasks
 * share the dialog field, which onDestroy passes on.
 */
package com.rentatix.labour.slider;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.been.ComplaintTypeBean;
import com.rentatix.labour.utils.AndroidMultiPartEntity;
import com.rentatix.labour.utils.GlobalDeclarations;
import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a grievance. It loads complaint types into the spinner and requires a description and
 * a camera photo before the multipart upload. The user id comes through the constructor, which
 * keeps it in the arguments for a page that Android recreates; the ValidFragment lint check is
 * suppressed for that constructor.
 */
@SuppressLint("ValidFragment")
public class PostGriVFrag extends Fragment {

	private View rootView;
	Button mBtn_submit, mbtn_cmt_capimg;
	TextView cId;
	EditText   mEdit_com_dic;
	ArrayList<ComplaintTypeBean> Comlist = new ArrayList<ComplaintTypeBean>();
	BackGroundTaskNew mComplaintTypesBGT;
	JSONObject mComplaintTypesJSONObject, JsonObj;
	private String Str_complaintTypes;
	private ImageView ri_imgsliding;
	LinearLayout ll_spinnerLayout, ll_feedbackLayout;
	RelativeLayout CidLayout;
	Spinner mspn_complaint;
	/**
	 * MEDIA_TYPE_IMAGE is the only type for which getOutputMediaFile returns a path.
	 * CAMERA_CAPTURE_IMAGE_REQUEST_CODE matches the camera's result to its request in
	 * onActivityResult.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int STAGE_ONE_PHOTO_REQ_CODE_TOILETS = 1;
	private Bitmap bm;
	Bitmap stageOneBitMap;
	public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	String stagePhoto;
	/**
	 * fileUri is where the camera is told to write. FilePath is copied from it only after a
	 * successful capture, and validation checks FilePath, not fileUri.
	 */
	public Uri fileUri;
	public String FilePath;
	/**
	 * Both the complaint-types task and the upload task assign this field in onPreExecute, so it
	 * holds the dialog of whichever task started last.
	 */
	ProgressDialog dialog = null;
	HttpPost httppost;
	/**
	 * Written on the worker thread by callRegisterGrievance and read in onPostExecute. On HTTP 200
	 * it holds the server body; otherwise it holds an error text that is not JSON.
	 */
	String responseString;
	long totalSize = 0;
	String geoTagging, geoTime;
	/**
	 * com_Value is set by the spinner's selection listener and stays null until a selection is
	 * made, and validation requires it.
	 */
	String com_Name,com_Value;
	String Login_UserId;


	/**
	 * For Android, which recreates the page from its arguments.
	 */
	public PostGriVFrag() {
	}

	@SuppressLint("ValidFragment")
	public PostGriVFrag(String uID) {
		Login_UserId = uID;
		Bundle arguments = new Bundle();
		arguments.putString("uID", uID);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_reg_gre, container, false);
        // getArguments() returns null for a page built with the empty constructor and given no
        // arguments, so the page must come from the one-argument constructor or be recreated from
        // it.
        Login_UserId = getArguments().getString("uID");
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        initIt();
        // Complaint types are requested every time the view is created, so returning to the page
        // reloads the spinner.
        checkInternet();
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

        mspn_complaint = (Spinner) rootView.findViewById(R.id.mid_spn_complaint);
        mEdit_com_dic= (EditText) rootView.findViewById(R.id.mid_Edit_compliant_discrip);
        mBtn_submit = (Button) rootView.findViewById(R.id.mid_button_submit);
        mbtn_cmt_capimg = (Button) rootView.findViewById(R.id.new_cmt_capimg);

        ll_spinnerLayout = (LinearLayout) rootView.findViewById(R.id.spinnerLayout);
        ll_feedbackLayout = (LinearLayout) rootView.findViewById(R.id.feedbackLayout);

        cId = (TextView) rootView.findViewById(R.id.cId);
        CidLayout =  (RelativeLayout) rootView.findViewById(R.id.CidLayout);

        mBtn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInternetAndPost();
            }
        });
        mbtn_cmt_capimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // A new timestamped path is chosen on every tap and replaces fileUri before the
                // camera starts, so only the latest capture is used.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                // The uri is null when the pictures folder cannot be created.
                if (fileUri == null) {
                    Toast.makeText(getActivity(), "Sorry! Failed to capture image",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // start the image capture Intent
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
    }

    /**
     * Null when there is no file for the picture.
     */
    public Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Keeps the photo's uri for a page that Android recreates while the camera app is in front.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Builds a path in the public Pictures folder under Android File Upload, named IMG_ plus the
     * time formatted as yyyyMMdd_HHmmss plus .jpg. Two taps within the same second get the same
     * name. The file itself is not created here. Any type other than MEDIA_TYPE_IMAGE returns
     * null.
     */
    private static File getOutputMediaFile(int type) {

        File mediaFile = null;

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Android File Upload");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {

            if (!mediaStorageDir.mkdirs()) {
                Log.d("TAG", "Oops! Failed create Android File Upload directory");
                return null;
            }

        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale
                .getDefault()).format(new Date());

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the result is capturing Image

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // RESULT_OK is the static Activity constant, read here through the activity instance.
            if (resultCode == getActivity().RESULT_OK) {
                // successfully captured the image
                // show it on the capture button
                FilePath = fileUri.getPath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes every eighth pixel in each direction, so a 4000×3000
                // photo becomes a 500×375 bitmap for the button background. The upload still sends
                // the full file at FilePath.
                options.inSampleSize = 8;

                bm = BitmapFactory.decodeFile(FilePath, options);

                BitmapDrawable res = new BitmapDrawable(getResources(), bm);
                mbtn_cmt_capimg.setBackgroundDrawable(res);
            } else if (resultCode == getActivity().RESULT_CANCELED) {

                Toast.makeText(getActivity(), "User cancelled image capture",
                        Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(getActivity(), "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The connection is checked first, then the fields. The upload task runs only when both checks
     * pass.
     */
    protected void checkInternetAndPost() {
        if (Utils.checkInternetConnection(getActivity())) {
            if (validateGrievanceFields()) {
                new background_PostGrievance().execute();
            }
        } else {
            Utils.showAlert(getActivity(), "",
                    "Please check your network connection", false);
        }
    }

		/**
		 * Runs on the AsyncTask worker thread. The complaint type, description and user id go in
		 * the query string, and only the photo goes in the multipart body. The description is
		 * URL-encoded as UTF-8 so that spaces and symbols survive in the query.
		 */
		private void callRegisterGrievance() {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				httppost = new HttpPost(
						"https://api.example/grievance/registerGrievance?complaintRelatedTo="
								+ com_Value+"&complaintDescription="+URLEncoder.encode(mEdit_com_dic.getText().toString().trim(), "UTF-8")+"&userId="+Login_UserId);

				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
							}
						});
				// Uses the full-size photo that the camera wrote at FilePath; validation has
				// already made sure FilePath is set.
				File sourceFile = new File(FilePath);

				// Adding file data to http body
				entity.addPart("uploadFile", new FileBody(sourceFile));

				totalSize = entity.getContentLength();
				httppost.setEntity(entity);
				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				// Only status 200 keeps the body. Any other status becomes a plain error text,
				// which parseResultNew cannot parse as JSON. The exception is then printed in
				// onPostExecute and no message reaches the user.
				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;

				}
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				// The exception text becomes responseString. It is not JSON either, so for this
				// failure the toast is the only feedback the user gets.
				responseString= e.toString();
				// runs on a background thread, so the toast is posted to the UI thread
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/**
		 * Handles a reply that is already parsed, the same way parseResultNew handles the raw
		 * text: successMessage clears the description, shows the message in the cId row and hides
		 * the form, while errorMessage is shown in an alert.
		 */
		protected void parseResult(JSONObject result) {

			if (result != null) {
				try {
					String resultString = result.toString();
					JsonObj = new JSONObject(resultString);

					// If the reply has both keys, successMessage is used. A reply with neither key
					// leaves the form unchanged.
					if (JsonObj.has("successMessage")) {
						GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET = null;
						mEdit_com_dic.setText("");
						CidLayout.setVisibility(View.VISIBLE);
						cId.setText(result.getString("successMessage"));
						ll_spinnerLayout.setVisibility(View.GONE);
						ll_feedbackLayout.setVisibility(View.GONE);
						mbtn_cmt_capimg.setVisibility(View.GONE);
						mBtn_submit.setVisibility(View.GONE);

					} else if (JsonObj.has("errorMessage")) {
						Utils.showAlert(getActivity(), "Message",
                                result.getString("errorMessage"), false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Utils.showAlert( getActivity(), "Result",
                        "Please Try Again", false);
			}
		}

    /**
     * Checks the description first, then the photo, then the complaint type. Only the first
     * failing check is reported.
     */
    private boolean validateGrievanceFields() {
        boolean validate = true;

        if (mEdit_com_dic.getText().toString().trim().length() == 0) {

            setFocus(mEdit_com_dic, "Please Enter Complaint Description");
            validate = false;
        } else if (FilePath == null) {
            Toast.makeText( getActivity(), "Please Take Picture", Toast.LENGTH_LONG)
                    .show();
            validate = false;
        } else if (com_Value == null) {
            Toast.makeText(getActivity(), "Please Select Complaint Type", Toast.LENGTH_LONG)
                    .show();
            validate = false;
        }
        return validate;
    }

    protected void setFocus(View view, String errorMsg) {
        view.requestFocus();
        ((EditText) view).setError(errorMsg);
    }

    private void checkInternet() {
        if (Utils.checkInternetConnection(getActivity())) {
            callComplaintTypesAsynTask();
        } else {
            Utils.showAlert(getActivity(), "",
                    "Please check your network connection", false);
        }
    }

    /**
     * A GET with an empty parameter list. Its reply goes to parseComplaintResult on the UI thread.
     */
    private void callComplaintTypesAsynTask() {
        java.util.List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);

        mComplaintTypesBGT = new BackGroundTaskNew(
                "https://api.example/commonList/getComplaintTypes",
                "GET", apiParams) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please wait");
                dialog.show();
                dialog.setCancelable(false);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                // Setting the field to null after dismissing leaves onDestroy with null, unless an
                // upload has set the field again since.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                try {
                    parseComplaintResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        mComplaintTypesBGT.execute();

    }

    /**
     * Rebuilds Comlist from the ComplaintTypes array of id/name objects. A missing key or a
     * malformed entry throws JSONException, which is logged and asks to try again, leaving the list
     * partly built.
     */
    protected void parseComplaintResult(JSONObject result) {
        JSONArray complaintTypes;

        ComplaintTypeBean complaintType;

        if (result != null) {
            Comlist.clear();
            try {
                String resultString = result.toString();
                mComplaintTypesJSONObject = new JSONObject(resultString);
                Str_complaintTypes = mComplaintTypesJSONObject.getString("ComplaintTypes");
                complaintTypes = result.getJSONArray("ComplaintTypes");
                // With an empty array the loop never runs, so the spinner keeps whatever adapter
                // it had before.
                for (int i = 0; i < complaintTypes.length(); i++) {
                    JSONObject c = complaintTypes.getJSONObject(i);
                    String id = c.getString("id");
                    String name = c.getString("name");
                    complaintType = new ComplaintTypeBean(id, name);
                    Comlist.add(complaintType);
                    // The adapter and listener are rebuilt for each entry. After the last pass the
                    // spinner holds one adapter over the whole Comlist; for example, three types
                    // set the adapter three times.
                    ArrayAdapter<ComplaintTypeBean> complaintdata = new ArrayAdapter<ComplaintTypeBean>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            Comlist);
                    complaintdata
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mspn_complaint.setAdapter(complaintdata);
                    mspn_complaint
                            .setOnItemSelectedListener(new OnItemSelectedListener() {
                                public void onItemSelected(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    // position indexes Comlist directly, which matches the spinner
                                    // rows because the adapter is built over the same list.
                                    ComplaintTypeBean data = Comlist
                                            .get(position);
                                    com_Value = data.getKey();
                                    com_Name = data.getValue();
                                    // Each selection shows the chosen id in a toast.
                                    Toast.makeText(getActivity(), "" + com_Value,
                                            Toast.LENGTH_LONG).show();
                                }

                                public void onNothingSelected(
                                        AdapterView<?> parent) {

                                }
                            });
                }


            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showAlert(getActivity(), "Result",
                        "Please Try Again", false);
            }
        } else {
            Utils.showAlert(getActivity(), "Result",
                    "Please Try Again", false);
        }
    }

    public void parseResultNew(String responseString) throws JSONException {
        // The JSONObject constructor either returns an object or throws. Non-JSON text, such as
        // the error strings from callRegisterGrievance, throws JSONException to the caller before
        // any key is checked.
        JSONObject result = new JSONObject(responseString);

        if (result != null) {
            try {
                String resultString = result.toString();
                JsonObj = new JSONObject(resultString);

                if (JsonObj.has("successMessage")) {
                    GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET = null;
                    mEdit_com_dic.setText("");
                    CidLayout.setVisibility(View.VISIBLE);
                    cId.setText(result.getString("successMessage"));
                    ll_spinnerLayout.setVisibility(View.GONE);
                    ll_feedbackLayout.setVisibility(View.GONE);
                    mbtn_cmt_capimg.setVisibility(View.GONE);
                    mBtn_submit.setVisibility(View.GONE);

                } else if (JsonObj.has("errorMessage")) {
                    Utils.showAlert(getActivity(), "Message",
                            result.getString("errorMessage"), false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showAlert(getActivity(), "Result",
                    "Please Try Again", false);
        }
    }


    /**
     * Shows a blocking dialog, uploads on a worker thread, then hands responseString to
     * parseResultNew. It uses the fragment's dialog field.
     */
    class background_PostGrievance extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The upload's dialog replaces the shared field. onPostExecute dismisses it but leaves
            // the field set, so onDestroy still receives it.
            dialog = ProgressDialog.show(getActivity(), "",
                    "Loading..Please wait..");
            dialog.show();
            dialog.setCancelable(false);

        }

        @Override
        protected Void doInBackground(Void... unused) {
            callRegisterGrievance();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // Parsing runs before the dismiss. If parsing throws, the exception is printed and
                // the dialog is still dismissed.
                parseResultNew(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.dismiss();
        }

    }


    /**
     * A request still running when the screen goes is dropped with its dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the complaint-types task is passed, together with whatever dialog the shared field
        // holds at this moment.
        Utils.dropRequest(mComplaintTypesBGT, dialog);
    }
}
