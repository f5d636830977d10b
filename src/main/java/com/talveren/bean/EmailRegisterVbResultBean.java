/*
 * Holds an int r and three availability flags, for user name, phone and email, each with a getter
 * and a setter. Until set, r is 0 and each flag is false. The field names keep the Is prefix,
 * while most accessors drop it.
 */
package com.talveren.bean;

public class EmailRegisterVbResultBean  {


    private int r;
    private boolean IsUnameAvailable;//用户名
    private boolean IsTelAvailable;//电话
    private boolean IsEmailAvailable;//邮箱

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public boolean isUnameAvailable() {
        return IsUnameAvailable;
    }

    public void setIsUnameAvailable(boolean IsUnameAvailable) {
        this.IsUnameAvailable = IsUnameAvailable;
    }

    public boolean isTelAvailable() {
        return IsTelAvailable;
    }

    public void setTelAvailable(boolean telAvailable) {
        this.IsTelAvailable = telAvailable;
    }

    public boolean isEmailAvailable() {
        return IsEmailAvailable;
    }

    public void setEmailAvailable(boolean IsEmailAvailable) {
        this.IsEmailAvailable = IsEmailAvailable;
    }


}
