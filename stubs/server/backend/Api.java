// Stand-in for the app's backend: the methods behind the single endpoint (Constant.apiUrl). Each
// kfa.app.* method answers {"success":..,"msg":..,...} and knows the caller by the appkey that
// kfa.app.register issued; the tweet_* / user_info methods answer {"code":..,"message":..,"data":..}
// and know the caller by the token field. Every answer is computed from the Store and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * call sends a method outside the kfa.app. prefix to tweetCall, and any other, a missing one too,
 * to kfaCall; a Refused on either path becomes that family's failure reply, with error_code as
 * text or code as an int. Every kfa.app method but register first finds the device by appkey, and
 * those needing a user pass loggedIn. So a client registers, asks kfa.app.code.login, then sends
 * that code to kfa.app.user.login. All state sits in the shared Store and is changed in place:
 * placing an order takes stock and marks its voucher used, and cancelling at status 2 or less
 * gives both back.
 */
class Api {

    /** A request as the endpoint received it: form fields (a field sent without value is null) and an uploaded file. */
    static class Request {
        final Map<String, String> fields = new LinkedHashMap<>();
        String fileName;
        byte[] file;

        String get(String name) {
            return fields.get(name);
        }
    }

    /** A refusal: its message goes into the failure envelope. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final String E_APPKEY = "40001";
    static final String E_LOGIN = "40002";
    static final String E_PARAM = "40003";
    static final String E_STATE = "40004";
    static final String E_METHOD = "40005";
    static final int TWEET_E_LOGIN = 2;
    static final int TWEET_E_FAIL = 1;

    private final Store store;
    private final String base;

    Api(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    /** An absolute URL on this server for a path the seed gives relative to it. */
    String url(String relative) {
        if (relative == null || relative.isEmpty()) {
            return relative;
        }
        if (relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative;
        }
        return base + (relative.startsWith("/") ? "" : "/") + relative;
    }

    /** Answers one request; the result is serialised as the reply body. */
    Object call(Request rq) {
        String method = rq.get("method");
        if (method != null && !method.startsWith("kfa.app.")) {
            return tweetCall(method, rq);
        }
        try {
            return kfaCall(method == null ? "" : method, rq);
        } catch (Refused r) {
            return map("success", false, "msg", r.getMessage(), "error_code", r.code);
        }
    }

    // ================= the kfa.app.* family =================

    private Object kfaCall(String method, Request rq) {
        if (method.equals("kfa.app.register")) {
            return register(rq);
        }
        Store.Device device = store.devices.get(rq.get("appkey"));
        if (device == null) {
            throw new Refused(E_APPKEY, "appkey无效");
        }
        switch (method) {
            case "kfa.app.versions": return versions();
            case "kfa.app.code.login": return codeLogin(rq);
            case "kfa.app.user.login": return userLogin(device, rq);
            case "kfa.app.user.info": return userInfo(device);
            case "kfa.app.user.logout": return userLogout(device);
            case "kfa.app.user.updateinfo": return userUpdate(device, rq);
            case "kfa.app.uploads": return upload(device, rq);
            case "kfa.app.feedback.add": return feedbackAdd(device, rq);
            case "kfa.app.location.getarea": return nearbyAreas(rq);
            case "kfa.app.location.region": return regions(rq);
            case "kfa.app.location.area": return countyAreas(rq);
            case "kfa.app.location.search": return searchAreas(rq);
            case "kfa.app.index.merchant": return merchantInfo(rq);
            case "kfa.app.index.index": return homePage(rq);
            case "kfa.app.sorts.list": return categories(rq);
            case "kfa.app.goods.list": return goodsList(rq);
            case "kfa.app.goods.search": return goodsSearch(rq);
            case "kfa.app.goods.detail": return goodsDetail(rq);
            case "kfa.app.active.hot": return promoted(rq, "hot");
            case "kfa.app.active.recommend": return promoted(rq, "recommend");
            case "kfa.app.active.promote": return promoted(rq, "promote");
            case "kfa.app.comment.list": return reviews(rq);
            case "kfa.app.comment.add": return reviewAdd(device, rq);
            case "kfa.app.order.checkout": return orderCheckout(device, rq);
            case "kfa.app.order.done": return orderPlace(device, rq);
            case "kfa.app.order.pay": return orderPay(device, rq);
            case "kfa.app.order.list": return orderList(device, rq);
            case "kfa.app.order.detail": return orderDetail(device, rq);
            case "kfa.app.order.cancel": return orderCancel(device, rq);
            case "kfa.app.order.confirm": return orderConfirm(device, rq);
            case "kfa.app.voucher.list": return voucherList(device, rq);
            case "kfa.app.voucher.checkout": return voucherCheckout(device, rq);
            case "kfa.app.voucher.add": return voucherRedeem(device, rq);
            case "kfa.app.voucher.rushlist": return voucherRushList(device, rq);
            case "kfa.app.voucher.rush": return voucherRush(device, rq);
            default: throw new Refused(E_METHOD, "未知的方法");
        }
    }

    private static Map<String, Object> ok(String msg, Object... more) {
        Map<String, Object> m = map("success", true, "msg", msg);
        for (int i = 0; i < more.length; i += 2) {
            m.put((String) more[i], more[i + 1]);
        }
        return m;
    }

    private Store.User loggedIn(Store.Device device) {
        Store.User u = device.user == null ? null : store.user(device.user);
        if (u == null) {
            throw new Refused(E_LOGIN, "请先登录");
        }
        return u;
    }

