/*
 * Stand-in for the Talk99 chat server (test class path): one HTTPS proxy on localhost that the SDK's
 * https:// and wss:// requests reach through the JVM proxy settings (https.proxyHost/Port). Each
 * CONNECT is answered with TLS under a self-signed certificate for the requested host, made at the first
 * start in the JVM and trusted through the JVM's trust store properties and HttpsURLConnection's default
 * socket factory (the former ones come back at stop).
 * Routes: POST /mobile-sdk/app-user/{c}/{a} (init), POST /app-user/{c}/{a} (update, pushToken),
 * POST /upload (multipart "file"), GET /file/{id}, and the WebSocket /connect/{c}/{a}?appUser=...
 * Bodies and client frames are enc(JSON) (EncryptHelper with the app secret); replies are plain JSON
 * whose "data" is enc(JSON); a body the secret does not open gets error 401. The agent "agent-1" answers
 * every chat message with "收到：" + message; every other frame but a confirm is answered with its id. A
 * socket that sends nothing for IDLE_MS is closed (the SDK's heartbeat keeps it). What it gets is
 * printed as "[talk99] ..." lines.
 */
package com.example.talk99sdk.server;

import com.example.talk99sdk.util.encryption.EncryptHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.json.JSONObject;

public class Talk99StandInServer {
    public static final String HOST = "chat.service.example";
    private final String secret;
    /** A WebSocket that sends nothing (not even a heartbeat) for this long is closed. */
    static final int IDLE_MS = 40000;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ServerSocket server;
    private SSLContext tls;

    public Talk99StandInServer(String secret) {
        this.secret = secret;
    }

    /** One certificate for the JVM (made at the first start), so a client built after any start trusts every later one. */
    private static KeyStore keys;
    private static File trustFile;
    private static SSLSocketFactory clientTls;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final AtomicInteger activity = new AtomicInteger();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger handshakes = new AtomicInteger();
    private SSLSocketFactory previousClientTls;
    /** The JVM properties start() sets, with the values they had before. */
    private static final String[] PROPERTIES = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType", "https.proxyHost", "https.proxyPort"};
    private final Map<String, String> previous = new TreeMap<>();

