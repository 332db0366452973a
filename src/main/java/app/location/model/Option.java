/*
 * Holds one choice's integer value, label and optional description; value starts at 0 and
 * description at null.
 */
package app.location.model;

public class Option {

    public int value = 0;
    public String label = "";
    String description = null;
    
    public void setValue(int value){
        this.value = value;
    }
    
    public void setDescription(String value) {
      description = value;
    }
}
