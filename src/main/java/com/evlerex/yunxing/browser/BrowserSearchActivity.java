package com.evlerex.yunxing.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.e.DensityUtil;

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
	 * One slot per category row of the three tables below, which all have 5 rows.
	 */
	int[] engineCounts = new int[5];
	/**
	 * Icons, names and URLs are parallel tables: row = category, column = engine, so the same
	 * position must line up across all three.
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
	 * Each URL ends with its query parameter name, so the search text is appended directly.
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
		// The popup is built once and reused; later calls only refresh the grid and show it again.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件	
			View nenuView = inflater.inflate(R.layout.browser_search_pop, null);
			gridView = (GridView) nenuView
					.findViewById(R.id.browser_search_pop_gv);
			// 创建弹出窗口
			popupWindow = new PopupWindow(nenuView,
					DensityUtil.dipToPx(this, 280.0F),
					DensityUtil.dipToPx(this, 160.0F));
			// PopupWindow needs a background set for outside touches to dismiss it.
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
		// Runs 100 ms later rather than inside onCreate, after the views are laid out.
		searchEdit.postDelayed(new DelayedFocusRunnable(this), 100);
		submitView = (TextView) findViewById(R.id.browser_search_submit_tv);
		submitView.setOnClickListener(new SubmitClickListener(this));
		
	}
}
