// Stand-in (stubs/): the sign-in server (and the Alipay token gateway the sign-in SDK asks) on 127.0.0.1.
package com.zendarel.miguplay.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in server as the SDK's HttpUtil2/BaseSso speak to it: each request carries one header
 * ({@code Authorization}, {@code UserManage}, {@code query}, {@code funcManager} or {@code qrAuthType}) holding
 * {@code TYPE k="v",...} and a {@code signature} of it made with the client key the khmigu stand-in holds; the
 * answer is in response headers ({@code resultCode}, {@code WWW-Authenticate}, {@code Query-Result},
 * {@code Query-Msg}, {@code mac}). It keeps the apps registered with it, the accounts (phone, e-mail, password,
 * nickname, avatar, third-party bindings), the codes it "sends" and the login keys, and answers from them.
 * Login keys and tokens follow stubs/native/khmigu.c. Codes it sends are printed ("SMS code ... to ...") and
 * {@link #lastCode} returns them.
 *
 * A plain socket server: com.sun.net.httpserver rewrites the case of response header names ("Resultcode"),
 * and the SDK reads them case-sensitively.
 */
public final class SsoStandIn {
	/** The stand-in's copy of the client key and QR key that the khmigu stand-in returns in 13 parts. */
	private static final String CLIENT_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBALRusaoOlnzdC95uGrN+QUjSCeeZuba1o1Wwi3V/5jzBS7a2w+sOCiiUFVWE+Je0hw5P6q7XuK/KB128YisUC8wNhVGnjL8GkvfW4MCLkeeF1F7eSLNKnr+O3dyN3iCihH6La4TK2sR+4eHZbWcMgXrX1lh3ThdzM8yaBATSwEbNAgMBAAECgYA7oKFCC9Qbq4kylrxoOP8mK5NuYFUJVnmF5fQQfpX92ftFhJy2X0toIZfzTSBCMjy3tB1gbpXwMhnBFnJyvgsvc0VL4o7f2JUAbZPmPT9GOznt2v80p/pjkSa6OQCvOvgAQeh3rteMt+jagcxpS8gxWmbji2Bujo4+qiAr7nd7gQJBAOz+3quwXtN04VHpVzFux+0TQAt9+WwOq9LZfikHjMdlAMukCQH3FsZijJMANS3WfFn1j/C9d4jjs0TES3sDf9ECQQDC5qzDI5NK6ciqUGtM+bAyspevV7hv3e4ClGRy8NDB3FamNzA9HSEpjM2YnN08Sg5GvwaT/iycOEFT8FbltDI9AkBCZ4uGuc1oHHjB1crLnAnCwMESN0L65wV3997kqivk9sUJSjYH6e7kuVpAGi/MXyvKnQau4reqkHp7izDHEAzxAkAP3+4ObuVeYrBffvFeca/yUS2dsI1rPy5Vs3SDEC5Qu/uqyi/5qle7JKbSWWSDtpx3ErQcdcV4a/SWO6s4RncZAkB8ttGZyhsILzB1zO7MHSTZH5cjrpFhIj5NsNCEFtbPPTZ+VPieDTOOuGKZC7YTfXMd+aC3ix8NKm8En4dkZ31s";
	private static final String QR_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANQRcQ4Y7cICn0LM0NRUqcFi0wBC0YB2QX94LljWZTYTeWt7CQxthjEg/9Dn+kB3hu5NR+1mCsj7oml+QrWr7Nyu1j15QjeFbbJHEos2sOaCwngsQsrd7KAWRu496EMylJ+gOjiycvQe6jhTd4hRKqom87JkqWaXxAkVQKPOAJoPAgMBAAECgYBu7ni/MRceB5UbslwC1g6+lF1fo5RHqJR2g31rByuGcAVxzbhcAebSSDrJIq/rjRrOCSr46gn2PHsmx99JfRe3HRF5v/x2utNoJ6/eTJZH72IGtFovwYl5q/LUWC9XTdwXECl3o1SNFLKnMgxwPMWgSK0S50ZwhPlBCavGuTd2gQJBAOm/oSBmle+kOHDuv3+s5i9LSZbVfL7weLCWyRynzU96EWkvsxLv2JH/SNoXND4c2nJgfPhV1LslgRRsAy6dzeECQQDoQXfKVQRilseFGkRyFiSx9ZNoH2OCjA7dB46fcIZlbj59h7VN7581KXQ18p03fwpO0CV8JcA5aWwoV6YYqAXvAkAQJXOM2Gk8/3wCmQtTV28jDzFLIP4X9mZv1EqaFyFAfy8as/fLtBOiqh6vKfEq5TVVt0KKqOsj7khHT9q8apwhAkEAzWWIcNE67Y12qYmPWm2myhLp571KnZsLUgFq6inzUSRr80ve1SvC2prsgQEsdHXPQd/mJqKkGqHW2t6Yr1l41QJAfUNA72TZAP3xzWpkLt3CWguGpMdIw/ow68ryo2NRMC8TxN6ynlTk9HeM8XKJB2dteTq5fRUhzl3speu1DgR/Ww==";

	public static final class App {
		final String appKey;
		final String packageName;
		final String certMd5;
		final String sourceId;

		App(String appKey, String packageName, String certMd5, String sourceId) {
			this.appKey = appKey;
			this.packageName = packageName;
			this.certMd5 = certMd5;
			this.sourceId = sourceId;
		}
	}

	public static final class Account {
		public final String passid;
		public volatile String msisdn;
		public volatile String email;
		public volatile String password;
		public volatile String nickname = "";
		public volatile String avatarUrl = "";
		public volatile boolean implicit;
		/** openIDType -> openID */
		public final Map<String, String> thirdParty = new ConcurrentHashMap<String, String>();

		Account(String passid) {
			this.passid = passid;
		}
	}

	private static final class Session {
		final String passid;
		final String ks;
		long lastSqn;

		Session(String passid, String ks, long lastSqn) {
			this.passid = passid;
			this.ks = ks;
			this.lastSqn = lastSqn;
		}
	}

	private final Map<String, App> apps = new ConcurrentHashMap<String, App>();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** QR session id -> "new", "scanned" or "login:" + passid */
	private final Map<String, String> qrSessions = new ConcurrentHashMap<String, String>();
	private final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private final PrivateKey clientKey;
	private final PublicKey clientPublic;
	private final PublicKey qrPublic;
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "sso-stand-in");
		t.setDaemon(true);
		return t;
	});

	public SsoStandIn() throws Exception {
		clientKey = privateKey(CLIENT_KEY);
		clientPublic = publicOf(clientKey);
		qrPublic = publicOf(privateKey(QR_KEY));
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::acceptLoop, "sso-stand-in-accept");
		accept.setDaemon(true);
		accept.start();
	}

	private static SsoStandIn shared;

	/**
	 * Starts the one server of this JVM (StandIns.start) and registers the apps the setting
	 * {@code sso.standin.apps} lists: entries "appId,appKey,package,certificate MD5,sourceId" separated by ';'.
	 */
	public static synchronized SsoStandIn startShared() throws Exception {
		if (shared == null) {
			shared = new SsoStandIn();
			for (String entry : System.getProperty("sso.standin.apps", "").split(";")) {
				String[] f = entry.split(",");
				if (f.length == 5) {
					shared.apps.put(f[0], new App(f[1], f[2], f[3], f[4]));
				}
			}
		}
		return shared;
	}

	/** The server StandIns started. */
	public static synchronized SsoStandIn shared() {
		return shared;
	}

	/** http://127.0.0.1:port, the value of the setting sso.host.url. */
	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** Registers an app: its id and key, package and signing certificate, and the source id it gets. */
	public void registerApp(String appId, String appKey, String packageName, byte[] cert, String sourceId) {
		apps.put(appId, new App(appKey, packageName, md5(cert), sourceId));
	}

	/** Opens an account with a phone number (or e-mail) and password, as the server's own admin would. */
	public synchronized Account addAccount(String msisdn, String email, String password) {
		Account account = new Account(newId("p", 8));
		account.msisdn = msisdn;
		account.email = email;
		account.password = password;
		accounts.add(account);
		return account;
	}

	/** The account with this phone number, e-mail or passid, or null. */
	public synchronized Account find(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (login.equals(a.msisdn) || login.equalsIgnoreCase(a.email == null ? "" : a.email)
					|| login.equals(a.passid)) {
				return a;
			}
		}
		return null;
	}

	private synchronized Account findThird(String type, String openId) {
		for (Account a : accounts) {
			if (openId != null && openId.equals(a.thirdParty.get(type))) {
				return a;
			}
		}
		return null;
	}

	/** The last code sent to this phone number or e-mail. */
	public String lastCode(String target) {
		return codes.get(target);
	}

	/** A new QR login session (what a TV shows as a QR code). */
	public String newQrSession() {
		String id = newId("qr", 12);
		qrSessions.put(id, "new");
		return id;
	}

	/** "new", "scanned", "login:" + passid, or null. */
	public String qrState(String sessionId) {
		return qrSessions.get(sessionId);
	}

	/** Whether a login key of this passid is still valid. */
	public boolean hasKey(String passid) {
		for (Session s : sessions.values()) {
			if (s.passid.equals(passid)) {
				return true;
			}
		}
		return false;
	}

	/** The passid a token made on a device belongs to, or null when the server does not accept it. */
	public String verifyToken(String token) {
		if (token == null) {
			return null;
		}
		String[] part = token.split("\\|");
		if (part.length != 4) {
			return null;
		}
		Session session = sessions.get(part[0]);
		if (session == null) {
			return null;
		}
		synchronized (session) {
			long sqn;
			try {
				sqn = Long.parseLong(part[1]);
			} catch (NumberFormatException e) {
				return null;
			}
			if (sqn <= session.lastSqn || !md5(session.ks + ":" + part[2] + ":" + sqn).equals(part[3])) {
				return null;
			}
			session.lastSqn = sqn;
			return session.passid;
		}
	}

	// ---- HTTP ----

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private static final class Reply {
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];
		String contentType = "text/plain";

		Reply code(int resultCode) {
			headers.put("resultCode", String.valueOf(resultCode));
			return this;
		}

		Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private void serve(Socket s) {
		try (Socket conn = s) {
			InputStream in = new BufferedInputStream(conn.getInputStream());
			String requestLine = readLine(in);
			if (requestLine == null) {
				return;
			}
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			int length = 0;
			for (Map.Entry<String, String> h : headers.entrySet()) {
				if (h.getKey().equalsIgnoreCase("Content-Length")) {
					length = Integer.parseInt(h.getValue());
				}
			}
			byte[] body = new byte[length];
			int read = 0;
			while (read < length) {
				int n = in.read(body, read, length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			String[] parts = requestLine.split(" ");
			Reply reply;
			try {
				reply = route(parts.length > 1 ? parts[1] : "/", headers, new String(body, StandardCharsets.ISO_8859_1));
			} catch (Exception e) {
				reply = new Reply().code(103205);
			}
			StringBuilder out = new StringBuilder("HTTP/1.1 200 OK\r\n");
			for (Map.Entry<String, String> h : reply.headers.entrySet()) {
				out.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			}
			out.append("Content-Type: ").append(reply.contentType).append("\r\n");
			out.append("Content-Length: ").append(reply.body.length).append("\r\nConnection: close\r\n\r\n");
			OutputStream os = conn.getOutputStream();
			os.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			os.write(reply.body);
			os.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private Reply route(String target, Map<String, String> headers, String body) throws Exception {
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		if (path.startsWith("/avatar/")) {
			Reply r = new Reply();
			byte[] image = avatars.get(path.substring("/avatar/".length()));
			r.body = image == null ? new byte[0] : image;
			r.contentType = "image/png";
			return r;
		}
		if (path.equals("/alipay/gateway.do")) {
			return alipay(target);
		}
		if (path.equals("/protocol")) {
			Reply r = new Reply();
			r.body = "<html><body>User protocol</body></html>".getBytes(StandardCharsets.UTF_8);
			r.contentType = "text/html";
			return r;
		}
		for (String name : new String[] {"Authorization", "UserManage", "query", "funcManager", "qrAuthType"}) {
			String value = header(headers, name);
			if (value != null) {
				return sso(name, value, header(headers, "signature"), body);
			}
		}
		return new Reply().code(103411);
	}

	private static String header(Map<String, String> headers, String name) {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (h.getKey().equalsIgnoreCase(name)) {
				return h.getValue();
			}
		}
		return null;
	}

	/** The Alipay gateway's alipay.system.oauth.token: an auth code "ac_<user>" for that user's token. */
	private Reply alipay(String target) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String code = q.get("code");
		Reply r = new Reply();
		r.contentType = "application/json";
		String json = code != null && code.startsWith("ac_")
				? "{\"alipay_system_oauth_token_response\":{\"access_token\":\"" + newId("at", 12)
						+ "\",\"user_id\":\"" + code.substring(3) + "\"}}"
				: "{\"error_response\":{\"code\":\"40002\",\"msg\":\"invalid auth_code\"}}";
		r.body = json.getBytes(StandardCharsets.UTF_8);
		return r;
	}

	// ---- the sign-in protocol ----

	private Reply sso(String headerName, String value, String signature, String body) throws Exception {
		int space = value.indexOf(' ');
		String type = space < 0 ? value : value.substring(0, space);
		Map<String, String> p = parseParams(space < 0 ? "" : value.substring(space + 1));
		if (!verify(value, signature, "qrAuthType".equals(headerName) ? qrPublic : clientPublic)) {
			return new Reply().code(103411);
		}
		App app = apps.get(String.valueOf(p.get("appid")));
		if (app == null) {
			return new Reply().code(103119);
		}
		switch (type) {
		case "CK":
			return new Reply().code(103000).header("Query-Result", "sourceId=\"" + app.sourceId
					+ "\",isSipApp=\"1\",epackage=\"" + aes(app.packageName, app.appKey) + "\",esign=\""
					+ aes(app.certMd5, app.appKey) + "\"");
		case "HS_QC":
			return new Reply().code(103000).header("Query-Result", "{\"sdk_first_item\":0}");
		case "VC":
		case "VCC":
			return sendCode(p.get("msisdn"), p.get("email"), "VCC".equals(type));
		case "UP":
			return passwordLogin(p);
		case "DUP":
			return smsLogin(p);
		case "TPL":
			return thirdLogin(p);
		case "LT": {
			Session s = sessions.remove(String.valueOf(p.get("btid")));
			return new Reply().code(s == null ? 103122 : 103000);
		}
		case "RG":
			return register(p);
		case "RP":
			return resetPassword(p);
		case "CP":
			return changePassword(p);
		case "QU":
		case "QU_ALL":
			return queryUser(p, "QU_ALL".equals(type));
		case "NS":
			return setNickname(p);
		case "AS":
			return setAvatar(p, body);
		case "OV":
			return checkCode(rsa(p.get("encoldmsisdn")), p.get("validcode"))
					? new Reply().code(103000) : new Reply().code(103108);
		case "UB_CV":
			return checkCode(p.get("msisdn"), p.get("validcode"))
					? new Reply().code(103000) : new Reply().code(103108);
		case "BD":
			return bindPhone(p);
		case "UG_BD":
			return bindThirdPhone(p.get("accountType"), rsa(p.get("encID")), rsa(p.get("encmsisdn")),
					p.get("validcode"));
		case "QTR":
			return queryThirdBind(p);
		case "UM_BD":
			return bindThird(p);
		case "TPA_UBD":
			return unbindThird(p);
		case "UC":
			return upgradeCheck(p);
		case "UG_CV":
			return upgradeAccount(p);
		case "UG":
			return upgradeUser(p);
		case "QG":
			return visitor(p);
		case "UB_EUC": {
			Account a = find(p.get("email"));
			if (a == null) {
				return new Reply().code(103103);
			}
			return new Reply().code(103000).header("Query-Result", "{\"setpwd\":\"" + (a.password == null ? "1" : "0")
					+ "\",\"passportType\":\"email\"}");
		}
		case "UB_EU":
			return emailUpgrade(p);
		case "SCANED":
			return qrScanned(p);
		case "LOGIN":
			return qrLogin(p);
		default:
			return new Reply().code(103411);
		}
	}

	private Reply sendCode(String msisdn, String email, boolean voice) {
		if (msisdn == null || !msisdn.matches("1\\d{10}")) {
			return new Reply().code(103125);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(msisdn, code);
		if (email != null && !email.isEmpty()) {
			codes.put(email, code);
		}
		System.out.println("[sign-in stand-in] " + (voice ? "voice" : "SMS") + " code " + code + " to " + msisdn);
		return new Reply().code(103000).header("Query-Result", "{\"isMiguPassport\":" + (find(msisdn) != null) + "}");
	}

	private boolean checkCode(String target, String code) {
		return target != null && code != null && code.equals(codes.get(target));
	}

	/** The key reply of a login: WWW-Authenticate with the key parameters and the mac over it. */
	private Reply keyReply(String type, Account account, String username, String ha1, String cnonce) {
		String nonce = newId("n", 16);
		String btid = newId("bt", 12) + "@sso.example@" + newId("", 8);
		long sqn = 1000 + random.nextInt(1000);
		String ks = ha1 != null ? md5(ha1 + ":" + nonce + ":" + cnonce) : md5(nonce + ":" + cnonce + ":" + btid);
		String auth = type + " Nonce=\"" + nonce + "\",BTID=\"" + btid + "\",lifetime=\"86400\",sqn=\"" + sqn
				+ "\",username=\"" + username + "\",passid=\"" + account.passid + "\",authtype=\"" + type
				+ "\",msisdn=\"" + nz(account.msisdn) + "\",email=\"" + nz(account.email) + "\",implicit=\""
				+ (account.implicit ? "1" : "0") + "\"";
		sessions.put(btid, new Session(account.passid, ks, sqn));
		return new Reply().code(103000).header("WWW-Authenticate", auth).header("mac", md5(ks + ":" + auth));
	}

	private Reply passwordLogin(Map<String, String> p) throws Exception {
		String username = p.get("username");
		if ("1".equals(p.get("isusernamecn"))) {
			username = new String(Base64.getDecoder().decode(username), StandardCharsets.UTF_8);
		}
		Account a = find(username);
		if (a == null) {
			return new Reply().code(103103);
		}
		String password = rsa(p.get("encpasswd"));
		if (a.password == null || !a.password.equals(password)) {
			return new Reply().code(103105);
		}
		return keyReply("UP", a, username, md5(username + ":sso.example:" + password), rsa(p.get("enccnonce")));
	}

	private Reply smsLogin(Map<String, String> p) throws Exception {
		String username = p.get("username");
		String code = p.get("verificationcode");
		if (!checkCode(username, code)) {
			return new Reply().code(103108);
		}
		codes.remove(username);
		Account a = find(username);
		if (a == null) {
			a = addAccount(username, null, null);
			a.implicit = true;
		}
		return keyReply("DUP", a, username, md5(username + ":idmp.example:" + code), rsa(p.get("enccnonce")));
	}

	private Reply thirdLogin(Map<String, String> p) throws Exception {
		String type = p.get("openIDType");
		String openId = p.get("openID");
		if (type == null || openId == null) {
			return new Reply().code(103411);
		}
		Account a = findThird(type, openId);
		if (a == null) {
			a = addAccount(null, null, null);
			a.implicit = true;
			a.thirdParty.put(type, openId);
			if (p.get("nickname") != null) {
				a.nickname = b64decode(p.get("nickname"));
			}
		}
		String username = a.msisdn != null ? a.msisdn : a.passid;
		return keyReply("TPL", a, username, md5(username + ":idmp.example:" + username), rsa(p.get("enccnonce")));
	}

	private Reply register(Map<String, String> p) throws Exception {
		String msisdn = p.get("msisdn");
		if (!checkCode(msisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		if (find(msisdn) != null) {
			return new Reply().code(103265);
		}
		codes.remove(msisdn);
		addAccount(msisdn, null, rsa(p.get("encpasswd")));
		return new Reply().code(103000);
	}

	private Reply resetPassword(Map<String, String> p) throws Exception {
		String msisdn = p.get("msisdn");
		Account a = find(msisdn);
		if (a == null) {
			return new Reply().code(103103);
		}
		if (!checkCode(msisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		codes.remove(msisdn);
		a.password = rsa(p.get("encpasswd"));
		return new Reply().code(103000);
	}

	/** The account the login key BTID belongs to, or null. */
	private Account loggedIn(Map<String, String> p) {
		Session s = sessions.get(String.valueOf(p.get("BTID")));
		return s == null ? null : find(s.passid);
	}

	private Reply changePassword(Map<String, String> p) throws Exception {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		if (a.password != null && !a.password.equals(rsa(p.get("encoldpasswd")))) {
			return new Reply().code(103213);
		}
		a.password = rsa(p.get("encpasswd"));
		return new Reply().code(103000);
	}

	private Reply queryUser(Map<String, String> p, boolean all) throws Exception {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		StringBuilder json = new StringBuilder("{\"nickname\":\"").append(b64(a.nickname))
				.append("\",\"avatar\":\"").append(a.avatarUrl).append("\",\"implicit\":\"")
				.append(a.implicit ? "1" : "0").append("\"");
		if (a.msisdn != null) {
			json.append(",\"msisdn\":\"").append(rsaFor(a.msisdn)).append("\"");
		}
		if (a.email != null) {
			json.append(",\"email\":\"").append(rsaFor(a.email)).append("\"");
		}
		if (all) {
			json.append(",\"thirdpartyaccounts\":[");
			String sep = "";
			for (Map.Entry<String, String> t : a.thirdParty.entrySet()) {
				json.append(sep).append("{\"accountType\":\"").append(t.getKey()).append("\",\"openID\":\"")
						.append(t.getValue()).append("\",\"nickname\":\"").append(b64(t.getKey())).append("\"}");
				sep = ",";
			}
			json.append("]");
		}
		return new Reply().code(103000).header("Query-Result", json.append("}").toString());
	}

	private Reply setNickname(Map<String, String> p) {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		String nickname = p.get("nickname");
		if (nickname == null || nickname.isEmpty()) {
			return new Reply().code(103143);
		}
		a.nickname = b64decode(nickname);
		return new Reply().code(103000);
	}

	private Reply setAvatar(Map<String, String> p, String body) throws Exception {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		String data = body.startsWith("encavatar=") ? body.substring("encavatar=".length()) : "";
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			return new Reply().code(103141);
		}
		avatars.put(a.passid + ".png", image);
		a.avatarUrl = url() + "/avatar/" + a.passid + ".png";
		return new Reply().code(103000).header("Query-Result", rsaFor(a.avatarUrl));
	}

	/** A field the client encrypted: with the login's personal key when BTID is given, else with RSA. */
	private String dec(Map<String, String> p, String value) throws Exception {
		Session s = sessions.get(String.valueOf(p.get("BTID")));
		if (s != null && value != null && value.matches("[0-9A-Fa-f]+")) {
			return unaes(value, md5(s.ks + ":" + s.passid).substring(0, 16));
		}
		return rsa(value);
	}

	private Reply bindPhone(Map<String, String> p) throws Exception {
		String id = dec(p, p.get("encID"));
		String newMsisdn = dec(p, p.get("encmsisdnNew"));
		String type = p.get("accountType");
		if (type != null && !type.isEmpty()) {
			return bindThirdPhone(type, id, newMsisdn, p.get("validcode"));
		}
		Account a = loggedIn(p) != null ? loggedIn(p) : find(id);
		if (a == null) {
			return new Reply().code(103103);
		}
		if (!checkCode(newMsisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		if (find(newMsisdn) != null) {
			return new Reply().code(103142);
		}
		codes.remove(newMsisdn);
		a.msisdn = newMsisdn;
		return new Reply().code(103000);
	}

	/** Binds the third-party open id to the phone number's account (the phone is added to its account when free). */
	private Reply bindThirdPhone(String type, String openId, String msisdn, String code) {
		if (!checkCode(msisdn, code)) {
			return new Reply().code(103108);
		}
		codes.remove(msisdn);
		Account third = findThird(type, openId);
		Account phone = find(msisdn);
		if (phone == null && third != null) {
			third.msisdn = msisdn;
		} else if (phone == null) {
			phone = addAccount(msisdn, null, null);
			phone.thirdParty.put(type, openId);
		} else if (phone != third) {
			if (third != null) {
				third.thirdParty.remove(type);
			}
			phone.thirdParty.put(type, openId);
		}
		return new Reply().code(103000);
	}

	private Reply queryThirdBind(Map<String, String> p) {
		String openId = p.get("openID");
		Account a = findThird(String.valueOf(p.get("openIDType")), openId);
		if (a != null && a.msisdn != null) {
			return new Reply().code(103000).header("Query-Result", "{\"openid\":\"" + openId + "\"}");
		}
		return new Reply().code(a == null ? 103521 : 103522)
				.header("Query-Result", "{\"openid\":\"" + openId + "\"}")
				.header("Query-Msg", "{\"bindmsg\":\"" + b64("Bind a phone number to this account") + "\"}");
	}

	private Reply bindThird(Map<String, String> p) throws Exception {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		String type = p.get("accountType");
		String openId = dec(p, p.get("encID"));
		Account other = findThird(type, openId);
		if (other != null && other != a) {
			return new Reply().code(103144);
		}
		a.thirdParty.put(type, openId);
		return new Reply().code(103000).header("Query-Result", "{\"nickname\":\"" + b64(type) + "\"}");
	}

	private Reply unbindThird(Map<String, String> p) throws Exception {
		Account a = loggedIn(p);
		if (a == null) {
			return new Reply().code(103122);
		}
		String type = p.get("openIDType");
		String openId = dec(p, p.get("encID"));
		if (openId == null || !openId.equals(a.thirdParty.get(type))) {
			return new Reply().code(103144);
		}
		a.thirdParty.remove(type);
		return new Reply().code(103000);
	}

	private Reply upgradeCheck(Map<String, String> p) {
		Account a = find(b64decode(p.get("loginid")));
		if (a == null) {
			return new Reply().code(103103);
		}
		Account phone = find(p.get("msisdn"));
		if (phone != null && phone != a) {
			return new Reply().code(103142);
		}
		return new Reply().code(103000).header("Query-Result", "{\"setpwd\":\"" + (a.password == null ? "1" : "0") + "\"}");
	}

	private Reply upgradeAccount(Map<String, String> p) throws Exception {
		Account a = find(b64decode(p.get("loginid")));
		String msisdn = p.get("msisdn");
		if (a == null) {
			return new Reply().code(103103);
		}
		if (!checkCode(msisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		codes.remove(msisdn);
		a.msisdn = msisdn;
		if (p.get("nickname") != null) {
			a.nickname = b64decode(p.get("nickname"));
		}
		if (p.get("encpasswd") != null) {
			a.password = rsa(p.get("encpasswd"));
		}
		return new Reply().code(103000);
	}

	private Reply upgradeUser(Map<String, String> p) throws Exception {
		Account a = loggedIn(p);
		String msisdn = rsa(p.get("encloginid"));
		if (a == null) {
			return new Reply().code(103122);
		}
		// without a code only the logged-in account itself is upgraded (it gets its password)
		if (p.get("validcode") == null ? find(msisdn) != a : !checkCode(msisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		Account phone = find(msisdn);
		if (phone != null && phone != a) {
			return new Reply().code(103142);
		}
		codes.remove(msisdn);
		if (p.get("validcode") != null) {
			a.msisdn = msisdn;
		}
		a.implicit = false;
		if (p.get("encpasswd") != null) {
			a.password = rsa(p.get("encpasswd"));
		}
		return new Reply().code(103000);
	}

	private Reply emailUpgrade(Map<String, String> p) throws Exception {
		Account a = find(p.get("email"));
		String msisdn = p.get("msisdn");
		if (a == null) {
			return new Reply().code(103103);
		}
		if (p.get("validcode") != null && !checkCode(msisdn, p.get("validcode"))) {
			return new Reply().code(103108);
		}
		Account phone = find(msisdn);
		if (phone != null && phone != a) {
			return new Reply().code(103142);
		}
		a.msisdn = msisdn;
		if (p.get("encpasswd") != null) {
			a.password = rsa(p.get("encpasswd"));
		}
		return new Reply().code(103000);
	}

	private Reply visitor(Map<String, String> p) throws Exception {
		String device = p.get("imei") != null ? p.get("imei") : p.get("pseudouniqueid");
		String type = p.get("imei") != null ? "imei" : "pseudouniqueid";
		if (device == null) {
			return new Reply().code(103411);
		}
		String customer = "v" + md5("visitor:" + device).substring(0, 15);
		return new Reply().code(103000).header("Query-Result", "{\"customerid\":\"" + rsaFor(customer)
				+ "\",\"deviceid\":\"" + device + "\",\"deviceidtype\":\"" + type + "\"}");
	}

	private Reply qrScanned(Map<String, String> p) {
		String id = p.get("sessionid");
		String state = id == null ? null : qrSessions.get(id);
		if (state == null || state.startsWith("login:")) {
			return new Reply().code(103411);
		}
		qrSessions.put(id, "scanned");
		return new Reply().code(103000);
	}

	private Reply qrLogin(Map<String, String> p) {
		String id = p.get("sessionid");
		if (id == null || !"scanned".equals(qrSessions.get(id))) {
			return new Reply().code(103411);
		}
		String passid = verifyToken(p.get("token"));
		if (passid == null) {
			return new Reply().code(103113);
		}
		qrSessions.put(id, "login:" + passid);
		return new Reply().code(103000);
	}

	// ---- codecs ----

	/** The k="v" list after the type word. */
	private static Map<String, String> parseParams(String list) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : list.split(",")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String v = pair.substring(eq + 1).trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
			}
			map.put(pair.substring(0, eq).trim(), v);
		}
		return map;
	}

	private static boolean verify(String text, String signature, PublicKey key) {
		if (signature == null) {
			return false;
		}
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(key);
			s.update(text.getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.getMimeDecoder().decode(signature));
		} catch (Exception e) {
			return false;
		}
	}

	private static PrivateKey privateKey(String base64) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
	}

	private static PublicKey publicOf(PrivateKey key) throws Exception {
		RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
	}

	/** A field the client encrypted with its RSA key, or null. */
	private String rsa(String value) throws Exception {
		if (value == null || value.isEmpty()) {
			return null;
		}
		return new String(rsaBlocks(Cipher.DECRYPT_MODE, clientKey, Base64.getMimeDecoder().decode(value)),
				StandardCharsets.UTF_8);
	}

	/** A field for the client, encrypted with its public key. */
	private String rsaFor(String value) throws Exception {
		return Base64.getEncoder().encodeToString(rsaBlocks(Cipher.ENCRYPT_MODE, clientPublic,
				value.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] rsaBlocks(int mode, java.security.Key key, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		int size = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
		int block = mode == Cipher.ENCRYPT_MODE ? size - 11 : size;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < input.length; off += block) {
			out.write(cipher.doFinal(input, off, Math.min(block, input.length - off)));
		}
		return out.toByteArray();
	}

	/** The SDK's encryptSso: AES/ECB/PKCS5 with the first 16 bytes of the key text, hex. */
	private static String aes(String plain, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}

	private static String unaes(String hex, String key) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
		return new String(c.doFinal(data), StandardCharsets.UTF_8);
	}

	static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(nz(text).getBytes(StandardCharsets.UTF_8));
	}

	private static String b64decode(String text) {
		return text == null ? null : new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private String newId(String prefix, int hexDigits) {
		StringBuilder id = new StringBuilder(prefix);
		for (int i = 0; i < hexDigits; i++) {
			id.append(Integer.toHexString(random.nextInt(16)));
		}
		return id.toString();
	}
}
