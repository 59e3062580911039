/*
 * Screen shown after a successful sign that downloads the signed PDF and displays it. onCreate
 * builds the views and a fresh HTTP client, then init reads the loadUrl and appToken extras,
 * starts the download and at once reports success through the static listener set by PDFModule.
 * The download callback saves the bytes into the cache directory and hands the file to the viewer.
 * The toolbar back button reports success again and closes the screen.
 */
package com.solrario.bao.apploader.pdf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solrario.bao.apploader.R;
import com.solrario.bao.apploader.util.CustomDialog;
import com.solrario.bao.apploader.util.Utils;
import com.github.barteksc.pdfviewer.PDFView;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * (PDF签署成功界面)
 */
@Instrumented
public class SignPDFActivity extends AppCompatActivity implements View.OnClickListener {

    private String filePath, loadUrl, appToken;
    private PDFView mPdfView;
    private CustomDialog dialog;
    /**
     * Static and replaced on each onCreate, separate from PDFActivity's client.
     */
    private static volatile OkHttpClient okHttpClient;
    private Gson gson;
    private ImageButton backBtn;
    /**
     * A fixed name, different from the one PDFActivity passes to Utils.bytesToFile.
     */
    private final String SIGN_FILE_NAME = "sign_contract";
    /**
     * Set by PDFModule's constructor and called directly in init and onClick, so it must be set
     * before this screen opens.
     */
    private static SignCallBack mCallback;

    public static void setCallback(SignCallBack callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pdf);
        mPdfView = findViewById(R.id.sign_pdf);
        dialog = new CustomDialog(this, R.style.CustomDialog);
        backBtn = findViewById(R.id.left_signsuc_img_btn);
        okHttpClient = new OkHttpClient();
        init();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void init() {
        loadUrl = getIntent().getStringExtra("loadUrl");
        appToken = getIntent().getStringExtra("appToken");
        filePath = this.getCacheDir().getPath();
        gson = new Gson();
        load(SIGN_FILE_NAME);
        // Success is reported right after the download is queued, before it finishes and even if
        // it fails, so JavaScript receives signSuc every time this screen opens.
        mCallback.successCallBack(true);
        backBtn.setOnClickListener(this);
    }

    private void load(final String fname) {
        // Same download path as PDFActivity.load: show the dialog, send a GET to loadUrl, and get
        // the callback on an OkHttp worker thread.
        dialog.show();
        Request request = new Request.Builder().url(loadUrl).get().build();
        Call call = !(okHttpClient instanceof OkHttpClient) ? okHttpClient.newCall(request) : OkHttpInstrumentation.newCall3(okHttpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error or a non-2xx reply hides the dialog and shows a toast; the
                // success already sent in init is not taken back.
                dialog.dismiss();
                SignPDFActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SignPDFActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response outside 2xx is handled like a network error.
                if (response.isSuccessful()) {
                    dialog.dismiss();
                    // The entire PDF is held in memory before it is written to the cache file,
                    // which the viewer is handed on the UI thread.
                    byte[] bytes = response.body().bytes();
                    final File pdfFile = Utils.bytesToFile(bytes, filePath, fname);
                    if (pdfFile.exists()) {
                        SignPDFActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                signShow(pdfFile);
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
     * No load listener is attached here; rendering starts at page 0 with annotations on.
     */
    private void signShow(File pdf) {
        mPdfView.fromFile(pdf)
                .enableAnnotationRendering(true)
                .defaultPage(0)
                .load();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // Only the back button is handled; it emits signSuc a second time before closing, so a
        // listener can receive the event twice.
        switch (v.getId()) {
            case R.id.left_signsuc_img_btn:
                mCallback.successCallBack(true);
                finish();
        }
    }

    /**
     * System back is not overridden, so it closes the screen without any callback; the lifecycle
     * overrides below only add ActivityInfo and AppStaticUtils trace calls around super.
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
