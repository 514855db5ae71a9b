// Stand-in for the vivo ad SDK's entry point: remembers the app id and answers every ad load: it
// decides at load time whether the load fills and reports that later on the main looper.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VivoAdManager {
    private static final String TAG = "VivoAdManager";

    /** Error codes given to failure callbacks by this stand-in. */
    private static final int ERROR_NOT_INITIALISED = 1001;
    private static final int ERROR_NO_POSITION_ID = 1002;
    private static final int ERROR_NO_FILL = 1003;

    private static final VivoAdManager sInstance = new VivoAdManager();
    private static volatile boolean sFillEnabled = true;
    private static final Set<String> sNoFillPositions = ConcurrentHashMap.newKeySet();

    private volatile String mAppId;

    /** How an ad hears the answer to its load. */
    public interface LoadAnswer {
        void onFill();

        void onFail(int code, String message);
    }

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return sInstance;
    }

    public void init(Application application, String appId) {
        mAppId = appId;
        Log.i(TAG, "init appId=" + appId);
    }

    /** For tests: false makes every later load fail. */
    public static void setFillForTest(boolean fill) {
        sFillEnabled = fill;
    }

    /** For tests: false makes every later load of this position fail. */
    public static void setFillForTest(String positionId, boolean fill) {
        if (fill) {
            sNoFillPositions.remove(positionId);
        } else {
            sNoFillPositions.add(positionId);
        }
    }

    /**
     * Decides now whether a load for this position id fills and posts the answer to the main
     * looper; it never answers inside this call.
     */
    public void answerLoad(String positionId, final LoadAnswer answer) {
        final int code = checkFill(positionId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    answer.onFail(code, getErrorMessage(code));
                } else {
                    answer.onFill();
                }
            }
        });
    }

    /** Returns 0 when a load for this position id fills, else one of the ERROR_ codes. */
    private int checkFill(String positionId) {
        if (TextUtils.isEmpty(mAppId)) {
            return ERROR_NOT_INITIALISED;
        }
        if (TextUtils.isEmpty(positionId)) {
            return ERROR_NO_POSITION_ID;
        }
        if (!sFillEnabled || sNoFillPositions.contains(positionId)) {
            return ERROR_NO_FILL;
        }
        return 0;
    }

    private static String getErrorMessage(int code) {
        switch (code) {
            case ERROR_NOT_INITIALISED:
                return "ad sdk not initialised";
            case ERROR_NO_POSITION_ID:
                return "position id is empty";
            case ERROR_NO_FILL:
                return "no ad to fill";
            default:
                return "unknown error";
        }
    }
}
