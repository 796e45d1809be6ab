package com.ibm.mce.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.MceSdk;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MCE logging utility.
 * 
 */
public class Logger
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright IBM Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**
     * Ordered from least to most output. LEVEL_TO_LEVEL_NUMBER gives each constant its threshold
     * number.
     */
    public static enum LogLevel
    {
        none,
        error,
        warn,
        info,
        verbose
    }
    
    public static enum LogEvent
    {
        SDK_REG,
        MCE_LOC_UPDATE,
        MCE_SEND_EVENTS,
        DEVICE_BOOT_COMPLETE,
        C2DM_REG,
        C2DM_ERROR,
        C2DM_MSG
    }
    
    public static final String LOGGING_FOLDER = "/ibm-mce-android-sdk/logs";  
    
    /**
     * Maps each level to 0 through 4. setLogLevel(int) enables every category whose number is at
     * or below the given one.
     */
    private static final Map<LogLevel, Integer> LEVEL_TO_LEVEL_NUMBER = new HashMap<LogLevel, Integer>();
    
    private static final int NONE_LOG_LEVEL = 0;
    private static final int ERROR_LOG_LEVEL = 1;
    private static final int WARN_LOG_LEVEL = 2;
    private static final int INFO_LOG_LEVEL = 3;
    private static final int VERBOSE_LOG_LEVEL = 4;
    
    static{
        LEVEL_TO_LEVEL_NUMBER.put(LogLevel.none, NONE_LOG_LEVEL);
        LEVEL_TO_LEVEL_NUMBER.put(LogLevel.error, ERROR_LOG_LEVEL);
        LEVEL_TO_LEVEL_NUMBER.put(LogLevel.warn, WARN_LOG_LEVEL);
        LEVEL_TO_LEVEL_NUMBER.put(LogLevel.info, INFO_LOG_LEVEL);
        LEVEL_TO_LEVEL_NUMBER.put(LogLevel.verbose, VERBOSE_LOG_LEVEL);
    }
    
    private static boolean logErrors = false;
    private static boolean logWarnings = false;
    private static boolean logInfo = false;
    private static boolean logVerbose = false;
    private static boolean logToFile = false;
    private static LogPersistence logPersistence;

    /**
     * Android Log tag prefix.
     */
    public static final String TAG = "IBM.MCE " + MceSdk.getSdkVerNumber() + " : ";

    /**
     * Pseudo-priority for event lines. It lies outside the Android Log priority range of 2 to 7,
     * so the switch in writeToLog can tell it from a normal level.
     */
    static final int event = 222;

    private static BufferedWriter fileLogger = null;
    private static int pendingBufferLines = 0;
    private static ExecutorService secondaryThreadQueue = Executors.newSingleThreadExecutor();
    
    /**
     * Writes the rotating numbered log files and the single profile.log inside one folder. All
     * writes are tasks on one shared single-thread queue, so lines land in the order they were
     * submitted and run one after another.
     */
    private static class LogPersistence
    {    
        private File logDirectory;
        private Context context;
        private BufferedWriter profileWriter;
        private BufferedWriter logWriter;
        private static ExecutorService logPersistenceQueue = Executors.newSingleThreadExecutor();
        private int pendingBufferLines;
        private int numOfIterations;
        private long iterationDuration;
        private int logBufferSize;
        private int currentIteration;
        
        private static final String PROFILE_FILE_NAME = "profile.log";
        private Date nextIterationTime;
        
        /**
         * initLogPersistence clamps the numbers passed in: iterationDuration is at least 0, and
         * numOfIterations and logBufferSize are at least 1.
         */
        public LogPersistence(Context context, int numOfIterations, long iterationDuration, int logBufferSize, File logDirectory) throws IOException
        {
            this.context = context;
            this.numOfIterations = numOfIterations;
            this.iterationDuration = iterationDuration;
            this.logBufferSize = logBufferSize;
            this.logDirectory = logDirectory;
           
            // Rotation state is restored from preferences so the rotation spans app restarts.
            this.currentIteration = SdkPreferences.getCurrentLogIteration(context);
            this.nextIterationTime = new Date(SdkPreferences.getNextLogIterationTime(context));
            
            final File profileFile = new File(logDirectory, PROFILE_FILE_NAME);
            this.profileWriter = new BufferedWriter(new FileWriter(profileFile, profileFile.exists()));
            
            // A new slot is opened only on the first run or once the saved deadline has passed.
            // Otherwise the file of the current slot is opened again.
            if (currentIteration == -1 || new Date(System.currentTimeMillis()).after(nextIterationTime))
            {
                // First run or passed duration of iteration.
               nextIteration(); 
            }
            else
            {
                final File logFile = new File(logDirectory, getLogFileName());
                this.logWriter = new BufferedWriter(new FileWriter(logFile, true));
            }
        }
        
        private String getLogFileName()
        {
            // Slot numbers are zero-based but file names start at 1, so slot 0 writes 1.log.
            return (currentIteration + 1) + ".log";
        }
        
        /**
         * Init the next log iteration.
         * 
         * @throws IOException If creating the log file fails.
         */
        private void nextIteration() throws IOException
        {
            // The previous file is flushed and closed first so its buffered lines reach disk
            // before the writer is replaced.
            if (logWriter != null)
            {
                logWriter.flush();
                logWriter.close();
            }
            
            // Rotates through numOfIterations slots, starting from -1, which means no slot was
            // saved. With 3 iterations the slots go 0, 1, 2, 0, writing 1.log, 2.log, 3.log and
            // then 1.log again, opened for append.
            currentIteration = (currentIteration + 1) % numOfIterations;
            
            final File logFile = new File(logDirectory, getLogFileName());
            logWriter = new BufferedWriter(new FileWriter(logFile, true));
            pendingBufferLines = 0;
            
            // A zero duration falls back to the fixed period below. Negative values were already
            // clamped to zero by initLogPersistence.
            if (iterationDuration > 0)
            {
                this.nextIterationTime = new Date(System.currentTimeMillis() + iterationDuration);
            }
            else
            {
                // No duration set: use a fixed default period.
                this.nextIterationTime = new Date(System.currentTimeMillis() + 1094004736L);
            }
            
            // The slot and the deadline are saved so that a restart continues the same rotation
            // instead of starting over.
            SdkPreferences.setCurrentLogIteration(context, currentIteration);
            SdkPreferences.setNextLogIterationTime(context, nextIterationTime.getTime());
        }
        
        /**
         * Queues one line for the file of the current slot, moving to the next slot first when the
         * deadline has passed.
         */
        public void writeToLog(final int level, final String tag, final String message)
        {
            if (logWriter != null)
            {
                // Formatting and writing happen only on the queue thread, so the caller does not
                // wait on file I/O.
                logPersistenceQueue.submit(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    try
                                                    {
                                                        // The time is read when the task runs, not when the
                                                        // message was submitted, so the rotation check and
                                                        // the timestamp follow queue order.
                                                        final long time = System.currentTimeMillis();
                                                        // Do we need to init the next iteration?
                                                        if (new Date(time).after(nextIterationTime))
                                                        {
                                                            nextIteration();
                                                        }
                                                        
                                                        final String prefix = DateFormat.getDateTimeInstance().format(time);

                                                        // Level names are padded to the same width so the
                                                        // tag column lines up. A level not listed, such as
                                                        // Log.ASSERT, writes nothing but still counts toward
                                                        // the flush threshold.
                                                        switch (level)
                                                        {
                                                            case Log.DEBUG:
                                                                logWriter.write(prefix + " DEBUG   / " + tag + " " + message);
                                                                logWriter.newLine();
                                                            	break;
                                                            case Log.INFO:
                                                                logWriter.write(prefix + " INFO    / " + tag + " " + message);
                                                                logWriter.newLine();
                                                                break;
                                                            case Log.WARN:
                                                                logWriter.write(prefix + " WARN    / " + tag + " " + message);
                                                                logWriter.newLine();
                                                                break;
                                                            case Log.ERROR:
                                                                logWriter.write(prefix + " ERROR   / " + tag + " " + message);
                                                                logWriter.newLine();
                                                                break;
                                                            case Log.VERBOSE:
                                                                logWriter.write(prefix + " VERBOSE / " + tag + " " + message);
                                                                logWriter.newLine();
                                                                break;
                                                            // Event lines use a comma-separated layout with
                                                            // their own date pattern. Their tag is the event
                                                            // name rather than the Android tag prefix.
                                                            case event:
                                                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                                                                 
                                                                logWriter.write("event, "+ dateFormat.format(new Date())+ " , " + tag + " , " + message);
                                                                logWriter.newLine();
                                                                break;
                                                        }

                                                        // Lines are flushed in batches: with a buffer size
                                                        // of 10 the file is flushed after the 10th, 20th,
                                                        // ... line. initLogPersistence keeps the size at
                                                        // least 1, which flushes every line.
                                                        pendingBufferLines++;

                                                        if (pendingBufferLines >= logBufferSize)
                                                        {
                                                            pendingBufferLines = 0;
                                                            logWriter.flush();
                                                        }
                                                    }
                                                    catch (Exception e1)
                                                    {
                                                        // Recovery is attempted only when the log file
                                                        // itself has disappeared. For any other failure the
                                                        // writer is kept and the line that failed is not
                                                        // retried.
                                                        final File logFile = new File(logDirectory, getLogFileName());
                                                        if (!logFile.exists())
                                                        {
                                                            // The Log file was removed...
                                                            try
                                                            {
                                                                if (!logDirectory.exists() && !logDirectory.mkdirs())
                                                                {
                                                                    // Cant create log folder.
                                                                    Log.e(TAG, "Can't create log folder. Disabling logging",
                                                                          e1);
                                                                    // A null writer sends the next call of writeToLog
                                                                    // into the reopen branch.
                                                                    logWriter = null;
                                                                }
                                                                else
                                                                {
                                                                    logWriter = new BufferedWriter(new FileWriter(logFile, true));
                                                                }
                                                            }
                                                            catch (Exception e2)
                                                            {
                                                                Log.e(TAG, "Can't write to log file. Disabling logging", e1);
                                                                logWriter = null;
                                                            }
                                                        }
                                                    }
                                                }
                                            });
            }
            else if (logDirectory.exists() || logDirectory.mkdirs())
            {
                // Reached when an earlier failure cleared the writer. The folder is recreated if
                // needed and the file of the current slot is opened for append.
                try
                {
                    // The log file was closed for some reason.
                    final File logFile = new File(logDirectory, getLogFileName());
                    this.logWriter = new BufferedWriter(new FileWriter(logFile, true));
                    
                    // Mimic previous log message formating.
                    Log.i(TAG, "Re-enabling logging");
                    // The writer is set before this call, so the recursion takes the queued branch
                    // once. If reopening throws, the message is dropped without output.
                    writeToLog(level, tag, message);
                }
                catch (Exception e)
                {
                }
           }
        }
        
        public void writeToProfile(final String logType, final String message)
        {
            if (profileWriter != null)
            {
                logPersistenceQueue.submit(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    try
                                                    {
                                                        long time = System.currentTimeMillis();
                                                        String prefix = DateFormat.getDateTimeInstance().format(time);
                                                        profileWriter.write("[" + prefix + "] " + logType + " : " + message);
                                                        
                                                        profileWriter.newLine();
                                                        
                                                        // Unlike the main log, every profile line is flushed
                                                        // at once.
                                                        profileWriter.flush();
                                                    }
                                                    catch (Exception e1)
                                                    {
                                                        // Same recovery as writeToLog: only a missing file
                                                        // leads to recreating the folder and the file.
                                                        final File logFile = new File(logDirectory, PROFILE_FILE_NAME);
                                                        if (!logFile.exists())
                                                        {
                                                            // The Log file was removed...
                                                            try
                                                            {
                                                                if (!logDirectory.exists() && !logDirectory.mkdirs())
                                                                {
                                                                    // Cant create log folder.
                                                                    Log.e(TAG, "Can't create log folder. Disabling profile logging",
                                                                          e1);
                                                                    profileWriter = null;
                                                                }
                                                                else
                                                                {
                                                                    profileWriter = new BufferedWriter(new FileWriter(logFile, true));
                                                                }
                                                            }
                                                            catch (Exception e2)
                                                            {
                                                                Log.e(TAG, "Can't write to profile file. Disabling profile logging", e1);
                                                                profileWriter = null;
                                                            }
                                                        }
                                                    }
                                                }
                                            });
            }
            else if (logDirectory.exists() || logDirectory.mkdirs())
            {
                try
                {
                    // The log file was closed for some reason.
                    final File logFile = new File(logDirectory, PROFILE_FILE_NAME);
                    this.profileWriter = new BufferedWriter(new FileWriter(logFile, true));
                    
                    // Mimic previous log message formating.
                    Log.i(TAG, "Re-enabling profile logging");
                    // The writer is set first, so this call queues the line instead of recursing
                    // again.
                    writeToProfile(logType, message);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    /**
     * Send a DEBUG log message
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg)
    {
        // DEBUG reaches the console only at verbose level, since there is no separate debug level.
        if (logVerbose)
        {
            Log.d(TAG + tag, msg);
        }
        // The file copy is written whenever file logging is on and the persistence exists,
        // regardless of the console level.
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.DEBUG, TAG + tag, msg);
        }
    }
    
    /**
     * Send a DEBUG log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void d(String tag, String msg, Throwable tr)
    {
        if (logVerbose)
        {
            Log.d(TAG + tag, msg, tr);
        }
        if (logToFile && logPersistence != null)
        {
            // The file records only tr.toString(), without the stack trace that Log.d prints.
            logPersistence.writeToLog(Log.DEBUG, TAG + tag, msg + " / " + tr.toString());
        }
        
    }
    
    /**
     * Send a ERROR log message
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg)
    {
        if (logErrors)
        {
            Log.e(TAG + tag, msg);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.ERROR, TAG + tag, msg);
        }

    }
    
    /**
     * Send a ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr)
    {
        if (logErrors)
        {
            Log.e(TAG + tag, msg, tr);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.ERROR, TAG + tag, msg + " / " + tr.toString());
        }

    }
    
    /**
     * Log an event.
     * @param event The event to log.
     * @param msg the value for the event.
     */
    public static void event(final LogEvent event,
                             final String msg)
    {
        if (logToFile && logPersistence != null)
        {
            // Events go only to the file, never to the console.
            logPersistence.writeToLog(Logger.event, event.toString(), msg);
        }
    }
    
    public static void event(final LogEvent event, 
                             final String logType, 
                             final String value)
    { 
    	// The message is logType followed by the quoted value: logType lat with value 12.5 gives
    	// lat, "12.5".
    	event(event, logType+ ", "+ "\"" +value+"\"");
    }
    
    /**
     * Send a INFO log message
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg)
    {
        if (logInfo)
        {
            Log.i(TAG + tag, msg);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.INFO, TAG + tag, msg);
        }

    }
    
    /**
     * Send a INFO log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void i(String tag, String msg, Throwable tr)
    {
        if (logInfo)
        {
            Log.i(TAG + tag, msg, tr);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.INFO, TAG + tag, msg + " / " + tr.toString());
        }
        
    }

    /**
     * Set the log level and, when logging to file, set up the log folder and the log persistence.
     * 
     * @return true if a new log folder was created.
     */
    public static boolean initLogPersistence(final Context context,
                                             final LogLevel logLevel,
                                             final boolean logToFile,
                                             final int numOfIterations,
                                             final long logDuration,
                                             final int logBufferSize) throws IOException
    {
        // The level and the file flag are set first and stay set even when the folder setup below
        // fails and returns false.
        Logger.setLogLevel(logLevel);
        Logger.setLogToFile(logToFile);
        
        boolean result = false;
        
        // Collects diagnostics step by step. It is printed only on the failure paths.
        StringBuilder msg = new StringBuilder("MCE SDK Log to File initialization failed:\n");
        
        if (logToFile)
        {
            // Get the log folder
            File logDir = null;
            final String currentLogFolder = SdkPreferences.getCurrentLogFolder(context);
            
            msg.append("Current log folder: ").append(currentLogFolder).append("\n");
           
            // Reuse the folder if possible.
            if (currentLogFolder != null)
            {
               // A folder saved from an earlier run is reused so later runs keep writing into it.
               // This path returns false because no new folder was created.
               logDir = new File(currentLogFolder);               
               if (!logDir.exists())
               {
                   msg.append("Current log folder does not exist\n");
                   
                   if (!logDir.mkdirs())
                   {
                       msg.append("Current log folder failed to create");
                       
                       Log.e(TAG, msg.toString());
                       return false;
                   }
               }
               result = false;
            }
            else
            {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                {
                    msg.append("Media Mounted = ").append(Environment.MEDIA_MOUNTED).append("\n");
                    msg.append("External Storage State = ").append(Environment.getExternalStorageState()).append("\n");
                    msg.append("External Storage Directory = ").append(Environment.getExternalStorageDirectory()).append("\n");
                    
                    if (Environment.getExternalStorageDirectory() != null)
                    {
                        msg.append("External Storage Directory Exists? = ").append(Environment.getExternalStorageDirectory().exists()).append("\n");
                    }

                    // A new folder is LOGGING_FOLDER under external storage, then the package
                    // name, then a yyyy-MM-dd-HH-mm-ss timestamp of the current time.
                    final File path = new File(Environment.getExternalStorageDirectory() + LOGGING_FOLDER);
                    final File pckPath = new File(path, context.getApplicationContext().getPackageName());
                    
                    final DateFormat date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    logDir = new File(pckPath, date.format(new Date(System.currentTimeMillis())));
                    
                    msg.append("Log Folder = ").append(logDir).append("\n");
                    
                    // mkdirs also returns false when the folder already exists, which happens only
                    // if a folder with this second's timestamp is already there.
                    if (!logDir.mkdirs())
                    {
                        msg.append("Log folder does not exist");
                        
                        Log.e(TAG, msg.toString());
                        return false;
                    }
                    else
                    {
                        SdkPreferences.setCurrentLogFolder(context, logDir.getAbsolutePath());
                        result = true;
                    }
                }
                else
                {
                    Log.e("LOGGER", "No external storage: " + Environment.getExternalStorageState() + ", " + Environment.getExternalStorageDirectory() + " " + (Environment.getExternalStorageDirectory()!=null ? Environment.getExternalStorageDirectory().exists() : ""));
                    return false;
                }
            }
            
            // Setup the log persistence.
            logPersistence = new LogPersistence(context, Math.max(1, numOfIterations), Math.max(0, logDuration), Math.max(1, logBufferSize), logDir);
        }

        // True only when this call created a new timestamped folder.
        return result;
    }
    
    /**
     * Set the Log level.
     * 
     * This will enable the relevant Log levels.
     * 
     * @param logLevel 
     *            - 0: disable logging
     *            
     *            - 1: enable error logging
     *            
     *            - 2: enable warning logging
     *            
     *            - 3: enable information logging
     *            
     *            - 4: enable verbose logging
     */
    private static void setLogLevel(int logLevel)
    {
        // Thresholds are cumulative: warn (2) turns on errors and warnings, while info and verbose
        // stay off.
        logErrors = logLevel >= ERROR_LOG_LEVEL;     
        logWarnings = logLevel >= WARN_LOG_LEVEL;
        logInfo = logLevel >= INFO_LOG_LEVEL;
        logVerbose = logLevel >= VERBOSE_LOG_LEVEL;
    }
    
    /**
     * Set the Log level.
     * 
     * This will enable the relevant Log levels.
     * 
     */
    public static void setLogLevel(LogLevel logLevel)
    {
        // Every LogLevel constant is in the map, so a non-null level always finds its number.
        setLogLevel(LEVEL_TO_LEVEL_NUMBER.get(logLevel));
    }
    
    /**
     * Enable/Disable logging to file.
     * 
     * The Log file system (LogPersistence) is set up by initLogPersistence. Once it is created, decision if content will be stored is based on the log level.
     * 
     * Use the method @setLogLevel() to set up the log level
     * 
     * @param logToFile Enable logging
     */
    public static void setLogToFile(boolean logToFile)
    {   
        // Only the flag changes. The persistence object still has to come from initLogPersistence.
        Logger.logToFile = logToFile;
    }
    
    /**
     * Send a VERBOSE log message
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg)
    {
        if (logVerbose)
        {
            Log.v(TAG + tag, msg);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.VERBOSE, TAG + tag, msg);
        }
        
    }
    
    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void v(String tag, String msg, Throwable tr)
    {
        if (logVerbose)
        {
            Log.v(TAG + tag, msg, tr);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.VERBOSE, TAG + tag, msg + " / " + tr.toString());
        }
        
    }
    
    /**
     * Send a WARN log message
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg)
    {
        if (logWarnings)
        {
            Log.w(TAG + tag, msg);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.WARN, TAG + tag, msg);
        }
        
    }
    
    /**
     * Send a WARN log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr)
    {
        if (logWarnings)
        {
            Log.w(TAG + tag, msg, tr);
        }
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToLog(Log.WARN, TAG + tag, msg + " / " + tr.toString());
        }
        
    }
    
    /**
     * Profile lines bypass the log level and go only to profile.log.
     */
    public static void writeToProfile(final String logType, final String msg)
    {
        if (logToFile && logPersistence != null)
        {
            logPersistence.writeToProfile(logType, msg);
        }
    }
}
