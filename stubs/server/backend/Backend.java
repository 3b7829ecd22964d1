// Stand-in: the state and operations (apiCode -> answer) of the app's backend server and its SMS
// gateway; the real server can't be had. BackendServer puts it on the network.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers {"code", "msg", "data"}; code 0 success, 1 refused, 2 open-account data refused,
 * 100 missing/bad/expired tokenId+token.
 * Computed values: pushNum = the member's unread notifications, adviserNum / acctNum = of those the
 * ones from the counselor / the accountant; isLoan = 1 once the member has a bank card; creditNums =
 * seed creditBase + 10 per confirmed tax row of all members; score = rounded average of all ratings.
 */
class Backend {
    static final String APK_HOST = "http://download.company.example";
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    private static final Set<String> TOKEN_APIS = Set.of("80005", "80100", "80101", "80102", "80103",
            "80104", "80105", "80106", "80107", "80108", "80109", "80110", "80111", "80112", "80113",
            "80114", "80200", "80201", "80202", "80203", "80204", "80205", "80206");
    private static final Gson GSON = new Gson();

    private final Seed seed;
    private final Map<String, Seed.Staff> staff = new HashMap<>();
    private final Map<String, Member> byPhone = new HashMap<>();
    private final Map<Long, Member> byId = new HashMap<>();
    private final Map<Long, Session> sessions = new HashMap<>();
    private final Map<Long, Code> codes = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();
    private final Random random = new SecureRandom();
    private long nextUserId = 100001;
    private long nextTokenId = 1;
    private long nextSmsId = 1001;
    private long nextConfirmId = 7001;
    private byte[] apk;

    static class Member {
        long userId;
        String phone;
        String password;
        String userName = "";
        String idNumber = "";
        String cardnbr = "";
        String bankCode = "";
        String bankPhone;
        int isSign;
        String staffPositions = "0";
        String staffId;
        BigDecimal balance;
        Seed.Firm firm;
        String counselor;
        String accountant;
        String chatUser;
        String chatPassword;
        Set<Long> read = new HashSet<>();
        List<TaxRow> taxes = new ArrayList<>();
        Set<Integer> loans = new HashSet<>();
    }

    static class TaxRow {
        long confirmId;
        Seed.Tax tax;
        boolean confirmed;
    }

    static class Session {
        long userId;
        String token;
        long expireTime;
    }

    static class Code {
        String phone;
        String code;
        boolean used;
    }

    Backend(Seed seed) {
        this.seed = seed;
        for (Seed.Staff s : seed.staff) {
            s.chatPassword = randomHex(8);
            staff.put(s.staffId, s);
        }
        for (Seed.Account a : seed.accounts) {
            Member m = newMember(a.phoneNum, a.password, a.firm == null ? new Seed.Firm() : seed.firms.get(a.firm));
            m.userName = a.userName;
            m.idNumber = a.idNumber;
            m.cardnbr = a.cardnbr;
            m.bankCode = a.bankCode;
            m.isSign = a.isSign;
            m.staffPositions = a.staffPositions;
            m.balance = new BigDecimal(a.balance).setScale(2, RoundingMode.HALF_UP);
            m.read.addAll(a.read);
            if (a.staffId != null) {
                Seed.Staff s = staff.get(a.staffId);
                m.staffId = s.staffId;
                m.chatUser = s.chatUser;
                m.chatPassword = s.chatPassword;
            }
        }
    }

    private Member newMember(String phone, String password, Seed.Firm firm) {
        Member m = new Member();
        m.userId = nextUserId++;
        m.phone = phone;
        m.password = password;
        m.balance = new BigDecimal("0.00");
        m.firm = firm;
        m.counselor = firm.counselor;
        m.accountant = firm.accountant;
        m.chatUser = "m" + m.userId;
        m.chatPassword = randomHex(8);
        for (Seed.Tax t : firm.taxes) {
            TaxRow row = new TaxRow();
            row.confirmId = nextConfirmId++;
            row.tax = t;
            row.confirmed = t.isConfirm == 1;
            m.taxes.add(row);
        }
        byPhone.put(phone, m);
        byId.put(m.userId, m);
        return m;
    }

