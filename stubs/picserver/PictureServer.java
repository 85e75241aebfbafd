/*
 * Stand-in for the picture and product servers that UnsplashApi talks to, which can't be had
 * here. A small HTTP server (httpcore's) over a folder of real pictures and a product data file:
 *   GET /images?page=&order=            pictures of the whole folder, 30 a page: [{id, url, width, height}]
 *   GET /categories?tag1=&tag2=&pn=&rn= the pictures under tag1/tag2 (all of tag1 when tag2 is
 *                                       empty) from offset pn, rn of them:
 *                                       {totalNum, returnNumber, data: [..., {}]} (the list ends
 *                                       with one empty entry)
 *   GET /products?type=                 the data file, with ${files} standing for the address of /files/
 *   GET /files/<path>                   a picture itself
 * Addresses in the answers are built from the request's Host header. Start it with
 * java picserver.PictureServer <pictures folder> <products file> [port] (README), or from a test.
 */
package picserver;

import com.google.gson.Gson;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class PictureServer {
    private static final int PAGE_SIZE = 30;

    private final File mPictures;
    private final File mProducts;
    private final HttpServer mServer;

    public PictureServer(File pictures, File products, int port) throws IOException {
        mPictures = pictures.getCanonicalFile();
        mProducts = products;
        mServer = ServerBootstrap.bootstrap().setListenerPort(port)
                .registerHandler("*", (request, response, context) -> handle(request, response))
                .create();
        mServer.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public void stop() {
        mServer.shutdown(1, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PictureServer server = new PictureServer(new File(args[0]), new File(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("Picture server on port " + server.getPort());
        server.mServer.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
    }

    private void handle(HttpRequest request, HttpResponse response) throws IOException {
        URI uri = URI.create(request.getRequestLine().getUri());
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String base = "http://" + request.getFirstHeader("Host").getValue() + "/files/";
        String path = uri.getPath();
        if (path.equals("/images")) {
            List<File> all = pictures(mPictures);
            if ("latest".equals(query.get("order"))) {
                all.sort(Comparator.comparingLong(File::lastModified).reversed());
            }
            int page = Math.max(1, intOf(query.get("page"), 1));
            List<Map<String, Object>> images = new ArrayList<>();
            for (File f : slice(all, (page - 1) * PAGE_SIZE, PAGE_SIZE)) {
                Map<String, Object> image = describe(f);
                image.put("id", relative(f));
                image.put("url", base + encode(relative(f)));
                images.add(image);
            }
            json(response, images);
        } else if (path.equals("/categories")) {
            File dir = new File(new File(mPictures, query.getOrDefault("tag1", "")), query.getOrDefault("tag2", ""));
            List<File> all = inside(dir) ? pictures(dir) : new ArrayList<>();
            List<Map<String, Object>> data = new ArrayList<>();
            for (File f : slice(all, intOf(query.get("pn"), 0), intOf(query.get("rn"), PAGE_SIZE))) {
                Map<String, Object> image = describe(f);
                image.put("thumbURL", base + encode(relative(f)) + "?w=240");
                image.put("objURL", base + encode(relative(f)));
                image.put("fromPageTitle", f.getName().replaceFirst("\\.[^.]*$", ""));
                data.add(image);
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("totalNum", all.size());
            list.put("returnNumber", data.size());
            data.add(new HashMap<>());
            list.put("data", data);
            json(response, list);
        } else if (path.equals("/products")) {
            String products = new String(Files.readAllBytes(mProducts.toPath()), StandardCharsets.UTF_8);
            response.setEntity(new StringEntity(products.replace("${files}", base), ContentType.APPLICATION_JSON));
        } else if (path.startsWith("/files/")) {
            File file = new File(mPictures, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
            if (!inside(file) || !file.isFile()) {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                return;
            }
            String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            response.setEntity(new FileEntity(file, ContentType.create(type)));
        } else {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        }
    }

    private boolean inside(File file) throws IOException {
        return file.getCanonicalPath().startsWith(mPictures.getPath());
    }

    private String relative(File f) {
        return mPictures.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String encode(String relative) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String part : relative.split("/")) {
            sb.append(sb.length() == 0 ? "" : "/").append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static int intOf(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static <T> List<T> slice(List<T> all, int from, int count) {
        from = Math.min(Math.max(from, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(count, 0))));
    }

    /** The pictures under dir, by path. */
    private static List<File> pictures(File dir) {
        List<File> out = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                String name = f.getName().toLowerCase();
                if (f.isDirectory()) out.addAll(pictures(f));
                else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) out.add(f);
            }
        }
        out.sort(Comparator.comparing(File::getPath));
        return out;
    }

    private static Map<String, Object> describe(File f) throws IOException {
        Map<String, Object> image = new LinkedHashMap<>();
        BufferedImage picture = ImageIO.read(f);
        image.put("width", picture == null ? 0 : picture.getWidth());
        image.put("height", picture == null ? 0 : picture.getHeight());
        return image;
    }

    private static void json(HttpResponse response, Object body) {
        response.setEntity(new StringEntity(new Gson().toJson(body), ContentType.APPLICATION_JSON));
    }
}
