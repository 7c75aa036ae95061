/*
 * Measures elapsed wall-clock time and logs it at debug level, keeping all state in one static map
 * and a sequence counter shared by every caller. start resets both and must come first, since the
 * check and acc methods read or write the map and throw NullPointerException while it is null. end
 * sets the map back to null. checkStart and checkEnd time one span, while accInit, repeated
 * accStart and accEnd pairs, then accPrint add up time and calls per key.
 */
package elvolio.jaf.common;

import java.util.HashMap;

/**
 * <p>Description: time check class</p>
 */
public class ExecutionTimeChecker implements ILogger {
    
    /**
     * Keys are the caller's key plus a suffix, such as "load_start" or "load_acc_call", each
     * mapped to a Long.
     */
    private static HashMap timeResult = null;
    
    /**
     * Numbers logged lines; getSeq pre-increments, so the first line after start shows 1.
     */
    private static int runningSeq = 0;
    
    public static void start() {
        start("Untitled");
    }
    
    public static void start(String title) {
        timeResult = new HashMap();
        runningSeq = 0;
        
        writeResult("======= '"+title+"' check start =======");
    }
    
    public static void end() {
        end("Untitled");
    }
    
    public static void end(String title) {
        timeResult = null;
        
        writeResult("======= '"+title+"' check end =======");
    }
    
    private static int getSeq() {
        return ++runningSeq;
    }
    
    private static void writeResult(String msg) {
        log.debug(msg);
    }
    
    
    public static void checkStart(String key) {
        long start = System.currentTimeMillis();
        
        timeResult.put(key + "_start", new Long(start));
        
        writeResult("[ " + getSeq() + " ] - '" + key + "' start. Current Time : "+start);
    }
    
    public static void checkEnd(String key) {
        long end = System.currentTimeMillis();
        // The start entry is kept, so checkEnd can be called again for the same key.
        long start = ((Long)timeResult.get(key + "_start")).longValue();
        long diff = end - start;
        
        writeResult("[ " + getSeq() + " ] - '" + key + "' ends. Current Time : "+end+", Total Running Time : "+diff);
    }
    
    
    public static void accInit(String key) {
        // Fills only missing entries, so calling accInit again keeps totals already gathered.
        if (timeResult.get(key + "_acc_time") == null) {
            timeResult.put(key + "_acc_time", new Long(0));
        }
        
        if (timeResult.get(key + "_acc_call") == null) {
            timeResult.put(key + "_acc_call", new Long(0));
        }
    }
    
    public static void accStart(String key) {
        long start = System.currentTimeMillis();
        
        timeResult.put(key + "_acc_time_start", new Long(start));
    }
    
    public static void accEnd(String key) {
        long end = System.currentTimeMillis();
        long start = ((Long)timeResult.get(key + "_acc_time_start")).longValue();
        long diff = end - start;
        // Example: total 40, start 1000 and end 1015 give diff 15, a new total of 55, and one more
        // call.
        long totalTime = ((Long)timeResult.get(key + "_acc_time")).longValue(); 
        
        timeResult.put(key + "_acc_time", new Long(totalTime + diff));

        long callCount = ((Long)timeResult.get(key + "_acc_call")).longValue();
        
        timeResult.put(key + "_acc_call", new Long(callCount + 1));
    }
    
    public static void accPrint(String key) {
        long end = System.currentTimeMillis();
        long totalTime = ((Long)timeResult.get(key + "_acc_time")).longValue(); 
        long callCount = ((Long)timeResult.get(key + "_acc_call")).longValue();

        writeResult("[ " + getSeq() + " ] - '" + key + "' accumulation result. Current Time : "+end+", Total Accumulation Time : "+totalTime+", Total Call : "+callCount);
    }

}
