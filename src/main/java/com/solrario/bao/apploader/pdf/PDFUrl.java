/*
 * Gson target for the viewUrl nested inside a sign reply.
 */
package com.solrario.bao.apploader.pdf;

public class PDFUrl {
    private String viewUrl;

    public String getViewUrl() {
        return viewUrl;
    }

}
