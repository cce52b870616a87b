package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lingala.zip4j.core.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The app's hosts reach the stand-in through the JVM settings alone (hosts file, trust store). */
public class StandInServerTest {

    private static final String AUTH = "https://api.example/AppServWeb/api/AppWebService/v2/authenticate";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginGivesTokenAndUnknownUserGetsErrorBody() throws Exception {
        HttpsURLConnection ok = post(AUTH, "{\"username\":\"T01\",\"password\":\"x\",\"apkVersion\":19}");
        assertEquals(200, ok.getResponseCode());
        JsonObject login = json(ok.getInputStream());
        assertEquals("TM", login.getAsJsonObject("employee").get("group").getAsString());
        assertEquals(1101, login.getAsJsonObject("employee").get("id").getAsLong());
        assertTrue(login.get("jwToken").getAsString().length() > 20);

        HttpsURLConnection bad = post(AUTH, "{\"username\":\"NOBODY\",\"password\":\"x\",\"apkVersion\":19}");
        assertEquals(401, bad.getResponseCode());
        assertEquals("application/json", bad.getContentType());
        assertEquals("Invalid username or password.", json(bad.getErrorStream()).get("humanizedMessage").getAsString());
    }

    @Test
    public void syncZipResumesWithRangeAndOpensWithZipKey() throws Exception {
        String token = json(post(AUTH, "{\"username\":\"T01\",\"password\":\"x\",\"apkVersion\":19}").getInputStream())
                .get("jwToken").getAsString();
        HttpsURLConnection sync = (HttpsURLConnection) new URL(
                "https://mobility.fieldapp.example/AppServWeb/api/FOMobilityAppWebService/sync-data/1101?lastSyncTime=0")
                .openConnection();
        sync.setRequestProperty("Authorization", token);
        String zipUrl = json(sync.getInputStream()).get("zippedFilePath").getAsString();

        // a download paused after 100 bytes, then resumed from there
        HttpURLConnection first = range(zipUrl, 0);
        byte[] head = new byte[100];
        try (InputStream in = first.getInputStream()) {
            assertEquals(100, in.readNBytes(head, 0, 100));
        }
        HttpURLConnection rest = range(zipUrl, 100);
        assertEquals(206, rest.getResponseCode());
        byte[] tail = rest.getInputStream().readAllBytes();
        assertTrue(rest.getHeaderField("Content-Range").startsWith("bytes 100-"));
        File zip = tmp.newFile("sync.zip");
        try (OutputStream out = Files.newOutputStream(zip.toPath())) {
            out.write(head);
            out.write(tail);
        }
        assertArrayEquals(range(zipUrl, 0).getInputStream().readAllBytes(), Files.readAllBytes(zip.toPath()));

        ZipFile zipFile = new ZipFile(zip);
        assertTrue(zipFile.isEncrypted());
        zipFile.setPassword(System.getProperty("swal.zip.key"));
        File dir = tmp.newFolder("out");
        zipFile.extractAll(dir.getPath());
        JsonObject syncData = json(Files.newInputStream(new File(dir, "0.json").toPath()));
        assertEquals("T01", syncData.getAsJsonObject("employee").get("code").getAsString());
        assertEquals("TM", syncData.get("group").getAsString());
        assertEquals("T01", syncData.getAsJsonArray("assignedTerritories").get(0).getAsJsonObject().get("code").getAsString());
    }

    private static HttpsURLConnection post(String url, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static HttpURLConnection range(String url, long from) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=" + from + "-");
        return c;
    }

    private static JsonObject json(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
