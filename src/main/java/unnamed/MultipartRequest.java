/*
 * Uploads one file and optional text fields as a multipart POST. The constructor builds an Apache
 * HttpMime entity once; Volley later asks it for the content type with boundary and for the body
 * bytes. Cookie handling, logging and delivery come from CookieStringRequest.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 A Volley request for uploading multipart file with optional parameters
 */
public class MultipartRequest extends CookieStringRequest {
    private final File file;
    private final Response.Listener<String> listener;
    private final String contentType;
    private Map<String, String> params;
    /**
     * Field initializers run after the super constructor and before the body, so the builder
     * exists when buildEntity runs.
     */
    private MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    /**
     * Built once in the constructor and read by both getBody and getBodyContentType, so later
     * changes to the params map are not sent.
     */
    private HttpEntity entity;

    /**
     Constructor to build a new request

     @param url          server upload url location
     @param errorListener    error response listener
     @param listener     response listener
     @param file         file to be uploaded
     @param contentType  mime type of the file
     @param params       optional parameters
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, File file,
                            String contentType, Map<String, String> params) {
        // The parent constructor already logs the params with token values masked and sets the
        // 150-second single-attempt policy.
        super(Request.Method.POST, url, params, listener, errorListener);

        this.listener = listener;
        this.file = file;
        this.contentType = contentType;
        this.params = params;

        buildEntity();
    }

    /**
     Build file entity
     */
    private void buildEntity() {
        try {
            // Each param becomes a text part named by its key; a failure ends the loop, is logged,
            // and keeps the parts added so far.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addPart(entry.getKey(), new StringBody(entry.getValue()));
                }
            }
        } catch (Exception e) {
            VolleyLog.e("exception");
        }

        // A null file sends only the text parts; otherwise the file goes into a part named "file",
        // with its own name as the filename.
        if (file != null) {
            FileBody fileBody = new FileBody(file, ContentType.create(contentType), file.getName());
            builder.addPart("file", fileBody);
        }

        entity = builder.build();
    }

    @Override
    public String getBodyContentType() {
        // Carries the generated boundary, e.g. "multipart/form-data; boundary=...", which must
        // match the body that getBody writes.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody(){
        // Serialises the whole entity into memory on each call; an IOException becomes a
        // RuntimeException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            Log.v(getClass().getName(), "error io getbody" + e);
            throw new RuntimeException("error io getbody", e);
        }
        return  bos.toByteArray();
    }
}
