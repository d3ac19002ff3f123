// Part of the replacement server (see ReplacementServer): the credit service (balance, tasks,
// goods, VIP, history, activities).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /credit/{user/home, task/get, task/receive, task/done_task, shop/get, shop/goods_info,
 * shop/buy, shop/goods_extinfo, vip/user, user/log, activity/list, invite/share_link,
 * user/invite_log}. Each user has an invite code, put in its share link; a new user whose task/get
 * carries someone's code as inviteCode counts as that user's invited friend (installed, or
 * registered when signed in), which earns the inviter the credits of task invite.<state>.task. The user is uid when signed in,
 * else client_id; each user's balance, task progress, purchases and history are kept in memory.
 * Tasks and goods come from credit.properties. Replies are {"error_code":0,"data":...} with the
 * balance also in the Credit-Score header; shop/buy fails with 60003 (no such goods), 60016 (sold
 * out), 60015 (per-user limit) or 60001 (not enough credits). Buying VIP goods starts or lengthens
 * the user's VIP time; vip/user names the goods only while that time runs. GET /credit/h5/NAME is
 * an H5 page that credit.properties names.
 */
final class CreditHandler implements HttpHandler {
    private final Properties data = ReplacementServer.data("credit.properties");
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Integer> stock = new HashMap<>();
    private int nextId = 1;

