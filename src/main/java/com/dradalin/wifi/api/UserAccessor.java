/*
 * Stores the one local user record as Gson JSON under the key "user" in a private preferences
 * file, through a lazily created shared accessor. getUser fills a blank imei once and writes the
 * record back, so later reads return the same identifier.
 */
package com.dradalin.wifi.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.util.StringUtils;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * 唯一的用户记录，保存在本机
 *
 */
public class UserAccessor {

	private static UserAccessor accessor;
	private SharedPreferences sp;
	private Context ctx;

	private UserAccessor(Context ctx) {
		this.ctx = ctx.getApplicationContext();
		sp = this.ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public static UserAccessor getInstance(Context ctx) {
		if (accessor == null) {
			accessor = new UserAccessor(ctx);
		}
		return accessor;
	}

	public UserMod getUser() {
		UserMod user = new Gson().fromJson(sp.getString("user", "{}"), UserMod.class);
		if (StringUtils.stringNullOrEmpty(user.imei)) {
			user.imei = deviceId();
			updateUser(user);
		}
		return user;
	}

	public void updateUser(UserMod user) {
		sp.edit().putString("user", new Gson().toJson(user)).commit();
	}

	private String deviceId() {
		String id = null;
		try {
			id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		// Falls back to a random UUID with its dashes removed (32 hex characters) when the device
		// ID is null or blank, or when looking it up threw.
		return StringUtils.stringNullOrEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
	}
}
