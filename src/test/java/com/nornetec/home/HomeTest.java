package com.nornetec.home;

import com.nornetec.ServerTest;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helpers of the home / notes tests: set up server state through its HTTP API (as another user
 * would through the app).
 */
public abstract class HomeTest extends ServerTest {
    /** The subject of the notes that uploadNote posts. */
    protected String subject = "subject-physics";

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
