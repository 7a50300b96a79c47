/*
 * Binds NewsReview comments to activity_usercomment rows, showing name, date, text and the user
 * picture through ImageLoader. Row views are reused through a ViewHolder kept in each row's tag.
 * updateList appends a batch and updateReview puts one comment on top; neither notifies the list
 * view, so the caller must call notifyDataSetChanged.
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
import com.jg.zz.information.model.NewsReview;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiweixue.R;

import java.util.ArrayList;
import java.util.List;

//每个Item项的评论Adapter
public class CommentAdapter extends BaseAdapter implements UpdateListIntf{

    private List<NewsReview> mList;
    private Context mContext;
    /**
     * Scratch slot overwritten by every getView call; it carries no state between rows.
     */
    private MyViewHolder holder=null;
    
    public CommentAdapter(Context context,List<NewsReview> list)
    {
        mContext=context;
        // Keeps the caller's list object itself, so items either side adds are seen by the other.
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
        NewsReview item=mList.get(position);
          if(convertView==null)
          {
              // Views are looked up once per inflated row and cached in the tag, so recycled rows
              // skip findViewById.
              holder=new MyViewHolder();
              convertView=LayoutInflater.from(mContext).inflate(R.layout
                      .activity_usercomment, null);
              holder.tvUserName=(TextView)convertView.findViewById(R.id
                      .tv_messagedetil_username);
              holder.tvUserCommentDate=(TextView)convertView.findViewById(R.id
                      .tv_commentdata);
              holder.tvUserCommentContext=(TextView)convertView.findViewById(R
                      .id.tv_commentdetial);
              holder.ivUserPicture=(ImageView)convertView.findViewById(R.id
                      .iv_userpicture);
              convertView.setTag(holder);
          }else {
              holder=(MyViewHolder)convertView.getTag();
          }
        holder.tvUserName.setText(item.getTrueName());
        // A null or empty time clears the date a recycled row showed.
        if(item.getCreateTime()!=null&&!item.getCreateTime().equalsIgnoreCase("")){
            holder.tvUserCommentDate.setText(item.getCreateTime());
        }else {
            holder.tvUserCommentDate.setText("");
        }
        holder.tvUserCommentContext.setText(item.getCommentText());
        if(!TextUtils.isEmpty(item.getUserImgUrl())){
            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.displayImage(item.getUserImgUrl(),holder.ivUserPicture);
        }
        return convertView;
    }
    static final class MyViewHolder{

        private ImageView ivUserPicture;
        private TextView tvUserName;
        private TextView tvUserCommentDate;
        private TextView tvUserCommentContext;
    }

    /* override function
    *更新评论列表的数据源
    */
    @Override
    public void updateList(List list) {

        // With no list yet, a copy of the batch becomes the list; otherwise the batch is appended,
        // so passing the same batch twice shows it twice.
        if(mList==null) mList=new ArrayList<NewsReview>(list);
        else
        {
            mList.addAll(list);
        }
    }

    /*
    *更新评论的newsreview数据
    */
    public void updateReview(NewsReview newsReview){
        // Index 0 puts the new comment first; mList must be set before this call.
        mList.add(0,newsReview);
    }
}
