/*
 * Entry with an id, a title and content; getContent returns the content wrapped in a small HTML
 * page, while toString shows the raw text.
 */
package com.solnobex.free.authority.models;

public class Word {

    int id;

    String title;

    String content;


    public void setTitle(String str)
    {
        this.title = str;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setContent(String txt)
    {
        this.content = txt;
    }

    public String getContent()
    {
        // The style rule centres any h1 in the content; the content is inserted as-is, without
        // escaping.
        return "<html> "+
                "<style> h1{text-align:center;} </style> "+
                "<body>"+this.content+"</body> </html>";
    }


    public void setId(int i)
    {
        this.id = i;
    }

    public int getId()
    {
        return this.id;
    }


    public String toString()
    {
        return "title: "+title+", content:"+content;
    }
}
