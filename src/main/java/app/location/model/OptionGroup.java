/*
 * Groups a titled list of Option entries with an index; options stays null until setOptions runs,
 * so readers have to check for null.
 */
package app.location.model;

import java.util.ArrayList;

public class OptionGroup { 
  
    public ArrayList<Option> options;
    
    public int index = 0;
    public String title = "";

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title){
        this.title = title;
    }
    
    public void setOptions(ArrayList<Option> options){
        this.options = options;
    }
    
    public String getTitle() {
      return title;
  }
}
