/*
 * Plain holder that ties a case id to a category id and carries a title, with one getter and
 * setter per field and no checks.
 */
package com.solnobex.free.authority.models;

public class CaseToCategory {


    /**
     * Starts at -1 until setId assigns a value.
     */
    int id=-1;

    int case_id;


    int category_id;

    String title;




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCaseId() {
        return case_id;
    }

    public void setCaseId(int id) {
        this.case_id = id;
    }
    public void setCategoryId(int categoryId)
    {
        this.category_id = categoryId;
    }

    public int getCategoryId()
    {
        return category_id;
    }

    public void setTitle(String title)
    {
       this.title = title;
    }

    public String getTitle()
    {
        return title;
    }



}
