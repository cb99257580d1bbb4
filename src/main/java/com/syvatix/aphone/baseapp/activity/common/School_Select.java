/*
 * Lets the user pick one school from the schools of a region: the region arrives in the intent as
 * "state", a queued background job loads the schools, and they are shown sorted by pinyin under
 * letter headers. list holds every loaded school, while filterList holds indices into list for the
 * rows the search box currently shows. The adapter, the letter bar and the click handler all
 * translate view positions through filterList, and chkIndex marks the one checked school. On save,
 * type 1 sends "state name" to the user update call and stores it locally, while type 2 hands name
 * and state back to the caller as the activity result.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PhoneNavBar;
import com.syvatix.aphone.baseapp.customview.PhoneNavBar.OnTouchingLetterChangedListener;
import com.syvatix.aphone.baseapp.dao.common.School;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.Pinyin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class School_Select extends ThreadActivity implements OnTouchingLetterChangedListener {
	private ImageButton btnReturn;
	private ImageButton btnSave;
	private TextView lblLetter;
	private PhoneNavBar navBar;
	private int type; //1 设置用户信息 2 单独选择
	/**
	 * Region passed in by the caller; it is both the key for loading schools and the prefix of the
	 * saved value.
	 */
	private String state="";
	/**
	 * Name of the chosen school; for type 2 it is first filled from the intent so the matching row
	 * is pre-checked after loading.
	 */
	private String name="";
	
	private ListView lstVw;
	private MyAdapter adapter;
	/**
	 * Every loaded school, sorted by pinyin once after loading; rows are never removed from it.
	 */
	private List<SchoolData> list;
	/**
	 * Indices into list, in list order, of the rows currently shown; its positions are the
	 * ListView positions.
	 */
	private List<Integer> filterList;
	/**
	 * Index into list of the checked school, or -1 while none is checked.
	 */
	private int chkIndex =-1;
	private EditText txtSraech;
	
	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}};
	private OnClickListener btnSave_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is checked yet, so there is no name to save or return.
			if(chkIndex==-1){
				tipMessage("请先选择学校！");
			}else{
				SchoolData obj = list.get(chkIndex);
				name=obj.name;
				// Type 1 saves through the background job and finishes there; any other type
				// returns the choice to the caller with no network call.
				if(type==1){
					mdDoWork=DoWork.SAVE;
					doWork();
				}else{
					Intent it=new Intent();
					it.putExtra("name", name);
					it.putExtra("state", state);
					setResult(RESULT_OK, it);
					back();	
				}

			}
		}};
	private OnItemClickListener lvw_OnClick = new OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position is a row in the filtered view, so it is mapped back to an index in list
			// before marking. Clicking the already checked row leaves it checked.
			int pos = filterList.get(position);
			list.get(pos).isCheck=true;
			//如果有一个被选中，需要将其关闭，本一个被选中
			if(chkIndex!=-1 && chkIndex!=pos){
				list.get(chkIndex).isCheck=false;
			}
			//赋值选中行
			chkIndex=pos;
			adapter.notifyDataSetChanged();
		}};

	//设置执行动作类型
	private enum DoWork{LOAD,SLEEP,SAVE}
	/**
	 * Selects which job the next doWork call queues, so it must be set before each call.
	 */
	private DoWork mdDoWork;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_school_select);	
		// initView runs first so the views exist when initData attaches the adapter and starts the
		// load; the text watcher only touches the adapter once text changes, after both have run.
		initView();
		initData();
	}
	
	private void initView(){
		btnReturn=(ImageButton) findViewById(R.id.common_school_select_btnreturn);
		btnSave=(ImageButton) findViewById(R.id.common_school_select_btnok);
		lstVw=(ListView) findViewById(R.id.common_school_select_lstschoollist);
		txtSraech=(EditText) findViewById(R.id.common_school_search_txtkey);
		
		lblLetter=(TextView) findViewById(R.id.common_school_select_lblmemberetter);
		navBar=(PhoneNavBar) findViewById(R.id.common_school_select_phonenavbar);
		navBar.setOnTouchingLetterChangedListener(this);
		lblLetter.setVisibility(View.GONE);
		
		lstVw.setOnItemClickListener(lvw_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);

		txtSraech.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The field is read directly, so the key is always the whole current search
				// string.
				String searchKey=txtSraech.getText().toString();
				filterData(searchKey);
				adapter.notifyDataSetChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}			
		});	
	}
	
	private void initData(){
		//接受传参数
		Intent it=getIntent();
		// A missing type defaults to 1, so the activity saves to the user profile unless told
		// otherwise.
		type=it.getIntExtra("type", 1);
		state=it.getStringExtra("state");
		if(type==2){
			name=it.getStringExtra("name");	
		}

		//初始化数据
		list=new ArrayList<SchoolData>();
		filterList=new ArrayList<Integer>();
		adapter=new MyAdapter(School_Select.this);
		lstVw.setAdapter(adapter);
		mHttpQueue=HttpQueue.getInstance();

		mdDoWork=DoWork.LOAD;
		doWork();
	}
	
	//右侧选择字母事件
	@Override
	public void onTouchingLetterChanged(String s) {
		// pos is a filtered row position and goes straight to setSelection; -1 means no row starts
		// at or after the letter, so the list stays where it is.
		int pos=alphaIndexer(s);
		if(pos>=0){
			lstVw.setSelection(pos);
		}
		lblLetter.setText(s);
		// The overlay stays visible until the SLEEP job's update hides it, about a second later.
		lblLetter.setVisibility(View.VISIBLE);
		//切换为延迟动作
		mdDoWork=DoWork.SLEEP;
		doWork();
	}
	
	//获取字母在list中出现的位置
	@SuppressLint("DefaultLocale")
	public int alphaIndexer(String s){
		// Because the rows are sorted by pinyin, the first shown row whose pinyin starts at or
		// after the letter is where that letter's group begins. For example, touching "C" with
		// shown rows starting b, b, c, d gives 2, and touching "Z" with nothing at or after z
		// gives -1. Characters are compared by code value, and rows with empty pinyin are skipped.
		String letter=s.toLowerCase();
		char c1=letter.charAt(0);	
		int size=filterList.size();
		for(int i=0;i<size;i++){
			int pos=filterList.get(i);		
			SchoolData obj=list.get(pos);
			if(obj.pinyin.length()==0){
				continue;
			}
			char c2=obj.pinyin.charAt(0);
			if(c2>=c1){
				return i;
			}
		}
		return -1;
	}
	
	//设置数据
	private void setSchoolData(List<Map<String, Object>> tempList){
		int size=tempList.size();		
		//生成字母索引
		Pinyin util =new Pinyin();
		for(int i=0;i<size;i++){
			Map<String, Object> item=tempList.get(i);
			SchoolData obj=new SchoolData();
			// Each map must carry a "name" entry; the name is trimmed before its pinyin spelling
			// is computed, and that pinyin drives sorting, headers and the letter bar.
			obj.name=item.get("name").toString().trim();
			obj.pinyin=util.getSelling(obj.name);
			
			list.add(obj);
		}
		//按字母排列
		Collections.sort(list);
		
		//设置初始索引
		for(int i=0;i<size;i++){
			// list started empty, so after sorting the indices 0 to size-1 cover every row and the
			// full list is shown.
			filterList.add(i);
		}	
		if(type==2){
			// Pre-checking runs only after filterList is filled, because setSelected walks it.
			setSelected();
		}
	}
	private void filterData(String filter){
	   	// Rebuilds filterList from scratch in list order, so headers and letter jumps still follow
	   	// pinyin order on the filtered rows. Matching is a substring test on the school name, not
	   	// on the pinyin.
	   	filterList.clear();
    	int size=list.size();    	
    	if(filter==""){
    		for(int i = 0; i < size; i++){
        		filterList.add(i);
    		}
    	}else{
    		for(int i = 0; i < size; i++){
        		SchoolData file = list.get(i);        			
        		if(file.name.contains(filter)){
        			filterList.add(i);
        		};
        	}   
    	}
	}
	void setSelected(){
		int size=filterList.size();
		for(int i=0;i<size;i++){
			int pos=filterList.get(i);
			SchoolData obj=list.get(pos);
			// This runs right after filterList holds every index, so i equals the list index and
			// chkIndex can take it. Each row whose name equals name is checked; with duplicates,
			// chkIndex ends on the last one.
			if(name.equals(obj.name)){
				obj.isCheck=true;
				chkIndex=i;
			}
		}
	}
	
	@Override
	public void doWork() {
		// Every job shows the dialog here, and each update callback calls updateProgressDialog
		// once the job is done.
		showProgressDialog("进程处理中...");
		switch (mdDoWork) {
		case LOAD:	// 数据加载			
			HttpItem item1 = new HttpItem();		
			item1.callback = new HttpCallback(){			
				@Override
				public MessageBag get() {
					MessageBag msgBag= new MessageBag<List<Map<String,Object>>>();
					try {								
						// An exception is swallowed, so isOk is not set to true here and update
						// reports msgBag.message instead of filling the list.
						List<Map<String, Object>> tempList = School.getSchoolByRegion(state);
						msgBag.list = tempList;
						msgBag.isOk=true;
					} catch (Exception ex) {
					}
					return msgBag;
				}

				@Override
				public void update() {
					updateProgressDialog();
					if (!item1.msgBag.isOk) {
						tipMessage(item1.msgBag.message);
					} else {				
						// LOAD is queued once from initData, so setSchoolData appends to an empty
						// list.
						setSchoolData(item1.msgBag.list);
						adapter.notifyDataSetChanged();						
					}
				}			
			};	
			mHttpQueue.download(item1);
		break;
		case SLEEP:
			HttpItem item2 = new HttpItem();
			item2.callback = new HttpCallback(){
				@Override
				public MessageBag get() {
					// This runs on the queue's worker thread, so the one-second delay does not
					// block the UI. The queue reads isOk, so the bag must not be null.
					SystemClock.sleep(1000);
					MessageBag msgBag = new MessageBag();
					msgBag.isOk = true;
					return msgBag;
				}
				@Override
				public void update() {
					updateProgressDialog();
					lblLetter.setVisibility(View.GONE);
				}
			};
			mHttpQueue.download(item2);
		break;	
		case SAVE:
			HttpItem item3 = new HttpItem();
			item3.callback = new HttpCallback(){
				@Override
				public MessageBag get() {
					User obj = new User();
					// The region and school are joined by one space, e.g. state "A" and name "B"
					// give "A B"; the same string is stored locally on success.
					String value = state+" "+name;
					return obj.UpdateUserInfo(value);
				}
				@Override
				public void update() {
					updateProgressDialog();
					if(!item3.msgBag.isOk){
						tipMessage(item3.msgBag.message);
					}else{
						UserInfo.setSchool(state+" "+name);
						setResult(RESULT_OK);
						// Finishes with RESULT_OK but no extras, unlike type 2, which returns name
						// and state.
						finish();
					}
				}
			};
			mHttpQueue.download(item3);
		break;
		}	
	}
	
	public class SchoolData implements Comparable<SchoolData>{
		public String name;
	    public String pinyin;
		public boolean isCheck =false;
		@Override
		public int compareTo(SchoolData another) {
			// Orders by pinyin rather than by the Chinese name, with a Chinese-locale Collator
			// obtained on each comparison.
			int ret=Collator.getInstance(Locale.CHINESE).compare(pinyin, another.pinyin);
			return ret;
		}
		
	}
	
	public class MyAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater mInflater;
		public MyAdapter(Context context){
			this.context=context;
			mInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The adapter shows only the filtered rows, so every position here is a filterList
			// position.
			return filterList.size();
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
			
			Holder holder;
			// Rows are recycled; the Holder kept in the tag saves repeated findViewById calls.
			if (convertView == null) { 				
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.common_school_select_listview, null);
				holder.category = (TextView) convertView.findViewById(R.id.common_school_select_listview_lblcatlog);
				holder.name = (TextView) convertView.findViewById(R.id.common_school_select_listview_lblname);                
				holder.chkState=(ImageView) convertView.findViewById(R.id.common_school_select_listview_imgcheck);
                convertView.setTag(holder);  
            } else {  
                holder = (Holder) convertView.getTag(); 
            }
			
			int pos=filterList.get(position);
			SchoolData obj=list.get(pos);
			String catalog ="";
			if(obj.pinyin.length()>0){
				catalog = obj.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
			}			
			// The first row always shows its letter header; later rows show one only when their
			// first pinyin letter differs from the previous shown row. For example, rows beijing,
			// baoding, chengdu show B, nothing, C.
			if(position == 0){  
				holder.category.setVisibility(View.VISIBLE);
				holder.category.setText(catalog);
			}else{
				int lastindex=filterList.get(position-1);
				SchoolData obj1=list.get(lastindex);
				String lastCatalog="";
				if(obj1.pinyin.length()>0){
					lastCatalog = obj1.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
				}			
                if(catalog.equals(lastCatalog)){  
                    holder.category.setVisibility(View.GONE);  
                }else{  
                    holder.category.setVisibility(View.VISIBLE);  
                    holder.category.setText(catalog);  
                }  
            }  			
			holder.name.setText(obj.name);
			// The check icon is set on every bind because a recycled view still carries the icon
			// of its previous row.
			if(obj.isCheck){
				holder.chkState.setImageResource(R.drawable.com_icon_018);
			}else{
				holder.chkState.setImageResource(R.drawable.com_icon_017);
			}			

			return convertView;
		}
		
		class Holder {  
            TextView category;  
            TextView name ;  
            ImageView chkState;  
        } 
	}

}
