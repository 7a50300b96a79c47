/*
 * Binds news items to activity_message rows, showing title, date, review count and picture, plus a
 * new tag for items up to 30 days old. Each getView works out the item's age in whole days from
 * its date, then fills a row reused through a ViewHolder in the tag. updateList appends a page to
 * the same list the adapter was built with.
 */
package com.jg.zz.information.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.zz.information.inter_and_impl.UpdateListIntf;
import com.jg.zz.information.model.NewsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//用于绑定返回的新闻数据，绑定到listview控件上
public class MyNewsAdapter extends BaseAdapter implements UpdateListIntf {

    private List<NewsInfo> mList;
    private Context mcontext;
    private ViewHolder holder=null;
    private ImageLoader mLoader;
    public MyNewsAdapter(Context context,List<NewsInfo> list){
        this.mcontext=context;
        this.mList=list;
        mLoader=ImageLoader.getInstance();
    }


    public int getCount() {

         return mList.size();
    }


    public Object getItem(int position) {

        return mList.get(position);
    }


    public long getItemId(int position) {

        return position;
    }


    @SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {

    	Date date=new Date();
    	SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
    	// Stays 0 when the date is null or will not parse, so such items count as new.
    	long timeDifferences=0;
        NewsInfo item= mList.get(position);
        try {
        	// Only the leading yyyy-MM-dd is read, giving local midnight of that day; any trailing
        	// time text is ignored.
        	Date fromDate=f.parse(item.getCreateTime());
            timeDifferences=date.getTime()-fromDate.getTime();
            // Whole days by integer division: 2.9 days, or 250,560,000 ms, gives 2. A future date
            // gives a negative value, which also shows the tag.
            timeDifferences=timeDifferences/(1000*60*60*24);
        } catch (Exception e) {

        }
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_message, null);
            holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_messageTitle);
            holder.newTag=(ImageView)convertView.findViewById(R.id.new_tag);
            holder.ivPic=(ImageView)convertView.findViewById(R.id.iv_default);
            holder.tvData=(TextView)convertView.findViewById(R.id.tvdata);
            holder.tvPing=(TextView)convertView.findViewById(R.id.tvping);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        //30天内发布的新闻显示“新”标记，复用的行按本条新闻重新设置
        holder.newTag.setVisibility(timeDifferences<=30 ? View.VISIBLE : View.GONE);
        holder.tvTitle.setText(item.getTitle());
        if(item.getCreateTime()!=null&&!item.getCreateTime().equalsIgnoreCase("")){
            holder.tvData.setText(item.getCreateTime());
        }
        // String.valueOf keeps the count from being taken as a string resource id.
        holder.tvPing.setText(String.valueOf(item.getReviewCount()));
        if(!TextUtils.isEmpty(item.getPictureUrl())){
            mLoader.displayImage(item.getPictureUrl(), holder.ivPic);
        }
        return convertView;
    }

    static final class ViewHolder{
        TextView tvTitle;
        TextView tvData;
        TextView tvPing;
        ImageView ivPic;
        ImageView newTag;

    }

    @Override
    public void updateList(List list) {
        // When the list exists the page is appended to it; in the news fragment that is the list
        // handed to the constructor, so the adapter holds every loaded page.
        if(mList==null) mList=new ArrayList<NewsInfo>(list);
        else mList.addAll(list);

    }

   
}
