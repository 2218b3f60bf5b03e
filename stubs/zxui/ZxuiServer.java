// A stand-in for the app's server (WUP servant "zxui") and its photo upload host, for local runs
// and tests only. It is not the maker's service: readings are plain generated text and numbers
// derived from each request, "aged"/"dressed"/"baby" faces are the uploaded image's own URL, and
// purchases are never verified.
//
// WUP: POST to any path; the body is UniPacket frames laid end to end (each frame starts with a
// 4-byte big-endian length that counts itself). Each request packet carries its request struct
// under key "tReq"; each answer keeps the request id and carries the return code (Integer) under
// key "" and the response struct under key "tRsp". All answers go back in one HTTP 200 body,
// gzipped when the client accepts gzip. Codes: 0 ok, -1 unknown servant/function, -2 bad request,
// -3 not found.
// Feedback: POST /feedback/reporting (multipart); kept in feedbacks, answers {"code":0}.
// Config: GET or POST .../configs/mob; answers {"code":0,"bssCode","bssVersion","bssMode":"all","configs"}
// with the key/values in configs (filled by a test or a local run), bssVersion changing with them.
// Upload: POST /fileupload (multipart, file part "upload"); answers {"ret","msg","pic","width",
// "height"} with pic = http://<host>/files/<name>, and GET /files/<name> serves the file back.
package zxui;

import com.dralavo.appbase.wup.ZX.*;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * One HttpServer on a cached thread pool sends every request to handle, which routes by method and
 * path. WUP bodies pass through wup, answer and call to one method per function. Each of those
 * methods builds its response struct from the fixed tables below, from mix, or from
 * ThreadLocalRandom. State kept across calls lives in the concurrent maps and lists below, since
 * exchanges run on many threads at once. Uploaded files sit in a temp folder that stop removes.
 */
public class ZxuiServer {
    /**
     * Indexed by sign id minus 1, so id 1 gives "Aries"; DATES, RULER and the ELEMENT and QUALITY
     * lookups in characters and compatibility use the same index.
     */
    static final String[] SIGN = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    // begin month, begin day, end month, end day; sign ids on the wire are 1 (Aries) to 12 (Pisces)
    static final int[][] DATES = {{3, 21, 4, 19}, {4, 20, 5, 20}, {5, 21, 6, 20}, {6, 21, 7, 22}, {7, 23, 8, 22},
            {8, 23, 9, 22}, {9, 23, 10, 22}, {10, 23, 11, 21}, {11, 22, 12, 21}, {12, 22, 1, 19}, {1, 20, 2, 18}, {2, 19, 3, 20}};
    /**
     * Looked up by sign index modulo 4, so the elements repeat every four signs: Aries (0) Fire,
     * Taurus (1) Earth, Gemini (2) Air, Cancer (3) Water, then Leo (4) Fire again.
     */
    static final String[] ELEMENT = {"Fire", "Earth", "Air", "Water"};
    /**
     * Looked up by sign index modulo 3: Aries Cardinal, Taurus Fixed, Gemini Mutable, then Cancer
     * Cardinal again.
     */
    static final String[] QUALITY = {"Cardinal", "Fixed", "Mutable"};
    static final String[] RULER = {"Mars", "Venus", "Mercury", "the Moon", "the Sun", "Mercury", "Venus", "Pluto",
            "Jupiter", "Saturn", "Uranus", "Neptune"};
    /**
     * Slot 0 is blank so fortune types 1 to 5 index it directly; chart uses slots 2 to 5 for its
     * four house-based scores and slot 1 for their average.
     */
    static final String[] ASPECT = {"", "Overall", "Love", "Career", "Wealth", "Health"};
    /**
     * Slot 0 is blank; fortune only picks colour ids 1 to 7.
     */
    static final String[] COLOR = {"", "Blue", "Red", "Orange", "Green", "Purple", "Black", "Gray"};
    /**
     * Planet ids 1 to 10 on the wire. chart fills lon[1] and lon[2] from the Sun and Moon
     * formulas, and lon[3..10] from the eight ORBIT rows, which run Mercury to Pluto in this same
     * order.
     */
    static final String[] PLANET = {"", "Sun", "Moon", "Mercury", "Venus", "Mars", "Jupiter", "Saturn", "Uranus", "Neptune", "Pluto"};
    // Mercury..Pluto: mean longitude at J2000 (deg), motion (deg/day), orbit radius (AU)
    static final double[][] ORBIT = {{252.251, 4.09233445, 0.387}, {181.980, 1.60213034, 0.723}, {355.433, 0.52402068, 1.524},
            {34.351, 0.08308529, 5.203}, {50.077, 0.03344414, 9.537}, {314.055, 0.01172834, 19.19},
            {304.349, 0.00598103, 30.07}, {238.929, 0.00396, 39.48}};
    /**
     * House ids 1 to 12 index this directly; slot 0 is blank.
     */
    static final String[] HOUSE = {"", "self", "money", "communication", "home", "pleasure", "work", "partners",
            "shared wealth", "travel", "career", "friends", "the hidden"};
    // regionId|parentId|name|zone (minutes east of UTC)|longitude|latitude; parent 0 = country
    static final String[] REGIONS = {"1|0|United States|-300|-98.6|39.8", "2|0|United Kingdom|0|-2.0|54.0",
            "3|0|India|330|78.9|22.0", "4|0|Brazil|-180|-51.9|-14.2", "5|0|China|480|104.2|35.9",
            "101|1|California|-480|-119.4|36.8", "102|1|New York|-300|-74.9|43.0", "201|2|England|0|-1.2|52.4",
            "301|3|Maharashtra|330|75.7|19.7", "401|4|Sao Paulo|-180|-46.6|-23.5", "501|5|Beijing|480|116.4|39.9",
            "1001|101|Los Angeles|-480|-118.24|34.05", "1002|101|San Francisco|-480|-122.42|37.77",
            "1003|102|New York City|-300|-74.01|40.71", "1004|201|London|0|-0.13|51.51", "1005|201|Manchester|0|-2.24|53.48",
            "1006|301|Mumbai|330|72.88|19.08", "1007|401|Sao Paulo|-180|-46.63|-23.55", "1008|501|Beijing|480|116.41|39.90"};
    /**
     * Row 0 is the male list and row 1 the female list; dressList turns a row and position into an
     * id as row * 100 + position + 1.
     */
    static final String[][] DRESS = {{"Doctor", "Pilot", "Chef", "Business suit"}, {"Nurse", "Flight attendant", "Lawyer", "Business dress"}};
    /**
     * Each row is one game: its question, then its result types; game id N is row N - 1.
     */
    static final String[][] GAME = {{"What kind of lover are you?", "Romantic", "Loyal", "Passionate"},
            {"Which talent is hidden in your fingers?", "Art", "Music", "Logic"},
            {"Which job suits you?", "Leader", "Creator", "Helper"}};
    // palm question obj -> question text, then its options (option id = position, from 1)
    static final String[][] PALM = {{"Which life line looks like yours?", "Long and deep", "Short and clear", "Broken"},
            {"Which heart line looks like yours?", "Curved up", "Straight", "Forked"},
            {"Which head line looks like yours?", "Long and straight", "Sloping", "Short"}};
    /**
     * Indexed like PALM, by question obj minus 100.
     */
    static final String[] PALM_LINE = {"Life line", "Heart line", "Head line"};

