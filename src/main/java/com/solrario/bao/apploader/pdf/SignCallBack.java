/*
 * Lets the signed-document screen report a signing success to its listener.
 */
package com.solrario.bao.apploader.pdf;

/**
 * (签署PDF文件成功)回调
 */
public interface SignCallBack {
    void successCallBack(Boolean isSuc);
}
