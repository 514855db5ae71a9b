/*
 * Reports device traits for the rest of the program: screen size class, whether the screen is at
 * least 18:10, and identifiers for the device. getDeviceIdentifiers works down a chain of sources.
 * On Android Q and later it uses the OAID; before Q it tries IMEI or device id, then the serial.
 * After that come ANDROID_ID and, last, a UUID derived from Build fields. The advertising-id
 * lookup reaches Google Play services by reflection, and a second overload runs it on a new thread
 * and posts the result to the main handler. Every method reads the static application, so
 * ModuleProvider must have an application before this class is first touched.
 */
package com.fenvabex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fenvabex.MyApplication;
import com.fenvabex.mdidsupport.MdidSupport;
import com.fenvabex.modules.ModuleProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {

    public static final int TYPE_PHONE = 0x01;
    public static final int TYPE_PAD = 0x02;
    /**
     * Resolved once, when the class loads; a null here makes every method below fail.
     */
    private static MyApplication application = ModuleProvider.get().application;

    public static int getDeviceType() {
        // The mask keeps only the size bits, so LARGE and XLARGE count as pad, and SMALL, NORMAL
        // and UNDEFINED count as phone.
        final int screenLayout = application.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? TYPE_PAD : TYPE_PHONE;
    }

    public static boolean isAllScreenDevice(){
        LogUtils.D("get screen ratio start...");
        // Threshold 1.8: a 1080x2340 screen gives 2.17 and returns true, while 1080x1920 gives
        // 1.78 and falls through to the second check.
        float fullScreenRatio = 18/10f;

        float deviceRatio;
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {

            Display defaultDisplay = windowManager.getDefaultDisplay();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);

            deviceRatio = calculateRatio(displayMetrics.widthPixels, displayMetrics.heightPixels );
        } else {
            //default not resolve
            deviceRatio = 17/10f;
        }

        if (deviceRatio >= fullScreenRatio) return true;

        // A second measurement, from the resources' display metrics, gets a chance whenever the
        // window-manager ratio was below the threshold or unavailable (the 17/10 default is below
        // it on purpose).
        DisplayMetrics resourceMetrics = application.getResources().getDisplayMetrics();
        return calculateRatio(resourceMetrics.widthPixels, resourceMetrics.heightPixels) >= fullScreenRatio;
    }

    private static float calculateRatio(int a, int b) {
        LogUtils.D("wh = " + a + " * " + b);
        // Longer side over shorter side, so orientation does not matter: 2400x1080 and 1080x2400
        // both give 2.22.
        float ratio = a > b ? a / (float)b : b / (float)a;
        LogUtils.D("wh ratio = " + ratio);
        return ratio;
    }

    public static String getDeviceIdentifiers() {
        String identifiers = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// get the oaid for Q and above version.
                identifiers = MdidSupport.getOaid();
            } else {
                // Below M the permission is granted at install time, so the runtime check is only
                // made on M and later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || application.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            identifiers = telephonyManager.getImei();
                            if (identifiers == null) {
                                // Build.getSerial needs the phone-state permission; a
                                // SecurityException it throws is caught below, leaving identifiers
                                // null so the fallbacks run.
                                identifiers = Build.getSerial();
                            }
                        } else {
                            identifiers = telephonyManager.getDeviceId();
                            if (identifiers == null) {
                                identifiers = Build.SERIAL;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the chain above is only logged, and the result is left to the
            // ANDROID_ID and generated fallbacks.
            Log.w("WJUtilsAndroid", "Get Device Identifiers exception. ");
        }

        // TextUtils.isEmpty treats null and "" alike, so both an empty OAID and a missing IMEI
        // reach this fallback.
        if (TextUtils.isEmpty(identifiers)) {
            identifiers = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(identifiers)) {
            // Last resort; the generated UUID string is never empty, so the method never returns
            // an empty value once this runs.
            identifiers = generateDeviceIdentifiers();
        }

        return identifiers;
    }

    /**
     * Builds a digit string from the last digit of each Build field's length, e.g. a BOARD of
     * length 7 contributes '7'. That string's hash forms the UUID's high bits and the
     * fingerprint's hash forms its low bits. The result is stable across calls and reinstalls on
     * one device but identical on devices with the same build.
     */
    private static String generateDeviceIdentifiers() {
        int abi_length;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi_length = Build.SUPPORTED_ABIS.length;
        } else {
            abi_length = Build.CPU_ABI.length();
        }
        //Consider hardware difference of some device
        String hardInfo = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + abi_length % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        //13 digit
        return new UUID(hardInfo.hashCode(),Build.FINGERPRINT.hashCode()).toString();
    }

    /**
     * Reflection lets the app run without Play services linked; lookup and invocation failures are
     * logged and yield null. Runtime exceptions from getAdvertisingIdInfo are not caught here.
     */
    public static String getDeviceIdByGooglePlay(Context context) {
        String id = null;
        try {
            Class<?> aClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method method = aClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            Object adInfo = method.invoke(null, context);
            if(adInfo !=null){
                method = adInfo.getClass().getDeclaredMethod("getId");
                // Null when adInfo is null, when getId returns null, or when any caught exception
                // occurs.
                id = (String) method.invoke(adInfo);
            }

        } catch (ClassNotFoundException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Class not found.");
        }catch (NoSuchMethodException e) {
            Log.w("WJUtilsAndroid", "Get google id error. Method not found.");
        }catch (IllegalAccessException e){
            Log.w("WJUtilsAndroid", "Get google id error. Method no public.");
        }catch (InvocationTargetException e){
            Log.w("WJUtilsAndroid", "Get google id error. Method inner exception.");
        }

        return id;
    }

    /**
     * Runs the blocking lookup off the main thread, and both callbacks are posted to the main
     * handler. onSuccess may receive null, since the synchronous method swallows its reflection
     * errors; onFailed only sees other exceptions, such as runtime ones.
     */
    public static void getDeviceIdByGooglePlay(final Context context, final Callback callback) {
        Thread thread = new Thread(() -> {
            try {
                final String id = getDeviceIdByGooglePlay(context);
                application.getMainHandler().post(() -> callback.onSuccess(id));
            } catch (Exception e) {
                e.printStackTrace();
                application.getMainHandler().post(() -> callback.onFailed(e.getMessage()));
            }
        });

        thread.start();
    }

    public interface Callback {
        void onSuccess(String id);
        void onFailed(String reason);
    }
}
