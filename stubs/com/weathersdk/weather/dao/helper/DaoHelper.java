// Stands in for the weather SDK's DAO: keeps the last weather result of each city in SQLite
// (database "weathersdk.db", table weather_result: one row per city id, the stored bean tree as
// JSON). Writes replace the city's earlier row.
package com.weathersdk.weather.dao.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GsonParser;
import unnamed.WeatherDbMapper;

public final class DaoHelper extends SQLiteOpenHelper {
    private static DaoHelper instance;
    private final GsonParser gson = new GsonParser();

    private DaoHelper(Context context) {
        super(context, "weathersdk.db", null, 1);
    }

    public static synchronized DaoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DaoHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE weather_result (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_id INTEGER UNIQUE, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens (and on first use creates) the database.
     */
    public void initDao() {
        getWritableDatabase();
    }

    /**
     * Stores the result as the last one of its city: the result's city id, or the given city's
     * when the result has none.
     */
    public synchronized void curdResult(WeatherResultBean result, CityInfo city) {
        if (result == null) {
            return;
        }
        long cityId = result.getCityId() != 0 || city == null ? result.getCityId() : city.getCityId();
        ContentValues values = new ContentValues();
        values.put("city_id", cityId);
        values.put("data", gson.toJson(WeatherDbMapper.toDbBean(result)));
        getWritableDatabase().insertWithOnConflict("weather_result", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The city's last result with its row id, or null when none is stored.
     */
    public DbWeatherResultBean returnQueryDataByCity(CityInfo city) {
        if (city == null) {
            return null;
        }
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, data FROM weather_result WHERE city_id = ?",
                new String[]{String.valueOf(city.getCityId())})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject json = new JSONObject(cursor.getString(1));
            json.put("id", cursor.getLong(0));
            return gson.fromJson(json.toString(), DbWeatherResultBean.class);
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public void delete(DbWeatherResultBean bean) {
        if (bean != null && bean.getId() != null) {
            getWritableDatabase().delete("weather_result", "_id = ?", new String[]{String.valueOf(bean.getId())});
        }
    }
}
