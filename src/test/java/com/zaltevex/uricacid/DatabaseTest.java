/*
 * Exercises RealmService directly, with no screens: each test gets a store from
 * TestSupport.realm(), writes server-shaped JSON parsed by the shared Gson or local records
 * through the persist and update methods, then reads them back. Records are read by local id, by
 * remote id or through the live Flowable queries. The READING template and history() build
 * HistoryResponse bodies, so a sync merge can be driven with chosen ids, users, update times and
 * concentrations. latest() turns a live query into a plain list. Tests that build camera scans
 * load OpenCV first, because a strip sample is made from a Mat.
 */
package com.zaltevex.uricacid;

import static com.zaltevex.uricacid.TestSupport.GSON;
import static com.zaltevex.uricacid.TestSupport.await;
import static com.zaltevex.uricacid.TestSupport.realm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltevex.uricacid.db.MenuGroupRealm;
import com.zaltevex.uricacid.db.MenuItemRealm;
import com.zaltevex.uricacid.db.ReadingWrapperRealm;
import com.zaltevex.uricacid.db.RealmService;
import com.zaltevex.uricacid.model.BerkeleyCameraSettings;
import com.zaltevex.uricacid.model.BerkeleyFoodSource;
import com.zaltevex.uricacid.model.BerkeleyGroupsResponse;
import com.zaltevex.uricacid.model.BerkeleyHelpMenuGroup;
import com.zaltevex.uricacid.model.BerkeleyTip;
import com.zaltevex.uricacid.model.HistoryResponse;
import com.zaltevex.uricacid.model.TestStripSampleResult;
import com.zaltevex.uricacid.model.UricConcentration;
import com.zaltevex.uricacid.model.UserDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;

