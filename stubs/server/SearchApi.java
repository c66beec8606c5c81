// Stands in for the app's web API: search (SearchList) and the following feed (ConcernList).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Search for pictures or people by keyword, and the pictures of the people one follows. */
public class SearchApi {

    /** Newest first; ids break ties within the same second. */
    static final Comparator<Store.Image> NEWEST = Comparator.<Store.Image>comparingLong(i -> i.time)
            .thenComparingLong(i -> Long.parseLong(i.id)).reversed();

    static void register(ApiServer api) {
        Store store = api.store();

        // type "1": pictures whose title, labels or need title hold the keyword; type "2": people
        // whose name holds it, each with their four newest pictures.
        api.handle("SearchList", true, (form, me) -> {
            String type = form.getOrDefault("type", "");
            String key = form.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
            if (key.isEmpty()) {
                throw new Refusal("请输入搜索内容");
            }
            if (!type.equals("1") && !type.equals("2")) {
                throw new Refusal("搜索类型错误");
            }
            List<Object> images = new ArrayList<>();
            List<Object> users = new ArrayList<>();
            synchronized (store) {
                if (type.equals("1")) {
                    List<Store.Image> found = new ArrayList<>();
                    for (Store.Image i : store.images) {
                        if (imageMatches(store, i, key)) {
                            found.add(i);
                        }
                    }
                    found.sort(NEWEST);
                    for (Store.Image i : Shapes.page(found, form.get("page"), Shapes.PAGE_SIZE)) {
                        images.add(Shapes.imageItem(store, i, me));
                    }
                } else {
                    List<Store.User> found = new ArrayList<>();
                    for (Store.User u : store.users) {
                        if (!u.id.equals(me.id) && u.name.toLowerCase(Locale.ROOT).contains(key)) {
                            found.add(u);
                        }
                    }
                    for (Store.User u : Shapes.page(found, form.get("page"), Shapes.PAGE_SIZE)) {
                        users.add(person(store, u, me));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("image_list", images);
            data.put("user_list", users);
            return data;
        });

        api.handle("ConcernList", true, (form, me) -> {
            List<Object> items = new ArrayList<>();
            synchronized (store) {
                List<Store.Image> feed = new ArrayList<>();
                for (Store.Image i : store.images) {
                    if (store.follows(me.id, i.userId)) {
                        feed.add(i);
                    }
                }
                feed.sort(NEWEST);
                for (Store.Image i : Shapes.page(feed, form.get("page"), Shapes.PAGE_SIZE)) {
                    items.add(Shapes.imageItem(store, i, me));
                }
            }
            return items;
        });
    }

    private static boolean imageMatches(Store store, Store.Image image, String key) {
        if (image.title.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        for (Store.Label l : store.labelsOf(image.id)) {
            if (l.content.toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        Store.Need need = image.needId.isEmpty() ? null : store.need(image.needId);
        return need != null && need.title.toLowerCase(Locale.ROOT).contains(key);
    }

    /** A user_list item of Getsearchbean. */
    private static Map<String, Object> person(Store store, Store.User u, Store.User viewer) {
        List<Store.Image> own = new ArrayList<>();
        for (Store.Image i : store.images) {
            if (i.userId.equals(u.id)) {
                own.add(i);
            }
        }
        own.sort(NEWEST);
        List<Map<String, String>> pictures = new ArrayList<>();
        for (Store.Image i : own.subList(0, Math.min(4, own.size()))) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("image_id", i.id);
            p.put("image_url", i.url);
            p.put("image_scale", Shapes.scale(i));
            pictures.add(p);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("potographer_id", u.id);
        item.put("user_name", u.name);
        item.put("user_image", u.avatar);
        item.put("isConcern", store.follows(viewer.id, u.id) ? "2" : "1");
        item.put("imageList", pictures);
        return item;
    }
}
