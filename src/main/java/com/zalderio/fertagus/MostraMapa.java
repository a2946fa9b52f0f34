/*
 * Shows a map of the line's stations with four numbered markers chosen by index from the launching
 * intent, plus one position marker. onCreate builds the fixed list of fourteen station coordinates
 * and places markers p1 to p4 from the extras "um", "dois", "tres" and "quatro". It then centres
 * on the last GPS fix, or on the LAT and LON extras when there is none. The position marker lives
 * in overlayItemArray: updateLoc and updateLoc2 rewrite it, and MyItemizedIconOverlay reads it
 * when drawing. Location updates are registered in onResume and removed in onPause, and the
 * options menu switches between street and satellite tiles.
 */
package com.zalderio.fertagus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import classes.MyItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.MapBoxTileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.mylocation.DirectedLocationOverlay;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MostraMapa extends FragmentActivity implements LocationListener {
    private static final int RC_LOCATION = 1;
    /**
     * Star icon, used only by onLocationChanged for the overlay it puts on the map.
     */
    private Drawable starMarker;
    private MapView mapView;
    /**
     * Station coordinates in line order; the four extras are indices into this list, so each must
     * be 0 to 13.
     */
    private ArrayList<Location> localizacoes;
    /**
     * Holds at most one item, the position marker; shared with MyItemizedIconOverlay.draw, which
     * reads its first entry.
     */
    private ArrayList<OverlayItem> overlayItemArray;
    private LocationManager locationManager;
    /**
     * Station indices read from the extras in onCreate.
     */
    private int loc1, loc2, loc3, loc4;
    final static String mapQuestApiKey = "YOUR_MAPQUEST_API_KEY";
    /**
     * MapBox satellite tiles, created and registered in onCreate and selected from the options
     * menu.
     */
    private OnlineTileSourceBase MAPBOXSATELLITELABELLED;
    /**
     * After onCreate this refers to the last of the four marker overlays (p4); onLocationChanged
     * replaces it with a star overlay.
     */
    private MyItemizedOverlay myItemizedOverlay = null;
    float mAzimuthAngleSpeed = 0.0f;
    protected DirectedLocationOverlay myLocationOverlay;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapashower);
        // osmdroid sends this value as the User-Agent of its tile downloads.
        Configuration.getInstance().setUserAgentValue("pub.devrel.easypermissions");
        // Tiles at zoom 1 to 19, 256 pixels square, fetched as .png images.
        MAPBOXSATELLITELABELLED = new MapBoxTileSource(
                "MapBoxSatelliteLabelled", 1, 19, 256, ".png");

        // Registering the source lets TileSourceFactory look it up by its name.
        TileSourceFactory.addTileSource(MAPBOXSATELLITELABELLED);
        starMarker = getResources().getDrawable(android.R.drawable.star_big_on);
        int markerWidth = starMarker.getIntrinsicWidth();
        int markerHeight = starMarker.getIntrinsicHeight();
        starMarker.setBounds(0, markerHeight, markerWidth, 0);
        // coordenadas das estações da linha
        localizacoes = new ArrayList<Location>();
        // Fourteen stations are added in this order, so index 0 is the first entry and 13 the
        // last; the provider name only labels these hand-built Location objects.
        Location locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.74543);
        locationConstruida.setLongitude(-9.13479);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.74479);
        locationConstruida.setLongitude(-9.14924);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.74021);
        locationConstruida.setLongitude(-9.16699);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.73161);
        locationConstruida.setLongitude(-9.16803);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.66567);
        locationConstruida.setLongitude(-9.17947);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.63689);
        locationConstruida.setLongitude(-9.15169);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.62099);
        locationConstruida.setLongitude(-9.12850);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.61026);
        locationConstruida.setLongitude(-9.10142);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.58530);
        locationConstruida.setLongitude(-9.05094);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.59056);
        locationConstruida.setLongitude(-8.99545);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.63056);
        locationConstruida.setLongitude(-8.91468);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.60631);
        locationConstruida.setLongitude(-8.88839);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.57177);
        locationConstruida.setLongitude(-8.87323);
        localizacoes.add(locationConstruida);
        locationConstruida = new Location("dummyprovider");
        locationConstruida.setLatitude(38.53055);
        locationConstruida.setLongitude(-8.88501);
        localizacoes.add(locationConstruida);
        mapView = this.findViewById(R.id.map);
        // Starts on the street tiles; the menu's mapItem returns to this same source.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        this.myLocationOverlay = new DirectedLocationOverlay(this);
        mapView.getOverlays().add(this.myLocationOverlay);
        // passar do bundle para a view dos icons
        Bundle bundle = getIntent().getExtras();
        // A missing key reads as 0, the first station, and an index above 13 throws when the list
        // is read; getExtras returns null when the intent has no extras, so the intent must carry
        // them.
        loc1 = bundle.getInt("um");
        Location localizacao = localizacoes.get(loc1);
        GeoPoint geopoint = new GeoPoint(localizacao.getLatitude(),
                localizacao.getLongitude());
        Drawable marker1 = getResources().getDrawable(R.drawable.p1);
        int markerWidth1 = marker1.getIntrinsicWidth();
        int markerHeight1 = marker1.getIntrinsicHeight();
        marker1.setBounds(0, markerHeight1, markerWidth1, 0);
        // Each of the four markers gets its own overlay built with its own icon; overlays added
        // later draw over earlier ones, so p4 is on top where stations coincide.
        myItemizedOverlay = new MyItemizedOverlay(marker1);
        mapView.getOverlays().add(myItemizedOverlay);
        myItemizedOverlay.addItem(geopoint,
                "myPoint1", "myPoint1");
        // Starts centred on the first station. A GPS fix or the LAT/LON extras recentre it.
        mapView.getController().setCenter(geopoint);
        // Same steps as the first marker with icon p2, but the map is not recentred here.
        loc2 = bundle.getInt("dois");
        localizacao = localizacoes.get(loc2);
        geopoint = new GeoPoint(localizacao.getLatitude(),
                localizacao.getLongitude());
        Drawable marker = getResources().getDrawable(R.drawable.p2);
        markerWidth = marker.getIntrinsicWidth();
        markerHeight = marker.getIntrinsicHeight();
        marker.setBounds(0, markerHeight, markerWidth, 0);
        myItemizedOverlay = new MyItemizedOverlay(marker);
        mapView.getOverlays().add(myItemizedOverlay);
        myItemizedOverlay.addItem(geopoint, "myPoint1",
                "myPoint1");
        // Terceira localização
        loc3 = bundle.getInt("tres");
        localizacao = localizacoes.get(loc3);
        geopoint = new GeoPoint(localizacao.getLatitude(),
                localizacao.getLongitude());
        marker = getResources().getDrawable(R.drawable.p3);
        markerWidth = marker.getIntrinsicWidth();
        markerHeight = marker.getIntrinsicHeight();
        marker.setBounds(0, markerHeight, markerWidth, 0);
        myItemizedOverlay = new MyItemizedOverlay(marker);
        mapView.getOverlays().add(myItemizedOverlay);
        myItemizedOverlay.addItem(geopoint, "myPoint1",
                "myPoint1");
        // Fourth marker, icon p4; the myItemizedOverlay field keeps this overlay when onCreate
        // ends.
        loc4 = bundle.getInt("quatro");
        localizacao = localizacoes.get(loc4);
        geopoint = new GeoPoint(localizacao.getLatitude(),
                localizacao.getLongitude());
        marker = getResources().getDrawable(R.drawable.p4);
        markerWidth = marker.getIntrinsicWidth();
        markerHeight = marker.getIntrinsicHeight();
        marker.setBounds(0, markerHeight, markerWidth, 0);
        myItemizedOverlay = new MyItemizedOverlay(marker);
        mapView.getOverlays().add(myItemizedOverlay);
        myItemizedOverlay.addItem(geopoint, "myPoint1",
                "myPoint1");
        // Absent keys read as 0.0, so without a cached GPS fix the map would centre on latitude 0,
        // longitude 0.
        double LAT = bundle.getDouble("LAT");
        double LON = bundle.getDouble("LON");
        overlayItemArray = new ArrayList<OverlayItem>();
        // No gesture listener is passed; the subclass's draw paints the position marker from
        // overlayItemArray.
        MyItemizedIconOverlay itemizedIconOverlay = new MyItemizedIconOverlay(
                overlayItemArray, null);
        mapView.getOverlays().add(itemizedIconOverlay);
        locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        // Asks only when neither fine nor coarse location is granted. The zoom level, scale bar
        // and centring apply either way.
        Location locationG = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requireLocationPermission();
        } else {
            // Only the cached GPS fix is tried here; the network provider is used only once
            // updates are registered in onResume.
            locationG = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (locationG != null) {
            updateLoc(locationG);
        } else {
            updateLoc2(LAT, LON);
        }
        // Zoom 12 is applied after centring, whichever branch above ran.
        mapView.getController().setZoom(12);
        ScaleBarOverlay myScaleBarOverlay = new ScaleBarOverlay(mapView);
        mapView.getOverlays().add(myScaleBarOverlay);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions lets it call the @AfterPermissionGranted method once all
        // requested permissions are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(RC_LOCATION)
    private void requireLocationPermission() {

        // Both permissions are requested together; after a grant EasyPermissions calls this method
        // again, and the hasPermissions check then makes that second call do nothing.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.location_permission),
                    RC_LOCATION, perms);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated menu show.
        inflater.inflate(R.menu.mapaa_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.satelliteItem:
                // Makes sure a standard online tile provider is attached before the tile source
                // changes.
                setStdTileProvider();
                mapView.setTileSource(MAPBOXSATELLITELABELLED);
                // Marking the chosen item lets the menu show which source is active.
                item.setChecked(true);
                return true;
            case R.id.mapItem:
                setStdTileProvider();
                mapView.setTileSource(TileSourceFactory.MAPNIK);
                item.setChecked(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Replaces the position item with a real fix, recentres and redraws; called from onCreate with
     * the last known GPS fix and from myLocationListener on each update.
     */
    private void updateLoc(Location location) {
        setOverlayLoc(location);
        GeoPoint myGeoPoint = new GeoPoint(location.getLatitude(),
                location.getLongitude());
        mapView.getController().setCenter(myGeoPoint);
        // invalidate triggers a redraw, so MyItemizedIconOverlay.draw picks up the new item.
        mapView.invalidate();
    }

    /**
     * Same as updateLoc for plain coordinates, here the LAT and LON extras when no cached fix
     * exists.
     */
    private void updateLoc2(double LAT, double LON) {
        GeoPoint myGeoPoint = new GeoPoint(LAT, LON);
        setOverlayLoc2(myGeoPoint);
        mapView.getController().setCenter(myGeoPoint);
        mapView.invalidate();
    }

    private void setOverlayLoc(Location overlayloc) {
        // The item is built from the fix's latitude and longitude; the clear below keeps the list
        // at one item, so draw's read of index 0 shows the newest position.
        GeoPoint overlocGeoPoint = new GeoPoint(overlayloc);
        // ---clear overlays---
        overlayItemArray.clear();
        OverlayItem myLocationOverlay = new OverlayItem("My Location",
                "My Location", overlocGeoPoint);
        overlayItemArray.add(myLocationOverlay);
    }

    /**
     * GeoPoint counterpart of setOverlayLoc, used for the LAT and LON extras.
     */
    private void setOverlayLoc2(GeoPoint overlocGeoPoint) {
        // ---clear overlays---
        overlayItemArray.clear();
        OverlayItem myLocationOverlay = new OverlayItem("My Location",
                "My Location", overlocGeoPoint);
        overlayItemArray.add(myLocationOverlay);
    }

    /**
     * Registered for GPS and network updates in onResume and removed in onPause; only position
     * changes act, and the provider callbacks do nothing.
     */
    private LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            // --when get a new location---

            updateLoc(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Either permission is enough here, matching the check in onCreate. Without one it
            // returns before the network registration; onCreate has asked once already, so a
            // refusal is not asked again. Exceptions such as a missing provider are ignored so
            // the resume can finish.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Zero minimum time and distance, so every fix the provider delivers reaches the
                // listener.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, myLocationListener);
            } else {
                return;
            }
        } catch (Exception ex) {
        }

        // The network registration has its own try, so a failure there leaves the GPS registration
        // in place.
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0, myLocationListener);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both registrations use the same listener, so this one call stops GPS and network
        // updates.
        locationManager.removeUpdates(myLocationListener);
    }

    // provider that serves online maps
    void setStdTileProvider() {
        // Swaps providers only when the current one is not a MapTileProviderBasic, so repeated
        // menu choices keep the existing provider.
        if (!(mapView.getTileProvider() instanceof MapTileProviderBasic)) {
            // Looks the view up again by id; it is the same view the field already held.
            mapView = this.findViewById(R.id.map);
            MapTileProviderBasic tileProvider = new MapTileProviderBasic(this);
            mapView.setTileProvider(tileProvider);
        }
    }
    //quando mudamos de localizaçao
    @Override
    public void onLocationChanged(Location location) {
        //converte para micrograus
        double latitude = location.getLatitude() * 1000000;
        // Both values are scaled by 1,000,000, so 38.74543 becomes 38745430.0; this scaled pair is
        // what the toast shows and what the GeoPoint below receives.
        double longitude = location.getLongitude() * 1000000;
        // Toast com o local
        Toast.makeText(this,
                "Location changed. Lat:" + latitude
                        + " long:" + longitude, Toast.LENGTH_LONG).show();
        Log.d("AAA", "chan");
        // atualiza GeoPoint
        GeoPoint myGeoPoint = new GeoPoint(latitude, longitude);
        //center no mapa
        mapView.getController().setCenter(myGeoPoint);
        //atualiza a localizaçao
        //estrela
        myItemizedOverlay = new MyItemizedOverlay(starMarker);
        // After these three steps the overlay list holds only the star overlay: the clear drops
        // the station markers, scale bar and location overlays added in onCreate.
        mapView.getOverlays().add(myItemizedOverlay);
        mapView.getOverlays().clear();
        mapView.getOverlays().add(myItemizedOverlay);
        mapView.invalidate();

    }

    /**
     * Provider callbacks of the activity's own listener role; none of them acts.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Draws a centred bitmap for the position held in overlayItemArray on top of the normal item
     * drawing, and claims single taps.
     */
    private class MyItemizedIconOverlay extends ItemizedIconOverlay<OverlayItem> {
        public MyItemizedIconOverlay(
                List<OverlayItem> pList,
                org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener<OverlayItem> pOnItemGestureListener) {
            super(pList, pOnItemGestureListener,
                    getApplicationContext());
        }

        @Override
        public void draw(Canvas canvas, MapView mapview, boolean shadow) {
            super.draw(canvas, mapview, shadow);
            // Nothing extra is drawn until updateLoc or updateLoc2 has stored a position.
            if (!overlayItemArray.isEmpty()) {
                //obtém o ponto da localização atual
                IGeoPoint point = overlayItemArray.get(0).getPoint();
                // toPixels fills this with the point's screen pixel, and subtracting half the
                // bitmap size centres the image there; for example, a 40 by 40 bitmap for pixel
                // (200, 300) is drawn from (180, 280).
                Point markerPosition = new Point();
                //vai converter para localizaçao do ecra
                mapview.getProjection().toPixels(point, markerPosition);
                //carrega a imagem para usar no view
                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.marker);
                //vai ser desenhado na localizaçao na view
                canvas.drawBitmap(bm, markerPosition.x - bm.getWidth() / 2,
                        //localizaçao x e y
                        markerPosition.y - bm.getHeight() / 2, null);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
            // Returning true reports every single tap as handled, so taps are not passed on to
            // overlays behind this one.
            return true;
        }
    }

    /**
     * Toasts "Item " for long presses and taps on an item; the long-press handler returns false so
     * the press is not reported as handled, while taps are.
     */
    class Glistener implements ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {
        //quando toques num item ele faz este metodo
        @Override
        public boolean onItemLongPress(int index, OverlayItem item) {
            Toast.makeText(MostraMapa.this, "Item " + "", Toast.LENGTH_LONG).show();

            return false;
        }

        @Override
        public boolean onItemSingleTapUp(int index, OverlayItem item) {
            Toast.makeText(MostraMapa.this, "Item " + "", Toast.LENGTH_LONG).show();
            return true;
        }
    }

}
