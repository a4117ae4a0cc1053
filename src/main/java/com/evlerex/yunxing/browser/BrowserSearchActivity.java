/*
 * Lets the user type a query, pick a search category from a radio group and an engine within it
 * from a drop-down grid, and then opens the results page through IntentUtil.gotoWebViewActivity.
 * Three parallel tables, indexed [category][engine], hold each engine's icon, label and URL
 * prefix. The category is the checked radio button's position, the engine is selectedEngineIndex,
 * and selectedEngineIndexes remembers the last engine picked in each category. Switching category
 * restores that category's remembered engine, and picking from the popup grid updates both fields.
 * The submit button appends the URL-encoded query to the chosen prefix and closes the screen.
 */
package com.evlerex.yunxing.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页搜索窗口
 * 
 */
public class BrowserSearchActivity extends Activity {
	private RadioGroup engineGroup;
	EditText searchEdit;
	TextView popupTrigger, submitView;
	private View mainLayout;
	private GridView gridView;
	PopupWindow popupWindow;
	int selectedEngineIndex = 0;
	/**
	 * Last engine picked in each category, indexed by category, with one slot per row of the
	 * tables below, so its length must match their row count of five. Untouched slots stay 0,
	 * which is the first engine of the row.
	 */
	int[] selectedEngineIndexes = new int[5];
	/**
	 * Every row and entry here must line up one-to-one with engineNames and engineUrls, because
	 * all three are read with the same [category][engine] pair.
	 */
	int[][] engineIconResIds = { { R.drawable.search_baidu,
			R.drawable.search_ssdq, R.drawable.search_yicha,
			R.drawable.search_google },
			{ R.drawable.search_yisou, R.drawable.search_esou,
					R.drawable.search_yicha, R.drawable.search_sougou,
					R.drawable.search_baidu, R.drawable.search_shoujiyuedu },
			{ R.drawable.search_baidu },
			{ R.drawable.search_taobao, R.drawable.search_ymx,
					R.drawable.search_jd, R.drawable.search_dangdang },
			{ R.drawable.search_yicha, R.drawable.search_baidu,
					R.drawable.search_sougou } };
	String[][] engineNames = {
			{ "百度", "搜索大全", "易查", "谷歌" },
			{ "一搜小说", "宜搜小说", "易查小说", "搜狗小说", "百度小说", "手机阅读" },
			{ "百度地图" },
			{ "淘宝", "亚马逊", "京东", "当当" },
			{ "易查图片", "百度图片", "搜狗图片" } };
	/**
	 * The encoded search text is appended directly to these prefixes, so each prefix ends with the
	 * parameter that takes the query. For example, category 3 and engine 2 use the third prefix of
	 * the fourth row.
	 */
	String[][] engineUrls = {
			{ "http://m.baidu.com/s?word=",
					"http://mw.ucweb.com/s?e=multi&qd=sframe&q=",
					"http://yicha.cn/union/u.jsp?p=page&site=YOUR_YICHA_SITE_ID&key=",
					"http://www.google.com.hk/m/search?client=mobile-ucweb-test&q=" },
			{
					"http://bookt2.yisou.com/i.php?fr=bch_topsearchi&ct=sch&ac=in&keyword=",
					"http://book.easou.com/s.m?cid=huab&q=",
					"http://k.sougou.com/search?gf=eyicha-d-p-l&sid=00&v=5&keyword=",
					"http://k.sogou.com/search?f_m=sg1&e=1146&keyword=",
					"http://duokoo.baidu.com/novel/?pageid=Gnfa8lrl&fr=novelsearch_v_iphone&ssid=0&from=0&bd_page_type=1&uid=YOUR_BAIDU_UID&pu=usm%400%2Csz%401320_2003%2Cgt%40500082___0_2&word=",
					"http://book.uc.cn/search?uc_param_str=vecpdnntfr&q_type=%E4%B9%A6%E5%90%8D&from=ucbrowser&q_word=" },
			{ "http://map.baidu.com/mobile/webapp/search/search/qt=s&c=268/newmap=1&ie=utf-8&wd=" },
			{
					"http://s8.m.taobao.com/munion/search.htm?pid=YOUR_TAOBAO_PID&ttid=YOUR_TAOBAO_TTID&q=",
					"http://www.amazon.cn/gp/aw/s/ref=is_box_uc_?__mk_zh_CN=%E4%BA%9A%E9%A9%AC%E9%80%8A%E7%BD%91%E7%AB%99&tag=YOUR_AMAZON_TAG&k=",
					"http://m.360buy.com/ware/search.action?keyword=",
					"http://m.dangdang.com/gw_search.php?key=" },
			{
					"http://mm.yicha.cn/sti2/static/index.html?site=YOUR_YICHA_SITE_ID&f=&tps=&key=",
					"http://wap.baidu.com/img?tn=bdwis&bd_page_type=1&word=",
					"http://wap.sogou.com/pic/searchList.jsp?keyword=" } };

