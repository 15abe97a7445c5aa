/*
 * Builds a multipart POST from a map of text fields and a map of part names to files.
 */
package www.ccb.com.common.volley;

import com.android.volley.Response;

import java.io.File;
import java.util.Map;

/**
 * A multipart/form-data POST of text parts and named file parts.
 */
public class CustomMultipartRequest extends MultipartsRequest {

    public CustomMultipartRequest(String url, Map<String, String> stringParts, Map<String, File> fileParts,
                                  Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener, stringParts);
        // Each entry adds one file part, in the map's iteration order, so fileParts must not be
        // null.
        for (Map.Entry<String, File> part : fileParts.entrySet()) {
            addFile(part.getKey(), part.getValue());
        }
    }
}
