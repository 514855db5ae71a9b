/*
 * Wraps login and exit of the vivo union SDK behind a lazily created singleton; exit turns the
 * SDK's cancel and confirm callbacks into IExitCallBack.onCancel and onExit.
 */
package com.fenvabex.vivo;

import android.app.Activity;

import com.fenvabex.utils.LogUtils;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VIVOGameCenter {

    private static VIVOGameCenter instance;

    private VIVOGameCenter() {
    }

    public static VIVOGameCenter getInstance() {
        if (instance == null) {
            synchronized (VIVOGameCenter.class) {
                instance = new VIVOGameCenter();
            }
        }
        return instance;
    }

    public void login(Activity activity) {
        try {
            // Exceptions are logged and swallowed, so the caller gets no signal that login failed.
            VivoUnionSDK.login(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.E("login exception: " + e.toString());
        }
    }

    public void exit(Activity activity, IExitCallBack callBack) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                callBack.onCancel();
            }

            @Override
            public void onExitConfirm() {
                //退出
                callBack.onExit();
            }
        });
    }
}