    private Object register(Request rq) {
        Store.Device d = new Store.Device();
        d.appkey = store.randomHex(8);
        d.appcert = store.randomHex(16);
        d.serial = rq.get("serial_no");
        d.os = rq.get("os_name");
        store.devices.put(d.appkey, d);
        return ok("注册成功", "info", List.of(map("appkey", d.appkey, "appcert", d.appcert)));
    }

    private Object versions() {
        Store.Version v = store.seed.version;
        Map<String, Object> item = map(
                "android_must_update", v.android_must_update,
                "android_last_version", v.android_last_version,
                "android_update_info", v.android_update_info,
                "android_update_url", url("download/" + v.android_update_file),
                "iphone_must_update", v.iphone_must_update,
                "iphone_last_version", v.iphone_last_version,
                "iphone_update_info", v.iphone_update_info,
                "iphone_update_url", v.iphone_update_url);
        return ok("获取成功", "data", List.of(item));
    }

    private static String mobileOf(Request rq) {
        String mobile = rq.get("mobile") == null ? "" : rq.get("mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) {
            throw new Refused(E_PARAM, "手机号码格式不正确");
        }
        return mobile;
    }

    private Object codeLogin(Request rq) {
        String mobile = mobileOf(rq);
        String code = String.format("%06d", store.random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        return ok("验证码已发送", "error_code", "0");
    }

    private Object userLogin(Store.Device device, Request rq) {
        String mobile = mobileOf(rq);
        String code = rq.get("code") == null ? "" : rq.get("code").trim();
        String expected = store.smsCodes.get(mobile);
        if (expected == null || !expected.equals(code)) {
            throw new Refused(E_PARAM, "验证码错误");
        }
        store.smsCodes.remove(mobile);
        Store.User u = store.userByMobile(mobile);
        if (u == null) {
            u = store.createUser(mobile);
        }
        device.user = u.id;
        return ok("登录成功", "error_code", "0", "data", List.of(map(
                "user_id", u.id, "user_name", u.nick, "mobile", u.mobile, "head_img", url(u.head_img))));
    }

    private static String sexText(String sex) {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "保密";
    }

    private Object userInfo(Store.Device device) {
        Store.User u = loggedIn(device);
        return ok("获取成功", "error_code", "0", "userinfo", List.of(map(
                "nick", u.nick, "head_img", url(u.head_img), "sex", sexText(u.sex), "mobile", u.mobile)));
    }

    private Object userLogout(Store.Device device) {
        loggedIn(device);
        device.user = null;
        return ok("退出成功", "error_code", "0");
    }

    private Object userUpdate(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        String nick = rq.get("nick") == null ? "" : rq.get("nick").trim();
        String sex = rq.get("sex") == null ? "" : rq.get("sex").trim();
        if (nick.isEmpty() && sex.isEmpty()) {
            throw new Refused(E_PARAM, "没有要修改的信息");
        }
        if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
            throw new Refused(E_PARAM, "性别不正确");
        }
        if (!nick.isEmpty()) {
            u.nick = nick;
        }
        if (!sex.isEmpty()) {
            u.sex = sex;
        }
        return ok("修改成功", "error_code", "0");
    }

    private Object upload(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        if (rq.file == null || rq.file.length == 0) {
            throw new Refused(E_PARAM, "没有上传文件");
        }
        Store.Upload up = new Store.Upload();
        String name = rq.fileName == null ? "file" : rq.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        up.path = "upload/" + store.newId() + "_" + name;
        up.name = name;
        up.contentType = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        up.bytes = rq.file;
        store.uploads.put("/" + up.path, up);
        // The upload is the avatar upload: the profile shows it from now on.
        u.head_img = up.path;
        return ok("上传成功", "data", map("url", url(up.path)));
    }

    private Object feedbackAdd(Store.Device device, Request rq) {
        String content = rq.get("content") == null ? "" : rq.get("content").trim();
        String type = rq.get("type");
        if (content.isEmpty()) {
            throw new Refused(E_PARAM, "反馈内容不能为空");
        }
        if (type == null || !type.matches("[1-6]")) {
            throw new Refused(E_PARAM, "反馈类型不正确");
        }
        Store.Feedback f = new Store.Feedback();
        f.user = device.user;
        f.type = type;
        f.content = content;
        f.time = Store.now();
        store.feedback.add(f);
        return ok("提交成功");
    }