	/**
	 * 显示搜索引擎菜单
	 */
	final void showSearchPopup() {
		// The window and grid are built only on the first call and then reused. The adapter below
		// is rebuilt on every call because it fixes its category when constructed, so the grid
		// always lists the category that is checked at that moment.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件	
			View menuView = inflater.inflate(R.layout.browser_search_pop, null);
			gridView = (GridView) menuView
					.findViewById(R.id.browser_search_pop_gv);
			// 创建弹出窗口
			popupWindow = new PopupWindow(menuView,
					ScreenUtil.dip2px(this, 280.0F),
					ScreenUtil.dip2px(this, 160.0F));
			// This gives the window a background so that, together with the two flags below, a tap
			// outside the window closes it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		// 给菜单项填充内容
		gridView.setAdapter(new SearchEngineAdapter(this));
		// 显示窗口
		popupWindow.showAsDropDown(popupTrigger, 0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_search);
		mainLayout = findViewById(R.id.browser_search_main_ll);
		// 弹出菜单触摸区
		popupTrigger = (TextView) findViewById(R.id.browser_search_pop_tv);
		popupTrigger.setOnClickListener(new PopupTriggerClickListener(this));
		mainLayout.setOnTouchListener(new ContentTouchListener(this));
		engineGroup = (RadioGroup) findViewById(R.id.browser_search_rg);
		engineGroup
				.setOnCheckedChangeListener(new EngineCheckedChangeListener(this));
		searchEdit = (EditText) findViewById(R.id.browser_search_content_edt);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		// Focusing and opening the keyboard are deferred by 100 ms through the edit text's message
		// queue, so they run after onCreate has finished rather than during it.
		searchEdit.postDelayed(new DelayedFocusRunnable(this), 100);
		submitView = (TextView) findViewById(R.id.browser_search_submit_tv);
		submitView.setOnClickListener(new SubmitClickListener(this));
		
	}

	/** 当前选中的分类（单选按钮的序号） */
	int currentCategory() {
		// Returns the position of the checked radio button among the group's children and uses it
		// as the row into the engine tables. This relies on the buttons being the group's children
		// in the same order as those rows. Example: checking the fourth button yields 3.
		return engineGroup.indexOfChild(findViewById(engineGroup.getCheckedRadioButtonId()));
	}

	/** 在弹出触摸区显示当前搜索引擎 */
	void showSelectedEngine() {
		int category = currentCategory();
		// selectedEngineIndex must be in range for the current category's row. The checked-change
		// listener and the grid click both keep it that way.
		popupTrigger.setText(engineNames[category][selectedEngineIndex]);
		// Here the icon goes to the left of the label, while the popup grid places it above the
		// label.
		popupTrigger.setCompoundDrawablesWithIntrinsicBounds(engineIconResIds[category][selectedEngineIndex], 0, 0, 0);
	}

