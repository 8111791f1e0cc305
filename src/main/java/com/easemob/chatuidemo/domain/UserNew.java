/*
 * Mutable holder for the local user row that UserDao reads and writes field for field;
 * PopStoreAdapter lists such objects by SelectValue.
 */
package com.easemob.chatuidemo.domain;

/** The local user: login name, the login reply, login time and the selected store. */
public class UserNew {
    private String UserName;
    private String UserData;
    private String DateTime;
    /**
     * Pairs with SelectValue, the display text that the store popup shows.
     */
    private String SelectID;
    private String SelectValue;
    /**
     * SchoolID and TrainerID are stored as INTEGER columns; both read back as 0 when never set,
     * since an unset int is 0 and a null column reads as 0.
     */
    private int SchoolID;
    private int TrainerID;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserData() {
        return UserData;
    }

    public void setUserData(String userData) {
        UserData = userData;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getSelectID() {
        return SelectID;
    }

    public void setSelectID(String selectID) {
        SelectID = selectID;
    }

    public String getSelectValue() {
        return SelectValue;
    }

    public void setSelectValue(String selectValue) {
        SelectValue = selectValue;
    }

    public int getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(int schoolID) {
        SchoolID = schoolID;
    }

    public int getTrainerID() {
        return TrainerID;
    }

    public void setTrainerID(int trainerID) {
        TrainerID = trainerID;
    }
}
