// Stands in for the app's web API: the needs (需求) list with its filters (NeedsList).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The needs list as the needs tab pages and filters it. */
public class NeedApi {

    static final String ONGOING = "进行中";
    static final String ENDED = "已结束";
    private static final String[] COLORS = {"0x3F51B5", "0xE91E63", "0x009688", "0xFF9800", "0x795548", "0x607D8B"};

    static void register(ApiServer api) {
        Store store = api.store();

        // type, as the filter screen numbers it: "" or "1" all, "2" challenges (need type "2"),
        // "3" newest, "4" highest reward, "5" ending soonest (still open, with a deadline),
        // "6" those I sent pictures to, "7" ongoing, "8" those I was invited to. Newest first
        // unless the filter orders otherwise.
        api.handle("NeedsList", true, (form, me) -> {
            String type = form.getOrDefault("type", "");
            synchronized (store) {
                List<Store.Need> found = new ArrayList<>();
                for (Store.Need n : store.needs) {
                    boolean open = status(n).equals(ONGOING);
                    if (type.equals("2") ? "2".equals(n.type)
                            : type.equals("5") ? open && n.deadline > 0
                            : type.equals("6") ? !entriesOf(store, n, me.id).isEmpty()
                            : type.equals("7") ? open
                            : !type.equals("8") || invited(store, n.id, me.id)) {
                        found.add(n);
                    }
                }
                found.sort(Comparator.comparingLong((Store.Need n) -> n.time).reversed());
                if (type.equals("4")) {
                    found.sort(Comparator.comparingDouble((Store.Need n) -> n.reward).reversed());
                } else if (type.equals("5")) {
                    found.sort(Comparator.comparingLong((Store.Need n) -> n.deadline));
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (Store.Need n : Shapes.page(found, form.get("page"), Shapes.PAGE_SIZE)) {
                    items.add(needItem(store, n));
                }
                return items;
            }
        });
    }

    /** The status text: the need's own (进行中 when empty), 已结束 once an open need's deadline passed. */
    static String status(Store.Need n) {
        String s = n.status == null || n.status.isEmpty() ? ONGOING : n.status;
        return s.equals(ONGOING) && n.deadline > 0 && n.deadline < Store.now() ? ENDED : s;
    }

    static boolean invited(Store store, String needId, String userId) {
        if (store.invitation(needId, userId) != null) {
            return true;
        }
        for (Store.Message m : store.messages) {
            if (m.type.equals("invite") && m.toUserId.equals(userId) && m.link.equals(needId)) {
                return true;
            }
        }
        return false;
    }

    /** The pictures sent to the need by the user. */
    static List<Store.Image> entriesOf(Store store, Store.Need n, String userId) {
        List<Store.Image> out = new ArrayList<>();
        for (String id : n.entries) {
            Store.Image i = store.image(id);
            if (i != null && i.userId.equals(userId)) {
                out.add(i);
            }
        }
        return out;
    }

    /**
     * A need as GetNeedbean items carry it: its kind tag as title, its name as content; date is the
     * days left while open with a deadline, else "".
     */
    static Map<String, Object> needItem(Store store, Store.Need n) {
        String status = status(n);
        Set<String> people = new LinkedHashSet<>();
        int count = 0;
        for (String id : n.entries) {
            Store.Image i = store.image(id);
            if (i != null) {
                people.add(i.userId);
                count++;
            }
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("need_id", n.id);
        item.put("title", !"2".equals(n.type) ? "#需求" : n.tag.isEmpty() ? "#挑战" : n.tag);
        item.put("content", n.title);
        item.put("date", status.equals(ONGOING) && n.deadline > 0 ? "剩余" + ((n.deadline - Store.now() + 86399) / 86400) + "天" : "");
        item.put("status", status);
        item.put("image_count", String.valueOf(count));
        item.put("user_count", String.valueOf(people.size()));
        item.put("price", BigDecimal.valueOf(n.reward).stripTrailingZeros().toPlainString());
        item.put("cover_image", n.cover);
        item.put("color", COLORS[Math.floorMod(n.id.hashCode(), COLORS.length)]);
        return item;
    }
}
