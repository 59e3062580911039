/*
 * Screen that downloads a contract PDF to show it and, when the user taps sign, asks the server to
 * sign it. onCreate builds the views and an HTTP client, then init reads the loadUrl, appToken and
 * signUrl extras and starts the download. The download callback saves the bytes into the cache
 * directory and hands the file to the viewer, whose load listener reveals the sign button. A
 * successful sign reply opens SignPDFActivity on the returned view URL and closes this screen,
 * while the back paths and a failed sign request report a cancel through the static listener set
 * by PDFModule.
 */
package com.solrario.bao.apploader.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrario.bao.apploader.R;
import com.solrario.bao.apploader.util.CustomDialog;
import com.solrario.bao.apploader.util.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.gson.Gson;
import com.wiseapm.agent.android.harvest.ActivityInfo;
import com.wiseapm.agent.android.harvest.appstartinfo.AppStaticUtils;
import com.wiseapm.agent.android.harvest.crash.CrashTrail;
import com.wiseapm.agent.android.instrumentation.Instrumented;
import com.wiseapm.agent.android.instrumentation.OkHttpInstrumentation;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * (待签署PDF界面)
 */
@Instrumented
public class PDFActivity extends AppCompatActivity implements View.OnClickListener {

    private PDFView pdfUnSign;
    private Button signBtn;
    private ImageButton backBtn;
    /**
     * Filled from intent extras in init; appToken is sent as a header only on the sign request,
     * not on the download.
     */
    private String loadUrl, signUrl, filePath, appToken;
    /**
     * Fixed name handed to Utils.bytesToFile for every download made by this screen.
     */
    private final String UNSIGN_FILE_NAME = "unsign_contract";
    private CustomDialog dialog;
    /**
     * Static but replaced with a new client on every onCreate, so all instances share whichever
     * client was built last.
     */
    private static volatile OkHttpClient okHttpClient;
    private Gson gson;
    /**
     * Shared by all instances; PDFModule's constructor sets it, and the back, system-back and
     * sign-failure paths call it directly, so it must be set before this screen opens.
     */
    private static CancleCallBack mCallback;

    public static void setCallback(CancleCallBack callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        pdfUnSign = findViewById(R.id.pdf_unsign);
        signBtn = findViewById(R.id.sign);
        backBtn = findViewById(R.id.left_img_btn);
        dialog = new CustomDialog(this, R.style.CustomDialog);
        // The client has to exist before init, because init starts the download right away.
        okHttpClient = new OkHttpClient();
        init();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void init() {
        Intent intent = getIntent();
        loadUrl = intent.getStringExtra("loadUrl");
        appToken = intent.getStringExtra("appToken");
        signUrl = intent.getStringExtra("signUrl");
        filePath = this.getCacheDir().getPath();
        signBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        gson = new Gson();
        // Downloads as soon as setup is done; the only place the sign button is made visible is
        // the viewer's load-complete callback.
        load(UNSIGN_FILE_NAME);
    }

    private void load(final String fname) {
        // Shows the progress dialog; the failure callback and every response dismiss it.
        dialog.show();
        Request request = new Request.Builder().url(loadUrl).get().build();
        // Goes through OkHttpInstrumentation.newCall3 whenever the field holds an OkHttpClient;
        // enqueue runs the request off the main thread and calls back on an OkHttp worker thread.
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttpInstrumentation.newCall3(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A download error only logs, hides the dialog and shows a toast; this path sends
                // no cancel event.
                Log.d("PDF===>", "onFailure: " + e.getMessage());
                dialog.dismiss();
                PDFActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PDFActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx response is shown; any other status is handled like a failed download.
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // The whole body is read into memory, then saved under the cache path with the
                    // given name; the viewer is handed the file on the UI thread.
                    final File pdfFile = Utils.bytesToFile(response.body().bytes(), filePath, fname);
                    if (pdfFile.exists()) {
                        PDFActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                unSignShow(pdfFile);
                            }
                        });
                    }
                } else {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Renders from the first page with annotations on; loadComplete gets the page count but uses
     * it only as the signal to show the sign button.
     */
    private void unSignShow(File pdf) {
        pdfUnSign.fromFile(pdf)
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        signBtn.setVisibility(View.VISIBLE);
                    }
                })
                .defaultPage(0)
                .load();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // The dialog is shown for every click before the switch picks the action; back closes it.
        dialog.show();
        switch (v.getId()) {
            case R.id.sign:
                //发起签署点击
                FormBody requestBody = new FormBody.Builder()
                        .build();
                if (okHttpClient != null) {
                    Request request = new Request.Builder().url(signUrl)
                            .header("appToken", appToken)
                            .put(requestBody)
                            .build();
                    Log.d("PDF===>", "onResponse-signUrl: " + signUrl);
                    Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttpInstrumentation.newCall3(okHttpClient, request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            dialog.dismiss();
                            PDFActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed sign request reports a cancel to JavaScript as well
                                    // as showing a toast.
                                    mCallback.cancleCallBack(true);
                                    Toast.makeText(PDFActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                dialog.dismiss();
                                // The body can be read only once; Gson parses it into PDFBean
                                // here, before the switch to the UI thread.
                                final String json = response.body().string();
                                final PDFBean pdfBean = gson.fromJson(json, PDFBean.class);
                                Log.d("PDF===>", "onResponse: " + json);
                                PDFActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: a reply with resultCode "0" and
                                        // resultContent.viewUrl set opens SignPDFActivity on that
                                        // URL; any other code shows resultMsg (the service error
                                        // for an empty reply or one without it) and the user
                                        // stays on this screen.
                                        if (pdfBean != null && "0".equals(pdfBean.getResultCode())) {
                                            Toast.makeText(PDFActivity.this, "签署成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(PDFActivity.this, SignPDFActivity.class);
                                            intent.putExtra("appToken", appToken);
                                            intent.putExtra("loadUrl", pdfBean.getResultContent().getViewUrl());
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            // Finishing lets the signed screen replace this one,
                                            // and no cancel event is sent on this path.
                                            finish();
                                        } else {
                                            Toast.makeText(PDFActivity.this, pdfBean != null && pdfBean.getResultMsg() != null ? pdfBean.getResultMsg() : "服务异常", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } else {
                                response.close();
                                dialog.dismiss();
                                PDFActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PDFActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.left_img_btn:
                // The toolbar back button reports a cancel, then closes the dialog and the screen.
                mCallback.cancleCallBack(true);
                dialog.dismiss();
                finish();
                break;
        }
    }

    //点击系统返回键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back also reports a cancel, after the default handling has begun finishing the
        // screen.
        mCallback.cancleCallBack(true);
    }

    /**
     * This and the lifecycle overrides after it only wrap the super call with ActivityInfo or
     * AppStaticUtils trace calls and add no screen logic.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppStaticUtils.onAppRestart(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
        AppStaticUtils.onAppLoadEnded(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
