/*
 * Queues analytics events in the local events table and posts them as one JSON object, {"events":
 * [...]}, to the events URL for the current user and channel. addEvent stores an event and can
 * then call sendAllEvents, which reads every stored row, serialises them, and deletes the rows
 * only when sendEvents reports success, so a failed send leaves them for a later attempt.
 * sendEvent posts a single event straight away without touching the table. sendEvents posts
 * nothing until the registration details hold both a channel id and a user id.
 */
package com.ibm.mce.sdk.events;

import android.content.Context;
import android.os.Bundle;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.OperationResult;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.util.HttpHelper;
import com.ibm.mce.sdk.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsManager
{
  private static final String TAG = "EventsManager";
  private static final String EVENTS_KEY = "events";
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Acme Systems 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

  /**
   * The event is stored before any send, so it stays queued even if the send fails. With trySend
   * the result is that of sending every queued event, not just this one; otherwise it is a success
   * with code -1, since no request was made.
   */
  public static OperationResult addEvent(Context context, Event event, boolean trySend)
  {
    try {
      Logger.d(TAG, "Adding " + event.getType() + " event with name = " + event.getName());
      EventsDataAccess eventsDAO = new EventsDataAccess(context);
      eventsDAO.addEvent(event);
      return trySend ? sendAllEvents(context) : new OperationResult(true, -1, null, null);
    }
    catch (IOException e) {
      return new OperationResult(false, -1, e.getMessage(), e);
    }
  }

  /**
   * Puts the serialised rows under the "events" key, the same key sendEvents reads back when it
   * broadcasts feedback.
   */
  private static JSONObject createEventsJSONObject(ArrayList<EventsDataAccess.DbEvent> events)
    throws JSONException, ParseException
  {
    JSONObject masterJsonObject = new JSONObject();
    JSONArray anEventsJsonArray = EventJson.toJSONArrayFromDbEvents(events);

    masterJsonObject.put(EVENTS_KEY, anEventsJsonArray);

    return masterJsonObject;
  }

  public static OperationResult sendAllEvents(Context context)
  {
    try {
      Logger.d(TAG, "Trying to send all events");
      EventsDataAccess dao = new EventsDataAccess(context);
      ArrayList<EventsDataAccess.DbEvent> dbEvents = dao.getAllEvents();

      // An empty queue is reported as success with code -1.
      if ((dbEvents == null) || (dbEvents.size() <= 0)) {
        Logger.d(TAG, "No events to send.");
        return new OperationResult(true, -1, null, null);
      }

      Logger.d(TAG, "Found events: " + dbEvents.size());

      JSONObject eventsJsonObject = null;
      try {
        eventsJsonObject = createEventsJSONObject(dbEvents);
        try {
          OperationResult r = sendEvents(context, eventsJsonObject, true);
          // Rows are removed only after a successful post; a not-registered or non-success
          // response keeps them stored for the next call.
          if (r.isSuccess())
            dao.removeAllEvents();
          else
            Logger.e(TAG, "Failed to send all events");
          return r;
        }
        catch (IOException e) {
          Logger.e(TAG, "Error while trying to send all events", e);
          Logger.event(Logger.LogEvent.MCE_SEND_EVENTS, "failed");
          return new OperationResult(false, -1, e.getMessage(), e);
        }
      } catch (JSONException jsonE) {
        Logger.e(TAG, "error in events Json", jsonE);
        return new OperationResult(false, -1, jsonE.getMessage(), jsonE);
      } catch (ParseException pE) {
        Logger.e(TAG, "error in events parsing", pE);
      }
      return new OperationResult(false, -1, null, null);
    }
    catch (IOException e) {
      return new OperationResult(false, -1, e.getMessage(), e);
    }
  }

  /**
   * Sends one event directly without queueing it, so it is not retried if the send fails, and
   * serialisation and network exceptions reach the caller. No feedback is broadcast, because
   * isSendingAllEvents is false here.
   */
  public static OperationResult sendEvent(Context context, Event event)
    throws Exception
  {
    Logger.d(TAG, "Adding event: " + event.getType());
    ArrayList<EventsDataAccess.DbEvent> eventsList = new ArrayList<EventsDataAccess.DbEvent>();
    EventsDataAccess.DbEvent dbEvent = EventsDataAccess.toDbEvent(event);
    eventsList.add(dbEvent);
    JSONObject eventsJsonObject = createEventsJSONObject(eventsList);
    return sendEvents(context, eventsJsonObject, false);
  }

  private static OperationResult sendEvents(Context context, JSONObject eventsJsonObject, boolean isSendingAllEvents)
    throws IOException
  {
    RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);

    // The events URL needs both ids, so without them nothing is posted and the caller gets code -1
    // with "Not Registered".
    if ((details.getChannelId() == null) || (details.getUserId() == null)) {
      Logger.i(TAG, "Device not registered - not sending the following events json: " + eventsJsonObject.toString());
      return new OperationResult(false, -1, "Not Registered", null);
    }

    Logger.i(TAG, "Sending the following events json: " + eventsJsonObject.toString());

    HttpHelper.Response response = HttpHelper.postJson(EventsPreferences.URL.getEventsUrl(context), eventsJsonObject.toString());

    // Success is HTTP 202 or 204, or a response message equal to SUCCESS ignoring case; any other
    // response, such as 200 with a different message, is reported as a failure carrying the
    // server's code.
    if ((response.getHttpResponseCode() == HttpURLConnection.HTTP_ACCEPTED) || (response.getHttpResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) || (response.getResponseMessage().equalsIgnoreCase("SUCCESS")))
    {
      Logger.i(TAG, "events sent successfully");

      // Only batch sends of queued events broadcast the sent array as feedback; a failed broadcast
      // is logged and does not change the success result.
      if (isSendingAllEvents) {
        try {
          Bundle data = new Bundle();
          data.putString(Constants.Feedback.EVENTS_EXTRA, eventsJsonObject.getJSONArray(EVENTS_KEY).toString());
          DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SEND_EVENTS, data, null);
        }
        catch (Exception e) {
          Logger.e(TAG, "Failed to broadcast send events event", e);
        }
      }
      return new OperationResult(true, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);
    }

    return new OperationResult(false, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);
  }
}
