/*
 * Holds one user's profile, settings and counters as a plain mutable bean, with each private field
 * paired with a getter and setter that store and return values unchanged. Text, int and boolean
 * fields mix freely, and nothing here checks ranges, formats or relations between fields. A
 * success flag and error text, read through Success() and Error(), travel with the same instance.
 */
package com.garvaza.cruise.model;

public class UserModel {
    private int ID;
    private String Code;
    private String Name;
    private String UserCity;
    private String PhoneNo;
    private String UserFace;
    private String SignUpVerCode;
    private String LoginTime;
    /**
     * LoginOut and the other int flags and counters read 0 until set, so 0 is indistinguishable
     * from an unset value.
     */
    private int LoginOut;

    private int Role;
    private int Age;
    private String Gender;
    private String Birthday;
    private String Remark;
    private String Hobby;
    private String Service;

    /**
     * ActiveNumber is declared below its accessors, which is legal because Java fields are visible
     * throughout the class.
     */
    public int getActiveNumber() {
        return ActiveNumber;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment reaches the field;
     * giving the parameter the field's exact name would turn this into a self-assignment.
     */
    public void setActiveNumber(int activeNumber) {
        ActiveNumber = activeNumber;
    }

    private int ActiveNumber;

    /**
     * Amount is text, so arithmetic on it needs a parse by the caller, which must handle null or
     * non-numeric input.
     */
    private String Amount;
    private String Password;
    /**
     * The boolean settings start as false until a setter runs.
     */
    private boolean Goodable;
    private boolean Fansable;
    private boolean Talkable;
    private boolean Follow;
    private int CallMe;
    private int Locateme;
    private int UserBg;
    private int Messager;
    private int FollowMe;
    private int FollowMeNew;
    private int FollowTa;
    /**
     * The unread and follow counters accept any int, including negative values, because the
     * setters store them as given.
     */
    private int UnreadPM;
    private int UnreadTM;
    private int UserFaceID;

    private String error;
    private boolean success;
    /**
     * Without a get or is prefix, JavaBeans introspection does not list success as a readable
     * property.
     */
    public boolean Success() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public String Error() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public int getID() {
        return ID;
    }
    public void setID(int ID) {
        this.ID = ID;
    }
    public String getCode() {
        return Code;
    }
    public void setCode(String Code) {
        this.Code = Code;
    }
    public String getName() {
        return Name;
    }
    public void setName(String Name) {
        this.Name = Name;
    }
    public String getUserCity() {
        return UserCity;
    }
    public void setUserCity(String UserCity) {
        this.UserCity = UserCity;
    }
    public String getPhoneNo() {
        return PhoneNo;
    }
    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }
    public String getUserFace() {
        return UserFace;
    }
    public void setUserFace(String UserFace) {
        this.UserFace = UserFace;
    }
    public int getUserFaceID() {
        return UserFaceID;
    }
    public void setUserFaceID(int UserFaceID) {
        this.UserFaceID = UserFaceID;
    }
    public String getSignUpVerCode() {
        return SignUpVerCode;
    }
    public void setSignUpVerCode(String SignUpVerCode) {
        this.SignUpVerCode = SignUpVerCode;
    }

    public String getLoginTime() {
        return LoginTime;
    }
    public void setLoginTime(String LoginTime) {
        this.LoginTime = LoginTime;
    }

    public int getLoginOut() {
        return LoginOut;
    }

    public void setLoginOut(int loginOut) {
        LoginOut = loginOut;
    }

    public int getRole() {
        return Role;
    }
    public void setRole(int Role) {
        this.Role = Role;
    }

    public int getAge() {
        return Age;
    }
    public void setAge(int Age) {
        this.Age = Age;
    }



    public String getGender() {
        return Gender;
    }
    /**
     * Birthday is stored as text with no date parsing, so its format is whatever the caller
     * passed.
     */
    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }
    public String getBirthday() {
        return Birthday;
    }
    public void setGender(String Gender) {
        this.Gender = Gender;
    }
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
    public String getHobby() {
        return Hobby;
    }
    public void setHobby(String Hobby) {
        this.Hobby = Hobby;
    }
    public String getService() {
        return Service;
    }
    public void setService(String Service) {
        this.Service = Service;
    }
    public String getAmount() {
        return Amount;
    }
    public void setAmount(String Amount) {
        this.Amount = Amount;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String Password) {
        this.Password = Password;
    }

    public boolean getGoodable() {
        return Goodable;
    }
    public void setGoodable(boolean Goodable) {
        this.Goodable = Goodable;
    }

    public boolean getFansable() {
        return Fansable;
    }
    public void setFansable(boolean Fansable) {
        this.Fansable = Fansable;
    }

    public boolean getTalkable() {
        return Talkable;
    }
    public void setTalkable(boolean Talkable) {
        this.Talkable = Talkable;
    }

    public boolean getFollow() {
        return Follow;
    }
    public void setFollow(boolean Follow) {
        this.Follow = Follow;
    }

    public int getCallMe() {
        return CallMe;
    }
    public void setCallMe(int CallMe) {
        this.CallMe = CallMe;
    }

    public int getLocateme() {
        return Locateme;
    }
    public void setLocateme(int Locateme) {
        this.Locateme = Locateme;
    }

    public int getUserBg() {
        return UserBg;
    }
    public void setUserBg(int UserBg) {
        this.UserBg = UserBg;
    }

    public int getMessager() {
        return Messager;
    }

    public void setMessager(int Messager) {
        this.Messager = Messager;
    }

    public int getFollowMe() {
        return FollowMe;
    }
    public void setFollowMe(int FollowMe) {
        this.FollowMe = FollowMe;
    }

    public int getFollowMeNew() {
        return FollowMeNew;
    }

    /**
     * As with setActiveNumber, the parameter differs from the field only in case, so this
     * assignment reaches the field only while that difference remains.
     */
    public void setFollowMeNew(int followMeNew) {
        FollowMeNew = followMeNew;
    }

    public int getFollowTa() {
        return FollowTa;
    }
    public void setFollowTa(int FollowTa) {
        this.FollowTa = FollowTa;
    }

    public int getUnreadPM() {
        return UnreadPM;
    }
    public void setUnreadPM(int UnreadPM) {
        this.UnreadPM = UnreadPM;
    }

    public int getUnreadTM() {
        return UnreadTM;
    }
    public void setUnreadTM(int UnreadTM) {
        this.UnreadTM = UnreadTM;
    }

}
