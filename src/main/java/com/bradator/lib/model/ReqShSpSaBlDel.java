/*
 * Delete body covering several lists at once; allDeleteFlag starts false, and reqPhoneList starts
 * empty rather than null.
 */
package com.bradator.lib.model;

import java.util.ArrayList;

/**
 * Delete request of the share, spam, safe and block lists: the listed numbers, or all of the
 * user's entries when allDeleteFlag is set.
 */
public class ReqShSpSaBlDel {
    public boolean allDeleteFlag;
    public ArrayList<ReqPhoneInfo> reqPhoneList = new ArrayList<>();
}
