/*
 * Checks that the address book tab of the main screen lists the logged-in account's enterprise
 * contacts, with the first row's name and phone.
 */
package com.jg.zz.AdressBook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jg.zz.MainTabHost.activity_fragment.MainTabHostActivity;
import com.pelsalix.didiweixue.AppTestBase;
import com.pelsalix.didiweixue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdressBookFragmentTest extends AppTestBase {

    @Test
    public void addressBookTabListsTheEnterprisesContacts() {
        loginAs("zhangsan", "123456");
        MainTabHostActivity activity = Robolectric.setupActivity(MainTabHostActivity.class);
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("通讯录");
        // Switching tabs commits a fragment transaction on the main looper; idling runs it so the
        // list view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.adressbook_listview);
        // Polls until an adapter is attached, because the counts below read it directly.
        waitFor(() -> list.getAdapter() != null);
        // Four contacts are expected. getView with a null convertView builds a fresh row to read
        // the first contact from.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("王经理", ((TextView) first.findViewById(R.id.item_adressbook_name)).getText().toString());
        assertEquals("13800000001", ((TextView) first.findViewById(R.id.item_adressbook_phone)).getText().toString());
    }
}
