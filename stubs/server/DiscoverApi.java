// Stands in for the app's web API: the discover endpoints (the featured photographer, collection, popular and nearby pictures, their lists, photo detail) and the picture actions (like, tags, delete, follow).
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Discover: what the discover tab shows and the picture lists it opens. A list opened on some
 * pictures names them in "ids": those come first, in that order, then the rest of the list.
 */
public class DiscoverApi {

    /** Pictures within this distance of the viewer count as nearby. */
    static final double NEAR_KM = 50;
    /** Pictures a discover section shows. */
    static final int SECTION = 4;

    static void register(ApiServer api) {
        Store store = api.store();

        api.handle("UserImageList", true, (form, me) -> {
            synchronized (store) {
                Store.User best = null;
                long bestLikes = -1;
                for (Store.User u : store.users) {
                    List<Store.Image> own = imagesOf(store, u.id);
                    long likes = own.stream().mapToLong(i -> i.likes.size()).sum();
                    if (!u.id.equals(me.id) && !own.isEmpty() && likes > bestLikes) {
                        best = u;
                        bestLikes = likes;
                    }
                }
                if (best == null) {
                    throw new Refusal("暂无推荐的摄影师");
                }
                List<Store.Image> own = imagesOf(store, best.id);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("potographer_id", best.id);
                data.put("user_name", best.name);
                data.put("user_image", best.avatar);
                data.put("isConcern", store.follows(me.id, best.id) ? "2" : "1");
                data.put("update_time", String.valueOf(own.get(0).time));
                data.put("imageList", thumbs(own.subList(0, Math.min(SECTION, own.size()))));
                return data;
            }
        });

        api.handle("GreatestHits", true, (form, me) -> {
            synchronized (store) {
                Store.Collection c = store.collections.stream().max(Comparator.comparingLong((Store.Collection x) -> x.time)
                        .thenComparingLong(x -> Long.parseLong(x.id))).orElseThrow(() -> new Refusal("暂无精选集"));
                List<Store.Image> images = imagesOf(store, c);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hit_id", c.id);
                data.put("hit_name", c.name);
                data.put("update_time", String.valueOf(c.time));
                data.put("imageList", thumbs(images.subList(0, Math.min(SECTION, images.size()))));
                return data;
            }
        });

        api.handle("PopularityImages", true, (form, me) -> {
            synchronized (store) {
                List<Store.Image> images = popular(store);
                return Map.of("imageList", thumbs(images.subList(0, Math.min(SECTION, images.size()))));
            }
        });

        api.handle("NearImageList", true, (form, me) -> {
            synchronized (store) {
                List<Store.Image> images = near(store, form.get("user_lng"), form.get("user_lat"));
                return Map.of("imageList", thumbs(images.subList(0, Math.min(SECTION, images.size()))));
            }
        });

        api.handle("UserImageDetail", true, (form, me) -> {
            String to = form.getOrDefault("to_user_id", "");
            synchronized (store) {
                Store.User user = to.isEmpty() ? me : store.user(to);
                if (user == null) {
                    throw new Refusal("用户不存在");
                }
                return items(store, imagesOf(store, user.id), form, me);
            }
        });

        api.handle("GreatestHitsDetail", true, (form, me) -> {
            synchronized (store) {
                return items(store, imagesOf(store, collection(store, form.get("collection_id"))), form, me);
            }
        });

        api.handle("PopularityImagesDetail", true, (form, me) -> {
            synchronized (store) {
                return items(store, popular(store), form, me);
            }
        });

        api.handle("NearImageListDetail", true, (form, me) -> {
            synchronized (store) {
                return items(store, near(store, form.get("lng"), form.get("lat")), form, me);
            }
        });

        // The collection page: its counts and cover, a page of its pictures and of their authors.
        api.handle("GreatestHitsMore", true, (form, me) -> {
            synchronized (store) {
                Store.Collection c = collection(store, form.get("collection_id"));
                List<Store.Image> images = imagesOf(store, c);
                Set<String> authorIds = new LinkedHashSet<>();
                for (Store.Image i : images) {
                    authorIds.add(i.userId);
                }
                List<Map<String, String>> photographers = new ArrayList<>();
                for (String id : Shapes.page(new ArrayList<>(authorIds), form.get("page"), Shapes.PAGE_SIZE)) {
                    if (store.user(id) != null) {
                        photographers.add(Shapes.personItem(store, store.user(id), me));
                    }
                }
                List<Map<String, String>> photos = new ArrayList<>();
                for (Store.Image i : Shapes.page(images, form.get("page"), Shapes.PAGE_SIZE)) {
                    photos.add(Map.of("image_id", i.id, "image_url", i.url));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("hit_photo_count", String.valueOf(images.size()));
                data.put("hit_photographer_count", String.valueOf(authorIds.size()));
                data.put("hit_cover", c.cover.isEmpty() && !images.isEmpty() ? images.get(0).url : c.cover);
                data.put("imageList", photos);
                data.put("photographerList", photographers);
                return data;
            }
        });

        api.handle("ImageDetail", true, (form, me) -> {
            synchronized (store) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("image_list", List.of(Shapes.imageItem(store, image(store, form.get("user_image_id")), me)));
                data.put("user_list", List.of());
                return data;
            }
        });

        // A second tap takes the like back, as the screen counts it; the owner hears of a new like.
        api.handle("HitLike", true, (form, me) -> {
            synchronized (store) {
                Store.Image i = image(store, form.get("user_image_id"));
                if (i.likes.remove(me.id)) {
                    return new ApiServer.Reply("1", "已取消", null);
                }
                i.likes.add(me.id);
                tell(store, i.userId, me, "praise", me.name + "赞了你的作品", i);
                return new ApiServer.Reply("1", "点赞成功", null);
            }
        });

        // The new tag comes liked by its adder, as the app shows it.
        api.handle("SetLabel", true, (form, me) -> {
            String content = form.getOrDefault("label_content", "").trim();
            if (content.isEmpty()) {
                throw new Refusal("请输入标签内容");
            }
            synchronized (store) {
                Store.Image i = image(store, form.get("user_image_id"));
                store.addLabel(i.id, me.id, content).likes.add(me.id);
                tell(store, i.userId, me, "tag", me.name + "给你的作品添加了标签:" + content, i);
                return new ApiServer.Reply("1", "添加成功", null);
            }
        });

        api.handle("UserTagLike", true, (form, me) -> {
            synchronized (store) {
                Store.Label l = label(store, form.get("lable_id"));
                if (!l.likes.remove(me.id)) {
                    l.likes.add(me.id);
                }
                return new ApiServer.Reply("1", "成功", null);
            }
        });

        api.handle("Delete_label", true, (form, me) -> {
            synchronized (store) {
                Store.Label l = label(store, form.get("label_id"));
                Store.Image i = store.image(l.imageId);
                if (!l.userId.equals(me.id) && (i == null || !i.userId.equals(me.id))) {
                    throw new Refusal("只能删除自己添加的标签");
                }
                store.labels.remove(l);
                return new ApiServer.Reply("1", "删除成功", null);
            }
        });

        api.handle("DeleteImage", true, (form, me) -> {
            synchronized (store) {
                Store.Image i = image(store, form.get("user_image_id"));
                if (!i.userId.equals(me.id)) {
                    throw new Refusal("只能删除自己的照片");
                }
                store.images.remove(i);
                store.labels.removeIf(l -> l.imageId.equals(i.id));
                for (Store.Collection c : store.collections) {
                    c.imageIds.remove(i.id);
                }
                for (Store.Need n : store.needs) {
                    n.entries.remove(i.id);
                }
                return new ApiServer.Reply("1", "删除成功", null);
            }
        });

        // type "1" follows, "2" unfollows; the followed user hears of a new follower.
        api.handle("Concern", true, (form, me) -> {
            String type = form.getOrDefault("type", "");
            synchronized (store) {
                Store.User to = store.user(form.get("potographer_id"));
                if (to == null) {
                    throw new Refusal("用户不存在");
                }
                if (type.equals("1")) {
                    if (to.id.equals(me.id)) {
                        throw new Refusal("不能关注自己");
                    }
                    if (!store.follows(me.id, to.id)) {
                        store.follow(me.id, to.id);
                        tell(store, to.id, me, "follow", me.name + "关注了你", null);
                    }
                    return new ApiServer.Reply("1", "关注成功", null);
                } else if (type.equals("2")) {
                    store.unfollow(me.id, to.id);
                    return new ApiServer.Reply("1", "已取消关注", null);
                }
                throw new Refusal("操作类型错误");
            }
        });
    }

