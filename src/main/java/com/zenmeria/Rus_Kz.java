/*
 * A Russian-to-Kazakh word lookup screen: each edit of the search box queries
 * smallruskz_table_kz_rus for up to 100 word_rus values starting with the typed text and lists
 * each word with its label_kz. Tapping a row looks up memo_kz for that exact word and opens
 * AboutActivity with it. The database helper and progress dialog live on the application object
 * cast to GlobalVar, so every listener fetches them from there. The first creation while
 * getInstall() is 0 also hands the helper this context and keeps its progress dialog for
 * onDestroy. The soft keyboard is hidden when the search box loses focus or the list's scroll
 * state changes.
 */
package com.zenmeria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Rus_Kz extends Activity {

	/**
	 * Held in a field so the anonymous listeners below can pass the activity to SetContext, since
	 * this inside them is the listener.
	 */
	final Context this_context = this;
	
    @Override
	protected void onDestroy() {
		GlobalVar global = (GlobalVar) getApplicationContext();
		DictonaryDB sqh = global.getDB();
		ProgressDialog mProgressDialog = global.getPB();
		// The dialog is dismissed only if one was stored, and the helper then gets null through
		// LoadPB.
		if (mProgressDialog != null){
		mProgressDialog.dismiss();
		sqh.LoadPB(null);
		}
		super.onDestroy();
	}	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rus__kz);
		final EditText ed_Text = (EditText) findViewById(R.id.editText1);
		final ListView my_listview = (ListView) findViewById(R.id.listView1);
		
		GlobalVar global = (GlobalVar) getApplicationContext();
		// setPB reads sqh.mProgressDialog only after SetContext, and setInstall runs before
		// getWritableDatabase, so this branch is skipped on later creations.
		if (global.getInstall()==0){
			DictonaryDB sqh = global.getDB();
			sqh.SetContext(this_context);
			global.setPB(sqh.mProgressDialog);
			global.setInstall();
			sqh.getWritableDatabase();
		}
	
		
		
		
		((EditText)findViewById(R.id.editText1)).addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
			@Override
			public void onTextChanged(CharSequence s,int start,int before,int count)
			{
				
				GlobalVar global = (GlobalVar) getApplicationContext();
				DictonaryDB sqh = global.getDB();
				sqh.SetContext(this_context);
				SQLiteDatabase sqdb = sqh.getReadableDatabase();
				ListView my_listview = (ListView)findViewById(R.id.listView1);
				ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
				// The adapter is bound to an empty list first. Rows are appended after the query
				// and shown by notifyDataSetChanged. The keys Word and Memo fill text1 and text2
				// of the two-line row.
				SimpleAdapter adapter2 = new SimpleAdapter(Rus_Kz.this, MyArrList, android.R.layout.simple_list_item_2, new String[] {"Word", "Memo"}, new int[] { android.R.id.text1, android.R.id.text2});
				my_listview.setAdapter(adapter2);
				String query = "SELECT _id, word_rus, label_kz FROM smallruskz_table_kz_rus WHERE word_rus LIKE ? ORDER BY word_rus LIMIT 100";
			    // Typing "ко" binds "ко%", which matches words beginning with ко. An empty box
			    // binds "%", which matches every row, still capped at 100.
			    Cursor cursor2 = sqdb.rawQuery(query, new String[] {s + "%"});
			while (cursor2.moveToNext())	
			{
			String name_w = cursor2.getString(cursor2.getColumnIndex("word_rus"));
			String name_m = cursor2.getString(cursor2.getColumnIndex("label_kz"));
		    HashMap<String, String> map;
			map = new HashMap<String, String>();
		    map.put("Word", name_w);
		    map.put("Memo", name_m);
			MyArrList.add(map);
			}
			cursor2.close();
			adapter2.notifyDataSetChanged();
		}});
		
		
		 my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	
		 		@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(Rus_Kz.this, AboutActivity.class);
					// text1 holds the tapped row's word_rus, which is used as an exact-match key,
					// and only the first matching row is read.
					TextView textView = (TextView) view.findViewById(android.R.id.text1);
					String itemSelected = textView.getText().toString();
					GlobalVar global = (GlobalVar) getApplicationContext();
					DictonaryDB sqh = global.getDB();
					sqh.SetContext(this_context);
					SQLiteDatabase sqdb = sqh.getReadableDatabase();
					String query = "SELECT _id, word_rus, memo_kz FROM smallruskz_table_kz_rus WHERE word_rus = ? LIMIT 1";
				    Cursor cursor2 = sqdb.rawQuery(query, new String[] {itemSelected});
				    cursor2.moveToNext();
					String memo_w = cursor2.getString(cursor2.getColumnIndex("memo_kz"));
					cursor2.close();
					
					// The memo reaches AboutActivity under the key memo_w.
					intent.putExtra("memo_w", memo_w);
					startActivity(intent);
				}
		
			});
		
		
		
		EditText editText = (EditText) findViewById(R.id.editText1);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		  
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        // The keyboard is hidden only when focus leaves the box, not when it is gained.
		        if(!hasFocus) {
		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 	
		        imm.hideSoftInputFromWindow(ed_Text.getWindowToken(), 0);
		        }
		    }    
		});
		
		
		my_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs on every scroll-state change, so starting to drag the list hides the
				// keyboard.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 	
		        imm.hideSoftInputFromWindow(ed_Text.getWindowToken(), 0);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rus__kz, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