    private final HttpServer http;
    /**
     * A temp folder made for each server: upload writes here, /files/ and localFile read from it,
     * and stop empties and removes it.
     */
    private final File dir;
    /** The feedback reports posted to /feedback/reporting (multipart bodies), oldest first. */
    public final java.util.List<String> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The remote config served at /configs/mob. */
    public final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    /**
     * One counter serves both the upload file-name prefixes and the palm reading refIds, so
     * neither sequence is gapless on its own; it starts at 1.
     */
    private final AtomicLong ids = new AtomicLong(1);
    /**
     * Maps a guid to a sign id. setUserInfo fills it and mainList reads it; requests with no user
     * id all share the "" key.
     */
    private final Map<String, Integer> userSign = new ConcurrentHashMap<String, Integer>();
    /**
     * Maps a refId to the reported image URL. interpretPalm adds each id with "", so reportPalm
     * can tell issued ids from unknown ones.
     */
    private final Map<Long, String> palmReports = new ConcurrentHashMap<Long, String>();
    /**
     * Keyed "guid/platform", so a later pushBind for the same user and platform replaces the
     * token.
     */
    private final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();

    /**
     * Thrown by any function to end that packet with a return code. answer catches it and puts the
     * code under key "", with no tRsp. Other runtime exceptions are not caught there; they reach
     * handle, which turns the whole HTTP exchange into a 500.
     */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The server is live once the constructor returns. Backlog 0 leaves the queue length to the
     * system default, and port 0 binds a free port, which port() reads back.
     */
    private ZxuiServer(int port) throws IOException {
        dir = Files.createTempDirectory("zxui-files").toFile();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    public static ZxuiServer start(int port) throws IOException {
        return new ZxuiServer(port);
    }

    /**
     * Reads the bound address, so it gives the real number when start was given 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    // Lets running exchanges finish (up to 1 s), then removes the uploaded files.
    public void stop() {
        // Stops accepting and waits up to 1 second for running exchanges; shutdownNow then
        // interrupts any worker still busy. The folder holds only flat files, because upload
        // strips directories from names, so deleting each entry lets dir.delete succeed.
        http.stop(1);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        dir.delete();
    }

    public static void main(String[] args) throws IOException {
        // The default port is 8083 when no argument is given; a non-numeric argument throws
        // NumberFormatException. The server threads keep the JVM running after main returns.
        ZxuiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        System.out.println("zxui stand-in listening on http://127.0.0.1:" + s.port() + "/ (files in " + s.dir + ")");
    }

    /**
     * Routes in this order: GET /files/..., then any method on a path ending in /configs/mob, then
     * 405 for anything not POST, then upload, then feedback, and finally every other POST path as
     * WUP. Any exception escaping a branch gives a 500 carrying the exception text.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                // getName keeps only the last segment of the rest of the path, so /files/a/b.png
                // looks up b.png directly inside dir.
                File f = new File(dir, new File(path.substring(7)).getName());
                if (!f.isFile()) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // guessContentTypeFromName goes by the extension only; unknown extensions are
                    // served as application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
            } else if (path.endsWith("/configs/mob")) {
                // Answered for GET or POST alike, because this branch comes ahead of the POST-only
                // check.
                reply(ex, 200, "application/json", config(ex).getBytes(StandardCharsets.UTF_8));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                // reply sends -1 as the length for an empty body, so the 405 goes out with no
                // body.
                reply(ex, 405, "text/plain", new byte[0]);
            } else if (path.startsWith("/fileupload")) {
                reply(ex, 200, "application/json", upload(ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/feedback/reporting")) {
                // ISO-8859-1 maps each byte to one char, so the raw multipart bytes are kept as
                // they came, whatever their encoding.
                feedbacks.add(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
                reply(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = readAll(ex.getRequestBody());
                // A gzipped request body is unpacked before the frames are read; any other
                // Content-Encoding value is read as plain.
                if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                }
                byte[] out;
                try {
                    // Frame errors answer 400 for the whole body. A frame that decodes but whose
                    // function fails still gets its own answer, with a non-zero code, inside the
                    // 200.
                    out = wup(body);
                } catch (IOException e) {
                    reply(ex, 400, "text/plain", ("bad frames: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
                // Any Accept-Encoding that mentions gzip, in any case, gets the joined answers
                // gzipped as one stream, with the matching response header.
                if (accept != null && accept.toLowerCase().contains("gzip")) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream gz = new GZIPOutputStream(zipped);
                    gz.write(out);
                    gz.close();
                    out = zipped.toByteArray();
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                // Sent whether or not any packet was answered, so a body made only of undecodable
                // packets gives a 200 with no body.
                reply(ex, 200, "application/multipart-formdata", out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * bssCode is echoed from the first "bssCode" followed by ':' or '=' in the query string or the
     * body, so both JSON and form requests work; when none is found it is "". getRawQuery is null
     * without a query, which only adds "null " to the text searched.
     */
    private String config(HttpExchange ex) throws IOException {
        String ask = ex.getRequestURI().getRawQuery() + " " + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bssCode\"?\\s*[:=]\\s*\"?([\\w.-]*)").matcher(ask);
        // bssVersion is the map's hashCode with the sign bit cleared, so it is non-negative and
        // follows the map's contents; an empty map gives 0.
        StringBuilder out = new StringBuilder("{\"code\":0,\"message\":\"\",\"bssMode\":\"all\",\"bssCode\":\"")
                .append(m.find() ? m.group(1) : "").append("\",\"bssVersion\":").append(configs.hashCode() & 0x7fffffff)
                .append(",\"configs\":{");
        String sep = "";
        // The TreeMap copy yields the keys in sorted order and snapshots the concurrent map while
        // writing. Only values are escaped: backslashes first, then quotes, so the added
        // backslashes are not doubled again. Keys are written as they are.
        for (Map.Entry<String, String> e : new java.util.TreeMap<String, String>(configs).entrySet()) {
            out.append(sep).append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            sep = ",";
        }
        return out.append("}}").toString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body is sent with length -1, which means no body; any other length is fixed up
        // front.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until end of stream. read returns 0 only for an empty buffer, so the > 0 test ends
        // the loop on -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // Splits the body into frames, answers each packet, and lays the answers end to end.
    byte[] wup(byte[] body) throws IOException {
        // available on a ByteArrayInputStream is the exact count of unread bytes, so it drives
        // both the loop and the length check.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (in.available() > 0) {
            int len = in.readInt();
            // The length counts its own 4 bytes, so len - 4 bytes must still be there. A length of
            // 4 or less, or one that runs past the end, fails the whole body. Example: 0x00000020
            // means 32 bytes, of which 28 follow.
            if (len <= 4 || len - 4 > in.available()) {
                throw new IOException("frame length " + len);
            }
            byte[] frame = new byte[len];
            // readInt has already taken the 4 length bytes, so they are written back into the
            // frame's head and decode gets the frame whole.
            System.arraycopy(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len}, 0, frame, 0, 4);
            in.readFully(frame, 4, len - 4);
            UniPacket req = new UniPacket();
            req.setEncodeName("UTF-8");
            try {
                // A frame that fails to decode is logged and left out of the answer, so the reply
                // may hold fewer packets than the request.
                req.decode(frame);
            } catch (RuntimeException e) {
                System.out.println("zxui: skipped undecodable packet: " + e);
                continue;
            }
            out.write(answer(req).encode());
        }
        return out.toByteArray();
    }

    UniPacket answer(UniPacket req) {
        UniPacket rsp = new UniPacket();
        // Answers use version 3 of the packet format and carry the request's id, servant and
        // function names, so the client can match each answer to its request.
        rsp.useVersion3();
        rsp.setRequestId(req.getRequestId());
        rsp.setEncodeName("UTF-8");
        rsp.setServantName(req.getServantName());
        rsp.setFuncName(req.getFuncName());
        int code = 0;
        try {
            if (!"zxui".equals(req.getServantName())) {
                throw new Fail(-1, "unknown servant " + req.getServantName());
            }
            // A null result, as from the report and bind functions, leaves tRsp out; the code is
            // still added.
            JceStruct out = call(req.getFuncName(), req);
            if (out != null) {
                rsp.put("tRsp", out);
            }
        } catch (Fail f) {
            code = f.code;
            System.out.println("zxui: " + req.getFuncName() + " -> " + f.code + " " + f.getMessage());
        }
        // Written last, after tRsp, under the empty key; it stays 0 unless a Fail was caught.
        rsp.put("", code);
        return rsp;
    }

    private static <T extends JceStruct> T req(UniPacket p, T proto) {
        // getByClass decodes tReq as the type of proto; a packet without tReq fails with -2.
        T t = p.getByClass("tReq", proto);
        if (t == null) {
            throw new Fail(-2, "no tReq");
        }
        return t;
    }

    private JceStruct call(String func, UniPacket p) {
        // String.valueOf turns a null function name into "null", which reaches default instead of
        // throwing NullPointerException from a switch on null.
        switch (String.valueOf(func)) {
            case "doLaunch": return launch(req(p, new LaunchReq()));
            case "getSubList": return subList(req(p, new SubListReq()));
            case "setUserInfo": return setUserInfo(req(p, new SetUserInfoReq()));
            case "getMainListV2": return mainList(req(p, new MainListReq()));
            case "getSignList": return signList(req(p, new SignListReq()));
            case "getHoroscopeFortune": return fortune(req(p, new HoroscopeFortuneReq()));
            case "getSignCharater": return characters(req(p, new SignCharacterReq()));
            case "getCrystallomancy": return crystal(req(p, new CrystallomancyReq()));
            case "getSignCmpt": return compatibility(req(p, new SignCmptReq()));
            case "getPlaceDetail": return placeDetail(req(p, new PlaceDetailReq()));
            case "calcChart": return chart(req(p, new CalcChartReq()));
            // The request is decoded only so that a packet without tReq fails with -2; the country
            // list does not depend on it.
            case "getCountryList": req(p, new CountryListReq()); return countryList();
            case "getStateList": return stateList(req(p, new StateListReq()));
            case "getCitylist": return cityList(req(p, new CityListReq()));
            case "getDetectingFace": return detectFace(req(p, new DetectingFaceReq()));
            case "getAging": return aging(req(p, new AgingReq()));
            case "getProfessionalDressList": return dressList(req(p, new ProfessionalDressListReq()));
            case "getProfessionalDress": return dress(req(p, new ProfessionalDressReq()));
            case "getBabyPrediction": return baby(req(p, new BabyPredictionReq()));
            case "getGameFingerInfo": return gameInfo(req(p, new GameFingerInfoReq()));
            case "getGameFingerTesting": return gameTesting(req(p, new GameFingerTestingReq()));
            case "getPalmQuesList": return palmQuestions(req(p, new PalmQuesListReq()));
            case "interpretPalm": return interpretPalm(req(p, new InterpretPalmReq()));
            case "reportPalm": return reportPalm(req(p, new ReportPalmReq()));
            case "reportEvent": return reportEvent(req(p, new ReportEventReq()));
            case "pushBind": return pushBind(req(p, new PushBindReq()));
            case "verifyPurchase": return verifyPurchase(req(p, new VerifyPurchaseReq()));
            default: throw new Fail(-1, "unknown function " + func);
        }
    }

    // ---- small helpers ----

    private static String guid(UserId u) {
        // Requests without a user id or guid all map to "", so they share entries in userSign and
        // pushTokens.
        return u == null || u.guid == null ? "" : u.guid;
    }

    private static int checkSign(int sign) {
        if (sign < 1 || sign > 12) {
            throw new Fail(-2, "sign must be 1 to 12, got " + sign);
        }
        return sign;
    }

    // Sign id (1 to 12) for a month and day.
    static int signOf(int month, int day) {
        // DATES rows are tried from Aries on. Each sign matches days from its start day in its
        // start month, or up to its end day in its end month. Examples: 3/25 matches row 0 (from
        // 3/21) and gives 1; 1/10 matches row 9 (up to 1/19) and gives 10; 1/25 passes row 9,
        // matches row 10 (from 1/20) and gives 11.
        for (int i = 0; i < 12; i++) {
            int[] d = DATES[i];
            if ((month == d[0] && day >= d[1]) || (month == d[2] && day <= d[3])) {
                return i + 1;
            }
        }
        // Reached only when the month is outside 1 to 12, since each month starts one row and ends
        // another.
        throw new Fail(-2, "bad date " + month + "/" + day);
    }

    // A stable 0..99 value for the given parts, so the same question gets the same answer.
    static int mix(Object... parts) {
        // deepHashCode combines the parts in order and looks inside nested arrays. The odd
        // multiplier spreads the bits, the high half is folded in, and floorMod keeps the result
        // in 0 to 99 even for negative hashes. The same parts give the same value in every run as
        // long as each part's hashCode is stable, as it is for String, Integer and LocalDate.
        int h = Arrays.deepHashCode(parts) * 0x9E3779B1;
        return Math.floorMod(h ^ (h >>> 15), 100);
    }

    private static String empty(String s, String name) {
        // Rejects null or blank input with -2 and returns the trimmed text, so callers validate
        // and clean a field in one call.
        if (s == null || s.trim().isEmpty()) {
            throw new Fail(-2, name + " is empty");
        }
        return s.trim();
    }

    private static FortuneIndex index(String title, int type, int value) {
        FortuneIndex i = new FortuneIndex();
        i.title = title;
        i.type = type;
        i.index = value;
        return i;
    }

    // ---- functions ----

    private JceStruct launch(LaunchReq r) {
        LaunchRsp rsp = new LaunchRsp();
        // A missing or empty country falls back to "US".
        rsp.country = r.userId != null && r.userId.country != null && !r.userId.country.isEmpty() ? r.userId.country : "US";
        rsp.googlePlace = "";   // no Places API key to hand out
        return rsp;
    }

    private JceStruct subList(SubListReq r) {
        SubListRsp rsp = new SubListRsp();
        rsp.msg = "";
        // Keyed only by the guid, so each user lands in the same group on every call; all requests
        // without a guid get the same letter.
        rsp.abTestSign = mix(guid(r.userId)) < 50 ? "A" : "B";
        // The subscription page pops up for returning users: those whose request names the country
        // the app learnt from an earlier doLaunch.
        rsp.popup = r.userId != null && r.userId.country != null && !r.userId.country.isEmpty() ? 1 : 0;
        rsp.subs = new ArrayList<Subscription>();
        // Each plan row holds the product suffix, the free-trial days, the fee in cents and the
        // fee type.
        String[][] plans = {{"weekly", "3", "499", "1"}, {"monthly", "0", "999", "2"}, {"yearly", "0", "4999", "3"}};
        for (String[] plan : plans) {
            Subscription s = new Subscription();
            s.subId = "soulmaster." + plan[0];
            s.freeTrial = Integer.parseInt(plan[1]);
            s.fee = Integer.parseInt(plan[2]);
            s.feeType = Integer.parseInt(plan[3]);
            s.benefits = 0xFFFF;
            // Converts the fee from cents to dollars: 499 gives "$4.99" and 4999 gives "$49.99".
            String price = String.format("$%d.%02d", s.fee / 100, s.fee % 100);
            // The description lines are the capitalised plan name ("Weekly plan"), then the trial
            // text ("3-day free trial, then $4.99") or "All readings unlocked" when there is no
            // trial, then the price.
            s.desc = new ArrayList<String>(Arrays.asList(Character.toUpperCase(plan[0].charAt(0)) + plan[0].substring(1) + " plan",
                    s.freeTrial > 0 ? s.freeTrial + "-day free trial, then " + price : "All readings unlocked", price));
            rsp.subs.add(s);
        }
        return rsp;
    }

    // Accepts epoch milliseconds or seconds, yyyy-MM-dd, or yyyyMMdd.
    static LocalDate parseDay(String s) {
        String t = empty(s, "birthday");
        try {
            // Nine or more digits are read as an epoch time, and the day is taken in UTC. Values
            // above 100000000000 are taken as milliseconds and divided by 1000, so "1700000000000"
            // counts as milliseconds while "700000000" counts as seconds. Eight digits skip this
            // branch.
            if (t.matches("\\d{9,}")) {
                long v = Long.parseLong(t);
                return LocalDateTime.ofEpochSecond(v > 100000000000L ? v / 1000 : v, 0, ZoneOffset.UTC).toLocalDate();
            }
            // Eight digits are split 4, 2 and 2 into year, month and day; anything else must be
            // ISO yyyy-MM-dd for LocalDate.parse. An impossible month or day throws
            // DateTimeException, which becomes -2.
            return t.matches("\\d{8}") ? LocalDate.of(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)),
                    Integer.parseInt(t.substring(6))) : LocalDate.parse(t);
        } catch (DateTimeException | NumberFormatException e) {
            throw new Fail(-2, "cannot read birthday " + t);
        }
    }

    private JceStruct setUserInfo(SetUserInfoReq r) {
        // Fails with -2 before anything is stored when the birthday cannot be read.
        LocalDate day = parseDay(r.birthday);
        SetUserInfoRsq rsp = new SetUserInfoRsq();
        rsp.msg = "";
        rsp.userInfo = new UserInfo();
        rsp.userInfo.guid = guid(r.userId);
        rsp.userInfo.birthday = r.birthday;
        rsp.userInfo.zodiac = signOf(day.getMonthValue(), day.getDayOfMonth());
        // Remembered for mainList, replacing any earlier sign stored for this guid.
        userSign.put(rsp.userInfo.guid, rsp.userInfo.zodiac);
        return rsp;
    }

    private static MainListItem item(String name, String desc, String action) {
        MainListItem i = new MainListItem();
        i.sName = name;
        i.sDesc = desc;
        i.sUrl = "soulmaster://jump?action=" + action;
        return i;
    }

    private JceStruct mainList(MainListReq r) {
        // Days are counted in UTC here and in fortune, so every client gets the same reading on
        // the same UTC day.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Integer known = userSign.get(guid(r.userId));
        // Falls back to the sign of today's date when this guid has never set a birthday.
        int sign = known != null ? known : signOf(today.getMonthValue(), today.getDayOfMonth());
        MainListV2Rsq rsp = new MainListV2Rsq();
        rsp.msg = "";
        rsp.horoscope = new MainListHoroscope();
        rsp.horoscope.iSign = sign;
        // mix gives 0 to 99, which is scaled to 0 to 59 and raised by 40, so the index runs from
        // 40 to 99; mix 50 gives 40 + 3000 / 100 = 70. Keyed by sign and day, the index stays
        // fixed for the whole day.
        rsp.horoscope.iIndex = 40 + mix(sign, 1, 1, today) * 60 / 100;
        rsp.horoscope.sTitle = SIGN[sign - 1] + " today";
        rsp.horoscope.sDetail = "Overall " + rsp.horoscope.iIndex + "/100 for " + SIGN[sign - 1] + " on " + today + ".";
        rsp.question = new MainListQuestion();
        rsp.question.title = "Ask the stars";
        rsp.question.topList = new ArrayList<MainListTop>();
        String[][] tops = {{"Crystal ball", "gotoCrystalPage", "1"}, {"Compatibility", "gotoMatchPage", "2"}};
        // UTC midnight of today in epoch seconds; each top entry runs for one week from there.
        long start = today.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        for (String[] t : tops) {
            MainListTop top = new MainListTop();
            top.name = t[0];
            top.url = "soulmaster://jump?action=" + t[1];
            top.eventStatus = Integer.parseInt(t[2]);
            top.startTime = (int) start;
            top.endTime = (int) (start + 7 * 86400);
            top.showText = t[0];
            top.popTitle = t[0];
            top.popText = "Open " + t[0] + " from the list below.";
            rsp.question.topList.add(top);
        }
        rsp.function = new MainListFunction();
        rsp.function.title = "Explore";
        rsp.function.rows = new ArrayList<MainListRow>();
        // The grid of the Explore section: each inner array is one row holding one or two cells.
        MainListItem[][] rows = {
                {item("Palm reading", "What your lines say", "gotoPalmPage")},
                {item("Crystal ball", "Ask a yes/no question", "gotoCrystalPage"), item("Birth chart", "Planets at your birth", "gotoAstrolabePage")},
                {item("Compatibility", "Two signs together", "gotoMatchPage"), item("Biorhythm", "Your body cycles", "gotoBiorhythmPage")},
                {item("Fingerprint test", "Tacit and match tests", "gotoFingerPage"), item("Finger game", "What kind of lover are you?", "gotoGameFingerPage&gid=1")},
                {item("Baby face", "Your future baby", "gotoBabyPage")},
                {item("Aging", "See yourself older", "gotoAgingPage"), item("Face change", "Try a new look", "gotoFacePage")}};
        for (MainListItem[] cells : rows) {
            MainListRow row = new MainListRow();
            row.items = new ArrayList<MainListItem>(Arrays.asList(cells));
            rsp.function.rows.add(row);
        }
        return rsp;
    }

    private JceStruct signList(SignListReq r) {
        SignListRsp rsp = new SignListRsp();
        rsp.msg = "";
        rsp.signs = new ArrayList<Sign>();
        // One entry per sign, id 1 to 12, with its date range taken straight from DATES.
        for (int i = 0; i < 12; i++) {
            Sign s = new Sign();
            s.id = i + 1;
            s.name = SIGN[i];
            s.icon = "";
            s.beginMonth = DATES[i][0];
            s.beginDay = DATES[i][1];
            s.endMonth = DATES[i][2];
            s.endDay = DATES[i][3];
            rsp.signs.add(s);
        }
        return rsp;
    }

    // Period 1 today, 2 tomorrow, 4 this week, 8 this month, 16 this year.
    private JceStruct fortune(HoroscopeFortuneReq r) {
        // Sign ids outside 1 to 12 fail with -2 before any work is done.
        int sign = checkSign(r.sign);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String span;
        // span names the period the reading belongs to and keys mix below. The numbers therefore
        // stay fixed within a day, ISO week, month or year, and change when the next period
        // starts.
        switch (r.period) {
            case 1: span = today.toString(); break;
            case 2: span = today.plusDays(1).toString(); break;
            case 4: span = today.getYear() + "-W" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR); break;
            case 8: span = today.getYear() + "-" + today.getMonthValue(); break;
            case 16: span = String.valueOf(today.getYear()); break;
            default: throw new Fail(-2, "unknown period " + r.period);
        }
        String name = SIGN[sign - 1];
        FortuneItem f = new FortuneItem();
        f.sign = sign;
        f.period = r.period;
        f.indexes = new ArrayList<FortuneIndex>();
        f.details = new ArrayList<FortuneDetail>();
        for (int type = 1; type <= 5; type++) {
            // Uses the same 40 to 99 scale as mainList; type is part of the key, so the five
            // aspects get different scores.
            int v = 40 + mix(sign, span, type) * 60 / 100;
            f.indexes.add(index(ASPECT[type], type, v));
            FortuneDetail d = new FortuneDetail();
            d.type = type;
            d.title = ASPECT[type];
            // The wording tier follows the score: 80 and up is strong, 60 to 79 is steady, and
            // below 60 is mixed.
            d.detail = ASPECT[type] + " for " + name + " (" + span + "): " + v + "/100, "
                    + (v >= 80 ? "a strong time; act on your plans." : v >= 60 ? "steady; keep a calm pace." : "mixed; take it slowly.");
            f.details.add(d);
        }
        f.luck = new FortuneLuck();
        f.luck.title = "Lucky things";
        f.luck.colorTitle = "Lucky color";
        // mix % 7 is 0 to 6, so the colour id runs from 1 to 7 and always names a COLOR slot other
        // than the blank one.
        f.luck.color = 1 + mix(sign, span, "color") % 7;
        f.luck.colorName = COLOR[f.luck.color];
        f.luck.numberTitle = "Lucky number";
        // mix % 9 is 0 to 8, so the lucky number runs from 1 to 9.
        f.luck.number = 1 + mix(sign, span, "number") % 9;
        HoroscopeFortuneRsp rsp = new HoroscopeFortuneRsp();
        rsp.msg = "";
        // Holds exactly one item, for the requested sign and period.
        rsp.horoscope = new ArrayList<FortuneItem>(Collections.singletonList(f));
        return rsp;
    }

    private static SignCharacterItem trait(String title, String content, int type) {
        SignCharacterItem i = new SignCharacterItem();
        i.title = title;
        i.content = content;
        i.type = type;
        return i;
    }

    // Type 0 rows are the basic facts, type 1 rows the longer text.
    private JceStruct characters(SignCharacterReq r) {
        SignCharacterRsp rsp = new SignCharacterRsp();
        rsp.msg = "";
        rsp.characters = new ArrayList<SignCharacter>();
        // The request is not read; all twelve signs are returned every time.
        for (int i = 0; i < 12; i++) {
            SignCharacter c = new SignCharacter();
            c.sign = i + 1;
            c.name = SIGN[i];
            // Sign index 0 is Aries: 0 % 4 gives Fire and 0 % 3 gives Cardinal, so the text reads
            // "Aries is a cardinal fire sign ruled by Mars."
            String element = ELEMENT[i % 4], quality = QUALITY[i % 3];
            c.items = new ArrayList<SignCharacterItem>(Arrays.asList(
                    trait("Dates", DATES[i][0] + "/" + DATES[i][1] + " - " + DATES[i][2] + "/" + DATES[i][3], 0),
                    trait("Element", element, 0), trait("Quality", quality, 0), trait("Ruler", RULER[i], 0),
                    trait("Character", SIGN[i] + " is a " + quality.toLowerCase() + " " + element.toLowerCase()
                            + " sign ruled by " + RULER[i] + ".", 1)));
            rsp.characters.add(c);
        }
        return rsp;
    }

    // 1 yes, 2 no, 3 maybe: the ball is asked afresh each time.
    private JceStruct crystal(CrystallomancyReq r) {
        CrystallomancyRsp rsp = new CrystallomancyRsp();
        // nextInt(3) gives 0 to 2, so answer is 1 to 3 and indexes the title and content arrays
        // past their blank slot 0.
        rsp.answer = 1 + ThreadLocalRandom.current().nextInt(3);
        rsp.title = new String[]{"", "Yes", "No", "Maybe"}[rsp.answer];
        rsp.content = new String[]{"", "The ball shines clear: go ahead.", "The ball clouds over: not now.",
                "The ball swirls: ask again later."}[rsp.answer];
        return rsp;
    }

    private JceStruct compatibility(SignCmptReq r) {
        // After the range check, the sign ids become indexes 0 to 11; ea and eb are their ELEMENT
        // indexes.
        int a = checkSign(r.sign1st) - 1, b = checkSign(r.sign2nd) - 1;
        int ea = a % 4, eb = b % 4;
        // The same element scores 85 (Aries with Leo). Fire with Air, or Earth with Water, whose
        // element indexes sum to 2 or 4, scores 75 (Aries with Gemini). Other pairs fall to the
        // later checks; for example, Aries with Taurus (indexes 0 and 1) scores 50.
        int base = ea == eb ? 85 : (ea + eb == 2 || ea + eb == 4) ? 75 : Math.abs(a - b) == 6 ? 65 : 50;
        String pair = SIGN[a] + " and " + SIGN[b];
        String[] titles = {"", "Overall", "Love", "Friendship", "Communication", "Trust"};
        SignCmptRsp rsp = new SignCmptRsp();
        rsp.msg = "";
        rsp.items = new ArrayList<SignCmptItem>();
        for (int type = 1; type <= 5; type++) {
            SignCmptItem it = new SignCmptItem();
            it.type = type;
            // Type 1 keeps the base, while types 2 to 5 add mix % 21 - 10, which is -10 to +10.
            // The mix key uses the pair in sorted order, so swapping the two signs gives the same
            // numbers. The result is capped at 100: 85 plus 10 gives 95, and 75 minus 10 gives 65.
            it.index = Math.min(100, base + (type == 1 ? 0 : mix(Math.min(a, b), Math.max(a, b), type) % 21 - 10));
            it.indexTitle = titles[type];
            it.detailTitle = titles[type];
            it.detail = pair + " (" + ELEMENT[ea] + " with " + ELEMENT[eb] + "): " + titles[type].toLowerCase()
                    + " scores " + it.index + "%.";
            rsp.items.add(it);
        }
        return rsp;
    }

    private static RegionItem region(String row) {
        // Field order is regionId|parentId|name|zone|longitude|latitude; only regions reads the
        // parent field.
        String[] f = row.split("\\|");
        RegionItem r = new RegionItem();
        r.regionId = Integer.parseInt(f[0]);
        r.name = f[2];
        r.zone = Integer.parseInt(f[3]);
        r.longitude = Double.parseDouble(f[4]);
        r.latitude = Double.parseDouble(f[5]);
        return r;
    }

    // The regions whose parent is the given id (0 for the countries).
    private static ArrayList<RegionItem> regions(int parent, String what) {
        ArrayList<RegionItem> list = new ArrayList<RegionItem>();
        for (String row : REGIONS) {
            // Every row is split again on each call, and the answer keeps the order of REGIONS.
            if (Integer.parseInt(row.split("\\|")[1]) == parent) {
                list.add(region(row));
            }
        }
        // An id with no children fails with -3, so an unknown country or state gives an error
        // instead of an empty list.
        if (list.isEmpty()) {
            throw new Fail(-3, "no " + what + " under " + parent);
        }
        return list;
    }

    private JceStruct countryList() {
        CountryListRsp rsp = new CountryListRsp();
        rsp.countries = regions(0, "countries");
        return rsp;
    }

    private JceStruct stateList(StateListReq r) {
        StateListRsp rsp = new StateListRsp();
        // countryId 1 gives California and New York; a city id has no children and fails with -3.
        rsp.regions = regions(r.countryId, "states");
        return rsp;
    }

    // A state id of 0 lists the cities filed directly under the country.
    private JceStruct cityList(CityListReq r) {
        CityListRsp rsp = new CityListRsp();
        rsp.cities = regions(r.stateId > 0 ? r.stateId : r.countryId, "cities");
        return rsp;
    }

    // Known region ids or names give their zone; any other place id (e.g. a Google one) gives UTC.
    private JceStruct placeDetail(PlaceDetailReq r) {
        // empty trims placeId before matching, so surrounding spaces make no difference.
        String id = empty(r.placeId, "placeId");
        PlaceDetailRsp rsp = new PlaceDetailRsp();
        rsp.place = new PlaceDetail();
        for (String row : REGIONS) {
            RegionItem it = region(row);
            // Compares against every row by id, or by name with case ignored. When more than one
            // row matches, the last one's zone is kept; the rows here that share a name also share
            // a zone.
            if (id.equals(String.valueOf(it.regionId)) || id.equalsIgnoreCase(it.name)) {
                rsp.place.timeZone = it.zone;
            }
        }
        return rsp;
    }

    static double norm(double deg) {
        // Java's % keeps the sign of the dividend, so adding 360 and taking % again brings any
        // angle into [0, 360): -30 gives 330, and 725 gives 5.
        return ((deg % 360) + 360) % 360;
    }

    // Mean-orbit positions (a few degrees off at most for the inner bodies) and equal houses from
    // the ascendant. Sign, planet and house ids are 1-based. zone is minutes east of UTC (values up
    // to 14 are taken as hours); birth is the local wall-clock time in seconds.
    private JceStruct chart(CalcChartReq r) {
        // Out-of-range coordinates fail with -2 before any arithmetic is done.
        if (r.latitude < -90 || r.latitude > 90 || r.longitude < -180 || r.longitude > 180) {
            throw new Fail(-2, "bad coordinates");
        }
        // Examples: zone 8 is read as hours and subtracts 28800 s; zone 330 is read as minutes and
        // subtracts 19800 s; zone -300 adds 18000 s.
        long utc = (long) r.birth - (Math.abs(r.zone) <= 14 ? r.zone * 3600L : r.zone * 60L);
        // The J2000.0 epoch lies 10957.5 days after the Unix epoch, so d is negative for births
        // before it.
        double d = utc / 86400.0 - 10957.5;   // days since J2000.0
        // g is the Sun's mean anomaly; the Sun's longitude adds the two largest terms of its
        // equation of centre to its mean longitude.
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double sun = norm(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        // The Moon's longitude is its mean longitude plus its largest periodic term, which is
        // driven by the Moon's mean anomaly.
        double moon = norm(218.316 + 13.176396 * d + 6.289 * Math.sin(Math.toRadians(134.963 + 13.064993 * d)));
        double[] lon = new double[11];
        lon[1] = sun;
        lon[2] = moon;
        // Seen from the Sun, the Earth sits opposite the Sun at 1 AU. Each planet's geocentric
        // direction is its heliocentric position (a circular orbit of radius ORBIT[i][2]) minus
        // the Earth's position, turned into an angle by atan2.
        double earth = Math.toRadians(sun + 180);
        // ORBIT row i fills lon[i + 3], so rows 0 to 7 become planet ids 3 (Mercury) to 10
        // (Pluto).
        for (int i = 0; i < ORBIT.length; i++) {
            double l = Math.toRadians(ORBIT[i][0] + ORBIT[i][1] * d);
            lon[i + 3] = norm(Math.toDegrees(Math.atan2(ORBIT[i][2] * Math.sin(l) - Math.sin(earth),
                    ORBIT[i][2] * Math.cos(l) - Math.cos(earth))));
        }
        // Greenwich mean sidereal time in degrees plus the east longitude gives the local sidereal
        // angle (RAMC).
        double ramc = Math.toRadians(norm(280.46061837 + 360.98564736629 * d + r.longitude));
        double eps = Math.toRadians(23.4393), lat = Math.toRadians(r.latitude);
        // Computes the ascendant's ecliptic longitude from RAMC, the obliquity eps and the birth
        // latitude.
        double asc = norm(Math.toDegrees(Math.atan2(Math.cos(ramc),
                -(Math.sin(ramc) * Math.cos(eps) + Math.tan(lat) * Math.sin(eps)))));
        CalcChartRsp rsp = new CalcChartRsp();
        rsp.msg = "Chart for " + (r.name == null ? "" : r.name);
        rsp.planets = new ArrayList<PlanetPos>();
        rsp.houses = new ArrayList<HousePos>();
        // Slot 0 is unused, so house numbers 1 to 12 index the array directly.
        int[] perHouse = new int[13];
        for (int p = 1; p <= 10; p++) {
            PlanetPos pos = new PlanetPos();
            pos.planet = p;
            // lon lies in [0, 360), so lon / 30 truncates to 0 to 11. Example: 123.5° gives sign 5
            // (Leo), deg 3 and min 30.
            pos.sign = (int) (lon[p] / 30) + 1;
            // Houses count from the ascendant in 30° steps. With asc at 100°, a body at 95° lies
            // at norm(-5) = 355° and falls in house 12, while one at 130° lies 30° on and falls in
            // house 2.
            pos.house = (int) (norm(lon[p] - asc) / 30) + 1;
            pos.deg = (int) (lon[p] % 30);
            pos.min = (int) ((lon[p] % 1) * 60);
            pos.detail = PLANET[p] + " in " + SIGN[pos.sign - 1] + ", house " + pos.house + " (" + HOUSE[pos.house] + ").";
            perHouse[pos.house]++;
            rsp.planets.add(pos);
        }
        for (int h = 1; h <= 12; h++) {
            // Equal houses: cusp h is the ascendant plus 30 * (h - 1) degrees, so house 1 begins
            // at the ascendant itself.
            double cusp = norm(asc + 30 * (h - 1));
            HousePos pos = new HousePos();
            pos.house = h;
            pos.sign = (int) (cusp / 30) + 1;
            pos.degree = (int) (cusp % 30);
            pos.minute = (int) ((cusp % 1) * 60);
            pos.detail = "House " + h + " (" + HOUSE[h] + ") begins in " + SIGN[pos.sign - 1] + ", holding "
                    + perHouse[h] + " planet(s).";
            rsp.houses.add(pos);
        }
        // love: houses 5 and 7, career 6 and 10, wealth 2 and 8, health 1 and 6
        int[][] houses = {{5, 7}, {6, 10}, {2, 8}, {1, 6}};
        rsp.indexes = new ArrayList<FortuneIndex>();
        int sum = 0;
        for (int i = 0; i < 4; i++) {
            // Each planet in either of the paired houses adds 15 to a base of 40, capped at 100:
            // two planets give 70, and four or more give 100.
            int v = Math.min(100, 40 + 15 * (perHouse[houses[i][0]] + perHouse[houses[i][1]]));
            sum += v;
            rsp.indexes.add(index(ASPECT[i + 2], i + 2, v));
        }
        // The overall score is the integer average of the four and goes first, so the list runs in
        // type order 1 to 5.
        rsp.indexes.add(0, index(ASPECT[1], 1, sum / 4));
        return rsp;
    }

    private File localFile(String url) {
        // Any URL containing /files/ counts, whatever its host. The name after it is cut to its
        // last segment and must already be a file in dir; otherwise the result is null.
        int at = url == null ? -1 : url.indexOf("/files/");
        File f = at < 0 ? null : new File(dir, new File(url.substring(at + 7)).getName());
        return f != null && f.isFile() ? f : null;
    }

    private static BufferedImage image(File f) {
        try {
            // A null file, an unreadable file and a format ImageIO cannot decode all give null.
            return f == null ? null : ImageIO.read(f);
        } catch (IOException e) {
            return null;
        }
    }

    // Quality 1 when the URL is a picture uploaded here of at least 64x64 pixels; sex 2 (unknown),
    // since no face analysis is done.
    private JceStruct detectFace(DetectingFaceReq r) {
        // A missing imgUrl fails with -2. A URL that points elsewhere gives f == null and quality
        // 0 rather than an error.
        File f = localFile(empty(r.imgUrl, "imgUrl"));
        BufferedImage img = image(f);
        DetectingFaceRsp rsp = new DetectingFaceRsp();
        rsp.detecting = new DetectingFace();
        rsp.detecting.sex = 2;
        rsp.detecting.quality = img != null && img.getWidth() >= 64 && img.getHeight() >= 64 ? 1 : 0;
        // The message gives the first reason that applies: not on this server, then not an image,
        // then too small. It is empty only when quality is 1.
        rsp.msg = f == null ? "image is not on this server" : img == null ? "not a readable image"
                : rsp.detecting.quality == 1 ? "" : "image too small";
        return rsp;
    }

    private JceStruct aging(AgingReq r) {
        AgingRes res = new AgingRes();
        // Echoes the request's age and returns the image URL unchanged as the aged picture.
        res.age = r.age;
        res.imageUrl = empty(r.imageUrl, "imageUrl");
        AgingRsp rsp = new AgingRsp();
        rsp.message = "";
        rsp.results = new ArrayList<AgingRes>(Collections.singletonList(res));
        return rsp;
    }

    // sex 1 male, otherwise female; dress ids are 1-based, 101.. for the female list.
    private JceStruct dressList(ProfessionalDressListReq r) {
        int list = r.sex == 1 ? 0 : 1;
        ProfessionalDressListRsp rsp = new ProfessionalDressListRsp();
        rsp.msg = "";
        rsp.profList = new ArrayList<ProfessionalDressList>();
        for (int i = 0; i < DRESS[list].length; i++) {
            ProfessionalDressList d = new ProfessionalDressList();
            // Male ids run from 1 to 4, and female ids from 101 to 104.
            d.dressId = list * 100 + i + 1;
            d.name = DRESS[list][i];
            d.imgUrl = "";
            rsp.profList.add(d);
        }
        return rsp;
    }

    private JceStruct dress(ProfessionalDressReq r) {
        // Splits an id back into list row and position. 102 gives row 1, position 1 ("Flight
        // attendant"); 5 gives row 0, position 4, which is past the end and fails with -3.
        int list = r.dressId / 100, i = r.dressId % 100 - 1;
        if (list > 1 || i < 0 || i >= DRESS[list].length) {
            throw new Fail(-3, "unknown dress " + r.dressId);
        }
        ProfessionalDressRsp rsp = new ProfessionalDressRsp();
        rsp.msg = DRESS[list][i];
        // The returned picture is the request's own image URL.
        rsp.imgUrl = empty(r.imgUrl, "imgUrl");
        return rsp;
    }

    // sex 1 boy (father's picture), otherwise girl (mother's picture).
    private JceStruct baby(BabyPredictionReq r) {
        BabyPrediction b = new BabyPrediction();
        b.sex = r.sex;
        // Only the chosen parent's URL is required and echoed; the other one may be empty.
        b.imageUrl = r.sex == 1 ? empty(r.paImageUrl, "paImageUrl") : empty(r.maImageUrl, "maImageUrl");
        BabyPredictionRsp rsp = new BabyPredictionRsp();
        rsp.message = "";
        rsp.predictions = new ArrayList<BabyPrediction>(Collections.singletonList(b));
        return rsp;
    }

    private static GameFingerInfo game(int id) {
        // Game ids run from 1 to GAME.length (3); any other id fails with -3.
        if (id < 1 || id > GAME.length) {
            throw new Fail(-3, "unknown game " + id);
        }
        GameFingerInfo g = new GameFingerInfo();
        g.gameId = id;
        g.title = GAME[id - 1][0];
        g.description = "Press your finger on the pad to find out: " + GAME[id - 1][0];
        return g;
    }

    private JceStruct gameInfo(GameFingerInfoReq r) {
        GameFingerInfoRsq rsp = new GameFingerInfoRsq();
        rsp.msg = "";
        rsp.gameFingerInfo = game(r.gameId);
        return rsp;
    }

    // No scan data is sent, so each test draws fresh values.
    private JceStruct gameTesting(GameFingerTestingReq r) {
        GameFingerTestingRsq rsp = new GameFingerTestingRsq();
        rsp.msg = "";
        // game checks the id first, so the GAME lookups below only run for a valid id.
        rsp.info = game(r.gameId);
        rsp.results = new ArrayList<GameFingerResult>();
        for (int i = 1; i < GAME[r.gameId - 1].length; i++) {
            GameFingerResult g = new GameFingerResult();
            g.typeName = GAME[r.gameId - 1][i];
            // nextInt(81) gives 0 to 80, so each score runs from 20 to 100; there is one result
            // for each type listed after the game's question.
            g.index = 20 + ThreadLocalRandom.current().nextInt(81);
            g.detail = g.typeName + ": " + g.index + "%";
            rsp.results.add(g);
        }
        return rsp;
    }

    // One question per page: obj 0 (start) or 100 gives the first, nextObj is -1 after the last.
    private JceStruct palmQuestions(PalmQuesListReq r) {
        // Valid objs are 100 to 102, one per PALM row; any other value fails with -3.
        int obj = r.obj == 0 ? 100 : r.obj;
        if (obj < 100 || obj >= 100 + PALM.length) {
            throw new Fail(-3, "unknown palm question " + r.obj);
        }
        String[] q = PALM[obj - 100];
        PalmQuestion pq = new PalmQuestion();
        pq.obj = obj;
        // ques is the 1-based question number, so obj 100 is question 1.
        pq.ques = obj - 99;
        pq.text = q[0];
        pq.options = new ArrayList<PalmOpt>();
        for (int i = 1; i < q.length; i++) {
            PalmOpt o = new PalmOpt();
            o.opt = i;
            o.optDesc = q[i];
            o.bgUrl = "";
            o.fgUrl = "";
            pq.options.add(o);
        }
        PalmQuesListRsp rsp = new PalmQuesListRsp();
        rsp.msg = "";
        rsp.total = PALM.length;
        rsp.questions = new ArrayList<PalmQuestion>(Collections.singletonList(pq));
        // Walkthrough: 100 gives next 101, 101 gives 102, and 102 gives -1 to end the quiz.
        rsp.nextObj = obj + 1 < 100 + PALM.length ? obj + 1 : -1;
        return rsp;
    }

    private JceStruct interpretPalm(InterpretPalmReq r) {
        InterpretPalmRsp rsp = new InterpretPalmRsp();
        rsp.msg = "";
        rsp.meanings = new ArrayList<PalmMeaning>();
        String[] tone = {"", "strong and lasting", "clear and direct", "changeable, with turns ahead"};
        // A missing list is treated as empty. Answers with an unknown obj, or with an opt outside
        // the question's options, are skipped rather than failed.
        for (PalmReading pr : r.readings == null ? Collections.<PalmReading>emptyList() : r.readings) {
            int q = pr.obj - 100;
            if (q >= 0 && q < PALM.length && pr.opt >= 1 && pr.opt < PALM[q].length) {
                PalmMeaning m = new PalmMeaning();
                m.obj = pr.obj;
                m.title = PALM_LINE[q];
                // Option 1 reads "strong and lasting", 2 reads "clear and direct" and 3 reads
                // "changeable"; min keeps the index inside tone.
                m.content = PALM_LINE[q] + " \"" + PALM[q][pr.opt] + "\": " + tone[Math.min(pr.opt, 3)] + ".";
                rsp.meanings.add(m);
            }
        }
        if (rsp.meanings.isEmpty()) {
            throw new Fail(-2, "no known answers");
        }
        // The refId comes from the counter shared with uploads. Storing "" marks the id as issued,
        // so reportPalm can attach an image to it later.
        rsp.refId = ids.getAndIncrement();
        palmReports.put(rsp.refId, "");
        return rsp;
    }

    private JceStruct reportPalm(ReportPalmReq r) {
        String url = empty(r.imgUrl, "imgUrl");
        // replace only changes an existing key and returns its old value: "" or an earlier URL for
        // an issued id, null for an unknown one. Reporting again for the same id overwrites the
        // URL.
        if (palmReports.replace(r.refId, url) == null) {
            throw new Fail(-3, "unknown palm reading " + r.refId);
        }
        return null;
    }

    private JceStruct reportEvent(ReportEventReq r) {
        // An empty type fails with -2; content may be null, in which case it prints as "null".
        System.out.println("zxui event [" + guid(r.userId) + "] " + empty(r.type, "type") + ": " + r.content);
        return null;
    }

    private JceStruct pushBind(PushBindReq r) {
        // A blank token fails with -2 before anything is stored.
        pushTokens.put(guid(r.userId) + "/" + r.platform, empty(r.deviceToken, "deviceToken"));
        return null;
    }

    // Checking a Google Play purchase needs the developer's Play credentials, which this stand-in
    // does not have, so every purchase is answered as not verified.
    private JceStruct verifyPurchase(VerifyPurchaseReq r) {
        if (r.purchase == null) {
            throw new Fail(-2, "no purchase");
        }
        // A missing purchase or a blank token is still rejected with -2; any well-formed request
        // gets success 0.
        empty(r.purchase.purchaseToken, "purchaseToken");
        VerifyPurchaseRsp rsp = new VerifyPurchaseRsp();
        rsp.success = 0;
        rsp.msg = "not verified: this server cannot check Google Play purchases";
        return rsp;
    }

    // ---- upload ----

    private String upload(HttpExchange ex) throws IOException {
        // String.valueOf turns a missing Content-Type into the text "null", which has no
        // "boundary=" and gets ret -1.
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        // The body is read before the boundary check, so the request stream is consumed on every
        // path.
        byte[] body = readAll(ex.getRequestBody());
        if (b < 0) {
            return "{\"ret\":-1,\"msg\":\"not multipart\"}";
        }
        // The boundary parameter may be quoted or followed by other parameters. Quotes are
        // stripped and anything after a ';' is dropped, then "--" is prefixed, as the boundary
        // appears in the body.
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so string offsets are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(boundary); at >= 0; ) {
            // A part runs from its boundary line to the next CRLF plus boundary, and its headers
            // end at the first blank line. The scan stops when there is no next boundary or when
            // the blank line comes after it.
            int next = text.indexOf("\r\n" + boundary, at + boundary.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = text.substring(at, head);
            // Only the first part named "upload" is saved; any other parts are stepped over.
            if (headers.contains("name=\"upload\"")) {
                int fn = headers.indexOf("filename=\"");
                String name = fn < 0 ? "file" : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                // Example: filename "my photo.png" with counter 7 becomes "7-my_photo.png".
                // Directories are dropped, and characters other than letters, digits, '.', '_' and
                // '-' become '_'. The counter prefix keeps uploads with the same name apart, and a
                // part with no filename gets the base name "file".
                name = ids.getAndIncrement() + "-" + new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                File f = new File(dir, name);
                // The content is the bytes after the blank line, up to the CRLF before the next
                // boundary; the ISO-8859-1 offsets map one to one onto body.
                Files.write(f.toPath(), Arrays.copyOfRange(body, head + 4, next));
                BufferedImage img = image(f);
                String host = ex.getRequestHeaders().getFirst("Host");
                // The link uses the request's Host header, so the client reaches the file at the
                // address it used. Width and height are 0 when ImageIO cannot read the file.
                return "{\"ret\":0,\"msg\":\"ok\",\"pic\":\"http://" + (host != null ? host : "127.0.0.1:" + port())
                        + "/files/" + name + "\",\"width\":" + (img == null ? 0 : img.getWidth())
                        + ",\"height\":" + (img == null ? 0 : img.getHeight()) + "}";
            }
            // next points at the CRLF before the boundary, so next + 2 is where the following
            // part's boundary begins.
            at = next + 2;
        }
        // Reached when no part named upload was found, or when the body ended before a complete
        // part.
        return "{\"ret\":-1,\"msg\":\"no file part named upload\"}";
    }
}
