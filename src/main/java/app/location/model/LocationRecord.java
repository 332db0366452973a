/*
 * Carries one LocationData row between LocationDao and the rest of the app: each table column has
 * a field here, plus sortOrder, which has none. It implements Serializable, so a whole record can
 * be written with Java serialization, for example as a Serializable extra. Fields are
 * package-private, with plain accessors that do no checks.
 */
package app.location.model;

import java.io.Serializable;

public class LocationRecord implements Serializable {
  public LocationRecord(){

  }
   int id = 0;
    /**
     * Strings start empty rather than null because LocationDao binds them with bindString, which
     * throws on null; passing null to a setter makes the next insert fail.
     */
    String latitude = "";
    String longitude = "";
    String address = "";
    String imagePath = "";
    String note = "";
  String status="";
  /**
   * Holds the text 'true' or 'false'; LocationDao's reminder queries match only those exact
   * strings.
   */
  String reminder="";
  String geofenceId="";
  String radius="";
  String expirationTime="";
  String transitionType="";

    /**
     * 0 means unset: insertLocationSilently then stores the record's id as its position id, so id
     * 7 gives position_id 7.
     */
    int positionId=0;
  /**
   * Has no LocationData column, so it is 0 again on any record read back from the database.
   */
  int sortOrder=0;

    public String getAddress() {
        return address;
    }

    public void setSortOrder(int SortOrder) {
        this.sortOrder = SortOrder;
    }

    public void setAddress(String address) {
        this.address = address;
    }
public int getSortOrder(){
        return sortOrder;
}

    public void setId(int id) {
        this.id = id;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setGeofenceId(String geofenceId) {
        this.geofenceId = geofenceId;
    }

    public String getGeofenceId() {
        return geofenceId;
    }

    public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
  }
  
  public int getId() {
      return id;
  }
  
  public void setLatitude(String latitude) {
      this.latitude = latitude;
  }
  
  public String getImagePath() {
      return imagePath;
  }
  
  public void setLongitude(String longitude) {
      this.longitude = longitude;
  }
  
  public String getLatitude() {
      return latitude;
  }
  
  public void setNote(String note) {
      this.note = note;
  }
  
  public String getLongitude() {
      return longitude;
  }
  
  public void setRadius(String value) {
      radius = value;
  }
  
  public String getNote() {
      return note;
  }
  
  public void setReminder(String value) {
      reminder = value;
  }
  
  public int getPositionId() {
      return positionId;
  }
  
  public void setStatus(String status) {
      this.status = status;
  }
  
  public String getRadius() {
      return radius;
  }
  
  public void setTransitionType(String transitionType) {
      this.transitionType = transitionType;
  }
  
  public String getReminder() {
      return reminder;
  }
  
  public String getStatus() {
      return status;
  }
  
  public String getTransitionType() {
      return transitionType;
  }
 
  
}
