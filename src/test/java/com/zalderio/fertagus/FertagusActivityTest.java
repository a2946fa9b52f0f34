package com.zalderio.fertagus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FertagusActivityTest {

	static FertagusActivity startAccepted() {
		FertagusActivity activity = Robolectric.buildActivity(FertagusActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void startsBehindTheLicenceWithTitleClockAndSpinners() throws Exception {
		FertagusActivity activity = Robolectric.buildActivity(FertagusActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(eula.isShowing());
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		String clock = ((TextView) activity.findViewById(R.id.hora_actual_value)).getText().toString();
		assertTrue(clock, clock.matches("\\d\\d / \\d\\d / \\d{4} -  \\d\\d:\\d\\d:\\d\\d H"));

		Spinner sentido = activity.findViewById(R.id.spinner1);
		Spinner origem = activity.findViewById(R.id.spinner2);
		Spinner destino = activity.findViewById(R.id.spinner3);
		assertEquals("Setúbal - Lisboa", sentido.getItemAtPosition(0));
		assertEquals(13, origem.getCount());
		assertEquals("Setúbal", origem.getItemAtPosition(0));
		assertEquals("Palmela", destino.getItemAtPosition(0));

		sentido.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Roma - Areeiro", origem.getItemAtPosition(0));
		origem.setSelection(12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, destino.getCount());
		assertEquals("Setúbal", destino.getItemAtPosition(0));

		// accepted once, the next start goes straight in
		Robolectric.buildActivity(FertagusActivity.class).setup();
		assertEquals(eula, ShadowAlertDialog.getLatestAlertDialog());
	}
}
