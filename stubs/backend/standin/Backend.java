// Stand-in for the app's backend server, which can't be had here: its state and the answer to each call.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** Serves the calls of the app's ApiClient from backend-data.json. Not thread-safe: the server calls it under a lock. */
final class Backend {
    /** The app's ApiClient reads dates in this format. */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Wire codes by name: AuditLogStatus, RequestStatus and FileMDStatus as the app's models name them. */
    private static final List<String> AUDIT_STATUSES = Arrays.asList("OPEN", "IN_USE", "EXPIRED", "DENIED", "PENDING_APPROVAL", "ERROR");
    private static final Map<String, Integer> REQUEST_STATUSES = Map.of("APPROVED", 0, "PENDING_APPROVAL", 3, "DENIED", 4, "QUARANTINED", 5);
    private static final Map<String, String> AUDIT_STATUS_OF_REQUEST = Map.of("APPROVED", "OPEN", "PENDING_APPROVAL", "PENDING_APPROVAL", "DENIED", "DENIED", "QUARANTINED", "PENDING_APPROVAL");
    private static final List<String> REQUEST_TYPES = Arrays.asList("SESSION", "APP_ELEVATION");
    private static final List<String> MD_STATUSES = Arrays.asList("CLEAN", "MALICIOUS", "SUSPICIOUS");

    /** One HTTP answer. */
    static final class Answer {
        final int code;
        final String body;
        final String location;

        Answer(int code, String body, String location) {
            this.code = code;
            this.body = body;
            this.location = location;
        }
    }

    private final Gson gson = new Gson();
    private final long loadedAt = System.currentTimeMillis();
    private final JsonObject data;
    private final List<JsonObject> requests;
    private final List<JsonObject> adminSessions;
    private final List<JsonObject> appElevations;
    private final List<JsonObject> serverSessions;
    /** Session guid to {User, DeviceID}. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** SSO page id to user, and SSO token to user; each is used once. */
    private final Map<String, JsonObject> ssoPages = new HashMap<>();
    private final Map<String, JsonObject> ssoTokens = new HashMap<>();

