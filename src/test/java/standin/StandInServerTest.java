package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The local stand-in server answers from files by method and path (sign-in too: no file, 404) and records requests. */
public class StandInServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static String[] call(int port, String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {String.valueOf(status), text, String.valueOf(connection.getContentType())};
    }

    @Test
    public void answersFromFilesAndRecords() throws Exception {
        File data = folder.newFolder("data");
        File feeds = new File(data, "GET/feeds");
        assertTrue(feeds.mkdirs());
        Files.write(new File(feeds, "cards.json").toPath(), "{\"cards\":[]}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(feeds, "cards.json?team=2").toPath(), "<cards/>".getBytes(StandardCharsets.UTF_8));

        int port = StandInServer.start(0, data);

        String[] plain = call(port, "GET", "/feeds/cards.json?team=1", null);
        assertEquals("200", plain[0]);
        assertEquals("{\"cards\":[]}", plain[1]);
        assertTrue(plain[2].startsWith("application/json"));
        assertEquals("<cards/>", call(port, "GET", "/feeds/cards.json?team=2", null)[1]);
        assertEquals("404", call(port, "GET", "/nothing", null)[0]);

        assertEquals("404", call(port, "POST", "/api/v1/login", "user=fan&password=x")[0]);

        assertEquals(4, StandInServer.requests().size());
        assertEquals("user=fan&password=x", StandInServer.requests().get(3).body);
        String log = new String(Files.readAllBytes(new File(data, "requests.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("POST\t127.0.0.1\t/api/v1/login\tuser=fan&password=x"));
    }
}
