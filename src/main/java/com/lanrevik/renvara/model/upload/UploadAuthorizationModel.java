/*
 * Bean holding what an upload needs before it is sent: the form fields and headers to send with
 * it, the target uri, and the key the file goes under. Every field stays null until its setter or
 * a JSON parser fills it.
 */
package com.lanrevik.renvara.model.upload;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class UploadAuthorizationModel implements Serializable {
    /**
     * The maps are declared as HashMap, not Map, so a setter only accepts a HashMap or a subclass
     * of it.
     */
    private HashMap<String,String> form;
    private HashMap<String,String> headers;
    private String uri;
    private String fileKey;

    public HashMap<String,String> getForm() {
        return form;
    }

    public void setForm(HashMap<String,String> form) {
        this.form = form;
    }

    public HashMap<String,String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String,String> headers) {
        this.headers = headers;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
