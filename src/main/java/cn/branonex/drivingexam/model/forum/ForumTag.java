/*
 * A mutable id-name pair. Unlike most of these models it has setters, so the client can build or
 * change tags itself.
 */
package cn.branonex.drivingexam.model.forum;

/** A topic tag of a forum. */
public class ForumTag {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
