/*
 * Mutable holder of a request's method, URL, header map and body, filled through its setters. The
 * header map starts empty rather than null, so it can be read or added to before setHeaders is
 * called. setHeaders replaces the map itself, and a null argument makes getHeaders return null.
 */
package at.dalmetix.runtime.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's HTTP request, read from its JSON.
 */
public class CFHttpRequest {

    private String method;
    private String url;
    private Map<String, String> headers = new HashMap<String, String>();
    private String body;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
