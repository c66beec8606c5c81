// Stands in for the app's web API: a need's page and entries, my needs, messages and invitations (NeedDetail, Needinfo, NeedUserImageList, NeedUserImageListDetail, UserNeedsList, NewsList, NeedHandle).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A need's page, its entries, the needs a user took part in, messages and the answer to an invitation. */
public class NeedDetailApi {

    static final String REVIEW = "回放评选";

    static void register(ApiServer api) {
        Store store = api.store();

        api.handle("NeedDetail", true, (form, me) -> {
            synchronized (store) {
                Store.Need n = need(store, form);
                Store.User owner = store.user(n.userId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user_name", owner == null ? "" : owner.name);
                data.put("user_avatar", owner == null ? "" : owner.avatar);
                data.put("user_image_demand", n.text);
                String status = NeedApi.status(n);
                data.put("status", status.equals(REVIEW) ? "3" : status.equals(NeedApi.ENDED) ? "2" : "1");
                data.put("user_request_count", String.valueOf(Math.max(0, n.entryLimit - NeedApi.entriesOf(store, n, me.id).size())));
                List<String> examples = new ArrayList<>(n.examples);
                while (examples.size() < 3) {
                    examples.add(n.cover);
                }
                List<Map<String, String>> pictures = new ArrayList<>();
                for (String url : examples) {
                    pictures.add(Collections.singletonMap("url", url));
                }
                data.put("user_example_image", pictures);
                return data;
            }
        });

        api.handle("Needinfo", true, (form, me) -> {
            synchronized (store) {
                Map<String, Object> info = NeedApi.needItem(store, need(store, form));
                info.remove("need_id");
                info.remove("color");
                return Collections.singletonMap("request_info", info);
            }
        });

        // type "1" every entry, "2" the shortlist, "3" the prizes; newest first.
        api.handle("NeedUserImageList", true, (form, me) -> {
            synchronized (store) {
                List<Map<String, String>> items = new ArrayList<>();
                for (Store.Image i : Shapes.page(entries(store, need(store, form), form.get("type")), form.get("page"), Shapes.PAGE_SIZE)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("image_id", i.id);
                    item.put("image_url", i.url);
                    items.add(item);
                }
                return items;
            }
        });

        // The pictures the need's page showed (ids, in that order) when type is empty; otherwise
        // the page of the class's entries, newest first.
        api.handle("NeedUserImageListDetail", true, (form, me) -> {
            synchronized (store) {
                List<Store.Image> all = entries(store, need(store, form), form.get("class"));
                String ids = form.getOrDefault("ids", "");
                List<Store.Image> shown = new ArrayList<>();
                if (form.getOrDefault("type", "").isEmpty() && !ids.isEmpty()) {
                    for (String id : ids.split(",")) {
                        for (Store.Image i : all) {
                            if (i.id.equals(id.trim())) {
                                shown.add(i);
                            }
                        }
                    }
                } else {
                    shown = Shapes.page(all, form.get("page"), Shapes.PAGE_SIZE);
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (Store.Image i : shown) {
                    items.add(Shapes.imageItem(store, i, me));
                }
                return items;
            }
        });

        // The needs the user sent pictures to or accepted an invitation for, newest first.
        api.handle("UserNeedsList", true, (form, me) -> {
            synchronized (store) {
                List<Store.Need> mine = new ArrayList<>();
                for (Store.Need n : store.needs) {
                    Store.Invitation v = store.invitation(n.id, me.id);
                    if (!NeedApi.entriesOf(store, n, me.id).isEmpty() || (v != null && v.status.equals("1"))) {
                        mine.add(n);
                    }
                }
                Collections.reverse(mine);
                mine.sort(Comparator.comparingLong((Store.Need n) -> n.time).reversed());
                List<Map<String, Object>> items = new ArrayList<>();
                for (Store.Need n : Shapes.page(mine, form.get("page"), Shapes.PAGE_SIZE)) {
                    items.add(NeedApi.needItem(store, n));
                }
                return items;
            }
        });

        // type "1" official messages (invitations), "2" social ones; newest first.
        api.handle("NewsList", true, (form, me) -> {
            boolean official = "1".equals(form.get("type"));
            synchronized (store) {
                List<Store.Message> mine = new ArrayList<>();
                for (Store.Message m : store.messages) {
                    if (m.toUserId.equals(me.id) && m.type.equals("invite") == official) {
                        mine.add(m);
                    }
                }
                Collections.reverse(mine);
                mine.sort(Comparator.comparingLong((Store.Message m) -> m.time).reversed());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                List<Map<String, String>> items = new ArrayList<>();
                for (Store.Message m : Shapes.page(mine, form.get("page"), Shapes.PAGE_SIZE)) {
                    Store.User from = store.user(m.fromUserId);
                    boolean invite = m.type.equals("invite");
                    Store.Invitation v = invite ? store.invitation(m.link, me.id) : null;
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("new_type", m.type);
                    item.put("new_title", m.title.isEmpty() ? m.content : m.title);
                    item.put("new_date", format.format(new Date(m.time * 1000)));
                    item.put("new_user_avatar", from == null ? "" : from.avatar);
                    item.put("new_need_id", invite ? m.link : "");
                    item.put("new_invite_status", !invite ? "" : v == null ? "0" : v.status);
                    item.put("follow_user_id", m.fromUserId);
                    item.put("photo_id", invite ? "" : m.link);
                    items.add(item);
                }
                return items;
            }
        });

        // Answers an invitation: type "1" accept, "2" refuse; once only.
        api.handle("NeedHandle", true, (form, me) -> {
            String type = form.getOrDefault("type", "");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Refusal("操作类型错误");
            }
            synchronized (store) {
                Store.Need n = need(store, form);
                Store.Invitation v = store.invitation(n.id, me.id);
                if (v == null && NeedApi.invited(store, n.id, me.id)) {
                    v = store.addInvitation(n.id, me.id);
                }
                if (v == null) {
                    throw new Refusal("没有该需求的邀请");
                }
                if (!v.status.equals("0")) {
                    throw new Refusal("已处理过该邀请");
                }
                v.status = type;
                return new ApiServer.Reply("1", type.equals("1") ? "已接受邀请" : "已拒绝邀请", null);
            }
        });
    }

    private static Store.Need need(Store store, Map<String, String> form) {
        Store.Need n = store.need(form.get("need_id"));
        if (n == null) {
            throw new Refusal("需求不存在");
        }
        return n;
    }

    /** The need's entries of a class ("2" shortlist, "3" prizes, else all), newest first. */
    static List<Store.Image> entries(Store store, Store.Need n, String cls) {
        List<String> ids = "2".equals(cls) ? n.shortlisted : "3".equals(cls) ? n.awarded : n.entries;
        List<Store.Image> out = new ArrayList<>();
        for (String id : ids) {
            Store.Image i = store.image(id);
            if (i != null) {
                out.add(i);
            }
        }
        Collections.reverse(out);
        out.sort(Comparator.comparingLong((Store.Image i) -> i.time).reversed());
        return out;
    }
}
