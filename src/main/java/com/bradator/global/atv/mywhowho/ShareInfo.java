/*
 * Stores a name, phone, memo and count; the strings start as "" and the count starts at zero. The
 * setters store the values as given.
 */
package com.bradator.global.atv.mywhowho;

public class ShareInfo {

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    String name = "";
    String phone = "";
    String memo = "";

    int count = 0;

    public String getName(){
        return name;
    }

    public void setCount(int _count){
        count = _count;
    }

    public int getCount(){
        return count;
    }
}
