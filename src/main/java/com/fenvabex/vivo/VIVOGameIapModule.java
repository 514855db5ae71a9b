/*
 * Plugs vivo payments into AbstractGameIapModule. The constructor sets up the union SDK and
 * VIVOPay and switches MainModule to the custom exit window. onActivityCreate then captures the
 * activity that purchases and the exit dialog need, so it has to run before either. doPurchase
 * starts the getOrder chain in VIVOPay, guarded by isPaying. The PayCallback methods clear that
 * flag, notify the native side and send tracking events. Native message 152 is answered with
 * whether the app was launched from the vivo game center.
 */
package com.fenvabex.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvabex.activity.PrivacyPageActivity;
import com.fenvabex.dialog.XDialog;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.vivo.unionsdk.open.VivoUnionSDK;

import wj.utils.WJUtils;

public class VIVOGameIapModule extends AbstractGameIapModule implements PayCallback {

    private VIVOPay vivoPay;
    private Activity activity;
    //enable or disable the custom exit window. 是否开启自定义退出窗口
    private boolean enableCustomExitWindow = true;

    /**
     * Set when a purchase starts and cleared by each PayCallback result; orders recovered through
     * checkUnFinishOrder arrive while it is false.
     */
    private boolean isPaying = false;
    private Application application;

    public VIVOGameIapModule() {
        application = ModuleProvider.get().getApplication();
        // Initializes the union SDK with the iapAppId metadata value before VIVOPay.init runs its
        // own setup.
        VivoUnionSDK.initSdk(application, MetaDataUtils.getValueCaseToString("iapAppId"), false);
        vivoPay = VIVOPay.getInstance();
        vivoPay.init(application);
        // Because the flag is true, MainModule routes exits through showCustomExitDialog below.
        ModuleProvider.get().getGameModule(MainModule.class).setUseCustomExitWindow(enableCustomExitWindow);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Null until this runs, so purchases and the exit dialog depend on onActivityCreate having
        // been called.
        this.activity = ModuleProvider.get().getActivity();
    }

    @Override
    protected void showCustomExitDialog() {
        super.showCustomExitDialog();
        // Confirming in the SDK exit dialog quits the app; cancelling does nothing and the game
        // keeps running.
        VIVOGameCenter.getInstance().exit(activity, new IExitCallBack() {
            @Override
            public void onExit() {
                AppHelper.exitApp();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected boolean enableCustomExitDialog() {
        return enableCustomExitWindow;
    }

    @Override
    protected void checkUnFinishOrder() {
        super.checkUnFinishOrder();
        // Lets VIVOPay re-query every stored order whenever the SDK reports order results, with
        // this module receiving the outcomes.
        vivoPay.registerOrderResult(this);
    }

    @Override
    protected void doPurchase(String productCode) {
        super.doPurchase(productCode);
        // A second tap while a payment is running only shows a toast, so two orders are never
        // requested at once.
        if (isPaying) {
            LogUtils.D("Is paying, filter duplicate request.");
            Toast.makeText(application, "支付中，请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            isPaying = true;
            // Starts getOrder, then pay, then queryOrder in VIVOPay; the outcome comes back
            // through the PayCallback methods below.
            vivoPay.getOrder(activity, productCode, this);
        }
    }

    @Override
    public void onPaySuccess(String productCode, String orderAmount) {
        // The dialog is shown only for purchases started in this session; recovered orders skip it
        // but still notify native code and tracking.
        if (isPaying) {
            XDialog.newBuilder(activity)
                    .setCancelable(false)
                    .setTitle("购买成功")
                    .setMessage("您已经成功购买此产品")
                    .setPositiveButton("确定", null)
                    .show();
        }
        isPaying = false;

        LogUtils.D("pay success productCode:" + productCode + ", orderAmount:" + orderAmount);
        WJUtils.sendMessageToCpp(11, productCode);
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success", "vivo", productCode, String.valueOf(orderAmount), "cn");
    }

    @Override
    public void onPayCancle() {
        isPaying = false;
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancel", "vivo", "");
    }

    @Override
    public void onPayError(int errorCode, String errorMessage) {
        isPaying = false;
        LogUtils.E("pay failed code = " + errorCode + ", message = " + errorMessage);
        String errorType = "unknow";
        // Maps codes: -3 and -4 become param_error, -5 (VIVOPay's network, parse or backend rt
        // failures) becomes order_check_error, and -2, -6 and any other code stay "unknow". For
        // example, a query reply with state 1 arrives as -6 and is tracked as "unknow".
        switch (errorCode) {
            case -3:
            case -4:
                errorType = "param_error";
                break;
            case -5:
                // OrderCheck Error
                errorType = "order_check_error";
                break;
        }
        trackingError(errorType, errorMessage);
    }

    private void trackingError(String errorType, String msg) {
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", "vivo", errorType, msg);
    }


    // "1" when launched from the vivo game center, otherwise "0"
    private String isStartFromGameCenter() {
        // Only the fromPackage extra of the launch intent is checked; a missing bundle, missing
        // extra or other package all give "0".
        Bundle intentExtras = PrivacyPageActivity.getIntentExtras();
        if (intentExtras != null) {
            String fromPackage = intentExtras.getString("fromPackage");
            LogUtils.D(" from gamecenter  intent is not null:" + fromPackage);
            if (!TextUtils.isEmpty(fromPackage)) {
                if (fromPackage.equals("com.vivo.game")) {
                    return "1";
                }
            }
        }
        return "0";
    }

    @Override
    public String onReceiveCppMessageAndReturn(int message, String parm) {
        // Message 152 is answered here; every other message goes to the base module.
        switch (message) {
            case 152:
                //判断是否通过游戏中心启动
                return isStartFromGameCenter();
            default:
                return super.onReceiveCppMessageAndReturn(message, parm);
        }
    }
}
