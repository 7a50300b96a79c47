/*
 * Binds a list of Share items to question rows, in one of two row styles picked by the mode value
 * given at construction. getView inflates item_questiont once per new row and keeps its child
 * views in a ViewHolder tag. It then fills title, date and answer count from the Share at that
 * position. Mode 0 adds a solved or unsolved status with icon and color; mode 1 hides status, icon
 * and count and pins the picture grid to the right. In both modes a nonempty picture list fills a
 * nested grid whose taps open ImagePagerActivity on the tapped picture.
 */
package com.pelsalix.didiweixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.didiweixue.R;
import com.pelsalix.didiweixue.activity.ImagePagerActivity;
import com.pelsalix.didiweixue.model.Pictrue;
import com.pelsalix.didiweixue.model.Share;
import com.pelsalix.didiweixue.utils.DensityUtil;
import com.pelsalix.didiweixue.utils.TimeUtils;
import com.pelsalix.didiweixue.widget.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

/**问答适配器
 */

public class MyQuestionTAdapter extends BaseAdapter {

   /**
    * Row style: 0 shows the solve status, 1 the compact style, and any other value binds no data,
    * leaving views as inflated or recycled. The list constructor leaves it at its default of 0.
    */
   private   int current;
    private Context ctx;
    private List<Share> shares;
    private LayoutInflater mInflater;

    /**
     * Leaves the list null, so getCount throws until setShares is called.
     */
    public MyQuestionTAdapter(Context ctx, int current) {
        this.ctx = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.current=current;
    }

    /**
     * Rows from this adapter use mode 0, since current keeps its default value.
     */
    public MyQuestionTAdapter(Context ctx, List<Share> shares) {
        this.ctx = ctx;
        mInflater = LayoutInflater.from(ctx);
        this.shares = shares;
    }

    public List<Share> getShares() {
        return shares;
    }

