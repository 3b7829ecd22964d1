// Stand-in: the data model of the stand-in backend server (see BackendServer), not the real server's.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What stubs/server/seed.json holds, read with Gson. The staff entries stay live while the server
 * runs (ratings and tips grow); everything else is copied or only read.
 */
class Seed {
    int isGift;
    long creditBase;
    String defaultFirm;
    Release release;
    List<Bank> banks = new ArrayList<>();
    List<SigningType> signingTypes = new ArrayList<>();
    List<Staff> staff = new ArrayList<>();
    Map<String, Firm> firms = new LinkedHashMap<>();
    List<Account> accounts = new ArrayList<>();

    static class Release {
        String version;
        String description;
        String file;
        int size;
    }

    static class Bank {
        String code;
        String name;
    }

    static class SigningType {
        int type;
        String name;
    }

    /** position "1" counselor (with auditCode and the accountants it assigns), "2" accountant. */
    static class Staff {
        String staffId;
        String position;
        String nickname;
        String phoneNum;
        String auditCode;
        String chatUser;
        List<Integer> ratings = new ArrayList<>();
        int tips;
        List<String> accountants = new ArrayList<>();
        transient String chatPassword;
    }

    /** What a member's firm already has; counselor/accountant are staffIds (accountant may be null). */
    static class Firm {
        String counselor;
        String accountant;
        List<Company> companies = new ArrayList<>();
        List<Tax> taxes = new ArrayList<>();
        List<Notice> notifications = new ArrayList<>();
    }

    static class Company {
        long companyId;
        String companyName;
        String typeName;
        String ITIN;
        String bankName;
        String bankCard;
        String startDate;
        String endDate;
        /** monthsAgo 1 = last month; the month is worked out at request time. */
        List<Statement> statements = new ArrayList<>();
    }

    static class Statement {
        int monthsAgo;
        List<Row> assets = new ArrayList<>();
        List<Row> equity = new ArrayList<>();
        List<Row> profit = new ArrayList<>();
    }

    /** assets/equity rows use begin/end, profit rows use year/month. */
    static class Row {
        String name;
        BigDecimal begin;
        BigDecimal end;
        BigDecimal year;
        BigDecimal month;
    }

    static class Tax {
        long companyId;
        String period;
        BigDecimal vat;
        BigDecimal income;
        BigDecimal other;
        int isConfirm;
    }

    /** from: "counselor", "accountant" or "system". */
    static class Notice {
        long pushId;
        String from;
        String title;
        String content;
        String pushTime;
    }

    static class Account {
        String phoneNum;
        String password;
        String firm;
        String staffId;
        String staffPositions = "0";
        String userName = "";
        String idNumber = "";
        String cardnbr = "";
        String bankCode = "";
        String balance = "0.00";
        int isSign;
        List<Long> read = new ArrayList<>();
    }
}
