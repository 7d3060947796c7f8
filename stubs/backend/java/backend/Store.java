// Stand-in server's state (part of stubs/backend): everything the app's server keeps, in memory,
// loaded from seed.json at start. Handlers change it under one lock (Backend.dispatch).
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The three video time ranges of a day: morning, afternoon, evening. */
    public static final String MA = "08:00-12:00", MP = "14:00-18:00", NIT = "19:00-21:00";

    public static class User {
        public String userid, mobile, password, groupid = "1", name = "", userpic = "", token = "";
        public BigDecimal money = BigDecimal.ZERO;
        // a doctor's card and hours
        public String keshi = "", nashou = "", saytext = "", zhichen = "", jigou = "", am = "", pm = "", price = "";
        public String a = "", c = "";
        /** Ticked video slots per weekday (Monday first): "" or "周一,08:00-12:00". */
        public String[] videoAm = new String[7], videoPm = new String[7], videoNit = new String[7];
        public boolean videoSet;
        public Set<String> follows = new LinkedHashSet<>();
    }

    public static class Office {
        public String id, offname;
        public long creattime;
    }

    public static class Slide {
        public String picurl, url;
    }

    public static class Card {
        public String number, password;
        public BigDecimal value;
        public boolean used;
    }

    public static class Message {
        public String id, mobile, title, content, haveread = "0";
        public long creattime;
    }

    /** A consultation record, seen by the patient (mid) and the doctor (did). */
    public static class Consult {
        public String id, mid, did, title, amount, price, min = "0", status = "0";
        public int stars;
        public String comment = "";
        public long creattime;
    }

    public static class Case {
        public String id, uid, did = "0", type = "", keshi = "", hos = "", content = "", img = "";
        public long creattime;
    }

    /** A patient in a doctor's list (userid links a patient account, "" when none). */
    public static class PatientRow {
        public String id, doctor, userid = "", truename = "", mobile = "", userpic = "", zhenduan = "", zhengz = "", zhiliao = "", col_a = "", col_b = "";
        public long addtime;
    }

    /** A video order: date "yyyy-MM-dd", time "HH:mm-HH:mm"; seed orders give day (offset from today). */
    public static class Order {
        public String id, mid, did, date, time, price = "", mins = "0";
        public Integer day;
        public boolean cancelled;
        public long creattime;
    }

    /** A phone-consult application (电话申请) of patient meid to doctor doid. */
    public static class Reservation {
        public String meid, doid, mess;
        public long time;
    }

    /** A money record: status "0" expense, "1" income, "2" under review, "3" done. */
    public static class Record {
        public String uid, money, status, dname;
        public long creattime;
    }

    public static class Cash {
        public String id, uid, money, banktype, banknum, truname, creatime, status = "0";
    }

    public static class Feedback {
        public String uid, content;
        public long time;
    }

    public String hospital, hotline, update;
    public List<Office> offices = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Slide> slides = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Consult> consults = new ArrayList<>();
    public List<Case> cases = new ArrayList<>();
    public List<PatientRow> patients = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Reservation> reservations = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<Cash> cashes = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    /** SMS codes sent, by phone. */
    public Map<String, String> codes = new HashMap<>();
    /** Served files (/public/upfile/file/name): the seeded images and those uploaded. */
    public transient Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 5000;

    static Store load(String path) throws Exception {
        Store s;
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(path), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        s.files = new LinkedHashMap<>();
        File dir = new File(new File(path).getParentFile(), "files");
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                s.files.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        for (Order o : s.orders) {
            if (o.day != null) {
                o.date = LocalDate.now().plusDays(o.day).toString();
            }
            o.creattime = now();
        }
        for (User u : s.users) {
            for (String[] slots : new String[][]{u.videoAm, u.videoPm, u.videoNit}) {
                for (int i = 0; i < 7; i++) {
                    if (slots[i] == null) {
                        slots[i] = "";
                    }
                }
            }
        }
        return s;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String money(BigDecimal m) {
        return m.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public User user(String id) {
        for (User u : users) {
            if (u.userid.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The caller named by the request's token; a missing or stale token fails the request. */
    public User auth(Backend.Req q) {
        String token = q.get("token");
        for (User u : users) {
            if (!token.isEmpty() && token.equals(u.token)) {
                return u;
            }
        }
        throw new Backend.Fail("1100", "登录已失效，请重新登录");
    }

    public List<User> doctors() {
        List<User> list = new ArrayList<>();
        for (User u : users) {
            if ("2".equals(u.groupid)) {
                list.add(u);
            }
        }
        return list;
    }

    /** "1" when now falls inside today's am or pm hours (14 "|"-separated HH:mm, Monday first). */
    public static String isOnline(User d) {
        LocalDateTime now = LocalDateTime.now();
        int day = now.getDayOfWeek().getValue() - 1;
        int minute = now.getHour() * 60 + now.getMinute();
        for (String hours : new String[]{d.am, d.pm}) {
            String[] f = (hours + "|s").split("[|]", -1);
            if (f.length > day * 2 + 1) {
                int start = minutes(f[day * 2]), end = minutes(f[day * 2 + 1]);
                if (start >= 0 && end >= 0 && minute >= start && minute <= end) {
                    return "1";
                }
            }
        }
        return "0";
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        try {
            return p.length == 2 ? Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Satisfaction 1..4: the rounded average of the doctor's comment stars less one; 0 when unrated. */
    public int satisfaction(User d) {
        int sum = 0, n = 0;
        for (Consult c : consults) {
            if (c.did.equals(d.userid) && "1".equals(c.status)) {
                sum += c.stars;
                n++;
            }
        }
        if (n == 0) {
            return 0;
        }
        return Math.max(1, Math.min(4, Math.round((float) sum / n) - 1));
    }

    /** A doctor as the app's doctor rows read it (KeshiDoctorBean). */
    public Map<String, Object> doctorRow(User d) {
        int followers = 0;
        for (User u : users) {
            if (u.follows.contains(d.userid)) {
                followers++;
            }
        }
        Set<String> served = new LinkedHashSet<>();
        for (Consult c : consults) {
            if (c.did.equals(d.userid)) {
                served.add(c.mid);
            }
        }
        for (Order o : orders) {
            if (o.did.equals(d.userid) && !o.cancelled) {
                served.add(o.mid);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", d.userid);
        m.put("name", d.name);
        m.put("userpic", d.userpic);
        m.put("position", d.zhichen);
        m.put("offname", d.keshi);
        m.put("Offname", d.keshi);
        m.put("hosname", d.jigou);
        m.put("spec", d.nashou);
        m.put("am", d.am);
        m.put("pm", d.pm);
        m.put("price", d.price);
        m.put("isonline", isOnline(d));
        m.put("follownum", String.valueOf(followers));
        m.put("memnum", String.valueOf(served.size()));
        m.put("sever", String.valueOf(served.size()));
        m.put("mobile", d.mobile);
        return m;
    }

    /** Whether the order's slot has ended (then it counts as completed). */
    public static boolean ended(Order o) {
        String end = o.time.substring(o.time.indexOf('-') + 1);
        return LocalDateTime.parse(o.date + "T" + end).isBefore(LocalDateTime.now());
    }

    /** An order row (OrderBean): name/head/position are the other side's (the doctor for a patient). */
    public Map<String, Object> orderRow(Order o, boolean forPatient) {
        User other = user(forPatient ? o.did : o.mid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("mid", o.mid);
        m.put("did", o.did);
        m.put("name", other == null ? "" : other.name);
        m.put("head", other == null ? "" : other.userpic);
        m.put("position", other == null ? "" : other.zhichen);
        m.put("datetime", o.date + "|" + o.time);
        m.put("mins", o.mins);
        m.put("creattime", o.creattime);
        m.put("price", o.price);
        m.put("sum", o.price);
        return m;
    }

    public void record(String uid, BigDecimal amount, String status, String dname) {
        Record r = new Record();
        r.uid = uid;
        r.money = money(amount);
        r.status = status;
        r.dname = dname;
        r.creattime = now();
        records.add(r);
    }
}
