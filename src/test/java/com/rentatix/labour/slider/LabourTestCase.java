package com.rentatix.labour.slider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cgg.gov.in.tslabour.LoginActivity;
import cgg.gov.in.tslabour.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app's own screens against the stand-in server in stubs/, as a user would.
 */
@RunWith(LabourTestRunner.class)
public abstract class LabourTestCase {

	protected static final String USER = "EMP1001", PASSWORD = "Labour@123";

	/** Runs the main looper until the supplier gives a value other than null or false. */
	protected static <T> T waitFor(Supplier<T> condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T value = condition.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting");
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static int visibility(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected static String error(View root, int id) {
		CharSequence error = ((EditText) root.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Waits for an alert showing this message. */
	protected static void waitForAlert(String message) {
		waitFor(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing()
					&& message.equals(String.valueOf(shadowOf(alert).getMessage()));
		});
	}

	protected static LoginActivity logIn(String user, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(root(login), R.id.mid_edit_Uid, user);
		type(root(login), R.id.mid_edit_Pwd, password);
		click(root(login), R.id.mid_button_login);
		return login;
	}

	/** Logs in and starts the home screen that the login starts. */
	protected static ActivityController<SliderMain> startHome() {
		LoginActivity login = logIn(USER, PASSWORD);
		Intent home = waitFor(() -> shadowOf(login).getNextStartedActivity());
		ActivityController<SliderMain> main = Robolectric.buildActivity(SliderMain.class, home).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Logs in and opens the home screen that the login starts. */
	protected static SliderMain openHome() {
		return startHome().get();
	}

	/** The page that the home screen shows. */
	protected static View page(SliderMain home) {
		return home.getFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** Chooses a row of the drawer menu and returns the page it shows. */
	protected static View showPage(SliderMain home, int row) {
		ListView menu = (ListView) home.findViewById(R.id.left_drawer);
		menu.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return page(home);
	}

	/** Looks the application up on the Registration Status page and waits for its details. */
	protected static View lookUp(String id) {
		View page = page(openHome());
		type(page, R.id.mid_edit_RegId, id);
		click(page, R.id.mid_button_getdata);
		waitFor(() -> visibility(page, R.id.mid_layout_RegisterData) == View.VISIBLE);
		return page;
	}

	/** Opens the activity that the screen started last, which must be of this class. */
	protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Waits until the view shows text, as a screen's fields do once its reply is in. */
	protected static View waitForText(Activity activity, int id) {
		waitFor(() -> text(root(activity), id).length() > 0);
		return root(activity);
	}

	/** The file in LABOUR_DEPARTMENT already holds the whole of the stand-in's document. */
	protected static void assertDownloaded(String name, String document) throws IOException {
		byte[] expected = Files.readAllBytes(Paths.get("stubs/data/documents", document));
		File file = new File(new File(Environment.getExternalStorageDirectory(), "LABOUR_DEPARTMENT"), name);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
	}
}
