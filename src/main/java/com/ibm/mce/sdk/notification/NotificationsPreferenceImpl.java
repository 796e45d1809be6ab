/*
 * Keeps the app's notification settings (launch flags, icon, sound, lights and vibration) as named
 * values in Preferences, with each setter paired to a getter on the same key. Passing null to a
 * setter removes the key, so the matching getter falls back to its default. Arrays are stored as
 * comma-joined strings and split back on read. The three enable switches are stored as booleans
 * that default to false. The class has no instance state, so every call goes through the given
 * Context to Preferences.
 */
package com.ibm.mce.sdk.notification;

import android.content.Context;
import android.content.Intent;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.notification.NotificationsPreference;

public class NotificationsPreferenceImpl implements NotificationsPreference
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright IBM Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Preference keys. Each is used only by its getter and setter pair below, so if one is
     * renamed, values already stored under the old key are no longer read.
     */
    private static final String LIGHTS_ENABLED = "LIGHTS_ENABLED";
    private static final String LIGHTS_PREF = "LIGHTS_PREF";
    private static final String NOTIF_FLAGS = "NOTIF_FLAGS";
    private static final String NOTIF_ICON = "NOTIF_ICON";
    private static final String NOTIF_SOUND = "NOTIF_SOUND";
    private static final String SOUND_ENABLED = "SOUND_ENABLED";
    private static final String VIBRATE_ENABLED = "VIBRATE_ENABLED";
    private static final String VIBRATE_PATTERN = "VIBRATE_PATTERN";

    /**
     * FLAG_ACTIVITY_NEW_TASK is always ORed into the stored value, but the CLEAR_TOP flag from the
     * default is not, so addFlags(context, 0) stores NEW_TASK alone. Null deletes the key and
     * restores the default that getFlags reads.
     */
    @Override
    public void addFlags(Context context, Integer flags)
    {
        if (flags == null)
        {
            Preferences.remove(context, NOTIF_FLAGS);
        }
        else
        {
            Preferences.setInt(context, NOTIF_FLAGS, Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        }
    }

    /**
     * With nothing stored this returns NEW_TASK | CLEAR_TOP. For example, addFlags(context,
     * FLAG_ACTIVITY_CLEAR_TOP) stores exactly this same combination.
     */
    @Override
    public Integer getFlags(Context context)
    {
        return Preferences.getInt(context, NOTIF_FLAGS, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Falls back to the platform's default app icon resource when no icon id has been set or it
     * was removed.
     */
    @Override
    public int getIcon(Context context)
    {
        return Preferences.getInt(context, NOTIF_ICON, android.R.drawable.sym_def_app_icon);
    }

    /**
     * Returns null when nothing is stored. Otherwise it splits on commas, so a stored
     * "100,200,300" yields {100, 200, 300}. An entry that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    @Override
    public int[] getLights(Context context)
    {
        int[] ret = null;
        String str = Preferences.getString(context, LIGHTS_PREF, "");

        if (str.equals("") == false)
        {
            String[] values = str.split(",");
            ret = new int[values.length];

            for (int i = 0; i < values.length; i++)
            {
                ret[i] = Integer.parseInt(values[i]);
            }
        }

        return ret;
    }

    @Override
    public Integer getSound(Context context)
    {
        Integer ret = null;
        int value = Preferences.getInt(context, NOTIF_SOUND, -1);

        // -1 marks an absent sound, so a stored -1 is reported as null, the same as an unset key.
        if (value != -1)
        {
            ret = value;
        }

        return ret;
    }

    @Override
    public long[] getVibrationPattern(Context context)
    {
        long[] ret = null;
        String str = Preferences.getString(context, VIBRATE_PATTERN, "");

        if (str.equals("") == false)
        {
            String[] values = str.split(",");
            ret = new long[values.length];

            for (int i = 0; i < values.length; i++)
            {
                // Each entry is parsed as an int and widened to long, so a stored "0,250,500"
                // gives {0, 250, 500}.
                ret[i] = Integer.parseInt(values[i]);
            }
        }

        return ret;
    }

    /**
     * The enable switches read false until set, and passing null to their setters returns them to
     * that default.
     */
    @Override
    public boolean isLightsEnabled(Context context)
    {
        return Preferences.getBoolean(context, LIGHTS_ENABLED, false);
    }

    @Override
    public boolean isSoundEnabled(Context context)
    {
        return Preferences.getBoolean(context, SOUND_ENABLED, false);
    }

    @Override
    public boolean isVibrateEnabled(Context context)
    {
        return Preferences.getBoolean(context, VIBRATE_ENABLED, false);
    }

    @Override
    public void setIcon(Context context, Integer icon)
    {
        if (icon == null)
        {
            Preferences.remove(context, NOTIF_ICON);
        }
        else
        {
            Preferences.setInt(context, NOTIF_ICON, icon);
        }
    }

    /**
     * Joins the values with commas and no spaces, which is the format getLights splits. For
     * example, {1, 2} becomes "1,2".
     */
    @Override
    public void setLights(Context context, int[] pattern)
    {
        if (pattern == null)
        {
            Preferences.remove(context, LIGHTS_PREF);
        }
        else
        {
            String str = "";

            for (int i = 0; i < pattern.length; i++)
            {
                if (i != 0)
                {
                    str += ",";
                }

                str += pattern[i];
            }

            // An empty array builds an empty string, which is not written. Any earlier value
            // therefore stays stored instead of being cleared.
            if (str.equals("") == false)
            {
                Preferences.setString(context, LIGHTS_PREF, str);
            }
        }
    }

    @Override
    public void setLightsEnabled(Context context, Boolean enable)
    {
        if (enable == null)
        {
            Preferences.remove(context, LIGHTS_ENABLED);
        }
        else
        {
            Preferences.setBoolean(context, LIGHTS_ENABLED, enable);
        }
    }

    /**
     * The id is stored as given. Storing -1 reads back as null through getSound.
     */
    @Override
    public void setSound(Context context, Integer sound)
    {
        if (sound == null)
        {
            Preferences.remove(context, NOTIF_SOUND);
        }
        else
        {
            Preferences.setInt(context, NOTIF_SOUND, sound);
        }
    }

    @Override
    public void setSoundEnabled(Context context, Boolean enable)
    {
        if (enable == null)
        {
            Preferences.remove(context, SOUND_ENABLED);
        }
        else
        {
            Preferences.setBoolean(context, SOUND_ENABLED, enable);
        }
    }

    @Override
    public void setVibrateEnabled(Context context, Boolean enable)
    {
        if (enable == null)
        {
            Preferences.remove(context, VIBRATE_ENABLED);
        }
        else
        {
            Preferences.setBoolean(context, VIBRATE_ENABLED, enable);
        }
    }

    /**
     * Uses the same comma-joined format as setLights, which getVibrationPattern splits back into
     * longs.
     */
    @Override
    public void setVibrationPattern(Context context, long[] pattern)
    {
        if (pattern == null)
        {
            Preferences.remove(context, VIBRATE_PATTERN);
        }
        else
        {
            String str = "";

            for (int i = 0; i < pattern.length; i++)
            {
                if (i != 0)
                {
                    str += ",";
                }

                str += pattern[i];
            }

            // As with lights, an empty array writes nothing and leaves any previous pattern in
            // place.
            if (str.equals("") == false)
            {
                Preferences.setString(context, VIBRATE_PATTERN, str);
            }
        }
    }
}
