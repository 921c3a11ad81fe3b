/*
 * Stand-in for the conversion service, which can't be had here: a small server on the JDK's HTTP
 * server, on 127.0.0.1 at the port it is given. POST /convert takes what api.APIInterface sends
 * (the ak header, the multipart parts "file" and "filename"), converts the CDR file for real with
 * Debian's cdr2xhtml (libcdr-tools: one SVG per page) and rsvg-convert -f pdf (librsvg2-bin), and
 * answers CDRConvertModel JSON whose pdfs is the URL of the PDF, served at GET /pdfs/<name>.
 * A file that does not convert answers status false with a message and no pdfs, as HTTP 422.
 * Run alone: java -cp target/classes:<gson> server.ConversionServer <port>
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConversionServer {
    private static final Pattern SVG_PAGE = Pattern.compile("<svg:svg.*?</svg:svg>", Pattern.DOTALL);

    private final HttpServer server;
    private final File folder;

    private ConversionServer(int port) throws IOException {
        folder = Files.createTempDirectory("conversion").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/convert", this::convert);
        server.createContext("/pdfs/", this::servePdf);
        server.start();
    }

    /** Starts a server on the port, or on a free one when the port is 0. */
    public static ConversionServer start(int port) throws IOException {
        return new ConversionServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Conversion server on " + start(Integer.parseInt(args[0])).url());
    }

    /** The base URL that the app's client takes, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void convert(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String ak = exchange.getRequestHeaders().getFirst("ak");
        if (!"POST".equals(exchange.getRequestMethod()) || ak == null || ak.isEmpty()
                || contentType == null || !contentType.contains("boundary=")) {
            send(exchange, 400, "text/plain", "expected a multipart POST with an ak header".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!parts.containsKey("file") || !parts.containsKey("filename")) {
            answer.put("status", false);
            answer.put("message", "the parts file and filename are required");
        } else {
            String name = UUID.randomUUID().toString();
            File cdr = new File(folder, name + ".cdr");
            Files.write(cdr.toPath(), parts.get("file"));
            File pdf = toPdf(cdr, name);
            answer.put("status", pdf != null);
            if (pdf != null) {
                answer.put("message", "converted " + new String(parts.get("filename"), StandardCharsets.UTF_8));
                answer.put("pdfs", url() + "pdfs/" + pdf.getName());
            } else {
                answer.put("message", "the file is not a CDR drawing that can be converted");
            }
        }
        // A failed conversion is not a success: its answer comes with a client error status.
        send(exchange, answer.containsKey("pdfs") ? 200 : 422, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Converts each page to SVG, then all pages to one PDF; null when the file does not convert. */
    private File toPdf(File cdr, String name) throws IOException {
        File xhtml = new File(folder, name + ".xhtml");
        if (run(xhtml, "cdr2xhtml", cdr.getPath()) != 0) {
            return null;
        }
        Matcher matcher = SVG_PAGE.matcher(new String(Files.readAllBytes(xhtml.toPath()), StandardCharsets.UTF_8));
        List<String> command = new ArrayList<>(List.of("rsvg-convert", "-f", "pdf", "-o", new File(folder, name + ".pdf").getPath()));
        for (int page = 0; matcher.find(); page++) {
            File svg = new File(folder, name + "-" + page + ".svg");
            Files.write(svg.toPath(), matcher.group().getBytes(StandardCharsets.UTF_8));
            command.add(svg.getPath());
        }
        if (command.size() == 5 || run(null, command.toArray(new String[0])) != 0) {
            return null;
        }
        return new File(folder, name + ".pdf");
    }

    private static int run(File output, String... command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        builder.redirectOutput(output == null ? ProcessBuilder.Redirect.DISCARD : ProcessBuilder.Redirect.to(output));
        Process process = builder.start();
        try {
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return -1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        return process.exitValue();
    }

    private void servePdf(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File pdf = new File(folder, name);
        if (!name.endsWith(".pdf") || !pdf.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/pdf", Files.readAllBytes(pdf.toPath()));
    }

    /** Splits a multipart/form-data body into its parts' contents by part name. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
                parts.put(name.group(1), content.toByteArray());
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
