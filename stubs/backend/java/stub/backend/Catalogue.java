/*
 * Part of the stand-in for the app's backend (see ApiStubServer): the data it serves from the JSON
 * files beside it (loans, articles, ads, loan apps) and the loan search over them.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.ToDoubleFunction;

/**
 * Builds an in-memory catalogue from four JSON files read once in the constructor, filling each
 * loan's missing fields from the file's defaults and its own values. search copies all loans,
 * narrows them by the query type given or implied by the body's "type", applies the optional
 * filter and sort objects, then returns at most 20 loans from offset. Each loan returned is a deep
 * copy with "selected" removed and is_favored set from the caller's favourites.
 */
final class Catalogue {

    /** DEFAULT_LOANS_PAGE_SIZE of the app's model. */
    static final int LOANS_PAGE_SIZE = 20;
    static final int ARTICLES_PAGE_SIZE = 10;

    /** The app's LoanType values in their declared order. */
    static final List<String> LOAN_TYPES =
            Arrays.asList("payday", "consumption", "carMortgage", "houseMortgage", "creditCard");

    private static final String[] LOGO_VARIANTS =
            {"logo_mid_url", "logo_big_url", "logo_creditCard_url", "logo_creditCard_mid_url"};

    /** The query_type/selected_type a LoanParams subtype ("type" tag) stands for where they are left out. */
    private static final Map<String, String> SUBTYPES = new HashMap<>();

    static {
        for (String s : ("LPWeek=selected/week LPChosen=selected/goose LPAccount=selected/gooseRec "
                + "LPQuota=quota LPSearch=keyword LPCustomize=customize").split(" ")) {
            SUBTYPES.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        }
    }

    private final Map<Integer, JsonObject> loans = new LinkedHashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final JsonObject ads;
    private final List<JsonObject> loanApps = new ArrayList<>();

    /** Reads the data files of dataDir, putting baseUrl (no trailing slash) in place of "{base}". */
    Catalogue(File dataDir, String baseUrl) throws IOException {
        JsonObject loanFile = read(dataDir, "loans.json", baseUrl).getAsJsonObject();
        JsonObject defaults = loanFile.getAsJsonObject("defaults");
        for (JsonElement e : loanFile.getAsJsonArray("loans")) {
            JsonObject loan = e.getAsJsonObject();
            String id = loan.get("id").getAsString();
            defaults.entrySet().forEach(d -> {
                String value = d.getValue().toString().replace("{id}", id);
                if (!loan.has(d.getKey())) loan.add(d.getKey(), JsonParser.parseString(value));
            });
            for (String key : LOGO_VARIANTS) {
                if (!loan.has(key)) loan.add(key, loan.get("logo_url"));
            }
            if (!loan.has("money_options")) {
                JsonArray options = new JsonArray();
                new TreeSet<>(Arrays.asList((int) Json.num(loan, "money_min"), (int) Json.num(loan, "money"),
                        (int) Json.num(loan, "money_max"))).forEach(options::add);
                loan.add("money_options", options);
            }
            if (!loan.has("summary")) loan.add("summary", loan.get("description"));
            if (!loan.has("is_offline")) loan.addProperty("is_offline", !Json.bool(loan, "is_online"));
            loans.put(Integer.parseInt(id), loan);
        }
        for (JsonElement e : read(dataDir, "articles.json", baseUrl).getAsJsonArray()) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort(Comparator.comparing((JsonObject a) -> a.get("date").getAsString()).reversed());
        ads = read(dataDir, "ads.json", baseUrl).getAsJsonObject();
        for (JsonElement e : read(dataDir, "loan_apps.json", baseUrl).getAsJsonArray()) {
            loanApps.add(e.getAsJsonObject());
        }
    }

