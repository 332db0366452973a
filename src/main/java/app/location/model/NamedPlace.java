/*
 * Stores a place's id, name, category, address, description and timestamp, all set once in the
 * constructor and read through getters.
 */
package app.location.model;

/**
 * A named place (business or address), ordered by its name.
 */
public class NamedPlace implements Comparable<NamedPlace> {
  private String name;
  private String category;
  private String address;
  private String description;
  private String enabled = "false";
  private Long timestamp;
  private String id;  
  
  public NamedPlace(String id, String name, String category, String address, String description, Long time) {
    this.name = name;
    this.category = category;
    this.address = address;
    this.description = description;
    this.timestamp = time;
    this.id = id;
  }
  
  
  @Override
  public int compareTo(NamedPlace np) {
    // A null name on this side throws IllegalArgumentException instead of sorting.
    if (this.name == null)
      throw new IllegalArgumentException();
    
    // Both names are lower-cased first, so "apple" sorts before "Banana", and "Cafe" against
    // "cafe" gives 0.
    return this.name.toLowerCase().compareTo(np.getName().toLowerCase());
  }
  
  public String getCategory() {
    return category;
  }
  
  public Long getTimestamp() {
    return this.timestamp;
  }
  
  public String getName() {
    return name;
  }
  
  public String getAddress() {
    return address;
  }
  
  public String getDescription() {
    return description;
  }
  
}