    /** A social message to a user from another (none to oneself), pointing at the picture if any. */
    static void tell(Store store, String toUserId, Store.User from, String type, String title, Store.Image image) {
        if (!toUserId.equals(from.id)) {
            Store.Message m = store.addMessage(toUserId, type, image == null ? "" : image.title, image == null ? "" : image.id);
            m.fromUserId = from.id;
            m.title = title;
        }
    }

    /** The lists' item: a page of the list, the pictures named in ids first, as Shapes.imageItem. */
    static List<Map<String, Object>> items(Store store, List<Store.Image> list, Map<String, String> form, Store.User me) {
        List<Store.Image> ordered = new ArrayList<>();
        for (String id : form.getOrDefault("ids", "").split(",")) {
            Store.Image i = store.image(id.trim());
            if (i != null && !ordered.contains(i)) {
                ordered.add(i);
            }
        }
        for (Store.Image i : list) {
            if (!ordered.contains(i)) {
                ordered.add(i);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Image i : Shapes.page(ordered, form.get("page"), Shapes.PAGE_SIZE)) {
            out.add(Shapes.imageItem(store, i, me));
        }
        return out;
    }

    /** Section thumbnails: id, address and width/height ratio (as Shapes.imageItem gives it). */
    static List<Map<String, String>> thumbs(List<Store.Image> images) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Store.Image i : images) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("image_id", i.id);
            t.put("image_url", i.url);
            t.put("image_scale", Shapes.scale(i));
            t.put("image_src_url", i.url);
            out.add(t);
        }
        return out;
    }

    /** A user's pictures, newest first. */
    static List<Store.Image> imagesOf(Store store, String userId) {
        List<Store.Image> out = new ArrayList<>();
        for (Store.Image i : store.images) {
            if (i.userId.equals(userId)) {
                out.add(i);
            }
        }
        out.sort(Comparator.comparingLong((Store.Image i) -> i.time).thenComparingLong(i -> Long.parseLong(i.id)).reversed());
        return out;
    }

    /** A collection's pictures, in the collection's order. */
    static List<Store.Image> imagesOf(Store store, Store.Collection c) {
        List<Store.Image> out = new ArrayList<>();
        for (String id : c.imageIds) {
            if (store.image(id) != null) {
                out.add(store.image(id));
            }
        }
        return out;
    }

    /** Every picture, most liked first, then newest. */
    static List<Store.Image> popular(Store store) {
        List<Store.Image> out = new ArrayList<>(store.images);
        out.sort(Comparator.comparingInt((Store.Image i) -> i.likes.size()).thenComparingLong(i -> i.time)
                .thenComparingLong(i -> Long.parseLong(i.id)).reversed());
        return out;
    }

    /** The pictures taken within NEAR_KM of the point, nearest first; refused without a point. */
    static List<Store.Image> near(Store store, String lng, String lat) {
        double x;
        double y;
        try {
            x = Double.parseDouble(lng);
            y = Double.parseDouble(lat);
        } catch (RuntimeException e) {
            throw new Refusal("无法获取您的位置");
        }
        Map<Store.Image, Double> km = new LinkedHashMap<>();
        for (Store.Image i : store.images) {
            try {
                double d = distanceKm(y, x, Double.parseDouble(i.lat), Double.parseDouble(i.lng));
                if (d <= NEAR_KM) {
                    km.put(i, d);
                }
            } catch (NumberFormatException ignored) {
                // a picture without a place is never near
            }
        }
        List<Store.Image> out = new ArrayList<>(km.keySet());
        out.sort(Comparator.comparingDouble(km::get));
        return out;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Store.Image image(Store store, String id) {
        Store.Image i = store.image(id);
        if (i == null) {
            throw new Refusal("照片不存在");
        }
        return i;
    }

    static Store.Label label(Store store, String id) {
        Store.Label l = store.label(id);
        if (l == null) {
            throw new Refusal("标签不存在");
        }
        return l;
    }

    static Store.Collection collection(Store store, String id) {
        Store.Collection c = store.collection(id);
        if (c == null) {
            throw new Refusal("精选集不存在");
        }
        return c;
    }
}
