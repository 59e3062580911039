/*
 * Drives PDFModule as React Native would, through ReactHost, against a MockWebServer under
 * Robolectric, and checks what each screen starts, saves in its cache, toasts and reports to
 * JavaScript. Each test enqueues its responses before the action that fetches them, because
 * MockWebServer hands them out in order. openContract and tap wait through ReactHost.settle for
 * the HTTP callbacks and their UI-thread posts before anything is asserted. host.events holds
 * every device event as "name=data", so an empty list means nothing reached JavaScript.
 */
package com.solrario.bao.apploader.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.solrario.bao.apploader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PDFModuleTest {
    /**
     * A minimal PDF header and end marker; the tests compare the cached files against it byte for
     * byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * The rule starts the server before each test and shuts it down after; a test that shuts it
     * down itself makes its later requests fail to connect rather than get an error status.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * JUnit builds a new test instance per test, so each test gets its own context, module and
     * empty event list.
     */
    private final ReactHost host = new ReactHost();

    /**
     * Queues the contract body, calls loadPdf with both URLs, then builds the screen the current
     * activity started once its download has settled; the tests expect that screen to be
     * PDFActivity.
     */
    private Activity openContract() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(PDF)));
        host.module.loadPdf(server.url("/contract.pdf").toString(), "token-1", server.url("/sign").toString());
        return ReactHost.open(host.current);
    }

    /**
     * Returns the same screen after settling, so taps can be chained, as in tap(tap(screen,
     * R.id.sign), R.id.sign).
     */
    private Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return ReactHost.settle(screen);
    }

    private static MockResponse reply(String json) {
        return new MockResponse().setBody(json);
    }

    @Test
    public void loadPdfSavesTheContractIntoTheCache() throws Exception {
        Activity screen = openContract();

        assertTrue(screen instanceof PDFActivity);
        Intent intent = screen.getIntent();
        assertEquals(server.url("/sign").toString(), intent.getStringExtra("signUrl"));
        assertEquals("token-1", intent.getStringExtra("appToken"));
        // The first recorded request is the contract download.
        assertEquals("GET", server.takeRequest().getMethod());
        assertArrayEquals(PDF, Files.readAllBytes(new File(screen.getCacheDir(), "unsign_contract").toPath()));
    }

    @Test
    public void loadPdfThatFailsOrIsMissingShowsServiceError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        host.module.loadPdf(server.url("/missing.pdf").toString(), "token-1", server.url("/sign").toString());
        ReactHost.open(host.current);
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.shutdown();
        host.module.loadPdf(server.url("/contract.pdf").toString(), "token-1", server.url("/sign").toString());
        ReactHost.open(host.current);

        // One toast per failed load, so two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Collections.emptyList(), host.events);
    }

    @Test
    public void signOpensTheSignedScreenOnTheViewUrl() throws Exception {
        Activity screen = openContract();
        server.enqueue(reply("{\"resultCode\":\"0\",\"resultMsg\":\"ok\",\"resultContent\":{\"viewUrl\":\"http://127.0.0.1/signed.pdf\"}}"));
        tap(screen, R.id.sign);

        // Drops the download request so the next take returns the sign call.
        server.takeRequest();
        RecordedRequest sign = server.takeRequest();
        assertEquals("PUT", sign.getMethod());
        assertEquals("token-1", sign.getHeader("appToken"));
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName(screen, SignPDFActivity.class), next.getComponent());
        assertEquals("http://127.0.0.1/signed.pdf", next.getStringExtra("loadUrl"));
        assertEquals("token-1", next.getStringExtra("appToken"));
        assertTrue(screen.isFinishing());
        assertEquals(Collections.emptyList(), host.events);
    }

    @Test
    public void signRefusedOrUnreadableShowsTheMessageAndStays() throws Exception {
        Activity screen = openContract();
        // An empty body and "{}" are queued together because the two chained taps each take one;
        // neither carries a resultCode.
        server.enqueue(reply(""));
        server.enqueue(reply("{}"));
        tap(tap(screen, R.id.sign), R.id.sign);
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());

        // A non-"0" resultCode is expected to show its resultMsg as the toast.
        server.enqueue(reply("{\"resultCode\":\"1\",\"resultMsg\":\"token invalid\"}"));
        tap(screen, R.id.sign);
        assertEquals("token invalid", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setResponseCode(500));
        tap(screen, R.id.sign);
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed after a failed sign as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.emptyList(), host.events);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signThatFailsReportsCancel() throws Exception {
        Activity screen = openContract();
        server.shutdown();
        tap(screen, R.id.sign);

        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("cancle=true"), host.events);
    }

    @Test
    public void backButtonAndSystemBackReportCancelAndClose() throws Exception {
        // The bar's back button and system back must each add exactly one cancel event.
        Activity barBack = tap(openContract(), R.id.left_img_btn);
        Activity systemBack = openContract();
        systemBack.onBackPressed();

        assertTrue(barBack.isFinishing());
        assertTrue(systemBack.isFinishing());
        assertEquals(Arrays.asList("cancle=true", "cancle=true"), host.events);
    }

    @Test
    public void showSignPdfSavesTheSignedCopyAndReportsSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(PDF)));
        host.module.showSignPdf(server.url("/signed.pdf").toString(), "token-1");
        Activity screen = ReactHost.open(host.current);

        assertTrue(screen instanceof SignPDFActivity);
        assertArrayEquals(PDF, Files.readAllBytes(new File(screen.getCacheDir(), "sign_contract").toPath()));
        assertEquals(Collections.singletonList("signSuc=true"), host.events);

        tap(screen, R.id.left_signsuc_img_btn);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("signSuc=true", "signSuc=true"), host.events);

        server.enqueue(new MockResponse().setResponseCode(404));
        host.module.showSignPdf(server.url("/missing.pdf").toString(), "token-1");
        ReactHost.open(host.current);
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packageRegistersTheModuleThatStartsScreensOnlyFromACurrentActivity() {
        assertEquals("PDFModule", host.module.getName());

        // With no current activity, loadPdf is expected to start nothing and not throw.
        host.context.onHostResume(null);
        host.module.loadPdf(server.url("/contract.pdf").toString(), "token-1", server.url("/sign").toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        host.context.onHostResume(host.current);
        // checkActivities(true) makes startActivity throw for activities missing from the package
        // manager; removing SignPDFActivity forces that failure, which the module must rethrow as
        // JSApplicationIllegalArgumentException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(host.current, SignPDFActivity.class));
        try {
            host.module.showSignPdf(server.url("/signed.pdf").toString(), "token-1");
            fail();
        } catch (JSApplicationIllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("不能打开Activity"));
        }
    }
}
