// Stands in for the app's web API: the profile endpoints (UpdateUserinfo, UserImageManage, UserImageProfit, UserCash, UserCashList, MyLevel).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** One's own profile, pictures by kind, income, cash-outs and level. */
public class ProfileApi {

    /**
     * The level rule. Score: 10 points for each picture the user published, 2 for each like their
     * pictures received, 20 for each sale of one of them. Level: Store.level, the highest tier
     * whose threshold the score reaches (探索者 0, 射手 100, 优秀 500, 专家 2000, 代理摄影师 5000).
     */
    static final int[] THRESHOLDS = {0, 100, 500, 2000, 5000};
    static final String[] TITLES = {"探索者", "射手", "优秀", "专家", "代理摄影师"};
    static final String[] RIGHTS = {"可发布照片、参与需求", "可出售照片(普通销售)", "照片可进入高级销售",
            "照片可被提名精选", "可代理需求拍摄"};

    static void register(ApiServer api) {
        Store store = api.store();

        // The app sends every field at once; key is set when a new avatar was uploaded, and then
        // the avatar is that upload's file.
        api.handle("UpdateUserinfo", true, (form, me) -> {
            String name = form.getOrDefault("user_name", "").trim();
            if (name.isEmpty()) {
                throw new Refusal("昵称不能为空");
            }
            String key = form.getOrDefault("key", "");
            synchronized (store) {
                String avatar = form.getOrDefault("user_avatar", "");
                if (!key.isEmpty()) {
                    boolean mine = false;
                    for (Store.Upload up : store.uploads.values()) {
                        mine |= up.key.equals(key) && up.userId.equals(me.id) && up.method.equals("avatar");
                    }
                    if (!mine || !store.files.containsKey(key)) {
                        throw new Refusal("头像还没有上传完成");
                    }
                    avatar = api.url() + "/files/" + key;
                }
                me.name = name;
                me.avatar = avatar;
                me.sign = form.getOrDefault("user_sign", "");
                me.province = form.getOrDefault("user_province", "");
                me.city = form.getOrDefault("user_city", "");
                me.country = form.getOrDefault("user_country", "");
            }
            return new ApiServer.Reply("1", "保存成功", null);
        });

        // operation_type "1" asks for the page after image_id (none when it isn't listed); otherwise the first page.
        api.handle("UserImageManage", true, (form, me) -> {
            List<Store.Image> mine = mine(store, me, form.getOrDefault("type", "1"));
            int from = 0;
            if (form.getOrDefault("operation_type", "").equals("1")) {
                from = mine.size();
                for (int i = 0; i < mine.size(); i++) {
                    if (mine.get(i).id.equals(form.get("image_id"))) {
                        from = i + 1;
                    }
                }
            }
            List<Map<String, String>> data = new ArrayList<>();
            for (Store.Image i : mine.subList(from, Math.min(mine.size(), from + Shapes.PAGE_SIZE))) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("image_id", i.id);
                item.put("image_url", i.url);
                data.add(item);
            }
            return data;
        });

