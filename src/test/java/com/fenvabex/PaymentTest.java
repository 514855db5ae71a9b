/*
 * Exercises purchases that the game sends as _ACTION_VOID_PURCHASE messages, against a local order
 * server and the union SDK's test switches. A purchase stores its order as JSON in shared
 * preferences under VIVO_IAP_ORDER and ends in the cancel, success or failure path. Results are
 * read from the FenvabexTracking log tag, the messages UnityPlayer received and the dialogs shown.
 * One server serves the whole class, while each test resets the SDK, launches the game again and
 * clears received messages.
 */
package com.fenvabex;

import static com.fenvabex.iap.AbstractGameIapModule._ACTION_VOID_PURCHASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.SPUtils;
import com.fenvabex.vivo.VIVOGameCenter;
import com.unity3d.player.UnityPlayer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import example.shopapi.OrderServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Purchases as the game asks for them, with the order server and union SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Preference key of the stored order set; each entry is a JSON object with productCode and
     * order_no.
     */
    private static final String ORDERS = "VIVO_IAP_ORDER";
    private static OrderServer sServer;
    private Activity mGame;

    @BeforeClass
    public static void startOrderServer() throws Exception {
        sServer = GameHost.startOrderServer();
    }

    @AfterClass
    public static void stopOrderServer() {
        GameHost.stopOrderServer(sServer);
    }

    @Before
    public void launch() throws Exception {
        // Reset before launch so that counters and pay switches from an earlier test do not carry
        // over.
        VivoUnionSDK.resetForTest();
        mGame = GameHost.launch(null).get();
        // Cleared after launch so that messages sent during start-up are not counted.
        UnityPlayer.clearReceivedMessages();
    }

    private static List<String> trackedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FenvabexTracking")) {
            events.add(item.msg);
        }
        return events;
    }

    private static boolean tracked(String event) {
        // Prefix match, so a check can give an event with only the start of its details.
        return trackedEvents().stream().anyMatch(e -> e.startsWith(event));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so the waits that use it keep polling
            // instead of throwing.
            return "";
        }
    }

    private static Set<String> storedOrders() {
        return SPUtils.getInstance().getStringSet(ORDERS);
    }

    private static String purchaseUnpaid(String productCode) throws Exception {
        // Each earlier unpaid purchase left one stored order and one payment_cancel event. A
        // cancel count above the stored-order count therefore means this purchase has ended: on a
        // second purchase, one order is stored and the wait needs two cancels.
        int before = storedOrders().size();
        ModuleProvider.get().onReceiveCppMessage(_ACTION_VOID_PURCHASE, productCode);
        assertTrue(GameHost.waitFor(() -> trackedEvents().stream().filter(e -> e.startsWith("payment_cancel")).count() > before));
        for (String order : storedOrders()) {
            JSONObject json = new JSONObject(order);
            // The first stored order for this product that the server has not marked paid is taken
            // as this purchase's order.
            if (json.getString("productCode").equals(productCode) && !sServer.isPaid(json.getString("order_no"))) {
                return json.getString("order_no");
            }
        }
        throw new AssertionError("no stored order");
    }

    @Test
    public void unpaidPurchaseEndsInTheCancelPathWithItsOrderStored() throws Exception {
        // Without setPayForTest nothing is paid, so the order stays unpaid on the server and stays
        // in storage.
        String orderNo = purchaseUnpaid("coin_100");
        assertEquals(1, storedOrders().size());
        assertFalse(sServer.isPaid(orderNo));
        // The cancel path sends the game no message and leaves no dialog up.
        assertTrue(UnityPlayer.getReceivedMessages().isEmpty());
        assertNull(GameHost.topDialog());
    }

    @Test
    public void paidPurchaseReachesTheGameOnceWithTheSuccessDialog() {
        VivoUnionSDK.setPayForTest(true);
        ModuleProvider.get().onReceiveCppMessage(_ACTION_VOID_PURCHASE, "coin_100");
        // A second request while the first is in progress only shows the latest toast, and the
        // single completed order below shows no double payment.
        ModuleProvider.get().onReceiveCppMessage(_ACTION_VOID_PURCHASE, "coin_100");
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());

        // The game's success message has the form 11|||productCode.
        assertTrue(GameHost.waitFor(() -> UnityPlayer.getReceivedMessages().contains("11|||coin_100")));
        assertTrue(GameHost.texts(GameHost.topDialog().getWindow().getDecorView()).contains("购买成功"));
        assertTrue(tracked("payment_success"));
        assertEquals(1, VivoUnionSDK.getCompletedOrdersForTest().size());
        // The confirmed order is no longer stored, on disk too, so nothing grants it again.
        assertTrue(storedOrders().isEmpty());
        // The preferences file is written asynchronously, so its content is awaited rather than
        // read once.
        File saved = new File(mGame.getDataDir(), "shared_prefs/fenvabex_sp.xml");
        assertTrue(GameHost.waitFor(() -> saved.exists() && !read(saved).contains("order_no")));
    }

    @Test
    public void serverDownOrRefusingEndsInOrderCheckError() throws Exception {
        // Started and stopped at once, its URL points at a port nothing serves, so the order check
        // cannot connect.
        OrderServer down = new OrderServer();
        down.start();
        down.stop();
        System.setProperty("fenvabex.server", down.getUrl());
        try {
            ModuleProvider.get().onReceiveCppMessage(_ACTION_VOID_PURCHASE, "coin_100");
            assertTrue(GameHost.waitFor(() -> tracked("payment_failed [vivo, order_check_error")));
        } finally {
            // Restored in finally, so the second half and later tests use the shared server even
            // if the wait fails.
            System.setProperty("fenvabex.server", sServer.getUrl());
        }
        // Clearing the log keeps the first failure from satisfying the next check.
        ShadowLog.clear();
        // An unknown product is refused with rt != 0.
        ModuleProvider.get().onReceiveCppMessage(_ACTION_VOID_PURCHASE, "no_such_product");
        assertTrue(GameHost.waitFor(() -> tracked("payment_failed [vivo, order_check_error, error code :1]")));
        // A refused order is never stored.
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void unfinishedOrdersAreQueriedWhenTheSdkReportsAnOrderResult() throws Exception {
        // Leaves two unpaid orders stored, of which only the first is paid afterwards.
        String paidLater = purchaseUnpaid("coin_100");
        purchaseUnpaid("gem_10");
        ShadowLog.clear();

        VivoUnionSDK.payOrderForTest(paidLater);

        // The paid order reaches the game, and the still-unpaid gem_10 order is logged as a
        // failure with state 1.
        assertTrue(GameHost.waitFor(() -> UnityPlayer.getReceivedMessages().contains("11|||coin_100")
                && tracked("payment_failed [vivo, unknow, state = 1]")));
        // Orders recovered this way are granted without a success dialog.
        assertNull(GameHost.topDialog());
        assertEquals("[" + paidLater + "]", VivoUnionSDK.getCompletedOrdersForTest().toString());
        // Only one message in total, since the unpaid order sends nothing.
        assertEquals(1, UnityPlayer.getReceivedMessages().size());
    }

    @Test
    public void productsAreSyncedIntoThePlistAtStart() throws Exception {
        // The plist appears on its own after launch, under the store folder of the external files
        // dir.
        File plist = new File(mGame.getExternalFilesDir("store"), "productInfo.plist");
        assertTrue(GameHost.waitFor(plist::exists));
        String text = read(plist);
        assertTrue(text, text.contains("<string>gem_10</string>"));
        // Prices are in cents: 1299 becomes ￥12.99 and 600 becomes ￥6.00.
        assertTrue(text, text.contains("<string>￥12.99</string>"));
        assertTrue(text, text.contains("<string>￥6.00</string>"));
    }

    @Test
    public void loginReachesTheUnionSdk() {
        VIVOGameCenter.getInstance().login(mGame);
        assertEquals(1, VivoUnionSDK.getLoginCountForTest());
    }
}
