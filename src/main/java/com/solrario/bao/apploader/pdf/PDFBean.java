/*
 * Gson fills these fields from the sign reply; PDFActivity treats resultCode "0" as success and
 * shows resultMsg otherwise.
 */
package com.solrario.bao.apploader.pdf;

public class PDFBean {
    private String resultCode;
    private String resultMsg;
    private PDFUrl resultContent;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public PDFUrl getResultContent() {
        return resultContent;
    }

}
