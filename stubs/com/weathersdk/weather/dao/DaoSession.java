// Stands in for the weather SDK's DAO session class. SmartLockerSdk.init only checks that the
// class exists (Class.forName); the store itself is DaoHelper.
package com.weathersdk.weather.dao;

public final class DaoSession {
}
