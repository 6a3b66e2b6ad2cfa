/*
 * Part of the wallet server stand-in (see WalletServer): the paths the app calls and how each
 * answer follows from the request and the state. Success codes are those the caller checks for:
 * "0000" on the older /app/v4 paths, "000000" on the others; "2002" means no session.
 */
package com.ixnenor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {
	static final String OK = "0000";
	static final String OK_NEW = "000000";
	static final String NO_SESSION = "2002";

	static Map<String, Object> answer(String code, String msg, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("retcode", code);
		answer.put("retmsg", msg);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	static Map<String, Object> ok(Object data) {
		return answer(OK, "成功", data);
	}

	static Map<String, Object> okNew(Object data) {
		return answer(OK_NEW, "成功", data);
	}

	static Map<String, Object> error(String code, String msg) {
		return answer(code, msg, null);
	}

	static Map<String, Object> noSession() {
		return error(NO_SESSION, "登录已失效，请重新登录");
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	static String s(Map<String, Object> account, String key) {
		Object value = account.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/** What the app keeps as currentuser_profile. */
	static Map<String, Object> profile(Map<String, Object> account) {
		Map<String, Object> profile = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "userid", "mobile", "real_name", "school_id", "school_name", "stuempno",
				"studentno", "yjf_balance", "binded_card_num", "is_cert", "yjf_bind_id", "ykt_type" }) {
			profile.put(key, s(account, key));
		}
		return profile;
	}

	@SuppressWarnings("unchecked")
	static void register(final WalletServer server) {
		final Map<String, Object> seed = server.seed;

		// ---- start: splash, log-in, profile, log-out
		server.route("/app/business/config/version_1/adv/getFlashScreenBackgroundPicture.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return okNew(seed.get("splash_ad"));
			}
		});
		server.route("/app/v4/login", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> account = server.accountByMobile(r.param("mobile"));
				if (account == null) {
					return error("1001", "该手机号尚未注册");
				}
				if (!s(account, "password").equals(r.param("password"))) {
					return error("1002", "登录密码错误");
				}
				server.login(r, account);
				return ok(profile(account));
			}
		});
		server.route("/app/v5/profile", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : ok(profile(r.account));
			}
		});
		server.route("/app/v4/logout", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				server.logout(r);
				return ok(null);
			}
		});

		// ---- account: passwords, verify codes, mobile, registration, student number
		server.route("/app/v4/check_login_password", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null || !s(r.account, "userid").equals(r.param("userid"))) {
					return noSession();
				}
				return s(r.account, "password").equals(r.param("password")) ? ok(null) : error("1002", "登录密码错误");
			}
		});
		server.route("/app/v4/change_login_password", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null || !s(r.account, "userid").equals(r.param("userid"))) {
					return noSession();
				}
				if (!s(r.account, "password").equals(r.param("old_password"))) {
					return error("1002", "原登录密码错误");
				}
				r.account.put("password", r.param("new_password"));
				return ok(null);
			}
		});
		server.route("/app/v4/verifycode", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return server.sendVerifyCode(r.param("mobile")) ? ok(null) : error("1003", "手机号格式不正确");
			}
		});
		server.route("/app/v4/verifycode_forget", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (server.accountByMobile(r.param("mobile")) == null) {
					return error("1001", "该手机号尚未注册");
				}
				server.sendVerifyCode(r.param("mobile"));
				return ok(null);
			}
		});
		server.route("/app/v4/login_password_forget", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> account = server.accountByMobile(r.param("mobile"));
				if (account == null) {
					return error("1001", "该手机号尚未注册");
				}
				if (!server.checkVerifyCode(r.param("mobile"), r.param("verifycode"))) {
					return error("1004", "验证码错误");
				}
				account.put("password", r.param("password"));
				server.login(r, account);
				return ok(map("userid", s(account, "userid")));
			}
		});
		server.route("/app/v4/change_mobile", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (server.accountByMobile(r.param("mobile")) != null) {
					return error("1005", "该手机号已被使用");
				}
				// the code texted to the old number, when the old number was verified that way; neither
				// code is used up until both match
				boolean old = !r.param("old_verifycode").isEmpty();
				if (old && !server.verifyCodeMatches(s(r.account, "mobile"), r.param("old_verifycode"))) {
					return error("1004", "原手机号验证码错误");
				}
				if (!server.checkVerifyCode(r.param("mobile"), r.param("verifycode"))) {
					return error("1004", "验证码错误");
				}
				if (old) {
					server.checkVerifyCode(s(r.account, "mobile"), r.param("old_verifycode"));
				}
				r.account.put("mobile", r.param("mobile"));
				return ok(null);
			}
		});

		server.route("/app/v4/school_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return ok(map("schools", seed.get("schools")));
			}
		});
		server.route("/app/v4/check_stuempno", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> student = rosterEntry(seed, r.param("school_id"), r.param("stuempno"));
				if (student == null) {
					return error("3002", "学号不存在，请核对学校和学号");
				}
				for (Map<String, Object> account : server.accounts) {
					if (r.param("stuempno").equals(account.get("stuempno")) && r.param("school_id").equals(account.get("school_id"))) {
						return error("3003", "该学号已被绑定");
					}
				}
				return ok(map("custname", s(student, "custname")));
			}
		});
		server.route("/app/v4/regist", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> student = rosterEntry(seed, r.param("school_id"), r.param("stuempno"));
				if (student == null) {
					return error("3002", "学号不存在，请核对学校和学号");
				}
				if (server.accountByMobile(r.param("mobile")) != null) {
					return error("1005", "该手机号已注册");
				}
				if (!server.checkVerifyCode(r.param("mobile"), r.param("verifycode"))) {
					return error("1004", "验证码错误");
				}
				Map<String, Object> account = new LinkedHashMap<String, Object>();
				account.put("mobile", r.param("mobile"));
				account.put("password", r.param("password"));
				account.put("userid", String.valueOf(10001 + server.accounts.size()));
				account.put("real_name", s(student, "custname"));
				account.put("school_id", r.param("school_id"));
				account.put("school_name", schoolName(seed, r.param("school_id")));
				account.put("stuempno", r.param("stuempno"));
				account.put("studentno", r.param("stuempno"));
				account.put("ykt_balance", "0.00");
				account.put("yjf_balance", "0.00");
				account.put("is_cert", "no");
				account.put("portrait", "/static/portrait/" + account.get("userid") + ".png");
				server.accounts.add(account);
				return ok(map("userid", account.get("userid")));
			}
		});
		server.route("/app/v4/ykt_status", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> student = rosterEntry(seed, r.param("school_id"), r.param("stuempno"));
				return student == null ? error("3002", "学号不存在，请核对学校和学号") : ok(map("custname", s(student, "custname")));
			}
		});
		server.route("/app/v4/change_stuempno", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (rosterEntry(seed, r.param("school_id"), r.param("new_stuempno")) == null) {
					return error("3002", "学号不存在，请核对学校和学号");
				}
				if (!server.checkVerifyCode(s(r.account, "mobile"), r.param("verifycode"))) {
					return error("1004", "验证码错误");
				}
				r.account.put("stuempno", r.param("new_stuempno"));
				r.account.put("studentno", r.param("new_stuempno"));
				return ok(null);
			}
		});
		// the H5 binding form the app shows in YKTBindActivity: a roster match binds the student
		// number and sends the page on to xifu://bindStumpSuccess
		server.route("/static/web_app/h5/activity/bindStuempno.html", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) throws Exception {
				if (r.account == null) {
					return noSession();
				}
				String message = "";
				if ("POST".equals(r.method)) {
					Map<String, Object> student = rosterEntry(seed, r.param("school_id"), r.param("stuempno"));
					if (student != null && s(student, "custname").equals(r.param("custname"))) {
						r.account.put("school_id", r.param("school_id"));
						r.account.put("stuempno", r.param("stuempno"));
						r.account.put("studentno", r.param("stuempno"));
						r.account.put("school_name", schoolName(seed, r.param("school_id")));
						return "<html><script>location.href='xifu://bindStumpSuccess';</script></html>".getBytes("UTF-8");
					}
					message = "<p>学号与姓名不符</p>";
				}
				return ("<html><head><meta charset=\"utf-8\"><title>学号绑定</title></head><body>" + message
						+ "<form method=\"post\"><input name=\"school_id\" value=\"" + s(r.account, "school_id")
						+ "\"><input name=\"stuempno\" placeholder=\"学号\"><input name=\"custname\" placeholder=\"姓名\">"
						+ "<button>绑定</button></form></body></html>").getBytes("UTF-8");
			}
		});
		server.route("/withdraw/app/v3/verify_cert_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// "binded": the user's own student record is on file to check against; "status": the
				// entered details are that record's
				Map<String, Object> own = rosterEntry(seed, s(r.account, "school_id"), s(r.account, "stuempno"));
				boolean match = own != null && s(own, "stuempno").equals(r.param("stuempno"))
						&& s(own, "cert_no").equals(r.param("cert_no")) && s(own, "custname").equals(r.param("real_name"));
				return ok(map("status", match ? 1L : 0L, "binded", own != null ? 1L : 0L));
			}
		});

		// ---- home
		server.route("/app/business/config/version_1/appShowList.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> biz = (Map<String, Object>) seed.get("businesses");
				List<Object> lists = new ArrayList<Object>();
				lists.add(biz.get("home"));
				lists.add(biz.get("menu"));
				return okNew(lists);
			}
		});
		// the router's check before a business opens: a listed business by id, or by its page URL
		// (a URL no list holds is an outside page and opens as it is)
		WalletServer.Route bizStatus = new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				boolean byId = r.path.endsWith("appShowBizStatus.action");
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Object group : ((Map<String, Object>) seed.get("businesses")).values()) {
					all.addAll((List<Map<String, Object>>) group);
				}
				for (Map<String, Object> biz : all) {
					if (byId ? s(biz, "biz_id").equals(r.param("biz_id")) : s(biz, "biz_h5_url").equals(r.param("biz_url"))) {
						return okNew(map("biz_id", biz.get("biz_id"), "biz_h5_url", biz.get("biz_h5_url"), "biz_open_flag",
								biz.get("biz_open_flag"), "needStuempno", biz.get("needStuempno")));
					}
				}
				return byId ? okNew(map("biz_open_flag", "0")) : okNew(map("biz_open_flag", "1", "biz_h5_url", r.param("biz_url")));
			}
		};
		server.route("/app/business/config/version_1/appShowBizStatus.action", bizStatus);
		server.route("/app/business/config/version_1/appShowBizUrlStatus.action", bizStatus);
		// the legacy homes' grids: the businesses of the asked areas ("1,2" or "3,4"), by the legacy
		// router's own ids
		server.route("/app/business/config/version_1/list.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				List<String> areas = java.util.Arrays.asList(r.param("biz_area").split(","));
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> biz : (List<Map<String, Object>>) ((Map<String, Object>) seed.get("businesses")).get("legacy")) {
					if (areas.contains(s(biz, "biz_area"))) {
						list.add(biz);
					}
				}
				return okNew(list);
			}
		});
		server.route("/ykt_biz/external/v1/query_goods_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> account = r.account;
				if (account == null) {
					return noSession();
				}
				if (!s(account, "studentno").equals(r.param("student_no")) || !s(account, "school_id").equals(r.param("school_id"))) {
					return error("3001", "学号不匹配");
				}
				return okNew(map("balance", s(account, "ykt_balance")));
			}
		});
		server.route("/school/h5/electricity/getElectricityFeeBalance.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				boolean bound = !s(r.account, "room_num").isEmpty();
				return okNew(map("existRoom", bound ? "1" : "0", "amount", s(r.account, "elec_balance")));
			}
		});
		server.route("/external/push_msg/info_center/get_ad_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return okNew(map("ad_infos", seed.get("banners")));
			}
		});
		server.route("/app/cafeteria_consume_server/v1/query_credit_amount", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				java.math.BigDecimal limit = new java.math.BigDecimal(s(r.account, "credit_amount_limit"));
				return okNew(map("credit_amount_used", s(r.account, "credit_amount_used"), "credit_amount_limit",
						limit.toPlainString(), "credit_amount_available",
						limit.subtract(new java.math.BigDecimal(s(r.account, "credit_amount_used"))).toPlainString()));
			}
		});
		server.route("/app/member/v1/get_user_detail_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> detail = profile(r.account);
				detail.put("user_portrait_url", "https://api.wallet.example" + s(r.account, "portrait"));
				detail.put("user_student_card_status", "yes".equals(r.account.get("is_cert")) ? "2" : "0");
				detail.put("user_level", "1");
				detail.put("user_level_desc", "Lv1");
				return ok(detail);
			}
		});
		server.route("/app/member/v1/upload_portrait_image", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				byte[] picture = r.files.get("portrait_image");
				if (picture == null || picture.length == 0 || !"realNameCertifyPersonal".equals(r.param("service"))) {
					return error("1006", "请选择头像图片");
				}
				String path = "/static/portrait/" + s(r.account, "userid") + "-" + System.nanoTime() + ".jpg";
				server.pictures.put(path, picture);
				r.account.put("portrait", path);
				return ok(map("user_portrait_url", "https://api.wallet.example" + path));
			}
		});
		server.route("/app/v4/binded_cards_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> cards = (List<Object>) r.account.get("cards");
				if (cards == null) {
					cards = new ArrayList<Object>();
				}
				return ok(map("total_amount", (long) cards.size(), "binded_cards", cards));
			}
		});
		server.route("/coupon_server/external/v2/number_of_coupons", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Object coupons = r.account.get("coupons");
				return okNew(map("number_of_coupons", coupons == null ? 0L : coupons));
			}
		});
		server.route("/app/member/v1/get_yjf_bind_id", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				return ok(map("real_name", s(r.account, "real_name"), "yjf_bind_id", s(r.account, "yjf_bind_id")));
			}
		});

		server.route("/app/business/config/version_1/adv/getFloatBackgroundPicture.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return okNew(seed.get("float_ad"));
			}
		});
		server.route("/app/business/config/version_1/getPatchFileForAndroid.action", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) throws Exception {
				Map<String, Object> update = (Map<String, Object>) seed.get("update");
				if (compareVersions(r.param("appVersion"), (String) update.get("version")) >= 0) {
					return okNew(map());
				}
				// the package is served under /static/apk/; md5 is its digest unless the seed gives one
				Map<String, Object> answer = new LinkedHashMap<String, Object>(update);
				String path = "/static/apk/" + update.get("file_name") + ".apk";
				answer.put("apk_url", "https://api.wallet.example" + path);
				if (!answer.containsKey("md5")) {
					answer.put("md5", WalletServer.md5(WalletServer.apk(path)));
				}
				return okNew(answer);
			}
		});
		server.route("/events_stream/external/v1/events", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// newest first: the home reads the first as the latest
				List<Object> mine = new ArrayList<Object>();
				for (Map<String, Object> event : (List<Map<String, Object>>) seed.get("events")) {
					if (s(r.account, "userid").equals(s(event, "userid")) && !"history".equals(event.get("state"))) {
						mine.add(0, event);
					}
				}
				Map<String, Object> answer = okNew(mine);
				answer.put("count", (long) mine.size());
				return answer;
			}
		});
		server.route("/events_stream/external/v1/history_events", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// newest first, ten a page
				List<Object> mine = new ArrayList<Object>();
				List<Map<String, Object>> events = (List<Map<String, Object>>) seed.get("events");
				for (int i = events.size() - 1; i >= 0; i--) {
					if (s(r.account, "userid").equals(s(events.get(i), "userid"))) {
						mine.add(events.get(i));
					}
				}
				int from = Math.min(mine.size(), 10 * Integer.parseInt(r.param("page").isEmpty() ? "0" : r.param("page")));
				return okNew(new ArrayList<Object>(mine.subList(from, Math.min(mine.size(), from + 10))));
			}
		});
		server.route("/events_stream/external/v1/cancel", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				for (Map<String, Object> event : (List<Map<String, Object>>) seed.get("events")) {
					if (s(event, "event_id").equals(r.param("event_id")) && s(r.account, "userid").equals(s(event, "userid"))) {
						event.put("state", "history");
						return okNew(null);
					}
				}
				return error("7001", "事件不存在");
			}
		});
		server.route("/app/v6/xifu_service_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> messages = newerThan((List<Map<String, Object>>) seed.get("services"), "push_message_time",
						r.param("begin_time"));
				return ok(map("count", (long) messages.size(), "message", messages));
			}
		});
		server.route("/app/v5/service_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// oldest first by time: the app reads the last as the latest
				List<Object> notices = newerThan((List<Map<String, Object>>) seed.get("ykt_notices"), "create_time",
						r.param("begin_time"));
				java.util.Collections.sort(notices, new java.util.Comparator<Object>() {
					public int compare(Object a, Object b) {
						return s((Map<String, Object>) a, "create_time").compareTo(s((Map<String, Object>) b, "create_time"));
					}
				});
				return ok(map("service", notices));
			}
		});

		// ---- orders and payment
		server.route("/ykt_biz/external/v2/create_order", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!s(r.account, "studentno").equals(r.param("student_no"))) {
					return error("3001", "学号不匹配");
				}
				Map<String, Object> order = server.newOrder(r.account, "1", "校园一卡通充值", "校园一卡通", r.param("pay_amount"));
				if (order == null) {
					return error("3004", "充值金额不正确");
				}
				order.put("effect", map("ykt_balance", r.param("recharge_amount")));
				return okNew(map("order_no", order.get("order_no"), "biz_no", order.get("biz_no")));
			}
		});
		server.route("/app/v4/ykt_recharges_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> recharges = new ArrayList<Object>();
				for (Map<String, Object> order : server.orders()) {
					if (s(order, "userid").equals(s(r.account, "userid")) && "1".equals(order.get("busi_type"))
							&& "3".equals(order.get("status"))) {
						recharges.add(map("ykt_name", order.get("seller_name"), "create_time", order.get("update_time"), "amount",
								((Map<String, Object>) order.get("effect")).get("ykt_balance")));
					}
				}
				return ok(map("recharges", recharges));
			}
		});
		server.route("/app/v4/ykt_reportloss", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null || !s(r.account, "userid").equals(r.param("userid"))) {
					return noSession();
				}
				if (!s(r.account, "stuempno").equals(r.param("stuempno"))) {
					return error("3001", "学号不匹配");
				}
				if (!s(r.account, "ykt_password").equals(r.param("ykt_password"))) {
					return error("1002", "密码错误");
				}
				if ("yes".equals(r.account.get("ykt_lost"))) {
					return error("3008", "一卡通已挂失");
				}
				r.account.put("ykt_lost", "yes");
				return ok(map("balance", s(r.account, "ykt_balance"), "last_consume", s(r.account, "ykt_last_consume")));
			}
		});
		// ---- dormitory electricity: the school says one-off (1) or prepaid (2); the room's
		// balance is the account's elec_balance, at 0.60 yuan a kWh
		server.route("/app/v4/check_service", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// a closed service is listed with the status that is "yes", e.g. {"5": "busi_status"}
				String closed = s((Map<String, Object>) seed.get("closed_services"), r.param("busi_type"));
				Map<String, Object> status = map("system_status", "no", "busi_status", "no", "pay_status", "no");
				if (status.containsKey(closed)) {
					status.put(closed, "yes");
				}
				return ok(status);
			}
		});
		server.route("/external/electric_biz/v1/query_ele_type", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> school = r.account == null ? null : school(seed, s(r.account, "school_id"));
				return school == null ? noSession() : okNew(map("type", school.get("ele_type")));
			}
		});
		server.route("/external/electric_biz/v1/query_room_ele_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				java.math.BigDecimal balance = new java.math.BigDecimal(s(r.account, "elec_balance"));
				return okNew(map("room_id", s(r.account, "room_num"), "ele_balance", balance.toPlainString(), "ele_quantity",
						balance.divide(new java.math.BigDecimal("0.60"), 2, java.math.RoundingMode.DOWN).toPlainString(),
						"bill_id", "bill-" + s(r.account, "userid") + "-" + s(r.account, "room_num")));
			}
		});
		server.route("/external/electric_biz/v1/bind_room", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!((List<Object>) school(seed, s(r.account, "school_id")).get("rooms")).contains(r.param("room_id"))) {
					return error("5001", "房间号不存在");
				}
				r.account.put("room_num", r.param("room_id"));
				return okNew(null);
			}
		});
		server.route("/external/electric_biz/v1/create_order", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (s(r.account, "room_num").isEmpty() || !s(r.account, "room_num").equals(r.param("room_id"))) {
					return error("5002", "请先绑定房间号");
				}
				Map<String, Object> order = server.newOrder(r.account, "9", "电费充值 " + r.param("room_id"), "宿舍电费",
						r.param("amount"));
				if (order == null) {
					return error("3004", "充值金额不正确");
				}
				// one-off schools top the room up; prepaid schools pay the bill shown, which clears it
				boolean prepaid = "2".equals(s(school(seed, s(r.account, "school_id")), "ele_type"));
				order.put("effect", map("elec_balance", (prepaid ? "-" : "") + order.get("pay_amount")));
				order.put("pay_type_list", "balance,card");
				return okNew(order);
			}
		});
		server.route("/order_center/external/v1/query_order_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> order = server.order(r.param("order_no"));
				if (order == null || !s(order, "userid").equals(s(r.account, "userid"))) {
					return error("3005", "订单不存在");
				}
				return okNew(order);
			}
		});
		WalletServer.Route phoneOrder = new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				String mobile = r.param("mobile");
				if (!mobile.matches("1[3-9]\\d{9}")) {
					return error("3007", "请输入正确的手机号");
				}
				boolean flow = r.path.endsWith("create_flow_order");
				String amount = flow ? r.param("flow_amount") : r.param("recharge_amount");
				// data is sold at 0.05 yuan a MB (at least 1 yuan); call credit at face value
				String price = flow ? new java.math.BigDecimal(amount.isEmpty() ? "0" : amount)
						.multiply(new java.math.BigDecimal("0.05")).max(java.math.BigDecimal.ONE).toPlainString() : amount;
				Map<String, Object> order = server.newOrder(r.account, "7", (flow ? "流量充值" + amount + "M " : "话费充值" + amount + "元 ")
						+ mobile, "手机充值", price);
				if (order == null) {
					return error("3004", "充值金额不正确");
				}
				order.put("recharge_mobile", mobile);
				// the face value with its unit: MB of data, or yuan of call credit
				order.put("amount", amount + (flow ? "M" : "元"));
				order.put("pay_type_list", "balance,card");
				return ok(order);
			}
		};
		server.route("/app/mobile_recharge/v1/create_order", phoneOrder);
		server.route("/app/mobile_recharge/v1/create_flow_order", phoneOrder);
		server.route("/app/mobile_recharge/v1/mobile_recharge_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> recharges = new ArrayList<Object>();
				for (Map<String, Object> order : server.orders()) {
					if (s(order, "userid").equals(s(r.account, "userid")) && order.containsKey("recharge_mobile")) {
						recharges.add(map("recharge_mobile", order.get("recharge_mobile"), "amount", order.get("amount"),
								"sale_amount", order.get("pay_amount"), "create_time", order.get("update_time"), "status",
								"3".equals(order.get("status")) ? 1L : 0L));
					}
				}
				return ok(map("recharges", recharges));
			}
		});
		server.route("/app/v4/order_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// newest first, grouped by month: [{"2026-12": [...]}, ...]
				Map<String, List<Object>> months = new LinkedHashMap<String, List<Object>>();
				List<Map<String, Object>> all = server.orders();
				for (int i = all.size() - 1; i >= 0; i--) {
					Map<String, Object> order = all.get(i);
					if (!s(order, "userid").equals(s(r.account, "userid"))
							|| (!r.param("busi_type").isEmpty() && !r.param("busi_type").equals(s(order, "busi_type")))) {
						continue;
					}
					String month = s(order, "update_time").substring(0, 7);
					if (!months.containsKey(month)) {
						months.put(month, new ArrayList<Object>());
					}
					months.get(month).add(order);
				}
				List<Object> groups = new ArrayList<Object>();
				for (Map.Entry<String, List<Object>> e : months.entrySet()) {
					groups.add(map(e.getKey(), e.getValue()));
				}
				return ok(map("orders", groups));
			}
		});
		server.route("/yjf_pay/external/v1/get_yjf_pay_type", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> ways = new ArrayList<Object>();
				ways.add(map("card_no", "", "amount", s(r.account, "yjf_balance"), "card_bindid", "", "card_desc", "钱包余额",
						"card_logo", "https://api.wallet.example/static/icon/balance.png", "card_name", "钱包余额", "default", 1L));
				List<Map<String, Object>> cards = (List<Map<String, Object>>) r.account.get("cards");
				for (int i = 0; cards != null && i < cards.size(); i++) {
					Map<String, Object> card = cards.get(i);
					ways.add(map("card_no", s(card, "bankCardNo"), "amount", "", "card_bindid", s(card, "card_bindid"),
							"card_desc", s(card, "bankName"), "card_logo", "https://api.wallet.example/static/icon/bank.png",
							"card_name", s(card, "bankName"), "default", 0L));
				}
				return okNew(map("cards", ways));
			}
		});
		server.route("/yjf_pay/external/v1/pay_trade", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!s(r.account, "pay_password").equals(r.param("pay_password"))) {
					return error("1007", "支付密码错误");
				}
				Map<String, Object> order = server.order(r.param("order_no"));
				if (order == null) {
					// paid straight from the screen (a donation, whose seller is the project): the trade
					// is its own order
					order = server.newOrder(r.account, "0", r.param("goods_name"), r.param("seller_name"), r.param("pay_amount"));
					if (order == null) {
						return error("3004", "支付金额不正确");
					}
				}
				if (!s(order, "userid").equals(s(r.account, "userid")) || "3".equals(s(order, "status"))) {
					return error("3006", "订单不能支付");
				}
				String error = server.settle(r.account, order, r.param("pay_type"), r.param("buyer_card_bindid"));
				if (error != null) {
					return error("1008", error);
				}
				Map<String, Object> project = find(seed, "denote_projects", "prj_name", r.param("seller_name"));
				if (project != null && "0".equals(order.get("busi_type"))) {
					project.put("amount", new java.math.BigDecimal(s(project, "amount")).add(new java.math.BigDecimal(
							s(order, "pay_amount"))).toPlainString());
					project.put("lvnum", (Long) project.get("lvnum") + 1);
				}
				return okNew(map("order_no", order.get("order_no"), "goods_name", order.get("goods_name"), "pay_amount",
						order.get("pay_amount")));
			}
		});

		// ---- donation projects; a project's frequency is its number of donations (lvnum)
		server.route("/app/denote/v1/denote_focus", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				long total = 0;
				List<Object> focus = new ArrayList<Object>();
				for (Map<String, Object> project : (List<Map<String, Object>>) seed.get("denote_projects")) {
					total += (Long) project.get("lvnum");
					focus.add(map("prj_id", project.get("id"), "focus_icon", project.get("advertise")));
				}
				return ok(map("totallvnum", total, "focus", focus));
			}
		});
		server.route("/app/denote/v1/denote_projects", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> answer = ok(null);
				answer.put("projects", seed.get("denote_projects"));
				return answer;
			}
		});
		server.route("/app/denote/v1/denote_prj_info", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> project = find(seed, "denote_projects", "id", r.param("prj_id"));
				return project == null ? error("6001", "项目不存在")
						: ok(map("web_url", "https://api.wallet.example/static/denote/" + project.get("id") + ".html"));
			}
		});
		server.route("/app/denote/v1/denote_prj_amt", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> project = find(seed, "denote_projects", "id", r.param("prj_id"));
				if (project == null) {
					return error("6001", "项目不存在");
				}
				Map<String, Object> amounts = map("frequency", project.get("lvnum"));
				for (String key : new String[] { "advertise", "amount", "limit_tag", "limit_amount", "status" }) {
					amounts.put(key, project.get(key));
				}
				return ok(amounts);
			}
		});

		// ---- vein pay: bound at the campus (vein_bound), enabled with a bank card (vein_enabled);
		// its meals are paid on credit (credit_amount_used), repaid through the pay centre
		server.route("/member_card_server/external/v1/is_bound_vein", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession()
						: okNew(map("is_bound", s(r.account, "vein_bound"), "user_type_name", "学生", "user_type", "1"));
			}
		});
		// the vein binding page VeinBindActivity shows: the campus reader's enrolment is
		// confirmed with the login password, then the page goes on to ?success=1
		server.route("/static/web_app/h5/activity/bindVein.html", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) throws Exception {
				if (r.account == null) {
					return noSession();
				}
				String message = "";
				if ("POST".equals(r.method)) {
					if (s(r.account, "password").equals(r.param("password"))) {
						r.account.put("vein_bound", "1");
						return ("<html><script>location.href='" + r.path + "?success=1';</script></html>").getBytes("UTF-8");
					}
					message = "<p>密码错误</p>";
				}
				return ("<html><head><meta charset=\"utf-8\"><title>绑定静脉</title></head><body>" + message
						+ "<form method=\"post\"><input name=\"password\" type=\"password\"><button>绑定</button></form></body></html>")
						.getBytes("UTF-8");
			}
		});
		server.route("/pay_way_supervise/external/v1/is_enabled_vein_pay", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : okNew(map("is_enabled_vein_pay", s(r.account, "vein_enabled")));
			}
		});
		server.route("/pay_way_supervise/external/v1/enable_vein_pay", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> cards = (List<Object>) r.account.get("cards");
				if (cards == null || cards.isEmpty()) {
					return error("8001", "请先绑定银行卡");
				}
				r.account.put("vein_enabled", "1".equals(r.param("status")) ? "1" : "0");
				return okNew(null);
			}
		});
		server.route("/app/cafeteria_consume_server/v1/is_repay_able", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				boolean repaying = false;
				for (Map<String, Object> order : server.orders()) {
					repaying |= "10".equals(order.get("busi_type")) && "0".equals(order.get("status"))
							&& s(order, "userid").equals(s(r.account, "userid"));
				}
				Map<String, Object> answer = okNew(map("is_repay", repaying ? "0" : "1", "repay_amount",
						s(r.account, "credit_amount_used")));
				answer.put("resultcode", OK_NEW);
				return answer;
			}
		});
		server.route("/app/cafeteria_consume_server/v1/submit_repay", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// no more than the credit used
				java.math.BigDecimal repay = amount(r.param("repay_amount"));
				if (repay != null && repay.compareTo(new java.math.BigDecimal(s(r.account, "credit_amount_used"))) > 0) {
					return error("3004", "还款金额超过已用额度");
				}
				Map<String, Object> order = server.newOrder(r.account, "10", "静脉支付还款", "校园食堂", r.param("repay_amount"));
				if (order == null) {
					return error("3004", "还款金额不正确");
				}
				order.put("effect", map("credit_amount_used", "-" + order.get("pay_amount")));
				Map<String, Object> answer = okNew(map("order_no", order.get("order_no"), "biz_no", order.get("biz_no")));
				answer.put("resultcode", OK_NEW);
				return answer;
			}
		});

		// ---- driving schools: their training fields and classes; sign-ups are kept per user
		final Map<String, Object> driving = (Map<String, Object>) seed.get("driving");
		server.route("/external/driving_server/v1/get_banner_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return okNew(map("ad_infos", driving.get("banners")));
			}
		});
		server.route("/external/driving_server/v1/get_driving_school_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				List<Object> schools = new ArrayList<Object>();
				for (Map<String, Object> school : (List<Map<String, Object>>) driving.get("schools")) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>(school);
					entry.remove("fields");
					entry.remove("classes");
					Map<String, Object> nearest = ((List<Map<String, Object>>) school.get("fields")).get(0);
					entry.put("nearest_train_name", nearest.get("field_name"));
					entry.put("nearest_train_area_name", nearest.get("field_position_name"));
					entry.put("nearest_train_distance", nearest.get("field_distance"));
					schools.add(entry);
				}
				return okNew(map("driving_school_list", schools));
			}
		});
		WalletServer.Route schoolLists = new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				String key = r.param("driving_key").isEmpty() ? r.param("school_key") : r.param("driving_key");
				for (Map<String, Object> school : (List<Map<String, Object>>) driving.get("schools")) {
					if (s(school, "driving_school_key").equals(key)) {
						return r.path.endsWith("get_train_field_list") ? okNew(map("train_field_list", school.get("fields")))
								: okNew(map("driving_class_list", school.get("classes")));
					}
				}
				return error("9001", "驾校不存在");
			}
		};
		server.route("/external/driving_server/v1/get_train_field_list", schoolLists);
		server.route("/external/driving_server/v1/get_driving_class_list", schoolLists);
		server.route("/external/driving_server/v1/sign_up", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (r.param("name").isEmpty() || !r.param("mobile").matches("1[3-9]\\d{9}")) {
					return error("9002", "请填写姓名和正确的手机号");
				}
				for (Map<String, Object> school : (List<Map<String, Object>>) driving.get("schools")) {
					for (Map<String, Object> c : (List<Map<String, Object>>) school.get("classes")) {
						if (s(c, "class_key").equals(r.param("class_key"))) {
							((List<Object>) driving.get("sign_ups")).add(map("userid", s(r.account, "userid"), "name",
									r.param("name"), "mobile", r.param("mobile"), "driving_school_name",
									school.get("driving_school_name"), "class_name", c.get("class_name"), "status_desc", "已报名，等待驾校联系"));
							school.put("apply_amount", (Long) school.get("apply_amount") + 1);
							return okNew(null);
						}
					}
				}
				return error("9003", "班级不存在");
			}
		});
		server.route("/external/driving_server/v1/get_sign_up_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> mine = new ArrayList<Object>();
				for (Map<String, Object> signUp : (List<Map<String, Object>>) driving.get("sign_ups")) {
					if (s(signUp, "userid").equals(s(r.account, "userid"))) {
						mine.add(signUp);
					}
				}
				return okNew(mine);
			}
		});

		// ---- instalment loan: the application's state (applyed, status, agree) and its credit
		final String contract = "<html><body><h3>分期授信合同</h3><p>借款人同意按期还款。</p></body></html>";
		server.route("/loan/app/v4/certify_status/query", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> apply = new LinkedHashMap<String, Object>((Map<String, Object>) r.account.get("loan"));
				apply.put("econtract", contract);
				return ok(map("credit_amount_apply", apply));
			}
		});
		server.route("/loan/app/v4/credit_amount/query_econtract", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : ok(map("econtract", contract));
			}
		});
		server.route("/loan/app/v4/credit_amount/confirm_econtract", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				if (!"SUCCESS".equals(loan.get("status")) || !"yes".equals(r.param("agree"))) {
					return error("9401", "授信未通过，不能签署合同");
				}
				loan.put("agree", "yes");
				return ok(null);
			}
		});
		WalletServer.Route credit = new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				return ok(map("credit_amount", loan.get("credit_amount"), "remain_amount", loan.get("remain_amount")));
			}
		};
		server.route("/loan/app/v4/credit_amount/query", credit);
		server.route("/loan/app/v3/credit_amount", credit);
		// the older flow's real-name check: three certificate pictures and the details, then
		// reviewed (realname NOA until sent, AUT while reviewed)
		server.route("/loan/app/v3/realname_certify", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!server.picturesSent(r, "cert_front_path", "cert_back_path", "hold_cert_pic_path")) {
					return error("9402", "认证照片不完整");
				}
				if (r.param("real_name").isEmpty() || r.param("cert_no").isEmpty() || !r.param("email").contains("@")) {
					return error("9403", "申请资料不完整");
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				loan.put("realname", "AUT");
				loan.put("realname_certify", new LinkedHashMap<String, Object>(r.params));
				return ok(null);
			}
		});
		// the video step: the uploaded video's path and number are reported once it is up
		server.route("/loan/app/v3/upload_video", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				String path = r.param("video_path");
				if (!server.pictures.containsKey(path) || !path.startsWith("/static/cert/" + s(r.account, "userid") + "/video_path-"
						+ r.param("order_no") + ".")) {
					return error("9405", "视频未上传");
				}
				((Map<String, Object>) r.account.get("loan")).put("video_path", path);
				return ok(null);
			}
		});
		server.route("/loan/app/v3/certify_status", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				String status = s(loan, "realname");
				return ok(map("realname_certify", map("status", status.isEmpty() ? "NOA" : status, "result_message",
						status.isEmpty() ? "尚未提交实名认证" : ""), "video_upload", map("status",
						loan.containsKey("video_path") ? "TRUE" : "FALSE")));
			}
		});

		// using the credit: plans cost a flat 0.5% a month; a loan needs the signed contract, the pay
		// password and the code sent to the mobile, and lowers the remaining credit by its amount
		server.route("/loan/app/v3/simulate_repayment_plan", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				java.math.BigDecimal amount = amount(r.param("apply_amount"));
				if (r.account == null) {
					return noSession();
				}
				if (amount == null) {
					return error("9404", "借款金额不正确");
				}
				if ("SCHEDULED".equals(r.param("repayment_type"))) {
					java.util.Calendar latest = java.util.Calendar.getInstance();
					latest.add(java.util.Calendar.DAY_OF_MONTH, 30);
					return ok(map("interest_rate", "0.005", "repay_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(latest.getTime())));
				}
				List<Object> plans = new ArrayList<Object>();
				for (int installments : new int[] { 3, 6, 12 }) {
					plans.add(map("installments", String.valueOf(installments), "installment_amount",
							planAmount(amount, installments).toPlainString(), "repay_date", "10"));
				}
				return ok(map("plans", plans));
			}
		});
		server.route("/loan/app/v3/create_verifycode", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				return server.sendVerifyCode(r.param("mobile")) ? ok(null) : error("1003", "手机号格式不正确");
			}
		});
		server.route("/loan/app/v3/borrow", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				java.math.BigDecimal amount = amount(r.param("apply_amount"));
				if (!"yes".equals(loan.get("agree"))) {
					return error("9405", "请先签署授信合同");
				}
				if (!s(r.account, "pay_password").equals(r.param("pay_passwd"))) {
					return error("3001", "支付密码错误");
				}
				if (!server.checkVerifyCode(s(r.account, "mobile"), r.param("verifycode"))) {
					return error("1004", "验证码错误");
				}
				java.math.BigDecimal remain = new java.math.BigDecimal(s(loan, "remain_amount"));
				if (amount == null || amount.compareTo(remain) > 0) {
					return error("9406", "超出可用额度");
				}
				if (find(r.account, "cards", "bankCardNo", r.param("card_no")) == null) {
					return error("9407", "收款银行卡未绑定");
				}
				boolean installment = "INSTALLMENT".equals(r.param("repayment_type"));
				java.util.Calendar due = java.util.Calendar.getInstance();
				due.add(installment ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, installment ? 1 : 30);
				String dueDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(due.getTime());
				List<Object> loans = (List<Object>) r.account.get("loans");
				if (loans == null) {
					loans = new ArrayList<Object>();
					r.account.put("loans", loans);
				}
				String orderNo = "L" + System.currentTimeMillis();
				loans.add(map("order_no", orderNo, "status", "SUCCESS", "repayment_status", "UN_REPAYMENT", "repayment_type", r.param("repayment_type"),
						"create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
						"loan_amount", amount.toPlainString(), "remain_amount", amount.toPlainString(),
						"installments", installment ? r.param("installments") : "",
						"installment_amount", installment ? planAmount(amount, Integer.parseInt(r.param("installments"))).toPlainString() : "",
						"current_installment_repay_date", dueDate, "repay_date", dueDate));
				loan.put("remain_amount", remain.subtract(amount).toPlainString());
				return ok(map("order_no", orderNo));
			}
		});
		server.route("/loan/app/v3/query", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Object loans = r.account.get("loans");
				return ok(map("loan_infos", loans == null ? new ArrayList<Object>() : loans));
			}
		});
		server.route("/loan/app/v3/repay/query", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> repays = new ArrayList<Object>();
				if (r.account.get("repayments") != null) {
					for (Map<String, Object> repay : (List<Map<String, Object>>) r.account.get("repayments")) {
						if (r.param("order_no").isEmpty() || r.param("order_no").equals(repay.get("order_no"))) {
							repays.add(repay);
						}
					}
				}
				return ok(repays);
			}
		});

		// a complete application (four certificate pictures, an 18-character ID) is granted the
		// standard credit (the seed's loan_credit) at once; the applicant then reads and signs the contract
		server.route("/loan/app/v4/credit_amount/apply", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!server.picturesSent(r, "cert_front_path", "cert_back_path", "hold_cert_pic_path", "fourth_cert_path")) {
					return error("9402", "认证照片不完整");
				}
				if (!r.param("cert_no").matches("\\d{17}[\\dXx]") || r.param("real_name").isEmpty() || r.param("grade").isEmpty()) {
					return error("9403", "申请资料不完整");
				}
				Map<String, Object> loan = (Map<String, Object>) r.account.get("loan");
				loan.put("application", new LinkedHashMap<String, Object>(r.params));
				loan.put("applyed", "1");
				loan.put("status", "SUCCESS");
				loan.put("credit_amount", seed.get("loan_credit"));
				loan.put("remain_amount", seed.get("loan_credit"));
				return ok(null);
			}
		});

		// ---- grants: a project's students claim its amount into the wallet once
		server.route("/grant/app/v1/get_grant", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				for (Map<String, Object> grant : (List<Map<String, Object>>) seed.get("grants")) {
					if (s(grant, "prj_key").equals(r.param("prj_key"))
							&& ((List<Object>) grant.get("students")).contains(s(r.account, "userid"))) {
						List<Object> claimed = (List<Object>) r.account.get("grants_claimed");
						if (claimed == null) {
							claimed = new ArrayList<Object>();
							r.account.put("grants_claimed", claimed);
						}
						if (claimed.contains(grant.get("prj_key"))) {
							return error("9501", "助学金已领取");
						}
						claimed.add(grant.get("prj_key"));
						r.account.put("yjf_balance", new java.math.BigDecimal(s(r.account, "yjf_balance"))
								.add(new java.math.BigDecimal(s(grant, "amount"))).toPlainString());
						return ok(map("confirm_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
								"prj_name", grant.get("prj_name"), "confirm_type", grant.get("confirm_type"), "amount", grant.get("amount")));
					}
				}
				return error("9502", "不在该助学金名单中");
			}
		});

		// ---- withdrawal: real-name certification (wd_cert NOA, AUT while checked, ATP passed),
		// then the balance goes to the first bound card
		server.route("/withdraw/app/v3/certify_status", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : ok(map("status", s(r.account, "wd_cert")));
			}
		});
		server.route("/withdraw/app/v3/bank_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Object cards = r.account.get("cards");
				return ok(map("binded_cards", cards == null ? new ArrayList<Object>() : cards));
			}
		});
		server.route("/withdraw/app/v3/withdraw", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Map<String, Object>> cards = (List<Map<String, Object>>) r.account.get("cards");
				if (!"ATP".equals(r.account.get("wd_cert")) || cards == null || cards.isEmpty()) {
					return error("9301", "请先完成实名认证并绑定银行卡");
				}
				java.math.BigDecimal balance = new java.math.BigDecimal(s(r.account, "yjf_balance"));
				Map<String, Object> order = server.newOrder(r.account, "100", "余额提现", s(cards.get(0), "bankName"), r.param("amount"));
				if (order == null || balance.compareTo(new java.math.BigDecimal(s(order, "pay_amount"))) < 0) {
					server.orders().remove(order);
					return error("9302", "提现金额超出可用余额");
				}
				r.account.put("yjf_balance", balance.subtract(new java.math.BigDecimal(s(order, "pay_amount"))).toPlainString());
				order.put("status", "3");
				return ok(map("arrive_time", "T+1", "bank_name", s(cards.get(0), "bankName")));
			}
		});
		WalletServer.Route certPicture = new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				byte[] file = r.files.get("up_file");
				if (file == null || file.length == 0) {
					return error("9303", "请上传照片");
				}
				// every upload is kept under its own number: a file sent again under the same name is a new file
				String number = String.valueOf(server.pictures.size());
				String path = "/static/cert/" + s(r.account, "userid") + "/" + r.param("file_name") + "-" + number
						+ ("video_path".equals(r.param("file_name")) ? ".mp4" : ".jpg");
				server.pictures.put(path, file);
				return ok(map("file_path", path, "order_no", number));
			}
		};
		server.route("/withdraw/app/v3/upload_file", certPicture);
		server.route("/loan/app/v3/upload_file", certPicture);
		server.route("/withdraw/app/v3/realname_certify", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!server.picturesSent(r, "cert_front_path", "cert_back_path") || !r.param("cert_no").matches("\\d{17}[\\dXx]")
						|| r.param("real_name").isEmpty()) {
					return error("9304", "认证资料不完整");
				}
				r.account.put("wd_cert", "AUT");
				r.account.put("cert_no", r.param("cert_no"));
				return ok(null);
			}
		});

		// ---- personal pay code: each user gets a TOTP secret; a shop's till (the stand-in's own
		// /stand-in/cashier/scan, for a person or a test) reads the code, checks it and takes the
		// payment: on vein credit for a user with a student number, else by the chosen pay way
		server.route("/pay_way_supervise/external/v1/is_open_qr_pay", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : okNew(map("is_usable", r.account.containsKey("qr_secret") ? "1" : "0"));
			}
		});
		server.route("/pay_way_supervise/external/v1/open_qr_pay", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				if (!r.account.containsKey("qr_secret")) {
					r.account.put("qr_secret", WalletServer.newTotpSecret());
				}
				return okNew(null);
			}
		});
		server.route("/pay_way_supervise/external/v1/get_qr_secret", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				return r.account.containsKey("qr_secret") ? okNew(map("secret", r.account.get("qr_secret")))
						: error("9201", "未开通二维码支付");
			}
		});
		server.route("/pay_way_supervise/external/v1/qr_pay_way_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				List<Object> ways = new ArrayList<Object>();
				ways.add(map("id", "balance", "name", "钱包余额", "image_url", "https://api.wallet.example/static/icon/balance.png"));
				List<Map<String, Object>> cards = (List<Map<String, Object>>) r.account.get("cards");
				for (int i = 0; cards != null && i < cards.size(); i++) {
					ways.add(map("id", s(cards.get(i), "card_bindid"), "name", s(cards.get(i), "bankName"), "image_url",
							"https://api.wallet.example/static/icon/bank.png"));
				}
				return okNew(map("pay_way", ways));
			}
		});
		server.route("/pay_way_supervise/external/v1/change_qr_pay_way", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// a pay way is the balance or one of the user's bound cards
				if (!"balance".equals(r.param("id")) && find(r.account, "cards", "card_bindid", r.param("id")) == null) {
					return error("5003", "支付方式不存在");
				}
				r.account.put("qr_pay_way", r.param("id"));
				return okNew(null);
			}
		});
		server.route("/pay_way_supervise/external/v1/check_scan_status", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				// a till's payment is reported once
				Object order = r.account.remove("qr_order");
				return okNew(order == null ? map("exist_order", "0") : map("exist_order", "1", "order_info", order));
			}
		});
		server.route("/stand-in/cashier/scan", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				Map<String, Object> payer = server.accountByQrCode(r.param("qr_code"));
				if (payer == null) {
					return error("9202", "付款码无效或已过期");
				}
				java.math.BigDecimal amount = new java.math.BigDecimal(r.param("amount")).setScale(2);
				String way;
				String failure = null;
				if (!s(payer, "stuempno").isEmpty()) {
					way = "静脉信用金";
					java.math.BigDecimal used = new java.math.BigDecimal(s(payer, "credit_amount_used")).add(amount);
					if (used.compareTo(new java.math.BigDecimal(s(payer, "credit_amount_limit"))) > 0) {
						failure = "信用金额度不足";
					} else {
						payer.put("credit_amount_used", used.toPlainString());
					}
				} else if (s(payer, "qr_pay_way").isEmpty() || "balance".equals(payer.get("qr_pay_way"))) {
					way = "钱包余额";
					java.math.BigDecimal balance = new java.math.BigDecimal(s(payer, "yjf_balance")).subtract(amount);
					if (balance.signum() < 0) {
						failure = "钱包余额不足";
					} else {
						payer.put("yjf_balance", balance.toPlainString());
					}
				} else {
					way = "银行卡";
				}
				Map<String, Object> order = map("pay_status", failure == null ? "1" : "0", "is_checkup", "0", "pay_amount",
						amount.toPlainString(), "pay_summary", failure == null ? "付款成功" : failure, "qr_order_no",
						"Q" + System.currentTimeMillis(), "seller_name", r.param("seller_name"), "pay_time",
						new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "pay_way_desc", way);
				payer.put("qr_order", order);
				return failure == null ? okNew(order) : error("9203", failure);
			}
		});

		server.route("/app/member/v1/get_user_privilege_detail_list", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession() : ok(map("privileges_detail_list", seed.get("privileges")));
			}
		});

		// ---- scan to pay at a shop: a shop's code is its qr_code_key
		server.route("/verify_qr", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> shop = find(seed, "shops", "qr_code_key", r.param("qr_code"));
				return shop == null ? error("9101", "无法识别的二维码") : okNew(shop);
			}
		});
		server.route("/external/shop_pay_biz/v1/create_order", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				Map<String, Object> shop = find(seed, "shops", "qr_code_key", r.param("qr_code_key"));
				if (shop == null || !s(shop, "shop_key").equals(r.param("shop_key"))
						|| !s(shop, "cashier_key").equals(r.param("cashier_key"))) {
					return error("9102", "商户信息有误");
				}
				Map<String, Object> order = server.newOrder(r.account, "0", "扫码付款", s(shop, "shop_name"), r.param("amount"));
				return order == null ? error("3004", "付款金额不正确")
						: okNew(map("order_no", order.get("order_no"), "biz_no", order.get("biz_no")));
			}
		});

		// ---- H5 pages get a one-off code standing for the logged-in user
		server.route("/openapi/version_1.0/auth/auth_code", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				if (r.account == null) {
					return noSession();
				}
				String code = java.util.UUID.randomUUID().toString().replace("-", "");
				server.authCodes.put(code, s(r.account, "userid"));
				return okNew(map("code", code));
			}
		});

		// ---- settings: the pay-settings and bank-card pages live on the server
		server.route("/app/bankAccount/version_1/payConfigUrl", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession()
						: okNew(map("pay_config_url", "https://api.wallet.example/static/web_app/pay_config.html?userid="
								+ s(r.account, "userid")));
			}
		});
		server.route("/app/bankAccount/version_1/bankListUrl", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) {
				return r.account == null ? noSession()
						: okNew(map("bank_list_url", "https://api.wallet.example/static/web_app/bank_list.html?userid="
								+ s(r.account, "userid")));
			}
		});
		// the server's H5 pages: a plain page naming itself
		// the ad picture AdActivity names, from an image host
		server.route("/uploads/*", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) throws Exception {
				return WalletServer.png(64, 64, 0xe8a02f);
			}
		});
		server.route("/static/*", new WalletServer.Route() {
			public Object answer(WalletServer.Request r) throws Exception {
				if (r.path.endsWith(".apk")) {
					return WalletServer.apk(r.path);
				}
				if (r.path.endsWith(".png") || r.path.endsWith(".jpg")) {
					byte[] uploaded = server.pictures.get(r.path);
					return uploaded != null ? uploaded : WalletServer.png(64, 64, 0x2f8ee8 ^ (r.path.hashCode() & 0x3f3f3f));
				}
				return ("<html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head><body><h3>" + r.path
						+ "</h3></body></html>").getBytes("UTF-8");
			}
		});
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> rosterEntry(Map<String, Object> seed, String schoolId, String stuempno) {
		for (Map<String, Object> student : (List<Map<String, Object>>) seed.get("roster")) {
			if (s(student, "school_id").equals(schoolId) && s(student, "stuempno").equals(stuempno)) {
				return student;
			}
		}
		return null;
	}

	/** A positive amount of money to the fen, or null. */
	static java.math.BigDecimal amount(String text) {
		try {
			java.math.BigDecimal value = new java.math.BigDecimal(text).setScale(2, java.math.RoundingMode.HALF_UP);
			return value.signum() > 0 ? value : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** One instalment of a loan repaid in n months at a flat 0.5% a month. */
	static java.math.BigDecimal planAmount(java.math.BigDecimal amount, int n) {
		return amount.multiply(new java.math.BigDecimal("0.005").multiply(new java.math.BigDecimal(n)).add(java.math.BigDecimal.ONE))
				.divide(new java.math.BigDecimal(n), 2, java.math.RoundingMode.HALF_UP);
	}

	/** The first entry of the seed's list whose key has the value, or null. */
	@SuppressWarnings("unchecked")
	/** The entry of the named list whose key holds the value; null when none does or there is no such list. */
	static Map<String, Object> find(Map<String, Object> seed, String list, String key, String value) {
		if (seed.get(list) == null) {
			return null;
		}
		for (Map<String, Object> entry : (List<Map<String, Object>>) seed.get(list)) {
			if (s(entry, key).equals(value)) {
				return entry;
			}
		}
		return null;
	}

	static Map<String, Object> school(Map<String, Object> seed, String schoolId) {
		return find(seed, "schools", "id", schoolId);
	}

	static String schoolName(Map<String, Object> seed, String schoolId) {
		Map<String, Object> school = school(seed, schoolId);
		return school == null ? "" : s(school, "name");
	}

	/** Items whose time is later than since (an empty since means all). */
	static List<Object> newerThan(List<Map<String, Object>> items, String timeKey, String since) {
		List<Object> newer = new ArrayList<Object>();
		for (Map<String, Object> item : items) {
			if (since.isEmpty() || s(item, timeKey).compareTo(since) > 0) {
				newer.add(item);
			}
		}
		return newer;
	}

	/** Compares dotted version names number by number: "1.0.10" is newer than "1.0.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
