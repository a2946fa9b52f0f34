/*
 * Shows the four railway stations nearest the device and their distances, and opens a map of them
 * on request. onCreate sets up the fixed list of 14 station names and matching coordinates. Each
 * onResume reads the last known fix from every enabled location provider, sorts all stations by
 * distance and fills four name/distance rows, then registers a listener per provider that repeats
 * this on every new fix. bubbleSort rebuilds the shared sorted name array copyEstacoes, which the
 * map button reads to send station indexes and the current position. onPause removes the listeners
 * that onResume registered.
 */
package com.zalderio.fertagus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EstacaoProxima extends AppCompatActivity {

    /**
     * Fetched again on each onResume; onPause uses it to remove the listeners, so it must be set
     * before any listener is registered.
     */
    private LocationManager locationManager;

    /**
     * One listener per provider, replaced by a new instance on each onResume; null until that
     * provider has been registered at least once.
     */
    private LocationListener gpsListener, networkListener, passiveListener;

    private static final int RC_LOCATION = 1;

    /**
     * The est views show the four nearest names, dist the matching distances, estt the extra table
     * labels revealed with the first result, wloc the waiting label and oldLoc the stale-fix
     * warning.
     */
    private TextView est1, est2, est3, est4, estt1, estt2, estt3, dist1, dist2, dist3, dist4, wloc, oldLoc;

    private Button mapa;

    /**
     * Canonical station order; index i here must match index i in localizacoes, and that index is
     * what the map screen receives.
     */
    private String estacoes[];

    /**
     * Static, so every instance shares it; bubbleSort rebuilds it from estacoes and leaves names
     * in the same order as the sorted distances, so position 0 is the nearest station.
     */
    private static String[] copyEstacoes;

    /**
     * Filled in onCreate in the same order as estacoes, giving 14 entries that line up with the
     * 14-slot distance arrays.
     */
    private ArrayList<Location> localizacoes;

    /**
     * myLocation holds the most recent fix from any provider and is the position the map button
     * sends; the others are fixed station points.
     */
    private Location roma, entreCampos, seteRios, campolide, pragal, corroios, forosAmora, fogueteiro, coina, penalva, pinhal, venda, palmela, setubal, myLocation;

    private TableLayout tabela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.estacao_proxima2);

        localizacoes = new ArrayList<Location>();

        // The order of this array and the order of localizacoes.add calls below must stay
        // identical, or names and distances get paired wrongly.
        estacoes = new String[]{"Roma-Areeiro", "Entre-Campos", "Sete-Rios", "Campolide", "Pragal", "Corroios", "Foros de Amora", "Fogueteiro", "Coina", "Penalva", "Pinhal Novo", "Venda do Alcaide", "Palmela", "Setúbal"};

        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // The provider string is only a label; these Location objects exist to carry coordinates
        // for distanceBetween.
        roma = new Location("dummyprovider");
        roma.setLatitude(38.745430);
        roma.setLongitude(-9.134790);
        localizacoes.add(roma);

        entreCampos = new Location("dummyprovider");
        entreCampos.setLatitude(38.744790);
        entreCampos.setLongitude(-9.149240);
        localizacoes.add(entreCampos);

        seteRios = new Location("dummyprovider");
        seteRios.setLatitude(38.740210);
        seteRios.setLongitude(-9.166990);
        localizacoes.add(seteRios);

        campolide = new Location("dummyprovider");
        campolide.setLatitude(38.731610);
        campolide.setLongitude(-9.168030);
        localizacoes.add(campolide);

        pragal = new Location("dummyprovider");
        pragal.setLatitude(38.665670);
        pragal.setLongitude(-9.179470);
        localizacoes.add(pragal);

        corroios = new Location("dummyprovider");
        corroios.setLatitude(38.636890);
        corroios.setLongitude(-9.151690);
        localizacoes.add(corroios);

        forosAmora = new Location("dummyprovider");
        forosAmora.setLatitude(38.620990);
        forosAmora.setLongitude(-9.128500);
        localizacoes.add(forosAmora);

        fogueteiro = new Location("dummyprovider");
        fogueteiro.setLatitude(38.610260);
        fogueteiro.setLongitude(-9.101420);
        localizacoes.add(fogueteiro);

        coina = new Location("dummyprovider");
        coina.setLatitude(38.585300);
        coina.setLongitude(-9.050940);
        localizacoes.add(coina);

        penalva = new Location("dummyprovider");
        penalva.setLatitude(38.590560);
        penalva.setLongitude(-8.995450);
        localizacoes.add(penalva);

        pinhal = new Location("dummyprovider");
        pinhal.setLatitude(38.630560);
        pinhal.setLongitude(-8.914680);
        localizacoes.add(pinhal);

        venda = new Location("dummyprovider");
        venda.setLatitude(38.606310);
        venda.setLongitude(-8.888390);
        localizacoes.add(venda);

        palmela = new Location("dummyprovider");
        palmela.setLatitude(38.571770);
        palmela.setLongitude(-8.873230);
        localizacoes.add(palmela);

        setubal = new Location("dummyprovider");
        setubal.setLatitude(38.530550);
        setubal.setLongitude(-8.885010);
        localizacoes.add(setubal);

        est1 = findViewById(R.id.est1);
        estt1 = findViewById(R.id.estt1);
        estt2 = findViewById(R.id.estt2);
        estt3 = findViewById(R.id.estt3);
        est2 = findViewById(R.id.est2);
        est3 = findViewById(R.id.est3);
        est4 = findViewById(R.id.est4);
        dist1 = findViewById(R.id.dist1);
        dist2 = findViewById(R.id.dist2);
        dist3 = findViewById(R.id.dist3);
        dist4 = findViewById(R.id.dist4);
        oldLoc = findViewById(R.id.oldLoc);
        mapa = findViewById(R.id.mostraMapa);
        wloc = findViewById(R.id.waitingloc);

        // Reverse-maps each of the four nearest names back to its index in estacoes so the map
        // screen gets indexes rather than strings.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on copyEstacoes and myLocation having been filled by a fix; the button is
                // disabled in onResume until one is rendered.
                Intent mapas = new Intent(EstacaoProxima.this, MostraMapa.class);

                String um = copyEstacoes[0];
                // Defaults to 0 if the name is not found; since copyEstacoes is a copy of estacoes
                // every name has a match.
                int a = 0;

                for (int i = 0; i < estacoes.length; i++) {
                    if (um.equals(estacoes[i])) {
                        a = i;
                        break;
                    }
                }
                // Example: if Pragal is nearest, copyEstacoes[0] is "Pragal", the loop stops at i
                // = 4 and "um" carries 4.
                mapas.putExtra("um", a);

                String dois = copyEstacoes[1];
                int b = 0;

                for (int i = 0; i < estacoes.length; i++) {
                    if (dois.equals(estacoes[i])) {
                        b = i;
                        break;
                    }
                }
                mapas.putExtra("dois", b);

                String tres = copyEstacoes[2];
                int c = 0;

                for (int i = 0; i < estacoes.length; i++) {
                    if (tres.equals(estacoes[i])) {
                        c = i;
                        break;
                    }
                }
                mapas.putExtra("tres", c);

                String quatro = copyEstacoes[3];
                int d = 0;

                for (int i = 0; i < estacoes.length; i++) {
                    if (quatro.equals(estacoes[i])) {
                        d = i;
                        break;
                    }
                }
                mapas.putExtra("quatro", d);

                mapas.putExtra("LAT", myLocation.getLatitude());
                mapas.putExtra("LON", myLocation.getLongitude());

                startActivity(mapas);
            }
        };
        mapa.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the warning and disables the map button so no stale state from a previous visit
        // remains until a fix is drawn again.
        oldLoc.setVisibility(View.INVISIBLE);
        mapa.setEnabled(false);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The dialog is shown only when none of GPS, network or passive is enabled; if any one is
        // enabled, the else branch runs.
        if (locationManager != null &&
                !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.nodispo));
            builder.setMessage(getResources().getString(R.string.dispmessage));
            builder.setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Opens the system location settings; any exception from startActivity is
                        // caught so the dialog still closes without crashing.
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Choosing no closes this screen, since without a provider no distance can be
                    // computed.
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            float[] distancias;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Without either location permission, asks for it and returns, so no listener is
                // registered and the table sizing at the end of onResume is skipped for this pass.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requireLocationPermission();
                    return;
                }
                // May return null when the provider has no cached fix; then only the waiting label
                // is shown until the listener delivers one.
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null) {
                    myLocation = loc;

                    // warn when the last known fix is older than two minutes
                    if (System.currentTimeMillis() - loc.getTime() > 1000 * 60 * 2) {
                        oldLoc.setVisibility(View.VISIBLE);
                    } else {
                        oldLoc.setVisibility(View.INVISIBLE);
                    }

                    // Sized 14 to match localizacoes; bubbleSort sorts the whole array, so every
                    // slot must hold a real distance.
                    distancias = new float[14];

                    for (int i = 0; i < localizacoes.size(); i++) {
                        distancias[i] = calculaDistancia(localizacoes.get(i), loc);
                    }

                    // Sorts distancias in place and rebuilds copyEstacoes in the same order, so
                    // the next lines can read index 0 to 3 of both as the four nearest.
                    bubbleSort(distancias);

                    est1.setText(copyEstacoes[0]);
                    est2.setText(copyEstacoes[1]);
                    est3.setText(copyEstacoes[2]);
                    est4.setText(copyEstacoes[3]);

                    dist1.setText(formataDistancia(distancias[0]));
                    dist2.setText(formataDistancia(distancias[1]));
                    dist3.setText(formataDistancia(distancias[2]));
                    dist4.setText(formataDistancia(distancias[3]));

                    estt1.setVisibility(View.VISIBLE);
                    estt2.setVisibility(View.VISIBLE);
                    estt3.setVisibility(View.VISIBLE);
                    mapa.setVisibility(View.VISIBLE);
                    wloc.setVisibility(View.INVISIBLE);
                    mapa.setEnabled(true);

                } else {
                    wloc.setVisibility(View.VISIBLE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requireLocationPermission();
                    return;
                }
                // Asks for fixes at most every 2000 ms and only after 2 metres of movement; each
                // fix redraws the rows and enables the map button.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 2, gpsListener = new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                        // A fresh array on each fix; the listener does not reuse distancias from
                        // the enclosing method.
                        float[] dist = new float[14];

                        // A fix delivered to the listener is current, so the stale warning is
                        // hidden here without comparing times.
                        oldLoc.setVisibility(View.INVISIBLE);

                        for (int i = 0; i < localizacoes.size(); i++) {
                            dist[i] = calculaDistancia(localizacoes.get(i), location);
                        }

                        bubbleSort(dist);

                        est1.setText(copyEstacoes[0]);
                        est2.setText(copyEstacoes[1]);
                        est3.setText(copyEstacoes[2]);
                        est4.setText(copyEstacoes[3]);
                        dist1.setText(formataDistancia(dist[0]));
                        dist2.setText(formataDistancia(dist[1]));
                        dist3.setText(formataDistancia(dist[2]));
                        dist4.setText(formataDistancia(dist[3]));
                        estt1.setVisibility(View.VISIBLE);
                        estt2.setVisibility(View.VISIBLE);
                        estt3.setVisibility(View.VISIBLE);
                        mapa.setVisibility(View.VISIBLE);
                        mapa.setEnabled(true);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });

            }

            // Runs after the GPS branch, so when both providers have a cached fix this one
            // overwrites the rows and myLocation with the network result.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requireLocationPermission();
                    return;
                }
                Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null) {

                    // 1000 * 60 * 2 is 120000 ms; a fix taken 3 minutes ago gives a gap of 180000
                    // and shows the warning.
                    if (System.currentTimeMillis() - loc.getTime() > 1000 * 60 * 2) {
                        oldLoc.setVisibility(View.VISIBLE);
                    } else {
                        oldLoc.setVisibility(View.INVISIBLE);
                    }

                    myLocation = loc;
                    distancias = new float[14];
                    for (int i = 0; i < localizacoes.size(); i++) {
                        distancias[i] = calculaDistancia(localizacoes.get(i), loc);
                    }

                    bubbleSort(distancias);

                    est1.setText(copyEstacoes[0]);

                    est2.setText(copyEstacoes[1]);

                    est3.setText(copyEstacoes[2]);

                    est4.setText(copyEstacoes[3]);

                    dist1.setText(formataDistancia(distancias[0]));
                    dist2.setText(formataDistancia(distancias[1]));
                    dist3.setText(formataDistancia(distancias[2]));
                    dist4.setText(formataDistancia(distancias[3]));
                    estt1.setVisibility(View.VISIBLE);
                    estt2.setVisibility(View.VISIBLE);
                    estt3.setVisibility(View.VISIBLE);
                    mapa.setVisibility(View.VISIBLE);
                    wloc.setVisibility(View.INVISIBLE);
                    mapa.setEnabled(true);
                } else {
                    // Shows the waiting label even when an earlier provider already filled the
                    // rows, because it only checks this provider's cached fix.
                    wloc.setVisibility(View.VISIBLE);
                }
                // Same 2000 ms and 2 m thresholds as the GPS listener; fixes from either listener
                // overwrite the same views, so the latest fix from any provider wins.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 2, networkListener = new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                        oldLoc.setVisibility(View.INVISIBLE);
                        float[] dist = new float[14];
                        for (int i = 0; i < localizacoes.size(); i++) {
                            dist[i] = calculaDistancia(localizacoes.get(i), location);
                        }

                        bubbleSort(dist);

                        est1.setText(copyEstacoes[0]);

                        est2.setText(copyEstacoes[1]);

                        est3.setText(copyEstacoes[2]);

                        est4.setText(copyEstacoes[3]);

                        dist1.setText(formataDistancia(dist[0]));
                        dist2.setText(formataDistancia(dist[1]));
                        dist3.setText(formataDistancia(dist[2]));
                        dist4.setText(formataDistancia(dist[3]));
                        estt1.setVisibility(View.VISIBLE);
                        estt2.setVisibility(View.VISIBLE);
                        estt3.setVisibility(View.VISIBLE);
                        mapa.setVisibility(View.VISIBLE);
                        mapa.setEnabled(true);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
            }
            // Evaluated last, so a cached passive fix decides the initial rows and myLocation
            // whenever it exists.
            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requireLocationPermission();
                    return;
                }
                Location loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (loc != null) {
                    // Hidden here and again below; both lead to the same state.
                    wloc.setVisibility(View.INVISIBLE);

                    if (System.currentTimeMillis() - loc.getTime() > 1000 * 60 * 2) {
                        oldLoc.setVisibility(View.VISIBLE);
                    } else {
                        oldLoc.setVisibility(View.INVISIBLE);
                    }

                    myLocation = loc;
                    distancias = new float[14];
                    for (int i = 0; i < localizacoes.size(); i++) {
                        distancias[i] = calculaDistancia(localizacoes.get(i), loc);
                    }

                    bubbleSort(distancias);

                    est1.setText(copyEstacoes[0]);

                    est2.setText(copyEstacoes[1]);

                    est3.setText(copyEstacoes[2]);

                    est4.setText(copyEstacoes[3]);

                    dist1.setText(formataDistancia(distancias[0]));
                    dist2.setText(formataDistancia(distancias[1]));
                    dist3.setText(formataDistancia(distancias[2]));
                    dist4.setText(formataDistancia(distancias[3]));
                    estt1.setVisibility(View.VISIBLE);
                    estt2.setVisibility(View.VISIBLE);
                    estt3.setVisibility(View.VISIBLE);
                    mapa.setVisibility(View.VISIBLE);
                    wloc.setVisibility(View.INVISIBLE);
                    mapa.setEnabled(true);
                } else {
                    wloc.setVisibility(View.VISIBLE);
                }
                // The passive provider reports fixes that other requests produce, so this listener
                // may fire alongside the GPS and network ones with the same data.
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000, 2, passiveListener = new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        myLocation = location;
                        oldLoc.setVisibility(View.INVISIBLE);
                        float[] dist = new float[14];
                        for (int i = 0; i < localizacoes.size(); i++) {
                            dist[i] = calculaDistancia(localizacoes.get(i), location);
                        }

                        bubbleSort(dist);

                        est1.setText(copyEstacoes[0]);

                        est2.setText(copyEstacoes[1]);

                        est3.setText(copyEstacoes[2]);

                        est4.setText(copyEstacoes[3]);

                        dist1.setText(formataDistancia(dist[0]));
                        dist2.setText(formataDistancia(dist[1]));
                        dist3.setText(formataDistancia(dist[2]));
                        dist4.setText(formataDistancia(dist[3]));
                        estt1.setVisibility(View.VISIBLE);
                        estt2.setVisibility(View.VISIBLE);
                        estt3.setVisibility(View.VISIBLE);
                        mapa.setVisibility(View.VISIBLE);
                        // Unlike the GPS and network listeners, this one also hides the waiting
                        // label on each fix.
                        wloc.setVisibility(View.INVISIBLE);
                        mapa.setEnabled(true);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                });
            }
        }
        // Table sizing runs on every onResume, including after the no-provider dialog, but not
        // after an early return for missing permission.
        tabela = findViewById(R.id.tabela);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);

        // Values are raw pixels. Example: a 600x1000 screen passes this test and, being wider than
        // 420, gets a centred table 420 wide and 600 high.
        if (metrics.heightPixels > 700) {
            FrameLayout.LayoutParams paramsT = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 600);
            if (metrics.widthPixels>420) {
                paramsT.gravity = Gravity.CENTER;
                paramsT.width = 420;
            }
            tabela.setLayoutParams(paramsT);
        }

        // Runs after the height test and replaces its parameters. Example: on 1080x1920 both tests
        // pass, so the table ends 500x340 centred, not 420x600.
        if (metrics.widthPixels > 700) {
            FrameLayout.LayoutParams paramsT = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (metrics.heightPixels>420) {
                paramsT.gravity = Gravity.CENTER;
                paramsT.width = 500;
                paramsT.height = 340;
            }
            tabela.setLayoutParams(paramsT);
        }
    }

    /**
     * EasyPermissions calls this annotated method again once RC_LOCATION is granted; by then
     * hasPermissions is true, so it requests nothing more.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void requireLocationPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // Asks for both coarse and fine together, showing the location_permission text as the
        // rationale when the system requires one.
        if (!EasyPermissions.hasPermissions(this, perms))
            EasyPermissions.requestPermissions
                    (this, getString(R.string.location_permission),
                            RC_LOCATION, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult
                (requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can match RC_LOCATION and invoke the annotated
        // method after a grant.
        EasyPermissions.onRequestPermissionsResult
                (requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates that onResume asked for; onResume asks for them again.
        if (gpsListener != null) locationManager.removeUpdates(gpsListener);
        // Each null check skips providers that were never registered, for example when onResume
        // returned early for permission.
        if (networkListener != null) locationManager.removeUpdates(networkListener);
        if (passiveListener != null) locationManager.removeUpdates(passiveListener);
    }

    private float calculaDistancia(Location l1, Location l2) {

        // distanceBetween writes the distance in metres to results[0] and bearings to later slots;
        // only index 0 is read.
        float[] results = new float[5];
        Location.distanceBetween(l1.getLatitude(), l1.getLongitude(), l2.getLatitude(), l2.getLongitude(), results);
        // Converts metres to kilometres, e.g. 2345.6 m becomes 2.3456.
        return results[0] / 1000;

    }

    private String formataDistancia(float f) {
        // Up to three decimals with no trailing zeros and the default locale's separator: 2.3456
        // becomes "2.346 Km" in an English locale, 2.5 becomes "2.5 Km".
        NumberFormat formatter = new DecimalFormat("#.###");

        return formatter.format(f) + " Km";

    }

    // sorts the distances ascending and keeps copyEstacoes in the same order
    public void bubbleSort(float arr[]) {

        // Rebuilt from the canonical order before every sort, because names must start aligned
        // with the unsorted distances produced from localizacoes.
        copyEstacoes = copiaEstacoes();

        // Runs arr.length full passes over adjacent pairs, enough to sort any input; with 14
        // entries that is 14 passes of 13 comparisons.
        for (int i = 0; i < arr.length; i++) {
            for (int j = 1; j < (arr.length); j++) {

                // Strict less-than leaves equal distances in their original order. Example: {3, 1,
                // 2} with names A, B, C ends as {1, 2, 3} with B, C, A.
                if (arr[j] < arr[j - 1]) {
                    float temp = arr[j];

                    // The name swap mirrors the distance swap at the same positions, keeping the
                    // pairing between copyEstacoes[k] and arr[k].
                    String temp1 = copyEstacoes[j];

                    arr[j] = arr[j - 1];

                    copyEstacoes[j] = copyEstacoes[j - 1];

                    arr[j - 1] = temp;

                    copyEstacoes[j - 1] = temp1;
                }

            }
        }
    }

    public String[] copiaEstacoes() {

        // Fixed at 14 slots to match estacoes; returns a new array each time, so sorting never
        // reorders estacoes itself.
        String temp[] = new String[14];

        for (int i = 0; i < estacoes.length; i++) {
            temp[i] = estacoes[i];
        }

        return temp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The voltar menu item closes this screen; any other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.voltar:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