    // ---- SMS gateway ----

    synchronized List<Sms> outbox() {
        return List.copyOf(outbox);
    }

    synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(phone)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    private long sendCode(String phone, String purpose) {
        Code c = new Code();
        c.phone = phone;
        c.code = String.format("%06d", random.nextInt(1000000));
        long smsId = nextSmsId++;
        codes.put(smsId, c);
        Sms sms = new Sms(smsId, phone, c.code, "【财税管家】您的" + purpose + "验证码是" + c.code + "，请勿泄露给他人。",
                System.currentTimeMillis());
        outbox.add(sms);
        System.out.println(sms);
        return smsId;
    }

    /** null when the code is right (and then used up), else the message. */
    private String useCode(String smsId, String phone, String code) {
        Code c = smsId.matches("\\d{1,18}") ? codes.get(Long.parseLong(smsId)) : null;
        if (c == null || c.used || !c.phone.equals(phone)) {
            return "验证码已失效，请重新获取";
        }
        if (!c.code.equals(code)) {
            return "验证码错误";
        }
        c.used = true;
        return null;
    }

    // ---- the apk the update check offers ----

    String apkUrl() {
        return APK_HOST + "/app/" + seed.release.file;
    }

    /** The placeholder package for GET path, or null. */
    synchronized byte[] apk(String path) {
        if (!("/app/" + seed.release.file).equals(path)) {
            return null;
        }
        if (apk == null) {
            byte[] filler = new byte[seed.release.size];
            new Random(seed.release.file.hashCode()).nextBytes(filler);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Placeholder update package " + seed.release.version + " from the stand-in backend.\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                zip.write(filler);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    // ---- the API ----

    synchronized JsonObject call(Map<String, String> f) {
        String api = p(f, "apiCode");
        try {
            switch (api) {
                case "10003": return update();
                case "80001": return register(f);
                case "80002": return login(f);
                case "80003": return loginCode(f);
                case "80004": return codeLogin(f);
                case "80115": return ok("获取成功", data("creditNums", creditNums()));
                default: break;
            }
            if (!TOKEN_APIS.contains(api)) {
                return fail(1, "未知的接口：" + api);
            }
            Member m = member(f);
            if (m == null) {
                return fail(100, "登录已过期，请重新登录");
            }
            switch (api) {
                case "80005": return changePassword(m, f);
                case "80100": return home(m);
                case "80101": return vipMessage(m);
                case "80102": return sign(m, f);
                case "80103": return accountants(f);
                case "80104": return contact(m, f);
                case "80105": return rate(m, f);
                case "80106": return invoices(m);
                case "80107": return notifications(m);
                case "80108": return notice(m, f);
                case "80109": return companies(m);
                case "80110": return statements(m, f);
                case "80111": return servicePeriods(m);
                case "80112": return taxes(m, f);
                case "80113": return chatAccount(m, f);
                case "80114": return loan(m, f);
                case "80200": return openAccountInfo(m);
                case "80201": return transCode(m, f);
                case "80202": return openAccount(m, f);
                case "80203": return ok("获取成功", data("acfreebal", money(m.balance)));
                default: return move(m, f, api);
            }
        } catch (NumberFormatException e) {
            return fail(1, "参数错误");
        }
    }

    private JsonObject update() {
        JsonObject d = new JsonObject();
        d.addProperty("isUpdate", 1);
        d.addProperty("version", seed.release.version);
        d.addProperty("apk", apkUrl());
        d.addProperty("description", seed.release.description);
        return ok("发现新版本" + seed.release.version, d);
    }

    private JsonObject register(Map<String, String> f) {
        String phone = p(f, "phoneNum");
        String password = p(f, "password");
        if (!MOBILE.matcher(phone).matches()) {
            return fail(1, "手机号输入不正确");
        }
        if (byPhone.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        if (password.length() < 6) {
            return fail(1, "密码长度不能小于6位");
        }
        if (!password.equals(p(f, "confirmPassword"))) {
            return fail(1, "两次密码输入不一致");
        }
        String error = useCode(p(f, "smsId"), phone, p(f, "smsCode"));
        if (error != null) {
            return fail(1, error);
        }
        return ok("注册成功", newSession(newMember(phone, password, seed.firms.get(seed.defaultFirm))));
    }

    private JsonObject login(Map<String, String> f) {
        Member m = byPhone.get(p(f, "phoneNum"));
        if (m == null) {
            return fail(1, "该手机号未注册");
        }
        if (!m.password.equals(p(f, "password"))) {
            return fail(1, "密码错误");
        }
        return ok("登录成功", newSession(m));
    }

    private JsonObject loginCode(Map<String, String> f) {
        String phone = p(f, "phoneNum");
        String type = p(f, "type");
        if (!MOBILE.matcher(phone).matches()) {
            return fail(1, "手机号输入不正确");
        }
        if ("1".equals(type) && byPhone.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        if ("2".equals(type) && !byPhone.containsKey(phone)) {
            return fail(1, "该手机号未注册");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail(1, "参数错误");
        }
        long smsId = sendCode(phone, "1".equals(type) ? "注册" : "登录");
        return ok("验证码已发送", data("smsId", smsId));
    }

    private JsonObject codeLogin(Map<String, String> f) {
        Member m = byPhone.get(p(f, "phoneNum"));
        if (m == null) {
            return fail(1, "该手机号未注册");
        }
        String error = useCode(p(f, "smsId"), m.phone, p(f, "smsCode"));
        return error != null ? fail(1, error) : ok("登录成功", newSession(m));
    }

    private JsonObject newSession(Member m) {
        Session s = new Session();
        s.userId = m.userId;
        s.token = randomHex(32);
        s.expireTime = System.currentTimeMillis() + TOKEN_LIFE;
        long tokenId = nextTokenId++;
        sessions.put(tokenId, s);
        JsonObject d = new JsonObject();
        d.addProperty("tokenId", tokenId);
        d.addProperty("token", s.token);
        d.addProperty("expireTime", s.expireTime);
        return d;
    }

    private Member member(Map<String, String> f) {
        String tokenId = p(f, "tokenId");
        Session s = tokenId.matches("\\d{1,18}") ? sessions.get(Long.parseLong(tokenId)) : null;
        if (s == null || !s.token.equals(p(f, "token")) || s.expireTime < System.currentTimeMillis()) {
            return null;
        }
        return byId.get(s.userId);
    }

    private JsonObject changePassword(Member m, Map<String, String> f) {
        String password = p(f, "password");
        if (password.length() < 6) {
            return fail(1, "密码长度不能小于6位");
        }
        if (!password.equals(p(f, "confirmPassword"))) {
            return fail(1, "两次密码输入不一致");
        }
        m.password = password;
        return ok("密码修改成功", new JsonObject());
    }

    private JsonObject home(Member m) {
        JsonObject d = new JsonObject();
        d.addProperty("staffPositions", m.staffPositions);
        d.addProperty("isGift", seed.isGift);
        d.addProperty("pushNum", unread(m, null));
        d.addProperty("adviserNum", unread(m, "counselor"));
        d.addProperty("acctNum", unread(m, "accountant"));
        d.addProperty("isLoan", m.cardnbr.isEmpty() ? 0 : 1);
        return ok("获取成功", d);
    }

    private int unread(Member m, String from) {
        int n = 0;
        for (Seed.Notice notice : m.firm.notifications) {
            if (!m.read.contains(notice.pushId) && (from == null || from.equals(notice.from))) {
                n++;
            }
        }
        return n;
    }

    private JsonObject vipMessage(Member m) {
        JsonObject d = new JsonObject();
        d.addProperty("userName", m.userName);
        d.addProperty("userId", String.valueOf(m.userId));
        d.addProperty("phoneNum", m.phone);
        d.addProperty("idNumber", m.idNumber);
        d.addProperty("cardId", m.cardnbr);
        d.addProperty("isSign", m.isSign);
        return ok("获取成功", d);
    }

    private Seed.Staff counselorByCode(String auditCode) {
        for (Seed.Staff s : seed.staff) {
            if ("1".equals(s.position) && s.auditCode != null && s.auditCode.equals(auditCode)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject accountants(Map<String, String> f) {
        Seed.Staff counselor = counselorByCode(p(f, "guwenId"));
        if (counselor == null) {
            return fail(1, "顾问审核码不正确");
        }
        JsonArray kuaiji = new JsonArray();
        for (String id : counselor.accountants) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Long.parseLong(id));
            row.addProperty("nickname", staff.get(id).nickname);
            kuaiji.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("kuaijiData", kuaiji);
        d.add("typeData", GSON.toJsonTree(seed.signingTypes));
        return ok("获取会计成功", d);
    }

    private JsonObject sign(Member m, Map<String, String> f) {
        if (m.isSign == 1) {
            return fail(1, "您已完成签约认证");
        }
        if (!String.valueOf(m.userId).equals(p(f, "guestId"))) {
            return fail(1, "客户编号不正确");
        }
        Seed.Staff counselor = counselorByCode(p(f, "guwenId"));
        if (counselor == null) {
            return fail(1, "顾问审核码不正确");
        }
        String accountant = p(f, "kuaijiId");
        if (!counselor.accountants.contains(accountant)) {
            return fail(1, "所选会计不属于该顾问");
        }
        Seed.SigningType type = null;
        for (Seed.SigningType t : seed.signingTypes) {
            if (String.valueOf(t.type).equals(p(f, "type"))) {
                type = t;
            }
        }
        if (type == null) {
            return fail(1, "签约类型不正确");
        }
        m.isSign = 1;
        m.counselor = counselor.staffId;
        m.accountant = accountant;
        return ok("签约认证成功，签约类型：" + type.name + "，会计：" + staff.get(accountant).nickname, new JsonObject());
    }

    /** The member's accountant (type "1") or counselor (type "2"), or null. */
    private Seed.Staff assigned(Member m, String type) {
        String id = "1".equals(type) ? m.accountant : "2".equals(type) ? m.counselor : null;
        return id == null ? null : staff.get(id);
    }

    private JsonObject contact(Member m, Map<String, String> f) {
        String type = p(f, "type");
        Seed.Staff s = assigned(m, type);
        if (s == null) {
            return fail(1, "1".equals(type) ? "暂未为您分配会计" : "暂未为您分配顾问");
        }
        JsonObject d = new JsonObject();
        d.addProperty("staffId", s.staffId);
        d.addProperty("nickname", s.nickname);
        d.addProperty("phoneNum", s.phoneNum);
        d.addProperty("redNum", s.tips);
        d.addProperty("score", score(s));
        return ok("获取成功", d);
    }

    private static int score(Seed.Staff s) {
        if (s.ratings.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (int r : s.ratings) {
            sum += r;
        }
        return (int) Math.round(sum / s.ratings.size());
    }

    private JsonObject rate(Member m, Map<String, String> f) {
        Seed.Staff s = assigned(m, p(f, "type"));
        if (s == null || !s.staffId.equals(p(f, "staffId"))) {
            return fail(1, "只能评价为您服务的人员");
        }
        int score = Integer.parseInt(p(f, "score"));
        if (score < 1 || score > 5) {
            return fail(1, "评分须在1到5分之间");
        }
        s.ratings.add(score);
        return ok("评价成功，感谢您的反馈", new JsonObject());
    }

    private JsonObject invoices(Member m) {
        JsonArray list = new JsonArray();
        for (Seed.Company c : m.firm.companies) {
            JsonObject row = new JsonObject();
            row.addProperty("companyName", c.companyName);
            row.addProperty("typeName", c.typeName);
            row.addProperty("ITIN", c.ITIN);
            row.addProperty("bankName", c.bankName);
            row.addProperty("bankCard", c.bankCard);
            list.add(row);
        }
        return ok(list.size() == 0 ? "暂无开票信息" : "获取成功", data("listData", list));
    }

    private JsonObject notifications(Member m) {
        List<Seed.Notice> notices = new ArrayList<>(m.firm.notifications);
        if (notices.isEmpty()) {
            return fail(1, "暂无通知");
        }
        notices.sort(Comparator.comparing((Seed.Notice n) -> n.pushTime).reversed());
        JsonArray list = new JsonArray();
        for (Seed.Notice n : notices) {
            JsonObject row = new JsonObject();
            row.addProperty("pushId", n.pushId);
            row.addProperty("title", n.title);
            row.addProperty("pushTime", n.pushTime);
            row.addProperty("isRead", m.read.contains(n.pushId) ? "1" : "0");
            list.add(row);
        }
        return ok("获取成功", data("listData", list));
    }

    private JsonObject notice(Member m, Map<String, String> f) {
        for (Seed.Notice n : m.firm.notifications) {
            if (String.valueOf(n.pushId).equals(p(f, "pushId"))) {
                m.read.add(n.pushId);
                JsonObject d = new JsonObject();
                d.addProperty("title", n.title);
                d.addProperty("content", n.content);
                d.addProperty("pushTime", n.pushTime);
                return ok("获取成功", d);
            }
        }
        return fail(1, "该通知不存在");
    }

    private JsonObject companies(Member m) {
        JsonArray list = new JsonArray();
        for (Seed.Company c : m.firm.companies) {
            JsonObject row = new JsonObject();
            row.addProperty("companyId", c.companyId);
            row.addProperty("companyName", c.companyName);
            list.add(row);
        }
        return ok(list.size() == 0 ? "暂无公司信息" : "获取成功", data("listData", list));
    }

    private JsonObject statements(Member m, Map<String, String> f) {
        long companyId = Long.parseLong(p(f, "companyId"));
        Seed.Company company = null;
        for (Seed.Company c : m.firm.companies) {
            if (c.companyId == companyId) {
                company = c;
            }
        }
        if (company == null) {
            return fail(1, "无权查看该公司的报表");
        }
        if (company.statements.isEmpty()) {
            return fail(1, "该公司暂无报表数据");
        }
        YearMonth now = YearMonth.now();
        String period = p(f, "period");
        Seed.Statement found = null;
        int first = 0;
        for (Seed.Statement s : company.statements) {
            first = Math.max(first, s.monthsAgo);
            boolean match = period.isEmpty() ? found == null || s.monthsAgo < found.monthsAgo
                    : now.minusMonths(s.monthsAgo).toString().equals(period);
            if (match) {
                found = s;
            }
        }
        if (found == null) {
            return fail(1, period + "暂无报表数据");
        }
        JsonArray assets = new JsonArray();
        for (Seed.Row r : found.assets) {
            assets.add(row("asset", r.name, "assetYearInitBalanceBD", r.begin, "assetEndBalanceBD", r.end));
        }
        JsonArray equity = new JsonArray();
        for (Seed.Row r : found.equity) {
            equity.add(row("equity", r.name, "equityYearInitBalanceBD", r.begin, "equityEndBalanceBD", r.end));
        }
        JsonArray profit = new JsonArray();
        for (Seed.Row r : found.profit) {
            profit.add(row("item", r.name, "yearCashBD", r.year, "monthCashBD", r.month));
        }
        JsonObject d = new JsonObject();
        d.addProperty("createDate", now.minusMonths(first).toString());
        d.addProperty("period", now.minusMonths(found.monthsAgo).toString());
        d.add("assetsData", assets);
        d.add("equityData", equity);
        d.add("profitData", profit);
        return ok("获取成功", d);
    }

    private static JsonObject row(String nameKey, String name, String key1, BigDecimal v1, String key2, BigDecimal v2) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        JsonObject row = new JsonObject();
        row.addProperty(nameKey, name);
        row.addProperty(key1, format.format(v1));
        row.addProperty(key2, format.format(v2));
        return row;
    }

    private JsonObject servicePeriods(Member m) {
        JsonArray list = new JsonArray();
        for (Seed.Company c : m.firm.companies) {
            JsonObject row = new JsonObject();
            row.addProperty("companyName", c.companyName);
            row.addProperty("startDate", c.startDate);
            row.addProperty("endDate", c.endDate);
            row.addProperty("days", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(c.endDate))));
            list.add(row);
        }
        return list.size() == 0 ? fail(1, "暂无服务期信息") : ok("获取成功", data("listData", list));
    }

    private JsonObject taxes(Member m, Map<String, String> f) {
        String confirmId = p(f, "confirmId");
        if (!confirmId.isEmpty()) {
            for (TaxRow row : m.taxes) {
                if (String.valueOf(row.confirmId).equals(confirmId)) {
                    if (row.confirmed) {
                        return fail(1, "该纳税信息已确认");
                    }
                    row.confirmed = true;
                    return ok("纳税信息确认成功", new JsonObject());
                }
            }
            return fail(1, "该纳税信息不存在");
        }
        if (m.taxes.isEmpty()) {
            return fail(1, "暂无纳税信息");
        }
        JsonArray list = new JsonArray();
        for (TaxRow row : m.taxes) {
            Seed.Tax t = row.tax;
            JsonObject o = new JsonObject();
            o.addProperty("confirmId", row.confirmId);
            o.addProperty("companyName", companyName(m, t.companyId));
            o.addProperty("nashuiTime", t.period);
            o.addProperty("zengzhishui", money(t.vat));
            o.addProperty("suodeshui", money(t.income));
            o.addProperty("other", money(t.other));
            o.addProperty("total", money(t.vat.add(t.income).add(t.other)));
            o.addProperty("isConfirm", row.confirmed ? 1 : 0);
            list.add(o);
        }
        return ok("获取成功", data("listData", list));
    }

    private static String companyName(Member m, long companyId) {
        for (Seed.Company c : m.firm.companies) {
            if (c.companyId == companyId) {
                return c.companyName;
            }
        }
        return "";
    }

    private JsonObject chatAccount(Member m, Map<String, String> f) {
        JsonObject d = new JsonObject();
        d.addProperty("username", m.chatUser);
        d.addProperty("password", m.chatPassword);
        String staffId = p(f, "staffId");
        if (!staffId.isEmpty()) {
            Seed.Staff s = staff.get(staffId);
            if (s == null) {
                return fail(1, "该客服人员不存在");
            }
            d.addProperty("staffUsername", s.chatUser);
            d.addProperty("staffNickname", s.nickname);
        }
        return ok("获取成功", d);
    }

    private JsonObject loan(Member m, Map<String, String> f) {
        String type = p(f, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return fail(1, "贷款类型不正确");
        }
        String name = "1".equals(type) ? "信用贷款" : "抵押贷款";
        if (m.cardnbr.isEmpty()) {
            return fail(1, "请先完成开户后再申请贷款");
        }
        if (!m.loans.add(Integer.parseInt(type))) {
            return fail(1, "您已有一笔" + name + "申请正在审核中，请勿重复申请");
        }
        return ok("您的" + name + "申请已提交，工作人员将尽快与您联系", new JsonObject());
    }

    private long creditNums() {
        long confirmed = 0;
        for (Member m : byId.values()) {
            for (TaxRow row : m.taxes) {
                confirmed += row.confirmed ? 1 : 0;
            }
        }
        return seed.creditBase + 10 * confirmed;
    }

    private JsonObject openAccountInfo(Member m) {
        JsonObject d = new JsonObject();
        d.addProperty("phoneNum", m.bankPhone != null ? m.bankPhone : m.phone);
        d.addProperty("userName", m.userName);
        d.addProperty("idNumber", m.idNumber);
        d.addProperty("cardnbr", m.cardnbr);
        d.addProperty("bankCode", m.bankCode);
        d.addProperty("bankCodeData", GSON.toJson(seed.banks));
        return ok("获取成功", d);
    }

    private JsonObject transCode(Member m, Map<String, String> f) {
        String transType = p(f, "transType");
        String phone = m.phone;
        if ("800001".equals(transType)) {
            phone = p(f, "phoneNum");
            if (!MOBILE.matcher(phone).matches()) {
                return fail(1, "手机号输入不正确");
            }
        }
        String purpose;
        switch (transType) {
            case "800001": purpose = "开户"; break;
            case "800002": purpose = "充值"; break;
            case "800003": purpose = "提现"; break;
            case "800100": purpose = "支付"; break;
            default: purpose = "交易"; break;
        }
        JsonObject d = new JsonObject();
        d.addProperty("smsId", sendCode(phone, purpose));
        d.addProperty("phoneNum", phone);
        return ok("验证码已发送", d);
    }

    private JsonObject openAccount(Member m, Map<String, String> f) {
        String phone = p(f, "phoneNum");
        String error = useCode(p(f, "smsId"), phone, p(f, "validateMsg"));
        if (error != null) {
            return fail(1, error);
        }
        String name = p(f, "userName");
        String idNumber = p(f, "idNumber");
        String card = p(f, "cardnbr");
        String bankCode = p(f, "bankCode");
        if (name.length() < 2) {
            return fail(2, "请填写真实姓名");
        }
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            return fail(2, "身份证号码不正确，请填写18位身份证号码");
        }
        if (!card.matches("\\d{16,19}")) {
            return fail(2, "银行卡号不正确，请填写16到19位银行卡号");
        }
        if (seed.banks.stream().noneMatch(b -> b.code.equals(bankCode))) {
            return fail(2, "请选择开户银行");
        }
        m.userName = name;
        m.idNumber = idNumber.toUpperCase();
        m.cardnbr = card;
        m.bankCode = bankCode;
        m.bankPhone = phone;
        return ok("开户成功，银行卡已绑定", new JsonObject());
    }

    /** 80204 recharge, 80205 withdraw, 80206 pay (with type + staffId: tip that staff member). */
    private JsonObject move(Member m, Map<String, String> f, String api) {
        BigDecimal amount = new BigDecimal(p(f, "transamt")).setScale(2, RoundingMode.HALF_UP);
        if (amount.signum() <= 0) {
            return fail(1, "金额必须大于0");
        }
        if ("80205".equals(api) && m.cardnbr.isEmpty()) {
            return fail(1, "请先完成开户绑定银行卡");
        }
        if (!"80204".equals(api) && amount.compareTo(m.balance) > 0) {
            return fail(1, "可用余额不足，当前可用余额" + money(m.balance) + "元");
        }
        Seed.Staff tipped = null;
        if ("80206".equals(api) && !p(f, "staffId").isEmpty()) {
            tipped = assigned(m, p(f, "type"));
            if (tipped == null || !tipped.staffId.equals(p(f, "staffId"))) {
                return fail(1, "只能打赏为您服务的人员");
            }
        }
        String error = useCode(p(f, "smsId"), m.phone, p(f, "validateMsg"));
        if (error != null) {
            return fail(1, error);
        }
        if ("80204".equals(api)) {
            m.balance = m.balance.add(amount);
            return ok("充值成功，充值金额" + money(amount) + "元", new JsonObject());
        }
        m.balance = m.balance.subtract(amount);
        if ("80205".equals(api)) {
            return ok("提现申请成功，提现金额" + money(amount) + "元", new JsonObject());
        }
        if (tipped != null) {
            tipped.tips++;
            return ok("打赏成功，感谢您对" + tipped.nickname + "的支持", new JsonObject());
        }
        return ok("支付成功，支付金额" + money(amount) + "元", new JsonObject());
    }

    // ---- helpers ----

    private static String p(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static JsonObject data(String key, Object value) {
        JsonObject d = new JsonObject();
        d.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return d;
    }

    private static JsonObject ok(String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", new JsonObject());
        return o;
    }
}
