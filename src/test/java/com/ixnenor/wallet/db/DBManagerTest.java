/*
 * Checks DBManager against the Robolectric application. The tests cover per-user state rows that
 * keep earlier fields through partial updates, per-user read counts, and service messages saved
 * only once. setUp builds a new DBManager before each test.
 */
package com.ixnenor.wallet.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.bean.XihaPayStateEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
	private DBManager db;

	@Before
	public void setUp() {
		db = new DBManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only the username is set; every other field stays at its default, which is what the tests
	 * treat as a field the update does not carry.
	 */
	private XihaPayStateEntity state(String username) {
		XihaPayStateEntity entity = new XihaPayStateEntity();
		entity.setUsername(username);
		return entity;
	}

	/** The screens keep one row a user and each update sets only what it carries. */
	@Test
	public void userStateKeepsEarlierFieldsAcrossPartialUpdates() {
		XihaPayStateEntity intro = state("13800000001");
		intro.setIntroduce("1");
		// Starts false, so the row is known to be created by the add below.
		assertFalse(db.hasXihaStatue(intro));
		db.addXihaStatue(intro);
		assertTrue(db.hasXihaStatue(intro));

		XihaPayStateEntity room = state("13800000001");
		room.setRoomNum("A-101");
		// This update carries only the room number; the checks below show the introduce flag from
		// the earlier add survived it.
		db.updateXihaState(room);

		assertTrue(db.isXihaReadIntroduce("13800000001"));
		assertEquals("A-101", db.getRoomNumValue("13800000001"));
		assertFalse(db.isSuccessXihaCertify("13800000001"));
		// A second user sees false and null, so rows are kept apart by username.
		assertFalse(db.isXihaReadIntroduce("13800000002"));
		assertNull(db.getRoomNumValue("13800000002"));
	}

	@Test
	public void readCountsArePerUser() {
		XihaPayStateEntity entity = state("u1");
		entity.setYktReadCount(3);
		entity.setServiceReadCount(5);
		db.addXihaStatue(entity);
		assertEquals(3, db.getYktReadCount("u1"));
		assertEquals(5, db.getServiceReadCount("u1"));
		// A user with no row gets 0 rather than an error.
		assertEquals(0, db.getYktReadCount("u2"));
	}

	@Test
	public void serviceMessagesAreStoredOnceAndOldTableCountsAsCopiedWhenEmpty() {
		MessageNewEntity m = new MessageNewEntity();
		m.setPushMessageTime("2026-05-01 10:00:00");
		m.setMessageTitle("title");
		m.setMessageDescription("desc");
		// The same message is passed twice, yet only one row comes back.
		db.addServiceService(Arrays.asList(m, m));
		assertEquals(1, db.queryServiceList().size());
		assertEquals("desc", db.queryServiceList().get(0).getMessageDescription());
		// Expected true here, although nothing has been written to any other table in this test.
		assertTrue(db.isServiceCopySuccess());
	}
}
