/*
 * Drives the server-backed vivo payment flow and keeps pending orders in SharedPreferences.
 * getOrder asks the backend for an order; on rt 0 it adds the response, tagged with productCode,
 * to the string set under ORDER and passes it to pay. pay launches VivoUnionSDK.payV2, and on SDK
 * success queryOrder asks the backend to verify the order. The query removes the stored entry and,
 * when state is 0, reports success and sends the completion notification. registerOrderResult
 * replays each stored entry through queryOrder when the SDK reports orders, so a payment
 * interrupted before verification is checked later. init also fetches the product catalog and
 * writes it to a plist file.
 */
package com.fenvabex.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIVOPay {

    /**
     * SharedPreferences key of a string set; each element is the full JSON text of one order
     * awaiting verification.
     */
    private static final String ORDER = "VIVO_IAP_ORDER";
    private static final String PAY_URL = "https://shop-api.example/vivo_order";
    private static final String QUERY_ORDER_URL = "https://shop-api.example/vivo_query";
    private static String sDeviceId;
    private static boolean isUnity;
    private static VIVOPay instance;
    private static String SYNC_URL = "https://shop-api.example/get_product";

    static {
        try {
            // The presence of UnityPlayer on the classpath decides where updatePlistFile writes
            // the catalog.
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }

    private VIVOPay() {
    }

    /**
     * Created lazily on first call; both the module and the game center share this one instance.
     */
    public static VIVOPay getInstance() {
        if (instance == null) {
            synchronized (VIVOPay.class) {
                instance = new VIVOPay();
            }
        }

        return instance;
    }

    public void init(Context context) {
        // The metadata value may be a String or an Integer. Any other type leaves appId empty,
        // while null aborts init, skipping tracking setup and the catalog sync.
        Object iapAppId = MetaDataUtils.getValue("iapAppId");

        if (iapAppId == null) {
            LogUtils.D("WJUtils   init failed param is null");
            return;
        }
        String appId = "";
        if (iapAppId instanceof String) {
            appId = iapAppId.toString();
        } else if (iapAppId instanceof Integer) {
            appId = Integer.toString((Integer) iapAppId);
        }
        VivoConfigInfo configInfo = new VivoConfigInfo();
        configInfo.setShowAssit(true);
        VivoUnionSDK.initSdk(context, appId, false, configInfo);
        FenvabexTracking.init(context);
        // Runs on every init, so the plist is refreshed each launch when the backend answers.
        syncProductInfo(context);
    }

    public void registerOrderResult(PayCallback callback) {
        VivoUnionSDK.registerOrderResultEventHandler(new OrderResultEventHandler() {
            @Override
            public void process(OrderResultInfo orderResultInfo) {
                // Nothing to do when no order is pending, which is the usual case after a
                // successful query.
                Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
                if (orders.isEmpty()) {
                    LogUtils.D("orders is empty");
                    return;
                }
                String orderInfos;
                // Each entry is handled on its own: a malformed entry is skipped and stays in the
                // set, and every valid one gets its own query with the same orderResultInfo.
                for (Iterator<String> iterator = orders.iterator(); iterator.hasNext(); ) {
                    orderInfos = iterator.next();
                    try {
                        LogUtils.D("query order :" + orderInfos);
                        JSONObject json = new JSONObject(orderInfos);
                        String order_no = json.getString("order_no");
                        String productcode = json.getString("productCode");
                        JSONObject order = json.getJSONObject("order");
                        String orderAmount = order.getString("orderAmount");

                        // The raw stored string is passed along so that a successful query can
                        // remove exactly this element from the set.
                        queryOrder(productcode, order_no, orderInfos, orderAmount, orderResultInfo, callback);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void syncProductInfo(final Context context) {
        try {
            JSONObject jsonBody = new JSONObject();
            // The catalog request identifies the app by channel, device id and package name.
            jsonBody.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            jsonBody.put("device_id", DeviceUtils.getDeviceIdentifiers());
            jsonBody.put("bundle_id", context.getPackageName());

            HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(jsonBody.toString()).build();
            HttpUtils.getInstance().post("syncProductInfo", SYNC_URL, request, new StringCallback() {
                // A failed request is ignored, leaving any earlier plist file in place.
                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            int rt = jsonObject.getInt("rt");
                            // Only rt 0 counts as success; the products array is turned into plist
                            // XML and written to disk.
                            if (rt == 0) {
                                JSONArray products = jsonObject.getJSONArray("products");
                                String plistXmlValue = toPlistXml(products);
                                if (!TextUtils.isEmpty(plistXmlValue)) {
                                    updatePlistFile(context, plistXmlValue);
                                } else {
                                    LogUtils.W("sync product info failed. json to plist xml failed. ");
                                }

                            } else {
                                LogUtils.W("sync product info failed. server callback error. ");
                            }
                        } else {
                            LogUtils.W("sync product info failed. callback is null. ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void updatePlistFile(Context context, String plistValue) {
        try {
            // Unity builds write under the external files dir "store"; others use files/store in
            // internal storage. A null external dir ends in the NullPointerException catch below.
            String filesPath = isUnity ? context.getExternalFilesDir("store").getPath() : context.getFilesDir().getPath() + "/store";
            File file = new File(filesPath, "productInfo.plist");
            File parentFile = file.getParentFile();
            // Creates the store directory when missing; FileWriter then replaces any previous
            // contents of the file.
            if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
                if (file.exists()|| file.createNewFile()) {
                    FileWriter fileWriter =new FileWriter(file);
                    fileWriter.write(plistValue);
                    fileWriter.flush();
                    fileWriter.close();
                }
            }
            LogUtils.W("sync product info success.");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        }catch (NullPointerException e){
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        }
    }

    /**
     * Builds a property-list array with one dict per product, escaping name, code and description
     * with htmlEncode. A missing key or a non-integer price throws JSONException and the whole
     * sync is dropped.
     */
    private String toPlistXml(JSONArray products) throws JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                "<plist version=\"1.0\">\n" +
                "<array>\n");

        JSONObject jsonObject;
        String productName;
        String productDescription;
        String productCode;
        int price;
        for (int i = 0; i < products.length(); i++) {
            jsonObject = products.getJSONObject(i);
            productName = jsonObject.getString("product_name");
            productDescription = jsonObject.getString("description");
            productCode = jsonObject.getString("product_code");
            price = jsonObject.getInt("price");
            sb.append("\t<dict>\n")
                    .append("\t\t<key>productName</key>\n")
                    .append("\t\t<string>").append(TextUtils.htmlEncode(productName)).append("</string>\n")
                    .append("\t\t<key>purchased</key>\n")
                    .append("\t\t<integer>").append("0").append("</integer>\n")
                    .append("\t\t<key>productID</key>\n")
                    .append("\t\t<string>").append(TextUtils.htmlEncode(productCode)).append("</string>\n")
                    .append("\t\t<key>productDescription</key>\n")
                    .append("\t\t<string>").append(TextUtils.htmlEncode(productDescription)).append("</string>\n")
                    .append("\t\t<key>productPrice</key>\n")
                    .append("\t\t<string>");
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Prices arrive as integer cents: 600 becomes "￥6.00" and 99 becomes "￥0.99".
            sb.append("￥").append(decimalFormat.format(price / 100f)).append("</string>\n")
                    .append("\t</dict>\n");
        }
        sb.append("</array>\n" +
                "</plist>");
        return sb.toString();
    }

    /**
     * Asks the backend whether orderNo was paid. A network failure reports -5 and keeps the stored
     * entry for the next replay. Any HTTP reply removes the entry before it is parsed, so an rt or
     * state failure, or unparsable text, drops the order for good. State 0 is the only success.
     */
    private void queryOrder(String productCode, String orderNo, String orderInfos, final String orderAmount, final OrderResultInfo orderResultInfo, final PayCallback callback) {
        try {
            LogUtils.D("query order");
            JSONObject bodys = new JSONObject();
            bodys.put("device_id", getDeviceId());
            bodys.put("channel", AppInfoUtils.getFenvabexChannel());
            bodys.put("bundle_id", AppInfoUtils.getAppPackageName());
            bodys.put("product_code", productCode);
            bodys.put("order_no", orderNo);
            bodys.put("quantity", 1);

            HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(bodys.toString()).build();
            HttpUtils.getInstance().post("vivo_query", QUERY_ORDER_URL, request, new StringCallback() {
                @Override
                public void onFailure(Throwable t) {
                    LogUtils.E("query order failed :" + t.toString());
                    callback.onPayError(-5, t.toString());
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.D("query order success :" + response);
                    // A copy without the entry is written back, as getOrder does for a new one.
                    Set<String> set = new HashSet<>(SPUtils.getInstance().getStringSet(ORDER));
                    set.remove(orderInfos);
                    SPUtils.getInstance().put(ORDER, set);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int rt = jsonObject.getInt("rt");
                        if (rt == 0) {
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                // Success is reported to the caller first, and only then is the
                                // SDK told the order is complete.
                                callback.onPaySuccess(productCode, orderAmount);
                                VivoUnionSDK.sendCompleteOrderNotification(orderResultInfo);
                            } else {
                                // A verified reply whose state or rt is not 0 reports -6.
                                callback.onPayError(-6, "state = " + state);
                            }
                        } else {
                            callback.onPayError(-6, "rt = " + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onPayError(-5, e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(-5, e.toString());
        }
    }

    /**
     * data is the stored order (the getOrder response plus productCode), which the query step
     * removes from the stored orders. orderNo is the merchant order number that it sends back.
     */
    public void pay(final Activity activity, String data, final String productCode, final PayCallback callback) {
        // Tracked before parsing, so the event is sent even when the order data turns out to be
        // invalid.
        FenvabexTracking.trackThirdPlatformPayEvent("enter_product_details_page");
        try {
            final JSONObject bodys = new JSONObject(data);

            // Every field here is required; a missing one throws JSONException and is reported as
            // -3.
            final String orderNo = bodys.getString("order_no");
            JSONObject order = bodys.getJSONObject("order");
            String appId = order.getString("appId");
            String productName = order.getString("productName");
            String productDesc = order.getString("productDesc");
            final String orderAmount = order.getString("orderAmount");
            String notifyUrl = order.getString("notifyUrl");
            String vivoSignature = order.getString("vivoSignature");
            VivoPayInfo payInfo =
                    new VivoPayInfo.Builder()
                            .setAppId(appId)
                            .setProductName(productName)
                            .setProductDesc(productDesc)
                            .setCpOrderNo(orderNo)
                            .setOrderAmount(orderAmount)
                            .setNotifyUrl(notifyUrl)
                            .setExtUid("")
                            .setVivoSignature(vivoSignature)
                            .build();

            VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                            // Only 0, -1, -2 and -3 are handled; -2 and -3 pass the SDK code
                            // straight to onPayError.
                            switch (resultCode) {
                                case 0: {
                                    // bodys.toString() is passed as the entry to drop from the
                                    // stored orders once the query answers.
                                    queryOrder(productCode, orderNo, bodys.toString(), orderAmount, orderResultInfo, callback);
                                    break;
                                }
                                case -1: {
                                    //支付取消
                                    callback.onPayCancle();
                                    break;
                                }
                                case -2:
                                    //其他错误
                                    callback.onPayError(resultCode, "其他错误 code = " + resultCode);
                                    break;
                                case -3:
                                    //参数错误
                                    callback.onPayError(resultCode, "参数错误 code = " + resultCode);
                                    break;
                            }
                        }
                    }

            );
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(-3, e.toString());
        }
    }

    /**
     * Requests a new merchant order for one unit of productCode. On rt 0 the order is stored
     * before the payment screen opens, so it can still be verified through registerOrderResult if
     * the app dies mid-payment. Network, rt and parse failures all report -5.
     */
    public void getOrder(final Activity activity, final String productCode, final PayCallback callback) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("device_id", getDeviceId());
            jsonBody.put("channel", AppInfoUtils.getFenvabexChannel());
            jsonBody.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonBody.put("product_code", productCode);
            jsonBody.put("quantity", 1);

            HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(jsonBody.toString()).build();
            HttpUtils.getInstance().post("vivo_pay", PAY_URL, request, new StringCallback() {
                @Override
                public void onFailure(Throwable t) {
                    LogUtils.E("vivo pay" + t.toString());
                    callback.onPayError(-5, t.toString());
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // Adds productCode so registerOrderResult can read it back from the stored
                        // entry.
                        jsonObject.put("productCode", productCode);
                        int rt = jsonObject.getInt("rt");
                        if (rt == 0) {
                            Set<String> set = new HashSet<>(SPUtils.getInstance().getStringSet(ORDER));
                            set.add(jsonObject.toString());
                            SPUtils.getInstance().put(ORDER, set);
                            pay(activity, jsonObject.toString(), productCode, callback);
                        } else {
                            LogUtils.I("vivo pay error result code = " + rt);
                            callback.onPayError(-5, "error code :" + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.I("vivo pay" + e.toString());
                        callback.onPayError(-5, e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onPayError(-5, e.toString());
        }
    }

    private static String getDeviceId() {
        // Uses sDeviceId when set, otherwise works out the identifier again through DeviceUtils on
        // each call.
        return null == sDeviceId ? DeviceUtils.getDeviceIdentifiers() : sDeviceId;
    }
}
