/*
 * STAND-IN for RavanKhallas's score server, which can't be had: a small HTTP server, written from the
 * game's two calls alone (SubmitScoreForm.submitScore and HallOfFameForm.fetchScores), that keeps the
 * submitted scores in memory and lists the best of them. It listens on 127.0.0.1 only.
 *
 *   GET /wapsite/SubmitScore.asp?game=G&name=N&score=S&series=E   keeps the score (the name URL-decoded)
 *   GET /wapsite/ShowScore.asp?game=G&series=E&top=T              the T best scores of that game and series,
 *                                                                 best first: name~~score~~name~~score
 *
 * Run: java stubs/ScoreServer.java [port]   (port 18080 by default)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
    private final List<String[]> scores = new ArrayList<String[]>(); // game, series, name, score

    public static HttpServer start(int port) throws IOException
    {
        ScoreServer board = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wapsite/SubmitScore.asp", board::submit);
        server.createContext("/wapsite/ShowScore.asp", board::show);
        server.start();
        return server;
    }

    public static void main(String args[]) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Score server at http://127.0.0.1:" + server.getAddress().getPort() + "/wapsite/");
    }

    private void submit(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        String score = query.get("score");
        if(query.get("name") == null || score == null || !score.matches("-?\\d{1,9}"))
        {
            reply(exchange, 400, "Bad score");
            return;
        }
        synchronized(scores)
        {
            scores.add(new String[] {query.get("game"), query.get("series"), query.get("name"), score});
        }
        reply(exchange, 200, "OK");
    }

    private void show(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = query(exchange);
        List<String[]> best = new ArrayList<String[]>();
        synchronized(scores)
        {
            for(String score[] : scores)
            {
                if(Objects.equals(score[0], query.get("game")) && Objects.equals(score[1], query.get("series")))
                {
                    best.add(score);
                }
            }
        }
        best.sort((a, b) -> Integer.compare(Integer.parseInt(b[3]), Integer.parseInt(a[3])));
        int top = query.get("top") == null ? best.size() : Math.min(best.size(), Integer.parseInt(query.get("top")));
        StringBuilder body = new StringBuilder();
        for(int i = 0; i < top; i++)
        {
            body.append(i == 0 ? "" : "~~").append(best.get(i)[2]).append("~~").append(best.get(i)[3]);
        }
        reply(exchange, 200, body.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for(String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int is = pair.indexOf('=');
            if(is > 0)
            {
                query.put(pair.substring(0, is), URLDecoder.decode(pair.substring(is + 1), "UTF-8"));
            }
        }
        return query;
    }

    // The game reads the answer a byte a character, so it goes out in ISO-8859-1, with its Content-Length
    private static void reply(HttpExchange exchange, int status, String text) throws IOException
    {
        byte body[] = text.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
