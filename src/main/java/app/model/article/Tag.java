/*
 * Holds one tag name, set in the constructor and read back.
 */
package app.model.article;

public class Tag {
    String name;
    public Tag(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
}
