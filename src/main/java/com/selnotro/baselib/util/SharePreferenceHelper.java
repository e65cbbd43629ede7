/*
 * Persists objects and lists as Gson JSON strings in the app's private SharedPreferences file,
 * which is named after the package. A single object is keyed by its class's simple name and a list
 * by that name plus "s". So saveObject pairs with getObject and getObjectJson, while saveList,
 * saveObjectToList and removeObjectFromList pair with getList; the ByName methods and
 * saveString/getString use keys the caller gives. List updates read the stored JSON, change it in
 * memory, then rewrite the whole key, and a public field annotated @Id decides which entries count
 * as the same object.
 */
package com.selnotro.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.anotation.db.Id;
import com.selnotro.anotation.db.LineNumber;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharePreferenceHelper {
	
    /**
     * 取出对象，依据{@link com.selnotro.baselib.util.SharePreferenceHelper#saveObject(Context,Object)}
     * @param context
     * @param cls 取出的对象类型
     * @return 取出对象后{@link Object}，如果未发现该对象(依据对象类名) 则{@code null}
     */
    public static <T> T getObject(Context context, Class<T> cls) {
        if (context == null || cls == null) {
            return null;
        }
        // Only the simple name forms the key, so two classes with the same simple name in
        // different packages share one stored entry.
        String jsonStr = getObjectJson(context, cls);
        return JsonHelper.parserJson2Object(jsonStr, cls);
    }
    
    /**
     * 取出对象，依据{@link com.selnotro.baselib.util.SharePreferenceHelper#saveObject(Context,Object)}
     * @param context
     * @param cls 取出的对象类型
     * @return 取出对象后{@link Object}序列化的字符串，如果未发现该对象 则空字符串
     */
    public static <T> String getObjectJson(Context context, Class<T> cls) {
        if (context == null || cls == null) {
            return "";
        }
        String cname = cls.getSimpleName();
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields an empty string, and that empty string is what getObject passes on
        // to JsonHelper.
        String jsonStr = pref.getString(cname, "");
        return jsonStr;
    }
    
    public static ArrayList<String> getListByName(Context context, String dbName) {
    	if (context == null || dbName == null){
			return null;
		}
    	SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Reads the key exactly as given, with no "s" suffix, so it pairs with saveListByName
		// called with the same dbName.
		String str = sp.getString(dbName, "");
		return JsonHelper.parserJson2List(str, new TypeToken<ArrayList<String>>(){}.getType());
    }
    
    /**
     * 取出数组，依据{@link com.selnotro.baselib.util.SharePreferenceHelper#saveList(Context,ArrayList)}
     * @param context
     * @param cls 取出的对象类型
     * @return 取出对象后{@link ArrayList}，如果未发现该数组 则{@code null}
     */
    public static <T> ArrayList<T> getList(Context context, Class<T> cls, Type type){
    	if (context == null || cls == null){
			return null;
		}
    	SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The "s" suffix matches the key written by saveList, saveObjectToList and
		// removeObjectFromList; cls only builds the key, so type must describe the stored list,
		// e.g. new TypeToken<ArrayList<Foo>>(){}.getType().
		String str = sp.getString(cls.getSimpleName() + "s", "");
		Gson gson = new GsonBuilder().create();
    	ArrayList<T> items = null;
    	// Malformed JSON is swallowed here and leaves items null.
    	try{
    		items = gson.fromJson(str, type);
    	} catch(Exception e){}
    	
		return items;
    }
    
    public static void saveString(Context context, String key, String value) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes synchronously on the calling thread, and its boolean result is not
			// checked.
			editor.commit();
		}
	}
    
    public static String getString(Context context, String key){
        if(context != null){
        	SharedPreferences sp = context.getSharedPreferences(
        			context.getPackageName(), Context.MODE_PRIVATE);
        	// A missing key and a null context both give an empty string, so callers cannot tell
        	// an unset key from a stored empty value.
        	return sp.getString(key, "");
        } 
        return "";
    }
    
    @SuppressWarnings("unchecked")
    public static <T>boolean saveObjectToList(Context context, T obj, Type type){
    	if(context == null || obj == null){
			// A null context or object writes nothing but still reports true.
			return true;
		}
    	Class<?> cls = obj.getClass();
    	// Without @LineNumber the list is effectively uncapped.
    	int lineMax = Integer.MAX_VALUE;
    	if(cls.isAnnotationPresent(LineNumber.class)){
    		LineNumber classAnnotation = cls.getAnnotation(LineNumber.class);
    		lineMax = classAnnotation.line();
    	}
        // getList can return null when the key is absent or unparsable, which is why a fresh list
        // is created below.
        ArrayList<T> objectList = (ArrayList<T>) getList(context, cls, type);
        if(objectList == null){
        	objectList = new ArrayList<T>();
        }
        try{
        	String filedName = "";
        	String id = "";
			// getFields sees only public fields, including inherited ones, and the first @Id field
			// found is used; a null id value makes toString throw, so the method returns false
			// without saving.
			for(Field field : cls.getFields()){
				if (field.isAnnotationPresent(Id.class)) {
					filedName = field.getName();
					id = field.get(obj).toString();
					break;
            	}
			}
			// 有 @Id 字段时先移除同 id 的旧对象
			if(!filedName.equals("") && !id.equals("")){
				// Matches are collected first and removed after the loop so indices stay valid
				// while iterating; every entry with an equal id string is dropped, not just the
				// first.
				ArrayList<T> removeObjects = new ArrayList<T>();
				int size = objectList.size();
				for(int j = 0; j < size; j ++){
					T oOld = objectList.get(j);
					if(oOld == null){
						continue;
					}
					// The field is looked up by name on each stored entry's own class, and ids are
					// compared as strings, so an Integer 7 and a String "7" match.
					Field filedOld = oOld.getClass().getField(filedName);
					if(filedOld == null){
						continue;
					}
					Object old = filedOld.get(oOld);
					// A null stored id becomes "", which never equals the non-empty id being
					// saved.
					String idOld = old != null ? old.toString() : "";
					if(id.equals(idOld)){
						removeObjects.add(oOld);
					}
				}
				for(T remove : removeObjects){
					objectList.remove(remove);
				}
			}
		} catch(Exception e){
			// Any reflection failure aborts before anything is written.
			return false;
		}
		// The newest entry goes first, so trimming from the end drops the oldest. Example: with
		// @LineNumber(line=3) and stored [B,C,D], saving A gives [A,B,C,D], then [A,B,C].
		objectList.add(0, obj);
		while(objectList.size() > lineMax){
    		objectList.remove(objectList.size()-1);
    	}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The whole list is reserialized and overwrites the key.
        String jsonStr = new GsonBuilder().create().toJson(objectList);
        String propertyName = cls.getSimpleName() + "s";
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(propertyName, jsonStr);
        editor.commit();
        return true;
    }
    

    @SuppressWarnings("unchecked")
    public static <T>boolean removeObjectFromList(Context context, T obj, Type type){
    	if(context == null || obj == null){
			return true;
		}
    	Class<?> cls = obj.getClass();
        ArrayList<T> objectList = (ArrayList<T>) getList(context, cls, type);
        // An absent or empty stored list returns false and writes nothing.
        if(objectList == null || objectList.size() == 0){
        	return false;
        }
        try{
        	String filedName = "";
        	String id = "";
			for(Field field : cls.getFields()){
				if (field.isAnnotationPresent(Id.class)) {
					filedName = field.getName();
					id = field.get(obj).toString();
					break;
            	}
			}
			// Without an @Id field, or with an empty id, nothing is removed, yet the unchanged
			// list is still rewritten and true is returned.
			if(!filedName.equals("") && !id.equals("")){
				T removeObjects = null;

				int size = objectList.size();
				for(int j = 0; j < size; j ++){
					T oOld = objectList.get(j);
					if(oOld == null){
						continue;
					}
					Field filedOld = oOld.getClass().getField(filedName);
					if(filedOld == null){
						continue;
					}
					Object old = filedOld.get(oOld);
					String idOld = old != null ? old.toString() : "";
					if(id.equals(idOld)){
						// Unlike saveObjectToList, this removes only the first entry with a
						// matching id.
						removeObjects = oOld;
						break;
					}
				}
				if(removeObjects != null){
					objectList.remove(removeObjects);
				}
			}
		} catch(Exception e){
			return false;
		}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String jsonStr = new GsonBuilder().create().toJson(objectList);
        String propertyName = cls.getSimpleName() + "s";
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(propertyName, jsonStr);
        editor.commit();
        return true;
    }
    
    /**
     * 保存对象到本地空间内
     * @param context
     * @param obj 保存的对象
     */
    public static <T> void saveObject(Context context, T obj){
        if(context == null || obj == null){
            return;
        }
        
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String jsonStr = new GsonBuilder().create().toJson(obj);
        // The key comes from the runtime class, so a saved subclass instance is read back only
        // when that subclass is passed to getObject.
        String propertyName = obj.getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(propertyName, jsonStr);
        editor.commit();
    }
    
    /**
	 * 保存数组到本地空间内
	 * 
	 * @param context
	 * @param objectList 保存的数组
	 */
    public static <T> void saveList(Context context, ArrayList<T> objectList){
    	// Empty lists are ignored because the key comes from the first element's class; the list
    	// already stored under that key is left as it is.
    	if(context == null || objectList == null || objectList.size() <= 0){
    		return;
    	}
    	// The runtime class of element 0 sets both the @LineNumber cap and the key.
    	Class<?> cls = objectList.get(0).getClass();
    	if(cls.isAnnotationPresent(LineNumber.class)){
    		LineNumber classAnnotation = cls.getAnnotation(LineNumber.class);
    		int len = classAnnotation.line();
    		// Trims the caller's list in place, keeping its first line entries.
    		while(objectList.size() > len){
        		objectList.remove(objectList.size()-1);
        	}
    	}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String jsonStr = new GsonBuilder().create().toJson(objectList);
        String propertyName = cls.getSimpleName() + "s";
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(propertyName, jsonStr);
        editor.commit();
    }
    
    public static <T> void removeAllList(Context context, Class<T> cls){
    	if(context == null){
    		return;
    	}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String propertyName = cls.getSimpleName() + "s";
        SharedPreferences.Editor editor = sp.edit();
        // Stores an empty string rather than removing the key.
        editor.putString(propertyName, "");
        editor.commit();
    }
    
    public static <T> void saveListByName(Context context, ArrayList<T> objectList, String dbName){
    	if(context == null || objectList == null){
    		return;
    	}
    	
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String jsonStr = new GsonBuilder().create().toJson(objectList);
        SharedPreferences.Editor editor = sp.edit();
        // Empty lists are written too, as "[]", unlike saveList.
        editor.putString(dbName, jsonStr);
        editor.commit();
    }
    
   
}
