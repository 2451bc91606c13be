/*
 * Robolectric tests that call library code the way a caller does: hand sorting in CardManager,
 * notch height in ScreenAdapterUtils, the stored user id and the product id in SystemInfo, and the
 * RecordStoreExt record store. Static state is changed in place, through ReflectionHelpers on
 * Build.MANUFACTURER and through ShadowSystemProperties, so later assertions in the same test see
 * the new values.
 */
package com.cydeno.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;


import com.cydeno.param.SystemInfo;
import com.weldator.game.ddz.CardManager;
import com.weldator.game.ddz.ScreenAdapterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/** The library surface as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * The Robolectric application context, used where a test needs resources or storage.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	private static List<CardManager.Card> cards(CardManager.HandCards hand) throws Exception {
		// Reads the private cards list of HandCards by reflection, since the test checks the order
		// that the constructor builds.
		Field f = CardManager.HandCards.class.getDeclaredField("cards");
		f.setAccessible(true);
		return (List<CardManager.Card>) f.get(hand);
	}

	@Test
	public void handCardsAreSortedHighestFirst() throws Exception {
		// low bits 0 (diamond three), 5 (club four), 51 is high bit 19 (spade two); jokers are high bits 20, 21
		List<CardManager.Card> hand = cards(new CardManager.HandCards((1L << 19) | (1L << 20) | (1L << 21), 1L | (1L << 5)));
		// Concatenating each card's JSON checks suits, ranks and order in one assertion.
		StringBuilder json = new StringBuilder();
		for (CardManager.Card card : hand) {
			json.append(card.toJson().toString());
		}
		assertEquals("{\"suit\":\"red\",\"rank\":\"joker\"}{\"suit\":\"black\",\"rank\":\"joker\"}"
				+ "{\"suit\":\"spade\",\"rank\":\"two\"}{\"suit\":\"club\",\"rank\":\"four\"}{\"suit\":\"diamond\",\"rank\":\"three\"}", json.toString());
		// every bit set: the whole deck of 54 distinct cards
		List<CardManager.Card> deck = cards(new CardManager.HandCards((1L << 22) - 1, (1L << 32) - 1));
		// 22 high bits plus 32 low bits give 54 cards.
		assertEquals(54, deck.size());
		for (int i = 1; i < deck.size(); i++) {
			// A compareTo of -1 for every pair of neighbours means the list runs strictly highest
			// first, with no ties.
			assertEquals(-1, deck.get(i - 1).compareTo(deck.get(i)));
		}
	}

	@Test
	public void notchHeightLosesTheStatusBarUnlessTheMakerIsListed() {
		// The expected values come from the platform's own status_bar_height, so no pixel number
		// is fixed in the test.
		int bar = context.getResources().getDimensionPixelSize(
				context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// With the default manufacturer, which is not listed, 1920 minus the bar comes back.
		assertEquals(1920 - bar, ScreenAdapterUtils.adjustForNotch(context, 1920));
		// Build.MANUFACTURER is overwritten through reflection to switch the maker.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
		// A listed maker without the notch property keeps the full height.
		assertEquals(1920, ScreenAdapterUtils.adjustForNotch(context, 1920));
		// a listed maker with the MIUI notch flag set loses the status bar too
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
		ShadowSystemProperties.override("ro.miui.notch", "1");
		assertEquals(2340 - bar, ScreenAdapterUtils.adjustForNotch(context, 2340));
	}

	@Test
	public void deviceFactsAndTheStoredUserId() {
		// the first call keeps a new id in the SD file; later calls read it from there
		String id = SystemInfo.getUserID();
		// Parsing and printing back shows the id is a plain decimal long, with no leading zeros or
		// plus sign.
		assertEquals(String.valueOf(Long.parseLong(id)), id);
		assertArrayEquals(id.getBytes(), com.cydeno.util.Util.readSDFileData("userid"));
		// Overwriting the file shows that getUserID reads it on every call instead of keeping the
		// first id.
		com.cydeno.util.Util.writeSDFileData("userid", "12345".getBytes());
		assertEquals("12345", SystemInfo.getUserID());
		// An empty product id falls back to the value taken from the context, while a set one is
		// returned as is.
		SystemInfo.setProductID("");
		assertEquals("M111", SystemInfo.getProductID(context));
		SystemInfo.setProductID("P7");
		assertEquals("P7", SystemInfo.getProductID(context));
	}

	@Test
	public void recordStoreKeepsRecordsByIdAndCountsThem() throws Exception {
		// Opening a missing store without create gives null, not an exception.
		assertNull(RecordStoreExt.openRecordStore("missing", false, context));
		RecordStoreExt store = RecordStoreExt.openRecordStore("scores", true, context);
		// Record ids start at 1, and addRecord returns the id it used.
		assertEquals(1, store.getNextRecordID());
		assertEquals(1, store.addRecord(new byte[] {1, 2, 3}, 0, 3));
		// Offset 1 and length 2 of {9, 8, 7, 6} store {8, 7}.
		assertEquals(2, store.addRecord(new byte[] {9, 8, 7, 6}, 1, 2));
		assertArrayEquals(new byte[] {8, 7}, store.getRecord(2));
		// setRecord replaces record 1 whole, and the new data may be shorter.
		store.setRecord(1, new byte[] {5}, 0, 1);
		assertArrayEquals(new byte[] {5}, store.getRecord(1));
		store.deleteRecord(1);
		// A deleted id reads as null through getRecord(id) but throws InvalidRecordIDExtException
		// through the buffer overload.
		assertNull(store.getRecord(1));
		try {
			store.getRecord(1, new byte[4], 0);
			fail("a deleted record");
		} catch (InvalidRecordIDExtException expected) {
		}
		// Deleting drops the count to 1 while the next id stays 3, so ids are not reused.
		assertEquals(1, store.getNumRecords());
		assertEquals(3, store.getNextRecordID());
		try {
			// Id 0, below the first id, throws RecordStoreExtNotOpenException.
			store.getRecord(0);
			fail("a bad record id");
		} catch (RecordStoreExtNotOpenException expected) {
		}
		// Only the store created above is listed, since the missing one was never created.
		assertArrayEquals(new String[] {"scores"}, RecordStoreExt.listRecordStores(context));
		store.closeRecordStore();
		try {
			// After closeRecordStore any access throws RecordStoreExtNotOpenException.
			store.getNumRecords();
			fail("closed");
		} catch (RecordStoreExtNotOpenException expected) {
		}
		RecordStoreExt.deleteRecordStore(context, "scores");
		// With no stores left the list is null, not an empty array.
		assertNull(RecordStoreExt.listRecordStores(context));
		try {
			// Deleting the same store a second time throws RecordStoreExtNotFoundException.
			RecordStoreExt.deleteRecordStore(context, "scores");
			fail("a missing store");
		} catch (RecordStoreExtNotFoundException expected) {
		}
	}
}
