package br.com.bellalio.oicolaborador.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Forwards GPS and network location updates to a GPSListener. Needs a location permission;
 * without one nothing is requested.
 */
public class GPSTrackerUtil {

    private static final long MIN_TIME_MS = 5000;
    private static final float MIN_DISTANCE_M = 10;

    public interface GPSListener {
        void onLocationChanged(Location location);
    }

    private final Context mContext;
    private final GPSListener mListener;

    public GPSTrackerUtil(Context context, GPSListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Starts the updates and returns the most recent known location (also delivered to the
     * listener at once), or null when there is none or no permission.
     */
    public Location getLocation() {
        if (mContext == null
                || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mLocationListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (IllegalArgumentException | SecurityException e) {
                // Provider missing on this device or permission limited to the other provider.
            }
        }
        if (best != null && mListener != null) {
            mListener.onLocationChanged(best);
        }
        return best;
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }

        // The three callbacks below are abstract on platforms before API 30.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
