/*
 * Receives incoming GCM broadcasts, drops those whose sender does not match the configured sender
 * id list, and passes the rest to GcmIntentService under a wake lock.
 */
package com.ibm.mce.sdk.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.util.Logger;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Acme Systems 2016, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
  private static final String TAG = "GcmBroadcastReceiver";

  public void onReceive(Context context, Intent intent)
  {
    if (intent == null) {
      return;
    }
    String from = intent.getExtras() != null ? intent.getExtras().getString("from") : null;
    // A message with no "from" extra skips the sender check and is passed on.
    if (from != null)
    {
      // Messages from senders other than the configured one are dropped
      String senderId = MceSdk.getRegistrationClient().getSenderId(context);
      if (!isConfiguredSender(senderId, from)) {
        Logger.d(TAG, "Ignoring notification from " + from + " - not in " + senderId);
        return;
      }

    }

    // For an ordered broadcast, this keeps lower-priority receivers from also getting the message.
    abortBroadcast();
    try
    {
      // The intent is redirected to GcmIntentService in this package. The wake lock taken here is
      // held until completeWakefulIntent is called for it. Any error is only logged, and the
      // result code is then left unset.
      startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName())));
      setResultCode(Activity.RESULT_OK);
    }
    catch (Throwable e)
    {
      Logger.e(TAG, "Unexpected Error", e);
    }
  }

  /**
   * The configured id may be a comma-separated list: "111, 222" matches a from value of "222"
   * after trimming, while a null configuration matches nothing.
   */
  private static boolean isConfiguredSender(String senderId, String from)
  {
    if (senderId == null) {
      return false;
    }
    for (String id : senderId.split(",")) {
      if (id.trim().equals(from.trim())) {
        return true;
      }
    }
    return false;
  }
}
