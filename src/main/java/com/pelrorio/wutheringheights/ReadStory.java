/*
 * Shows one numbered chapter of a book in a WebView, reading its HTML from the app's assets, and
 * lets the reader step between chapters, pick one from a right-side sliding list, and change the
 * text size. onCreate binds the views, starts ReadDataStart and builds the sliding menu. Because
 * onPostExecute is posted to the main thread, it runs only after onCreate returns, so the menu and
 * views exist before the first chapter loads and the buttons are wired. The shared selectPart
 * field drives every load through showContentStoryBook, which also writes it to SharedPreferences.
 * Touching the text slides the top, option and next/back bars in, and a timer slides them out
 * again.
 */
package com.pelrorio.wutheringheights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelrorio.customdesign.BookPartAdapter;
import com.pelrorio.jsonparser.ReadJson;
import com.pelrorio.object.NameBook;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ReadStory extends Activity
{

	/**
	 * 设置广告base_layout机构*/
    private AdView mAdView;
    //广告请求
    private AdRequest adRequest;
    
	@SuppressWarnings("deprecation")
	private SlidingMenu sMenuRight;
	/**
	 * Settings of wvContentStory, taken in onCreate before any zoom listener is attached, so the
	 * zoom handlers can use it directly.
	 */
	private WebSettings webSetting;
	private Bundle extras;
	private SharedPreferences prefs;
	private ProgressDialog progressBar;
	private Constant ct = new Constant();
	/**
	 * zoom counts text-size steps from 0. selectPart is the current part number and picks the
	 * asset "chapter0" + selectPart + ".html", so part 3 opens chapter03.html and part 12 opens
	 * chapter012.html. bookMarkPart and bookReadingPart are filled from preferences, with 0 when
	 * nothing is stored. countNextChap cycles 0, 1, 2 on presses of the next button.
	 */
	private int zoom = 0, selectPart = 1, bookMarkPart, bookReadingPart,countNextChap =0;
	private ListView lvListMenu;
	private RelativeLayout rlMenuTop, rlMenuOption, rlNextBack;
	private TextView tvNameStoryBook;
	private WebView wvContentStory;
	private ImageView btZoomIn, btZoomOut, btBack, btNextPart, btBackPart,ivListMenu;
	private ArrayList<NameBook> listBookPart = new ArrayList<NameBook>();
	private ReadJson rj = new ReadJson();
	private BookPartAdapter bookPartAdapter;
	/**
	 * True while the bars are slid in; the delayed task in visibleMenuTop sets it back to false.
	 */
	private boolean isShowMenuTop = true;
	/**
	 * Number of ACTION_MOVE events since the last ACTION_UP, used to tell a tap from a drag.
	 */
	private int checkMove = 0;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the window rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.read_layout);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
        //找到广告base_layout
        mAdView = (AdView) findViewById(R.id.adView);
        //初始化广告请求类
        adRequest = new Builder().build();
        //加载广告
        mAdView.loadAd(adRequest);
		
		
		
		
		// find View
		btZoomIn = (ImageView) findViewById(R.id.btZoomIn);
		btZoomOut = (ImageView) findViewById(R.id.btZoomOut);
		btBack = (ImageView) findViewById(R.id.btBack);
		btNextPart = (ImageView) findViewById(R.id.btNextPart);
		btBackPart = (ImageView) findViewById(R.id.btBackPart);
		wvContentStory = (WebView) findViewById(R.id.wvContentStory);
		rlMenuTop = (RelativeLayout) findViewById(R.id.rlMenuTop);
		rlMenuOption = (RelativeLayout) findViewById(R.id.rlMenuOption);
		rlNextBack = (RelativeLayout) findViewById(R.id.rlNextBack);
		tvNameStoryBook = (TextView) findViewById(R.id.tvNameStoryBook);
		// config Web View
		webSetting = wvContentStory.getSettings();
		// Lets scripts inside the chapter pages run.
		webSetting.setJavaScriptEnabled(true);
		
		webSetting.setDefaultTextEncodingName("utf-8");
		
		// run asyn task
		new ReadDataStart().execute();
		// run menu right
		initMenuRight();
	}

	/**
	 * Builds the right-side SlidingMenu over the activity content and fills its list with the book
	 * parts. Tapping a list item sets selectPart and reloads through showContentStoryBook.
	 */
	private void initMenuRight() {
		// config Slide Menu
		sMenuRight = new SlidingMenu(this);
		sMenuRight.setMode(SlidingMenu.RIGHT);
		sMenuRight.setShadowWidthRes(R.dimen.shadow_width);
		sMenuRight.setShadowDrawable(R.drawable.shadow);
		sMenuRight.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sMenuRight.setFadeDegree(0.35f);
		sMenuRight.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		sMenuRight.setMenu(R.layout.menu_main);

		ivListMenu = (ImageView) findViewById(R.id.ivListMenu);
		
		// get array from object dao
		listBookPart = rj.readDataBookPart(this);
		// ReadJson gives null when the parts cannot be read: the side menu stays empty
		if (listBookPart == null) {
			listBookPart = new ArrayList<NameBook>();
		}
		ivListMenu.setOnClickListener(evOpenMenuRight);
		lvListMenu = (ListView) findViewById(R.id.lvListMenu);
		bookPartAdapter = new BookPartAdapter(this, R.layout.part_story,
				listBookPart);
		lvListMenu.setAdapter(bookPartAdapter);
		bookPartAdapter.notifyDataSetChanged();
		lvListMenu.setOnItemClickListener(selectStoryPart);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mAdView.pause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.destroy();
	}
	
	private OnClickListener evOpenMenuRight = new OnClickListener() {

		@Override
		public void onClick(View v) {
			sMenuRight.showSecondaryMenu();
		}
	};

	/**
	 * Closes the menu and loads the tapped part, using the item's own id rather than its list
	 * position as the part number.
	 */
	private AdapterView.OnItemClickListener selectStoryPart = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			sMenuRight.toggle();
			selectPart = listBookPart.get(position).getId();
			showContentStoryBook();
		}
	};

	/**
	 * Reads the saved bookmark and reading part off the main thread. onPostExecute then runs on
	 * the main thread and does the first load and all listener wiring.
	 */
	private class ReadDataStart extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			prefs = getSharedPreferences(ct.DATA_SAVE_NAME, MODE_PRIVATE);
			// Both reads default to 0, and part numbers start at 1, so with nothing saved no part
			// equals bookMarkPart.
			bookMarkPart = prefs.getInt(ct.BOOK_MARK, 0);
			bookReadingPart = prefs.getInt(ct.BOOK_READING, 0);
			System.out.println("load BOOK_MARK: " + bookMarkPart
					+ " BOOK_READING: " + bookReadingPart);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void success) {
			super.onPostExecute(success);
			
			// With no extras at all, no chapter is loaded here and the WebView stays empty until a
			// part is picked. Bundle.getInt returns 0 for a missing key instead of throwing.
			extras = getIntent().getExtras();
			if (extras != null) {
				try {
					selectPart = extras.getInt(ct.SELECT_PART);
				} catch (Exception e) {
					selectPart = 1;
				}
				showContentStoryBook();
			}
			visibleMenuTop();
			btBack.setOnClickListener(evBackMainMenu);
			btZoomIn.setOnClickListener(evZoomIn);
			btZoomOut.setOnClickListener(evZoomOut);
			btNextPart.setOnClickListener(evNextPart);
			btBackPart.setOnClickListener(evBackPart);
			wvContentStory.setOnTouchListener(evShowMenuTop);
		}
	}

	/**加载电子书*/
	private void showContentStoryBook() {
		prefs = getSharedPreferences(ct.DATA_SAVE_NAME, MODE_PRIVATE);
		prefs.edit().putInt(ct.SAVE_CACHE_NAME, selectPart).commit();
		// save selectPart = bookReading
		if (selectPart != bookMarkPart) {
			prefs.edit().putInt(ct.BOOK_READING, selectPart).commit();
			System.out.println("BOOK_READING: "
					+ prefs.getInt(ct.BOOK_READING, 0));
		}
		// show BookContent
		try {
			// check internet:检查是否联网
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = connManager.getActiveNetworkInfo();
			// A live connection needs no action; both branches fall through to the asset load
			// below.
			if (nInfo != null && nInfo.isConnectedOrConnecting()) {
				//是否可上网 没写禁止上网返回
			}// if connect
			else {
				System.out.println("Not Internet connect");
				// Get a alertDialog to connect Internet
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Internet connection error !!!");
				alert.setCancelable(false);
				alert.setMessage("Turn on Wifi or 3G to reading the chapters");
				alert.setPositiveButton("Yes -\u00a0 Internet connection ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startActivityForResult(new Intent(
										Settings.ACTION_SETTINGS), 0);
							}
						});

				alert.setNegativeButton("No - Reading ",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								return;
							}
						});
				alert.show();
			}
			
			InputStream is = getResources().getAssets().open(
					"chapter0" + selectPart + ".html");
			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bReader.readLine()) != null) {
				// readLine strips line endings, so one newline is added back per line; blank lines
				// survive and the last line also gets one.
				sb.append(line + "\n");
			}

			is.close();
			// show content in webView
			tvNameStoryBook.setText(getResources().getString(R.string.app_name));
			// The asset base URL makes relative links in the chapter HTML, such as images or
			// styles, resolve inside the assets folder.
			wvContentStory.loadDataWithBaseURL(
					"file:///android_asset/", sb.toString(),
					"text/html", "UTF-8", "UTF-8");
			// progress bar
			progressBar = new ProgressDialog(ReadStory.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
			progressBar.dismiss();
			// Shown after every successful load, matching the preference writes done at the start
			// of this method.
			Toast.makeText(ReadStory.this, "Chapter Saved", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			System.out.println("Do not read data ? ");
		}
	}
	
	// text size steps for systems without setTextZoom
	private void resizeText() {
		// Maps zoom -2..2 to the five fixed sizes. The older-system click handlers keep zoom in
		// that range, so each step changes the size.
		switch (zoom) {
		case -2:
			webSetting.setTextSize(WebSettings.TextSize.SMALLEST);
			break;
		case -1:
			webSetting.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 0:
			webSetting.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 1:
			webSetting.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 2:
			webSetting.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		default:
			webSetting.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		}
	}

	private OnClickListener evBackMainMenu = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener evNextPart = new OnClickListener() {
		@SuppressLint("ShowToast")
		public void onClick(View v) {
			// MAX_PART is the highest part this button moves to; other parts can still be chosen
			// from the side list.
			if (selectPart >= ct.MAX_PART) {
				// At the limit selectPart is left as it is and nothing reloads.
				Toast.makeText(ReadStory.this,
						"You are reading the last chapter !", Toast.LENGTH_SHORT)
						.show();
			} else {
				selectPart++;
				showContentStoryBook();
			}
			// Counted on every press, including presses at the last chapter; the third press puts
			// it back to 0.
			countNextChap++;
			if(countNextChap >= 3)
			{
				countNextChap = 0;
			}
		}
	};

	private OnClickListener evBackPart = new OnClickListener() {
		public void onClick(View v) {
			// Part 1 is the lowest part reachable with this button.
			if (selectPart <= 1) {
				Toast.makeText(ReadStory.this,
						"You are reading the first chapter !",
						Toast.LENGTH_SHORT).show();
			} else {
				selectPart--;
				showContentStoryBook();
			}
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener evShowMenuTop = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event to the WebView, so scrolling and links still work.
			// An ACTION_UP after at most 3 moves counts as a tap and shows the bars. A drag with
			// 10 moves does not, and the counter resets either way.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// a tap with little movement shows the menu again
				if ((checkMove <= 3) && (!isShowMenuTop)) {
					visibleMenuTop();
				}
				// reset after move
				checkMove = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				checkMove = checkMove + 1;
				break;
			}
			return false;
		}
	};

	// back key closes the reader
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Returning false means no options menu is displayed; the call only brings the hidden bars
	 * back.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!isShowMenuTop) {
			visibleMenuTop();
		}
		return false;
	}

	private OnClickListener evZoomIn = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// On API 14 and up, the text zoom percent is 100 + 50 * zoom with no upper cap, so
			// zoom 2 gives 200. Older systems stop at zoom 2 and use the fixed sizes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //4.0
				zoom++;
				System.out.println("Phiên bản OS: " + Build.VERSION.SDK_INT);
				webSetting.setTextZoom(100 + zoom * 50);
			} else {
				if (zoom < 2) {
					zoom++;
				}
				resizeText();
			}
		}
	};

	private OnClickListener evZoomOut = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//4.0
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// zoom -2 would give 0 percent, so the text stops at 50 percent (zoom -1)
				if (zoom > -1) {
					zoom--;
				}
				// At the floor zoom is -1, so the percent is 100 - 50 = 50.
				webSetting.setTextZoom(100 + zoom * 50);
			} else {
				if (zoom > -2) {
					zoom--;
				}// check zoom
				resizeText();
			}
		}
	};

	/**
	 * Slides the top bar down from its own height above, the option panel in from its width to the
	 * right, and the next/back bar up from its height plus 20 below, all to offset 0. Each call
	 * schedules its own hide, so quick repeated taps queue several hide tasks.
	 */
	private void visibleMenuTop() {
		isShowMenuTop = true;
		ObjectAnimator.ofFloat(rlMenuTop, "translationY",
				-rlMenuTop.getHeight(), 0).start();
		ObjectAnimator.ofFloat(rlMenuOption, "translationX",
				rlMenuOption.getWidth(), 0).start();
		ObjectAnimator.ofFloat(rlNextBack, "translationY",
				rlNextBack.getHeight() + 20, 0).start();
		// hide the menus again after two seconds
		final Timer timerDelay = new Timer();
		timerDelay.schedule(new TimerTask() {
			@Override
			public void run() {
				// the timer's one task is done, so its thread ends
				timerDelay.cancel();
				// TimerTask runs on the Timer's background thread, and views and animators must be
				// changed on the main thread, so the hide is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isShowMenuTop = false;
						ObjectAnimator.ofFloat(rlMenuTop, "translationY",
								0, -rlMenuTop.getHeight())
								.start();
						ObjectAnimator.ofFloat(rlMenuOption, "translationX",
								0, rlMenuOption.getWidth())
								.start();
						ObjectAnimator.ofFloat(rlNextBack, "translationY",
								0, rlNextBack.getHeight() + 20)
								.start();
					}
				});
			}
		}, 2000);
	}
}
