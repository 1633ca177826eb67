package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.ref.WeakReference;

//Helper that tracks the current location of the device through Google Play services.
public class MyLocationManager implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Shared by every instance; setUp builds it once, on the application context so that it keeps
     * no activity alive, and later calls reuse it.
     */
    static GoogleApiClient mGoogleApiClient;
    private static LocationRequest mLocationRequest;
    static MyLocationManager myLocationManager;
    /**
     * Held weakly so the helper does not keep the activity alive; every caller must handle get()
     * returning null.
     */
    static WeakReference<Context> mWeakContext;
    Location lastLocation;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    static final int REQUEST_CHECK_SETTINGS = 9009;

    /**
     * 3 * 60 * 1000 = 180000 ms, so a location request expires after three minutes.
     */
    final static int timeout = 3*60*1000; //in milliSeconds

    /**
     * Returns null if init was never called with a live context or the context has been collected.
     */
    static Context getContext(){
        return mWeakContext.get();
    }

    /**
     * Lazy singleton with no locking, so it should only be called from one thread.
     */
    static MyLocationManager getInstance(){
        if (myLocationManager==null){
            myLocationManager = new MyLocationManager();
        }
        return myLocationManager;
    }

    /**
     * Must run before setUp or getContext, which dereference mWeakContext without a null check on
     * the reference itself.
     */
    public static void init(Context context){
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Skips everything when the context is gone. The client is built only on the first call, but
     * the fused client is fetched again and updates are requested on every call once the request
     * exists.
     */
    public void setUp(){
        if (mWeakContext.get() == null){
            return;
        }
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mWeakContext.get().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mWeakContext.get());
        // mLocationRequest is only set by setLocationRequest, which needs the client built above;
        // until it has run, updates start from onConnected instead.
        if (mLocationRequest != null)
            startLocationUpdates();
    }

    /**
     * Needs setUp to have built the client first; any exception is only printed, so a failed
     * connect leaves flagConnected false.
     */
    public void connect(){
        try {
            mGoogleApiClient.connect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared and the activity told even when the client was already disconnected.
     */
    public void disconnect(){
        try {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
            flagConnected = false;
            ((FullscreenActivity) mWeakContext.get()).onConnectionLost();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reflects the last connection callback, not a live query of the client.
     */
    public boolean isConnected(){
        return flagConnected;
    }

    /**
     * Returns the cached value immediately; the success listener only updates it later, so the fix
     * asked for here shows up on a later call.
     */
    public Location getLocation(){
        //requests the last known location asynchronously and returns the one stored so far
        //keep in mind that if no location has been received yet, this function will return NULL

        fusedLocationClient.getLastLocation()
                .addOnSuccessListener((FullscreenActivity) mWeakContext.get(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            // A null result keeps the previous location instead of clearing it.
                            lastLocation = location;
                        }
                    }
                });

        return lastLocation;
    }



    /**
     * Returns false without a context. When services are missing it only builds the error dialog;
     * the dialog is never shown here.
     */
    private boolean servicesConnected() {
        if (mWeakContext.get() == null){
            return false;
        }
        // Check that Google Play services is available
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mWeakContext.get());

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {
            // Continue
            return true;
            // Google Play services was not available for some reason
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, (FullscreenActivity) mWeakContext.get(), 0);
        }
        return false;
    }

    static boolean flagConnected = false;

    // After connecting to mGoogleApiClient, connection is done
    @Override
    public void onConnected(Bundle connectionHint) {

        // Set before the isConnected check, so the flag can be true even when the nested branch
        // does not run.
        flagConnected = true;
        if (mGoogleApiClient.isConnected())
        {
            // Requests updates again through the fused client, replacing any request made in
            // setUp.
            startLocationUpdates();
            if (getContext() != null)
                ((FullscreenActivity) mWeakContext.get()).onConnectionEstablished();
        }
    }

    /**
     * The listener request via the client runs only when connected; the fused client request below
     * always runs.
     */
    protected void startLocationUpdates() {

        if (isConnected())
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);

        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // Only the newest location in the batch is kept, because each one overwrites
                    // the last.
                    lastLocation = location;
                }
            }
        };

        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
    }

    /**
     * Removes the fused client's locationCallback, then the listener registration.
     */
    protected void stopLocationUpdates() {
        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }



    /**
     * A suspended connection is reported to the activity the same way as a lost one.
     */
    @Override
    public void onConnectionSuspended(int cause) {

        flagConnected = false;
        if (getContext() != null)
            ((FullscreenActivity) mWeakContext.get()).onConnectionLost();
    }

    private static Location currentLocation;

    /**
     * Static and relies on mGoogleApiClient already being built, because the settings check uses
     * it.
     */
    public static void setLocationRequest (){
        mLocationRequest = new LocationRequest();
        // Set the update interval to 10 seconds
        mLocationRequest.setInterval(10000);
        // Set the fastest update interval to 5 seconds
        mLocationRequest.setFastestInterval(5000);

        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set LocationRequest to stop after a certain time
        mLocationRequest.setExpirationDuration(timeout);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        // Asks whether the device's location settings can satisfy this request; the answer comes
        // back asynchronously in the callback.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                if (getContext() == null)
                    return;
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;

                    // The result of the settings dialog comes back to the activity under
                    // REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    (FullscreenActivity) mWeakContext.get(),
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.

                        break;
                }
            }
        });
    }

    /**
     * The activity is told of the loss before any resolution is tried, whether or not one exists.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        flagConnected = false;
        if (getContext() == null)
            return;
        ((FullscreenActivity) mWeakContext.get()).onConnectionLost();

        // The result comes back to the activity under CONNECTION_FAILURE_RESOLUTION_REQUEST.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult((FullscreenActivity) mWeakContext.get(),
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // A null location is treated as a lost connection, and any non-null one as an established
        // connection; with the activity gone there is no one to tell.
        if (getContext() == null)
            return;
        if (location == null) {
            ((FullscreenActivity) mWeakContext.get()).onConnectionLost();
        } else {
            ((FullscreenActivity) mWeakContext.get()).onConnectionEstablished();
        }

    }

    /**
     * These three methods are empty and nothing in this class calls them.
     */
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }
}
