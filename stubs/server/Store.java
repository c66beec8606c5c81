// Stands in for the data behind the app's web API: the whole model, kept in memory.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows. Lists are public so that tests can read them; tests put in
 * what no screen creates through the add... helpers. Ids are increasing numbers, as strings, counted
 * per list. Times are unix seconds.
 */
public class Store {

    public static class User {
        public String id;
        public String email = "";
        /** What the app sends as user_password, stored as sent. */
        public String password = "";
        public String name = "";
        public String token = "";
        /** Empty until a phone is bound; a bound phone makes the account "isbind" 1. */
        public String phone = "";
        public String avatar = "";
        public String background = "";
        public String sign = "";
        public String province = "";
        public String city = "";
        public String country = "";
        /** As ProfileApi.score last computed it. */
        public int score;
        public String pushToken = "";
        /** Third-party platform ("wechat", "sina", "qq") to that platform's openid. */
        public Map<String, String> thirdIds = new LinkedHashMap<>();
        public long time;
    }

    public static class Image {
        public String id;
        public String userId;
        /** The upload key; url is where the picture is served. */
        public String key = "";
        public String url = "";
        public String title = "";
        /** Ids of the users who liked it. */
        public Set<String> likes = new LinkedHashSet<>();
        /** Ids of the users who collected (收藏) it. */
        public Set<String> favorites = new LinkedHashSet<>();
        public String isSale = "0";
        public String isEye = "0";
        public String isAuthority = "0";
        public String type = "";
        /** The need this picture answers, or empty. */
        public String needId = "";
        public String lat = "";
        public String lng = "";
        /** The picture's size in pixels, 0 while unknown. */
        public int width;
        public int height;
        public long time;
    }

    public static class Label {
        public String id;
        public String imageId;
        /** Who put the label on the picture. */
        public String userId;
        public String content = "";
        public Set<String> likes = new LinkedHashSet<>();
        public long time;
    }

    public static class Follow {
        public String userId;
        public String toUserId;
        public long time;
    }

    public static class Need {
        public String id;
        public String userId;
        public String title = "";
        public String text = "";
        public double reward;
        public String type = "";
        /** The kind tag a challenge (type "2") shows above its name; other needs show #需求. */
        public String tag = "";
        public String status = "";
        public String cover = "";
        /** Unix seconds, 0 for none. */
        public long deadline;
        /** Ids of the images sent in answer. */
        public List<String> entries = new ArrayList<>();
        public long time;
        /** Example pictures the publisher shows (urls). */
        public List<String> examples = new ArrayList<>();
        /** Entries picked for the shortlist (入围) and for the prizes (获奖). */
        public List<String> shortlisted = new ArrayList<>();
        public List<String> awarded = new ArrayList<>();
        /** How many entries one user may send. */
        public int entryLimit = 3;
    }

    public static class Invitation {
        public String id;
        public String needId;
        public String userId;
        /** "0" waiting, "1" accepted, "2" refused. */
        public String status = "0";
        public long time;
    }

    public static class Message {
        public String id;
        public String toUserId;
        public String fromUserId = "";
        /** invite, praise, advanced, nominate, transaction, collect, tag; follow (from a Concern). */
        public String type = "";
        public String title = "";
        public String content = "";
        /** What the message points at: a need id for invite, an image id otherwise. */
        public String link = "";
        public long time;
    }

    public static class Sale {
        public String id;
        public String imageId;
        /** The seller, the image's owner. */
        public String userId;
        public String buyer = "";
        public double price;
        public long time;
    }

    public static class CashOut {
        public String id;
        public String userId;
        public double price;
        public String account = "";
        public String name = "";
        /** "0" in progress, "1" paid, "2" refused. */
        public String status = "0";
        public long time;
    }

    public static class Feedback {
        public String id;
        public String userId;
        public String content = "";
        public long time;
    }

    /** A curated collection (精选集) of pictures. */
    public static class Collection {
        public String id;
        public String name = "";
        public String cover = "";
        public List<String> imageIds = new ArrayList<>();
        public long time;
    }

