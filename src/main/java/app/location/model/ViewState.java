/*
 * Holds a screen's mode number, query text and theme; mode starts at 0, query as an empty string
 * and theme as null until set.
 */
package app.location.model;

import app.ui.theme.Theme;

public class ViewState {
  
  private int mode = 0;
  private String query = "";
  private Theme theme = null;
  
  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setTheme(Theme theme) {
    this.theme = theme;
  }
  
  public void setQuery(String query) {
    this.query = query;
  }

  public Theme getTheme() {
    return theme;
  }

}