    Backend() {
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("/backend-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend-data.json not readable from the class path", e);
        }
        requests = timed("Requests");
        adminSessions = timed("AdminSessions");
        appElevations = timed("AppElevations");
        serverSessions = timed("ServerSessions");
    }

    /** The entries of one list, each Repeat times, with "Time" set from HoursAgo, newest first. */
    private List<JsonObject> timed(String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject entry = element.getAsJsonObject();
            int repeat = entry.has("Repeat") ? entry.get("Repeat").getAsInt() : 1;
            for (int i = 0; i < repeat; i++) {
                JsonObject copy = entry.deepCopy();
                if (repeat > 1) {
                    copy.addProperty("ID", String.format("%s-%02d", str(entry, "ID"), i + 1));
                }
                double hoursAgo = entry.get("HoursAgo").getAsDouble() + i * (entry.has("RepeatEveryHours") ? entry.get("RepeatEveryHours").getAsDouble() : 0);
                copy.addProperty("Time", loadedAt - (long) (hoursAgo * 3_600_000));
                result.add(copy);
            }
        }
        result.sort(Comparator.comparingLong((JsonObject e) -> e.get("Time").getAsLong()).reversed());
        return result;
    }

    Answer answer(String method, String path, Map<String, String> query, String body, String host) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String baseUrl = "http://" + host + "/";
        if (method.equals("POST") && path.equals("/api/login")) return login(json(body), baseUrl);
        if (method.equals("POST") && path.equals("/api/sso")) return sso(json(body), baseUrl);
        if (method.equals("GET") && parts.length == 3 && parts[0].equals("standin") && parts[1].equals("sso")) return ssoPage(parts[2]);
        if (method.equals("GET") && path.equals("/api/session/verify")) return ok(gson.toJson(String.valueOf(sessions.containsKey(query.get("guid")))));
        if (method.equals("POST") && path.equals("/api/device/logout")) return logout(json(body));
        if (!method.equals("POST") || !parts[0].equals("api")) return error(404, "No such call: " + method + " " + path);

        JsonObject session = sessions.get(query.get("guid"));
        if (session == null) return error(401, "Unknown session");
        JsonObject user = user(str(session, "User"));
        String call = parts.length > 1 ? parts[1] : "";
        String sub = parts.length > 2 ? parts[2] : null;
        String id = query.get("id");
        switch (call) {
            case "summary":
                return ok(summary());
            case "requests":
                if (sub == null) return ok(requestList(query));
                return decide(user, id, sub, json(body));
            case "auditlog":
                return auditLog(user, sub, id, query);
            case "inventory":
                if (!perm(user, "ViewInventory")) return error(403, "No inventory permission");
                if (sub == null) return ok(inventoryList(query));
                return inventory(user, id, sub, query);
            default:
                return error(404, "No such call: " + path);
        }
    }

    // ---- sign-in ----

    private Answer login(JsonObject credentials, String baseUrl) {
        JsonObject user;
        String token = str(credentials, "ssoToken");
        if (token != null) {
            user = ssoTokens.remove(token);
            if (user == null) return ok(loginResult(null, false));
        } else {
            user = user(str(credentials, "username"));
            if (user == null || !str(user, "Password").equals(str(credentials, "password"))) return ok(loginResult(null, false));
            String code = str(user, "TwoFactorCode");
            if (code != null && !code.equals(str(credentials, "twoFactorCode"))) return ok(loginResult(null, true));
        }
        JsonObject session = new JsonObject();
        session.addProperty("User", str(user, "UserName"));
        session.addProperty("DeviceID", UUID.randomUUID().toString());
        String guid = UUID.randomUUID().toString();
        sessions.put(guid, session);
        JsonObject result = loginResult(user, false);
        result.addProperty("Guid", guid);
        result.addProperty("DeviceID", str(session, "DeviceID"));
        result.addProperty("APIUrl", baseUrl);
        return ok(result);
    }

    private JsonObject loginResult(JsonObject user, boolean twoFactorRequired) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", user != null);
        result.addProperty("TwoFactorRequired", twoFactorRequired);
        result.addProperty("Guid", "");
        result.addProperty("DeviceID", "");
        result.addProperty("CompanyName", user == null ? "" : str(company(), "Name"));
        result.addProperty("Name", user == null ? "" : str(user, "Name"));
        result.addProperty("Email", user == null ? null : str(user, "Email"));
        for (String permission : Arrays.asList("ViewAuditLog", "ViewServerSessions", "ViewAppElevations", "ViewInventory", "CanApproveRequests", "MetadefenderEnabled")) {
            result.addProperty(permission, user != null && perm(user, permission));
        }
        return result;
    }

    private Answer sso(JsonObject request, String baseUrl) {
        String email = str(request, "email");
        String type = str(request, "ssoType");
        JsonObject result = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("Users")) {
            JsonObject user = element.getAsJsonObject();
            if (email != null && email.equalsIgnoreCase(str(user, "Email")) && user.getAsJsonArray("SsoTypes").contains(new JsonPrimitive(String.valueOf(type)))) {
                String page = UUID.randomUUID().toString();
                ssoPages.put(page, user);
                result.addProperty("Success", true);
                result.addProperty("URL", baseUrl + "standin/sso/" + page);
                return ok(result);
            }
        }
        result.addProperty("Success", false);
        return ok(result);
    }

    /** The SSO provider's page: sends the browser back to the app with a one-time token that login takes as ssoToken. */
    private Answer ssoPage(String page) {
        JsonObject user = ssoPages.remove(page);
        if (user == null) return new Answer(302, "", "synovan://sso?error=unknown_request");
        String token = UUID.randomUUID().toString().replace("-", "");
        ssoTokens.put(token, user);
        return new Answer(302, "", "synovan://sso?token=" + token);
    }

    /** Logout: ends the sessions signed in from the device the request names. */
    private Answer logout(JsonObject deviceRequest) {
        String deviceId = str(deviceRequest, "deviceId");
        boolean ended = sessions.values().removeIf(session -> str(session, "DeviceID").equals(deviceId));
        return ended ? new Answer(204, "", null) : error(401, "No session for this device");
    }

    // ---- requests ----

    private String requestList(Map<String, String> query) {
        Integer status = integer(query.get("status"));
        Integer type = integer(query.get("requestType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : requests) {
            JsonObject item = requestItem(r);
            if (status != null && REQUEST_STATUSES.get(str(r, "Status")) != status.intValue()) continue;
            if (type != null && REQUEST_TYPES.indexOf(str(r, "Type")) != type) continue;
            if (!matches(query.get("query"), item, "ComputerName", "UserName", "Email", "Reason", "City", "Make", "Model", "Application")) continue;
            found.add(item);
        }
        return gson.toJson(page(found, query));
    }

    private JsonObject requestItem(JsonObject r) {
        JsonObject person = person(str(r, "UserAccount"));
        JsonObject details = computerDetails(str(r, "ComputerName"));
        JsonObject item = new JsonObject();
        item.addProperty("ID", str(r, "ID"));
        item.addProperty("Time", date(r.get("Time").getAsLong()));
        item.addProperty("ComputerName", str(r, "ComputerName"));
        item.addProperty("UserName", str(person, "FullName"));
        item.addProperty("Email", orEmpty(str(person, "Email")));
        item.addProperty("Phone", orEmpty(str(person, "Phone")));
        item.addProperty("Reason", str(r, "Reason"));
        item.addProperty("City", orEmpty(str(details, "City")));
        item.addProperty("Make", orEmpty(str(details, "Make")));
        item.addProperty("Model", orEmpty(str(details, "Model")));
        item.addProperty("Type", String.valueOf(REQUEST_TYPES.indexOf(str(r, "Type"))));
        item.addProperty("Application", str(r, "Application"));
        return item;
    }

    /** Approve or deny (block too): the request's status changes and the decision is recorded. */
    private Answer decide(JsonObject user, String id, String action, JsonObject body) {
        if (!"approve".equals(action) && !"deny".equals(action)) return error(404, "No such call");
        if (!perm(user, "CanApproveRequests")) return error(403, "No permission to approve requests");
        JsonObject r = find(requests, id);
        if (r == null) return error(404, "No request " + id);
        long minutes = Math.max(0, (System.currentTimeMillis() - r.get("Time").getAsLong()) / 60_000);
        r.addProperty("ResponseTime", minutes + " min");
        if (action.equals("approve")) {
            r.addProperty("Status", "APPROVED");
            r.addProperty("ApprovedBy", str(user, "Name"));
            r.remove("DeniedBy");
            r.remove("DeniedReason");
        } else {
            r.addProperty("Status", "DENIED");
            r.addProperty("DeniedBy", str(user, "Name"));
            r.addProperty("DeniedReason", str(body, "reason"));
            r.remove("ApprovedBy");
        }
        return new Answer(204, "", null);
    }

    // ---- audit logs ----

    private Answer auditLog(JsonObject user, String kind, String id, Map<String, String> query) {
        if ("admindetails".equals(kind)) {
            JsonObject entry = find(adminSessions, id);
            if (entry == null) entry = find(appElevations, id);
            if (entry == null && (entry = find(requests, id)) != null) {
                entry = entry.deepCopy();
                entry.addProperty("Status", AUDIT_STATUS_OF_REQUEST.get(str(entry, "Status")));
            }
            return entry == null ? error(404, "No audit log " + id) : ok(details(entry));
        }
        if ("serverdetails".equals(kind)) {
            JsonObject entry = find(serverSessions, id);
            return entry == null ? error(404, "No server session " + id) : ok(details(entry));
        }
        List<JsonObject> list;
        String permission;
        if ("adminsessions".equals(kind)) {
            list = adminSessions;
            permission = "ViewAuditLog";
        } else if ("appelevations".equals(kind)) {
            list = appElevations;
            permission = "ViewAppElevations";
        } else if ("serversessions".equals(kind)) {
            list = serverSessions;
            permission = "ViewServerSessions";
        } else {
            return error(404, "No such call");
        }
        if (!perm(user, permission)) return error(403, "No permission for " + kind);
        String device = query.get("deviceFilter");
        JsonObject computer = device == null ? null : computer(device);
        if (device != null && computer == null) return error(404, "No computer " + device);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : list) {
            if (computer != null && !str(entry, "ComputerName").equals(str(computer, "ComputerName"))) continue;
            JsonObject item = auditItem(entry);
            if (matches(query.get("query"), item, "ComputerName", "UserName", "Activity", "Application", "InstalledSoftware")) found.add(item);
        }
        return ok(gson.toJson(page(found, query)));
    }

    private JsonObject auditItem(JsonObject entry) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", str(entry, "ID"));
        item.addProperty("ComputerName", str(entry, "ComputerName"));
        item.addProperty("UserName", str(person(str(entry, "UserAccount")), "FullName"));
        item.addProperty("IssuedTime", date(entry.get("Time").getAsLong()));
        item.addProperty("StartTime", startTime(entry));
        item.addProperty("Duration", str(entry, "Duration"));
        item.addProperty("Activity", str(entry, "Activity"));
        item.addProperty("Status", String.valueOf(AUDIT_STATUSES.indexOf(str(entry, "Status"))));
        JsonArray installed = new JsonArray();
        for (JsonElement software : list(entry, "Installed")) {
            JsonObject s = software.getAsJsonObject();
            installed.add(str(s, "Application") + (s.has("Version") ? " " + str(s, "Version") : ""));
        }
        item.add("InstalledSoftware", installed);
        item.addProperty("Application", str(entry, "Application"));
        return item;
    }

    /** A session has started unless it still waits, was refused or failed. */
    private String startTime(JsonObject entry) {
        String status = str(entry, "Status");
        boolean started = status.equals("OPEN") || status.equals("IN_USE") || status.equals("EXPIRED");
        return started ? date(entry.get("Time").getAsLong()) : null;
    }

    /** AuditLogDetails of an audit log entry or a request, with the user's contact and the computer's facts. */
    private String details(JsonObject entry) {
        JsonObject person = person(str(entry, "UserAccount"));
        JsonObject computerDetails = computerDetails(str(entry, "ComputerName"));
        JsonObject d = new JsonObject();
        d.add("InstallList", list(entry, "Installed"));
        d.add("UninstallList", list(entry, "Uninstalled"));
        d.add("ExeFileList", list(entry, "ExeFiles"));
        d.addProperty("UserFullName", str(person, "FullName"));
        d.addProperty("UserAccount", str(entry, "UserAccount"));
        d.addProperty("Reason", str(entry, "Reason"));
        d.addProperty("IssuedTime", date(entry.get("Time").getAsLong()));
        d.addProperty("StartTime", startTime(entry));
        for (String key : Arrays.asList("Duration", "ApprovedBy", "ResponseTime", "DeniedBy", "DeniedReason", "ComputerName")) {
            d.addProperty(key, str(entry, key));
        }
        d.addProperty("Status", String.valueOf(AUDIT_STATUSES.indexOf(str(entry, "Status"))));
        d.addProperty("Email", orEmpty(str(person, "Email")));
        d.addProperty("Phone", orEmpty(str(person, "Phone")));
        for (String key : Arrays.asList("Latitude", "Longitude", "Platform", "Make", "Model")) {
            d.addProperty(key, str(computerDetails, key));
        }
        JsonArray scans = new JsonArray();
        JsonObject file = entry.has("File") ? entry.getAsJsonObject("File") : null;
        if (file != null) {
            d.addProperty("FileName", str(file, "Name"));
            d.addProperty("FileDescription", str(file, "Description"));
            d.addProperty("FileVendor", str(file, "Vendor"));
            d.addProperty("FileVersion", str(file, "Version"));
            if (file.has("Sha256")) d.addProperty("FileVirusTotalLink", "https://www.virustotal.com/gui/file/" + str(file, "Sha256"));
            // The file's status is the worst of its engines' results: malicious, then suspicious, then clean.
            int worst = -1;
            for (JsonElement element : list(file, "MDScan")) {
                JsonObject scan = element.getAsJsonObject();
                int status = MD_STATUSES.indexOf(str(scan, "Status"));
                JsonObject result = new JsonObject();
                result.addProperty("FileMDStatus", status < 0 ? "UNKNOWN" : String.valueOf(status));
                result.addProperty("Engine", str(scan, "Engine"));
                result.addProperty("Thread", str(scan, "Thread"));
                scans.add(result);
                int rank = status == 1 ? 3 : status == 2 ? 2 : status == 0 ? 1 : 0;
                worst = Math.max(worst, rank);
            }
            if (worst >= 0) d.addProperty("FileMDStatus", new String[]{"UNKNOWN", "0", "2", "1"}[worst]);
        }
        d.add("MDScanList", scans);
        if (entry.has("OnBehalfOf")) {
            JsonObject onBehalf = person(str(entry, "OnBehalfOf"));
            d.addProperty("OnBehalfOfUserAccount", str(entry, "OnBehalfOf"));
            d.addProperty("OnBehalfOfUserFullName", str(onBehalf, "FullName"));
            d.addProperty("OnBehalfOfEmail", str(onBehalf, "Email"));
            d.addProperty("OnBehalfOfPhone", str(onBehalf, "Phone"));
        }
        return gson.toJson(d);
    }

    // ---- inventory ----

    private String inventoryList(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("Computers")) {
            JsonObject c = element.getAsJsonObject();
            // An entry with Repeat n is listed as n computers, ComputerName-01..-nn.
            int repeat = c.has("Repeat") ? c.get("Repeat").getAsInt() : 1;
            for (int i = 0; i < repeat; i++) {
                JsonObject item = new JsonObject();
                item.add("ID", c.get("ID"));
                item.addProperty("ComputerName", repeat > 1 ? String.format("%s-%02d", str(c, "ComputerName"), i + 1) : str(c, "ComputerName"));
                item.addProperty("UserName", str(person(str(c, "UserAccount")), "FullName"));
                item.addProperty("OperatingSystem", str(c, "OperatingSystem"));
                if (matches(query.get("query"), item, "ComputerName", "UserName", "OperatingSystem")) found.add(item);
            }
        }
        found.sort(Comparator.comparing(item -> str(item, "ComputerName")));
        return gson.toJson(page(found, query));
    }

    private Answer inventory(JsonObject user, String id, String sub, Map<String, String> query) {
        JsonObject c = computer(id);
        if (c == null) return error(404, "No computer " + id);
        JsonObject result = new JsonObject();
        if (sub.equals("details")) {
            result = c.getAsJsonObject("Details").deepCopy();
            JsonObject person = person(str(c, "UserAccount"));
            result.addProperty("ComputerName", str(c, "ComputerName"));
            result.addProperty("UserFullName", str(person, "FullName"));
            result.addProperty("UserAccount", str(c, "UserAccount"));
            result.addProperty("UserOrgUnit", str(person, "OrgUnit"));
            result.addProperty("UserEMail", str(person, "Email"));
            result.addProperty("UserPhone", str(person, "Phone"));
            return ok(result);
        }
        JsonObject pin = c.has("Pin") ? c.getAsJsonObject("Pin") : null;
        switch (sub) {
            case "permissions":
                // The device's tabs: what the computer has data for, and the session kinds the user may see.
                result.addProperty("ViewOverview", true);
                result.addProperty("ViewPINCode", pin != null);
                result.addProperty("ViewAdminSessions", perm(user, "ViewAuditLog"));
                result.addProperty("ViewAppElevations", perm(user, "ViewAppElevations"));
                result.addProperty("ViewServerSessions", perm(user, "ViewServerSessions") && "Server".equals(str(c, "Kind")));
                result.addProperty("ViewLocalAdmins", c.has("LocalAdmins"));
                result.addProperty("ViewLocalUsers", c.has("LocalUsers"));
                result.addProperty("ViewSoftware", c.has("Software"));
                result.addProperty("ViewGroups", c.has("UserGroups") || c.has("ComputerGroups"));
                result.addProperty("UseLegacyPINCode", pin != null && pin.get("Legacy").getAsBoolean());
                return ok(result);
            case "pin":
                String sent = query.get("pin");
                if (pin == null) return error(404, "No PIN for " + id);
                if (sent == null || sent.isBlank()) return error(400, "No PIN sent");
                result.addProperty("PIN2", pin2(str(pin, "Secret"), sent.trim()));
                result.addProperty("PINType", str(pin, "Type"));
                return ok(result);
            case "software":
                return ok(gson.toJson(list(c, "Software")));
            case "groups":
                result.add("UserGroups", list(c, "UserGroups"));
                result.add("ComputerGroups", list(c, "ComputerGroups"));
                return ok(result);
            case "localadmins":
                result.add("LocalAdmins", list(c, "LocalAdmins"));
                return ok(result);
            case "localusers":
                result.add("LocalUsers", list(c, "LocalUsers"));
                return ok(result);
            default:
                return error(404, "No such call");
        }
    }

    /** PIN 2: six digits from SHA-256 of the computer's secret and the PIN sent. */
    static String pin2(String secret, String pin) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((secret + ":" + pin).getBytes(StandardCharsets.UTF_8));
            long number = ((hash[0] & 0xffL) << 24) | ((hash[1] & 0xffL) << 16) | ((hash[2] & 0xffL) << 8) | (hash[3] & 0xffL);
            return String.format("%06d", number % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- summary ----

    private String summary() {
        JsonObject company = company();
        JsonObject s = new JsonObject();
        int seats = company.get("Seats").getAsInt();
        int usage = data.getAsJsonArray("Computers").size();
        long expiry = startOfDay(loadedAt) + company.get("LicenseDaysLeft").getAsLong() * 86_400_000L;
        int pending = 0;
        for (JsonObject r : requests) {
            if (str(r, "Status").equals("PENDING_APPROVAL")) pending++;
        }
        s.addProperty("CompanyName", str(company, "Name"));
        s.addProperty("Seats", seats);
        s.addProperty("Usage", usage);
        s.addProperty("UsagePercent", seats == 0 ? 0 : usage * 100 / seats);
        s.addProperty("ExpiryDays", Math.max(0, (expiry - System.currentTimeMillis()) / 86_400_000L));
        s.addProperty("ExpiryDate", date(expiry));
        s.addProperty("PendingApprovals", pending);
        s.add("GraphSessions", perDay(adminSessions));
        s.add("GraphRunAsAdmin", perDay(appElevations));
        s.add("GraphServer", perDay(serverSessions));
        s.add("StatsWorkstations", stats("Workstation"));
        s.add("StatsServers", stats("Server"));
        s.add("StatsMac", stats("Mac"));
        // News, newest first; the oldest is the last line.
        JsonArray news = new JsonArray();
        List<JsonObject> items = new ArrayList<>();
        data.getAsJsonArray("News").forEach(element -> items.add(element.getAsJsonObject()));
        items.sort(Comparator.comparingDouble(n -> n.get("DaysAgo").getAsDouble()));
        for (int i = 0; i < items.size(); i++) {
            JsonObject n = items.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("Date", date(loadedAt - n.get("DaysAgo").getAsLong() * 86_400_000L));
            item.addProperty("Header", str(n, "Header"));
            item.addProperty("Body", str(n, "Body"));
            item.addProperty("LastLine", i == items.size() - 1);
            news.add(item);
        }
        s.add("LatestNews", news);
        // The latest app elevations, newest first; their IDs open the app elevation's details.
        JsonArray latest = new JsonArray();
        for (JsonObject entry : appElevations.subList(0, Math.min(10, appElevations.size()))) {
            JsonObject computer = computer(str(entry, "ComputerName"));
            JsonObject item = new JsonObject();
            item.addProperty("ID", str(entry, "ID"));
            item.addProperty("Name", str(entry, "Application"));
            item.addProperty("ComputerName", str(entry, "ComputerName"));
            item.addProperty("User", orEmpty(str(person(str(entry, "UserAccount")), "FullName")));
            item.addProperty("Time", date(entry.get("Time").getAsLong()));
            item.addProperty("ClientID", computer == null ? 0 : computer.get("ID").getAsInt());
            item.addProperty("LogoURL", "");
            latest.add(item);
        }
        s.add("LatestSoftware", latest);
        return gson.toJson(s);
    }

    /** Entries counted per day (the day's start is the key), in date order. */
    private JsonObject perDay(List<JsonObject> entries) {
        TreeMap<Long, Integer> counts = new TreeMap<>();
        for (JsonObject entry : entries) {
            counts.merge(startOfDay(entry.get("Time").getAsLong()), 1, Integer::sum);
        }
        JsonObject result = new JsonObject();
        counts.forEach((day, count) -> result.addProperty(date(day), count));
        return result;
    }

    /** Count of computers of a kind, the client version most of them run, and the latest version. */
    private JsonObject stats(String kind) {
        Map<String, Integer> versions = new HashMap<>();
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("Computers")) {
            JsonObject c = element.getAsJsonObject();
            if (!kind.equals(str(c, "Kind"))) continue;
            count++;
            String version = str(c.getAsJsonObject("Details"), "ClientVersion");
            if (version != null) versions.merge(version, 1, Integer::sum);
        }
        String current = "";
        for (Map.Entry<String, Integer> e : versions.entrySet()) {
            if (current.isEmpty() || e.getValue() > versions.get(current)) current = e.getKey();
        }
        JsonObject result = new JsonObject();
        result.addProperty("Count", count);
        result.addProperty("CurrentVersion", current);
        result.addProperty("LatestVersion", str(company().getAsJsonObject("LatestClientVersions"), kind));
        return result;
    }

    // ---- helpers ----

    private JsonObject company() {
        return data.getAsJsonObject("Company");
    }

    private JsonObject user(String userName) {
        for (JsonElement element : data.getAsJsonArray("Users")) {
            if (element.getAsJsonObject().get("UserName").getAsString().equalsIgnoreCase(String.valueOf(userName))) return element.getAsJsonObject();
        }
        return null;
    }

    private static boolean perm(JsonObject user, String permission) {
        JsonElement value = user.getAsJsonObject("Permissions").get(permission);
        return value != null && value.getAsBoolean();
    }

    /** The person with this account, or an empty object. */
    private JsonObject person(String account) {
        for (JsonElement element : data.getAsJsonArray("People")) {
            if (element.getAsJsonObject().get("Account").getAsString().equalsIgnoreCase(String.valueOf(account))) return element.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The computer with this inventory ID or computer name. */
    private JsonObject computer(String idOrName) {
        for (JsonElement element : data.getAsJsonArray("Computers")) {
            JsonObject c = element.getAsJsonObject();
            if (str(c, "ID").equals(idOrName) || str(c, "ComputerName").equalsIgnoreCase(idOrName)) return c;
        }
        return null;
    }

    private JsonObject computerDetails(String name) {
        JsonObject c = computer(name);
        return c == null ? new JsonObject() : c.getAsJsonObject("Details");
    }

    private static JsonObject find(List<JsonObject> entries, String id) {
        for (JsonObject entry : entries) {
            if (str(entry, "ID").equals(id)) return entry;
        }
        return null;
    }

    /** Case-insensitive: does any of the fields (a string or a list of strings) contain the query? A missing query matches all. */
    private static boolean matches(String query, JsonObject item, String... fields) {
        if (query == null || query.isEmpty()) return true;
        String needle = query.toLowerCase(Locale.ROOT);
        for (String field : fields) {
            JsonElement value = item.get(field);
            Iterator<JsonElement> values = value == null || value.isJsonNull() ? null
                    : value.isJsonArray() ? value.getAsJsonArray().iterator() : List.of(value).iterator();
            while (values != null && values.hasNext()) {
                if (values.next().getAsString().toLowerCase(Locale.ROOT).contains(needle)) return true;
            }
        }
        return false;
    }

    /** The offset/limit page of a list; a missing limit means all. */
    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> query) {
        int offset = Math.max(0, query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0);
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : Integer.MAX_VALUE;
        int from = Math.min(offset, items.size());
        return items.subList(from, (int) Math.min(items.size(), (long) from + Math.max(0, limit)));
    }

    private static JsonArray list(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? new JsonArray() : value.getAsJsonArray().deepCopy();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value);
    }

    private static JsonObject json(String body) {
        JsonElement element = body == null || body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static String date(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private Answer ok(JsonObject body) {
        return new Answer(200, gson.toJson(body), null);
    }

    private static Answer ok(String body) {
        return new Answer(200, body, null);
    }

    private static Answer error(int code, String message) {
        return new Answer(code, new Gson().toJson(Map.of("Message", message)), null);
    }
}
