/*
 * Holds one searchable entry: its title and description, the name of the table it came from, its
 * own id and its id within that table.
 */
package com.solnobex.free.authority.models;

public class IndexedItem {

    /**
     * Table names meant for setTable_name; they are static but not final, so any code can reassign
     * them.
     */
    public static String ISSUES_TABLE = "category_tb";
    public static String CASES_TABLE = "case_table";
    private String title;
    private String description;
    private String table_name;



    int id;

    int id_in_table;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setTable_name(String name)
    {
        this.table_name = name;
    }

    public String getTable_name()
    {
        return table_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdInTable()
    {
        return id_in_table;
    }

    public void setId_in_table(int idtable)
    {
        this.id_in_table = idtable;
    }



}
