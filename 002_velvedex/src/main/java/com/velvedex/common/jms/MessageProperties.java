package com.velvedex.common.jms;

import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.spi.StandardLevel;

/**
 * Raw HashMap keyed by the *_PROP strings. The typed getters cast, so a value put() under one of
 * those keys with another type makes its getter throw ClassCastException.
 */
public class MessageProperties extends HashMap {
    static final String MESSAGE_PROP = "Message";
    static final String SEVERITY_LEVEL_PROP = "SeverityLevel";
    static final String TIMESTAMP_PROP = "Timestamp";
    static final String USER_NAME_PROP = "UserName";
    static final String USER_ID_PROP = "UserId";
    /**
     * The key text is "IPAdress" as written, and changing it changes the key that readers of the
     * map look up.
     */
    static final String IP_ADDRESS_PROP = "IPAdress";    
    static final String SOURCE = "Source";
    static final String TARGET = "Target";
 
    //keys
    public static final String ALL_LOG_TYPES = "Log";
    /**
     * Use this type when contacting a queue that will process system level
     * log events (ie: errors, fatal, information, warning, debug ...)
     */
    public static final String SYSTEM_TYPE = ALL_LOG_TYPES +"System";
    /**
     * Use this type when contacting a queue that will process audit level
     * log events (ie: audit ...)
     */
    public static final String AUDIT_TYPE = ALL_LOG_TYPES + "Audit";

    public MessageProperties() {
        super();
    }
    
    
    /**
     * Maps a level value to the int value of the matching standard log4j level.
     * 
     * @param l int
     * @return int
     */
    public static int getActualSeverity(int l) {
        // getStandardLevel rounds down to the highest standard level not above l, so 450 gives 400
        // and any negative value gives 0.
        int result = StandardLevel.getStandardLevel(l).intLevel();
        return result;
    }

    public void setMessage(String value) {
        put(MESSAGE_PROP, value);
    }

    public void setSeverityLevel(org.apache.logging.log4j.Level value) {
        put(SEVERITY_LEVEL_PROP, value);
    }

    public void setTime(Date value) {
        put(TIMESTAMP_PROP, value);
    }

    public void setUserName(String value) {
        put(USER_NAME_PROP, value);
    }

    public void setUserId(long value) {
        put(USER_ID_PROP, new Long(value));
    }

    public void setIPAdress(InetAddress value) {
        put(IP_ADDRESS_PROP, value);
    }

    public void setSource(String value) {
        put(SOURCE, value);
    }
    public void setTarget(String value) {
        put(TARGET, value);
    }

    public String getMessage() {
        return (String) get(MESSAGE_PROP);
    }

    public Level getSeverityLevel() {
        return (Level)get(SEVERITY_LEVEL_PROP);
    }

    public Date getTime() {
        return (Date) get(TIMESTAMP_PROP);
    }

    public String getUserName() {
        return (String) get(USER_NAME_PROP);
    }

    /**
     * Returns null when setUserId was never called; a set id comes back boxed, e.g. 42 as Long 42.
     */
    public Long getUserId() {
        return (Long) get(USER_ID_PROP);
    }

    public InetAddress getIPAdress() {
        return (InetAddress) get(IP_ADDRESS_PROP);
    }
    public String getSource() {
        return (String) get(SOURCE);
    }
    public String getTarget() {
        return (String) get(TARGET);
    }

    public static void main(String[] args) {
        new MessageProperties();
    }
    
}
