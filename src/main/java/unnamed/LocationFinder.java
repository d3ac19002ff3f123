/*
 * Wraps a one-shot location request: WeatherManager fills in the callback, locationManager and
 * listener and registers the listener, and the first fix or a disabled provider unregisters it.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 位置查找器
 */
 public final class LocationFinder {
    public LocationCallback callback;
    public LocationManager locationManager = null;
    public LocationUpdateListener listener;

    /**
     * 位置更新监听器
     */
    public final class LocationUpdateListener implements LocationListener {
        /**
         * Only the first fix is reported, because stopping right after the callback keeps later
         * updates from the repeating request from arriving.
         */
        public final void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationResult(location);
            }
            stopUpdates();
        }

        public final void onProviderDisabled(String provider) {
            stopUpdates();
        }

        public final void onProviderEnabled(String provider) {
        }

        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }


    /**
     * 停止位置更新
     */
    public final void stopUpdates() {
        // Clears both fields after unregistering, so later calls do nothing. Any error from
        // removeUpdates is swallowed, and in that case the fields stay set.
        try {
            if (locationManager != null && listener != null) {
                locationManager.removeUpdates(listener);
                listener = null;
                locationManager = null;
            }
        } catch (Throwable unused) {
        }
    }


    public interface LocationCallback {
        void onLocationResult(Location location);
    }
}
