/*
 * Runs the login screen: the button checks both fields and the connection, then posts the trimmed
 * user id and password in a background request while a progress dialog blocks the screen. The JSON
 * reply goes to parseLoginResult, which on success stores the user id and message in shared
 * preferences, then opens SliderMain and closes this screen. Any other reply ends in an alert.
 */
package cgg.gov.in.tslabour;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentatix.labour.slider.SliderMain;
import com.rentatix.labour.utils.GlobalDeclarations;
import com.rentatix.labour.utils.Utils;
import com.rentatix.labour.webservices.BackGroundTaskNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText et_uname, et_pwd;
	Button bt_login;
	BackGroundTaskNew mLoginBGT;
	ProgressDialog dialog;
	JSONObject JsonObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_login);
		// The preferences and editor are shared statics, and parseLoginResult writes through this
		// editor, so they must be set before any request can finish.
		GlobalDeclarations.preferences = getSharedPreferences("TSLABOUR",
				MODE_PRIVATE);
		GlobalDeclarations.editor = GlobalDeclarations.preferences.edit();
		et_uname = (EditText) findViewById(R.id.mid_edit_Uid);
		et_pwd = (EditText) findViewById(R.id.mid_edit_Pwd);
		bt_login = (Button) findViewById(R.id.mid_button_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless both fields pass validation and a connection is found.
				if (validateFields() == true) {
					if (Utils.checkInternetConnection(LoginActivity.this))
						callLoginAsynTask();
				}

			}
		});

	}

	protected void callLoginAsynTask() {

		// The 1 is only an initial capacity; the list grows to hold both pairs.
		List<NameValuePair> apiParams = new ArrayList<NameValuePair>(1);
		apiParams.add(new BasicNameValuePair("entrepreneurId", et_uname
				.getText().toString().trim()));
		apiParams.add(new BasicNameValuePair("password", et_pwd.getText()
				.toString().trim()));

		mLoginBGT = new BackGroundTaskNew(
				"https://api.example/entrepreneur/entrepreneurLogin?",
				"POST", apiParams) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				dialog = new ProgressDialog(LoginActivity.this);
				dialog.setMessage("Please wait");
				dialog.show();
				dialog.setCancelable(false);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The dialog is dismissed before parsing, so an alert or the next screen is not
				// shown under it.
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				try {
					parseLoginResult(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mLoginBGT.execute();
	}

	protected void parseLoginResult(JSONObject result) {
		if (result != null) {
			try {
				String resultString = result.toString();
				// The reply is parsed again into the JsonObj field; the key check uses this copy
				// while values are read from result.
				JsonObj = new JSONObject(resultString);
				// Success depends only on this key being present. A reply with neither key makes
				// getString throw, which ends in the "Please Try Again" alert below.
				if (JsonObj.has("successMessage")) {
					GlobalDeclarations.UID = et_uname.getText().toString();
					GlobalDeclarations.PWD = et_pwd.getText().toString();
					GlobalDeclarations.editor.putString("UserId",
							GlobalDeclarations.UID);
					// The password is not kept on the device; this drops one kept before.
					GlobalDeclarations.editor.remove("Pwd");
					GlobalDeclarations.SucessMsg = result
							.getString("successMessage");
					GlobalDeclarations.editor.putString("SucessMsg",
							GlobalDeclarations.SucessMsg);

					// commit writes the changes before SliderMain starts.
					GlobalDeclarations.editor.commit();
					Toast.makeText(LoginActivity.this,
							result.getString("successMessage"),
							Toast.LENGTH_LONG).show();
					Intent i = new Intent(LoginActivity.this,
							SliderMain.class);
					startActivity(i);
					// finish removes the login screen, so Back does not return to it.
					finish();
				} else {
					Utils.showAlert(
							LoginActivity.this,
							"",
							result.getString("errorMessage"),
							false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.showAlert(LoginActivity.this, "", "Please Try Again", false);
			}

		} else {
			Utils.showAlert(LoginActivity.this, "",
					"Please Try Again", false);
		}
	}
	
	private boolean validateFields() {
		boolean result = false;

		// Lengths are taken after trimming, so spaces alone count as empty. Only the first empty
		// field is flagged; for example, a blank user id leaves the password unchecked.
		if (et_uname.getText().toString().trim().length() == 0) {
			setFocus(et_uname, "Please enter user id");
		} else if (et_pwd.getText().toString().trim().length() == 0) {
			setFocus(et_pwd, "Please enter password");
		} else {
			result = true;
		}

		return result;
	}
	
	private void setFocus(EditText editText, String message) {
		editText.requestFocus();
		// The message is wrapped in HTML so the error text shows in red.
		editText.setError(Html.fromHtml("<font color='red'>" + message
				+ "</font>"));
	}

	/**
	 * A request still running when the screen goes is dropped with its dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dropRequest(mLoginBGT, dialog);
	}
}
