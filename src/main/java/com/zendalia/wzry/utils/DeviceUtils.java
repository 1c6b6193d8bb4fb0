/*
 * Reports whether the app holds a permission and builds a JSON string identifying the device.
 * getDeviceInfo first checks READ_PHONE_STATE through hasPermission and, if it is held, asks for
 * the phone's device id. It then reads the first line of the wlan0 or eth0 address file as the
 * MAC. The device_id field falls back from device id to MAC to ANDROID_ID. Any unexpected
 * exception makes getDeviceInfo return null instead of JSON.
 */
package com.zendalia.wzry.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 获取设备信息的工具类
 *
 */
public class DeviceUtils {
    public static boolean hasPermission(Context context, String permission) {
        boolean b = false;
        // From Android 6.0 the runtime permission state is queried by calling
        // Context.checkSelfPermission through reflection; any failure in that call leaves the
        // result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class c = Class.forName("android.content.Context");
                Method method = c.getMethod("checkSelfPermission", String.class);
                int permissionState = (Integer) method.invoke(context, permission);
                b = (permissionState == PackageManager.PERMISSION_GRANTED) ? true : false;
            } catch (Exception e) {
            }

        } else {
            // Before 6.0 permissions are granted at install, so asking the PackageManager about
            // this app's own package name is enough.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    //获取设备信息 包括 mac 和设备唯一码
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            String devicesId = null;
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            // Without the permission getDeviceId is not attempted, and a SecurityException from it
            // is treated the same as having no id.
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    devicesId = tm.getDeviceId();
                } catch (SecurityException e) {
                    devicesId = null;
                }
            }
            FileReader fromFile;
            try {
                fromFile = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {// 可能本地mac平台文件名不同，针对不同硬件平台再加一个尝试
                // If the eth0 file is also missing, fromFile stays null and the MAC is left out.
                try {
                    fromFile = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fromFile = null;
                }
            }
            String mac;
            BufferedReader bf = null;
            try {

                if (fromFile != null) {
                    bf = new BufferedReader(fromFile, 1024);
                    // Only the first line of the file is read, which holds the address; an empty
                    // file makes readLine return null, so mac is null.
                    mac = bf.readLine();
                } else {
                    mac = null;
                }

            } catch (IOException e) {
                // 读取失败时不带mac继续
                mac = null;
            } finally {
                if (fromFile != null) {
                    try {
                        fromFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            json.put("mac", mac);
            // Fallback order for device_id is phone id, then MAC, then ANDROID_ID; for example,
            // with the permission denied and wlan0 readable, device_id equals the mac value.
            if (TextUtils.isEmpty(devicesId)) {
                devicesId = mac;
            }
            if (TextUtils.isEmpty(devicesId)) {
                devicesId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", devicesId);
            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
