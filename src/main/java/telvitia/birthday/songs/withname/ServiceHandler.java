/*
 * Performs one blocking HTTP call with HttpURLConnection and returns the body as text. For POST,
 * params are joined into an application/x-www-form-urlencoded body and written before the status
 * is read; GET sends no body. Any IOException, a malformed URL included, is logged and turned into
 * null, so callers only ever need a null check.
 */
package telvitia.birthday.songs.withname;

import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ServiceHandler {
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * Calls url with GET, or with POST and params form-encoded. Returns the response body, or null
     * when the call fails or the server answers with a non-2xx code.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                StringBuilder form = new StringBuilder();
                // params must be non-null for POST, and an empty list sends an empty body.
                // Example: the pairs name=Sam and q=a b encode to "name=Sam&q=a+b".
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output = connection.getOutputStream();
                output.write(form.toString().getBytes("UTF-8"));
                output.close();
            }
            // Integer division accepts any 2xx code: 204 / 100 is 2, while 404 / 100 is 4 and
            // returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back; a non-empty body
                // therefore always ends with a newline.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } catch (IOException e) {
            Log.e("ServiceHandler", "Call to " + url + " failed", e);
            return null;
        }
    }
}
