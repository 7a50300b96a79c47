/*
 * Binds NewsInfo items to listview_headview rows with title, time, comment count, picture and
 * summary. Each row keeps a ViewHolder in its tag and pictures load through ImageLoader.
 * updateList appends a batch and updateReview inserts one item at the top, with
 * notifyDataSetChanged left to the caller.
 */
package com.jg.zz.information.adapter;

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

import java.util.ArrayList;
import java.util.List;

//在头部分类栏data对Listview的适配器
public class MyHeadViewAdapter extends BaseAdapter implements UpdateListIntf {


    private List<NewsInfo> mList;
    private Context mContext;
    private MyViewHolder holder;
    /**
     * Fetched once when the adapter is built and reused for every row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public MyHeadViewAdapter(Context context,List<NewsInfo> list)
    {
        mContext=context;
        mList=list;
    }
    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsInfo item=mList.get(position);
        if(convertView==null)
        {
            // Inflated rows get their views looked up once; recycled rows reuse the holder from
            // the tag.
            holder=new MyViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout
                    .listview_headview, null);
            holder.tvTitle=(TextView)convertView.findViewById(R.id
                    .tv_head_title);
            holder.tvTime=(TextView)convertView.findViewById(R.id
                    .tv_time);
            holder.tvCommentNum=(TextView)convertView.findViewById(R.id
                    .tv_messagenumber);
            holder.ivPic=(ImageView)convertView.findViewById(R.id
                    .iv_showpicture);
            holder.tvDetial=(TextView)convertView.findViewById(R.id
                    .tv_detialmessage);
            convertView.setTag(holder);
        }else {
            holder=(MyViewHolder)convertView.getTag();
        }
        holder.tvTitle.setText(item.getTitle());
        if(item.getCreateTime()!=null&&!item.getCreateTime().equalsIgnoreCase("")){
            holder.tvTime.setText(item.getCreateTime());
        }
        // String.valueOf is needed here, because setText with a bare int would be read as a string
        // resource id.
        holder.tvCommentNum.setText(String.valueOf(item.getReviewCount()));
        if(!TextUtils.isEmpty(item.getPictureUrl())){
            imageLoader.displayImage(item.getPictureUrl(),holder.ivPic);
        }
        holder.tvDetial.setText(item.getShort());
        return convertView;
    }
    final static class MyViewHolder
    {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvCommentNum;
        private ImageView ivPic;
        private TextView tvDetial;
    }

    /* override function
     *更新HeadView列表的数据源
     */
    @Override
    public void updateList(List list) {
        // A null list is replaced by a copy of the batch; otherwise the batch is appended, so
        // repeated calls accumulate.
        if(mList==null) mList=new ArrayList<NewsInfo>(list);
        else
        {
            mList.addAll(list);
        }
    }

    /*
    *在列表开头插入newsinfo数据
    */
    public void updateReview(NewsInfo newsInfo){
        // Index 0 puts the item first; mList must be set before this call.
        mList.add(0,newsInfo);
    }
}
