/*
 * Sorts users whose account equals the stored value ahead of all others, and looks only at the
 * first argument.
 */
package com.weldator.game.ddz;

import com.bravadex.zimsdk.model.ZIMUser;

import java.util.Comparator;

final class AccountMatchComparator implements Comparator<ZIMUser>
{
    final String account;
    
    AccountMatchComparator (String accountValue)
    {
        account = accountValue;
    }
    
    @Override
    public final int compare (ZIMUser user, ZIMUser ignored)
    {
        // Never returns 0, so two matching users each compare as -1, whichever one comes first.
        return user.getAccount ().equals (account) ? -1 : 1;
    }
}
