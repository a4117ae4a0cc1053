// Stands in for the app's own backend: state held in memory, seeded from seed.json, one answer per request type.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers requests from the collections in db, seeded once from the seed text. Handlers read and
 * change the same row objects, so a booking, binding or upload made by one request shows in later
 * answers. base answers the numbered request types, while train, video, classroom, kemu, pay,
 * allUrl and page answer the other addresses with their own envelopes.
 */
class Backend {
	/**
	 * Prefixes for the image, page and payment links built into answers; page and images cover the
	 * paths these links point at.
	 */
	static final String WEB = "http://web.app.example", PAY = "http://pay.app.example/pay";
	/**
	 * Failure message for requests that need a student account, meaning one whose app01 is set
	 * (see student).
	 */
	static final String NOSTU = "请先绑定学员";
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * The whole parsed seed. Array values are copied into db by the constructor, while the other
	 * keys (update, requiredMinutes, classroom, pages, lessons, dailyLimit, authCode, chaping and
	 * the like) are read straight from here on each request.
	 */
	final JSONObject cfg;
	/**
	 * Collection name to rows, filled through L, which creates an empty list on first use, so an
	 * unknown collection reads as empty and the first add creates it. Rows are changed in place,
	 * so a found row is the live record and not a copy.
	 */
	final Map<String, List<JSONObject>> db = new HashMap<>();
	/**
	 * Pending bind and password-reset codes keyed by uid; a second request replaces the earlier
	 * code, and the check removes it, so each code is tried at most once.
	 */
	final Map<String, String> binds = new HashMap<>(), resets = new HashMap<>();
	final Random rnd = new Random();
	/**
	 * Last id handed out; next pre-increments, so the first id is 10001 and ids from it do not
	 * repeat within one run.
	 */
	int seq = 10000;

