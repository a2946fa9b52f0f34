/*
 * Robolectric tests of the main screen and of what its menu opens, plus helpers the other test
 * classes reuse. startAccepted gets past the licence dialog, fromMenu builds whichever activity a
 * menu item started, and threadsOf with threadsEndWith check that a screen's background threads
 * stop when it is destroyed. The tests cover the licence, the clock and station spinners, sharing,
 * the donation screen and popup, the about screen and the store links.
 */
package com.zalderio.fertagus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FertagusActivityTest {

	static FertagusActivity startAccepted() {
		// setup takes the activity through to visible, and by then the licence dialog is the
		// latest alert dialog.
		FertagusActivity activity = Robolectric.buildActivity(FertagusActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's posted work run, so the licence is accepted before the caller
		// uses the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The screen that a menu item of the main screen opens. */
	static <T extends Activity> T fromMenu(FertagusActivity main, int item, Class<T> screen) {
		shadowOf(main).clickMenuItem(item);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call reads the
		// intent its own click started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The threads now running code of the screen, such as its clock. */
	static Set<Thread> threadsOf(Class<?> screen) {
		Set<Thread> res = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : t.getValue())
				if (frame.getClassName().startsWith(screen.getName() + "$")) res.add(t.getKey());
		return res;
	}

	/** Destroys the screen; the threads that it started, and not the ones before it, end with it. */
	static void threadsEndWith(ActivityController<?> screen, Set<Thread> before) throws InterruptedException {
		// Removing before keeps threads that earlier tests left running out of the check.
		// Requiring at least one new thread stops the check from passing with nothing to test.
		Set<Thread> started = threadsOf(screen.get().getClass());
		started.removeAll(before);
		assertFalse(started.isEmpty());
		screen.pause().stop().destroy();
		// Each thread gets up to five seconds to end after destroy, and after that it must no
		// longer be alive.
		for (Thread t : started) t.join(5000);
		for (Thread t : started) assertFalse(t.isAlive());
	}

	@Test
	public void startsBehindTheLicenceWithTitleClockAndSpinners() throws Exception {
		// Taken before the screen is built, so threadsEndWith judges only the threads this screen
		// starts.
		Set<Thread> antes = threadsOf(FertagusActivity.class);
		ActivityController<FertagusActivity> tela = Robolectric.buildActivity(FertagusActivity.class).setup();
		FertagusActivity activity = tela.get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(eula.isShowing());
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

		// Waits past a second so the clock has had time to tick, then idles the looper so its
		// posted text is applied.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		String clock = ((TextView) activity.findViewById(R.id.hora_actual_value)).getText().toString();
		assertTrue(clock, clock.matches("\\d\\d / \\d\\d / \\d{4} -  \\d\\d:\\d\\d:\\d\\d H"));

		Spinner sentido = activity.findViewById(R.id.spinner1);
		Spinner origem = activity.findViewById(R.id.spinner2);
		Spinner destino = activity.findViewById(R.id.spinner3);
		assertEquals("Setúbal - Lisboa", sentido.getItemAtPosition(0));
		// The first direction lists 13 origins starting at Setúbal, and the destination list
		// starts at Palmela, the station after the selected origin.
		assertEquals(13, origem.getCount());
		assertEquals("Setúbal", origem.getItemAtPosition(0));
		assertEquals("Palmela", destino.getItemAtPosition(0));

		sentido.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Roma - Areeiro", origem.getItemAtPosition(0));
		// With the other direction chosen, the last origin, index 12, leaves only Setúbal as a
		// destination, so destinations are the stations after the origin in that direction.
		origem.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, destino.getCount());
		assertEquals("Setúbal", destino.getItemAtPosition(0));
		threadsEndWith(tela, antes);

		// accepted once, the next start goes straight in
		Robolectric.buildActivity(FertagusActivity.class).setup();
		assertEquals(eula, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void decliningTheLicenceClosesTheApp() {
		FertagusActivity activity = Robolectric.buildActivity(FertagusActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheAppNameAndGreeting() {
		FertagusActivity activity = startAccepted();
		shadowOf(activity).clickMenuItem(R.id.share_facebook);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as its EXTRA_INTENT, and that inner intent holds the
		// subject and text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String name = activity.getString(R.string.app_name);
		assertEquals(name, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.hello) + " " + name, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void donateShowsTheInAppErrorAndOkCloses() {
		Donate donate = fromMenu(startAccepted(), R.id.coins, Donate.class);
		donate.findViewById(R.id.donate).performClick();
		assertEquals(donate.getString(R.string.erro_in_app),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		donate.findViewById(R.id.ok).performClick();
		assertTrue(donate.isFinishing());
	}

	@Test
	public void aboutOpensFromTheMenu() {
		FertagusActivity activity = startAccepted();
		About about = fromMenu(activity, R.id.menuinfo, About.class);
		assertEquals(activity.getString(R.string.app_name), about.getSupportActionBar().getTitle());
	}

	@Test
	public void storeLinksOpenTheMarketAndAreHandledWithoutOne() {
		FertagusActivity activity = startAccepted();
		shadowOf(activity).clickMenuItem(R.id.menuvotar);
		assertEquals("market://details?id=com.zalderio.fertagus",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		shadowOf(activity).clickMenuItem(R.id.menumoreapp);
		assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

		// checkActivities(true) makes starting an intent that no installed activity handles throw.
		// The two calls below therefore show that both store items still return true when no store
		// can open them.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuvotar)));
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menumoreapp)));
	}

	@Test
	public void purchasePopupShowsAndEitherButtonClosesIt() {
		FertagusActivity activity = startAccepted();
		// Each button is tried on a freshly opened popup, since either click closes it.
		for (int button : new int[] {R.id.buttoncomprar, R.id.buttoncancelar}) {
			// The application's latest popup window is the one this call just opened.
			activity.LancaDoacao();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			TextView titulo = popup.getContentView().findViewById(R.id.textView1);
			assertTrue(titulo.getText().toString().startsWith("Todas as funcionalidades"));
			popup.getContentView().findViewById(button).performClick();
			assertFalse(popup.isShowing());
		}
	}
}
