/*
 * Provides named loggers, one per name, kept in a shared static table. Each prints to Android's
 * Log under its name and can also append timestamped lines to a per-name file on external storage.
 * Every printing method checks the instance's on/off flag first, then the global logLevel
 * threshold. It prefixes the message with the thread, file and line of the code that called the
 * logger. The short methods d, v, w and e add the file record before delegating to the long-named
 * ones, which only print. getInstance hands out the shared "Common" logger.
 */
package com.selnotro.baselib.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class MyLogger {
    public final static int LOG_VERBOSE = 2;
    public final static int LOG_DEBUG = 3;
    public final static int LOG_INFO = 4;
    public final static int LOG_WARN = 5;
    public final static int LOG_ERROR = 6;
    /**
     * Global threshold shared by every logger. A call prints only when this is at or below its
     * level: with LOG_WARN (5), info (4) is skipped while warn and error still print. File writes
     * by the short methods ignore this threshold.
     */
    public static int logLevel = LOG_VERBOSE;
    
    /**
     * Caches one logger per name. Repeated getLogger calls with the same name return the same
     * object and share its flag.
     */
    private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();
    
    private String mProcessName;
    /**
     * Must stay below sLoggerTable, because static fields initialise in text order and getLogger
     * needs the table to exist already.
     */
    private static MyLogger instance = getLogger("Common");
    
    /**
     * Per-instance switch that every logging method checks first. When it is false, nothing is
     * printed or written.
     */
    private boolean logFlag = true;
    
    private MyLogger(String processName) {  
        mProcessName = processName;
     }
    
    public static MyLogger getInstance(){
        if(null == instance){
            instance = getLogger("Common");
        }
        return instance;
    }
    
    public static MyLogger getLogger(String processName) {  
        MyLogger lazy = sLoggerTable.get(processName); 
         if(lazy == null) {   
            lazy = new MyLogger(processName);  
            sLoggerTable.put(processName, lazy);
        } 
         return lazy;
     }
    
    /**
     * The flag is applied only when the logger is created. A name already in the table keeps its
     * current flag.
     */
    public static MyLogger getLogger(String processName, boolean logFlag) {  
        MyLogger lazy = sLoggerTable.get(processName); 
         if(lazy == null) {   
            lazy = new MyLogger(processName);  
            lazy.logFlag = logFlag;
            sLoggerTable.put(processName, lazy); 
        }  
         return lazy;
     }
    
    public void openLogger(){
        this.logFlag = true;
    }
    
    public void closeLogger(){
        this.logFlag = false;
    }
    
    /**
     * Walks the current stack past native frames, Thread's own getStackTrace frame and every
     * MyLogger frame, so the first frame left is the caller's. Returns null when no frame remains.
     */
    private String getFunctionName(){
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        
        if(sts == null){
            return null;
        }
        
        for(StackTraceElement st : sts){
            if(st.isNativeMethod()) {
                continue;
            } 
            if(st.getClassName().equals(Thread.class.getName())){
                continue;
            }
			if(st.getClassName().equals(this.getClass().getName())){	
                continue;
            }   
            // Produces text such as "[ main: MainActivity.java:42 ]": the thread name plus the
            // caller's source file and line.
            return "[ " + Thread.currentThread().getName() + ": "
            		+ st.getFileName() + ":" + st.getLineNumber() + " ]";
        }
        return null;
    }
    
    public void info(Object message) {
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        if (logLevel <= LOG_INFO) {
            String functionName = getFunctionName();
            if (functionName != null) {
                Log.i(mProcessName, new StringBuilder().append(functionName)
                        .append(" - ").append(message).toString());
            } else {
                Log.i(mProcessName, message.toString());
            }
        }
    }
    
    public void i(Object message){
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        info(message);
    }

    public void verbose(Object message) {
        if(!this.logFlag) return;
        
        if (logLevel <= LOG_VERBOSE) {
            String functionName = getFunctionName();
            if (functionName != null) {
                Log.v(mProcessName, new StringBuilder().append(functionName)
                        .append(" - ").append(message).toString());
            } else {
                Log.v(mProcessName, message.toString());
            }
        }
    }
    
    /**
     * Adds the file record that verbose() never writes, then prints through verbose().
     */
    public void v(Object message){
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        verbose(message);
    }

    public void warn(Object message) {
        if(!this.logFlag) return;
        
        if (logLevel <= LOG_WARN) {
            String functionName = getFunctionName();
            if (functionName != null) {
                Log.w(mProcessName, new StringBuilder().append(functionName)
                        .append(" - ").append(message).toString());
            } else {
                Log.w(mProcessName, message.toString());
            }
        }
    }
    
    public void w(Object message){
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        warn(message);
    }

    public void error(Object message) {
        if(!this.logFlag) return;
        
        if (logLevel <= LOG_ERROR) {
            String functionName = getFunctionName();
            if (functionName != null) {
                Log.e(mProcessName, new StringBuilder().append(functionName)
                        .append(" - ").append(message).toString());
            } else {
                Log.e(mProcessName, message.toString());
            }
        }
    }

    /**
     * Passing the exception to Log.e makes its stack trace print along with the message.
     */
    public void error(Exception ex) {
        if(!this.logFlag) return;
        
        if (logLevel <= LOG_ERROR) {
            Log.e(mProcessName, "error", ex);
        }
    }
    
    public void e(Object message){
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        error(message);
    }
    
    public void e(Exception ex){
        if(!this.logFlag) return;
        
        writeLogToFile(ex);
        error(ex);
    }
    
    /**
     * Unlike the other methods, this one ignores logLevel. Both the printed and the filed text
     * carry the thread name and the stack trace of tr.
     */
    public void e(String message, Throwable tr) {
        if(!this.logFlag) return;
        
        String functionName = getFunctionName();
        Log.e(mProcessName, "{Thread:" + Thread.currentThread().getName() + "}[" 
                + mProcessName + functionName + ":] " + message + "\n", tr);
        
        writeLogToFile("{Thread:" + Thread.currentThread().getName() + "}[" 
                + mProcessName + functionName + ":] " + message + "\n" + Log.getStackTraceString(tr));
    }
    
    public void debug(Object message) {
        if(!this.logFlag) return;
        
        if (logLevel <= LOG_DEBUG) {
            String functionName = getFunctionName();
            if (functionName != null) {
                Log.d(mProcessName, new StringBuilder().append(functionName)
                        .append(" - ").append(message).toString());
            } else {
                Log.d(mProcessName, message.toString());
            }
        }
    }
    
    public void d(Object message){
        if(!this.logFlag) return;
        
        writeLogToFile(message);
        debug(message);
    }
    
    
    /**
     * Appends one timestamped record to logs/<name>.log under external storage.
     */
    private void writeLogToFile(Object message) {
        // Each call opens the file, appends and closes it again. If the stream cannot be opened,
        // the record is silently dropped.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logs",
                mProcessName + ".log");
        FileHelper.makeDirs(file.getPath());
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileOutputStream(file, true));
            // String.valueOf turns a null message into the text "null" instead of throwing.
            pw.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " "
                    + String.valueOf(message) + "\n");
            pw.flush();
        } catch (FileNotFoundException e) {
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
