// Stand-in for the shop order server (vivo_order, vivo_query, get_product, vivo_notify):
// a local HTTP server on 127.0.0.1 keeping products and orders in memory.
package example.shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer {

    private static final String APP_ID = "105000000";

    private static final int RT_OK = 0;
    private static final int RT_UNKNOWN_PRODUCT = 1;
    private static final int RT_UNKNOWN_ORDER = 2;
    private static final int RT_BAD_REQUEST = 3;
    private static final int STATE_PAID = 0;
    private static final int STATE_UNPAID = 1;

    private final Map<String, Product> mProducts = new LinkedHashMap<>();
    // order number -> paid
    private final Map<String, Boolean> mOrders = new LinkedHashMap<>();
    private final AtomicInteger mOrderCounter = new AtomicInteger();
    private HttpServer mServer;
    private int mPort;

    public synchronized void addProduct(String code, String name, String description, int priceInFen) {
        mProducts.put(code, new Product(code, name, description, priceInFen));
    }

    /** Binds to 127.0.0.1 on a free port and returns the port. */
    public synchronized int start() throws IOException {
        if (mServer != null) {
            throw new IllegalStateException("already started");
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/vivo_order", jsonHandler(this::placeOrder));
        mServer.createContext("/vivo_query", jsonHandler(this::queryOrder));
        mServer.createContext("/get_product", jsonHandler(this::listProducts));
        mServer.createContext("/vivo_notify", jsonHandler(this::notifyPaid));
        mServer.start();
        mPort = mServer.getAddress().getPort();
        return mPort;
    }

    /** Stops answering; requests after this fail to connect, as with a server that is down. */
    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public synchronized String getUrl() {
        return "http://127.0.0.1:" + mPort;
    }

    public synchronized boolean isPaid(String orderNo) {
        return Boolean.TRUE.equals(mOrders.get(orderNo));
    }

    // ---- endpoints ----

    private synchronized JSONObject placeOrder(JSONObject request) throws JSONException {
        Product product = mProducts.get(request.optString("product_code"));
        if (product == null) {
            return rt(RT_UNKNOWN_PRODUCT);
        }
        String orderNo = "VO" + System.currentTimeMillis() + "-" + mOrderCounter.incrementAndGet();
        mOrders.put(orderNo, false);

        JSONObject order = new JSONObject();
        order.put("appId", APP_ID);
        order.put("productName", product.mName);
        order.put("productDesc", product.mDescription);
        order.put("orderAmount", String.valueOf(product.mPriceInFen));
        order.put("notifyUrl", getUrl() + "/vivo_notify");
        order.put("vivoSignature", sign(APP_ID, orderNo, product, getUrl() + "/vivo_notify"));
        return rt(RT_OK).put("order_no", orderNo).put("order", order);
    }

    private synchronized JSONObject queryOrder(JSONObject request) throws JSONException {
        Boolean paid = mOrders.get(request.optString("order_no"));
        if (paid == null) {
            return rt(RT_UNKNOWN_ORDER);
        }
        return rt(RT_OK).put("state", paid ? STATE_PAID : STATE_UNPAID);
    }

    private synchronized JSONObject listProducts(JSONObject request) throws JSONException {
        JSONArray products = new JSONArray();
        for (Product product : mProducts.values()) {
            products.put(new JSONObject()
                    .put("product_name", product.mName)
                    .put("description", product.mDescription)
                    .put("product_code", product.mCode)
                    .put("price", product.mPriceInFen));
        }
        return rt(RT_OK).put("products", products);
    }

    private synchronized JSONObject notifyPaid(JSONObject request) throws JSONException {
        String orderNo = request.optString("cpOrderNumber");
        if (!mOrders.containsKey(orderNo)) {
            return rt(RT_UNKNOWN_ORDER);
        }
        mOrders.put(orderNo, true);
        return rt(RT_OK);
    }

    // ---- plumbing ----

    private interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private static HttpHandler jsonHandler(final Endpoint endpoint) {
        return exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, rt(RT_BAD_REQUEST));
                    return;
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request;
                try {
                    request = new JSONObject(body);
                } catch (JSONException e) {
                    send(exchange, 400, rt(RT_BAD_REQUEST));
                    return;
                }
                send(exchange, 200, endpoint.answer(request));
            } catch (JSONException | RuntimeException e) {
                send(exchange, 500, new JSONObject());
            } finally {
                exchange.close();
            }
        };
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject rt(int rt) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("rt", rt);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static String sign(String appId, String orderNo, Product product, String notifyUrl) {
        String fields = "appId=" + appId + "&cpOrderNumber=" + orderNo + "&notifyUrl=" + notifyUrl
                + "&orderAmount=" + product.mPriceInFen + "&productDesc=" + product.mDescription
                + "&productName=" + product.mName;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(fields.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Product {
        final String mCode;
        final String mName;
        final String mDescription;
        final int mPriceInFen;

        Product(String code, String name, String description, int priceInFen) {
            mCode = code;
            mName = name;
            mDescription = description;
            mPriceInFen = priceInFen;
        }
    }
}
