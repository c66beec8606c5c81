// Stands in for the app's web API: the people endpoints (UserInfo, FollowMyList, MyFollowList, FollowfriendList, FriendFollowList, RecommendedPhotographerList).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user's page with their pictures, the follow lists and the recommended photographers (following itself is DiscoverApi's Concern). */
public class PeopleApi {

    static void register(ApiServer api) {
        Store store = api.store();

        // The page of to_user_id (the caller when empty): profile, counts and a page of pictures,
        // newest first; with image_id (load more) the pictures after that one, else by page.
        api.handle("UserInfo", true, (form, me) -> {
            synchronized (store) {
                Store.User u = person(store, form.getOrDefault("to_user_id", ""), me);
                List<Store.Image> images = new ArrayList<>();
                for (Store.Image i : store.images) {
                    if (i.userId.equals(u.id)) {
                        images.add(i);
                    }
                }
                images.sort((a, b) -> Long.compare(number(b.id), number(a.id)));
                Map<String, String> info = new LinkedHashMap<>();
                info.put("user_name", u.name);
                info.put("user_avatar", u.avatar);
                info.put("user_background_image", u.background);
                info.put("user_province", u.province);
                info.put("user_city", u.city);
                info.put("user_signature", u.sign);
                int score = ProfileApi.score(store, u);
                info.put("user_level", Store.level(score));
                info.put("user_score", String.valueOf(score));
                info.put("user_image_count", String.valueOf(images.size()));
                info.put("user_concern_count", String.valueOf(store.followIds(u.id, false).size()));
                info.put("user_fans_count", String.valueOf(store.followIds(u.id, true).size()));
                String after = form.getOrDefault("image_id", "");
                if (!after.isEmpty()) {
                    images.removeIf(i -> number(i.id) >= number(after));
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (Store.Image i : Shapes.page(images, after.isEmpty() ? form.get("page") : "1", Shapes.PAGE_SIZE)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("image_id", i.id);
                    item.put("image_url", i.url);
                    list.add(item);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userInfo", info);
                data.put("userImageList", list);
                return data;
            }
        });

        api.handle("FollowMyList", true, (form, me) -> people(store, store.followIds(me.id, true), form, me, true));
        // My page shows "取消关注" on every row of the people I follow and unfollows a row whose
        // isConcern is absent, so this list leaves it out.
        api.handle("MyFollowList", true, (form, me) -> people(store, store.followIds(me.id, false), form, me, false));
        api.handle("FriendFollowList", true, (form, me) -> people(store,
                store.followIds(person(store, form.getOrDefault("to_user_id", ""), me).id, true), form, me, true));
        api.handle("FollowfriendList", true, (form, me) -> people(store,
                store.followIds(person(store, form.getOrDefault("to_user_id", ""), me).id, false), form, me, true));

        // Everyone but the caller, the highest score (as ProfileApi.score counts it now) first;
        // istag "1" for those the caller follows.
        api.handle("RecommendedPhotographerList", true, (form, me) -> {
            synchronized (store) {
                List<Store.User> users = new ArrayList<>(store.users);
                users.removeIf(u -> u.id.equals(me.id));
                users.forEach(u -> ProfileApi.score(store, u));
                users.sort((a, b) -> a.score != b.score ? Integer.compare(b.score, a.score)
                        : Long.compare(number(a.id), number(b.id)));
                List<Map<String, String>> list = new ArrayList<>();
                for (Store.User u : Shapes.page(users, form.get("page"), Shapes.PAGE_SIZE)) {
                    Map<String, String> item = Shapes.personItem(store, u, me);
                    item.remove("isConcern");
                    item.put("istag", store.follows(me.id, u.id) ? "1" : "");
                    list.add(item);
                }
                return list;
            }
        });
    }

    /** The user with this id, the caller when the id is empty. */
    private static Store.User person(Store store, String id, Store.User me) {
        Store.User u = id.isEmpty() ? me : store.user(id);
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }

    /** A page of the people with these ids, as Getguanbean items seen by me. */
    private static List<Map<String, String>> people(Store store, List<String> ids, Map<String, String> form,
                                                    Store.User me, boolean withConcern) {
        synchronized (store) {
            List<Map<String, String>> list = new ArrayList<>();
            for (String id : Shapes.page(ids, form.get("page"), Shapes.PAGE_SIZE)) {
                Store.User u = store.user(id);
                if (u != null) {
                    Map<String, String> item = Shapes.personItem(store, u, me);
                    if (!withConcern) {
                        item.remove("isConcern");
                    }
                    list.add(item);
                }
            }
            return list;
        }
    }

    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
