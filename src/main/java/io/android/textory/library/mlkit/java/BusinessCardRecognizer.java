/*
 * Turns the text of a business card photo into a map of contact fields. recognize hands the bitmap
 * to the text recogniser and runs parse on the returned text; the callback gets that map, or null
 * when the map is empty or recognition failed. parse works in two passes: lines holding an e-mail,
 * a web address or a phone number are consumed first, and the leftover lines are then tried as
 * company, address, position and name, in that order, with a last fallback for the name. Each key
 * keeps the first value found.
 */
package io.android.textory.library.mlkit.java;

import android.graphics.Bitmap;
import android.util.Log;

import io.android.textory.util2.ResultCallback;
import standin.vision.TextRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a business card photo: the on-device text recogniser gives the card's lines, and they are
 * sorted into contactName, phone (mobile), tel, email, web, copName, position and address.
 * The callback's result is that HashMap, or null when nothing could be read.
 */
public class BusinessCardRecognizer {
    private static final String TAG = "BusinessCardRecognizer";
    /**
     * Created lazily by getInstance; the object holds no state of its own, because parse and every
     * pattern are static.
     */
    private static BusinessCardRecognizer instance;

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    private static final Pattern WEB = Pattern.compile("((https?://)|(www\\.))[^\\s,]+|[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.(com|net|org|co\\.kr|kr|io|biz|info)(/[^\\s,]*)?",
            Pattern.CASE_INSENSITIVE);
    /**
     * Needs at least eight characters: an optional plus and a digit, six or more digits, spaces,
     * parentheses, dots or hyphens, and a closing digit, so "010-1234-5678" matches as a whole.
     */
    private static final Pattern PHONE = Pattern.compile("(\\+?\\d[\\d\\s().-]{6,}\\d)");
    /**
     * Tested against the digits-only form of a number, so the separator parts play no role there:
     * "01012345678" and "+821012345678" match, "0212345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^(\\+?82[\\s.-]*\\(?0?\\)?1[016789]|01[016789])");
    /**
     * These label patterns are searched only in the text just before a number; single-letter
     * labels need word boundaries, so a "t" inside another word does not count.
     */
    private static final Pattern FAX_LABEL = Pattern.compile("(?i)(fax|팩스|\\bf\\b\\s*[.:)]?)");
    private static final Pattern MOBILE_LABEL = Pattern.compile("(?i)(mobile|cell|h\\.?p|c\\.?p|휴대|핸드폰|\\bm\\b\\s*[.:)]?)");
    private static final Pattern TEL_LABEL = Pattern.compile("(?i)(tel|phone|전화|\\bt\\b\\s*[.:)]?|\\bo\\b\\s*[.:)]?)");
    /**
     * Every label needs a following dot, colon or closing parenthesis, so "Address: 12 Main St"
     * becomes "12 Main St" while a line that merely starts with "Web" or "A" is left whole.
     */
    private static final Pattern LABEL_PREFIX = Pattern.compile("^(?i)\\s*(e-?mail|homepage|web|address|주소|tel|fax|mobile|a|e|w)\\s*[.:)]\\s*");
    private static final String[] COMPANY_WORDS = {"(주)", "㈜", "주식회사", "유한회사", "inc", "co.", "ltd", "corp", "llc", "gmbh",
            "company", "group", "그룹", "상사", "기업"};
    private static final String[] POSITION_WORDS = {"대표이사", "대표", "회장", "사장", "부사장", "전무", "상무", "이사", "본부장",
            "부장", "차장", "과장", "대리", "주임", "사원", "팀장", "실장", "소장", "원장", "점장", "매니저", "ceo", "cto", "cfo",
            "coo", "president", "director", "manager", "engineer", "designer", "developer", "officer", "head", "lead",
            "consultant", "owner", "founder", "partner", "representative", "sales", "marketing"};
    /**
     * Several entries end in a space so they match only at the end of a word; parse appends a
     * space to the line so that its last word can still match.
     */
    private static final String[] ADDRESS_WORDS = {"시 ", "구 ", "동 ", "로 ", "길 ", "도 ", "군 ", "읍 ", "면 ", "층", "호",
            "street", "st.", "road", "rd.", "avenue", "ave", "suite", "floor", "blvd", "city", "seoul", "서울", "경기", "부산",
            "대구", "인천", "광주", "대전", "울산", "세종"};
    /**
     * A Korean name is two to four Hangul syllables, with spaces removed by isName; a Latin name
     * is two or three capitalised words, e.g. "Jane Q. Doe".
     */
    private static final Pattern KOREAN_NAME = Pattern.compile("^[가-힣]{2,4}$");
    private static final Pattern LATIN_NAME = Pattern.compile("^[A-Z][a-zA-Z'-]+( [A-Z][a-zA-Z'.-]*){1,2}$");

    public static synchronized BusinessCardRecognizer getInstance() {
        if (instance == null) {
            instance = new BusinessCardRecognizer();
        }
        return instance;
    }