        api.handle("UserImageProfit", true, (form, me) -> {
            synchronized (store) {
                List<Map<String, String>> sold = new ArrayList<>();
                for (Store.Image i : mine(store, me, form.getOrDefault("type", ""))) {
                    double profit = 0;
                    int deals = 0;
                    String price = "";
                    for (Store.Sale s : store.sales) {
                        if (s.imageId.equals(i.id)) {
                            deals++;
                            profit += s.price;
                            price = money(s.price);
                        }
                    }
                    if (deals > 0) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("image_url", i.url);
                        item.put("image_deal", String.valueOf(deals));
                        item.put("image_score", String.valueOf(10 + 2 * i.likes.size() + 20 * deals));
                        item.put("image_price", price);
                        item.put("image_profit", money(profit));
                        sold.add(item);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("need_cash", money(balance(store, me)));
                data.put("profit_amount", money(earned(store, me)));
                data.put("image_list", Shapes.page(sold, form.get("page"), Shapes.PAGE_SIZE));
                return data;
            }
        });

        api.handle("UserCash", true, (form, me) -> {
            String account = form.getOrDefault("account", "").trim();
            String name = form.getOrDefault("username", "").trim();
            double price;
            try {
                price = Double.parseDouble(form.getOrDefault("price", ""));
            } catch (NumberFormatException e) {
                price = 0;
            }
            if (!(price > 0)) {
                throw new Refusal("请输入正确的提现金额");
            }
            if (account.isEmpty() || name.isEmpty()) {
                throw new Refusal("请填写支付宝账号和收款人姓名");
            }
            synchronized (store) {
                if (price > balance(store, me) + 1e-9) {
                    throw new Refusal("金额已超过可提现金额");
                }
                store.addCashOut(me.id, price, account, name);
            }
            return new ApiServer.Reply("1", "提现申请已提交", null);
        });

        // Store status "0" in progress, "1" paid, "2" refused -> the app's "1" 待处理, "2", "3" 已拒绝.
        api.handle("UserCashList", true, (form, me) -> {
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            date.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            List<Map<String, String>> records = new ArrayList<>();
            synchronized (store) {
                for (Store.CashOut c : store.cashouts) {
                    if (c.userId.equals(me.id)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("record_date", date.format(new Date(c.time * 1000)));
                        item.put("record_price", money(c.price));
                        item.put("record_status", c.status.equals("0") ? "1" : c.status.equals("1") ? "2" : "3");
                        records.add(0, item);
                    }
                }
            }
            return Shapes.page(records, form.get("page"), Shapes.PAGE_SIZE);
        });

        // Each tier: its title (marked when it is the user's, with their score), what it needs, what it allows.
        api.handle("MyLevel", true, (form, me) -> {
            int score = score(store, me);
            int level = Integer.parseInt(Store.level(score));
            List<Map<String, Object>> tiers = new ArrayList<>();
            for (int t = 0; t < TITLES.length; t++) {
                List<Map<String, String>> info = new ArrayList<>();
                info.add(line(t + 1 == level ? TITLES[t] + "(当前等级,积分 " + score + ")" : TITLES[t]));
                info.add(line(t == 0 ? "注册即可获得" : "需要积分 " + THRESHOLDS[t]));
                info.add(line(RIGHTS[t]));
                Map<String, Object> tier = new LinkedHashMap<>();
                tier.put("level_info", info);
                tiers.add(tier);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_level", String.valueOf(level));
            data.put("level_list", tiers);
            return data;
        });
    }

    /** The user's score under the level rule; kept in the user's score field as well. */
    public static int score(Store store, Store.User user) {
        synchronized (store) {
            int score = 0;
            for (Store.Image i : store.images) {
                if (i.userId.equals(user.id)) {
                    score += 10 + 2 * i.likes.size();
                }
            }
            for (Store.Sale s : store.sales) {
                score += s.userId.equals(user.id) ? 20 : 0;
            }
            user.score = score;
            return score;
        }
    }

    /**
     * The user's pictures of a kind, newest first: "1" (or empty) all, "2" sold, "3" ordinary sale
     * (offered for sale, not raised to advanced), "4" advanced sale and "6" nominated (a message
     * of that type names the picture), "5" sent in answer to a need.
     */
    static List<Store.Image> mine(Store store, Store.User me, String type) {
        List<Store.Image> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Image i : store.images) {
                boolean sold = false;
                for (Store.Sale s : store.sales) {
                    sold |= s.imageId.equals(i.id);
                }
                boolean advanced = named(store, i, "advanced");
                boolean keep;
                switch (type) {
                    case "2": keep = sold; break;
                    case "3": keep = i.isSale.equals("1") && !advanced; break;
                    case "4": keep = advanced; break;
                    case "5": keep = !i.needId.isEmpty(); break;
                    case "6": keep = named(store, i, "nominate"); break;
                    default: keep = true;
                }
                if (keep && i.userId.equals(me.id)) {
                    out.add(i);
                }
            }
        }
        out.sort(Comparator.comparingLong((Store.Image i) -> i.time).thenComparingLong(i -> Long.parseLong(i.id)).reversed());
        return out;
    }

    private static boolean named(Store store, Store.Image image, String messageType) {
        for (Store.Message m : store.messages) {
            if (m.type.equals(messageType) && m.link.equals(image.id) && m.toUserId.equals(image.userId)) {
                return true;
            }
        }
        return false;
    }

    /** What the user's pictures sold for in all. */
    static double earned(Store store, Store.User me) {
        double sum = 0;
        for (Store.Sale s : store.sales) {
            sum += s.userId.equals(me.id) ? s.price : 0;
        }
        return sum;
    }

    /** What may still be cashed out: the sales minus the cash-outs not refused. */
    static double balance(Store store, Store.User me) {
        double sum = earned(store, me);
        for (Store.CashOut c : store.cashouts) {
            sum -= c.userId.equals(me.id) && !c.status.equals("2") ? c.price : 0;
        }
        return sum;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static Map<String, String> line(String content) {
        Map<String, String> l = new LinkedHashMap<>();
        l.put("content", content);
        return l;
    }
}