    private static synchronized void makeCertificate() throws Exception {
        if (keys != null) {
            return;
        }
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal dn = new X500Principal("CN=" + HOST);
        g.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        g.setIssuerDN(dn);
        g.setSubjectDN(dn);
        g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        g.setPublicKey(kp.getPublic());
        g.setSignatureAlgorithm("SHA256WithRSA");
        g.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, HOST)));
        X509Certificate cert = g.generate(kp.getPrivate());
        char[] pw = "talk99".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, pw);
        ks.setKeyEntry("server", kp.getPrivate(), pw, new Certificate[]{cert});
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, pw);
        trust.setCertificateEntry("talk99", cert);
        File f = File.createTempFile("talk99-trust", ".p12");
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            trust.store(out, pw);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        clientTls = client.getSocketFactory();
        trustFile = f;
        keys = ks;
    }

    /**
     * Starts listening; points the JVM's https proxy at this server and its trust at the certificate: the trust
     * store properties (read by OkHttp when a client is built) and HttpsURLConnection's default socket factory
     * (the JVM's default SSLContext is made only once). Returns the port.
     */
    public int start() throws Exception {
        makeCertificate();
        for (String p : PROPERTIES) {
            previous.put(p, System.getProperty(p));
        }
        char[] pw = "talk99".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "talk99");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        previousClientTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
        Thread t = new Thread(this::accept, "talk99-server");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Stops listening, ends the open connections and gives back the JVM's former https proxy and trust. */
    public void stop() throws IOException {
        server.close();
        for (Socket s : open) {
            s.close();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(previousClientTls);
        for (String p : PROPERTIES) {
            if (previous.get(p) == null) {
                System.clearProperty(p);
            } else {
                System.setProperty(p, previous.get(p));
            }
        }
    }

    /** How many requests and frames have passed so far (a caller waits until this stays still). */
    public int activity() {
        return activity.get();
    }

    /** True while a connection is still in its TLS handshake. */
    public boolean busy() {
        return handshakes.get() > 0;
    }

    /** The bytes of an uploaded file, by its id (null for one it does not hold). */
    public byte[] file(String id) {
        return files.get(id);
    }

    /** How many heartbeats this server has answered. */
    public int heartbeats() {
        return heartbeats.get();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                activity.incrementAndGet();
                new Thread(() -> serve(s), "talk99-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket raw) {
        open.add(raw);
        try (Socket s = raw) {
            Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            String line = head(s.getInputStream(), h);
            if (line == null || !line.startsWith("CONNECT ")) {
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, HOST, s.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.setSoTimeout(IDLE_MS);
            handshakes.incrementAndGet();
            try {
                ssl.startHandshake();
            } finally {
                handshakes.decrementAndGet();
            }
            InputStream in = ssl.getInputStream();
            OutputStream out = ssl.getOutputStream();
            while ((line = head(in, h)) != null) {
                activity.incrementAndGet();
                String[] req = line.split(" ");
                String path = req[1].split("\\?")[0];
                if (h.containsKey("Sec-WebSocket-Key")) {
                    webSocket(req[1], h, in, out);
                    return;
                }
                byte[] body = new byte[h.containsKey("Content-Length") ? Integer.parseInt(h.get("Content-Length")) : 0];
                new DataInputStream(in).readFully(body);
                if (req[0].equals("GET") && path.startsWith("/file/") && files.containsKey(path.substring(6))) {
                    log("download " + path);
                    reply(out, 200, "application/octet-stream", files.get(path.substring(6)));
                } else if (req[0].equals("POST") && path.equals("/upload")) {
                    String id = String.valueOf(files.size() + 1);
                    files.put(id, filePart(body, h.get("Content-Type")));
                    log("upload " + files.get(id).length + " bytes, id " + id);
                    reply(out, 200, "application/json", ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
                } else if (req[0].equals("POST") && path.matches("(/mobile-sdk)?/app-user/[^/]+/[^/]+")) {
                    reply(out, 200, "application/json", appUser(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                } else {
                    log("no such path " + req[0] + " " + path);
                    reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // the connection ends
        } finally {
            open.remove(raw);
            activity.incrementAndGet();
        }
    }

    /** init (action create) answers the server, upload and download addresses; update and pushToken answer {}. */
    private String appUser(String body) throws Exception {
        String plain = EncryptHelper.decode(body, secret);
        if (plain.isEmpty()) {
            log("appUser: body not readable with this app's secret, error 401");
            return "{\"data\":\"{}\",\"error\":401}";
        }
        log("appUser " + new JSONObject(plain).optString("action") + " " + new JSONObject(plain).optJSONObject("param"));
        if (!"create".equals(new JSONObject(plain).optString("action"))) {
            return "{}";
        }
        JSONObject data = new JSONObject().put("server", HOST)
                .put("upload", "https://" + HOST + "/upload").put("download", "https://" + HOST + "/file");
        return new JSONObject().put("data", enc(data)).toString();
    }

    private void webSocket(String target, Map<String, String> h, InputStream in, OutputStream out) throws Exception {
        String appUser = URLDecoder.decode(target.substring(target.indexOf("appUser=") + 8), "UTF-8");
        if (EncryptHelper.decode(appUser, secret).isEmpty()) {
            log("connect refused: appUser not readable");
            reply(out, 401, "text/plain", new byte[0]);
            return;
        }
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                (h.get("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        log("socket open for " + EncryptHelper.decode(appUser, secret));
        DataInputStream din = new DataInputStream(in);
        while (true) {
            int b0;
            try {
                b0 = din.readUnsignedByte();
            } catch (SocketTimeoutException e) {
                log("socket idle for " + IDLE_MS / 1000 + " s without a heartbeat: closed");
                frame(out, 8, new byte[]{0x03, (byte) 0xe8});
                return;
            }
            int b1 = din.readUnsignedByte();
            long len = b1 & 0x7f;
            if (len == 126) {
                len = din.readUnsignedShort();
            } else if (len == 127) {
                len = din.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                din.readFully(mask);
            }
            byte[] p = new byte[(int) len];
            din.readFully(p);
            for (int i = 0; i < p.length; i++) {
                p[i] ^= mask[i % 4];
            }
            int op = b0 & 0x0f;
            activity.incrementAndGet();
            if (op == 8) {
                log("socket closed by the client");
                frame(out, 8, p);
                return;
            } else if (op == 9) {
                frame(out, 10, p);
            } else if (op == 1) {
                onFrame(new JSONObject(EncryptHelper.decode(new String(p, StandardCharsets.UTF_8), secret)), out);
            }
        }
    }

    private void onFrame(JSONObject f, OutputStream out) throws Exception {
        String type = f.optString("type"), action = f.optString("action");
        JSONObject r = new JSONObject().put("id", f.getLong("id"));
        log("frame " + type + (action.isEmpty() ? "" : " " + action) + (f.has("param") ? " " + f.get("param") : ""));
        if (type.equals("chat") && action.equals("create")) {
            text(out, r.put("data", enc(new JSONObject().put("mode", 0).put("userId", "agent-1")
                    .put("userName", "客服小王").put("photo", "").put("fromType", 1))));
        } else if (type.equals("chat") && action.equals("send")) {
            text(out, r.put("error", 0));
            JSONObject param = f.getJSONObject("param");
            text(out, new JSONObject().put("type", "chat").put("data", enc(new JSONObject().put("from", param.optString("to"))
                    .put("fromType", 1).put("nickname", "客服小王").put("category", 0)
                    .put("message", "收到：" + param.optString("message")).put("time", System.currentTimeMillis()))));
        } else if (type.equals("robot")) {
            text(out, r.put("data", enc(new JSONObject().put("category", 0)
                    .put("message", "机器人：" + f.getJSONObject("param").optString("message")).put("time", System.currentTimeMillis()))));
        } else if (!type.equals("confirm")) {
            if (action.equals("heartbeat")) {
                heartbeats.incrementAndGet();
            }
            text(out, r);
        }
    }

    private static void log(String line) {
        System.out.println("[talk99] " + line);
    }

    private String enc(JSONObject o) {
        return EncryptHelper.encode(o.toString(), secret);
    }

    private synchronized void text(OutputStream out, JSONObject o) throws IOException {
        activity.incrementAndGet();
        frame(out, 1, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void frame(OutputStream out, int op, byte[] p) throws IOException {
        out.write(0x80 | op);
        if (p.length < 126) {
            out.write(p.length);
        } else {
            out.write(126);
            out.write(p.length >> 8);
            out.write(p.length & 0xff);
        }
        out.write(p);
        out.flush();
    }

    private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + " X\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** The bytes of the first part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String contentType) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int start = s.indexOf("\r\n\r\n") + 4;
        return s.substring(start, s.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Reads a request line and its headers; null at the end of the stream. */
    private static String head(InputStream in, Map<String, String> h) throws IOException {
        h.clear();
        String first = null;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
                continue;
            }
            String l = line.toString("UTF-8");
            line.reset();
            if (l.isEmpty()) {
                return first;
            }
            if (first == null) {
                first = l;
            } else if (l.indexOf(':') > 0) {
                h.put(l.substring(0, l.indexOf(':')).trim(), l.substring(l.indexOf(':') + 1).trim());
            }
        }
        return null;
    }
}