	void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes through the edit text's window token. It is called before the popup opens
		// and on any touch of the main area.
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	static class PopupTriggerClickListener implements View.OnClickListener {
		private final BrowserSearchActivity activity;

		PopupTriggerClickListener(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.hideSoftInput();
			activity.showSearchPopup();
		}
	}

	static class ContentTouchListener implements View.OnTouchListener {
		private final BrowserSearchActivity activity;

		ContentTouchListener(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.hideSoftInput();
			// Returning false leaves the touch unconsumed, so normal touch handling still receives
			// it.
			return false;
		}
	}

	/** 切换分类时恢复该分类上次选的引擎 */
	static class EngineCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		private final BrowserSearchActivity activity;

		EngineCheckedChangeListener(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the newly checked category and restores its remembered engine. The previous
			// index may not exist in the new row: engine 5 of the six-entry second row would be
			// out of range in the one-entry third row.
			activity.selectedEngineIndex = activity.selectedEngineIndexes[activity.currentCategory()];
			activity.showSelectedEngine();
		}
	}

	static class SearchTextWatcher implements TextWatcher {
		private final BrowserSearchActivity activity;

		SearchTextWatcher(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, which matches the trim in the submit handler.
			// So the label reads cancel exactly when submit will just close the screen.
			activity.submitView.setText(s.toString().trim().length() == 0 ? "取消" : "搜索");
		}
	}

	static class DelayedFocusRunnable implements Runnable {
		private final BrowserSearchActivity activity;

		DelayedFocusRunnable(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Focus is requested first so that the keyboard opens for this edit text.
			activity.searchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.searchEdit, 0);
		}
	}

	/** 内容为空时关闭窗口，否则用选中的引擎打开搜索结果 */
	static class SubmitClickListener implements View.OnClickListener {
		private final BrowserSearchActivity activity;

		SubmitClickListener(BrowserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The query is trimmed, so leading and trailing spaces never reach the URL.
			String text = activity.searchEdit.getText().toString().trim();
			if (text.length() > 0) {
				try {
					// URLEncoder converts the text to form encoding over its UTF-8 bytes, e.g. "a
					// b&c" becomes "a+b%26c", so the text cannot break the query string. The
					// prefix comes from the current category and selectedEngineIndex.
					IntentUtil.gotoWebViewActivity(activity, activity.engineUrls[activity.currentCategory()][activity.selectedEngineIndex]
							+ URLEncoder.encode(text, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this branch is not expected to
					// run. If it did, nothing would be opened, but the screen would still close.
					e.printStackTrace();
				}
			}
			// Runs in every case: when the text is empty, after the results are opened, or after
			// an encoding failure.
			activity.finish();
		}
	}

	/** 当前分类的搜索引擎，点击后选中并关闭弹出窗口 */
	static class SearchEngineAdapter extends BaseAdapter {
		private final BrowserSearchActivity activity;
		/**
		 * Fixed at construction, so an adapter keeps listing one category even if the radio
		 * selection changes later. showSearchPopup builds a fresh adapter each time.
		 */
		private final int category;

		SearchEngineAdapter(BrowserSearchActivity activity) {
			this.activity = activity;
			this.category = activity.currentCategory();
		}

		@Override
		public int getCount() {
			return activity.engineNames[category].length;
		}

		@Override
		public Object getItem(int position) {
			return activity.engineNames[category][position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view when the grid passes one. Every property is set again below
			// because a recycled view still carries the previous item's text, icon and listener.
			TextView tv = convertView == null ? new TextView(activity) : (TextView) convertView;
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.DKGRAY);
			tv.setText(activity.engineNames[category][position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, activity.engineIconResIds[category][position], 0, 0);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chained assignment stores the tapped position both as the current engine
					// and as this category's remembered one, so switching away and back restores
					// it.
					activity.selectedEngineIndexes[category] = activity.selectedEngineIndex = position;
					activity.showSelectedEngine();
					// popupWindow exists at this point, because this grid is only ever shown
					// inside it.
					activity.popupWindow.dismiss();
				}
			});
			return tv;
		}
	}
}
