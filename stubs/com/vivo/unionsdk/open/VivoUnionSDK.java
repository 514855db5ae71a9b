// Stand-in for the vivo union SDK entry point (init, login, exit dialog, payment, order results).
// Payment never leaves the device: by default every payV2 call ends as "cancelled"; a test can
// switch it to "paid", in which case the order's notifyUrl is told about the payment first.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    private static final int PAY_RESULT_SUCCESS = 0;
    private static final int PAY_RESULT_CANCEL = -1;

    private static final Map<String, VivoPayInfo> sOrders = new ConcurrentHashMap<>();
    private static final List<String> sCompletedOrders = new ArrayList<>();
    private static final AtomicInteger sTransCounter = new AtomicInteger();
    private static volatile OrderResultEventHandler sOrderResultHandler;
    private static volatile boolean sPayForTest;
    private static final AtomicInteger sLoginCount = new AtomicInteger();

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        initSdk(context, appId, debug, null);
    }

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        // Only logs. The context, the config and the debug flag go unused here, unlike the vivo
        // union SDK, whose initSdk sets the SDK up for the given app.
        Log.d(TAG, "initSdk appId=" + appId + ", debug=" + debug);
    }

    /** The real login UI is not shown; the call is only counted. */
    public static void login(Activity activity) {
        sLoginCount.incrementAndGet();
    }

    /** Shows a confirm dialog; exactly one of the callback's methods runs, from its buttons. */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    /**
     * Remembers the order and answers later on the main looper: -1 (cancelled) by default, or,
     * after setPayForTest(true), 0 once the payment has been posted to the order's notifyUrl.
     */
    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        final String cpOrderNo = payInfo.getCpOrderNo();
        sOrders.put(cpOrderNo, payInfo);
        if (!sPayForTest) {
            final OrderResultInfo info = new OrderResultInfo(cpOrderNo, "");
            postToMain(() -> callback.onVivoPayResult(PAY_RESULT_CANCEL, info));
            return;
        }
        new Thread(() -> {
            OrderResultInfo info = notifyPaid(payInfo);
            postToMain(() -> callback.onVivoPayResult(PAY_RESULT_SUCCESS, info));
        }, "vivo-pay").start();
    }

    public static void registerOrderResultEventHandler(OrderResultEventHandler handler) {
        sOrderResultHandler = handler;
    }

    public static void sendCompleteOrderNotification(OrderResultInfo orderResultInfo) {
        if (orderResultInfo == null) {
            return;
        }
        synchronized (sCompletedOrders) {
            // Only records the cp order number for getCompletedOrdersForTest. Unlike the vivo
            // union SDK, nothing is sent to vivo to mark the order as complete.
            sCompletedOrders.add(orderResultInfo.getCpOrderNumber());
        }
    }

    // ---- test hooks ----

    /** true: payV2 pays the order; false (default): payV2 reports the user cancelled. */
    public static void setPayForTest(boolean pay) {
        sPayForTest = pay;
    }

    /**
     * Pays an order earlier passed to payV2, outside the app's purchase flow: posts to its
     * notifyUrl off the main thread, then hands the result to the registered
     * OrderResultEventHandler on the main looper.
     */
    public static void payOrderForTest(String cpOrderNo) {
        final VivoPayInfo payInfo = sOrders.get(cpOrderNo);
        if (payInfo == null) {
            throw new IllegalArgumentException("no order passed to payV2: " + cpOrderNo);
        }
        new Thread(() -> {
            OrderResultInfo info = notifyPaid(payInfo);
            postToMain(() -> {
                OrderResultEventHandler handler = sOrderResultHandler;
                if (handler != null) {
                    handler.process(info);
                }
            });
        }, "vivo-pay-order").start();
    }

    public static int getLoginCountForTest() {
        return sLoginCount.get();
    }

    /** cp order numbers passed to sendCompleteOrderNotification, in call order. */
    public static List<String> getCompletedOrdersForTest() {
        synchronized (sCompletedOrders) {
            return new ArrayList<>(sCompletedOrders);
        }
    }

    public static void resetForTest() {
        sOrders.clear();
        synchronized (sCompletedOrders) {
            sCompletedOrders.clear();
        }
        sOrderResultHandler = null;
        sPayForTest = false;
        sLoginCount.set(0);
    }

    // ---- internals ----

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Tells the order's notifyUrl it was paid. A failed post is logged only, as the payment stands. */
    private static OrderResultInfo notifyPaid(VivoPayInfo payInfo) {
        String transNo = "T" + System.currentTimeMillis() + "-" + sTransCounter.incrementAndGet();
        OrderResultInfo info = new OrderResultInfo(payInfo.getCpOrderNo(), transNo);
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("cpOrderNumber", payInfo.getCpOrderNo());
            body.put("orderAmount", payInfo.getOrderAmount());
            body.put("transNo", transNo);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(payInfo.getNotifyUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.readAllBytes();
                in.close();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "notify " + payInfo.getNotifyUrl() + " answered " + code);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "notify " + payInfo.getNotifyUrl() + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return info;
    }
}
