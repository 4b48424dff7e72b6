package com.pelrorio.wutheringheights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelrorio.customdesign.BookPartAdapter;
import com.pelrorio.jsonparser.ReadJson;
import com.pelrorio.object.NameBook;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ListPart extends Activity {

	private ImageView btBack, btMoreBook;

	private ListView lvListPart;

	private BookPartAdapter bookPartAdapter;

	private ArrayList<NameBook> listBookPart = new ArrayList<NameBook>();

	private ReadJson rj = new ReadJson();

	// ID for save bookmark
	Constant ct = new Constant();

	// Thong tin sach
	private int bookMarkPart = 0, bookReadingPart = 0;

	//biến quản lí sharePreference
	private SharedPreferences prefs;

	//quảng cáo
	private AdView mAdView ;
	/**
	 * The banner's request; requestNewInterstitial builds a new one for each interstitial.
	 */
	private AdRequest adRequest;
	private InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_part);

		//load quảng cáo
		mAdView = (AdView) findViewById(R.id.adView);
		adRequest=new AdRequest.Builder().build();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		btBack = (ImageView) findViewById(R.id.btBack);
		btMoreBook = (ImageView) findViewById(R.id.btMoreBook);
		lvListPart = (ListView) findViewById(R.id.lvListPart);

		//load quảng cáo
		mAdView.loadAd(adRequest);

		//create an interstitial ad
		mInterstitialAd=new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

		// load the first interstitial
		requestNewInterstitial();

		// Start read data
		new ReadDataStart().execute();

	}
	//show quảng cáo xen kẻ
	public void showInterstitialAds (){
		// An interstitial that has not finished loading is skipped, but a new one is always
		// requested for the next chance.
		if(mInterstitialAd.isLoaded())
			mInterstitialAd.show();
		requestNewInterstitial();
	}
	private void requestNewInterstitial(){
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onResume(){
		super.onResume();
		System.out.println("Chạy lại");
		// This also runs right after onCreate on first start, so the data is loaded twice. Coming
		// back from ReadStory reloads the saved status icons.
		new ReadDataStart().execute();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving this screen, including for ReadStory, may show an interstitial.
		showInterstitialAds();
		mAdView.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		showInterstitialAds();

		mAdView.destroy();
	}

	// Menu input
	private OnClickListener evMoreBook = new OnClickListener() {
		public void onClick(View v) {
			Intent moreApp = new Intent(Intent.ACTION_VIEW);
			moreApp.setData(Uri.parse("market://search?q=pub:YoloBook"));
			startActivity(moreApp);
		}
	};

	private OnClickListener evBackMainMenu = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	// select bo truyen tranh muon doc list
	private OnItemClickListener selectStoryPart = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent readStoryIntent = new Intent(getBaseContext(),
					ReadStory.class);
			// Passes the part's 1-based id, not the list position, as the selected part.
			readStoryIntent.putExtra(ct.SELECT_PART, listBookPart.get(position)
					.getId());
			startActivity(readStoryIntent);
		}
	};

	// Read saved progress and book parts, then bind the list and buttons
	private class ReadDataStart extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressBar;

		@Override
		protected void onPreExecute() {

			progressBar = new ProgressDialog(ListPart.this);
			progressBar.setCancelable(true);
			progressBar.setMessage("Loading...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			//get data từ sharepreference
			prefs = getSharedPreferences(ct.DATA_SAVE_NAME, MODE_PRIVATE);
			
			// Saved values are 1-based part numbers, and 0 means nothing is saved.
			bookMarkPart = prefs.getInt(ct.BOOK_MARK, 0);
			bookReadingPart = prefs.getInt(ct.BOOK_READING, 0);
			
			System.out.println("load BOOK_MARK: " + bookMarkPart
					+ " BOOK_READING: " + bookReadingPart);

			// load data Json
			listBookPart = rj.readDataBookPart(ListPart.this);
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			progressBar.dismiss();

			// ReadJson gives null when the parts cannot be read: show an empty list
			if (listBookPart == null) {
				listBookPart = new ArrayList<NameBook>();
			}
			//update trạng thái sách
			if (bookReadingPart != 0 && bookReadingPart <= listBookPart.size()) {
				// This converts the 1-based part number to a list index, so part 1 is index 0.
				listBookPart.get(bookReadingPart-1).setStatus(1);
			}
			if (bookMarkPart != 0 && bookMarkPart <= listBookPart.size()) {
				// Applied after the reading status, so a part that is both marked and being read
				// shows the bookmark icon.
				listBookPart.get(bookMarkPart-1).setStatus(2);
			}

			// load list story
			bookPartAdapter = new BookPartAdapter(ListPart.this,
					R.layout.part_story, listBookPart);
			lvListPart.setAdapter(bookPartAdapter);
			bookPartAdapter.notifyDataSetChanged();
			// Select a name
			lvListPart.setOnItemClickListener(selectStoryPart);

			// menu button event
			btBack.setOnClickListener(evBackMainMenu);
			btMoreBook.setOnClickListener(evMoreBook);

		}
	}

}
