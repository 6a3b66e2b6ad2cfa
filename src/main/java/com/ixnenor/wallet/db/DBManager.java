/*
 * Opens one writable database through DBHelper in the constructor and keeps it until closeDB, so
 * other calls must come between the two. Batch inserts run in one transaction and skip rows
 * already stored; per-user state in xihapaystatus is keyed by username, written through toValues
 * and read one column at a time by getStatus.
 */
package com.ixnenor.wallet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixnenor.wallet.bean.BannerEntity;
import com.ixnenor.wallet.bean.CenterInfo;
import com.ixnenor.wallet.bean.MessageNewEntity;
import com.ixnenor.wallet.bean.XihaPayStateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DBHelper建的表的读写：一卡通公告（yktnews/xfnews）、服务中心消息（xfnews_new）、
 * 每个用户的状态（xihapaystatus）和首页广告（banner_msg）
 */
public class DBManager {
	private SQLiteDatabase db;

	public DBManager(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	public void closeDB() {
		db.close();
	}

	/** 一卡通公告，已有的id不重复保存 **/
	public void addServiceYkt(List<CenterInfo> infos) {
		// One transaction lets each existence check see rows inserted earlier in this call, so an
		// id repeated within one list is stored once.
		db.beginTransaction();
		try {
			for (CenterInfo info : infos) {
				// A stored row with the same id skips the item, so saved announcements are never
				// updated.
				if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM yktnews WHERE id = ?",
						new String[] { String.valueOf(info.getId()) }) > 0) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("id", info.getId());
				values.put("title", info.getTitle());
				values.put("text_abstract", info.getText_abstract());
				values.put("image_url", info.getImage_url());
				values.put("tag", info.getTag());
				values.put("text_url", info.getText_url());
				values.put("full_text_url", info.getFull_text_url());
				values.put("create_time", info.getCreate_time());
				values.put("school_id", info.getSchool_id());
				db.insert("yktnews", null, values);
			}
			// Reached only when no exception was thrown; endTransaction then commits, otherwise it
			// rolls back this call's inserts.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 按时间从新到旧读出yktnews或xfnews **/
	public List<CenterInfo> query(String table) {
		// The table name goes into the SQL unbound, so it must name an existing table.
		List<CenterInfo> infos = new ArrayList<CenterInfo>();
		Cursor c = db.query(table, null, null, null, null, null, "create_time DESC");
		try {
			while (c.moveToNext()) {
				CenterInfo info = new CenterInfo();
				info.setId(c.getInt(c.getColumnIndex("id")));
				info.setTitle(c.getString(c.getColumnIndex("title")));
				info.setText_abstract(c.getString(c.getColumnIndex("text_abstract")));
				info.setImage_url(c.getString(c.getColumnIndex("image_url")));
				info.setTag(c.getString(c.getColumnIndex("tag")));
				info.setText_url(c.getString(c.getColumnIndex("text_url")));
				info.setCreate_time(c.getString(c.getColumnIndex("create_time")));
				info.setSchool_id(c.getString(c.getColumnIndex("school_id")));
				// getColumnIndex gives -1 for an absent column, so a table lacking full_text_url
				// leaves that field unset.
				if (c.getColumnIndex("full_text_url") >= 0) {
					info.setFull_text_url(c.getString(c.getColumnIndex("full_text_url")));
				}
				infos.add(info);
			}
		} finally {
			c.close();
		}
		return infos;
	}

	/** 服务中心消息，同一时间同一标题的不重复保存 **/
	public void addServiceService(List<MessageNewEntity> messages) {
		// Duplicates are judged by time, title and description together, so messages that differ
		// only in content count as one.
		db.beginTransaction();
		try {
			for (MessageNewEntity m : messages) {
				if (countServiceMessages(m.getPushMessageTime(), m.getMessageTitle(), m.getMessageDescription()) > 0) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("push_message_time", m.getPushMessageTime());
				values.put("push_type", m.getPushType());
				values.put("message_type", m.getMesssageType());
				values.put("busi_type", m.getBusiType());
				values.put("sub_busi_type", m.getSubBusiType());
				values.put("full_text_url", m.getFullTextUrl());
				values.put("message_title", m.getMessageTitle());
				values.put("message_description", m.getMessageDescription());
				values.put("message_icon", m.getMessageIcon());
				values.put("message_content", m.getMessageContent());
				values.put("other1", m.getOther1());
				db.insert("xfnews_new", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * IS, unlike =, matches NULL to NULL, so a stored message with a null title still blocks a new
	 * one with a null title instead of letting it be inserted again.
	 */
	private long countServiceMessages(String time, String title, String description) {
		SQLiteStatement s = db.compileStatement(
				"SELECT COUNT(*) FROM xfnews_new WHERE push_message_time IS ? AND message_title IS ? AND message_description IS ?");
		try {
			DatabaseUtils.bindObjectToProgram(s, 1, time);
			DatabaseUtils.bindObjectToProgram(s, 2, title);
			DatabaseUtils.bindObjectToProgram(s, 3, description);
			return s.simpleQueryForLong();
		} finally {
			s.close();
		}
	}

	public ArrayList<MessageNewEntity> queryServiceList() {
		ArrayList<MessageNewEntity> list = new ArrayList<MessageNewEntity>();
		Cursor c = db.query("xfnews_new", null, null, null, null, null, "push_message_time DESC");
		try {
			while (c.moveToNext()) {
				MessageNewEntity m = new MessageNewEntity();
				m.setPushMessageTime(c.getString(c.getColumnIndex("push_message_time")));
				m.setPushType(c.getString(c.getColumnIndex("push_type")));
				m.setMesssageType(c.getString(c.getColumnIndex("message_type")));
				m.setBusiType(c.getString(c.getColumnIndex("busi_type")));
				m.setSubBusiType(c.getString(c.getColumnIndex("sub_busi_type")));
				m.setFullTextUrl(c.getString(c.getColumnIndex("full_text_url")));
				m.setMessageTitle(c.getString(c.getColumnIndex("message_title")));
				m.setMessageDescription(c.getString(c.getColumnIndex("message_description")));
				m.setMessageIcon(c.getString(c.getColumnIndex("message_icon")));
				m.setMessageContent(c.getString(c.getColumnIndex("message_content")));
				m.setOther1(c.getString(c.getColumnIndex("other1")));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 旧表xfnews的消息已复制到xfnews_new（复制的消息push_type为4） **/
	public boolean isServiceCopySuccess() {
		// True when xfnews is empty or when any xfnews_new row has push_type "4"; one copied row
		// is enough, so a partial copy also counts.
		return DatabaseUtils.queryNumEntries(db, "xfnews") == 0
				|| DatabaseUtils.queryNumEntries(db, "xfnews_new", "push_type = ?", new String[] { "4" }) > 0;
	}

	/**
	 * Only the username is used; a null username makes the bind throw.
	 */
	public boolean hasXihaStatue(XihaPayStateEntity entity) {
		return DatabaseUtils.queryNumEntries(db, "xihapaystatus", "username = ?",
				new String[] { entity.getUsername() }) > 0;
	}

	/**
	 * No existence check here; hasXihaStatue decides between this and updateXihaState.
	 */
	public void addXihaStatue(XihaPayStateEntity entity) {
		ContentValues values = toValues(entity);
		// Added only on insert; toValues omits it, so an update never changes the key.
		values.put("username", entity.getUsername());
		db.insert("xihapaystatus", null, values);
	}

	/** 只更新实体中设置过的字段 **/
	public void updateXihaState(XihaPayStateEntity entity) {
		ContentValues values = toValues(entity);
		// Empty values, which come from an entity with nothing set, would be rejected by update,
		// so nothing is written.
		if (values.size() > 0) {
			db.update("xihapaystatus", values, "username = ?", new String[] { entity.getUsername() });
		}
	}

	/**
	 * Some columns differ from the getters: getRoomNum goes to other4, getOther1 to other5 and
	 * getOther2 to other6; strings count as set when non-null.
	 */
	private ContentValues toValues(XihaPayStateEntity entity) {
		ContentValues values = new ContentValues();
		putIfSet(values, "isIntro", entity.getIntroduce());
		putIfSet(values, "isTreaty", entity.getTreaty());
		putIfSet(values, "isCertify", entity.getCertify());
		putIfSet(values, "isIntroWd", entity.getIntroduceWd());
		putIfSet(values, "other3", entity.getOther3());
		putIfSet(values, "netAccount", entity.getNetAccount());
		putIfSet(values, "other4", entity.getRoomNum());
		putIfSet(values, "other5", entity.getOther1());
		putIfSet(values, "other6", entity.getOther2());
		// Counters count as set only when non-zero, so a stored 5 cannot be reset to 0 here.
		if (entity.getServiceReadCount() != 0) {
			values.put("serviceReadCount", entity.getServiceReadCount());
		}
		if (entity.getYktReadCount() != 0) {
			values.put("yktReadCount", entity.getYktReadCount());
		}
		return values;
	}

	private void putIfSet(ContentValues values, String column, String value) {
		if (value != null) {
			values.put(column, value);
		}
	}

	/**
	 * Returns null both when no row exists and when the column is NULL, so callers cannot tell the
	 * two apart; the column name goes into the SQL unbound.
	 */
	private String getStatus(String username, String column) {
		Cursor c = db.query("xihapaystatus", new String[] { column }, "username = ?",
				new String[] { username }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean isXihaReadIntroduce(String username) {
		// Only the exact text "1" is true; no row, NULL or "true" all give false, and the other
		// two flag readers follow the same rule.
		return "1".equals(getStatus(username, "isIntro"));
	}

	public boolean isXihaReadIntroduceWd(String username) {
		return "1".equals(getStatus(username, "isIntroWd"));
	}

	public boolean isSuccessXihaCertify(String username) {
		return "1".equals(getStatus(username, "isCertify"));
	}

	/** 绑定的宿舍号 **/
	public String getRoomNumValue(String username) {
		// Reads other4, where toValues stores getRoomNum; null when unset or when the user has no
		// row.
		return getStatus(username, "other4");
	}

	public int getServiceReadCount(String username) {
		String count = getStatus(username, "serviceReadCount");
		// No row or NULL gives 0, "12" gives 12, and non-numeric text makes parseInt throw;
		// getYktReadCount works the same way.
		return count == null ? 0 : Integer.parseInt(count);
	}

	public int getYktReadCount(String username) {
		String count = getStatus(username, "yktReadCount");
		return count == null ? 0 : Integer.parseInt(count);
	}

	/** 首页广告缓存：整表替换 **/
	public void saveBanner(ArrayList<BannerEntity> banners) {
		// Delete and inserts share one transaction, so a failure rolls back to the old banners
		// instead of leaving an empty or half-filled table.
		db.beginTransaction();
		try {
			db.delete("banner_msg", null, null);
			for (BannerEntity banner : banners) {
				ContentValues values = new ContentValues();
				values.put("other1", banner.getId());
				values.put("ad_img_url", banner.getImgUrl());
				values.put("ad_redirect_url", banner.getRedirectUrl());
				db.insert("banner_msg", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<BannerEntity> getBanners() {
		ArrayList<BannerEntity> banners = new ArrayList<BannerEntity>();
		// Sorted by the table's id column, not other1; values are read by position, so indexes 0
		// to 2 follow this projection.
		Cursor c = db.query("banner_msg", new String[] { "other1", "ad_img_url", "ad_redirect_url" },
				null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				BannerEntity banner = new BannerEntity();
				banner.setId(c.getString(0));
				banner.setImgUrl(c.getString(1));
				banner.setRedirectUrl(c.getString(2));
				banners.add(banner);
			}
		} finally {
			c.close();
		}
		return banners;
	}
}
