/*
 * Reads and changes Android device switches (Wi-Fi, hotspot, mobile data, airplane mode,
 * Bluetooth, GPS, ringer and vibrate, screen brightness) through one process-wide instance. Each
 * change is tried through public settings APIs or hidden methods found by reflection. When a
 * change cannot be made, the code often opens the matching system settings screen instead.
 * Listeners added through addListener get Wi-Fi, SSID, hotspot and mobile-data callbacks; the
 * broadcast receiver and content observer behind them are registered when the first listener
 * arrives and unregistered when the last one leaves. Brightness is exposed as an offset from a
 * device minimum that initBrightnessRange finds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DeviceSwitchController extends SettingsBase {

    /**
     * Only onWifiSsidChanged carries a value. The other callbacks only signal that something
     * changed, so a listener reads the new state back through the query methods of this class.
     */
    public interface StateListener
    {
        void onWifiStateChanged();
        /**
         * Receives the SSID with surrounding quotes removed. It is called only for a non-empty
         * name of an associated network.
         */
        void onWifiSsidChanged(String ssid);
        @Deprecated
        void onHotspotStateChanged();
        void onMobileDataChanged();
    }

    /**
     * Created lazily in getInstance under the class lock, and kept for the life of the process.
     */
    private static DeviceSwitchController instance;

    /**
     * Synchronized so that concurrent first calls create just one instance. The instance keeps
     * only the application context, so an Activity passed in here is not held.
     */
    public static synchronized DeviceSwitchController getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new DeviceSwitchController(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Application context used for every system service lookup and settings access in the instance
     * methods.
     */
    public Context appContext;

    /**
     * Holds no duplicates. Its change from empty to one entry, and back to empty, drives
     * registration of wifiReceiver and mobileDataObserver in addListener and removeListener.
     */
    private List<StateListener> listeners;

    private List<String> pendingSsids = null;

    private IntentFilter wifiIntentFilter;
    /**
     * Records whether the receiver and the observer are registered, so they are registered once
     * per cycle and not unregistered twice.
     */
    private boolean receiverRegistered;
    /**
     * Forwards Wi-Fi network-state and Wi-Fi on/off broadcasts, selected by wifiIntentFilter, to
     * every listener.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent == null)
            {
                return;
            }
            // The permission check runs on every broadcast. While it fails, the receiver stays
            // registered but listeners are told nothing.
            if(!GdprPermissions.hasOverlayPermission(appContext))
            {
                return;
            }

            final String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
            {
                WifiInfo wfInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                Log.d("PowerModel", "wifi net state changed: " + wfInfo);
                // A network id of -1 means no configured network is associated, so there is no
                // SSID to report.
                if (wfInfo == null || wfInfo.getNetworkId() == -1)
                {
                    return;
                }

                // Example: the platform reports the SSID wrapped in double quotes, such as "Home"
                // with its quotes, and stripQuotes turns it into Home.
                String ssid = stripQuotes(wfInfo.getSSID());
                if (!TextUtils.isEmpty(ssid))
                {
                    for (StateListener listener : listeners)
                    {
                        listener.onWifiSsidChanged(ssid);
                    }
                }
            }
            else if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            {
                // Both extras default to disabled, so an intent that carries neither compares as
                // unchanged and notifies no one.
                int newState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                int oldState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                Log.d("PowerModel", "wifi state changed, new state: "+newState + ", old: "+oldState);

                // Only a real transition, such as enabling to enabled, reaches the listeners.
                if(oldState != newState)
                {
                    for (StateListener listener : listeners)
                    {
                        listener.onWifiStateChanged();
                    }
                }
            }
            else if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action))
            {
                // The hotspot action and its extra are named by literal strings. The state is only
                // logged, and listeners are told on every such broadcast with no transition check.
                int state = intent.getIntExtra("wifi_state", 14);
                Log.d("PowerModel", "Hotspot state changed: " + state);
                for (StateListener listener : listeners)
                {
                    listener.onHotspotStateChanged();
                }
            }
        }
    };

    /**
     * Hidden WifiManager methods, cached statically after the first successful lookup. A failed
     * lookup leaves the field null, so the next call tries again.
     */
    private static Method setWifiApEnabledMethod;
    private static Method getWifiApStateMethod;
    private Method setDataMethod = null;
    /**
     * Resolved on the first setMobileDataEnabled call that needs it. Before Lollipop it is
     * ConnectivityManager.setMobileDataEnabled; from Lollipop it is
     * TelephonyManager.setDataEnabled. Which one it holds decides the object passed to invoke.
     */
    private Method setMobileDataMethod = null;
    /**
     * Cached by getMobileDataEnabledReflect after it walks the class hierarchy.
     */
    private static Method getMobileDataEnabledMethod;

    /**
     * Setting URI watched for mobile-data changes. It is the global table from API 17 and the
     * secure table before that, the same table readMobileDataSetting tries first.
     */
    private Uri mobileDataUri;
    private ContentObserver mobileDataObserver;

    /**
     * Private, so only getInstance creates it. It registers nothing itself and leaves the receiver
     * and observer registration to addListener.
     */
    private DeviceSwitchController(Context context)
    {
        appContext = context.getApplicationContext();
        listeners = new ArrayList<StateListener>(2);
        wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Unless this check passes here, or initBrightnessRange is called later,
        // lightSensorAvailable stays false and both brightness limits stay 0. With limits 0 and 0,
        // setBrightness clamps every value to 0.
        if (GdprPermissions.hasOverlayPermission(appContext))
        {
            initBrightnessRange(appContext);
        }

        receiverRegistered = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mobileDataUri = Uri.parse("content://settings/global/mobile_data");
        else
            mobileDataUri = Uri.parse("content://settings/secure/mobile_data");

        Log.d("PowerModel", "mobile data content uri: " + mobileDataUri);

        // With a null Handler, onChange runs on the thread that delivers the notification and not
        // on a looper thread.
        mobileDataObserver = new ContentObserver(null)
        {
            @Override
            public void onChange(boolean selfChange) {
                if (!GdprPermissions.hasOverlayPermission(appContext))
                {
                    return;
                }
                // The log line calls isMobileDataEnabled, so every notification also reads the
                // setting.
                Log.d("PowerModel", " onChange 1 " + selfChange + " mobile enable: "+ isMobileDataEnabled(appContext));
                for (StateListener listener : listeners)
                {
                    listener.onMobileDataChanged();
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (!GdprPermissions.hasOverlayPermission(appContext))
                {
                    return;
                }
                Log.d("PowerModel", " onChange 2: " + uri.toString() + " " + selfChange + " mobile enable: "+ isMobileDataEnabled(appContext));
                List<StateListener> snapshot;
                // Copies the list under the controller lock. This way addListener or
                // removeListener on another thread cannot change it during the loop, and the
                // callbacks run outside the lock.
                synchronized (DeviceSwitchController.this)
                {
                    snapshot = new ArrayList<StateListener>(listeners);
                }
                for (StateListener listener : snapshot)
                {
                    listener.onMobileDataChanged();
                }
            }
        };
    }

    /**
     * Adding the same listener twice keeps one entry. Registration happens only when the list goes
     * from empty to one listener; receiverRegistered stops it from happening twice.
     */
    public synchronized void addListener(StateListener listener)
    {
        if(!listeners.contains(listener))
            listeners.add(listener);

        if(listeners.size() == 1 && !receiverRegistered)
        {
            Log.d("PowerModel", "register receiver "+ listeners.size());
            receiverRegistered = true;
            // Registered on the application context, so the receiver outlives any Activity. It
            // stays registered until removeListener empties the list.
            appContext.registerReceiver(wifiReceiver, wifiIntentFilter);
            try
            {
                // Errors from the observer registration are only logged. The Wi-Fi receiver above
                // stays registered either way.
                appContext.getContentResolver().registerContentObserver(mobileDataUri, false, mobileDataObserver);
            }
            catch(Exception e)
            {
                Log.d("PowerModel", "err", e);
            }
        }
    }

    /**
     * Removing a listener that is not present changes nothing. Teardown runs only when the list
     * becomes empty while registered, and each unregister has its own catch, so one failure does
     * not skip the other.
     */
    public synchronized void removeListener(StateListener listener)
    {
        listeners.remove(listener);
        if(listeners.isEmpty() && receiverRegistered)
        {
            Log.d("PowerModel", "unregister receiver "+ listeners.size());
            receiverRegistered = false;

            try
            {
                appContext.unregisterReceiver(wifiReceiver);
            }
            catch(Exception e)
            {
                Log.d("PowerModel", "err", e);
            }

            try
            {
                appContext.getContentResolver().unregisterContentObserver(mobileDataObserver);
            }
            catch(Exception e)
            {
                Log.d("PowerModel", "err", e);
            }
        }
    }

    /**
     * From API 17 it reads Settings.Global.AIRPLANE_MODE_ON through airplaneModeGetMethod, invoked
     * with no receiver object and with arguments resolver, name and default 0. If that method is
     * missing or throws, it reads Settings.System with the same default, so an unset value counts
     * as off.
     */
    public final boolean isAirplaneModeOn()
    {
        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 && airplaneModeGetMethod != null)
        {
            try
            {
                int airplane = (Integer)airplaneModeGetMethod.invoke(null, appContext.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
                Log.d("PowerModel", "airplane mode: "+airplane);
                return airplane != 0;
            }
            catch(Exception e)
            {
                Log.e("PowerModel", "v17 method err", e);
            }
        }
        return Settings.System.getInt(appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Returns true at once when the state already matches. Otherwise it tries the reflective
     * global setter, then Settings.System if the setter did not report success, and then reads the
     * state again. If the state now matches, it broadcasts ACTION_AIRPLANE_MODE_CHANGED and
     * returns true. If not, it opens an airplane settings screen and returns false, so the caller
     * knows the user has to finish the change.
     */
    public final boolean setAirplaneMode(Context context, boolean enabling)
    {
        if(enabling == isAirplaneModeOn())
        {
            return true;
        }

        boolean done = false;

        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 && airplaneModeSetMethod != null)
        {
            try
            {
                // The Boolean this setter returns decides whether the Settings.System write below
                // is also tried.
                done = (Boolean)airplaneModeSetMethod.invoke(null,
                        appContext.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);
                Log.d("PowerModel", "set airplane ret v17: "+done);
            }
            catch(Exception e)
            {
                Log.e("PowerModel", "v17 method err", e);
            }
        }

        if(!done)
        {
            try
            {
                // Its return value is only logged. Success is judged by reading the state again
                // below.
                final boolean ret = Settings.System.putInt(appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0);
                Log.d("PowerModel", "set airplane ret: "+ ret);
            }
            catch(Exception e)
            {
                Log.e("PowerModel", "set airplane", e);
            }
        }

        // Reading the state again, instead of trusting the write results, catches writes that were
        // accepted but had no effect.
        if(enabling == isAirplaneModeOn())
        {
            Intent airPlaneModeIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // The state extra carries the new value. If the system refuses the broadcast, the
            // error is logged and true is still returned, because the setting itself already
            // matches.
            airPlaneModeIntent.putExtra("state", enabling);
            try {
                appContext.sendBroadcast(airPlaneModeIntent);
            }
            catch (Exception e) {
                Log.i("PowerModel", "airplane broadcast not allowed", e);
            }
            return true;
        }
        else
        {
            openAirplaneSettings(context);
            return false;
        }
    }

    /**
     * Picks a screen based on DeviceQuirks checks: the main settings screen when needed, then the
     * wireless screen, and otherwise the airplane-mode screen. If the main screen was chosen but
     * fails to start, intent is not null. The code then goes on to the wireless check and, failing
     * that, retries the same main-settings intent.
     */
    public static boolean openAirplaneSettings(Context context)
    {
        Intent intent = null;
        // Because && binds tighter than ||, this reads as the first check, or API 18 or later
        // together with the second check.
        if(DeviceQuirks.needsMainSettingsForAirplane() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && DeviceQuirks.needsMainSettingsForAirplaneSinceApi18())
        {
            intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK is required when the context is not an Activity, such as the application
            // context this class holds.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ActivityLauncher.startActivity(context, intent);
                return true;
            } catch(Exception e) {
                Log.w("PowerModel", "openSettingActivity err", e);
            }
        }

        if(DeviceQuirks.needsWirelessSettingsForAirplane())
        {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(intent == null)
        {
            intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

		try {
            ActivityLauncher.startActivity(context, intent);
            return true;
		} catch(Exception e) {
			Log.w("PowerModel", "openAirplaneSettingActivity err", e);
            return false;
		}
    }
    

    ////////////////////////////////////////////////////////////////////////////////////

    @SuppressLint({"PrivateApi"})
    private static Boolean getMobileDataEnabledReflect(ConnectivityManager cm)
    {
        // Walks from ConnectivityManager up through its superclasses for a declared
        // getMobileDataEnabled, caches the first match statically and invokes it on cm. It returns
        // null only when no class declares the method. Access and invocation failures are logged
        // and rethrown inside a RuntimeException, and other throwables are rethrown as they are.
        // So the caller gets an exception, not a fallback.
        try
        {
            if(getMobileDataEnabledMethod == null)
            {
                Class cls = ConnectivityManager.class;

                // The walk stops at Object. When no class has the method, the field stays null and
                // the search repeats on every call.
                while (cls != java.lang.Object.class)
                {
                    try
                    {
                        getMobileDataEnabledMethod = cls.getDeclaredMethod("getMobileDataEnabled");
                        break; // Method found
                    }
                    catch (NoSuchMethodException e)
                    {

                    }

                    cls = cls.getSuperclass();
                }
            }

            if(getMobileDataEnabledMethod != null)
            {
                try
                {
                    // A SecurityException here is ignored, and invoke then decides whether access
                    // is allowed.
                    getMobileDataEnabledMethod.setAccessible(true);
                }
                catch(SecurityException e)
                {

                }

                Object invokeResult = getMobileDataEnabledMethod.invoke(cm);
                // Kept as a Boolean, not a boolean, so a null result passes through and sends
                // isMobileDataEnabled on to its next source.
                Boolean mobileDataEnabled = (Boolean)invokeResult;
                return mobileDataEnabled;
            }
        }
        catch (IllegalAccessException e)
        {
            Log.e("PowerModel", "Unknown error", e);
            throw new RuntimeException("Unknown error", e);
        }
        catch (InvocationTargetException e)
        {
            Log.e("PowerModel", "Unknown error", e);
            throw new RuntimeException("Unknown error", e);
        }
        catch (Throwable e)
        {
            Log.e("PowerModel", "Unknown error", e);
            throw e;
        }

        return null;
    }

    /**
     * Reads the integer mobile_data setting, first from Settings.Global on API 17 and later, then
     * from Settings.Secure if that found nothing; -1 marks not found. Examples: global absent and
     * secure 0 gives false; both absent gives null, which tells isMobileDataEnabled to try other
     * sources. Any found value other than 1 counts as disabled.
     */
    private static Boolean readMobileDataSetting(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        int val = -1;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                val = Settings.Global.getInt(resolver, "mobile_data");
            }
            catch (Settings.SettingNotFoundException e)
            {
            }
            catch (Throwable e)
            {
                Log.e("PowerModel", "Unknown error", e);
                throw e;
            }
        }

        if(val == -1)
        {
            try
            {
                val = Settings.Secure.getInt(resolver, "mobile_data");
            }
            catch (Settings.SettingNotFoundException e)
            {
            }
            catch (Throwable e)
            {
                Log.e("PowerModel", "Unknown error", e);
                throw e;
            }
        }

        if(val != -1)
        {
            return (val == 1);
        }
        return null;
    }

    /**
     * Tries three sources in order: the stored setting, the hidden ConnectivityManager getter, and
     * last, whether the active network is a mobile network that is connected or connecting. With
     * only the last source left, the result is false whenever Wi-Fi or nothing is the active
     * network.
     */
    public static boolean isMobileDataEnabled(Context context)
    {
        Boolean enabled = readMobileDataSetting(context);
        if(enabled != null)
        {
            return enabled.booleanValue();
        }

        // A null manager skips both reflective and active-network reads, so networkInfo stays null
        // and the result is false.
        ConnectivityManager cm = (ConnectivityManager) ServiceLocator.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if(cm != null)
        {
            enabled = getMobileDataEnabledReflect(cm);
            if(enabled != null)
            {
                return enabled.booleanValue();
            }

            try
            {
                networkInfo = cm.getActiveNetworkInfo();
            }
            catch (Exception e)
            {
                Log.e("PowerModel", "Unknown error", e);
                throw e;
            }
        }

        boolean connected = false;
        if(networkInfo != null)
        {
            connected = networkInfo.isConnectedOrConnecting();
        }
        boolean mobileDataEnabled = false;

        if(networkInfo != null) {
            // Examples: an active mobile network that is connecting gives true; a connected Wi-Fi
            // network gives false.
            boolean isMobileType = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
            mobileDataEnabled = connected && isMobileType;
            Log.v("PowerModel", "isMobileNetworkEnabled " + mobileDataEnabled);
         } else {
            Log.v("PowerModel", "isMobileNetworkEnabled false");
         }
        return mobileDataEnabled;
    }

    /**
     * Returns false while airplane mode is on, and true at once when the state already matches.
     * Otherwise it finds and caches a hidden setter, invokes it, and returns true if invoke did
     * not throw; the state is not read back. If the setter cannot be found, it returns false
     * without opening any screen.
     */
    public final boolean setMobileDataEnabled(Context context, boolean enable)
    {
        if(isAirplaneModeOn())
        {
            Log.i("PowerModel", "airplane mode now");
            return false;
        }

        if(enable == isMobileDataEnabled(context))
        {
            // already set
            return true;
        }

        if(setMobileDataMethod == null)
        {
            // The invoke branch below makes the same SDK split, so the cached method is always
            // called on the manager class that declares it.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                try
                {
                    setMobileDataMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                    setMobileDataMethod.setAccessible(true);
                }
                catch (NoSuchMethodException e)
                {
                    Log.w("PowerModel", "set mobile data method err", e);
                }
            }
            else
            {
                try
                {
                    setMobileDataMethod = TelephonyManager.class.getDeclaredMethod("setDataEnabled", Boolean.TYPE);
                    setMobileDataMethod.setAccessible(true);
                }
                catch (NoSuchMethodException e)
                {
                    Log.w("PowerModel", "set mobile data method err", e);
                }
            }
        }

        if(setMobileDataMethod != null)
        {
            try
            {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    ConnectivityManager cm = (ConnectivityManager) ServiceLocator.getSystemService(appContext, Context.CONNECTIVITY_SERVICE);
                    setMobileDataMethod.invoke(cm, enable);
                }
                else
                {
                    final String deviceModel = Build.MODEL;

                    // These mobiles will throw an exception via a new thread that we can't
                    // catch it, so wo can't do this
                    boolean throwsInOtherThread = TextUtils.isEmpty(deviceModel) || deviceModel.startsWith("ASUS")
                            || (Build.VERSION.SDK_INT == 21 && (TextUtils.equals(Build.BRAND, "asus")
                                    || TextUtils.equals(Build.MANUFACTURER, "asus")) && TextUtils.equals(Build.BOARD, "moorefield"));
                    // Throwing here sends these devices straight into the catch below. They get
                    // the settings-screen fallback instead of the reflective call.
                    if(throwsInOtherThread)
                    {
                        throw new Exception("these mobiles will throw an exception via a new thread that we can't catch it, so wo can't do this");
                    }

                    final TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator.getSystemService(context, Context.TELEPHONY_SERVICE);
                    setMobileDataMethod.invoke(telephonyManager, enable);
                }
                return true;
            } catch (Exception e) {
                Log.w("PowerModel", "SetMobileDataEnabled err", e);
                // After ErrorRecovery.handleMobileDataError runs, devices on Lollipop or later
                // that DeviceQuirks.isAlternateRom does not flag try the data-usage screen first
                // and fall back to data-roaming settings. All other devices go straight to
                // data-roaming settings. In every case the result is false.
                ErrorRecovery.handleMobileDataError(context);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceQuirks.isAlternateRom())
                {
                    if(!openDataUsageSettings(context))
                    {
                        openDataRoamingSettings(context);
                    }
                    return false;
                }

                openDataRoamingSettings(context);
                return false;
            }
        }
        return false;
    }

    /**
     * Makes up to three attempts, each only after the previous start throws: the data-roaming
     * action, then the same intent aimed at the phone app's Settings class, then wireless
     * settings. Returns false only if all three fail.
     */
    public static boolean openDataRoamingSettings(Context context)
    {
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            ActivityLauncher.startActivity(context, intent);
            return true;
        }
        catch (Exception e)
        {
            try
            {
                intent.setClassName("com.android.phone", "com.android.phone.Settings");
                ActivityLauncher.startActivity(context, intent);
                return true;
            }
            catch (Exception e1)
            {
                try
                {
                    ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                catch (Exception e2)
                {
                    return false;
                }
            }
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////

    public final boolean isWifiEnabled()
    {
        // A missing WifiManager counts as off. ENABLING counts as on, so the result turns true as
        // soon as Wi-Fi starts coming up.
        WifiManager wMgr = (WifiManager) ServiceLocator.getSystemService(appContext, Context.WIFI_SERVICE);
        if(wMgr == null)
            return false;

        final int state = wMgr.getWifiState();
        Log.d("PowerModel", "wifi state: "+state);
        return state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED;
    }

    ///////////////////////////////////////////

    public final boolean isWifiApEnabled()
    {
        // Uses the hidden getWifiApState, found with getMethod and cached statically. If the
        // method is missing or invoking it fails, the hotspot counts as off.
        WifiManager wMgr = (WifiManager) ServiceLocator.getSystemService(appContext, Context.WIFI_SERVICE);
        if(wMgr == null)
            return false;

		if(getWifiApStateMethod == null)
		{
			try {
				getWifiApStateMethod = WifiManager.class.getMethod("getWifiApState");
				getWifiApStateMethod.setAccessible(true);
			}
			catch(Exception e) {
				// getWifiApStateMethod failed
			}
		}

		if(getWifiApStateMethod != null)
		{
			try
			{
                final int state = (Integer) getWifiApStateMethod.invoke(wMgr);
                Log.d("PowerModel", "wifi AP state: "+state);
                // 12 = AP enabling, 13 = AP enabled
                return state == 12 || state == 13;
			}
			catch(Exception e)
			{
				Log.w("PowerModel", "err", e);
			}
		}

        return false;
    }

    /**
     * To turn the hotspot on while Wi-Fi is on or coming up, it first turns Wi-Fi off and sets the
     * wifi_saved_state flag to 1. To turn the hotspot off, it calls the hidden setter first; then,
     * if the flag is 1, it turns Wi-Fi back on and resets the flag to 0. Both writes use the
     * global table from API 17 and the secure table before. If the setter is missing, throws or
     * returns false, the tethering screen opens and false is returned.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final boolean setWifiApEnabled(Context context, boolean enabling)
	{
        final Context appContext = context.getApplicationContext();
        final ContentResolver contentResolver = appContext.getContentResolver();
        WifiManager wMgr = (WifiManager) ServiceLocator.getSystemService(this.appContext, Context.WIFI_SERVICE);
        if(wMgr == null)
            return false;

        if(enabling == isWifiApEnabled())
            return true;

        // Holds the station Wi-Fi state from getWifiState. It decides whether Wi-Fi must be turned
        // off before the hotspot starts.
        final int wifiApState = wMgr.getWifiState();

		if (enabling && ((wifiApState == WifiManager.WIFI_STATE_ENABLING) || (wifiApState == WifiManager.WIFI_STATE_ENABLED)))
		{
			try
			{
				wMgr.setWifiEnabled(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    Settings.Global.putInt(contentResolver, "wifi_saved_state", 1);
                }
                else
                {
                    Settings.Secure.putInt(contentResolver, "wifi_saved_state", 1);
                }
			}
			catch(Exception e)
			{
				Log.w("PowerModel", "err", e);
			}
		}

        boolean result = false;

		if(setWifiApEnabledMethod == null)
		{
			try
			{
				setWifiApEnabledMethod = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
				setWifiApEnabledMethod.setAccessible(true);
			}
			catch(Exception e)
			{
				// setWifiApEnabledMethod failed
			}
		}

        if(setWifiApEnabledMethod != null)
        {
            try {
                // The configuration argument is null. The result is the Boolean the hidden method
                // itself returns.
                result = (Boolean)setWifiApEnabledMethod.invoke(wMgr, (WifiConfiguration)null, enabling);
                Log.d("PowerModel", "set wifi ap ret: " + result);
            } catch(Exception e) {
                Log.w("PowerModel", "err", e);
            }
        }

		try
		{
			if(!enabling)
			{
				int wifistate = 0;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					// getInt without a default throws SettingNotFoundException when the flag was
					// never written. The outer catch logs that, and Wi-Fi is left as it is.
					wifistate = Settings.Global.getInt(contentResolver, "wifi_saved_state");
				}
				else
				{
					wifistate = Settings.Secure.getInt(contentResolver, "wifi_saved_state");
				}

				if (wifistate == 1)
				{
					wMgr.setWifiEnabled(true);

					try
					{
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
						{
							Settings.Global.putInt(contentResolver, "wifi_saved_state", 0);
						}
						else
						{
							Settings.Secure.putInt(contentResolver, "wifi_saved_state", 0);
						}
					}
					catch(Exception e)
					{
						Log.w("PowerModel", "err", e);
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.w("PowerModel", "err", e);
		}

        // result stays false when the setter is missing, throws or reports failure, and each of
        // these cases opens the tethering screen.
        if(!result)
        {
            // fallback
            openTetheringSettings(this.appContext);
        }
        return result;
    }

    /**
     * Opens the Settings app's TetherSettings class by explicit component name. If that activity
     * does not exist on the device, starting it throws and false is returned.
     */
    public static boolean openTetheringSettings(Context context)
    {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            ActivityLauncher.startActivity(context, intent);
            return true;
        }
        catch (Exception e)
        {
            Log.w("PowerModel", "err", e);
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////

    public static boolean isBluetoothEnabled()
    {
        // A failure to get the default adapter, or a null adapter, counts as off. If getState
        // fails, state stays 0, which matches neither on-state, so that also counts as off.
        // TURNING_ON counts as on.
        BluetoothAdapter mBT;
        try
        {
            mBT = BluetoothAdapter.getDefaultAdapter();
        }
        catch(Exception e)
        {
            try
            {
                Log.d("PowerModel", "no bt support", e);
                return false;
            }
            catch(Exception e2)
            {
                return false;
            }
        }
        if(mBT == null)
        {
            return false;
        }
        int state = 0;
        try
        {
            state = mBT.getState();
        }
        catch(Exception e)
        {
            // ignored
        }
        try
        {
            Log.d("PowerModel", "bt state: "+state);
            return (state == BluetoothAdapter.STATE_TURNING_ON) || (state == BluetoothAdapter.STATE_ON);
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Acts only from a settled state: OFF with enable, or ON without it, calls setBluetoothState,
     * and being already in the target state returns true. During a transition it requests nothing
     * and returns whether the transition already heads toward the request; for example,
     * TURNING_OFF with enable false gives true. Connection states, the -1 left by a failed
     * getState, and unknown values give false.
     */
    public static boolean setBluetoothEnabled(boolean enable)
    {
        BluetoothAdapter mBT;
        try
        {
            mBT = BluetoothAdapter.getDefaultAdapter();
        }
        catch(Exception e)
        {
            Log.d("PowerModel", "no bt support", e);
            return false;
        }
        if(mBT == null)
        {
            return false;
        }
        int state = -1;
        try
        {
            state = mBT.getState();
        }
        catch(Exception e)
        {
            // ignored
        }

        Log.d("PowerModel", "set bluetooth: "+enable + ", state: "+state);
        switch(state)
        {
            case BluetoothAdapter.STATE_OFF:
                if(enable)
                {
                    return setBluetoothState(mBT, true);
                }
                else
                {
                    return true;
                }

            case BluetoothAdapter.STATE_TURNING_ON:
                return enable;

            case BluetoothAdapter.STATE_ON:

                if(!enable)
                {
                    return setBluetoothState(mBT, false);
                }
                else
                {
                    return true;
                }

            case BluetoothAdapter.STATE_TURNING_OFF:
                return !enable;

            case BluetoothAdapter.STATE_DISCONNECTING:
            case BluetoothAdapter.STATE_CONNECTING:
            default:
                return false;
        }
    }

    /**
     * Returns the adapter's own result from enable or disable; any exception becomes false.
     */
    private static boolean setBluetoothState(BluetoothAdapter mBT, boolean enable)
    {
        try
        {
            if(enable)
            {
                return mBT.enable();
            }
            else
            {
                return mBT.disable();
            }
        }
        catch (Exception e)
        {
            Log.e("PowerModel", "ERROR", e);
            return false;
        }
    }

    /**
     * Reads the comma-separated LOCATION_PROVIDERS_ALLOWED string and looks for provider names as
     * substrings. Examples: "network,gps" gives true on both paths; "network" gives true only on
     * devices flagged by DeviceQuirks.isAlternateRom; null gives false.
     */
    public final boolean isGpsEnabled()
    {
        final String val = android.provider.Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("PowerModel", "gps: " + val);
        if (val != null)
        {
            if(DeviceQuirks.isAlternateRom())
            {
                return val.contains("gps") || val.contains("network");
            }
            else
            {
                return val.contains("gps");
            }
        }
        return false;
    }

    /**
     * Maps the two flags to a ringer mode. Ring on sets NORMAL and writes vibrate-when-ringing to
     * match; ring off sets VIBRATE or SILENT and leaves vibrate-when-ringing as it was. Exceptions
     * are logged and swallowed, so the caller cannot tell whether the change took effect.
     */
    public final void setRingAndVibrateMode(boolean ringEnable, boolean vibrateEnable)
    {
        AudioManager mgr = (AudioManager) ServiceLocator.getSystemService(appContext, Context.AUDIO_SERVICE);
        try
        {
            if(ringEnable && vibrateEnable)
            {
                mgr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                setVibrateWhenRinging(true);
            }
            else if(ringEnable && !vibrateEnable)
            {
                mgr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                setVibrateWhenRinging(false);
            }
            else if(!ringEnable && vibrateEnable)
            {
                mgr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
            else
            {
                mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
        catch(Exception e)
        {
            Log.e("PowerModel", "setRingAndVibrateMode exception ringEnabled:" + ringEnable + ", vibrateEnabled:", e);
        }
    }

    /**
     * Only NORMAL gives true; vibrate and silent both count as not normal.
     */
    public final boolean isRingerNormal()
    {
        AudioManager mgr = (AudioManager) ServiceLocator.getSystemService(appContext, Context.AUDIO_SERVICE);
        final int mode = mgr.getRingerMode();
        Log.d("PowerModel", "ring mode: " + mode);
        return mode == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * A device without an NFC adapter counts as disabled.
     */
    public final boolean isNfcEnabled()
    {
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(appContext);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * VIBRATE mode always gives true. Modes other than VIBRATE and NORMAL, such as silent, give
     * false. In NORMAL mode, from API 16 it reads VIBRATE_WHEN_RINGING, where an unset value gives
     * false; earlier it compares the ringer vibrate setting to 1, the value of VIBRATE_SETTING_ON.
     */
    public final boolean isVibrateEnabled()
    {
        AudioManager mgr = (AudioManager) ServiceLocator.getSystemService(appContext, Context.AUDIO_SERVICE);
        final int mode = mgr.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_VIBRATE)
        {
            return true;
        }
        else if (mode == AudioManager.RINGER_MODE_NORMAL)
        {
            if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
            {
                final int setting = Settings.System.getInt(appContext.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                return setting != 0;
            }
            else
            {
                Log.d("PowerModel", "vibrate: " + mgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER));
                return mgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == 1;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * From API 16 it writes VIBRATE_WHEN_RINGING. Earlier it uses the legacy per-type settings and
     * applies the same value to ringer and notification vibration. For false it uses ONLY_SILENT
     * rather than OFF, so vibration still works in vibrate mode.
     */
    private void setVibrateWhenRinging(boolean yes)
    {
        AudioManager mgr = (AudioManager) ServiceLocator.getSystemService(appContext, Context.AUDIO_SERVICE);
        if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Settings.System.putInt(appContext.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, yes ? 1 : 0);
        }
        else
        {
            final int setting = yes ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_ONLY_SILENT;
            mgr.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, setting);
            mgr.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, setting);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////

    public boolean lightSensorAvailable = false;
    private int minBrightness = 0;
    private int maxBrightness = 0;

    /**
     * Any failure, including a null SensorManager, is caught as a Throwable and counts as no light
     * sensor.
     */
    private boolean hasLightSensor()
    {
        try
        {
            SensorManager mSensorManager = (SensorManager) ServiceLocator.getSystemService(appContext, Context.SENSOR_SERVICE);
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_LIGHT);
            return (sensors != null && sensors.size() > 0);
        }
        catch(Throwable e)
        {
            return false;
        }
    }

    /**
     * Returns false without reading the setting when initBrightnessRange found no light sensor,
     * even if the stored mode is automatic.
     */
    public final boolean isAutoBrightnessEnabled()
    {
        if(!lightSensorAvailable)
        {
            return false;
        }

        int type = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Log.d("PowerModel", "auto brightness: " + type);
        return type == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Writes the mode, then a brightness: the fixed offset 82 when enabling, or the current offset
     * from getBrightness when disabling. Disabling therefore writes back the value that is already
     * stored, clamped. Example with minimum 10: a stored 120 reads as 110 and is written back as
     * 120.
     */
    public final void setAutoBrightness(Context context, boolean enable)
    {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        setBrightness(context, enable ? 82 : getBrightness());
    }

    /**
     * Sets lightSensorAvailable and the minimum and maximum brightness that getBrightness,
     * getBrightnessRange and setBrightness use. Before API 17 it reads a hidden resource and
     * android.os.Power fields, and the maximum ends at 255. From API 17 it calls PowerManager's
     * hidden minimum and maximum getters. When a lookup fails, the minimum falls back to 35 and
     * the maximum to 255.
     */
    public final void initBrightnessRange(Context context)
    {
        if(context == null)
        {
            return;
        }

        lightSensorAvailable = hasLightSensor();

        if(sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                Class<?> ints = Class.forName("com.android.internal.R$integer");
                Field dim = ints.getDeclaredField("config_screenBrightnessDim");
                dim.setAccessible(true);
                // The resource id comes from the internal R$integer class and is looked up in the
                // resources of the settings package.
                minBrightness = appContext.createPackageContext("com.android.settings", 0).getResources().getInteger(dim.getInt(null));
            }
            catch (Exception e)
            {
                Log.e("PowerModel", "err", e);
            }

            try
            {
                Class<?> power_ = Class.forName("android.os.Power");
                // Read only when the resource lookup left the minimum at 0 or below.
                if(minBrightness <= 0)
                {
                    try
                    {
                        minBrightness = power_.getDeclaredField("BRIGHTNESS_DIM").getInt(null);
                    }
                    catch (Exception e)
                    {
                        Log.e("PowerModel", "get brightness min err", e);
                        minBrightness = 35;
                    }
                }

                try
                {
                    maxBrightness = power_.getDeclaredField("BRIGHTNESS_ON").getInt(null);
                }
                catch (Exception e)
                {
                    Log.e("PowerModel", "get brightness max err", e);
                    maxBrightness = 255;
                }

                maxBrightness = 255;
            }
            catch (ClassNotFoundException e)
            {
                minBrightness = 35;
                maxBrightness = 255;
            }
        }
        else
        {
            PowerManager powerManager = (PowerManager) ServiceLocator.getSystemService(appContext, Context.POWER_SERVICE);
            try
            {
                Method minBrightnessMethod = PowerManager.class.getDeclaredMethod("getMinimumScreenBrightnessSetting");
                minBrightnessMethod.setAccessible(true);
                minBrightness = (Integer)minBrightnessMethod.invoke(powerManager);
            }
            catch (Exception e)
            {
                Log.e("PowerModel", "get brightness min err", e);
                minBrightness = 35;
            }

            try
            {
                Method maxBrightnessMethod = PowerManager.class.getDeclaredMethod("getMaximumScreenBrightnessSetting");
                maxBrightnessMethod.setAccessible(true);
                maxBrightness = (Integer)maxBrightnessMethod.invoke(powerManager);
            }
            catch (Exception e)
            {
                Log.e("PowerModel", "get brightness max err", e);
                maxBrightness = 255;
            }
        }

        Log.d("PowerModel", "brightness max: " + maxBrightness + " min: " + minBrightness);
    }

    /**
     * Returns the stored brightness as an offset from minBrightness; an unset value reads as 40.
     * Example: stored 120 with minimum 10 gives 110. The result is not clamped, so it is negative
     * when the stored value is below the minimum.
     */
    public final int getBrightness()
    {
        final int ret = Settings.System.getInt(appContext.getContentResolver(), "screen_brightness", 40);
        Log.d("PowerModel", "brightness: "+ ret);
        return ret - minBrightness;
    }

    /**
     * The width of the usable range. With the fallback limits 35 and 255 it is 220, and it is 0
     * until initBrightnessRange has run.
     */
    public final int getBrightnessRange()
    {
        return maxBrightness - minBrightness;
    }

    /**
     * Takes an offset in the same units as getBrightness, adds minBrightness, and clamps the sum
     * to the range from minBrightness to maxBrightness. Example with minimum 10 and maximum 255:
     * 300 becomes 255, -5 becomes 10, and 50 becomes 60. If the write fails, the failure is
     * ignored.
     */
    public final void setBrightness(Context context, int desireBrightness)
    {
        int systemBrightness = desireBrightness + minBrightness;
        if(systemBrightness < minBrightness)
        {
            systemBrightness = minBrightness;
        }
        if(systemBrightness > maxBrightness)
        {
            systemBrightness = maxBrightness;
        }
        Log.d("PowerModel", "set system brightness: " + systemBrightness);

        try
        {
            Settings.System.putInt(context.getApplicationContext().getContentResolver(), "screen_brightness", systemBrightness);
        }
        catch(Exception e)
        {
            // ignored
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////

    public final String getWifiSsid()
    {
        // Returns the unquoted SSID of the associated network. It returns null when connection
        // info is unavailable or no network is associated. A failing getConnectionInfo is logged
        // and treated as no info.
        WifiManager wMgr = (WifiManager) ServiceLocator.getSystemService(appContext, Context.WIFI_SERVICE);

        WifiInfo wifiInfo = null;

        try
        {
            wifiInfo = wMgr.getConnectionInfo();
        }
        catch (Exception e)
        {
            Log.e("PowerModel", "ERROR", e);
        }

        Log.d("PowerModel", "wifi info: " + wifiInfo);

        if (wifiInfo == null)
        {
            return null;
        }

        if (wifiInfo.getNetworkId() == -1)
        {
            return null; // Not connected to an access point
        }

        return stripQuotes(wifiInfo.getSSID());
    }

    /**
     * Removes one pair of double quotes only when the string has at least two characters and
     * starts and ends with a quote. Examples: a quoted Cafe becomes Cafe; two quote characters
     * alone become an empty string; a single quote character or an unquoted name comes back
     * unchanged; null stays null.
     */
    private static String stripQuotes(String ssid)
    {
        if (ssid == null)
        {
            return null;
        }

        final int len = ssid.length();
        if(len > 1 && ssid.charAt(0) == '"' && ssid.charAt(len - 1) == '"')
        {
            return ssid.substring(1, len - 1);
        }
        return ssid;
    }

    ////////////////////////////////////////////////////////////////////////////////////

    public static boolean openWifiSettings(Context context)
    {
        // Like the other settings-screen helpers, it returns true when the start call returns
        // without throwing, and false otherwise.
        try
        {
            ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        catch (Exception e)
        {
            Log.d("PowerModel", "open wifi setting activity err", e);
        }
        return false;
    }

    public static boolean openBluetoothSettings(Context context)
    {
        try
        {
            ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        catch (Exception e)
        {
            Log.d("PowerModel", "open bt setting activity err", e);
        }
        return false;
    }

    public static boolean openLocationSettings(Context context)
    {
        try
        {
            ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        catch (Exception e)
        {
            Log.d("PowerModel", "open gps setting activity err", e);
        }
        return false;
    }

    public static boolean openSoundSettings(Context context)
    {
        try
        {
            ActivityLauncher.startActivity(context, new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        catch (Exception e)
        {
            Log.d("PowerModel", "open sound setting activity err", e);
        }
        return false;
    }

    /**
     * Returns false without trying when DeviceQuirks.lacksDataUsageSummary holds, which makes
     * setMobileDataEnabled fall back to data-roaming settings. Otherwise it opens the data-usage
     * activity of the Settings app by explicit component name.
     */
    private static boolean openDataUsageSettings(Context context)
    {
        if(DeviceQuirks.lacksDataUsageSummary())
        {
            return false;
        }
        try
        {
            Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            ActivityLauncher.startActivity(context, intent);
            return true;
        }
        catch (Exception e)
        {
            Log.d("PowerModel", "showFlowSetting Exception: "+e);
            return false;
        }
    }
}
