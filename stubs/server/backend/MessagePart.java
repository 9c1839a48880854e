package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺之间的私信（都需要登录）。消息在 seed 的 messages 里：Id, FromStoreId, ToStoreId, Content,
 * CreateTime（yyyy-MM-dd HH:mm:ss.SSS）, deletedBy（删除了这条消息的店铺号）。
 *   /PrivateMessage/PrivateMessageManager/GainMessageList      → 每个有往来的店铺一行：StoreId, StoreName, Logo, Content, CreateTime（最新一条）
 *   /PrivateMessage/PrivateMessageManager/SendMessage          toStoreId, content → [这条消息]
 *   /PrivateMessage/PrivateMessageManager/GainNewStoreMessage  toStoreId, newTime → 晚于 newTime 的消息，新的在前
 *   /PrivateMessage/PrivateMessageManager/GainHistoryMessage   toStoreId, pageSize, nextpageTime（空为最新一页）→ 早于它的消息，新的在前
 *   /PrivateMessage/PrivateMessageManager/MessageDelete        fromStoreId → 删除与该店铺的全部消息（只对自己）
 */
class MessagePart extends Part {

	private static final String P = "/PrivateMessage/PrivateMessageManager/";

	MessagePart(BackendServer server) {
		super(server);
		for (String name : new String[] { "GainMessageList", "SendMessage", "GainNewStoreMessage", "GainHistoryMessage",
				"MessageDelete" }) {
			endpoint(P + name, true);
		}
	}

	@Override
	JSONObject answer(String path, Map<String, String> p, JSONObject a) {
		String me = a.getJSONObject("store").getString("id");
		switch (path.substring(P.length())) {
		case "GainMessageList":
			return conversations(me);
		case "SendMessage":
			return send(me, p.get("toStoreId"), p.get("content"));
		case "GainNewStoreMessage":
			return messages(me, p.get("toStoreId"), p.get("newTime"), true, Integer.MAX_VALUE);
		case "GainHistoryMessage":
			int size;
			try {
				size = Integer.parseInt(p.get("pageSize"));
			} catch (RuntimeException e) {
				size = 20;
			}
			return messages(me, p.get("toStoreId"), p.get("nextpageTime"), false, size);
		default:
			List<JSONObject> all = between(me, p.get("fromStoreId"));
			if (all.isEmpty()) {
				return BackendServer.fail(BackendServer.FAIL, "没有与该店铺的消息");
			}
			for (JSONObject m : all) {
				m.getJSONArray("deletedBy").add(me);
			}
			return BackendServer.ok("删除成功", "");
		}
	}

	/** 我与 other 之间、我没有删除的消息，新的在前 */
	private List<JSONObject> between(String me, String other) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : server.list("messages")) {
			JSONObject m = (JSONObject) o;
			boolean mine = me.equals(m.getString("FromStoreId")) && m.getString("ToStoreId").equals(other)
					|| me.equals(m.getString("ToStoreId")) && m.getString("FromStoreId").equals(other);
			if (mine && !m.getJSONArray("deletedBy").contains(me)) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(time(y.getString("CreateTime")), time(x.getString("CreateTime")));
			}
		});
		return list;
	}

	private JSONObject conversations(String me) {
		Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
		for (Object o : server.list("messages")) {
			JSONObject m = (JSONObject) o;
			String other = me.equals(m.getString("FromStoreId")) ? m.getString("ToStoreId")
					: me.equals(m.getString("ToStoreId")) ? m.getString("FromStoreId") : null;
			if (other != null && !latest.containsKey(other) && !between(me, other).isEmpty()) {
				latest.put(other, between(me, other).get(0));
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONObject> e : latest.entrySet()) {
			JSONObject store = StorePart.store(server, e.getKey());
			JSONObject row = new JSONObject(true);
			row.put("StoreId", e.getKey());
			row.put("StoreName", store == null ? e.getKey() : store.getString("storeName"));
			row.put("Logo", store == null || store.getString("storeLogo") == null
					? server.object("storeTemplate").getString("storeLogo") : store.getString("storeLogo"));
			row.put("Content", e.getValue().getString("Content"));
			row.put("CreateTime", e.getValue().getString("CreateTime"));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(time(y.getString("CreateTime")), time(x.getString("CreateTime")));
			}
		});
		return BackendServer.ok("查询成功", rows);
	}

	private JSONObject send(String me, String to, String content) {
		if (BackendServer.isEmpty(content == null ? null : content.trim())) {
			return BackendServer.fail(BackendServer.FAIL, "消息内容不能为空");
		}
		if (StorePart.store(server, to) == null || me.equals(to)) {
			return BackendServer.fail(BackendServer.FAIL, "店铺不存在");
		}
		JSONArray all = server.list("messages");
		JSONObject m = new JSONObject(true);
		m.put("Id", all.size() + 1);
		m.put("FromStoreId", me);
		m.put("ToStoreId", to);
		m.put("Content", content);
		m.put("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		m.put("deletedBy", new JSONArray());
		all.add(m);
		JSONArray data = new JSONArray();
		data.add(m);
		return BackendServer.ok("发送成功", data);
	}

	/** after 为真时取晚于 time 的全部消息，否则取早于 time（为空时不限）的前 size 条；都是新的在前 */
	private JSONObject messages(String me, String other, String time, boolean after, int size) {
		if (StorePart.store(server, other) == null) {
			return BackendServer.fail(BackendServer.FAIL, "店铺不存在");
		}
		long t = BackendServer.isEmpty(time) ? Long.MAX_VALUE : time(time);
		JSONArray rows = new JSONArray();
		for (JSONObject m : between(me, other)) {
			long created = time(m.getString("CreateTime"));
			if ((after ? created > t : created < t) && rows.size() < size) {
				rows.add(m);
			}
		}
		return BackendServer.ok("查询成功", rows);
	}

	/** yyyy-MM-dd HH:mm:ss[.SSS] 的毫秒数；格式不对时为 0 */
	private static long time(String s) {
		try {
			return new SimpleDateFormat(s.length() > 19 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException | RuntimeException e) {
			return 0;
		}
	}
}