/** The local records, through RealmService as the app's graph builds it, on the Realm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Format arguments in order: remote id, user id, server update time and concentration in
     * µmol/L. The recorded time is fixed, so tests vary only the update time to decide which copy
     * of a record wins a merge.
     */
    private static final String READING = "{'id':%d,'user_id':%d,'recorded':'2026-12-01T08:00:00.000Z','updated':'%s','archived':false,'family':'uric_acid','mode':'manual','concentration':%d}";

    /**
     * Wraps comma-joined JSON objects into the readings, doses and measures arrays of one history
     * response; an empty string gives an empty array, as the later merge calls use. Single-quoted
     * JSON parses because Gson's fromJson reads leniently.
     */
    private static HistoryResponse history(String readings, String doses, String measures) {
        return GSON.fromJson("{'readings':[" + readings + "],'doses':[" + doses + "],'measures':[" + measures + "],'meta':{'total':1}}", HistoryResponse.class);
    }

    /**
     * Returns the most recent emission of a live query. Each emission is copied into an ArrayList
     * because RealmResults stay live and could change under later assertions. await blocks until
     * at least one list has arrived. The subscription is left open, so later emissions are still
     * collected but not looked at.
     */
    private static <T extends io.realm.RealmModel> List<T> latest(io.reactivex.Flowable<RealmResults<T>> live) {
        List<List<T>> seen = new ArrayList<>();
        live.subscribe(r -> seen.add(new ArrayList<>(r)));
        await(() -> !seen.isEmpty());
        return seen.get(seen.size() - 1);
    }

    @Test
    public void storesServerHistoryAndKeepsNewerLocalEdits() {
        RealmService db = realm();
        // One history holding a reading (remote 7, 325), a food dose (remote 8) with nested brand
        // and units, and a blood-pressure measure (remote 9), all for user 1. The three kinds are
        // then found through the same remote-id lookup.
        db.saveHistory(history(String.format(READING, 7, 1, "2026-12-01T08:00:00.000Z", 325),
                "{'id':8,'user_id':1,'recorded':'2026-12-01T09:00:00.000Z','updated':'2026-12-01T09:00:00.000Z','archived':false,'quantity':2,'source':{'id':3,'product':'Oats','brand':{'id':4,'name':'Mill'},'units':{'id':1,'abbrev':'g','full':'grams'}}}",
                "{'id':9,'user_id':1,'recorded':'2026-12-01T10:00:00.000Z','updated':'2026-12-01T10:00:00.000Z','archived':false,'systolic':120,'diastolic':80,'pulse':60}"));
        // The wrapper is kept so it can be edited locally below.
        ReadingWrapperRealm reading = db.getReadingRealmRemoteId(7);
        assertEquals(325, reading.getNoReading().getConcentration());
        assertEquals("Mill", db.getReadingRealmRemoteId(8).getFoodDose().getFoodSourceRealm().getFoodBrand().getName());
        assertEquals(80, db.getReadingRealmRemoteId(9).getMeasure().getDiastolic());

        // Setting HIGH stores 750 µmol/L and flags the record as modified locally; the two merges
        // that follow are judged against that edit.
        db.updateManualReading(reading, UricConcentration.HIGH, new Date());
        // an older server copy loses against the local edit, a newer one wins
        db.saveHistory(history(String.format(READING, 7, 1, "2026-12-01T08:00:00.000Z", 100), "", ""));
        assertEquals(750, db.getReadingRealmRemoteId(7).getNoReading().getConcentration());
        // A far-later update time beats the local edit: 100 replaces 750, and the local-modified
        // flag is cleared because the record now matches the server.
        db.saveHistory(history(String.format(READING, 7, 1, "2099-01-01T00:00:00.000Z", 100), "", ""));
        assertEquals(100, db.getReadingRealmRemoteId(7).getNoReading().getConcentration());
        assertFalse(db.getReadingRealmRemoteId(7).isModifiedLocally());
    }

    @Test
    public void addsEditsAndDeletesRecordsOfEachKind() {
        RealmService db = realm();
        // A food source must be stored before a meal can reference it; the empty second array
        // marks none as recent.
        db.saveFoodSources(GSON.fromJson("[{'id':3,'product':'Oats','brand':{'id':4,'name':'Mill'}}]", BerkeleyFoodSource[].class), new BerkeleyFoodSource[0]);
        ReadingWrapperRealm manual = db.persistManualReading(UricConcentration.TARGET, new Date());
        ReadingWrapperRealm meal = db.persistMeal(db.getFoodSources().get(0), 1.5, new Date());
        ReadingWrapperRealm pressure = db.persistBloodPressure(130, 85, new Date());
        // TARGET maps to 325 µmol/L. A record made on the device has remote id 0 until sync
        // assigns one, which is why the store reports that not all readings are synced.
        assertEquals(325, manual.getNoReading().getConcentration());
        assertEquals(1.5, meal.getFoodDose().getServingsQuantity(), 0);
        assertEquals(0, manual.getRemoteId());
        assertFalse(db.areAllReadingsSynced());

        // The edits are checked through a fresh lookup by local id, so the test sees what was
        // written to the store, not only the passed object.
        db.updateBloodPressure(pressure, 140, 90, new Date());
        db.updateMeal(meal, db.getFoodSources().get(0), new Date(), 2.0);
        assertEquals(140, db.getReadingRealm(pressure.getId()).getMeasure().getSystolic());
        assertTrue(db.getReadingRealm(meal.getId()).isModifiedLocally());

        // Deletion only archives the record. It stays retrievable by id but leaves the not-deleted
        // list, which drops from 3 records to 2.
        db.markReadingForDeletion(manual);
        List<ReadingWrapperRealm> shown = latest(db.getNotDeletedItemsObservable(ReadingWrapperRealm.class));
        assertEquals(2, shown.size());
        assertTrue(db.getReadingRealm(manual.getId()).isArchived());
    }

    @Test
    public void cameraReadingWaitsForAcceptanceAndRejectedOnesAreHidden() {
        // Building a strip sample works on an OpenCV Mat, so the native library must load first.
        assertTrue(OpenCVLoader.initDebug());
        RealmService db = realm();
        // A 40×40 four-channel frame of one colour. The 20×20 rectangle at (10,10) is the crop
        // that is saved as the scan's photo.
        Mat frame = new Mat(40, 40, CvType.CV_8UC4, new Scalar(200, 190, 120, 255));
        double[] analysis = {400, 120, 190, 200, 255, 240, 240, 240, 255};
        ReadingWrapperRealm scan = db.persistCameraReading(
                TestStripSampleResult.buildTestStripSample(analysis, frame, new Rect(10, 10, 20, 20), 1.5), 1, 2, 3000);
        // A new camera scan waits for acceptance, so its local id is reported as the unaccepted
        // one. After acceptReading the store reports 0, meaning none is pending.
        assertEquals(scan.getId(), db.getUnacceptedReadingId());
        // The cropped image was written to a real file whose path is kept on the reading.
        assertTrue(new java.io.File(scan.getNoReading().getCroppedPhotoPath()).isFile());
        db.acceptReading(scan);
        assertEquals(0, db.getUnacceptedReadingId());

        ReadingWrapperRealm second = db.persistCameraReading(
                TestStripSampleResult.buildTestStripSample(analysis, frame, new Rect(10, 10, 20, 20), 1.5), 0, 0, 1000);
        // A rejected scan leaves the not-deleted list, so only the accepted first scan remains.
        db.rejectReading(second);
        List<ReadingWrapperRealm> shown = latest(db.getNotDeletedItemsObservable(ReadingWrapperRealm.class));
        assertEquals(1, shown.size());
        assertEquals(scan.getId(), shown.get(0).getId());
    }

    @Test
    public void liveListsFollowTheShownUserAndOneDay() {
        RealmService db = realm();
        // Two readings with the same times but different users: remote 1 for user 1 at 100, and
        // remote 2 for user 2 at 500.
        db.saveHistory(history(String.format(READING, 1, 1, "2026-12-01T08:00:00.000Z", 100) + ","
                + String.format(READING, 2, 2, "2026-12-01T08:00:00.000Z", 500), "", ""));
        List<List<ReadingWrapperRealm>> emissions = new ArrayList<>();
        // The live lists filter by remoteUserId. Setting it to 2 before subscribing leaves only
        // user 2's reading in the first emission.
        db.remoteUserId = 2;
        db.getNotDeletedItemsObservable(ReadingWrapperRealm.class).subscribe(r -> emissions.add(new ArrayList<>(r)));
        await(() -> emissions.size() == 1);
        assertEquals(1, emissions.get(0).size());
        assertEquals(2, emissions.get(0).get(0).getUserId());
        // a commit that changes the records emits the list again
        db.persistBloodPressure(120, 80, new Date());
        await(() -> emissions.size() == 2);
        assertEquals(2, emissions.get(1).size());

        // A window of one hour (3 600 000 ms) on either side of the reading's date, limited to
        // uric-acid records of the shown user, returns exactly that one reading.
        Date day = emissions.get(0).get(0).getDateCreated();
        List<ReadingWrapperRealm> chart = latest(db.getRealmsObservable(new ReadingWrapperRealm.Type[]{ReadingWrapperRealm.Type.URIC_ACID},
                new Date(day.getTime() - 3600_000), new Date(day.getTime() + 3600_000)));
        assertEquals(1, chart.size());
    }

    @Test
    public void foodSourcesComeRecentFirstAndFilterByProductOrBrand() {
        RealmService db = realm();
        BerkeleyFoodSource[] all = GSON.fromJson("[{'id':1,'product':'Apple'},{'id':2,'product':'Bread','brand':{'id':9,'name':'Mill'}},{'id':3,'product':'Cherries'}]", BerkeleyFoodSource[].class);
        // The second argument marks Cherries as recent, so it leads the list; the other sources
        // follow it, with Apple next.
        db.saveFoodSources(all, new BerkeleyFoodSource[]{all[2]});
        assertEquals("Cherries", db.getFoodSources().get(0).getProductName());
        assertEquals("Apple", db.getFoodSources().get(1).getProductName());
        // The filter ignores case and also matches the brand: "mIlL" finds Bread through its brand
        // Mill, while "app" matches only Apple.
        assertEquals("Bread", db.getFoodSources("mIlL").get(0).getProductName());
        assertEquals(1, db.getFoodSources("app").size());
    }

    @Test
    public void helpAndAccountMenusWithTheUnitSwitch() {
        RealmService db = realm();
        // Default camera settings are saved first, so a settings record exists for
        // updateDisplayUnits to change.
        db.saveSettings(BerkeleyCameraSettings.getDefaults());
        // The false flag yields the help groups and true yields the account groups; Help must land
        // in the first and My Devices in the second.
        db.saveHelpMenu(GSON.fromJson("[{'name':'Help','items':[{'name':'FAQ','url':'http://x/faq'}]},{'name':'My Devices','items':[]}]", BerkeleyHelpMenuGroup[].class));
        List<String> help = new ArrayList<>();
        for (MenuGroupRealm g : latest(db.getMenuGroupsObservable(false))) help.add(g.getName());
        List<String> account = new ArrayList<>();
        for (MenuGroupRealm g : latest(db.getMenuGroupsObservable(true))) account.add(g.getName());
        assertTrue(help.contains("Help"));
        assertTrue(account.contains("My Devices"));

        // Switching to mg/dL updates the settings and marks exactly one menu item as selected, the
        // one whose URL names the mg/dL choice.
        db.updateDisplayUnits(true);
        assertTrue(db.getSettings().isDisplayMgDl());
        int selected = 0;
        for (MenuItemRealm item : latest(db.getMenuItemsObservable())) {
            if (item.isSelected()) {
                selected++;
                assertEquals("settings://displayUnits/useMgDl", item.getUrl());
            }
        }
        assertEquals(1, selected);
    }

    @Test
    public void tipsByLevel() {
        RealmService db = realm();
        // Tip 1 covers 50 to 249 with an empty family; tip 2 covers 400 to 800 for uric acid.
        db.saveTips(GSON.fromJson("[{'id':1,'low':50,'high':249,'family':'','text':'low','title':'L'},{'id':2,'low':400,'high':800,'family':'uric_acid','text':'high','title':'H'}]", BerkeleyTip[].class));
        // 500 falls in tip 2's range. 249 is tip 1's upper bound and still matches, so the bound
        // is inclusive. 300 lies between the two ranges, so getRandomTip returns null.
        assertEquals("high", db.getRandomTip(500).getText());
        assertEquals("low", db.getRandomTip(249).getText());
        assertNull(db.getRandomTip(300));
    }

    @Test
    public void userAndGroupsAndLogoutWipe() {
        RealmService db = realm();
        // Stored as user 5 with the group-owner flag set. The next user has only a first name,
        // which alone becomes the display name.
        db.persistUserDetails(GSON.fromJson("{'id':5,'first_name':'Ann','last_name':'Lee','group_owner':true}", UserDetails.class));
        assertTrue(db.getUser(5).isGroupOwner());
        db.persistUserDetails(GSON.fromJson("{'id':7,'first_name':'Cy'}", UserDetails.class));
        assertEquals("Cy", db.getUser(7).getDisplayName());
        // The logged-in user is set to the group owner before the groups response is saved.
        db.loggedInUserId = 5;
        // Saving the group also stores its member as a user, which is why id 6 is found. The group
        // reads back as Family with 1 member.
        db.saveGroups(GSON.fromJson("{'groups_owned':[{'id':1,'name':'Family','members':[{'id':6,'first_name':'Bob','last_name':'Stone'}]}]}", BerkeleyGroupsResponse.class));
        List<String> groups = new ArrayList<>();
        for (com.zaltevex.uricacid.db.UserGroupRealm g : latest(db.getUserGroupsObservable())) groups.add(g.getName() + ":" + g.getMembers().size());
        assertTrue(groups.contains("Family:1"));
        assertNotNull(db.getUser(6));

        // An unsynced local record is added so the wipe has something to remove; after
        // removeLocalData the not-deleted list is empty.
        db.persistBloodPressure(120, 80, new Date());
        db.removeLocalData();
        assertTrue(latest(db.getNotDeletedItemsObservable(ReadingWrapperRealm.class)).isEmpty());
    }
}
