/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh. initData
 * requests one page, sending the user id, the page number and a page size of 10. The reply comes
 * back through GetMsgAction.onOver, which posts it as message 1015 to handleMessage. handleMessage
 * stops the refresh indicator and merges the results into mSysMsgList. setAdapter then binds that
 * list or refreshes the existing adapter. Pulling down resets the page to 1 and pulling up moves
 * to the next page, and both reload through initData.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.SysMsgBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.StringUtils;

import java.util.ArrayList;

public class SystemMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page number sent with each request. It starts at 1, is reset to 1 on pull-down and is
     * incremented before each pull-up request.
     */
    private int mPage = 1;

    private PullToRefreshListView mList_Plv;
    private BaseAdapter mAdapter = null;

    /**
     * Rows shown by the adapter. A successful page-1 reply replaces it with a new list, and
     * replies for later pages append to it.
     */
    private ArrayList<SysMsgBean> mSysMsgList = null;


    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Done before any parsing, so the indicator stops even when the reply is missing or
        // failed.
        if(mList_Plv.isRefreshing()){
            mList_Plv.onRefreshComplete();
        }
        MyJsonParser parser = null;
        // If msg.obj is not a MyJsonParser, parser stays null and case 1015 does nothing.
        try{
            parser = (MyJsonParser) msg.obj;
        }catch (Exception e){

        }
        switch (msg.what){
            case 1015:
                if(parser != null){
                    if(parser.getCode() == 1){
                        // Example: a pull-down sets mPage to 1, so the old rows are dropped and
                        // only the fresh first page shows; a third page's 10 rows are appended
                        // after the 20 already held.
                        if(mPage ==1){
                            mSysMsgList = new ArrayList<>();
                        }
                        try{
                            ArrayList<SysMsgBean> temlist = (ArrayList<SysMsgBean>) parser.getmResultBean();
                            if(temlist != null){
                                mSysMsgList.addAll(temlist);
                            }
                        }catch (Exception e){

                        }
                        setAdapter();
                    }else{
                        // A code other than 1 leaves the list as it was and shows the server's
                        // message text.
                        Toast.makeText(SystemMsgActivity.this,parser.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_head_foot_refresh);
        initView("通知信息");
        initData();
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);

        mList_Plv = (PullToRefreshListView) findViewById(R.id.head_foot_plv);
        mList_Plv.getRefreshableView().setDividerHeight(0);
        mList_Plv.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A false return is handled as no reply coming back, so the refresh indicator is stopped
        // here rather than in handleMessage.
        if(!GetMsgByNet.getInternetMsg(SystemMsgActivity.this, new String[]{StaticUserManager.getUid(SystemMsgActivity.this), mPage +"", "10"}, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_SYSMSG) {
            @Override
            public void onOver(MyJsonParser parser) {
                // Hands the parsed reply to handleMessage under what = 1015.
                handlerSendMsg(1015, parser);
            }
        })){
            if(mList_Plv.isRefreshing()){
                mList_Plv.onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage ++;
        initData();
    }

    private void setAdapter(){
        // The adapter is built only once. getCount and getView read the mSysMsgList field on every
        // call, so a list replaced on page 1 is still picked up by a later notifyDataSetChanged.
        if(mAdapter == null){
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mSysMsgList.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row view is reused and only its texts are overwritten.
                    if(convertView == null){
                        convertView = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.item_msg,null);
                    }
                    TextView time_tv = (TextView) convertView.findViewById(R.id.item_msg_time_tv);
                    TextView sender_tv = (TextView) convertView.findViewById(R.id.item_msg_sender_tv);
                    TextView content_tv = (TextView) convertView.findViewById(R.id.item_msg_content_tv);
                    TextView type_tv = (TextView) convertView.findViewById(R.id.item_msg_title_tv);

                    SysMsgBean bean = mSysMsgList.get(position);
                    // create_time is parsed as a long, with 0 used when it cannot be parsed, and
                    // formatted as "yyyy-MM-dd HH:mm".
                    time_tv.setText(DateTools.longToFormat(StringUtils.StringToLong(bean.getCreate_time(), 0L),"yyyy-MM-dd HH:mm"));
                    content_tv.setText(bean.getContent());
                    sender_tv.setText("消息来自：" + bean.getAuthor());
                    type_tv.setText(bean.getTitle());
                    return convertView;
                }
            };
            mList_Plv.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }
}