    public void recognize(Bitmap bitmap, final ResultCallback callback) {
        TextRecognizer.getClient().process(bitmap, new TextRecognizer.Listener() {
            @Override
            public void onSuccess(String text) {
                HashMap<String, String> fields = parse(text);
                // An empty map, from blank text or from lines that fit no field, is reported as
                // null, the same as a failed recognition.
                callback.result = fields.isEmpty() ? null : fields;
                callback.call();
            }

            @Override
            public void onFailure(Exception e) {
                Log.w(TAG, "text recognition failed: " + e.getMessage());
                // A failure is logged and then reported exactly like an empty result.
                callback.result = null;
                callback.call();
            }
        });
    }

    /** Sorts the recognised lines into the card's fields; a field no line matches is left out. */
    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> fields = new HashMap<>();
        // A null text yields an empty map, which recognize turns into a null result.
        if (text == null) {
            return fields;
        }
        List<String> rest = new ArrayList<>();
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            boolean used = false;

            Matcher email = EMAIL.matcher(line);
            if (email.find()) {
                putFirst(fields, "email", email.group());
                line = line.replace(email.group(), " ").trim();
                used = true;
            }
            Matcher web = WEB.matcher(line);
            if (web.find()) {
                putFirst(fields, "web", web.group());
                // Removing the web address stops the digits inside it from being read as a phone
                // number below.
                line = line.replace(web.group(), " ").trim();
                used = true;
            }
            // One line can hold several numbers, each after its own label ("T 02-123 F 02-456").
            Matcher phone = PHONE.matcher(line);
            int labelStart = 0;
            while (phone.find()) {
                // The label is the text between the previous number (or the line start) and this
                // one, so in "Tel 02-123-4567 Fax 02-765-4321" the second number's label is " Fax
                // " and that number is skipped.
                String label = line.substring(labelStart, phone.start());
                String number = phone.group().trim();
                labelStart = phone.end();
                // Set before the checks below, so a line whose only numbers are faxes or too short
                // is still consumed and never reaches the company and name pass.
                used = true;
                String digits = number.replaceAll("[^0-9+]", "");
                // "12 - 34 - 56" matches PHONE but keeps only six digits, so it is dropped.
                if (digits.length() < 7 || FAX_LABEL.matcher(label).find()) {
                    continue;
                }
                // An explicit mobile label wins even when a tel word is also present ("Mobile
                // phone"). An unlabelled number counts as a mobile only by its prefix, so
                // "010-1234-5678" goes to phone and "02-123-4567" goes to tel.
                if (MOBILE_LABEL.matcher(label).find() || (!TEL_LABEL.matcher(label).find() && MOBILE.matcher(digits).find())) {
                    putFirst(fields, "phone", number);
                } else {
                    putFirst(fields, "tel", number);
                }
            }
            if (used) {
                continue;
            }
            // Only lines with no e-mail, web address or number get here, with any leading label
            // removed.
            rest.add(LABEL_PREFIX.matcher(line).replaceFirst(""));
        }

        // The tests run in this order and each field takes the first line that fits, so a line
        // that names a company is never also tried as an address or a name.
        for (String line : rest) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (!fields.containsKey("copName") && containsWord(lower, COMPANY_WORDS)) {
                fields.put("copName", line);
            } else if (!fields.containsKey("address") && (containsWord(lower + " ", ADDRESS_WORDS) && line.matches(".*\\d.*"))) {
                fields.put("address", line);
            } else if (!fields.containsKey("position") && containsWord(lower, POSITION_WORDS)) {
                // "홍길동 대표" or "Jane Doe, Sales Manager": the name part goes to contactName.
                String[] parts = line.split("[,|/]|\\s{2,}|\\s(?=\\S+$)", 2);
                // The split cuts once, at the leftmost comma, pipe, slash, double space or space
                // before the last word. With "Sales Manager" the parts are "Sales" and "Manager";
                // "Sales" is no name, so the whole line becomes position. The whole line is also
                // kept when contactName is already set.
                if (parts.length == 2 && isName(parts[0].trim()) && !fields.containsKey("contactName")) {
                    fields.put("contactName", parts[0].trim());
                    fields.put("position", parts[1].trim());
                } else {
                    fields.put("position", line);
                }
            } else if (!fields.containsKey("contactName") && isName(line)) {
                fields.put("contactName", line);
            }
        }
        // Fallback: the first leftover line that is not already a field value, has at most 20
        // characters and has no digit becomes the name, even if it fits no name pattern.
        if (!fields.containsKey("contactName")) {
            for (String line : rest) {
                if (!fields.containsValue(line) && line.length() <= 20 && !line.matches(".*\\d.*")) {
                    fields.put("contactName", line);
                    break;
                }
            }
        }
        return fields;
    }

    private static boolean isName(String line) {
        // Korean names are compared with spaces removed, so syllables split by spaces still pass;
        // the Latin pattern needs its spaces, so it gets the line as it is.
        String compact = line.replace(" ", "");
        return KOREAN_NAME.matcher(compact).matches() || LATIN_NAME.matcher(line).matches();
    }

    private static boolean containsWord(String lower, String[] words) {
        for (String w : words) {
            // A plain substring test, so a word inside a longer word also counts, e.g. "ceo"
            // inside "ceos".
            if (lower.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first value stored for a key is kept, and later matches from other lines are dropped.
     */
    private static void putFirst(HashMap<String, String> fields, String key, String value) {
        if (!fields.containsKey(key)) {
            fields.put(key, value);
        }
    }
}
