package com.cmcc.migusso.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import authcommon.SsoWorkerThread;

import com.cmcc.migusso.ssoutil.SpUtils;

/**
 * The sign-in service that MiguAuthClient binds (by name, in the app's own package). It owns the worker
 * thread that runs every command, binds it on create and hands each request on to it.
 */
public class SsoService extends Service {
	private SsoWorkerThread worker;

	private final ISsoService.Stub binder = new ISsoService.Stub() {
		@Override
		public void callback(Bundle request, IPCCallback callback) {
			worker.sendRequest(request, callback);
		}

		@Override
		public void updateAppRespDate(String date) {
			SpUtils.save2Sp(SsoService.this, "app_resp_date", date);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		worker = new SsoWorkerThread();
		worker.bind(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		worker.release();
		super.onDestroy();
	}
}
