/*
 * Loading dialog the PDF screens show while a request is under way. Dialog.dismiss posts itself to
 * the dialog's own thread, so the screens may dismiss it from OkHttp's callback thread.
 */
package com.solrario.bao.apploader.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * (加载对话框)
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(getContext()));
        setCanceledOnTouchOutside(false);
    }
}
