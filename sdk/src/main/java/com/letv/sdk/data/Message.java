/*
 * Message attached to each Response, with type, title, content, show text, picture and template
 * number. The three-argument constructor delegates with template 100 and no picture. No
 * constructor sets title.
 */
package com.letv.sdk.data;

public class Message {

    public Message() {

    }

    public Message(int type, String show, String content) {
        this(type, show, content, 100, null);
    }

    public Message(int type, String show, String content, int template, String picture) {
        this.type = type;
        this.show = show;
        this.content = content;
        this.picture = picture;
        this.template = template;
    }

    public int type;
    public String title;
    public String content;
    public String show;
    public String picture;
    public int template;
}