    /** An upload token handed out by UploadFile/getQiniuToken. */
    public static class Upload {
        public String key;
        public String token;
        public String userId;
        /** photo, avatar or user-bg. */
        public String method;
    }

    public List<User> users = new ArrayList<>();
    public List<Image> images = new ArrayList<>();
    public List<Label> labels = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Need> needs = new ArrayList<>();
    public List<Invitation> invitations = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Sale> sales = new ArrayList<>();
    public List<CashOut> cashouts = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    public List<Collection> collections = new ArrayList<>();
    /** Phone number to the last verification code sent to it. */
    public Map<String, String> codes = new LinkedHashMap<>();
    /** Uploaded bytes by key. */
    public transient Map<String, byte[]> files = new LinkedHashMap<>();
    /** Upload tokens handed out, by token. */
    public transient Map<String, Upload> uploads = new LinkedHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The next id for a list: one more than the highest numeric id in it. */
    private static String nextId(List<?> list) {
        long max = 0;
        for (Object o : list) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(o.getClass().getField("id").get(o))));
            } catch (Exception ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** The item of the list with that id, or null. */
    private static <T> T byId(List<T> list, String id) {
        for (T o : list) {
            try {
                if (String.valueOf(o.getClass().getField("id").get(o)).equals(id)) {
                    return o;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    // users

    public synchronized User addUser(String email, String password, String name) {
        User u = new User();
        u.id = nextId(users);
        u.email = email;
        u.password = password;
        u.name = name;
        u.token = randomHex(16);
        u.time = now();
        users.add(u);
        return u;
    }

    public synchronized User user(String id) {
        return byId(users, id);
    }

    public synchronized User userByEmail(String email) {
        for (User u : users) {
            if (email != null && email.length() > 0 && email.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByThirdId(String platform, String openid) {
        for (User u : users) {
            if (openid != null && openid.length() > 0 && openid.equals(u.thirdIds.get(platform))) {
                return u;
            }
        }
        return null;
    }

    /** The user whose id and login token these are, or null. */
    public synchronized User login(String userId, String token) {
        User u = user(userId);
        return u != null && token != null && token.length() > 0 && token.equals(u.token) ? u : null;
    }

    /** Issues a fresh 6-digit code for the phone and keeps it. */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    // images and labels

    public synchronized Image addImage(String userId, String url, String title) {
        Image i = new Image();
        i.id = nextId(images);
        i.userId = userId;
        i.url = url;
        i.title = title;
        i.time = now();
        images.add(i);
        return i;
    }

    /** Adds a picture sent in answer to a need and counts it among the need's entries. */
    public synchronized Image addEntry(String needId, String userId, String url, String title) {
        Image i = addImage(userId, url, title);
        i.needId = needId;
        need(needId).entries.add(i.id);
        return i;
    }

    public synchronized Image image(String id) {
        return byId(images, id);
    }

    public synchronized Label addLabel(String imageId, String userId, String content) {
        Label l = new Label();
        l.id = nextId(labels);
        l.imageId = imageId;
        l.userId = userId;
        l.content = content;
        l.time = now();
        labels.add(l);
        return l;
    }

    public synchronized Label label(String id) {
        return byId(labels, id);
    }

    public synchronized List<Label> labelsOf(String imageId) {
        List<Label> out = new ArrayList<>();
        for (Label l : labels) {
            if (l.imageId.equals(imageId)) {
                out.add(l);
            }
        }
        return out;
    }

    // follows

    public synchronized void follow(String userId, String toUserId) {
        if (!follows(userId, toUserId)) {
            Follow f = new Follow();
            f.userId = userId;
            f.toUserId = toUserId;
            f.time = now();
            follows.add(f);
        }
    }

    public synchronized void unfollow(String userId, String toUserId) {
        follows.removeIf(f -> f.userId.equals(userId) && f.toUserId.equals(toUserId));
    }

    public synchronized boolean follows(String userId, String toUserId) {
        for (Follow f : follows) {
            if (f.userId.equals(userId) && f.toUserId.equals(toUserId)) {
                return true;
            }
        }
        return false;
    }

    /** The ids of the users who follow userId (followers true) or whom userId follows, the newest follow first. */
    public synchronized List<String> followIds(String userId, boolean followers) {
        List<Follow> found = new ArrayList<>();
        for (Follow f : follows) {
            if ((followers ? f.toUserId : f.userId).equals(userId)) {
                found.add(0, f);
            }
        }
        found.sort((a, b) -> Long.compare(b.time, a.time));
        List<String> ids = new ArrayList<>();
        for (Follow f : found) {
            ids.add(followers ? f.userId : f.toUserId);
        }
        return ids;
    }

    /** The level ("1".."5") a score reaches: 100, 500, 2000 and 5000 points open levels 2 to 5. */
    public static String level(int score) {
        return score >= 5000 ? "5" : score >= 2000 ? "4" : score >= 500 ? "3" : score >= 100 ? "2" : "1";
    }

    // needs

    public synchronized Need addNeed(String userId, String title, String text, double reward, String type) {
        Need n = new Need();
        n.id = nextId(needs);
        n.userId = userId;
        n.title = title;
        n.text = text;
        n.reward = reward;
        n.type = type;
        n.time = now();
        needs.add(n);
        return n;
    }

    public synchronized Need need(String id) {
        return byId(needs, id);
    }

    public synchronized Invitation addInvitation(String needId, String userId) {
        Invitation v = new Invitation();
        v.id = nextId(invitations);
        v.needId = needId;
        v.userId = userId;
        v.time = now();
        invitations.add(v);
        return v;
    }

    public synchronized Invitation invitation(String needId, String userId) {
        for (Invitation v : invitations) {
            if (v.needId.equals(needId) && v.userId.equals(userId)) {
                return v;
            }
        }
        return null;
    }

    // messages, money, feedback, collections

    public synchronized Message addMessage(String toUserId, String type, String content, String link) {
        Message m = new Message();
        m.id = nextId(messages);
        m.toUserId = toUserId;
        m.type = type;
        m.content = content;
        m.link = link;
        m.time = now();
        messages.add(m);
        return m;
    }

    public synchronized Sale addSale(String imageId, String buyer, double price) {
        Sale s = new Sale();
        s.id = nextId(sales);
        s.imageId = imageId;
        Image i = image(imageId);
        s.userId = i == null ? "" : i.userId;
        s.buyer = buyer;
        s.price = price;
        s.time = now();
        sales.add(s);
        return s;
    }

    public synchronized CashOut addCashOut(String userId, double price, String account, String name) {
        CashOut c = new CashOut();
        c.id = nextId(cashouts);
        c.userId = userId;
        c.price = price;
        c.account = account;
        c.name = name;
        c.time = now();
        cashouts.add(c);
        return c;
    }

    public synchronized Feedback addFeedback(String userId, String content) {
        Feedback f = new Feedback();
        f.id = nextId(feedback);
        f.userId = userId;
        f.content = content;
        f.time = now();
        feedback.add(f);
        return f;
    }

    public synchronized Collection addCollection(String name, String cover, String... imageIds) {
        Collection c = new Collection();
        c.id = nextId(collections);
        c.name = name;
        c.cover = cover;
        for (String id : imageIds) {
            c.imageIds.add(id);
        }
        c.time = now();
        collections.add(c);
        return c;
    }

    public synchronized Collection collection(String id) {
        return byId(collections, id);
    }

    /** Adds everything a seed (read into a Store) holds. */
    public synchronized void addAll(Store seed) {
        users.addAll(seed.users);
        images.addAll(seed.images);
        labels.addAll(seed.labels);
        follows.addAll(seed.follows);
        needs.addAll(seed.needs);
        invitations.addAll(seed.invitations);
        messages.addAll(seed.messages);
        sales.addAll(seed.sales);
        cashouts.addAll(seed.cashouts);
        feedback.addAll(seed.feedback);
        collections.addAll(seed.collections);
        codes.putAll(seed.codes);
        for (User u : seed.users) {
            if (u.token == null || u.token.length() == 0) {
                u.token = randomHex(16);
            }
        }
    }
}
