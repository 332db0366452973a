/*
 * Holds one contact's details in mutable fields, with plain getters and setters and no logic of
 * its own. Most fields are package-private, so other classes in app.location.model can read and
 * write them directly; id alone is public. String fields start as empty strings rather than null,
 * while the three lists stay null until their setters run. The ContactData table in
 * GeofenceDatabase has columns matching name, phone number, group name and status.
 */
package app.location.model;

import java.util.ArrayList;

public class ContactRecord {

    public int id = 0;
    String lookupKey = "";
    String phoneNumber = "";
    String groupName = "";
    String status = "";
    String phoneType = "";
    String avatarPath = "";
    String email="";
    String photoUri = "";
    String name = "";
    String note = "";
    String organization="";
    String title="";
    int sortOrder=0;
    /**
     * Null until set, so callers of the list getters have to check for null before iterating.
     */
    ArrayList<String> phoneNumberList=null;
    ArrayList<String> emailList=null;
    ArrayList<String> addressList=null;

    public String getName() {
        return name;
    }
public void setId(int ID){
    this.id = ID;
}
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getPhoneNumberList; the email and address list setters work the same way.
     */
    public void setPhoneNumberList(ArrayList<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public String getPhoneType() {
        return phoneType;
    }


    public void setSortOrder(int SortOrder) {
        this.sortOrder = SortOrder;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setEmailList(ArrayList<String> emailList) {
        this.emailList = emailList;
    }

    public String getPhoneNumber() {
      return phoneNumber;
  }
  
  public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
  }

    public void setAddressList(ArrayList<String> addressList) {
        this.addressList = addressList;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public ArrayList<String> getPhoneNumberList() {
        return phoneNumberList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getEmailList() {
        return emailList;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public ArrayList<String> getAddressList() {
        return addressList;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAvatarPath() {
    return avatarPath;
  }
  
  public void setTitle(String title) {
      this.title = title;
  }
  
  public String getGroupName() {
      return groupName;
  }
  
  public void setPhotoUri(String photoUri) {
      this.photoUri = photoUri;
  }
  
  public String getOrganization() {
      return organization;
  }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
  	return title;
  }
  
  public String getPhotoUri() {
  	return photoUri;
  }
 
  
}
