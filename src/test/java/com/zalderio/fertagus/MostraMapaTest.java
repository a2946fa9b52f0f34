/*
 * Robolectric tests of the map screen, drawn with native graphics so that pixels can be read back.
 * One opens the map from the nearest-stations screen and checks its zoom and centre, one overlay
 * per station in distance order, where the device marker is drawn, the tile-source menu items, and
 * re-centring on a new fix. The other checks that permission is requested only once.
 */
package com.zalderio.fertagus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;

import classes.MyItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MostraMapaTest {

	private static void assertAt(double lat, double lon, IGeoPoint point) {
		// A tolerance of 1e-3 degrees, about a hundred metres of latitude, lets points read back
		// from the map match the station coordinates.
		assertEquals(lat, point.getLatitude(), 1e-3);
		assertEquals(lon, point.getLongitude(), 1e-3);
	}

	@Test
	public void mapShowsTheFourStationsAndTheDeviceAndFollowsIt() {
		ShadowLocationManager lm = EstacaoProximaTest.gps(
				EstacaoProximaTest.fix(EstacaoProximaTest.PRAGAL_LAT, EstacaoProximaTest.PRAGAL_LON, 0), true);
		EstacaoProxima estacoes = EstacaoProximaTest.fromMainScreen();
		estacoes.findViewById(R.id.mostraMapa).performClick();
		Intent intent = shadowOf(estacoes).getNextStartedActivity();
		MostraMapa mapa = Robolectric.buildActivity(MostraMapa.class, intent).setup().get();
		MapView map = mapa.findViewById(R.id.map);

		assertEquals(12, map.getZoomLevelDouble(), 0);
		assertAt(EstacaoProximaTest.PRAGAL_LAT, EstacaoProximaTest.PRAGAL_LON, map.getMapCenter());
		List<MyItemizedOverlay> estacaoes = new ArrayList<MyItemizedOverlay>();
		ItemizedIconOverlay<?> eu = null;
		boolean escala = false;
		// MyItemizedOverlay extends ItemizedOverlay and not ItemizedIconOverlay, so station
		// overlays never land in eu. If there is more than one icon overlay, the last one found is
		// the one kept.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof MyItemizedOverlay) estacaoes.add((MyItemizedOverlay) overlay);
			if (overlay instanceof ItemizedIconOverlay) eu = (ItemizedIconOverlay<?>) overlay;
			escala |= overlay instanceof ScaleBarOverlay;
		}
		assertTrue(escala);
		// Pragal, Corroios, Foros de Amora and Campolide, nearest first
		assertEquals(4, estacaoes.size());
		// Each station's point is item 0 of its overlay, and the overlays sit in the map's list in
		// the nearest-first order the stations screen shows.
		assertAt(38.66567, -9.17947, estacaoes.get(0).getItem(0).getPoint());
		assertAt(38.63689, -9.15169, estacaoes.get(1).getItem(0).getPoint());
		assertAt(38.62099, -9.12850, estacaoes.get(2).getItem(0).getPoint());
		assertAt(38.73161, -9.16803, estacaoes.get(3).getItem(0).getPoint());
		// the marker bitmap is drawn at the device's position
		Bitmap ecra = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		eu.draw(new Canvas(ecra), map, false);
		Point aqui = map.getProjection().toPixels(
				new GeoPoint(EstacaoProximaTest.PRAGAL_LAT, EstacaoProximaTest.PRAGAL_LON), null);
		// The colour is read at the exact pixel the projection gives, so a marker drawn anywhere
		// else fails the check.
		assertEquals(Color.rgb(123, 31, 162), ecra.getPixel(aqui.x, aqui.y));

		shadowOf(mapa).clickMenuItem(R.id.satelliteItem);
		assertEquals("MapBoxSatelliteLabelled", map.getTileProvider().getTileSource().name());
		shadowOf(mapa).clickMenuItem(R.id.mapItem);
		assertEquals("Mapnik", map.getTileProvider().getTileSource().name());

		// The new fix arrives through the same shadow manager, and once the looper runs the map
		// centre follows it.
		lm.simulateLocation(EstacaoProximaTest.fix(38.530550, -8.885010, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertAt(38.530550, -8.885010, map.getMapCenter());
	}

	@Test
	public void withoutPermissionItAsksOnce() {
		EstacaoProximaTest.gps(null, false);
		// An intent carrying only the extra um, set to 0, is enough to create the screen.
		Intent intent = new Intent().putExtra("um", 0);
		ActivityController<MostraMapa> tela = Robolectric.buildActivity(MostraMapa.class, intent).create();
		ShadowActivity.PermissionsRequest pedido = shadowOf(tela.get()).getLastRequestedPermission();
		assertEquals(1, pedido.requestCode);
		// neither the first resume nor the one after the answer asks again
		tela.start().postCreate(null).resume().visible().pause().resume();
		// assertSame shows that the last request is still the one made at create, so no later
		// lifecycle step asked again.
		assertSame(pedido, shadowOf(tela.get()).getLastRequestedPermission());
	}
}
