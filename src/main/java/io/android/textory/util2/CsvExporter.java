/*
 * export writes a header row and then one row per person, built by rowOf. Multi-valued contact
 * fields are merged by join, and each cell passes through quote as writeRow emits it. The export
 * runs on the calling thread; only the ExportOptions callbacks are posted to the main thread.
 */
package io.android.textory.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.android.textory.model.contact.ExportOptions;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.person.Person;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes people to a UTF-8 CSV file (with a BOM so spreadsheet apps read Korean text), one row per
 * person. Progress and the end are reported through the ExportOptions on the main thread; a
 * cancel request stops the export after the current row.
 */
public class CsvExporter {
    static final String TAG = "CsvExporter";
    static final String[] HEADER = {"Name", "Phone", "Email", "Company", "Department", "Title",
            "Address", "Birthday", "Tags", "Memo"};

    /**
     * Does blocking file I/O. Failures are only logged, so the caller learns of the end only
     * through options.done().
     */
    public static void export(Context context, ArrayList<Person> people, String filePath, final ExportOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        Writer writer = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // The BOM bytes go straight to the raw stream before the UTF-8 writer wraps it, so
            // they are not encoded a second time.
            out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            writer = new OutputStreamWriter(out, "UTF-8");
            writeRow(writer, HEADER);
            if (people != null) {
                for (Person person : people) {
                    // Cancellation is checked before each row. Rows already written stay in the
                    // file, and done is still posted.
                    if (options != null && options.isCanceled()) break;
                    if (person != null) writeRow(writer, rowOf(person));
                    // A null person writes no row but still advances the count, so progress can
                    // reach the list size.
                    if (options != null) {
                        options.increaseCurrent();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                options.onProgress();
                            }
                        });
                    }
                }
            }
            writer.flush();
        } catch (Exception e) {
            Log.e(TAG, "export failed:" + filePath + ":" + e);
        } finally {
            // Closing the writer also closes out. The else branch only runs when the file opened
            // but the writer could not be built.
            if (writer != null) try { writer.close(); } catch (Exception ignored) { }
            else if (out != null) try { out.close(); } catch (Exception ignored) { }
            // Posted on success, cancel and failure alike, after every progress post queued before
            // it on the same Handler.
            if (options != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        options.done();
                    }
                });
            }
        }
    }

    /**
     * Cells left null become empty fields through quote. Without a raw contact, only the name is
     * filled.
     */
    static String[] rowOf(Person person) {
        RawContact rc = person.getRawContact();
        String[] row = new String[HEADER.length];
        row[0] = person.getDisplayName();
        if (rc == null) return row;
        List<String> phones = new ArrayList<>();
        // Null entries and null numbers are skipped, so the joined cell lists only real values.
        if (rc.getPhoneList() != null) for (RawContactPhone p : rc.getPhoneList()) if (p != null && p.getNumber() != null) phones.add(p.getNumber());
        row[1] = join(phones);
        List<String> emails = new ArrayList<>();
        if (rc.getEmailList() != null) for (RawContactEmail e : rc.getEmailList()) if (e != null && e.getAddress() != null) emails.add(e.getAddress());
        row[2] = join(emails);
        RawContactOrganization org = rc.getMasterOrganization();
        if (org != null) {
            row[3] = org.getOrganization();
            row[4] = org.getDepartment();
            row[5] = org.getTitle();
        }
        RawContactPostal postal = rc.getMasterPostal();
        if (postal != null) row[6] = postal.getDisplayAddress();
        RawContactEvent birthday = rc.getBirthday();
        if (birthday != null && birthday.getDateContent() != null) {
            // Locale.US keeps the digits ASCII whatever the device language.
            row[7] = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday.getDateContent());
        }
        List<String> tags = new ArrayList<>();
        // Groups that TagManager.isSystemTag reports are left out; only user tags are exported.
        if (rc.getGroupList() != null) for (RawContactGroup g : rc.getGroupList()) if (g != null && g.getGroupTitle() != null && !TagManager.isSystemTag(g.getGroupTitle())) tags.add(g.getGroupTitle());
        row[8] = join(tags);
        row[9] = rc.getAbout();
        return row;
    }

    static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            // The separator goes only between values: ["010","011"] becomes "010 / 011", and an
            // empty list gives "".
            if (sb.length() > 0) sb.append(" / ");
            sb.append(v);
        }
        return sb.toString();
    }

    static void writeRow(Writer writer, String[] values) throws java.io.IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) writer.write(',');
            writer.write(quote(values[i]));
        }
        // Every row ends in CRLF, including the last.
        writer.write("\r\n");
    }

    // RFC 4180: a field with a comma, quote or line break is quoted, and quotes are doubled.
    static String quote(String value) {
        if (value == null) return "";
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            // For example, He said "hi", ok becomes "He said ""hi"", ok".
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
