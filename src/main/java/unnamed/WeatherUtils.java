/*
 * Weather helpers: a distance check against the last stored location, day or night switching of
 * condition codes, shifting the current time into a result's zone, and mapping codes to localized
 * text. getWeatherText chains adjustForDaylight, which relies on parseUtcOffset and parseDateTime,
 * with the same resource lookup that getWeatherTextByCode offers alone.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WeatherUtils {
    public static boolean isWithinRange(Context context, double longitude, double latitude) {
        // The -1 default is stored as text and parsed back, so a missing coordinate reads as -1.0.
        Double storedLongitude = Double.valueOf(Double.parseDouble(PrefsUtils.getString(context, "weather_location_longitude", -1)));
        Double storedLatitude = Double.valueOf(Double.parseDouble(PrefsUtils.getString(context, "weather_location_latitude", -1)));
        double lastLongitude = storedLongitude != null ? storedLongitude.doubleValue() : 0.0d;
        double lastLatitude = storedLatitude != null ? storedLatitude.doubleValue() : 0.0d;
        // Only the longitude serves as the nothing-stored marker.
        if (lastLongitude == -1.0d) {
            return false;
        }
        double lastLatitudeRadians = toRadians(lastLatitude);
        double latitudeRadians = toRadians(latitude);
        double longitudeDeltaRadians = toRadians(lastLongitude - longitude);
        // haversine distance in metres to the last stored location
        double distance = Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((lastLatitudeRadians - latitudeRadians) / 2.0d), 2.0d) + (Math.cos(lastLatitudeRadians) * Math.cos(latitudeRadians) * Math.pow(Math.sin(longitudeDeltaRadians / 2.0d), 2.0d)))) * 2.0d * 6378137.0d * 10000.0d) / 10000L;
        // The central angle is scaled by 6378137 m, the WGS84 equatorial radius, and within range
        // means under 15000 m. For example stored latitude 39.9 and current 40.0 at the same
        // longitude differ by 0.1 degree, about 0.001745 rad, giving roughly 11132 m, so this
        // returns true.
        return Math.abs(distance) >= 0.0d && Math.abs(distance) < 15000.0d;
    }

    private static double toRadians(double degrees) {
        return (degrees * 3.141592653589793d) / 180.0d;
    }

    public static int adjustForDaylight(WeatherResultBean weatherResultBean, int code) {
        // Hour and minute are read from the current time shifted into the result's zone.
        Calendar localTime = parseUtcOffset(weatherResultBean.getUtc());
        int hour = localTime.get(11);
        int minute = localTime.get(12);
        WeatherBean weather = weatherResultBean.getWeather();
        if (weather != null) {
            AstronomyBean astronomy = weather.getAstronomy();
            boolean isDaytime;
            Date sunrise = astronomy != null && astronomy.getSunrise() != null ? parseDateTime(astronomy.getSunrise()) : null;
            Date sunset = astronomy != null && astronomy.getSunset() != null ? parseDateTime(astronomy.getSunset()) : null;
            if (sunrise != null && sunset != null) {
                // Times compare as minutes since midnight: sunrise 06:10 is 370, sunset 18:40 is
                // 1120 and noon is 720, so noon is daytime.
                int nowMinutes = (hour * 60) + minute;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sunrise);
                int sunriseHour = calendar.get(11);
                int sunriseMinute = calendar.get(12);
                calendar.setTime(sunset);
                int sunsetHour = calendar.get(11);
                int sunsetMinute = calendar.get(12);
                int sunriseMinutes = (sunriseHour * 60) + sunriseMinute;
                int sunsetMinutes = (sunsetHour * 60) + sunsetMinute;
                // Exactly at sunrise still counts as night; exactly at sunset counts as day.
                isDaytime = nowMinutes > sunriseMinutes && nowMinutes <= sunsetMinutes;
            } else {
                // Without both sunrise and sunset in a parsable form, the time counts as night.
                isDaytime = false;
            }

            // switch paired condition codes to their day or night variant
            if (isDaytime) {
                // By day 27, 29, 31 and 33 become 28, 30, 32 and 34, and by night the reverse; any
                // other code, or a result without weather, keeps its value.
                if (code == 27 || code == 29 || code == 31 || code == 33) {
                    if (code != 27) {
                        if (code != 29) {
                            if (code != 31) {
                                if (code != 33) {
                                    return code;
                                }
                                return 34;
                            }
                            return 32;
                        }
                        return 30;
                    }
                    return 28;
                }
            } else if (code == 28 || code == 30 || code == 32 || code == 34) {
                if (code != 28) {
                    if (code != 30) {
                        if (code != 32) {
                            if (code != 34) {
                                return code;
                            }
                            return 33;
                        }
                        return 31;
                    }
                    return 29;
                }
                return 27;
            }
        }
        return code;
    }

    /**
     * Shifts the device's current time into the zone given by utc. The offset hour is the two
     * digits at index 1 and 2, negated when index 0 is '-'. The device offset is read from a
     * display name like "GMT+08:00" and subtracted. For example, a GMT+08:00 device with utc
     * "-05:00" gives -8 + -5 = -13 hours, so 20:00 becomes 07:00.
     */
    public static Calendar parseUtcOffset(String utc) {
        Calendar calendar = Calendar.getInstance();
        int localOffset = 0;
        int utcOffset = 0;
        try {
            // Expects text such as "+08:00" or "-05:00"; a null or too short value throws and
            // leaves utcOffset at 0 for the fallback.
            utcOffset = Integer.valueOf(utc.substring(1, 3)).intValue();
            if (utc.charAt(0) == '-') {
                utcOffset = 0 - utcOffset;
            }
            String displayName = TimeZone.getDefault().getDisplayName(false, 0, Locale.US);
            localOffset = Integer.valueOf(displayName.substring(displayName.indexOf("GMT") + 4, displayName.indexOf(":"))).intValue();
            if (displayName.charAt(3) == '+') {
                localOffset = 0 - localOffset;
            }
            // Field 14 is Calendar.MILLISECOND; adding there rolls the date too, so the result can
            // fall on another day.
            calendar.add(14, (localOffset * 60 * 60 * 1000) + (utcOffset * 60 * 60 * 1000));
            return calendar;
        } catch (Exception e) {
        }
        // fall back to the raw offset of the default time zone
        try {
            // Here localOffset is in milliseconds rather than hours, and getRawOffset leaves out
            // daylight saving. If the utc text failed to parse, utcOffset is still 0 and the
            // result is plain UTC time.
            localOffset = -TimeZone.getDefault().getRawOffset();
            calendar.setTimeInMillis(System.currentTimeMillis() + localOffset + (utcOffset * 60 * 60 * 1000));
            return calendar;
        } catch (Exception e) {
        }
        // Reached only if the fallback above also throws.
        calendar.add(14, (localOffset * 60 * 60 * 1000) + (utcOffset * 60 * 60 * 1000));
        return calendar;
    }

    private static Date parseDateTime(String dateTime) {
        // Parsed in the device's default zone; adjustForDaylight reads back only the hour and
        // minute.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getWeatherTextByCode(Context context, int code) {
        // The array is found by name in the app's own package at run time.
        String[] stringArray = context.getResources().getStringArray(context.getResources().getIdentifier("weather_condition", "array", context.getPackageName()));
        // Codes 0 to 47 index the array directly and 3200 uses index 48, so the array needs 49
        // entries; any other code, or an index past the array's end, falls back to the text
        // resolved for "no_city_temperature".
        if ((code >= 0 && code <= 47) || code == 3200) {
            try {
                if (code == 3200) {
                    code = 48;
                }
                return stringArray[code];
            } catch (Exception e) {
            }
        }
        return StringResolver.resolve(context, "no_city_temperature");
    }

    public static String getWeatherText(Context context, WeatherResultBean weatherResultBean) {
        // Returns null without a result or weather, unlike getWeatherTextByCode; the code is first
        // switched by adjustForDaylight, so 27 at noon between sunrise and sunset shows entry 28.
        if (weatherResultBean != null) {
            WeatherBean weather = weatherResultBean.getWeather();
            if (weather != null) {
                int code = adjustForDaylight(weatherResultBean, weather.getCode());
                String[] stringArray = context.getResources().getStringArray(context.getResources().getIdentifier("weather_condition", "array", context.getPackageName()));
                if ((code >= 0 && code <= 47) || code == 3200) {
                    try {
                        if (code == 3200) {
                            code = 48;
                        }
                        return stringArray[code];
                    } catch (Exception e) {
                    }
                }
                return StringResolver.resolve(context, "no_city_temperature");
            }
        }
        return null;
    }
}
