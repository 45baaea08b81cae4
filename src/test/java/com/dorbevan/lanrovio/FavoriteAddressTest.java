/*
 * Saves a logged-in user's home address through AddressDataManager, pulls the list back from the
 * cloud, and checks the often-go page shows it, with the company entry still unset. One shared
 * callback writes its outcome into a one-element array: an Address on success or an Integer error
 * code on failure. The test asserts on that type after each settle. A null POI is rejected at once
 * with error -1, without a settle, so that callback runs before addNewAddress returns.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.common.db.model.Address;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Home and favourite addresses of a logged-in user kept in the cloud through the address endpoints, shown on the often-go page. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAddressTest {
    /**
     * Holds the latest outcome of the saved callback: an Address on success, an Integer error code
     * on failure, or null when nothing has been reported yet.
     */
    private final Object[] got = new Object[1];

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    private final AddressDataManager.AddressCallback saved = new AddressDataManager.AddressCallback() {
        @Override
        public void onSuccess(Address address) {
            got[0] = address;
        }

        @Override
        public void onError(int errorCode) {
            got[0] = errorCode;
        }
    };

    @Test
    public void homeAddressIsSavedInTheCloudAndPulledBack() throws Exception {
        AddressDataManager manager = AddressDataManager.getInstance();
        // The arguments are latitude, longitude and display name; the latitude is checked again
        // below, through findPoiInfo.
        PoiInfo home = new PoiInfo(31.2304, 121.4737, "人民广场");
        home.setAddress("黄浦区人民大道");
        manager.addNewAddress(RuntimeEnvironment.getApplication(), home, "家", saved);
        AppHarness.settle(3000);
        // The failure message includes the requests the cloud stub has seen, so a wrong or missing
        // call can be seen.
        assertTrue("not saved: " + got[0] + " " + com.dorbevan.stubserver.CloudStub.seen(), got[0] instanceof Address);
        assertEquals("家", ((Address) got[0]).getAlias());

        // The manager's list is emptied before the pull, so the size, name and findPoiInfo checks
        // below can only pass on what the pull brings back.
        manager.cleanAddressList();
        Object[] pulled = new Object[1];
        manager.pullAddressList(new AddressDataManager.ListCallback() {
            @Override
            public void onSuccess(List<Address> list) {
                pulled[0] = list;
            }

            @Override
            public void onError(int errorCode) {
                pulled[0] = errorCode;
            }
        });
        AppHarness.settle(3000);
        @SuppressWarnings("unchecked")
        List<Address> list = (List<Address>) pulled[0];
        assertEquals(1, list.size());
        assertEquals("人民广场", list.get(0).getName());
        // The saved POI is found by its alias, and its latitude is compared within 1e-6.
        assertEquals(31.2304, manager.findPoiInfo("家").getLatitude(), 1e-6);

        Activity page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), FavoriteAddressActivity.class));
        AppHarness.settle(2000);
        assertEquals("人民广场", ((TextView) page.findViewById(R.id.home_content)).getText().toString());
        // Only the home address was saved, so the company entry shows its placeholder text.
        assertEquals("点击设置", ((TextView) page.findViewById(R.id.company_content)).getText().toString());

        got[0] = null;
        // No settle comes before the check, so a null POI must be rejected with -1 inside this
        // call.
        manager.addNewAddress(RuntimeEnvironment.getApplication(), null, "公司", saved);
        assertEquals(-1, got[0]);
    }
}
