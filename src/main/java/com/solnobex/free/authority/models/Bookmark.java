/*
 * Data holder for a bookmark: an id, a title, remarks and the id of the document it points to,
 * read and written only through getters and setters.
 */
package com.solnobex.free.authority.models;

public class Bookmark {

    int id;
    String title;
    int documentId;
    String remarks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
