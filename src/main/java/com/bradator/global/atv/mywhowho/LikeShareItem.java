/*
 * Holds one row of the share list: the phone number, share text, keyword and date, each starting
 * as "", plus two flags for the list UI. The flags are checked, which marks the row for deletion,
 * and visible, which shows its checkbox; both start false.
 */
package com.bradator.global.atv.mywhowho;

public class LikeShareItem {

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    String phoneNumber = "";
    String shareInfo = "";
    String keyword = "";
    String date = "";

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public void setShareInfo(String _shareInfo){
        shareInfo = _shareInfo;
    }

    public String getShareInfo(){
        return shareInfo;
    }

    public void setKeyword(String _keyword){
        keyword = _keyword;
    }

    public String getKeyword(){
        return keyword;
    }



    public String getDate(){
        return date;
    }

    public void setDate(String _date){
        date = _date;
    }

    /**
     * checked is flipped by the adapter's toggleItem and read when delete targets are counted and
     * collected.
     */
    boolean checked;
    /**
     * visible decides whether getView shows the row's checkbox. updateMenu sets it to true in
     * selection mode and false in view mode.
     */
    boolean visible;

    public void setChecked(boolean _checked) {
        checked = _checked;
    }

    public boolean isChecked(){
        return checked;
    }

    public void setVisible(boolean _visible){
        visible = _visible;
    }

    public boolean isVisible(){
        return visible;
    }
}
