package org.ellalor.account.ui.view;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Looks up the address of a location fix for the region screen; null when the geocoder finds
 * none.
 */
final class GeocodeTask implements Callable<Address> {
    private final Geocoder geocoder;
    private final Location location;

    GeocodeTask(Context context, Geocoder geocoder, Location location) {
        this.geocoder = geocoder;
        this.location = location;
    }

    @Override
    public Address call() throws Exception {
        List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        return found == null || found.isEmpty() ? null : found.get(0);
    }
}
