/*
 * Shows a paged news list in a pull-to-load list view and opens a detail screen for a tapped item.
 * Each load runs the news service on a new thread with the stored user's ids and a page number,
 * then posts typed messages to a main-thread Handler. That Handler toggles load-more, appends the
 * page to the adapter and to allNewsInfos, or shows an error toast. The static page counter is
 * shared by every instance: it is reset to 1 when the view is built, raised before each load-more
 * and lowered again after a failed request.
 */
package com.jg.zz.information.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.information.adapter.MyNewsAdapter;
import com.jg.zz.information.inter_and_impl.InformationServiceIntf;
import com.jg.zz.information.inter_and_impl.NewsInfoServiceImpl;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InformationFragment extends Fragment implements Handler.Callback, XListView.IXListViewListener{

	//数据页码
	private static int page = 1;
	private InformationServiceIntf informationService;
    //当前页的新闻实体
    private List<NewsInfo> newsInfosOfPage;
    //显示的新闻实体
    private List<NewsInfo> showNewsInfos;
    //所有的新闻列表
    private List<NewsInfo> allNewsInfos;
    //用于http请求的用户信息
    private UserInfo userInfo;
    //上下文
    private Context context;
    //listview的数据适配器
    private MyNewsAdapter mMyNewsAdaper;
    //自定义listview
    private XListView mXlistView;
    //每页的新闻条数
    public static final int onePageItemNum = 10;
    //用于更新列表数据的handler
    private Handler refreshHandler;
    //指示加载数据的对话框的View
    private ProgressBar bar;
    private TextView textView;
    
    //fragment每一次加载的框架View
    private View fragmentView;
    
    /**
     * Stored with putSerializable under the key msgType and read back in handleMessage to pick the
     * action.
     */
    private enum MsgType implements Serializable{
    	ReflashPageData,
    	EnableOnloadMore,
    	UnableOnloadMore,
    	HaveError
    	}

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	
    	fragmentView=inflater.inflate(R.layout.message_item,null);
    	ViewUtils.inject(this,fragmentView);
    	page= 1;
    	bar=(ProgressBar)fragmentView.findViewById(R.id.progressBar1);
    	textView=(TextView)fragmentView.findViewById(R.id.tx);
        context= getActivity();
        // The Handler is built here on the main thread, so handleMessage runs there and may touch
        // views; it must exist before initFragment starts the first load.
        initHandler();
        initFragment();
       
    	return fragmentView;
    }

  
	private void initFragment(){
    	initData();
    	
    }
	
	private void initHandler(){
		refreshHandler=new Handler(this);
	}
    
   //初始化加载listview的数据 
   private void initData(){
	   allNewsInfos=new ArrayList<NewsInfo>();
	   informationService=NewsInfoServiceImpl.getServiceInstance();
	   
	   showNewsInfos=new ArrayList<NewsInfo>();
	   // The adapter keeps this first list object, and later pages are appended to it through
	   // updateList even after the showNewsInfos field points at a page list.
	   mMyNewsAdaper=new MyNewsAdapter(context,showNewsInfos);
	   userInfo=GetUserInfo.getInstance(context).getUserInfo();
	   mXlistView=(XListView)fragmentView.findViewById(R.id.mXlistview);
       mXlistView.setPullLoadEnable(true);
       mXlistView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
       mXlistView.setXListViewListener(this);
       mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent=new Intent(context, InforDetailActivity.class);
               // Row positions run one ahead of allNewsInfos, so a tap on row 1 opens the first
               // loaded item.
               NewsInfo newsInfo=allNewsInfos.get(position-1);
               intent.putExtra("newsinfo", newsInfo);
              startActivityForResult(intent, 0);
           }
       });
       mXlistView.setAdapter(mMyNewsAdaper);
       onLoadMoreData(page);
   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);
    }

     //停止刷新的动作，恢复listview的初始状态
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        SimpleDateFormat   df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String tString=df.format(new Date());
        mXlistView.setRefreshTime(tString);
    }
    
    //加载更多的数据，实现下一页数据的加载,并通过通知handler更新UI
    private void onLoadMoreData(int page){
    	// Copied to a final local so the thread uses the page this call was made with, even if the
    	// static counter moves on.
    	final int tmpPage=page;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				newsInfosOfPage=informationService.getAllNewsInfo(userInfo.getUserId(), 
						userInfo.getSId(), userInfo.getEnterpriseid(), 
						String.valueOf(tmpPage));
				if(newsInfosOfPage!=null){
					Message onLoadMoreMsg=Message.obtain();
					Bundle bundle=new Bundle();
					// For example, a last page of 7 items sends UnableOnloadMore and turns
					// pull-to-load off, while 10 items keeps it on.
					if(newsInfosOfPage.size()==onePageItemNum){
						bundle.putSerializable("msgType", MsgType.EnableOnloadMore);
					}else{
						bundle.putSerializable("msgType", MsgType.UnableOnloadMore);
					}
					 onLoadMoreMsg.setData(bundle);
					// Sent before the page data; both go to the same Handler, so they are handled
					// in this order.
					refreshHandler.sendMessage(onLoadMoreMsg);
					 
					 
					 // showNewsInfos holds only the latest page, and the message carries it.
					 // allNewsInfos gathers every page on the main thread, so click positions
					 // index across all loaded rows.
					 showNewsInfos=newsInfosOfPage;
					 Message reflashMsg=Message.obtain();
					 // The page list rides in msg.obj, and handleMessage appends it rather than
					 // replacing the shown rows.
					 reflashMsg.obj=showNewsInfos;
					 Bundle data=new Bundle();
					 data.putSerializable("msgType", MsgType.ReflashPageData);
					 reflashMsg.setData(data);
					 refreshHandler.sendMessage(reflashMsg);
				}else if(newsInfosOfPage==null){
					Message Stopmessage=Message.obtain();
					Bundle bundle=new Bundle();
					bundle.putSerializable("msgType", MsgType.HaveError);
					Stopmessage.setData(bundle);
					refreshHandler.sendMessage(Stopmessage);
					// The failed page is asked for again by the next load-more.
					InformationFragment.page=tmpPage-1;
				}
			}
		}).start();
		
    	// Runs right after the thread starts, without waiting for the result; handleMessage calls
    	// onLoad again when page data arrives.
    	onLoad();
    }

	@Override
	public boolean handleMessage(Message msg) {
		MsgType msgType=(MsgType) msg.getData().getSerializable("msgType");
		switch (msgType) {
		
			case ReflashPageData:
				bar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				onLoad();
				// The click lookup list and the adapter's list grow by the same page, which keeps
				// tap positions in step with the rows.
				allNewsInfos.addAll((List<NewsInfo>) msg.obj);
				mMyNewsAdaper.updateList((List<NewsInfo>) msg.obj);
				mMyNewsAdaper.notifyDataSetChanged();
				break;
				
			case EnableOnloadMore:
				 mXlistView.setPullLoadEnable(true);
	             mXlistView.setFooterDividersEnabled(false);
				break;
			
			case UnableOnloadMore:
				mXlistView.setPullLoadEnable(false);
	            mXlistView.setFooterDividersEnabled(false);
				break;
				
			case HaveError:
				bar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				// context stays set after the fragment leaves its activity
				Toast.makeText(context, "无法获取数据,请检查网络情况或账号安全", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads no data; after 500 ms it only stops the indicator and updates
		// the refresh time.
		refreshHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
				
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() {
		// The page number advances before the request is made; a failed request sets it back.
		page++;
		onLoadMoreData(page);
	}

	
}
