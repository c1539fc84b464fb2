/*
 * Stand-in for the app's servers: the JSON side. index.php?r=controller/action as the
 * app's Retrofit interfaces call it (com/ai/fly, com/dralavo, com/bi), /misc/GetLocation,
 * /configs/mob, the upload paths (/fileupload, /uploader_bi.php) and the CDN (/cdn/...). Answers are
 * computed from the request and the store, in the field names of the app's response classes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Builds each answer from the content store. Most routes share one envelope of code, msg and data:
 * code 0 means success for most routes, and data passes through ContentStore.published so
 * "cdn/..." paths go out as CDN addresses. Error answers carry the given code and a message but no
 * data.
 */
final class RestApi {

    private final ContentStore store;
    /**
     * Device ids already seen by the AB-test route. They are held only in memory, apart from the
     * store, and guarded by their own lock.
     */
    private final Set<String> seenDevices = new HashSet<>();

    RestApi(ContentStore store) {
        this.store = store;
    }

    /**
     * Dispatches on the r query parameter after lowercasing it, so r=Vfly/MaterialList reaches the
     * same case as vfly/materiallist. A route not listed answers code 404 inside the usual JSON
     * envelope.
     */
    StandInServer.Response call(StandInServer.Request request) {
        String route = request.query.get("r").toLowerCase(Locale.ROOT);
        switch (route) {
            case "vfly/materiallist":
            case "vfly/getuserskymedialist":
                // Both routes page the templates of a category. page defaults to 1 and num to 10,
                // so with no parameters the first ten templates that are in any category come
                // back.
                return ok(page(templatesOf(request.param("type", ""), request.param("small_type", "")),
                        request.intParam("page", 1), request.intParam("num", 10)));
            case "vfly/getfullcatemateriallist":
                return ok(page(templatesOf(request.param("full_cate", ""), ""),
                        request.intParam("page", 1), request.intParam("num", 10)));
            case "vfly/getbannercate": {
                JsonObject data = new JsonObject();
                data.add("banner", store.list("banners"));
                data.add("category", store.list("categories"));
                return ok(data);
            }
            case "vfly/searchmaterial": {
                // The search page reads a positive code as results and -2 as no match.
                String keyword = request.param("keyword", "");
                // A template matches only when the keyword is non-empty, the template sits in at
                // least one category, and its name, keywords or id contains the keyword, ignoring
                // case. An empty keyword therefore always answers -2.
                List<JsonObject> found = store.find("templates", item -> !keyword.isEmpty() && item.getAsJsonArray("cate").size() > 0
                        && ContentStore.matches(item, keyword, "bi_name", "keywords", "bi_id"));
                return answer(found.isEmpty() ? -2 : 1, page(found, request.intParam("page", 1), request.intParam("num", 10)));
            }
            case "vfly/getsearchhotwords":
                return ok(store.list("hot_words"));
            case "vfly/gettopadmaterials": {
                String channel = request.param("channel", "");
                // Lists, without paging, the templates whose top_channels text contains the
                // channel; templates without that field are never listed. An empty channel matches
                // every template that has the field, since any text contains the empty string.
                return ok(array(store.find("templates", item -> item.has("top_channels")
                        && ContentStore.matches(item, channel, "top_channels"))));
            }
            case "vfly/getmaterialconf": {
                // bi_id may name several templates separated by commas, e.g. "12,15" asks for
                // both. Ids that are not in the store are left out, and the answer is 404 only
                // when none is found.
                Set<String> ids = new HashSet<>(Arrays.asList(request.param("bi_id", "").split(",")));
                List<JsonObject> found = store.find("templates", item -> ids.contains(ContentStore.text(item, "bi_id")));
                return found.isEmpty() ? error(404, "no material " + ids) : ok(array(found));
            }
            case "vfly/recommendmaterial":
                return ok(array(related(request.param("bi_id", ""))));
            case "vfly/recommendmaterialwithpage":
                // The paged form takes the template id from the id parameter, the plain form above
                // from bi_id. Both use related, which leaves out the asked template.
                return ok(page(related(request.param("id", "")), request.intParam("page", 1), request.intParam("num", 10)));
            case "vfly/getfontbyname":
                return fonts(request.param("font_names", ""));
            case "vfly/getlink": {
                String type = request.param("link_type", "");
                // Answers the first link whose mark equals link_type exactly; any later link with
                // the same mark is never answered.
                List<JsonObject> links = store.find("links", link -> ContentStore.text(link, "mark").equals(type));
                return links.isEmpty() ? error(404, "no link " + type) : ok(links.get(0));
            }
            case "vfly/getwaterfile":
                return ok(store.object("water"));
            case "vfly/getgpgoodsinfo":
                // The pay pages read a positive code as success (the other calls take 0).
                return answer(1, store.object("goods"));
            case "vfly/getgpconfbyid": {
                int id = request.intParam("id", 0);
                // The id parameter is compared with each entry's numeric id; a missing id
                // parameter is read as 0.
                List<JsonObject> conf = store.find("goods_conf", each -> ContentStore.number(each, "id") == id);
                return conf.isEmpty() ? error(404, "no goods " + id) : answer(1, conf.get(0));
            }
            case "vfly/ckabinfo":
                return ok(abInfo(request));
            case "vfly/ckforceupdate":
                return ok(forceUpdate(request));
            case "vfly/getalarmconfig": {
                // The festival reminders read a positive code as success (the other calls take 0).
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 1);
                answer.addProperty("msg", "success");
                answer.add("data", ContentStore.published(store.list("festivals")));
                return StandInServer.Response.json(answer.toString());
            }
            case "umake/getproeditcate":
            case "umake/geteffectcate":
                return ok(store.list("effect_categories"));
            case "umake/proediteffectsbycate":
            case "umake/geteffectlistbycate":
                return ok(page(inCategory("effects", request.param("type", "")), request.intParam("page", 1), request.intParam("num", 20)));
            case "umake/getconfbyumakeid":
            case "umake/getconfbyskymediaumakeid": {
                // umake_id wins; the id parameter is read only when umake_id is absent.
                String id = request.param("umake_id", request.param("id", ""));
                List<JsonObject> found = store.find("umake", each -> ContentStore.text(each, "id").equals(id));
                return found.isEmpty() ? error(404, "no umake " + id) : ok(umakeConf(found.get(0)));
            }
            case "umake/getbgvideolistbycate":
                return ok(page(inCategory("bg_videos", request.param("type", "")), request.intParam("page", 1), request.intParam("num", 20)));
            case "umake/getgallerycate":
                return ok(store.list("gallery_categories"));
            case "umake/getgallery":
                return ok(page(inCategory("gallery", request.param("type", "")), request.intParam("page", 1), request.intParam("num", 20)));
            case "umake/getvenusmodellist":
                return ok(store.object("venus_models"));
            case "umake/getumakepiccates":
                return ok(store.object("pic_categories"));
            case "umake/umakepicsource": {
                // data_type: backgrounds (bg_pic) or stickers; type: the category's cate_id.
                String type = request.param("data_type", "");
                // Without a type parameter the default is the picture's own cate, so the category
                // test always passes and every picture of that data_type is listed. With a type,
                // only pictures whose cate is exactly that type are listed.
                List<JsonObject> pics = store.find("pics", pic -> ContentStore.text(pic, "data_type").equals(type)
                        && ContentStore.text(pic, "cate").equals(request.param("type", ContentStore.text(pic, "cate"))));
                return ok(page(pics, request.intParam("page", 1), request.intParam("num", 20)));
            }
            case "ai/getaiextconf":
                return ok(store.object("ai_ext_conf"));
            case "web/createshortlink": {
                JsonObject link = new JsonObject();
                // The id comes from the store's shared counter, which starts at 100000 and
                // increments before it answers, so the first id handed out is 100001; logs and
                // uploads draw from the same sequence.
                link.addProperty("id", store.newId());
                link.addProperty("type", request.param("type", ""));
                link.addProperty("af_dp", request.param("af_dp", ""));
                store.add("short_links", link);
                JsonObject data = new JsonObject();
                // The returned link ends with the new id, e.g. /s/100001 for the first id the
                // counter gives.
                data.addProperty("url", "https://app.example/s/" + link.get("id").getAsString());
                return ok(data);
            }
            case "index/logmakematerial":
            case "index/materialmakedetail":
            case "index/sourcedownload":
            case "index/reportsharematerial":
            case "index/commonlog":
            case "index/feedback":
            case "umake/logusermakeskymedia":
            case "umake/loguserbgvideo":
            case "umake/logusermakeeffect":
                // Every reporting route is stored the same way and answered with the id of its
                // stored entry.
                return logged(route, request);
            default:
                return error(404, "unknown route " + route);
        }
    }

    /** /misc/GetLocation: the location of the country the client says it is in (dw-country). */
    StandInServer.Response location(StandInServer.Request request) {
        // dw-country wins over dw-sys-country. When neither header is sent, country is null,
        // equalsIgnoreCase(null) is false for every entry, and the fallback below answers.
        String country = request.header("dw-country") != null ? request.header("dw-country") : request.header("dw-sys-country");
        List<JsonObject> locations = store.find("locations", each -> ContentStore.text(each, "country_code").equalsIgnoreCase(country));
        // An unknown country falls back to the store's first location, so the answer is 404 only
        // when the store holds no locations.
        if (locations.isEmpty()) {
            locations = store.find("locations", each -> true);
        }
        return locations.isEmpty() ? error(404, "no location") : ok(locations.get(0));
    }

    /** /configs/mob: the configs of the asked bssCode, empty when the client already holds the version. */
    StandInServer.Response configs(StandInServer.Request request) {
        Map<String, String> params = request.query;
        // A JSON body on a POST adds its fields to the query map, replacing query values of the
        // same name. Objects and arrays are kept as their JSON text. This writes into
        // request.query itself.
        if ("POST".equals(request.method) && request.body.length > 0 && request.body[0] == '{') {
            JsonObject json = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
        String bssCode = params.getOrDefault("bssCode", "");
        // An unknown bssCode gives an empty entry, which yields version 0 and result 1.
        JsonObject stored = store.object("configs").has(bssCode) ? store.object("configs").getAsJsonObject(bssCode) : new JsonObject();
        long version = ContentStore.number(stored, "bssVersion");
        long held = 0;
        try {
            // The client's version defaults to 0, and a value that is not a number also stays 0.
            held = Long.parseLong(params.getOrDefault("bssVersion", "0"));
        } catch (NumberFormatException ignored) {
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", stored.size() == 0 ? 1 : 0);
        // Configs go out only when the versions differ. E.g. with a stored bssVersion of 5, a
        // client holding 5 gets an empty configs object and one holding 4 gets the stored configs.
        // An unknown bssCode and a client that sends no version both give 0, so that client gets
        // empty configs too.
        answer.add("configs", held == version || !stored.has("configs") ? new JsonObject() : stored.get("configs"));
        answer.addProperty("bssCode", bssCode);
        answer.addProperty("bssMode", params.getOrDefault("bssMode", "all"));
        answer.addProperty("bssVersion", version);
        answer.addProperty("extendInfo", params.getOrDefault("extendInfo", ""));
        return StandInServer.Response.json(answer.toString());
    }

    /**
     * Firebase Remote Config's fetch (POST /v1/projects/N/namespaces/firebase:fetch, from
     * firebaseremoteconfig.googleapis.com): the store's remote_config as its entries, each value a string as
     * Firebase serves them (an object or list as its JSON, with its "cdn/..." paths as CDN addresses).
     */
    StandInServer.Response remoteConfig(StandInServer.Request request) {
        JsonObject entries = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : store.object("remote_config").entrySet()) {
            JsonElement value = ContentStore.published(entry.getValue());
            entries.addProperty(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        // An empty remote_config answers state NO_TEMPLATE with no entries; any entry makes the
        // state UPDATE.
        answer.addProperty("state", entries.size() == 0 ? "NO_TEMPLATE" : "UPDATE");
        return StandInServer.Response.json(answer.toString());
    }

    /**
     * The edit screen's effect lists (/effect/common, /decal/common, /texteffect/common, as its entrance items
     * name them): the store's categories of that kind, in EffectDataResult's fields, each effect with the MD5 of
     * its zip, which the app checks after the download.
     */
    StandInServer.Response editEffects(StandInServer.Request request) throws IOException {
        // The path "/effect/common" splits into "", "effect" and "common", so element 1 is the
        // kind matched against each category's kind field.
        String kind = request.path.split("/")[1];
        JsonArray categories = new JsonArray();
        for (JsonObject category : store.find("edit_effects", each -> ContentStore.text(each, "kind").equals(kind))) {
            // Works on a deep copy, so the md5 added to each icon never enters the store. The md5
            // is read from the zip file on every request, and an icon whose url ContentStore.file
            // refuses gets an empty md5.
            JsonObject copy = category.deepCopy();
            for (JsonElement icon : copy.getAsJsonArray("icons")) {
                File zip = store.file(ContentStore.text(icon.getAsJsonObject(), "url"));
                icon.getAsJsonObject().addProperty("md5", zip == null ? "" : md5(Files.readAllBytes(zip.toPath())));
            }
            categories.add(copy);
        }
        return ok(categories);
    }

    /** The upload servers: the file of the "upload" part is kept and served by the CDN path. */
    StandInServer.Response upload(StandInServer.Request request) throws IOException {
        String type = request.header("Content-Type");
        byte[] bytes = request.body;
        String name = "file";
        if (type != null && type.contains("boundary=")) {
            // The boundary is the text after "boundary=" with its quotes removed, e.g.
            // boundary="abc" gives abc. Only the part whose field is named upload is taken.
            Part part = Part.find(request.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), "upload");
            if (part == null) {
                return uploadError("no upload part");
            }
            // Without a multipart Content-Type the whole body is the file, and it is named file.
            bytes = part.bytes;
            name = part.fileName;
        }
        if (bytes.length == 0) {
            return uploadError("empty file");
        }
        // Stored names start with a fresh id, so two uploads with the same name never overwrite
        // each other. Characters other than letters, digits, dot, underscore and hyphen become
        // underscores, e.g. "my pic.png" is kept as 100001_my_pic.png for the first id.
        String stored = store.newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(store.uploads, stored).toPath(), bytes);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.addProperty("msg", "ok");
        answer.addProperty("pic", ContentStore.CDN + "cdn/uploads/" + stored);
        // ImageIO.read gives null for bytes it cannot read as an image, so width and height are 0
        // for such uploads.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        answer.addProperty("width", image == null ? 0 : image.getWidth());
        answer.addProperty("height", image == null ? 0 : image.getHeight());
        return StandInServer.Response.json(answer.toString());
    }

    /** The OSS side of an upload that getSTS granted: PUT /<object> keeps the body as an upload (its ETag the MD5). */
    StandInServer.Response putObject(StandInServer.Request request) throws IOException {
        // The object name is the last path segment with other characters replaced, so /bucket/a
        // b.jpg is kept as a_b.jpg. A later PUT of the same name replaces the file.
        String object = request.path.substring(request.path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (object.isEmpty() || request.body.length == 0) {
            return uploadError("empty object");
        }
        Files.write(new File(store.uploads, object).toPath(), request.body);
        StandInServer.Response response = new StandInServer.Response(200, "application/xml", new byte[0]);
        // The ETag is the body's MD5 as 32 hex digits inside double quotes, as ETag header values
        // are written.
        response.headers.put("ETag", "\"" + md5(request.body) + "\"");
        return response;
    }

    /**
     * The record screen's effect lists (EffectApi): filter/common answers the filter groups with their
     * "icons", expression/common the game and effect groups with their "emoticons"; each item carries the
     * md5 of its zip on the CDN, which the app checks its cached copy against.
     */
    StandInServer.Response recordEffects(StandInServer.Request request) throws IOException {
        // Paths ending in /filter/common select the filter groups and their icons; any other path
        // gets the expression groups and their emoticons.
        boolean filters = request.path.endsWith("/filter/common");
        JsonArray groups;
        synchronized (store) {
            // The deep copy is taken under the store's lock, the same lock that ContentStore's
            // synchronized methods hold, so the groups cannot change during the copy and the md5
            // fields added below never reach the stored list.
            groups = store.list(filters ? "record_filters" : "record_expressions").deepCopy();
        }
        for (JsonElement group : groups) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray(filters ? "icons" : "emoticons")) {
                File zip = store.file(ContentStore.text(item.getAsJsonObject(), "url"));
                item.getAsJsonObject().addProperty("md5", md5(Files.readAllBytes(zip.toPath())));
            }
        }
        return ok(groups);
    }

    /** The CDN: files of the store (data/cdn) and uploaded files. */
    StandInServer.Response download(StandInServer.Request request) throws IOException {
        // ContentStore.file gives null for paths containing "..", which answer not found just like
        // a missing file.
        File file = store.file(request.path);
        if (file == null || !file.isFile()) {
            return StandInServer.Response.notFound();
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        // The content type comes from the file extension only, ignoring case; any other extension
        // is served as application/octet-stream.
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".zip") ? "application/zip" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        return new StandInServer.Response(200, type, Files.readAllBytes(file.toPath()));
    }

    /**
     * Templates of a category ("type") and sub category; when no type is asked, all templates that are in
     * a category (those in none, such as the ones that content shared into the app opens, are not listed).
     */
    private List<JsonObject> templatesOf(String type, String smallType) {
        // A sub category narrows the match to type/smallType, e.g. type 3 with small_type 7 looks
        // for "3/7".
        String wanted = smallType.isEmpty() ? type : type + "/" + smallType;
        return type.isEmpty() ? store.find("templates", item -> item.getAsJsonArray("cate").size() > 0) : inCategory("templates", wanted);
    }

    /**
     * An item matches when one of its cate entries equals the category or starts with it followed
     * by a slash, so "3" matches "3" and "3/7" but not "31". An empty category matches every item,
     * and items without a cate field match only in that case.
     */
    private List<JsonObject> inCategory(String list, String category) {
        return store.find(list, item -> {
            if (category.isEmpty()) {
                return true;
            }
            for (JsonElement each : item.has("cate") ? item.getAsJsonArray("cate") : new JsonArray()) {
                String cate = each.getAsString();
                if (cate.equals(category) || cate.startsWith(category + "/")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Other templates that share a category with the given one. */
    private List<JsonObject> related(String biId) {
        // An unknown template id gives an empty list.
        List<JsonObject> of = store.find("templates", item -> ContentStore.text(item, "bi_id").equals(biId));
        if (of.isEmpty()) {
            return new ArrayList<>();
        }
        Set<String> categories = new HashSet<>();
        for (JsonElement each : of.get(0).getAsJsonArray("cate")) {
            // Only the top category counts: "3/7" is kept as "3", so templates in any sub category
            // of 3 are related.
            categories.add(each.getAsString().split("/")[0]);
        }
        return store.find("templates", item -> {
            // The asked template itself is never part of its own list.
            if (ContentStore.text(item, "bi_id").equals(biId)) {
                return false;
            }
            for (JsonElement each : item.getAsJsonArray("cate")) {
                if (categories.contains(each.getAsString().split("/")[0])) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A made template's config: what was made (umake_info), its background video and the effects its config names. */
    private JsonObject umakeConf(JsonObject made) {
        long bgId = ContentStore.number(made, "bg_vid");
        List<JsonObject> bg = store.find("bg_videos", each -> ContentStore.number(each, "id") == bgId);
        JsonObject effects = new JsonObject();
        // Effects are looked up by each config entry's effId and keyed by that id as text. Entries
        // with an effId of 0 or none add nothing, and an id named twice keeps a single entry.
        for (JsonElement each : made.getAsJsonArray("config")) {
            long effId = ContentStore.number(each.getAsJsonObject(), "effId");
            for (JsonObject effect : store.find("effects", item -> effId > 0 && ContentStore.number(item, "id") == effId)) {
                effects.add(String.valueOf(effId), effect);
            }
        }
        JsonObject conf = new JsonObject();
        conf.add("umake_info", made);
        // bg_video_info is left out when bg_vid names no stored background video.
        if (!bg.isEmpty()) {
            conf.add("bg_video_info", bg.get(0));
        }
        conf.add("effect_items", effects);
        return conf;
    }

    private StandInServer.Response fonts(String names) {
        JsonArray answer = new JsonArray();
        // Each non-empty name gets its own result: code 0 with its path when the store has the
        // font, or -1 with an empty path when it does not.
        for (String name : names.split("\\|")) { // the app joins the names with "|"
            if (name.isEmpty()) {
                continue;
            }
            List<JsonObject> font = store.find("fonts", each -> ContentStore.text(each, "fontName").equals(name));
            JsonObject result = new JsonObject();
            result.addProperty("code", font.isEmpty() ? -1 : 0);
            result.addProperty("fontName", name);
            result.addProperty("fontPath", font.isEmpty() ? "" : ContentStore.text(font.get(0), "fontPath"));
            answer.add(result);
        }
        return ok(answer);
    }

    /** AB groups: the store's groups, with is_new_user set for a device seen for the first time. */
    private JsonObject abInfo(StandInServer.Request request) {
        // A deep copy, so adding is_new_user never changes the stored ab_test object.
        JsonObject groups = store.object("ab_test").deepCopy();
        String device = request.header("dw-deviceid") == null ? "" : request.header("dw-deviceid");
        boolean isNew;
        synchronized (seenDevices) {
            // Set.add is true only the first time, so a device counts as new on its first call
            // only. Calls without dw-deviceid all share the empty id, so only the first of them
            // counts as new.
            isNew = seenDevices.add(device);
        }
        groups.addProperty("is_new_user", isNew ? 1 : 0);
        return groups;
    }

    /** Forces the update when the client's version (dw-version) is below the store's lowest version. */
    private JsonObject forceUpdate(StandInServer.Request request) {
        JsonObject rule = store.object("force_update");
        String version = request.header("dw-version") == null ? "" : request.header("dw-version");
        String lowest = ContentStore.text(rule, "lowest_version");
        JsonObject data = new JsonObject();
        // Only a known version below the lowest one forces the update. E.g. 1.9 against 1.10 gives
        // 1, while a missing dw-version gives 0.
        data.addProperty("forceUpdate", !version.isEmpty() && compareVersions(version, lowest) < 0 ? 1 : 0);
        JsonArray range = new JsonArray();
        // versionRange always runs from "0" to the store's lowest version.
        range.add("0");
        range.add(lowest);
        data.add("versionRange", range);
        data.addProperty("adPlatform", ContentStore.text(rule, "adPlatform"));
        return data;
    }

    /**
     * Compares the dot-separated parts as numbers, so 1.10 is above 1.9. A missing part counts as
     * 0, so 2 equals 2.0.
     */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\."), right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? parse(left[i]) : 0, r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int parse(String number) {
        try {
            // Non-digits are dropped before parsing, so "3-beta" reads as 3 and a part with no
            // digits reads as 0.
            return Integer.parseInt(number.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The channel video feed (com.obdelia.luluchatchannel): the moments' videos, a page after "nextid"
     * ("feedlist"; nextid -1 on the last page) or one by "id" ("feed"); code 1 is success there.
     */
    StandInServer.Response channelFeed(StandInServer.Request request) {
        // Each moment becomes a feed item in the fields the channel feed reads; whatsapp_share_num
        // repeats the moment's share count.
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject moment : store.find("moments", item -> true)) {
            JsonObject video = moment.getAsJsonObject("tVideo");
            JsonObject item = new JsonObject();
            item.addProperty("id", ContentStore.number(moment, "lMomId"));
            item.add("cover_url", video.get("sCoverUrl"));
            item.add("video_url", video.get("sVideoUrl"));
            item.add("width", video.get("iWidth"));
            item.add("height", video.get("iHeight"));
            item.add("duration", video.get("iDuration"));
            item.add("down_num", moment.get("iDownloadNum"));
            item.add("favor_num", moment.get("iFavorNum"));
            item.add("share_num", moment.get("iShareNum"));
            item.add("whatsapp_share_num", moment.get("iShareNum"));
            item.add("cmt_num", moment.get("iCommentNum"));
            videos.add(item);
        }
        JsonObject answer = new JsonObject();
        if (request.path.endsWith("/feed")) {
            String id = request.param("id", "");
            // The single-video route answers code 0 with a message when no video has the given id.
            JsonObject found = videos.stream().filter(item -> ContentStore.text(item, "id").equals(id)).findFirst().orElse(null);
            answer.addProperty("code", found == null ? 0 : 1);
            answer.addProperty("msg", found == null ? "no such video" : "");
            if (found != null) {
                answer.add("data", ContentStore.published(found));
            }
            return StandInServer.Response.json(answer.toString());
        }
        // Without nextid, paging starts from the first moment, since 0 is below every positive id.
        long after = request.param("nextid", "").isEmpty() ? 0 : Long.parseLong(request.param("nextid", ""));
        JsonArray list = new JsonArray();
        long nextId = -1;
        // Takes up to six items with ids above nextid; nextid is set to the last id taken only
        // when a seventh qualifying item exists. E.g. with ids 1 to 10 and no nextid, ids 1 to 6
        // come back with nextid 6, and nextid 6 then gives 7 to 10 with nextid -1. Pages follow
        // the stored order of the moments.
        for (JsonObject item : videos) {
            long id = ContentStore.number(item, "id");
            if (id > after && list.size() == 6) {
                nextId = ContentStore.number(list.get(5).getAsJsonObject(), "id");
                break;
            }
            if (id > after) {
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", ContentStore.published(list));
        data.addProperty("nextid", nextId);
        answer.addProperty("code", 1);
        answer.addProperty("msg", "");
        answer.add("data", data);
        return StandInServer.Response.json(answer.toString());
    }

    /**
     * The YY push server (com.yy.pushsvc's UrlConstans), JSON in and out, resCode 200 for success:
     * push/login gives the device (hdid) its token id, made from the app id and hdid; a token id this
     * server never gave answers 401. push/token keeps the device's channel tokens ("thirdToken", each
     * token and type) and echoes the types kept. push/bind binds the account to a token id it gave
     * (401 for another, 400 without an account). Devices are kept in the store's "push_devices".
     */
    StandInServer.Response push(StandInServer.Request request) {
        JsonObject body;
        try {
            // A body that is not a JSON object answers a plain not-found response, not a resCode.
            body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInServer.Response.notFound();
        }
        // The whole lookup and change runs under the store's lock, so two reports for one device
        // cannot both create it or interleave their updates.
        synchronized (store) {
            return push(request.path, body);
        }
    }

    private StandInServer.Response push(String path, JsonObject body) {
        String hdid = ContentStore.text(body, "hdid");
        String tokenId = ContentStore.text(body, "tokenID");
        // Devices holding the sent tokenID; an empty tokenID finds none.
        List<JsonObject> byToken = store.find("push_devices", each -> !tokenId.isEmpty() && ContentStore.text(each, "tokenID").equals(tokenId));
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/push/login": {
                // Without hdid the answer is 400, and a tokenID that no device holds gives 401. A
                // login with no tokenID, or with a known one, goes on.
                if (hdid.isEmpty() || (!tokenId.isEmpty() && byToken.isEmpty())) {
                    answer.addProperty("resCode", hdid.isEmpty() ? 400 : 401);
                    break;
                }
                JsonObject device = pushDevice(hdid);
                // The token id is the MD5 of appid, a slash and hdid, so the same app id and
                // device always get the same token id. A repeated login stores the same value
                // again.
                device.addProperty("tokenID", md5((ContentStore.text(body, "appid") + "/" + hdid).getBytes(StandardCharsets.UTF_8)));
                answer.addProperty("resCode", 200);
                answer.add("tokenID", device.get("tokenID"));
                break;
            }
            case "/push/token": {
                // The device is the one holding the tokenID, else the device of hdid (made if
                // new), else none. With no device the answer is 400 and nothing is kept.
                JsonObject device = byToken.isEmpty() ? hdid.isEmpty() ? null : pushDevice(hdid) : byToken.get(0);
                JsonArray kept = new JsonArray();
                for (JsonElement each : body.has("thirdToken") && device != null ? body.getAsJsonArray("thirdToken") : new JsonArray()) {
                    String token = ContentStore.text(each.getAsJsonObject(), "token");
                    if (!token.isEmpty()) {
                        // Each token is kept under thirdToken plus its type, e.g. type 2 goes to
                        // thirdToken2, so a later token of the same type replaces it. Entries with
                        // an empty token are neither kept nor echoed.
                        device.addProperty("thirdToken" + ContentStore.number(each.getAsJsonObject(), "type"), token);
                        JsonObject type = new JsonObject();
                        type.add("type", each.getAsJsonObject().get("type"));
                        kept.add(type);
                    }
                }
                answer.addProperty("resCode", device == null ? 400 : 200);
                answer.add("thirdToken", kept);
                break;
            }
            case "/push/bind": {
                String account = ContentStore.text(body, "account");
                // 401 when no device holds the tokenID, else 400 without an account, else 200 with
                // the account stored on that device.
                answer.addProperty("resCode", byToken.isEmpty() ? 401 : account.isEmpty() ? 400 : 200);
                if (!byToken.isEmpty() && !account.isEmpty()) {
                    byToken.get(0).addProperty("account", account);
                }
                break;
            }
            default:
                return StandInServer.Response.notFound();
        }
        return StandInServer.Response.json(answer.toString());
    }

    /** The push server's record of a device, made on its first report. */
    private JsonObject pushDevice(String hdid) {
        // Reuses the stored device with this hdid, else adds one. The caller holds the store's
        // lock, so two reports cannot both add a record.
        List<JsonObject> found = store.find("push_devices", each -> ContentStore.text(each, "hdid").equals(hdid));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject device = new JsonObject();
        device.addProperty("hdid", hdid);
        store.add("push_devices", device);
        return device;
    }

    /** Reports and logs: kept in the store with their parameters. */
    private StandInServer.Response logged(String route, StandInServer.Request request) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", store.newId());
        entry.addProperty("route", route);
        // Query parameters are copied after id and route, so a parameter named id or route
        // replaces them in the stored entry.
        for (Map.Entry<String, String> param : request.query.entrySet()) {
            entry.addProperty(param.getKey(), param.getValue());
        }
        store.add("logs", entry);
        JsonObject data = new JsonObject();
        data.addProperty("id", entry.get("id").getAsLong());
        return ok(data);
    }

    private static JsonObject page(List<JsonObject> items, int page, int num) {
        // page and num values below 1 are raised to 1. E.g. with 25 items, num 10 and page 3,
        // indexes 20 to 24 are listed, totalCount is 25 and totalPageCount is (25+9)/10 = 3. A
        // page past the end gives an empty list with the same totals.
        int size = Math.max(1, num), current = Math.max(1, page);
        JsonArray list = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", items.size());
        data.addProperty("page", current);
        data.addProperty("totalPageCount", (items.size() + size - 1) / size);
        data.add("list", list);
        return data;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /**
     * The success envelope of most routes, with code 0.
     */
    private static StandInServer.Response ok(JsonElement data) {
        return answer(0, data);
    }

    /**
     * msg is "success" whatever the code, so the search's -2 answer also says success.
     */
    private static StandInServer.Response answer(int code, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", "success");
        answer.add("data", ContentStore.published(data));
        return StandInServer.Response.json(answer.toString());
    }

    /**
     * Error answers have no data field; the code is the value given, such as 404.
     */
    private static StandInServer.Response error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", message);
        return StandInServer.Response.json(answer.toString());
    }

    private static String md5(byte[] bytes) {
        try {
            // %032x pads with the leading zeros that BigInteger's hex form drops, so the digest
            // always has 32 hex digits.
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The upload routes' envelope: ret -1 with the message, instead of the code field the other
     * routes use.
     */
    private static StandInServer.Response uploadError(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", -1);
        answer.addProperty("msg", message);
        return StandInServer.Response.json(answer.toString());
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String fileName;
        final byte[] bytes;

        private Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        /**
         * Walks the parts from one delimiter to the next. A part's headers start after the
         * delimiter and its CRLF and end at the blank line. Its content runs from after that blank
         * line up to the CRLF before the next delimiter. The closing delimiter has no blank line
         * after it, so the search ends there with null when no part has the asked name.
         */
        static Part find(byte[] body, String boundary, String name) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                if (headers.contains("name=\"" + name + "\"")) {
                    int at = headers.indexOf("filename=\"");
                    // The file name is the text between the quotes after filename=, e.g.
                    // filename="a.png" gives a.png; a part without one is named after the field.
                    String fileName = at < 0 ? name : headers.substring(at + 10, headers.indexOf('"', at + 10));
                    return new Part(fileName, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                }
                start = next;
            }
            return null;
        }

        /**
         * Plain byte-by-byte search for the pattern, starting at from clamped to 0; it gives -1
         * when the pattern does not occur.
         */
        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