    // ---- communities and shops ----

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String s, String what) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Refused(E_PARAM, what + "不正确");
        }
    }

    private Object nearbyAreas(Request rq) {
        double lat = number(String.valueOf(rq.get("lat")), "纬度");
        double lon = number(String.valueOf(rq.get("lon")), "经度");
        List<Store.Community> near = new ArrayList<>();
        for (Store.Community c : store.seed.communities) {
            if (distanceKm(lat, lon, c.lat, c.lon) <= store.seed.nearby_km) {
                near.add(c);
            }
        }
        if (near.isEmpty()) {
            throw new Refused(E_STATE, "附近区域无店铺");
        }
        near.sort(Comparator.comparingDouble(c -> distanceKm(lat, lon, c.lat, c.lon)));
        List<Object> location = new ArrayList<>();
        for (Store.Community c : near) {
            location.add(map("areaname", c.name, "area_id", c.id, "mer_id", c.mer_id));
        }
        return ok("获取成功", "data", map("location", location));
    }

    private Object regions(Request rq) {
        String parent = rq.get("parent_id");
        if (parent == null || parent.isEmpty()) {
            parent = "0";
        }
        List<Object> list = new ArrayList<>();
        for (Store.Region r : store.seed.regions) {
            if (parent.equals(r.parent)) {
                list.add(map("id", r.id, "region_name", r.name));
            }
        }
        return ok("获取成功", "data", map("count", list.size(), "region", list));
    }

    private Object countyAreas(Request rq) {
        String county = rq.get("county");
        List<Object> list = new ArrayList<>();
        for (Store.Community c : store.seed.communities) {
            if (c.county.equals(county)) {
                list.add(map("id", c.id, "area_name", c.name, "mer_id", c.mer_id));
            }
        }
        return ok("获取成功", "data", map("areas", list));
    }

    private Object searchAreas(Request rq) {
        String keywords = rq.get("keywords") == null ? "" : rq.get("keywords").trim();
        List<Store.Community> found = new ArrayList<>();
        for (Store.Community c : store.seed.communities) {
            if (!keywords.isEmpty() && (c.name.contains(keywords) || cityName(c).contains(keywords))) {
                found.add(c);
            }
        }
        List<Object> area = new ArrayList<>();
        for (Store.Community c : page(found, rq, "size", 10)) {
            area.add(map("area_id", c.id, "area_name", c.name, "mer_id", c.mer_id, "city", cityName(c)));
        }
        // No match leaves "area" out, which the search screen shows as "not found".
        return ok("获取成功", "data", area.isEmpty() ? map() : map("area", area));
    }

    /** The name of the city a community lies in: the parent of its county. */
    private String cityName(Store.Community c) {
        Store.Region county = store.region(c.county);
        Store.Region city = county == null ? null : store.region(county.parent);
        return city == null ? "" : city.name;
    }

    private Store.Merchant merchantOf(Request rq) {
        Store.Merchant m = store.merchant(String.valueOf(rq.get("mer_id")));
        if (m == null) {
            throw new Refused(E_PARAM, "店铺不存在");
        }
        return m;
    }

    private Object merchantInfo(Request rq) {
        Store.Merchant m = merchantOf(rq);
        double speed = 0, attitude = 0;
        int n = 0;
        for (Store.Review r : store.seed.reviews) {
            if (r.mer_id.equals(m.id)) {
                speed += r.speed;
                attitude += r.attitude;
                n++;
            }
        }
        String avgSpeed = n == 0 ? "0.0" : String.format("%.1f", speed / n);
        String avgAttitude = n == 0 ? "0.0" : String.format("%.1f", attitude / n);
        String score = n == 0 ? "0.0" : String.format("%.1f", (speed + attitude) / (2.0 * n));
        return ok("获取成功", "data", List.of(map(
                "mer_id", m.id, "shop_name", m.name, "mobile", m.mobile,
                "bussiness_begin_time", m.begin, "bussiness_end_time", m.end,
                "notice", m.notice, "head_sculpture", url(m.logo),
                "bussiness_state", m.bussiness_state, "shop_state", m.shop_state,
                "score", score, "avg_speed", avgSpeed, "avg_attitude", avgAttitude)));
    }

    // ---- goods ----

    private Map<String, Object> goodsJson(Store.Goods g) {
        String kinds = String.join(",", g.promote);
        return map("goods_id", g.id, "goods_name", g.name, "spec", g.spec, "unit", g.unit,
                "price", g.price, "image", url(g.image), "goods_num", String.valueOf(g.stock),
                "promote_type", kinds, "promote_number", kinds, "mer_id", g.mer_id);
    }

    private List<Object> goodsJson(List<Store.Goods> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Goods g : list) {
            out.add(goodsJson(g));
        }
        return out;
    }

    private List<Store.Goods> goodsOf(String merId, String kind) {
        List<Store.Goods> out = new ArrayList<>();
        for (Store.Goods g : store.seed.goods) {
            if (g.mer_id.equals(merId) && (kind == null || g.promote.contains(kind))) {
                out.add(g);
            }
        }
        return out;
    }

    private static final int HOME_SECTION_SIZE = 6;

    private Object homePage(Request rq) {
        Store.Community c = store.community(String.valueOf(rq.get("area_id")));
        if (c == null) {
            throw new Refused(E_PARAM, "请先选择小区");
        }
        Store.Merchant platform = null, city = null;
        for (Store.Merchant m : store.seed.merchants) {
            if (m.type.equals("platform") && platform == null) {
                platform = m;
            }
            if (m.type.equals("city") && city == null && store.within(c.county, m.region)) {
                city = m;
            }
        }
        if (platform == null || city == null) {
            throw new Refused(E_STATE, "该小区暂未开通");
        }
        List<Object> banner = new ArrayList<>();
        for (Store.Banner b : store.seed.banners) {
            if (b.area_id == null || b.area_id.equals(c.id)) {
                banner.add(map("title", b.title, "picurl", url(b.image), "url", url(b.page)));
            }
        }
        Map<String, Object> data = map(
                "banner", banner,
                "recommend", map("goods", goodsJson(first(goodsOf(c.mer_id, "recommend"), HOME_SECTION_SIZE))),
                "platform", map("mer_id", platform.id, "goods", goodsJson(first(goodsOf(platform.id, "recommend"), HOME_SECTION_SIZE))),
                "city", List.of(map("mer_id", city.id, "goods", goodsJson(first(goodsOf(city.id, "recommend"), HOME_SECTION_SIZE)))),
                "hot", map("goods", goodsJson(first(goodsOf(c.mer_id, "hot"), HOME_SECTION_SIZE))));
        return ok("获取成功", "data", data);
    }

    private Object categories(Request rq) {
        Store.Merchant m = merchantOf(rq);
        List<Store.Goods> goods = goodsOf(m.id, null);
        List<Object> sort = new ArrayList<>();
        for (Store.Category cat : store.seed.categories) {
            boolean any = false;
            for (Store.Goods g : goods) {
                any |= cat.id.equals(g.sort);
            }
            if (!any) {
                continue;
            }
            // The first child stands for the whole category: the screen labels it "全部" and asks with sort_id 0.
            List<Object> child = new ArrayList<>();
            child.add(map("id", 0, "sort_name", "全部"));
            for (Store.SubCategory s : cat.children) {
                child.add(map("id", s.id, "sort_name", s.name));
            }
            sort.add(map("id", cat.id, "sort_name", cat.name, "child", child));
        }
        return ok("获取成功", "data", map("count", sort.size(), "sort", sort));
    }

    private Object goodsList(Request rq) {
        Store.Merchant m = merchantOf(rq);
        String first = rq.get("first_sort_id");
        String sub = rq.get("sort_id");
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : goodsOf(m.id, null)) {
            boolean inFirst = first == null || first.isEmpty() || first.equals("0") || first.equals("-1") || first.equals(g.sort);
            boolean inSub = sub == null || sub.isEmpty() || sub.equals("0") || sub.equals(String.valueOf(g.sub_sort));
            if (inFirst && inSub) {
                found.add(g);
            }
        }
        return ok("获取成功", "data", map("count", found.size(), "goods", goodsJson(page(found, rq, "size", 10))));
    }

    private Object goodsSearch(Request rq) {
        Store.Merchant m = merchantOf(rq);
        String keywords = rq.get("keywords") == null ? "" : rq.get("keywords").trim().toLowerCase();
        List<Store.Goods> found = new ArrayList<>();
        for (Store.Goods g : goodsOf(m.id, null)) {
            if (g.name.toLowerCase().contains(keywords) || g.spec.toLowerCase().contains(keywords)) {
                found.add(g);
            }
        }
        if (found.isEmpty()) {
            throw new Refused(E_STATE, "没有找到相关商品");
        }
        return ok("获取成功", "data", map("count", found.size(), "goods", goodsJson(page(found, rq, "size", 10))));
    }

    private Object goodsDetail(Request rq) {
        Store.Goods g = store.goods(String.valueOf(rq.get("goods_id")));
        if (g == null) {
            throw new Refused(E_PARAM, "商品不存在");
        }
        Map<String, Object> item = goodsJson(g);
        item.put("shop_price", g.shop_price);
        item.put("description", g.description);
        return ok("获取成功", "data", List.of(item));
    }

    private Object promoted(Request rq, String kind) {
        Store.Merchant m = merchantOf(rq);
        List<Store.Goods> found = goodsOf(m.id, kind);
        List<Object> goods = goodsJson(page(found, rq, "size", 20));
        // An empty special-price list leaves "goods" out, which that screen shows as "暂无特价商品".
        if (kind.equals("promote") && goods.isEmpty()) {
            return ok("暂无商品", "error_code", "0", "data", map());
        }
        return ok("获取成功", "error_code", "0", "data", map("count", found.size(), "goods", goods));
    }

    // ---- shop reviews ----

    private Object reviews(Request rq) {
        Store.Merchant m = merchantOf(rq);
        List<Store.Review> found = new ArrayList<>();
        for (Store.Review r : store.seed.reviews) {
            if (r.mer_id.equals(m.id)) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparing((Store.Review r) -> r.time).reversed());
        List<Object> orders = new ArrayList<>();
        for (Store.Review r : page(found, rq, "limit", 5)) {
            Store.User u = store.user(r.user);
            orders.add(map("nick", u.nick, "head_img", url(u.head_img), "comment_time", r.time,
                    "comment", r.comment, "speed", String.valueOf(r.speed), "attitude", String.valueOf(r.attitude)));
        }
        return ok("获取成功", "data", map("count", found.size(), "orders", orders));
    }

    private static int score(String s) {
        if (s == null || !s.matches("[0-5]")) {
            throw new Refused(E_PARAM, "评分不正确");
        }
        return Integer.parseInt(s);
    }

    private Object reviewAdd(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Order o = ownOrder(u, store.order(String.valueOf(rq.get("order_id"))));
        if (o.status != 5) {
            throw new Refused(E_STATE, "该订单不能评价");
        }
        Store.Review r = new Store.Review();
        r.user = u.id;
        r.mer_id = o.mer_id;
        r.order = o.id;
        r.speed = score(rq.get("speed"));
        r.attitude = score(rq.get("attitude"));
        r.comment = rq.get("comment") == null ? "" : rq.get("comment").trim();
        r.time = Store.now().substring(0, 16);
        store.seed.reviews.add(r);
        o.status = 6;
        return ok("评价成功");
    }

    // ---- orders ----

    /** The goods_list field: [{"goods_id":..,"num":..,"price":..}], priced again from the store, stock checked. */
    private List<Store.OrderItem> cart(Request rq) {
        String json = rq.get("goods_list");
        JsonArray list;
        try {
            list = JsonParser.parseString(json == null ? "" : json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused(E_PARAM, "商品列表不正确");
        }
        Map<String, Store.OrderItem> items = new LinkedHashMap<>();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) {
                throw new Refused(E_PARAM, "商品列表不正确");
            }
            JsonObject o = e.getAsJsonObject();
            String id = o.has("goods_id") ? o.get("goods_id").getAsString() : "";
            Store.Goods g = store.goods(id);
            if (g == null) {
                throw new Refused(E_PARAM, "商品不存在");
            }
            int num;
            try {
                num = (int) Double.parseDouble(o.get("num").getAsString());
            } catch (RuntimeException ex) {
                throw new Refused(E_PARAM, "商品数量不正确");
            }
            if (num <= 0) {
                continue;
            }
            Store.OrderItem it = items.get(id);
            if (it == null) {
                it = new Store.OrderItem();
                it.goods_id = g.id;
                it.goods_name = g.name;
                it.image = g.image;
                it.price = g.price;
                it.shop_price = g.shop_price;
                items.put(id, it);
            }
            it.num += num;
        }
        if (items.isEmpty()) {
            throw new Refused(E_PARAM, "购物车为空");
        }
        for (Store.OrderItem it : items.values()) {
            if (it.num > store.goods(it.goods_id).stock) {
                throw new Refused(E_STATE, it.goods_name + "库存不足");
            }
        }
        return new ArrayList<>(items.values());
    }

    private Store.Merchant openShop(Request rq) {
        Store.Merchant m = merchantOf(rq);
        if ("0".equals(m.shop_state)) {
            throw new Refused(E_STATE, "店铺停业整顿");
        }
        if ("0".equals(m.bussiness_state)) {
            throw new Refused(E_STATE, "店主关闭店铺");
        }
        return m;
    }

    private Object orderCheckout(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Merchant m = openShop(rq);
        List<Store.Order> mine = ordersOf(u);
        Store.Order draft = new Store.Order();
        draft.mer_id = m.id;
        draft.goods = cart(rq);
        store.fillTotals(draft, null);
        List<Object> cartGoods = new ArrayList<>();
        for (Store.OrderItem it : draft.goods) {
            cartGoods.add(map("goods_id", it.goods_id, "goods_name", it.goods_name, "price", it.price,
                    "num", String.valueOf(it.num), "image", url(it.image)));
        }
        // The address form is prefilled from the user's last order, else from the profile.
        Store.Order last = mine.isEmpty() ? null : mine.get(0);
        return ok("获取成功", "data", map(
                "cart_goods", cartGoods,
                "goods_price", draft.goods_price,
                "freight", draft.freight,
                "total_price", draft.total_price,
                "address", last != null ? last.address : u.address,
                "consignee", last != null ? last.consignee : u.consignee,
                "mobile", last != null ? last.mobile : u.mobile));
    }

    private Object orderPlace(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Merchant m = openShop(rq);
        String consignee = trimmed(rq, "consignee"), mobile = trimmed(rq, "mobile"), address = trimmed(rq, "address");
        if (consignee.isEmpty() || mobile.isEmpty() || address.isEmpty()) {
            throw new Refused(E_PARAM, "收货信息不完整");
        }
        String payId = trimmed(rq, "payid");
        if (!payId.equals("1") && !payId.equals("2")) {
            throw new Refused(E_PARAM, "支付方式不正确");
        }
        Store.Order o = new Store.Order();
        o.user = u.id;
        o.mer_id = m.id;
        o.goods = cart(rq);
        Store.Held h = null;
        Store.Voucher v = null;
        String voucherId = rq.get("voucher_id");
        if (voucherId != null && !voucherId.isEmpty()) {
            h = store.heldVoucher(voucherId);
            v = h == null ? null : store.voucher(h.voucher);
            if (h == null || !h.user.equals(u.id) || h.used || Store.expired(v) || !appliesTo(v, m.id)) {
                throw new Refused(E_STATE, "优惠券不可用");
            }
            store.fillTotals(o, null);
            if (Store.money(o.goods_price).compareTo(Store.money(v.min_price)) < 0) {
                throw new Refused(E_STATE, "订单金额未达到优惠券的最低消费");
            }
        }
        store.fillTotals(o, v);
        for (Store.OrderItem it : o.goods) {
            store.goods(it.goods_id).stock -= it.num;
        }
        o.id = store.newId();
        o.add_time = Store.now();
        o.order_sn = Store.orderSn(o.add_time, o.id);
        if (h != null) {
            h.used = true;
            h.order = o.id;
            o.voucher = h.id;
        }
        o.consignee = consignee;
        o.mobile = mobile;
        o.address = address;
        o.delvery_time = trimmed(rq, "delvery_time");
        o.remark = trimmed(rq, "remark");
        o.pay_id = payId;
        o.status = 0;
        store.seed.orders.add(o);
        return ok("下单成功", "data", map("order_id", o.id, "order_sn", o.order_sn, "total_price", o.total_price));
    }

    private static String trimmed(Request rq, String name) {
        return rq.get(name) == null ? "" : rq.get(name).trim();
    }

    private Store.Order ownOrder(Store.User u, Store.Order o) {
        if (o == null || !o.user.equals(u.id)) {
            throw new Refused(E_PARAM, "订单不存在");
        }
        return o;
    }

    private Object orderPay(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Order o = ownOrder(u, store.orderBySn(String.valueOf(rq.get("order_sn"))));
        if (o.status != 0) {
            throw new Refused(E_STATE, "订单状态无法付款");
        }
        String payId = trimmed(rq, "pay_id");
        Store.Pay pay = store.seed.pay;
        Store.Merchant m = store.merchant(o.mer_id);
        String subject = m.name + "订单" + o.order_sn;
        if (payId.equals("1")) {
            // WeChat: the fields the app copies into its PayReq, signed over the sorted fields with the merchant key.
            long fen = Store.money(o.total_price).movePointRight(2).longValueExact();
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", pay.wechat_appid);
            fields.put("partnerid", pay.wechat_partnerid);
            fields.put("prepayid", "wx" + o.order_sn + fen);
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", store.randomHex(16));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            signed.append("key=").append(pay.wechat_key);
            Map<String, Object> info = new LinkedHashMap<>(fields);
            info.put("timestamp", Long.parseLong(fields.get("timestamp")));
            info.put("sign", md5(signed.toString()).toUpperCase());
            return ok("请在微信中完成支付", "data", List.of(map("pay_info", info)));
        }
        if (payId.equals("2")) {
            // Alipay: the order string the app hands to PayTask.pay.
            String order = "partner=\"" + pay.alipay_partner + "\"&seller_id=\"" + pay.alipay_seller
                    + "\"&out_trade_no=\"" + o.order_sn + "\"&subject=\"" + subject + "\"&body=\"" + subject
                    + "\"&total_fee=\"" + o.total_price + "\"&notify_url=\"" + url(pay.notify_path)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            String sign = md5(order + pay.alipay_key);
            return ok("获取成功", "data", List.of(map("pay_info", order + "&sign=\"" + sign + "\"&sign_type=\"MD5\"")));
        }
        throw new Refused(E_PARAM, "支付方式不正确");
    }

    private List<Store.Order> ordersOf(Store.User u) {
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.seed.orders) {
            if (o.user.equals(u.id)) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparing((Store.Order o) -> o.add_time).thenComparing(o -> Integer.parseInt(o.id)).reversed());
        return mine;
    }

    /** order_type: 0 all, 1 unpaid, 2 under way, 3 finished, 4 closed (the tabs of the order list). */
    private static boolean ofType(Store.Order o, String type) {
        switch (type == null ? "0" : type) {
            case "1": return o.status == 0;
            case "2": return o.status >= 1 && o.status <= 4;
            case "3": return o.status == 5 || o.status == 6;
            case "4": return o.status >= 7;
            default: return true;
        }
    }

    private Object orderList(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : ordersOf(u)) {
            if (ofType(o, rq.get("order_type"))) {
                found.add(o);
            }
        }
        List<Object> order = new ArrayList<>();
        for (Store.Order o : page(found, rq, "size", 10)) {
            List<String> images = new ArrayList<>();
            for (Store.OrderItem it : o.goods) {
                images.add(url(it.image));
            }
            order.add(map("id", o.id, "order_sn", o.order_sn, "consignee", o.consignee, "total_price", o.total_price,
                    "status", o.status, "status_name", Store.statusName(o.status), "add_time", o.add_time, "images", images));
        }
        return ok("获取成功", "data", map("count", found.size(), "order", order));
    }

    private Object orderDetail(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Order o = ownOrder(u, store.order(String.valueOf(rq.get("order_id"))));
        Store.Merchant m = store.merchant(o.mer_id);
        List<Object> goods = new ArrayList<>();
        int totalNum = 0;
        for (Store.OrderItem it : o.goods) {
            totalNum += it.num;
            goods.add(map("goods_id", it.goods_id, "goods_name", it.goods_name, "shop_price", it.shop_price,
                    "price", it.price, "num", String.valueOf(it.num),
                    "sub_total", Store.money(Store.money(it.price).multiply(BigDecimal.valueOf(it.num))), "order_id", o.id));
        }
        return ok("获取成功", "data", List.of(map(
                "id", o.id, "order_sn", o.order_sn, "address", o.address, "consignee", o.consignee, "mobile", o.mobile,
                "goods_price", o.goods_price, "total_price", o.total_price, "total_num", String.valueOf(totalNum),
                "add_time", o.add_time, "delvery_time", o.delvery_time, "status", String.valueOf(o.status),
                "type", o.pay_id, "mer_id", o.mer_id, "freight", o.freight, "discount", o.discount, "remark", o.remark,
                "status_name", Store.statusName(o.status), "shop_name", m.name, "shop_mobile", m.mobile, "goods", goods)));
    }

    private Object orderCancel(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Order o = ownOrder(u, store.order(String.valueOf(rq.get("order_id"))));
        if (o.status > 2) {
            throw new Refused(E_STATE, "该订单不能取消");
        }
        o.status = 8;
        for (Store.OrderItem it : o.goods) {
            Store.Goods g = store.goods(it.goods_id);
            g.stock += it.num;
        }
        if (o.voucher != null) {
            Store.Held h = store.heldVoucher(o.voucher);
            h.used = false;
            h.order = null;
        }
        return ok("取消成功");
    }

    private Object orderConfirm(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Order o = ownOrder(u, store.order(String.valueOf(rq.get("order_id"))));
        if (o.status != 4) {
            throw new Refused(E_STATE, "该订单不能确认收货");
        }
        o.status = 5;
        return ok("确认收货成功");
    }

    // ---- vouchers ----

    private static boolean appliesTo(Store.Voucher v, String merId) {
        return v.mer_id == null || v.mer_id.isEmpty() || v.mer_id.equals(merId);
    }

    /** "1" usable, "0" used, "2" expired. */
    private static String heldStatus(Store.Held h, Store.Voucher v) {
        return h.used ? "0" : Store.expired(v) ? "2" : "1";
    }

    private Map<String, Object> heldJson(Store.Held h) {
        Store.Voucher v = store.voucher(h.voucher);
        return map("voucherid", h.id, "name", v.name, "money", v.money, "min_price", v.min_price,
                "end_time", v.end_time, "v_range_name", v.range_name, "order_id", h.order, "status", heldStatus(h, v));
    }

    private Object voucherList(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        List<Store.Held> mine = new ArrayList<>();
        for (Store.Held h : store.held) {
            if (h.user.equals(u.id)) {
                mine.add(h);
            }
        }
        mine.sort(Comparator.comparing((Store.Held h) -> !heldStatus(h, store.voucher(h.voucher)).equals("1"))
                .thenComparing(h -> store.voucher(h.voucher).end_time));
        List<Object> item = new ArrayList<>();
        for (Store.Held h : page(mine, rq, "size", 10)) {
            item.add(heldJson(h));
        }
        return ok("获取成功", "data", map("count", mine.size(), "item", item));
    }

    private Object voucherCheckout(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        String merId = String.valueOf(rq.get("mer_id"));
        List<Object> item = new ArrayList<>();
        for (Store.Held h : store.held) {
            Store.Voucher v = store.voucher(h.voucher);
            if (h.user.equals(u.id) && heldStatus(h, v).equals("1") && appliesTo(v, merId)) {
                item.add(heldJson(h));
            }
        }
        return ok("获取成功", "data", map("count", item.size(), "item", item));
    }

    private Object voucherRedeem(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        String guid = trimmed(rq, "guid");
        for (Store.Voucher v : store.seed.vouchers) {
            if (v.codes.contains(guid)) {
                if (store.redeemedCodes.containsKey(guid)) {
                    throw new Refused(E_STATE, "该优惠码已被使用");
                }
                if (Store.expired(v)) {
                    throw new Refused(E_STATE, "该优惠码已过期");
                }
                store.redeemedCodes.put(guid, true);
                give(u, v);
                return ok("兑换成功，获得" + v.name);
            }
        }
        throw new Refused(E_PARAM, "优惠码不存在");
    }

    private void give(Store.User u, Store.Voucher v) {
        Store.Held h = new Store.Held();
        h.id = store.newId();
        h.voucher = v.id;
        h.user = u.id;
        store.held.add(h);
    }

    private boolean holds(Store.User u, Store.Voucher v) {
        for (Store.Held h : store.held) {
            if (u != null && h.user.equals(u.id) && h.voucher.equals(v.id)) {
                return true;
            }
        }
        return false;
    }

    private Object voucherRushList(Store.Device device, Request rq) {
        Store.User u = device.user == null ? null : store.user(device.user);
        String merId = String.valueOf(rq.get("mer_id"));
        List<Store.Voucher> found = new ArrayList<>();
        for (Store.Voucher v : store.seed.vouchers) {
            if (v.rush && appliesTo(v, merId) && !Store.expired(v)) {
                found.add(v);
            }
        }
        List<Object> item = new ArrayList<>();
        for (Store.Voucher v : page(found, rq, "size", 10)) {
            String state = holds(u, v) ? "已领取" : v.rush_stock > 0 ? "快抢" : "已抢光";
            item.add(map("id", v.id, "name", v.name, "money", v.money, "descript", v.descript,
                    "start_time", v.start_time, "end_time", v.end_time, "status_name", state));
        }
        return ok("获取成功", "data", map("count", found.size(), "item", item));
    }

    private Object voucherRush(Store.Device device, Request rq) {
        Store.User u = loggedIn(device);
        Store.Voucher v = store.voucher(String.valueOf(rq.get("voucher_id")));
        if (v == null || !v.rush || Store.expired(v)) {
            throw new Refused(E_PARAM, "优惠券不存在");
        }
        if (holds(u, v)) {
            throw new Refused(E_STATE, "您已经领取过了");
        }
        if (v.rush_stock <= 0) {
            throw new Refused(E_STATE, "优惠券已抢光");
        }
        v.rush_stock--;
        give(u, v);
        return ok("领取成功");
    }

    // ================= the tweet family =================

    private Object tweetCall(String method, Request rq) {
        try {
            Object data;
            switch (method) {
                case "tweet_search": data = tweetSearch(rq); break;
                case "tweet_like": data = tweetLike(rq); break;
                case "tweet_comment_add": data = tweetCommentAdd(rq); break;
                case "tweet_comment_delete": data = tweetCommentDelete(rq); break;
                case "tweet_delete": data = tweetDelete(rq); break;
                case "user_info": data = cardUserInfo(rq); break;
                default: throw new Refused(String.valueOf(TWEET_E_FAIL), "未知的方法");
            }
            return map("code", 0, "message", "成功", "data", data);
        } catch (Refused r) {
            return map("code", Integer.parseInt(r.code), "message", r.getMessage());
        }
    }

    private Store.User tweeter(Request rq) {
        String id = store.userOfToken(rq.get("token"));
        Store.User u = id == null ? null : store.user(id);
        if (u == null) {
            throw new Refused(String.valueOf(TWEET_E_LOGIN), "请先登录");
        }
        return u;
    }

    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

    private Store.Topic topicOf(Store.Post p) {
        Matcher m = TOPIC.matcher(p.text);
        if (m.find()) {
            for (Store.Topic t : store.seed.topics) {
                if (t.name.equals(m.group(1))) {
                    return t;
                }
            }
        }
        return null;
    }

    private Map<String, Object> postJson(Store.Post p, Store.User viewer) {
        Store.User author = store.user(p.user);
        Store.Community home = author.area_id == null ? null : store.community(author.area_id);
        Store.Topic topic = topicOf(p);
        StringBuilder html = new StringBuilder("<p>").append(escape(p.text)).append("</p>");
        for (String img : p.images) {
            html.append("<img src=\"").append(url(img)).append("\"/>");
        }
        List<Object> likes = new ArrayList<>();
        for (String id : p.likes) {
            likes.add(map("userid", id, "useravatar", url(store.user(id).head_img)));
        }
        List<Object> comments = new ArrayList<>();
        for (Store.PostComment c : p.comments) {
            Store.User cu = store.user(c.user);
            Store.User at = c.at == null ? null : store.user(c.at);
            comments.add(map("comment_id", c.id, "userid", cu.id, "username", cu.mobile, "nickname", cu.nick,
                    "useravatar", url(cu.head_img), "comment_time", String.valueOf(Store.epochSeconds(c.created)),
                    "comment_content", c.text,
                    "at_userid", at == null ? null : at.id, "at_nickname", at == null ? null : at.nick));
        }
        return map("tweet_id", p.id, "tweet_userid", author.id, "tweet_nickname", author.nick,
                "tweet_useravatar", url(author.head_img), "tweet_create", String.valueOf(Store.epochSeconds(p.created)),
                "tweet_source", p.source, "compound_name", home == null ? null : home.name,
                "topic_id", topic == null ? "" : topic.id, "topic_name", topic == null ? "" : topic.name,
                "tweet_content", html.toString(),
                "liked", viewer != null && p.likes.contains(viewer.id) ? "1" : "0",
                "like_list", likes, "comment_list", comments);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object tweetSearch(Request rq) {
        String viewerId = store.userOfToken(rq.get("token"));
        Store.User viewer = viewerId == null ? null : store.user(viewerId);
        String one = rq.get("tweet");
        String topic = rq.get("topic");
        List<Store.Post> found = new ArrayList<>();
        for (Store.Post p : store.seed.posts) {
            if (one != null && !one.isEmpty()) {
                if (p.id.equals(one)) {
                    found.add(p);
                }
            } else if (topic == null || topic.isEmpty()) {
                found.add(p);
            } else {
                Store.Topic t = topicOf(p);
                if (t != null && t.id.equals(topic)) {
                    found.add(p);
                }
            }
        }
        found.sort(Comparator.comparingLong((Store.Post p) -> Store.epochSeconds(p.created)).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Post p : page(found, rq, "limit", 10)) {
            list.add(postJson(p, viewer));
        }
        return map("count", found.size(), "list", list);
    }

    private Store.Post postOf(Request rq) {
        Store.Post p = store.post(String.valueOf(rq.get("id")));
        if (p == null) {
            throw new Refused(String.valueOf(TWEET_E_FAIL), "冒泡可能已经不存在");
        }
        return p;
    }

    private Object tweetLike(Request rq) {
        Store.User u = tweeter(rq);
        Store.Post p = postOf(rq);
        boolean liked = p.likes.remove(u.id);
        if (!liked) {
            p.likes.add(u.id);
        }
        return map("liked", liked ? "0" : "1", "count", p.likes.size());
    }

    private Object tweetCommentAdd(Request rq) {
        Store.User u = tweeter(rq);
        Store.Post p = postOf(rq);
        String content = rq.get("content") == null ? "" : rq.get("content").trim();
        if (content.isEmpty()) {
            throw new Refused(String.valueOf(TWEET_E_FAIL), "内容不能为空");
        }
        String at = rq.get("at_user");
        if (at != null && !at.isEmpty() && store.user(at) == null) {
            throw new Refused(String.valueOf(TWEET_E_FAIL), "回复的用户不存在");
        }
        Store.PostComment c = new Store.PostComment();
        c.id = store.newId();
        c.user = u.id;
        c.at = at == null || at.isEmpty() ? null : at;
        c.text = content;
        c.created = Store.now();
        p.comments.add(c);
        return map("comment_id", c.id);
    }

    private Object tweetCommentDelete(Request rq) {
        Store.User u = tweeter(rq);
        String id = String.valueOf(rq.get("id"));
        for (Store.Post p : store.seed.posts) {
            for (Store.PostComment c : p.comments) {
                if (c.id.equals(id)) {
                    if (!c.user.equals(u.id)) {
                        throw new Refused(String.valueOf(TWEET_E_FAIL), "只能删除自己的评论");
                    }
                    p.comments.remove(c);
                    return map("comment_id", id);
                }
            }
        }
        throw new Refused(String.valueOf(TWEET_E_FAIL), "评论不存在");
    }

    private Object tweetDelete(Request rq) {
        Store.User u = tweeter(rq);
        Store.Post p = postOf(rq);
        if (!p.user.equals(u.id)) {
            throw new Refused(String.valueOf(TWEET_E_FAIL), "只能删除自己的冒泡");
        }
        store.seed.posts.remove(p);
        return map("tweet_id", p.id);
    }

    private Object cardUserInfo(Request rq) {
        Store.User u = store.user(String.valueOf(rq.get("uid")));
        if (u == null) {
            throw new Refused(String.valueOf(TWEET_E_FAIL), "用户不存在");
        }
        return map("id", u.id, "name", u.nick, "username", u.mobile, "sex", u.sex == null ? "0" : u.sex,
                "avatar", url(u.head_img), "profession", u.profession, "signature", u.signature, "hobby", u.hobby);
    }

    // ================= helpers =================

    /** One page of a list: page (from 1) and the page size from the named field, else the default size. */
    static <T> List<T> page(List<T> list, Request rq, String sizeField, int defaultSize) {
        int size = positive(rq.get(sizeField), defaultSize);
        int page = positive(rq.get("page"), 1);
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        return new ArrayList<>(list.subList(from, to));
    }

    private static int positive(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s.trim());
            return n > 0 ? n : otherwise;
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static <T> List<T> first(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
}
