// Stand-in for the remote content server: the fixed https:// addresses in the app and in its theme JSON
// (theme JSON, theme data, assets, icon packs and their previews), which cannot be had here. Once a run or
// a test installs it, this JVM's http and https URL connections are answered from the files under
// <content root>/<host>/<path>; nothing reaches the network.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves files from the content root: the system property "content.root" if set, else
 * "stubs/server" in the working directory. A file answers 200 with its bytes and length; a request
 * for X.zip where only a folder X exists answers that folder zipped, its entries relative to the
 * folder's contents; anything else answers 404, and reading it throws FileNotFoundException.
 */
public final class ContentServer {

    private ContentServer() {
    }

    /**
     * Sets the JVM's URL stream handler factory so that http and https go to this server; other
     * protocols keep their own handlers. Later calls, also from this class loaded by another class
     * loader (as each Robolectric sandbox does), find it installed and do nothing.
     */
    public static void install() {
        synchronized (URL.class) {
            if (!isInstalled()) {
                URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol)
                        ? new URLStreamHandler() {
                            @Override
                            protected URLConnection openConnection(URL url) {
                                return new Connection(url);
                            }
                        } : null);
            }
        }
    }

    /** Opening a connection does not connect, so this asks the installed handler without any traffic. */
    private static boolean isInstalled() {
        try {
            return new URL("http://localhost/").openConnection().getClass().getName().equals(Connection.class.getName());
        } catch (IOException e) {
            return false;
        }
    }

    static final class Connection extends HttpURLConnection {
        private byte[] body;
        private final Map<String, List<String>> headers = new LinkedHashMap<>();

        Connection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            File file = find();
            if (file != null) {
                body = file.isFile() ? Files.readAllBytes(file.toPath()) : zip(file);
                responseCode = HTTP_OK;
                responseMessage = "OK";
            } else {
                body = new byte[0];
                responseCode = HTTP_NOT_FOUND;
                responseMessage = "Not Found";
            }
            headers.put(null, Collections.singletonList("HTTP/1.1 " + responseCode + " " + responseMessage));
            headers.put("Content-Length", Collections.singletonList(String.valueOf(body.length)));
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(url.getPath());
                headers.put("Content-Type", Collections.singletonList(type != null ? type : "application/octet-stream"));
            }
            connected = true;
        }

        /**
         * The file the URL names, or the folder to zip for a missing X.zip beside a folder X; null
         * when neither exists or the path leaves the host's folder.
         */
        private File find() throws IOException {
            String path;
            try {
                path = url.toURI().getPath();
            } catch (URISyntaxException e) {
                path = url.getPath();
            }
            File host = new File(System.getProperty("content.root", "stubs/server"), url.getHost().toLowerCase(Locale.ROOT));
            File file = new File(host, path);
            if (!file.getCanonicalPath().startsWith(host.getCanonicalPath() + File.separator)) {
                return null;
            }
            if (file.isFile()) {
                return file;
            }
            File folder = new File(file.getParentFile(), file.getName().replaceFirst("\\.zip$", ""));
            return file.getName().endsWith(".zip") && folder.isDirectory() ? folder : null;
        }

        private static byte[] zip(File folder) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                addEntries(zip, folder, "");
            }
            return bytes.toByteArray();
        }

        private static void addEntries(ZipOutputStream zip, File folder, String prefix) throws IOException {
            String[] names = folder.list();
            if (names == null) {
                throw new IOException("Cannot list " + folder);
            }
            Arrays.sort(names);
            for (String name : names) {
                File child = new File(folder, name);
                ZipEntry entry = new ZipEntry(prefix + name + (child.isDirectory() ? "/" : ""));
                entry.setTime(child.lastModified());
                zip.putNextEntry(entry);
                if (child.isDirectory()) {
                    zip.closeEntry();
                    addEntries(zip, child, entry.getName());
                } else {
                    Files.copy(child.toPath(), zip);
                    zip.closeEntry();
                }
            }
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (responseCode != HTTP_OK) {
                throw new FileNotFoundException(url.toString());
            }
            return new ByteArrayInputStream("HEAD".equals(method) ? new byte[0] : body);
        }

        /** Looks the name up without regard to case; the status line is under null. */
        @Override
        public String getHeaderField(String name) {
            for (Map.Entry<String, List<String>> header : getHeaderFields().entrySet()) {
                if (name == null ? header.getKey() == null : name.equalsIgnoreCase(header.getKey())) {
                    return header.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            try {
                connect();
            } catch (IOException e) {
                return Collections.emptyMap();
            }
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public void disconnect() {
            // The answer is held in memory; there is no socket to close.
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
