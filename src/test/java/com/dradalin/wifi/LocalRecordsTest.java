/*
 * Checks the local SQLite record helpers directly, without any screen: favourites, search records,
 * repeated table creation, user actions, shares and unread share notices. Each test builds its
 * helper on the Robolectric application, writes through one object and reads back through the same
 * or a fresh one, so the rows must live in the database rather than in the helper.
 */
package com.dradalin.wifi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradalin.wifi.logic.SearchRecord;
import com.dradalin.wifi.logic.UserJF;
import com.dradalin.wifi.logic.WifiFav;
import com.dradalin.wifi.logic.WifiShare;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.ActionMod;
import com.dradalin.wifi.model.WifiFavMod;
import com.dradalin.wifi.model.WifiShareMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.LocalAccessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The rules the jobs rest on in logic/*, on the device's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void favouritesAreKeptAndDeleted() {
		WifiFav fav = new WifiFav(ctx);
		WifiFavMod m = new WifiFavMod();
		m.setId("7");
		m.setName("星巴克");
		m.setAddress("金融街");
		m.setImg("1.jpg");
		fav.addRecord(m);
		ArrayList<HashMap<String, Object>> rows = fav.getHashMapData();
		assertEquals(1, fav.getCount());
		assertEquals("星巴克", rows.get(0).get("name"));
		assertEquals("金融街", rows.get(0).get("address"));
		// deleteRecord returns the number of rows removed: 1 for the id just added.
		assertEquals(1, fav.deleteRecord("7"));
		assertEquals(0, fav.getCount());
	}

	@Test
	public void searchRecordsAreKeptAndCleared() {
		SearchRecord sr = new SearchRecord(ctx);
		sr.addRecord("天河城", "113.32", "23.13");
		sr.addRecord("中关村", "116.31", "39.98");
		assertEquals(2, sr.getCount());
		// Rows come back in insertion order, and latitude is the third argument of addRecord, read
		// back as a double.
		assertEquals("中关村", sr.getArrayListData().get(1).searchkey);
		assertEquals(23.13, sr.getArrayListData().get(0).lat, 1e-9);
		sr.clearAll();
		assertEquals(0, sr.getCount());
	}

	@Test
	public void aSecondCreationOfTheTablesKeepsThem() {
		// as when a service thread and a screen open the fresh database at once
		new SearchRecord(ctx).addRecord("天河城", "113.32", "23.13");
		LocalAccessor db = new LocalAccessor(ctx);
		// Running onCreate again on a database that already holds a row must keep that row, so
		// table creation cannot drop tables that already exist.
		db.onCreate(db.openDB());
		assertEquals(1, new SearchRecord(ctx).getCount());
	}

	@Test
	public void userActionsAreRecordedWithTheirOwnIds() {
		HttpLogiclAccessor hla = new HttpLogiclAccessor(ctx);
		// Action 1 is stored with memo "newwifi", then action 10 with a null memo, which is read
		// back as "".
		hla.addUserAction(ctx, 1, false, "newwifi");
		hla.addUserAction(ctx, 10, false, null);
		ArrayList<ActionMod> rows = new UserJF(ctx).getArrayListData();
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).getAction());
		assertEquals("newwifi", rows.get(0).getActionmemo());
		assertEquals("", rows.get(1).getActionmemo());
		// Each action gets its own id, while both carry the same imei.
		assertEquals(false, rows.get(0).getId().equals(rows.get(1).getId()));
		assertEquals(rows.get(0).getImei(), rows.get(1).getImei());
	}

	@Test
	public void sharesAndUnreadNotices() {
		WifiShareMod s = new WifiShareMod();
		s.setId("12");
		s.setName("我家");
		s.setAddress("中关村");
		s.setImg("");
		WifiShare share = new WifiShare(ctx);
		// pdishaveRecord answers "0" or "1" as text.
		assertEquals("0", share.pdishaveRecord("12"));
		share.addRecord(s);
		assertEquals("1", share.pdishaveRecord("12"));

		wifisharenew news = new wifisharenew(ctx);
		s.setStates("0");
		s.setRead("0");
		news.addRecord(s);
		assertEquals(1, news.getHashMapData_noread().size());
		// updateshare_info returns the number of rows changed. For id 12 it is 1, after which the
		// share is no longer unread and carries the reason; for the unknown id 99 it is 0.
		assertEquals(1, news.updateshare_info("12", "2", "1", "地址不对"));
		assertEquals(0, news.getHashMapData_noread().size());
		assertEquals("地址不对", news.getHashMapData().get(0).get("reason"));
		assertEquals(0, news.updateshare_info("99", "1", "1", ""));
	}
}
