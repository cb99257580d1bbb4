/*
 * Keeps one registry of open activities for the whole process, keyed by name, and finishes groups
 * of them on request. Callers register each activity with putActivity and later call one of the
 * close methods. Closing goes through finisActivity, which ignores null and already-finishing
 * activities; each close method then either clears the whole map or removes entries one at a time.
 * The two "except top" variants skip a fixed set of main and index screens, whose names are built
 * from BaseConfig's package name.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.Activity;

import java.util.HashMap;
import java.util.Set;

/**
 * Activity信息管理类
 * 
 */
public class ActivityTaskManager {
	/**
	 * ActivityTaskManager管理类对象
	 */

	private static ActivityTaskManager activityTaskManager = null;

	/**
	 * Holds one activity per name; a second put under the same name replaces the first.
	 */
	private HashMap<String, Activity> activityMap = null;
	
	
	private ActivityTaskManager() {
		
		activityMap = new HashMap<String, Activity>();
	}
	
	/**
	 * Returns the live map, not a copy, so any change made through it changes the registry too.
	 */
	public HashMap getAllActivity(){
		return activityMap;
	}
	
	/**
	 * 获取单例对象
	 *
	 * @return
	 */
	public static synchronized ActivityTaskManager getInstance() {
		// The method is synchronized, so two threads calling at the same moment cannot each create
		// their own instance.
		if (activityTaskManager == null) {
			activityTaskManager = new ActivityTaskManager();
		}
		return activityTaskManager;
	}


	public Activity putActivity(String actName, Activity activity){
		// Returns the activity that was stored under that name before, or null if there was none.
		return activityMap.put(actName, activity);
	}

	public Activity getActivity(String actName){
		return activityMap.get(actName);
	}

	public boolean isEmpty(){
		return activityMap.isEmpty();
	}

	public int size(){
		return activityMap.size();
	}

	public boolean containsName(String actName){
		return activityMap.containsKey(actName);
	}

	public boolean containsActivity(Activity activity){
		return activityMap.containsValue(activity);
	}


	/**
	 * 关闭所有的活动
	 * 
	 */
	public void closeAllActivity() {
		String actName = null;
		Set<String> activityNames = activityMap.keySet();
		for (String string : activityNames) {
			actName = string;
			// finisActivity does not remove entries, so the live key set can be walked here; the
			// map is emptied once, after the loop.
			finisActivity(activityMap.get(actName));
		}
		activityMap.clear();
	}

	/**
	 * 关闭所有的活动 ，除了指定的页面
	 */
	public void closeAllActivityExceptOne(String nameSpecified) {

		String actName = null;
		Set<String> activityNames = activityMap.keySet();
		// Read before the loop so this entry can be stored again after the map is cleared.
		Activity activitySpecified = activityMap.get(nameSpecified);

		for (String name : activityNames) {
			actName = name;
			if(actName.equals(nameSpecified)) {
				continue;
			}
			finisActivity(activityMap.get(actName));
		}
		
		activityMap.clear();
		activityMap.put(nameSpecified, activitySpecified);
		
	}
	
	/**
	 * 关闭所有的活动页面。但如果是顶层页面则不作处理
	 */
	public void closeAllActivityExceptTop(){
		//获取所有activity
		String actName = null;
		Set<String> activityNames = activityMap.keySet();
		
		// The skipped names are this prefix plus a fixed suffix; matching is exact string
		// equality.
		String packgeName = BaseConfig.getPackageName();

		//遍历名称快照，避免遍历时删除map元素
		String[] names = getActNames(activityNames);
	
		for (String name : names) {
			actName = name;
			// Example: with package com.syvatix.aphone.baseapp, the entry kept here is
			// "com.syvatix.aphone.baseapp.activity.MainActivity".
			if (actName.equals(packgeName + ".activity.MainActivity")) {
				continue;
			}
			else if (actName.equals(packgeName + ".activity.home.IndexActivity")) {
				continue;
			}
			else if (actName.equals(packgeName + ".activity.dynamic.IndexActivity")) {
				continue;
			}
			else if (actName.equals(packgeName + ".activity.buyer.IndexActivity")) {
				continue;
			}
			else if (actName.equals(packgeName + ".activity.seller.IndexActivity")) {
				continue;
			}
			else if (actName.equals(packgeName + ".activity.more.IndexActivity")) {
				continue;
			}
			// This removes the entry from the map, which is why the loop walks the names array and
			// not the key set.
			removeActivity(actName);
		}

	}

	/**
	 * 关闭所有的活动页面。但如果是顶层页面与当前页面则不做销毁处理
	 */
	public void closeAllActivityExceptTopAndCurrent(String actName) {

		String name = null;
		Set<String> activityNames = activityMap.keySet();

		String packgeName = BaseConfig.getPackageName();

		//遍历名称快照，避免遍历时删除map元素
		String[] names = getActNames(activityNames);

		for (int i = 0; i < names.length; i++) {
			name = names[i];
			// actName is added straight onto the package name, so callers pass a suffix that
			// starts with a dot, in the same form as the fixed names below.
			if (name.equals(packgeName + actName)) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.MainActivity")) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.home.IndexActivity")) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.dynamic.IndexActivity")) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.buyer.IndexActivity")) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.seller.IndexActivity")) {
				continue;
			}
			else if (name.equals(packgeName + ".activity.more.IndexActivity")) {
				continue;
			}

			removeActivity(name);
		}

	}
	


	/**
	 * 关闭指定名称的活动页面
	 * 
	 * @param key
	 */
	public void removeActivity(String key) {
		// Removes the entry first and then finishes it; for an unknown key, remove returns null
		// and finisActivity ignores it.
		Activity activity = activityMap.remove(key);
		finisActivity(activity);
	}

	/**
	 * 关闭函数，不让出现空指针异常
	 * 
	 * @param activity
	 */
	private final void finisActivity(Activity activity) {
		// Skips activities that are already finishing, so finish is not called twice.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}


	/**
	 * The array length is the set size when the method is called; the order follows HashMap
	 * iteration, which is not defined.
	 */
	private String[] getActNames(Set<String> activityNames){
		String[] arrNames = new String[activityNames.size()];
		int i = 0;
		for (String name : activityNames) {
			arrNames[i] = name;
			i++;
		}
		return arrNames;
	}
}
