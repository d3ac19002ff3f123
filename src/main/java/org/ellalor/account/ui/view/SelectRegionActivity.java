/*
 * A region picker that shows a country list, the current selection and a line for the detected
 * location. parseIntent reads the preselected region and optional theme. loadData loads the
 * countries off the UI thread, then wires the adapter and, if location permission is already held,
 * starts locating. Otherwise the permission result handler starts locating after the user answers.
 * A location fix is reverse-geocoded to a country name, which replaces the selection when none is
 * set or when the user tapped the location line. Leaving by the back button or system back sets
 * the region as the result only when its name differs from the initial one.
 */
package org.ellalor.account.ui.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.Task;

import java.util.List;

import org.ellalor.account.ui.data.LocalCountry;

import unnamed.DrawableTintUtils;
import unnamed.PermissionRequester;
import unnamed.R;
import unnamed.RegionAdapter;
import unnamed.TaskContinuation;
import unnamed.TaskExecutor;
import unnamed.ViewFinder;

public class SelectRegionActivity extends BaseProfileActivity {
    /**
     * Request code passed to PermissionRequester and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_LOCATION = 290;
    /**
     * Either permission is enough for checkLocationPermission and for the result handler.
     */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Shared by the adapter callback, the geocoding result and returnSelectedRegion. It starts
     * from the "region" intent extra.
     */
    LocalCountry selectedCountry;
    /**
     * Name of the region passed in, used to decide whether anything changed on exit.
     */
    private String initialCountryName;

    TextView locationTextView;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView regionList;
    private RegionAdapter regionAdapter;

    TextView selectedLabel;
    TextView selectedCountryTextView;

    /**
     * Set only when the location line is tapped and not reset afterwards. Once set, a geocoded
     * country replaces any existing selection.
     */
    boolean userRequestedLocation;
    private int themeId;

    /**
     * Stays null until the country list has loaded. Until then isProviderUsable returns false, so
     * location requests fail.
     */
    private LocationManager locationManager;
    /**
     * At most one listener is registered, and requestLocationUpdates removes the old one before
     * adding a new one.
     */
    private LocationListener locationListener;
    /**
     * Filled by loadLastKnownLocation and updateLocation, so the last known location can be shown
     * before live updates arrive.
     */
    private Location lastLocation;

