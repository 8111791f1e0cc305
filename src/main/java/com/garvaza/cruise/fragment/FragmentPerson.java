/*
 * Shows a trainer's trainees in three tabbed, paginated lists, one per teaching-status code (1, 0
 * and 2) passed to HostService.GetTraineeListByTeachingStatus. The RadioGroup sets currIndex and
 * shows one SwipeRefreshLayout. onResume, onRefresh and onLoad use currIndex to pick that tab's
 * first-page loader (loadAsyncTaskN) or its load-more task (MyAsyncTaskN). Each tab keeps its own
 * page counter, list and adapter: first-page loaders replace the list and adapter, while load-more
 * tasks append to the same list and notify the adapter. Each row can abort a trainee's teaching
 * after a confirm dialog; success removes the row and sets isChange.
 */
package com.garvaza.cruise.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.UserNew;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.StudentModel;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.cruise.widget.CustomDialog;
import com.garvaza.cruise.widget.SwipeRefreshLayout;
import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPerson extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener{
	/**
	 * Tab selector; its listener is the only place that writes currIndex.
	 */
	private RadioGroup group;
	private ImageView imgPerson;
	private ImageView imgTop;
	private View line1;
	private View line2;
	private View line3;
	/**
	 * One dialog builder shared by every row; each confirm sets the title, message and both
	 * buttons again before create().
	 */
	private CustomDialog.Builder builder;
	private SwipeRefreshLayout swipeRefreshLayout1;
	private SwipeRefreshLayout swipeRefreshLayout2;
	private SwipeRefreshLayout swipeRefreshLayout3;
	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;
	/**
	 * Any value other than 0 or 1 is treated as tab 3 by onLoad and fresh.
	 */
	private int currIndex = 0; // 当前页卡编号
	/**
	 * Set true by a finished tab-2 load or by a successful abort. Nothing shown ever clears it, so
	 * once it is set, every later selection of tab 2 reloads.
	 */
	private boolean isChange=false;
	/**
	 * Last page requested for tab 1: reset to 1 by the first-page loader, raised by load-more, and
	 * lowered again when load-more gets an empty page.
	 */
	private int page1;
	private int page2;
	private int page3;
	/**
	 * Stays 0 when there is no locally stored user, and 0 is then sent to the server.
	 */
	private int ident_trainer;
	
	/**
	 * The adapter is given this same list object, so load-more appends straight into what the
	 * adapter shows.
	 */
	private List<StudentModel> mListAll1;
	private List<StudentModel> mListAll2;
	private List<StudentModel> mListAll3;
	/**
	 * Null until tab 1's first load ends; adapter2 and adapter3 being null tells the tab listener
	 * that a tab has never loaded.
	 */
	private StudentAdapter adapter1 = null;
	private StudentAdapter adapter2 = null;
	private StudentAdapter adapter3 = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built here, before onActivityCreated runs, so the dialog builder exists before any
		// adapter row is bound.
		builder=new CustomDialog.Builder(getActivity());
		View root = inflater.inflate(R.layout.fragment_person, container, false);
		return root;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views exist here because onCreateView has already inflated fragment_person.
		group = (RadioGroup) getView().findViewById(R.id.group);
		imgPerson = (ImageView) getView().findViewById(R.id.imgPerson);
		imgTop = (ImageView) getView().findViewById(R.id.imgTop);
		
		swipeRefreshLayout1 = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout1);
		swipeRefreshLayout2 = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout2);
		swipeRefreshLayout3 = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout3);
		mListView1 = (ListView) getView().findViewById(R.id.listview1);
		mListView2 = (ListView) getView().findViewById(R.id.listview2);
		mListView3 = (ListView) getView().findViewById(R.id.listview3);
		
		line1 = getView().findViewById(R.id.line1);
		line2 = getView().findViewById(R.id.line2);
		line3 = getView().findViewById(R.id.line3);
		
		// The fragment listens to all three layouts. The callbacks do not say which layout fired,
		// so they dispatch on currIndex.
		swipeRefreshLayout1.setOnRefreshListener(this);
		swipeRefreshLayout1.setOnLoadListener(this);
		swipeRefreshLayout2.setOnRefreshListener(this);
		swipeRefreshLayout2.setOnLoadListener(this);
		swipeRefreshLayout3.setOnRefreshListener(this);
		swipeRefreshLayout3.setOnLoadListener(this);
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId) {
							// Selecting tab 1 starts no fetch. Its data comes from onResume, which
							// calls fresh() while currIndex is still 0.
							case R.id.radio1:
								currIndex=0;
								swipeRefreshLayout1.setVisibility(View.VISIBLE);
								swipeRefreshLayout2.setVisibility(View.GONE);
								swipeRefreshLayout3.setVisibility(View.GONE);
								line1.setBackgroundColor(Color.parseColor("#00B7F4"));
								line2.setBackgroundColor(Color.TRANSPARENT);
								line3.setBackgroundColor(Color.TRANSPARENT);
								break;
							case R.id.radio2:
								currIndex=1;
								swipeRefreshLayout1.setVisibility(View.GONE);
								swipeRefreshLayout2.setVisibility(View.VISIBLE);
								swipeRefreshLayout3.setVisibility(View.GONE);
								line2.setBackgroundColor(Color.parseColor("#00B7F4"));
								line1.setBackgroundColor(Color.TRANSPARENT);
								line3.setBackgroundColor(Color.TRANSPARENT);
								// Reloads when tab 2 has never loaded, or when isChange is
								// set.
								if (adapter2==null||isChange) {
									new loadAsyncTask2().execute();
								}
								break;
							case R.id.radio3:
								currIndex=2;
								swipeRefreshLayout1.setVisibility(View.GONE);
								swipeRefreshLayout2.setVisibility(View.GONE);
								swipeRefreshLayout3.setVisibility(View.VISIBLE);
								line1.setBackgroundColor(Color.TRANSPARENT);
								line2.setBackgroundColor(Color.TRANSPARENT);
								line3.setBackgroundColor(Color.parseColor("#00B7F4"));
								// Tab 3 fetches only until its first load ends; after that, only
								// pull-to-refresh or onResume reloads it.
								if (adapter3==null) {
									new loadAsyncTask3().execute();
								}
								break;
							default:
								break;
							}
					}
				});
		imgPerson.setOnClickListener(listener);
		imgTop.setOnClickListener(listener);
		// Runs before onResume (Fragment lifecycle order), so ident_trainer is set before the
		// first fetch.
		UserDao dao=new UserDao(getActivity());
		UserNew user=dao.getLocalUser();
		if (user!=null) {
			ident_trainer = user.getTrainerID();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		fresh();
	}

	@Override
	public void onLoad() {
		switch (currIndex) {
		case 0:
			new MyAsyncTask1().execute();
			break;
		case 1:
			new MyAsyncTask2().execute();
			break;
		default:new MyAsyncTask3().execute();
			break;
		}
	}

	@Override
	public void onRefresh() {
		fresh();
	}
	
	/**
	 * Shared by onRefresh and onResume: restarts the visible tab at page 1.
	 */
	public void fresh(){
		switch (currIndex) {
		case 0:
			new loadAsyncTask1().execute();
			break;
		case 1:
			new loadAsyncTask2().execute();
			break;
		default:new loadAsyncTask3().execute();
			break;
		}
	}

	/**
	 * imgTop opens CaptureActivity with the extra "type" = 1, and imgPerson opens PersonSetting.
	 * Clicks on other views do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			switch (v.getId()) {
			case R.id.imgTop:
				it.setClass(getActivity(), CaptureActivity.class);
				it.putExtra("type", 1);
				startActivity(it);
				break;
			case R.id.imgPerson:
				it.setClass(getActivity(), PersonSetting.class);
				startActivity(it);
				break;
			}
		}
	};
	
	
	/**
	 * First-page loader for tab 1, which uses status code 1.
	 */
	private class loadAsyncTask1 extends AsyncTask<Void, Integer, Boolean> {
		
		public loadAsyncTask1() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// page1 is reset on the background thread before the request, so a later load-more
			// asks for page 2.
			page1=1;
			mListAll1 = HostService.GetTraineeListByTeachingStatus(ident_trainer, 1, page1);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// An empty first page keeps the previous load-more setting and shows an empty list.
			if (mListAll1.size()>0) {
				// A page shorter than PAGESIZE means there are no more pages, so load-more is
				// turned off. A full page turns it back on, undoing a block left by an earlier
				// short page.
				if (mListAll1.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout1.setCanLoad(false);
				}
				else {
					swipeRefreshLayout1.setCanLoad(true);
				}
			}
			// A new adapter is built on each load because mListAll1 was replaced by a new list
			// object in doInBackground.
			adapter1=new StudentAdapter(getActivity(), mListAll1);
			mListView1.setAdapter(adapter1);
			// Ends the pull-to-refresh spinner whatever the result.
			swipeRefreshLayout1.setRefreshing(false);
		}
	}

	/**
	 * Load-more for tab 1. Needs adapter1 and mListAll1 from the first page.
	 */
	private class MyAsyncTask1 extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Holds only the page fetched by this task; it is merged into mListAll1 on the UI thread.
		 */
		List<StudentModel> _list;
		public MyAsyncTask1() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The page counter moves before the request. For example, with page1 at 1 this fetches
			// page 2.
			page1++;
			_list = HostService.GetTraineeListByTeachingStatus(ident_trainer, 1, page1);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Non-empty: the rows are appended, and a short page stops further loading. Empty:
			// page1 goes back, so in the example it returns from 2 to 1.
			if (_list.size()>0) {
				mListAll1.addAll(_list);
				adapter1.notifyDataSetChanged();
				if (_list.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout1.setCanLoad(false);
				}
			}
			else {
				page1--;
				swipeRefreshLayout1.setCanLoad(false);
			}
			// Ends the load-more indicator on both branches.
			swipeRefreshLayout1.setLoading(false);
		}
	}
	
	/**
	 * First-page loader for tab 2, which uses status code 0; it works like loadAsyncTask1.
	 */
	private class loadAsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		
		public loadAsyncTask2() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			page2=1;
			mListAll2 = HostService.GetTraineeListByTeachingStatus(ident_trainer, 0, page2);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mListAll2.size()>0) {
				if (mListAll2.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout2.setCanLoad(false);
				}
				else {
					swipeRefreshLayout2.setCanLoad(true);
				}
			}
			adapter2=new StudentAdapter(getActivity(), mListAll2);
			mListView2.setAdapter(adapter2);
			// Setting isChange here means every later selection of tab 2 refetches it.
			isChange=true;
			swipeRefreshLayout2.setRefreshing(false);
		}
	}

	/**
	 * Load-more for tab 2. It needs adapter2 and mListAll2 from a finished first-page load.
	 */
	private class MyAsyncTask2 extends AsyncTask<Void, Integer, Boolean> {
		List<StudentModel> _list;
		public MyAsyncTask2() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page2++;
			_list = HostService.GetTraineeListByTeachingStatus(ident_trainer, 0, page2);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_list.size()>0) {
				mListAll2.addAll(_list);
				adapter2.notifyDataSetChanged();
				if (_list.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout2.setCanLoad(false);
				}
			}
			else {
				page2--;
				swipeRefreshLayout2.setCanLoad(false);
			}
			swipeRefreshLayout2.setLoading(false);
		}
	}
	
	/**
	 * First-page loader for tab 3, which uses status code 2; it works like loadAsyncTask1.
	 */
	private class loadAsyncTask3 extends AsyncTask<Void, Integer, Boolean> {
		
		public loadAsyncTask3() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			page3=1;
			mListAll3 = HostService.GetTraineeListByTeachingStatus(ident_trainer, 2, page3);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mListAll3.size()>0) {
				if (mListAll3.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout3.setCanLoad(false);
				}
				else {
					swipeRefreshLayout3.setCanLoad(true);
				}
			}
			adapter3=new StudentAdapter(getActivity(), mListAll3);
			mListView3.setAdapter(adapter3);
			swipeRefreshLayout3.setRefreshing(false);
		}
	}

	/**
	 * Load-more for tab 3. It needs adapter3 and mListAll3 from a finished first-page load.
	 */
	private class MyAsyncTask3 extends AsyncTask<Void, Integer, Boolean> {
		List<StudentModel> _list;
		public MyAsyncTask3() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			page3++;
			_list = HostService.GetTraineeListByTeachingStatus(ident_trainer, 2, page3);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (_list.size()>0) {
				mListAll3.addAll(_list);
				adapter3.notifyDataSetChanged();
				if (_list.size()<GarvazaConstans.PAGESIZE) {
					swipeRefreshLayout3.setCanLoad(false);
				}
			}
			else {
				page3--;
				swipeRefreshLayout3.setCanLoad(false);
			}
			swipeRefreshLayout3.setLoading(false);
		}
	}
	
	/**
	 * Binds StudentModel rows from the list it was given. That is the tab's own list, so removing
	 * a row here also shrinks the tab's data.
	 */
	private class StudentAdapter extends BaseAdapter {
		private List<StudentModel> _list;
		private Context _context;

		/**
		 * One click listener shared by every row's finish button. The row is found from the
		 * button's tag when the user confirms, not when the dialog opens.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				builder.setTitle("系统提示");
				builder.setMessage("确定要中止学习么？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// The tag is the position set in getView, read back through its
								// string form.
								int pos=Integer.parseInt(v.getTag().toString());
								StudentModel model=_list.get(pos);
								// The school and trainer IDs come from the row's model, not from
								// the fragment's ident_trainer.
								new postAsyncTask(pos,model.getTeachCode(),model.getSchoolID(),model.getTrainerID()).execute();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		};
		
		public StudentAdapter(Context context, List<StudentModel> list) {
			_context = context;
			_list = list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as its ID.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(_context).inflate(
						R.layout.student_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
				holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
				holder.tvKm = (TextView) convertView.findViewById(R.id.tvKm);
				holder.tvKm2 = (TextView) convertView.findViewById(R.id.tvKm2);
				holder.tvTotalTime2 = (TextView) convertView.findViewById(R.id.tvTotalTime2);
				holder.tvKm2start = (TextView) convertView.findViewById(R.id.tvKm2start);
				holder.tvkm2time = (TextView) convertView.findViewById(R.id.tvkm2time);
				holder.tvKm3 = (TextView) convertView.findViewById(R.id.tvKm3);
				holder.tvTotalTime3 = (TextView) convertView.findViewById(R.id.tvTotalTime3);
				holder.tvKm3start = (TextView) convertView.findViewById(R.id.tvKm3start);
				holder.tvkm3time = (TextView) convertView.findViewById(R.id.tvkm3time);
				holder.rlKm2=(RelativeLayout) convertView.findViewById(R.id.rlKm2);
				holder.rlKm3=(RelativeLayout) convertView.findViewById(R.id.rlKm3);
				holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
				holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
				holder.btnFinish = (Button) convertView.findViewById(R.id.btnFinish);
				holder.btnMore =(Button) convertView.findViewById(R.id.btnMore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StudentModel model=_list.get(position);
			
			// The photo loads through the shared ImageLoader with the display options from
			// GarvazaConstans.
			ImageLoader.getInstance().displayImage(model.getPhoto(), holder.imgHead,GarvazaConstans.optionsPhoto);
			
			holder.tvName.setText(model.getName());
			holder.tvAge.setText(model.getAge()+"");
			// Only the exact string "男" picks the nan drawable; every other gender value shows nv.
			if (model.getGender().equals("男")) {
				holder.imgGender.setImageResource(R.drawable.nan);
			}
			else {
				holder.imgGender.setImageResource(R.drawable.nv);
			}
			holder.tvClass.setText("驾照类型："+model.getStudyClass());
			holder.tvKm.setText("学习状态："+model.getStage());
			holder.tvTotalTime2.setText("总学时"+model.getSkills2sd()+"小时");
			holder.tvKm2start.setText("开始时间："+model.getCheckin());
			holder.tvkm2time.setText("时长："+model.getTeachingHours()+"小时");
			
			holder.tvTotalTime3.setText("总学时"+model.getSkills3sd()+"小时");
			holder.tvKm3start.setText("开始时间："+model.getCheckin());
			holder.tvkm3time.setText("时长："+model.getTeachingHours()+"小时");
			// Both subject panels are hidden first, so a recycled view does not keep the previous
			// row's panel.
			holder.rlKm2.setVisibility(View.GONE);
			holder.rlKm3.setVisibility(View.GONE);
			
			// The finish button appears only when teaching hours are above 0. For example, 0 hours
			// hides it.
			if (model.getTeachingHours()>0) {
				holder.btnFinish.setVisibility(View.VISIBLE);
			}
			else {
				holder.btnFinish.setVisibility(View.GONE);
			}
			
			// A stage containing "科目二" highlights the subject-two fields and greys the
			// subject-three header. Its panel shows only if hours are above 0. This check runs
			// first, so a stage naming both subjects is treated as subject two.
			if (model.getStage().contains("科目二")) {
				holder.tvKm2.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvTotalTime2.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvKm2start.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvkm2time.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvKm3.setTextColor(Color.parseColor("#666666"));
				holder.tvTotalTime3.setTextColor(Color.parseColor("#666666"));
				if (model.getTeachingHours()>0) {
					holder.rlKm2.setVisibility(View.VISIBLE);
				}
			}
			else if (model.getStage().contains("科目三")) {
				holder.tvKm3.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvTotalTime3.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvKm3start.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvkm3time.setTextColor(Color.parseColor("#00B7F4"));
				holder.tvKm2.setTextColor(Color.parseColor("#666666"));
				holder.tvTotalTime2.setTextColor(Color.parseColor("#666666"));
				if (model.getTeachingHours()>0) {
					holder.rlKm3.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.tvKm3.setTextColor(Color.parseColor("#666666"));
				holder.tvTotalTime3.setTextColor(Color.parseColor("#666666"));
				holder.tvKm2.setTextColor(Color.parseColor("#666666"));
				holder.tvTotalTime2.setTextColor(Color.parseColor("#666666"));
			}
			
			// The trainee's name travels through the tag to the click handler, which passes it to
			// TradeList as "trade_search".
			holder.btnMore.setTag(model.getName());
			holder.btnMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), TradeList.class);
					it.putExtra("trade_search", v.getTag().toString());
					// NEW_TASK is set because the activity is started from the adapter's context
					// rather than through the fragment.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					_context.startActivity(it);
				}
			});
			
			// The current position is stored on each bind, so a recycled button always points at
			// the row it now shows.
			holder.btnFinish.setTag(position);
			holder.btnFinish.setOnClickListener(listener);
			
			return convertView;
		}

		/**
		 * Caches the row's child views so that a rebind skips the lookups.
		 */
		public class ViewHolder {
			TextView tvName;
			TextView tvAge;
			TextView tvClass;
			TextView tvKm;
			TextView tvKm2;
			RelativeLayout rlKm2;
			RelativeLayout rlKm3;
			TextView tvTotalTime2;
			TextView tvKm2start ;
			TextView tvkm2time ;
			TextView tvKm3 ;
			TextView tvTotalTime3 ;
			TextView tvKm3start ;
			TextView tvkm3time ;
			ImageView imgHead;
			ImageView imgGender;
			Button btnFinish;
			Button btnMore;
		}
		
		/**
		 * Sends the abort request for one row and, on success, removes that row from the list.
		 */
		private class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
			private int ident_school;
			private String teach_code;
			private int pos;
			/**
			 * This field shadows the fragment's ident_trainer and holds the ID taken from the
			 * row's model.
			 */
			private int ident_trainer;
			private CommonModel common;
			public postAsyncTask(int pos,String teach_code,int ident_school,int ident_trainer) {
				this.ident_school = ident_school;
				this.teach_code = teach_code;
				this.pos=pos;
				this.ident_trainer=ident_trainer;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("teach_code", teach_code);
				map.put("ident_school", ident_school);
				map.put("ident_trainer", ident_trainer);
				// The map keys and the method name "trainerTeachMaster_AbortTrainerTeaching" form
				// the request sent through HostService.CommonMethod.
				common= HostService.CommonMethod(map, "trainerTeachMaster_AbortTrainerTeaching");
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On success the row at pos is removed and the list redrawn. isChange is set, so
				// tab 2 refetches the next time it is selected. On failure a short toast is shown
				// and the list stays as it was.
				if (common.Success()) {
					_list.remove(pos);
					notifyDataSetChanged();
					isChange=true;
				} else {
					Toast.makeText(_context, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
