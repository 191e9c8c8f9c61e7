/*
 * Stand-in for the app's server (every URL of utils/Urls.java and of the c2s requests): a small
 * working replacement on 127.0.0.1 for the tests and the start run. Form POST in, JSON
 * {status, err_msg, ...} out; state in memory, seeded from seed.json beside this class; its own
 * placeholder PNGs (/img/<name>.png) and a tiny clip (/video/<id>.mp4). Messages a real server
 * would send by SMS go to log().
 */
package cn.ralsavik.needit.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    private static final int PAGE = 5;
    private static final String PAY_KEY = "needit-stub-pay-key";
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private final List<Map<String, String>> users, shops, products, orders, tasks, questions, done, hot, ads;
    private final List<Map<String, String>> records = new ArrayList<>(), messages = new ArrayList<>();
    private final String notice;
    private final Random random = new Random();
    private int seq;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    private StubServer() throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Type rowListType = new TypeToken<List<Map<String, String>>>() { }.getType();
        users = gson.fromJson(seed.get("users"), rowListType);
        shops = gson.fromJson(seed.get("shops"), rowListType);
        products = gson.fromJson(seed.get("products"), rowListType);
        orders = gson.fromJson(seed.get("orders"), rowListType);
        tasks = gson.fromJson(seed.get("tasks"), rowListType);
        questions = gson.fromJson(seed.get("questions"), rowListType);
        done = gson.fromJson(seed.get("done"), rowListType);
        hot = gson.fromJson(seed.get("hot"), rowListType);
        ads = gson.fromJson(seed.get("ads"), rowListType);
        notice = seed.get("notice").getAsString();
        seq = orders.size();
        for (int i = orders.size() - 1; i >= 0; i--) orderMessage(orders.get(i), orders.get(i).get("time"));
        for (int i = done.size() - 1; i >= 0; i--) {
            Map<String, String> d = done.get(i), o = find(orders, "id", d.get("oid"));
            record(o.get("uid"), "1", find(tasks, "id", d.get("tid")).get("rebate"), d.get("time"));
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The pay channel's notice: an unpaid order becomes paid ("1"). Only tests call it. */
    public synchronized void notifyPaid(String trade_code) {
        Map<String, String> o = find(orders, "trade_code", trade_code);
        log.add("Pay notice for " + trade_code + (o != null && "0".equals(o.get("status")) ? ": paid" : ": ignored"));
        if (o == null || !"0".equals(o.get("status"))) return;
        o.put("status", "1");
        orderMessage(o, now());
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private void routes() {
        String m = "/main/app.php/";
        routes.put("/xym/app.php/FrontPage/headnotice", p -> ok("text", notice));
        routes.put(m + "Index/headImg", p -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, String> a : ads) l.add(map("img", img(a.get("img")), "url_id", a.get("url_id")));
            return ok("data", l);
        });
        routes.put(m + "Index/productList", p -> {
            List<Object> l = new ArrayList<>();
            if ("1".equals(p.get("type"))) {
                for (Map<String, String> s : shops) {
                    Map<String, String> first = find(products, "shop", s.get("id"));
                    if (first == null || !inCity(s, p.get("city"))) continue;
                    Map<String, Object> row = row(first);
                    row.put("name", s.get("name"));
                    row.put("img", img("s" + s.get("id")));
                    l.add(row);
                }
            } else {
                for (Map<String, String> d : products) if (inCity(find(shops, "id", d.get("shop")), p.get("city"))) l.add(row(d));
            }
            return ok("data", page(l, p));
        });
        routes.put(m + "Public/logIn", p -> {
            Map<String, String> u = find(users, "phone", p.get("phone"));
            need(u != null, "该手机号未注册");
            need(u.get("pwd").equalsIgnoreCase(String.valueOf(p.get("pwd"))), "密码错误");
            return ok("token", token(u), "role", Integer.valueOf(u.get("role")));
        });
        routes.put(m + "Public/signVerify", p -> {
            String phone = String.valueOf(p.get("phone"));
            need(phone.matches("1\\d{10}"), "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            log.add("SMS to " + phone + ": code " + code);
            return ok();
        });
        routes.put(m + "Public/signUp", p -> {
            String phone = String.valueOf(p.get("phone"));
            need(p.get("verify") != null && p.get("verify").equals(codes.get(phone)), "验证码错误");
            need(find(users, "phone", phone) == null, "该手机号已注册");
            codes.remove(phone);
            Map<String, String> u = new HashMap<>();
            u.put("id", "" + (users.size() + 1));
            u.put("phone", phone);
            u.put("pwd", p.get("pwd"));
            u.put("role", "1");
            u.put("name", "用户" + phone.substring(phone.length() - 4));
            users.add(u);
            return ok("token", token(u));
        });
        routes.put(m + "Public/forgetPwd", p -> {
            String phone = String.valueOf(p.get("phone"));
            Map<String, String> u = find(users, "phone", phone);
            need(u != null, "该手机号未注册");
            need(p.get("verify") != null && p.get("verify").equals(codes.get(phone)), "验证码错误");
            codes.remove(phone);
            u.put("pwd", p.get("pwd"));
            return ok();
        });
        routes.put(m + "Search/hotsearch", p -> ok("data", hot));
        routes.put(m + "Search/doSearch", p -> {
            String w = String.valueOf(p.get("search")).trim();
            List<Object> l = new ArrayList<>();
            for (Map<String, String> d : products) if (d.get("name").contains(w)) l.add(row(d));
            if (!l.isEmpty()) return ok("data", l);
            for (Map<String, String> d : products.subList(0, 3)) l.add(row(d));
            Map<String, Object> r = fail("没有找到与“" + w + "”相关的商品，为您推荐：");
            r.put("data", l);
            return r;
        });
        routes.put(m + "Index/merchantProductList", p -> {
            Map<String, String> s = find(shops, "id", p.get("id"));
            need(s != null, "商家不存在");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> d : products) if (d.get("shop").equals(s.get("id"))) l.add(row(d));
            return ok("data", page(l, p), "merchant", s.get("name"));
        });
        routes.put(m + "public/protocol", p -> html("用户协议", "<p>使用本应用即表示您同意：现金券仅限本人使用；返现在完成任务后计入钱包；提现至支付宝账号。</p>"));
        routes.put(m + "public/productSubmit", p -> html("产品上传", "<p>商家请将产品名称、价格、库存和门店地址发送至客服，审核后上架。</p>"));
        routes.put(m + "Product/productDetail", p -> {
            Map<String, String> u = user(p), o = u == null ? null : find(orders, "trade_code", p.get("id"));
            if (o != null && !o.get("uid").equals(u.get("id"))) o = null;
            Map<String, String> d = find(products, "id", o != null ? o.get("pid") : p.get("id"));
            if (d == null) {
                Map<String, Object> r = fail("商品不存在");
                r.put("data", map());
                r.put("shop", map());
                return r;
            }
            if (o == null && u != null) for (Map<String, String> x : orders)
                if (x.get("uid").equals(u.get("id")) && x.get("pid").equals(d.get("id"))) { o = x; break; }
            Map<String, String> s = find(shops, "id", d.get("shop"));
            Map<String, Object> data = row(d);
            data.put("surplus", d.get("surplus"));
            data.put("more_detail", url() + "/detail/" + d.get("id") + ".html");
            data.put("info", info(d, s));
            data.put("app_name", d.containsKey("app_name") ? d.get("app_name") : "");
            data.put("baoming", d.containsKey("baoming") ? d.get("baoming") : "");
            data.put("order_status", o == null ? "5" : o.get("status"));
            data.put("trade_code", o == null ? "" : o.get("trade_code"));
            data.put("oid", o == null ? "" : o.get("id"));
            return ok("data", data, "shop", map("name", s.get("name"), "address", s.get("address"),
                    "phone", s.get("phone"), "map_x", s.get("map_x"), "map_y", s.get("map_y")));
        });
        routes.put(m + "Product/productMaybeLike", p -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, String> d : products)
                if (!d.get("id").equals(p.get("id")) && l.size() < 4)
                    l.add(map("id", d.get("id"), "name", d.get("name"), "price", d.get("price"), "img", img("p" + d.get("id"))));
            return ok("data", l);
        });
        routes.put(m + "Order/makeOrder", p -> {
            Map<String, String> u = login(p), d = find(products, "id", p.get("pid"));
            need(d != null, "商品不存在");
            int count = p.get("count") == null ? 1 : Integer.parseInt(p.get("count"));
            int left = Integer.parseInt(d.get("surplus"));
            need(count > 0, "数量不正确");
            need(count <= left, "库存不足");
            d.put("surplus", "" + (left - count));
            Map<String, String> o = new HashMap<>();
            o.put("id", "" + (++seq));
            o.put("uid", u.get("id"));
            o.put("pid", d.get("id"));
            o.put("count", "" + count);
            o.put("phone", p.get("phone"));
            o.put("total", money(count * Double.parseDouble(d.get("price"))));
            o.put("status", "0");
            o.put("trade_code", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", seq));
            o.put("time", now());
            orders.add(0, o);
            orderMessage(o, now());
            return ok("trade_code", o.get("trade_code"), "total", o.get("total"));
        });
        routes.put(m + "Order/goPay", p -> {
            Map<String, String> o = myOrder(p, "trade_code", "trade_code");
            need("0".equals(o.get("status")), "订单已支付");
            Map<String, String> d = find(products, "id", o.get("pid"));
            if ("2".equals(p.get("pay_type"))) {
                String str = "out_trade_no=\"" + o.get("trade_code") + "\"&subject=\"" + d.get("name") + "\"&total_fee=\"" + o.get("total") + "\"";
                // The sign is an HMAC-SHA256 under PAY_KEY, not the RSA signature that Alipay
                // verifies, so this string only gets through a client that does not check it, such
                // as the PayTask stub.
                return ok("str", str, "sign", hmac(str));
            }
            need("1".equals(p.get("pay_type")), "不支持的支付方式");
            Map<String, Object> r = map("appid", "wx_needit_stub", "partnerid", "1900000001", "prepayid", "wx" + o.get("trade_code"),
                    "noncestr", Long.toHexString(random.nextLong()), "timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
            StringBuilder b = new StringBuilder();
            // Keys are joined in sorted order, as WeChat Pay signing does, but without WeChat's
            // trailing key parameter and in lowercase hex, so WeChat would not accept the sign;
            // the WXAPIFactory stub never sends it anyway.
            for (Map.Entry<String, Object> e : new TreeMap<>(r).entrySet()) b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            r.put("sign", hmac(b.toString()));
            Map<String, Object> a = ok();
            a.putAll(r);
            return a;
        });
        routes.put(m + "order/orderlist", p -> {
            Map<String, String> u = login(p);
            List<Object> l = new ArrayList<>();
            for (Map<String, String> o : orders) if (o.get("uid").equals(u.get("id"))) l.add(orderRow(o));
            return ok("data", page(l, p));
        });
        routes.put(m + "Order/orderDeal", p -> {
            Map<String, String> u = login(p), o = find(orders, "trade_code", p.get("trade_code"));
            need("2".equals(u.get("role")), "只有商家可以验证订单");
            need(o != null, "订单不存在");
            Map<String, String> d = find(products, "id", o.get("pid")), c = find(users, "id", o.get("uid"));
            need(u.get("id").equals(find(shops, "id", d.get("shop")).get("owner")), "不是本店的订单");
            need(!"0".equals(o.get("status")), "订单未支付");
            need("1".equals(o.get("status")), "订单已验证过");
            o.put("status", "2");
            String t = now();
            orderMessage(o, t);
            return ok("data", map("phone", c.get("phone"), "user_name", c.get("name"), "product_name", d.get("name"),
                    "trade_code", o.get("trade_code"), "time", t, "total", Double.valueOf(o.get("total"))));
        });
        routes.put(m + "Video/videoList", p -> ok("data", page(taskRows(login(p), false), p)));
        routes.put(m + "Video/canyu", p -> ok("data", page(taskRows(login(p), true), p)));
        routes.put(m + "Video/fanliVideo", p -> ok("data", finish(p, "vid", "1")));
        routes.put(m + "Video/questionList", p -> {
            Map<String, String> o = myOrder(p, "id", "oid"), t = find(tasks, "id", p.get("qid"));
            need(t != null && "2".equals(t.get("type")), "问卷不存在");
            return ok("questions", questions(t), "order", orderRow(o));
        });
        routes.put(m + "Video/answerSubmit", p -> {
            String[] a = String.valueOf(p.get("data")).split(",");
            Map<String, String> t = find(tasks, "id", p.get("qid"));
            need(t != null && a.length == questions(t).size(), "请回答全部问题");
            for (String x : a) need(x.matches("[a-d]"), "答案无效：" + x);
            finish(p, "qid", "2");
            return ok();
        });
        routes.put(m + "user/totalMoney", p -> ok("data", money(balance(login(p)))));
        routes.put(m + "user/drawMoney", p -> {
            Map<String, String> u = login(p);
            need(p.get("ali") != null && !p.get("ali").isEmpty(), "请输入支付宝账号");
            double v;
            try {
                v = Double.parseDouble(p.get("money"));
            } catch (RuntimeException e) {
                v = 0;
            }
            need(v > 0, "提现金额必须大于0");
            need(v <= balance(u) + 1e-9, "余额不足");
            record(u.get("id"), "2", money(v), now());
            message(u.get("id"), "提现通知", "提现" + money(v) + "元至支付宝" + p.get("ali") + "，已受理", now());
            return ok();
        });
        routes.put(m + "User/financialDetail", p -> {
            String id = login(p).get("id");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> r : records)
                if (r.get("uid").equals(id)) l.add(map("type", Integer.valueOf(r.get("type")), "total", r.get("total"), "time", r.get("time")));
            return ok("data", page(l, p));
        });
        routes.put(m + "User/notificationList", p -> {
            String id = login(p).get("id");
            List<Object> l = new ArrayList<>();
            for (Map<String, String> r : messages)
                if (r.get("uid").equals(id)) l.add(map("id", r.get("id"), "title", r.get("title"), "content", r.get("content"), "time", r.get("time")));
            return ok("data", page(l, p));
        });
    }

    // ---- the rules shared by several endpoints

    private Map<String, String> user(Map<String, String> p) {
        return find(users, "id", tokens.get(p.get("token")));
    }

    private Map<String, String> login(Map<String, String> p) {
        Map<String, String> u = user(p);
        need(u != null, "请先登录");
        return u;
    }

    private String token(Map<String, String> u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.get("id"));
        return t;
    }

    /** The user's order whose key equals parameter param; refused otherwise. */
    private Map<String, String> myOrder(Map<String, String> p, String key, String param) {
        Map<String, String> u = login(p), o = find(orders, key, p.get(param));
        need(o != null && o.get("uid").equals(u.get("id")), "订单不存在");
        return o;
    }

    /** Marks task (param names its id, of the given type) of the user's settled order done and credits it. */
    private Map<String, Object> finish(Map<String, String> p, String param, String type) {
        Map<String, String> o = myOrder(p, "id", "oid"), t = find(tasks, "id", p.get(param));
        need("2".equals(o.get("status")), "订单尚未消费，不能返现");
        need(t != null && type.equals(t.get("type")), "任务不存在");
        for (Map<String, String> d : done) need(!(d.get("oid").equals(o.get("id")) && d.get("tid").equals(t.get("id"))), "该任务已完成");
        String now = now();
        done.add(0, stringMap("oid", o.get("id"), "tid", t.get("id"), "time", now));
        record(o.get("uid"), "1", t.get("rebate"), now);
        message(o.get("uid"), "返现通知", "订单" + o.get("trade_code") + "：" + t.get("name") + "完成，返现" + t.get("rebate") + "元已到账", now);
        return map("product_name", find(products, "id", o.get("pid")).get("name"), "trade_code", o.get("trade_code"), "total", t.get("rebate"));
    }

    private List<Object> taskRows(Map<String, String> u, boolean isDone) {
        List<Object> l = new ArrayList<>();
        if (isDone) {
            for (Map<String, String> d : done) {
                Map<String, String> o = find(orders, "id", d.get("oid"));
                if (o.get("uid").equals(u.get("id"))) l.add(taskRow(o, find(tasks, "id", d.get("tid"))));
            }
            return l;
        }
        for (Map<String, String> o : orders) {
            if (!o.get("uid").equals(u.get("id")) || !"2".equals(o.get("status"))) continue;
            for (Map<String, String> t : tasks) {
                boolean has = false;
                for (Map<String, String> d : done) has |= d.get("oid").equals(o.get("id")) && d.get("tid").equals(t.get("id"));
                if (!has) l.add(taskRow(o, t));
            }
        }
        return l;
    }

    private Map<String, Object> taskRow(Map<String, String> o, Map<String, String> t) {
        Map<String, String> d = find(products, "id", o.get("pid"));
        return map("id", t.get("id"), "oid", o.get("id"), "type", Integer.valueOf(t.get("type")), "name", t.get("name"),
                "product", d.get("name"), "img", img("p" + d.get("id")), "url", "1".equals(t.get("type")) ? url() + "/video/" + t.get("id") + ".mp4" : "");
    }

    private List<Map<String, String>> questions(Map<String, String> t) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> q : questions) if (q.get("qid").equals(t.get("id"))) l.add(q);
        return l;
    }

    private double balance(Map<String, String> u) {
        double b = 0;
        for (Map<String, String> r : records)
            if (r.get("uid").equals(u.get("id"))) b += ("1".equals(r.get("type")) ? 1 : -1) * Double.parseDouble(r.get("total"));
        return b;
    }

    private void record(String uid, String type, String total, String time) {
        records.add(0, stringMap("uid", uid, "type", type, "total", total, "time", time));
    }

    private void message(String uid, String title, String text, String time) {
        messages.add(0, stringMap("id", "" + (messages.size() + 1), "uid", uid, "title", title, "content", text, "time", time));
    }

    private void orderMessage(Map<String, String> o, String time) {
        String st = o.get("status");
        message(o.get("uid"), "订单通知", "订单" + o.get("trade_code") + "：" + ("0".equals(st) ? "下单成功，等待支付"
                : "1".equals(st) ? "支付成功，请到店出示优惠码" : "已到店消费，可参加返现任务"), time);
    }

    // ---- rows

    private Map<String, Object> row(Map<String, String> d) {
        double sum = 0;
        for (Map<String, String> t : tasks) sum += Double.parseDouble(t.get("rebate"));
        return map("id", d.get("id"), "name", d.get("name"), "price", d.get("price"), "img", img("p" + d.get("id")),
                "time", d.get("time"), "to_account", "完成" + tasks.size() + "项任务返现", "refund", "返" + money(sum) + "元");
    }

    private Map<String, Object> orderRow(Map<String, String> o) {
        Map<String, String> d = find(products, "id", o.get("pid"));
        return map("id", d.get("id"), "trade_code", o.get("trade_code"), "img", img("p" + d.get("id")),
                "total", o.get("total"), "status", o.get("status"), "name", d.get("name"));
    }

    private List<List<String>> info(Map<String, String> d, Map<String, String> s) {
        List<List<String>> l = new ArrayList<>();
        l.add(Arrays.asList("有效期", "至" + d.get("time")));
        l.add(Arrays.asList("适用门店", s.get("name") + "（" + s.get("address") + "）"));
        l.add(Arrays.asList("返现规则", "到店消费后完成" + tasks.size() + "项任务，" + row(d).get("refund")));
        return l;
    }

    private String detailPage(Map<String, String> d) {
        StringBuilder b = new StringBuilder();
        for (List<String> i : info(d, find(shops, "id", d.get("shop")))) b.append("<p>").append(i.get(0)).append("：").append(i.get(1)).append("</p>");
        return html(d.get("name"), b.toString());
    }

    private boolean inCity(Map<String, String> s, String city) {
        return city == null || city.isEmpty() || city.startsWith(s.get("city"));
    }

    // ---- helpers

    private static void need(boolean ok, String msg) {
        if (!ok) throw new IllegalStateException(msg);
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = map("status", 1, "err_msg", "");
        r.putAll(map(kv));
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 0, "err_msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> stringMap(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
        for (Map<String, String> m : l) if (m.get(key).equals(value)) return m;
        return null;
    }

    private static List<Object> page(List<Object> l, Map<String, String> p) {
        int n = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        int from = Math.min(l.size(), (n - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private String img(String name) {
        return url() + "/img/" + name + ".png";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(PAY_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int c = name.hashCode() | 0x404040;
        byte[] raw = new byte[16 * 49];
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) {
                raw[y * 49 + 1 + x * 3] = (byte) (c >> 16);
                raw[y * 49 + 2 + x * 3] = (byte) (c >> 8);
                raw[y * 49 + 3 + x * 3] = (byte) c;
            }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[1024];
        byte[] idat = Arrays.copyOf(buf, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static Map<String, String> params(String s, Map<String, String> p) throws IOException {
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/img/")) {
            type = "image/png";
            body = png(path);
        } else if (path.startsWith("/video/")) {
            type = "video/mp4";
            body = MP4;
        } else {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
            params(new String(in.toByteArray(), StandardCharsets.UTF_8), p);
            Object r;
            synchronized (this) {
                Function<Map<String, String>, Object> h = routes.get(path);
                Map<String, String> d = path.startsWith("/detail/") ? find(products, "id", path.replaceAll("\\D", "")) : null;
                try {
                    r = d != null ? detailPage(d)
                            : h != null ? h.apply(p) : fail("no such path: " + path);
                } catch (RuntimeException e) {
                    r = fail(e.getMessage());
                }
            }
            if (r instanceof String) type = "text/html; charset=utf-8";
            body = (r instanceof String ? (String) r : gson.toJson(r)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
