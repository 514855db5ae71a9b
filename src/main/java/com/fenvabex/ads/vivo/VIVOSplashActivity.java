/*
 * Launch screen that shows a splash ad before starting the game. onCreate starts the game at once
 * when AdManager has splash ads turned off; otherwise it asks for four runtime permissions, and
 * createSplash runs only when all of them are granted, picking the SDK or the native splash from
 * AdManager's splash rules. A denial opens a dialog that either asks again or sends the user to
 * the app's settings page, and returning from that page checks the permissions again. The SDK
 * splash falls back to the native splash on failure, and every dismissal or final failure ends in
 * startGameActivity, which launches the game once and finishes this activity.
 */
package com.fenvabex.ads.vivo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.SplashRulesBean;
import com.fenvabex.libraryvivounit.R;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public class VIVOSplashActivity extends Activity {

    /**
     * Values compared with the splash priority from AdManager's rules; createSplash sets SDK as
     * the default.
     */
    protected static final String SDK = "SDK";
    protected static final String NATIVE = "NATIVE";

    /**
     * Request code for the settings screen, distinct from the permission request code 1, so
     * onActivityResult can tell a return from settings apart.
     */
    private static final int NOT_NOTICE = 2;
    private VivoNativeAdContainer mContainer;

    private VIVOGenSplashAd sdkSplash;

    /**
     * In milliseconds; it starts at 5000 and is replaced by the rules' countdown times 1000 before
     * the native splash is built, so a countdown of 3 gives 3000.
     */
    private long SKIP_TIME = 5 * 1000;
    /**
     * Guards startGameActivity, which can be reached from the disabled-splash path and from the
     * dismiss and failure callbacks of both splash kinds.
     */
    private boolean isStartGame = false;

    /**
     * The same four permissions requetPermission checks one by one; the result handler compares
     * its loop index with this array's last position, so it relies on this being the array that
     * was requested.
     */
    private static final String[] VIVO_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * mDialog is the go-to-settings dialog and alertDialog the ask-again dialog; each positive
     * button dismisses its own one.
     */
    private AlertDialog mDialog;
    private AlertDialog alertDialog;

    /**
     * Default rules are set first and the effective rules are then read back, so a priority
     * already held in AdManager's rules can differ from the SDK default; a priority other than SDK
     * or NATIVE shows no splash and does not start the game here.
     */
    private void createSplash() {
        SplashRulesBean mSplashRulesBean = new SplashRulesBean();
        mSplashRulesBean.setSplashPriority(SDK);
        mSplashRulesBean.setSplashCountdown(5);
        AdManager.get().setDefaultSplashRules(mSplashRulesBean);
        String type = AdManager.get().getSplashRules().getSplashPriority();
        switch (type) {
            case SDK:
                createAndShowSDKSplash();
                break;
            case NATIVE:
                createAndShowNativeSplash();
                break;
            default:
                break;
        }
    }

    private void requetPermission() {
        // All four must be granted; if any one is missing, the whole array is requested again
        // under code 1 and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            createSplash();
        } else {
            ActivityCompat.requestPermissions(this, VIVO_PERMISSIONS, 1);
            LogUtils.D("requetPermission...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_splash);
        mContainer = findViewById(R.id.adContainer);
        if (AdManager.get().isEnableSplashAd()) {
            requetPermission();
        } else {
            startGameActivity();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permisions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permisions, grantResults);
        switch (requestCode) {
            case 1:
                // Permissions are walked in request order, and only the first denied one is
                // handled.
                for (int i = 0; i < permisions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // After a denial the rationale flag is false when the system will no
                        // longer show its prompt, leaving only the settings screen; when it is
                        // true, the other dialog simply requests the full array again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permisions[i])) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.permission_rationale_title)
                                    .setMessage(R.string.dialog_rationale_setting_msg)
                                    .setPositiveButton(R.string.game_api_go_to_setting, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mDialog != null && mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            // Opens this package's details page in system
                                            // settings; the return is handled in onActivityResult
                                            // under NOT_NOTICE.
                                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            i.setData(Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(i, NOT_NOTICE);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel_button_text,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancelling either dialog closes the splash without
                                                    // starting the game.
                                                    finish();
                                                }
                                            });
                            mDialog = builder.create();
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.permission_rationale_title)
                                    .setMessage(R.string.dialog_rationale_setting_msg)
                                    .setPositiveButton(R.string.game_api_go_to_setting, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }
                                            ActivityCompat.requestPermissions(VIVOSplashActivity.this, VIVO_PERMISSIONS, 1);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel_button_text,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                            alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                        // One dialog for the first denial; the splash waits for a new answer.
                        return;

                    } else {
                        // The last entry is reached only when all before it were granted, so the
                        // splash starts only when every permission is.
                        if (i == VIVO_PERMISSIONS.length - 1) {
                            createSplash();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, the permissions are checked again.
        if (requestCode == NOT_NOTICE) {
            requetPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start, so the bars are hidden again after coming back from the settings
        // screen or from an ad.
        hideBottomUIMenu();
    }

    protected void hideBottomUIMenu() {
        //隐藏状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 低版本 sdk hide 掉 menu的代码
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, IMMERSIVE_STICKY is added so the bars hide again after a swipe
            // reveals them; at HONEYCOMB or below no flags are set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void createAndShowSDKSplash() {
        // A failed SDK splash falls back to the native splash rather than going straight to the
        // game.
        sdkSplash = new VIVOGenSplashAd(this, VIVOIds.SDK_SPLASH, new OnSplashLisenter() {
            @Override
            public void onDismiss() {
                startGameActivity();
                LogUtils.D("onDismiss");
            }

            @Override
            public void onFailed() {
                createAndShowNativeSplash();
            }
        });
    }

    private void createAndShowNativeSplash() {
        // The countdown from the rules is in seconds; the native splash takes milliseconds.
        SKIP_TIME = AdManager.get().getSplashRules().getSplashCountdown() * 1000L;
        // The native splash is drawn into mContainer from the layout, and both its dismissal and
        // its failure start the game.
        new VIVONativeSplashAd(this, mContainer, SKIP_TIME, VIVOIds.NATIVE_SPLASH, new OnSplashLisenter() {
            @Override
            public void onDismiss() {
                startGameActivity();
                LogUtils.D("onDismiss");

            }

            @Override
            public void onFailed() {
                startGameActivity();
            }
        });
    }

    /**
     * 判断是否从vivo游戏中心启动
     */
    private boolean isStartFromGameCenter() {
        String from = null;
        // Reads the extras kept by PrivacyPageActivity and returns true only when their
        // fromPackage value equals the package name checked below; missing extras, an empty value
        // or any other value give false.
        Bundle bundle = PrivacyPageActivity.getIntentExtras();
        if (bundle != null) {
            from = bundle.getString("fromPackage");
            LogUtils.D(" from gamecenter  intent is not null:" + from);
            if (!TextUtils.isEmpty(from) && from.equals("com.vivo.game")) {
                return true;
            }
        }
        return false;
    }

    //判断栈顶activity名称
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        // Only the top running task is looked at, and it matches by substring of the short class
        // name, so a className that is part of a longer name also counts.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            LogUtils.D("activity:" + taskInfo.baseActivity);
            if (taskInfo.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }

    private void startGameActivity() {
        // Later calls are no-ops once the flag is set, and finish closes the splash right after
        // the game activity is started.
        if (!isStartGame) {
            isStartGame = true;
            GameUtils.startAppActivity(this);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only once the SDK splash exists is it told about each resume, through
        // onResumeAfterClick.
        if (sdkSplash != null)
            sdkSplash.onResumeAfterClick();
    }

}
