/*
 * Builds the "more" menu grid and routes each tapped cell to its screen or action. The adapter
 * reads two parallel arrays and stores each cell's title resource id in its ViewHolder. The click
 * handler switches on that id to decide what to start. Most screens open inside the hosting
 * MainFrameActivity through startIntent, while help and shake start as ordinary activities. The
 * activity also brackets its visible time with analytics sessions and lets the back key dismiss a
 * shown waiting view.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.HelpActivity;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.task.SoftUpdateTask;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;
import com.nd.android.player.xmlutil.XMLParse;
import com.nd.miniserver.FileTransferActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity
{
    private TextView mTitleView;
    private GridView mMoreListView;
    private MoreListAdapter mAdapter;
    private LayoutInflater mInflater;
    
    private Context mContext = null;
    
    /**
     * Titles and icons are parallel arrays: position i of each describes one grid cell, so both
     * need the same length and order, and getCount uses the title array's length.
     */
    private int[] mMoreItemTitleArray = new int[] {R.string.more_profile,
                                                   R.string.more_wifi,
                                                   R.string.more_list_setautodownload,
                                                   R.string.more_soft_recommend,
                                                   R.string.more_list_update,                  
                                                   R.string.more_list_feedback,                              
                                                   R.string.more_list_about,
                                                   R.string.more_help,
                                                   R.string.more_shake
                                                   };
    
    private int[] mMoreItemImageArray = new int[] {R.drawable.more_user,
                                                   R.drawable.wifi_selector,
                                                   R.drawable.more_setting__selector,
                                                   R.drawable.soft_selector,
                                                   R.drawable.more_update_selector,
                                                   R.drawable.more_feedback_selector,
                                                   R.drawable.more_about_selector,
                                                   R.drawable.more_help_selector,
                                                   R.drawable.more_shake_selector
                                                   };
    
    /**
     * Handed to the login flow in startProfile; every message goes to default handling, so login
     * completion triggers nothing in this activity.
     */
    private Handler loginHandler = new Handler()
 	{

 		@Override
 		public void handleMessage(Message msg)
 		{
 			switch (msg.what)
 			{
 				default :
 					super.handleMessage(msg);
 					return;
 			}
 		}

 	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.more);
        mContext = this;
        
        mInflater = getLayoutInflater();
        
        findAllViews();
        initTopBar();
        initListView();
    }
    
    @Override
	protected void onResume()
	{
    	//统计程序使用日志用
    	NdAnalytics.onStartSession(this);
    	
		super.onResume();
	}
    
    @Override
	protected void onPause()
	{
    	//统计程序使用日志用
    	NdAnalytics.onStopSession(this);
    	
		super.onPause();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While a waiting view is shown, Back only dismisses it and consumes the key, leaving the
		// activity in place.
		if(keyCode == KeyEvent.KEYCODE_BACK && WaitingView.showView != null)
		{
			WaitingView.cancelProgress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    private void findAllViews() 
    {
        mTitleView = (TextView) findViewById(R.id.top_title);
        mMoreListView = (GridView)findViewById(R.id.more_list);
    }
    
    private void initTopBar() 
    {
        mTitleView.setBackgroundResource(R.drawable.title_more);
    }
    
    private void initListView()
    {
        mAdapter = new MoreListAdapter();
        // Each cell is bound by MoreListAdapter, which also records the title id that the click
        // handler reads back from the cell's tag.
        mMoreListView.setAdapter(mAdapter);
        
        mMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                startAciton(view); 
            }        
        });
    }
    
    private void startAciton(View view)
    {
        try
        {
            // The title id stored by getView identifies the cell, so dispatch does not depend on
            // grid position; an id with no matching case does nothing.
            int titleId = ((ViewHolder)view.getTag()).titleId;
            // getParent has to be a MainFrameActivity; a failed cast, like any other exception in
            // this block, is caught and printed.
            MainFrameActivity frame=(MainFrameActivity) getParent();
            switch (titleId)
            {
                case R.string.more_list_clearrecord:
                	clearHistoryRecord();
                    break;
                    
                case R.string.more_list_setautodownload:
                	startSetAutoDownload();
                    break;
                    
                case R.string.more_list_update:
                	startSoftUpdate();
                    break;
                    
                case R.string.more_list_about:
                    startAboutActivity();
                    break;
                    
                case R.string.more_list_feedback:
                	startUserFeedbackActivity();
                    break;
                    
                case R.string.more_profile:
                    startProfile();
                    break;
                    
                case R.string.more_wifi:                
                	Intent filetranferIntent = new Intent(mContext, FileTransferActivity.class);
					frame.startIntent("FileTransfer", filetranferIntent, false);
                    break;
                case R.string.more_soft_recommend:
                	Intent intent = new Intent(mContext, SoftRecommendActivity.class);
					frame.startIntent("SoftRecommend", intent, false);
                    break;
                case R.string.more_help:
                	// Help and shake are started directly with startActivity rather than as child
                	// screens of the frame.
                	startActivity(new Intent(mContext, HelpActivity.class));
                    break;
                case R.string.more_shake:
                		startActivity(new Intent(mContext, ShakeShareActivity.class));
                	break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows a multi-choice dialog of the first five history entries, removes the checked ones from
     * PlayerApplication.historyList and rewrites the history file; an empty history only shows a
     * tip.
     */
    private void clearHistoryRecord()
    {
    	try
    	{
    		final ArrayList<String> itemList = new ArrayList<String>();
    		final List<VideoItem> historyList = PlayerApplication.historyList;
    		if(historyList.size() < 1)
    		{
    			TheUtility.showDownloadTip(mContext, R.string.history_empty);
    		}
    		else
    		{
				// Only the first five entries are offered, matching the fixed size of deleteArray;
				// each label is the album name, a space and the file name.
				for(int i = 0;i < historyList.size() && i < 5; i++)
				{
					String albumName = historyList.get(i).getAlbumName();
					
					// A null album name is treated as empty, and entries without an album show the
					// raw file name.
					if(albumName == null)
					{
						albumName = "";
					}
					
					String fileName = "";
					if("".equals(albumName))
					{
						fileName = historyList.get(i).getFileName() ;
					}
					else
					{
						//专辑名称如果与当前需要显示的记录有重复，去掉相应的名字
						fileName = StringUtil.formatAlbumName(historyList.get(i).getFileName()) ;
					}
					
					String historyItem = albumName + " " + fileName;
					itemList.add(historyItem);
				}           
			       
				// Dialog row i maps to historyList index i because the labels were added in order
				// starting from 0.
				final boolean[] deleteArray = new boolean[5]; 
				final String[] items = itemList.toArray(new String[itemList.size()]);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);		
				builder.setTitle(R.string.more_list_clear_record);
				// A null checked-state array starts every row unchecked, matching deleteArray's
				// default false values.
				builder.setMultiChoiceItems(items, null,
				     new DialogInterface.OnMultiChoiceClickListener() {
				         @Override
				         public void onClick(DialogInterface dialog, int which,
				                 boolean isChecked) {
				        	 // Records each toggle so the confirm handler can read the final
				        	 // selection.
				        	 if (isChecked) {
				        		 // 如果用户选中了某一项,则把这个选项对应的标志位置为true
				        		 deleteArray[which] = true;			                	
				        	 } else {			                	 
				        		 deleteArray[which] = false;			                	 
				        	 }
				         }
				     });
			
				builder.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
				     @Override
				     public void onClick(DialogInterface dialog, int which) {
				    	 // Selected entries are gathered first and removed together, because
				    	 // removing by index one at a time would shift the later indices. With
				    	 // eight entries and rows 0 and 2 checked, entries 0 and 2 are removed and
				    	 // six are written back.
				    	 List<VideoItem> tempList = new ArrayList<VideoItem>();
				    	 
				    	 // deleteArray can be true only for rows that were shown, so each index
				    	 // read here was a valid position when the dialog was built.
				    	 for (int i = 0; i < 5; i++) 
				    	 {
				    		 if (deleteArray[i]) 
				    		 {
				    			 tempList.add(PlayerApplication.historyList.get(i));
				    		 }
				    	 }
				    	 PlayerApplication.historyList.removeAll(tempList);
				    	 //更新到文件中
				    	 XMLParse.writeHistoryFile(new File(SystemConst.HISTORYFILE), PlayerApplication.historyList);
				     }
				});
			
				builder.setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
				     @Override
				     public void onClick(DialogInterface dialog, int which) {
				         dialog.dismiss();
				     }
				});				
				builder.show();		    		
			}    		
    	}
    	catch (Exception e)
    	{
		    // Any failure while building the dialog is only logged, with no message to the user.
		    Log.e("clearHistroyRecord", "error");  		
    	}
    	
    }
    
    private void startSetAutoDownload()
    {
        MainFrameActivity frame = (MainFrameActivity)getParent();
        // Opens the auto-download settings as a child screen of the frame.
        frame.startIntent("SetAutoDownload", 
        		          new Intent(MoreActivity.this, SetAutoDownloadActivity.class), 
        		          false);
    }
    
    private void startProfile()
    {
    	// Logged-in users go straight to the profile screen. Otherwise only the login flow starts,
    	// and nothing here opens the profile afterwards.
    	if(NdUserSessionInfoNetUtil.isLogined(mContext))
    	{
    		MainFrameActivity frame=(MainFrameActivity) getParent();
    		frame.startIntent("Profile", 
    				new Intent(MoreActivity.this, ProfileActivity.class), 
    				false);
    	}
    	else
    	{
    		NdUserSessionInfoNetUtil.login(mContext, true, loginHandler);
    	}
    }
    
    private void startSoftUpdate()
    {  
        try 
        {
        	// The tip appears before the update task starts; the task receives Boolean true, and
        	// an analytics event is recorded for the tap.
        	TheUtility.showDownloadTip(mContext,R.string.update_label_updateing);
        	new SoftUpdateTask(mContext, Boolean.valueOf(true)).execute();
        	//统计程序使用日志用
        	NdAnalytics.onEvent(this, "405","item2");
		} 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
    }
    
    private void startUserFeedbackActivity()
    {
    	MainFrameActivity frame = (MainFrameActivity)getParent();
        frame.startIntent("UserFeedback", 
        		          new Intent(MoreActivity.this, UserFeedbackActivity.class), 
        		          false);
    }
    
    private void startAboutActivity()
    {
    	MainFrameActivity frame=(MainFrameActivity) getParent();
    	frame.startIntent("About", new Intent(MoreActivity.this, AboutActivity.class), false);
    }
    
    private class MoreListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // One cell per title; getItem returns the title resource id for that position.
            return mMoreItemTitleArray.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mMoreItemTitleArray[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {   
            ViewHolder holder;
            
            if (convertView == null)
            {
                // Inflated once per new cell; recycled cells reuse the holder stored in their tag.
                convertView = mInflater.inflate(R.layout.more_item, null);
                holder = new ViewHolder();
                
                holder.iconView = (ImageView)convertView.findViewById(R.id.more_item_image);
                holder.titleView = (TextView)convertView.findViewById(R.id.more_item_tilte);
                holder.newView = (ImageView) convertView.findViewById(R.id.more_item_image_last);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.iconView.setImageDrawable(
                    mContext.getResources().getDrawable(mMoreItemImageArray[position]));
            
            holder.titleView.setText(mContext.getString(mMoreItemTitleArray[position]));
            // Set on every bind because a recycled cell's holder still carries the previous
            // position's id, and startAciton reads this value to dispatch.
            holder.titleId = mMoreItemTitleArray[position];
            
            return convertView;
        }
        
    }
    
    /**
     * Holds one cell's views plus its title resource id, which also serves as the action key for
     * clicks.
     */
    static class ViewHolder
    {
        ImageView iconView;
        TextView titleView;
        ImageView newView;
        
        int titleId;
    }
}
