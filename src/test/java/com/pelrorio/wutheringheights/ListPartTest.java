/*
 * Robolectric tests drive the list of book parts: each test writes the bookmark and reading part
 * into shared preferences, builds ListPart, then idles the main looper so the loaded parts reach
 * the screen before rows are checked. Rows are built through the list's adapter, so every part can
 * be checked without scrolling. The tests also cover taps on a row and on the two buttons, the
 * list after the reader has saved a part, the ad lifecycle, and an app whose parts file cannot be
 * read.
 */
package com.pelrorio.wutheringheights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListView;

import com.pelrorio.customdesign.CustomViewBookPart;
import com.pelrorio.jsonparser.ReadJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ListPartTest {

	/**
	 * Gives the preference file name, the keys, the extra name and MAX_PART that both the tests
	 * and the app use.
	 */
	private final Constant ct = new Constant();

	@Before
	public void runTasksInline() {
		// Runs before each test, so an AsyncTask's background work runs at once on the calling
		// thread; its result still waits on the main looper until that is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void save(int bookMark, int bookReading) {
		// commit writes synchronously, so the activity built next already sees both values.
		RuntimeEnvironment.getApplication().getSharedPreferences(ct.DATA_SAVE_NAME, Context.MODE_PRIVATE)
				.edit().putInt(ct.BOOK_MARK, bookMark).putInt(ct.BOOK_READING, bookReading).commit();
	}

	private ActivityController<ListPart> open() {
		// setup runs create, start and resume; the idle that follows delivers the posted results,
		// so the list is filled when this returns.
		ActivityController<ListPart> list = Robolectric.buildActivity(ListPart.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private CustomViewBookPart row(ListPart list, int partId) {
		ListView lv = list.findViewById(R.id.lvListPart);
		// Part ids are 1-based and adapter positions 0-based, so part 12 is position 11; a null
		// convertView makes the adapter build a new row.
		return (CustomViewBookPart) lv.getAdapter().getView(partId - 1, null, lv);
	}

	private int statusIcon(ListPart list, int partId) {
		// Yields the drawable resource the icon's background was created from, so it can be
		// compared with R.drawable ids.
		return shadowOf(row(list, partId).ivStatus.getBackground()).getCreatedFromResId();
	}

	@Test
	public void listShowsEveryPartWithItsStatusAndBackground() {
		// Part 9 is the bookmark and part 5 the part being read.
		save(9, 5);
		ListPart list = open().get();
		ListView lv = list.findViewById(R.id.lvListPart);
		assertEquals(ct.MAX_PART, lv.getAdapter().getCount());
		// Checks a row that is really laid out in the ListView, not only one built by the adapter.
		assertEquals("Chapter 1", ((CustomViewBookPart) lv.getChildAt(0)).tvContentPart.getText().toString());
		for (int id = 1; id <= ct.MAX_PART; id++) {
			CustomViewBookPart row = row(list, id);
			assertEquals("Chapter " + id, row.tvContentPart.getText().toString());
			// Odd parts get the first background and even parts the second; part 3 gets
			// bg_part_item_one, part 4 bg_part_item_two.
			assertEquals(id % 2 != 0 ? R.drawable.bg_part_item_one : R.drawable.bg_part_item_two,
					shadowOf(row.rlPartStory.getBackground()).getCreatedFromResId());
			int icon = id == 9 ? R.drawable.book_mark : id == 5 ? R.drawable.book_reading : R.drawable.book_dos;
			assertEquals(icon, statusIcon(list, id));
		}

		// When the same part is both bookmark and read, a newly opened list shows the bookmark
		// icon for it.
		save(9, 9);
		assertEquals(R.drawable.book_mark, statusIcon(open().get(), 9));
	}

	@Test
	public void tappingARowOpensThatPart() {
		ListPart list = open().get();
		ListView lv = list.findViewById(R.id.lvListPart);
		// Position 11 and id 11 are the twelfth row, so the reader must get part 12 in its extra.
		lv.performItemClick(row(list, 12), 11, 11);
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals(ReadStory.class.getName(), read.getComponent().getClassName());
		assertEquals(12, read.getIntExtra(ct.SELECT_PART, 0));
	}

	@Test
	public void backClosesTheListAndMoreBooksOpensTheStore() {
		ListPart list = open().get();
		list.findViewById(R.id.btMoreBook).performClick();
		assertEquals("market://search?q=pub:YoloBook",
				shadowOf(list).getNextStartedActivity().getDataString());
		list.findViewById(R.id.btBack).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void comingBackFromTheReaderShowsThePartReadNow() {
		// Zero in both keys marks no part, so part 12 starts with the plain icon.
		save(0, 0);
		ActivityController<ListPart> list = open();
		ListView lv = list.get().findViewById(R.id.lvListPart);
		lv.performItemClick(row(list.get(), 12), 11, 11);
		// The reader started from the captured intent saves part 12 as read; the list only shows
		// it after pause and resume, so the test expects the list to reload its state on resume.
		Robolectric.buildActivity(ReadStory.class, shadowOf(list.get()).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.book_reading, statusIcon(list.get(), 12));
	}

	@Test
	public void adsGoThroughTheLifecycleWithoutStoppingTheList() {
		ActivityController<ListPart> list = open();
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// The list still holds every part after its ad view has been paused and resumed.
		assertEquals(ct.MAX_PART, ((ListView) list.get().findViewById(R.id.lvListPart)).getCount());
		list.pause().stop().destroy();
	}

	@Test
	public void partsThatCannotBeReadGiveNullAndAnEmptyList() {
		// The system resources' assets hold no book_parts.json, so reading through this context
		// fails and readDataBookPart returns null instead of throwing.
		Context noData = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		assertNull(new ReadJson().readDataBookPart(noData));

		save(9, 5);
		// The same missing file inside the activity leaves an empty list, even with saved parts,
		// and the back button still works.
		ListPart list = Robolectric.buildActivity(ListPartWithoutParts.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) list.findViewById(R.id.lvListPart)).getCount());
		list.findViewById(R.id.btBack).performClick();
		assertTrue(list.isFinishing());
	}

	/** The list screen of an app whose book_parts.json is missing. */
	public static class ListPartWithoutParts extends ListPart {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}
}
