/*
 * Tests against the server started by StubServer, whose start call returns the base address used
 * for direct calls. They cover Constants.createsong through Retrofit, the failure paths of
 * ServiceHandler and JSONParser1, and the arithmetic in Utilities.
 */
package telvitia.birthday.songs.withname;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import telvitia.birthday.songs.withname.Rest.ApiClient;
import telvitia.birthday.songs.withname.Rest.Constants;
import telvitia.birthday.songs.withname.demo.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telvitia.birthday.songs.withname.TestSupport.waitFor;

/**
 * The song call through Retrofit and the rules the online screens rest on: the HTTP helpers and
 * the time conversions.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = StubServer.start();
    }

    /**
     * createsong reports through a callback. Each answer is collected into a list, waitFor polls
     * until one arrives, and the first one is returned.
     */
    private static Boolean createsong(String name) throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        Constants.createsong(answers::add, name);
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void createsongReportsFalseForAKnownNameAndTrueForAnUnknownOne() throws Exception {
        // A name the server knows gives false, and an unknown one gives true.
        assertFalse(createsong("Priya"));
        assertTrue(createsong("Nobodyknown"));
        // Binding port 0 picks a free port, and closing it leaves an address nobody listens on.
        // The Retrofit call therefore fails to connect, and that failure must also report true.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiClient.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        assertTrue(createsong("Priya"));
    }

    @Test
    public void failedCallsGiveNull() {
        List<NameValuePair> unknownCategory = Collections.<NameValuePair>singletonList(new BasicNameValuePair("category", "polka"));
        // Whether this call fails to connect or gets a non-2xx answer, makeServiceCall must return
        // null.
        assertNull(new ServiceHandler().makeServiceCall("https://api.example/birthday/song/song.php", ServiceHandler.POST, unknownCategory));
        // A path the server does not serve must come back as null from the JSON helper.
        assertNull(new JSONParser1().getJSONFromUrl1(base + "/no/such/feed.php"));
        String notJson = base + "/person-names/Sam/";
        // This path answers with text that is not a JSON object. ServiceHandler returns that text,
        // but JSONParser1 gives null from its JSONException branch.
        assertTrue(new ServiceHandler().makeServiceCall(notJson, ServiceHandler.GET, null).contains("player2"));
        assertNull(new JSONParser1().getJSONFromUrl1(notJson));
    }

    @Test
    public void utilitiesConvertTimesAndPercentages() {
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        assertEquals("1:05", utils.milliSecondsToTimer(65000));
        assertEquals("1:2:05", utils.milliSecondsToTimer(3725000));
        assertEquals(25, utils.getProgressPercentage(250, 1000));
        assertEquals(0, utils.getProgressPercentage(0, 0));
        assertEquals(250, utils.progressToTimer(25, 1000));
        // 50 * 2000000000 exceeds int range, so this passes only because progressToTimer
        // multiplies in long.
        assertEquals(1000000000, utils.progressToTimer(50, 2000000000));
    }
}
