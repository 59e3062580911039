/*
 * React Native bridge module that opens the two PDF screens from JavaScript and passes their
 * outcomes back as device events. Its constructor registers itself as the static listener of both
 * activities, so an instance must exist before either screen opens. The activities then call
 * successCallBack or cancleCallBack, which emit "signSuc" or "cancle" to JavaScript listeners.
 */
package com.solrario.bao.apploader.pdf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * (查看PDF文件)
 */
public class PDFModule extends ReactContextBaseJavaModule implements CancleCallBack, SignCallBack {

    private final static String TAG = "PDF===>";
    private ReactApplicationContext reactContext;

    public PDFModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Each registration replaces any earlier listener, so the module built most recently
        // receives every later event.
        SignPDFActivity.setCallback(this);
        PDFActivity.setCallback(this);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this exact string.
        return "PDFModule";
    }

    /**
     * The extra keys here must match the ones PDFActivity.init reads; if there is no current
     * activity, the call does nothing.
     */
    @ReactMethod
    public void loadPdf(String loadUrl, String token, String signUrl) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Intent intent = new Intent(currentActivity, PDFActivity.class);
                intent.putExtra("loadUrl", loadUrl);
                intent.putExtra("appToken", token);
                intent.putExtra("signUrl", signUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure while starting the activity reaches JavaScript as an illegal-argument
            // error carrying the cause's message.
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * Opens the signed-document screen directly, with no sign URL; its keys must match the ones
     * SignPDFActivity.init reads.
     */
    @ReactMethod
    public void showSignPdf(String loadUrl, String token) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Intent intent = new Intent(currentActivity, SignPDFActivity.class);
                intent.putExtra("loadUrl", loadUrl);
                intent.putExtra("appToken", token);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

    @Override
    public void successCallBack(Boolean isSuc) {
        // A false value emits nothing; only true reaches JavaScript.
        if (isSuc) {
            // 获取EventEmitter并发送事件（第二个参数是参数）
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("signSuc", isSuc);
        }
    }

    @Override
    public void cancleCallBack(Boolean isCancle) {
        if (isCancle){
            // 获取EventEmitter并发送事件（第二个参数是参数）
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("cancle", isCancle);
        }
    }

}
