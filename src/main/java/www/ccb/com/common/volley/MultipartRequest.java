/*
 * Uploads one file under the given part name, with no text fields, through MultipartsRequest.
 */
package www.ccb.com.common.volley;

import com.android.volley.Response;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * A multipart/form-data POST of one file.
 */
public class MultipartRequest extends MultipartsRequest {

    public MultipartRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                            String partName, File file) {
        // Empty params leave only the file part and the closing boundary in the body.
        super(url, listener, errorListener, partName, Collections.singletonList(file), new HashMap<>());
    }
}
