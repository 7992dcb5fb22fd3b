package authcommon;

import android.content.Context;

import com.cmcc.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Message ids and the SDK's telemetry of its requests. Each request gets a new msgid when it is recorded;
 * the records, results and reports are kept in memory (the last {@value #MAX} entries) and logged, and
 * nothing is sent anywhere.
 */
public final class RequestSender {
	private static final int MAX = 50;
	private static RequestSender instance;

	/** The account of the latest login, kept for the reports. */
	public final AccountInfo accountInfo = new AccountInfo();

	private final List<String> entries = new ArrayList<String>();
	private String msgId = newId();
	private String flag = "1";
	private JSONObject current;

	public static final class AccountInfo {
		/** 0 passid, 1 phone number, 2 e-mail. */
		public String accountType;
		public String account;
	}

	private RequestSender() {
	}

	public static synchronized RequestSender getInstance(Context context) {
		if (instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The msgid of the request being built. */
	public synchronized String getMsgId() {
		return msgId;
	}

	public synchronized String newMsgId() {
		msgId = newId();
		return msgId;
	}

	/** Records the start of a request of this type to this address for this account; it gets a new msgid. */
	public synchronized void request(String type, String url, String account, String msgType) {
		newMsgId();
		current = new JSONObject();
		try {
			current.put("msgid", msgId);
			current.put("type", type);
			current.put("url", url);
			current.put("account", account);
			current.put("msgtype", msgType);
			current.put("start", System.currentTimeMillis());
			current.put("flag", flag);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		add("request " + current);
	}

	public void addRequest(String type, String url, String account, String msgType) {
		request(type, url, account, msgType);
	}

	public void recordRequest(String type, String url, String account, String msgType) {
		request(type, url, account, msgType);
	}

	public void record(String type, String url, String account, String msgType) {
		request(type, url, account, msgType);
	}

	/** Records the result code of the current request. */
	public synchronized void record(String resultCode) {
		if (current != null) {
			try {
				current.put("resultCode", resultCode);
				current.put("end", System.currentTimeMillis());
			} catch (Exception e) {
				LogUtil.error(e.getLocalizedMessage(), e);
			}
		}
		add("result " + resultCode);
	}

	public void reportResult(String resultCode) {
		record(resultCode);
	}

	/** Keeps a report of a request and its reply. */
	public void report(String data) {
		add("report " + data);
	}

	public void saveReport(String data) {
		report(data);
	}

	/** A report of an operator token request that started at startTime. */
	public static void report(Context context, long startTime, JSONObject response, String appId) {
		getInstance(context).add("operator appid=" + appId + " time=" + (System.currentTimeMillis() - startTime)
				+ " " + response);
	}

	/** "0" after a first app check, "1" before. */
	public synchronized void setFlag(String flag) {
		this.flag = flag;
	}

	/** The kept entries, oldest first. */
	public synchronized List<String> getEntries() {
		return new ArrayList<String>(entries);
	}

	private synchronized void add(String entry) {
		entries.add(entry);
		if (entries.size() > MAX) {
			entries.remove(0);
		}
		LogUtil.debug("RequestSender", entry);
	}
}
