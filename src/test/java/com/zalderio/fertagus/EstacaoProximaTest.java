/*
 * Robolectric tests of the nearest-stations screen, driven through a shadowed LocationManager
 * whose providers, last fix and permissions each test sets with gps before the screen is built.
 * They cover the four nearest stations and their distances, the stale-fix notice and re-sorting on
 * a new fix, the location listener across pause and resume, the dialog shown when every provider
 * is off, and the permission requests. The map tests reuse fix, gps and fromMainScreen.
 */
package com.zalderio.fertagus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EstacaoProximaTest {

	/**
	 * A position the first test expects to list Pragal first, at 0 Km.
	 */
	static final double PRAGAL_LAT = 38.665670, PRAGAL_LON = -9.179470;

	static Location fix(double lat, double lon, long age) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		// The age is taken from the current time, so 0 gives a fresh fix and 3 * 60 * 1000, three
		// minutes, gives one the screen shows the old-location notice for.
		loc.setTime(System.currentTimeMillis() - age);
		return loc;
	}

	/** Only GPS on, with the given last fix; with permission granted when asked. */
	static ShadowLocationManager gps(Location last, boolean permission) {
		// Granting happens before the screen is built because the screen asks for permission as it
		// starts; false leaves both ungranted so the request path runs.
		if (permission) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		ShadowLocationManager lm = shadowOf((LocationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With network and passive off, GPS is the one provider the screen can read or listen on.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
		return lm;
	}

	/** The nearest stations screen as the main screen's menu opens it. */
	static EstacaoProxima fromMainScreen() {
		// Accepts the licence on a fresh main screen, clicks its nearest-stations menu item and
		// builds the activity from the intent it started.
		return FertagusActivityTest.fromMenu(FertagusActivityTest.startAccepted(), R.id.menuproximo, EstacaoProxima.class);
	}

	private static String text(EstacaoProxima activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String[] nearest(EstacaoProxima activity) {
		return new String[] {text(activity, R.id.est1), text(activity, R.id.est2),
				text(activity, R.id.est3), text(activity, R.id.est4)};
	}

	@Test
	public void listsTheFourNearestStationsAndBackCloses() {
		gps(fix(PRAGAL_LAT, PRAGAL_LON, 0), true);
		EstacaoProxima activity = fromMainScreen();
		assertArrayEquals(new String[] {"Pragal", "Corroios", "Foros de Amora", "Campolide"}, nearest(activity));
		// Distances use a dot and up to three decimals, and zero shows with none.
		assertEquals("0 Km", text(activity, R.id.dist1));
		assertEquals("4.007 Km", text(activity, R.id.dist2));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.oldLoc).getVisibility());
		assertTrue(activity.findViewById(R.id.mostraMapa).isEnabled());

		shadowOf(activity).clickMenuItem(R.id.voltar);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void staleFixShowsTheNoticeAndANewFixSortsAgain() {
		ShadowLocationManager lm = gps(fix(PRAGAL_LAT, PRAGAL_LON, 3 * 60 * 1000), true);
		ActivityController<EstacaoProxima> tela = Robolectric.buildActivity(EstacaoProxima.class).setup();
		EstacaoProxima activity = tela.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.oldLoc).getVisibility());
		// updates stop while the screen is away, and one listener is back with it
		tela.pause();
		assertTrue(lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		tela.resume();
		// Exactly one listener after resume shows that resume registers again without leaving a
		// second one beside it.
		assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		// The fix reaches the screen's listener only once the main looper is idled, and then the
		// list re-sorts and the notice hides.
		lm.simulateLocation(fix(38.530550, -8.885010, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {"Setúbal", "Palmela", "Venda do Alcaide", "Pinhal Novo"}, nearest(activity));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.oldLoc).getVisibility());
	}

	@Test
	public void everyProviderOffShowsTheDialog() {
		ShadowLocationManager lm = gps(null, true);
		// GPS was the only provider gps left on, so every provider is now off.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		EstacaoProxima activity = fromMainScreen();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.nodispo), shadowOf(dialog).getTitle().toString());

		// The idle lets the click's handler run before the started intent is read: the positive
		// button opens the system location settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

		// A second screen, built with the providers still off, shows the dialog again, and its
		// negative button finishes that screen.
		activity = Robolectric.buildActivity(EstacaoProxima.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutPermissionItAsksForLocationFirst() {
		ShadowLocationManager lm = gps(null, false);
		// the main menu asks, and opens the screen once it is granted
		FertagusActivity main = FertagusActivityTest.startAccepted();
		shadowOf(main).clickMenuItem(R.id.menuproximo);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
		// Before permission is granted, the permission request is the only intent started and no
		// toast appears.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
		ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
		// The permissions are granted in the shadow before the callback runs, so the main screen
		// finds them held when it opens the stations screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
		main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(EstacaoProxima.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the screen asks too, here with only the network on
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(pedido.requestedPermissions);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		EstacaoProxima activity = Robolectric.buildActivity(EstacaoProxima.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The screen's own request uses code 1 and asks for coarse before fine.
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
	}
}
