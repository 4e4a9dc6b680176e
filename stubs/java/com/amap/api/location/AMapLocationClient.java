/*
 * Stand-in for the AMap location SDK (the real SDK locates only through the device's radios and AMap's own
 * servers): a client over Android's own services. startLocation posts one lookup to the main looper, run
 * FIX_DELAY_MS later (a first fix takes the SDK about that long, so the answer never comes before the screen
 * that asked has been laid out). The lookup takes the newest last known fix of the GPS, network and passive
 * providers from LocationManager and the address of that fix from Geocoder, and hands the AMapLocation to the
 * listener. The address maps as province = admin area, city = locality, district = sub-locality,
 * street = thoroughfare and ad code = postal code. No fix gives AMapLocation.ERROR_CODE_NO_FIX; no address
 * gives ERROR_CODE_NO_ADDRESS. The Geocoder is called on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    /** Delay of the answer after startLocation, in ms. */
    static final long FIX_DELAY_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocateTask locateTask = new LocateTask(this);
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the listener once, FIX_DELAY_MS later on the main looper. A second call before the answer
     * replaces the pending one.
     */
    public void startLocation() {
        handler.removeCallbacks(locateTask);
        handler.postDelayed(locateTask, FIX_DELAY_MS);
    }

    /**
     * Drops a pending answer and the listener.
     */
    public void onDestroy() {
        handler.removeCallbacks(locateTask);
        listener = null;
    }

    AMapLocation locate() {
        AMapLocation location = new AMapLocation();
        Location fix = newestFix();
        if (fix == null) {
            location.errorCode = AMapLocation.ERROR_CODE_NO_FIX;
            location.errorInfo = "no last known fix";
            return location;
        }
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();

        Address address = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                location.errorInfo = "geocoder failed: " + e.getMessage();
            }
        }
        if (address == null) {
            location.errorCode = AMapLocation.ERROR_CODE_NO_ADDRESS;
            if (location.errorInfo == null) {
                location.errorInfo = "no address for the fix";
            }
            return location;
        }
        location.province = address.getAdminArea();
        location.city = address.getLocality();
        location.district = address.getSubLocality();
        location.street = address.getThoroughfare();
        location.adCode = address.getPostalCode();
        location.errorCode = AMapLocation.LOCATION_SUCCESS;
        return location;
    }

    private Location newestFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location fix;
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider on this device.
                fix = null;
            }
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    private static class LocateTask implements Runnable {
        private final AMapLocationClient client;

        LocateTask(AMapLocationClient client) {
            this.client = client;
        }

        @Override
        public void run() {
            AMapLocation location = client.locate();
            if (client.listener != null) {
                client.listener.onLocationChanged(location);
            }
        }
    }
}
