package com.zenrivo.tinyjack.game;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reports a random device id plus the status of the current stage/level to the server.
 */
public class CallHome {

    /**
     * Request parameters are appended unencoded, so values must be URL-safe as they are.
     */
    private static final String HOME_URL = System.getProperty("tinyjack.home_url", "http://stats.example/tinyjack/");
    /**
     * Maximum requests over the complete runtime lifetime.
     */
    private static final int MAX_REQUEST_COUNTS_OVER_ALL = 256;
    /**
     * Maximum "loop holes" (bad server responses) to avoid eternity request cycles.
     */
    private static final int MAX_REQUEST_COUNTS_LOOPHOLE = 10;

    // This is going to be my preferences id/key for saving the id.
    private static final String UNIQUE_ID = "DEVICE_ID";

    /**
     * Static counters are shared by all tasks and keep counting for the life of the process.
     */
    private static int request_count = 0;
    private static int loop_count = 0;

    /**
     * The instance of this class.
     */
    private static CallHome instance = new CallHome();

    // The ID of this device.
    private static String uniqueID = null;
    // Save the activity as instance, so we do not have to ask for it all the time.
    private static ActivityBase activity = ActivityBase.getInstance();

    private CallHome() {
    }

    /**
     * Access the instance.
     *
     * @return The instance.
     */
    public static CallHome getInstance() {
        // Created eagerly when the class loads; the activity field is captured at that same
        // moment.
        return instance;
    }

    /**
     * This ID will be saved to this phone and is used to identify it on the server.
     *
     * @return The phone id.
     */
    public synchronized static String id() {
        // Synchronized so concurrent first calls do not create and store two different ids.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            uniqueID = sharedPrefs.getString(UNIQUE_ID, null);
            if (uniqueID == null) {
                // Stored under DEVICE_ID, the same key DataMigration copies from the lite package.
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }

    /**
     * This method is used to inform the server about the current state of the game.
     *
     * @param pGameResult The object with data.
     */
    public void call(GameResult pGameResult) {
        UpdateToServerTask pBackgroundTask = new UpdateToServerTask();
        // Runs on an AsyncTask because network access on the main thread is not allowed.
        pBackgroundTask.execute(pGameResult);
    }

    /**
     * Background task to dispatch the request.
     */
    public class UpdateToServerTask extends AsyncTask<GameResult, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(GameResult... pSyncResults) {
            // Resets the follow-up budget per call, but the shared static can be reset by another
            // task running at the same time.
            loop_count = 0;
            getRequest(pSyncResults[0]);
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute() {

        }
    }

    private static final boolean isInt(String pString) {
        // Accepts only canonical ints such as "7", not "07" or "+7"; non-numeric text is false.
        try {
            return pString.equals("" + Integer.parseInt(pString));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static final int getInt(String pString) {
        return Integer.parseInt(pString);
    }

    /**
     * Dispatch the request to the server.
     *
     * @param pResult The current state.
     */
    private static void getRequest(GameResult pResult) {
        ++request_count;
        // The increment happens before the check, so at most 255 requests are ever sent.
        if (request_count >= MAX_REQUEST_COUNTS_OVER_ALL) {
            return;
        }
        HttpClient httpclient = new DefaultHttpClient();

        String pRequest = HOME_URL + "?";
        pRequest += "device=" + pResult.mDevice;
        pRequest += "&stage=" + pResult.mStage;
        pRequest += "&level=" + pResult.mLevel;
        pRequest += "&score=" + pResult.mScore;
        pRequest += "&diamonds=" + pResult.mDiamonds;
        pRequest += "&timebonus=" + pResult.mTimeBonus;
        pRequest += "&tries=" + pResult.mTries;
        pRequest += "&triestotal=" + pResult.mTriesTotal;

        try {
            HttpResponse response = httpclient.execute(new HttpGet(pRequest));
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String responseString = out.toString();
                out.close();


                // A reply of the form "get|stage|level" triggers a recursive report for that
                // level; this budget caps the chain at 10.
                if (loop_count < MAX_REQUEST_COUNTS_LOOPHOLE) {
                    ++loop_count;
                    String[] splitResult = responseString.split("\\|");
                    if (splitResult.length == 3 && splitResult[0].equals("get") && isInt(splitResult[1]) && isInt(splitResult[2])) {

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        int pStage = getInt(splitResult[1]);
                        int pLevel = getInt(splitResult[2]);
                        int pScore = prefs.getInt("level_diamonds_" + pStage + "_" + pLevel, 0);
                        int pTriesTotal = prefs.getInt("tries_total_" + pStage + "_" + pLevel, 0);

                        // Sends the saved diamond count as the score along with total tries for
                        // the level the server asked about.
                        getRequest(new GameResult(pResult.mDevice, pStage, pLevel, pScore, pTriesTotal));
                    }
                }
            } else {
                //Closes the connection; a reply such as 204 has no body to close.
                if (response.getEntity() != null) {
                    response.getEntity().getContent().close();
                }
                // Non-200 responses go to the IOException handler below and are only logged.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
