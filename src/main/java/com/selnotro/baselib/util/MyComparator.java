/*
 * Orders objects by the value of the first field marked @Order in each object's class, read
 * through reflection. Int, Integer and String fields compare naturally, and the flag given at
 * construction picks ascending or descending order.
 */
package com.selnotro.baselib.util;

import com.selnotro.anotation.db.Order;

import java.lang.reflect.Field;
import java.util.Comparator;

class MyComparator<T> implements Comparator<T> {
    
    private boolean isASC = true;
    
    public MyComparator(boolean isASC){
        this.isASC = isASC;
     }

     @Override
     public int compare(T o1, T o2) {
      // 直接用equals进行比较不可以，因为null.equals(null)会报空指针错误，所以，用==进行比较
      if(o1==null||o2==null) return 0;  
      int cResult = 0;
      // Only fields declared by the object's own class are searched. An @Order field inherited
      // from a superclass is not found, and the pair then compares equal.
      Field[] fs1 = o1.getClass().getDeclaredFields();
      Field[] fs2 = o2.getClass().getDeclaredFields();
      
      Field v1 = null;
      for (Field f : fs1) {
          if(f.isAnnotationPresent(Order.class)){
              v1 = f;
              break;
          }
      }
      
      Field v2 = null;
      for (Field f : fs2) {
          if(f.isAnnotationPresent(Order.class)){
              v2 = f;
              break;
          }
      }
      
      if(null != v1 && null != v2){
          // The @Order field is usually private; it is read by reflection all the same.
          v1.setAccessible(true);
          v2.setAccessible(true);
          
          // The first object's field type alone picks the branch. Other types, null values and
          // failed casts all leave cResult at 0.
          Class<?> type = v1.getType();
          if(type == int.class || type == Integer.class){
              try {
                  Integer i1 = (Integer)v1.get(o1);
                  Integer i2 = (Integer)v2.get(o2);
                  cResult = i1.compareTo(i2);
             } catch (Exception e) {
             }
          }else if(type == String.class){
              try {
                  cResult = ((String)v1.get(o1)).compareTo((String)v2.get(o2));
             } catch (Exception e) {
             }
          }  
      }
      
      if(isASC) {
          return cResult;
      }else{
          // Negating flips the order: 3 against 5 gives -1 ascending and 1 here.
          return -cResult;
      }
     }
    }
