/*
 * Holds one record of IDs, an amount, level and status values as a plain mutable bean whose
 * setters and getters store and return values unchanged, plus a success flag and error text read
 * through Success() and Error().
 */
package com.garvaza.cruise.model;

public class WinModel {
    private int ID;
    private int SourceID;
    /**
     * UserID is text while the other IDs are ints, so comparisons against int IDs need a
     * conversion.
     */
    private String UserID;
    private int RandID;
    private double Amount;
    /**
     * Finished reads false and Left reads 0 until set, so neither distinguishes unset from a real
     * value.
     */
    private boolean Finished;
    /**
     * Valid is free text with no format check.
     */
    private String Valid;
    private int Left;
    private int Level;
    private int Winer;

    private String error;
    private boolean success;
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
    public int getSourceID() {
        return SourceID;
    }
    public void setSourceID(int SourceID) {
        this.SourceID = SourceID;
    }
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String UserID) {
        this.UserID = UserID;
    }
    public int getRandID() {
        return RandID;
    }
    public void setRandID(int RandID) {
        this.RandID = RandID;
    }
    public double getAmount() {
        return Amount;
    }
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }
    public boolean getFinished() {
        return Finished;
    }
    public void setFinished(boolean Finished) {
        this.Finished = Finished;
    }

    public String getValid() {
        return Valid;
    }
    public void setValid(String Valid) {
        this.Valid = Valid;
    }
    public int getLeft() {
        return Left;
    }
    public void setLeft(int Left) {
        this.Left = Left;
    }

    public int getLevel() {
        return Level;
    }
    public void setLevel(int Level) {
        this.Level = Level;
    }

    public int getWiner() {
        return Winer;
    }
    public void setWiner(int Winer) {
        this.Winer = Winer;
    }

}