    private static JsonElement read(File dir, String name, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl));
    }

    boolean hasLoan(int id) {
        return loans.containsKey(id);
    }

    /** The loan as the app reads it, or null; is_favored tells whether it is among favourites. */
    JsonObject loan(int id, Set<Integer> favourites) {
        JsonObject stored = loans.get(id);
        if (stored == null) return null;
        JsonObject loan = stored.deepCopy();
        loan.remove("selected");
        loan.addProperty("is_favored", favourites.contains(id));
        return loan;
    }

    JsonArray loans(Collection<Integer> ids, Set<Integer> favourites) {
        JsonArray out = new JsonArray();
        ids.stream().filter(loans::containsKey).forEach(id -> out.add(loan(id, favourites)));
        return out;
    }

    // ---- loan search (LoanParams) ----

    /** Answers a LoanParams body with a LoansWrapper: {"records": [loan, ...]}. */
    JsonObject search(JsonObject p, Set<Integer> favourites) {
        List<JsonObject> found = new ArrayList<>(loans.values());
        String[] implied = (SUBTYPES.getOrDefault(Json.text(p, "type"), "market") + "/").split("/", -1);
        String queryType = p.has("query_type") ? Json.text(p, "query_type") : implied[0];
        switch (queryType) {
            case "market":
                break;
            case "selected": {
                String selected = p.has("selected_type") ? Json.str(p, "selected_type") : implied[1];
                found.removeIf(l -> !Json.strings(l.get("selected")).contains(selected));
                break;
            }
            case "quota":
                found.removeIf(l -> Json.bool(l, "need_mortgage"));
                found.sort(Comparator.comparingInt((JsonObject l) -> LOAN_TYPES.indexOf(Json.str(l, "loan_type")))
                        .thenComparing(Comparator.comparingDouble((JsonObject l) -> Json.num(l, "money")).reversed()));
                break;
            case "keyword": {
                String keyword = Json.text(p, "keyword").trim();
                if (!keyword.isEmpty()) found.removeIf(l -> !matches(l, keyword));
                break;
            }
            case "money": {
                int money = Json.toInt(Json.text(p, "keyword").replace(",", "").trim(), -1);
                if (money < 0) throw ApiError.badRequest("请输入正确的贷款金额");
                found.removeIf(l -> Json.num(l, "money_min") > money || Json.num(l, "money_max") < money);
                break;
            }
            case "loanType": {
                String loanType = Json.str(p, "loan_type");
                if (loanType != null) found.removeIf(l -> !loanType.equals(Json.str(l, "loan_type")));
                break;
            }
            case "customize":
                customize(found, p.getAsJsonObject("customize"));
                break;
            default:
                throw ApiError.badRequest("未知的查询类型：" + queryType);
        }
        if (p.get("filter") instanceof JsonObject) filter(found, p.getAsJsonObject("filter"));
        if (p.get("sort") instanceof JsonObject) sort(found, p.getAsJsonObject("sort"));

        int offset = Math.max(0, (int) Json.num(p, "offset"));
        JsonArray records = new JsonArray();
        found.stream().skip(offset).limit(LOANS_PAGE_SIZE)
                .forEach(l -> records.add(loan(l.get("id").getAsInt(), favourites)));
        JsonObject wrapper = new JsonObject();
        wrapper.add("records", records);
        return wrapper;
    }

    private static boolean matches(JsonObject loan, String keyword) {
        String text = Json.text(loan, "name") + " " + Json.text(loan, "description") + " "
                + Json.text(loan, "summary") + " " + Json.strings(loan.get("features"));
        return text.contains(keyword);
    }

    private static void customize(List<JsonObject> found, JsonObject c) {
        if (c == null) return;
        String type = Json.str(c, "customize_type");
        List<String> types;
        if ("creditCard".equals(type)) {
            types = Arrays.asList("creditCard");
        } else if ("mortgage".equals(type)) {
            String mortgage = Json.str(c, "mortgage_type");
            if ("car".equals(mortgage) || "truck".equals(mortgage)) types = Arrays.asList("carMortgage");
            else if ("house".equals(mortgage)) types = Arrays.asList("houseMortgage");
            else types = Arrays.asList("carMortgage", "houseMortgage");
        } else {
            types = Arrays.asList("payday", "consumption");
        }
        found.removeIf(l -> !types.contains(Json.str(l, "loan_type")));
        moneyOverlap(found, Json.num(c, "money_min"), Json.num(c, "money_max"));
    }

    /** Keeps loans whose money range meets [min, max]; a bound of 0 or less is no bound. */
    private static void moneyOverlap(List<JsonObject> found, double min, double max) {
        if (min > 0) found.removeIf(l -> Json.num(l, "money_max") < min);
        if (max > 0) found.removeIf(l -> Json.num(l, "money_min") > max);
    }

    private static void filter(List<JsonObject> found, JsonObject f) {
        moneyOverlap(found, Json.num(f, "money_min"), Json.num(f, "money_max"));
        List<String> periods = Json.strings(f.get("periods"));
        if (!periods.isEmpty()) {
            found.removeIf(l -> periods.stream().mapToDouble(Double::parseDouble).noneMatch(p -> coversPeriod(l, p)));
        }
        List<String> types = Json.strings(f.get("loan_types"));
        if (!types.isEmpty()) found.removeIf(l -> !types.contains(Json.str(l, "loan_type")));
        for (String key : new String[]{"need_mortgage", "is_online"}) {
            if (f.has(key) && !f.get(key).isJsonNull()) {
                boolean wanted = f.get(key).getAsBoolean();
                found.removeIf(l -> Json.bool(l, key) != wanted);
            }
        }
    }

    /** Whether a period in days lies within the loan's shortest and longest period. */
    private static boolean coversPeriod(JsonObject loan, double days) {
        List<String> periods = Json.strings(loan.get("period_options"));
        periods.add(String.valueOf(Json.num(loan, "period")));
        DoubleSummaryStatistics range =
                periods.stream().mapToDouble(Double::parseDouble).filter(d -> d > 0).summaryStatistics();
        return range.getCount() > 0 && days >= range.getMin() && days <= range.getMax();
    }

    private static void sort(List<JsonObject> found, JsonObject s) {
        String field = Json.str(s, "field");
        ToDoubleFunction<JsonObject> key;
        switch (field == null ? "money" : field) {
            case "money": key = l -> Json.num(l, "money"); break;
            case "period": key = l -> Json.num(l, "period"); break;
            case "interest_rate": key = Catalogue::yearlyRate; break;
            case "term": key = Catalogue::payoffMinutes; break;
            case "mortgage": key = l -> Json.bool(l, "need_mortgage") ? 1 : 0; break;
            default: throw ApiError.badRequest("未知的排序字段：" + field);
        }
        Comparator<JsonObject> order = Comparator.comparingDouble(key);
        if (!Json.bool(s, "is_asc")) order = order.reversed();
        found.sort(order.thenComparingInt(l -> l.get("id").getAsInt()));
    }

    private static double yearlyRate(JsonObject loan) {
        String unit = Json.str(loan, "interest_rate_unit");
        double factor = "d".equals(unit) ? 365 : "m".equals(unit) ? 12 : 1;
        return Json.num(loan, "interest_rate") * factor;
    }

    private static double payoffMinutes(JsonObject loan) {
        String unit = Json.str(loan, "payoff_time_unit");
        double factor = "day".equals(unit) ? 1440 : "hour".equals(unit) ? 60 : 1;
        return Json.num(loan, "payoff_time") * factor;
    }

    // ---- articles, ads, loan apps ----

    /** Articles carrying the tag (all when it is null, empty or "null"), one page from offset. */
    JsonArray articles(String tag, int offset) {
        boolean all = tag == null || tag.isEmpty() || "null".equals(tag);
        JsonArray out = new JsonArray();
        articles.stream().filter(a -> all || Json.strings(a.get("tags")).contains(tag))
                .skip(Math.max(0, offset)).limit(ARTICLES_PAGE_SIZE).forEach(out::add);
        return out;
    }

    /** The ads of one page name (AdPage.page); an unknown page has none. */
    JsonArray ads(String page) {
        JsonElement list = page == null ? null : ads.get(page);
        return list instanceof JsonArray ? list.deepCopy().getAsJsonArray() : new JsonArray();
    }

    /** HealthyScore for the installed package names: the loan apps found among them and a score. */
    JsonObject healthScore(Set<String> packages) {
        JsonArray found = new JsonArray();
        double score = 100;
        for (JsonObject app : loanApps) {
            if (!packages.contains(Json.str(app, "package"))) continue;
            found.add(pick(app, "name", "logo_url", "star"));
            score -= 4 + Math.round((5 - Json.num(app, "star")) * 4);
        }
        JsonObject result = new JsonObject();
        result.addProperty("healthscore", String.valueOf((int) Math.max(0, score)));
        result.add("applist", found);
        return result;
    }

    /** RecommendApps: the loan apps not installed, best rated first. */
    JsonObject recommendApps(Set<String> packages) {
        JsonArray list = new JsonArray();
        loanApps.stream().filter(a -> !packages.contains(Json.str(a, "package")))
                .sorted(Comparator.comparingDouble((JsonObject a) -> Json.num(a, "star")).reversed())
                .forEach(a -> list.add(pick(a, "name", "logo_url", "desc", "downloads", "download_url")));
        JsonObject result = new JsonObject();
        result.add("applist", list);
        return result;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) out.add(key, from.get(key));
        return out;
    }
}
