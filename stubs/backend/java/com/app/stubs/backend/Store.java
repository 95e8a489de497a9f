/*
 * Replacement for the app's backend (which can't be had): the records and rules behind the
 * services the app posts to ApiEndpoints.MainUrl + "<service>.php". Data is kept in memory only.
 * Written from the app's callers (ApiManager and the screens' process*Response methods).
 */
package com.app.stubs.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Businesses, users, departments, persons and their records, every one scoped to its business. */
final class Store {

    /** The plans, as plain data: plan_id, name, description, details, amount, days. "0" is the trial. */
    static final String[][] PLANS = {
            {"0", "Trial", "30 days free", "Given once to every new business", "0", "30"},
            {"1", "Monthly", "30 days", "All features for 30 days", "99", "30"},
            {"2", "Quarterly", "90 days", "All features for 90 days", "279", "90"},
            {"3", "Yearly", "365 days", "All features for 365 days", "999", "365"},
    };
    /** createTransaction status values (case-insensitive) that mean the payment completed. */
    static final Set<String> COMPLETED = Set.of("success", "completed", "purchased", "txn_success", "true", "1");

    /** Services that change data: refused while the business's paid time is over (createTransaction excepted). */
    private static final Set<String> WRITES = Set.of("changePassword.php", "createTransaction.php",
            "createDepartment.php", "updateDepartment.php", "deleteDepartment.php",
            "createPerson.php", "updatePerson.php", "deletePerson.php",
            "createAttendance.php", "createAllAttendance.php", "updateAttendance.php", "deleteAttendance.php",
            "createDebit.php", "updateDebit.php", "deleteDebit.php",
            "createCredit.php", "updateCredit.php", "deleteCredit.php");
    private static final Set<String> READS = Set.of("getRechargeHistory.php", "getDepartment.php",
            "getDepartmentByID.php", "getPerson.php", "getAttendance.php", "getAttendanceByDate.php",
            "getPersonsWithAttendance.php", "getDebits.php", "getCredits.php",
            "getAttendanceForReport.php", "getAllPersonAttendanceForReport.php",
            "getDebitsForReport.php", "getAllPersonDebitForReport.php",
            "getCreditsForReport.php", "getAllPersonCreditForReport.php",
            "getPersonWithOtherDetails.php", "getSalaryCalculationDetails.php",
            "getAllPersonWithOtherDetails.php", "getAllPersonWithOtherDetailsSummary.php");

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-uuuu")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter[] DAY_INPUTS = {DAY,
            DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT),
            DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT)};
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Business {
        String id, name, description, code;
        LocalDate lastPaidDay;
    }

    static final class User {
        String id, businessId, username, salt, passwordHash, firstname, lastname, email, mobilenumber, deviceuid;
    }

    static final class Department {
        String id, businessId, name, description;
    }

    static final class Person {
        String id, businessId, departmentId, firstname, lastname, mobilenumber, email, dailyrate, salarytype;
    }

    static final class Attendance {
        String id, personId, value, location, inTime, outTime;
        LocalDate date;
    }

    /** A debit or a credit. */
    static final class Money {
        String id, personId, amount, description;
        LocalDate date;
    }

    static final class Recharge {
        String id, businessId, userId, orderId, planId, amount, days, status;
        LocalDate created;
    }

    /** A refused request: status false with this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    private boolean maintenance;
    private String maintenanceMessage = "We are under maintenance, please try again later.";
    private final Map<String, Integer> sequences = new HashMap<>();
    private final Map<String, Business> businesses = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Department> departments = new LinkedHashMap<>();
    private final Map<String, Person> persons = new LinkedHashMap<>();
    private final Map<String, Attendance> attendance = new LinkedHashMap<>();
    private final Map<String, Money> debits = new LinkedHashMap<>();
    private final Map<String, Money> credits = new LinkedHashMap<>();
    private final Map<String, Recharge> recharges = new LinkedHashMap<>();

    synchronized void setMaintenance(boolean on, String message) {
        maintenance = on;
        if (message != null) {
            maintenanceMessage = message;
        }
    }

    synchronized void setExpiryDate(String businessId, LocalDate lastPaidDay) {
        Business b = businesses.get(businessId);
        if (b == null) {
            throw new IllegalArgumentException("no business " + businessId);
        }
        b.lastPaidDay = lastPaidDay;
    }

    /** The reply to a service, or null for an unknown service. */
    synchronized Map<String, Object> handle(String service, Map<String, String> f) {
        try {
            switch (service) {
                case "get_app_default.php":
                    return reply(true, "", List.of(map("type", "maintenance", "status", maintenance ? "1" : "0",
                            "message", maintenanceMessage)));
                case "getPlans.php":
                    List<Object> plans = new ArrayList<>();
                    for (String[] p : PLANS) {
                        if (!p[0].equals("0")) {
                            plans.add(map("plan_id", p[0], "name", p[1], "description", p[2], "details", p[3],
                                    "amount", p[4], "days", p[5]));
                        }
                    }
                    return reply(true, "", plans);
                case "createAccount.php":
                    return createAccount(f);
                case "login.php":
                    return login(f);
                case "forgotPassword.php":
                    return forgotPassword(f);
                case "getUserDetail.php":
                    return userDetail(f);
                default:
                    return READS.contains(service) || WRITES.contains(service) ? scoped(service, f) : null;
            }
        } catch (Refused e) {
            return reply(false, e.getMessage(), List.of());
        }
    }

    static Map<String, Object> reply(boolean status, String message, List<Object> data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> createAccount(Map<String, String> f) {
        String username = v(f, "username").trim();
        if (username.isEmpty() || v(f, "password").isEmpty()) {
            throw new Refused("Username and password are required");
        }
        if (userByName(username) != null) {
            Map<String, Object> r = reply(false, "Username already used", List.of());
            r.put("already_used", true);
            return r;
        }
        Business b;
        if (v(f, "new_business_account").equals("1")) {
            if (v(f, "name").trim().isEmpty()) {
                throw new Refused("Business name is required");
            }
            b = new Business();
            b.id = nextId("business");
            b.name = v(f, "name").trim();
            b.description = v(f, "description");
            b.code = newCode();
            b.lastPaidDay = today().plusDays(Long.parseLong(plan("0")[5]) - 1);
        } else if (v(f, "new_business_account").equals("0")) {
            b = businesses.values().stream().filter(x -> x.code.equalsIgnoreCase(v(f, "code").trim()))
                    .findFirst().orElseThrow(() -> new Refused("Unknown business code"));
        } else {
            throw new Refused("Choose a new business or join one by its code");
        }
        businesses.put(b.id, b);
        User u = new User();
        u.id = nextId("user");
        u.businessId = b.id;
        u.username = username;
        setPassword(u, v(f, "password"));
        u.firstname = v(f, "firstname");
        u.lastname = v(f, "lastname");
        u.email = v(f, "email").trim();
        u.mobilenumber = v(f, "mobilenumber");
        u.deviceuid = v(f, "deviceuid");
        users.put(u.id, u);
        Map<String, Object> r = reply(true, "Account created", List.of(userJson(u)));
        r.put("already_used", false);
        r.put("code", b.code);
        return r;
    }

    private Map<String, Object> login(Map<String, String> f) {
        User u = userByName(v(f, "username").trim());
        if (u == null || !passwordMatches(u, v(f, "password"))) {
            throw new Refused("Wrong username or password");
        }
        u.deviceuid = v(f, "deviceuid");
        Map<String, Object> r = reply(true, "Login successful", List.of(userJson(u)));
        r.put("valid_device", true);
        r.put("account_expired", expired(businesses.get(u.businessId)));
        return r;
    }

    private Map<String, Object> forgotPassword(Map<String, String> f) {
        String email = v(f, "email_address").trim();
        boolean known = !email.isEmpty() && users.values().stream().anyMatch(u -> u.email.equalsIgnoreCase(email));
        if (!known) {
            throw new Refused("No account has this email address");
        }
        return reply(true, "This email belongs to an account, but this backend replacement sends no mail: "
                + "ask your business administrator to help you reset the password", List.of());
    }

    private Map<String, Object> userDetail(Map<String, String> f) {
        User u = users.get(v(f, "user_id"));
        Map<String, Object> r;
        if (u == null || !u.businessId.equals(v(f, "business_id"))) {
            r = reply(false, "Unknown user or business", List.of());
            r.put("valid_device", false);
            r.put("account_expired", false);
            return r;
        }
        boolean validDevice = u.deviceuid.equals(v(f, "deviceuid"));
        r = reply(true, validDevice ? "" : "This account is logged in on another device", List.of(userJson(u)));
        r.put("valid_device", validDevice);
        r.put("account_expired", expired(businesses.get(u.businessId)));
        return r;
    }

    // ---------------------------------------------------------------- business-scoped services

    private Map<String, Object> scoped(String service, Map<String, String> f) {
        Map<String, Object> r = reply(false, "", List.of());
        User u = users.get(v(f, "user_id"));
        Business b = businesses.get(v(f, "business_id"));
        if (u == null || b == null || !u.businessId.equals(b.id)) {
            r.put("message", "Unknown user or business");
            r.put("account_expired", false);
            return r;
        }
        r.put("account_expired", expired(b));
        if (expired(b) && WRITES.contains(service) && !service.equals("createTransaction.php")) {
            r.put("message", "Your plan has expired: renew it to make changes");
            return r;
        }
        try {
            r.put("data", run(service, f, b, u, r));
            r.put("status", true);
        } catch (Refused e) {
            r.put("message", e.getMessage());
        }
        r.put("account_expired", expired(b));
        return r;
    }

    private List<Object> run(String service, Map<String, String> f, Business b, User u, Map<String, Object> r) {
        String personId = v(f, "person_id").trim();
        String departmentId = v(f, "department_id").trim();
        switch (service) {
            case "changePassword.php":
                if (!passwordMatches(u, v(f, "password"))) {
                    throw new Refused("The current password is wrong");
                }
                if (v(f, "new_password").isEmpty()) {
                    throw new Refused("The new password is empty");
                }
                setPassword(u, v(f, "new_password"));
                return done(r, "Password changed");
            case "createTransaction.php":
                return createTransaction(f, b, u, r);
            case "getRechargeHistory.php":
                return recharges.values().stream().filter(x -> x.businessId.equals(b.id))
                        .sorted(Comparator.comparing((Recharge x) -> x.created).thenComparing(x -> num(x.id)).reversed())
                        .map(x -> (Object) map("transaction_id", x.id, "order_id", x.orderId, "amount", x.amount,
                                "plan_id", x.planId, "plan_name", plan(x.planId)[1], "days", x.days, "status", x.status,
                                "trans_created_date", DAY.format(x.created)))
                        .collect(Collectors.toList());

            case "getDepartment.php":
                return departments.values().stream().filter(d -> d.businessId.equals(b.id))
                        .sorted(Comparator.comparing((Department d) -> d.name.toLowerCase()).thenComparing(d -> num(d.id)))
                        .map(Store::departmentJson).collect(Collectors.toList());
            case "getDepartmentByID.php":
                return List.of(departmentJson(department(b, departmentId)));
            case "createDepartment.php":
            case "updateDepartment.php": {
                String name = v(f, "name").trim();
                if (name.isEmpty()) {
                    throw new Refused("The department needs a name");
                }
                Department d = service.startsWith("create") ? new Department() : department(b, departmentId);
                if (d.id == null) {
                    d.id = nextId("department");
                    d.businessId = b.id;
                    departments.put(d.id, d);
                }
                d.name = name;
                d.description = v(f, "description");
                r.put("message", "Department saved");
                return List.of(departmentJson(d));
            }
            case "deleteDepartment.php": {
                Department d = department(b, departmentId);
                if (persons.values().stream().anyMatch(p -> p.departmentId.equals(d.id))) {
                    throw new Refused("The department still has persons: move or delete them first");
                }
                departments.remove(d.id);
                return done(r, "Department deleted");
            }

            case "getPerson.php":
                return persons(b, departmentId, "0").stream().map(Store::personJson).collect(Collectors.toList());
            case "createPerson.php":
            case "updatePerson.php": {
                Person p = service.startsWith("create") ? new Person() : person(b, personId);
                String firstname = v(f, "firstname").trim();
                String lastname = v(f, "lastname").trim();
                if (firstname.isEmpty() || lastname.isEmpty()) {
                    throw new Refused("The person needs a first and a last name");
                }
                String rate = v(f, "dailyrate").trim().isEmpty() ? "0" : number(v(f, "dailyrate"), "rate", false);
                String salarytype = v(f, "salarytype").trim();
                if (!salarytype.equals("0") && !salarytype.equals("1")) {
                    throw new Refused("Salary type must be 0 (per day) or 1 (per hour)");
                }
                Department d = department(b, departmentId);
                if (p.id == null) {
                    p.id = nextId("person");
                    p.businessId = b.id;
                    persons.put(p.id, p);
                }
                p.departmentId = d.id;
                p.firstname = firstname;
                p.lastname = lastname;
                p.mobilenumber = v(f, "mobilenumber").trim();
                p.email = v(f, "email").trim();
                p.dailyrate = rate;
                p.salarytype = salarytype;
                r.put("message", "Person saved");
                return List.of(personJson(p));
            }
            case "deletePerson.php": {
                Person p = person(b, personId);
                persons.remove(p.id);
                attendance.values().removeIf(a -> a.personId.equals(p.id));
                debits.values().removeIf(m -> m.personId.equals(p.id));
                credits.values().removeIf(m -> m.personId.equals(p.id));
                return done(r, "Person and their records deleted");
            }

            case "createAttendance.php":
            case "updateAttendance.php": {
                Attendance a = service.startsWith("create") ? new Attendance() : attendance(b, v(f, "attendance_id"));
                Attendance n = newAttendance(b, date(v(f, "date")), personId, v(f, "value"),
                        v(f, "location"), v(f, "in_time"), v(f, "out_time"));
                n.id = a.id == null ? nextId("attendance") : a.id;
                attendance.put(n.id, n);
                r.put("message", "Attendance saved");
                return List.of(attendanceJson(n));
            }
            case "createAllAttendance.php": {
                LocalDate date = date(v(f, "date"));
                List<Attendance> all = new ArrayList<>();
                for (int i = 0; f.containsKey("person_id[" + i + "]"); i++) {
                    all.add(newAttendance(b, date, v(f, "person_id[" + i + "]").trim(), v(f, "value[" + i + "]"),
                            v(f, "location[" + i + "]"), v(f, "in_time[" + i + "]"), v(f, "out_time[" + i + "]")));
                }
                if (all.isEmpty()) {
                    throw new Refused("No attendance given");
                }
                List<Object> data = new ArrayList<>();
                for (Attendance a : all) {
                    a.id = nextId("attendance");
                    attendance.put(a.id, a);
                    data.add(attendanceJson(a));
                }
                r.put("message", all.size() + " attendance records saved");
                return data;
            }
            case "deleteAttendance.php":
                attendance.remove(attendance(b, v(f, "attendance_id")).id);
                return done(r, "Attendance deleted");
            case "getAttendanceByDate.php": {
                LocalDate day = date(v(f, "date"));
                return attendanceOf(persons(b, departmentId, personId), day, day);
            }
            case "getAttendance.php":
            case "getAttendanceForReport.php":
                return attendanceOf(persons(b, departmentId, personId), date(v(f, "from_date")), date(v(f, "to_date")));
            case "getAllPersonAttendanceForReport.php":
                return attendanceOf(persons(b, departmentId, "0"), date(v(f, "from_date")), date(v(f, "to_date")));
            case "getPersonsWithAttendance.php": {
                LocalDate day = date(v(f, "date"));
                List<Object> data = new ArrayList<>();
                for (Person p : persons(b, departmentId, "0")) {
                    Map<String, Object> json = personJson(p);
                    json.put("attendance_data", attendanceOf(List.of(p), day, day));
                    data.add(json);
                }
                return data;
            }

            case "createDebit.php":
            case "updateDebit.php":
                return saveMoney(debits, "debit", service, f, b, r);
            case "createCredit.php":
            case "updateCredit.php":
                return saveMoney(credits, "credit", service, f, b, r);
            case "deleteDebit.php":
                debits.remove(money(debits, "debit", b, v(f, "debit_id")).id);
                return done(r, "Debit deleted");
            case "deleteCredit.php":
                credits.remove(money(credits, "credit", b, v(f, "credit_id")).id);
                return done(r, "Credit deleted");
            case "getDebits.php":
            case "getDebitsForReport.php":
                return moneyOf(debits, "debit", persons(b, departmentId, personId), f);
            case "getAllPersonDebitForReport.php":
                return moneyOf(debits, "debit", persons(b, departmentId, "0"), f);
            case "getCredits.php":
            case "getCreditsForReport.php":
                return moneyOf(credits, "credit", persons(b, departmentId, personId), f);
            case "getAllPersonCreditForReport.php":
                return moneyOf(credits, "credit", persons(b, departmentId, "0"), f);

            case "getPersonWithOtherDetails.php":
            case "getSalaryCalculationDetails.php":
                return withOtherDetails(persons(b, departmentId, personId), f);
            case "getAllPersonWithOtherDetails.php":
            case "getAllPersonWithOtherDetailsSummary.php":
                return withOtherDetails(persons(b, departmentId, "0"), f);
            default:
                throw new IllegalStateException(service);
        }
    }

    private List<Object> createTransaction(Map<String, String> f, Business b, User u, Map<String, Object> r) {
        String[] plan = plan(v(f, "plan_id").trim());
        if (plan == null || plan[0].equals("0")) {
            throw new Refused("Unknown plan");
        }
        String orderId = v(f, "order_id").trim();
        if (orderId.isEmpty() || recharges.values().stream().anyMatch(x -> x.orderId.equals(orderId))) {
            throw new Refused("Missing or already recorded order id");
        }
        if (!COMPLETED.contains(v(f, "status").trim().toLowerCase())) {
            throw new Refused("The payment did not complete: nothing recorded");
        }
        Recharge x = new Recharge();
        x.id = nextId("recharge");
        x.businessId = b.id;
        x.userId = u.id;
        x.orderId = orderId;
        x.planId = plan[0];
        x.amount = plan[4];
        x.days = plan[5];
        x.status = v(f, "status").trim();
        x.created = today();
        recharges.put(x.id, x);
        LocalDate from = b.lastPaidDay.isBefore(today()) ? today().minusDays(1) : b.lastPaidDay;
        b.lastPaidDay = from.plusDays(Long.parseLong(plan[5]));
        r.put("message", plan[1] + " plan activated");
        r.put("remaining_days", remainingDays(b));
        return List.of(map("transaction_id", x.id, "order_id", x.orderId, "amount", x.amount, "plan_id", x.planId,
                "plan_name", plan[1], "days", x.days, "status", x.status, "trans_created_date", DAY.format(x.created)));
    }

    private List<Object> saveMoney(Map<String, Money> table, String kind, String service, Map<String, String> f,
                                   Business b, Map<String, Object> r) {
        Money m = service.startsWith("create") ? new Money() : money(table, kind, b, v(f, kind + "_id"));
        Person p = person(b, v(f, "person_id").trim());
        LocalDate date = date(v(f, "date"));
        String amount = number(v(f, "amount"), "amount", true);
        if (m.id == null) {
            m.id = nextId(kind);
            table.put(m.id, m);
        }
        m.personId = p.id;
        m.date = date;
        m.amount = amount;
        m.description = v(f, "description");
        r.put("message", (kind.equals("debit") ? "Debit" : "Credit") + " saved");
        return List.of(moneyJson(m, kind));
    }

    // ---------------------------------------------------------------- queries

    /** Persons of the business, in the department unless it is "0"/"", all of them or the one person_id names. */
    private List<Person> persons(Business b, String departmentId, String personId) {
        String dept = departmentId == null || departmentId.isEmpty() || departmentId.equals("0")
                ? null : department(b, departmentId).id;
        Predicate<Person> inDept = p -> dept == null || p.departmentId.equals(dept);
        if (!personId.isEmpty() && !personId.equals("0")) {
            Person p = person(b, personId);
            return inDept.test(p) ? List.of(p) : List.of();
        }
        return persons.values().stream().filter(p -> p.businessId.equals(b.id)).filter(inDept)
                .sorted(Comparator.comparing((Person p) -> p.firstname.toLowerCase())
                        .thenComparing(p -> p.lastname.toLowerCase()).thenComparing(p -> num(p.id)))
                .collect(Collectors.toList());
    }

    private List<Object> attendanceOf(List<Person> who, LocalDate from, LocalDate to) {
        List<String> order = who.stream().map(p -> p.id).collect(Collectors.toList());
        return attendance.values().stream()
                .filter(a -> order.contains(a.personId) && !a.date.isBefore(from) && !a.date.isAfter(to))
                .sorted(Comparator.comparing((Attendance a) -> a.date).thenComparing(a -> order.indexOf(a.personId))
                        .thenComparing(a -> num(a.id)))
                .map(this::attendanceJson).collect(Collectors.toList());
    }

    private List<Object> moneyOf(Map<String, Money> table, String kind, List<Person> who, Map<String, String> f) {
        LocalDate from = date(v(f, "from_date"));
        LocalDate to = date(v(f, "to_date"));
        List<String> order = who.stream().map(p -> p.id).collect(Collectors.toList());
        return table.values().stream()
                .filter(m -> order.contains(m.personId) && !m.date.isBefore(from) && !m.date.isAfter(to))
                .sorted(Comparator.comparing((Money m) -> m.date).thenComparing(m -> order.indexOf(m.personId))
                        .thenComparing(m -> num(m.id)))
                .map(m -> (Object) moneyJson(m, kind)).collect(Collectors.toList());
    }

    /** Each person with attendance_data, debit_data, credit_data for from_date..to_date and the totals they give. */
    private List<Object> withOtherDetails(List<Person> who, Map<String, String> f) {
        LocalDate from = date(v(f, "from_date"));
        LocalDate to = date(v(f, "to_date"));
        List<Object> data = new ArrayList<>();
        for (Person p : who) {
            Map<String, Object> json = personJson(p);
            List<Object> att = attendanceOf(List.of(p), from, to);
            List<Object> deb = moneyOf(debits, "debit", List.of(p), f);
            List<Object> cre = moneyOf(credits, "credit", List.of(p), f);
            json.put("attendance_data", att);
            json.put("debit_data", deb);
            json.put("credit_data", cre);
            BigDecimal total = sum(att, "value");
            BigDecimal debit = sum(deb, "amount");
            BigDecimal credit = sum(cre, "amount");
            BigDecimal salary = total.multiply(new BigDecimal(p.dailyrate));
            json.put("total_attendance", plain(total));
            json.put("total_debit", plain(debit));
            json.put("total_credit", plain(credit));
            json.put("salary", plain(salary));
            json.put("remaining_amount", plain(salary.subtract(debit).add(credit)));
            data.add(json);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static BigDecimal sum(List<Object> records, String key) {
        return records.stream().map(x -> new BigDecimal((String) ((Map<String, Object>) x).get(key)))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    // ---------------------------------------------------------------- lookups and checks

    private Department department(Business b, String id) {
        Department d = departments.get(id);
        if (d == null || !d.businessId.equals(b.id)) {
            throw new Refused("Unknown department");
        }
        return d;
    }

    private Person person(Business b, String id) {
        Person p = persons.get(id);
        if (p == null || !p.businessId.equals(b.id)) {
            throw new Refused("Unknown person");
        }
        return p;
    }

    private Attendance attendance(Business b, String id) {
        Attendance a = attendance.get(id.trim());
        if (a == null || !persons.get(a.personId).businessId.equals(b.id)) {
            throw new Refused("Unknown attendance");
        }
        return a;
    }

    private Money money(Map<String, Money> table, String kind, Business b, String id) {
        Money m = table.get(id.trim());
        if (m == null || !persons.get(m.personId).businessId.equals(b.id)) {
            throw new Refused("Unknown " + kind);
        }
        return m;
    }

    /** A checked, not yet stored attendance record. */
    private Attendance newAttendance(Business b, LocalDate date, String personId, String value, String location,
                                     String inTime, String outTime) {
        Attendance a = new Attendance();
        a.personId = person(b, personId).id;
        a.date = date;
        a.value = number(value, "attendance value", false);
        a.location = location;
        a.inTime = inTime;
        a.outTime = outTime;
        return a;
    }

    private User userByName(String username) {
        return users.values().stream().filter(u -> u.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    private static String[] plan(String id) {
        for (String[] p : PLANS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    private String newCode() {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
            }
            if (businesses.values().stream().noneMatch(x -> x.code.contentEquals(code))) {
                return code.toString();
            }
        }
    }

    private static void setPassword(User u, String password) {
        byte[] salt = new byte[12];
        RANDOM.nextBytes(salt);
        u.salt = Base64.getEncoder().encodeToString(salt);
        u.passwordHash = hash(u.salt, password);
    }

    private static boolean passwordMatches(User u, String password) {
        return MessageDigest.isEqual(u.passwordHash.getBytes(StandardCharsets.UTF_8),
                hash(u.salt, password).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(sha.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String nextId(String kind) {
        return String.valueOf(sequences.merge(kind, 1, Integer::sum));
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static boolean expired(Business b) {
        return today().isAfter(b.lastPaidDay);
    }

    /** Paid days left, today included. */
    private static String remainingDays(Business b) {
        return String.valueOf(Math.max(0, ChronoUnit.DAYS.between(today(), b.lastPaidDay) + 1));
    }

    private static LocalDate date(String text) {
        for (DateTimeFormatter format : DAY_INPUTS) {
            try {
                return LocalDate.parse(text.trim(), format);
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        throw new Refused("Invalid date (dd-MM-yyyy expected): " + text);
    }

    /** A non-negative (or, if positive, greater than zero) decimal in its short form: "1", "0.5", "250.5". */
    private static String number(String text, String what, boolean positive) {
        BigDecimal n;
        try {
            n = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Refused("Invalid " + what + ": " + text);
        }
        if (n.signum() < 0 || positive && n.signum() == 0) {
            throw new Refused("Invalid " + what + ": " + text);
        }
        return plain(n);
    }

    private static String plain(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    private static int num(String id) {
        return Integer.parseInt(id);
    }

    private static String v(Map<String, String> f, String key) {
        return f.getOrDefault(key, "");
    }

    private static List<Object> done(Map<String, Object> r, String message) {
        r.put("message", message);
        return List.of();
    }

    // ---------------------------------------------------------------- JSON shapes

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private Map<String, Object> userJson(User u) {
        Business b = businesses.get(u.businessId);
        return map("user_id", u.id, "business_id", b.id, "username", u.username, "firstname", u.firstname,
                "lastname", u.lastname, "email", u.email, "mobilenumber", u.mobilenumber,
                "remaining_days", remainingDays(b), "code", b.code, "business_name", b.name,
                "business_description", b.description, "expiry_date", DAY.format(b.lastPaidDay));
    }

    private static Object departmentJson(Department d) {
        return map("department_id", d.id, "name", d.name, "description", d.description, "business_id", d.businessId);
    }

    private static Map<String, Object> personJson(Person p) {
        return map("person_id", p.id, "firstname", p.firstname, "lastname", p.lastname,
                "mobilenumber", p.mobilenumber, "email", p.email, "dailyrate", p.dailyrate,
                "salarytype", p.salarytype, "department_id", p.departmentId, "business_id", p.businessId);
    }

    private Object attendanceJson(Attendance a) {
        Person p = persons.get(a.personId);
        return map("attendance_id", a.id, "person_id", p.id, "date", DAY.format(a.date), "value", a.value,
                "location", a.location, "in_time", a.inTime, "out_time", a.outTime, "salarytype", p.salarytype,
                "firstname", p.firstname, "lastname", p.lastname,
                "person_object", personJson(p), "person_data", List.of(personJson(p)));
    }

    private Map<String, Object> moneyJson(Money m, String kind) {
        Person p = persons.get(m.personId);
        return map(kind + "_id", m.id, "person_id", p.id, "amount", m.amount, "description", m.description,
                "date", DAY.format(m.date), "firstname", p.firstname, "lastname", p.lastname,
                "person_data", List.of(personJson(p)));
    }
}
