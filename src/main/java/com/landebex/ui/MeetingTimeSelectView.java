/*
 * Custom layout of 26 views tagged "1000" to "1025" that lets the user pick a run of adjacent
 * half-hour slots for one day of a meeting room. The first and last views are grey end caps. Views
 * 1..24 map to meetingData.data[0..23], where "1" means occupied, "2" means selected and anything
 * else means free. The click listener rewrites those flags in place so that the selected slots
 * stay one contiguous range free of occupied slots, then calls refview. refview recolours the
 * slots, shows the range and its length, and sends the price to the host activity. checkMsg
 * validates the range and fills stime and etime.
 */
package com.landebex.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.cowork.R;
import com.landebex.cowork.offic.MeetingAddTwoActivity;
import com.landebex.model.MeetingAddTwo;
import com.landebex.model.MeetingData;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议时间选择框
 */
public class MeetingTimeSelectView extends LinearLayout {
	/**
	 * Index into meetingAddTwo.meetingData of the day shown. activity must be set before any click
	 * or refview, and meetingAddTwo before refview; a click before it is ignored.
	 */
	public int selectindex=0;
	public Activity activity;
	public MeetingAddTwo meetingAddTwo;
	
	
	/**
	 * Start label of each slot, indexed by data position: slot 0 starts at 9:00 and slot 23 at
	 * 20:30.
	 */
	List<String> timelist1=new ArrayList<String>();
	/**
	 * Holds timelist1 shifted by two, so timelist2.get(e-1) is the end time of slot e; for slot 1
	 * that gives 10:00.
	 */
	List<String> timelist2=new ArrayList<String>();
	
	/**
	 * Filled only by a successful checkMsg and cleared at the start of every checkMsg call.
	 */
	public String stime=null;
	public String etime=null;
	
	
	
	public MeetingTimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layoutInflater.inflate(R.layout.meeting_time_select_view, this);
		// Each tagged view gets the shared listener; the listener recovers the slot from the tag,
		// so these tags must stay "1000" plus the position.
		for(int i=0;i<26;i++){
			String s=String.valueOf(1000+i);
			View cview=findViewWithTag(s);
			cview.setOnClickListener(clickListener);
		}
		
		timelist1.add("9:00");
		timelist1.add("9:30");
		timelist1.add("10:00");
		timelist1.add("10:30");
		timelist1.add("11:00");
		timelist1.add("11:30");
		timelist1.add("12:00");
		timelist1.add("12:30");
		timelist1.add("13:00");
		timelist1.add("13:30");
		timelist1.add("14:00");
		timelist1.add("14:30");
		timelist1.add("15:00");
		timelist1.add("15:30");
		timelist1.add("16:00");
		timelist1.add("16:30");
		timelist1.add("17:00");
		timelist1.add("17:30");
		timelist1.add("18:00");
		timelist1.add("18:30");
		timelist1.add("19:00");
		timelist1.add("19:30");
		timelist1.add("20:00");
		timelist1.add("20:30");
		