    /**
     * Replaces only the list reference, so the caller must still call notifyDataSetChanged for the
     * list view to redraw.
     */
    public void setShares(List<Share> shares) {
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Share getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle. The holder stored as the tag
        // lets later calls skip the findViewById lookups, so every view set below must be set on
        // each bind or an earlier item's value shows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_questiont, null);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_questiont_title);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_questiont_statusicon);
            viewHolder.status = (TextView) convertView.findViewById(R.id.item_questiont_status);
            viewHolder.mTendtime = (TextView) convertView.findViewById(R.id.item_questiont_date);
            viewHolder.num=(TextView)convertView.findViewById(R.id.item_questiont_num);
            viewHolder.mImgGv=(NoScrollGridView)convertView.findViewById(R.id.fragment_shared_img_gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Both branches read the same Share fields and differ only in the status views and the
        // layout of the picture grid.
        if(current==0){
        	if (null != shares && shares.size() > 0) {
                Share share = shares.get(position);
                if (share != null) {
    
                    viewHolder.mTitle.setText(share.getShareContent());
                    // When the create time is empty the date text is cleared, so a recycled row
                    // keeps no earlier value.
                    if (!TextUtils.isEmpty(share.getCreateTime()))
                    	viewHolder.mTendtime.setText(TimeUtils.getStrToFormat(share.getCreateTime(),
    						"yyyy/MM/dd hh:mm:ss aa","yyyy-MM-dd HH:mm")) ;
                    else
                    	viewHolder.mTendtime.setText("");
                    viewHolder.num.setText("回答: "+share.getSubShareReviewCount());
                    // A solve state of "0" marks the question unsolved in red with iconquestion03,
                    // and any other state marks it solved in green with iconquestion01.
                    if(share.getSolveState().equals("0")){
                      viewHolder.img.setImageResource(R.drawable.iconquestion03);
                      viewHolder.status.setText("未解决");
                      viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.red));
                     }
                     else
                     { viewHolder.img.setImageResource(R.drawable.iconquestion01);
                       viewHolder.status.setText("已解决");
                       viewHolder.status.setTextColor(ctx.getResources().getColor(R.color.green));
                     }
                    
                      // Final so the click listener below can capture the same list it was bound
                      // with.
                      final List<Pictrue> pictrues=  share.getSharePictures();
                    if(pictrues!=null&&pictrues.size()>0){
                    	viewHolder.mImgGv.setVisibility(View.VISIBLE);
                    	 // A new grid adapter is made on every bind, so a recycled row shows only
                    	 // the current share's pictures.
                    	 CommentImgGvTAdapter adapter = new CommentImgGvTAdapter(pictrues, ctx);
                         viewHolder.mImgGv.setAdapter(adapter);
                         viewHolder.mImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    						@Override
    						public void onItemClick(AdapterView<?> arg0,
    								View arg1, int position, long arg3) {
    								// The position here is the picture's index inside the grid and
    								// shadows the row position. The viewer gets the whole picture
    								// list and opens at that index; the Serializable cast holds
    								// only if the list's concrete class implements it.
    								Intent intent = new Intent(ctx, ImagePagerActivity.class);
    								intent.putExtra("imgs", (Serializable) pictrues);
    								intent.putExtra("index", position);
    								ctx.startActivity(intent);
    						}
    					});
                    }
                    else
                    { viewHolder.mImgGv.setVisibility(View.GONE);}
                    
                    
                 
                }
            }
        }
        else if(current==1){
        	if (null != shares && shares.size() > 0) {
                Share share = shares.get(position);
                if (share != null) {
    
                    viewHolder.mTitle.setText(share.getShareContent());
                    if (!TextUtils.isEmpty(share.getCreateTime()))
                    	viewHolder.mTendtime.setText(TimeUtils.getStrToFormat(share.getCreateTime(),
    						"yyyy/MM/dd hh:mm:ss aa","yyyy-MM-dd HH:mm")) ;
                    viewHolder.num.setText("回答: "+share.getSubShareReviewCount());
                    // Mode 1 hides the status icon, status text and answer count, so the count set
                    // just above is not shown. The grid is hidden too and shown again below only
                    // when there are pictures.
                    viewHolder.img.setVisibility(View.GONE);
                    viewHolder.status.setVisibility(View.GONE);
                    viewHolder.mImgGv.setVisibility(View.GONE);
                    viewHolder.num.setVisibility(View.GONE);
                  
                    final List<Pictrue> pictrues=  share.getSharePictures();
                    if(pictrues!=null&&pictrues.size()>0){
                    	viewHolder.mImgGv.setVisibility(View.VISIBLE);
                    	// The grid gets a fixed width of 90dp at full row height, right-aligned
                    	// with a 10dp right margin, with both dp values passed through
                    	// DensityUtil.dip2px before going into the layout params.
                    	int width=DensityUtil.dip2px(ctx, 90);
                    	RelativeLayout.LayoutParams params=new   RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.MATCH_PARENT);
                    	params.rightMargin=DensityUtil.dip2px(ctx, 10);
                    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    	 viewHolder.mImgGv.setLayoutParams(params);
                    	 CommentImgGvTAdapter adapter = new CommentImgGvTAdapter(pictrues, ctx);
                         viewHolder.mImgGv.setAdapter(adapter);
                         viewHolder.mImgGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    						@Override
    						public void onItemClick(AdapterView<?> arg0,
    								View arg1, int position, long arg3) {
    								Intent intent = new Intent(ctx, ImagePagerActivity.class);
    								intent.putExtra("imgs", (Serializable) pictrues);
    								intent.putExtra("index", position);
    								ctx.startActivity(intent);
    						}
    					});
                    }
                    else
                    { viewHolder.mImgGv.setVisibility(View.GONE);}
                    
                    
                 
                }
            }
        }
        
        return convertView;
    }

    /**
     * Child views of one row, cached in the row's tag across recycling.
     */
    class ViewHolder {
        TextView mTitle;
        TextView mTendtime;
        TextView status;
        TextView num;
        ImageView img;
       NoScrollGridView  mImgGv;
     
    }
}
