package telvitia.birthday.songs.withname;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import server.SongServer;
import telvitia.birthday.songs.withname.Rest.ApiClient;

/**
 * Starts stubs/server once per JVM and points the app at it: every http(s) URL the app opens goes
 * to the stub with the same path, and ApiClient's base URL (Retrofit ignores the URL handlers) is
 * set to the stub's.
 */
public class StubServer {
    public static final File SONGS = new File("stubs/server/songs");

    public static synchronized String start() throws IOException {
        String base = System.getProperty("songserver.base");
        if (base == null) {
            HttpServer server = SongServer.start(0, SONGS);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            final URL local = new URL(base);
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL(local, u.getFile()).openConnection();
                }
            });
            System.setProperty("songserver.base", base);
        }
        ApiClient.BASE_URL = base + "/birthday/song/";
        return base;
    }
}
