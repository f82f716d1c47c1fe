package at.dalmetix.runtime.network;

import android.text.TextUtils;

import com.googlecode.androidannotations.annotations.EBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * NetworkClient to send requests to the backend/ or any other backend service.
 */
@EBean
public class CFNetworkClient {

    /**
     * Sends an request to the specified endpoint
     *
     * @param request HttpRequest descriptor that contains all informations to send the desired request
     * @return CFHttpResult The result class that contains information about the http response
     * @throws org.apache.http.client.ClientProtocolException
     * @throws java.io.IOException
     */
    public CFHttpResult sendRequest(CFHttpRequest request) throws ClientProtocolException, IOException {
        // A new client per call; no connection state is shared between requests.
        HttpClient client = new DefaultHttpClient();

        HttpRequestBase requestToSend = null;
        // Method names match case-insensitively; anything other than POST, PUT or DELETE,
        // including null-free unknown names, is sent as GET.
        if (request.getMethod().equalsIgnoreCase("POST")) {
            requestToSend = new HttpPost();
        } else if (request.getMethod().equalsIgnoreCase("PUT")) {
            requestToSend = new HttpPut();
        } else if (request.getMethod().equalsIgnoreCase("DELETE")) {
            requestToSend = new HttpDelete();
        } else {
            requestToSend = new HttpGet();
        }
        requestToSend.setURI(URI.create(request.getUrl()));

        // add headers defined by the request
        for (String headerKey : request.getHeaders().keySet()) {
            requestToSend.addHeader(headerKey, request.getHeaders().get(headerKey));
        }

        // if we have a body in the request, set it to the request
        if (requestToSend instanceof HttpEntityEnclosingRequest && !TextUtils.isEmpty(request.getBody())) {
            StringEntity postBody = new StringEntity(request.getBody(), "UTF-8");
            String requestContentType = "application/json";
            // Content type defaults to application/json unless the headers hold the exact key
            // "Content-Type".
            if (request.getHeaders().containsKey("Content-Type")) {
                requestContentType = request.getHeaders().get("Content-Type");
            }
            postBody.setContentType(requestContentType);
            ((HttpEntityEnclosingRequest) requestToSend).setEntity(postBody);
        }

        // Any status code is returned as a result, not thrown; only transport and protocol
        // failures raise exceptions.
        HttpResponse resp = client.execute(requestToSend);
        StatusLine statusLine = resp.getStatusLine();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A body-less response, such as 204 No Content, gives an empty body.
        if (resp.getEntity() != null) {
            resp.getEntity().writeTo(out);
        }
        out.close();
        client.getConnectionManager().shutdown();
        // Bytes are decoded with the platform default charset.
        String responseString = out.toString();
        CFHttpResult resultData = new CFHttpResult();
        resultData.setResultBody(responseString);
        resultData.setResultCode(statusLine.getStatusCode());
        return resultData;
    }
}
