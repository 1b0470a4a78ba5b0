/*
 * Serializable record for one stored update: row id, online id, update id, title and content.
 * setId parses its string argument and throws on non-numeric text, while setOnlineId stores -1
 * instead.
 */
package com.solnobex.free.authority;

import java.io.Serializable;

public class Update implements Serializable {
    int id, onlineId, updateId;
    String title, content;

    public void setId(String id) {
        this.id = Integer.valueOf(id);
    }

    public int getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }


    public int getUpdateId() {
        return updateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnlineId(String id) {
        try {
            onlineId = Integer.valueOf(id);
        } catch (Exception e) {
            onlineId = -1;
        }
    }

    /**
     * Unlike the other id setters, this one takes an int directly.
     */
    public void setUpdateId(int id) {
        updateId = id;
    }

    public String getTitle() {
        return title;
    }

    public int getOnlineId() {
        return onlineId;
    }

}
