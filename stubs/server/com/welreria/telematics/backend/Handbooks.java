package com.welreria.telematics.backend;

import com.welreria.telematics.backend.Backend.Call;
import com.welreria.telematics.backend.Backend.Reply;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend: the book service of the owner's handbooks. books.tsv lists the
 * books (model "all" for those of every model); a book's files are its folder under
 * data/handbooks, served as a zip of that folder, made when asked, whose entries all lie under the
 * part number as the handbook reader expects.
 */
final class Handbooks {

    private final Server server;

    Handbooks(Server server) {
        this.server = server;
        server.on("book/getBookList.do", this::list);
        server.on("book/getDownloadUrl.do", this::url);
        server.on("book/downloadBook.do", this::download);
    }

    /** The books of every model, and those of the sent model for a signed-in user. */
    private Reply list(Call call) throws Exception {
        boolean signedIn = !call.get("token").isEmpty();
        if (signedIn) {
            server.accounts.user(call.get("token"));
        }
        JSONArray books = new JSONArray();
        for (String[] row : server.rows("books.tsv")) {
            if (row[1].equals("all") || signedIn && row[1].equals(call.get("modelName"))) {
                books.put(new JSONObject().put("partNum", row[0]).put("bookName", row[2]).put("imgName", row[3])
                        .put("contentType", Integer.parseInt(row[4])).put("version", row[5])
                        .put("bookSize", (zip(row[0]).length + 1023) / 1024 + "K"));
            }
        }
        return Reply.json(new JSONObject().put("errorMessage", "").put("bookList", books));
    }

    /** Where the book's zip is served; a model's book only for a signed-in user. */
    private Reply url(Call call) throws Exception {
        String[] book = server.row("books.tsv", call.get("partNum"));
        if (!call.get("token").isEmpty()) {
            server.accounts.user(call.get("token"));
        } else if (book != null && !book[1].equals("all")) {
            book = null;
        }
        if (book == null) {
            return Reply.json(new JSONObject().put("dataUrl", "").put("errorMessage", "无此手册"));
        }
        return Reply.json(new JSONObject().put("errorMessage", "")
                .put("dataUrl", "https://service.example/app/book/downloadBook.do?partNum=" + book[0]));
    }

    /** The book's zip. The download service reads only a 200 answer, so a range gets its part with that status. */
    private Reply download(Call call) throws Exception {
        if (server.row("books.tsv", call.get("partNum")) == null) {
            return Reply.notFound();
        }
        return Reply.file(zip(call.get("partNum")), 200);
    }

    /** The book's folder as a zip, its entries under the part number. */
    private byte[] zip(String partNum) throws IOException {
        Path folder = new File(server.data, "handbooks/" + partNum).toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                ZipEntry entry = new ZipEntry(partNum + "/" + folder.relativize(file).toString().replace(File.separatorChar, '/'));
                // a fixed time keeps the zip the same from one request to the next, so a download resumes
                entry.setTime(0);
                out.putNextEntry(entry);
                out.write(Files.readAllBytes(file));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
