/*
 * Lets the PDF screens report that the user backed out.
 */
package com.solrario.bao.apploader.pdf;

/**
 * (撤销回调)
 */
public interface CancleCallBack {
    void cancleCallBack(Boolean isCancle);
}
