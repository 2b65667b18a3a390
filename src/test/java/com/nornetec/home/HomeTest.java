package com.nornetec.home;

import com.nornetec.ServerTest;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the home / notes tests: set up server state through its HTTP API (as another user
 * would through the app).
 */
public abstract class HomeTest extends ServerTest {
    /** The subject of the notes that uploadNote posts. */
    protected String subject = "subject-physics";

    /** POSTs a form to the server with the user's token; returns the body. */
    protected String post(String token, String path, String... keyValues) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        return call(token, path, form.build());
    }

    /** Uploads a note as AddRegularNote does (api/upload-notes), with a .pdf, .mp3 or .png file when not null. */
    protected String uploadNote(String token, String userUuid, String title, String description, String drive, File file) throws Exception {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_uuid", userUuid).addFormDataPart("subject_uuid", subject)
                .addFormDataPart("title", title).addFormDataPart("description", description)
                .addFormDataPart("link_files", "").addFormDataPart("drive_url", drive);
        if (file != null) {
            String kind = file.getName().endsWith(".pdf") ? "pdf" : file.getName().endsWith(".mp3") ? "audio" : "image";
            b.addFormDataPart(kind + "_files[]", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return call(token, "api/upload-notes", b.build());
    }

    /** Buys the physics package's 3-month plan for the student (what PaymentActivity posts). */
    protected void buyPhysics(String token, String userUuid) throws Exception {
        post(token, "api/purchase-package", "package_uuid", "package-physics", "user_uuid", userUuid,
                "subject_uuid", "subject-physics", "duration_in_days", "90", "payment_id", "pay_test",
                "price", "499", "payment_status", "SUCCESS");
    }

    private String call(String token, String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + token).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A minimal PDF of the given number of blank pages. */
    protected File pdfFile(int pages) throws Exception {
        StringBuilder kids = new StringBuilder();
        StringBuilder objects = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
            objects.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
        }
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pages + " >> endobj\n"
                + objects + "trailer << /Root 1 0 R >>\n%%EOF\n";
        File f = File.createTempFile("note", ".pdf");
        Files.write(f.toPath(), pdf.getBytes("US-ASCII"));
        return f;
    }

    /** A small file with the given suffix (.mp3, .png). */
    protected File someFile(String suffix) throws Exception {
        File f = File.createTempFile("note", suffix);
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        return f;
    }
}
