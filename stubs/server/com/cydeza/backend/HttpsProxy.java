/*
 * Part of the backend stand-in (see Backend): its https side. A proxy on 127.0.0.1 that the JVM's https proxy settings
 * (https.proxyHost/https.proxyPort) point at. It answers CONNECT for the app's placeholder hosts (*.example) with TLS
 * under a certificate for that host, signed by an authority made at start, and hands the decrypted requests to the
 * backend's http port, so they reach the same routes as plain http. Other hosts are refused. clientFactory() is an
 * SSL socket factory that trusts the authority (BackendRule makes it the JVM's HttpsURLConnection default).
 */
package com.cydeza.backend;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

final class HttpsProxy {
	private static final char[] PASSWORD = "standin".toCharArray();
	private final int backendPort;
	private final ServerSocket server;
	private final KeyPair caKeys, hostKeys;
	private final X509Certificate ca;
	private final Map<String, SSLContext> hosts = new HashMap<>();
	private long serial = System.currentTimeMillis();

	HttpsProxy(int backendPort) throws Exception {
		this.backendPort = backendPort;
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		caKeys = kpg.generateKeyPair();
		hostKeys = kpg.generateKeyPair();
		ca = certificate("CN=Backend stand-in authority", null, caKeys, caKeys);
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "backend-https");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void stop() throws IOException {
		server.close();
	}

	/** A socket factory for clients that trusts the authority (and nothing else). */
	SSLSocketFactory clientFactory() throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, PASSWORD);
		trust.setCertificateEntry("backend-stand-in", ca);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx.getSocketFactory();
	}

	/** A certificate for host (a host name) or the authority itself (host null), signed by signer. */
	private X509Certificate certificate(String dn, String host, KeyPair keys, KeyPair signer) throws Exception {
		X509V3CertificateGenerator g = new X509V3CertificateGenerator();
		g.setSerialNumber(BigInteger.valueOf(serial++));
		g.setIssuerDN(new X500Principal(host == null ? dn : ca.getSubjectX500Principal().getName()));
		g.setSubjectDN(new X500Principal(dn));
		g.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		g.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		g.setPublicKey(keys.getPublic());
		g.setSignatureAlgorithm("SHA256WithRSA");
		if (host == null) {
			g.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		} else {
			g.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, host)));
		}
		return g.generate(signer.getPrivate());
	}

	private synchronized SSLContext tls(String host) throws Exception {
		SSLContext ctx = hosts.get(host);
		if (ctx == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, PASSWORD);
			ks.setKeyEntry(host, hostKeys.getPrivate(), PASSWORD, new Certificate[] {certificate("CN=" + host, host, hostKeys, caKeys), ca});
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			hosts.put(host, ctx);
		}
		return ctx;
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				new Thread(() -> serve(s), "backend-https-conn").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** CONNECT host:port, then TLS as that host, relayed to the backend's http port until either side closes. */
	private void serve(Socket client) {
		try (Socket c = client) {
			String line = headLine(c.getInputStream());
			String[] req = line == null ? new String[0] : line.split(" ");
			String host = req.length > 1 ? req[1].replaceAll(":\\d+$", "") : "";
			if (!req[0].equals("CONNECT") || !host.endsWith(".example")) {
				c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				Backend.log("https " + line + " -> refused (not a host of the app)");
				return;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Backend.log("https CONNECT " + req[1]);
			SSLSocket ssl = (SSLSocket) tls(host).getSocketFactory().createSocket(c, host, c.getPort(), true);
			ssl.setUseClientMode(false);
			try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
				Thread up = new Thread(() -> pump(ssl, plain), "backend-https-up");
				up.start();
				pump(plain, ssl);
				up.join();
			}
		} catch (Exception e) {
			Backend.log("https connection ended: " + e);
		}
	}

	private static void pump(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		}
		try {
			to.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Reads the request line and the header lines after it; returns the request line. */
	private static String headLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		String first = null;
		for (int b; (b = in.read()) >= 0; ) {
			if (b == '\n') {
				String l = sb.toString().trim();
				if (l.isEmpty()) return first;
				if (first == null) first = l;
				sb.setLength(0);
			} else {
				sb.append((char) b);
			}
		}
		return first;
	}
}
