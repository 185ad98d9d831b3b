/*
 * Fetches a URL through ServiceHandler with GET and turns the body into a JSONObject. Transport
 * failures, non-2xx answers and bodies that are not a JSON object all come back as the same null.
 */
package telvitia.birthday.songs.withname;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser1 {

    /**
     * GETs url and parses the body as a JSON object. Null when the call fails or the body is not
     * a JSON object.
     */
    public JSONObject getJSONFromUrl1(String url) {
        String json = new ServiceHandler().makeServiceCall(url, ServiceHandler.GET, null);
        // ServiceHandler already turns IO errors and non-2xx codes into null, and returning here
        // keeps that null away from the parser.
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
