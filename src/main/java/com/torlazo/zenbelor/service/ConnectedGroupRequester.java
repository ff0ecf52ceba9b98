/*
 * Posts a request for the connected group list and, when the reply's status is "1", stores the
 * groups and sends a local "connectedGroupChange" broadcast. start() sends the SEND action, which
 * onHandleIntent routes to requestConnectedGroupList, while a STOP action cancels queued requests
 * by their tag. The volatile requesting flag keeps a second request from being queued while one is
 * outstanding, and the listeners clear it. A status "2" reply reauthenticates through
 * SessionManager with a callback that asks for the list again.
 */
package com.torlazo.zenbelor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.torlazo.zenbelor.network.response.GroupConnectedResponse;

import unnamed.ConnectedGroupRepository;
import unnamed.CookieStringRequest;
import unnamed.JsonParser;
import unnamed.NetworkManager;
import unnamed.ServerResponseLogger;
import unnamed.SessionManager;
import android.support.v4.content.LocalBroadcastManager;
import com.android.volley.Request;
import com.android.volley.Response;

public class ConnectedGroupRequester extends IntentService {
    /**
     * Written by this method and by both listeners, so it is volatile to keep the write visible to
     * whichever thread reads it next.
     */
    private volatile boolean requesting = false;

    public ConnectedGroupRequester() {
        super("ConnectedGroupRequester");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConnectedGroupRequester.class);
        intent.setAction("com.torlazo.zenbelor.service.action.SEND");
        context.startService(intent);
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only the SEND and STOP actions do anything; a null intent or any other action is
            // ignored.
            if ("com.torlazo.zenbelor.service.action.SEND".equals(action)) {
                requestConnectedGroupList();
            } else if ("com.torlazo.zenbelor.service.action.STOP".equals(action)) {
                cancelRequest();
            }
        }
    }

    public void requestConnectedGroupList() {
        // While a request is outstanding the call returns at once, so repeated SEND intents
        // collapse into one request.
        if (!requesting) {
            requesting = true;
            Response.Listener<String> responseListener = (response) -> {
                try {
                    GroupConnectedResponse groupConnectedResponse =
                            JsonParser.parse(response, GroupConnectedResponse.class);
                    if (groupConnectedResponse != null
                            && groupConnectedResponse.getStatusCode() != null) {
                        // Any status other than "1" or "2", like a null response or status, does
                        // nothing here except reach the flag reset below.
                        switch (groupConnectedResponse.getStatusCode()) {
                            case "1": {
                                ConnectedGroupRepository.saveConnectedGroups(
                                        groupConnectedResponse.getGroup());
                                Intent connectedGroupChange = new Intent("connectedGroupChange");
                                LocalBroadcastManager.getInstance(getApplicationContext())
                                        .sendBroadcast(connectedGroupChange);
                                break;
                            }
                            case "2": {
                                // Cleared before reauthenticating so the retry callback gets past
                                // the guard in requestConnectedGroupList instead of returning
                                // early.
                                requesting = false;
                                SessionManager.reauthenticate(this, () -> {
                                    requestConnectedGroupList();
                                });
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Parse or handling failures log the raw response text, and control still
                    // reaches the flag reset.
                    ServerResponseLogger.logServerResponse(response);
                }
                // Runs after every status path and after the catch, so a later call can queue a
                // new request.
                requesting = false;
            };
            Response.ErrorListener errorListener = error -> {
                requesting = false;
            };
            CookieStringRequest stringRequest = new CookieStringRequest(
                    Request.Method.POST, "https://photo-app.example/app/connected_group_list", null,
                    responseListener, errorListener);
            // The tag given here is the one cancelRequest passes to cancelAll.
            NetworkManager.getInstance(this).addToRequestQueue(stringRequest,
                    "retrieveConnectedGroupList");
        }
    }

    /**
     * Reached only through the STOP action.
     */
    private void cancelRequest() {
        NetworkManager.getInstance(this).cancelAll("retrieveConnectedGroupList");
    }
}
