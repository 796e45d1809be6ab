package com.ibm.mce.sdk.util;

import android.content.Context;

import com.ibm.mce.sdk.api.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK properties loaded from mce.properties config file.
 * 
 */
public class MceProperties
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright IBM Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static MceProperties mceProperties;
    private static final String PROPERTIES_NAME = "mce.properties";

    private String admAppKey;
    private boolean enableAdm;
    private boolean enableClickEvents;
    private String gcmAppKey;
    private String gcmProjectNum;
    private boolean enableGcm;
    private boolean enableSessionTracking;
    private int sessionDurationInMinutes;

    private Logger.LogLevel logLevel;

    private boolean logToFile;
    
    private MceProperties()
    {
        this(null, null);
    }

    /**
     * mceProperties object constructor with default values
     *
     * @param gcmApplicationKey - Your GCM registered app key
     * @param gcmProjectNumber - Your GCM registered app project number
     */
    public MceProperties(String gcmApplicationKey, String gcmProjectNumber)
    {
        this(gcmApplicationKey, gcmProjectNumber, true);
    }

    /**
     * mceProperties object constructor
     *
     * @param gcmApplicationKey - Your GCM registered app key
     * @param gcmProjectNumber - Your GCM registered app project number
     * @param defaultSessionTracking - mobile session tracking: true/false
     */
    public MceProperties(String gcmApplicationKey, String gcmProjectNumber, boolean defaultSessionTracking)
    {
        this(gcmApplicationKey, gcmProjectNumber, defaultSessionTracking, Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES);
    }

    /**
     * mceProperties object constructor
     *
     * @param gcmApplicationKey - Your GCM registered app key
     * @param gcmProjectNumber - Your GCM registered app project number
     * @param defaultSessionTracking - mobile session tracking: true/false
     * @param sessionDurationMinutes - mobile session duration: 20 min by default. Any number greater than 0
     */
    public MceProperties(String gcmApplicationKey, String gcmProjectNumber, boolean defaultSessionTracking, int sessionDurationMinutes)
    {
        this(gcmApplicationKey, gcmProjectNumber, defaultSessionTracking, sessionDurationMinutes, Logger.LogLevel.error.name(), false);
    }

    /**
     * mceProperties object constructor
     *
     * @param gcmApplicationKey - Your GCM registered app key
     * @param gcmProjectNumber - Your GCM registered app project number
     * @param defaultSessionTracking - mobile session tracking: true/false
     * @param sessionDurationMinutes - mobile session duration: 20 min by default. Any number greater than 0
     * @param defaultLogLevel - Log level
     * @param defaultLogToFile - Log to file: true/false
     */
    public MceProperties(String gcmApplicationKey, String gcmProjectNumber, boolean defaultSessionTracking, int sessionDurationMinutes, String defaultLogLevel, boolean defaultLogToFile)
    {        
        gcmAppKey = gcmApplicationKey;
        gcmProjectNum = gcmProjectNumber;
        // GCM is always enabled through this constructor. Only the properties file can turn it
        // off.
        enableGcm = true;
        
        enableSessionTracking = defaultSessionTracking;
        // Durations below 1, such as 0 or -5, become 1 minute.
        sessionDurationInMinutes = Math.max(sessionDurationMinutes, 1);
        if (defaultLogLevel != null)
        {
            try
            {
                // Unlike the file path, the name is not lowercased here, so ERROR or INFO falls
                // back to error.
                logLevel = Logger.LogLevel.valueOf(defaultLogLevel);
            }
            catch (Exception e)
            {
                logLevel = Logger.LogLevel.error;
            }
        }
        else
        {
            logLevel = Logger.LogLevel.error;
        }
        logToFile = defaultLogToFile;
    }


    /**
     * The file is read only on the first call. Later calls return the same instance whatever
     * Context is passed, and synchronization stops two threads from both loading it.
     */
    public static synchronized MceProperties load(Context context)
    {
        if (mceProperties == null)
        {
            mceProperties = loadFromFile(context);
        }

        return mceProperties;
    }

    private static MceProperties loadFromFile(Context context)
    {
        InputStream inputStream = null;
        MceProperties mceProperties;
        try
        {
            // The file is read from the app's assets. A missing or unreadable file reaches the
            // caller as IllegalArgumentException, not IOException.
            inputStream = context.getResources().getAssets().open(PROPERTIES_NAME);
            Properties properties = new Properties();
            properties.load(inputStream);

            // Starts from the constructor defaults: no GCM keys, session tracking on, 20 minutes,
            // level error, no file logging. The setters below override only what the file
            // provides.
            mceProperties = new MceProperties();

            /*
            Some properties may be missing from older properties files, so a default value is assigned when they are absent.
             */

            //Session tracking
            mceProperties.setEnableSessionTracking(properties.getProperty("session.tracking"), true);

            // Session Duration
            mceProperties.setSessionDurationInMinutes(properties.getProperty("session.duration"), Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES);

            // Enable Gcm
            mceProperties.setEnableGcm(properties.getProperty("enable.gcm"), true);

            // Gcm App Key
            mceProperties.setGcmAppKey(properties.getProperty("gcm.app.key"));

            // Gcm Project Number
            mceProperties.setGcmProjectNum(properties.getProperty("gcm.project.number"));

            // Enable Adm
            mceProperties.setEnableAdm(properties.getProperty("enable.adm"), false);

            // Adm App Key
            mceProperties.setAdmAppKey(properties.getProperty("adm.app.key"));

            // Log to file
            String logToFileStr = properties.getProperty("logfile");
            // Boolean.parseBoolean does not throw. Any value other than true, ignoring case, turns
            // file logging off.
            if (logToFileStr != null)
            {
                try
                {
                    mceProperties.setLogToFile(Boolean.parseBoolean(logToFileStr));
                }
                catch (Exception ex)
                {
                }
            }

            // Log level
            String logLevelStr = properties.getProperty("loglevel");
            if (logLevelStr != null)
            {
                try
                {
                    // Lowercased so ERROR and Error both match. An unknown name is ignored and the
                    // default level stays.
                    mceProperties.setLogLevel(Logger.LogLevel.valueOf(logLevelStr.toLowerCase()));
                }
                catch (Exception ex)
                {
                }
            }

        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Error loading " + PROPERTIES_NAME + " file", e);
        }
        finally
        {
            // The stream is closed on every path. A failure while closing is ignored.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                }
            }
            
        }

        return mceProperties;
    }

    private void setAdmAppKey(String admAppKey)
    {
    	this.admAppKey = admAppKey;
    }

    private void setEnableAdm(String property, boolean defaultValue)
    {
    	// Boolean.parseBoolean is true only for true, ignoring case, so yes or 1 give false. The
    	// default applies only when the key is absent.
    	enableAdm = property != null ? Boolean.parseBoolean(property) : defaultValue;
    }

    /**
     * enableClickEvents is never read from the file, so it stays false unless this is called.
     */
    public void setEnableClickEvents(String property, boolean defaultValue)
    {
    	enableClickEvents = property != null ? Boolean.parseBoolean(property) : defaultValue;
    }

    private void setEnableGcm(String property, boolean defaultValue)
    {
    	enableGcm = property != null ? Boolean.parseBoolean(property) : defaultValue;
    }

    public void setEnableSessionTracking(String property, boolean defaultValue)
    {
    	enableSessionTracking = property != null ? Boolean.parseBoolean(property) : defaultValue;
    }

    private void setGcmAppKey(String gcmAppKey)
    {
    	this.gcmAppKey = gcmAppKey;
    }

    private void setGcmProjectNum(String gcmProjectNum)
    {
    	this.gcmProjectNum = gcmProjectNum;
    }

    private void setLogLevel(Logger.LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }
    
    private void setLogToFile(boolean logToFile)
    {
        this.logToFile = logToFile;
    }

    public void setSessionDurationInMinutes(String property, int defaultValue)
    {
        // A present value is raised to at least 1, so 0 gives 1, but the default is used as given.
        // Integer.parseInt throws NumberFormatException for non-numeric text.
        sessionDurationInMinutes = property != null ? Math.max(Integer.parseInt(property), 1) : defaultValue;
    }

    public String getAdmAppKey()
    {
        return admAppKey;
    }

    public String getGcmAppKey()
    {
        return gcmAppKey;
    }

    public String getGcmProjectNum()
    {
        return gcmProjectNum;
    }

    public Logger.LogLevel getLogLevel()
    {
        return logLevel;
    }
    
    public int getSessionDurationInMinutes()
    {
        return sessionDurationInMinutes;
    }

    public boolean isEnableAdm()
    {
        return enableAdm;
    }

    public boolean isEnableClickEvents()
    {
        return enableClickEvents;
    }

    public boolean isEnableGcm()
    {
        return enableGcm;
    }
    
    public boolean isEnableSessionTracking()
    {
        return enableSessionTracking;
    }

    public boolean isLogToFile()
    {
        return logToFile;
    }

}
