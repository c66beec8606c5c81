// Stands in for the app's web API: the reply shapes that several endpoints share.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items that several lists answer with, in the bean field names the app reads (see the
 * bean package): a picture with its author, likes and labels, a person with the follow state,
 * and paging.
 */
public class Shapes {

    /** Items a page holds. */
    public static final int PAGE_SIZE = 10;

    /** A picture as FindAllbean, Getconcernbean and Getsearchbean items carry it. */
    public static Map<String, Object> imageItem(Store store, Store.Image image, Store.User viewer) {
        synchronized (store) {
            Store.User author = store.user(image.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user_id", image.userId);
            item.put("user_image_id", image.id);
            item.put("user_name", author == null ? "" : author.name);
            item.put("user_avatar", author == null ? "" : author.avatar);
            item.put("user_image", image.url);
            item.put("user_scr_image", image.url);
            item.put("image_scale", scale(image));
            item.put("user_image_releasetime", String.valueOf(image.time));
            Store.Need need = image.needId.isEmpty() ? null : store.need(image.needId);
            item.put("user_image_demand", need == null ? "" : need.title);
            item.put("need_id", image.needId);
            item.put("user_likes", String.valueOf(image.likes.size()));
            item.put("is_zambia", viewer != null && image.likes.contains(viewer.id) ? "2" : "1");
            List<Map<String, String>> tags = new ArrayList<>();
            List<Map<String, String>> labels = new ArrayList<>();
            for (Store.Label label : store.labelsOf(image.id)) {
                Map<String, String> tag = new LinkedHashMap<>();
                tag.put("tag", label.content);
                tags.add(tag);
                Map<String, String> l = new LinkedHashMap<>();
                l.put("label_id", label.id);
                l.put("label_content", label.content);
                l.put("label_like_count", String.valueOf(label.likes.size()));
                l.put("label_user_id", label.userId);
                l.put("is_zambia", viewer != null && label.likes.contains(viewer.id) ? "2" : "1");
                labels.add(l);
            }
            item.put("image_tags", tags);
            item.put("user_labelList", labels);
            return item;
        }
    }

    /** The picture's width / height, by which the app sizes its tiles; 1 while its size is unknown. */
    public static String scale(Store.Image image) {
        return image.width > 0 && image.height > 0 ? String.valueOf((double) image.width / image.height) : "1";
    }

    /** A person as Getguanbean items carry them; isConcern "2" when the viewer follows them, else "1". */
    public static Map<String, String> personItem(Store store, Store.User person, Store.User viewer) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("photographer_id", person.id);
        item.put("photographer_name", person.name);
        item.put("photographer_avatar", person.avatar);
        item.put("photographer_myself", person.sign);
        item.put("isConcern", viewer != null && store.follows(viewer.id, person.id) ? "2" : "1");
        return item;
    }

    /** Page number page (from 1; empty or 0 means the first) of the list. */
    public static <T> List<T> page(List<T> list, String page, int size) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(list.size(), (p - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
