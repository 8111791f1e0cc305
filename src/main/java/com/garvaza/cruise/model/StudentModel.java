/*
 * Holds one student record as a plain mutable bean, with private fields and matching public
 * getters and setters that store and return values unchanged. It includes a success flag and error
 * text, read through Success() and Error() rather than bean-style getters.
 */
package com.garvaza.cruise.model;

public class StudentModel {
    /**
     * Int and double fields read 0 until set, so a missing value cannot be told apart from a real
     * zero.
     */
    private int ID;
    private String Idcard;
    private int TrainerID;
    private int Age;
    /**
     * StudyStatus and StudyStatusInfo are set separately, and nothing here keeps the code and its
     * text consistent.
     */
    private int StudyStatus;
    private String Name;
    private String Photo;
    /**
     * Skills2sd, Skills3sd and TeachingHours are doubles, so fractional values are kept, but
     * binary rounding applies.
     */
    private double Skills2sd;
    private String StudyClass;
    private String TeachCode;
    /**
     * OwnerID is text while TrainerID and SchoolID are ints, so matching them against each other
     * needs a conversion by the caller.
     */
    private String OwnerID;
    private String Gender;
    private String StudyStatusInfo;
    private double Skills3sd;
    private String Phone;
    private String Stage;
    private String Checkin;
    private int SchoolID;
    private double TeachingHours;
    private String error;
    private boolean success;
    /**
     * The missing get or is prefix means JavaBeans introspection does not report success as a
     * readable property.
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

    public String getIdcard() {
        return Idcard;
    }
    public void setIdcard(String Idcard) {
        this.Idcard = Idcard;
    }


    public int getTrainerID() {
        return TrainerID;
    }
    public void setTrainerID(int TrainerID) {
        this.TrainerID = TrainerID;
    }

    public int getAge() {
        return Age;
    }
    public void setAge(int Age) {
        this.Age = Age;
    }

    public int getStudyStatus() {
        return StudyStatus;
    }
    public void setStudyStatus(int StudyStatus) {
        this.StudyStatus = StudyStatus;
    }

    public String getName() {
        return Name;
    }
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhoto() {
        return Photo;
    }
    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public double getSkills2sd() {
        return Skills2sd;
    }
    public void setSkills2sd(double Skills2sd) {
        this.Skills2sd = Skills2sd;
    }

    public String getStudyClass() {
        return StudyClass;
    }
    public void setStudyClass(String StudyClass) {
        this.StudyClass = StudyClass;
    }

    public String getTeachCode() {
        return TeachCode;
    }
    public void setTeachCode(String TeachCode) {
        this.TeachCode = TeachCode;
    }

    public String getOwnerID() {
        return OwnerID;
    }
    public void setOwnerID(String OwnerID) {
        this.OwnerID = OwnerID;
    }

    public String getGender() {
        return Gender;
    }
    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getStudyStatusInfo() {
        return StudyStatusInfo;
    }
    public void setStudyStatusInfo(String StudyStatusInfo) {
        this.StudyStatusInfo = StudyStatusInfo;
    }

    public double getSkills3sd() {
        return Skills3sd;
    }
    public void setSkills3sd(double Skills3sd) {
        this.Skills3sd = Skills3sd;
    }

    public String getPhone() {
        return Phone;
    }
    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getStage() {
        return Stage;
    }
    public void setStage(String Stage) {
        this.Stage = Stage;
    }

    public String getCheckin() {
        return Checkin;
    }
    public void setCheckin(String Checkin) {
        this.Checkin = Checkin;
    }

    public int getSchoolID() {
        return SchoolID;
    }
    public void setSchoolID(int SchoolID) {
        this.SchoolID = SchoolID;
    }
    public double getTeachingHours() {
        return TeachingHours;
    }
    public void setTeachingHours(double TeachingHours) {
        this.TeachingHours = TeachingHours;
    }
}
