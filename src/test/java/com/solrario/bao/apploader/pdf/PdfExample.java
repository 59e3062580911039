/*
 * Example, run on its own (surefire's default includes leave it out): plays the React Native host
 * for one call of PDFModule, passes on the taps given, and prints what the screens show and each
 * event JavaScript receives after each step.
 * mvn -q test -Dtest=PdfExample -Dargs="loadPdf <loadUrl> <token> <signUrl> [sign|back|system-back]..."
 * mvn -q test -Dtest=PdfExample -Dargs="showSignPdf <loadUrl> <token> [back]..."
 */
package com.solrario.bao.apploader.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.solrario.bao.apploader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfExample {

    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("args").trim().split("\\s+"));
        ReactHost host = new ReactHost();
        int firstTap = 3;
        if (args.get(0).equals("loadPdf")) {
            host.module.loadPdf(args.get(1), args.get(2), args.get(3));
            firstTap = 4;
        } else {
            host.module.showSignPdf(args.get(1), args.get(2));
        }
        Activity screen = ReactHost.open(host.current);
        print(args.get(0), screen, host);
        for (String tap : args.subList(firstTap, args.size())) {
            if (tap.equals("system-back")) {
                screen.onBackPressed();
            } else {
                int back = screen instanceof PDFActivity ? R.id.left_img_btn : R.id.left_signsuc_img_btn;
                screen.findViewById(tap.equals("sign") ? R.id.sign : back).performClick();
            }
            print(tap, ReactHost.settle(screen), host);
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                screen = ReactHost.open(screen);
                print("opened", screen, host);
            }
        }
    }

    private static void print(String step, Activity screen, ReactHost host) {
        System.out.println("[" + step + "] " + screen.getClass().getSimpleName() + " on "
                + screen.getIntent().getStringExtra("loadUrl") + (screen.isFinishing() ? ", closed" : ""));
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        View sign = screen.findViewById(R.id.sign);
        if (sign != null) {
            System.out.println("  sign button visible: " + (sign.getVisibility() == View.VISIBLE));
        }
        for (File file : screen.getCacheDir().listFiles(File::isFile)) {
            System.out.println("  saved: " + file + " (" + file.length() + " bytes)");
        }
        System.out.println("  JavaScript events: " + host.events);
    }
}