    @Override
    protected final void initViews() {
        regionList = (RecyclerView) ViewFinder.findView(this, R.id.region_recyclerview);

        backButton = (ImageView) ViewFinder.findView(this, R.id.back_tv);
        titleView = (TextView) ViewFinder.findView(this, R.id.title_tv);
        locationTextView = (TextView) ViewFinder.findView(this, R.id.region_location_tv);
        selectedLabel = (TextView) ViewFinder.findView(this, R.id.selected_tv);
        selectedCountryTextView = (TextView) ViewFinder.findView(this, R.id.region_selected_tv);

        regionList.setLayoutManager(new LinearLayoutManager(this));

        View saveBtn = ViewFinder.findView(this, R.id.save_btn);
        // The save button is hidden because the selection is returned when the screen is left.
        saveBtn.setVisibility(View.GONE);

        titleView.setText(R.string.select_region);

        // The back icon is tinted with the title bar text color from the theme's ProfileStyle
        // attributes. The TypedArray is recycled after use.
        if (getTheme() != null) {
            TypedArray array = getTheme().obtainStyledAttributes(R.styleable.ProfileStyle);
            Drawable drawable = DrawableTintUtils.wrap(backButton.getDrawable());
            DrawableTintUtils.setTintList(drawable, array.getColorStateList(R.styleable
                    .ProfileStyle_profile_titleBar_textColor));
            backButton.setImageDrawable(drawable);
            array.recycle();
        }


        // 透明状态栏时, 标题栏顶部留出状态栏高度
        if (isStatusBarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = ViewFinder.findView(this, R.id.title_bar_layout);
            // Only the top padding changes. The other paddings keep their values from the layout.
            view.setPadding(view.getPaddingLeft(), ViewFinder.getStatusBarHeight(this), view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    @Override
    protected final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish so the caller receives it.
                returnSelectedRegion();
                finish();
            }
        });
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the positioning text right away, and the text is replaced later by a place
                // name or the failure message.
                locationTextView.setText(R.string.positioning);
                userRequestedLocation = true;
                if (!checkLocationPermission()) {
                    // We will attempt a location request in onRequestPermissionsResult instead.
                    return;
                }
                // Prefers the network provider and falls back to GPS. Before the country list
                // loads, locationManager is null and failure is shown.
                if (isProviderUsable(LocationManager.NETWORK_PROVIDER)) {
                    requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
                } else if (isProviderUsable(LocationManager.GPS_PROVIDER)) {
                    requestLocationUpdates(LocationManager.GPS_PROVIDER);
                } else {
                    locationTextView.setText(R.string.common_positioning_failed);
                }
            }
        });
    }

    @Override
    protected final void loadData() {
        // Loads the country list off the UI thread. Everything below, including location setup,
        // runs only when getCountries returns a non-null list.
        showLoading("", true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalCountry> countries = LocalCountry.getCountries(SelectRegionActivity
                        .this);
                if (countries != null) {
                    // The list is handed back to the UI thread because the adapter and views may
                    // only be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();

                            regionAdapter = new RegionAdapter(SelectRegionActivity.this, countries);
                            regionList.setAdapter(regionAdapter);
                            // A null selection from the adapter hides the label and shows the "no
                            // region" text. A country shows its name.
                            regionAdapter.onCountrySelectedListener = new RegionAdapter.OnCountrySelectedListener() {
                                @Override
                                public void onCountrySelected(LocalCountry country) {
                                    selectedCountry = country;
                                    if (selectedCountry == null) {
                                        selectedLabel.setVisibility(View.GONE);
                                        selectedCountryTextView.setText(R.string.region_no_selected);
                                    } else {
                                        selectedCountryTextView.setText(selectedCountry.mName);
                                        selectedLabel.setVisibility(View.VISIBLE);
                                    }
                                }
                            };

                            // Shows the region passed in through the intent before the user picks
                            // anything.
                            if (selectedCountry == null) {
                                selectedLabel.setVisibility(View.GONE);
                                selectedCountryTextView.setText(R.string.region_no_selected);
                            } else {
                                selectedCountryTextView.setText(selectedCountry.mName);
                                selectedLabel.setVisibility(View.VISIBLE);
                            }

                            // The only place locationManager is assigned, so location work becomes
                            // possible only after the country list arrives.
                            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                            // Don't bother querying or requesting location here, it will be handled in the
                            // callback from the location permission request.
                            if (checkLocationPermission()) {
                                boolean locationFound = false;
                                // The last known location from network, or else GPS, is shown at
                                // once, and live updates are then requested to refine it.
                                if (loadLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                                        || loadLastKnownLocation(LocationManager.GPS_PROVIDER)) {
                                    updateLocation(lastLocation);
                                    locationFound = true;
                                }
                                if (isProviderUsable(LocationManager.NETWORK_PROVIDER)) {
                                    requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
                                } else if (isProviderUsable(LocationManager.GPS_PROVIDER)) {
                                    requestLocationUpdates(LocationManager.GPS_PROVIDER);
                                } else if (!locationFound) {
                                    // No location providers are available and we have no last known location
                                    locationTextView.setText(R.string.common_positioning_failed);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected final void parseIntent(Intent intent) {

        // The "region" extra may be absent, in which case no initial name is stored and any chosen
        // country counts as a change.
        selectedCountry = intent.getParcelableExtra("region");
        if (selectedCountry != null) {
            initialCountryName = selectedCountry.mName;
        }

        themeId = intent.getIntExtra("theme_id", 0);
        // A theme is applied only for a positive id, and 0 or a missing extra keeps the default
        // theme.
        if (themeId > 0) {
            setTheme(themeId);
        }
    }

    /**
     * Shows the failure text for a null location. For a valid fix it stores the location, stops
     * updates and reverse-geocodes the location on a background task.
     */
    private void updateLocation(Location location) {
        if (null == location) {
            locationTextView.setText(R.string.common_positioning_failed);
            return;
        }
        lastLocation = location;

        if (locationListener != null && locationManager != null) {
            // Updates stop after the first fix, though the listener reference stays in the field.
            locationManager.removeUpdates(locationListener);
        }

        Geocoder geoCoder = new Geocoder(this);
        // Without a Geocoder service the failure text is shown and no background task starts.
        if (!Geocoder.isPresent()) {
            locationTextView.setText(R.string.common_positioning_failed);
            return;
        }

        // GeocodeTask runs in the background, and the continuation below runs on the UI thread via
        // Task.UI_THREAD_EXECUTOR.
        final Task<Address> addressTask = Task.callInBackground(new GeocodeTask(this,
                geoCoder, location));
        addressTask.onSuccess(new TaskContinuation<Address, Object>() {
            @Override
            public Object then(Task<Address> task) {
                // A null address leaves the location text as it was.
                if (task.getResult() != null) {
                    Address address = task.getResult();
                    if (!TextUtils.isEmpty(address.getCountryName())) {
                        String localityName = address.getLocality();
                        if (TextUtils.isEmpty(localityName)) {
                            locationTextView.setText(address.getCountryName());
                        } else {
                            // Country and locality are joined with a space, for example "France"
                            // and "Paris" give "France Paris".
                            locationTextView.setText(address.getCountryName() + " " +
                                    localityName);
                        }
                        // The geocoded country replaces the selection only when none is set, when
                        // the selected name is empty, or when the user asked for a location.
                        if (selectedCountry == null ||
                                TextUtils.isEmpty(selectedCountry.mName) ||
                                userRequestedLocation) {
                            // The selection is looked up by the geocoded country name, and the
                            // label shows the geocoded name directly.
                            selectedCountry = LocalCountry.fromName(SelectRegionActivity.this,
                                    address.getCountryName());
                            selectedCountryTextView.setText(address.getCountryName());
                            selectedLabel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        locationTextView.setText(R.string.common_positioning_failed);
                    }
                }
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A provider counts as usable only when the manager exists, the name is non-null, the provider
     * is known to the system and it is enabled.
     */
    private boolean isProviderUsable(String locationProvider) {
        if (locationManager == null) {
            return false;
        }
        if (locationProvider == null) {
            return false;
        }
        if (!locationManager.getAllProviders().contains(locationProvider)) {
            return false;
        }
        if (!locationManager.isProviderEnabled(locationProvider)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true and stores the fix in lastLocation only when the provider is usable and has a
     * cached location.
     */
    private boolean loadLastKnownLocation(String provider) {
        if (!isProviderUsable(provider)) {
            return false;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            lastLocation = location;
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier listener and asks for updates every 1500 ms with no minimum distance.
     * An unusable provider is skipped silently.
     */
    private void requestLocationUpdates(String provider) {
        if (!isProviderUsable(provider)) {
            return;
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // ignored
            }

            @Override
            public void onProviderEnabled(String provider) {
                // ignored
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Disabling the provider during updates shows the failure text.
                locationTextView.setText(R.string.common_positioning_failed);
            }
        };
        locationManager.requestLocationUpdates(provider, 1500, 0, locationListener);
    }

    /**
     * Returns true if either location permission is granted. Otherwise it asks for both and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkLocationPermission() {
        boolean hasFineLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasCoarseLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasFineLocation || hasCoarseLocation) {
            return true;
        } else {
            PermissionRequester.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_LOCATION);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // The base class sees the result first, and only the location request code is handled
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_LOCATION:
                // Either fine or coarse location, in the order of locationPermissions, is enough.
                if (grantResults != null && grantResults.length > 0 && (grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED || (grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    boolean locationFound = false;
                    // Same sequence as after loading the list: show a cached fix, then request
                    // live updates from network or else GPS.
                    if (loadLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            || loadLastKnownLocation(LocationManager.GPS_PROVIDER)) {
                        updateLocation(lastLocation);
                        locationFound = true;
                    }
                    if (isProviderUsable(LocationManager.NETWORK_PROVIDER)) {
                        requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
                    } else if (isProviderUsable(LocationManager.GPS_PROVIDER)) {
                        requestLocationUpdates(LocationManager.GPS_PROVIDER);
                    } else if(!locationFound) {
                        // No location providers are available and we have no last known location
                        locationTextView.setText(R.string.common_positioning_failed);
                    }

                } else {
                    // If the user denies both permissions, the failure text is shown.
                    locationTextView.setText(R.string.common_positioning_failed);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the base back handling finishes the activity.
        returnSelectedRegion();
        super.onBackPressed();
    }

    private void returnSelectedRegion() {
        // No result is set when nothing is selected or the name equals the initial one. For
        // example, opening with "Japan" and leaving with "Japan" sets no result.
        if (selectedCountry != null && !TextUtils.equals(initialCountryName, selectedCountry
                .mName)) {
            Intent intent = new Intent();
            intent.putExtra("region", selectedCountry);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after the base onCreate, so the base class's view hooks can then find
        // these views.
        setContentView(R.layout.aty_select_region);
    }

    @Override
    protected void onDestroy() {
        // Updates are removed and both references cleared only when a manager and a listener both
        // exist.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
            locationManager = null;
        }
        super.onDestroy();
    }


}
