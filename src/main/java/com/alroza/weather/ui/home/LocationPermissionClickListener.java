/*
 * Decides what tapping the location prompt does. Without permission, it either requests fine and
 * coarse location again or, when no rationale should be shown, opens settings through
 * LocationSettingsHelper. With permission, it opens the system location source settings.
 */
package com.alroza.weather.ui.home;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alroza.weather.util.LocationSettingsHelper;

class LocationPermissionClickListener implements View.OnClickListener {
    final HomeLeftFragment owner;

    LocationPermissionClickListener(HomeLeftFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.hasLocationPermission()) {
            if (owner.shouldShowLocationRationale()) {
                String[] permissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                // Requested on the activity, so the 4099 result reaches the activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(owner.getActivity(),
                        permissions,
                        4099);
            } else {
                LocationSettingsHelper.openSettings(owner.getActivity());
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Started from the fragment, so the 4098 result returns to this fragment's
            // onActivityResult.
            owner.startActivityForResult(intent, 4098);
        }
    }
}
