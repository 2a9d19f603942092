// Stand-in for the game's stats server that CallHome reports to; it serves HTTP on 127.0.0.1 only.
package com.zenrivo.tinyjack.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints every report (the request's query: device, stage, level, score, diamonds, timebonus,
 * tries, triestotal), keeps the queries for tests and answers 200. The reply body is empty unless
 * a test set the next one with answerNext.
 */
public class StatsServer {
    private final HttpServer mServer;
    private final List<String> mQueries = new ArrayList<>();
    private String mNextAnswer = null;

    /**
     * Bind to 127.0.0.1; call start() to serve.
     *
     * @param pPort The port, 0 for any free port.
     */
    public StatsServer(int pPort) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * @return The address to give the game as -Dtinyjack.home_url.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/tinyjack/";
    }

    /**
     * Set the body of the next reply only, e.g. "get|0|0"; later replies are empty again.
     */
    public synchronized void answerNext(String pBody) {
        mNextAnswer = pBody;
    }

    /**
     * @return A copy of the queries received so far, oldest first.
     */
    public synchronized List<String> getQueries() {
        return new ArrayList<>(mQueries);
    }

    private void handle(HttpExchange pExchange) throws IOException {
        String pQuery = pExchange.getRequestURI().getRawQuery();
        System.out.println("report: " + pQuery);
        String pAnswer;
        synchronized (this) {
            pAnswer = mNextAnswer == null ? "" : mNextAnswer;
            mNextAnswer = null;
        }
        try {
            byte[] pBody = pAnswer.getBytes(StandardCharsets.UTF_8);
            pExchange.sendResponseHeaders(200, pBody.length == 0 ? -1 : pBody.length);
            try (OutputStream pOut = pExchange.getResponseBody()) {
                pOut.write(pBody);
            }
        } finally {
            // Recorded once the reply is out, so a test that saw the query may stop the server.
            synchronized (this) {
                mQueries.add(pQuery);
            }
        }
    }

    /**
     * Start on the port in args[0] (default 8080) and serve until the process ends.
     */
    public static void main(String[] args) throws IOException {
        int pPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StatsServer pServer = new StatsServer(pPort);
        pServer.start();
        System.out.println("stats server at " + pServer.getUrl());
    }
}
