/*
 * Turns the device's last known position into a country, admin-area and locality triple. If either
 * location permission is missing, getAddress starts a permission request and returns null. With
 * both permissions, it opens location settings when GPS is off, but still reads the passive
 * provider's cached fix at once rather than waiting. That fix is reverse-geocoded with the default
 * locale, asking for at most one result.
 */
package com.example.smartbowlib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTool {
    private static String TAG = "GPSTool";

    @TargetApi(23)
    public static String[] getAddress(Activity context) {
        Log.d(TAG, "getProvince");

        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);//获取地理位置管理器
        Location location = null;
        //检查权限
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Starting the settings screen does not block; the cached fix below is read either
            // way, and any result arrives later with request code 1001.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                //未开启定位服务，打开定位服务
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivityForResult(intent, 1001);
            }
            //获取最新位置信息
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

        } else {
            //如果未授权定位权限，申请授权
            context.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1415);
        }

        // Reached with null when permission was missing or no provider has a cached fix yet.
        if (location == null) {
            Log.w(TAG, "获取位置信息失败，请检查是够开启GPS,是否授权！");
            return null;
        }
        //获取数据
        Log.d(TAG, "获取位置信息成功");
        double latitude = location.getLatitude();//纬度
        Log.d(TAG, "纬度：" + latitude);
        double longitude = location.getLongitude();//经度
        Log.d(TAG, "经度：" + longitude);

        //使用Geocoder解析经纬度
        String[] address = null;
        List<Address> addressList = null;
        // The default locale decides the language of the returned place names.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // This call may block on network access; an IOException is only logged, leaving the
            // list null so the method returns null.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            Log.e(TAG, "getFromLocation-ERROR\n" + e.getMessage());
        }
        if (addressList != null && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                //请求参数限定最多返回1个Address
                Address ad = addressList.get(i);
                // Any slot may hold null when the Address lacks that field.
                address = new String[3];
                address[0] = ad.getCountryName(); // 国家
                address[1] = ad.getAdminArea();//省份
                address[2] = ad.getLocality();
            }
        }
        // Null if geocoding failed or found nothing; otherwise a three-element array.
        return address;
    }
}
