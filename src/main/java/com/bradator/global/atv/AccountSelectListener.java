/*
 * Callback that receives the account string a user tapped in a list.
 */
package com.bradator.global.atv;

public interface AccountSelectListener {
    void onAccountSelected(String account);
}
