/*
 * A small HTTP client that talks to a bridge whose base URL and bearer token come from JVM system
 * properties. When either property is empty, available() is false and request fails at once.
 * request sends an authenticated call, reads at most 8 MiB of the response (or of the error body
 * for statuses of 400 and above), and parses it as a JSON object. Any status other than 200
 * becomes an IOException carrying the body's "error" field when one exists.
 */
package dev.prisafen.client.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** HTTP client for the optional launcher bridge. */
final class PrisafenLink {
    private static final String BASE_URL = System.getProperty("prisafen.bridge", "");
    private static final String TOKEN = System.getProperty("prisafen.bridgeToken", "");
    /**
     * 8 << 20 equals 8,388,608 bytes, which is 8 MiB.
     */
    private static final int LIMIT = 8 << 20;

    static boolean available() { return !BASE_URL.isEmpty() && !TOKEN.isEmpty(); }

    static String encode(String value) throws IOException { return URLEncoder.encode(value, "UTF-8"); }

    /**
     * Returns "" when the key is missing or holds an object, array or null, so callers never have
     * to check for null.
     */
    static String string(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }

    /** Blocks until the launcher answers or the request times out. */
    static JsonObject request(String method, String path) throws IOException {
        if (!available()) {
            throw new IOException("Start the game from PrisaFen Client to use this.");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting may take at most 2 seconds, but each read may wait 30 seconds, which
            // allows a slow answer from the bridge.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
            // For POST, opening and closing the output stream sends an empty body.
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            // Error statuses deliver their body on the error stream, which can be null; read turns
            // null into an empty object.
            JsonObject answer = read(status >= 400 ? connection.getErrorStream()
                : connection.getInputStream());
            if (answer == null) {
                if (status == 200) { throw new IOException("The launcher's answer is not valid."); }
                answer = new JsonObject();
            }
            // Only 200 counts as success, so other 2xx and 3xx answers also throw. An unparsable
            // body yields "", which falls back to the generic HTTP message.
            if (status != 200) {
                String message = string(answer, "error");
                throw new IOException(message.isEmpty()
                    ? "The launcher did not answer (HTTP " + status + ")." : message);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    private static JsonObject read(InputStream source) throws IOException {
        if (source == null) { return new JsonObject(); }
        try (InputStream input = source; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = input.read(chunk)) != -1) {
                // The size check runs before each write, so the buffer never grows past LIMIT.
                if (buffer.size() + read > LIMIT) { throw new IOException("The launcher's answer is too large."); }
                buffer.write(chunk, 0, read);
            }
            try {
                return new JsonParser().parse(new String(buffer.toByteArray(), "UTF-8")).getAsJsonObject();
            } catch (RuntimeException invalid) {
                return null;
            }
        }
    }

    private PrisafenLink() {}
}
