package com.cmcc.migusso.ssoutil;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** The login screen's history of user names, newest first. */
public final class HistoryInfoUtils {
	private static final String KEY = "login_history";
	private static final int MAX = 5;

	private HistoryInfoUtils() {
	}

	public static List<String> getUsers(Context context) {
		List<String> users = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(SpUtils.get4Sp(context, KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				users.add(array.getString(i));
			}
		} catch (Exception e) {
			// a damaged list reads as empty
		}
		return users;
	}

	public static void insertUser(Context context, String user) {
		if (TextUtils.isEmpty(user)) {
			return;
		}
		List<String> users = getUsers(context);
		users.remove(user);
		users.add(0, user);
		while (users.size() > MAX) {
			users.remove(users.size() - 1);
		}
		save(context, users);
	}

	public static void removeUser(Context context, String user) {
		List<String> users = getUsers(context);
		if (users.remove(user)) {
			save(context, users);
		}
	}

	private static void save(Context context, List<String> users) {
		SpUtils.save2Sp(context, KEY, new JSONArray(users).toString());
	}
}
