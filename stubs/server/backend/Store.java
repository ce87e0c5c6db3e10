// Stand-in for the app's backend: its data. Everything the backend replacement knows is loaded
// from one seed file (stubs/server/seed.json) into these objects and changed in memory by the
// calls; nothing is written back.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {

    // ---- the seed file, as Gson reads it ----

    static class Seed {
        Version version;
        double nearby_km;
        Pay pay;
        List<Region> regions = new ArrayList<>();
        List<Merchant> merchants = new ArrayList<>();
        List<Community> communities = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        Map<String, Page> pages = new LinkedHashMap<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    static class Version {
        String android_last_version, android_must_update, android_update_info, android_update_file;
        int android_file_size;
        String iphone_last_version, iphone_must_update, iphone_update_info, iphone_update_url;
    }

    static class Pay {
        String wechat_appid, wechat_partnerid, wechat_key, alipay_partner, alipay_seller, alipay_key, notify_path;
    }

    static class Region {
        String id, name, parent;
    }

    static class Merchant {
        String id, type, name, mobile, begin, end, notice, logo, shop_state, bussiness_state, region, freight, free_freight;
    }

    static class Community {
        String id, name, county, mer_id;
        double lat, lon;
    }

    static class Category {
        String id, name;
        List<SubCategory> children = new ArrayList<>();
    }

    static class SubCategory {
        int id;
        String name;
    }

    static class Goods {
        String id, mer_id, name, spec, unit, price, shop_price, image, description, sort;
        int sub_sort, stock;
        List<String> promote = new ArrayList<>();
    }

    static class Banner {
        String title, image, page, area_id;
    }

    static class Page {
        String title, body;
    }

    static class Voucher {
        String id, name, money, min_price, mer_id, range_name, descript, start_time, end_time;
        boolean rush;
        int rush_stock;
        List<String> codes = new ArrayList<>();
    }

    static class User {
        String id, mobile, nick, sex, head_img, area_id, consignee, address, profession, signature, hobby;
        List<String> vouchers = new ArrayList<>();
    }

    static class Order {
        String id, order_sn, user, mer_id, add_time, consignee, mobile, address, delvery_time, remark, pay_id,
                voucher, goods_price, freight, discount, total_price;
        int status;
        List<OrderItem> goods = new ArrayList<>();
    }

    static class OrderItem {
        String goods_id, goods_name, image, price, shop_price;
        int num;
    }

    static class Review {
        String user, mer_id, order, comment, time;
        int speed, attitude;
    }

    static class Topic {
        String id, name;
    }

    static class Post {
        String id, user, created, source, text;
        List<String> images = new ArrayList<>();
        List<String> likes = new ArrayList<>();
        List<PostComment> comments = new ArrayList<>();
    }

    static class PostComment {
        String id, user, at, text, created;
    }

    // ---- state that the calls create ----

    /** A device known by the appkey that kfa.app.register gave it; user is null until login. */
    static class Device {
        String appkey, appcert, serial, os, user;
    }

    /** A voucher held by a user (from the seed, a grab, or a redeemed code). */
    static class Held {
        String id, voucher, user, order;
        boolean used;
    }

    static class Upload {
        String path, name, contentType;
        byte[] bytes;
    }

    static class Feedback {
        String user, type, content, time;
    }

    final Seed seed;
    final Map<String, Device> devices = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Held> held = new ArrayList<>();
    final Map<String, Boolean> redeemedCodes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Feedback> feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextId = 1000;

    Store(Path seedFile) throws IOException {
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        for (User u : seed.users) {
            for (String v : u.vouchers) {
                Held h = new Held();
                h.id = newId();
                h.voucher = v;
                h.user = u.id;
                held.add(h);
            }
        }
        for (Order o : seed.orders) {
            o.id = newId();
            o.order_sn = orderSn(o.add_time, o.id);
            for (OrderItem it : o.goods) {
                Goods g = goods(it.goods_id);
                it.goods_name = g.name;
                it.image = g.image;
                it.price = g.price;
                it.shop_price = g.shop_price;
            }
            fillTotals(o, null);
        }
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String orderSn(String addTime, String id) {
        return addTime.replaceAll("[^0-9]", "") + id;
    }

    // ---- look-ups ----

    Merchant merchant(String id) {
        for (Merchant m : seed.merchants) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Community community(String id) {
        for (Community c : seed.communities) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Region region(String id) {
        for (Region r : seed.regions) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    Goods goods(String id) {
        for (Goods g : seed.goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    User user(String id) {
        for (User u : seed.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : seed.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Voucher voucher(String id) {
        for (Voucher v : seed.vouchers) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    Order order(String id) {
        for (Order o : seed.orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    Order orderBySn(String sn) {
        for (Order o : seed.orders) {
            if (o.order_sn.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    Post post(String id) {
        for (Post p : seed.posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** True when region id lies under (or is) the region ancestorId. */
    boolean within(String regionId, String ancestorId) {
        Region r = region(regionId);
        while (r != null) {
            if (r.id.equals(ancestorId)) {
                return true;
            }
            r = region(r.parent);
        }
        return false;
    }

    Held heldVoucher(String id) {
        for (Held h : held) {
            if (h.id.equals(id)) {
                return h;
            }
        }
        return null;
    }

    /** The tweet calls' token is the device's appkey: the user logged in on it. */
    String userOfToken(String token) {
        Device d = token == null ? null : devices.get(token);
        return d == null ? null : d.user;
    }

    User createUser(String mobile) {
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.sex = "0";
        u.head_img = "img/avatar/default.png";
        seed.users.add(u);
        return u;
    }

    // ---- money and time ----

    static BigDecimal money(String s) {
        if (s == null || s.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(s.trim());
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date());
    }

    static long epochSeconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time in seed: " + time, e);
        }
    }

    static boolean expired(Voucher v) {
        return v.end_time != null && v.end_time.compareTo(now().substring(0, 10)) < 0;
    }

    /** Goods total, freight from the order's shop, the voucher's money and what is left to pay. */
    void fillTotals(Order o, Voucher v) {
        BigDecimal goods = BigDecimal.ZERO;
        for (OrderItem it : o.goods) {
            goods = goods.add(money(it.price).multiply(BigDecimal.valueOf(it.num)));
        }
        Merchant m = merchant(o.mer_id);
        BigDecimal freight = BigDecimal.ZERO;
        if (m != null && goods.compareTo(money(m.free_freight)) < 0) {
            freight = money(m.freight);
        }
        BigDecimal discount = v == null ? BigDecimal.ZERO : money(v.money).min(goods);
        o.goods_price = money(goods);
        o.freight = money(freight);
        o.discount = money(discount);
        o.total_price = money(goods.add(freight).subtract(discount));
    }

    static String statusName(int status) {
        switch (status) {
            case 0: return "待付款";
            case 1: return "待处理";
            case 2: return "待发货";
            case 3: return "配送中";
            case 4: return "待收货";
            case 5: return "待评价";
            case 6: return "已完成";
            case 7: return "超时取消";
            case 8: return "用户取消";
            default: return "已拒绝";
        }
    }
}