    /**
     * One user's state. Task state: 0 to do, 2 reward waiting, 1 done.
     */
    private final class User {
        long score = Long.parseLong(data.getProperty("start.score", "0"));
        final Map<Integer, Integer> state = new HashMap<>();
        final Map<Integer, Integer> doneCount = new HashMap<>();
        final Map<Integer, Integer> bought = new HashMap<>();
        final List<JSONObject> log = new ArrayList<>();
        final List<JSONObject> invited = new ArrayList<>();
        String inviteCode;
        boolean invitedBySomeone;
        long vipStart;
        long vipEnd;
        int vipGoods;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = ReplacementServer.params(exchange);
            String uid = params.get("uid");
            String key = uid != null && !uid.isEmpty() ? "u:" + uid : "c:" + params.getOrDefault("client_id", "");
            String path = exchange.getRequestURI().getPath().replaceFirst("^/credit/", "");
            if (path.startsWith("h5/")) {
                PolicyHandler.sendPage(exchange, data.getProperty(path.replace('/', '.')));
                return;
            }
            JSONObject reply;
            long score;
            synchronized (this) {
                User user = users.computeIfAbsent(key, k -> new User());
                if (user.inviteCode == null) {
                    user.inviteCode = Integer.toString(key.hashCode() & 0x7fffffff, 36).toUpperCase();
                }
                reply = answer(path, params, user);
                score = user.score;
            }
            if (reply == null) {
                ReplacementServer.send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"no such call\"}");
            } else {
                exchange.getResponseHeaders().set("Credit-Score", String.valueOf(score));
                ReplacementServer.send(exchange, 200, reply.toString());
            }
        } catch (JSONException | RuntimeException e) {
            ReplacementServer.send(exchange, 400, JSONObject.quote(String.valueOf(e)));
        }
    }

    private JSONObject answer(String path, Map<String, String> params, User user) throws JSONException {
        switch (path) {
            case "user/home":
                JSONObject home = new JSONObject().put("score", user.score).put("shop", goodsList()).put("activity", activities());
                for (String id : list("tasks")) {
                    if (stateOf(user, Integer.parseInt(id)) != 1) {
                        home.put("task", task(user, Integer.parseInt(id)));
                        break;
                    }
                }
                return ok(home);
            case "task/get":
                countInvite(user, params.get("inviteCode"), params.get("uid"));
                JSONArray tasks = new JSONArray();
                for (String id : list("tasks")) {
                    tasks.put(task(user, Integer.parseInt(id)));
                }
                return ok(tasks);
            case "task/receive":
            case "task/done_task":
                return reportTasks(user, new JSONArray(params.getOrDefault("task", "[]")), path.endsWith("done_task"));
            case "shop/get":
                return ok(goodsList());
            case "shop/goods_info":
                JSONObject one = goods(intParam(params, "goods_id"));
                return one == null ? error(60003, "no such goods") : ok(one);
            case "shop/buy":
                return buy(user, intParam(params, "goods_id"));
            case "shop/goods_extinfo":
                JSONObject types = new JSONObject();
                if (user.vipEnd > now()) {
                    types.put("137", String.valueOf(user.vipEnd));
                }
                return ok(new JSONObject().put("currentTime", now()).put("types", types));
            case "vip/user":
                JSONObject vip = new JSONObject().put("currentTime", now()).put("startTime", user.vipStart).put("endTime", user.vipEnd);
                if (user.vipEnd > now()) {
                    vip.put("goodsInfo", goods(user.vipGoods));
                }
                return ok(vip);
            case "user/log":
                long lastId = Long.parseLong(params.getOrDefault("last_id", "0").isEmpty() ? "0" : params.getOrDefault("last_id", "0"));
                JSONArray log = new JSONArray();
                for (int i = user.log.size() - 1; i >= 0; i--) {
                    if (lastId <= 0 || user.log.get(i).getLong("id") < lastId) {
                        log.put(user.log.get(i));
                    }
                }
                return ok(log);
            case "activity/list":
                return ok(activities());
            case "invite/share_link":
                return ok(new JSONObject().put("url", data.getProperty("invite.url", "") + "?code=" + user.inviteCode
                        + "&ch=" + params.getOrDefault("iit_source", "")));
            case "user/invite_log":
                long inviteScore = 0;
                int registered = 0;
                JSONArray logs = new JSONArray();
                for (JSONObject friend : user.invited) {
                    inviteScore += friend.getLong("score");
                    registered += friend.getInt("state") == 2 ? 1 : 0;
                    logs.put(friend);
                }
                return ok(new JSONObject().put("score", inviteScore).put("installed", user.invited.size())
                        .put("register", registered).put("currency", 0).put("logs", logs));
            default:
                return null;
        }
    }

    /**
     * task/receive moves a manual task to "reward waiting"; task/done_task credits an automatic
     * task or a waiting reward. A task that cannot move is named in error_ids with 40004. Only
     * task/receive marks its tasks "completed" (done, credits not received yet).
     */
    private JSONObject reportTasks(User user, JSONArray reported, boolean done) throws JSONException {
        long plus = 0;
        JSONArray tasks = new JSONArray();
        JSONArray errors = new JSONArray();
        for (int i = 0; i < reported.length(); i++) {
            int id = reported.getJSONObject(i).optInt("task_id");
            String p = "task." + id + ".";
            int state = stateOf(user, id);
            boolean auto = "1".equals(data.getProperty(p + "auto"));
            long credit = Long.parseLong(data.getProperty(p + "credit", "0"));
            if (data.getProperty(p + "title") == null || state == 1 || (done && !auto && state != 2) || (!done && auto)) {
                errors.put(new JSONObject().put("task_id", id).put("code", 40004));
                continue;
            }
            if (!done) {
                user.state.put(id, 2);
                tasks.put(new JSONObject().put("task_id", id).put("plus", credit).put("completed", false));
                continue;
            }
            int count = user.doneCount.merge(id, 1, Integer::sum);
            user.state.put(id, count >= Integer.parseInt(data.getProperty(p + "limit", "1")) ? 1 : 0);
            user.score += credit;
            plus += credit;
            addLog(user, data.getProperty(p + "title"), credit, 1);
            tasks.put(new JSONObject().put("task_id", id).put("score", credit));
        }
        return ok(new JSONObject().put("total_score", user.score).put("total_plus", plus).put("currency", 0)
                .put("tasks", tasks).put("error_ids", errors));
    }

    /**
     * The first time a user brings someone else's invite code, the code's owner gains the friend
     * and the invite credits.
     */
    private void countInvite(User friend, String code, String uid) throws JSONException {
        if (code == null || code.isEmpty() || friend.invitedBySomeone) {
            return;
        }
        for (User inviter : users.values()) {
            if (inviter != friend && code.equals(inviter.inviteCode)) {
                int state = uid != null && !uid.isEmpty() ? 2 : 1;
                long credit = Long.parseLong(data.getProperty("task." + data.getProperty("invite." + state + ".task") + ".credit", "0"));
                friend.invitedBySomeone = true;
                inviter.invited.add(new JSONObject().put("state", state).put("score", credit).put("time", now())
                        .put("nickname", state == 2 ? uid : "").put("currency", 0));
                inviter.score += credit;
                addLog(inviter, "Invited a friend", credit, 1);
                return;
            }
        }
    }

    private JSONObject buy(User user, int goodsId) throws JSONException {
        JSONObject goods = goods(goodsId);
        if (goods == null) {
            return error(60003, "no such goods");
        }
        String p = "goods." + goodsId + ".";
        long price = goods.getLong("score");
        if (goods.getInt("left_num") <= 0) {
            return error(60016, "sold out");
        }
        if (user.bought.getOrDefault(goodsId, 0) >= Integer.parseInt(data.getProperty(p + "per_user", "1"))) {
            return error(60015, "limit per user reached");
        }
        if (user.score < price) {
            return error(60001, "not enough credits");
        }
        user.score -= price;
        user.bought.merge(goodsId, 1, Integer::sum);
        stock.merge(goodsId, -1, Integer::sum);
        if (goods.getInt("is_vip") == 1) {
            if (user.vipEnd <= now()) {
                user.vipStart = now();
            }
            user.vipEnd = Math.max(user.vipEnd, now()) + goods.getLong("validity");
            user.vipGoods = goodsId;
        }
        JSONObject entry = addLog(user, goods.getString("name"), -price, 2);
        JSONObject result = new JSONObject().put("total", user.score).put("id", entry.getLong("id")).put("goods_id", goodsId)
                .put("type", goods.getInt("type")).put("name", goods.getString("name")).put("score", price).put("time", now());
        if (goods.getInt("type") == 5) {
            result.put("code", String.format("CARD-%04d-%04d", goodsId, entry.getLong("id")));
        }
        return ok(result);
    }

    private JSONObject task(User user, int id) throws JSONException {
        String p = "task." + id + ".";
        int state = stateOf(user, id);
        long credit = Long.parseLong(data.getProperty(p + "credit", "0"));
        return new JSONObject().put("task_id", id).put("task_type", 1).put("title", data.getProperty(p + "title"))
                .put("desc", data.getProperty(p + "desc", "")).put("credit", credit)
                .put("auto", Integer.parseInt(data.getProperty(p + "auto", "0"))).put("complete", state)
                .put("complete_num", user.doneCount.getOrDefault(id, 0)).put("limit_num", Integer.parseInt(data.getProperty(p + "limit", "1")))
                .put("un_ReceiveScore", state == 2 ? credit : 0).put("currency", 0);
    }

    private JSONArray goodsList() throws JSONException {
        JSONArray array = new JSONArray();
        for (String id : list("goods")) {
            array.put(goods(Integer.parseInt(id)));
        }
        return array;
    }

    private JSONObject goods(int id) throws JSONException {
        String p = "goods." + id + ".";
        if (data.getProperty(p + "name") == null) {
            return null;
        }
        int initial = Integer.parseInt(data.getProperty(p + "stock", "0"));
        int left = initial + stock.getOrDefault(id, 0);
        return new JSONObject().put("goods_id", id).put("id", id).put("type", Integer.parseInt(data.getProperty(p + "type", "1")))
                .put("name", data.getProperty(p + "name")).put("desc", data.getProperty(p + "desc", ""))
                .put("score", Long.parseLong(data.getProperty(p + "score", "0"))).put("ori_score", Long.parseLong(data.getProperty(p + "score", "0")))
                .put("left_num", left).put("sold", initial - left).put("is_vip", Integer.parseInt(data.getProperty(p + "vip", "0")))
                .put("validity", Long.parseLong(data.getProperty(p + "validity", "0")));
    }

    private JSONArray activities() throws JSONException {
        JSONArray array = new JSONArray();
        for (String id : list("activities")) {
            String p = "activity." + id + ".";
            array.put(new JSONObject().put("id", Integer.parseInt(id)).put("type", Integer.parseInt(data.getProperty(p + "type", "1")))
                    .put("name", data.getProperty(p + "name")).put("url", data.getProperty(p + "url", "")).put("icon", data.getProperty(p + "icon", "")));
        }
        return array;
    }

    private JSONObject addLog(User user, String name, long score, int status) throws JSONException {
        JSONObject entry = new JSONObject().put("id", nextId++).put("name", name).put("score", score).put("status", status).put("time", now());
        user.log.add(entry);
        return entry;
    }

    private int stateOf(User user, int taskId) {
        return user.state.getOrDefault(taskId, Integer.parseInt(data.getProperty("task." + taskId + ".state", "0")));
    }

    private String[] list(String key) {
        String value = data.getProperty(key, "").trim();
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }
}