		timelist2.add("10:00");
		timelist2.add("10:30");
		timelist2.add("11:00");
		timelist2.add("11:30");
		timelist2.add("12:00");
		timelist2.add("12:30");
		timelist2.add("13:00");
		timelist2.add("13:30");
		timelist2.add("14:00");
		timelist2.add("14:30");
		timelist2.add("15:00");
		timelist2.add("15:30");
		timelist2.add("16:00");
		timelist2.add("16:30");
		timelist2.add("17:00");
		timelist2.add("17:30");
		timelist2.add("18:00");
		timelist2.add("18:30");
		timelist2.add("19:00");
		timelist2.add("19:30");
		timelist2.add("20:00");
		timelist2.add("20:30");
		timelist2.add("21:00");
		
	}

	public MeetingTimeSelectView(Context context) {
		super(context);
	}

	
	
    public void refview(){
    	MeetingData meetingData=meetingAddTwo.meetingData.get(selectindex);
		for(int i=0;i<26;i++){
			String s=String.valueOf(1000+i);
			View cview=findViewWithTag(s);
			if(i!=0&&i!=25){
				String sdata= meetingData.data.get(i-1);
				if(sdata.equals("1")){
					cview.setBackgroundColor(Color.LTGRAY);
				}else if(sdata.equals("2")){
					cview.setBackgroundColor(Color.BLUE);
				}else{
					cview.setBackgroundColor(Color.WHITE);
				}
			}else{
				cview.setBackgroundColor(Color.LTGRAY);
			}
		}
		
		// Scans for the first and last "2"; the click listener keeps the selection contiguous, so
		// every slot between them is selected too.
		int start=-1;
		int end=-1;
		for(int i=0;i<meetingData.data.size();i++){
			String sdata= meetingData.data.get(i);
			int idata=Integer.parseInt(sdata);
			if(idata==2){
				if(start==-1){
					start=i;
					end=i;
				}else{
					end=i;
				}
			}
		}	
		TextView setimetxt = (TextView)findViewById(R.id.setimetxt);
		TextView timelongtxt = (TextView)findViewById(R.id.timelongtxt);
		
		float timel=0;
		if(start==-1&&end==-1){
			timelongtxt.setText("时长 0h");
		    setimetxt.setText("00-00");
		}else{
			if(start==end){
				timel=0.5f;
				timelongtxt.setText("时长 0.5h");
			    // For a single slot the end text is the literal "00" rather than an end time.
			    setimetxt.setText(timelist1.get(start)+"-00");
			}else{
				// Each slot counts as half an hour, so slots 2..5 give 0.5*4 = 2.0h and
				// "10:00-12:00".
				timel=0.5f*(end-start+1);
				timelongtxt.setText("时长 "+timel+"h");
			    setimetxt.setText(timelist1.get(start)+"-"+timelist2.get(end-1));
			}
		}
		
		((MeetingAddTwoActivity)activity).refmn(String.valueOf(Float.parseFloat(meetingAddTwo.price)*timel));
    }
	
    
    
    
    View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(meetingAddTwo==null){
				return;
			}
			MeetingData meetingData=meetingAddTwo.meetingData.get(selectindex);
			// Converts the tag back to a view position; positions 0 and 25 are the caps and are
			// ignored below.
			int index=Integer.parseInt(v.getTag().toString())-1000;
			if(index!=0&&index!=25){
				// Occupied slots ("1") fall through to the early return, so only free or selected
				// slots change anything.
				int data=Integer.parseInt(meetingData.data.get(index-1));
				if(data==0||data==2){
					int start=-1;
					int end=-1;
					for(int i=0;i<meetingData.data.size();i++){
						String sdata= meetingData.data.get(i);
						int idata=Integer.parseInt(sdata);
						if(idata==2){
							if(start==-1){
								start=i;
								end=i;
							}else{
								end=i;
							}
						}
					}	
					// With no selection yet, the range starts as just the clicked slot, and the
					// free-slot branch below leaves it unchanged.
					if(start==-1&&end==-1){
						start=index-1;
						end=index-1;
					}
					// A free slot lies outside the range, so the range grows to reach it: clicking
					// slot 9 while 3..5 is selected gives 3..9.
					if(data==0){
						if(index-1<start){
							start=index-1;
						}else{
							end=index-1;
						}
					}else if(data==2){
						// Clicking a selected end shrinks the range from that end; a slot just
						// inside the start or end trims that side. Any other selected slot,
						// including a lone selected slot, clears the selection. For example, with
						// 3..7 selected, clicking 4 gives 4..7 and clicking 5 clears it.
						if(end==index-1&&end!=start){
							end-=1;
						}else if(start==index-1&&end!=start){
							start+=1;
						}else if(index-1-start==1){
							start=index-1;
						}else if(end-(index-1)==1){
							end=index-1;
						}else{
							start=-1;
							end=-1;
						}
					}
					// a range crossing an occupied slot restarts at the clicked slot
					boolean isreset=false;
					for(int i=0;i<meetingData.data.size();i++){
						if(i>=start&&i<=end){
							if(meetingData.data.get(i).equals("1")){
								isreset=true;
								break;
							}
						}
					}
					if(isreset){
						start=index-1;
						end=index-1;
					}
					// Writes the new range back: an empty range clears all selected flags;
					// otherwise the range is marked "2" and stray "2"s become "0", leaving
					// occupied slots untouched.
					if(start==-1&&end==-1){
						for(int i=0;i<meetingData.data.size();i++){
							if(meetingData.data.get(i).equals("2")){
								meetingData.data.set(i,"0");
							}
						}
					}else{
						for(int i=0;i<meetingData.data.size();i++){
							if(i>=start&&i<=end){
								meetingData.data.set(i,"2");
							}else{
								if(meetingData.data.get(i).equals("2")){
									meetingData.data.set(i,"0");
								}
							}
						}
					}
					
					refview();
				}else{
					return; 
				}
			}else{
				return;
			}	
		}
	};
	
	/**
	 * 获取时间段
	 */
	public String checkMsg(){
		String rmsg=null;
		stime=null;
		etime=null;
    	MeetingData meetingData=meetingAddTwo.meetingData.get(selectindex);
    	int start=-1;
		int end=-1;
		for(int i=0;i<meetingData.data.size();i++){
			String sdata= meetingData.data.get(i);
			int idata=Integer.parseInt(sdata);
			if(idata==2){
				if(start==-1){
					start=i;
					end=i;
				}else{
					end=i;
				}
			}
		}	
		TextView setimetxt = (TextView)findViewById(R.id.setimetxt);
		TextView timelongtxt = (TextView)findViewById(R.id.timelongtxt);
		if(start==-1&&end==-1){
			rmsg="请选择会议时间";
		}else{
			if(start==end){
				rmsg="会议时间必须为整数";
			}else{
				if((end-start+1)%2==1){
					rmsg="会议时间必须为整数";
				}else{
					stime=timelist1.get(start);
					etime=timelist2.get(end-1);
				}
			}
		}
		return rmsg;
	}
	
	
	public String getstime(){
		return stime;
	}
	
	public String getetime(){
		return etime;
	}
	
}
