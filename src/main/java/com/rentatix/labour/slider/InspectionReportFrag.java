/*
 * Lets the user type an inspection number and, once the trimmed text is exactly five characters
 * and the device is online, asks the server for the CI-II report location. A reply with
 * inspectionReportCi2 arms the CI-II button, so a click downloads the PDF into the
 * LABOUR_DEPARTMENT folder on external storage. A reply with errorMessage makes the button
 * unclickable and shows the message instead. The request task and its progress dialog are kept in
 * fields that onDestroy hands to Utils.dropRequest.
 */
package com.rentatix.labour.slider;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;
import com.rentatix.labour.webservices.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionReportFrag extends Fragment {

	EditText mEditInsno;

	private View rootView;
	Button  mBtn_ci2,mBtn_ci3;
	JSONObject JsonObj;
	/**
	 * mStr_ci2_path is written only by parseInspectionResult and read by the button's click
	 * listener, so a click downloads the report from the most recent successful reply.
	 */
	private String mStr_ci2_path,mStr_InspectionCi2,mStr_error;

	ImageView ri_imgsliding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.inspection_report, container,
				false);
		initIt();
		// The icon opens the left drawer through SliderMain's static drawer layout, which must
		// already be set when the icon is tapped.
		ri_imgsliding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SliderMain.mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		return rootView;
	}

	private void initIt() {

		ri_imgsliding= (ImageView) rootView.findViewById(R.id.ri_imgsliding);
		mBtn_ci2= (Button) rootView.findViewById(R.id.mid_button_dci_2);
		mEditInsno= (EditText) rootView.findViewById(R.id.mid_edit_insNo);
		addInspectionNumberWatcher();
	}

	private void addInspectionNumberWatcher() {

		mEditInsno.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String SearchString = s.toString();

				int textLength = SearchString.length();

				// Moving the cursor to the end keeps new characters appending after those already
				// typed.
				if (textLength > 0)
					mEditInsno.setSelection(textLength);

				// fetch the report once five characters have been entered
				if (mEditInsno.getText().toString().trim().length() == 5) {
					// The length must be exactly five. A sixth character, or deleting back to
					// four, fetches nothing. Any edit that brings the text back to five, such as
					// deleting the last character and typing another, starts a new request.
					if (Utils.checkInternetConnection(getActivity())) {
						if (validateFields()) {
							callDownloadCi2AsynTask();
						}
					} else {
						Utils.showAlert(
								getActivity(),
								"",
								"Please check your network connection",
								false);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Sends two query parameters, the trimmed inspection number as inspectionId and the fixed
	 * downloadType CI-II, as a GET through BackGroundTaskNew.
	 */
	private void callDownloadCi2AsynTask() {
		java.util.List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
		apiParams.add(new BasicNameValuePair("inspectionId", mEditInsno
				.getText().toString().trim()));
		apiParams.add(new BasicNameValuePair("downloadType", "CI-II"));

		// The task is kept in a field. Its dialog cannot be cancelled, so the user cannot act
		// until onPostExecute, or onDestroy, dismisses it.
		mInspectionBGT = new BackGroundTaskNew(
				"https://api.example/checkStatus/downloadInspectionReport?",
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
				// Setting the field to null after dismissing means a later onDestroy receives null
				// instead of a dialog that is already closed.
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Any exception thrown while parsing the reply is printed and otherwise ignored.
				try {
					parseInspectionResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mInspectionBGT.execute();

	}

	BackGroundTaskNew mInspectionBGT;
	ProgressDialog dialog;

	/**
	 * A null result asks the user to try again. If the reply has both keys, inspectionReportCi2 is
	 * used. A reply with neither key changes nothing on screen.
	 */
	protected void parseInspectionResult(JSONObject result) {

		if (result != null) {
			try {
				String resultString = result.toString();

				JsonObj = new JSONObject(resultString);

				if (JsonObj.has("inspectionReportCi2")) {
					mStr_InspectionCi2 = result
							.getString("inspectionReportCi2");

					// The value from the reply is appended to the portal base to form the download
					// URL.
					mStr_ci2_path = "https://portal.example/"
							+ mStr_InspectionCi2;

					// Each successful reply installs a new listener in place of the previous one.
					// The listener reads mStr_ci2_path when clicked, not when it is installed.
					mBtn_ci2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The task says whether the report was saved once it is done.
							new DownloadFile().execute(mStr_ci2_path,
									"InspectionReportCI2.pdf");

						}
					});
					mBtn_ci2.setClickable(true);
				} else if (JsonObj.has("errorMessage")) {
					mBtn_ci2.setClickable(false);
					mStr_error = result.getString("errorMessage");
					Utils.showAlert(getActivity(),
							"Message", mStr_error, false);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Utils.showAlert(getActivity(), "",
					"Please Try Again", false);
		}
	}

	/**
	 * Returns false, and puts an error on the field, only when the trimmed number is empty.
	 */
	private boolean validateFields() {
		boolean validate = true;
		if (mEditInsno.getText().toString().trim().length() == 0) {
			setFocus(mEditInsno, "Please Enter Download Inspection Number");
			validate = false;
		}

		return validate;
	}

	protected void setFocus(View view, String errorMsg) {
		view.requestFocus();
		((EditText) view).setError(errorMsg);
	}

	/**
	 * Expects exactly two arguments: [0] the URL and [1] the file name inside LABOUR_DEPARTMENT on
	 * external storage. Once done, it says whether the file was saved.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "LABOUR_DEPARTMENT");
			// mkdir returns false when the folder already exists. The result is not checked, so an
			// existing folder is reused.
			folder.mkdir();

			File pdfFile = new File(folder, fileName);

			// If creating the file fails, the exception is printed and the download into pdfFile
			// is still attempted.
			try{
				pdfFile.createNewFile();
			}catch (IOException e){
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

	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.dropRequest(mInspectionBGT, dialog);
	}
}
