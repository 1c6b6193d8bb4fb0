/*
 * Plain holder for one attention record: id, name, type and a long time.
 */
package com.zendalia.wzry.mode;

public class AttentionDBInfo {
    public String attentionId;
    public String attentionName;
    public String attentionType;
    public long attentionTime;
}