	/**
	 * Builds db from the seed: each array under a top-level key becomes that collection, then
	 * derived ids and times are added. An entry with days gives one copy per offset, dated today
	 * plus it, so days [-1, 2] gives a row for yesterday and one two days on; an entry with day
	 * gets its date set in place.
	 */
	Backend(String seedText) {
		cfg = JSON.parseObject(seedText);
		LocalDate t = LocalDate.now();
		for (String k : cfg.keySet()) {
			// Non-array values stay only in cfg.
			if (!(cfg.get(k) instanceof JSONArray)) continue;
			JSONArray a = cfg.getJSONArray(k);
			for (int i = 0; i < a.size(); i++) {
				JSONObject o = a.getJSONObject(i);
				if (o.containsKey("days")) for (Object day : o.getJSONArray("days")) {
					JSONObject c = new JSONObject();
					c.putAll(o);
					c.remove("days");
					L(k).add(c.fluentPut("date", t.plusDays(((Number) day).longValue()).toString()));
				} else {
					if (o.containsKey("day")) o.put("date", t.plusDays(o.getLongValue("day")).toString());
					L(k).add(o);
				}
			}
		}
		// Duty ids must exist before orders are linked to them below.
		for (var d : L("duties")) d.put("dutyid", dutyId(d));
		for (var p : L("examPlans")) p.put("examplancode", planId(p));
		for (var o : L("orders")) {
			// An order's dutyid is rebuilt from its own coachid, date and starttime, so a seeded
			// order must carry the same three values as its duty to find it.
			o.putAll(o("dutyid", dutyId(o), "orderid", next()));
			o.putIfAbsent("status", "1");
			o.putIfAbsent("paystatus", "0");
			o.putIfAbsent("signed", "0");
			// Seeded comments are stamped 18:00 on the lesson day and replies 20:00, and only when
			// there is a reply, so comment order follows lesson dates.
			if (!s(o, "comment").isEmpty()) o.putAll(o("commenttime", s(o, "date") + " 18:00:00", "replytime", s(o, "reply").isEmpty() ? "" : s(o, "date") + " 20:00:00"));
		}
		// examtime joins date and time with a space, the same form that 3095 and 605 build.
		for (var o : L("examOrders")) o.putAll(o("examplancode", planId(o), "examorderid", next(), "examtime", s(o, "date") + " " + s(o, "time")));
		// Seeded training records count all their minutes as valid.
		for (var r : L("trainRecords")) r.putAll(o("valid", r.get("minutes"), "invalid", 0, "trainid", next()));
		// until is a day offset from today for the coupon's end, independent of the coupon's own
		// date.
		for (var k : L("coupons")) k.putAll(o("receive_time", s(k, "date") + " 10:00:00", "begin", s(k, "date") + " 10:00:00", "end", t.plusDays(k.getLongValue("until")) + " 23:59:59"));
		// create_time is epoch milliseconds at 09:00 local time on the notice date, kept as text;
		// 1015 parses it back to sort.
		for (var n : L("notices")) n.put("create_time", v(LocalDate.parse(s(n, "date")).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
		for (var a : L("accounts")) a.put("hid", next());
	}

	// helpers
	List<JSONObject> L(String k) { return db.computeIfAbsent(k, x -> new ArrayList<>()); }
	String next() { return v(++seq); }
	static String v(Object x) { return String.valueOf(x); }
	/**
	 * A null row or missing key reads as empty text, so chains such as s(coach(s(d, "coachid")),
	 * "schoolcode") give "" instead of throwing when a link is absent.
	 */
	static String s(JSONObject o, String k) { return o == null || o.getString(k) == null ? "" : o.getString(k); }
	static boolean is(JSONObject o, String k, String v) { return s(o, k).equals(v); }
	/**
	 * Parses through double, so "90.0" gives 90 and "2.9" gives 2; null, blank or other text gives
	 * def.
	 */
	static int i(String v, int def) { try { return (int) Double.parseDouble(v.trim()); } catch (Exception e) { return def; } }
	static double dbl(String v, double def) { try { return Double.parseDouble(v.trim()); } catch (Exception e) { return def; } }
	/**
	 * Builds an object from alternating keys and values; a later duplicate key overwrites the
	 * earlier one.
	 */
	static JSONObject o(Object... kv) { JSONObject o = new JSONObject(); for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); return o; }
	/**
	 * Explicit pairs win and the listed keys only fill gaps, each missing one as "": pick(x, "a
	 * b", "a", 1) gives a = 1 and b = x's b or "".
	 */
	static JSONObject pick(JSONObject x, String keys, Object... kv) { JSONObject r = o(kv); for (String k : keys.split(" ")) r.putIfAbsent(k, s(x, k)); return r; }
	/**
	 * The envelope of base: code 1 or 0, a message and a datas list.
	 */
	static JSONObject ok(String msg, Collection<?> datas) { return o("code", 1, "msg", msg, "datas", datas); }
	static JSONObject ok(Collection<?> datas) { return ok("DONE", datas); }
	/**
	 * Wraps one value in a one-item list; a String also lands here, so ok(schoolHtml(x)) sends the
	 * page as datas[0].
	 */
	static JSONObject ok(Object one) { return ok(List.of(one)); }
	static JSONObject done(String msg) { return ok(msg, List.of()); }
	static JSONObject fail(String msg) { return o("code", 0, "msg", msg, "datas", List.of()); }
	/**
	 * The train and kemu envelope uses flag in place of code; with no extra argument, datas is
	 * empty.
	 */
	static JSONObject flag(int f, String msg, Object... one) { return o("flag", f, "msg", msg, "datas", List.of(one)); }
	static int pg(JSONObject d) { return i(s(d, "page"), 1); }
	/**
	 * One-based page of n items: page 2 of 10 over 15 items gives items 10 to 14, a page past the
	 * end gives an empty list, and page 0 or below reads as the first page. The result is a view
	 * on l.
	 */
	static <T> List<T> page(List<T> l, int p, int n) { int a = Math.max(0, (p - 1) * n); return a >= l.size() ? List.of() : l.subList(a, Math.min(l.size(), a + n)); }
	/**
	 * First row whose field equals v; an empty v matches nothing, so a request missing an id
	 * cannot hit a row whose id field is missing too.
	 */
	JSONObject find(String k, String f, String v) { for (var o : L(k)) if (!v.isEmpty() && is(o, f, v)) return o; return null; }
	List<JSONObject> all(String k, Predicate<JSONObject> p) { return L(k).stream().filter(p).collect(Collectors.toList()); }
	/**
	 * Adds a field over rows, counting text that is not a number as 0.
	 */
	static int sum(List<JSONObject> l, String k) { int n = 0; for (var o : l) n += i(s(o, k), 0); return n; }
	/**
	 * Replaces & first, so the entities added after it are not escaped twice; quotes are left as
	 * they are, and the result goes only into element text here.
	 */
	static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
	static String html(String title, String body) { return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>"; }
	static String now() { return LocalDateTime.now().format(DT); }
	static String today() { return LocalDate.now().toString(); }
	/**
	 * Coach id, date digits and start-time digits joined by dashes: coach 7 starting at 08:30
	 * gives 7-yyyyMMdd-0830 with the lesson's date digits.
	 */
	static String dutyId(JSONObject d) { return s(d, "coachid") + "-" + s(d, "date").replace("-", "") + "-" + s(d, "starttime").replace(":", ""); }
	/**
	 * Room id, date digits and time digits with no separator, so room 3 at 09:00 gives 3, then the
	 * date digits, then 0900.
	 */
	static String planId(JSONObject p) { return s(p, "examroomid") + s(p, "date").replace("-", "") + s(p, "time").replace(":", ""); }
	/**
	 * Six digits with leading zeros, so 42 gives 000042.
	 */
	String code6() { return String.format("%06d", rnd.nextInt(1000000)); }

	JSONObject acc(String uid) { return find("accounts", "uid", uid); }
	JSONObject enrol(String icard) { return find("enrolments", "icard", icard); }
	JSONObject school(String c) { return find("schools", "schoolcode", c); }
	String sname(String c) { return s(school(c), "schoolname"); }
	JSONObject coach(String id) { return find("coaches", "coachid", id); }
	JSONObject coachOf(String uid) { return find("coaches", "uid", uid); }
	JSONObject duty(JSONObject o) { return find("duties", "dutyid", s(o, "dutyid")); }
	JSONObject coachOfOrder(JSONObject o) { return coach(s(duty(o), "coachid")); }
	JSONObject room(String id) { return find("examRooms", "examroomid", id); }
	/**
	 * An account counts as a student once a student binding (1065 with a bindtype other than 2)
	 * has set app01 to the school code.
	 */
	static boolean student(JSONObject a) { return a != null && !s(a, "app01").isEmpty(); }
	/**
	 * Joins the row's date and the named time with T; times must be HH:mm or HH:mm:ss, or the
	 * parse throws.
	 */
	static LocalDateTime at(JSONObject d, String k) { return LocalDateTime.parse(s(d, "date") + "T" + s(d, k)); }
	static int minutes(JSONObject d) { return (int) Duration.between(at(d, "starttime"), at(d, "endtime")).toMinutes(); }
	static boolean future(JSONObject d, String k) { return at(d, k).isAfter(LocalDateTime.now()); }
	static boolean booked(JSONObject o) { return is(o, "status", "1"); }
	/**
	 * A booked order is over once its duty's end time has passed and waiting until then; cancelled
	 * orders (status 3) are neither.
	 */
	boolean over(JSONObject o) { return booked(o) && !future(duty(o), "endtime"); }
	boolean waiting(JSONObject o) { return booked(o) && future(duty(o), "endtime"); }
	/**
	 * Places left on a duty: its places less the booked orders pointing at it, so a cancel frees a
	 * place.
	 */
	int remain(JSONObject d) { return i(s(d, "places"), 0) - all("orders", o -> booked(o) && is(o, "dutyid", s(d, "dutyid"))).size(); }
	/**
	 * Personal data for an account: its enrolment by icard first, else its coach row renamed to
	 * name, phone and sex, else the account itself, and an empty object for no account.
	 */
	JSONObject person(JSONObject a) {
		JSONObject e = enrol(s(a, "icard")), c = coachOf(s(a, "uid"));
		return e != null ? e : c != null ? o("name", s(c, "coachname"), "phone", s(c, "mobile"), "sex", s(c, "coachsex")) : a == null ? new JSONObject() : a;
	}
	/**
	 * Falls back to the account's username when no person row has a name.
	 */
	String nameOf(String uid) { JSONObject a = acc(uid); String n = s(person(a), "name"); return n.isEmpty() ? s(a, "username") : n; }
	/**
	 * Orders matching p that are over (history) or still waiting, sorted by duty start; history is
	 * reversed so the newest comes first.
	 */
	List<JSONObject> ordersOf(Predicate<JSONObject> p, boolean history) {
		List<JSONObject> l = all("orders", o -> p.test(o) && (history ? over(o) : waiting(o)));
		l.sort(Comparator.comparing((JSONObject o) -> at(duty(o), "starttime")));
		if (history) Collections.reverse(l);
		return l;
	}
	boolean ofCoach(JSONObject o, JSONObject c) { return c != null && is(duty(o), "coachid", s(c, "coachid")); }

	// views
	JSONObject user(JSONObject a) {
		// Login view of an account: one app entry per bound role, app01 for student and app02 for
		// coach, with the phone taken from the person row and else from the account.
		JSONObject p = person(a);
		JSONArray apps = new JSONArray();
		String ic = s(a, "icard");
		if (student(a)) apps.add(app("app01_nm", "学车管理", s(a, "app01"), s(enrol(ic), "licence"), ic));
		if (!s(a, "app02").isEmpty()) apps.add(app("app02_nm", "教练工作", s(a, "app02"), "", ic));
		return pick(a, "uid email flag username icard moreschool order", "sex", s(p, "sex"), "phone", s(p, "phone").isEmpty() ? s(a, "phone") : s(p, "phone"),
				"name", nameOf(s(a, "uid")), "userapps", apps);
	}
	JSONObject app(String code, String name, String sc, String lic, String rec) {
		return o("appcode", code, "appname", name, "schoolcode", sc, "schoolname", sname(sc), "licence", lic, "auth", "1", "syscode", code, "durl", "", "weburl", "", "recordcode", rec);
	}
	/**
	 * Great-circle distance in whole metres by the haversine formula with an earth radius of
	 * 6371000 m; points one degree of latitude apart give 111195. With no lon or lat in the
	 * request the result is empty text, while a row without coordinates is taken at 0, 0. lonKey
	 * is lon for schools and lng for exam rooms.
	 */
	static String dist(JSONObject x, JSONObject d, String lonKey) {
		double lo = dbl(s(d, "lon"), Double.NaN), la = dbl(s(d, "lat"), Double.NaN), r = Math.PI / 180, lo2 = dbl(s(x, lonKey), 0), la2 = dbl(s(x, "lat"), 0);
		if (Double.isNaN(lo) || Double.isNaN(la)) return "";
		double h = Math.pow(Math.sin((la2 - la) * r / 2), 2) + Math.cos(la * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo) * r / 2), 2);
		return v(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
	}
	/**
	 * Each of province, city and county given in the request must be contained in the row's value
	 * or contain it, so a city given as the start of the row's city matches; keys left empty in
	 * the request pass.
	 */
	static boolean inArea(JSONObject x, JSONObject d) {
		for (String k : new String[] { "province", "city", "county" }) {
			String w = s(d, k), h = s(x, k);
			if (!w.isEmpty() && !h.contains(w) && !w.contains(h)) return false;
		}
		return true;
	}
	/**
	 * sorttype 3, also the default, sorts by distance ascending with empty distances last; 1 sorts
	 * by k1 and any other value by k2, both descending. Pages hold 10 rows.
	 */
	static List<JSONObject> sortPage(List<JSONObject> l, JSONObject d, String k1, String k2) {
		int sort = i(s(d, "sorttype"), 3);
		l.sort(sort == 3 ? Comparator.comparingDouble((JSONObject x) -> dbl(s(x, "distance"), Double.MAX_VALUE)) : Comparator.comparingDouble((JSONObject x) -> -dbl(s(x, sort == 1 ? k1 : k2), 0)));
		return page(l, pg(d), 10);
	}
	/**
	 * School figures are the seeded counts plus what the live data adds. level is the mean of each
	 * comment's average of four ratings, rounded: averages 4.25 and 3.5 give 3.875, so "4";
	 * without comments the seeded level stays. studentnum adds enrolments and applications,
	 * trainnum adds distinct students with finished lessons under the school's coaches, and
	 * traintime adds those lessons' minutes.
	 */
	JSONObject schoolView(JSONObject x, JSONObject d) {
		String c = s(x, "schoolcode");
		List<JSONObject> done = all("orders", o -> over(o) && is(coachOfOrder(o), "schoolcode", c)), cm = all("schoolComments", m -> is(m, "commentschoolcode", c));
		double lv = 0;
		for (var m : cm) lv += (dbl(s(m, "skill"), 0) + dbl(s(m, "environment"), 0) + dbl(s(m, "car"), 0) + dbl(s(m, "service"), 0)) / 4;
		int mins = 0;
		for (var o : done) mins += minutes(duty(o));
		return pick(x, "schoolcode schoolname address phone lon lat", "level", cm.isEmpty() ? s(x, "level") : v(Math.round(lv / cm.size())),
				"studentnum", v(i(s(x, "studentnum"), 0) + all("enrolments", e -> is(e, "schoolcode", c)).size() + all("applies", e -> is(e, "schoolcode", c)).size()),
				"trainnum", v(i(s(x, "trainnum"), 0) + done.stream().map(o -> s(o, "uid")).distinct().count()), "traintime", v(i(s(x, "traintime"), 0) + mins),
				"distance", dist(x, d, "lon"), "picture", "img/school_" + c + ".png", "imgpath", WEB + "/img/school_" + c + ".png", "internetpath", WEB + "/school/" + c + ".html");
	}
	String schoolHtml(JSONObject x) {
		// Built with an empty request, so the view's distance is empty and is not used here.
		JSONObject v = schoolView(x, new JSONObject());
		String b = ("<p>" + esc(s(x, "intro")) + "</p><p>地址：" + esc(s(x, "address")) + "</p><p>电话：" + esc(s(x, "phone")) + "</p><p>已有" + s(v, "studentnum") + "人报名，已培训" + s(v, "trainnum") + "人</p>");
		return html(s(x, "schoolname"), b);
	}
	List<JSONObject> coachComments(JSONObject c) {
		List<JSONObject> l = all("orders", o -> ofCoach(o, c) && !s(o, "comment").isEmpty());
		// commenttime text is yyyy-MM-dd HH:mm:ss, so sorting it as text sorts by time; reversed
		// puts the newest first.
		l.sort(Comparator.comparing((JSONObject o) -> s(o, "commenttime")).reversed());
		return l;
	}
	String coachStar(JSONObject c) {
		// a comment without ratings (CommentActivty sends none) counts no rating
		List<JSONObject> cm = coachComments(c).stream().filter(o -> !(s(o, "skill") + s(o, "attitude") + s(o, "health")).isEmpty()).toList();
		double t = 0;
		for (var o : cm) t += (dbl(s(o, "skill"), 0) + dbl(s(o, "attitude"), 0) + dbl(s(o, "health"), 0)) / 3;
		// Mean of per-comment averages of three ratings, to one decimal: an average of 4.333
		// becomes 43.33, rounds to 43 and gives 4.3. With no rated comments the seeded star stays.
		return cm.isEmpty() ? s(c, "star") : v(Math.round(t / cm.size() * 10) / 10.0);
	}
	JSONObject coachView(JSONObject c) {
		return pick(c, "coachid coachname mobile coachsex teachage description classroomname classroomid", "school", sname(s(c, "schoolcode")), "coachstar", coachStar(c),
				"coachimg", WEB + "/img/coach_" + s(c, "coachid") + ".png", "comments", coachComments(c).stream().map(o -> comment(o).fluentPut("sendername", nameOf(s(o, "uid")))).toList());
	}
	static JSONObject comment(JSONObject o) { return pick(o, "comment reply attitude skill health replyname", "datetime", s(o, "commenttime"), "replydatetime", s(o, "replytime")); }
	/**
	 * Order joined with its duty and coach; cancleable is 1 only while the order is booked and its
	 * lesson has not started, the same rule that 3050 checks.
	 */
	JSONObject orderView(JSONObject o) {
		JSONObject d = duty(o), c = coach(s(d, "coachid"));
		return pick(o, "orderid paystatus comment reply", "date", s(d, "date"), "starttime", s(d, "starttime"), "endtime", s(d, "endtime"), "subject", s(d, "subject"), "price", s(d, "price"),
				"schoolname", sname(s(c, "schoolcode")), "schoolcode", s(c, "schoolcode"), "coachname", s(c, "coachname"), "coachmobile", s(c, "mobile"),
				"coachid", s(c, "coachid"), "classroomid", s(c, "classroomid"), "classroomname", s(c, "classroomname"), "orderitemid", s(o, "orderid"), "orderstatus", s(o, "status"),
				"cancleable", booked(o) && future(d, "starttime") ? "1" : "0", "studentname", nameOf(s(o, "uid")),
				"studentmobile", s(person(acc(s(o, "uid"))), "phone"), "coachSignFlag", s(o, "signed"));
	}
	/**
	 * Counts finished exams at the room, status 2 failed and 3 passed, on top of the seeded
	 * examined and passed counts; passrate is a percent to one decimal, so 8 seeded with 6 passed
	 * plus one new pass gives 7 of 9, 77.8.
	 */
	JSONObject roomView(JSONObject r, JSONObject d) {
		String id = s(r, "examroomid");
		List<JSONObject> took = all("examOrders", e -> is(e, "examroomid", id) && s(e, "status").matches("[23]"));
		int n = i(s(r, "examined"), 0) + took.size(), ok = i(s(r, "passed"), 0) + (int) took.stream().filter(e -> is(e, "status", "3")).count();
		return pick(r, "examroomid name address phone lng lat", "studentnum", v(n), "passrate", n == 0 ? "0" : String.format("%.1f", ok * 100.0 / n),
				"distance", dist(r, d, "lng"), "imgpath", WEB + "/img/room_" + id + ".png");
	}
	JSONObject examView(JSONObject e) { return pick(e, "examorderid subject examtime status examer score", "examroom", s(room(s(e, "examroomid")), "name")); }

	// training bookkeeping
	List<JSONObject> recs(String ic, String sub) { return all("trainRecords", r -> is(r, "idcard", ic) && (sub == null || is(r, "subject", sub))); }
	/**
	 * Minutes of the given records dated today; records come from recs, which takes one subject
	 * or, with sub null, all of them.
	 */
	static int today(List<JSONObject> r) { return sum(r.stream().filter(x -> is(x, "date", today())).toList(), "minutes"); }
	/**
	 * Minutes required for a subject from cfg; a subject not listed needs 0, so its requirement
	 * counts as met.
	 */
	int required(String sub) { return i(s(cfg.getJSONObject("requiredMinutes"), sub), 0); }
	/**
	 * Bought minutes: the hours of purchases with trade_status 2, times 60. purchase() writes
	 * status 1, which does not count.
	 */
	int paidMinutes(String uid) { return 60 * sum(all("purchases", p -> is(p, "uid", uid) && is(p, "trade_status", "2")), "amount"); }
	/**
	 * Minutes used across all subjects, valid and invalid alike.
	 */
	int usedMinutes(JSONObject a) { return sum(recs(s(a, "icard"), null), "minutes"); }
	JSONObject face(String ic) { return find("faces", "idcard", ic); }
	/**
	 * Progress for one subject. Subjects 1 and 4 come from remote training records, with valid
	 * minutes and itemcode as uploaded; subjects 2 and 3 come from the student's finished
	 * bookings, where minutes count as valid only after the coach signed (4025), and a duty with
	 * no item groups as 200. Status is -1 without any lesson; otherwise it is 1 when remote valid
	 * minutes reach the requirement or, for booked subjects, when an exam of that subject was
	 * passed, and else 0.
	 */
	JSONObject trainStatus(JSONObject a, String sub) {
		Map<String, List<JSONObject>> by = new TreeMap<>();
		int tot = 0, val = 0, dist = 0;
		boolean remote = sub.equals("1") || sub.equals("4");
		List<JSONObject> l = remote ? recs(s(a, "icard"), sub) : all("orders", o -> is(o, "uid", s(a, "uid")) && over(o) && is(duty(o), "subject", sub));
		for (var o : l) {
			int m = remote ? i(s(o, "minutes"), 0) : minutes(duty(o));
			tot += m;
			// Two remote records of 45 and 30 minutes, the second with 0 valid, give studytime 75
			// and availtime 45.
			val += remote ? i(s(o, "valid"), 0) : is(o, "signed", "1") ? m : 0;
			dist += i(s(o, "mile"), 0);
			by.computeIfAbsent(remote ? s(o, "itemcode") : s(duty(o), "item").isEmpty() ? "200" : s(duty(o), "item"), x -> new ArrayList<>())
					.add(o("m", m, "ok", remote ? i(s(o, "valid"), 0) > 0 ? 1 : 0 : is(o, "signed", "1") ? 1 : 0));
		}
		// One entry per item code, in code order: lessons, total minutes and how many counted as
		// passed.
		List<JSONObject> types = by.entrySet().stream().map(g -> o("name", g.getKey(), "studied", v(g.getValue().size()), "time", v(sum(g.getValue(), "m")), "passed", v(sum(g.getValue(), "ok")))).toList();
		String status = l.isEmpty() ? "-1" : (remote ? val >= required(sub) : !all("examOrders", e -> is(e, "uid", s(a, "uid")) && is(e, "subject", sub) && is(e, "status", "3")).isEmpty()) ? "1" : "0";
		// distance is the summed mile field, in metres when old is set and otherwise divided by
		// 1000, so 2500 gives 2.5.
		return o("subject", sub, "status", status, "studytime", v(tot), "availtime", v(val), "submitTime", v(tot), "classroomtime", "0", "distancetime", v(remote ? val : 0),
				"distance", v(old ? dist : dist / 1000.0), "studytypes", types);
	}
	/**
	 * Remote training summary for the train service: valid and invalid minutes of the subject,
	 * trainstatus by the requirement, face data if collected and today's minutes; classroom
	 * figures are fixed at 0.
	 */
	JSONObject roomInfo(String ic, String sub) {
		JSONObject e = enrol(ic), f = face(ic);
		List<JSONObject> r = recs(ic, sub);
		int val = sum(r, "valid"), inv = sum(r, "invalid");
		return pick(e, "traintype schoolcode name", "idcard", ic, "subject", sub, "schoolname", sname(s(e, "schoolcode")), "trainstatus", val >= required(sub) ? "1" : "0",
				"auditstatus", f == null ? "0" : "1", "traintimes", v(val + inv), "traininvalidtimes", v(inv), "trainroomtimes", "0", "trainroominvalidtimes", "0",
				"trainwebtimes", v(val), "trainwebinvalidtimes", v(inv), "appfacedata", s(f, "facedata"), "appfaceid", s(f, "faceid"), "todaytimes", v(today(r)));
	}
	/**
	 * Records a pending hour purchase for a student account and returns it, or null when the
	 * account is not a student or hours parse to 0. hours is cut to whole hours, tradeway 1 picks
	 * the first payment name and any other value the second, and trade_status starts at 1.
	 */
	JSONObject purchase(JSONObject d) {
		JSONObject a = acc(s(d, "uid"));
		String h = v(i(s(d, "hours"), 0)), sc = s(a, "app01"), m = s(d, "money");
		if (!student(a) || h.equals("0")) return null;
		JSONObject p = o("id", next(), "uid", s(a, "uid"), "school_id", sc, "buyer_id", s(a, "uid"), "buyer", is(d, "tradeway", "1") ? "微信支付" : "支付宝", "seller_id", sc,
				"seller", sname(sc), "buyer_type", "1", "total_fee", m, "pay_fee", m, "discount", "0", "price", m, "amount", h, "trade_status", "1",
				"pay_type", s(d, "tradeway"), "create_time", now(), "description", s(d, "body"));
		L("purchases").add(p);
		return p;
	}

	// BASE_URL + type
	/** the request came through the old platform's address, which gives distances in metres */
	boolean old;

	/**
	 * Answers one numbered request type. uid and schoolcode come from the request, a and c are the
	 * caller's account and coach row (either may be null), and mine matches rows carrying the
	 * caller's uid; each case returns ok, done or fail, and an unknown type falls through to fail.
	 */
	JSONObject base(int type, JSONObject d) {
		String uid = s(d, "uid"), sc = s(d, "schoolcode");
		JSONObject a = acc(uid), c = coachOf(uid), x;
		Predicate<JSONObject> mine = o -> is(o, "uid", uid);
		List<JSONObject> l = new ArrayList<>();
		switch (type) {
		case 105:
			x = cfg.getJSONObject("update");
			// Versions compare as whole numbers: a client at 12 with 13 configured gets the update
			// entry, and one at 13 or above gets the up-to-date message.
			return i(s(d, "version"), 0) >= i(s(x, "version"), 0) ? done("当前为最新版本") : ok(pick(x, "name note update_must url version"));
		case 205: case 3030:
			for (var s : L("schools")) if (inArea(s, d)) l.add(schoolView(s, d));
			// Both list schools in the request's area; 205 ranks its second sort by students and
			// 3030 by training time.
			return ok(sortPage(l, d, "level", type == 205 ? "studentnum" : "traintime"));
		case 30090:
			for (var r : L("examRooms")) if (inArea(r, d)) l.add(roomView(r, d));
			return ok(sortPage(l, d, "studentnum", "passrate"));
		case 3031:
			return (x = school(sc)) == null ? fail("未找到该驾校") : ok(schoolHtml(x));
		case 3032:
			for (var s : L("schools")) if (s(s, "schoolname").contains(s(d, "data")) || s(s, "address").contains(s(d, "data"))) l.add(schoolView(s, d));
			// pageNumber counts from 0 here, so it is shifted to the one-based page; pageSize
			// defaults to 15.
			return ok(page(l, i(s(d, "pageNumber"), 0) + 1, i(s(d, "pageSize"), 15)));
		case 30110: {
			if (!student(a)) return fail(NOSTU);
			// The student's own school comes first, then schools of coaches they finished lessons
			// with; the linked set drops repeats and keeps that order.
			Set<String> codes = new LinkedHashSet<>(List.of(s(a, "app01")));
			for (var o : all("orders", o -> mine.test(o) && over(o))) codes.add(s(coachOfOrder(o), "schoolcode"));
			for (String code : codes) if (school(code) != null) l.add(schoolView(school(code), d));
			return ok(l);
		}
		case 30115: case 30120:
			l = all("schoolComments", m -> mine.test(m) && is(m, "commentschoolcode", s(d, "commentschoolcode")));
			// 30115 returns the caller's comment on that school, if any; 30120 adds one, and it is
			// refused when the account or school is unknown or a comment already exists.
			if (type == 30115) return ok(l.isEmpty() ? l : List.of(pick(l.get(0), "car comment commenttime environment reply replytime service skill")));
			if (a == null || school(s(d, "commentschoolcode")) == null) return fail("驾校或用户不存在");
			if (!l.isEmpty()) return fail("您已评价过该驾校");
			L("schoolComments").add(pick(d, "uid commentschoolcode skill environment car service comment", "commenttime", now(), "reply", "", "replytime", ""));
			return done("评价成功");
		case 30125:
			if (a == null || s(d, "complaint_desc").isEmpty()) return fail("投诉内容不能为空");
			L("schoolComplaints").add(pick(d, "uid schoolname", "id", next(), "schoolid", sc, "content", s(d, "complaint_desc"), "createtime", now(), "reply", "", "replytime", "", "status", "0"));
			return done("投诉成功");
		case 30135:
			return ok(all("schoolComplaints", mine).stream().map(m -> pick(m, "id schoolid schoolname content createtime reply replytime status")).toList());
		case 3089:
			// Only the caller's own exam order can be complained about.
			x = find("examOrders", "examorderid", s(d, "examid"));
			if (x == null || !mine.test(x)) return fail("未找到该考试");
			if (s(d, "complaint_desc").isEmpty()) return fail("投诉内容不能为空");
			L("examComplaints").add(pick(d, "uid examid complaint_user complaint_desc", "complaint_time", now()));
			return done("投诉成功");
		// Each complaint is joined with its exam order and room; zt is fixed at 0.
		case 30130:
			for (var m : all("examComplaints", mine)) {
				JSONObject e = find("examOrders", "examorderid", s(m, "examid"));
				l.add(pick(m, "complaint_desc complaint_time", "kscx", s(enrol(s(a, "icard")), "licence"), "ksrq", s(e, "date"), "studentname", s(m, "complaint_user"),
						"subject", s(e, "subject"), "zt", "0", "examgroundname", s(room(s(e, "examroomid")), "name")));
			}
			return ok(l);
		case 2010:
			if (a == null || school(sc) == null) return fail("用户或驾校不存在");
			// One application per account and school.
			if (!all("applies", p -> mine.test(p) && is(p, "schoolcode", sc)).isEmpty()) return fail("您已报名该驾校");
			L("applies").add(pick(d, "uid mobile icard sex schoolcode name", "schoolname", sname(sc), "licence", s(d, "licencetype"), "regdate", today()));
			return done("报名成功");
		case 2015:
			return ok(all("applies", mine).stream().map(p -> pick(p, "licence regdate schoolname", "phone", s(school(s(p, "schoolcode")), "phone"))).toList());
		case 1010:
			if (s(d, "advice").isEmpty()) return fail("反馈内容不能为空");
			L("feedback").add(d);
			return done("反馈成功");
		case 1015:
			l.addAll(L("notices"));
			// create_time sorts as a number, newest first; rows defaults to 10 per page, and
			// msg_type 2 notices link to their own page.
			l.sort(Comparator.comparing((JSONObject n) -> Long.parseLong(s(n, "create_time"))).reversed());
			return ok(page(l, pg(d), i(s(d, "rows"), 10)).stream().map(n -> pick(n, "id title content author create_time", "popup_isclose", i(s(n, "popup_isclose"), 0),
					"msg_type", i(s(n, "msg_type"), 1), "url", is(n, "msg_type", "2") ? WEB + "/notice/" + s(n, "id") + ".html" : "")).toList());
		case 1020:
			if (s(d, "username").isEmpty() || s(d, "password").length() < 6) return fail("用户名不能为空，密码不能少于6位");
			if (acc(s(d, "username")) != null) return fail("该用户名已被注册");
			// New accounts take the username as uid and are neither student nor coach until bound;
			// the check above keeps these uids unique.
			L("accounts").add(x = pick(d, "username email password", "uid", s(d, "username"), "hid", next(), "flag", "0", "moreschool", "0", "order", ""));
			return ok("注册成功", List.of(user(x)));
		case 1025:
			// Login matches uid and password; the message carries cfg's chaping text when it is
			// set.
			return a == null || !is(a, "password", s(d, "password")) ? fail("用户名或密码错误") : ok(s(cfg, "chaping").isEmpty() ? "DONE" : s(cfg, "chaping"), List.of(user(a)));
		case 1031:
			// The contact given must equal the account's email or phone; the code goes back in the
			// answer itself and is kept for 1032.
			if (a == null || s(d, "receiveAddress").isEmpty() || !(is(a, "email", s(d, "receiveAddress")) || is(user(a), "phone", s(d, "receiveAddress")))) return fail("账号与联系方式不符");
			resets.put(uid, code6());
			return ok("验证码已发送", List.of(o("msgcode", resets.get(uid))));
		case 1032: case 1040:
			// 1032 removes the stored code while checking it, so a wrong code also discards it and
			// a new 1031 is needed; 1040 checks the old password instead. Both need at least 6
			// characters for the new password.
			if (a == null || (type == 1032 ? !s(d, "msgcode").equals(resets.remove(uid)) : !is(a, "password", s(d, "password")))) return fail(type == 1032 ? "请先获取验证码" : "原密码错误");
			if (s(d, type == 1032 ? "password" : "newpassword").length() < 6) return fail("密码不能少于6位");
			a.put("password", s(d, type == 1032 ? "password" : "newpassword"));
			return done("修改成功");
		case 1060: case 1065: {
			// A two-step binding: 1060 checks the id card and stores a code for this id card and
			// bindtype, and 1065 must repeat both with that code. bindtype 2 binds a coach row,
			// and any other value an enrolment.
			String ic = s(d, "icard"), key = ic + "/" + s(d, "bindtype");
			boolean cb = is(d, "bindtype", "2");
			if (a == null) return fail("请先登录");
			x = cb ? find("coaches", "idcard", ic) : enrol(ic);
			if (x == null) return fail(cb ? "未找到该身份证号的教练信息" : "未找到该身份证号的学员信息");
			JSONObject other = cb ? acc(s(x, "uid")) : find("accounts", "icard", ic);
			// An id card already bound to another account is refused; binding it again to the same
			// account is allowed.
			if (other != null && other != a) return fail("该身份证号已被其他账号绑定");
			if (type == 1060) {
				String code = code6();
				binds.put(uid, key + "/" + code);
				return ok("验证码已发送至" + s(x, cb ? "mobile" : "phone"), List.of(o("smscode", code)));
			}
			if (!(key + "/" + s(d, "smscode")).equals(binds.remove(uid))) return fail("请先获取验证码");
			// A student binding sets the account's id card in every case, a coach binding only
			// when the account has none; a coach row is linked back by uid so coachOf finds it,
			// and app01 or app02 gets the school code.
			if (!cb || s(a, "icard").isEmpty()) a.put("icard", ic);
			if (cb) x.put("uid", uid);
			a.put(cb ? "app02" : "app01", s(x, "schoolcode"));
			return done("绑定成功");
		}
		case 1070:
			// Ads with no plat show on every platform, the others only when plat matches.
			return ok(all("ads", ad -> s(ad, "plat").isEmpty() || is(ad, "plat", s(d, "plat"))).stream().map(ad -> {
				String img = WEB + "/img/ad" + s(ad, "id");
				return pick(ad, "id kefutel1 kefutel2", "imageurl_320", img + "_320.png", "imageurl_640", img + "_640.png", "imageurl_960", img + "_960.png", "weburl", WEB + "/ad/" + s(ad, "id") + ".html");
			}).toList());
		case 1071:
			if ((x = find("ads", "id", s(d, "advertid"))) == null) return fail("广告不存在");
			// Counts clicks on the ad row.
			x.put("clicks", i(s(x, "clicks"), 0) + 1);
			return done("DONE");
		case 3015: {
			if (!student(a)) return fail(NOSTU);
			Map<String, JSONObject> his = new LinkedHashMap<>();
			// History is newest first and putIfAbsent keeps the first one seen, so each coach and
			// subject pair shows the order type of its latest finished lesson.
			for (var o : ordersOf(mine, true)) {
				JSONObject du = duty(o), co = coachOfOrder(o), t = find("ordertypes", "typeid", s(du, "ordertype"));
				his.putIfAbsent(s(co, "coachid") + "/" + s(du, "subject"), pick(co, "coachid coachname schoolcode classroomid classroomname", "ordertypeid", s(t, "typeid"), "ordertypename", s(t, "typename"),
						"subject", s(du, "subject"), "schoolname", sname(s(co, "schoolcode"))));
			}
			return ok(o("traintypes", L("ordertypes").stream().map(t -> pick(t, "typeid typename")).toList(), "orderhistory", his.values()));
		}
		case 3020: {
			int ta = i(s(d, "teachage"), 0);
			for (var co : L("coaches")) {
				int t = i(s(co, "teachage"), 0);
				// Filters coaches: the coach must list the requested subject, and school, order
				// type and sex apply only when given; teachage 6 means more than 5 years and other
				// values at least that many; stars must reach the given value.
				if ((sc.isEmpty() || is(co, "schoolcode", sc)) && Arrays.asList(s(co, "subjects").split(",")).contains(s(d, "subject"))
						&& (s(d, "ordertype").isEmpty() || Arrays.asList(s(co, "ordertypes").split(",")).contains(s(d, "ordertype")))
						&& (s(d, "sex").isEmpty() || is(co, "coachsex", s(d, "sex"))) && (ta == 0 || (ta == 6 ? t > 5 : t >= ta)) && dbl(coachStar(co), 0) >= dbl(s(d, "star"), 0))
					l.add(coachView(co));
			}
			return ok(l);
		}
		case 3025:
			return (x = coach(s(d, "coachid"))) == null ? fail("未找到教练") : ok(coachView(x));
		case 3035: {
			if ((x = coach(s(d, "coachid"))) == null) return fail("未找到教练");
			LocalDate from;
			// The window starts at the first 10 characters of date, or today when those do not
			// parse, and covers 21 days.
			try { from = LocalDate.parse(s(d, "date").substring(0, 10)); } catch (Exception e) { from = LocalDate.now(); }
			Map<String, JSONObject> days = new TreeMap<>();
			for (var du : L("duties")) {
				LocalDate dd = LocalDate.parse(s(du, "date"));
				// Days sort by date text; a day's subject comes from its first duty in db order.
				if (is(du, "coachid", s(x, "coachid")) && !dd.isBefore(from) && dd.isBefore(from.plusDays(21)) && (s(d, "subject").isEmpty() || is(du, "subject", s(d, "subject"))))
					days.computeIfAbsent(s(du, "date"), k -> o("date", k, "subject", s(du, "subject"), "duties", new JSONArray())).getJSONArray("duties").add(pick(du, "dutyid date starttime endtime price onlinePay subject",
							"licenceCode", s(du, "licence"), "schoolName", sname(s(x, "schoolcode")), "remainAmount", v(remain(du))));
			}
			return ok(pick(x, "coachname coachsex teachage mobile", "coachstar", coachStar(x), "coachimg", WEB + "/img/coach_" + s(x, "coachid") + ".png", "workdates", days.values()));
		}
		case 3040: {
			// Booking checks run in this order: student, duty still to start, places left, and no
			// booked order of the caller on that duty. The new order's id is returned alone in
			// datas.
			JSONObject du = find("duties", "dutyid", s(d, "dutyid"));
			if (!student(a)) return fail(NOSTU);
			if (du == null || !future(du, "starttime")) return fail("该排班已不可预约");
			if (remain(du) <= 0) return fail("该时段已约满");
			if (!all("orders", o -> booked(o) && mine.test(o) && is(o, "dutyid", s(du, "dutyid"))).isEmpty()) return fail("您已预约该时段");
			L("orders").add(x = o("orderid", next(), "dutyid", s(du, "dutyid"), "uid", uid, "status", "1", "paystatus", "0", "signed", "0", "created", now()));
			return ok(is(du, "onlinePay", "1") ? "预约成功，请在线支付" : "预约成功", List.of(s(x, "orderid")));
		}
		case 3041: {
			if (!student(a)) return fail(NOSTU);
			int n = ordersOf(mine, false).size();
			// Failure here is a prompt that gives the count of the caller's waiting lessons.
			return n == 0 ? done("DONE") : fail("您已有" + n + "个待培训的预约，是否继续预约？");
		}
		case 3045: case 3055:
			// 3055 lists finished lessons and 3045 waiting ones, 10 per page.
			return ok(page(ordersOf(mine, type == 3055).stream().map(this::orderView).toList(), pg(d), 10));
		case 405: case 4010:
			// The coach's own duties: 4010 finished and 405 waiting.
			return c == null ? fail("您不是教练") : ok(page(ordersOf(o -> ofCoach(o, c), type == 4010).stream().map(this::orderView).toList(), pg(d), 10));
		case 3050: case 3060: case 3065: case 4025:
			x = find("orders", "orderid", s(d, type == 4025 ? "orderitemid" : "orderid"));
			// 4025 needs the caller to be the order's coach, 3050 the student or the coach, and
			// 3060 and 3065 the student.
			if (x == null || !(type == 4025 ? ofCoach(x, c) : mine.test(x) || type == 3050 && ofCoach(x, c))) return fail("未找到该预约");
			if (type == 3065) return ok(s(x, "comment").isEmpty() ? List.of() : List.of(comment(x)));
			if (type == 3050) {
				if (!booked(x) || !future(duty(x), "starttime")) return fail("该预约已无法取消");
				// Status 3 takes the order out of booked, so it no longer holds a place in remain.
				x.put("status", "3");
				return done("取消成功");
			}
			// Signing and commenting wait until the lesson has ended; a comment is taken once,
			// together with its ratings.
			if (!over(x)) return fail("培训结束后才能" + (type == 4025 ? "签名" : "评价"));
			if (type == 4025) {
				x.put("signed", "1");
				return done("签名成功");
			}
			if (!s(x, "comment").isEmpty() || s(d, "content").isEmpty()) return fail("已评价或评论内容为空");
			x.putAll(pick(d, "skill attitude health", "comment", s(d, "content"), "commenttime", now()));
			return done("评价成功");
		case 4015: case 4020: {
			if (c == null) return fail("您不是教练");
			String st = s(d, "starttime"), en = s(d, "endtime");
			// Bounds compare as text with the duty date, so they take its yyyy-MM-dd form; 4020
			// lists one student's lessons and 4015 sums all of them.
			l = all("orders", o -> ofCoach(o, c) && over(o) && s(duty(o), "date").compareTo(st) >= 0 && s(duty(o), "date").compareTo(en) <= 0 && (type == 4015 || is(o, "uid", s(d, "studentuid"))));
			if (type == 4020) return ok(l.stream().map(o -> o("traintime", v(minutes(duty(o))), "trainmile", v(i(s(o, "mile"), 0)), "trainfee", s(duty(o), "price"))).toList());
			// Totals with one shared key give one group, or zeros when no lesson matches; the
			// details split the same sums per student.
			int[] t = totals(l, o -> "").getOrDefault("", new int[4]);
			return ok(o("trainfees", v(t[0]), "trainfrequencys", v(t[1]), "trainmiles", v(t[2]), "traintimesum", v(t[3]), "details", totals(l, o -> s(o, "uid")).entrySet().stream().map(e -> o("targetid", e.getKey(),
					"targetname", nameOf(e.getKey()), "trainfee", v(e.getValue()[0]), "trainfrequency", v(e.getValue()[1]), "trainmile", v(e.getValue()[2]), "traintime", v(e.getValue()[3]))).toList()));
		}
		case 3070:
			// Status for all four subjects, 1 to 4.
			return student(a) ? ok(List.of(trainStatus(a, "1"), trainStatus(a, "2"), trainStatus(a, "3"), trainStatus(a, "4"))) : fail(NOSTU);
		case 3075: case 3080: {
			// Finished lessons of one subject; 3080 keeps only those of the given school and lists
			// them per lesson, and 3075 sums them per school.
			l = all("orders", o -> mine.test(o) && over(o) && is(duty(o), "subject", s(d, "subject")) && (type == 3075 || is(coachOfOrder(o), "schoolcode", sc)));
			if (type == 3080) return ok(l.stream().map(o -> o("coachname", s(coachOfOrder(o), "coachname"), "trainexpense", s(duty(o), "price"), "traintime", v(minutes(duty(o))))).toList());
			return ok(totals(l, o -> s(coachOfOrder(o), "schoolcode")).entrySet().stream().map(e -> o("schoolcode", e.getKey(), "schoolname", sname(e.getKey()), "trainexpense", v(e.getValue()[0]), "traintime", v(e.getValue()[3]))).toList());
		}
		case 3085:
			if (!student(a)) return fail(NOSTU);
			l = all("examOrders", mine).stream().map(this::examView).collect(Collectors.toList());
			// Adds one placeholder with status 0 for the lowest subject not yet passed, and only
			// while no exam is pending; with subject 1 passed and none pending it adds subject 2.
			for (String sub : new String[] { "1", "2", "3", "4" })
				if (l.stream().noneMatch(e -> is(e, "status", "1")) && l.stream().noneMatch(e -> is(e, "subject", sub) && is(e, "status", "3"))) {
					l.add(o("examorderid", "", "subject", sub, "examroom", "", "examtime", "", "status", "0", "examer", "", "score", ""));
					break;
				}
			return ok(l);
		case 3095:
			if (room(s(d, "examroomid")) == null) return fail("未找到考场");
			// Plans from today on, compared as date text, with their places and how many are
			// taken.
			for (var p : all("examPlans", p -> is(p, "examroomid", s(d, "examroomid")) && s(p, "date").compareTo(today()) >= 0))
				l.add(pick(p, "examplancode", "examtime", s(p, "date") + " " + s(p, "time"), "examineecount", s(p, "count"), "alreadycount", v(taken(p))));
			l.sort(Comparator.comparing(p -> s(p, "examtime")));
			return ok(l);
		case 30100: {
			JSONObject p = find("examPlans", "examplancode", s(d, "examplancode"));
			if (!student(a)) return fail(NOSTU);
			// Refused when the plan is past or not at that room, when the caller has a pending
			// exam or already passed this subject, or when the plan is full.
			if (p == null || !is(p, "examroomid", s(d, "examroomid")) || s(p, "date").compareTo(today()) < 0) return fail("该考试计划不存在");
			if (!all("examOrders", e -> mine.test(e) && (is(e, "status", "1") || is(e, "status", "3") && is(e, "subject", s(p, "subject")))).isEmpty()) return fail("已有待考的预约或该科目已通过");
			if (taken(p) >= i(s(p, "count"), 0)) return fail("该考试计划已约满");
			L("examOrders").add(pick(p, "examroomid examplancode date time subject", "examorderid", next(), "uid", uid, "schoolcode", s(a, "app01"), "examtime", s(p, "date") + " " + s(p, "time"),
					"status", "1", "examer", "", "score", "", "created", now()));
			return done("预约考试成功");
		}
		case 3086: case 3087:
			x = find("examOrders", "examorderid", s(d, "examid"));
			if (x == null || !mine.test(x)) return fail("未找到该考试");
			if (type == 3087) return ok(s(x, "commnet").isEmpty() ? List.of() : List.of(pick(x, "commnet roomstar examinerstar saferstar")));
			// Rating needs a finished exam (status 2 or 3) and is taken once.
			if (!s(x, "status").matches("[23]") || !s(x, "commnet").isEmpty()) return fail("考试后可评价一次");
			x.putAll(pick(d, "commnet roomstar examinerstar saferstar"));
			return done("评价成功");
		case 30105:
			return ok(all("examOrders", e -> mine.test(e) && s(e, "status").matches("[23]")).stream().map(e -> pick(e, "subject score", "date", s(e, "examtime"),
					"result", is(e, "status", "3") ? "1" : "0", "detail", List.of())).toList());
		case 605:
			// Any coach account may act as examiner. Lists pending exams, of one school when
			// given, with the end time from the plan's minutes, or 60 when they are missing.
			if (c == null) return fail("无考官权限");
			for (var e : all("examOrders", e -> is(e, "status", "1") && (sc.isEmpty() || is(e, "schoolcode", sc)))) {
				LocalDateTime st = LocalDateTime.parse(s(e, "date") + "T" + s(e, "time"));
				l.add(pick(e, "subject status", "order_id", s(e, "examorderid"), "order_date", st.format(DT), "start_time", s(e, "time"),
						"end_time", v(st.plusMinutes(i(s(find("examPlans", "examplancode", s(e, "examplancode")), "minutes"), 60)).toLocalTime()),
						"train_class", s(e, "subject"), "status_time", s(e, "created"), "plate", "", "coach_uid", uid, "studentid", s(e, "uid"), "studentname", nameOf(s(e, "uid")),
						"studentmobile", s(person(acc(s(e, "uid"))), "phone"), "examroom", s(room(s(e, "examroomid")), "name")));
			}
			return ok(l);
		case 6010:
			if (c == null) return fail("无考官权限");
			// studentid may be the student's uid or id card; the first pending exam found is
			// graded, pass 1 giving status 3 and any other value status 2, with the coach's name
			// as examiner.
			x = all("examOrders", e -> is(e, "status", "1") && (is(e, "uid", s(d, "studentid")) || is(acc(s(e, "uid")), "icard", s(d, "studentid"))) && (sc.isEmpty() || is(e, "schoolcode", sc)))
					.stream().findFirst().orElse(null);
			if (x == null) return fail("该学员没有待考试的预约");
			x.putAll(o("status", is(d, "pass", "1") ? "3" : "2", "examer", s(c, "coachname")));
			return done("DONE");
		case 3090: {
			if (!student(a)) return fail(NOSTU);
			int tot = paidMinutes(uid);
			// The hours balance in minutes; text_flag is 1 when nothing was bought.
			return ok(o("id", s(a, "hid"), "student_id", s(a, "icard"), "total_time", v(tot), "remain_time", v(Math.max(0, tot - usedMinutes(a))), "text_flag", tot > 0 ? "0" : "1"));
		}
		case 3091:
			l = all("purchases", mine);
			l.sort(Comparator.comparing((JSONObject p) -> s(p, "create_time")).reversed());
			return ok(page(l, pg(d), 10).stream().map(p -> pick(p, "id school_id buyer_id buyer seller_id seller buyer_type total_fee pay_fee discount price amount trade_status pay_type create_time description")).toList());
		case 3092:
			x = find("prices", "subject", s(d, "subject"));
			return x == null ? fail("暂无该科目学时价格") : ok(pick(x, "price traintime"));
		case 55555:
			// Reuses the purchase with that id or creates one from the given fields, then answers
			// with its payment string.
			if ((x = find("purchases", "id", s(d, "id"))) == null) x = purchase(o("uid", s(d, "buyerId"), "money", s(d, "payFee"), "hours", s(d, "amount"), "tradeway", "2", "body", "学时充值"));
			return x == null ? fail("充值信息有误") : sign(s(x, "id"));
		case 5500:
			return sign(s(d, "out_trade_no"));
		case 5012:
			if (!student(a)) return fail(NOSTU);
			return ok(all("coupons", mine).stream().map(k -> pick(k, "stu_card receive_time", "use_status", i(s(k, "use_status"), 0), "youhuiquan_amount", dbl(s(k, "amount"), 0),
					"youhuiquan_begintime", s(k, "begin"), "youhuiquan_endtime", s(k, "end"))).toList());
		case 5013:
			return a == null ? fail("请先登录") : ok(o("url", WEB + "/trysee.html"));
		}
		return fail("不支持的请求类型" + type);
	}

	/**
	 * Sums per key of price, lesson count, mile and minutes, in that index order, with keys kept
	 * in first-seen order: lessons priced 120 and 80 of 60 minutes each give 200, 2, their miles
	 * and 120.
	 */
	Map<String, int[]> totals(List<JSONObject> l, java.util.function.Function<JSONObject, String> key) {
		Map<String, int[]> by = new LinkedHashMap<>();
		for (var o : l) {
			int[] g = by.computeIfAbsent(key.apply(o), k -> new int[4]), w = { i(s(duty(o), "price"), 0), 1, i(s(o, "mile"), 0), minutes(duty(o)) };
			for (int k = 0; k < 4; k++) g[k] += w[k];
		}
		return by;
	}

	/**
	 * Exam orders on the plan that are not status 4 take a place.
	 */
	int taken(JSONObject p) { return all("examOrders", e -> is(e, "examplancode", s(p, "examplancode")) && !is(e, "status", "4")).size(); }

	/**
	 * Payment string for a purchase or an order with that id: out_trade_no, total_fee from the
	 * purchase's pay_fee or the duty price, and body; it goes in both msg and message. Already
	 * paid ones are refused.
	 */
	JSONObject sign(String no) {
		JSONObject p = find("purchases", "id", no), t = find("orders", "orderid", no);
		if (p == null && t == null) return fail("订单不存在");
		if (is(p, "trade_status", "2") || is(t, "paystatus", "1")) return fail("订单已支付");
		String m = "out_trade_no=" + no + "&total_fee=" + (p != null ? s(p, "pay_fee") : s(duty(t), "price")) + "&body=" + (p != null ? "学时充值" : "培训预约");
		return ok(m, List.of()).fluentPut("message", m);
	}

	JSONObject allUrl(JSONObject d) {
		// The service address table, answered only when authCode matches cfg.
		if (!is(cfg, "authCode", s(d, "authCode"))) return o("errorcode", 1, "message", "授权码错误");
		return o("errorcode", 0, "message", "", "data", o("newmenmian", "http://menmian.app.example/app/", "oldmenmian", "http://menmian.app.example/old/",
				"oldRemoteTrain", "http://train.app.example/svc?method=", "newRemoteTrain", "http://video.app.example/video", "menuNotice", "http://kemu.app.example/kemu", "paySet", PAY));
	}

	// TRAIN_URL + method
	JSONObject train(String method, JSONObject d) {
		// Training service methods; getsystime needs no student, and the others need an enrolment
		// for idcard.
		String ic = s(d, "idcard"), ph = s(d, "photo");
		JSONObject f = face(ic);
		if (method.equals("getsystime")) return flag(1, "", o("systime", now()));
		if (enrol(ic) == null) return flag(0, "未查询到学员信息");
		switch (method) {
		case "getroomtraininfo":
			return flag(1, "", roomInfo(ic, s(d, "subject")));
		case "getwebvediourl": {
			JSONObject a = find("accounts", "icard", ic);
			// Remote lessons need bought minutes beyond those already used.
			if (a == null || paidMinutes(s(a, "uid")) - usedMinutes(a) <= 0) return flag(0, "购买学时不足，不能计时培训");
			return flag(1, "", o("vediourl", WEB + "/lesson.html?idcard=" + ic + "&subject=" + s(d, "subject")));
		}
		case "addfacedata": case "addfacedata_fromphoto":
			if (ph.isEmpty()) return flag(0, "照片为空");
			// One face row per id card; a new upload overwrites its data, using a hash of the
			// photo when no face data is sent.
			if (f == null) L("faces").add(f = o("idcard", ic, "faceid", next()));
			f.putAll(o("facedata", s(d, "facedata").isEmpty() ? Integer.toHexString(ph.hashCode()) : s(d, "facedata"), "time", now()));
			return flag(1, "人脸特征采集成功");
		case "chkface": {
			if (f == null) return flag(0, "未采集人脸特征");
			if (ph.isEmpty()) return flag(0, "人脸比对失败");
			// Each check is recorded with its photoid; trainitem counts minutes as valid only when
			// inphotoid names such a check for the same id card.
			JSONObject k = o("idcard", ic, "photoid", next(), "time", now());
			L("faceChecks").add(k);
			return flag(1, "识别成功", o("id", s(f, "faceid"), "photoid", s(k, "photoid")));
		}
		case "trainphoto":
			if (ph.isEmpty()) return flag(0, "照片为空");
			L("photos").add(pick(d, "recordid trainid idcard subject itemcode collecttime traintimes", "size", ph.length()));
			return flag(1, "上传成功");
		case "trainitem": {
			// A trainid already stored answers success without being added again, so repeated
			// uploads count once.
			if (find("trainRecords", "trainid", s(d, "trainid")) != null) return flag(1, "该培训记录已上传");
			int m = i(s(d, "traintimes"), 0), day = sum(all("trainRecords", r -> is(r, "idcard", ic) && is(r, "date", today())), "valid");
			if (m <= 0) return flag(0, "培训时长无效");
			boolean faceOk = !all("faceChecks", k -> is(k, "idcard", ic) && is(k, "photoid", s(d, "inphotoid"))).isEmpty();
			// Valid minutes are capped by the daily limit (default 240) less today's valid
			// minutes: 60 uploaded with 200 already today gives 40 valid and 20 invalid, and
			// without a matching face check all 60 are invalid.
			int val = faceOk ? Math.max(0, Math.min(m, i(s(cfg, "dailyLimit"), 240) - day)) : 0;
			L("trainRecords").add(pick(d, "trainid idcard subject itemcode starttime endtime faceid", "minutes", m, "valid", val, "invalid", m - val, "date", today()));
			return flag(1, "上传成功");
		}
		}
		return flag(0, "未知方法" + method);
	}

	// VIDEO_URL + path
	JSONObject video(String path, JSONObject d) {
		// Video service paths; an unknown path gives null.
		String ic = s(d, "idcard"), sub = s(d, "subject");
		switch (path) {
		case "/trainperiod/stuAppTrain": {
			if (enrol(ic) == null) return o("errorcode", 1, "message", "未查询到学员信息");
			List<JSONObject> r = recs(ic, sub);
			int val = sum(r, "valid");
			return o("errorcode", 0, "message", "", "idcard", ic, "subject", sub, "trainStatus", val >= required(sub) ? 1 : 0, "regulateValidStatus", face(ic) == null ? 0 : 1,
					"duration", val, "todayTotalTime", today(r), "traintype", s(enrol(ic), "traintype"));
		}
		case "/trainstage/getKm1TrainStatus":
			return km1(d) ? o("errorcode", 0, "message", "") : o("errorcode", 1, "message", "未查询到科目一远程培训记录");
		case "/faceRecognition/appUploadingStuFace":
			JSONObject r = train("addfacedata", o("idcard", ic, "photo", s(d, "photobase64")));
			// Face upload reuses addfacedata with photobase64 as the photo and maps flag 1 to
			// errorcode 0.
			return o("errorcode", r.getIntValue("flag") == 1 ? 0 : 1, "message", s(r, "msg"));
		case "/trainperiod/appSignIn": {
			JSONObject a = find("accounts", "icard", ic), c = cfg.getJSONObject("classroom");
			if (enrol(ic) == null || a == null) return o("errorcode", 2, "message", "未查询到学员信息");
			if (face(ic) == null) return o("errorcode", 2, "message", "未采集人脸特征，请先在个人资料中采集人脸");
			if (s(d, "photo").isEmpty()) return o("errorcode", 1, "message", "人脸比对失败，请正对摄像头");
			if (paidMinutes(s(a, "uid")) - usedMinutes(a) <= 0) return o("errorcode", 2, "message", "购买学时不足，不能计时培训");
			// Closes any earlier open session of this id card, so only the new one stays open.
			for (var x : all("signins", x -> is(x, "idcard", ic))) x.put("open", false);
			JSONObject g = pick(d, "idcard subject traintype imei", "signid", next(), "signtime", now(), "seconds", 0, "itemcode", "", "open", true);
			L("signins").add(g);
			return o("errorcode", 0, "message", "签到成功", "data", new JSONObject(c).fluentPutAll(o("signid", s(g, "signid"), "remoteUrl", WEB + "/lesson.html?idcard=" + ic + "&subject=" + s(g, "subject"))));
		}
		case "/trainperiod/appTrainTime": case "/trainperiod/appTrainPhoto": case "/trainperiod/appSignOut":
			// The 13 characters of /trainperiod/ are cut off, leaving appTrainTime, appTrainPhoto
			// or appSignOut.
			return classroom(path.substring(13), d, find("signins", "signid", s(d, "signid")));
		}
		return null;
	}

	// the timed lesson of classroom.html: signins hold the open sessions, sign-out writes the training record
	JSONObject classroom(String what, JSONObject d, JSONObject g) {
		String ic = s(d, "idcard"), ph = s(d, "photo");
		// Only an open session of the same id card is served; other requests get errorcode 1 for
		// photos and 3 otherwise.
		if (g == null || !g.getBooleanValue("open") || !is(g, "idcard", ic)) return o("errorcode", what.equals("appTrainPhoto") ? 1 : 3, "message", "未签到或已签退，请重新签到");
		// Session seconds only grow: the larger of the stored and reported values is kept.
		int sec = Math.max(g.getIntValue("seconds"), i(s(d, "seconds"), 0)), limit = i(s(cfg, "dailyLimit"), 240);
		int day = sum(all("trainRecords", r -> is(r, "idcard", ic) && is(r, "date", today())), "valid");
		g.put("seconds", sec);
		if (what.equals("appTrainTime")) {
			g.put("itemcode", s(d, "itemcode"));
			// Time uploads ask for sign-out once today's valid minutes plus this session reach the
			// limit: 200 today and 2400 seconds make 240.
			return day + sec / 60 >= limit ? o("errorcode", 3, "message", "今日培训已达" + limit / 60 + "小时，请签退") : o("errorcode", 0, "message", "学时上传成功");
		}
		if (what.equals("appTrainPhoto")) {
			if (ph.isEmpty()) return o("errorcode", 2, "message", "人脸比对失败");
			JSONObject p = o("trainid", s(g, "signid"), "idcard", ic, "subject", s(g, "subject"), "itemcode", s(g, "itemcode"), "collecttime", s(d, "time"), "traintimes", v(sec / 60), "size", ph.length(), "photoid", next());
			L("photos").add(p);
			return o("errorcode", 0, "message", "照片上传成功", "photoid", s(p, "photoid"));
		}
		boolean forced = is(d, "type", "0");
		if (!forced && ph.isEmpty()) return o("errorcode", 1, "message", "人脸比对失败，请重试");
		// Sign-out with type 0 counts no valid minutes; otherwise a photo is needed, sessions
		// shorter than trainLeastTimelength (default 10) count none, and the rest are capped by
		// the daily limit. The session closes either way, and a record is written only for at
		// least one whole minute.
		int m = sec / 60, val = forced || m < i(s(cfg.getJSONObject("classroom"), "trainLeastTimelength"), 10) ? 0 : Math.max(0, Math.min(m, limit - day));
		g.put("open", false);
		if (m > 0) L("trainRecords").add(o("trainid", s(g, "signid"), "idcard", ic, "subject", s(g, "subject"), "itemcode", s(g, "itemcode"), "starttime", s(g, "signtime"),
				"endtime", now(), "minutes", m, "valid", val, "invalid", m - val, "date", today()));
		return o("errorcode", 0, "message", "签退成功，有效学时" + val + "分钟");
	}

	boolean km1(JSONObject d) {
		// identityCard may be an enrolled id card or an account uid; the result is true when that
		// student exists, matches licenceCode if one is given and has a subject 1 record.
		String who = s(d, "identityCard"), ic = enrol(who) != null ? who : s(acc(who), "icard");
		return enrol(ic) != null && (s(d, "licenceCode").isEmpty() || is(enrol(ic), "licence", s(d, "licenceCode"))) && !recs(ic, "1").isEmpty();
	}

	// TRAIN_KEMU + path
	JSONObject kemu(String path, JSONObject d) {
		// Only the subject 1 status path is answered; others give null.
		if (!path.equals("/trainsystem/trainscore/getKm1TrainStatus.shtml")) return null;
		return km1(d) ? flag(1, "") : flag(0, "未查询到科目一远程培训记录");
	}

	// PAY_URL + path (billing stand-in: nothing gets paid)
	Object pay(String path, boolean get, JSONObject d) {
		JSONObject p;
		switch (path) {
		// Hours status: -1 for a non-student, 1 once any paid purchase exists, else 0.
		case "/hsjx/student/allotTimeInfo.shtml":
			if (!student(acc(s(d, "uid")))) return o("flag", -1, "msg", NOSTU);
			return paidMinutes(s(d, "uid")) > 0 ? o("flag", 1, "msg", "已购买学时") : o("flag", 0, "msg", "未购买学时");
		case "/hsjx/pay/wapcreate.shtml":
			// Each create adds a new pending purchase; a GET gets its page as HTML and a POST the
			// result link.
			if ((p = purchase(d)) == null) return get ? html("支付失败", "<p>充值信息有误</p>") : o("flag", 0, "msg", "充值信息有误");
			return get ? payPage(p) : o("data", PAY + "/hsjx/pay/result.shtml?out_trade_no=" + s(p, "id"));
		case "/hsjx/pay/result.shtml":
			// Unknown order numbers give null.
			return (p = find("purchases", "id", s(d, "out_trade_no"))) == null ? null : payPage(p);
		}
		return null;
	}

	static String payPage(JSONObject p) {
		// Shows the order as unpaid whatever its state.
		return html("支付未完成", "<p>订单号：" + s(p, "id") + "</p><p>学时：" + esc(s(p, "amount")) + "小时，金额：" + esc(s(p, "pay_fee")) + "元</p><p>支付未完成，订单状态：未付款</p>");
	}

	// pages and images
	Set<String> images() {
		// Image names without extension for every ad size and for each school, coach and exam
		// room, matching the links the views build.
		Set<String> n = new HashSet<>();
		for (var a : L("ads")) for (String w : new String[] { "_320", "_640", "_960" }) n.add("ad" + s(a, "id") + w);
		for (var x : L("schools")) n.add("school_" + s(x, "schoolcode"));
		for (var x : L("coaches")) n.add("coach_" + s(x, "coachid"));
		for (var x : L("examRooms")) n.add("room_" + s(x, "examroomid"));
		return n;
	}

	String page(String path, JSONObject q) {
		// Takes the id between the first path segment and .html, so /ad/5.html gives 5; a path not
		// of that form stays whole.
		String id = path.replaceAll("^/[a-z]+/(.*)\\.html$", "$1");
		JSONObject x;
		// Configured pages win; each entry is a title and a text.
		JSONArray t = cfg.getJSONObject("pages").getJSONArray(path);
		if (t != null) return html(t.getString(0), "<p>" + esc(t.getString(1)) + "</p>");
		if (path.equals("/lesson.html")) {
			StringBuilder b = new StringBuilder();
			// Lessons for the subject come from cfg, one button per entry of code and title; an
			// unknown subject shows only the pause button.
			JSONArray ls = cfg.getJSONObject("lessons").getJSONArray(s(q, "subject"));
			for (int k = 0; ls != null && k < ls.size(); k++)
				b.append("<p><button onclick=\"jzjObj.TrainStart('").append(ls.getJSONArray(k).getString(0)).append("')\">").append(esc(ls.getJSONArray(k).getString(1))).append("</button></p>");
			return html("远程课堂 科目" + esc(s(q, "subject")), b + "<p><button onclick=\"jzjObj.TrainPause('','1')\">暂停</button></p>");
		}
		if (path.equals("/trysee.html"))
			return html("试看课程", "<p>试看时长3分钟，试看结束后请充值学时。</p><p><button id=\"play\" onclick=\"jzjObj.TrainStart('')\">开始试看</button></p>"
					+ "<script>function disposeVideo() { document.getElementById('play').disabled = true; }</script>");
		// && binds before ||, so x is set by the lookup of the branch that matched.
		if (path.startsWith("/ad/") && (x = find("ads", "id", id)) != null || path.startsWith("/notice/") && (x = find("notices", "id", id)) != null) return html(s(x, "title"), "<p>" + esc(s(x, "content")) + "</p>");
		if (path.startsWith("/school/") && (x = school(id)) != null) return schoolHtml(x);
		return null;
	}
}
