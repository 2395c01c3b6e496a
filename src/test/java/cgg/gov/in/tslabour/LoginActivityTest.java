/*
 * Tests the login screen end to end: a right password starts SliderMain, finishes the login and
 * keeps the user, while a refused password shows the service's message and starts nothing. Blank
 * fields are marked on the form before any request goes out.
 */
package cgg.gov.in.tslabour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentatix.labour.slider.LabourTestCase;
import com.rentatix.labour.slider.SliderMain;
import com.rentatix.labour.utils.GlobalDeclarations;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends LabourTestCase {

	/** The stand-in reads the credentials only from a form body, never from the url. */
	@Test
	public void logInOpensTheHomeScreenAndKeepsTheUserButNotThePassword() {
		// Seeding a password under Pwd beforehand means the last check fails unless the login
		// removes a stored password from the preferences it keeps, not just skips writing one.
		RuntimeEnvironment.getApplication().getSharedPreferences("TSLABOUR", Context.MODE_PRIVATE).edit()
				.putString("Pwd", PASSWORD).commit();
		LoginActivity login = logIn(USER, PASSWORD);
		// The next screen is started only after the reply is handled, so waitFor runs the main
		// looper until an intent appears.
		Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());

		assertEquals(SliderMain.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(USER, GlobalDeclarations.UID);
		assertEquals(USER, GlobalDeclarations.preferences.getString("UserId", null));
		assertFalse(GlobalDeclarations.preferences.contains("Pwd"));
	}

	@Test
	public void refusedPasswordShowsTheServiceMessage() {
		LoginActivity login = logIn(USER, "not-the-password");

		waitForAlert("Invalid User Id or Password");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreMarkedAndNothingIsSent() {
		// A single space is refused like an empty field, so the check trims the input.
		LoginActivity login = logIn(" ", PASSWORD);
		View root = root(login);
		assertEquals("Please enter user id", error(root, R.id.mid_edit_Uid));

		type(root, R.id.mid_edit_Uid, USER);
		type(root, R.id.mid_edit_Pwd, "");
		click(root, R.id.mid_button_login);
		assertEquals("Please enter password", error(root, R.id.mid_edit_Pwd));
		// No dialog at all means neither a progress dialog nor an alert appeared, so no request
		// was started.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
